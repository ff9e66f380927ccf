/*
 * Queries every get-up record, sorted by the time_millis column, and converts the rows into
 * GetUpData objects on a background thread.
 */
package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Get data from getup table
 */
public class GetGetUpRecordAsyncTask extends AsyncTask<Void, Void, ArrayList<GetUpData>> {

    private Context mContext;
    private int mAlarmId;
	
	public GetGetUpRecordAsyncTask(Context context) {
		mContext = context;
	}
	
	
    @Override
	protected ArrayList<GetUpData> doInBackground(Void... params) {
		ArrayList<GetUpData> result = null;
		if (mAlarmId != AlarmData.ALARM_ID_INVALID) {
			ContentResolver resolver = mContext.getContentResolver();
			Cursor cur = resolver.query(GetUpData.CONTENT_URI, null,
					null, null, GetUpData.GetUpDataTable.TIME_MILLIS);
			result = GetUpData
					.getDataListFromCursor(cur);
			
		}
		return result;
	}
	
	
	
}
