/*
 * One row of alarm info: a condition icon, a text line and a strip of detail icons. All three are
 * tinted with the accent color when the alarm is enabled and with a darker item color otherwise.
 * The views are found in onFinishInflate, the update methods set the content, and setAlarmEnabled
 * sets the tint.
 */
package com.selvebex.tonyalarm;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AlarmListInfoItem extends LinearLayout {
	
	private boolean mIsAlarmEnabled;
	private ImageView mInfoIcon;
	private TextView mInfoText;
	private LinearLayout mInfoDetailIcons;
	
	public AlarmListInfoItem(Context context) {
        this(context, null);
    }

    public AlarmListInfoItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmListInfoItem(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    protected void onFinishInflate() {
        super.onFinishInflate();
        initUI();
    }

	private void initUI() {
		mInfoIcon = (ImageView) findViewById(R.id.alarm_condition_icon);
		mInfoText = (TextView) findViewById(R.id.alarm_condition_detail_text);
		mInfoDetailIcons = (LinearLayout) findViewById(R.id.alarm_condition_detail_icons);
	}

	public void setAlarmEnabled(boolean isEnabled) {
		mIsAlarmEnabled = isEnabled;
		
		int enableColor = getResources().getColor(R.color.theme_accent_color);
		// Both colors are read from resources on every call rather than cached.
		int disableColor = getResources().getColor(R.color.item_bg_darker_color);
		if (mIsAlarmEnabled) {
			mInfoIcon.setColorFilter(enableColor, PorterDuff.Mode.SRC_IN);
		} else {
			mInfoIcon.setColorFilter(disableColor, PorterDuff.Mode.SRC_IN);
		}
		
		if (mIsAlarmEnabled) {
			mInfoText.setTextColor(enableColor);
		} else {
			mInfoText.setTextColor(disableColor);
		}
		
		// Only detail icons that are already present get tinted, so updateInfoDetailIcons must run
		// before setAlarmEnabled for new icons to be colored. The cast requires every child of the
		// strip to be an ImageView.
		for (int i = 0; i < mInfoDetailIcons.getChildCount(); ++i) {
			ImageView infoImage = (ImageView) mInfoDetailIcons.getChildAt(i);
			if (mIsAlarmEnabled) {
				infoImage.setColorFilter(enableColor, PorterDuff.Mode.SRC_IN);
			} else {
				infoImage.setColorFilter(disableColor, PorterDuff.Mode.SRC_IN);
			}
		}
	}
	
	public void updateInfoIcon(int resId) {
		mInfoIcon.setImageResource(resId);
	}

	public void updateInfoText(String text) {
		mInfoText.setText(text);
	}
	
	public void updateInfoDetailIcons(final ArrayList<Integer> icons) {
		// Appends one ImageView per resource id without removing existing children, so two calls
		// with 2 icons each leave 4 in the strip. An empty list adds nothing, and new icons have
		// no tint.
		for (int iconRes : icons) {
			ImageView infoImage = new ImageView(getContext());
			infoImage.setImageResource(iconRes);
			mInfoDetailIcons.addView(infoImage);
		}
	}
}
