/*
 * Robolectric tests of the alarm list screen, which openList reaches from the home screen's left
 * title button. Each test starts from TestSupport.freshApp and inserts alarm rows. Where
 * scheduling is checked, SchaduleAllAlarmAsyncTask runs before the list opens, so AlarmManager
 * already holds the enabled alarms. The tests then click row switches, slide rows left and press
 * buttons. They check the stored alarm_enabled value, the ids scheduled in AlarmManager, the rows
 * still shown and the activities started. AlarmListTest supplies the shared helpers: text,
 * storedEnabled, scheduledIds, touch, drawFrames and startHome.
 */
package com.selvebex.tonyalarm;

import static com.selvebex.tonyalarm.AlarmListTest.scheduledIds;
import static com.selvebex.tonyalarm.AlarmListTest.storedEnabled;
import static com.selvebex.tonyalarm.AlarmListTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.data.SchaduleAllAlarmAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/** The alarm list: a row per alarm with its switch, sliding open to delete and edit. */
@RunWith(RobolectricTestRunner.class)
public class AlarmDetailListTest {

    @Test
    public void listShowsRowsAndSwitchTurnsAlarmOff() {
        Application app = TestSupport.freshApp();
        int id = TestSupport.insertAlarm(app, "7:30", true, AlarmData.REPEAT_WEEKDAY, true);
        TestSupport.insertAlarm(app, "5:00", false, AlarmData.REPEAT_WEEKEND, true);
        // Only the first alarm gets temperature and wind set, which is why its row shows exactly
        // two condition views below.
        AlarmListTest.setTemperatureAndWind(app, id);
        // Scheduling runs before the list opens so the switch has a scheduled alarm to cancel;
        // afterwards only the first id is in AlarmManager.
        new SchaduleAllAlarmAsyncTask(app).execute();
        Activity list = openList(app);
        ViewGroup rows = list.findViewById(R.id.alarm_detail_list);

        assertEquals(2, rows.getChildCount());
        View row = rows.getChildAt(0);
        assertEquals("7:30", text(row, R.id.alarm_time));
        assertEquals("Working days", text(row, R.id.alarm_repeat));
        assertEquals("Weekend", text(rows.getChildAt(1), R.id.alarm_repeat));
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.alarm_condition_container)).getChildCount());
        assertEquals(List.of(id), scheduledIds(app));

        // Turning the switch off must do three things: store alarm_enabled 0, cancel the alarm in
        // AlarmManager and grey out the row's time.
        row.findViewById(R.id.alarm_switcher).performClick();
        // Runs the work the click posted; the database and AlarmManager checks would fail if they
        // ran before it.
        TestSupport.idle();
        assertEquals(0, storedEnabled(app, id));
        assertTrue(scheduledIds(app).isEmpty());
        assertFalse(row.findViewById(R.id.alarm_time).isEnabled());
    }

    @Test
    public void slidingRowRevealsDeleteAndEditAndTitleButtonsWork() {
        Application app = TestSupport.freshApp();
        int gone = TestSupport.insertAlarm(app, "7:30", true, 0, false);
        int kept = TestSupport.insertAlarm(app, "8:00", true, 0, false);
        new SchaduleAllAlarmAsyncTask(app).execute();
        Activity list = openList(app);
        ViewGroup rows = list.findViewById(R.id.alarm_detail_list);
        View row = rows.getChildAt(0);

        // After the slide, the row's horizontal scroll must equal the option panel's width, which
        // means the panel is fully uncovered.
        slideLeft(list, row);
        View panel = row.findViewById(R.id.alarm_option_panel);
        assertEquals(panel.getWidth(), row.getScrollX());
        row.findViewById(R.id.delete_alarm).performClick();
        TestSupport.idle();
        // storedEnabled gives -1 only when no row has that id, so this proves the row was deleted
        // and not just disabled.
        assertEquals(-1, storedEnabled(app, gone));
        assertEquals(List.of(kept), scheduledIds(app));
        assertEquals(1, rows.getChildCount());
        assertEquals("8:00", text(rows.getChildAt(0), R.id.alarm_time));

        // After the delete, the kept alarm is the only child, so it is slid open again at index 0.
        slideLeft(list, rows.getChildAt(0));
        rows.getChildAt(0).findViewById(R.id.edit_alarm).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AlarmEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(kept, edit.getIntExtra("alarm_id", -1));

        list.findViewById(R.id.title_right_btn).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        assertEquals(AlarmEditActivity.class.getName(), add.getComponent().getClassName());
        // Add and edit start the same editor; only the alarm_id extra tells them apart.
        assertFalse(add.hasExtra("alarm_id"));
        list.findViewById(R.id.title_left_btn).performClick();
        assertTrue(list.isFinishing());
    }

    /** Every day, listed days, and the next date when it does not repeat (a passed time: tomorrow). */
    @Test
    public void repeatTextOfEachKind() {
        Application app = TestSupport.freshApp();
        TestSupport.insertAlarm(app, "6:00", true, AlarmData.REPEAT_EVERYDAY, true);
        TestSupport.insertAlarm(app, "6:00", true, AlarmData.REPEAT_MONDAY | AlarmData.REPEAT_WEDNESDAY, true);
        // An alarm at 0:00 has almost always passed for today, so its text is expected to name
        // tomorrow's date.
        TestSupport.insertAlarm(app, "0:00", true, AlarmData.REPEAT_MONDAY, false);
        ViewGroup rows = openList(app).findViewById(R.id.alarm_detail_list);

        assertEquals("Every day", text(rows.getChildAt(0), R.id.alarm_repeat));
        assertEquals("Mon Wed", text(rows.getChildAt(1), R.id.alarm_repeat).trim());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String date = text(rows.getChildAt(2), R.id.alarm_repeat);
        // Only the start (month name, day and comma) and the end (short weekday) are checked, so
        // the part between them, such as a year, is free.
        assertTrue(date, date.startsWith(new SimpleDateFormat("MMMM d,").format(tomorrow.getTime()))
                && date.endsWith(" " + new SimpleDateFormat("EEE").format(tomorrow.getTime())));
    }

    /** From the home screen, through the title's left button. */
    private static Activity openList(Application app) {
        // With hints off, neither guide overlay covers the home screen when its title button is
        // clicked.
        Activity home = AlarmListTest.startHome(app, false).get();
        home.findViewById(R.id.title_left_btn).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Robolectric records the started intent but does not launch it, so the list activity is
        // built from the captured intent.
        Activity list = Robolectric.buildActivity(AlarmDetailListActivity.class, intent).setup().get();
        TestSupport.idle();
        return list;
    }

    private static void slideLeft(Activity activity, View row) {
        // Five points at y 40 move the finger from x 160 to x 60 inside the row, a 100 px drag to
        // the left; drawFrames then lets the scroll settle.
        AlarmListTest.touch(activity, row, 160, 40, 150, 40, 110, 40, 60, 40, 60, 40);
        AlarmListTest.drawFrames(activity);
    }

}
