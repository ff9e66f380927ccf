/*
 * Home screen that pages vertically through the alarms, one page per alarm, loaded from
 * AlarmData.CONTENT_URI by a CursorLoader. Each finished load replaces the alarm list, drops the
 * cached page items and re-sets the pager adapter while keeping the current page index. It then
 * updates the up and down arrows, the empty view and the one-time guide overlays. Page items call
 * back to open the editor, or to reload after a deletion, and onStart forces a reload so that
 * changes made on other screens appear on return.
 */
package com.selvebex.tonyalarm;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.view.TitleView;
import com.selvebex.tonyalarm.view.VerticalViewPager;
import com.selvebex.tonyalarm.view.VerticalViewPagerAdapter;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class AlarmListActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
	
    private LoaderManager mLoaderManager = null;
    /**
     * Assigned in onCreateLoader and null until the loader manager creates it, which is why every
     * forceLoad call checks it first.
     */
    private CursorLoader mCursorLoader;
    private ArrayList<AlarmData> mAlarmDataList = new ArrayList<AlarmData>();
    /**
     * Page items are cached by position so instantiateItem reuses one AlarmListItem per page. The
     * key is the list index, not the alarm id, so the cache is cleared whenever the list is
     * replaced.
     */
    private HashMap<Integer, AlarmListItem> mAlarmListItemHolder = new HashMap<Integer, AlarmListItem>();
    
    private TitleView mTitleView;
    private VerticalViewPager mVerticalViewPager;
    private View mArrowUp;
    private View mArrowDown;
    private View mEmptyView;
    private View mAddNewButton;
    private ImageButton mSettingsButton;
    private View mAlarmListGuide;
    private View mConnectUsbGuide;
    private AlamListAdapter mVerticalViewPagerAdapter;
    
	private View.OnClickListener mOnTitleAlarmButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AlarmListActivity.this, AlarmDetailListActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mOnTitleChartButtonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AlarmListActivity.this, ChartActivity.class);
			startActivity(intent);
		}
	};
	
	/**
	 * Any touch hides the guide and records that it was seen so later loads skip it. Returning
	 * false leaves the event unconsumed.
	 */
	private View.OnTouchListener mOnListGuideTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mAlarmListGuide != null) {
				mAlarmListGuide.setVisibility(View.GONE);
			}
			UiConfig.setFirstEntryAlarmList(false);
			return false;
		}
	};

	/**
	 * Same pattern for the power-connection advice: it is hidden on the first touch and its flag
	 * is cleared for later loads.
	 */
	private View.OnTouchListener mOnConnectUsbGuideTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (mConnectUsbGuide != null) {
				mConnectUsbGuide.setVisibility(View.GONE);
			}
			UiConfig.setNeedShowPowerConnectAdvice(false);
			return false;
		}
	};
	    
    private VerticalViewPager.OnPageChangeListener mOnPageChangeListener = new VerticalViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {
            // The arrows are recomputed on every scroll callback. With 3 alarms, position 0 shows
            // only the down arrow, position 2 only the up arrow, and position 1 both; with 0
            // alarms both are hidden because 0 < -1 is false.
            if (position > 0) {
                mArrowUp.setVisibility(View.VISIBLE);
            } else {
                mArrowUp.setVisibility(View.INVISIBLE);
            }
            
            if (position < mAlarmDataList.size() - 1) {
                mArrowDown.setVisibility(View.VISIBLE);
            } else {
                mArrowDown.setVisibility(View.INVISIBLE);
            }
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }; 
    
    private AlarmListItem.AlarmListItemListener mListItemListener = new AlarmListItem.AlarmListItemListener() {
		
		@Override
		public void onItemEdit(int editId) {
			Intent intent = new Intent(AlarmListActivity.this, AlarmEditActivity.class);
			intent.putExtra("alarm_id",  editId);
			startActivity(intent);
		}

		@Override
		public void onItemDeleted(int deleteId) {
			if (mCursorLoader != null) {
				// Reloads from the provider so that onLoadFinished drops the deleted alarm's page.
				mCursorLoader.forceLoad();
			}
		}
	};
	
	private View.OnClickListener mOnAddNewClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AlarmListActivity.this, AlarmEditActivity.class);
			startActivity(intent);
		}
	};
	
    private View.OnClickListener mOnSettingsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AlarmListActivity.this, SettingsActivity.class);
			startActivity(intent);
		}
	};
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key opens settings and consumes the event; every other key keeps the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    private void checkLocationAndJump() {
        String currentCityId = UiConfig.getCurrentCityId();
        // Location setup opens when no city id is stored or when the id is the literal "unknown",
        // compared ignoring case.
        if (TextUtils.isEmpty(currentCityId) || "unknown".equalsIgnoreCase(currentCityId)) {
            Intent intent = new Intent(this, SettingLocationActivity.class);
            startActivity(intent);
        }
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_list_activity);
        
        mTitleView = (TitleView) findViewById(R.id.alarm_title);
        mTitleView.updateLeftButton(R.drawable.title_alarms, mOnTitleAlarmButtonClick);
        mTitleView.updateRightButton(R.drawable.title_chart, mOnTitleChartButtonClick);
        mTitleView.setTitle(null);
        mTitleView.setDeviderVisibility(View.GONE);
        
        mArrowUp = findViewById(R.id.arrow_up);
        mArrowDown = findViewById(R.id.arrow_down);
        
        mVerticalViewPager = (VerticalViewPager) findViewById(R.id.alarm_list_pager);
        mVerticalViewPagerAdapter = new AlamListAdapter();
        mVerticalViewPager.setAdapter(mVerticalViewPagerAdapter);
        mVerticalViewPager.setOnPageChangeListener(mOnPageChangeListener);
        
        mAlarmListGuide = findViewById(R.id.alarm_list_guide);
        mAlarmListGuide.setOnTouchListener(mOnListGuideTouch);
        mConnectUsbGuide = findViewById(R.id.connect_usb_guide);
        mConnectUsbGuide.setOnTouchListener(mOnConnectUsbGuideTouch);
        
        mLoaderManager = getLoaderManager();
        // Loader id 0 with no arguments; this activity is the callback, so onCreateLoader is what
        // sets mCursorLoader.
        mLoaderManager.initLoader(0, null, this);
        
        mEmptyView = findViewById(R.id.alarm_list_empty_view);
        // The add-new click listener is attached to the empty-view id, so tapping the empty state
        // opens the editor with no alarm id.
        mAddNewButton = findViewById(R.id.alarm_list_empty_view);
        mAddNewButton.setOnClickListener(mOnAddNewClick);
        mSettingsButton = (ImageButton) findViewById(R.id.alarm_list_settings);
        mSettingsButton.setOnClickListener(mOnSettingsClick);
        
        // Runs on every create, including recreation, so the location screen opens on top whenever
        // the city is still unset.
        checkLocationAndJump();
        
        FeedbackAgent agent = new FeedbackAgent(this);
        agent.sync();
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	// Forces a fresh query on each start so that alarms added or edited in the editor show up.
    	if (mCursorLoader != null) {
    		mCursorLoader.forceLoad();
    	}
    }
    
    private class AlamListAdapter extends VerticalViewPagerAdapter {
        @Override
        public int getCount() {
            return mAlarmDataList.size();
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
        	// Reuses the cached item for this position, or creates and caches one on the first
        	// request.
        	AlarmListItem listItem = mAlarmListItemHolder.get(position);
        	if (listItem == null) {
        		listItem = new AlarmListItem(AlarmListActivity.this, mAlarmDataList.get(position), mListItemListener);
        		mAlarmListItemHolder.put(position, listItem);
        	}
        	View itemView = listItem.getView();
        	container.addView(itemView);
        	// The AlarmListItem itself is returned as the page key, and isViewFromObject matches
        	// it back to its view.
        	return listItem;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            AlarmListItem listItem = (AlarmListItem)object;
            return view == listItem.getView();
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            AlarmListItem listItem = (AlarmListItem)object;
            container.removeView(listItem.getView());
        }
        
        /**
         * Finds the item's alarm by id in the new list so it keeps its page; POSITION_NONE tells
         * the pager to remove a page whose alarm is gone.
         */
        @Override
        public int getItemPosition(Object object) {
        	int pos = POSITION_NONE;
        	
        	AlarmListItem listItem = (AlarmListItem)object;
        	int alarmId = listItem.getAlarmId();
            // A linear scan by id; if several alarms share an id, the first match wins.
            for (int i = 0; i < mAlarmDataList.size(); i++) {
            	if (alarmId == mAlarmDataList.get(i).getId()) {
            		pos = i;
            		break;
            	}
            }
            return pos;
        }
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Only the URI is set, so the query uses a null projection, selection and sort order,
		// which leaves them to the provider's defaults.
		mCursorLoader = new CursorLoader(getApplicationContext());
		mCursorLoader.setUri(AlarmData.CONTENT_URI);
		return mCursorLoader;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		// Cache clear and notify must follow the list swap: the notify moves the pager to its
		// alarm's new position, and setting the adapter again rebuilds the pages from the new data.
		mAlarmDataList = AlarmData.getDataListFromCursor(data);
		mAlarmListItemHolder.clear();
		mVerticalViewPagerAdapter.notifyDataSetChanged();
		// The index is read after the notify and restored right after setAdapter without
		// animation, so a reload keeps the user on the same page number.
		int currentItem = mVerticalViewPager.getCurrentItem();
		mVerticalViewPager.setAdapter(mVerticalViewPagerAdapter);
		mVerticalViewPager.setCurrentItem(currentItem, false);
		
        // Arrow logic matches the scroll listener and uses the restored index. For example, page 0
        // of a 1-alarm list hides both arrows.
        if (mAlarmDataList.size() > 0) {
            if (mVerticalViewPager.getCurrentItem() > 0) {
                mArrowUp.setVisibility(View.VISIBLE);
            } else {
            	mArrowUp.setVisibility(View.INVISIBLE);
            }
            
            if (mVerticalViewPager.getCurrentItem() < mAlarmDataList.size() - 1) {
                mArrowDown.setVisibility(View.VISIBLE);
            } else {
            	mArrowDown.setVisibility(View.INVISIBLE);
            }
            
            mEmptyView.setVisibility(View.GONE);
            
            // At most one guide is shown per load. The power advice takes precedence, and the
            // paging guide needs at least 2 alarms, since a single page cannot be paged.
            if (UiConfig.isNeedShowPowerConnectAdvice()) {
            	mConnectUsbGuide.setVisibility(View.VISIBLE);
            } else if (mAlarmDataList.size() > 1 && UiConfig.isFirstEntryAlarmList()) {
            	mAlarmListGuide.setVisibility(View.VISIBLE);
            }
        } else {
            mArrowUp.setVisibility(View.INVISIBLE);
            mArrowDown.setVisibility(View.INVISIBLE);
            // With no alarms, only the empty view is shown, and tapping it opens the editor to add
            // one.
            mEmptyView.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics session tracking is paired between onResume and onPause.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
