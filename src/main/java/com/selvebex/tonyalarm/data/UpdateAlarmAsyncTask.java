package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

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

		// Column names here must match the alarm table; air_pollution_min is not written.
		ContentValues values = new ContentValues();
		values.put("alarm_enabled", mData.isEnabled());
		values.put("alarm_time", mData.getAlarmTime());
		values.put("weekday_repeat",
				mData.getAlarmRepeat());
		values.put("repeat_enabled",
				mData.isRepeatEnabled());
		// getAlarmRingTone() must be non-null or this throws.
		values.put("alarm_ring_tone", mData
				.getAlarmRingTone().toString());
		values.put("air_pollution_enabled",
				mData.isAirPMSet());
		values.put("air_pollution_max",
				mData.getAlarmMaxAirPM());

		values.put("weather_enabled",
				mData.isWeatherSet());
		StringBuilder weatherSB = new StringBuilder();
		ArrayList<Integer> weathers = mData.getAlarmWeather();
		// The list is stored comma-joined with a trailing comma, for example [1,3] becomes "1,3,".
		for (int i : weathers) {
			weatherSB.append(i).append(",");
		}

		values.put("weather", weatherSB.toString());

		values.put("temperature_enabled",
				mData.isTempratureSet());
		values.put("temperature_min",
				mData.getAlarmMinTemperature());
		values.put("temperature_max",
				mData.getAlarmMaxTemperature());

		values.put("wind_enabled", mData.isWindSet());
		values.put("wind_min", mData.getAlarmMinWind());
		values.put("wind_max", mData.getAlarmMaxWind());

		values.put("wet_enabled", mData.isWetSet());
		values.put("wet_min", mData.getAlarmMinWet());
		values.put("wet_max", mData.getAlarmMaxWet());

		final String updateSelection = "_id = "
				+ Integer.toString(mData.getId());

		int updateCount = resolver.update(AlarmData.CONTENT_URI, values,
				updateSelection, null);
		return updateCount;

	}

	/**
	 * The next alarm is rescheduled even when no row was updated.
	 */
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		// update alarm service,schadule next alarm.
		AlarmUtils.schaduleNextAlarm(mContext, mData);

	}

	

}
