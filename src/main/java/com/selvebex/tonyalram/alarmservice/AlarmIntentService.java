/*
 * Handles each intent on the IntentService worker thread and branches on its action. After boot it
 * reschedules all alarms; for an alarm it wakes the screen and opens the alarm screen; for a
 * keep-alive it only finishes; and for a new-version notice it opens the update dialog. Each
 * matched branch ends by passing the same intent to AlarmSetupReceiver.completeWakefulIntent.
 */
package com.selvebex.tonyalram.alarmservice;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.selvebex.tonyalarm.AlarmActivity;
import com.selvebex.tonyalarm.AlarmAlertWakeLock;
import com.selvebex.tonyalarm.NewVersionDialogActivity;
import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.data.SchaduleAllAlarmAsyncTask;

public class AlarmIntentService extends IntentService {

    private static final String TAG = "TonyAlarmService";
    
    /**
     * The no-argument constructor lets the system instantiate the service, and TAG becomes the
     * name of the worker thread.
     */
    public AlarmIntentService() {
        super(TAG);
    }

    public AlarmIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        final Context context = getBaseContext();
        String command = intent.getAction();
        
        Log.d(TAG, "AlarmService handle intent");
        
        // The boot branch calls completeWakefulIntent in onPostExecute rather than right away, so
        // completion waits until the rescheduling task has run.
        if (command.equals(Intent.ACTION_BOOT_COMPLETED)) {
            new SchaduleAllAlarmAsyncTask(context) {
                
                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    AlarmSetupReceiver.completeWakefulIntent(intent);
                } 
            }.execute();
            
        } else if (command.equals(AlarmData.ACTION_ALARM)) {
            // Start an alarm activity
            Intent alarm = new Intent(context, AlarmActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because a service context has no task to start an
            // activity in.
            alarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Falls back to ALARM_ID_INVALID when the extra is absent, and the value is forwarded unchanged.
            int id = intent.getIntExtra("alarm_id", AlarmData.ALARM_ID_INVALID);
            alarm.putExtra("alarm_id", id);
            
            // The screen and CPU wake lock is taken before the activity starts, so the device is
            // awake to show it.
            AlarmAlertWakeLock.acquireScreenCpuWakeLock(context);
            context.startActivity(alarm);
            AlarmSetupReceiver.completeWakefulIntent(intent);
        } else if (command.equals(AlarmData.ACTION_KEEPALIVE)) {
            AlarmSetupReceiver.completeWakefulIntent(intent);
        } else if (command.equals(BackGroundService.ACTION_NEW_VERSION_FOUND)) {
            
            // Both extras are copied onto the dialog intent under the same keys that
            // BackGroundService defines.
            Bundle extra = intent.getExtras();
            String version = extra.getString(BackGroundService.EXTRA_VERSION);
            String downloadUrl = extra.getString(BackGroundService.EXTRA_DOWNLOAD_URL);
            
            Intent startDialog = new Intent(context, NewVersionDialogActivity.class);
            startDialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startDialog.putExtra(BackGroundService.EXTRA_VERSION, version);
            startDialog.putExtra(BackGroundService.EXTRA_DOWNLOAD_URL, downloadUrl);
            context.startActivity(startDialog);
            AlarmSetupReceiver.completeWakefulIntent(intent);
        }

    }

}
