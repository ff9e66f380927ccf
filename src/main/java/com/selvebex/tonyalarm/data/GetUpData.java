/*
 * Holds one get-up record: the alarm-time and get-up-time strings, the weather at that moment and
 * a timestamp in milliseconds. GetUpDataTable names the provider's columns. getDataListFromCursor
 * rebuilds records from a cursor over CONTENT_URI by reading those columns and packing the five
 * weather columns into a fresh WeatherData for each row.
 */
package com.selvebex.tonyalarm.data;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.selvebex.tonyalrm.weather.WeatherData;

import java.util.ArrayList;

public class GetUpData {
	public static final String GETUP_GIVEUP = "give_up";
	public final static Uri CONTENT_URI = Uri
			.parse("content://com.selvebex.tonyalarm.provider/getup");
	private String mGetUpTime;
	private String mAlarmTime;
	private WeatherData mWeatherData;
	private long mGetUpMillis;

	public GetUpData(String alarmTime,String getUpTime, WeatherData weatherData) {
        
		mGetUpTime = getUpTime;
		mAlarmTime = alarmTime;
		mWeatherData = weatherData;
		// Stamps a newly created record with the current clock time.
		mGetUpMillis = System.currentTimeMillis();
	}
	
	public GetUpData(String alarmTime,String getUpTime, WeatherData weatherData, long getUpMillis) {
        
		mGetUpTime = getUpTime;
		mAlarmTime = alarmTime;
		mWeatherData = weatherData;
		// Used when reading rows back, so the stored timestamp is kept instead of being replaced
		// by the current time.
		mGetUpMillis = getUpMillis;
	}

	public WeatherData getWeatherData() {
		return mWeatherData;
	}

	public String getGetUpTime() {
		return mGetUpTime;
	}

	public String getAlarmTime() {
		return mAlarmTime;
	}

	public long getGetUpMillis() {
		return mGetUpMillis;
	}

	/**
	 * Column names for the getup_data table; _ID and _COUNT come from BaseColumns.
	 */
	public final static class GetUpDataTable implements
			BaseColumns {

		public static final String GETUP_TABLE_NAME = "getup_data";

		public static final String ALARM_TIME = "alarm_time";

		public static final String GETUP_TIME = "getup_time";

		public static final String WEATHER = "weather";

		public static final String WET = "wet";

		public static final String TEMPERATURE = "temperature";

		public static final String WIND = "wind";

		public static final String AIR_POLLUTION = "air_pollution";

		public static final String TIME_MILLIS = "time_millis";

	}

	
	/**
	 * The cursor is closed in the finally block, so the caller must not use it afterwards. An
	 * empty cursor gives an empty list, and a null cursor fails with a NullPointerException.
	 */
	public static ArrayList<GetUpData> getDataListFromCursor(Cursor cur) {
		ArrayList<GetUpData> dataList = new ArrayList<GetUpData>();

		try {
			if (cur.moveToFirst()) {
				do {
					int id = cur.getInt(cur
							.getColumnIndex(GetUpDataTable._ID));
					String alarmTime = cur
							.getString(cur
									.getColumnIndex(GetUpDataTable.ALARM_TIME));
					String getUpTime = cur
							.getString(cur
									.getColumnIndex(GetUpDataTable.GETUP_TIME));
					long getUpTimeMillis = cur
							.getLong(cur
									.getColumnIndex(GetUpDataTable.TIME_MILLIS));
					// Each row gets its own WeatherData, filled from the air pollution,
					// temperature, wind, wet and weather columns.
					WeatherData weatherData = new WeatherData();
					
					float airPM = cur.getFloat(cur.getColumnIndex(GetUpDataTable.AIR_POLLUTION));
					weatherData.setAirPM(airPM);
					float temperature = cur.getFloat(cur.getColumnIndex(GetUpDataTable.TEMPERATURE));
					weatherData.setTemperature(temperature);
					float wind = cur.getFloat(cur.getColumnIndex(GetUpDataTable.WIND));
					weatherData.setWind(wind);
					float wet = cur.getFloat(cur.getColumnIndex(GetUpDataTable.WET));
					weatherData.setWet(wet);
					int weather = cur.getInt(cur.getColumnIndex(GetUpDataTable.WEATHER));
					weatherData.setWeather(weather);

					dataList.add(new GetUpData(alarmTime, getUpTime,weatherData,getUpTimeMillis));
				} while (cur.moveToNext());
			}
		} finally {
			cur.close();
		}
		return dataList;

	}
}
