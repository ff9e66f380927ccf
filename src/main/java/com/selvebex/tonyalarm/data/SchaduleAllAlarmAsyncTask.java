/*
 * Loads every alarm on a background thread and asks AlarmUtils to schedule the next occurrence of
 * each. It returns true when at least one alarm exists and false when the table is empty.
 */
package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.selvebex.tonyalarm.utils.AlarmUtils;

import java.util.ArrayList;

/**
 * Schadule all alarm.
 */
public class SchaduleAllAlarmAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;

	public SchaduleAllAlarmAsyncTask(Context context) {
		mContext = context;
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		ContentResolver resolver = mContext.getContentResolver();

		Cursor cur = resolver.query(AlarmData.CONTENT_URI, null, null, null,
				null);
		ArrayList<AlarmData> result = AlarmData.getDataListFromCursor(cur);
		if (result.size() > 0) {
			for (AlarmData alarmData : result) {
				// Each alarm is passed on as it is, whether enabled or not.
				AlarmUtils.schaduleNextAlarm(mContext, alarmData);
			}
			return true;
		}

		return false;
	}

}
