/*
 * Runs a periodic update check for as long as the service lives. onCreate calls getConfig once,
 * and each getConfig run posts a delayed message whose handler calls getConfig again; onDestroy
 * breaks this loop by removing the pending message. A check only starts the config task when the
 * configured period has passed since the last recorded check, and a detected new version is
 * broadcast with its version and download URL.
 */
package com.selvebex.tonyalram.alarmservice;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.utils.GetConfigAsyncTask;

public class BackGroundService extends Service {
    
    private static final String TAG = "BackGroundService";
    private static final int MSG_ID_GET_CONFIG = 1;
    
    public static final String ACTION_NEW_VERSION_FOUND = "com.selvebex.tonyalarm.ACTION_NEW_VERSION_DETECTED";
    public static final String EXTRA_VERSION = "version";
    public static final String EXTRA_DOWNLOAD_URL = "download_url";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        
        getConfig();
    }

    @Override
    public void onDestroy() {
        mHandler.removeMessages(MSG_ID_GET_CONFIG);
        super.onDestroy();
    }
    
    private void getConfig() {
        
        long lastTime = UiConfig.getLastCheckUpdateTime();
        long time = System.currentTimeMillis();
        
        // The timestamp is stored before the task runs, so even a failed check waits a full period
        // before the next attempt; e.g. with a one-hour period, a check at 09:00 blocks further
        // checks until 10:00.
        if (time - lastTime >= UiConfig.getUpdateConfigPeriod()) {
            UiConfig.setLastCheckUpdateTime(time);
            GetConfigAsyncTask getConfigAsyncTask = new GetConfigAsyncTask(getApplicationContext(), true) {
                
                @Override
                protected void onNoNewVersionDetected() {
                }
                
                @Override
                protected void onNewVersionDetected() {
                    Intent newVersionIntent = new Intent(ACTION_NEW_VERSION_FOUND);
                    newVersionIntent.putExtra(EXTRA_VERSION, mVersion);
                    newVersionIntent.putExtra(EXTRA_DOWNLOAD_URL, mDownloadUrl);
                    BackGroundService.this.sendBroadcast(newVersionIntent);
                }
            };
            getConfigAsyncTask.execute();
        }
        
        // Reposted on every call, whether or not a check ran, so the loop continues until
        // onDestroy.
        mHandler.sendEmptyMessageDelayed(MSG_ID_GET_CONFIG, UiConfig.getUpdateConfigPeriod());
    }
    
    /**
     * Built with the no-argument Handler constructor while the service is constructed, so messages
     * run on the looper of the thread that creates the service.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ID_GET_CONFIG) {
                getConfig();
            }
        }
    };

}
