/*
 * Shows the user's tasks in a list and lets them open, finish, undo, delete, share, call or text
 * about a task. The list is narrowed by the search text, by three filter flags (late, finished,
 * future) and by an optional selected day. The flags are read from the GlobalVars application
 * object at creation, written back on each checkbox click, and persisted on pause. Search edits,
 * checkbox clicks, day navigation, resume, swipes and most dialog actions all end in filterSearch.
 * filterSearch reloads tasklist from the database helper and tells the adapter to redraw.
 */
package com.telnolio.apps.simpletaskreminder.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.apps.simpletaskreminder.GlobalVars;
import com.telnolio.apps.simpletaskreminder.R;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;
import com.telnolio.apps.simpletaskreminder.support.AppUtil;
import com.telnolio.apps.simpletaskreminder.support.SimpleTaskNotification;
import com.telnolio.apps.simpletaskreminder.support.SwipeDetector;
import com.telnolio.apps.simpletaskreminder.support.TaskAdapter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * Display list of all tasks added by user and provide option to edit and delete
 * tasks.
 * 
 * Tasks are displayed based on searchable and filtered value.
 * 
 * 
 */
public class TaskListActivity extends SimpleTaskReminderAppActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
        AdapterView.OnItemLongClickListener {

    public static final String TASKID = "taskid";
    private List<String> tasksname = null;
    /**
     * Backing list of taskAdapter; filterSearch clears and refills this same instance so the
     * adapter keeps its reference, and click positions index into it.
     */
    private List<TaskBean> tasklist;
    private ListView listView;
    private EditText et_search;
    private TaskAdapter taskAdapter;
    private TextView textView;
    private Button b_filter;
    private TextView tv_taskForDays;
    private RelativeLayout rl_filer;
    /**
     * Selected day, or null for the all-time view; null hides the previous/next buttons and is
     * passed as-is to getTasksBycategory.
     */
    private Date pickDate = null;
    /**
     * Label text for pickDate; only recomputed when setDate receives a non-null date.
     */
    private String dateString = "";
    private CheckBox cb_all_late_task;
    private CheckBox cb_all_finish_task;
    private CheckBox cb_all_future_task;
    /**
     * Flipped by toggleFilter on each b_filter click to show or hide the filter panel.
     */
    private boolean showFilters;
    /**
     * These three flags start from the application object and are written back to it on each
     * checkbox click.
     */
    private boolean showFuture;
    private boolean showLate;
    private boolean showFinish;
    private GlobalVars app;

    /**
     * Touch listener on the list; onItemClick asks it whether the last gesture was a swipe rather
     * than a tap.
     */
    private SwipeDetector swipeDetector = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = (GlobalVars) this.getApplication();
        // Flags must be loaded before addListenerOnCheckBoxes, which sets the checkboxes' checked
        // state from them.
        showFuture = app.isFutureFilterFlag();
        showLate = app.isLateFilterFlag();
        showFinish = app.isCloseFilterFlag();
        setContentView(R.layout.activity_tasks_list);
        Toolbar myToolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        listView = findViewById(R.id.tasklist);
        et_search = findViewById(R.id.et_search);
        textView = findViewById(R.id.tv_numoffilter);
        b_filter = findViewById(R.id.b_filter);
        tv_taskForDays = findViewById(R.id.tv_taskForDays);
        rl_filer = findViewById(R.id.rl_filer);

        b_filter.setOnClickListener(this);

        et_search.clearFocus();
        // Created here so the adapter built below wraps it; it stays empty until the first
        // filterSearch in onResume.
        tasklist = new ArrayList<TaskBean>();

        Intent intent = getIntent();

        // A DATE extra opens the list on that day; without it pickDate stays null and all tasks
        // are shown.
        if (intent.getExtras() != null) {
            pickDate = (Date) intent.getExtras().get(AppConstants.DATE);
        }

        // Must run after tv_taskForDays is looked up, since it writes the day label and registers
        // the day-navigation button listeners.
        setDate(pickDate);
        addListenerOnCheckBoxes();

        // The thread only attaches the TextWatcher; the watcher's callbacks fire later as the user
        // edits the search field.
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                et_search.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Each keystroke reloads the list using the whole current text, not only
                        // the changed part.
                        filterSearch(s.toString());

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

            }
        });
        thread.start();

        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);


        swipeDetector = new SwipeDetector();
        listView.setOnTouchListener(swipeDetector);


        Button add_button = (Button) findViewById(R.id.b_back);
        add_button.setOnClickListener(this);


        // The adapter shows tasklist directly, so any change made by filterSearch appears after
        // notifyDataSetChanged.
        taskAdapter = new TaskAdapter(this, R.layout.listview_task_row, tasklist);
        listView.setAdapter(taskAdapter);


        initTracker();

        adMob();

        // open the task directly if requested through the extras
        if (intent.getExtras() != null && intent.getExtras().get(AppConstants.SHOW_TASK) != null) {
            // The SHOW_TASK extra is cast to Integer; only the value 1 forwards the TASK extra to
            // TaskActivity, which then opens on top of this list.
            int showTask = (Integer) intent.getExtras().get(AppConstants.SHOW_TASK);
            if (showTask == 1) {
                Intent i = new Intent();
                TaskBean task = (TaskBean) intent.getExtras().get(AppConstants.TASK);
                i.putExtra(AppConstants.TASK, task);
                i.putExtra(AppConstants.SHOW_TASK, 1);
                i.setClass(this, TaskActivity.class);
                startActivity(i);
            }
        }

    }

    /**
     * Each checkbox click sets its flag from the checked state, stores it in the application
     * object and reloads with the current search text.
     */
    private void addListenerOnCheckBoxes() {
        cb_all_late_task = findViewById(R.id.cb_all_old_task);

        cb_all_late_task.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    showLate = true;
                } else {
                    showLate = false;
                }
                app.setLateFilterFlag(showLate);
                filterSearch(et_search.getText().toString());
            }
        });
        cb_all_finish_task = findViewById(R.id.cb_all_close_task);

        cb_all_finish_task.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    showFinish = true;
                } else {
                    showFinish = false;
                }
                app.setCloseFilterFlag(showFinish);
                filterSearch(et_search.getText().toString());
            }
        });
        cb_all_future_task = findViewById(R.id.cb_all_future_task);

        cb_all_future_task.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    showFuture = true;
                } else {
                    showFuture = false;
                }
                app.setFutureFilterFlag(showFuture);
                filterSearch(et_search.getText().toString());
            }
        });
        // setChecked does not invoke OnClickListener, so restoring the saved state here triggers
        // no reload.
        cb_all_future_task.setChecked(showFuture);
        cb_all_finish_task.setChecked(showFinish);
        cb_all_late_task.setChecked(showLate);
    }

    /**
     * Replaces the list contents with the database query for the term, the three flags and
     * pickDate, then updates the counter text.
     */
    private void filterSearch(String term) {
        tasklist.clear();
        tasklist.addAll(getDbOpenHelper().getTasksBycategory(term, showLate, showFinish, showFuture, pickDate));
        taskAdapter.notifyDataSetChanged();

        // The count format is applied first and then overridden for the special cases: for example
        // 5 results give tv_numoftask with "5", 1 gives onetaskfound and 0 gives
        // tv_numoftask_nodata.
        textView.setText(getResources().getString(R.string.tv_numoftask, String.valueOf(tasklist.size())));
        if (tasklist.size() == 0) {
            textView.setText(getResources().getString(R.string.tv_numoftask_nodata));
        } else if (tasklist.size() == 1) {
            textView.setText(getResources().getString(R.string.onetaskfound));
        }

    }

    @Override
    public void onResume() {
        et_search = findViewById(R.id.et_search);
        // Reloads on every return to this screen, so edits made in TaskActivity show up here; this
        // is also the first time the list is filled.
        filterSearch(et_search.getText().toString());
        super.onResume();
        trackScreen(AppConstants.ShowTasksScreen);

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (swipeDetector.swipeDetected()) {
            // When swipe actions are switched off by this constant, a swipe behaves like a plain
            // tap and opens the task.
            if (AppConstants.SWIPE_ACTION) {
                // check for swipe action from left to right
                if (swipeDetector.getAction() == SwipeDetector.Action.LR) {
                    // A left-to-right swipe toggles the finished state of the swiped task.
                    TaskBean task = tasklist.get(position);
                    if (task.isTaskFinish()) {
                        // if task is finished then UNDO it.
                        undoTask(task);
                    } else {
                        // if task is open then finish it
                        finishTask(task);
                        // The alarm is cancelled only when a task is finished; undoing leaves
                        // alarms unchanged here.
                        SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();
                        simpleTaskNotification.cancelAlarm(this, task);
                    }
                    // refresh the UI
                    filterSearch(et_search.getText().toString());

                } else if (swipeDetector.getAction() == SwipeDetector.Action.RL) {
                    // A right-to-left swipe does the same toggle as left-to-right.
                    TaskBean task = tasklist.get(position);
                    if (task.isTaskFinish()) {
                        // if task is finished then UNDO it.
                        undoTask(task);
                    } else {
                        // if task is open then finish it
                        finishTask(task);
                        SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();
                        simpleTaskNotification.cancelAlarm(this, task);
                    }
                    // refresh the UI
                    filterSearch(et_search.getText().toString());
                } else {
                    // Any other detected swipe action opens the task; the bean is reloaded by id
                    // so TaskActivity gets the stored version rather than the list copy.
                    TaskBean task = getDbOpenHelper().getTask(tasklist.get(position).getTaskId());
                    Intent i = new Intent();
                    i.putExtra(AppConstants.TASK, task);
                    i.setClass(this, TaskActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
            } else {
                TaskBean task = getDbOpenHelper().getTask(tasklist.get(position).getTaskId());
                Intent i = new Intent();
                i.putExtra(AppConstants.TASK, task);
                i.setClass(this, TaskActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }

        } else {
            // open the selected task
            TaskBean task = getDbOpenHelper().getTask(tasklist.get(position).getTaskId());
            Intent i = new Intent();
            i.putExtra(AppConstants.TASK, task);
            i.setClass(this, TaskActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }

    /**
     * Show dialog for Action on Task e.g Edit or Delete Task
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        showMyDialog(position);
        // Returning true consumes the long press, so onItemClick is not fired for the same touch.
        return true;
    }


    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.b_previous_day:
                // Reached only while pickDate is non-null, because setDate attaches this listener
                // and shows the button only then. It steps back by AppConstants.DAY_IN_MILL
                // milliseconds.
                pickDate = new Date(pickDate.getTime() - AppConstants.DAY_IN_MILL);
                setDate(pickDate);
                filterSearch(et_search.getText().toString());

                break;

            case R.id.b_next_day:
                // Steps forward by the same amount, then refreshes the label and the list.
                pickDate = new Date(pickDate.getTime() + AppConstants.DAY_IN_MILL);
                setDate(pickDate);
                filterSearch(et_search.getText().toString());


                break;

            case R.id.b_filter:
                toggleFilter();
                break;

            case R.id.b_back:

                finish();
                break;

            case R.id.b_today:
                // Selects the current moment as the day, which also makes the previous/next
                // buttons appear.
                setDate(new Date(System.currentTimeMillis()));
                filterSearch(et_search.getText().toString());

                break;
            case R.id.b_allTime:
                // pickDate is cleared here explicitly, because setDate(null) leaves pickDate
                // unchanged and only switches the label and buttons.
                pickDate = null;
                setDate(null);
                filterSearch(et_search.getText().toString());
                break;

            case R.id.b_new:

                Intent newi = new Intent();

                // A new task defaults to the selected day, or to now in the all-time view.
                long newDate=System.currentTimeMillis();

                if (pickDate != null)
                     newDate = pickDate.getTime();
                newi.putExtra(AppConstants.DATE, new Date(newDate));
                newi.setClass(this, TaskActivity.class);
                newi.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(newi);
                break;

            default:
                break;

        }

    }

    private void toggleFilter() {
        showFilters = !showFilters;
        if (showFilters) {
            rl_filer.setVisibility(View.VISIBLE);
        } else {
            rl_filer.setVisibility(View.GONE);
        }

    }

    /**
     * A non-null date replaces pickDate and its label; null keeps the current pickDate. The view
     * is then redrawn from pickDate. Button listeners are attached again on each call, and the
     * previous/next ones are attached only when a day is selected.
     */
    private void setDate(Date myDate) {


        if (myDate != null) {
            pickDate = myDate;
            dateString = AppUtil.getStringDate(pickDate.getTime());
        }


        Button b_today = (Button) findViewById(R.id.b_today);
        b_today.setOnClickListener(this);


        Button b_allTime = (Button) findViewById(R.id.b_allTime);
        b_allTime.setOnClickListener(this);


        Button b_previous_day = (Button) findViewById(R.id.b_previous_day);
        Button b_next_day = (Button) findViewById(R.id.b_next_day);
        Button b_new = (Button) findViewById(R.id.b_new);
        b_new.setOnClickListener(this);


        if (pickDate != null) {
            b_previous_day.setVisibility(View.VISIBLE);
            b_next_day.setVisibility(View.VISIBLE);
            b_previous_day.setOnClickListener(this);
            b_next_day.setOnClickListener(this);
            tv_taskForDays.setText(dateString);
        } else {
            b_previous_day.setVisibility(View.GONE);
            b_next_day.setVisibility(View.GONE);
            tv_taskForDays.setText(getResources().getString(R.string.displayAllTasks));
        }

    }


    /**
     * Builds the long-press action dialog for the row at index. The task is reloaded by id when
     * the dialog opens, and the dialog's handlers use that copy for finish, undo, call, SMS and
     * share.
     */
    private void showMyDialog(final int index) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_actionontask);

        // set the background transparent
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final TaskBean task = getDbOpenHelper().getTask(tasklist.get(index).getTaskId());

        Button dialogButton1 = (Button) dialog.findViewById(R.id.b_updatetask);
        // if button is clicked, close the custom dialog
        dialogButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent();
                i.putExtra(AppConstants.TASK, task);
                i.setClass(TaskListActivity.this, TaskActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        Button dialogButton2 = (Button) dialog.findViewById(R.id.b_deletetask);
        // if button is clicked, close the custom dialog
        dialogButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The task is deleted by the id of the row still at index. Its alarm is cancelled
                // with that same list entry before filterSearch replaces the list contents.
                getDbOpenHelper().deleteTask(tasklist.get(index).getTaskId());


                // cancel the alarm of the deleted task
                SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();
                simpleTaskNotification.cancelAlarm(TaskListActivity.this, tasklist.get(index));
                // refresh the list
                filterSearch(et_search.getText().toString());
            }
        });

        // Open tasks get call, SMS and finish actions; finished tasks get only undo.
        if (!task.isTaskFinish()) {

            Button dialogButton4 = (Button) dialog.findViewById(R.id.b_calltask);
            // The call button is made visible only when the task status matches
            // VALID_STATUS_PHONE; otherwise it keeps its layout visibility.
            if (task.getStatus() == AppConstants.VALID_STATUS_PHONE) {
                dialogButton4.setVisibility(View.VISIBLE);
                // if button is clicked, close the custom dialog
                dialogButton4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        startCallIntent(task);
                    }
                });
            }

            Button dialogButton5 = (Button) dialog.findViewById(R.id.b_smstask);
            // Likewise the SMS button is shown only for VALID_STATUS_SMS.
            if (task.getStatus() == AppConstants.VALID_STATUS_SMS) {
                dialogButton5.setVisibility(View.VISIBLE);
                // if button is clicked, close the custom dialog
                dialogButton5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        sendSms(task);
                    }
                });
            }

            Button dialogButton6 = (Button) dialog.findViewById(R.id.b_finishtask);
            dialogButton6.setVisibility(View.VISIBLE);
            // if button is clicked, close the custom dialog
            dialogButton6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finishTask(task);
                    // cancel the alarm of the finished task
                    SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();
                    // As with delete, the alarm is cancelled with the list entry at index, read
                    // before filterSearch refills the list.
                    simpleTaskNotification.cancelAlarm(TaskListActivity.this, tasklist.get(index));
                    // refresh the list
                    filterSearch(et_search.getText().toString());
                }
            });

        } else {
            Button dialogButton6 = (Button) dialog.findViewById(R.id.b_undofinishtask);
            dialogButton6.setVisibility(View.VISIBLE);
            // if button is clicked, close the custom dialog
            dialogButton6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    undoTask(task);
                    // refresh the list
                    filterSearch(et_search.getText().toString());
                }
            });

        }

        Button dialogButton3 = (Button) dialog.findViewById(R.id.b_cancel);
        Button b_share = (Button) dialog.findViewById(R.id.b_share);

        b_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Shares the task name and description through the base activity's shareText.
                shareText(task.getTaskName(), task.getTaskDesc());
            }
        });

        // if button is clicked, close the custom dialog
        dialogButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    void updateListview() {
        super.updateListview();
        filterSearch(et_search.getText().toString());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Persists the application object's filter flags when the screen goes to the background.
        app.updatePreferancesValues(this);
    }
}
