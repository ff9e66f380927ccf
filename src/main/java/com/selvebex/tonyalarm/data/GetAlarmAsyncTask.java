/*
 * Reads the alarm row whose _id equals the given id and returns it as AlarmData. It returns null
 * when the id is ALARM_ID_INVALID or no row matches; callers receive the result through
 * onPostExecute or the task's get.
 */
package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Get data from alarm table
 */
public class GetAlarmAsyncTask extends AsyncTask<Void, Void, AlarmData> {

    private Context mContext;
    private int mAlarmId;
	
	public GetAlarmAsyncTask(Context context,int alarmId) {
		mContext = context;
		mAlarmId = alarmId;
	}
	
	
    @Override
	protected AlarmData doInBackground(Void... params) {
		
		AlarmData data = null;
		if (mAlarmId != AlarmData.ALARM_ID_INVALID) {
			ContentResolver resolver = mContext.getContentResolver();
			final String querySelection = "_id = "
					+ Integer.toString(mAlarmId);
			Cursor cur = resolver.query(AlarmData.CONTENT_URI, null,
					querySelection, null, null);
			ArrayList<AlarmData> result = AlarmData
					.getDataListFromCursor(cur);
			// Only the first matching row is kept.
			if (result.size() > 0) {
				data = result.get(0);
			}
		}
		return data;
	}
	
	
	
}
