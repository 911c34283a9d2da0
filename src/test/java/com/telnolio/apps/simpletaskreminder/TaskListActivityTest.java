/*
 * Robolectric tests that drive TaskListActivity through its buttons, search box, filter panel,
 * long-press dialog, row swipes and options menu, then check the shown counts, the database, the
 * shadow alarm manager, SMS manager and started intents. Each test seeds tasks with addTask at
 * times relative to now() or todayNoon() and opens the list with list(), or with an
 * ActivityController where it must pause the activity. Rows are read by position, so the tests
 * rely on the list ordering tasks by time, with the earliest first. As the call and sms tests
 * show, an addTask kind of 2 gives a call task and 3 an sms task.
 */
package com.telnolio.apps.simpletaskreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.apps.simpletaskreminder.activity.TaskActivity;
import com.telnolio.apps.simpletaskreminder.activity.TaskListActivity;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.support.AppUtil;
import com.telnolio.apps.simpletaskreminder.support.SimpleTaskNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class TaskListActivityTest extends AppTestBase {

    /**
     * Only the hour is set, so the minutes, seconds and milliseconds of the current time stay and
     * the result falls between 12:00 and 12:59 today; even plus 60 minutes it is still today,
     * which keeps the day counts below stable at any time of the run.
     */
    private static long todayNoon() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 12);
        return cal.getTimeInMillis();
    }

    /**
     * With a null date no extra is put, and the tests then see tasks from several days in one
     * list.
     */
    private TaskListActivity list(Date date) {
        Intent intent = intent(TaskListActivity.class);
        if (date != null) {
            intent.putExtra("date", date);
        }
        return start(TaskListActivity.class, intent);
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private static String text(TaskListActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ListView listView(TaskListActivity activity) {
        return activity.findViewById(R.id.tasklist);
    }

    /** Long-presses row i and returns the dialog of actions that it opens. */
    private static Dialog longPress(TaskListActivity activity, int i) {
        ListView list = listView(activity);
        // Calls the listener directly instead of simulating a press, passing i as both position
        // and id; getChildAt counts visible rows only and gives null past them.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
        return dialog();
    }

    @Test
    public void aDaysListStepsThroughTheDaysAndCountsItsTasks() {
        addTask("today 1", 1, todayNoon());
        addTask("today 2", 1, todayNoon() + 60 * MINUTE);
        addTask("tomorrow", 1, todayNoon() + DAY);
        // Opened on today, the list counts the two tasks at noon and an hour later, but not
        // tomorrow's.
        TaskListActivity activity = list(new Date(todayNoon()));
        assertEquals(AppUtil.getStringDate(todayNoon()), text(activity, R.id.tv_taskForDays));
        assertEquals("2 tasks found", text(activity, R.id.tv_numoffilter));
        click(activity.getWindow().getDecorView(), R.id.b_next_day);
        assertEquals(AppUtil.getStringDate(todayNoon() + DAY), text(activity, R.id.tv_taskForDays));
        assertEquals("One task found", text(activity, R.id.tv_numoffilter));
        // Two steps back from tomorrow reach yesterday, which has no tasks.
        click(activity.getWindow().getDecorView(), R.id.b_previous_day);
        click(activity.getWindow().getDecorView(), R.id.b_previous_day);
        assertEquals("No tasks found", text(activity, R.id.tv_numoffilter));
        // b_today returns to the current day from any day, here from yesterday.
        click(activity.getWindow().getDecorView(), R.id.b_today);
        assertEquals("2 tasks found", text(activity, R.id.tv_numoffilter));
        click(activity.getWindow().getDecorView(), R.id.b_allTime);
        assertEquals("All tasks", text(activity, R.id.tv_taskForDays));
        assertEquals("3 tasks found", text(activity, R.id.tv_numoffilter));
        // The all-time view has no day to step from, so the next-day button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.b_next_day).getVisibility());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void searchFindsNamesAndDescriptions() throws Exception {
        addTask("milk", 1, todayNoon());
        addTask("bread", 1, todayNoon());
        TaskListActivity activity = list(null);
        EditText search = activity.findViewById(R.id.et_search);
        // The list adds its text listener from a thread of its own.
        Field listeners = TextView.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        // Waits up to 100 × 20 ms = 2 s for a TextWatcher to be registered; without the wait
        // setText could run before the list listens and the count would not change. If the wait
        // runs out, the test goes on and its asserts fail.
        for (int i = 0; i < 100 && listeners.get(search) == null; i++) {
            Thread.sleep(20);
        }
        search.setText("mil");
        assertEquals("One task found", text(activity, R.id.tv_numoffilter));
        // Neither name contains "text", so both matches come from another searched field, by the
        // test's name the description.
        search.setText("text");
        assertEquals("2 tasks found", text(activity, R.id.tv_numoffilter));
        search.setText("cheese");
        assertEquals("No tasks found", text(activity, R.id.tv_numoffilter));
    }

    @Test
    public void theFilterPanelFiltersAndIsKeptWhenTheAppStartsAgain() {
        addTask("late", 1, now() - DAY);
        addTask("future", 1, now() + DAY);
        // The finish flag only counts once written back with db.update.
        TaskBean finished = addTask("finished", 1, now() - DAY);
        finished.setFinish(1);
        db.update(finished);
        // Built through a controller rather than list() so the test can pause this activity later.
        ActivityController<TaskListActivity> controller =
                Robolectric.buildActivity(TaskListActivity.class, intent(TaskListActivity.class)).setup();
        TaskListActivity activity = controller.get();
        View root = activity.getWindow().getDecorView();
        assertEquals(View.GONE, activity.findViewById(R.id.rl_filer).getVisibility());
        click(root, R.id.b_filter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_filer).getVisibility());
        click(root, R.id.cb_all_old_task);
        assertEquals("late", ((TaskBean) listView(activity).getItemAtPosition(0)).getTaskName());
        // Each box is unchecked again before the next is tried, so the filters never combine.
        click(root, R.id.cb_all_old_task);
        click(root, R.id.cb_all_close_task);
        assertEquals("finished", ((TaskBean) listView(activity).getItemAtPosition(0)).getTaskName());
        click(root, R.id.cb_all_close_task);
        click(root, R.id.cb_all_future_task);
        // Of the three tasks only "future" lies ahead and is open.
        assertEquals("One task found", text(activity, R.id.tv_numoffilter));
        assertEquals("future", ((TaskBean) listView(activity).getItemAtPosition(0)).getTaskName());
        click(root, R.id.b_filter);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_filer).getVisibility());

        controller.pause();
        // The flag is cleared in memory and then reloaded; reading back true shows the box checked
        // on screen was stored, and false for the late flag shows its uncheck was stored too.
        app.setFutureFilterFlag(false);
        app.setPreferancesValues(app);
        assertTrue(app.isFutureFilterFlag());
        assertFalse(app.isLateFilterFlag());
        // A fresh list applies the stored future filter, giving one task again.
        activity = list(null);
        assertEquals("One task found", text(activity, R.id.tv_numoffilter));
    }

    @Test
    public void theDialogFinishesAndUndoesATaskWithItsAlarm() {
        TaskBean task = addTask("call", 2, now() + DAY);
        new SimpleTaskNotification().createAlarmForSimpleTaskNotification(app, task, task.getTaskNotiEndTime());
        // The alarm's PendingIntent is taken before the list opens so its cancellation can be
        // checked after finishing.
        PendingIntent alarm = alarms().getNextScheduledAlarm().operation;
        TaskListActivity activity = list(null);
        Dialog dialog = longPress(activity, 0);
        // An open call task shows neither undo nor the sms action.
        assertEquals(View.GONE, dialog.findViewById(R.id.b_undofinishtask).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.b_smstask).getVisibility());
        click(dialog, R.id.b_finishtask);
        assertTrue(db.getTask(task.getTaskId()).isTaskFinish());
        assertTrue(shadowOf(alarm).isCanceled());
        dialog = longPress(activity, 0);
        // Once finished, the task no longer offers the call action.
        assertEquals(View.GONE, dialog.findViewById(R.id.b_calltask).getVisibility());
        click(dialog, R.id.b_undofinishtask);
        assertFalse(db.getTask(task.getTaskId()).isTaskFinish());
        // Undo schedules the alarm again at the task's notification end time.
        assertEquals(task.getTaskNotiEndTime(), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void aSwipeFinishesAnOpenTaskAndReopensAFinishedOne() {
        TaskBean task = addTask("swipe me", 1, now() + DAY);
        TaskListActivity activity = list(null);
        swipe(activity, 10, 300);
        assertTrue(db.getTask(task.getTaskId()).isTaskFinish());
        // A swipe that finishes a task opens no other screen.
        assertNull(nextStarted(activity));
        swipe(activity, 300, 10);
        assertFalse(db.getTask(task.getTaskId()).isTaskFinish());
        // A swipe with no horizontal travel acts as a tap and opens the task for editing.
        swipe(activity, 10, 10);
        assertEquals(TaskActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    private static void swipe(TaskListActivity activity, float fromX, float toX) {
        idle();
        ListView list = listView(activity);
        View row = list.getChildAt(0);
        // Touches land at the vertical middle of the first row.
        float y = row.getTop() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        // All three events share the down time and are 50 ms apart; the move sits halfway, so 10
        // to 300 passes x = 155 and 10 to 10 never leaves x = 10.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, fromX, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    @Test
    public void theDialogDeletesSharesCallsAndSendsTheSms() {
        TaskBean call = addTask("call", 2, now() + DAY);
        TaskBean sms = addTask("sms", 3, now() + 2 * DAY);
        addTask("plain", 1, now() + 3 * DAY);
        TaskListActivity activity = list(null);

        // By date, "call" (one day ahead) is row 0, "sms" row 1 and "plain" row 2; calling dials
        // the stored number and also marks the task finished.
        click(longPress(activity, 0), R.id.b_calltask);
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
        assertTrue(db.getTask(call.getTaskId()).isTaskFinish());

        click(longPress(activity, 1), R.id.b_smstask);
        ShadowSmsManager.TextMultipartParams sent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
        assertEquals("5551234", sent.getDestinationAddress());
        // The SMS goes out as a multipart message, so its parts are joined before comparing.
        assertEquals("sms text", String.join("", sent.getParts()));
        assertTrue(db.getTask(sms.getTaskId()).isTaskFinish());

        click(longPress(activity, 2), R.id.b_share);
        // The started intent wraps the share intent in EXTRA_INTENT, as a chooser does, so the
        // text and subject are read from the inner one.
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("plain text", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("plain", share.getStringExtra(Intent.EXTRA_SUBJECT));

        // Row 2 is still "plain" because finished tasks keep their place in the list.
        click(longPress(activity, 2), R.id.b_deletetask);
        assertEquals(2, db.getTasksName().size());
        assertEquals("2 tasks found", text(activity, R.id.tv_numoffilter));
    }

    @Test
    public void aTaskOpenedFromTheListIsEditedInPlace() {
        TaskBean task = addTask("old name", 1, now() + DAY);
        TaskListActivity activity = list(null);
        ListView list = listView(activity);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The intent the list started is fed to a new TaskActivity to open the edit screen.
        TaskActivity edit = start(TaskActivity.class, nextStarted(activity));
        assertEquals("old name", ((EditText) edit.findViewById(R.id.et_timeset_taskname)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_timeset_taskname)).setText("new name");
        click(edit.getWindow().getDecorView(), R.id.b_saveData);
        assertTrue(edit.isFinishing());
        // Still one task after saving, so the edit updated the row rather than adding a new one.
        assertEquals(1, db.getTasksName().size());
        assertEquals("new name", db.getTask(task.getTaskId()).getTaskName());
    }

    @Test
    public void theMenuDeletesFinishedTasksAndRefreshesTheList() {
        TaskBean finished = addTask("finished", 1, now());
        finished.setFinish(1);
        db.update(finished);
        addTask("open", 1, now() + DAY);
        TaskListActivity activity = list(null);
        assertEquals("2 tasks found", text(activity, R.id.tv_numoffilter));
        // Only the finished task is removed, so the count drops from two to one and its id no
        // longer loads.
        shadowOf(activity).clickMenuItem(R.id.menu_delete_finished);
        assertEquals("One task found", text(activity, R.id.tv_numoffilter));
        assertNull(db.getTask(finished.getTaskId()));
    }
}
