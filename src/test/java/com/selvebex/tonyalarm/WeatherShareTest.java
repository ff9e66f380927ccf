/*
 * Tests the weather share screen, reached from the ringing screen once the alarm switch is dragged
 * off, and also opened directly with extras. The first test runs the full path with a local
 * weather server, a stored city and one alarm with a temperature condition, then checks the
 * weather rows, the dark colours, the first-time guide and the PNG it writes and shares. The
 * second builds the screen with only a wind extra, feeds it a camera picture and checks that rows
 * and logo turn to the light colour, and that cancel restarts the app from its login screen. open
 * creates the storage folder first, since the share picture is written under it.
 */
package com.selvebex.tonyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.share.ShareBackgroundEditorView;
import com.selvebex.tonyalarm.share.WeatherShareActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

/**
 * The share picture opened from the ringing screen's got-up path.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherShareTest {

    @Test
    public void gotUpOpensShareWithWeatherRowsAndSharesPng() throws Exception {
        Application app = TestSupport.freshApp();
        // Thunderstorm, 27 °C, wind 4, humidity 90, air unknown.
        HttpServer server = TestSupport.startWeatherServer("101280601=雷阵雨,27,4,90,null");
        try {
            UiConfig.setCurrentCityId("101280601");
            // A one-off alarm at 7:00, enabled, with no weekday repeat.
            int id = TestSupport.insertAlarm(app, "7:00", true, 0, false);
            // insertAlarm leaves every condition off; this update turns on temperature with a
            // range from -40 to 40, which 27 falls inside.
            ContentValues condition = new ContentValues();
            condition.put("temperature_enabled", true);
            condition.put("temperature_min", -40);
            condition.put("temperature_max", 40);
            app.getContentResolver().update(AlarmData.CONTENT_URI, condition, "_id = " + id, null);

            Activity ringing = Robolectric.buildActivity(AlarmActivity.class,
                    new Intent(app, AlarmActivity.class).putExtra("alarm_id", id)).setup().get();
            // Runs work the ringing screen posted while starting, before the switch is touched.
            TestSupport.idle();
            // Got up: the switch dragged off (upwards, past its travel).
            View knob = ringing.findViewById(R.id.alarm_switch_btn);
            // Down at 500 and a 20-pixel move start the drag; the jump to -500 and the up there
            // finish it, and the ringing screen then starts the share screen.
            touch(knob, MotionEvent.ACTION_DOWN, 500);
            touch(knob, MotionEvent.ACTION_MOVE, 480);
            touch(knob, MotionEvent.ACTION_MOVE, -500);
            touch(knob, MotionEvent.ACTION_UP, -500);
            Intent shareIntent = shadowOf(ringing).getNextStartedActivity();
            assertEquals(WeatherShareActivity.class.getName(), shareIntent.getComponent().getClassName());
            WeatherShareActivity share = open(shareIntent);
            assertEquals(3, ((ViewPager) share.findViewById(R.id.share_logo_empty)).getAdapter().getCount());
            // Only the format is checked, two-digit hours and minutes, not the value.
            assertTrue(((TextView) share.findViewById(R.id.alarm_time)).getText().toString().matches("\\d\\d:\\d\\d"));
            // Weather (icon only), temperature, wind, humidity; no air row. All dark.
            ViewGroup rows = (ViewGroup) share.findViewById(R.id.weather_info_list);
            assertEquals(4, rows.getChildCount());
            assertEquals(1, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.alarm_condition_detail_icons)).getChildCount());
            // Temperature and humidity show one decimal place, wind a whole level.
            assertEquals("27.0°C", rowText(rows, 1));
            assertEquals("Wind level 4", rowText(rows, 2));
            assertEquals("Humidity 90.0%", rowText(rows, 3));
            // With no background picture the rows and the logo use the darker item colour; the
            // logo is tinted by an SRC_IN filter, which keeps its shape and replaces its colour.
            int dark = app.getResources().getColor(R.color.item_bg_darker_color);
            assertEquals(dark, rowColor(rows, 1));
            assertEquals(new PorterDuffColorFilter(dark, PorterDuff.Mode.SRC_IN),
                    ((ImageView) share.findViewById(R.id.share_logo_photo)).getColorFilter());

            // The first-time guide goes with the first touch, for good.
            View guide = share.findViewById(R.id.share_guide);
            assertEquals(View.VISIBLE, guide.getVisibility());
            // Any touch on the guide hides it and clears the first-entry flag, so it does not show
            // again.
            touch(guide, MotionEvent.ACTION_DOWN, 10);
            assertEquals(View.GONE, guide.getVisibility());
            assertFalse(UiConfig.isFirstEntryShare());

            // The share picture has a fixed path; its modified time is set to 0 first so the later
            // check proves this run rewrote it.
            File png = new File("/sdcard/AddingShare/addingshare.png");
            if (png.exists()) {
                png.setLastModified(0);
            }
            // A second tap while the first picture is being made adds nothing.
            share.findViewById(R.id.share_button).performClick();
            share.findViewById(R.id.share_button).performClick();
            // Idling lets the picture be written and the chooser started; exactly one chooser must
            // follow, so the second click started nothing.
            TestSupport.idle();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            assertNull(shadowOf(share).getNextStartedActivity());
            // The chooser wraps the actual send intent, which carries the PNG as a file uri
            // stream.
            Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals("image/png", sent.getType());
            assertEquals(Uri.fromFile(png), sent.getParcelableExtra(Intent.EXTRA_STREAM));
            assertTrue(share.isFinishing());
            assertTrue(png.lastModified() > 0);
            // A square as wide as the screen less the padding on both sides.
            int side = app.getResources().getDisplayMetrics().widthPixels
                    - 2 * app.getResources().getDimensionPixelSize(R.dimen.share_content_padding);
            // Decoding the written file checks it is a readable image, not only present.
            Bitmap picture = BitmapFactory.decodeFile(png.getPath());
            assertNotNull(picture);
            assertEquals(side, picture.getWidth());
            assertEquals(side, picture.getHeight());
        } finally {
            // Stopped in finally so the proxy properties do not leak into later tests when an
            // assert fails.
            TestSupport.stopWeatherServer(server);
        }
    }

    /**
     * With only wind given, one row shows, 2.6 rounded to level 3; the guide stays hidden because
     * the first-entry flag is already off.
     */
    @Test
    public void missingExtrasGiveNoRowAndCameraPictureTurnsItLight() throws Exception {
        Application app = TestSupport.freshApp();
        // Set before the screen is built, so the screen reads it while starting.
        UiConfig.setFirstEntryShare(false);
        WeatherShareActivity share = open(new Intent(app, WeatherShareActivity.class).putExtra("wind", 2.6f));

        assertEquals(View.GONE, share.findViewById(R.id.share_guide).getVisibility());
        ViewGroup rows = (ViewGroup) share.findViewById(R.id.weather_info_list);
        assertEquals(1, rows.getChildCount());
        assertEquals("Wind level 3", rowText(rows, 0));

        // The capture button starts the camera for a result; the result is fed back with a 40 by
        // 30 PNG file uri, which the screen loads as the background.
        share.findViewById(R.id.share_capture).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(share).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        // A blank RGB image written with ImageIO, enough for the screen to decode.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(share).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Lets the picture load and the colours change before the checks.
        TestSupport.idle();

        // With a picture in place the empty-logo pager is hidden.
        assertEquals(View.GONE, share.findViewById(R.id.share_logo_empty).getVisibility());
        // The background bitmap is read from the editor view's private field; its 40 by 30 size
        // shows the picture was loaded at its own size.
        Bitmap background = (Bitmap) field(share.findViewById(R.id.share_background), "mImage");
        assertEquals(40, background.getWidth());
        assertEquals(30, background.getHeight());
        // A picture behind switches the rows and the logo tint to the light accent colour.
        int light = app.getResources().getColor(R.color.theme_accent_color);
        assertEquals(light, rowColor(rows, 0));
        assertEquals(new PorterDuffColorFilter(light, PorterDuff.Mode.SRC_IN),
                ((ImageView) share.findViewById(R.id.share_logo_photo)).getColorFilter());

        // Cancel starts the login screen in a new, cleared task and finishes the share screen.
        share.findViewById(R.id.share_cancel).performClick();
        Intent restart = shadowOf(share).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                restart.getFlags());
        assertTrue(share.isFinishing());
    }

    /**
     * Makes the folder the share picture is written under, then builds the screen and idles so its
     * start-up work is done.
     */
    private static WeatherShareActivity open(Intent intent) {
        File storage = new File("/sdcard");
        if (!storage.exists()) {
            storage.mkdirs();
        }
        WeatherShareActivity share = Robolectric.buildActivity(WeatherShareActivity.class, intent).setup().get();
        TestSupport.idle();
        return share;
    }

    /**
     * Sends one touch event at x 20 and the given y, relative to the view, with down and event
     * time both now.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 20, y, 0));
    }

    /**
     * Reads the detail text of the row at index; rowColor below reads that view's current text
     * colour.
     */
    private static String rowText(ViewGroup rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.alarm_condition_detail_text)).getText().toString();
    }

    private static int rowColor(ViewGroup rows, int index) {
        return ((TextView) rows.getChildAt(index).findViewById(R.id.alarm_condition_detail_text)).getCurrentTextColor();
    }

    /**
     * Reads a private field declared on ShareBackgroundEditorView from the given view by
     * reflection.
     */
    private static Object field(Object target, String name) throws ReflectiveOperationException {
        Field field = ShareBackgroundEditorView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
