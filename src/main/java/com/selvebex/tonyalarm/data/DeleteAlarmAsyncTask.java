/*
 * Deletes the alarm row with the given id through the content provider on a background thread.
 * Back on the UI thread, it cancels the scheduled alarm only if at least one row was removed.
 */
package com.selvebex.tonyalarm.data;

import android.content.ContentResolver;
import android.content.Context;
import android.os.AsyncTask;

import com.selvebex.tonyalarm.utils.AlarmUtils;

/**
 * delete alarm task
 */
public class DeleteAlarmAsyncTask extends AsyncTask<Void, Void, Integer> {

    private Context mContext;
    private int mAlarmId;
	
	public DeleteAlarmAsyncTask(Context context,int id) {
		mContext = context;
		mAlarmId = id;
	}

    @Override
    protected Integer doInBackground(Void... params) {
        ContentResolver resolver = mContext.getContentResolver();
        
        final String selection = "_id = " + Integer.toString(mAlarmId);
		
		return resolver.delete(AlarmData.CONTENT_URI, selection, null);
    }

    @Override
    protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		// Zero deleted rows means no alarm had that id, so there is nothing to cancel.
		if(result > 0){
			AlarmUtils.cancelAlarm(mContext, mAlarmId);
		}
	}
	
	
}
