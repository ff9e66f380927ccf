/*
 * Rings an alarm on a screen that can wake and unlock the device, but only after a background
 * check of the alarm returns weather data. onCreate reads the alarm id, wires the three controls
 * and starts CheckAlarmAsyncTask. Its result fills mWeatherData and mAlarmTime and starts a
 * looping MediaPlayer. Every control stops the player first. The switch records the current HH:mm
 * and opens the share screen, give-up records GetUpData.GETUP_GIVEUP, and snooze reschedules the
 * same id five minutes later.
 */
package com.selvebex.tonyalarm;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.selvebex.tonyalarm.data.AddGetUpRecordAsyncTask;
import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.data.CheckAlarmAsyncTask;
import com.selvebex.tonyalarm.data.GetUpData;
import com.selvebex.tonyalarm.share.WeatherShareActivity;
import com.selvebex.tonyalarm.utils.AlarmUtils;
import com.selvebex.tonyalarm.view.AlarmSwitchButtonLarge;
import com.selvebex.tonyalarm.view.SwitchButton;
import com.selvebex.tonyalrm.weather.WeatherData;

/**
 * The ringing screen, shown over the lock screen. It rings only when the alarm's weather
 * conditions are met; otherwise it closes silently.
 */
public class AlarmActivity extends Activity {
    private static final String TAG = "AlarmActivity";

    /**
     * 5 * 60 * 1000 = 300000 ms, added to the current time when snoozing.
     */
    private static final long SNOOZE_MILLIS = 5 * 60 * 1000;

    private int mAlarmId;
    /**
     * Stays empty until the check succeeds, so a record made earlier carries an empty alarm time.
     */
    private String mAlarmTime = "";
    private WeatherData mWeatherData;
    /**
     * Null whenever nothing plays, so stopRinging releases a player at most once.
     */
    private MediaPlayer mMediaPlayer;
    private AlarmSwitchButtonLarge mSwitchButton;

    /**
     * Dragging the switch off means the user got up.
     */
    private SwitchButton.OnChangeListener mOnSwitchChange = new SwitchButton.OnChangeListener() {
        @Override
        public void onChange(SwitchButton sb, boolean isSwitchOn) {
            // Only the off position counts; switching back on does nothing.
            if (!isSwitchOn) {
                stopRinging();
                addGetUpRecord(AlarmUtils.getCurrentTimeString());
                // Started before finish so the extras are built from this activity's weather.
                startActivity(getShareIntent());
                finish();
            }
        }
    };

    private View.OnClickListener mOnGiveUpClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopRinging();
            addGetUpRecord(GetUpData.GETUP_GIVEUP);
            finish();
        }
    };

    private View.OnClickListener mOnSnoozeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopRinging();
            // Same id, so AlarmManager replaces any time already pending for this alarm instead of
            // adding one.
            AlarmUtils.schaduleAlarmAt(getApplicationContext(), mAlarmId,
                    System.currentTimeMillis() + SNOOZE_MILLIS);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the window over the lock screen, dismisses a non-secure keyguard, and turns the
        // screen on and keeps it on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.alarm_activity);

        // A missing extra gives AlarmData.ALARM_ID_INVALID, passed on unchanged to the check task.
        mAlarmId = getIntent().getIntExtra("alarm_id", AlarmData.ALARM_ID_INVALID);

        mSwitchButton = (AlarmSwitchButtonLarge) findViewById(R.id.alarm_switch_btn);
        // Starts on, so dragging it to off reaches the get-up branch.
        mSwitchButton.setSwitchOn(true);
        mSwitchButton.setOnChangeListener(mOnSwitchChange);
        findViewById(R.id.alarm_snooze_btn).setOnClickListener(mOnSnoozeClick);
        findViewById(R.id.alarm_giveup_btn).setOnClickListener(mOnGiveUpClick);

        new CheckAlarmAsyncTask(getApplicationContext(), mAlarmId) {
            @Override
            protected void onPostExecute(WeatherData result) {
                super.onPostExecute(result);
                // No weather back: a condition was not met or the alarm is gone.
                if (result == null || isFinishing()) {
                    finish();
                    return;
                }
                mWeatherData = result;
                // mAlarmData belongs to CheckAlarmAsyncTask and supplies the time text and
                // ringtone.
                mAlarmTime = mAlarmData.getAlarmTime();
                mSwitchButton.setText(mAlarmTime);
                mSwitchButton.invalidate();
                startRinging(mAlarmData.getAlarmRingTone());
            }
        }.execute();
    }

    /**
     * An empty ringtone uri is the silent choice.
     */
    private void startRinging(Uri ringTone) {
        if (ringTone == null || ringTone.toString().length() == 0) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(this, ringTone);
            // Set before prepare so the tone plays on the alarm volume stream.
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            Log.e(TAG, "Can not play " + ringTone, e);
            // Releases the half-built player, leaving the screen silent but usable.
            stopRinging();
        }
    }

    private void stopRinging() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void addGetUpRecord(String getUpTime) {
        // A new WeatherData has all valid flags false, so an early record carries no weather
        // values.
        WeatherData weather = mWeatherData != null ? mWeatherData : new WeatherData();
        new AddGetUpRecordAsyncTask(getApplicationContext(),
                new GetUpData(mAlarmTime, getUpTime, weather)).execute();
    }

    /**
     * Carries only the weather values that are known.
     */
    private Intent getShareIntent() {
        Intent intent = new Intent(this, WeatherShareActivity.class);
        // Null if the switch is turned off before the check returns; the share screen then gets no
        // weather extras.
        if (mWeatherData != null) {
            if (mWeatherData.isWeatherValid()) {
                intent.putExtra("weather", mWeatherData.getWeather());
            }
            if (mWeatherData.isWetValid()) {
                intent.putExtra("wet", mWeatherData.getWet());
            }
            if (mWeatherData.isTemperatureValid()) {
                intent.putExtra("temperature", mWeatherData.getTemperature());
            }
            if (mWeatherData.isAirPMValid()) {
                intent.putExtra("air", mWeatherData.getAirPM());
            }
            if (mWeatherData.isWindValid()) {
                intent.putExtra("wind", mWeatherData.getWind());
            }
        }
        return intent;
    }

    @Override
    protected void onDestroy() {
        stopRinging();
        // Pairs with AlarmAlertWakeLock.acquireScreenCpuWakeLock; this does nothing when no lock
        // is held.
        AlarmAlertWakeLock.releaseCpuLock();
        super.onDestroy();
    }
}
