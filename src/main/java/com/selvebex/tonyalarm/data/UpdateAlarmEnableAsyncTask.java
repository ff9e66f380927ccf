/*
 * Sets only the enabled column of the alarm with the given id and reports whether any row changed.
 * Unlike UpdateAlarmAsyncTask, it does no scheduling. CheckAlarmAsyncTask uses it to switch off
 * alarms that do not repeat.
 */
package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.selvebex.tonyalarm.data.AlarmData.AlarmDataTable;

/**
 * Update the enabled state of an alarm in db
 */
public class UpdateAlarmEnableAsyncTask extends AsyncTask<Void, Void, Boolean> {

	private Context mContext;
	private int mAlarmId;
	private boolean mIsEnabled;

	public UpdateAlarmEnableAsyncTask(Context context, int id, boolean isEnabled) {
		mContext = context;
		mAlarmId = id;
		mIsEnabled = isEnabled;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		final String updateSelection = "_id = "
				+ Integer.toString(mAlarmId);

		ContentResolver resolver = mContext.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(AlarmDataTable.ALARM_ENABLED, mIsEnabled);

		int updateCount = resolver.update(AlarmData.CONTENT_URI, values,
				updateSelection, null);
		
		// Returns false when no row has that id.
		return updateCount > 0;
	}

}
