/*
 * Drives task alarms from end to end. Each test inserts tasks through AppTestBase, schedules them
 * with the app's own SimpleTaskNotification, and fires the earliest alarm through Robolectric's
 * shadow alarm manager. It then builds each screen that the broadcast starts, from
 * CalendarViewActivity on to the task screens or the lock screen. Last, it checks notifications,
 * dialog texts, sent SMS parts, the finish flag in the database and the next scheduled alarm. In
 * these tests, status 2 leads to the call prompt, status 3 to the SMS path and status 1 to a plain
 * reminder.
 */
package com.telnolio.apps.simpletaskreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telnolio.apps.simpletaskreminder.activity.CalendarViewActivity;
import com.telnolio.apps.simpletaskreminder.activity.LockScreenActivity;
import com.telnolio.apps.simpletaskreminder.activity.TaskActivity;
import com.telnolio.apps.simpletaskreminder.activity.TaskListActivity;
import com.telnolio.apps.simpletaskreminder.beans.RecordBean;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.services.BackgroundService;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;
import com.telnolio.apps.simpletaskreminder.support.SimpleTaskNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

public class AlarmTest extends AppTestBase {

    /**
     * Every task here ends a day from now and has the number 555-1234 from addTask.
     * askBeforeAction is set after the insert, so the row is written again to store it.
     */
    private TaskBean task(String name, int status, int askBeforeAction) {
        TaskBean task = addTask(name, status, now() + DAY);
        task.setAskBeforeAction(askBeforeAction);
        db.update(task);
        return task;
    }

    /** Sets the task's alarm as the app does and lets it go off. */
    private void fire(TaskBean task) {
        // The earliest scheduled alarm is fired, which is this task's as long as no earlier one is
        // pending. idle then lets the broadcast and anything it posts run.
        new SimpleTaskNotification().createAlarmForSimpleTaskNotification(app, task, task.getTaskNotiEndTime());
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Follows the screens that the alarm's broadcast starts, up to the reminder's screen. */
    private Activity reminderScreen() {
        // CalendarViewActivity is built with the very intent it was started with, so its showTask
        // extra makes its onCreate start the lock screen or the task list.
        Intent calendar = nextStarted(null);
        assertEquals(CalendarViewActivity.class.getName(), calendar.getComponent().getClassName());
        assertNull("one alarm reaches the receiver once", nextStarted(null));
        Activity activity = start(CalendarViewActivity.class, calendar);
        // Each pass builds the screen that the previous one started. Any started class other than
        // the task list or the task screen is built as LockScreenActivity.
        while (!(activity instanceof TaskActivity || activity instanceof LockScreenActivity)) {
            Intent next = nextStarted(activity);
            activity = next.getComponent().getClassName().equals(TaskListActivity.class.getName())
                    ? start(TaskListActivity.class, next)
                    : next.getComponent().getClassName().equals(TaskActivity.class.getName())
                    ? start(TaskActivity.class, next) : start(LockScreenActivity.class, next);
        }
        return activity;
    }

    /**
     * Reads from the dialog shown most recently, so call it only after the step that opened the
     * dialog you want.
     */
    private static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }

    @Test
    public void aCallAlarmNotifiesAndOpensTheCallPrompt() {
        // Status 2 with askBeforeAction 1 gives a call task that asks before it calls.
        TaskBean task = task("call Ann", 2, 1);
        fire(task);
        assertEquals(1, notifications().size());
        assertEquals("call Ann", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        Activity activity = reminderScreen();
        assertEquals("Call now?", dialogText(R.id.tv_dialog_title));
        // Yes goes through startCallIntent, which calls the number with its dash removed and then
        // marks the task finished in the database.
        click(dialog(), R.id.b_yes_general_dialog);
        assertEquals("tel:5551234", nextStarted(activity).getDataString());
        assertTrue(db.getTask(task.getTaskId()).isTaskFinish());
    }

    @Test
    public void theNotificationOpensItsTask() {
        fire(task("open me", 1, 0));
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent, so the
        // screen is built as a tap on the notification would open it.
        Intent open = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        TaskActivity activity = start(TaskActivity.class, open);
        assertEquals("open me", ((TextView) activity.findViewById(R.id.et_timeset_taskname)).getText().toString());
    }

    @Test
    public void anSmsTaskThatDoesNotAskIsSentAtOnce() {
        // Status 3 with askBeforeAction 0: the SMS is sent during the broadcast, and no screen is
        // started and no notification is left behind.
        TaskBean task = task("sms Bob", 3, 0);
        fire(task);
        assertEquals(List.of("sms Bob text"), sent().getParts());
        assertEquals("5551234", sent().getDestinationAddress());
        assertTrue(db.getTask(task.getTaskId()).isTaskFinish());
        assertNull(nextStarted(null));
        assertEquals(0, notifications().size());
    }

    private static ShadowSmsManager.TextMultipartParams sent() {
        return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    @Test
    public void aLongSmsIsSentInPartsAndOneThatFailsLeavesItsTaskOpen() {
        TaskBean task = task("long", 3, 0);
        // 200 characters, more than one SMS holds, so divideMessage splits the text; joining the
        // sent parts must give the text back unchanged.
        task.setTaskDesc("0123456789".repeat(20));
        db.update(task);
        fire(task);
        assertTrue(sent().getParts().size() > 1);
        assertEquals(task.getTaskDesc(), String.join("", sent().getParts()));
        assertTrue(db.getTask(task.getTaskId()).isTaskFinish());

        TaskBean noNumber = task("no number", 3, 0);
        // sendSms marks a task finished only when sendMultipartTextMessage returns without
        // throwing. Here the empty number must leave the task open.
        noNumber.setPhoneVal("");
        db.update(noNumber);
        fire(noNumber);
        assertFalse(db.getTask(noNumber.getTaskId()).isTaskFinish());
    }

    @Test
    public void anSmsTaskThatAsksOpensTheSmsPrompt() {
        fire(task("sms Bob", 3, 1));
        reminderScreen();
        assertEquals("Send the SMS now?", dialogText(R.id.tv_dialog_title));
        // No on the SMS prompt does not close the screen. It leads to the delay choices.
        click(dialog(), R.id.b_no_general_dialog);
        assertEquals("Remind me again in", dialogText(R.id.tv_locktasktit2));
        assertTrue(dialog().findViewById(R.id.b_delay1).isShown());
    }

    @Test
    public void aPlainAlarmOffersTheDelays() {
        TaskBean task = task("plain", 1, 0);
        fire(task);
        Activity activity = reminderScreen();
        assertDelays(activity, dialog(), R.id.b_delay2, task, AppConstants.DelayTime2);
    }

    /** The delay button moves the task's end time to now plus the delay, sets its alarm and closes the screen. */
    private void assertDelays(Activity activity, Dialog dialog, int button, TaskBean task, long delay) {
        // The clock is read before the click and again after it, so the stored end time must fall
        // in that window shifted by the delay. For example, a 5-minute delay clicked between
        // 12:00:00 and 12:00:01 must give an end time from 12:05:00 to 12:05:01.
        long before = now();
        click(dialog, button);
        long end = db.getTask(task.getTaskId()).getTaskNotiEndTime();
        assertTrue(end >= before + delay && end <= now() + delay);
        // The end time must equal the next trigger, so the delayed alarm must be the earliest one
        // pending.
        assertEquals(end, alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anAlarmThatNamesNoTaskOrAGoneOneDoesNothing() {
        // The first broadcast carries no task id and the second names a deleted task. Neither may
        // start a screen or post a notification.
        app.sendBroadcast(new Intent(AppConstants.ALARM_ACTION));
        TaskBean gone = addTask("gone", 1, now() + DAY);
        db.deleteTask(gone.getTaskId());
        app.sendBroadcast(new Intent(AppConstants.ALARM_ACTION).putExtra(AppConstants.TASKID, gone.getTaskId()));
        idle();
        assertNull(nextStarted(null));
        assertEquals(0, notifications().size());
    }

    private LockScreenActivity lockScreen(TaskBean task) {
        // With the keyguard locked, CalendarViewActivity starts LockScreenActivity instead of the
        // task list.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        fire(task);
        return (LockScreenActivity) reminderScreen();
    }

    @Test
    public void theLockScreenCallsAndIsDone() {
        TaskBean task = task("call Ann", 2, 1);
        LockScreenActivity activity = lockScreen(task);
        // The lock screen title joins the contact name with the number as stored, dash included.
        assertEquals("Call Ann 555-1234", dialogText(R.id.tv_locktasktit));
        Dialog reminder = dialog();
        // The reminder's action button makes the call, leaves no notification behind, closes the
        // screen and finishes the task.
        click(reminder, R.id.b_remiderAction);
        assertEquals("tel:5551234", nextStarted(activity).getDataString());
        assertEquals(0, notifications().size());
        assertTrue(activity.isFinishing());
        assertTrue(db.getTask(task.getTaskId()).isTaskFinish());
    }

    @Test
    public void theLockScreenDelays() {
        TaskBean task = task("plain with a name that is longer than forty letters", 1, 0);
        LockScreenActivity activity = lockScreen(task);
        // The name is cut after its fortieth character and three dots are added.
        assertEquals("plain with a name that is longer than fo...", dialogText(R.id.tv_locktasktit));
        Dialog reminder = dialog();
        // Delay hides the first panel and shows the second, which holds the delay buttons.
        click(reminder, R.id.b_delay);
        assertEquals(View.GONE, reminder.findViewById(R.id.rl_lockDialog1).getVisibility());
        assertEquals(View.VISIBLE, reminder.findViewById(R.id.rl_lockDialog2).getVisibility());
        assertDelays(activity, reminder, R.id.b_delay1, task, AppConstants.DelayTime1);
    }

    @Test
    public void theLockScreenMutesAndPlaysTheVoiceNote() {
        TaskBean task = task("sms Bob", 3, 1);
        // A record row ties note.3gp to the task. The shadow media player is given a length of
        // 1000 ms for that file so that it can be played.
        db.insertRecord(new RecordBean("note.3gp", task.getTaskId(), 1, "note.3gp"));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.FILE_PATH + "note.3gp"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        LockScreenActivity activity = lockScreen(task);
        Dialog reminder = dialog();
        assertEquals("sms Bob text", dialogText(R.id.tv_content));
        Button play = reminder.findViewById(R.id.b_playRecord);
        // The play button toggles: the first click plays the note and shows the stop image, and
        // the second click shows the play image again. The dialog stays open throughout.
        click(reminder, R.id.b_playRecord);
        assertEquals(R.drawable.stop, shadowOf(play.getBackground()).getCreatedFromResId());
        click(reminder, R.id.b_playRecord);
        assertEquals(R.drawable.play, shadowOf(play.getBackground()).getCreatedFromResId());
        assertTrue(reminder.isShowing());

        // After mute, the posted notification's sound must be the app's raw alarmsound resource,
        // and the screen must be closing.
        click(reminder, R.id.b_mute);
        Notification muted = notifications().get(0);
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.alarmsound, muted.sound.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterABootTheServiceSetsTheAlarmsOfFutureTasksAgain() {
        // One task is due tomorrow, one is already past and one is finished, so only the first may
        // get its alarm again.
        TaskBean future = addTask("future", 1, now() + DAY);
        addTask("late", 1, now() - DAY);
        TaskBean finished = addTask("finished", 1, now() + 2 * DAY);
        finished.setFinish(1);
        db.update(finished);
        // The boot broadcast only starts BackgroundService. setupService creates the service, and
        // creating it must set the single alarm.
        app.sendBroadcast(new Intent(AppConstants.BOOT_COMPLETED));
        idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), service.getComponent().getClassName());
        Robolectric.setupService(BackgroundService.class);
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(future.getTaskNotiEndTime(), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }
}
