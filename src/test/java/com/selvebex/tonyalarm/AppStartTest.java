/*
 * Starts the app from its launcher intent and follows each screen that opens. Each next screen is
 * taken from the intent the previous one started, built by class name with Robolectric and printed
 * with its visible texts. The launch screen leads to the alarm list after one second, and with no
 * city stored the list opens the location screen.
 */
package com.selvebex.tonyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start as a launcher makes it; also the README's start command, which prints each
 * screen that opens and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeScreenThenLocationOnFirstStart() throws Exception {
        Application app = TestSupport.freshApp();
        // A null intent here would mean the app declares no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);

        Activity login = startAndPrint(launch);
        // The launch screen opens the next screen only after a delay, so the clock is moved
        // forward 1000 ms first.
        TestSupport.idleFor(1000);
        Activity home = startAndPrint(shadowOf(login).getNextStartedActivity());
        assertEquals(AlarmListActivity.class, home.getClass());
        // A fresh app has no alarms, so the empty view shows and neither scroll arrow does.
        assertEquals(View.VISIBLE, home.findViewById(R.id.alarm_list_empty_view).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.arrow_up).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.arrow_down).getVisibility());

        // Default settings store no city ("unknown"), so the location screen opens by itself.
        Activity location = startAndPrint(shadowOf(home).getNextStartedActivity());
        assertEquals(SettingLocationActivity.class, location.getClass());
    }

    @SuppressWarnings("unchecked")
    private static Activity startAndPrint(Intent intent) throws ClassNotFoundException {
        // The screen class is resolved from the intent's class name, which is why the unchecked
        // cast is needed.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.idle();
        System.out.println("Screen: " + screen.getSimpleName() + " " + TestSupport.visibleTexts(activity));
        return activity;
    }
}
