/*
 * Shows the start layout, then a Runnable posted to the main-thread Handler opens
 * AlarmListActivity and finishes this screen.
 */
package com.selvebex.tonyalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * The launcher: shows the start picture for a moment, then the alarms.
 */
public class LoginActivity extends Activity {

    /**
     * One second.
     */
    private static final long SHOW_MILLIS = 1000;

    private Handler mHandler = new Handler();

    private Runnable mOpenAlarmList = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(LoginActivity.this, AlarmListActivity.class));
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        mHandler.postDelayed(mOpenAlarmList, SHOW_MILLIS);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending Runnable stops a screen that closed early from opening the alarm
        // list afterwards.
        mHandler.removeCallbacks(mOpenAlarmList);
        super.onDestroy();
    }
}
