/*
 * Shows one weekday label whose enabled look is the AND of its own flag and its parent's flag. The
 * label is found in onFinishInflate, so setText and the two setters need inflation to have
 * finished first.
 */
package com.selvebex.tonyalarm;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AlarmEditWeekdayPicker extends FrameLayout {
	
    private TextView mWeekDayText;
	private boolean mIsEnabeld;
	private boolean mIsParentEnabled;
	
	public AlarmEditWeekdayPicker(Context context) {
        this(context, null);
    }

    public AlarmEditWeekdayPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmEditWeekdayPicker(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    protected void onFinishInflate() {
        super.onFinishInflate();
        initUI();
    }

	private void initUI() {
		mWeekDayText = (TextView) findViewById(R.id.weekday_text);
		// Both flags are false at this point, so the label starts disabled until both setters turn
		// their flags on.
		mWeekDayText.setEnabled(mIsEnabeld && mIsParentEnabled);
	}

	public void setText(String text) {
		mWeekDayText.setText(text);
	}
	
	public void setEnabled(boolean isEnabled) {
		mIsEnabeld = isEnabled;
		mWeekDayText.setEnabled(mIsEnabeld && mIsParentEnabled);
	}

	public void setParentEnabled(boolean isEnabled) {
		mIsParentEnabled = isEnabled;
		mWeekDayText.setEnabled(mIsEnabeld && mIsParentEnabled);
	}
	
	@Override
	public boolean isEnabled() {
		// Reports only the widget's own flag, not the combined state shown on the label.
		return mIsEnabeld;
	}
}
