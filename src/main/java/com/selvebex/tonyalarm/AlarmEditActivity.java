/*
 * Screen for creating or editing one alarm. onCreate reads "alarm_id" from the intent and builds,
 * in code, the time picker, the ringtone and repeat rows and five condition rows. It then loads
 * the stored alarm in a background task and fills the rows from it. Changing the hour pushes the
 * new hour to every condition row, and the first window focus change makes each row refresh itself
 * from its switch state. Saving collects all rows into an AlarmData and inserts it, or updates the
 * existing id, in a background task; the activity finishes once that task completes. Ringtone
 * choice goes through the system ringtone picker and returns through onActivityResult.
 */
package com.selvebex.tonyalarm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.tonyalarm.data.AddAlarmAsyncTask;
import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.data.GetAlarmAsyncTask;
import com.selvebex.tonyalarm.data.UpdateAlarmAsyncTask;
import com.selvebex.tonyalarm.view.StyledTimePicker;
import com.selvebex.tonyalarm.view.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class AlarmEditActivity extends Activity {
    
    /**
     * Request code for the ringtone picker, matched again in onActivityResult.
     */
    private static final int RINGTONE_REQUEST_CODE = 2;
    
    /**
     * Stays ALARM_ID_INVALID when the intent has no "alarm_id" extra; that value makes saveAlarm
     * insert instead of update.
     */
    private int mAlarmId = AlarmData.ALARM_ID_INVALID;
    private GetAlarmAsyncTask mGetAlarmTask;
    
    private LayoutInflater mLayoutInflater;
    
    private TitleView mTitleView;
    
    private StyledTimePicker mTimePicker;
    
    private LinearLayout mConditionLayout;
    
    private View mRingTonePickItem;
    private TextView mAlarmSoundSummary;
    private Uri mRingToneUri;
    
    private AlarmEditRepeatItem mRepeatCondition;
    private AlarmEditItem mAirCondition;
    private AlarmEditWeatherItem mWeatherCondition;
    private AlarmEditItem mWindCondition;
    private AlarmEditItem mWetCondition;
    private AlarmEditItem mTemperatureCondition;
    
    /**
     * Ensures each row's updateUIBySwitch runs only once, on the first focus change (gained or
     * lost); later focus changes do nothing.
     */
    private boolean mIsEditItemUIUpdated = false;
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a non-null result intent is used, and resultCode is not checked.
        if (requestCode == RINGTONE_REQUEST_CODE && data != null) {
            Uri pickedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // A null picked URI is stored as a URI whose string has length zero, which
            // setAlarmSoundRingtoneAndSummary shows as the silent label.
            if (pickedUri == null) {
                pickedUri = Uri.parse("");
            }
            mRingToneUri = pickedUri;
            setAlarmSoundRingtoneAndSummary(mRingToneUri);
        }
    }
    
    /**
     * Shows the ringtone's title, or the silent label for a null or zero-length URI. The Ringtone
     * object is used only for its title and is stopped afterwards. If getRingtone returns null,
     * the summary keeps its previous text.
     */
    private void setAlarmSoundRingtoneAndSummary(Uri alert){
        if (alert != null && alert.toString().length() > 0) {
            Ringtone r = RingtoneManager.getRingtone(this, alert);
            if (r != null) {
                mAlarmSoundSummary.setText(r.getTitle(AlarmEditActivity.this));
                r.stop();
            }
        } else {
            mAlarmSoundSummary.setText(R.string.silent);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlarmId = getIntent().getIntExtra("alarm_id", AlarmData.ALARM_ID_INVALID);
        
        setContentView(R.layout.alarm_edit_activity);
        
        initUI();
        
        if (mGetAlarmTask == null) {
            // The load runs even when no id was passed; a null result keeps the defaults from
            // initUI.
            mGetAlarmTask = new GetAlarmAsyncTask(this, mAlarmId){

                @Override
                protected void onPostExecute(AlarmData result) {
                    super.onPostExecute(result);
                    updateUIByAlarmData(result);
                }

            };
            mGetAlarmTask.execute();
        }
        
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!mIsEditItemUIUpdated) {
            mIsEditItemUIUpdated = true;
            updateUIBySwitch();
        }
    }
    
    /**
     * Copies the loaded alarm into every row: the switch state first, then the values. The clock
     * update comes last, so the rows see the hour just set on the time picker. When data is null,
     * only that clock update runs.
     */
    private void updateUIByAlarmData(AlarmData data){
        if (data != null) {
            mTimePicker.setTimeString(data.getAlarmTime());
            
            mRepeatCondition.setSwithOn(data.isRepeatEnabled());
            mRepeatCondition.setRepeatFlag(data.getAlarmRepeat());
            
            mAirCondition.setSwithOn(data.isAirPMSet());
            mAirCondition.setSeekBarRightValue(data.getAlarmMaxAirPM());
            mAirCondition.setSeekBarLeftValue(data.getAlarmMinAirPM());
            
            mWeatherCondition.setSwithOn(data.isWeatherSet());
            mWeatherCondition.setWeathers(data.getAlarmWeather());
            
            mWindCondition.setSwithOn(data.isWindSet());
            mWindCondition.setSeekBarRightValue(data.getAlarmMaxWind());
            mWindCondition.setSeekBarLeftValue(data.getAlarmMinWind());
            
            mTemperatureCondition.setSwithOn(data.isTempratureSet());
            mTemperatureCondition.setSeekBarRightValue(data.getAlarmMaxTemperature());
            mTemperatureCondition.setSeekBarLeftValue(data.getAlarmMinTemperature());
            
            mWetCondition.setSwithOn(data.isWetSet());
            mWetCondition.setSeekBarRightValue(data.getAlarmMaxWet());
            mWetCondition.setSeekBarLeftValue(data.getAlarmMinWet());
            
            mRingToneUri = data.getAlarmRingTone();
            setAlarmSoundRingtoneAndSummary(mRingToneUri);
        }
        updateConditionItemByClock(mTimePicker.getHour());
    }
    
    private void updateUIBySwitch(){
        mRepeatCondition.updateUIBySwitch();
        mAirCondition.updateUIBySwitch();
        mWeatherCondition.updateUIBySwitch();
        mWindCondition.updateUIBySwitch();
        mTemperatureCondition.updateUIBySwitch();
        mWetCondition.updateUIBySwitch();
    }
    
    @SuppressLint("InflateParams")
    private void initUI(){
        
        //init TitleView
        mTitleView = (TitleView)findViewById(R.id.alarm_edit_title);
        // Left title button goes back without saving; right title button saves.
        mTitleView.updateLeftButton(R.drawable.arrow_left, mOnBackClick);
        mTitleView.updateRightButton(getResources().getString(R.string.save), mOnSaveClick);
        mTitleView.setTitle(getResources().getString(R.string.setup_alarm));
        
        mConditionLayout = (LinearLayout) findViewById(R.id.alarm_edit_condition_container);
        
        //init timePicker
        mTimePicker = (StyledTimePicker) mConditionLayout.findViewById(R.id.alarm_time_picker);
        mTimePicker.setOnTimeChangeListener(mOnTimeChangeListener);
        
        mLayoutInflater = LayoutInflater.from(this);
        //init ringTone item
        mRingTonePickItem = mLayoutInflater.inflate(R.layout.alarm_edit_item_ringtone, null, true);
        mRingTonePickItem.setOnClickListener(mOnRingToneClick);
        
        // The default alarm ringtone applies until loaded data or a picker result replaces it.
        mRingToneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        mAlarmSoundSummary = (TextView) mRingTonePickItem.findViewById(R.id.ringtone_summary);
        setAlarmSoundRingtoneAndSummary(mRingToneUri);
        
        //init repeat item
        mRepeatCondition = (AlarmEditRepeatItem) mLayoutInflater.inflate(R.layout.alarm_edit_item_repeat_view, null, true);
        mRepeatCondition.setIcon(R.drawable.condition_repeat);
        mRepeatCondition.setText(R.string.condition_repeat);
        
        //init air pm item
        mAirCondition = (AlarmEditItem) mLayoutInflater.inflate(R.layout.alarm_edit_item_view, null, true);
        mAirCondition.setIcon(R.drawable.condition_air);
        mAirCondition.setText(R.string.condition_air);
        // Air uses a single thumb with whole numbers up to 240; saveAlarm stores it as a range
        // from 0 to the rounded right value.
        mAirCondition.setSeekBarShowTwoTumb(false);
        mAirCondition.setSeekBarShowDecimal(false);
        mAirCondition.setSeekBarMaxValue(240);
        
        //init weather item
        mWeatherCondition = (AlarmEditWeatherItem) mLayoutInflater.inflate(R.layout.alarm_edit_item_weather_view, null, true);
        mWeatherCondition.setIcon(R.drawable.condition_weather);
        mWeatherCondition.setText(R.string.condition_weather);
        
        //init wind item
        mWindCondition = (AlarmEditItem) mLayoutInflater.inflate(R.layout.alarm_edit_item_view, null, true);
        mWindCondition.setIcon(R.drawable.condition_wind);
        mWindCondition.setText(R.string.condition_wind);
        // Wind uses a two-thumb range with whole numbers, maximum 13, and both a plural and a
        // singular unit.
        mWindCondition.setSeekBarShowTwoTumb(true);
        mWindCondition.setSeekBarShowDecimal(false);
        mWindCondition.setSeekBarMaxValue(13);
        mWindCondition.setSeekBarUnit(getResources().getString(R.string.unit_wind));
        mWindCondition.setSeekBarSingleUnit(getResources().getString(R.string.unit_wind_single));
        
        //init temperature item
        mTemperatureCondition = (AlarmEditItem) mLayoutInflater.inflate(R.layout.alarm_edit_item_view, null, true);
        mTemperatureCondition.setIcon(R.drawable.condition_temperature);
        mTemperatureCondition.setText(R.string.condition_temperature);
        mTemperatureCondition.setSeekBarShowTwoTumb(true);
        mTemperatureCondition.setSeekBarShowDecimal(true);
        // Temperature range runs from -20 to 40 with decimals shown.
        mTemperatureCondition.setSeekBarMinValue(-20);
        mTemperatureCondition.setSeekBarMaxValue(40);
        mTemperatureCondition.setSeekBarUnit(getResources().getString(R.string.unit_temperature));
        
        //init wet item
        mWetCondition = (AlarmEditItem) mLayoutInflater.inflate(R.layout.alarm_edit_item_view, null, true);
        mWetCondition.setIcon(R.drawable.condition_wet);
        mWetCondition.setText(R.string.condition_wet);
        mWetCondition.setSeekBarShowTwoTumb(true);
        mWetCondition.setSeekBarShowDecimal(true);
        // Humidity range has a maximum of 100 with decimals shown; no minimum is set here.
        mWetCondition.setSeekBarMaxValue(100);
        mWetCondition.setSeekBarUnit(getResources().getString(R.string.unit_wet));
        
        // On-screen order is ringtone, repeat, air, weather, temperature, wind, wet, which differs
        // from the field order.
        mConditionLayout.addView(mRingTonePickItem);
        mConditionLayout.addView(mRepeatCondition);
        mConditionLayout.addView(mAirCondition);
        mConditionLayout.addView(mWeatherCondition);
        mConditionLayout.addView(mTemperatureCondition);
        mConditionLayout.addView(mWindCondition);
        mConditionLayout.addView(mWetCondition);
        
        // Pushes the picker's initial hour into the rows before the stored alarm has loaded.
        updateConditionItemByClock(mTimePicker.getHour());
    }
    
    private void updateConditionItemByClock(int clock){
        mRepeatCondition.updateAlarmClock(clock);
        mAirCondition.updateAlarmClock(clock);
        mWeatherCondition.updateAlarmClock(clock);
        mWindCondition.updateAlarmClock(clock);
        mTemperatureCondition.updateAlarmClock(clock);
        mWetCondition.updateAlarmClock(clock);
    }
    
    private StyledTimePicker.OnTimeChangeListener mOnTimeChangeListener = new StyledTimePicker.OnTimeChangeListener(){
        @Override
        public void onTimeChange(StyledTimePicker picker, int oldHour,
                int newHour, int oldMinute, int newMinute) {
            // Only hour changes reach the rows; a change in minutes alone is ignored.
            if (oldHour != newHour) {
                updateConditionItemByClock(newHour);
            }
        }
    };
    
    private View.OnClickListener mOnBackClick = new View.OnClickListener(){
        public void onClick(View v) {
            finish();
        }
    };
    
    private View.OnClickListener mOnSaveClick = new View.OnClickListener(){
        public void onClick(View v) {
            saveAlarm();
        }
    };
    
    private View.OnClickListener mOnRingToneClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            final Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            // The picker opens with the current choice selected and offers the system default
            // alarm sound as an extra option.
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, mRingToneUri);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            startActivityForResult(intent, RINGTONE_REQUEST_CODE);
        }
        
    };
    
    /**
     * Builds the alarm from the current UI state. A new alarm is created enabled. An existing id
     * is rebuilt through the full constructor with true, so saving an edit also re-enables it.
     */
    private void saveAlarm(){
        AlarmData newData;
        if (mAlarmId == AlarmData.ALARM_ID_INVALID) {
            newData = new AlarmData();
            newData.enableAlarm(true);
            newData.setAlarmTime(mTimePicker.getTimeString());
            newData.setAlarmRepeat(mRepeatCondition.getRepeatFlag(), mRepeatCondition.isSwithOn());
            newData.setAlarmRingTone(mRingToneUri);
        } else {
            newData = new AlarmData(mAlarmId, mTimePicker.getTimeString(), mRepeatCondition.getRepeatFlag(),
                    mRepeatCondition.isSwithOn(), mRingToneUri, true);
        }
        // The air minimum is always saved as 0 and the maximum is rounded. The temperature, wind
        // and humidity left and right values are passed through unchanged.
        newData.setAlarmAirPM(0, Math.round(mAirCondition.getSeekBarRightValue()), mAirCondition.isSwithOn());
        ArrayList<Integer> weathers = mWeatherCondition.getWeathers(); 
        newData.setAlarmWeather(weathers, mWeatherCondition.isSwithOn());
        newData.setAlarmTemprature(mTemperatureCondition.getSeekBarLeftValue(), mTemperatureCondition.getSeekBarRightValue(), 
                mTemperatureCondition.isSwithOn());
        newData.setAlarmWind(mWindCondition.getSeekBarLeftValue(), mWindCondition.getSeekBarRightValue(),
                mWindCondition.isSwithOn());
        newData.setAlarmWet(mWetCondition.getSeekBarLeftValue(), mWetCondition.getSeekBarRightValue(),
                mWetCondition.isSwithOn());
        
        if (mAlarmId == AlarmData.ALARM_ID_INVALID) {
            // The task gets the application context; the activity finishes when the task
            // completes, whatever id or count it returns.
            AddAlarmAsyncTask task = new AddAlarmAsyncTask(getApplicationContext(), newData){

                @Override
                protected void onPostExecute(Integer newAlarmId) {
                    super.onPostExecute(newAlarmId);
                    finish();
                }
            };
            task.execute();
        } else {
            UpdateAlarmAsyncTask task = new UpdateAlarmAsyncTask(getApplicationContext(), newData){

                @Override
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    finish();
                }
                
            };
            task.execute();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
