/*
 * Robolectric tests of the home screen, where a vertical pager shows one page per alarm. startHome
 * goes through LoginActivity as the launcher would, and the AlarmListActivity it starts is built
 * from the captured intent. Tests tap, drag and swipe through touch, which feeds motion events to
 * the activity's window, and drawFrames, which runs scroll animations to their end. They check
 * pages, arrows, the detail rows, the stored alarm_enabled value, the scheduled ids, the stored
 * hint flags, and the reload after an edit. Several helpers are package-visible because
 * AlarmDetailListTest and AlarmEditTest use them too.
 */
package com.selvebex.tonyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.data.SchaduleAllAlarmAsyncTask;
import com.selvebex.tonyalarm.settings.Settings;
import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.view.SwitchButton;
import com.selvebex.tonyalarm.view.VerticalViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The home screen: a vertical page per alarm, its switch, detail, edit, delete, hints, buttons. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {

    @Test
    public void homeShowsOnePagePerAlarmPagedVerticallyWithDetail() {
        Application app = TestSupport.freshApp();
        int first = TestSupport.insertAlarm(app, "7:30", true, 0, false);
        TestSupport.insertAlarm(app, "22:15", true, 0, false);
        // Only the first alarm gets temperature -5 to 10 and wind, so its summary lists two
        // conditions and its detail shows the temperature range.
        setTemperatureAndWind(app, first);
        Activity home = startHome(app, false).get();
        VerticalViewPager pager = home.findViewById(R.id.alarm_list_pager);

        assertEquals(2, pager.getAdapter().getCount());
        View page = currentPage(pager);
        assertEquals("7:30", text(page, R.id.alarm_info_summary_time));
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.alarm_info_summary_list)).getChildCount());
        // On the first of two pages, only the down arrow shows.
        assertArrows(home, View.INVISIBLE, View.VISIBLE);

        // A tap shows a row per condition (unset ones empty and disabled) and the buttons.
        page.findViewById(R.id.alarm_info_layout).performClick();
        TestSupport.idleFor(1000);
        ViewGroup rows = page.findViewById(R.id.alarm_info_detail_list);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // The detail has five condition rows whether or not they are set: air at index 0 and
        // temperature at index 2.
        assertEquals(5, rows.getChildCount());
        TextView air = rows.getChildAt(0).findViewById(R.id.alarm_condition_detail_text);
        TextView temperature = rows.getChildAt(2).findViewById(R.id.alarm_condition_detail_text);
        assertEquals("", air.getText().toString());
        // An unset condition shows empty text in the darker item colour.
        assertEquals(app.getResources().getColor(R.color.item_bg_darker_color), air.getCurrentTextColor());
        assertEquals("-5.0°C – 10.0°C", temperature.getText().toString());
        page.findViewById(R.id.alarm_info_detail_edit).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(AlarmEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(first, edit.getIntExtra("alarm_id", -1));
        // A second tap on the same layout hides the detail rows again.
        page.findViewById(R.id.alarm_info_layout).performClick();
        TestSupport.idleFor(1000);
        assertEquals(View.GONE, rows.getVisibility());

        // Swiping up moves to the second page; at the last page only the up arrow shows.
        swipeUp(home, pager);
        assertEquals("22:15", text(currentPage(pager), R.id.alarm_info_summary_time));
        assertArrows(home, View.VISIBLE, View.INVISIBLE);
    }

    @Test
    public void homeSwitchDragTurnsAlarmOffAndOn() {
        Application app = TestSupport.freshApp();
        int id = TestSupport.insertAlarm(app, "7:30", true, 0, false);
        new SchaduleAllAlarmAsyncTask(app).execute();
        Activity home = startHome(app, false).get();
        SwitchButton switcher = currentPage((VerticalViewPager) home.findViewById(R.id.alarm_list_pager))
                .findViewById(R.id.alarm_switcher);

        // A plain click leaves the alarm scheduled; only a drag turns the switch.
        switcher.performClick();
        assertEquals(List.of(id), scheduledIds(app));
        // Dragging up from y 180 to y 80 turns the alarm off, which stores 0 and cancels it in
        // AlarmManager.
        touch(home, switcher, 60, 180, 60, 170, 60, 150, 60, 80, 60, 80);
        TestSupport.idle();
        assertFalse(switcher.isSwitchOn());
        assertEquals(0, storedEnabled(app, id));
        assertTrue(scheduledIds(app).isEmpty());

        // Dragging down from y 60 to y 160 turns it on again and schedules it again.
        touch(home, switcher, 60, 60, 60, 70, 60, 100, 60, 160, 60, 160);
        TestSupport.idle();
        assertEquals(1, storedEnabled(app, id));
        assertEquals(List.of(id), scheduledIds(app));
    }

    @Test
    public void homeDeleteRemovesRowAlarmAndPage() {
        Application app = TestSupport.freshApp();
        int id = TestSupport.insertAlarm(app, "7:30", true, 0, false);
        int kept = TestSupport.insertAlarm(app, "8:00", true, 0, false);
        new SchaduleAllAlarmAsyncTask(app).execute();
        Activity home = startHome(app, false).get();
        VerticalViewPager pager = home.findViewById(R.id.alarm_list_pager);
        View page = currentPage(pager);

        page.findViewById(R.id.alarm_info_layout).performClick();
        TestSupport.idleFor(1000);
        page.findViewById(R.id.alarm_info_detail_delete).performClick();
        TestSupport.idle();

        assertEquals(-1, storedEnabled(app, id));
        assertEquals(List.of(kept), scheduledIds(app));
        assertEquals(1, pager.getAdapter().getCount());
        // The pager must drop the deleted page view as well as the adapter item.
        assertEquals(1, pager.getChildCount());
        assertEquals("8:00", text(currentPage(pager), R.id.alarm_info_summary_time));
        // With a single alarm left, there is nowhere to page, so both arrows hide.
        assertArrows(home, View.INVISIBLE, View.INVISIBLE);
    }

    /** Power advice first; otherwise the swipe hint with two or more alarms on a first entry. */
    @Test
    public void whichHintShowsAndTouchHidesItForGood() {
        Application app = TestSupport.freshApp();
        TestSupport.insertAlarm(app, "7:30", true, 0, false);
        // Hints on with one alarm: the power advice shows and the swipe guide stays hidden.
        Activity home = startHome(app, true).get();
        View usb = home.findViewById(R.id.connect_usb_guide);
        assertEquals(View.VISIBLE, usb.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.alarm_list_guide).getVisibility());
        touch(home, usb, 100, 100, 100, 100);
        assertEquals(View.GONE, usb.getVisibility());
        // stored defaults to true, so false proves the touch wrote the flag.
        assertFalse(stored(app, Settings.KEY_NEED_SHOW_POWER_CONNECT_ADVICE));

        // Advice already dismissed and only one alarm: still no swipe guide, which needs at least
        // two.
        assertEquals(View.GONE, startHome(app, true).get().findViewById(R.id.alarm_list_guide).getVisibility());
        TestSupport.insertAlarm(app, "8:00", true, 0, false);
        home = startHome(app, true).get();
        View guide = home.findViewById(R.id.alarm_list_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.connect_usb_guide).getVisibility());
        touch(home, guide, 100, 100, 100, 100);
        assertEquals(View.GONE, guide.getVisibility());
        assertFalse(stored(app, Settings.KEY_FIST_ENTRY_LIST));
        // After its touch, the guide's flag is stored and the guide stays away on the next start.
        assertEquals(View.GONE, startHome(app, true).get().findViewById(R.id.alarm_list_guide).getVisibility());
    }

    /** Back from an edit the current alarm's page shows its new time, and a deleted alarm's page goes. */
    @Test
    public void reloadShowsEditedAlarmOnItsPageAndDropsDeletedOne() {
        Application app = TestSupport.freshApp();
        TestSupport.insertAlarm(app, "7:30", true, 0, false);
        int middle = TestSupport.insertAlarm(app, "8:00", true, 0, false);
        TestSupport.insertAlarm(app, "9:00", true, 0, false);
        ActivityController<AlarmListActivity> controller = startHome(app, false);
        Activity home = controller.get();
        VerticalViewPager pager = home.findViewById(R.id.alarm_list_pager);
        swipeUp(home, pager);
        // Two swipes reach the third page, the 9:00 alarm.
        swipeUp(home, pager);
        View nine = currentPage(pager);
        nine.findViewById(R.id.alarm_info_layout).performClick();
        TestSupport.idleFor(1000);
        nine.findViewById(R.id.alarm_info_detail_edit).performClick();

        // Pausing and stopping the home screen reproduces the editor covering it, so the restart
        // below reloads.
        controller.pause().stop();
        AlarmEditActivity edit = AlarmEditTest.open(shadowOf(home).getNextStartedActivity());
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 45);
        AlarmEditTest.pickTime(edit, at);
        edit.findViewById(R.id.title_right_btn).performClick();
        TestSupport.idle();
        // The middle alarm is deleted straight through the provider while home is stopped, so only
        // the reload can notice it.
        app.getContentResolver().delete(AlarmData.CONTENT_URI, "_id = " + middle, null);
        controller.restart().resume();
        TestSupport.idle();

        // Two pages remain, and the edited alarm stays current at its new index 1 with the saved
        // "09:45"; as the last page, only the up arrow shows.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("09:45", text(currentPage(pager), R.id.alarm_info_summary_time));
        assertEquals(2, pager.getChildCount());
        assertArrows(home, View.VISIBLE, View.INVISIBLE);
    }

    /** LoginActivity, as the launcher opens it, then the home screen it starts; a city is stored. */
    static ActivityController<AlarmListActivity> startHome(Application app, boolean hints) {
        // A stored city is needed; with hints off both hint flags are cleared so no overlay shows.
        UiConfig.setCurrentCityId("101010100");
        if (!hints) {
            UiConfig.setNeedShowPowerConnectAdvice(false);
            UiConfig.setFirstEntryAlarmList(false);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Waits a second for LoginActivity to start the home screen.
        TestSupport.idleFor(1000);
        Intent intent = shadowOf(login).getNextStartedActivity();
        ActivityController<AlarmListActivity> controller = Robolectric.buildActivity(AlarmListActivity.class, intent).setup();
        TestSupport.idle();
        return controller;
    }

    /** The page drawn at the pager's top. */
    private static View currentPage(VerticalViewPager pager) {
        // The pager keeps pages off screen as children too, so the current one is found by
        // matching its window y to the pager's.
        int[] pagerAt = new int[2];
        int[] at = new int[2];
        pager.getLocationInWindow(pagerAt);
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).getLocationInWindow(at);
            if (at[1] == pagerAt[1]) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** A finger down, moved and lifted at these x, y pairs within the view, through the window. */
    static void touch(Activity activity, View view, float... xy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            // The first pair is the down event, the last pair is the up event, and every pair
            // between is a move.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Points are relative to the view but sent through the activity in window coordinates;
            // each point is 10 ms after the one before.
            activity.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 5, action, at[0] + xy[i], at[1] + xy[i + 1], 0));
        }
    }

    private static void swipeUp(Activity activity, VerticalViewPager pager) {
        // A drag from y 300 to y 30, far enough to turn the page.
        touch(activity, pager, 160, 300, 160, 290, 160, 250, 160, 150, 160, 60, 160, 30, 160, 30);
        drawFrames(activity);
    }

    /** Draws a second of frames, as the screen does, so scrolls run to their end. */
    static void drawFrames(Activity activity) {
        // Sixty frames 16 ms apart, about a second, on a fixed 320 by 480 canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            TestSupport.idleFor(16);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static void assertArrows(Activity home, int up, int down) {
        assertEquals(up, home.findViewById(R.id.arrow_up).getVisibility());
        assertEquals(down, home.findViewById(R.id.arrow_down).getVisibility());
    }

    static void setTemperatureAndWind(Context context, int id) {
        ContentValues values = new ContentValues();
        values.put("temperature_enabled", true);
        values.put("temperature_min", -5);
        values.put("temperature_max", 10);
        values.put("wind_enabled", true);
        context.getContentResolver().update(AlarmData.CONTENT_URI, values, "_id = " + id, null);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean stored(Context context, String key) {
        // Returns the default true when nothing is stored, so false only appears once the flag has
        // been written.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }

    /** The row's alarm_enabled, or -1 when the row is gone. */
    static int storedEnabled(Context context, int id) {
        // try-with-resources closes the cursor on every path.
        try (Cursor cursor = context.getContentResolver().query(AlarmData.CONTENT_URI,
                new String[] {"alarm_enabled"}, "_id = " + id, null, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : -1;
        }
    }

    /** The alarm ids set in AlarmManager. */
    static List<Integer> scheduledIds(Context context) {
        List<Integer> ids = new ArrayList<Integer>();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            // Each pending intent's saved intent gives the id from its alarm_id extra, or -1 when
            // it has none.
            ids.add(shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarm_id", -1));
        }
        return ids;
    }
}
