package com.telnolio.apps.simpletaskreminder.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.support.DbOpenHelper;
import com.telnolio.apps.simpletaskreminder.support.SimpleTaskNotification;

import java.util.List;

/**
 * Started from the boot broadcast. onCreate re-creates an alarm for every future task, then stops
 * the service. Binding is not supported.
 */
public class BackgroundService extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// gets future tasks from db
		List<TaskBean> tasks = DbOpenHelper.getInstance(getApplicationContext())
				.getFutureTasks();

		SimpleTaskNotification simpleTaskNotification = new SimpleTaskNotification();

		// for each task creates alarm
		for (TaskBean task : tasks) {
			// Each alarm fires at the task's own end time.
			simpleTaskNotification.createAlarmForSimpleTaskNotification(getApplicationContext(), task, task.getTaskNotiEndTime());
		}
		stopSelf();
	}

}
