package com.telnolio.apps.simpletaskreminder.activity;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CalendarView;
import android.widget.TextView;

import com.telnolio.apps.simpletaskreminder.R;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The app's first screen: a month calendar. A tap on a day opens that day's task list. Started by
 * an alarm with "showTask" = 1, it hands the task on to the lock screen when the keyguard is locked
 * and to the task list otherwise.
 */
public class CalendarViewActivity extends SimpleTaskReminderAppActivity implements
		CalendarView.OnDateChangeListener {

	private CalendarView calendarView;
	private TextView tv_daysWithTasks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		calendarView = (CalendarView) findViewById(R.id.calendarView);
		tv_daysWithTasks = (TextView) findViewById(R.id.tv_daysWithTasks);
		calendarView.setOnDateChangeListener(this);
		initTracker();
		adMob();

		Intent intent = getIntent();
		if (intent.getIntExtra(AppConstants.SHOW_TASK, 0) == 1) {
			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
			Intent i = new Intent(this, keyguardManager.isKeyguardLocked() ? LockScreenActivity.class
					: TaskListActivity.class);
			i.putExtras(intent.getExtras());
			startActivity(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showDaysWithTasks();
		trackScreen(AppConstants.CalendarScreen);
	}

	/**
	 * The days of the shown month that have tasks, in order.
	 */
	private void showDaysWithTasks() {
		Calendar month = Calendar.getInstance();
		month.setTimeInMillis(calendarView.getDate());
		int[] days = getDbOpenHelper().getDayOfMonthHaveTasks(month);
		Arrays.sort(days);
		String list = Arrays.toString(days);
		tv_daysWithTasks.setText(getResources().getString(R.string.days_with_tasks,
				list.substring(1, list.length() - 1)));
	}

	/**
	 * Called on every tap on a day, the selected one included. The date keeps the current time of
	 * day.
	 */
	@Override
	public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
		Calendar day = Calendar.getInstance();
		day.set(year, month, dayOfMonth);
		Intent i = new Intent(this, TaskListActivity.class);
		i.putExtra(AppConstants.DATE, day.getTime());
		startActivity(i);
	}

	@Override
	void updateListview() {
		showDaysWithTasks();
	}
}
