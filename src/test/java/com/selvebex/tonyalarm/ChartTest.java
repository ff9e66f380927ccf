/*
 * Stores get-up records at times relative to the current month through AddGetUpRecordAsyncTask,
 * then opens ChartActivity. The test reads the chart's text views and KLineView's private fields
 * by reflection. One test reaches the chart from the home screen's title button; the other steps
 * the month buttons back and forward and checks the figures for each month. Every expected number
 * follows from the records listed in storeRecords.
 */
package com.selvebex.tonyalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.selvebex.tonyalarm.data.AddGetUpRecordAsyncTask;
import com.selvebex.tonyalarm.data.GetUpData;
import com.selvebex.tonyalarm.view.KLineView;
import com.selvebex.tonyalrm.weather.WeatherData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * The get-up chart: records stored as the ringing screen stores them, shown month by month.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartTest {

    @Test
    public void homeChartButtonShowsThisMonthsFigures() throws Exception {
        Application app = TestSupport.freshApp();
        storeRecords(app);

        Activity home = Robolectric.buildActivity(AlarmListActivity.class).setup().get();
        // The chart opens from the right button of the home screen's title bar.
        home.findViewById(R.id.alarm_title).findViewById(R.id.title_right_btn).performClick();
        ChartActivity chart = openChart(home);

        Calendar month = monthStart(0);
        // "LLLL" is the standalone month name in the default locale.
        assertEquals(format("LLLL", month), text(chart, R.id.time_title));
        // One label per day, the day's single plotted get-up (the later one of day 2 is left out).
        ArrayList<?> labels = (ArrayList<?>) field(chart.findViewById(R.id.kline_view), "mCoordinateX");
        // One x label for each day of the month, the first being day 1 in MM-dd form.
        assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), labels.size());
        assertEquals(format("MM-dd", month), labels.get(0));
        HashMap<?, ?> plotted = (HashMap<?, ?>) field(chart.findViewById(R.id.kline_view), "mData");
        assertEquals("7:01", plotted.get(day(month, 2, "MM-dd")));
        // Only days 2 and 3 are plotted; the give-up on day 4 adds no point.
        assertEquals(2, plotted.size());
        // Give-up at 08:10 widens the hour axis: 06:00 .. 09:00.
        ArrayList<?> hours = (ArrayList<?>) field(chart.findViewById(R.id.kline_view), "mCoordinateY");
        assertEquals("06:00", hours.get(0));
        assertEquals("09:00", hours.get(hours.size() - 1));

        // Counted: 1 min, 2 min, give-up 10 -> 13/3 = 4; in time (under 2 min): 1 of 3.
        assertEquals(day(month, 3, "MM-dd") + " 06:32", text(chart, R.id.earliest_text));
        assertEquals(day(month, 2, "MM-dd") + " 07:01", text(chart, R.id.latest_text));
        // 13 / 3 is 4.33, and only the whole minutes are shown.
        assertEquals("4 min", text(chart, R.id.avg_text));
        // 1 of 3 is shown with one decimal place.
        assertEquals("33.3%", text(chart, R.id.rate_text));

        // The left title button closes the chart with the left slide animations.
        chart.findViewById(R.id.chart_title).findViewById(R.id.title_left_btn).performClick();
        assertTrue(chart.isFinishing());
        assertEquals(R.anim.anim_left_entry, shadowOf(chart).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.anim_left_exit, shadowOf(chart).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void monthButtonsRefilterTheSameRecords() throws Exception {
        Application app = TestSupport.freshApp();
        storeRecords(app);
        // A tap before the records have loaded changes nothing; the chart then opens on this month.
        ArrayList<Runnable> loads = new ArrayList<Runnable>();
        // AsyncTask bodies are collected in the list rather than run, so the click below happens
        // before the records load.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
        ChartActivity chart = Robolectric.buildActivity(ChartActivity.class,
                new Intent(app, ChartActivity.class)).setup().get();
        chart.findViewById(R.id.pre_time_btn).performClick();
        // Running the collected bodies finishes the load, and idling delivers their results to the
        // screen.
        loads.forEach(Runnable::run);
        TestSupport.idle();
        assertEquals(format("LLLL", monthStart(0)), text(chart, R.id.time_title));

        // The month before: a give-up (10), one on time (0) and one late in its last day (10)
        // -> 6 min, 33.3%; the give-up is neither earliest nor latest.
        chart.findViewById(R.id.pre_time_btn).performClick();
        Calendar before = monthStart(-1);
        int lastDay = before.getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(format("LLLL", before), text(chart, R.id.time_title));
        assertEquals(day(before, 6, "MM-dd") + " 07:00", text(chart, R.id.earliest_text));
        // The 23:40 get-up on the month's last day still belongs to that month and counts as its
        // latest.
        assertEquals(day(before, lastDay, "MM-dd") + " 23:40", text(chart, R.id.latest_text));
        assertEquals("6 min", text(chart, R.id.avg_text));
        assertEquals("33.3%", text(chart, R.id.rate_text));

        // Stepping forward again shows this month's figures computed earlier.
        chart.findViewById(R.id.nxt_time_btn).performClick();
        assertEquals(format("LLLL", monthStart(0)), text(chart, R.id.time_title));
        assertEquals("4 min", text(chart, R.id.avg_text));
        assertEquals("33.3%", text(chart, R.id.rate_text));

        // A month without records: empty figures and the whole day as hour axis.
        chart.findViewById(R.id.nxt_time_btn).performClick();
        assertEquals(format("LLLL", monthStart(1)), text(chart, R.id.time_title));
        assertEquals("", text(chart, R.id.earliest_text));
        assertEquals("", text(chart, R.id.latest_text));
        assertEquals("", text(chart, R.id.avg_text));
        assertEquals("", text(chart, R.id.rate_text));
        ArrayList<?> hours = (ArrayList<?>) field(chart.findViewById(R.id.kline_view), "mCoordinateY");
        // With no records, the axis has 25 hour labels, ending at "24:00" in place 24.
        assertEquals(25, hours.size());
        assertEquals("24:00", hours.get(24));

        // Twelve months back from there is this month a year ago, not this year's month again.
        for (int i = 0; i < 13; i++) {
            chart.findViewById(R.id.pre_time_btn).performClick();
        }
        Calendar yearAgo = monthStart(-12);
        // That month's only record, 7:00 up 7:05, gives both the earliest time and a 5 min
        // average.
        assertEquals(day(yearAgo, 7, "MM-dd") + " 07:05", text(chart, R.id.earliest_text));
        assertEquals("5 min", text(chart, R.id.avg_text));
    }

    /**
     * This month: day 2 alarm 7:00 up 7:01 and up again 7:20, day 3 6:30 up 6:32, day 4 a give-up
     * (8:00, at 08:10). The month before: day 5 a give-up (7:30), day 6 7:00 up 7:00, its last day
     * 23:30 up 23:40. This month a year ago: day 7 7:00 up 7:05.
     */
    private static void storeRecords(Application app) {
        Calendar now = monthStart(0);
        Calendar before = monthStart(-1);
        store(app, "7:00", "7:01", at(now, 2, 7, 1));
        store(app, "7:00", "7:20", at(now, 2, 7, 20));
        store(app, "6:30", "6:32", at(now, 3, 6, 32));
        store(app, "8:00", GetUpData.GETUP_GIVEUP, at(now, 4, 8, 10));
        store(app, "7:30", GetUpData.GETUP_GIVEUP, at(before, 5, 7, 30));
        store(app, "7:00", "7:00", at(before, 6, 7, 0));
        // The last day is taken from the previous month itself, so the record stays inside that
        // month.
        store(app, "23:30", "23:40", at(before, before.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 40));
        store(app, "7:00", "7:05", at(monthStart(-12), 7, 7, 5));
    }

    private static void store(Application app, String alarmTime, String getUpTime, long millis) {
        // The millis value places the record on its day and month; the weather data is empty.
        new AddGetUpRecordAsyncTask(app, new GetUpData(alarmTime, getUpTime, new WeatherData(), millis)).execute();
    }

    private static ChartActivity openChart(Activity from) {
        Intent intent;
        // Goes through the started activities in order, dropping any that are not the chart.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (ChartActivity.class.getName().equals(intent.getComponent().getClassName())) {
                ChartActivity chart = Robolectric.buildActivity(ChartActivity.class, intent).setup().get();
                TestSupport.idle();
                return chart;
            }
        }
        // Reached when the started activities run out with no chart among them.
        throw new AssertionError("ChartActivity not started");
    }

    /**
     * Day 1 of this month shifted by some months.
     */
    private static Calendar monthStart(int shift) {
        // For example, a shift of -1 in March gives February 1 at 00:00:00.000, and -12 gives the
        // same month a year earlier.
        Calendar cal = Calendar.getInstance();
        // Day 1 is set before months are added, and every time field is zeroed, so the result is
        // always midnight on day 1.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.add(Calendar.MONTH, shift);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    private static long at(Calendar month, int day, int hour, int minute) {
        // Works on a clone so the caller's month calendar is left unchanged; seconds stay zero
        // from monthStart.
        Calendar cal = (Calendar) month.clone();
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return cal.getTimeInMillis();
    }

    private static String day(Calendar month, int day, String pattern) {
        Calendar cal = (Calendar) month.clone();
        cal.set(Calendar.DAY_OF_MONTH, day);
        return format(pattern, cal);
    }

    private static String format(String pattern, Calendar cal) {
        // Uses the default locale, as the test's expected month names and dates do.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(cal.getTime());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object field(Object view, String name) throws ReflectiveOperationException {
        // Reads one of KLineView's private fields by name from the given view.
        Field field = KLineView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view);
    }
}
