/*
 * Drives the alarm path end to end under Robolectric. An alarm saved through AddAlarmAsyncTask
 * lands in the shadow AlarmManager, and its PendingIntent is sent. The AlarmIntentService it
 * starts is run by hand, and the AlarmActivity that service starts is built from the captured
 * intent. A local weather server, keyed by the city id that setUp stores, decides whether the
 * alarm rings. The ringing tests read the activity's player by reflection and the stored get-up
 * records through the content resolver, while other tests call CheckAlarmAsyncTask on hand-written
 * rows, parse server JSON and send a boot broadcast. mApp and mAlarmManager are set in setUp, and
 * mServer is stopped in tearDown.
 */
package com.selvebex.tonyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.selvebex.tonyalarm.data.AddAlarmAsyncTask;
import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.data.CheckAlarmAsyncTask;
import com.selvebex.tonyalarm.data.GetUpData;
import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.share.WeatherShareActivity;
import com.selvebex.tonyalram.alarmservice.AlarmIntentService;
import com.selvebex.tonyalrm.weather.AddingWeatherServerUtil;
import com.selvebex.tonyalrm.weather.WeatherData;
import com.selvebex.tonyalrm.weather.WeatherMatcherUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The alarm goes off: AlarmManager fires the PendingIntent that saving set, the receiver hands it
 * to AlarmIntentService, which opens the ringing screen; it rings only when the weather of the
 * stored city meets the alarm's conditions.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {
    /**
     * City id stored as the current city in setUp and put in front of every weather server line,
     * as in BEIJING + "=...", so the server's entry matches that city.
     */
    private static final String BEIJING = "101010100";
    /**
     * Ring tone of every saved alarm. setUp gives the shadow player media info for it, a 60000 ms
     * duration and no preparation delay, so the ringing screen can prepare and play it.
     */
    private static final Uri RING_TONE = Uri.parse("content://media/internal/audio/media/7");

    private Application mApp;
    private ShadowAlarmManager mAlarmManager;
    /**
     * Stays null in tests that start no server; tearDown passes it on either way.
     */
    private HttpServer mServer;
    /**
     * Kept because fireAlarm returns only the activity, and a test still needs the controller to
     * drive lifecycle steps such as destroy.
     */
    private ActivityController<AlarmActivity> mRinging;

    @Before
    public void setUp() {
        mApp = TestSupport.freshApp();
        mAlarmManager = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
        // Must be stored before any alarm is checked, since the server lines are keyed by this id.
        UiConfig.setCurrentCityId(BEIJING);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApp, RING_TONE), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        TestSupport.stopWeatherServer(mServer);
    }

    @Test
    public void metConditionsRingThenGotUpStoresRecordAndOpensShare() throws Exception {
        // Line format: city id=weather text,temperature,wind,humidity,PM. The values 3, 2, 35 and
        // 80 come back below as the share extras temperature, wind, wet and air.
        mServer = TestSupport.startWeatherServer(BEIJING + "=晴,3,2,35,80");
        // A repeating alarm whose only condition is sunny weather, which the server's text meets.
        AlarmData alarm = saveAlarm(true, AlarmData.WEATHER_SUNNY);

        AlarmActivity ringing = fireAlarm();
        assertTrue(player(ringing).isPlaying());

        // The alarm is stopped by a touch gesture, an upward drag on the switch, not by a click.
        dragSwitchOff(ringing.findViewById(R.id.alarm_switch_btn));
        // Stopping the ring clears the activity's player field to null.
        assertNull(player(ringing));
        assertTrue(ringing.isFinishing());
        Cursor cur = mApp.getContentResolver().query(GetUpData.CONTENT_URI, null, null, null, null);
        ArrayList<GetUpData> records = GetUpData.getDataListFromCursor(cur);
        assertEquals(1, records.size());
        assertEquals(alarm.getAlarmTime(), records.get(0).getAlarmTime());
        // The get-up time depends on the wall clock when the test runs, so only its two-digit
        // HH:mm shape is checked.
        assertTrue(records.get(0).getGetUpTime().matches("\\d\\d:\\d\\d"));
        assertEquals(AlarmData.WEATHER_SUNNY, records.get(0).getWeatherData().getWeather());

        Intent share = shadowOf(ringing).getNextStartedActivity();
        assertEquals(WeatherShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(AlarmData.WEATHER_SUNNY, share.getIntExtra("weather", -1));
        assertEquals(3f, share.getFloatExtra("temperature", 0), 0);
        assertEquals(2f, share.getFloatExtra("wind", 0), 0);
        assertEquals(35f, share.getFloatExtra("wet", 0), 0);
        assertEquals(80f, share.getFloatExtra("air", 0), 0);

        // The repeating alarm is set again, and the screen's wake lock is released on closing.
        assertEquals(alarm.getId(), alarmIdOf(mAlarmManager.peekNextScheduledAlarm()));
        mRinging.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void unmetConditionStaysSilentAndSwitchesOneTimeAlarmOff() throws Exception {
        // A text that weatherTextToIds maps to WEATHER_RAINY, so the sunny condition fails.
        mServer = TestSupport.startWeatherServer(BEIJING + "=小雨,3,2,35,80");
        // A one-time alarm: a skipped ring must also switch it off and leave nothing scheduled.
        AlarmData alarm = saveAlarm(false, AlarmData.WEATHER_SUNNY);

        AlarmActivity ringing = fireAlarm();
        // When a condition fails, no player is created and the screen finishes at once.
        assertNull(player(ringing));
        assertTrue(ringing.isFinishing());
        assertEquals(0, storedInt(alarm.getId(), "alarm_enabled"));
        assertNull(mAlarmManager.peekNextScheduledAlarm());
    }

    @Test
    public void giveUpStoresGiveUpAndSnoozeRingsAgainLater() throws Exception {
        mServer = TestSupport.startWeatherServer(BEIJING + "=晴,3,2,35,80");
        AlarmData alarm = saveAlarm(true, AlarmData.WEATHER_SUNNY);
        AlarmActivity ringing = fireAlarm();
        // Giving up is a plain click, unlike the drag that stops the alarm.
        ringing.findViewById(R.id.alarm_giveup_btn).performClick();
        TestSupport.idle();
        assertNull(player(ringing));
        assertTrue(ringing.isFinishing());
        Cursor cur = mApp.getContentResolver().query(GetUpData.CONTENT_URI, null, null, null, null);
        // A give-up is stored with the GETUP_GIVEUP marker in the get-up time column in place of a
        // clock time.
        assertEquals(GetUpData.GETUP_GIVEUP, GetUpData.getDataListFromCursor(cur).get(0).getGetUpTime());

        // The repeating alarm was set again; it rings once more and is snoozed.
        ringing = fireAlarm();
        // Taken before the click so that both bounds below measure the snooze delay from no later
        // than the click itself.
        long now = System.currentTimeMillis();
        ringing.findViewById(R.id.alarm_snooze_btn).performClick();
        assertNull(player(ringing));
        assertTrue(ringing.isFinishing());
        ShadowAlarmManager.ScheduledAlarm snooze = mAlarmManager.peekNextScheduledAlarm();
        assertEquals(alarm.getId(), alarmIdOf(snooze));
        // Accepts a delay from just over 1 minute up to 10 minutes inclusive; for example, a
        // 5-minute snooze gives now + 300000.
        assertTrue(snooze.triggerAtTime > now + 60000 && snooze.triggerAtTime <= now + 10 * 60000);
    }

    /**
     * Each enabled condition bounds its value; bounds of wind and PM are rounded first; a weather
     * text the app does not know and a server that can't be reached let the alarm ring.
     */
    @Test
    public void conditionBounds() throws Exception {
        // Condition stored as a comma-separated id list. A known weather outside the list stops
        // the alarm, while an unknown text, for which getWeatherId gives -1, lets it ring.
        int weather = alarmWith("weather_enabled", 1, "weather", "0,7,");
        assertTrue(rings(weather, "雷阵雨,3,2,35,80"));
        assertFalse(rings(weather, "多云,3,2,35,80"));
        assertTrue(rings(weather, "龙卷风,3,2,35,80"));

        // Both bounds are inclusive: -2.5 rings, -2.6 falls below it and 10.5 falls above 10.
        int temperature = alarmWith("temperature_enabled", 1, "temperature_min", -2.5, "temperature_max", 10);
        assertTrue(rings(temperature, "晴,-2.5,2,35,80"));
        assertFalse(rings(temperature, "晴,-2.6,2,35,80"));
        assertFalse(rings(temperature, "晴,10.5,2,35,80"));

        // The bounds 2.6 and 4.4 round to 3 and 4, so wind levels 3 and 4 ring while 2 and 5 do
        // not.
        int wind = alarmWith("wind_enabled", 1, "wind_min", 2.6, "wind_max", 4.4);
        assertFalse(rings(wind, "晴,3,2,35,80"));
        assertTrue(rings(wind, "晴,3,3,35,80"));
        assertTrue(rings(wind, "晴,3,4,35,80"));
        assertFalse(rings(wind, "晴,3,5,35,80"));

        // The upper bound is inclusive: humidity 40 rings and 41 does not.
        int wet = alarmWith("wet_enabled", 1, "wet_min", 30, "wet_max", 40);
        assertTrue(rings(wet, "晴,3,2,40,80"));
        assertFalse(rings(wet, "晴,3,2,41,80"));

        // Only a maximum is set for PM: 80 rings, 81 does not, and an unknown value ("null")
        // cannot fail the condition.
        int air = alarmWith("air_pollution_enabled", 1, "air_pollution_max", 80);
        assertTrue(rings(air, "晴,3,2,35,80"));
        assertFalse(rings(air, "晴,3,2,35,81"));
        assertTrue(rings(air, "晴,3,2,35,null"));

        // Unreachable server: nothing is known, so no condition can fail.
        TestSupport.stopWeatherServer(mServer);
        mServer = null;
        // Sends HTTP through a proxy on the local host so the weather fetch gets no answer; these
        // properties stay set for the rest of the JVM.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        // A non-null result from the check means the alarm would ring.
        assertNotNull(check(weather));
    }

    @Test
    public void weatherFromServerJson() throws Exception {
        // The parser is private and static, so it is reached by reflection and invoked with a null
        // target.
        Method fromJson = AddingWeatherServerUtil.class.getDeclaredMethod("getWeatherDataFromJson", JSONObject.class);
        fromJson.setAccessible(true);
        // The JSON's getTime is in seconds, not milliseconds.
        long now = System.currentTimeMillis() / 1000;

        // A reading 3 hours and 1 minute old is too old, and all five values become invalid.
        WeatherData stale = (WeatherData) fromJson.invoke(null, json(now - 3 * 3600 - 60, "晴", "3", "2", "35", "80"));
        assertFalse(stale.isWeatherValid() || stale.isTemperatureValid() || stale.isWindValid()
                || stale.isWetValid() || stale.isAirPMValid());

        // "NULL" or "null" in a field marks that value as unknown.
        WeatherData unknown = (WeatherData) fromJson.invoke(null, json(now, "NULL", "null", "null", "null", "null"));
        assertFalse(unknown.isWeatherValid() || unknown.isTemperatureValid() || unknown.isWindValid()
                || unknown.isWetValid() || unknown.isAirPMValid());

        // Each of these four numbers is rejected as out of range, while the weather text is still
        // mapped to its id.
        WeatherData outOfRange = (WeatherData) fromJson.invoke(null, json(now, "大雪", "255", "-1", "255", "0"));
        assertEquals(AlarmData.WEATHER_SNOW_HEAVY, outOfRange.getWeather());
        assertFalse(outOfRange.isTemperatureValid() || outOfRange.isWindValid()
                || outOfRange.isWetValid() || outOfRange.isAirPMValid());

        // Every value here is accepted as given, including zero wind and a fractional PM.
        WeatherData fine = (WeatherData) fromJson.invoke(null, json(now, "雨夹雪", "-254.5", "0", "100", "0.5"));
        assertEquals(AlarmData.WEATHER_SLEET, fine.getWeather());
        assertEquals(-254.5f, fine.getTemperature(), 0);
        assertEquals(0f, fine.getWind(), 0);
        assertEquals(100f, fine.getWet(), 0);
        assertEquals(0.5f, fine.getAirPM(), 0);
    }

    @Test
    public void weatherTextToIds() {
        // texts[i] is expected to map to ids[i]; unknown text and null both give -1.
        String[] texts = { "晴", "小雨", "多云", "阴", "雾", "霾", "小雪", "暴雨", "大雪", "雷阵雨", "冰雹", "雨夹雪",
                "Heavy Rain", "Light snow", "Sunny", "tornado", null };
        int[] ids = { AlarmData.WEATHER_SUNNY, AlarmData.WEATHER_RAINY, AlarmData.WEATHER_CLOUDY,
                AlarmData.WEATHER_CLOUDY, AlarmData.WEATHER_FOG, AlarmData.WEATHER_FOG, AlarmData.WEATHER_SNOW,
                AlarmData.WEATHER_RAINY_HEAVY, AlarmData.WEATHER_SNOW_HEAVY, AlarmData.WEATHER_THUNDER,
                AlarmData.WEATHER_HAIL, AlarmData.WEATHER_SLEET, AlarmData.WEATHER_RAINY_HEAVY, AlarmData.WEATHER_SNOW,
                AlarmData.WEATHER_SUNNY, -1, -1 };
        for (int i = 0; i < texts.length; i++) {
            // The input text is the assertion message, so a failure names the text that mapped
            // wrongly.
            assertEquals(texts[i], ids[i], WeatherMatcherUtils.getWeatherId(texts[i]));
        }
    }

    @Test
    public void bootSetsEveryEnabledAlarmAgain() throws Exception {
        // One enabled everyday alarm and one disabled alarm; only the first may be set again.
        int enabled = TestSupport.insertAlarm(mApp, "7:30", true, AlarmData.REPEAT_EVERYDAY, true);
        TestSupport.insertAlarm(mApp, "8:00", false, 0, false);

        // The boot broadcast's receiver starts AlarmIntentService, which runStartedService then
        // runs by hand.
        mApp.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestSupport.idle();
        runStartedService();

        assertEquals(1, mAlarmManager.getScheduledAlarms().size());
        assertEquals(enabled, alarmIdOf(mAlarmManager.peekNextScheduledAlarm()));
        String lockScreen = Settings.System.getString(mApp.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
        // The stored time 7:30 appears zero-padded as 07:30 at the start of the lock-screen text.
        assertTrue(lockScreen, lockScreen.startsWith("07:30 ") && lockScreen.endsWith(" Tony Alarm"));
        // The service takes a wake lock while it works and must release it before finishing.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /**
     * Saves through the edit screen's own task, which sets the alarm in AlarmManager.
     */
    private AlarmData saveAlarm(boolean repeat, int weather) {
        AlarmData alarm = new AlarmData();
        alarm.enableAlarm(true);
        alarm.setAlarmTime("06:45");
        // The repeat days and the repeat flag are set together from the same boolean.
        alarm.setAlarmRepeat(repeat ? AlarmData.REPEAT_EVERYDAY : 0, repeat);
        alarm.setAlarmRingTone(RING_TONE);
        // A list with one weather id, with the weather condition switched on.
        alarm.setAlarmWeather(new ArrayList<Integer>(Arrays.asList(weather)), true);
        new AddAlarmAsyncTask(mApp, alarm).execute();
        // Lets the task finish and set the system alarm before the test fires it.
        TestSupport.idle();
        return alarm;
    }

    /**
     * Fires the next alarm as the system would and follows it to the ringing screen.
     */
    private AlarmActivity fireAlarm() throws Exception {
        // getNextScheduledAlarm removes the alarm from the shadow's list, unlike
        // peekNextScheduledAlarm.
        ShadowAlarmManager.ScheduledAlarm alarm = mAlarmManager.getNextScheduledAlarm();
        // Sending the PendingIntent reaches the app's receiver, which starts the service.
        alarm.operation.send();
        TestSupport.idle();
        runStartedService();
        // The service starts the ringing screen from the application context, so it is read from
        // the app's shadow.
        Intent ring = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), ring.getComponent().getClassName());
        // setup runs create, start, resume and makes the screen visible, which starts the ring.
        mRinging = Robolectric.buildActivity(AlarmActivity.class, ring).setup();
        TestSupport.idle();
        return mRinging.get();
    }

    private void runStartedService() {
        // The application starts BackGroundService first.
        Intent service = shadowOf(mApp).getNextStartedService();
        // Skips every other service the app started until AlarmIntentService is reached.
        while (!AlarmIntentService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(mApp).getNextStartedService();
        }
        // Started services do not run by themselves here; handleIntent runs the service's work on
        // the test thread.
        Robolectric.buildIntentService(AlarmIntentService.class, service).create().handleIntent();
        TestSupport.idle();
    }

    private static void dragSwitchOff(View switchButton) {
        // All four events share one down time, and their event times rise 10 ms apart.
        long time = SystemClock.uptimeMillis();
        float x = 60;
        float y = 200;
        switchButton.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        switchButton.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, y - 20, 0));
        switchButton.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, y - 100, 0));
        // The drag ends 100 px above where it began, past the first move of 20 px.
        switchButton.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, y - 100, 0));
        TestSupport.idle();
    }

    private static MediaPlayer player(Activity activity) throws Exception {
        // Reads the screen's private player field, which is null once ringing has stopped or never
        // began.
        Field field = AlarmActivity.class.getDeclaredField("mMediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(activity);
    }

    private static int alarmIdOf(ShadowAlarmManager.ScheduledAlarm alarm) {
        // Reads the "alarm_id" extra of the intent inside the scheduled PendingIntent; -1 means it
        // is absent.
        return shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarm_id", -1);
    }

    private int storedInt(int alarmId, String column) {
        // Only the row with this id is selected, and the cursor is moved to it before the column
        // is read.
        Cursor cur = mApp.getContentResolver().query(AlarmData.CONTENT_URI, null, "_id = " + alarmId, null, null);
        cur.moveToFirst();
        int value = cur.getInt(cur.getColumnIndex(column));
        cur.close();
        return value;
    }

    private int alarmWith(Object... columnsAndValues) {
        // A one-time enabled 6:00 alarm with no conditions yet; the pairs below switch conditions
        // on.
        int id = TestSupport.insertAlarm(mApp, "6:00", true, 0, false);
        android.content.ContentValues values = new android.content.ContentValues();
        for (int i = 0; i < columnsAndValues.length; i += 2) {
            // Arguments alternate column name and value, and every value is stored as its string,
            // for example -2.5 as "-2.5".
            values.put((String) columnsAndValues[i], columnsAndValues[i + 1].toString());
        }
        mApp.getContentResolver().update(AlarmData.CONTENT_URI, values, "_id = " + id, null);
        return id;
    }

    private boolean rings(int alarmId, String weather) throws Exception {
        TestSupport.stopWeatherServer(mServer);
        // Each check gets a new server answering with only this weather.
        mServer = TestSupport.startWeatherServer(BEIJING + "=" + weather);
        return check(alarmId) != null;
    }

    private WeatherData check(int alarmId) throws Exception {
        CheckAlarmAsyncTask task = new CheckAlarmAsyncTask(mApp, alarmId);
        task.execute();
        TestSupport.idle();
        // The task's result is the weather data when the alarm may ring, and null when it may not.
        return task.get();
    }

    private static JSONObject json(long getTime, String weather, String temperature, String wind, String humidity, String pm)
            throws Exception {
        // Builds the JSON shape the private parser reads, with every value except getTime passed
        // as a string.
        return new JSONObject().put("getTime", getTime).put("weather", weather).put("temperature", temperature)
                .put("windLevel", wind).put("humidity", humidity).put("airPm2dot5", pm);
    }
}
