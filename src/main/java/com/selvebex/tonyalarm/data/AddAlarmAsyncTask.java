/*
 * Saves one alarm through the alarms content provider on a background thread, then schedules it.
 * doInBackground turns the AlarmData fields into ContentValues, inserts them at
 * AlarmData.CONTENT_URI and reads back the new row's _ID. onPostExecute, on the main thread,
 * writes that id into the same AlarmData and passes it to AlarmUtils.schaduleNextAlarm.
 */
package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.selvebex.tonyalarm.data.AlarmData.AlarmDataTable;
import com.selvebex.tonyalarm.utils.AlarmUtils;

import java.util.ArrayList;

public class AddAlarmAsyncTask extends AsyncTask<Void, Void, Integer> {
	private Context mContext;
	private AlarmData mData;

	public AddAlarmAsyncTask(Context context, AlarmData alarm) {
		mContext = context;
		mData = alarm;
	}

	@Override
	protected Integer doInBackground(Void... params) {
		ContentResolver contentResolver = mContext.getContentResolver();
		ContentValues contentValues = new ContentValues();
		// set data value
		// alarm values
		contentValues.put(AlarmDataTable.ALARM_ENABLED, mData.isEnabled());
		contentValues.put(AlarmDataTable.ALARM_TIME, mData.getAlarmTime());
		contentValues.put(AlarmDataTable.REPEAT_FLAG, mData.getAlarmRepeat());
		contentValues.put(AlarmDataTable.REPEAT_ENABLED, mData.isRepeatEnabled());
		// The ring tone is stored as its URI text, and getDataListFromCursor turns it back with
		// Uri.parse.
		contentValues.put(AlarmDataTable.ALARM_RING_TONE, mData.getAlarmRingTone().toString());
		// weather values
		contentValues.put(AlarmDataTable.AIR_POLLUTION_ENABLED, mData.isAirPMSet());
		// Only the air pollution maximum has a column, so the minimum is restored as 0 when rows
		// are read back.
		contentValues.put(AlarmDataTable.AIR_POLLUTION_MAX, mData.getAlarmMaxAirPM());
		contentValues.put(AlarmDataTable.WEATHER_ENABLED, mData.isWeatherSet());
		// Every id gets a trailing divider, so [0, 1] becomes "0,1," and an empty list becomes an
		// empty string; the reader drops empty pieces.
		StringBuilder weatherSB = new StringBuilder();
		ArrayList<Integer> weathers = mData.getAlarmWeather();
		for(int weatherId : weathers) {
			weatherSB.append(weatherId).append(AlarmDataTable.WEATHER_DIVIDER);
		}
		contentValues.put(AlarmDataTable.WEATHER, weatherSB.toString());
		contentValues.put(AlarmDataTable.TEMPERATURE_ENABLED, mData.isTempratureSet());
		contentValues.put(AlarmDataTable.TEMPERATURE_MIN, mData.getAlarmMinTemperature());
		contentValues.put(AlarmDataTable.TEMPERATURE_MAX, mData.getAlarmMaxTemperature());
		contentValues.put(AlarmDataTable.WIND_ENABLED, mData.isWindSet());
		contentValues.put(AlarmDataTable.WIND_MIN, mData.getAlarmMinWind());
		contentValues.put(AlarmDataTable.WIND_MAX, mData.getAlarmMaxWind());
		contentValues.put(AlarmDataTable.WET_ENABLED, mData.isWetSet());
		contentValues.put(AlarmDataTable.WET_MIN, mData.getAlarmMinWet());
		contentValues.put(AlarmDataTable.WET_MAX, mData.getAlarmMaxWet());
		Uri uri = contentResolver.insert(AlarmData.CONTENT_URI, contentValues);
		// The new row's generated _ID is read back by querying the row URI that insert returned.
		Cursor cur = contentResolver.query(uri, null, null, null, null);
		try {
			if (cur.moveToFirst()) {
				return cur.getInt(cur.getColumnIndex(AlarmDataTable._ID));
			}
		} finally {
			cur.close();
		}
		return AlarmData.ALARM_ID_INVALID;
	}

	@Override
	protected void onPostExecute(Integer newId) {
		super.onPostExecute(newId);
		// The id is set before scheduling, so AlarmUtils receives the stored row's id, or
		// ALARM_ID_INVALID if the row could not be read back.
		mData.setId(newId);
    	AlarmUtils.schaduleNextAlarm(mContext, mData);
	}
	
}
