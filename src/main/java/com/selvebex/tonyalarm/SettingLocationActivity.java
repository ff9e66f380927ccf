/*
 * Lets the user search cities by typed keywords and pick one as the current city. Changes in the
 * search box are debounced through mTextChangeHandler. Once typing pauses, the adapter asks
 * CityIds for matching cities and refreshes the list. Tapping a row stores that city's id through
 * UiConfig and closes the screen, so the screen that opened it can read the new city when it
 * resumes.
 */
package com.selvebex.tonyalarm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.view.TitleView;
import com.selvebex.tonyalrm.weather.CityIds;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingLocationActivity extends Activity {
	
	private static final int MSG_ID_TEXT_CHANGED = 1;
	/**
	 * Delay in milliseconds after the last keystroke before the search runs.
	 */
	private static final int POST_DELAY_TEXT_CHANGE = 200;
	
	private TitleView mTitleView;
	private EditText mLocationEditor;
	private ListView mLocationList;
	private LocationListAdapter mLocationListAdapter;
	private CityIds mCityIds;
	
    private OnClickListener mOnTitleBackButtonClick = new OnClickListener() {

        public void onClick(View v) {
        	finish();
        }
        
    };
	
    private OnClickListener mOnLocationDoneClick = new OnClickListener() {

        public void onClick(View v) {
        }
        
    };
    
    /**
     * The id is read from the adapter's current results, so the tapped position refers to the list
     * as last searched.
     */
    private AdapterView.OnItemClickListener mOnItemClickLitener = new OnItemClickListener() {

    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		
    		UiConfig.setCurrentCityId(mLocationListAdapter.getItemCityId(position));
    		
    		finish();
    	}
    	
    };
    
    private TextWatcher mSearchBoxTextWatcher = new TextWatcher() {
    	
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {        	
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        	
        	// Any pending search is dropped and a new one is posted, so typing "bei" quickly runs
        	// a single search 200 ms after the last letter.
        	mTextChangeHandler.removeMessages(MSG_ID_TEXT_CHANGED);
        	mTextChangeHandler.sendEmptyMessageDelayed(MSG_ID_TEXT_CHANGED, POST_DELAY_TEXT_CHANGE);
        }

        public void afterTextChanged(Editable s) {
        	
        }
    };
    
    /**
     * The default Handler binds to the looper of the thread that constructs the activity, the main
     * thread, so searches and list updates run there.
     */
    private Handler mTextChangeHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		
    		switch (msg.what)
    		{
    		case MSG_ID_TEXT_CHANGED:
    			if (mLocationListAdapter != null) {
    				// The box text is read when the message is delivered, not when it was posted,
    				// so only the latest text is searched.
    				mLocationListAdapter.setLocationKeyWords(mLocationEditor.getText().toString());
    			}
    			break;
    		}
    	}
    };
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_location);
        
        mTitleView = (TitleView)findViewById(R.id.location_title);
        mTitleView.updateLeftButton(R.drawable.arrow_left, mOnTitleBackButtonClick);
        mTitleView.setTitle(getResources().getString(R.string.settings_location));
        
        
        mLocationEditor = (EditText)findViewById(R.id.location_search_box);
        mLocationEditor.addTextChangedListener(mSearchBoxTextWatcher);
        
        mLocationList = (ListView)findViewById(R.id.location_search_result_list);
        
        // CityIds is obtained before the adapter is created, because the adapter's searches go
        // through mCityIds.
        mCityIds = CityIds.getInstance(this);
        mLocationListAdapter = new LocationListAdapter(this);
        mLocationList.setAdapter(mLocationListAdapter);
        mLocationList.setOnItemClickListener(mOnItemClickLitener);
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
    
    /**
     * Each result row is a String[] with the city id at index 0 and the display name at index 1.
     * The list stays empty until the first search runs.
     */
    private class LocationListAdapter extends BaseAdapter {

    	private LayoutInflater mInflater;
    	private String mLocationKeyWords;
    	private ArrayList<String[]> mLocations = new ArrayList<String[]>();
    	
        /**
         * Caches row views by city id and name and never clears the cache, so each row is inflated
         * once and its view is reused for later searches.
         */
        private HashMap<String, View> mViewHolder = new HashMap<String, View>();

        public LocationListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            
        }
        
        /**
         * Replaces the results with the matches for keyWords and tells the ListView to rebuild its
         * rows.
         */
        public void setLocationKeyWords(String keyWords) {
        	mLocationKeyWords = keyWords;
        	mLocations = mCityIds.getCityListByKeyWords(mLocationKeyWords);
        	notifyDataSetChanged();
        }

        public int getCount() {
            return mLocations.size();
        }

        /**
         * Returns the display name, or null for a position past the current results; getItemCityId
         * does the same for the id.
         */
        public String getItem(int position) {
            return position < mLocations.size() ? mLocations.get(position)[1] : null;
        }
        public String getItemCityId(int position) {
        	return position < mLocations.size() ? mLocations.get(position)[0] : null;
        }
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // Keyed by id and name, so two cities that share a display name get a view each.
            String key = getItemCityId(position) + getItem(position);
            // convertView is not used. When a view for the same city is cached, it is returned
            // instead, with its name already set when it was inflated.
            if (mViewHolder.containsKey(key))
                v = mViewHolder.get(key);
            else {
                // The row is inflated without a parent; the ListView attaches the returned view.
                v = mInflater.inflate(
                        R.layout.settings_location_list_item,
                        null);
                
                TextView cityNameView = (TextView)v.findViewById(R.id.settings_search_city_name);
                cityNameView.setText(getItem(position));
                
                
                mViewHolder.put(key, v);
            }

			return v;
		}

    }
}
