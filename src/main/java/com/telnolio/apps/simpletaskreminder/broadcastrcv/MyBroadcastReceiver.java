/*
 * Handles alarm and boot broadcasts. An alarm broadcast carrying a task id loads that task from
 * the database. The task then either sends its description as an SMS straight away, or shows a
 * notification and opens the calendar screen on the task. A boot broadcast starts
 * BackgroundService. The context and task are kept in fields set by onReceive, and sendSms reads
 * the context field, so it relies on onReceive having run first.
 */
package com.telnolio.apps.simpletaskreminder.broadcastrcv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import com.telnolio.apps.simpletaskreminder.activity.CalendarViewActivity;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.services.BackgroundService;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;
import com.telnolio.apps.simpletaskreminder.support.DbOpenHelper;
import com.telnolio.apps.simpletaskreminder.support.SimpleTaskNotification;

public class MyBroadcastReceiver extends BroadcastReceiver {

	private Context cnx;
	private TaskBean task;
	SimpleTaskNotification simpleTaskNotification;

	@Override
	public void onReceive(Context context, Intent intent) {
		cnx = context;
		simpleTaskNotification = new SimpleTaskNotification();
		// Actions are matched by prefix, so any action string that begins with ALARM_ACTION also
		// takes this branch.
		if (intent.getAction().startsWith(AppConstants.ALARM_ACTION)) {
			// when started from alarm
			int taskId = intent.getIntExtra(AppConstants.TASKID, 0);
			// 0 is the default when the extra is absent and is treated as no task.
			if (taskId != 0) {
				task = DbOpenHelper.getInstance(context).getTask(taskId);
				if (task != null) {
					long when = System.currentTimeMillis();

					// Only SMS-status tasks without the ask flag send at once. An SMS task with
					// askBeforeAction 1 falls through to the notification and popup instead.
					if (task.getStatus() == AppConstants.VALID_STATUS_SMS
							&& task.getAskBeforeAction() != 1) {
						// sends sms
						sendSms(task);
					} else {

						// creates task notification
						simpleTaskNotification.createSimpleTaskNotification(
								context, task, when, false);
						// creates also popup window
						Intent i = new Intent();
						i.putExtra(AppConstants.TASK, task);
						i.putExtra(AppConstants.SHOW_TASK, 1);
						i.setClass(context, CalendarViewActivity.class);
						// NEW_TASK is required to start an activity from a receiver context; the
						// two clear flags replace any existing task stack with this screen.
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_CLEAR_TASK);
						context.startActivity(i);
					}
				}
			}
		} else if (intent.getAction().startsWith(
				AppConstants.BOOT_COMPLETED)) {
			// when started from BOOT_COMPLETED
			Intent pushIntent = new Intent(context, BackgroundService.class);
			context.startService(pushIntent);
		}
	}

	protected void sendSms(TaskBean task) {
		String phoneNo;
		// A value containing "tel:" loses its first four characters, then all dashes are removed,
		// so "tel:555-0100" becomes "5550100".
		if(!task.getPhoneVal().contains("tel:"))
			phoneNo = task.getPhoneVal();
		else
			phoneNo = task.getPhoneVal().substring(4);
		phoneNo = phoneNo.replace("-", "");
		String sms = task.getTaskDesc();
		try {
			// getting SmsManager
			SmsManager smsManager = SmsManager.getDefault();

			// sending SMS, in as many parts as the text needs
			smsManager.sendMultipartTextMessage(phoneNo, null, smsManager.divideMessage(sms), null, null);
		} catch (Exception e) {
			Log.d(AppConstants.TAG, e.getMessage());
			return;
		}
		
		// Reached only when sending did not throw; a task whose SMS failed stays open.
		if(!task.isTaskFinish()){
			// Marking the task finished stops it reading as open or late, and records when the
			// message went out.
			task.setFinish(AppConstants.TASK_FINISH_STATUS);
			task.setFinishTime(System.currentTimeMillis());
			DbOpenHelper.getInstance(cnx).update(task);
		}
	}
}
