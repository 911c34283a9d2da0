/*
 * Drives the task screen and the contact list it opens, under Robolectric. Tests cover new tasks
 * opened from the task list's New button, stored tasks passed in a "task" extra, and the date and
 * time wheels. Others cover call and SMS reminders that take a number from a picked contact,
 * finishing, deleting, sharing and voice notes. type, text, wheel and touch reach widgets by id.
 * setWheels sets all five wheels and returns the time they should stand for. pickContact returns a
 * contact choice to the task screen as an activity result. Saved tasks are read from db and
 * scheduled alarms from alarms().
 */
package com.telnolio.apps.simpletaskreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telnolio.apps.simpletaskreminder.activity.ContactListActivity;
import com.telnolio.apps.simpletaskreminder.activity.TaskActivity;
import com.telnolio.apps.simpletaskreminder.activity.TaskListActivity;
import com.telnolio.apps.simpletaskreminder.beans.RecordBean;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;
import com.telnolio.apps.simpletaskreminder.widgets.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Calendar;
import java.util.List;

public class TaskActivityTest extends AppTestBase {

    /** A new task's screen, opened as the task list's New button opens it. */
    private TaskActivity newTask() {
        // The task screen is started from the intent the New button fired, so it gets whatever
        // extras the list passes.
        TaskListActivity list = start(TaskListActivity.class, intent(TaskListActivity.class));
        click(list.getWindow().getDecorView(), R.id.b_new);
        return start(TaskActivity.class, nextStarted(list));
    }

    private TaskActivity storedTask(TaskBean task) {
        return start(TaskActivity.class, intent(TaskActivity.class).putExtra("task", task));
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static WheelView wheel(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Sends one touch event at x = 10 and the given y, with down time and event time both now;
     * successive calls at chosen y positions form a drag or a tap.
     */
    private static void touch(View view, int action, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 10, y, 0));
    }

    /** Sets the wheels to the year after this one, on the given month and day, at 10:30. */
    private static Calendar setWheels(TaskActivity activity, int month, int day) {
        wheel(activity, R.id.slot_year).setCurrentItem(41);
        // Month items are 0-based like Calendar months, day items are the day minus one, and the
        // hour and minute items equal their values.
        wheel(activity, R.id.slot_month).setCurrentItem(month);
        wheel(activity, R.id.slot_day).setCurrentItem(day - 1);
        wheel(activity, R.id.slot_1).setCurrentItem(10);
        wheel(activity, R.id.slot_2).setCurrentItem(30);
        Calendar expected = Calendar.getInstance();
        // The expected time keeps the current milliseconds from getInstance, so the save check
        // below compares whole seconds.
        expected.set(expected.get(Calendar.YEAR) + 1, month, day, 10, 30, 0);
        return expected;
    }

    @Test
    public void aNewReminderIsSavedWithItsAlarm() {
        TaskActivity activity = newTask();
        type(activity, R.id.et_timeset_taskname, "buy milk");
        type(activity, R.id.et_timeset_taskdesc, "two litres");
        Calendar expected = setWheels(activity, Calendar.MARCH, 14);
        // The label shows day/month and hour:minute, so 14 March at 10:30 reads 14/03 10:30.
        assertEquals("Reminder at 14/03 10:30", text(activity, R.id.label_actions));
        assertTrue(activity.findViewById(R.id.b_reminder).isSelected());

        // A person drags the minute wheel up by two items, then taps the item above.
        idle();
        WheelView minutes = wheel(activity, R.id.slot_2);
        int itemHeight = minutes.getHeight() / AppConstants.VISIBLE_ITEMS_WHEEL;
        // Pressing at 2.5 item heights and releasing at 0.4 drags up by 2.1 items, which must
        // leave the wheel two items on, from 30 to 32.
        touch(minutes, MotionEvent.ACTION_DOWN, 2.5f * itemHeight);
        touch(minutes, MotionEvent.ACTION_MOVE, 0.4f * itemHeight);
        touch(minutes, MotionEvent.ACTION_UP, 0.4f * itemHeight);
        assertEquals(32, minutes.getCurrentItem());
        // A down and up with no movement in the middle of the top item must step the wheel back by
        // one, from 32 to 31.
        touch(minutes, MotionEvent.ACTION_DOWN, 0.5f * itemHeight);
        touch(minutes, MotionEvent.ACTION_UP, 0.5f * itemHeight);
        assertEquals(31, minutes.getCurrentItem());
        expected.set(Calendar.MINUTE, 31);

        click(activity.getWindow().getDecorView(), R.id.b_saveData);
        List<TaskBean> tasks = db.getTasksName();
        assertEquals(1, tasks.size());
        assertEquals("buy milk", tasks.get(0).getTaskName());
        assertEquals("two litres", tasks.get(0).getTaskDesc());
        assertEquals(1, tasks.get(0).getStatus());
        assertEquals(expected.getTimeInMillis() / 1000, tasks.get(0).getTaskNotiEndTime() / 1000);
        // The scheduled alarm must fire exactly at the saved end time.
        assertEquals(tasks.get(0).getTaskNotiEndTime(), alarms().getNextScheduledAlarm().getTriggerAtMs());
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.contains("&ec=Reminder")));
    }

    @Test
    public void aTaskWithoutANameIsNotSaved() {
        // A description alone isn't enough: finishing the screen stores no task and schedules no
        // alarm.
        TaskActivity activity = newTask();
        type(activity, R.id.et_timeset_taskdesc, "no name");
        activity.finish();
        assertTrue(activity.isFinishing());
        assertEquals(0, db.getTasksName().size());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void theDayWheelKeepsToTheDaysOfTheMonth() {
        TaskActivity activity = newTask();
        setWheels(activity, Calendar.JANUARY, 31);
        // Moving from 31 January to February must clamp the day to February's last day next year
        // and shrink the day wheel to that many items. For example, in a 28-day February item 27
        // is selected.
        wheel(activity, R.id.slot_month).setCurrentItem(Calendar.FEBRUARY);
        Calendar february = Calendar.getInstance();
        february.set(february.get(Calendar.YEAR) + 1, Calendar.FEBRUARY, 1);
        int lastDay = february.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(lastDay - 1, wheel(activity, R.id.slot_day).getCurrentItem());
        assertEquals(lastDay, wheel(activity, R.id.slot_day).getViewAdapter().getItemsCount());
        february.set(Calendar.DAY_OF_MONTH, lastDay);
        String[] dayNames = activity.getResources().getStringArray(R.array.day_names);
        // DAY_OF_WEEK counts from 1, so subtracting 1 indexes the day_names array.
        assertEquals(dayNames[february.get(Calendar.DAY_OF_WEEK) - 1], text(activity, R.id.dayofweek));
    }

    /** Picks the first contact in the contact list that the task screen opened, and hands it back. */
    private void pickContact(TaskActivity activity, int reminderType, String smsText) {
        // The task screen must start the contact list for a result, passing the reminder type and
        // the SMS text, which is null for a call.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ContactListActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(reminderType, request.intent.getIntExtra("remindertype", 0));
        assertEquals(smsText, request.intent.getStringExtra("smstext"));
        // The request's own intent starts a real contact list. A click on row 0 must finish it,
        // and receiveResult hands its result code and intent back to the task screen.
        ContactListActivity contacts = start(ContactListActivity.class, request.intent);
        ListView list = contacts.findViewById(R.id.list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(contacts.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
    }

    @Test
    public void aCallReminderTakesItsNumberFromTheContactList() {
        contacts("Ann", "555-1234");
        TaskActivity activity = newTask();
        setWheels(activity, Calendar.MAY, 2);
        click(activity.getWindow().getDecorView(), R.id.b_callreminder);
        pickContact(activity, 2, null);
        assertEquals("555-1234", text(activity, R.id.et_phone));
        assertEquals("Ann", text(activity, R.id.et_contactName));
        assertTrue(activity.findViewById(R.id.b_callreminder).isSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_phone).getVisibility());
        click(activity.getWindow().getDecorView(), R.id.b_saveData);
        TaskBean task = db.getTasksName().get(0);
        // A call reminder is stored with status 2, the fixed name Call, a description built from
        // the number and the contact name, and ask-before-action set to 1.
        assertEquals(2, task.getStatus());
        assertEquals("Call", task.getTaskName());
        assertEquals("Call 555-1234 (Ann)", task.getTaskDesc());
        assertEquals("555-1234", task.getPhoneVal());
        assertEquals(1, task.getAskBeforeAction());
        assertEquals(task.getTaskNotiEndTime(), alarms().getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void anSmsReminderTakesItsTextFromTheDialogAndItsNumberFromTheContactList() {
        contacts("Bob", "555-9876");
        TaskActivity activity = newTask();
        setWheels(activity, Calendar.MAY, 2);
        click(activity.getWindow().getDecorView(), R.id.b_smsreminder);
        // The SMS button first opens a dialog for the text; its Add button leads on to the contact
        // list with that text.
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.et_taskname)).setText("happy birthday");
        click(dialog, R.id.b_add);
        pickContact(activity, 3, "happy birthday");
        assertTrue(activity.findViewById(R.id.b_smsreminder).isSelected());
        click(activity.getWindow().getDecorView(), R.id.b_saveData);
        TaskBean task = db.getTasksName().get(0);
        assertEquals(3, task.getStatus());
        // An SMS reminder gets status 3, a name built from the number, the typed text as its
        // description, and the contact's name.
        assertEquals("SMS to 555-9876", task.getTaskName());
        assertEquals("happy birthday", task.getTaskDesc());
        assertEquals("Bob", task.getContactName());
    }

    @Test
    public void theContactListSearchesNamesAndNumbers() {
        contacts("Ann", "555-1234", "Bob", "555-9876", "Ann at work", "5551234", "5550000", "555-0000");
        ContactListActivity activity = start(ContactListActivity.class,
                intent(ContactListActivity.class).putExtra("timestamp", Calendar.getInstance()).putExtra("remindertype", 2));
        // Searching by part of a name (Bo) or of a number (9876) narrows the list, and the count
        // line has separate wordings for none, one and several.
        assertEquals("2 contacts found", text(activity, R.id.tv_numoffilter));
        type(activity, R.id.et_search, "Bo");
        assertEquals("One contact found", text(activity, R.id.tv_numoffilter));
        type(activity, R.id.et_search, "9876");
        assertEquals("One contact found", text(activity, R.id.tv_numoffilter));
        type(activity, R.id.et_search, "Zed");
        assertEquals("No contacts found", text(activity, R.id.tv_numoffilter));
    }

    @Test
    public void theCheckboxFinishesAndTheActionButtonCalls() {
        TaskBean task = addTask("call Ann", 2, now() + DAY);
        TaskActivity activity = storedTask(task);
        // A status-2 task shows a Call button. Confirming the dialog must dial tel:5551234, mark
        // the task finished and close the screen.
        assertEquals("Call", text(activity, R.id.b_task_action));
        click(activity.getWindow().getDecorView(), R.id.b_task_action);
        click(dialog(), R.id.b_yes_general_dialog);
        assertEquals("tel:5551234", nextStarted(activity).getDataString());
        assertTrue(db.getTask(task.getTaskId()).isTaskFinish());
        assertTrue(activity.isFinishing());

        TaskBean sms = addTask("sms Bob", 3, now() + DAY);
        activity = storedTask(sms);
        // The finish checkbox saves at once and hides the action button; unchecking it shows the
        // button again.
        click(activity.getWindow().getDecorView(), R.id.checkBox_isFinish);
        assertTrue(db.getTask(sms.getTaskId()).isTaskFinish());
        assertEquals(View.GONE, activity.findViewById(R.id.b_task_action).getVisibility());
        click(activity.getWindow().getDecorView(), R.id.checkBox_isFinish);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.b_task_action).getVisibility());
        click(activity.getWindow().getDecorView(), R.id.b_task_action);
        click(dialog(), R.id.b_yes_general_dialog);
        // The SMS is sent through SmsManager as a multipart message, so its parts are joined
        // before comparing.
        assertEquals("sms Bob text", String.join("",
                shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
    }

    @Test
    public void theDeleteButtonDeletesTheTask() {
        TaskBean task = addTask("delete me", 1, now() + DAY);
        TaskActivity activity = storedTask(task);
        click(activity.getWindow().getDecorView(), R.id.b_delete_task);
        // No in the confirm dialog keeps the screen open; Yes deletes the row, closes the screen
        // and leaves no alarm.
        click(dialog(), R.id.b_no_general_dialog);
        assertFalse(activity.isFinishing());
        click(activity.getWindow().getDecorView(), R.id.b_delete_task);
        click(dialog(), R.id.b_yes_general_dialog);
        assertNull(db.getTask(task.getTaskId()));
        assertTrue(activity.isFinishing());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void theShareButtonSharesTheTask() {
        TaskActivity activity = storedTask(addTask("share me", 1, now() + DAY));
        click(activity.getWindow().getDecorView(), R.id.b_share);
        // Sharing starts a chooser, and the intent it wraps in EXTRA_INTENT carries the task text.
        Intent share = nextStarted(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("share me text", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aVoiceNoteIsRecordedPlayedAndDeleted() {
        TaskBean task = addTask("note", 1, now() + DAY);
        TaskActivity activity = storedTask(task);
        View root = activity.getWindow().getDecorView();
        // Play stays hidden until a note exists. The record button toggles between start and stop,
        // and stopping stores a record named from task id 1 and sequence 1.
        assertEquals(View.GONE, activity.findViewById(R.id.play_record).getVisibility());
        click(root, R.id.record);
        assertEquals("Stop recording", text(activity, R.id.record));
        click(root, R.id.record);
        List<RecordBean> records = db.getRecordforTask(task.getTaskId());
        assertEquals("audiorecord_task1_seq1.3gp", records.get(0).getRecordName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_record).getVisibility());

        // ShadowMediaPlayer needs media info registered for the file path before it can play, here
        // a 1500 ms duration. That duration must also appear as the analytics event value.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConstants.FILE_PATH + "audiorecord_task1_seq1.3gp"),
                new ShadowMediaPlayer.MediaInfo(1500, 0));
        click(root, R.id.play_record);
        assertEquals("Stop", text(activity, R.id.play_record));
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.contains("&ev=1500")));
        click(root, R.id.play_record);
        assertEquals("Play", text(activity, R.id.play_record));

        // Deleting the note removes its record row and shows the record button again.
        click(root, R.id.delete_record);
        assertEquals(0, db.getRecordforTask(task.getTaskId()).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record).getVisibility());
    }

    @Test
    public void aRecordingGoingOnWhenTheScreenPausesCanBeStopped() {
        TaskBean task = addTask("note", 1, now() + DAY);
        ActivityController<TaskActivity> screen = Robolectric.buildActivity(TaskActivity.class,
                intent(TaskActivity.class).putExtra("task", task)).setup();
        click(screen.get().getWindow().getDecorView(), R.id.record);
        // A recording started before a pause and resume cycle must still be stoppable afterwards,
        // leaving a note to play.
        screen.pause().resume();
        click(screen.get().getWindow().getDecorView(), R.id.record);
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.play_record).getVisibility());
    }

    @Test
    public void aNewTasksVoiceNoteIsStoredUnderItsId() {
        // With one task stored first, the new task gets id 2. Its note, recorded before saving,
        // stores no record row until the task is saved, and is then named with id 2.
        addTask("first", 1, now() + DAY);
        TaskActivity activity = newTask();
        click(activity.getWindow().getDecorView(), R.id.record);
        click(activity.getWindow().getDecorView(), R.id.record);
        assertEquals(0, db.getAllRecords().size());
        type(activity, R.id.et_timeset_taskname, "with a note");
        click(activity.getWindow().getDecorView(), R.id.b_saveData);
        assertEquals("audiorecord_task2_seq1.3gp", db.getRecordforTask(2).get(0).getRecordName());
    }

    @Test
    public void aFinishedTaskIsSavedWithoutAnAlarm() {
        TaskBean task = addTask("done", 1, now() + DAY);
        task.setFinish(1);
        db.update(task);
        TaskActivity activity = storedTask(task);
        assertTrue(((android.widget.CheckBox) activity.findViewById(R.id.checkBox_isFinish)).isChecked());
        type(activity, R.id.et_timeset_taskdesc, "changed");
        // Finishing the screen of a finished task must still save the edited description but
        // schedule no alarm.
        activity.finish();
        assertEquals("changed", db.getTask(task.getTaskId()).getTaskDesc());
        assertNull(alarms().getNextScheduledAlarm());
    }

    @Test
    public void aTaskDeletedMeanwhileAsksBeforeItIsMadeAgain() {
        TaskBean task = addTask("gone", 1, now() + DAY);
        db.deleteTask(task.getTaskId());
        TaskActivity activity = storedTask(task);
        // Opening a task that is no longer in the database must ask whether to create it again; No
        // closes the screen without inserting a row.
        assertEquals("This task was deleted. Create a new one?", ((TextView) dialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        click(dialog(), R.id.b_no_general_dialog);
        assertTrue(activity.isFinishing());
        assertEquals(0, db.getTasksName().size());
    }
}
