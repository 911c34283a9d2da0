/*
 * Shared Robolectric harness. Subclasses get the app and its database, builders for tasks and
 * screens, and helpers that click and let the main looper run. Other helpers return the latest
 * dialog, the next started intent and the scheduled alarms. It also supplies an SMS binder and a
 * contacts provider, since the emulated phone has neither.
 */
package com.telnolio.apps.simpletaskreminder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.View;

import com.android.internal.telephony.ISms;
import com.telnolio.apps.simpletaskreminder.beans.TaskBean;
import com.telnolio.apps.simpletaskreminder.support.DbOpenHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Runs each test in a fresh app: a new database behind the DbOpenHelper singleton, and the
 * framework's clock, which starts in 1970 here, set to the real one that the app's code reads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final long MINUTE = 60000L;
    protected static final long DAY = 24 * 60 * MINUTE;

    protected GlobalVars app;
    protected DbOpenHelper db;

    @Before
    public void setUpApp() throws Exception {
        // Aligns Robolectric's clock with the wall clock that the app's code reads, so alarms
        // scheduled from System.currentTimeMillis line up with the emulated clock.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // Reflection reaches the private static dbOpenHelper field. The previous instance is
        // closed and the field cleared, so getInstance builds a new helper for this test's
        // application.
        Field singleton = DbOpenHelper.class.getDeclaredField("dbOpenHelper");
        singleton.setAccessible(true);
        if (singleton.get(null) != null) {
            ((DbOpenHelper) singleton.get(null)).close();
        }
        singleton.set(null, null);
        app = (GlobalVars) RuntimeEnvironment.getApplication();
        db = DbOpenHelper.getInstance(app);
        // Registers an isms service whose ISms calls are handed to the SmsService methods of the
        // same name.
        ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new SmsService()));
    }

    /** Robolectric's phone has no SMS service, which SmsManager asks for its subscription when it divides a text. */
    public static class SmsService {
        /**
         * Gives the proxy a new binder each time it is asked for one.
         */
        public IBinder asBinder() {
            return new Binder();
        }
    }

    protected static long now() {
        return System.currentTimeMillis();
    }

    /**
     * Fields not set here keep TaskBean's defaults. The bean returned by insertTaskName is passed
     * back, and the tests read the task id from it.
     */
    protected TaskBean addTask(String name, int status, long endTime) {
        TaskBean task = new TaskBean();
        task.setTaskName(name);
        task.setTaskDesc(name + " text");
        task.setStatus(status);
        task.setTaskNotiEndTime(endTime);
        task.setPhoneVal("555-1234");
        task.setContactName("Ann");
        return db.insertTaskName(task);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the screen's onCreate and
        // onResume have both run by the time it returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected Intent intent(Class<?> type) {
        return new Intent(app, type);
    }

    /** The next activity that the activity started, or, for null, that the app started. */
    protected Intent nextStarted(Activity activity) {
        // Each call takes the intent off the queue, so the next call gives the following intent,
        // or null when none is left.
        return activity == null ? shadowOf(app).getNextStartedActivity() : shadowOf(activity).getNextStartedActivity();
    }

    protected static void idle() {
        // Runs main-looper work that falls due within the next 500 ms of emulated time, which
        // covers work posted or briefly delayed after a click or a broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    protected static void click(View root, int id) {
        // performClick runs the listener at once, and idle then lets any follow-up work it posted
        // run.
        root.findViewById(id).performClick();
        idle();
    }

    protected static void click(Dialog dialog, int id) {
        // Clicks through the root view of the dialog's window, so the view helper can find the id
        // from there.
        click(dialog.findViewById(id).getRootView(), id);
    }

    protected static Dialog dialog() {
        // The dialog shown most recently in this test.
        return ShadowDialog.getLatestDialog();
    }

    protected ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Robolectric's phone has no contacts: this provider keeps them in SQLite and runs the app's query. */
    public static class Contacts extends ContentProvider {
        private SQLiteDatabase phones;

        @Override
        public boolean onCreate() {
            // Each provider instance gets its own in-memory database, since a null path opens no
            // file. in_visible_group and has_phone_number have defaults, so rows inserted with
            // only a name, a number and a sort key still have both set.
            phones = SQLiteDatabase.create(null);
            phones.execSQL("CREATE TABLE phones (contact_id INTEGER, display_name TEXT, data1 TEXT,"
                    + " in_visible_group TEXT DEFAULT '1', has_phone_number INTEGER DEFAULT 1, sort_key TEXT)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri is ignored: every query runs against the one phones table with the caller's
            // projection, selection, arguments and sort order.
            return phones.query("phones", projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ignores the uri and returns it as given.
            phones.insert("phones", null, values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Registers the contacts provider with the given name and number pairs. */
    protected static void contacts(String... namesAndNumbers) {
        // Registers a new provider under the contacts authority. Names and numbers alternate, so
        // ("Ann", "555-1234", "Bob", "555-9876") inserts two rows, and an odd count throws
        // ArrayIndexOutOfBoundsException at the last name.
        Contacts provider = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        for (int i = 0; i < namesAndNumbers.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put("display_name", namesAndNumbers[i]);
            values.put("data1", namesAndNumbers[i + 1]);
            // The name is also the sort key, so sorting by sort_key puts the contacts in name
            // order.
            values.put("sort_key", namesAndNumbers[i]);
            provider.insert(null, values);
        }
    }
}
