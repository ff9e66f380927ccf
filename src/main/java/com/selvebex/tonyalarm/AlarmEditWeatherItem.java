/*
 * Extends the edit row with one picker per weather id from 0 up to AlarmData.WEATHER_TOTAL_COUNT
 * minus one, created in initUI. The selected ids are kept in mWeathers. A click, allowed only
 * while the row is on, flips a picker and adds or removes its id. setWeathers replaces the list
 * and re-syncs every picker.
 */
package com.selvebex.tonyalarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selvebex.tonyalarm.data.AlarmData;

import java.util.ArrayList;

public class AlarmEditWeatherItem extends AlarmEditItem {

    /**
     * getWeathers returns this very list and setWeathers adopts the caller's list, so changes on
     * either side are shared. The contains checks keep each id in it at most once.
     */
    private ArrayList<Integer> mWeathers = new ArrayList<Integer>();
    private LinearLayout mWeatherPickContainer;
    private ArrayList<AlarmEditWeatherPicker> mWeatherPickers = new ArrayList<AlarmEditWeatherPicker>();
    private LayoutInflater mInflater;

    public AlarmEditWeatherItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlarmEditWeatherItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmEditWeatherItem(Context context) {
        this(context, null);
    }

    /**
     * Removal goes by the position indexOf finds for the picker's id.
     */
    private View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsEnabled) {
                v.setEnabled(!v.isEnabled());
                if (v instanceof AlarmEditWeatherPicker) {
                    AlarmEditWeatherPicker pv = (AlarmEditWeatherPicker) v;
                    if (pv.isEnabled() && !mWeathers.contains(pv.getWeatherId())) {
                        mWeathers.add(pv.getWeatherId());
                    } else if (!pv.isEnabled() && mWeathers.contains(pv.getWeatherId())) {
                        mWeathers.remove(mWeathers.indexOf(pv.getWeatherId()));
                    }
                }
            }
        }
    };

    protected void initUI() {
        super.initUI();
        mWeatherPickContainer = (LinearLayout) findViewById(R.id.edit_weathers_container);
        mInflater = LayoutInflater.from(getContext());
        
        // one picker per weather id, 0 to 9
        for (int i = 0; i < AlarmData.WEATHER_TOTAL_COUNT; i++) {
            // Inflated without a parent and then added to the container. The picker's enabled
            // state marks whether its weather id is selected.
            AlarmEditWeatherPicker pv = (AlarmEditWeatherPicker) mInflater.inflate(R.layout.alarm_edit_item_weather_picker, null);
            pv.setEnabled(mWeathers.contains(i));
            pv.setParentEnabled(mIsEnabled);
            pv.setOnClickListener(mOnClickListener);
            pv.setWeather(i);
            mWeatherPickers.add(pv);
            mWeatherPickContainer.addView(pv);
        }

        mWeatherPickContainer.setEnabled(mIsEnabled);
    }

    public ArrayList<Integer> getWeathers() {
        return mWeathers;
    }

    /**
     * Needs initUI to have filled mWeatherPickers with WEATHER_TOTAL_COUNT pickers. A null list
     * throws at the first contains call.
     */
    public void setWeathers(ArrayList<Integer> weathers) {
        mWeathers = weathers;
        for (int i = 0; i < AlarmData.WEATHER_TOTAL_COUNT; i++) {
            AlarmEditWeatherPicker pv = mWeatherPickers.get(i);
            pv.setEnabled(mWeathers.contains(i));
            pv.setParentEnabled(mIsEnabled);
        }
    }

    /**
     * The base class switches the panel first; then the row state is passed to the container and
     * to every picker, leaving their selections as they are.
     */
    @Override
    protected void updateUIBySwitch() {
        super.updateUIBySwitch();
        mWeatherPickContainer.setEnabled(mIsEnabled);
        for (AlarmEditWeatherPicker pv : mWeatherPickers) {
            pv.setParentEnabled(mIsEnabled);
        }
    }

}
