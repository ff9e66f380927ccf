/*
 * Scans every alarm and finds the earliest next trigger time that AlarmUtils computes for them,
 * then shows that time with the app name as the lock-screen alarm text. If no alarm yields a time
 * below Long.MAX_VALUE, it releases the CPU wake lock and clears the text. It returns false only
 * for an empty alarm table, and in that case nothing is updated.
 */
package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import com.selvebex.tonyalarm.AlarmAlertWakeLock;
import com.selvebex.tonyalarm.R;
import com.selvebex.tonyalarm.utils.AlarmUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Update lock screen info as alarm data in db was changed
 */
public class UpdateAlarmInfoInLockScreenAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
	
	public UpdateAlarmInfoInLockScreenAsyncTask(Context context) {
		mContext = context;
	}
	
	
    @Override
	protected Boolean doInBackground(Void... params) {
		
		ContentResolver resolver = mContext.getContentResolver();

		Cursor cur = resolver.query(AlarmData.CONTENT_URI, null, null,
				null, null);
		ArrayList<AlarmData> result = AlarmData.getDataListFromCursor(cur);
		if (result.size() > 0) {
			long triggerTime;
			// Long.MAX_VALUE marks that no trigger time was found; any smaller time returned by an
			// alarm replaces it.
			long nextAlarmTime = Long.MAX_VALUE;
			for (AlarmData alarmData : result) {
				triggerTime = AlarmUtils.getNextAlarmTimeMillis(alarmData);
				if (triggerTime < nextAlarmTime) {
					nextAlarmTime = triggerTime;
				}
			}

			// release wake lock if no alarm
			if (nextAlarmTime != Long.MAX_VALUE) {
				// "HH:mm E" gives a 24-hour time followed by the weekday, such as "07:30 Mon", and
				// the app name is then appended after a space.
				String dateFormat = "HH:mm E";
				Date nextAlarmDate = new Date(nextAlarmTime);
				String alarmString = DateFormat
						.format(dateFormat, nextAlarmDate).toString();
				alarmString += " "
						+ mContext.getResources().getString(
								R.string.app_name);
				AlarmUtils.updateAlarmInfoInLockScreen(mContext,
						alarmString);
			} else {
				// Reached only when every alarm returned Long.MAX_VALUE as its next trigger time.
				AlarmAlertWakeLock.releaseCpuLock();
				AlarmUtils.updateAlarmInfoInLockScreen(mContext, "");
			}
			return true;
		}
		return false;
	}
	
	
	
}
