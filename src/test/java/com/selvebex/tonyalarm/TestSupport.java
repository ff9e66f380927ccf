/*
 * Helpers shared by the Robolectric tests: resetting the app's static singletons on a fresh
 * application, advancing the main looper, writing static fields by reflection, inserting alarm
 * rows through the content provider, running a local weather HTTP server behind the JVM proxy
 * settings, and collecting the texts a screen shows. freshApp comes first in each test, since the
 * screens and the other app-level helpers rely on UiConfig having been set up on the current
 * application. The server pair sets and clears process-wide system properties, so each start needs
 * a matching stop.
 */
package com.selvebex.tonyalarm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.settings.Settings;
import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalrm.weather.CityIds;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import weatherserver.WeatherServer;

/**
 * Shared test setup: the app's singletons live in statics that outlast one Robolectric test, so each
 * test starts them again on its own fresh application.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Nulls both singletons before UiConfig.init so init builds them again on this test's
     * application instead of keeping ones bound to an earlier one.
     */
    public static Application freshApp() {
        Application app = RuntimeEnvironment.getApplication();
        setStatic(Settings.class, "sInstance", null);
        setStatic(CityIds.class, "sInstance", null);
        // A CPU wake lock left held by an earlier test is released so wake lock checks see only
        // this test's locks.
        AlarmAlertWakeLock.releaseCpuLock();
        // AsyncTask work runs on the calling thread, so background work ends inside the call that
        // starts it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        UiConfig.init(app);
        return app;
    }

    /**
     * Runs each task due now on the main looper without moving its clock.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Moves the looper clock forward by millis and runs each task that falls due, which is how
     * tests wait out delays such as the search pause.
     */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Writes a static field by name, private ones too; a missing field fails the test rather than
     * being skipped.
     */
    public static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stores an alarm row as the edit screen's save does, weather ids as "1,4,".
     */
    public static int insertAlarm(Application app, String time, boolean enabled, int repeat, boolean repeatEnabled) {
        // Every column gets a value, with all conditions off and zero, so a test can switch on
        // only the one it needs with an update.
        ContentValues values = new ContentValues();
        values.put("alarm_enabled", enabled);
        values.put("alarm_time", time);
        values.put("weekday_repeat", repeat);
        values.put("repeat_enabled", repeatEnabled);
        values.put("alarm_ring_tone", "");
        values.put("air_pollution_enabled", false);
        values.put("air_pollution_max", 0);
        values.put("weather_enabled", false);
        values.put("weather", "");
        values.put("temperature_enabled", false);
        values.put("temperature_min", 0);
        values.put("temperature_max", 0);
        values.put("wind_enabled", false);
        values.put("wind_min", 0);
        values.put("wind_max", 0);
        values.put("wet_enabled", false);
        values.put("wet_min", 0);
        values.put("wet_max", 0);
        Uri uri = app.getContentResolver().insert(AlarmData.CONTENT_URI, values);
        // The uri the provider returns ends with the new row id, which is parsed and returned.
        return Integer.parseInt(uri.getLastPathSegment());
    }

    /**
     * Starts the weather server stand-in on a free port with these data lines and points the
     * JVM's proxy at it, as the README does for a run.
     */
    public static HttpServer startWeatherServer(String... dataLines) throws Exception {
        File data = File.createTempFile("weather-data", ".properties");
        data.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(data)) {
            // Lines are joined with newlines and written as UTF-8, so values in non-Latin script
            // are kept as they are.
            out.write(String.join("\n", dataLines).getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the system choose a free port, read back from the server address.
        HttpServer server = WeatherServer.start(data, 0);
        // Plain HTTP requests made through the JVM then go to this local server as their proxy,
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
        return server;
    }

    /**
     * Accepts null so cleanup can run when no server was started; the proxy properties are cleared
     * either way.
     */
    public static void stopWeatherServer(HttpServer server) {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * The texts of every shown TextView (buttons included) of the activity, in view order.
     */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * A hidden or gone view skips its whole subtree, empty texts are left out, and children are
     * visited in order, giving depth-first view order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
