/*
 * Tests the app's update check against a local server whose data lines give the offered version
 * and the download address. Each test starts from TestSupport.freshApp, and serve replaces the
 * server with one announcing a version; the @After method stops whichever server is left and
 * clears the proxy settings. By-hand checks go through the settings row and read the activity it
 * starts. Background checks follow the service starts recorded on the application, building each
 * service by hand. The dialog is built from the recorded intent with SettingsTest.start.
 */
package com.selvebex.tonyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.selvebex.tonyalarm.settings.Settings;
import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalram.alarmservice.AlarmIntentService;
import com.selvebex.tonyalram.alarmservice.BackGroundService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check: by hand from the settings row, and in the background through
 * BackGroundService's broadcast, AlarmSetupReceiver and AlarmIntentService; the dialog it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * The download address the server hands out; the dialog's download button must open exactly
     * this.
     */
    private static final String URL = "http://weather-api.example/runclock/tonyalarm-1.1.apk";

    /**
     * The current test's server, replaced by serve; null when a test started none.
     */
    private HttpServer mServer;

    @After
    public void stopServer() {
        TestSupport.stopWeatherServer(mServer);
    }

    /**
     * A newer version opens the dialog; download opens the address with a view intent and closes
     * it, while ignore closes it and stores the version as ignored, first in UiConfig and after
     * idling in the preferences.
     */
    @Test
    public void checkUpdateRowOpensDialogWhoseButtonsDownloadOrIgnore() throws Exception {
        Application app = TestSupport.freshApp();
        serve("1.1");
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        Intent dialogIntent = checkByHand(settings);
        // The same recorded intent is used twice, so each button is tried on its own dialog
        // instance.
        Activity dialog = SettingsTest.start(dialogIntent);
        assertEquals(NewVersionDialogActivity.class, dialog.getClass());
        assertTrue(TestSupport.visibleTexts(dialog).contains("Version 1.1 is available."));
        dialog.findViewById(R.id.btn_download).performClick();
        Intent view = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(URL, view.getDataString());
        assertTrue(dialog.isFinishing());

        dialog = SettingsTest.start(dialogIntent);
        dialog.findViewById(R.id.btn_ignore).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("1.1", UiConfig.getIgnoreUpdateVersion());
        TestSupport.idle();
        assertEquals("1.1", SettingsTest.prefs(app).getString(Settings.KEY_IGNORE_UPDATE_VERSION, null));
    }

    /**
     * The check must treat 1.0, 0.9.9 and 1.0.0 as not newer than the installed 1.0 and 1.0.1 as
     * newer, and a by-hand check still offers a version the user ignored.
     */
    @Test
    public void checkByHandToastsUnlessNewerAndDisregardsIgnoredVersion() throws Exception {
        TestSupport.freshApp();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        for (String version : new String[] { "1.0", "0.9.9", "1.0.0" }) {
            serve(version);
            assertNull(version, checkByHand(settings));
            assertEquals("No new version", ShadowToast.getTextOfLatestToast());
            // Resetting keeps each round's toast check from passing on the toast of an earlier
            // round.
            ShadowToast.reset();
        }
        serve("1.0.1");
        assertEquals("1.0.1", checkByHand(settings).getStringExtra("version"));
        // Ignoring 1.1 does not stop the by-hand check from offering it.
        UiConfig.setIgnoreUpdateVersion("1.1");
        serve("1.1");
        assertEquals("1.1", checkByHand(settings).getStringExtra("version"));

        // No server: no new version.
        TestSupport.stopWeatherServer(mServer);
        // Starting with no data lines and stopping at once leaves the proxy pointed at a port with
        // no listener, so the request gets no answer instead of reaching an older server.
        mServer = TestSupport.startWeatherServer();
        mServer.stop(0);
        assertNull(checkByHand(settings));
        assertEquals("No new version", ShadowToast.getTextOfLatestToast());
    }

    /**
     * freshApp already recorded a BackGroundService start; creating the service from that intent
     * runs the check, whose result goes out as a broadcast, and the receiver's service then opens
     * the dialog.
     */
    @Test
    public void backgroundCheckReachesDialogThroughReceiverAndService() throws Exception {
        Application app = TestSupport.freshApp();
        serve("1.1");
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BackGroundService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BackGroundService.class, started).create();
        TestSupport.idle();

        Intent dialogIntent = followBroadcast(app);
        // By the time the service has handled the intent, the lock taken for it must be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld()); // the receiver's wake lock
        Activity dialog = SettingsTest.start(dialogIntent);
        assertTrue(TestSupport.visibleTexts(dialog).contains("Version 1.1 is available."));
    }

    /**
     * An equal version announces nothing; a newer one is not asked for again until the update
     * period has passed since the last check, and an ignored newer version is asked for without
     * being announced.
     */
    @Test
    public void backgroundCheckSkipsEqualAndIgnoredVersionsAndWaitsItsPeriod() throws Exception {
        Application app = TestSupport.freshApp();
        // Drops the service start freshApp recorded, so the null checks below see only starts made
        // here.
        shadowOf(app).clearStartedServices();
        long period = UiConfig.getUpdateConfigPeriod();

        serve("1.0.0"); // the installed version, though not the ignored "1.0"
        Robolectric.buildService(BackGroundService.class).create();
        TestSupport.idle();
        assertNull(shadowOf(app).getNextStartedService());

        // A newer version within the period is not asked for; the check re-armed for a period
        // later asks once that much wall time has passed.
        serve("1.1");
        Robolectric.buildService(BackGroundService.class).create();
        TestSupport.idle();
        assertNull(shadowOf(app).getNextStartedService());
        // Backdating the last check by one full period and advancing the looper by the same amount
        // lets the re-armed check fire and find the period over.
        UiConfig.setLastCheckUpdateTime(System.currentTimeMillis() - period);
        TestSupport.idleFor(period);
        assertEquals("1.1", followBroadcast(app).getStringExtra("version"));
        // Only one broadcast went out, so no further service start is waiting.
        assertNull(shadowOf(app).getNextStartedService());

        UiConfig.setIgnoreUpdateVersion("1.1");
        long before = System.currentTimeMillis();
        UiConfig.setLastCheckUpdateTime(before - period);
        TestSupport.idleFor(period);
        // The last check time moved to now or later, proving a request was made, yet no broadcast
        // followed for the ignored version.
        assertTrue(UiConfig.getLastCheckUpdateTime() >= before); // it asked
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Clicks the update row and idles so the check and its result handling finish; returns the
     * dialog intent, or null when no activity was started.
     */
    private Intent checkByHand(Activity settings) {
        settings.findViewById(R.id.settings_item_checkupdate).performClick();
        TestSupport.idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The broadcast reached the manifest receiver, which started AlarmIntentService: run it. */
    private static Intent followBroadcast(Application app) {
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmIntentService.class.getName(), service.getComponent().getClassName());
        assertEquals(BackGroundService.ACTION_NEW_VERSION_FOUND, service.getAction());
        Robolectric.buildIntentService(AlarmIntentService.class, service).create().handleIntent();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Stops the old server first so only one proxy target is set, then serves the given version
     * with the fixed download address.
     */
    private void serve(String version) throws Exception {
        TestSupport.stopWeatherServer(mServer);
        mServer = TestSupport.startWeatherServer("version=" + version, "download_url=" + URL);
    }
}
