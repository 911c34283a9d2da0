/*
 * Tests the database helper's upgrades from older schemas, its task query by term, day and flags,
 * the month's days-with-tasks query, and deleting tasks together with their records and record
 * files. upgradeFrom replaces the database file with one at an older version holding task 7, then
 * sets the app up again so the helper's upgrade path runs. assertUpgradedTask then reads task 7
 * back and inserts a record to prove the records table exists. The category test stores five tasks
 * at chosen times and compares the joined names for many combinations of filters.
 */
package com.telnolio.apps.simpletaskreminder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.telnolio.apps.simpletaskreminder.beans.RecordBean;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.support.AppConstants;
import com.telnolio.apps.simpletaskreminder.support.DbOpenHelper;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class DbOpenHelperTest extends AppTestBase {

    /**
     * The version-two TASKS columns, left without a closing parenthesis so each caller can append
     * the columns later versions added and then close the statement.
     */
    private static final String V2 = "CREATE TABLE TASKS (ID INTEGER PRIMARY KEY AUTOINCREMENT, TASKNAME TEXT,"
            + " TASKDESC TEXT, PHONE_VAL TEXT, STATUS INTEGER, ENDTIME NUMERIC";

    /** Replaces the database with one of an older version, holding one task, and opens it again. */
    private void upgradeFrom(int version, String createTasks, String columns, String values) throws Exception {
        // The current database is closed and its file deleted first, so openOrCreateDatabase
        // writes a fresh file with only the old schema.
        db.close();
        app.deleteDatabase(DbOpenHelper.DB_NAME);
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DbOpenHelper.DB_NAME), null);
        old.execSQL(createTasks);
        old.execSQL("INSERT INTO TASKS (" + columns + ") VALUES (" + values + ")");
        // setVersion stamps the file's user version, which the open helper compares with its own
        // version to decide to run an upgrade.
        old.setVersion(version);
        old.close();
        setUpApp();
    }

    /**
     * Task 7 must keep its name and its end time of 1234 and get an open time of 1234. It must
     * also carry the given ask-before-action value and be unfinished. Version 2 has no OPEN_TIME
     * column, so there the open time must come from the end time.
     */
    private void assertUpgradedTask(int askBeforeAction) {
        TaskBean task = db.getTask(7);
        assertEquals("old", task.getTaskName());
        assertEquals(1234L, task.getTaskNotiEndTime());
        assertEquals(1234L, task.getOpenTime());
        assertEquals(askBeforeAction, task.getAskBeforeAction());
        assertEquals(0, task.getFinish());
        db.insertRecord(new RecordBean("r.3gp", 7, 1, "r.3gp"));
        assertEquals(1, db.getRecordforTask(7).size());
    }

    @Test
    public void upgradesFromVersionsTwoThreeAndFourKeepTheTasks() throws Exception {
        // Version 2 has no ASK_BEFORE_ACTION column and the upgraded task reads 1; versions 3 and
        // 4 store 0 and must keep it.
        upgradeFrom(2, V2 + ")", "ID, TASKNAME, STATUS, ENDTIME", "7, 'old', 1, 1234");
        assertUpgradedTask(1);
        upgradeFrom(3, V2 + ", ASK_BEFORE_ACTION BOOLEAN)", "ID, TASKNAME, STATUS, ENDTIME, ASK_BEFORE_ACTION", "7, 'old', 1, 1234, 0");
        assertUpgradedTask(0);
        upgradeFrom(4, V2 + ", ASK_BEFORE_ACTION BOOLEAN, FINISH INT (0) NOT NULL DEFAULT (0), FINISH_TIME NUMERIC,"
                + " CONTACTNAME TEXT, OPEN_TIME NUMERIC)", "ID, TASKNAME, STATUS, ENDTIME, ASK_BEFORE_ACTION, OPEN_TIME",
                "7, 'old', 1, 1234, 0, 1234");
        assertUpgradedTask(0);
    }

    @Test
    public void anUpgradeFromAnOlderVersionStartsAfresh() throws Exception {
        // A version-1 file isn't migrated: task 7 is gone and the next task gets id 1, so the
        // tables were created anew.
        upgradeFrom(1, "CREATE TABLE TASKS (ID INTEGER, TASKNAME TEXT)", "ID, TASKNAME", "7, 'old'");
        assertNull(db.getTask(7));
        assertEquals(1, addTask("new", 1, now()).getTaskId());
        db.insertRecord(new RecordBean("r.3gp", 1, 1, "r.3gp"));
        assertEquals(1, db.getAllRecords().size());
    }

    /**
     * Joins the names in the order the query returns them, so each assert below also checks that
     * order.
     */
    private String names(String term, boolean late, boolean finished, boolean future, Date date) {
        return db.getTasksBycategory(term, late, finished, future, date).stream()
                .map(TaskBean::getTaskName).collect(Collectors.joining(","));
    }

    @Test
    public void tasksAreFoundByTermDayAndFlags() {
        // start is midnight two days ahead, so every task on that day lies in the future. noon is
        // half a day plus 500 ms after start and only serves to pick that day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long start = day.getTimeInMillis();
        Date noon = new Date(start + DAY / 2 + 500);
        // The five tasks are: one past and unfinished, one past and finished, one at the day's
        // first millisecond, one a second before the next midnight, and one exactly at the next
        // midnight.
        addTask("late milk", 1, now() - DAY);
        TaskBean done = addTask("done milk", 1, now() - 2 * DAY);
        done.setFinish(1);
        db.update(done);
        addTask("day start", 1, start);
        addTask("day end milk", 1, start + DAY - 1000);
        addTask("next day", 1, start + DAY);

        // With no term, day or flag every task is returned, sorted by end time ascending.
        assertEquals("done milk,late milk,day start,day end milk,next day", names(null, false, false, false, null));
        assertEquals("done milk,late milk,day end milk", names("milk", false, false, false, null));
        // The day filter keeps start and start + DAY - 1000 but drops start + DAY, so its range
        // includes the first moment and excludes the next midnight.
        assertEquals("day start,day end milk", names(null, false, false, false, noon));
        assertEquals("day end milk", names("milk", false, false, false, noon));
        // Each flag alone selects one group: late picks unfinished past tasks, finished picks
        // finished ones, and future picks tasks after now. Combined flags act as a union; for
        // example, late plus future gives every task except the finished one.
        assertEquals("late milk", names(null, true, false, false, null));
        assertEquals("done milk", names(null, false, true, false, null));
        assertEquals("day start,day end milk,next day", names(null, false, false, true, null));
        assertEquals("done milk,late milk", names(null, true, true, false, null));
        assertEquals("late milk,day start,day end milk,next day", names(null, true, false, true, null));
        assertEquals("done milk,day start,day end milk,next day", names(null, false, true, true, null));
        // All three flags together select as much as no flag, and the term still narrows by name.
        assertEquals("done milk,late milk,day end milk", names("milk", true, true, true, null));
        assertEquals("day end milk", names("milk", true, true, true, noon));
        // Without the future flag, nothing on the chosen day two days ahead is late or finished,
        // so the result is empty.
        assertEquals("", names("milk", true, true, false, noon));
        // getFutureTasks finds the three tasks from the chosen day on.
        assertEquals(3, db.getFutureTasks().size());
    }

    @Test
    public void theDaysWithTasksStayWithinTheMonth() {
        Calendar first = Calendar.getInstance();
        first.set(2031, Calendar.FEBRUARY, 1, 0, 0, 0);
        first.set(Calendar.MILLISECOND, 0);
        addTask("first second of February", 1, first.getTimeInMillis());
        addTask("last second of January", 1, first.getTimeInMillis() - 1000);
        addTask("14 February", 1, first.getTimeInMillis() + 13 * DAY + 3600000);
        addTask("14 February again", 1, first.getTimeInMillis() + 13 * DAY + 7200000);
        addTask("last second of February", 1, first.getTimeInMillis() + 28 * DAY - 1000);
        addTask("1 March", 1, first.getTimeInMillis() + 28 * DAY);
        Calendar february = Calendar.getInstance();
        february.set(2031, Calendar.FEBRUARY, 20);
        int[] days = db.getDayOfMonthHaveTasks(february);
        Arrays.sort(days);
        assertArrayEquals(new int[] {1, 14, 28}, days);
    }

    @Test
    public void deletingTasksDeletesTheirRecords() {
        TaskBean done = addTask("done", 1, now());
        done.setFinish(1);
        db.update(done);
        TaskBean open = addTask("open", 1, now());
        db.insertRecord(new RecordBean("done.3gp", done.getTaskId(), 1, "done.3gp"));
        db.insertRecord(new RecordBean("open.3gp", open.getTaskId(), 1, "open.3gp"));

        db.deleteOldTasks();
        List<TaskBean> left = db.getTasksName();
        assertEquals(1, left.size());
        assertEquals("open", left.get(0).getTaskName());
        assertEquals(1, db.getAllRecords().size());
        assertEquals("open.3gp", db.getAllRecords().get(0).getRecordName());

        db.deleteAllTasks();
        assertEquals(0, db.getTasksName().size());
        assertEquals(0, db.getAllRecords().size());
    }

    @Test
    public void deletingATaskDeletesTheFilesOfAllItsRecords() throws Exception {
        TaskBean task = addTask("two notes", 1, now());
        File first = new File(AppConstants.FILE_PATH, "first.3gp");
        File second = new File(AppConstants.FILE_PATH, "second.3gp");
        first.getParentFile().mkdirs();
        assertTrue(first.createNewFile() && second.createNewFile());
        db.insertRecord(new RecordBean("first.3gp", task.getTaskId(), 1, "first.3gp"));
        db.insertRecord(new RecordBean("second.3gp", task.getTaskId(), 2, "second.3gp"));

        db.deleteTask(task.getTaskId());
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertEquals(0, db.getAllRecords().size());
    }
}
