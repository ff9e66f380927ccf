/*
 * Loads one alarm row by id on a background thread and checks the current weather for the
 * configured city against that alarm's weather conditions. It returns the weather data only when
 * every enabled condition matches. checkAlarmValidate fills mWeatherData as a side effect, and
 * doInBackground reads that field right after the call, so the check must run first. onPostExecute
 * then uses mAlarmData, also set in doInBackground, to schedule the next repeat or to switch a
 * one-shot alarm off, whether or not the conditions matched.
 */
package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.utils.AlarmUtils;
import com.selvebex.tonyalrm.weather.AddingWeatherServerUtil;
import com.selvebex.tonyalrm.weather.WeatherData;

import java.util.ArrayList;

/**
 * Get weather data and check alarm validation,if alarm is not repeat,set it to disabled
 */
public class CheckAlarmAsyncTask extends AsyncTask<Void, Void, WeatherData> {

    private Context mContext;
    private int mAlarmId;
	private WeatherData mWeatherData;
	
	/**
	 * Set in doInBackground and read in onPostExecute; it stays null when the id is invalid or no
	 * row matches, and then onPostExecute does nothing.
	 */
	protected AlarmData mAlarmData;
	
	public CheckAlarmAsyncTask(Context context,int alarmId) {
		mContext = context;
		mAlarmId = alarmId;
	}
	
	
    @Override
	protected WeatherData doInBackground(Void... params) {
		
		WeatherData data = null;
		// An invalid id skips the query entirely and the task yields null.
		if (mAlarmId != AlarmData.ALARM_ID_INVALID) {
			ContentResolver resolver = mContext.getContentResolver();
			final String querySelection = "_id = "
					+ Integer.toString(mAlarmId);
			Cursor cur = resolver.query(AlarmData.CONTENT_URI, null,
					querySelection, null, null);
			ArrayList<AlarmData> result = AlarmData
					.getDataListFromCursor(cur);
			if (result.size() > 0) {
				mAlarmData = result.get(0);
				if(checkAlarmValidate(mAlarmData)){
					// When no weather condition is enabled, mWeatherData is a new, empty
					// WeatherData, so a valid alarm without conditions still returns a non-null
					// result.
					data = mWeatherData;
				}
			}
		}
		return data;
	}
	
	@Override
	protected void onPostExecute(WeatherData result) {
		super.onPostExecute(result);
		// Runs whether or not the conditions matched: a repeating alarm gets its next occurrence
		// scheduled, and any other alarm is marked disabled by a second task.
		if(mAlarmData != null){
			if(mAlarmData.isRepeatEnabled()){
				AlarmUtils.schaduleNextAlarm(mContext, mAlarmData);
			}else{
				new UpdateAlarmEnableAsyncTask(mContext, mAlarmId, false)
				.execute();
			}
		}
			
	}
	
	/**
	 * check if a given alarm is validate
	 */
	private boolean checkAlarmValidate(AlarmData alarmData){
		// first set as valid, if any data is invalid,set as false.
		boolean ret = true;

		// Weather is fetched only if at least one condition is enabled; otherwise the alarm is
		// valid with no lookup.
		if (alarmData.isWeatherSet() || alarmData.isTempratureSet() || alarmData.isWindSet() || alarmData.isAirPMSet() || alarmData.isWetSet()) {
			String cityString = UiConfig.getCurrentCityId();

			mWeatherData = AddingWeatherServerUtil
					.getWeatherByCity(cityString,mContext);
			// If the fetch yields null, no condition is checked and the alarm counts as valid,
			// although doInBackground then returns null.
			if (mWeatherData != null) {

				// check each value if enabled and weather data is valid,if
				// both of them are true,then check it's value.
				// if value is unvalid,set this field as false and return most
				// quick
				if (alarmData.isWeatherSet() && mWeatherData.isWeatherValid()) {
					int alarmWeatherCode = mWeatherData.getWeather();
					// An unknown current weather code passes; any other code must appear in the
					// alarm's chosen list.
					if (alarmWeatherCode != AlarmData.WEATHER_UNKONWN
							&& !alarmData.getAlarmWeather().contains(
									alarmWeatherCode)) {
						ret = false;
						return ret;
					}
				}

				if (alarmData.isTempratureSet()
						&& mWeatherData.isTemperatureValid()) {
					float temprature = mWeatherData.getTemperature();

					// Temperature bounds are inclusive and compared without rounding.
					if (temprature < alarmData.getAlarmMinTemperature()
							|| temprature > alarmData.getAlarmMaxTemperature()) {
						ret = false;
						return ret;
					}
				}

				if (alarmData.isWindSet() && mWeatherData.isWindValid()) {
					float wind = mWeatherData.getWind();

					// Wind bounds are rounded first: with a minimum of 2.4 and a maximum of 5.6
					// the range becomes 2 to 6, so a wind of 2.1 passes.
					if (wind < Math.round(alarmData.getAlarmMinWind())
							|| wind > Math.round(alarmData.getAlarmMaxWind())) {
						ret = false;
						return ret;
					}
				}

				if (alarmData.isWetSet() && mWeatherData.isWetValid()) {
					float wet = mWeatherData.getWet();

					if (wet < alarmData.getAlarmMinWet()
							|| wet > alarmData.getAlarmMaxWet()) {
						ret = false;
						return ret;
					}
				}

				if (alarmData.isAirPMSet() && mWeatherData.isAirPMValid()) {
					float airPMValue = mWeatherData.getAirPM();

					// Rounded like wind: a minimum of 35.5 rounds to 36, so a reading of 35.6
					// fails.
					if (airPMValue < Math.round(alarmData.getAlarmMinAirPM())
							|| airPMValue > Math.round(alarmData
									.getAlarmMaxAirPM())) {
						ret = false;
						return ret;
					}
				}
			}
			
			
			
		} else {
			mWeatherData = new WeatherData();
		}

		return ret;
	}
	
}
