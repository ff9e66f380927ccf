/*
 * Holds one alarm's settings and converts them to and from rows of the alarms content provider. An
 * alarm has a time text (hours, a colon, minutes), a weekday bitmask with its own on/off flag and
 * a ring tone URI. It also has optional conditions on weather kinds, temperature, wind, wet and
 * air pollution, each paired with an enabled flag. AlarmDataTable names the columns that
 * AddAlarmAsyncTask writes and getDataListFromCursor reads back, and getAlarmRepeatString turns
 * the repeat settings into display text.
 */
package com.selvebex.tonyalarm.data;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.selvebex.tonyalarm.R;
import com.selvebex.tonyalarm.utils.AlarmUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class AlarmData {
	/**
	 * Id of an alarm that has not been stored yet; AddAlarmAsyncTask also returns it when the
	 * inserted row cannot be read back.
	 */
	public static final int ALARM_ID_INVALID = -1;
	/**
	 * Equals the number of weather ids from WEATHER_SUNNY (0) to WEATHER_SLEET (9);
	 * WEATHER_UNKONWN (-1) lies outside that range.
	 */
	public static final int WEATHER_TOTAL_COUNT = 10;
	public static final int WEATHER_SUNNY = 0;
	public static final int WEATHER_UNKONWN = -1;
	public static final int WEATHER_RAINY = 1;
	public static final int WEATHER_CLOUDY = 2;
	public static final int WEATHER_FOG = 3;
	public static final int WEATHER_SNOW = 4;
	public static final int WEATHER_RAINY_HEAVY = 5;
	public static final int WEATHER_SNOW_HEAVY = 6;
	public static final int WEATHER_THUNDER = 7;
	public static final int WEATHER_HAIL = 8;
	public static final int WEATHER_SLEET = 9;

	/**
	 * One bit per day, Monday in bit 0 through Sunday in bit 6, so masks combine with OR: WEEKDAY
	 * 0x1F is Monday to Friday, WEEKEND 0x60 is Saturday and Sunday, and EVERYDAY 0x7F is both
	 * together.
	 */
	public static final int REPEAT_MONDAY = 0x01;
	public static final int REPEAT_TUESDAY = 0x02;
	public static final int REPEAT_WEDNESDAY = 0x04;
	public static final int REPEAT_THURSDAY = 0x08;
	public static final int REPEAT_FRIDAY = 0x10;
	public static final int REPEAT_SATURDAY = 0x20;
	public static final int REPEAT_SUNDAY = 0x40;
	public static final int REPEAT_WEEKDAY = 0x1F;
	public static final int REPEAT_WEEKEND = 0x60;
	public static final int REPEAT_EVERYDAY = 0x7F;

	/**
	 * Standalone day-of-week patterns for android.text.format.DateFormat; getAlarmRepeatString
	 * passes the MEDIUM one to getWeekDayString.
	 */
	public static final String FORMATER_WEEKDAY_LONG = "cccc";
	public static final String FORMATER_WEEKDAY_SHORT = "ccccc";
	public static final String FORMATER_WEEKDAY_MEDIUM = "cc";

	public static final String ACTION_ALARM = "com.selvebex.tonyalarm.ACTION_ALARM";
	public static final String ACTION_KEEPALIVE = "com.selvebex.tonyalarm.ACTION_KEEPALIVE";

	/**
	 * Stays ALARM_ID_INVALID until the id constructor or setId supplies the provider row id.
	 */
	private int mAlarmId = ALARM_ID_INVALID;
	private Uri mRingTone;
	/**
	 * Hours go before the first colon and minutes after it, as getAlarmClock and getAlarmMinute
	 * parse it.
	 */
	private String mAlarmTime;
	private int mAlarmRepeat;
	/**
	 * getAlarmRepeatString uses the repeat mask only when this flag is true; setAlarmRepeat sets
	 * both together.
	 */
	private boolean mIsRepeatEnabled;
	private boolean mIsEnabled;
	/**
	 * Weather ids chosen for the alarm, written to and read from the WEATHER column as
	 * divider-joined text.
	 */
	private ArrayList<Integer> mWeather = new ArrayList<Integer>();
	private boolean mIsWeatherSet = false;
	private float mMinTemperature;
	private float mMaxTemperature;
	private boolean mIsTempratureSet = false;
	private float mMinWind;
	private float mMaxWind;
	private boolean mIsWindSet = false;
	private float mMinWet;
	private float mMaxWet;
	private boolean mIsWetSet = false;
	/**
	 * Starts at 0, and getDataListFromCursor always passes 0 because only the maximum has a
	 * column.
	 */
	private int mMinAirPM = 0;
	private int mMaxAirPM;
	private boolean mIsAirPMSet = false;

	public static final Uri CONTENT_URI = Uri.parse("content://com.selvebex.tonyalarm.provider/alarms");

	/**
	 * Column names of the alarm table; _ID comes from BaseColumns, and WEATHER_DIVIDER is the
	 * separator inside the WEATHER column rather than a column name.
	 */
	public static final class AlarmDataTable implements BaseColumns {
		public static final String ALARM_TABLE_NAME = "alarm_data";

		public static final String ALARM_TIME = "alarm_time";
		public static final String REPEAT_FLAG = "weekday_repeat";
		public static final String REPEAT_ENABLED = "repeat_enabled";
		public static final String ALARM_ENABLED = "alarm_enabled";
		public static final String ALARM_RING_TONE = "alarm_ring_tone";
		public static final String AIR_POLLUTION_ENABLED = "air_pollution_enabled";
		public static final String AIR_POLLUTION_MAX = "air_pollution_max";
		public static final String WEATHER_ENABLED = "weather_enabled";
		public static final String WEATHER = "weather";
		public static final String WEATHER_DIVIDER = ",";
		public static final String TEMPERATURE_ENABLED = "temperature_enabled";
		public static final String TEMPERATURE_MIN = "temperature_min";
		public static final String TEMPERATURE_MAX = "temperature_max";
		public static final String WIND_ENABLED = "wind_enabled";
		public static final String WIND_MIN = "wind_min";
		public static final String WIND_MAX = "wind_max";
		public static final String WET_ENABLED = "wet_enabled";
		public static final String WET_MIN = "wet_min";
		public static final String WET_MAX = "wet_max";
	}

	/**
	 * Creates an unsaved alarm with an empty time and no repeat days; the flags stay false and the
	 * ring tone stays null until they are set.
	 */
	public AlarmData() {
		mAlarmTime = "";
		mAlarmRepeat = 0;
	}

	public AlarmData(int id, String alarmTime, int alarmRepeat, boolean isRepeatEnabled, Uri ringTone, boolean isEnabled) {
		mAlarmId = id;
		mAlarmTime = alarmTime;
		mAlarmRepeat = alarmRepeat;
		mIsRepeatEnabled = isRepeatEnabled;
		mRingTone = ringTone;
		mIsEnabled = isEnabled;
	}

	public int getId() {
		return mAlarmId;
	}

	public void setId(int id) {
		this.mAlarmId = id;
	}

	public void enableAlarm(boolean enable) {
		mIsEnabled = enable;
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	public void setAlarmTime(String alarmTime) {
		mAlarmTime = alarmTime;
	}

	public String getAlarmTime() {
		return mAlarmTime;
	}

	/**
	 * Parses the hour from the text before the first colon: "7:30" has its colon at index 1,
	 * giving "7" and so 7. Text with no colon makes substring throw
	 * StringIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
	 */
	public int getAlarmClock() {
		int clockEnd = mAlarmTime.indexOf(":");
		String clockString = mAlarmTime.substring(0, clockEnd);
		return Integer.valueOf(clockString);
	}

	/**
	 * Parses everything after the first colon: for "7:30" parsing starts at index 2, giving "30"
	 * and so 30. With no colon, indexOf returns -1, so the whole text is parsed.
	 */
	public int getAlarmMinute() {
		int minuteStart = mAlarmTime.indexOf(":") + 1;
		String minuteString = mAlarmTime.substring(minuteStart, mAlarmTime.length());
		return Integer.valueOf(minuteString);
	}

	public void setAlarmRepeat(int alarmRepeat, boolean isEnabled) {
		mAlarmRepeat = alarmRepeat;
		mIsRepeatEnabled = isEnabled;
	}

	public int getAlarmRepeat() {
		return mAlarmRepeat;
	}

	public void setAlarmRingTone(Uri alarmRingTone) {
		mRingTone = alarmRingTone;
	}

	public Uri getAlarmRingTone() {
		return mRingTone;
	}

	public boolean isRepeatEnabled() {
		return mIsRepeatEnabled;
	}

	/**
	 * Builds display text for when the alarm fires. With repeat on and a nonzero mask, an exact
	 * weekday, weekend or everyday mask gets its fixed string, and any other mask lists its days:
	 * 0x05 lists Monday and Wednesday, and 0x3F (Monday to Saturday) is also listed. Otherwise the
	 * text is the date of the next occurrence.
	 */
	public String getAlarmRepeatString(Context context) {
		String repeat;
		if (mAlarmRepeat != 0 && mIsRepeatEnabled) {
			if ((mAlarmRepeat & REPEAT_WEEKDAY) == REPEAT_WEEKDAY && (mAlarmRepeat & REPEAT_WEEKEND) == 0) {
				repeat = context.getResources().getString(R.string.repeat_weekday);
			} else if ((mAlarmRepeat & REPEAT_WEEKEND) == REPEAT_WEEKEND && (mAlarmRepeat & REPEAT_WEEKDAY) == 0) {
				repeat = context.getResources().getString(R.string.repeat_weekend);
			} else if ((mAlarmRepeat & REPEAT_WEEKEND) == REPEAT_WEEKEND && (mAlarmRepeat & REPEAT_WEEKDAY) == REPEAT_WEEKDAY) {
				repeat = context.getResources().getString(R.string.repeat_everyday);
			} else {
				repeat = getWeekDayString(mAlarmRepeat, FORMATER_WEEKDAY_MEDIUM);
			}
		} else {
			// 7:30 is today's start plus 7 hours plus 30 minutes.
			long time = AlarmUtils.getStartTimeOfToday() + getAlarmClock() * AlarmManager.INTERVAL_HOUR + getAlarmMinute() * DateUtils.MINUTE_IN_MILLIS;
			long now = System.currentTimeMillis();
			// A time already reached today moves to tomorrow: at 08:00, an alarm set for 7:30
			// shows tomorrow's date.
			if (time <= now) {
				time = time + AlarmManager.INTERVAL_DAY;
			}
			// The locale's long date pattern gets " E" appended, so the date is followed by the
			// day-of-week name.
			SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getLongDateFormat(context);
			String pattern = sdf.toPattern();
			String formatPattern = pattern + " E";
			Date alarmTime = new Date(time);
			repeat = DateFormat.format(formatPattern, alarmTime).toString();
		}
		return repeat;
	}

	/**
	 * Formats the name of each day whose bit is set, Monday first and Sunday last, by moving the
	 * calendar to that day and formatting it with the given pattern. Every name except Sunday's is
	 * followed by a space, so a mask without Sunday ends in a space. A mask of 0 gives an empty
	 * string.
	 */
	public static String getWeekDayString(int weekDayFlag, String format) {
		Calendar cal = Calendar.getInstance();
		String weekdayString = "";
		if ((weekDayFlag & REPEAT_MONDAY) != 0) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			weekdayString += DateFormat.format(format, cal) + " ";
		}
		if ((weekDayFlag & REPEAT_TUESDAY) != 0) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
			weekdayString += DateFormat.format(format, cal) + " ";
		}
		if ((weekDayFlag & REPEAT_WEDNESDAY) != 0) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
			weekdayString += DateFormat.format(format, cal) + " ";
		}
		if ((weekDayFlag & REPEAT_THURSDAY) != 0) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
			weekdayString += DateFormat.format(format, cal) + " ";
		}
		if ((weekDayFlag & REPEAT_FRIDAY) != 0) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.FRIDAY);
			weekdayString += DateFormat.format(format, cal) + " ";
		}
		if ((weekDayFlag & REPEAT_SATURDAY) != 0) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
			weekdayString += DateFormat.format(format, cal) + " ";
		}
		if ((weekDayFlag & REPEAT_SUNDAY) != 0) {
			cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
			weekdayString += DateFormat.format(format, cal);
		}
		return weekdayString;
	}

	/**
	 * Stores the caller's list object itself together with the enabled flag.
	 */
	public void setAlarmWeather(ArrayList<Integer> weathers, boolean isEnabled) {
		mWeather = weathers;
		mIsWeatherSet = isEnabled;
	}

	public ArrayList<Integer> getAlarmWeather() {
		return mWeather;
	}

	public boolean isWeatherSet() {
		return mIsWeatherSet;
	}

	public float getAlarmMaxTemperature() {
		return mMaxTemperature;
	}

	public float getAlarmMinTemperature() {
		return mMinTemperature;
	}

	/**
	 * Stores min, max and the flag as given, with no range check; setAlarmWind and setAlarmWet
	 * follow the same pattern.
	 */
	public void setAlarmTemprature(float min, float max, boolean isEnabled) {
		mMaxTemperature = max;
		mMinTemperature = min;
		mIsTempratureSet = isEnabled;
	}

	public boolean isTempratureSet() {
		return mIsTempratureSet;
	}

	public float getAlarmMaxWind() {
		return mMaxWind;
	}

	public float getAlarmMinWind() {
		return mMinWind;
	}

	public boolean isWindSet() {
		return mIsWindSet;
	}

	public void setAlarmWind(float min, float max, boolean isEnabled) {
		mMaxWind = max;
		mMinWind = min;
		mIsWindSet = isEnabled;
	}

	public float getAlarmMaxWet() {
		return mMaxWet;
	}

	public float getAlarmMinWet() {
		return mMinWet;
	}

	public void setAlarmWet(float min, float max, boolean isEnabled) {
		mMaxWet = max;
		mMinWet = min;
		mIsWetSet = isEnabled;
	}

	public boolean isWetSet() {
		return mIsWetSet;
	}

	/**
	 * The int maximum is widened to float on return, and AddAlarmAsyncTask stores it in
	 * AIR_POLLUTION_MAX.
	 */
	public float getAlarmMaxAirPM() {
		return mMaxAirPM;
	}

	public float getAlarmMinAirPM() {
		return mMinAirPM;
	}

	public void setAlarmAirPM(int min, int max, boolean isEnabled) {
		mMinAirPM = min;
		mMaxAirPM = max;
		mIsAirPMSet = isEnabled;
	}

	public boolean isAirPMSet() {
		return mIsAirPMSet;
	}

	/**
	 * Turns every row of the cursor into an AlarmData, in cursor order, and closes the cursor in
	 * the finally block even if reading throws, so the caller must not use the cursor afterwards.
	 * An empty cursor yields an empty list. Each row has to contain every AlarmDataTable column
	 * read here.
	 */
	public static ArrayList<AlarmData> getDataListFromCursor(Cursor cur) {
		ArrayList<AlarmData> dataList = new ArrayList<AlarmData>();
		try {
			if (cur.moveToFirst()) {
				do {
					int alarmId = cur.getInt(cur.getColumnIndex(AlarmDataTable._ID));
					String time = cur.getString(cur.getColumnIndex(AlarmDataTable.ALARM_TIME));
					String ringToneUriString = cur.getString(cur.getColumnIndex(AlarmDataTable.ALARM_RING_TONE));
					int repeatFlag = cur.getInt(cur.getColumnIndex(AlarmDataTable.REPEAT_FLAG));
					// Boolean columns come back as integers, and any nonzero value counts as true.
					boolean isRepeatEnabled = cur.getInt(cur.getColumnIndex(AlarmDataTable.REPEAT_ENABLED)) != 0;
					boolean isEnabled = cur.getInt(cur.getColumnIndex(AlarmDataTable.ALARM_ENABLED)) != 0;
					AlarmData data = new AlarmData(alarmId, time, repeatFlag, isRepeatEnabled, Uri.parse(ringToneUriString), isEnabled);
					boolean isAirEnabled = cur.getInt(cur.getColumnIndex(AlarmDataTable.AIR_POLLUTION_ENABLED)) != 0;
					int airMaxPolltion = cur.getInt(cur.getColumnIndex(AlarmDataTable.AIR_POLLUTION_MAX));
					data.setAlarmAirPM(0, airMaxPolltion, isAirEnabled);
					boolean isWeatherEnabled = cur.getInt(cur.getColumnIndex(AlarmDataTable.WEATHER_ENABLED)) != 0;
					String weatherString = cur.getString(cur.getColumnIndex(AlarmDataTable.WEATHER));
					// String.split drops trailing empty strings, so "0,1," gives "0" and "1". An
					// empty WEATHER value gives one empty piece, which the isEmpty check skips,
					// leaving an empty list.
					String[] weatherIdStrs = weatherString.split(AlarmDataTable.WEATHER_DIVIDER);
					ArrayList<Integer> weathers = new ArrayList<Integer>();
					for (String weatherIdStr : weatherIdStrs) {
						if (!TextUtils.isEmpty(weatherIdStr)) {
							try {
								weathers.add(Integer.valueOf(weatherIdStr));
							} catch (NumberFormatException e) {
								// malformed weather ids are skipped
							}
						}
					}
					data.setAlarmWeather(weathers, isWeatherEnabled);
					boolean isTemperatureEnabled = cur.getInt(cur.getColumnIndex(AlarmDataTable.TEMPERATURE_ENABLED)) != 0;
					float tempMin = cur.getFloat(cur.getColumnIndex(AlarmDataTable.TEMPERATURE_MIN));
					float tempMax = cur.getFloat(cur.getColumnIndex(AlarmDataTable.TEMPERATURE_MAX));
					data.setAlarmTemprature(tempMin, tempMax, isTemperatureEnabled);
					boolean isWindEnabled = cur.getInt(cur.getColumnIndex(AlarmDataTable.WIND_ENABLED)) != 0;
					float windMin = cur.getFloat(cur.getColumnIndex(AlarmDataTable.WIND_MIN));
					float windMax = cur.getFloat(cur.getColumnIndex(AlarmDataTable.WIND_MAX));
					data.setAlarmWind(windMin, windMax, isWindEnabled);
					boolean isWetEnabled = cur.getInt(cur.getColumnIndex(AlarmDataTable.WET_ENABLED)) != 0;
					float wetMin = cur.getFloat(cur.getColumnIndex(AlarmDataTable.WET_MIN));
					float wetMax = cur.getFloat(cur.getColumnIndex(AlarmDataTable.WET_MAX));
					data.setAlarmWet(wetMin, wetMax, isWetEnabled);
					dataList.add(data);
				} while (cur.moveToNext());
			}
		} finally {
			cur.close();
		}
		return dataList;
	}
}
