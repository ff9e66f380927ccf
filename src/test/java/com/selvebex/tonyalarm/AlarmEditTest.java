/*
 * Robolectric tests of the alarm editor and the time rules under it. The main test creates an
 * alarm from the empty home screen and saves it, then checks the stored row and the AlarmManager
 * entry. It then reopens the alarm through the home screen's edit button and saves changes to the
 * same row. Other tests check when a condition switch sends the user to location setup, decimal
 * labels under a German locale, the sun and moon switch images, AlarmUtils.getNextAlarmTimeMillis
 * and AlarmData.getAlarmRepeatString. open and pickTime are shared with AlarmListTest; the other
 * helpers read rows, canvases and layout margins.
 */
package com.selvebex.tonyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.utils.AlarmUtils;
import com.selvebex.tonyalram.alarmservice.AlarmSetupReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/** Creating an alarm and editing it again, and the time rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmEditTest {

    // rows of alarm_edit_condition_container: 0 time picker, 1 ringtone, then these
    private static final int REPEAT = 2, AIR = 3, WEATHER = 4, TEMPERATURE = 5, WIND = 6, WET = 7;
    // indexed by Calendar.DAY_OF_WEEK (SUNDAY = 1)
    private static final int[] DAY_VIEWS = {0, R.id.alarm_repeat_su, R.id.alarm_repeat_mo, R.id.alarm_repeat_tu,
            R.id.alarm_repeat_we, R.id.alarm_repeat_th, R.id.alarm_repeat_fr, R.id.alarm_repeat_sa};
    /**
     * Repeat bit per Calendar.DAY_OF_WEEK: Monday 1 up to Saturday 32, and Sunday 64. For example,
     * Wednesday (4) maps to bit 4, and Monday to Friday OR together to 0x1F.
     */
    private static final int[] DAY_BITS = {0, 64, 1, 2, 4, 8, 16, 32};

    @Test
    public void newAlarmIsSavedScheduledAndEditedAgain() {
        Application app = TestSupport.freshApp();
        // A stored city keeps condition switches from opening location setup, which
        // conditionSwitchOpensLocationWhileNoCityButRepeatNever shows happens without one.
        UiConfig.setCurrentCityId("101010100");
        // the device's alarm sound, which the host lacks
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, "content://media/internal/audio/media/7");
        // Registers a one-second duration for the default alarm URI so the media player can
        // prepare the sound the settings entry points to.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        AlarmListActivity home = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        TestSupport.idle();
        home.findViewById(R.id.alarm_list_empty_view).performClick();
        AlarmEditActivity edit = open(shadowOf(home).getNextStartedActivity());
        assertTrue(TestSupport.visibleTexts(edit).containsAll(Arrays.asList("Set alarm", "Save", "Ringtone",
                "Default (7)", "Repeat", "Air quality", "Weather", "Temperature", "Wind", "Humidity", "Sleet")));
        assertEquals(7, ((ViewGroup) edit.findViewById(R.id.edit_repeat_days)).getChildCount());
        assertEquals(10, ((ViewGroup) edit.findViewById(R.id.edit_weathers_container)).getChildCount());

        // an hour from now, repeating today and tomorrow: it next rings in an hour
        Calendar at = minutesFromNow(60);
        pickTime(edit, at);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Wraps Saturday (7) to Sunday (1); other days just add one.
        int tomorrow = today % 7 + 1;
        // Turning repeat on first lets the two day clicks below set their bits.
        switchOf(edit, REPEAT).performClick();
        edit.findViewById(DAY_VIEWS[today]).performClick();
        edit.findViewById(DAY_VIEWS[tomorrow]).performClick();
        switchOf(edit, AIR).performClick();
        switchOf(edit, WEATHER).performClick();
        ViewGroup weathers = edit.findViewById(R.id.edit_weathers_container);
        // Weather ids double as child indexes in the weather container; the two picks are stored
        // below as the comma-ended list "1,4,".
        weathers.getChildAt(AlarmData.WEATHER_RAINY).performClick();
        weathers.getChildAt(AlarmData.WEATHER_SNOW).performClick();
        switchOf(edit, TEMPERATURE).performClick();
        // Waits a second for the temperature panel to finish opening before its margin and seek
        // bar are read.
        TestSupport.idleFor(1000);
        assertPanelOpen(item(edit, TEMPERATURE), true);
        View seekBar = item(edit, TEMPERATURE).findViewById(R.id.edit_seek_bar);
        // Drags 100 px left from near the bar's right end; only the upper value changes, as the
        // stored minimum stays -20.
        drag(seekBar, seekBar.getWidth() - 2, -100);
        String labels = drawnTexts(seekBar);

        edit.findViewById(R.id.title_right_btn).performClick();
        TestSupport.idle();
        assertTrue(edit.isFinishing());
        ContentValues row = onlyRow(app);
        int id = row.getAsInteger("_id");
        // Expected fields in order: time, day bits, repeat on, enabled, ringtone URI, air on with
        // max 240, weather on with "1,4,", temperature on with min -20, wind off with 0 and 13,
        // humidity off with 0 and 100.
        assertEquals(time(at) + " " + (DAY_BITS[today] | DAY_BITS[tomorrow]) + " 1 1 content://settings/system/alarm_alert"
                + " 1 240 1 1,4, 1 -20 0 0 13 0 0 100", fields(row));
        // temperature_max depends on the drag across the bar's laid-out width, so it is only
        // bounded below the undragged 40 and matched against the label.
        float max = row.getAsFloat("temperature_max");
        assertTrue(max < 40);
        // The expected label is formatted with the default locale, one decimal for each end, max
        // first; drawnTexts adds a space after each.
        assertEquals(String.format("%.1f°C -20.0°C ", max), labels);
        // An hour ahead on a repeat day that includes today, so the trigger time is exactly that
        // hour.
        assertAlarmSet(app, id, at.getTimeInMillis());

        // from the list's edit button: the stored values show; Save updates the row and sets it again
        home = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        TestSupport.idle();
        home.findViewById(R.id.alarm_info_layout).performClick();
        // The detail panel must finish opening before its edit button is clicked.
        TestSupport.idleFor(2000);
        home.findViewById(R.id.alarm_info_detail_edit).performClick();
        AlarmEditActivity again = open(shadowOf(home).getNextStartedActivity());
        assertEquals(at.get(Calendar.HOUR_OF_DAY), ((NumberPicker) again.findViewById(R.id.hour_picker)).getValue());
        // A day view is enabled exactly when its bit is stored; the day after tomorrow was never
        // set.
        assertTrue(again.findViewById(DAY_VIEWS[today]).isEnabled());
        assertFalse(again.findViewById(DAY_VIEWS[tomorrow % 7 + 1]).isEnabled());
        weathers = again.findViewById(R.id.edit_weathers_container);
        assertTrue(weathers.getChildAt(AlarmData.WEATHER_SNOW).isEnabled());
        assertPanelOpen(item(again, AIR), true);
        assertEquals(labels, drawnTexts(item(again, TEMPERATURE).findViewById(R.id.edit_seek_bar)));

        // Another hour later, so a matching trigger time proves Save scheduled the alarm again
        // rather than keeping the old entry.
        at.add(Calendar.HOUR_OF_DAY, 1);
        pickTime(again, at);
        // Turns air off; the row keeps air_pollution_max 240 with the flag now 0.
        switchOf(again, AIR).performClick();
        ((View) again.findViewById(R.id.ringtone_summary).getParent()).performClick();
        Intent picker = shadowOf(again).getNextStartedActivity();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // A null picked URI means silent; the stored ringtone then prints as empty, which gives
        // the double space in the expected string.
        shadowOf(again).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, (Uri) null));
        assertTrue(TestSupport.visibleTexts(again).contains("Silent"));
        again.findViewById(R.id.title_right_btn).performClick();
        TestSupport.idle();
        assertTrue(again.isFinishing());
        row = onlyRow(app);
        // Same _id, so Save updated the row instead of inserting a second one.
        assertEquals(id, (int) row.getAsInteger("_id"));
        assertEquals(time(at) + " " + (DAY_BITS[today] | DAY_BITS[tomorrow]) + " 1 1 "
                + " 0 240 1 1,4, 1 -20 0 0 13 0 0 100", fields(row));
        assertAlarmSet(app, id, at.getTimeInMillis());
    }

    @Test
    public void conditionSwitchOpensLocationWhileNoCityButRepeatNever() {
        Application app = TestSupport.freshApp();
        // Without a stored city, the repeat switch opens its panel and starts nothing, but
        // weather-based switches such as wind start SettingLocationActivity.
        AlarmEditActivity edit = open(new Intent(app, AlarmEditActivity.class));
        switchOf(edit, REPEAT).performClick();
        TestSupport.idleFor(1000);
        assertPanelOpen(item(edit, REPEAT), true);
        assertNull(shadowOf(edit).getNextStartedActivity());

        switchOf(edit, WIND).performClick();
        assertEquals(SettingLocationActivity.class.getName(),
                shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        // A second click closes the wind panel again, and no new activity starts.
        switchOf(edit, WIND).performClick();
        TestSupport.idleFor(1000);
        assertPanelOpen(item(edit, WIND), false);
        assertNull(shadowOf(edit).getNextStartedActivity());
    }

    @Test
    public void decimalLabelsDrawWithACommaSeparator() {
        Locale locale = Locale.getDefault();
        // Locale.setDefault is global to the JVM, so the finally block restores it for the tests
        // that follow.
        Locale.setDefault(Locale.GERMANY);
        try {
            Application app = TestSupport.freshApp();
            UiConfig.setCurrentCityId("101010100");
            AlarmEditActivity edit = open(new Intent(app, AlarmEditActivity.class));
            switchOf(edit, TEMPERATURE).performClick();
            TestSupport.idleFor(1000);
            // Untouched temperature bounds are 40 and -20; under Germany the decimal separator is
            // a comma.
            assertEquals("40,0°C -20,0°C ", drawnTexts(item(edit, TEMPERATURE).findViewById(R.id.edit_seek_bar)));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void switchImageIsSunFromSixToSeventeenAndMoonOtherwise() {
        Application app = TestSupport.freshApp();
        int id = TestSupport.insertAlarm(app, "07:30", true, 0, false);
        AlarmEditActivity edit = open(new Intent(app, AlarmEditActivity.class).putExtra("alarm_id", id));
        assertSwitchImage(edit, "sun");
        // Boundary hours: 5 and 18 draw the moon, 6 and 17 the sun, so the sun covers 6 to 17
        // inclusive.
        int[] hours = {18, 5, 6, 17, 0};
        String[] images = {"moon", "moon", "sun", "sun", "moon"};
        for (int i = 0; i < hours.length; i++) {
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, hours[i]);
            // Only the hour is forced; the minute is whatever the current minute is.
            pickTime(edit, at);
            assertSwitchImage(edit, images[i]);
        }
    }

    @Test
    public void nextAlarmTimeFollowsTimeRepeatDaysAndEnabled() {
        TestSupport.freshApp();
        // once (days kept while repeat is off do not count): ahead rings then, passed a day later
        assertNext(60, 2, false, 0);
        assertNext(-60, 0, false, 1);
        // repeating: skips to the first set day; a passed time's own day comes again a week on
        assertNext(60, 2, true, 2);
        assertNext(-60, 0, true, 7);
        // A disabled alarm has no next time and yields Long.MAX_VALUE, even when set for every
        // day.
        assertEquals(Long.MAX_VALUE, AlarmUtils.getNextAlarmTimeMillis(
                alarm(minutesFromNow(60), AlarmData.REPEAT_EVERYDAY, true, false)));
    }

    /** An alarm at now + minutes, set for the weekday dayOn days on, rings ringsOn days on. */
    private static void assertNext(int minutes, int dayOn, boolean repeat, int ringsOn) {
        Calendar at = minutesFromNow(minutes);
        // A second calendar is needed because at is shifted by ringsOn, while day only supplies
        // the weekday bit dayOn days on.
        Calendar day = minutesFromNow(minutes);
        day.add(Calendar.DAY_OF_MONTH, dayOn);
        AlarmData alarm = alarm(at, DAY_BITS[day.get(Calendar.DAY_OF_WEEK)], repeat, true);
        at.add(Calendar.DAY_OF_MONTH, ringsOn);
        assertEquals(at.getTimeInMillis(), AlarmUtils.getNextAlarmTimeMillis(alarm));
    }

    @Test
    public void repeatTextNamesDaysOrNextDate() {
        Application app = TestSupport.freshApp();
        Calendar at = minutesFromNow(60);
        int[] days = {0x1F, 0x60, 0x7F, 0x3F};
        String[] texts = {"Working days", "Weekend", "Every day", "Mon Tue Wed Thu Fri Sat "};
        for (int i = 0; i < days.length; i++) {
            // 0x1F is Monday to Friday, 0x60 Saturday and Sunday, 0x7F all seven, 0x3F Monday to
            // Saturday, which has no name and lists the days.
            assertEquals(texts[i], alarm(at, days[i], true, true).getAlarmRepeatString(app));
        }
        // no repeat: the locale's long date (year left unchecked) and weekday it next rings on
        assertDate(at, alarm(at, 0, true, true).getAlarmRepeatString(app));
        at = minutesFromNow(-60);
        // Repeat off ignores the 0x1F days; the time passed an hour ago, so the date is
        // tomorrow's.
        String text = alarm(at, 0x1F, false, true).getAlarmRepeatString(app);
        at.add(Calendar.DAY_OF_MONTH, 1);
        assertDate(at, text);
    }

    private static void assertDate(Calendar day, String text) {
        // Locale.US fixes the month and weekday names; the start is the month name, day and comma,
        // and the end is a space and the short weekday.
        SimpleDateFormat monthDay = new SimpleDateFormat("MMMM d, ", Locale.US);
        SimpleDateFormat weekday = new SimpleDateFormat(" E", Locale.US);
        assertTrue(text, text.startsWith(monthDay.format(day.getTime())) && text.endsWith(weekday.format(day.getTime())));
    }

    private static Calendar minutesFromNow(int minutes) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minutes);
        // Seconds and milliseconds are zeroed because alarms hold only an "HH:mm" time, so
        // expected millis would not match otherwise.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static String time(Calendar at) {
        // Two-digit hours and minutes, as the saved alarm_time is expected to read, for example
        // 09:05.
        return String.format("%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    private static AlarmData alarm(Calendar at, int days, boolean repeat, boolean enabled) {
        // The alarm id is 1 and the ringtone URI is empty; these tests do not use either.
        return new AlarmData(1, time(at), days, repeat, Uri.parse(""), enabled);
    }

    static AlarmEditActivity open(Intent intent) {
        assertEquals(AlarmEditActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AlarmEditActivity> controller = Robolectric.buildActivity(AlarmEditActivity.class, intent).setup();
        TestSupport.idle();
        // Gives the window focus as a shown window would have, then runs a second of posted work
        // so views are settled before they are read.
        controller.windowFocusChanged(true);
        TestSupport.idleFor(1000);
        return controller.get();
    }

    private static AlarmEditItem item(AlarmEditActivity activity, int index) {
        // Rows of the condition container by the index constants above.
        return (AlarmEditItem) ((ViewGroup) activity.findViewById(R.id.alarm_edit_condition_container)).getChildAt(index);
    }

    private static View switchOf(AlarmEditActivity activity, int index) {
        return item(activity, index).findViewById(R.id.alarm_edit_switcher);
    }

    /** Turns both wheels; a wheel that moves reports it to its listener as NumberPicker does. */
    static void pickTime(AlarmEditActivity activity, Calendar at) {
        int[] ids = {R.id.hour_picker, R.id.minute_picker};
        int[] values = {at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)};
        for (int i = 0; i < 2; i++) {
            NumberPicker picker = activity.findViewById(ids[i]);
            int old = picker.getValue();
            picker.setValue(values[i]);
            if (old != values[i]) {
                // NumberPicker.setValue does not notify its listener, so the listener is called by
                // hand, and only when the value changed.
                shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, values[i]);
            }
        }
    }

    private static void drag(View view, float x, float dx) {
        // Touches 5 px above the bar's bottom edge, inside the view.
        float y = view.getHeight() - 5;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {x, x + dx / 2, x + dx, x + dx};
        for (int i = 0; i < actions.length; i++) {
            // Events are 50 ms apart with down time 0: down, two moves to half and then all of dx,
            // and up at the end.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], xs[i], y, 0));
        }
    }

    private static ShadowCanvas draw(View view) {
        // Drawing into a bitmap canvas lets ShadowCanvas record the drawn texts and images.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static String drawnTexts(View view) {
        ShadowCanvas canvas = draw(view);
        String texts = "";
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            // Each text is followed by a space, hence the trailing space in the expected label
            // strings.
            texts += canvas.getDrawnTextEvent(i).text + " ";
        }
        return texts;
    }

    private static void assertSwitchImage(AlarmEditActivity edit, String image) {
        for (int index = REPEAT; index <= WET; index++) {
            // ShadowCanvas describes drawn bitmaps by resource name; all six switches from REPEAT
            // to WET must show the same image.
            String drawn = draw(switchOf(edit, index)).getDescription();
            assertTrue(drawn, drawn.contains("drawable/switch_button_" + image));
        }
    }

    private static void assertPanelOpen(AlarmEditItem item, boolean open) {
        View info = item.findViewById(R.id.edit_info);
        View panel = item.findViewById(R.id.edit_panel);
        int top = ((ViewGroup.MarginLayoutParams) panel.getLayoutParams()).topMargin;
        // Open, the panel's top margin equals the info view's height; closed, it is that height
        // minus the panel's own height.
        assertEquals(open ? info.getHeight() : info.getHeight() - panel.getHeight(), top);
    }

    private static ContentValues onlyRow(Context context) {
        Cursor cursor = context.getContentResolver().query(AlarmData.CONTENT_URI, null, null, null, null);
        try {
            // Every test starts from a fresh app, so saving must leave exactly one row, whether it
            // inserted or updated.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            ContentValues values = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        } finally {
            cursor.close();
        }
    }

    private static String fields(ContentValues row) {
        String[] keys = {"alarm_time", "weekday_repeat", "repeat_enabled", "alarm_enabled", "alarm_ring_tone",
                "air_pollution_enabled", "air_pollution_max", "weather_enabled", "weather", "temperature_enabled",
                "temperature_min", "wind_enabled", "wind_min", "wind_max", "wet_enabled", "wet_min", "wet_max"};
        StringBuilder text = new StringBuilder();
        for (String key : keys) {
            // getAsString gives null for a missing or null value, which would print as "null".
            text.append(text.length() > 0 ? " " : "").append(row.getAsString(key));
        }
        return text.toString();
    }

    private static void assertAlarmSet(Context context, int id, long at) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // Exactly one alarm may be set, so saving again must replace the earlier entry rather than
        // add another.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // Checks the wakeup type, trigger time, request code (equal to the alarm id), and an
        // ACTION_ALARM intent to AlarmSetupReceiver that carries the id.
        assertEquals(AlarmManager.RTC_WAKEUP + " " + at + " " + id + " " + AlarmData.ACTION_ALARM + " "
                + AlarmSetupReceiver.class.getName() + " " + id, alarm.type + " " + alarm.triggerAtTime + " "
                + shadowOf(alarm.operation).getRequestCode() + " " + fired.getAction() + " "
                + fired.getComponent().getClassName() + " " + fired.getIntExtra("alarm_id", -1));
    }
}
