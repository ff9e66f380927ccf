/*
 * Writes the editable fields of an AlarmData back to its row, matched by getId(), and then
 * schedules its next occurrence on the UI thread. The enabled state, time, repeat settings, ring
 * tone and each weather condition's flag and bounds go into one ContentValues, so a single update
 * call replaces them together.
 */
package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.selvebex.tonyalarm.data.AlarmData.AlarmDataTable;
import com.selvebex.tonyalarm.utils.AlarmUtils;

import java.util.ArrayList;

/**
 * Update alarm data in db
 */
public class UpdateAlarmAsyncTask extends AsyncTask<Void, Void, Integer> {

	private Context mContext;
	private AlarmData mData;

	public UpdateAlarmAsyncTask(Context context, AlarmData data) {
		mContext = context;
		mData = data;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		ContentResolver resolver = mContext.getContentResolver();

		ContentValues values = new ContentValues();
		values.put(AlarmDataTable.ALARM_ENABLED, mData.isEnabled());
		values.put(AlarmDataTable.ALARM_TIME, mData.getAlarmTime());
		values.put(AlarmDataTable.REPEAT_FLAG,
				mData.getAlarmRepeat());
		values.put(AlarmDataTable.REPEAT_ENABLED,
				mData.isRepeatEnabled());
		// getAlarmRingTone() must not return null, because toString() is called on it.
		values.put(AlarmDataTable.ALARM_RING_TONE, mData
				.getAlarmRingTone().toString());
		values.put(AlarmDataTable.AIR_POLLUTION_ENABLED,
				mData.isAirPMSet());
		values.put(AlarmDataTable.AIR_POLLUTION_MAX,
				mData.getAlarmMaxAirPM());

		values.put(AlarmDataTable.WEATHER_ENABLED,
				mData.isWeatherSet());
		// Every weather code is followed by WEATHER_DIVIDER, including the last one, so two codes
		// are stored as code, divider, code, divider. An empty list is stored as an empty string.
		StringBuilder weatherSB = new StringBuilder();
		ArrayList<Integer> weathers = mData.getAlarmWeather();
		for (int i : weathers) {
			weatherSB.append(i).append(AlarmDataTable.WEATHER_DIVIDER);
		}

		values.put(AlarmDataTable.WEATHER, weatherSB.toString());

		values.put(AlarmDataTable.TEMPERATURE_ENABLED,
				mData.isTempratureSet());
		values.put(AlarmDataTable.TEMPERATURE_MIN,
				mData.getAlarmMinTemperature());
		values.put(AlarmDataTable.TEMPERATURE_MAX,
				mData.getAlarmMaxTemperature());

		values.put(AlarmDataTable.WIND_ENABLED, mData.isWindSet());
		values.put(AlarmDataTable.WIND_MIN, mData.getAlarmMinWind());
		values.put(AlarmDataTable.WIND_MAX, mData.getAlarmMaxWind());

		values.put(AlarmDataTable.WET_ENABLED, mData.isWetSet());
		values.put(AlarmDataTable.WET_MIN, mData.getAlarmMinWet());
		values.put(AlarmDataTable.WET_MAX, mData.getAlarmMaxWet());

		// The selection matches only the row with this alarm's id, and the number of updated rows
		// is returned.
		final String updateSelection = "_id = "
				+ Integer.toString(mData.getId());

		return resolver.update(AlarmData.CONTENT_URI, values,
				updateSelection, null);

	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// update alarm service,schadule next alarm.
		AlarmUtils.schaduleNextAlarm(mContext, mData);

	}

	

}
