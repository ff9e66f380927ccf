package com.selvebex.tonyalarm.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.data.UpdateAlarmInfoInLockScreenAsyncTask;
import com.selvebex.tonyalram.alarmservice.AlarmSetupReceiver;

import java.util.Calendar;

public class AlarmUtils {

    /**
     * Local midnight at the start of today.
     */
    public static long getStartTimeOfToday() {
        // Uses the device's default time zone and locale.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * The next time after now that the alarm fires; Long.MAX_VALUE for a disabled alarm. A
     * repeating alarm fires on the first set day (REPEAT_MONDAY is bit 0, REPEAT_SUNDAY bit 6)
     * whose H:mm is still ahead; any other fires today, or tomorrow once today's time is reached.
     */
    public static long getNextAlarmTimeMillis(AlarmData data) {
        if (!data.isEnabled()) {
            return Long.MAX_VALUE;
        }
        long now = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, data.getAlarmClock());
        cal.set(Calendar.MINUTE, data.getAlarmMinute());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (data.isRepeatEnabled() && data.getAlarmRepeat() != 0) {
            // Eight days, so a time already passed today can come again on the same weekday.
            for (int day = 0; day <= 7; day++) {
                // Calendar counts SUNDAY as 1 and MONDAY as 2, the repeat flag Monday as bit 0.
                int dayBit = 1 << ((cal.get(Calendar.DAY_OF_WEEK) + 5) % 7);
                // Strictly after now, so an alarm firing at this very minute moves on to its next
                // set day.
                if ((data.getAlarmRepeat() & dayBit) != 0 && cal.getTimeInMillis() > now) {
                    return cal.getTimeInMillis();
                }
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        // For an alarm without repeat days: today's H:mm, or tomorrow's once it is no longer after
        // now.
        if (cal.getTimeInMillis() <= now) {
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return cal.getTimeInMillis();
    }

    /**
     * Sets an enabled alarm in AlarmManager at its next time, cancels a disabled one.
     */
    public static void schaduleNextAlarm(Context context, AlarmData data) {
        if (data.isEnabled()) {
            schaduleAlarmAt(context, data.getId(), getNextAlarmTimeMillis(data));
            // The lock-screen text is refreshed after every change to the schedule.
            new UpdateAlarmInfoInLockScreenAsyncTask(context).execute();
        } else {
            cancelAlarm(context, data.getId());
        }
    }

    /**
     * Fires the alarm with this id at the given time, replacing any time set for it before.
     */
    public static void schaduleAlarmAt(Context context, int alarmId, long triggerAtMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at wall-clock time and wakes a sleeping device.
        alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAtMillis, getAlarmIntent(context, alarmId));
    }

    public static void cancelAlarm(Context context, int alarmId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(context, alarmId));
        new UpdateAlarmInfoInLockScreenAsyncTask(context).execute();
    }

    private static PendingIntent getAlarmIntent(Context context, int alarmId) {
        Intent intent = new Intent(context, AlarmSetupReceiver.class);
        intent.setAction(AlarmData.ACTION_ALARM);
        intent.putExtra("alarm_id", alarmId);
        // The request code alarmId keeps one PendingIntent per alarm. That lets set() replace and
        // cancel() match the same one, while FLAG_UPDATE_CURRENT refreshes the extras.
        return PendingIntent.getBroadcast(context, alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The next alarm text the lock screen shows.
     */
    public static void updateAlarmInfoInLockScreen(Context context, String alarmInfo) {
        // Writing Settings.System needs the WRITE_SETTINGS permission.
        Settings.System.putString(context.getContentResolver(),
                Settings.System.NEXT_ALARM_FORMATTED, alarmInfo);
    }

    public static String getCurrentTimeString() {
        // 24-hour with leading zeros, e.g. 07:05.
        return DateFormat.format("HH:mm", System.currentTimeMillis()).toString();
    }
}
