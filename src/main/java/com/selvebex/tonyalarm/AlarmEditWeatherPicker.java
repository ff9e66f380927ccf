/*
 * Shows a weather condition as an icon plus a text label inside a layout inflated from XML. The
 * icon is tinted with the accent color only while both the widget's own flag and its parent's flag
 * are true. The child views and both colors are looked up once in onFinishInflate, so setIcon,
 * setEnabled, setParentEnabled and setWeather must not run before inflation has finished.
 * setWeather maps an AlarmData weather constant to a drawable and a string, and keeps the id for
 * getWeatherId.
 */
package com.selvebex.tonyalarm;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.tonyalarm.data.AlarmData;

public class AlarmEditWeatherPicker extends RelativeLayout {
	
    private ImageView mWeatherIcon;
    private TextView mWeatherText;
    
    private int mWeatherId;
	/**
	 * This flag is kept apart from View's own enabled state: setEnabled does not call super, and
	 * isEnabled returns this flag rather than the base View state.
	 */
	private boolean mIsEnabeld;
	/**
	 * Both flags start false, so the widget draws as disabled until each setter has been called
	 * with true.
	 */
	private boolean mIsParentEnabled;
	private int mEnabledColor;
	private int mDisabledColor;
	
	public AlarmEditWeatherPicker(Context context) {
        this(context, null);
    }

    public AlarmEditWeatherPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmEditWeatherPicker(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * This runs after the XML children are attached, which is the earliest point at which
     * findViewById can resolve weather_icon and weather_text.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        initUI();
    }

	private void initUI() {
		mWeatherIcon = (ImageView) findViewById(R.id.weather_icon);
		mWeatherText = (TextView) findViewById(R.id.weather_text);
		
		mEnabledColor = getResources().getColor(R.color.theme_accent_color);
		mDisabledColor = getResources().getColor(R.color.item_disable_color);
		
		// Both flags are still false here, so the first tint applied is the disabled color.
		updateIconColor();
	}

	public void setIcon(int resId) {
		mWeatherIcon.setImageResource(resId);
	}
	
	public void setEnabled(boolean isEnabled) {
		mIsEnabeld = isEnabled;
		updateIconColor();
	}

	public void setParentEnabled(boolean isEnabled) {
		mIsParentEnabled = isEnabled;
		updateIconColor();
	}
	
	private void updateIconColor() {
		// In a layout editor preview the tint is skipped and the icon is left as drawn.
		if (isInEditMode()) {
			return;
		}
		
		// The label follows the same combined state. For example, enabled=true with parent=false
		// still greys out both the text and the icon.
		mWeatherText.setEnabled(mIsEnabeld && mIsParentEnabled);
        if (mIsEnabeld && mIsParentEnabled) {
        	// SRC_IN keeps the drawable's alpha shape and replaces its colors with the tint color.
        	mWeatherIcon.setColorFilter(mEnabledColor, PorterDuff.Mode.SRC_IN);
        } else {
        	mWeatherIcon.setColorFilter(mDisabledColor, PorterDuff.Mode.SRC_IN);
        }
		mWeatherIcon.invalidate();
	}
	
	@Override
	public boolean isEnabled() {
		return mIsEnabeld;
	}

	public void setWeather(int weatherId) {
		mWeatherId = weatherId;
		// These defaults cover any id that is not one of the listed constants: such an id is still
		// stored and returned by getWeatherId, but it displays as sunny.
		int resId = R.drawable.weather_sunny_big;
		int txtId = R.string.weather_sunny;
		switch (mWeatherId) {
		case AlarmData.WEATHER_SUNNY:
			resId = R.drawable.weather_sunny_big;
			txtId = R.string.weather_sunny;
			break;
		case AlarmData.WEATHER_RAINY:
			resId = R.drawable.weather_rainy_big;
			txtId = R.string.weather_rainy;
			break;
		case AlarmData.WEATHER_CLOUDY:
			resId = R.drawable.weather_cloudy_big;
			txtId = R.string.weather_cloudy;
			break;
		case AlarmData.WEATHER_FOG:
			resId = R.drawable.weather_fog_big;
			txtId = R.string.weather_fog;
			break;
		case AlarmData.WEATHER_SNOW:
			resId = R.drawable.weather_snow_big;
			txtId = R.string.weather_snow;
			break;
		case AlarmData.WEATHER_RAINY_HEAVY:
			resId = R.drawable.weather_rainy_heavy_big;
			txtId = R.string.weather_rainy_heavy;
			break;
		case AlarmData.WEATHER_SNOW_HEAVY:
			resId = R.drawable.weather_snow_heavy_big;
			txtId = R.string.weather_snow_heavy;
			break;
		case AlarmData.WEATHER_THUNDER:
			resId = R.drawable.weather_thunder_big;
			txtId = R.string.weather_thunder;
			break;
		case AlarmData.WEATHER_HAIL:
			resId = R.drawable.weather_hail_big;
			txtId = R.string.weather_hail;
			break;
		case AlarmData.WEATHER_SLEET:
			resId = R.drawable.weather_sleet_big;
			txtId = R.string.weather_sleet;
			break;
		}
		mWeatherIcon.setImageResource(resId);
		mWeatherText.setText(txtId);
	}
	
	public int getWeatherId() {
		return mWeatherId;
	}
}
