package com.telnolio.apps.simpletaskreminder.support;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.telnolio.apps.simpletaskreminder.R;
import com.telnolio.apps.simpletaskreminder.activity.TaskActivity;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;

@SuppressLint("NewApi")
public class SimpleTaskNotification {

	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	public void createSimpleTaskNotification(Context context,TaskBean task,long when,boolean noSound) {
		CharSequence mContentTitle = task.getTaskName();
		String mContentText = AppUtil.isEmptyOrNull(task.getTaskDesc()) ? task.getTaskName(): task.getTaskDesc();

		Intent mIntent = new Intent(context, TaskActivity.class);
		mIntent.putExtra(AppConstants.TASK, task);
		mIntent.putExtra(AppConstants.VIBRATOR, true);

		PendingIntent mPendingIntent = PendingIntent.getActivity(context,task.getTaskId(), mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		CharSequence mTicker = task.getTaskName();

		Notification.Builder mBuilder =
				new Notification.Builder(context);

		mBuilder.setAutoCancel(true); // notification wird ausgeblendet, wenn auf diese geklickt wird
		mBuilder.setTicker(mTicker); // TICKER Meldung
		mBuilder.setContentTitle(mContentTitle);
		mBuilder.setContentText(mContentText);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
		mBuilder.setSmallIcon(R.drawable.simpletaskreminder_notification);
		}else{
		mBuilder.setSmallIcon(R.drawable.simpletaskreminder_icon);
		}
		mBuilder.setContentIntent(mPendingIntent);
		mBuilder.setOngoing(true);
		mBuilder.build(); //Will build and return a Notification object for deploying next
		Notification mNotification = mBuilder.getNotification();

		if(AppConstants.PREFERENCE_NOISE && !noSound){
			mNotification.vibrate = AppConstants.VIB_PATTERN;
		}



		if (AppConstants.PREFERENCE_OVERWRITE_ALARMSOUND){
			mNotification.sound = Uri.parse(AppConstants.PREFERENCE_AUDIO);
		}else{
			if (noSound){
				mNotification.sound=Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.alarmsound);
			}else{
				mNotification.sound =  RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
			}
		}

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService
				(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(task.getTaskName(),task.getTaskId(),mNotification);  ///ID to make the notification unique

	}

	public void createAlarmForSimpleTaskNotification(Context context,TaskBean task,long when) {
		  //The intent to be broadcast is made known to the system
		//  com.telnolio.apps.simpletaskreminder.ALARM_ACTION is used to distinct the intent from other broadcasts
		//  i guess this is kind of a 'name' mechanism to search for broadcasts
		if (System.currentTimeMillis()<when){
			AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			//Assign it to a broadcast operation for RTC (REAL TIME CLOCK)
			Intent mIntent = new Intent(AppConstants.ALARM_ACTION);
			mIntent.putExtra(AppConstants.TASKID, task.getTaskId());
			PendingIntent mPendingIntent = PendingIntent.getBroadcast(context,task.getTaskId(),
					mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, when, mPendingIntent);
		}
	}

	public void cancelAlarm(Context context,TaskBean task) {
		AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent mIntent = new Intent(AppConstants.ALARM_ACTION);
		mIntent.putExtra(AppConstants.TASKID, task.getTaskId());
		// FLAG_CANCEL_CURRENT cancels the pending intent the alarm was set with
		PendingIntent mPendingIntent= PendingIntent.getBroadcast(context,task.getTaskId(), mIntent,
		PendingIntent.FLAG_CANCEL_CURRENT);
	}

	public void cancelNotification(Context context,TaskBean task) {
		NotificationManager mNotificationManager; // Declare the NotificationManager
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(task.getTaskName(),task.getTaskId());
	}

}
