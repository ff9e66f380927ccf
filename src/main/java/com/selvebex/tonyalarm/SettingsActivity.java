/*
 * Builds the settings screen from four rows that share one item layout with an icon, a name and a
 * detail text. Each row gets its icon tinted with the theme accent colour, its label and a click
 * handler. Location opens SettingLocationActivity, about opens SettingAboutActivity, check-update
 * runs GetConfigAsyncTask, and feedback opens FeedbackAgent's feedback screen. The location row
 * shows the current city's name and is refreshed in onResume, which picks up a city chosen in
 * SettingLocationActivity. The check-update row shows the installed version name.
 */
package com.selvebex.tonyalarm;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.utils.GetConfigAsyncTask;
import com.selvebex.tonyalarm.view.TitleView;
import com.selvebex.tonyalrm.weather.CityIds;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class SettingsActivity extends Activity {
	
	private TitleView mTitleView;
	private View mLocationSetting;
	private View mAboutSetting;
	private View mCheckUpdateSetting;
	private View mFeedBackSetting;
	
	private CityIds mCityIds;
	
	private TextView mSettingsDetailLocation;
	
    private OnClickListener mOnTitleBackButtonClick = new OnClickListener() {

        public void onClick(View v) {
        	finish();
        }
        
    };
	
	
    /**
     * The chosen city is written by SettingLocationActivity itself; this screen only reads it back
     * in onResume.
     */
    private OnClickListener mOnLocationClick = new OnClickListener() {
        public void onClick(View v) {
        	Intent intent = new Intent(SettingsActivity.this, SettingLocationActivity.class);
    		startActivity(intent);
        }   
    };
    
    private OnClickListener mOnAboutClick = new OnClickListener() {
        public void onClick(View v) {
        	Intent intent = new Intent(SettingsActivity.this, SettingAboutActivity.class);
    		startActivity(intent);
        }   
    };
    
    private OnClickListener mOnFeedBackClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each click creates a new FeedbackAgent, which opens its feedback screen.
			FeedbackAgent agent = new FeedbackAgent(SettingsActivity.this);
			agent.startFeedbackActivity();
		}   
    };
    
    private OnClickListener mOnCheckupdateClick = new OnClickListener() {
        public void onClick(View v) {
			
			// The application context is passed to the task, and the callbacks below reach the
			// activity through SettingsActivity.this.
			GetConfigAsyncTask getConfigTask = new GetConfigAsyncTask(getApplicationContext(), false) {

        		@Override
        		protected void onNewVersionDetected() {
        			
        			// 弹出对话框
        	        Intent startDialogIntent = new Intent(SettingsActivity.this, NewVersionDialogActivity.class);
        	        startDialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	        startDialogIntent.putExtra("version", mVersion);
        	        startDialogIntent.putExtra("download_url", mDownloadUrl);
        	        SettingsActivity.this.startActivity(startDialogIntent);
        		}
        		
        		// 当没有检测到新版本时给出通知
        		@Override
        		protected void onNoNewVersionDetected() {
        			
        			Toast.makeText(SettingsActivity.this, getString(R.string.settings_no_new_version), Toast.LENGTH_LONG).show();
        		}
        	};
        	getConfigTask.execute();
			
        }   
    };
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        
        
        mTitleView = (TitleView)findViewById(R.id.settings_title);
        mTitleView.updateLeftButton(R.drawable.arrow_left, mOnTitleBackButtonClick);
        mTitleView.setTitle(getResources().getString(R.string.settings));
        
        // The colour is resolved once and applied to all four icons with SRC_IN, which keeps each
        // icon's shape and fills it with this colour.
        final int accentColor = getResources().getColor(R.color.theme_accent_color);
        
        mLocationSetting = findViewById(R.id.settings_item_location);
        // settings_icon, settings_name and settings_detail are looked up inside each row, since
        // every row reuses the same ids.
        ImageView settingsIcon = (ImageView)mLocationSetting.findViewById(R.id.settings_icon);
        settingsIcon.setImageResource(R.drawable.settings_location);
        settingsIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        TextView settingsName = (TextView)mLocationSetting.findViewById(R.id.settings_name);
        settingsName.setText(R.string.settings_location);
        mSettingsDetailLocation = (TextView)mLocationSetting.findViewById(R.id.settings_detail);
        mCityIds = CityIds.getInstance(this);
        // Shows the name CityIds holds for the city id stored in UiConfig.
        mSettingsDetailLocation.setText(mCityIds.getCityName(UiConfig.getCurrentCityId()));
        mLocationSetting.setOnClickListener(mOnLocationClick);
        
        mAboutSetting = findViewById(R.id.settings_item_about);
        settingsIcon = (ImageView)mAboutSetting.findViewById(R.id.settings_icon);
        settingsIcon.setImageResource(R.drawable.settings_about);
        settingsIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        settingsName = (TextView)mAboutSetting.findViewById(R.id.settings_name);
        settingsName.setText(R.string.settings_about);
        mAboutSetting.setOnClickListener(mOnAboutClick);
        
        mCheckUpdateSetting = findViewById(R.id.settings_item_checkupdate);
        settingsIcon = (ImageView)mCheckUpdateSetting.findViewById(R.id.settings_icon);
        settingsIcon.setImageResource(R.drawable.settings_checkupdate);
        settingsIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        settingsName = (TextView)mCheckUpdateSetting.findViewById(R.id.settings_name);
        settingsName.setText(R.string.settings_checkupdate);
        // If the package info cannot be found, the stack trace is printed and the version detail
        // keeps whatever the layout gives it.
        try {
			PackageManager manager = this.getPackageManager();
        	PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
        	String version = info.versionName;
        	TextView detailInfo = (TextView)mCheckUpdateSetting.findViewById(R.id.settings_detail);
        	detailInfo.setText(version);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
        mCheckUpdateSetting.setOnClickListener(mOnCheckupdateClick);
        
        mFeedBackSetting = findViewById(R.id.settings_item_feedback);
        settingsIcon = (ImageView)mFeedBackSetting.findViewById(R.id.settings_icon);
        settingsIcon.setImageResource(R.drawable.settings_feedback);
        settingsIcon.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        settingsName = (TextView)mFeedBackSetting.findViewById(R.id.settings_name);
        settingsName.setText(R.string.settings_feedback);
        mFeedBackSetting.setOnClickListener(mOnFeedBackClick);
    }
    
    @Override
	protected void onResume() {
		super.onResume();
        // The name is reread on every resume so that returning from SettingLocationActivity shows
        // the newly chosen city.
        mSettingsDetailLocation.setText(mCityIds.getCityName(UiConfig.getCurrentCityId()));
    	MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// MobclickAgent's pause call balances the one made in onResume.
    	MobclickAgent.onPause(this);
    }
}
