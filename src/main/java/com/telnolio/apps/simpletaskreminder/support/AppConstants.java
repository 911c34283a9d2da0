/*
 * Application-wide constants plus a few mutable settings shared through static fields: intent
 * actions and extra keys, preference keys with defaults, status codes, query clauses, file names,
 * text lengths and delay values. Fields without final, such as the PREFERENCE_ values,
 * SWIPE_ACTION, FILE_PATH, VIB_PATTERN and the delays, are global state any class can overwrite.
 * The static block fills the minute and hour label arrays once, when the class is first loaded.
 */
package com.telnolio.apps.simpletaskreminder.support;

import android.os.Environment;

public class AppConstants {
	// for debug info purpose
	public static final String ANDROID_ID = "YOUR_TEST_DEVICE_ID_1";
	public static final String ANDROID_ID2 = "YOUR_TEST_DEVICE_ID_2";
	public static final String ANDROID_ID3 = "YOUR_TEST_DEVICE_ID_3";
	public static final String ANDROID_ID4 = "YOUR_TEST_DEVICE_ID_4";
	public static final String TaskScreen = "TaskScreen";
	public static final String ShowTasksScreen = "ShowTasksScreen";
	public static final String CalendarScreen = "CalendarScreen";
	public static final String PreferencesScreen = "PreferencesScreen";
	public static final String LockScreen = "LockScreen";
	public static final String ContactScreen = "ContactScreen";
	/**
	 * Evaluated in int arithmetic: 1000*60*60*24 = 86,400,000, which fits in an int before
	 * widening to long.
	 */
	public static final long DAY_IN_MILL = 1000 * 60 * 60 * 24;

	public static final String TAG = "roly.simpletaskreminder";
	public static final boolean DEBUG = false;
	public static final boolean ADMOB = true;
	public static final int DEBUG_CREATE_TASK_NUM = 100;
	/**
	 * MyBroadcastReceiver matches this and BOOT_COMPLETED with startsWith on the received action,
	 * not with exact equality.
	 */
	public static final String ALARM_ACTION = "com.telnolio.apps.simpletaskreminder.ALARM_ACTION";
	public static final String BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";

	public static final String REMINDERTYPE = "remindertype";

	public static final String CONTACT = "contact";
	public static final String DATE = "date";
	public static final String SMSTEXT = "smstext";

	public static final String CLOSE_FILTER_FLAG = "CLOSE_FILTER_FLAG";
	public static final String FUTURE_FILTER_FLAG = "FUTURE_FILTER_FLAG";
	public static final String LATE_FILTER_FLAG = "LATE_FILTER_FLAG";

	public static final String TIMESTAMP = "timestamp";
	public static final long MILLISECONDS = 1000;
	/**
	 * Extra key under which a whole serialized TaskBean travels in an Intent.
	 */
	public static final String TASK = "task";

	public static final String REMINDER_TYPE = "REMINDER_TYPE";
	public static final String SMS_TEXT = "SMS_TEXT";
	public static String PREFERENCE_AUDIO;
	public static final String PREFERENCE_AUDIO_KEY = "Audio";
	public static final String PREFERENCE_NOISE_KEY = "noise";
	public static boolean PREFERENCE_NOISE = true;
	public static final boolean PREFERENCE_NOISE_DEF = true;
	public static final String PREFERENCE_ALARMSOUND_KEY = "alarmsound";
	public static final boolean PREFERENCE_ALARMSOUND_DEF = true;
	public static final String SWIPE_ACTION_KEY = "swipeAction";
	public static boolean SWIPE_ACTION = true;
	public static final String SWIPE_RTL_DELETE_KEY = "swipertldelete";
	public static boolean PREFERENCE_OVERWRITE_ALARMSOUND = false;
	public static final int NoOfYear = 40;
	public static final String DB_RESTORE="simpletaskreminder_db.db";
	public static final String DB_DUMP_COPY="simpletaskreminder_db_dump_copy";
	public static final int VISIBLE_ITEMS_WHEEL=3;
	public static final String SHOW_TASK = "showTask";
	
	/**
	 * Selection clauses with ? placeholders bound in order: TASKSNEW needs one argument, while
	 * TASKSBETWEEN and TASKSEARCH each need two.
	 */
	public static final String TASKSNEW= "ENDTIME > ? ";
	public static final String TASKSBETWEEN= "ENDTIME between ? and ? ";
	public static final String TASKSEARCH= "TASKNAME like  ? OR TASKDESC like ? ";
	public static final String PHONESEARCH1="in_visible_group = '1'  AND has_phone_number=1";
	public static final String PHONESEARCH2="(display_name like  ? OR data1 like ? ) and in_visible_group = '1'  AND has_phone_number=1";

	/**
	 * Task status codes: MyBroadcastReceiver sends an SMS only for VALID_STATUS_SMS, and TaskBean
	 * treats status 0 as empty.
	 */
	public static final int VALID_STATUS = 1;
	public static final int VALID_STATUS_PHONE = 2;
	public static final int VALID_STATUS_SMS = 3;
	public static final int NOT_VALID_STATUS = 99;
	/**
	 * Values for TaskBean's finish field. TaskBean.isTaskFinish tests for exactly 1, so
	 * TASK_FINISH_STATUS has to stay 1.
	 */
	public static final int TASK_FINISH_STATUS = 1;
	public static final int TASK_OPEN_STATUS = 2;

	public static final String PREFERENCE_ASK_BEFORE_SEND_SMS_KEY = "askbeforesms";
	public static final String PREFERENCE_ASK_BEFORE_SEND_CALL_KEY = "askbeforecall";
	public static boolean PREFERENCE_ASK_BEFORE_SEND_SMS = false;
	public static boolean PREFERENCE_ASK_BEFORE_SEND_CALL = false;

	public static final String PREFERENCE_REPEAT_INTERVAL_KEY = "repeat_interval";
	/**
	 * The mutable current value starts at 5 while the default constant is 15, so the two differ
	 * until something assigns the setting.
	 */
	public static int PREFERENCE_REPEAT_INTERVAL = 5;
	public static final int PREFERENCE_REPEAT_INTERVAL_DEF = 15;
	
	public static final int PREFERENCE_TIMEOFFSET_DEF = 30;
	public static final String PREFERENCE_TIMEOFFSET_KEY = "timeoffset";

	public static final String THREE_DOTS = "...";
	public static final String LOG_TAG="AudioRecordTest";
	public static final String PACKAGE = "com.telnolio.apps.simpletaskreminder";
	/**
	 * Computed once at class load from the external storage directory, with a trailing slash so
	 * file names can be appended directly.
	 */
	public static String FILE_PATH = Environment
			.getExternalStorageDirectory() + "/simpleTaskReminder/";
	public static final String VIBRATOR = "VIBRATOR";
	public static long[] VIB_PATTERN ={0,5000,1000};

	// admob's id
	public static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";

	// text lengths
	public static final int TASK_DESCN_LONG_OF_LATTERS = 200;
	public static final int TASK_DESCN_OF_LATTERS = 150;
	public static final int TASK_SHORT_DESCN_OF_LATTERS = 40;

	// zero-padded minute and hour labels
	public static final String[] minutes = new String[60];
	public static final String[] hours = new String[24];
	static {
		// Values below 10 get a leading zero, so minutes[7] is "07" and minutes[42] is "42". Both
		// arrays are indexed directly by the numeric value.
		for (int i = 0; i < minutes.length; i++) {
			if (i < 10)
				minutes[i] = "0" + String.valueOf(i);
			else
				minutes[i] = String.valueOf(i);
		}
		for (int i = 0; i < hours.length; i++) {
			if (i < 10)
				hours[i] = "0" + String.valueOf(i);
			else
				hours[i] = String.valueOf(i);
		}
	}
	
	/**
	 * Read as milliseconds, these are 5 seconds, then 5, 15, 30 and 60 minutes.
	 */
	public static long DelayDebugTime = 5000;
	public static long DelayTime1 = 300000;
	public static long DelayTime2 = 900000;
	public static long DelayTime3 = 1800000;
	public static long DelayTime4 = 3600000;
	/**
	 * Intent extra key for the task id; MyBroadcastReceiver reads it with default 0 and ignores 0.
	 */
	public static final String TASKID = "taskid";
	
	public static final int CONTACT_REQUESTCODE = 1;
}
