/*
 * Edits a single reminder on one screen. onCreate either reloads an existing task from the
 * database by the id in the launching intent or starts a blank one, then fills the text fields and
 * five wheels (day, month, year, hour, minute) from its time. The wheels' change listeners
 * recompute the chosen date and header through updateDays and updateTitle, and every click in
 * onClick first rebuilds myCal from the wheels before it acts. The type buttons switch the task
 * between plain, call and SMS reminders; call and SMS go through a contact picker whose answer
 * arrives in onActivityResult. Saving happens in the overridden finish, which writes the task and
 * any audio record and schedules an alarm unless quit is set, while the record and play buttons
 * toggle a MediaRecorder and a MediaPlayer over the file named by mFileName.
 */
package com.telnolio.apps.simpletaskreminder.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.apps.simpletaskreminder.GlobalVars;
import com.telnolio.apps.simpletaskreminder.R;
import com.telnolio.apps.simpletaskreminder.beans.ContactBean;
import com.telnolio.apps.simpletaskreminder.beans.RecordBean;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;
import com.telnolio.apps.simpletaskreminder.support.AppUtil;
import com.telnolio.apps.simpletaskreminder.support.DbOpenHelper;
import com.telnolio.apps.simpletaskreminder.support.SimpleTaskNotification;
import com.telnolio.apps.simpletaskreminder.widgets.wheel.ArrayWheelAdapter;
import com.telnolio.apps.simpletaskreminder.widgets.wheel.NumericWheelAdapter;
import com.telnolio.apps.simpletaskreminder.widgets.wheel.OnWheelChangedListener;
import com.telnolio.apps.simpletaskreminder.widgets.wheel.WheelView;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity is itself the click listener for every button wired in onCreate, so one switch on
 * the view id in onClick dispatches all of them.
 */
public class TaskActivity extends SimpleTaskReminderAppActivity implements
		View.OnClickListener {
	/**
	 * When true, finish skips saving and closes at once; the delete, delay and discard paths set
	 * it before they call finish.
	 */
	private boolean quit;
	private TextView dayofweek;
	private TextView et_finishTime_label;
	private Button b_task_action;
	private EditText et_timeset_taskname;
	private EditText et_timeset_taskdesc;
	private EditText et_phone;
	private EditText et_contactName;
	private CheckBox askbeforeaction;
	private WheelView monthWheel;
	private WheelView yearWheel;
	private WheelView minuteWheel;
	private WheelView hourWheel;
	private WheelView dayWheel;
	private CheckBox isFinish;
	private Button b_delete;
	/**
	 * Date the wheels start from: the stored end time for an existing task, or the DATE extra (or
	 * now) for a new one.
	 */
	Date pickDate;
	/**
	 * Calendar.DAY_OF_WEEK value (1 to 7) of the chosen date, written by updateDays and used to
	 * index the day_names array.
	 */
	private int day_of_week;
	/**
	 * Chosen date and time, rebuilt from the wheels by updateTitle, onClick and finish, and read
	 * when saving, scheduling alarms and handing the time to the contact picker.
	 */
	private Calendar myCal;

	/**
	 * Self reference used as the context for showDialog's builder; assigned near the end of
	 * onCreate.
	 */
	TaskActivity taskActivity;
	/**
	 * File name of the audio record, relative to AppConstants.FILE_PATH. It is static, so all
	 * instances of this activity share it; onCreate or setNewTask sets it and renameFileName
	 * changes it.
	 */
	private static String mFileName = null;
	private MediaRecorder mRecorder = null;
	private MediaPlayer mPlayer = null;
	private Button deleteRecord = null;
	private Button mPlayButton = null;
	private Button mRecordButton = null;
	/**
	 * True once a record file is known, either loaded from the database or just recorded; finish
	 * uses it to decide whether a newly inserted task gets a record row.
	 */
	private boolean recordExist = false;
	/**
	 * True when editing a task found in the database. finish then updates instead of inserting,
	 * and stopping a recording stores its record row at once.
	 */
	private boolean updateFlag;
	/**
	 * Task being edited. It is not null after onCreate, because both branches end with either a
	 * loaded TaskBean or a new one from setNewTask.
	 */
	private TaskBean task;
	private boolean startPlay;
	/**
	 * Header label showing the reminder type and the chosen time, written by updateTitle.
	 */
	private TextView label_actions;

	/**
	 * Shows the action button as Call for phone reminders or Send message for SMS reminders and
	 * routes its click to onClick; for any other status the button is left as it is.
	 */
	private void setActionButton() {
		if (this.task.getStatus() == AppConstants.VALID_STATUS_PHONE) {
			b_task_action = (Button) findViewById(R.id.b_task_action);
			b_task_action.setVisibility(View.VISIBLE);
			b_task_action.setText(getResources().getString(R.string.call));
			b_task_action.setOnClickListener(this);
		}
		if (this.task.getStatus() == AppConstants.VALID_STATUS_SMS) {
			b_task_action = (Button) findViewById(R.id.b_task_action);
			b_task_action.setVisibility(View.VISIBLE);
			b_task_action.setText(getResources().getString(R.string.send_message));
			b_task_action.setOnClickListener(this);
		}
	}

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		// The no-title feature has to be requested before setContentView, or Android refuses it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_timeset);
		
		this.label_actions = (TextView) findViewById(R.id.label_actions);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.et_finishTime_label = (TextView) findViewById(R.id.et_finishTime_label);
		this.dayofweek = (TextView) findViewById(R.id.dayofweek);
		// Must run before the task is loaded, because it looks up askbeforeaction and isFinish,
		// which both the existing-task branch and setNewTask use.
		addListenerCheckBoxes();
		// find controls
		this.et_timeset_taskname = (EditText) findViewById(R.id.et_timeset_taskname);
		this.et_timeset_taskdesc = (EditText) findViewById(R.id.et_timeset_taskdesc);
		this.et_phone = (EditText) findViewById(R.id.et_phone);
		this.et_contactName = (EditText) findViewById(R.id.et_contactName);
		this.minuteWheel = getWheel(R.id.slot_2);
		this.hourWheel = getWheel(R.id.slot_1);
		this.dayWheel = getWheel(R.id.slot_day);
		this.monthWheel = getWheel(R.id.slot_month);
		this.yearWheel = getWheel(R.id.slot_year);
		Calendar cal = Calendar.getInstance();
		Intent intent = getIntent();
		// The passed task is only used for its id; its fields are reloaded from the database below
		// so the screen shows the stored state.
		this.task = (TaskBean) intent.getExtras().get(AppConstants.TASK);
		
		Button b_share = (Button)findViewById(R.id.b_share);
		b_share.setOnClickListener(this);

		if (task != null) {
			this.task = getDbOpenHelper().getTask(task.getTaskId());
			
			// The task is no longer in the database. A blank task is set up, and a dialog offers
			// to keep editing it (yes does nothing) or to leave (no calls the saving finish).
			if (this.task == null) {
				this.setNewTask(cal, intent);
				OnClickListener yesOnClickListener = new OnClickListener() {
					public void onClick(View v) {
					}
				};
				OnClickListener noOnClickListener = new OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				};
				this.showGeneralDialog(getResources().getString(R.string.task_gone_text),
						yesOnClickListener, noOnClickListener);

			} else {
				// Existing task: the finished checkbox is shown and, for call or SMS tasks, the
				// ask-before-action checkbox with matching text.
				this.isFinish.setVisibility(View.VISIBLE);
				if (this.task.getStatus() == AppConstants.VALID_STATUS_PHONE) {
					this.askbeforeaction.setText(getResources().getString(
							R.string.checkBox_actionwithaskcall));
					this.askbeforeaction.setVisibility(View.VISIBLE);
				} else if (this.task.getStatus() == AppConstants.VALID_STATUS_SMS) {
					this.askbeforeaction.setText(getResources().getString(
							R.string.checkBox_actionwithasksms));
					this.askbeforeaction.setVisibility(View.VISIBLE);
				}
				this.et_phone.setText(task.getPhoneVal());
				this.et_contactName.setText(task.getContactName());
				this.et_timeset_taskname.setText(task.getTaskName());
				this.et_timeset_taskdesc.setText(task.getTaskDesc());
				// The wheels start from the stored notification end time; updateFlag makes finish
				// update this row rather than insert a new one.
				this.pickDate = new Date(task.getTaskNotiEndTime());
				cal.setTime(pickDate);
				this.updateFlag = true;
				if (task.getAskBeforeAction() == 1) {
					this.askbeforeaction.setChecked(true);
				} else {
					this.askbeforeaction.setChecked(false);
				}
				// A finished task shows its finish time; an open one gets the call or SMS action
				// button.
				if (task.getFinish() == AppConstants.TASK_FINISH_STATUS) {
					this.isFinish.setChecked(true);
					this.et_finishTime_label.setText(getResources().getString(
							R.string.finishTime)
							+ ":"
							+ AppUtil.getStringTimeStamp(task.getFinishTime()));
				} else {
					this.isFinish.setChecked(false);
					setActionButton();
				}
				List<RecordBean> records = DbOpenHelper.getInstance(
						getApplicationContext()).getRecordforTask(
						task.getTaskId());

				// Only the first record is used. Without one, the name a future recording will get
				// is built from the task id, e.g. task 7 gives audiorecord_task7_seq1.3gp, the
				// same pattern finish uses for new tasks.
				if (records.size() > 0) {
					mFileName = records.get(0).getRecordName();
					recordExist = true;
				} else {
					mFileName = "audiorecord" + "_task" + task.getTaskId()
							+ "_seq" + 1 + ".3gp";
					recordExist = false;
				}
				// Share and delete buttons only appear for stored tasks.
				b_share.setVisibility(View.VISIBLE);
				b_delete = (Button) findViewById(R.id.b_delete_task);
				b_delete.setVisibility(View.VISIBLE);
				b_delete.setOnClickListener(this);
			}

		} else {
			setNewTask(cal, intent);
		}
		// markStatusButton also turns status 0 into VALID_STATUS, so updateTitle and finish always
		// see a defined type.
		this.markStatusButton();
		// Date wheels rebuild the day wheel, because month and year change the number of days, and
		// then refresh the header; the time wheels (listener2) only refresh the header.
		final OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(final WheelView wheel, final int oldValue,
					final int newValue) {
				updateDays(yearWheel, monthWheel, dayWheel);
				updateTitle();
			}
		};
		final OnWheelChangedListener listener2 = new OnWheelChangedListener() {
			public void onChanged(final WheelView wheel, final int oldValue,
					final int newValue) {
				updateTitle();
			}
		};
		// set current time
		int curMonth = cal.get(Calendar.MONTH);
		String months[] = getResources().getStringArray(R.array.month_names);
		this.monthWheel.setViewAdapter(new DateArrayAdapter(this, months,
				curMonth));
		this.monthWheel.setCurrentItem(curMonth);
		this.monthWheel.addChangingListener(listener);
		int curYear = cal.get(Calendar.YEAR);
		// The year wheel spans NoOfYear (40) years either side of the shown year, so index 40 is
		// always that year. For year Y the items run from Y-40 to Y+40.
		this.yearWheel.setViewAdapter(new DateNumericAdapter(this, curYear - AppConstants.NoOfYear,
				curYear + AppConstants.NoOfYear, AppConstants.NoOfYear));
		this.yearWheel.setCurrentItem(AppConstants.NoOfYear);
		this.yearWheel.addChangingListener(listener);
		// The first updateDays builds the day adapter so the day index can be set; the second
		// refreshes the weekday label and clamping for that day. The index is DAY_OF_MONTH minus
		// one, e.g. the 15th is item 14.
		updateDays(yearWheel, monthWheel, dayWheel);
		this.dayWheel.setCurrentItem(cal.get(Calendar.DAY_OF_MONTH) - 1);
		this.dayWheel.addChangingListener(listener);
		updateDays(yearWheel, monthWheel, dayWheel);
		// The time wheels start from the hour and minute already in cal: the task's stored time,
		// or the current time plus the offset for a new task.
		initWheel(hourWheel, AppConstants.hours, cal.get(Calendar.HOUR_OF_DAY));
		initWheel(minuteWheel, AppConstants.minutes,
				cal.get(Calendar.MINUTE));
		hourWheel.addChangingListener(listener2);
		minuteWheel.addChangingListener(listener2);
		Button calltaskbutton = (Button) findViewById(R.id.b_callreminder);
		Button taskbutton = (Button) findViewById(R.id.b_reminder);
		Button smsbutton = (Button) findViewById(R.id.b_smsreminder);
		Button savebutton = (Button) findViewById(R.id.b_saveData);
		calltaskbutton.setOnClickListener(this);
		taskbutton.setOnClickListener(this);
		smsbutton.setOnClickListener(this);
		savebutton.setOnClickListener(this);
		this.taskActivity = this;
		this.deleteRecord = (Button) findViewById(R.id.delete_record);
		this.deleteRecord.setOnClickListener(this);
		this.mRecordButton = (Button) findViewById(R.id.record);
		this.mRecordButton.setOnClickListener(this);
		this.mPlayButton = (Button) findViewById(R.id.play_record);
		this.mPlayButton.setOnClickListener(this);
		// With a record, the record button is hidden and play and delete are shown; otherwise only
		// record stays visible.
		if (recordExist) {
			deleteRecord.setVisibility(View.VISIBLE);
			mRecordButton.setVisibility(View.GONE);
			mPlayButton.setVisibility(View.VISIBLE);
		} else {
			deleteRecord.setVisibility(View.GONE);
			mPlayButton.setVisibility(View.GONE);
		}
		adMob();
		initTracker();
		// SHOW_TASK equal to 1 opens a prompt at once: a call or SMS confirmation, each falling
		// back to the delay dialog on no, or the delay dialog directly for a plain reminder. The
		// status is read from the intent's task, not the reloaded one.
		if (intent.getExtras() != null
				&& intent.getExtras().get(AppConstants.SHOW_TASK) != null) {
			int showTask = (Integer) intent.getExtras().get(AppConstants.SHOW_TASK);

			if (showTask == 1) {
				TaskBean task = (TaskBean) intent.getExtras().get(AppConstants.TASK);
				if (task.getStatus() == AppConstants.VALID_STATUS_PHONE)
					askForCallDialog(true);
				else if (task.getStatus() == AppConstants.VALID_STATUS_SMS)
					askForSmsDialog(true);
				else
					showDelayDialog(null);
			}

		}
		this.updateTitle();
	}

	/**
	 * Rebuilds myCal from the wheels: the date comes from updateDays, and the hour and minute come
	 * from parsing the text at the selected index of AppConstants.hours and minutes, with seconds
	 * zeroed. It then writes the type name and the formatted time into the header.
	 */
	private void updateTitle() {
		String taskType;
		if (task.getStatus() == AppConstants.VALID_STATUS_PHONE) {
			taskType = this.getResources().getString(R.string.callreminder);
		} else if (task.getStatus() == AppConstants.VALID_STATUS_SMS) {
			taskType = this.getResources().getString(R.string.smsreminder);
		} else {
			taskType = this.getResources().getString(R.string.reg_reminder);
		}
		Calendar cal = updateDays(yearWheel, monthWheel, dayWheel);
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(AppConstants.hours[hourWheel.getCurrentItem()]));
		cal.set(Calendar.MINUTE, Integer.parseInt(AppConstants.minutes[minuteWheel.getCurrentItem()]));
		cal.set(Calendar.SECOND, 0);
		this.myCal = cal;
		String title = getResources().getString(R.string.taskTitle, taskType,
				AppUtil.getSimpleStringTimeStamp(myCal.getTimeInMillis()));
		this.label_actions.setText(title);
	}

	/**
	 * Prepares a blank task with the generic record file name, the finish controls hidden and the
	 * plain reminder button selected. cal becomes the DATE extra's day (or today) at the current
	 * hour and minute plus the app's time offset. Example: the 3rd, now 14:50, offset 10 gives the
	 * 3rd at 15:00, and the minute add rolls into the next day if it passes midnight.
	 */
	private void setNewTask(Calendar cal, Intent intent) {
		mFileName = "audiorecord" + ".3gp";
		recordExist = false;
		this.et_finishTime_label.setVisibility(View.GONE);
		this.isFinish.setVisibility(View.GONE);
		final Button button = (Button) findViewById(R.id.b_reminder);
		button.setSelected(true);
		this.pickDate = (Date) intent.getExtras().get(AppConstants.DATE);

		if (pickDate == null)
			pickDate = new Date();

		cal.setTime(pickDate);
		Calendar nowCal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, nowCal.get(Calendar.HOUR_OF_DAY));
		cal.set(Calendar.MINUTE, nowCal.get(Calendar.MINUTE));
		cal.set(Calendar.SECOND, 0);
		GlobalVars app = ((GlobalVars) getApplication());
		cal.add(Calendar.MINUTE, app.getTimeOffSet());
		this.task = new TaskBean();
	}

	/**
	 * Stopping a recording for a stored task inserts its record row right away, with sequence 1
	 * and the file name as both name and label. New tasks get their row in finish, once they have
	 * an id.
	 */
	private void onRecord(boolean start) {
		if (start) {
			startRecording();
		} else {
			stopRecording();
			if (this.updateFlag) {
				int taskId = task.getTaskId();
				RecordBean recordBean = new RecordBean();
				int recordSeg = 1;
				recordBean.setRecordSeq(recordSeg);
				recordBean.setTaskId(taskId);
				recordBean.setRecordName(mFileName);
				recordBean.setRecordLabel(mFileName);
				DbOpenHelper.getInstance(getApplicationContext()).insertRecord(
						recordBean);
			}
		}
	}

	private void onPlay(boolean start) {
		if (start) {
			startPlaying();
		} else {
			stopPlaying();
		}
	}

	/**
	 * Plays FILE_PATH plus mFileName. If setDataSource or prepare throws an IOException, playback
	 * does not start and only a log entry is written.
	 */
	private void startPlaying() {
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(AppConstants.FILE_PATH + mFileName);
			mPlayer.prepare();
			// On completion, the button text and the toggle are reset and the player is released,
			// so the next press starts playback again.
			mPlayer.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					mPlayButton.setText(getResources().getString(
							R.string.play_record));
					lStartPlaying = true;
					stopPlaying();
				}
			});
			mPlayer.start();
			// Reports the task and the clip length in milliseconds.
			trackVoiceRecord(this.task, mPlayer.getDuration());
		} catch (IOException e) {
			Log.e(AppConstants.LOG_TAG, "prepare() failed");
		}
	}

	/**
	 * Releases and clears the player, and does nothing when there is none, so both the completion
	 * callback and the play toggle may reach it.
	 */
	private void stopPlaying() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * Sets the source before the output format, and the file and encoder after it, as
	 * MediaRecorder requires before prepare. If prepare fails, the recorder is released and
	 * cleared, so a later stopRecording does nothing.
	 */
	private void startRecording() {
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		mRecorder.setOutputFile(AppConstants.FILE_PATH + mFileName);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		try {
			// Makes sure the simpleTaskReminder folder exists under external storage before the
			// recorder prepares.
			createDirIfNotExists("simpleTaskReminder");
			mRecorder.prepare();
		} catch (IOException e) {
			Log.e(AppConstants.LOG_TAG, "prepare() failed");
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start();
	}

	/**
	 * Returns true when the folder already exists or was created, and false only when mkdirs
	 * fails.
	 */
	public boolean createDirIfNotExists(String path) {
		boolean ret = true;
		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e("TravellerLog :: ", "Problem creating Image folder");
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * mFileName is switched to the new name whether or not the rename succeeds; the return value
	 * is File.renameTo's result.
	 */
	public boolean renameFileName(String toFileName) {
		File from = new File(AppConstants.FILE_PATH, mFileName);
		File to = new File(AppConstants.FILE_PATH, toFileName);
		mFileName = toFileName;
		return from.renameTo(to);
	}

	/**
	 * Deletes FILE_PATH plus the given name and returns File.delete's result, which is false for a
	 * missing file.
	 */
	public boolean deleteFileName(String fileName) {
		File deleteFile = new File(AppConstants.FILE_PATH + fileName);
		return deleteFile.delete();
	}

	/**
	 * stop finalises the file before release frees the recorder.
	 */
	private void stopRecording() {
		if (mRecorder != null) {
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;
		}
	}

	/**
	 * Finds both checkboxes and keeps the task in step with them on each click. Checking finished
	 * calls finishTask, hides the action button and shows the current time as the finish time.
	 * Unchecking reopens the task, hides the label and restores the action button.
	 */
	public void addListenerCheckBoxes() {
		this.askbeforeaction = (CheckBox) findViewById(R.id.checkBox_askbeforeaction);
		this.askbeforeaction.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				v.requestFocusFromTouch();
				if (((CheckBox) v).isChecked()) {
					task.setAskBeforeAction(1);
				} else {
					task.setAskBeforeAction(0);
				}
			}
		});
		this.isFinish = (CheckBox) findViewById(R.id.checkBox_isFinish);
		this.isFinish.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				v.requestFocusFromTouch();
				if (((CheckBox) v).isChecked()) {
					finishTask(task);
					b_task_action = (Button) findViewById(R.id.b_task_action);
					b_task_action.setVisibility(View.GONE);
					et_finishTime_label.setText(getResources().getString(
							R.string.finishTime)
							+ ":"
							+ AppUtil.getStringTimeStamp(System
									.currentTimeMillis()));
					et_finishTime_label.setVisibility(View.VISIBLE);
				} else {
					task.setFinish(AppConstants.TASK_OPEN_STATUS);
					et_finishTime_label.setVisibility(View.GONE);
					setActionButton();
				}
			}
		});
	}

	/**
	 * Yes starts the call and closes through the saving finish. No opens the delay dialog only
	 * when askForDelay is true, as when the screen was opened from a reminder.
	 */
	public void askForCallDialog(final boolean askForDelay) {
		OnClickListener yesOnClickListener = new OnClickListener() {
			public void onClick(View v) {
				startCallIntent(task);
				finish();
			}
		};
		OnClickListener noOnClickListener = new OnClickListener() {
			public void onClick(View v) {
				if (askForDelay)
					showDelayDialog(null);
			}
		};

		showGeneralDialog(getResources().getString(R.string.ask_call),
				yesOnClickListener, noOnClickListener);
	}

	/**
	 * Yes deletes the task row and sets quit, so finish does not write the task back.
	 */
	private void askForDeleteTaskDialog() {
		OnClickListener yesOnClickListener = new OnClickListener() {
			public void onClick(View v) {
				DbOpenHelper.getInstance(getApplicationContext()).deleteTask(
						task.getTaskId());
				quit = true;
				finish();
			}
		};
		OnClickListener noOnClickListener = new OnClickListener() {
			public void onClick(View v) {
			}
		};

		showGeneralDialog(getResources().getString(R.string.ask_delete),
				yesOnClickListener, noOnClickListener);
	}

	/**
	 * Same flow as askForCallDialog, but yes sends the SMS for the task.
	 */
	public void askForSmsDialog(final boolean askForDelay) {
		OnClickListener yesOnClickListener = new OnClickListener() {
			public void onClick(View v) {
				sendSms(task);
				finish();
			}
		};
		OnClickListener noOnClickListener = new OnClickListener() {
			public void onClick(View v) {
				if (askForDelay)
					showDelayDialog(null);
			}
		};

		showGeneralDialog(getResources().getString(R.string.ask_sms),
				yesOnClickListener, noOnClickListener);
	}

	/**
	 * Each button first dismisses the dialog, then installs the caller's listener on itself and
	 * fires it with callOnClick, so the caller's code runs after the dialog is gone.
	 */
	private void showGeneralDialog(String msg, OnClickListener yesOnClickListener,
			OnClickListener noOnClickListener) {
		final Dialog dialog = new Dialog(this);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.general_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tv = ((TextView) dialog.findViewById(R.id.tv_dialog_title));
		tv.setText(msg);
		final Button dialogYesButton = (Button) dialog
				.findViewById(R.id.b_yes_general_dialog);
		dialogYesButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				dialogYesButton.setOnClickListener(yesOnClickListener);
				dialogYesButton.callOnClick();
			}
		});
		final Button dialogNoButton = (Button) dialog
				.findViewById(R.id.b_no_general_dialog);
		dialogNoButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				dialogNoButton.setOnClickListener(noOnClickListener);
				dialogNoButton.callOnClick();
			}
		});

		dialog.show();

	}

	/**
	 * Each of the four buttons postpones the task by its DelayTime constant, reschedules the alarm
	 * and closes with quit set. Without quit, finish would overwrite the delayed time with the
	 * wheel values.
	 */
	private void showDelayDialog(String msg) {
		final Dialog dialog = new Dialog(this);
		dialog.setCancelable(true);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_delay);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// msg replaces the dialog's second text only when it is given; every caller here passes
		// null.
		if (msg != null) {
			final TextView tv = ((TextView) dialog
					.findViewById(R.id.tv_locktasktit2));
			tv.setText(msg);
		}
		final Button b_delay1 = (Button) dialog.findViewById(R.id.b_delay1);
		final Button b_delay2 = (Button) dialog.findViewById(R.id.b_delay2);
		final Button b_delay3 = (Button) dialog.findViewById(R.id.b_delay3);
		final Button b_delay4 = (Button) dialog.findViewById(R.id.b_delay4);
		b_delay1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				delayTaskAndCreateAlarm(AppConstants.DelayTime1);
				quit = true;
				finish();
			}
		});

		b_delay2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				delayTaskAndCreateAlarm(AppConstants.DelayTime2);
				quit = true;
				finish();
			}
		});

		b_delay3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				delayTaskAndCreateAlarm(AppConstants.DelayTime3);
				quit = true;
				finish();
			}
		});

		b_delay4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				delayTaskAndCreateAlarm(AppConstants.DelayTime4);
				quit = true;
				finish();
			}
		});

		dialog.show();
	}

	/**
	 * The alarm is set at the task's end time as read after delayTask, so it uses whatever time
	 * delayTask left on the task.
	 */
	private void delayTaskAndCreateAlarm(long delay) {
		delayTask(task, delay);
		SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();
		simpleTaskNotification.createAlarmForSimpleTaskNotification(this,
				task, task.getTaskNotiEndTime());
	}

	/**
	 * The dialog cannot be cancelled. Non-empty text opens the contact picker with the chosen
	 * time, the SMS type and the text, and the picker's answer comes back in onActivityResult;
	 * empty text only closes the dialog.
	 */
	private void showAddSmsTaskDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_addsms);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final EditText et_addtask = (EditText) dialog
				.findViewById(R.id.et_taskname);
		Button dialogButton1 = (Button) dialog.findViewById(R.id.b_add);
		dialogButton1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
				String smstext = et_addtask.getText().toString();
				if (!AppUtil.isEmptyOrNull(smstext)) {
					Intent i = new Intent();
					i.putExtra(AppConstants.TIMESTAMP, myCal);
					i.putExtra(AppConstants.REMINDERTYPE, AppConstants.VALID_STATUS_SMS);
					i.putExtra(AppConstants.SMSTEXT, smstext);
					i.setClass(getApplicationContext(), ContactListActivity.class);
					i.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(i, AppConstants.CONTACT_REQUESTCODE);
				}
			}
		});

		dialog.show();
	}

	/**
	 * Inserts a plain reminder with the typed name at myCal's time, schedules its alarm and closes
	 * through finish; empty input only dismisses the dialog.
	 */
	private void showAddTaskDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_addtask);
		dialog.setTitle(getResources().getString(R.string.dialog_addtask_title));
		final EditText et_addtask = (EditText) dialog
				.findViewById(R.id.et_taskname);
		Button dialogButton1 = (Button) dialog.findViewById(R.id.b_add);
		dialogButton1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				dialog.dismiss();
				String taskName = et_addtask.getText().toString();
				if (!AppUtil.isEmptyOrNull(taskName)) {
					TaskBean task = new TaskBean();
					task.setStatus(AppConstants.VALID_STATUS);
					task.setTaskName(taskName);
					task.setTaskNotiEndTime(myCal.getTimeInMillis());
					task.setPhoneVal("");
					task = getDbOpenHelper().insertTaskName(task);
					SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();
					simpleTaskNotification
							.createAlarmForSimpleTaskNotification(
									TaskActivity.this, task,
									myCal.getTimeInMillis());
					finish();
				}
			}
		});

		dialog.show();
	}

	/**
	 * Same insert as showAddTaskDialog but built with AlertDialog; here finish runs even when the
	 * name is empty.
	 */
	public void showDialog() {
		AlertDialog.Builder editalert = new AlertDialog.Builder(
				taskActivity);
		editalert.setTitle(getResources().getText(R.string.dialog_title));
		editalert.setMessage(getResources().getText(R.string.dialog_title));
		final EditText input = new EditText(taskActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		input.setLayoutParams(lp);
		editalert.setView(input);
		editalert.setPositiveButton(getResources().getText(R.string.add),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						dialog.dismiss();
						String taskName = input.getText().toString();
						if (!AppUtil.isEmptyOrNull(taskName)) {
							TaskBean task = new TaskBean();
							task.setStatus(AppConstants.VALID_STATUS);
							task.setTaskName(taskName);
							task.setTaskNotiEndTime(myCal.getTimeInMillis());
							task.setPhoneVal("");
							task = DbOpenHelper.getInstance(
									getApplicationContext()).insertTaskName(
									task);
							SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();
							simpleTaskNotification
									.createAlarmForSimpleTaskNotification(
											TaskActivity.this, task,
											myCal.getTimeInMillis());
						}
						finish();

					}
				});

		editalert.show();
	}

	/**
	 * Handles the contact picker's answer. It stores the picked number and the chosen time on the
	 * task, checks ask-before-action, and fills the name and description from string resources by
	 * type, with SMS tasks taking the typed text as their description. Without RESULT_OK or a
	 * contact, nothing changes. The type defaults to VALID_STATUS, for which neither branch
	 * changes the status.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case AppConstants.CONTACT_REQUESTCODE:
			if (resultCode == RESULT_OK
					&& data.getParcelableExtra(AppConstants.CONTACT) != null) {
				// Keeps the soft keyboard hidden when the screen comes back.
				getWindow().setSoftInputMode(
						android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				ContactBean contactBean = (ContactBean) data
						.getParcelableExtra(AppConstants.CONTACT);
				int reminderType = data.getIntExtra(AppConstants.REMINDER_TYPE, AppConstants.VALID_STATUS);
				String smstext = data.getStringExtra(AppConstants.SMS_TEXT);
				task.setTaskNotiEndTime(myCal.getTimeInMillis());
				String phoneNumber = contactBean.getPhoneNo();
				task.setPhoneVal(phoneNumber);
				this.askbeforeaction.setVisibility(View.VISIBLE);
				askbeforeaction.setChecked(true);
				task.setAskBeforeAction(1);
				this.et_phone.setText(contactBean.getPhoneNo());
				if (contactBean.isNameExist()) {
					this.et_contactName.setText(contactBean.getName());
				}
				if (reminderType == AppConstants.VALID_STATUS_SMS) {
					String taskName = getResources().getString(
							R.string.task_contact_sms_message,
							contactBean.getPhoneNo());
					task.setTaskName(taskName);
					this.et_timeset_taskname.setText(taskName);
					task.setStatus(AppConstants.VALID_STATUS_SMS);
					et_timeset_taskdesc.setText(smstext);
					task.setTaskDesc(smstext);
				} else if (reminderType == AppConstants.VALID_STATUS_PHONE) {
					String taskName = getResources().getString(
							R.string.task_contact);
					String taskDesc = getResources().getString(
							R.string.task_contact_message,
							contactBean.getPhoneNo(), contactBean.getName());
					task.setTaskName(taskName);
					this.et_timeset_taskname.setText(taskName);
					task.setStatus(AppConstants.VALID_STATUS_PHONE);
					this.et_timeset_taskdesc.setText(taskDesc);
					task.setTaskDesc(taskDesc);
				}
				// Brings the type buttons and the header in line with the new status.
				this.markStatusButton();
				this.updateTitle();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Clears all three type buttons, then selects the one matching the task's status and shows or
	 * hides the phone row and the ask checkbox to match. A status of 0 is first turned into a
	 * plain reminder. For any other status, button2 still holds the SMS button found above, so
	 * that button is selected.
	 */
	private void markStatusButton() {
		Button button = (Button) findViewById(R.id.b_reminder);
		button.setSelected(false);
		Button button1 = (Button) findViewById(R.id.b_callreminder);
		button1.setSelected(false);
		Button button2 = (Button) findViewById(R.id.b_smsreminder);
		button2.setSelected(false);
		TextView textView = (TextView) findViewById(R.id.et_timeset_taskdesc_label);
		RelativeLayout rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		if (this.task.getStatus() == 0)
			this.task.setStatus(AppConstants.VALID_STATUS);
		switch (task.getStatus()) {
		case AppConstants.VALID_STATUS:
			button2 = (Button) findViewById(R.id.b_reminder);
			askbeforeaction.setVisibility(View.GONE);
			textView.setText(getResources().getString(R.string.taskdesc));
			rl_phone.setVisibility(View.GONE);
			break;
		case AppConstants.VALID_STATUS_PHONE:
			askbeforeaction.setVisibility(View.GONE);
			button2 = (Button) findViewById(R.id.b_callreminder);
			textView.setText(getResources().getString(R.string.taskdesc));
			rl_phone.setVisibility(View.VISIBLE);
			break;

		case AppConstants.VALID_STATUS_SMS:
			askbeforeaction.setVisibility(View.VISIBLE);
			button2 = (Button) findViewById(R.id.b_smsreminder);
			textView.setText(getResources().getString(R.string.sms_desc));
			rl_phone.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
		if (button2 != null)
			button2.setSelected(true);
	}

	/**
	 * Reads the year from the year adapter's item text and the month from the month index, sizes
	 * the day wheel to that month and clamps the day. Example: with the 31st chosen and the month
	 * moved to February 2023, getActualMaximum gives 28, so the day becomes the 28th. Returns a
	 * calendar at that date with the current time of day, which callers overwrite.
	 */
	private Calendar updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Day 1 is set first so that a shorter month (e.g. February while today is the 30th)
		// cannot roll the date over into March.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		int yearVal = Integer.parseInt(((NumericWheelAdapter) year
				.getViewAdapter()).getItemText(year.getCurrentItem())
				.toString());
		calendar.set(Calendar.YEAR, yearVal);
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// A new adapter is built on each call; its highlight index is today's day of the month,
		// not the selected day.
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, Calendar
				.getInstance().get(Calendar.DAY_OF_MONTH) - 1));
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);

		calendar.set(Calendar.DAY_OF_MONTH, curDay);
		this.day_of_week = calendar.get(Calendar.DAY_OF_WEEK);
		// DAY_OF_WEEK runs from 1 to 7, hence the minus one for the array index.
		this.dayofweek.setText(getResources().getTextArray(R.array.day_names)[this.day_of_week - 1]);
		return calendar;
	}

	/**
	 * Saves before closing unless quit is set. It rebuilds myCal from the wheels, copies the text
	 * fields into the task, and leaves without writing if isTaskEmpty says so. New tasks are
	 * inserted; if a recording exists, the generic file is renamed to the id-based name and a
	 * record row is added. Stored tasks are updated, and any task not finished gets an alarm at
	 * myCal.
	 */
	@Override
	public void finish() {

		if (quit == true) {
			super.finish();
			return;
		}
		Calendar cal = updateDays(yearWheel, monthWheel, dayWheel);
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(AppConstants.hours[hourWheel.getCurrentItem()]));
		cal.set(Calendar.MINUTE, Integer.parseInt(AppConstants.minutes[minuteWheel.getCurrentItem()]));
		cal.set(Calendar.SECOND, 0);
		this.myCal = cal;
		long taskTimeStamp;
		String taskName = et_timeset_taskname.getText().toString();
		String taskDesc = et_timeset_taskdesc.getText().toString();
		String phoneVal = et_phone.getText().toString();
		String contactName = et_contactName.getText().toString();

		taskTimeStamp = myCal.getTimeInMillis();
		task.setTaskName(taskName);
		task.setContactName(contactName);
		task.setTaskDesc(taskDesc);
		task.setTaskNotiEndTime(taskTimeStamp);
		if (this.task.getStatus() == 0)
			this.task.setStatus(AppConstants.VALID_STATUS);
		if (task.isTaskEmpty()) {
			super.finish();
		} else {
			if (askbeforeaction.isChecked()) {
				task.setAskBeforeAction(1);
			} else {
				task.setAskBeforeAction(0);
			}
			if (!updateFlag) {
				int taskId = DbOpenHelper.getInstance(getApplicationContext())
						.insertTaskName(task).getTaskId();
				if (recordExist) {
					RecordBean recordBean = new RecordBean();
					int recordSeg = 1;
					// Example: a new task with id 12 gets audiorecord_task12_seq1.3gp, and
					// renameFileName also moves mFileName to that name so later playback finds the
					// file.
					String recordName = "audiorecord" + "_task" + taskId
							+ "_seq" + recordSeg + ".3gp";
					recordBean.setRecordSeq(recordSeg);
					recordBean.setTaskId(taskId);
					recordBean.setRecordName(recordName);
					recordBean.setRecordLabel(recordName);
					renameFileName(recordName);
					DbOpenHelper.getInstance(getApplicationContext())
							.insertRecord(recordBean);
				}
			} else {
				DbOpenHelper.getInstance(getApplicationContext()).update(task);
			}
			if (!task.isTaskFinish()) {
				SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();
				simpleTaskNotification
						.createAlarmForSimpleTaskNotification(this, task,
								myCal.getTimeInMillis());
				trackReminder(task);
			}
			super.finish();
		}
	}

	/**
	 * Not cancelable. No closes without saving by setting quit; yes calls the saving finish, which
	 * still leaves without writing if the task is empty.
	 */
	private void saveEmptyTaskDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_yesno);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		TextView tv = ((TextView) dialog.findViewById(R.id.tv_dialogyesno));
		tv.setText(getResources().getString(R.string.dialog_save_empty));
		Button dialogButton1 = (Button) dialog.findViewById(R.id.b_no);
		dialogButton1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				quit = true;
				finish();
			}
		});

		Button dialogButton2 = (Button) dialog.findViewById(R.id.b_yes);
		dialogButton2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Frees the recorder and the player whenever the screen is paused.
	 */
	public void onPause() {
		super.onPause();
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}

		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.trackScreen(AppConstants.TaskScreen);
	}

	/**
	 * Toggles for the record and play buttons: true means the next press starts, false means it
	 * stops. The playback completion listener sets lStartPlaying back to true.
	 */
	boolean lStartPlaying = true;
	boolean lStartRecording = true;

	/**
	 * Every click first rebuilds myCal from the wheels, so the contact picker, the add dialogs and
	 * finish all see the currently chosen time.
	 */
	public void onClick(View v) {
		v.requestFocusFromTouch();
		Calendar cal = updateDays(yearWheel, monthWheel, dayWheel);
		cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(AppConstants.hours[hourWheel.getCurrentItem()]));
		cal.set(Calendar.MINUTE, Integer.parseInt(AppConstants.minutes[minuteWheel.getCurrentItem()]));
		cal.set(Calendar.SECOND, 0);
		this.myCal = cal;
		switch (v.getId()) {
		case R.id.b_share:
			shareText(this.task.getTaskName(), this.task.getTaskDesc());
			break;
		case R.id.b_callreminder:
			Intent i = new Intent();
			i.putExtra(AppConstants.TIMESTAMP, myCal);
			i.putExtra(AppConstants.REMINDERTYPE, AppConstants.VALID_STATUS_PHONE);
			i.setClass(getApplicationContext(), ContactListActivity.class);
			i.setFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(i, AppConstants.CONTACT_REQUESTCODE);
			break;
		case R.id.b_smsreminder:
			showAddSmsTaskDialog();
			break;
		case R.id.b_reminder:
			task.setStatus(AppConstants.VALID_STATUS);
			this.markStatusButton();
			break;
		// The first press starts recording and shows Stop. The second press stops it, stores the
		// row for stored tasks, and swaps the record button for play and delete.
		case R.id.record:
			v.requestFocusFromTouch();
			onRecord(lStartRecording);
			if (lStartRecording) {
				mRecordButton.setText(getResources().getString(
						R.string.stop_record));
			} else {
				mRecordButton.setText(getResources()
						.getString(R.string.record));
				mRecordButton.setVisibility(View.GONE);
				mPlayButton.setVisibility(View.VISIBLE);
				deleteRecord.setVisibility(View.VISIBLE);
				recordExist = true;
			}
			lStartRecording = !lStartRecording;
			break;
		// The file is deleted first, then, if a record existed, its row is removed by file name.
		case R.id.delete_record:
			v.requestFocusFromTouch();
			deleteFileName(mFileName);
			v.setVisibility(View.GONE);
			mPlayButton.setVisibility(View.GONE);
			mRecordButton.setVisibility(View.VISIBLE);
			if (recordExist)
				DbOpenHelper.getInstance(getApplicationContext())
						.deleteRecord(mFileName);
			recordExist = false;
			break;
		// The first press starts playback and shows Stop; the second releases the player and
		// restores the Play text.
		case R.id.play_record:
			v.requestFocusFromTouch();
			onPlay(lStartPlaying);
			if (lStartPlaying) {
				mPlayButton.setText(getResources().getString(
						R.string.stop_play_record));
			} else {
				mPlayButton.setText(getResources().getString(
						R.string.play_record));
			}
			lStartPlaying = !lStartPlaying;
			break;

		// Save just calls finish, which does the saving.
		case R.id.b_saveData:
			finish();
			break;
		case R.id.b_task_action:
			if (this.task.getStatus() == AppConstants.VALID_STATUS_PHONE) {
				askForCallDialog(false);
			} else if (this.task.getStatus() == AppConstants.VALID_STATUS_SMS) {
				askForSmsDialog(false);
			}
			break;
		case R.id.b_delete_task:

			askForDeleteTaskDialog();
			break;
		case R.id.b_test:
			showDelayDialog(null);
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter for numeric wheels. Highlights the current value.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);

			// currentItem is whatever index getItem was last asked for; when it equals the
			// highlight index the text gets a fixed highlight colour, and every row is drawn bold.
			if (this.currentItem == this.currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(null, Typeface.BOLD);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The index is recorded before delegating to the base class, so the styling step can
			// compare it with the highlight index.
			this.currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Adapter for string based wheel. Highlights the current value.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			// Same highlighting scheme as DateNumericAdapter, applied to the month names; current
			// is the month index to highlight.
			super(context, items);
			this.currentValue = current;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == this.currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(null, Typeface.BOLD);

		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// The index is recorded before delegating to the base class, so configureTextView can
			// compare it with the month to highlight.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

}
