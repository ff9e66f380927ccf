/*
 * Shows every stored alarm as a row in a LinearLayout and rebuilds the rows each time the screen
 * starts. The title's right button opens AlarmEditActivity without an id. A row's edit callback
 * opens it with "alarm_id", and its delete callback reloads the list. The query and the conversion
 * to a list run in an AsyncTask off the main thread, and the views are rebuilt on it. Resume and
 * pause are reported to MobclickAgent.
 */
package com.selvebex.tonyalarm;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.view.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Lists every stored alarm as a row that slides open to delete or edit; the title's add button
 * opens a new alarm.
 */
public class AlarmDetailListActivity extends Activity {

    private TitleView mTitleView;
    private LinearLayout mAlarmList;

    private View.OnClickListener mOnBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener mOnAddClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No "alarm_id" extra, unlike onItemEdit.
            startActivity(new Intent(AlarmDetailListActivity.this, AlarmEditActivity.class));
        }
    };

    private AlarmDetailListItem.AlarmDetailListItemListener mListItemListener = new AlarmDetailListItem.AlarmDetailListItemListener() {
        @Override
        public void onItemClicked() {
        }

        @Override
        public void onItemEdit(int id) {
            Intent intent = new Intent(AlarmDetailListActivity.this, AlarmEditActivity.class);
            intent.putExtra("alarm_id", id);
            startActivity(intent);
        }

        @Override
        public void onItemDeleted(int id) {
            // Rebuilds the whole list from the provider instead of removing a single view.
            loadAlarms();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_detail_list_activity);

        mTitleView = (TitleView) findViewById(R.id.alarm_detail_title);
        mTitleView.updateLeftButton(R.drawable.arrow_left, mOnBackClick);
        mTitleView.updateRightButton(R.drawable.add, mOnAddClick);
        mTitleView.setTitle(getResources().getString(R.string.alarms));

        mAlarmList = (LinearLayout) findViewById(R.id.alarm_detail_list);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart, so returning from the edit screen shows added or changed alarms.
        loadAlarms();
    }

    private void loadAlarms() {
        new AsyncTask<Void, Void, ArrayList<AlarmData>>() {
            @Override
            protected ArrayList<AlarmData> doInBackground(Void... params) {
                // A null projection and a null selection fetch every column of every alarm.
                Cursor cur = getContentResolver().query(AlarmData.CONTENT_URI, null, null, null, null);
                return AlarmData.getDataListFromCursor(cur);
            }

            @Override
            protected void onPostExecute(ArrayList<AlarmData> alarms) {
                // Cleared first so a reload replaces the rows instead of appending duplicates.
                mAlarmList.removeAllViews();
                for (AlarmData alarm : alarms) {
                    AlarmDetailListItem item = new AlarmDetailListItem(AlarmDetailListActivity.this, alarm, mListItemListener);
                    mAlarmList.addView(item.getView());
                }
            }
        }.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
