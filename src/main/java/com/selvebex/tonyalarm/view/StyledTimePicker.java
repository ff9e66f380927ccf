/*
 * Combines two StyledNumberPicker wheels, hours 0 to 23 and minutes 0 to 59, inflated from a
 * layout into one view, and reports a change on either wheel as one hour-and-minute event. Each
 * constructor runs initUI to inflate and set up the wheels. The shared internal listener passes
 * changes on to an optional OnTimeChangeListener, and the time can be set or read as an "H:M"
 * string or read as separate hour and minute values.
 */
package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;

import com.selvebex.tonyalarm.R;

import java.util.Formatter;
import java.util.Locale;

@RemoteViews.RemoteView
public class StyledTimePicker extends RelativeLayout {

	private StyledNumberPicker mHourPicker;
	private StyledNumberPicker mMinutePicker;

	public StyledTimePicker(Context context) {
		super(context);
		initUI(context);
	}

	public StyledTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI(context);
	}

	public StyledTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initUI(context);
	}

	/**
	 * Inflates with this view as the attached root, so findViewById on this view finds both
	 * wheels. mValueChangeListener is already assigned here because field initializers run right
	 * after super() and before initUI is called.
	 */
	private void initUI(Context context){
    	LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	layoutInflater.inflate(R.layout.styled_time_picker, this, true);
    	mHourPicker = (StyledNumberPicker)findViewById(R.id.hour_picker);
    	mHourPicker.setMaxValue(23);
    	mHourPicker.setMinValue(0);
    	mHourPicker.setOnValueChangedListener(mValueChangeListener);
    	
    	mMinutePicker = (StyledNumberPicker)findViewById(R.id.minute_picker);
    	mMinutePicker.setMaxValue(59);
    	mMinutePicker.setMinValue(0);
    	mMinutePicker.setOnValueChangedListener(mValueChangeListener);

	}
	
	/**
	 * Only one wheel changes per event, so the other wheel's current value is passed as both its
	 * old and new value. For example, the minute moving from 14 to 15 at hour 9 reports (9, 9, 14,
	 * 15). Events are dropped while no OnTimeChangeListener is set.
	 */
	private StyledNumberPicker.OnValueChangeListener mValueChangeListener = new StyledNumberPicker.OnValueChangeListener(){
		@Override
		public void onValueChange(StyledNumberPicker picker, int oldVal, int newVal) {
			if(mOnTimeChangeListener != null){
				if(picker == mHourPicker){
					mOnTimeChangeListener.onTimeChange(StyledTimePicker.this, oldVal, newVal, mMinutePicker.getValue(), mMinutePicker.getValue());					
				}else if(picker == mMinutePicker){
					mOnTimeChangeListener.onTimeChange(StyledTimePicker.this, mHourPicker.getValue(), mHourPicker.getValue(), oldVal, newVal);										
				}
			}
		}
	};
	
	public interface OnTimeChangeListener{
		public void onTimeChange(StyledTimePicker styledTimePicker, int oldHour, int newHour, int oldMinute, int newMinute);
	};
	
	private OnTimeChangeListener mOnTimeChangeListener = null;
	
	public void setOnTimeChangeListener(OnTimeChangeListener onTimeChangeListener){
		mOnTimeChangeListener = onTimeChangeListener;
	}
	
	/**
	 * Only hours are bounded here; minutes keep 0 to 59. maxHour is used only when it is strictly
	 * between 0 and 23, otherwise the top is 23. minHour is used only when it is above 0, below 23
	 * and below that top, otherwise the bottom is 0. So (6, 22) gives 6 to 22, (10, 5) gives 0 to
	 * 5, and (6, 0) gives 6 to 23.
	 */
	public void setTimeRange(int minHour, int maxHour){
		if(maxHour < 23 && maxHour > 0){
			mHourPicker.setMaxValue(maxHour);			
		}else{
			maxHour = 23;
			mHourPicker.setMaxValue(23);			
		}
		if(minHour < maxHour && minHour < 23 && minHour > 0){
			mHourPicker.setMinValue(minHour);						
		}else{
			mHourPicker.setMinValue(0);			
		}
	}
	
	public int getHour(){
		return mHourPicker.getValue();
	}
	
	public int getMinute(){
		return mMinutePicker.getValue();
	}
	/**
	 * Expects "H:M" with both parts numeric. Text with no colon throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException. A part
	 * outside its wheel's full range is ignored and that wheel keeps its value, so "25:30" sets
	 * only the minute.
	 */
	public void setTimeString(String timeString){
		String[] numbers = timeString.split(":");
		int hour = Integer.valueOf(numbers[0]);
		int minute = Integer.valueOf(numbers[1]);
		if(hour >= 0 && hour <= 23){
			mHourPicker.setValue(hour);
		}
		if(minute >= 0 && minute <= 59){
			mMinutePicker.setValue(minute);
		}
	}
	
	/**
	 * Pads both fields to two digits, so hour 7 and minute 5 give "07:05"; toString returns the
	 * text written into builder.
	 */
	public String getTimeString(){
		Locale locale = Locale.getDefault();
		StringBuilder builder = new StringBuilder();
        Formatter fmt = new Formatter(builder, locale);
        fmt.format("%02d:%02d", mHourPicker.getValue(), mMinutePicker.getValue());
        return fmt.toString();
	}
}
