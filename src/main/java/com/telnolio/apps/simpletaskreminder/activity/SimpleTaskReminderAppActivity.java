package com.telnolio.apps.simpletaskreminder.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telnolio.apps.simpletaskreminder.GlobalVars;
import com.telnolio.apps.simpletaskreminder.R;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;
import com.telnolio.apps.simpletaskreminder.support.DbOpenHelper;
import com.telnolio.apps.simpletaskreminder.support.SimpleTaskNotification;
import com.telnolio.apps.simpletaskreminder.widgets.wheel.ArrayWheelAdapter;
import com.telnolio.apps.simpletaskreminder.widgets.wheel.WheelView;

/**
 * Base of the app's screens: database access, tracking, ads, the task actions (call, SMS, share,
 * finish, undo, delay), the wheels and the options menu.
 */
public class SimpleTaskReminderAppActivity extends AppCompatActivity {

	private Tracker mTracker;

	public DbOpenHelper getDbOpenHelper() {
		return DbOpenHelper.getInstance(this);
	}

	/**
	 * Each call wraps the current default handler in another ExceptionReporter.
	 */
	public void initTracker() {
		GlobalVars application = (GlobalVars) getApplication();
		mTracker = application.getDefaultTracker();
		Thread.UncaughtExceptionHandler myHandler = new ExceptionReporter(mTracker,
				Thread.getDefaultUncaughtExceptionHandler(), this);
		Thread.setDefaultUncaughtExceptionHandler(myHandler);
	}

	/**
	 * Names get a "screen~" prefix, e.g. "screen~CalendarScreen".
	 */
	public void trackScreen(String screenName) {
		if (mTracker == null)
			initTracker();
		mTracker.setScreenName("screen~" + screenName);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * One event a reminder set, its action the task's status.
	 */
	public void trackReminder(TaskBean task) {
		if (mTracker == null)
			initTracker();
		mTracker.send(new HitBuilders.EventBuilder().setCategory("Reminder")
				.setAction(String.valueOf(task.getStatus())).build());
	}

	/**
	 * One event a voice note played, its value the duration.
	 */
	public void trackVoiceRecord(TaskBean task, int duration) {
		if (mTracker == null)
			initTracker();
		mTracker.send(new HitBuilders.EventBuilder().setCategory("VoiceRecord")
				.setAction(String.valueOf(task.getStatus())).setValue(duration).build());
	}

	/**
	 * A banner at the foot of the screen.
	 */
	public void adMob() {
		if (AppConstants.ADMOB) {
			AdView adView = new AdView(this);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId(AppConstants.AD_UNIT_ID);
			addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	public void startCallIntent(TaskBean task) {
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + getPhoneNumber(task))));
		finishTask(task);
	}

	public void sendSms(TaskBean task) {
		try {
			SmsManager smsManager = SmsManager.getDefault();
			smsManager.sendMultipartTextMessage(getPhoneNumber(task), null, smsManager.divideMessage(task.getTaskDesc()), null, null);
		} catch (Exception e) {
			Log.d(AppConstants.TAG, String.valueOf(e.getMessage()));
			return;
		}
		finishTask(task);
	}

	/**
	 * The number without a "tel:" prefix and without dashes, as MyBroadcastReceiver sends to it.
	 */
	private String getPhoneNumber(TaskBean task) {
		String phoneNo = task.getPhoneVal();
		if (phoneNo.contains("tel:"))
			phoneNo = phoneNo.substring(4);
		return phoneNo.replace("-", "");
	}

	public void shareText(String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startActivity(Intent.createChooser(intent, subject));
	}

	public void finishTask(TaskBean task) {
		task.setFinish(AppConstants.TASK_FINISH_STATUS);
		task.setFinishTime(System.currentTimeMillis());
		getDbOpenHelper().update(task);
	}

	/**
	 * Opens the task again and sets its alarm, which SimpleTaskNotification skips for a past time.
	 */
	public void undoTask(TaskBean task) {
		task.setFinish(AppConstants.TASK_OPEN_STATUS);
		getDbOpenHelper().update(task);
		new SimpleTaskNotification().createAlarmForSimpleTaskNotification(this, task, task.getTaskNotiEndTime());
	}

	/**
	 * Moves the end time to now plus delay; the caller sets the alarm.
	 */
	public void delayTask(TaskBean task, long delay) {
		task.setTaskNotiEndTime(System.currentTimeMillis() + delay);
		getDbOpenHelper().update(task);
	}

	public WheelView getWheel(int id) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setVisibleItems(AppConstants.VISIBLE_ITEMS_WHEEL);
		return wheel;
	}

	public void initWheel(WheelView wheel, String[] items, int current) {
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(this, items));
		wheel.setCurrentItem(current);
	}

	/**
	 * Called after the menu changed the stored tasks; a screen that shows them shows them again.
	 */
	void updateListview() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_settings:
			startActivity(new Intent(this, PreferencesEdit.class));
			return true;
		case R.id.menu_delete_finished:
			getDbOpenHelper().deleteOldTasks();
			updateListview();
			return true;
		case R.id.menu_delete_all:
			getDbOpenHelper().deleteAllTasks();
			updateListview();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
