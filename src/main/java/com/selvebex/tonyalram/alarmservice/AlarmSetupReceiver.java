/*
 * Copies each broadcast into an intent for AlarmIntentService and starts the service while a
 * partial wake lock keeps the CPU awake. Each lock gets a fresh id from sNextId. The id is stored
 * both in the service intent and in sActiveWakeLocks, and completeWakefulIntent reads it back,
 * releases the lock and drops it from the map.
 */
package com.selvebex.tonyalram.alarmservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Hands boot, alarm, keep-alive and new-version broadcasts to AlarmIntentService. A partial wake
 * lock keeps the CPU awake until the service calls completeWakefulIntent for the intent.
 */
public class AlarmSetupReceiver extends BroadcastReceiver {

    private static final String EXTRA_WAKE_LOCK_ID = "com.selvebex.tonyalarm.wake_lock_id";
    private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

    /**
     * Also guards sNextId; every access happens inside synchronized(sActiveWakeLocks).
     */
    private static final SparseArray<PowerManager.WakeLock> sActiveWakeLocks = new SparseArray<PowerManager.WakeLock>();
    /**
     * Starts at 1 because completeWakefulIntent reads 0 when the extra is missing.
     */
    private static int sNextId = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The copy keeps the broadcast's action and extras, including "alarm_id".
        Intent service = new Intent(intent);
        service.setClass(context, AlarmIntentService.class);
        synchronized (sActiveWakeLocks) {
            int id = sNextId++;
            service.putExtra(EXTRA_WAKE_LOCK_ID, id);
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "TonyAlarm:AlarmSetupReceiver");
            // Not reference counted, so one release ends it regardless of the timeout.
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire(WAKE_LOCK_TIMEOUT);
            sActiveWakeLocks.put(id, wakeLock);
            // Started only after the lock is in the map, so completeWakefulIntent can always find
            // it.
            context.startService(service);
        }
    }

    /**
     * Releases the wake lock taken for this intent; false when it holds none.
     */
    public static boolean completeWakefulIntent(Intent intent) {
        int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
        // 0 means the intent never passed through onReceive.
        if (id == 0) {
            return false;
        }
        synchronized (sActiveWakeLocks) {
            PowerManager.WakeLock wakeLock = sActiveWakeLocks.get(id);
            if (wakeLock == null) {
                return false;
            }
            wakeLock.release();
            // Removed so a second call with the same intent returns false.
            sActiveWakeLocks.remove(id);
            return true;
        }
    }
}
