/*
 * Stores one get-up record by inserting a row at GetUpData.CONTENT_URI on a background thread. The
 * row holds the alarm time, the get-up time, its millisecond value and the weather readings from
 * getWeatherData(). The Boolean result is true when the provider returned a row URI, and the task
 * defines no completion step that uses it.
 */
package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.selvebex.tonyalarm.data.GetUpData.GetUpDataTable;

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
		contentValues.put(GetUpDataTable.ALARM_TIME, mData.getAlarmTime());
		contentValues.put(GetUpDataTable.GETUP_TIME, mData.getGetUpTime());
		contentValues.put(GetUpDataTable.TIME_MILLIS, mData.getGetUpMillis());
		// weather values
		contentValues.put(GetUpDataTable.WEATHER, mData.getWeatherData().getWeather());
		contentValues.put(GetUpDataTable.TEMPERATURE, mData.getWeatherData().getTemperature());
		contentValues.put(GetUpDataTable.WIND, mData.getWeatherData().getWind());
		contentValues.put(GetUpDataTable.WET, mData.getWeatherData().getWet());
		contentValues.put(GetUpDataTable.AIR_POLLUTION, mData.getWeatherData().getAirPM());
		Uri uri = contentResolver.insert(GetUpData.CONTENT_URI, contentValues);
		// A null URI from insert is reported as false; that is the only check made on the insert.
		return uri != null;
	}
}
