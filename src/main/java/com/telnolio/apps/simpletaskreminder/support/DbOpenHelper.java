/*
 * Stores reminder tasks and the files attached to them in one SQLite database, opened once through
 * a shared instance whose single writable connection, mDb, every query and write below uses. Tasks
 * live in TASKS, and each RECORDS row links a file name to a task ID. Task reads all build
 * TaskBean objects the same way, by column name, and filter by search text, a picked day, late,
 * finished or future state. Deleting tasks goes through synchRecords, which finds RECORDS rows
 * whose task is gone and removes both those rows and their files under AppConstants.FILE_PATH.
 */
package com.telnolio.apps.simpletaskreminder.support;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telnolio.apps.simpletaskreminder.beans.RecordBean;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DbOpenHelper extends SQLiteOpenHelper {
    /**
     * Name of the database file; changing it opens a fresh, empty database rather than migrating
     * the old one.
     */
    public static final String DB_NAME = "com_telnolio_apps_simpletaskreminder";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
     * oldVersion, so each older version needs a branch there.
     */
    private static final int DB_VERSION = 5;
    /**
     * Created on the first getInstance call and handed back on every later call, so all callers
     * share one connection.
     */
    private static DbOpenHelper dbOpenHelper = null;
    private SQLiteDatabase mDb = null;

    /**
     * Private so that instances come only from getInstance.
     */
    private DbOpenHelper(Context ctx) {
        super(ctx, DB_NAME, null, DB_VERSION);
        // Opening the writable database here runs onCreate or onUpgrade right away, before any
        // query method can use mDb.
        mDb = this.getWritableDatabase();
    }

    /**
     * The application context is kept instead of the caller's, so the shared helper does not hold
     * on to a short-lived context such as an activity.
     */
    public static DbOpenHelper getInstance(Context ctx) {
        if (dbOpenHelper == null) {
            dbOpenHelper = new DbOpenHelper(ctx.getApplicationContext());
        }
        return dbOpenHelper;
    }

    /**
     * Runs only when the database file does not exist yet; it builds both tables, because
     * createTasksTable also creates RECORDS.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTasksTable(db);
    }

    private void createTasksTable(SQLiteDatabase db) {

        // The eleven %s after the table name must line up with the eleven column arguments in
        // order. FINISH is NOT NULL DEFAULT 0, so inserts that leave it out, like insertTaskName,
        // get 0.
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT," +
                        "%s TEXT,%s INTEGER,%s NUMERIC,%s BOOLEAN,%s INT (0) NOT NULL DEFAULT (0),%s NUMERIC,%s TEXT,%s NUMERIC)",
                TasksTable.NAME, TasksTable.COL_ID, TasksTable.COL_TASKNAME, TasksTable.COL_TASKDESC, TasksTable.COL_PHONE_VAL,
                TasksTable.COL_STATUS, TasksTable.COL_TIME, TasksTable.COL_ASK_ACTION, TasksTable.COL_FINISH, TasksTable.COL_FINISH_TIME,
                TasksTable.COL_CONTACTNAME, TasksTable.COL_OPEN_TIME));

        // Because RECORDS is built here too, every path that calls createTasksTable, including the
        // upgrade rebuilds, also creates RECORDS.
        createRecordsTable(db);
    }

    private void createRecordsTable(SQLiteDatabase db) {
        // RECORDS has no key; TASKID links a row to a task and FILENAME is what deleteRecord
        // matches on.
        db.execSQL(String.format("CREATE TABLE %s (%s INTEGER, %s VARCHAR(50), %s INTEGER,%s TEXT)",
                RecordsTable.NAME, RecordsTable.COL_TASKID, RecordsTable.COL_FILENAME,
                RecordsTable.COL_SEQ, RecordsTable.COL_LABEL));
    }

    /***
     * get all tasks
     */
    public List<TaskBean> getTasksName() {
        // Returns every task sorted by ENDTIME ascending; an empty table gives an empty list, and
        // the finally block closes the cursor even if reading a row throws.
        Cursor cursor = null;

        try {
            cursor = mDb.query(TasksTable.NAME, TasksTable.ALL_COLUMS, null, null, null, null,
                    TasksTable.COL_TIME);
            List<TaskBean> tasknames = new ArrayList<>();

            while (cursor.moveToNext()) {
                TaskBean task = new TaskBean();
                task.setTaskId(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_ID)));
                task.setTaskName(cursor.getString(cursor.getColumnIndex(TasksTable.COL_TASKNAME)));
                task.setPhoneVal(cursor.getString(cursor.getColumnIndex(TasksTable.COL_PHONE_VAL)));
                task.setTaskNotiEndTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_TIME)));
                task.setTaskDesc(cursor.getString(cursor.getColumnIndex(TasksTable.COL_TASKDESC)));
                task.setStatus(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_STATUS)));
                task.setAskBeforeAction(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_ASK_ACTION)));
                task.setFinish(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_FINISH)));
                task.setFinishTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_FINISH_TIME)));
                task.setContactName(cursor.getString(cursor.getColumnIndex(TasksTable.COL_CONTACTNAME)));
                task.setOpenTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_OPEN_TIME)));
                tasknames.add(task);
            }

            return tasknames;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Each branch moves the schema from that one old version straight to version 5.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 4 TASKS already has the current shape, so only the RECORDS table is added.
        if(oldVersion == 4){
            createRecordsTable(db);
        } else if (oldVersion == 3) {
            // From version 3, TASKS is renamed, rebuilt in the current shape and refilled, which
            // keeps existing rows while adding the newer columns.
            String sql = String.format("ALTER TABLE %s RENAME TO sqlitestudio_temp_table", TasksTable.NAME);
            db.execSQL(sql);
            createTasksTable(db);
            // Eight target columns take eight source columns; OPEN_TIME is filled from the old
            // ENDTIME, FINISH takes its default 0, and FINISH_TIME and CONTACTNAME are left NULL.
            sql = String.format("INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s,%s) SELECT %s, %s, %s, %s, %s, %s, %s,%s FROM sqlitestudio_temp_table",
                    TasksTable.NAME,

                    TasksTable.COL_ID,
                    TasksTable.COL_TASKNAME,
                    TasksTable.COL_TASKDESC,
                    TasksTable.COL_PHONE_VAL,
                    TasksTable.COL_STATUS,
                    TasksTable.COL_TIME,
                    TasksTable.COL_ASK_ACTION,
                    TasksTable.COL_OPEN_TIME,

                    TasksTable.COL_ID,
                    TasksTable.COL_TASKNAME,
                    TasksTable.COL_TASKDESC,
                    TasksTable.COL_PHONE_VAL,
                    TasksTable.COL_STATUS,
                    TasksTable.COL_TIME,
                    TasksTable.COL_ASK_ACTION,
                    TasksTable.COL_TIME);
            db.execSQL(sql);
            // The renamed copy is dropped only after its rows have been copied into the new TASKS.
            sql = "DROP TABLE sqlitestudio_temp_table";
            db.execSQL(sql);
        } else if (oldVersion == 2) {
            // From version 2, ASK_BEFORE_ACTION is added first so that the copy below can read it
            // from the old table; the rest matches the version 3 path.
            String sql = String.format("ALTER TABLE %s ADD %s boolean default true", TasksTable.NAME, TasksTable.COL_ASK_ACTION);
            db.execSQL(sql);
            sql = String.format("ALTER TABLE %s RENAME TO sqlitestudio_temp_table", TasksTable.NAME);
            db.execSQL(sql);
            createTasksTable(db);
            sql = String.format("INSERT INTO %s (%s, %s, %s, %s, %s, %s, %s,%s) SELECT %s, %s, %s, %s, %s, %s, %s,%s FROM sqlitestudio_temp_table",
                    TasksTable.NAME,

                    TasksTable.COL_ID,
                    TasksTable.COL_TASKNAME,
                    TasksTable.COL_TASKDESC,
                    TasksTable.COL_PHONE_VAL,
                    TasksTable.COL_STATUS,
                    TasksTable.COL_TIME,
                    TasksTable.COL_ASK_ACTION,
                    TasksTable.COL_OPEN_TIME,

                    TasksTable.COL_ID,
                    TasksTable.COL_TASKNAME,
                    TasksTable.COL_TASKDESC,
                    TasksTable.COL_PHONE_VAL,
                    TasksTable.COL_STATUS,
                    TasksTable.COL_TIME,
                    TasksTable.COL_ASK_ACTION,
                    TasksTable.COL_TIME);
            db.execSQL(sql);
            sql = "DROP TABLE sqlitestudio_temp_table";
            db.execSQL(sql);
        } else {

            // Any other old version loses its task rows: TASKS is dropped and onCreate builds the
            // tables again.
            db.execSQL("DROP TABLE IF EXISTS " + TasksTable.NAME);
            onCreate(db);
        }
    }

    /***
     * insert a task
     *
     * @param task
     */
    public TaskBean insertTaskName(TaskBean task) {
        // The new ID is the current highest ID plus one, for example 8 when the highest is 7, and
        // it is written into the row rather than left to AUTOINCREMENT.
        ContentValues args = new ContentValues();
        int id = getMaxId() + 1;
        args.put(TasksTable.COL_TASKNAME, task.getTaskName());
        args.put(TasksTable.COL_ID, id);
        args.put(TasksTable.COL_TIME, task.getTaskNotiEndTime());
        args.put(TasksTable.COL_STATUS, task.getStatus());
        args.put(TasksTable.COL_PHONE_VAL, task.getPhoneVal());
        args.put(TasksTable.COL_TASKDESC, task.getTaskDesc());
        args.put(TasksTable.COL_ASK_ACTION, task.getAskBeforeAction());
        args.put(TasksTable.COL_CONTACTNAME, task.getContactName());
        // OPEN_TIME is the moment of insertion in epoch milliseconds; FINISH and FINISH_TIME are
        // not written here.
        args.put(TasksTable.COL_OPEN_TIME,System.currentTimeMillis());
        // The insert's row ID result is ignored, so the task gets the computed ID even if the
        // insert fails.
        mDb.insert(TasksTable.NAME, null, args);
        // The caller's own TaskBean comes back with its ID filled in; no new object is made.
        task.setTaskId(id);

        return task;
    }

    /***
     * insert a record
     *
     * @param record
     */
    public RecordBean insertRecord(RecordBean record) {
        // All four RECORDS columns come from the bean, which is returned unchanged.
        ContentValues args = new ContentValues();
        args.put(RecordsTable.COL_TASKID, record.getTaskId());
        args.put(RecordsTable.COL_FILENAME, record.getRecordName());
        args.put(RecordsTable.COL_SEQ, record.getRecordSeq());
        args.put(RecordsTable.COL_LABEL, record.getRecordLabel());
        mDb.insert(RecordsTable.NAME, null, args);
        return record;
    }


    /**
     * Reads the highest task ID with one query; the aggregate always yields one row, and on an
     * empty table its NULL maximum reads as 0, so the first task gets ID 1.
     */
    private int getMaxId() {

        // Table and column names here are written out rather than taken from TasksTable, so they
        // must stay equal to TasksTable.NAME and COL_ID.
        String query = "SELECT MAX(ID) FROM TASKS";
        Cursor cursor = mDb.rawQuery(query, null);
        int id = 0;
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    /**
     * delete a task
     *
     * @param taskId
     */
    public boolean deleteTask(int taskId) {

        String[] values = {String.valueOf(taskId)};
        // Deleting a task also clears its RECORDS rows and their files. The result is always
        // true, whether or not a row matched.
        mDb.delete(TasksTable.NAME, TasksTable.COL_ID + "=?", values);
        deleteRecordByTaskId(taskId);
        return true;
    }

    /**
     * delete a record
     *
     * @param mFileName
     */
    public boolean deleteRecord(String mFileName) {

        // Removes only the RECORDS rows with this file name and leaves the file on disk; the
        // result is true when at least one row was deleted.
        String[] values = {String.valueOf(mFileName)};
        int num = mDb.delete(RecordsTable.NAME, RecordsTable.COL_FILENAME + "=?", values);
        return num > 0;
    }

    /**
     * delete the records of a task
     *
     * @param taskId
     */
    public boolean deleteRecordByTaskId(int taskId) {
        // The rows are read first so each listed file can be removed before the rows that name it
        // are deleted.
        List<RecordBean> records = getRecordforTask(taskId);
        int num = 0;
        // With no rows for the task, no delete runs and the result is false.
        if (records.size() > 0) {
            for (RecordBean recordBean : records)
                deleteFileName(recordBean.getRecordName());

            String[] values = {String.valueOf(taskId)};
            num = mDb.delete(RecordsTable.NAME, RecordsTable.COL_TASKID + "=?", values);
        }


        return num > 0;
    }

    /**
     * delete the records of a task
     *
     * @param taskId
     */
    public boolean deleteRecordByTaskId(int taskId, String recordName) {
        // Removes the one named file but deletes every RECORDS row of the task, so later rows of
        // the same task lose their entry even though their files stay until removed one by one.
        deleteFileName(recordName);
        String[] values = {String.valueOf(taskId)};
        // True when at least one row was deleted; a second call for the same task finds no rows
        // and returns false.
        int num = mDb.delete(RecordsTable.NAME, RecordsTable.COL_TASKID + "=?", values);


        return num > 0;
    }

    /**
     * delete a record file
     *
     * @param fileName
     */
    public boolean deleteFileName(String fileName) {

        // The path is AppConstants.FILE_PATH joined to the name by plain string concatenation,
        // with no separator added. File.delete returns false when nothing was removed, such as
        // when the file does not exist.
        File deleteFile = new File(AppConstants.FILE_PATH + fileName);
        return deleteFile.delete();
    }

    /**
     * update a task
     *
     * @param task
     */
    public void update(TaskBean task) {
        // Writes every editable column of the row with the bean's ID; ID and OPEN_TIME are not
        // changed, and no row changes if the ID does not exist.
        String[] values = {String.valueOf(task.getTaskId())};
        ContentValues args = new ContentValues();
        args.put(TasksTable.COL_TASKDESC, task.getTaskDesc());
        args.put(TasksTable.COL_STATUS, task.getStatus());
        args.put(TasksTable.COL_TASKNAME, task.getTaskName());
        args.put(TasksTable.COL_TIME, task.getTaskNotiEndTime());
        args.put(TasksTable.COL_ASK_ACTION, task.getAskBeforeAction());
        args.put(TasksTable.COL_PHONE_VAL, task.getPhoneVal());
        args.put(TasksTable.COL_CONTACTNAME, task.getContactName());
        args.put(TasksTable.COL_FINISH, task.getFinish());
        args.put(TasksTable.COL_FINISH_TIME, task.getFinishTime());
        mDb.update(TasksTable.NAME, args, TasksTable.COL_ID + "=?", values);


    }

    /**
     * get task by id
     *
     * @param taskId
     */
    public TaskBean getTask(int taskId) {

        // Returns null when no task has this ID, which synchRecords uses to spot records whose
        // task is gone.
        Cursor cursor = null;
        String[] values = {String.valueOf(taskId)};
        try {
            cursor = mDb.query(TasksTable.NAME, TasksTable.ALL_COLUMS, TasksTable.COL_ID + "=?", values,
                    null, null, null);
            TaskBean task = null;

            // Only the first matching row is read; the ID is the primary key, so at most one row
            // matches.
            if (cursor.moveToFirst()) {
                task = new TaskBean();
                task.setTaskId(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_ID)));
                task.setTaskName(cursor.getString(cursor.getColumnIndex(TasksTable.COL_TASKNAME)));
                task.setTaskNotiEndTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_TIME)));
                task.setTaskDesc(cursor.getString(cursor.getColumnIndex(TasksTable.COL_TASKDESC)));
                task.setPhoneVal(cursor.getString(cursor.getColumnIndex(TasksTable.COL_PHONE_VAL)));
                task.setStatus(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_STATUS)));
                task.setAskBeforeAction(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_ASK_ACTION)));
                task.setFinish(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_FINISH)));
                task.setFinishTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_FINISH_TIME)));
                task.setContactName(cursor.getString(cursor.getColumnIndex(TasksTable.COL_CONTACTNAME)));
                task.setOpenTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_OPEN_TIME)));
            }
            return task;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * get record by taskid
     *
     * @param taskId
     */
    public List<RecordBean> getRecordforTask(int taskId) {

        // Collects every record of the task in the order SQLite returns them, since no sort is
        // asked for; a task with none gives an empty list.
        Cursor cursor = null;
        String[] values = {String.valueOf(taskId)};
        try {
            cursor = mDb.query(RecordsTable.NAME, RecordsTable.ALL_COLUMS, RecordsTable.COL_TASKID + "=?", values,
                    null, null, null);
            List<RecordBean> recordList = new ArrayList<>();

            while (cursor.moveToNext()) {
                RecordBean record = new RecordBean();
                record.setTaskId(cursor.getInt(cursor.getColumnIndex(RecordsTable.COL_TASKID)));
                record.setRecordName(cursor.getString(cursor.getColumnIndex(RecordsTable.COL_FILENAME)));
                record.setRecordLabel(cursor.getString(cursor.getColumnIndex(RecordsTable.COL_LABEL)));
                record.setRecordSeq(cursor.getInt(cursor.getColumnIndex(RecordsTable.COL_SEQ)));
                recordList.add(record);
            }
            return recordList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * get all records
     */
    public List<RecordBean> getAllRecords() {

        Cursor cursor = null;

        try {
            // Reads every row of RECORDS unfiltered and unsorted; synchRecords is the caller here.
            cursor = mDb.query(RecordsTable.NAME, RecordsTable.ALL_COLUMS, null, null,
                    null, null, null);
            List<RecordBean> recordList = new ArrayList<>();

            while (cursor.moveToNext()) {
                RecordBean record = new RecordBean();
                record.setTaskId(cursor.getInt(cursor.getColumnIndex(RecordsTable.COL_TASKID)));
                record.setRecordName(cursor.getString(cursor.getColumnIndex(RecordsTable.COL_FILENAME)));
                record.setRecordLabel(cursor.getString(cursor.getColumnIndex(RecordsTable.COL_LABEL)));
                record.setRecordSeq(cursor.getInt(cursor.getColumnIndex(RecordsTable.COL_SEQ)));
                recordList.add(record);
            }

            return recordList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * delete records whose task no longer exists
     */
    public void synchRecords() {

        // Runs one getTask query per record. For example, if task 7 was deleted and owns records
        // with files a and b, the first pass removes file a and both rows, and the second pass,
        // using the list already read, removes file b.
        List<RecordBean> records = getAllRecords();
        for (RecordBean record : records) {
            TaskBean task = getTask(record.getTaskId());
            if (task == null) {
                deleteRecordByTaskId(record.getTaskId(), record.getRecordName());
            }
        }
    }

    /**
     * Unfinished tasks whose ENDTIME is after the current time, soonest first.
     */
    public List<TaskBean> getFutureTasks(){
        return getTasksBycategory(null, false, false, true, null);
    }
    public List<TaskBean> getTasksBycategory(String term, boolean showLate,
                                             boolean showFinish, boolean showFuture, Date pickDate) {

        // hadOr tells whether an earlier state filter was added, so the next one is joined with OR
        // instead of starting the group.
        boolean hadOr = false;
        String selection = "";
        String booleanFilterSql = "";
        List<String> termsArr = new ArrayList<>();

        // Builds a WHERE clause and its arguments together; the arguments must be added in the
        // same order as their ? marks appear in the final clause.
        if (!AppUtil.isEmptyOrNull(term)) {
            selection = selection + "(" + TasksTable.COL_TASKNAME + " like  ? OR "
                    + TasksTable.COL_TASKDESC + " like ?) ";
            // The term is wrapped in % on both sides so it matches anywhere in the name or
            // description, once per ? above.
            termsArr.add("%" + term + "%");
            termsArr.add("%" + term + "%");
        }

        if (pickDate != null) {
            // The day bounds use the default time zone and run from 00:00:00.000 to 23:59:59.999 of
            // pickDate's date.
            Calendar startcal = Calendar.getInstance();
            startcal.setTime(pickDate);
            startcal.set(Calendar.HOUR_OF_DAY, 00);
            startcal.set(Calendar.MINUTE, 0);
            startcal.set(Calendar.SECOND, 0);
            startcal.set(Calendar.MILLISECOND, 0);

            Calendar endcal = Calendar.getInstance();
            endcal.setTime(pickDate);
            endcal.set(Calendar.HOUR_OF_DAY, 23);
            endcal.set(Calendar.MINUTE, 59);
            endcal.set(Calendar.SECOND, 59);
            endcal.set(Calendar.MILLISECOND, 999);

            // The day range is ANDed to the search term when both are given.
            if (!"".equals(selection)) {
                selection = selection + " AND " + TasksTable.COL_TIME + " between ? and ? ";
            } else {
                selection = selection + TasksTable.COL_TIME + " between ? and ? ";
            }
            termsArr.add(String.valueOf(startcal.getTimeInMillis()));
            termsArr.add(String.valueOf(endcal.getTimeInMillis()));
        }


        // Late means ENDTIME is before the current time and the task is not finished; a task whose
        // ENDTIME equals the current millisecond is neither late nor future.
        if (showLate) {
            booleanFilterSql = booleanFilterSql + "(" + TasksTable.COL_TIME + " < ? AND "
                    + TasksTable.COL_FINISH + " <> 1 )";
            termsArr.add(String.valueOf(System.currentTimeMillis()));
            hadOr = true;
        }

        // Finished tasks match regardless of their time.
        if (showFinish) {
            if (hadOr) {
                booleanFilterSql = booleanFilterSql + " OR (" + TasksTable.COL_FINISH + " = 1 )";
            } else {
                booleanFilterSql = booleanFilterSql + " (" + TasksTable.COL_FINISH + " = 1 )";
            }
            hadOr = true;
        }

        // hadOr is not set here, which does not matter because this is the last state filter.
        if (showFuture) {
            if (hadOr) {
                booleanFilterSql = booleanFilterSql + " OR (" + TasksTable.COL_TIME + " > ? AND "
                        + TasksTable.COL_FINISH + " <> 1 )";
            } else {
                booleanFilterSql = booleanFilterSql + "(" + TasksTable.COL_TIME + " > ? AND "
                        + TasksTable.COL_FINISH + " <> 1 )";
            }
            // A second reading of the clock, taken a little after the one for late tasks.
            termsArr.add(String.valueOf(System.currentTimeMillis()));
        }

        // The state filters are grouped in parentheses and ANDed to the rest. For example, term x
        // with showLate and showFuture gives (TASKNAME like ? OR TASKDESC like ?) AND ((ENDTIME <
        // ? AND FINISH <> 1 ) OR (ENDTIME > ? AND FINISH <> 1 )) with arguments %x%, %x%, now,
        // now.
        if (!"".equals(booleanFilterSql)) {
            if (!"".equals(selection)) {
                selection = selection + "AND (" + booleanFilterSql + ")";
            } else {
                selection = selection + booleanFilterSql;
            }
        }

        // When no term, date or state is given, the clause and arguments stay empty and every task
        // is returned.
        String[] terms = termsArr.toArray(new String[termsArr.size()]);
        Cursor cursor = null;

        try {
            // Matching tasks come back sorted by ENDTIME ascending.
            cursor = mDb.query(TasksTable.NAME, TasksTable.ALL_COLUMS, selection, terms, null,
                    null, TasksTable.COL_TIME);
            List<TaskBean> tasknames = new ArrayList<TaskBean>();

            while (cursor.moveToNext()) {
                TaskBean task = new TaskBean();
                task.setTaskId(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_ID)));
                task.setTaskName(cursor.getString(cursor.getColumnIndex(TasksTable.COL_TASKNAME)));
                task.setTaskNotiEndTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_TIME)));
                task.setTaskDesc(cursor.getString(cursor.getColumnIndex(TasksTable.COL_TASKDESC)));
                task.setPhoneVal(cursor.getString(cursor.getColumnIndex(TasksTable.COL_PHONE_VAL)));
                task.setStatus(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_STATUS)));
                task.setAskBeforeAction(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_ASK_ACTION)));
                task.setFinish(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_FINISH)));
                task.setFinishTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_FINISH_TIME)));
                task.setContactName(cursor.getString(cursor.getColumnIndex(TasksTable.COL_CONTACTNAME)));
                task.setOpenTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_OPEN_TIME)));
                tasknames.add(task);
            }

            return tasknames;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /***
     * delete finished tasks
     */
    public void deleteOldTasks() {
        // Deletes every task whose FINISH equals AppConstants.TASK_FINISH_STATUS, then drops their
        // records.
        String[] values = {String.valueOf(AppConstants.TASK_FINISH_STATUS)};
        mDb.delete(TasksTable.NAME, TasksTable.COL_FINISH + " = ?", values);
        // Must come after the delete, because synchRecords only removes records whose task can no
        // longer be found.
        this.synchRecords();

    }

    /***
     * delete all tasks
     */
    public void deleteAllTasks() {
        // Empties TASKS; the following synchRecords then removes every record row and its file,
        // since no task remains.
        mDb.delete(TasksTable.NAME, null, null);
        this.synchRecords();
    }

    /***
     * get tasks whose end time has passed
     */
    public List<TaskBean> getOldTasks() {
        // Returns tasks whose ENDTIME is before now, both finished and unfinished, earliest first.
        Cursor cursor = null;
        String[] values = {String.valueOf(System.currentTimeMillis())};
        try {

            cursor = mDb.query(TasksTable.NAME, TasksTable.ALL_COLUMS, TasksTable.COL_TIME + "<?", values, null,
                    null, TasksTable.COL_TIME);
            List<TaskBean> tasknames = new ArrayList<TaskBean>();

            while (cursor.moveToNext()) {
                TaskBean task = new TaskBean();
                task.setTaskId(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_ID)));
                task.setTaskName(cursor.getString(cursor.getColumnIndex(TasksTable.COL_TASKNAME)));
                task.setPhoneVal(cursor.getString(cursor.getColumnIndex(TasksTable.COL_PHONE_VAL)));
                task.setTaskNotiEndTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_TIME)));
                task.setTaskDesc(cursor.getString(cursor.getColumnIndex(TasksTable.COL_TASKDESC)));
                task.setStatus(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_STATUS)));
                task.setAskBeforeAction(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_ASK_ACTION)));
                task.setFinish(cursor.getInt(cursor.getColumnIndex(TasksTable.COL_FINISH)));
                task.setFinishTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_FINISH_TIME)));
                task.setContactName(cursor.getString(cursor.getColumnIndex(TasksTable.COL_CONTACTNAME)));
                task.setOpenTime(cursor.getLong(cursor.getColumnIndex(TasksTable.COL_OPEN_TIME)));
                tasknames.add(task);
            }

            return tasknames;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the days of the given month that have at least one task ENDTIME, computed in the
     * default time zone. For example, tasks at 09:00 and 18:00 on day 3 and one on day 20 give the
     * two values 3 and 20.
     */
    public int[] getDayOfMonthHaveTasks(Calendar month) {
        Set<Integer> mydays = new HashSet<>();
        Cursor cursor = null;

        Calendar startcal = Calendar.getInstance();
        startcal.setTimeInMillis(month.getTimeInMillis());
        // The first day is set before the time fields, so the start is 00:00:00.000 on day 1 of that
        // month.
        startcal.set(Calendar.DAY_OF_MONTH, 1);
        startcal.set(Calendar.HOUR_OF_DAY, 00);
        startcal.set(Calendar.MINUTE, 0);
        startcal.set(Calendar.SECOND, 0);
        startcal.set(Calendar.MILLISECOND, 0);


        Calendar endcal = Calendar.getInstance();
        endcal.setTimeInMillis(month.getTimeInMillis());
        // getActualMaximum gives the real last day of that month, such as 30 for a 30-day month,
        // so the range ends at its final millisecond.
        endcal.set(Calendar.DAY_OF_MONTH, endcal.getActualMaximum(Calendar.DAY_OF_MONTH));
        endcal.set(Calendar.HOUR_OF_DAY, 23);
        endcal.set(Calendar.MINUTE, 59);
        endcal.set(Calendar.SECOND, 59);
        endcal.set(Calendar.MILLISECOND, 999);

        Calendar myCal = Calendar.getInstance();

        String[] values = {String.valueOf(startcal.getTimeInMillis()), String.valueOf(endcal.getTimeInMillis())};
        try {
            // The distinct flag returns each ENDTIME value once; several tasks on one day still
            // collapse to that day in the set.
            cursor = mDb.query(true, TasksTable.NAME, new String[]{TasksTable.COL_TIME}, TasksTable.COL_TIME + " between ? and ? ",
                    values, null,
                    null, TasksTable.COL_TIME, null);
            while (cursor.moveToNext()) {
                long time = cursor.getLong(cursor.getColumnIndex(TasksTable.COL_TIME));
                myCal.setTimeInMillis(time);
                mydays.add(myCal.get(Calendar.DAY_OF_MONTH));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The array order follows the HashSet's iteration, not the query's time order, so callers
        // must not count on sorted days.
        int[] ints = new int[mydays.size()];

        int index = 0;
        for (Integer i : mydays) {
            ints[index++] = i;
        }

        return ints;

    }

    /**
     * Column names used by every query; COL_TIME maps to the ENDTIME column.
     */
    public static class TasksTable {

        public static final String NAME = "TASKS";
        public static final String COL_ID = "ID";
        public static final String COL_TASKNAME = "TASKNAME";
        public static final String COL_TIME = "ENDTIME";
        public static final String COL_TASKDESC = "TASKDESC";
        public static final String COL_STATUS = "STATUS";
        public static final String COL_PHONE_VAL = "PHONE_VAL";
        public static final String COL_ASK_ACTION = "ASK_BEFORE_ACTION";
        public static final String COL_FINISH = "FINISH";
        public static final String COL_FINISH_TIME = "FINISH_TIME";
        public static final String COL_CONTACTNAME = "CONTACTNAME";
        public static final String COL_OPEN_TIME = "OPEN_TIME";

        /**
         * Reads look columns up by name, so the order of this list does not affect how rows are
         * read into beans.
         */
        public static final String[] ALL_COLUMS = {COL_ID, COL_TASKNAME, COL_TIME, COL_PHONE_VAL, COL_TASKDESC,
                COL_STATUS, COL_ASK_ACTION, COL_FINISH, COL_FINISH_TIME, COL_CONTACTNAME, COL_OPEN_TIME};
    }

    /**
     * Names for the RECORDS table, which links file names to task IDs.
     */
    public static class RecordsTable {
        public static final String NAME = "RECORDS";
        public static final String COL_TASKID = "TASKID";
        public static final String COL_FILENAME = "FILENAME";
        public static final String COL_SEQ = "SEQ";
        public static final String COL_LABEL = "LABEL";

        /**
         * Every RECORDS column, in creation order, for the record queries.
         */
        public static final String[] ALL_COLUMS = {COL_TASKID, COL_FILENAME, COL_SEQ, COL_LABEL};

    }
}
