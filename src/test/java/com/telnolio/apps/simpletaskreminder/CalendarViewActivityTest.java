/*
 * Drives the calendar screen under Robolectric against tasks stored beforehand. It checks the
 * label listing the days of the current month that have tasks, the analytics screen-view log line,
 * the ad banner at the bottom, a tap on today's cell, and the options menu. dayOfThisMonth builds
 * task times, and daysLabel reads the label back. tap finds a day's cell through the month view's
 * own bounds method and sends a touch there. Tasks are added before the activity is set up, and a
 * task added later appears in the label only after a pause and resume.
 */
package com.telnolio.apps.simpletaskreminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import com.telnolio.apps.simpletaskreminder.activity.CalendarViewActivity;
import com.telnolio.apps.simpletaskreminder.activity.PreferencesEdit;
import com.telnolio.apps.simpletaskreminder.activity.TaskListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Calendar;
import java.util.Date;

public class CalendarViewActivityTest extends AppTestBase {

    /**
     * Returns this month's given day at hour 10, keeping the current minute, second and
     * millisecond; for example, 17 gives the 17th at 10:mm. Calendar is lenient by default, so a
     * day past the month's end would roll into the next month.
     */
    private long dayOfThisMonth(int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, 10);
        return cal.getTimeInMillis();
    }

    private String daysLabel(CalendarViewActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_daysWithTasks)).getText().toString();
    }

    @Test
    public void startShowsTheDaysOfTheMonthThatHaveTasks() {
        addTask("a", 1, dayOfThisMonth(17));
        addTask("b", 1, dayOfThisMonth(3));
        // Forty days after the 3rd is always past the end of this month, so task c must be left
        // out of the label.
        addTask("c", 1, dayOfThisMonth(3) + 40 * DAY);
        ActivityController<CalendarViewActivity> controller =
                Robolectric.buildActivity(CalendarViewActivity.class, intent(CalendarViewActivity.class)).setup();
        CalendarViewActivity activity = controller.get();
        // The days come out in ascending order even though 17 was stored before 3.
        assertEquals("Days with tasks: 3, 17", daysLabel(activity));
        assertTrue(ShadowLog.getLogsForTag("GAv4").stream().anyMatch(log -> log.msg.contains("&cd=screen~CalendarScreen")));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The banner is expected as the last child of the content frame, laid out with bottom
        // gravity.
        View banner = content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        addTask("d", 1, dayOfThisMonth(9));
        // Task d is stored while the screen is showing, and the label has to pick it up after a
        // pause and resume cycle.
        controller.pause().resume();
        assertEquals("Days with tasks: 3, 9, 17", daysLabel(activity));
    }

    @Test
    public void aTapOnTodayOpensItsTaskList() {
        CalendarViewActivity activity = start(CalendarViewActivity.class, intent(CalendarViewActivity.class));
        // The month pager is reached as the first child of the calendar view's first child, so
        // this depends on the widget's internal layout.
        ViewGroup pager = (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.calendarView)).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View month = pager.getChildAt(i);
            // Only the page whose left edge equals the pager's scroll offset is on screen, so the
            // tap lands in the current month and not in a neighbouring page.
            if (month.getLeft() == pager.getScrollX()) {
                tap(month, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            }
        }
        Intent list = nextStarted(activity);
        assertEquals(TaskListActivity.class.getName(), list.getComponent().getClassName());
        Date date = (Date) list.getExtras().get("date");
        // The date passed to the task list must be within a minute of now, because the tapped cell
        // is today.
        assertTrue(Math.abs(date.getTime() - now()) < MINUTE);
    }

    /**
     * Gets the day's cell bounds by calling the month view's getBoundsForDay by reflection. It
     * then sends a down and an up event with the same timestamps at the centre of those bounds. A
     * missing method or failed call becomes an AssertionError, so the test fails instead of
     * silently skipping the tap. idle() is then called before the caller looks for the started
     * activity.
     */
    private static void tap(View month, int day) {
        try {
            Rect bounds = new Rect();
            month.getClass().getMethod("getBoundsForDay", int.class, Rect.class).invoke(month, day, bounds);
            long time = SystemClock.uptimeMillis();
            month.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
            month.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    @Test
    public void theOptionsMenuDeletesTasksAndOpensSettings() {
        addTask("a", 1, dayOfThisMonth(5));
        CalendarViewActivity activity = start(CalendarViewActivity.class, intent(CalendarViewActivity.class));
        assertEquals("Days with tasks: 5", daysLabel(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_delete_all);
        // Deleting all tasks leaves the label with only its prefix and empties the table.
        assertEquals("Days with tasks: ", daysLabel(activity));
        assertEquals(0, db.getTasksName().size());
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(PreferencesEdit.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
