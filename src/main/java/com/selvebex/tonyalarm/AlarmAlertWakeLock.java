/*
 * Holds at most one static wake lock that turns the screen on and keeps screen and CPU awake.
 * Acquire does nothing while a lock is held, and release clears the field so the next acquire
 * creates a new lock.
 */
package com.selvebex.tonyalarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen and CPU on while an alarm rings; one lock for the whole app.
 */
public class AlarmAlertWakeLock {
    private static final String TAG = "TonyAlarm:AlarmAlertWakeLock";

    private static PowerManager.WakeLock sCpuWakeLock;

    @SuppressWarnings("deprecation")
    public static synchronized void acquireScreenCpuWakeLock(Context context) {
        if (sCpuWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ON_AFTER_RELEASE keeps the screen lit briefly after release.
        sCpuWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
        sCpuWakeLock.acquire();
    }

    public static synchronized void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            sCpuWakeLock.release();
            sCpuWakeLock = null;
        }
    }
}
