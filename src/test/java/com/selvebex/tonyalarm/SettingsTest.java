/*
 * Drives the settings screens under Robolectric: the city search that the list screen opens on a
 * fresh install, the four settings rows and their details, the about and feedback rows, and how
 * stored defaults are applied. Each test begins with TestSupport.freshApp so the settings
 * singleton is rebuilt on the test's application. Later screens are built from the intents the
 * previous screen recorded, through start. Search results appear only after the main looper is
 * advanced by a pause, so search both types the text and idles for a given time before the list is
 * read. Preference writes are checked only after idling, since UiConfig returns the new value at
 * once and the stored preference follows.
 */
package com.selvebex.tonyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.tonyalarm.settings.Settings;
import com.selvebex.tonyalarm.settings.UiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings: the city search of the first start, the four rows, about, feedback and the defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Row ids in the order the rows are checked; the expected table further down pairs with them
     * by index, so reordering one means reordering the other.
     */
    private static final int[] ROWS = { R.id.settings_item_location, R.id.settings_item_about,
            R.id.settings_item_checkupdate, R.id.settings_item_feedback };

    /**
     * Fresh install path: the list screen starts the location screen at once, and the city picked
     * there becomes the location row's detail; picking again from that row updates the detail once
     * settings comes back to the front.
     */
    @Test
    public void firstStartCityChoiceShowsInSettingsRows() {
        Application app = TestSupport.freshApp();
        // setup runs create, start and resume; during that the home screen records the start of
        // the location screen, which start then builds.
        Activity home = Robolectric.buildActivity(AlarmListActivity.class, new Intent(app, AlarmListActivity.class)).setup().get();
        Activity location = start(shadowOf(home).getNextStartedActivity());
        assertEquals(SettingLocationActivity.class, location.getClass());

        ListView list = search(location, "guang zhou", 0);
        assertEquals(0, list.getAdapter().getCount()); // only after the pause
        // 200 ms is the pause the search waits after the last edit; the next test shows that each
        // edit restarts it.
        TestSupport.idleFor(200);
        assertEquals(Arrays.asList("Guangzhou Guangdong"), rows(list));
        // Clicking row 0 picks the city, sets the id in UiConfig at once and finishes the location
        // screen; the stored preference only follows after the looper runs.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(location.isFinishing());
        assertEquals("101280101", UiConfig.getCurrentCityId());
        TestSupport.idle();
        assertEquals("101280101", prefs(app).getString(Settings.KEY_CURRENT_CITY_ID, null));

        home.findViewById(R.id.alarm_list_settings).performClick();
        Intent settingsIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        // The controller is kept so settings can be paused and stopped while the location screen
        // is in front, then restarted and resumed as on a real return.
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, settingsIntent).setup();
        Activity settings = controller.get();
        // Only the location row shows the picked city, and the update row shows the installed
        // version; about and feedback have no detail.
        String[][] expected = { { "Location", "Guangzhou" }, { "About", "" }, { "Check update", "1.0" }, { "Feedback", "" } };
        for (int i = 0; i < ROWS.length; i++) {
            assertEquals(expected[i][0], text(settings, ROWS[i], R.id.settings_name));
            assertEquals(expected[i][1], text(settings, ROWS[i], R.id.settings_detail));
            // Each row must also carry an icon drawable.
            assertNotNull(((ImageView) settings.findViewById(ROWS[i]).findViewById(R.id.settings_icon)).getDrawable());
        }

        // The location row: another city, shown when settings comes back.
        settings.findViewById(R.id.settings_item_location).performClick();
        location = start(shadowOf(settings).getNextStartedActivity());
        // Settings is paused and stopped only after the location screen is built, so the later
        // resume is where the row must reread the city.
        controller.pause().stop();
        // search idles the full 200 ms here, so row 0 can be clicked at once.
        list = search(location, "北京", 200);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // restart then resume is the return path in which the row must refresh its detail.
        controller.restart().resume();
        assertEquals("Beijing", text(settings, R.id.settings_item_location, R.id.settings_detail));
    }

    /**
     * Each word of the query must match, and all words must come from the same written form of a
     * city, either its Latin-letter name with province or its Chinese-script name; rows show the
     * form that matched.
     */
    @Test
    public void citySearchNeedsEveryWordInOneForm() {
        TestSupport.freshApp();
        Activity location = Robolectric.buildActivity(SettingLocationActivity.class).setup().get();

        ListView list = search(location, "广东 深圳", 200);
        assertEquals(Arrays.asList("广东 深圳"), rows(list));
        search(location, "广东 shenzhen", 200); // words of both forms match neither
        assertEquals(0, list.getAdapter().getCount());
        // Upper case still matches, and one province word lists both of its cities, in this order.
        search(location, "GUANGDONG", 200);
        assertEquals(Arrays.asList("Guangzhou Guangdong", "Shenzhen Guangdong"), rows(list));
        // Each edit restarts the pause: the list changes 200 ms after the last one only.
        search(location, "hang", 100);
        search(location, "chengdu", 100);
        assertEquals(2, list.getAdapter().getCount());
        // Another 100 ms brings the second edit's pause to 200 ms, so only now does its result
        // replace the old rows.
        TestSupport.idleFor(100);
        assertEquals(Arrays.asList("Chengdu Sichuan"), rows(list));
        // An empty query clears the list rather than listing every city.
        search(location, "", 200);
        assertEquals(0, list.getAdapter().getCount());
    }

    /**
     * About opens its own screen showing the about text, and its left title button closes it;
     * feedback opens no screen here but logs the agent call under the FeedbackAgent tag.
     */
    @Test
    public void aboutAndFeedbackRows() {
        TestSupport.freshApp();
        // Clearing the log first keeps entries from earlier tests out of the tag lookup below.
        ShadowLog.clear();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.settings_item_about).performClick();
        Activity about = start(shadowOf(settings).getNextStartedActivity());
        assertEquals(SettingAboutActivity.class, about.getClass());
        assertTrue(TestSupport.visibleTexts(about).contains(about.getString(R.string.settings_about_content)));
        about.findViewById(R.id.title_left_btn).performClick();
        assertTrue(about.isFinishing());

        settings.findViewById(R.id.settings_item_feedback).performClick();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FeedbackAgent");
        // Only the newest entry for the tag is checked.
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("startFeedbackActivity"));
    }

    /**
     * A fresh install stores defaults version 1; init refills defaults only when the stored
     * version differs, and otherwise leaves the preferences as they are, even with keys missing.
     */
    @Test
    public void defaultSettingsApplyOnlyWhenTheirVersionChanges() {
        Application app = TestSupport.freshApp();
        SharedPreferences prefs = prefs(app);
        assertEquals(1, prefs.getInt("key_default_settings_version", -1));
        assertEquals("unknown", UiConfig.getCurrentCityId());
        // 86400000 ms is 24 hours, the default gap between update checks.
        assertEquals(86400000L, UiConfig.getUpdateConfigPeriod());
        assertEquals("1.0", UiConfig.getIgnoreUpdateVersion());
        assertTrue(UiConfig.isFirstEntryApp() && UiConfig.isFirstEntryAlarmList() && UiConfig.isFirstEntryShare()
                && UiConfig.isNeedShowPowerConnectAdvice());

        UiConfig.setCurrentCityId("101010100");
        // Removing a key while the version is unchanged shows that another init does not put it
        // back.
        prefs.edit().remove(Settings.KEY_UPDATE_CONFIG_PERIOD).commit();
        restartSettings();
        assertFalse(prefs.contains(Settings.KEY_UPDATE_CONFIG_PERIOD));

        // A changed version fills in what is missing and keeps the user's values.
        prefs.edit().putInt("key_default_settings_version", 0).commit();
        // Version 0 differs from 1, so this init refills the period, keeps the city set above and
        // stores version 1 again.
        restartSettings();
        assertEquals(86400000L, prefs.getLong(Settings.KEY_UPDATE_CONFIG_PERIOD, 0));
        assertEquals("101010100", UiConfig.getCurrentCityId());
        assertEquals(1, prefs.getInt("key_default_settings_version", -1));
    }

    /**
     * Clears the settings singleton and runs init again, as a new process start would; idling runs
     * the work init posts to the main looper.
     */
    private static void restartSettings() {
        TestSupport.setStatic(Settings.class, "sInstance", null);
        UiConfig.init(RuntimeEnvironment.getApplication());
        TestSupport.idle();
    }

    /**
     * Sets the search box text and advances the main looper by pause ms; with 0 the list is
     * returned before the search has run.
     */
    private static ListView search(Activity location, String words, long pause) {
        ((EditText) location.findViewById(R.id.location_search_box)).setText(words);
        TestSupport.idleFor(pause);
        return (ListView) location.findViewById(R.id.location_search_result_list);
    }

    /**
     * Builds each adapter row anew and reads its city name, so the list is read without laying out
     * the ListView.
     */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(R.id.settings_search_city_name)).getText().toString());
        }
        return texts;
    }

    /**
     * Reads the text of view id inside the row view row, used for the settings rows' name and
     * detail.
     */
    private static String text(Activity activity, int row, int id) {
        return ((TextView) activity.findViewById(row).findViewById(id)).getText().toString();
    }

    /**
     * Package-visible so UpdateCheckTest reads the same default preferences.
     */
    static SharedPreferences prefs(Application app) {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Loads the activity class that the intent's component names, builds and resumes it, then
     * idles so work it posts is done; a null intent means no activity was started and fails the
     * test. UpdateCheckTest uses it too.
     */
    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) {
        assertNotNull(intent);
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            TestSupport.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
