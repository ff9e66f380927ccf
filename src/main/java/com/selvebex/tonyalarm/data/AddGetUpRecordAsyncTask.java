package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Inserts one get-up record with the weather seen at that moment; the result only says whether the
 * provider returned a row uri.
 */
public class AddGetUpRecordAsyncTask extends AsyncTask<Void, Void, Boolean> {
	private Context mContext;
	private GetUpData mData;

	public AddGetUpRecordAsyncTask(Context context, GetUpData getupData) {
		mContext = context;
		mData = getupData;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		ContentResolver contentResolver = mContext.getContentResolver();
		ContentValues contentValues = new ContentValues();
		// set data value
		// get up time values
		contentValues.put("alarm_time", mData.getAlarmTime());
		contentValues.put("getup_time", mData.getGetUpTime());
		contentValues.put("time_millis", mData.getGetUpMillis());
		// weather values
		contentValues.put("weather", mData.getWeatherData().getWeather());
		contentValues.put("temperature", mData.getWeatherData().getTemperature());
		contentValues.put("wind", mData.getWeatherData().getWind());
		contentValues.put("wet", mData.getWeatherData().getWet());
		contentValues.put("air_pollution", mData.getWeatherData().getAirPM());
		Uri uri = contentResolver.insert(GetUpData.CONTENT_URI, contentValues);
		if (uri != null) {
			return true;
		} else {
			return false;
		}
	}
}
