/*
 * A settings row that wires its inflated child views to one on/off flag. After inflation, initUI
 * looks up an icon, a label, a small switch, a two-thumb seek bar, and a panel and info view by
 * id. Flipping the switch stores the new state, recolours the row and the info view, and slides
 * the panel. The slide moves the panel's top margin 32 px every 8 ms through a Handler until it
 * reaches the show or hide position. Turning the row on can also open the location settings
 * screen. Subclasses extend initUI and updateUIBySwitch to add their own pickers.
 */
package com.selvebex.tonyalarm;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvebex.tonyalarm.settings.UiConfig;
import com.selvebex.tonyalarm.view.AlarmSwitchButtonSmall;
import com.selvebex.tonyalarm.view.SwitchButton;
import com.selvebex.tonyalarm.view.TwoButtonSeekBar;

public class AlarmEditItem extends RelativeLayout {

    /**
     * -1 means no hour applied yet, so the first updateAlarmClock call always picks a switch
     * drawable whatever the hour.
     */
    protected int mAlarmClock = -1;
    
    protected TextView mTextView;
    protected ImageView mIcon;
    protected AlarmSwitchButtonSmall mSwitchButton;
    protected TwoButtonSeekBar mSeekBar;

    protected int mEnableColor;
    protected int mDisableColor;
    protected int mEnableBgColor;
    protected int mDisableBgColor;

    protected boolean mIsEnabled;

    protected View mPanelView;
    protected View mInfoView;

    /**
     * Milliseconds between animation frames; with the 32 px step below, the panel moves about 4 px
     * per millisecond.
     */
    private static final int ANIMATION_FRAME_DELAY = 8;
    private static final int ANIMATION_MOVE_DISTANCE = 32;

    /**
     * Both frame methods remove both codes before posting, so at most one show or hide chain is
     * pending at a time.
     */
    private int MSG_ANI_SHOW = 1;
    private int MSG_ANI_HIDE = 2;

    /**
     * Integer.MAX_VALUE marks "not measured yet". The three margins are filled on the first show
     * or hide, after layout has given the views real heights, and are then cached and never
     * re-measured.
     */
    private int mPanelCurrentTopMargin = Integer.MAX_VALUE;
    private int mPanelHideTopMargin = Integer.MAX_VALUE;
    private int mPanelShowTopMargin = Integer.MAX_VALUE;

    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that builds the view; each delayed message runs one animation frame.
     */
    private Handler mAniHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_ANI_SHOW) {
                playShowPanelAnimationFrame();
            } else if (msg.what == MSG_ANI_HIDE) {
                playHidePanelAnimationFrame();
            }
        }
    };

    /**
     * The switch reports its new state here; the row copies it and then refreshes the whole UI
     * from it.
     */
    private SwitchButton.OnChangeListener mOnSwitchChange = new SwitchButton.OnChangeListener() {
        @Override
        public void onChange(SwitchButton sb, boolean state) {
            mIsEnabled = state;
            updateUIBySwitch();
        }
    };

    public AlarmEditItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlarmEditItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmEditItem(Context context) {
        this(context, null);
    }

    /**
     * The drawable is swapped only when the hour crosses between the day band (6 to 17) and the
     * night band. For example, 7 then 9 changes nothing on the second call, while 9 then 20
     * switches to the moon. mSwitchButton must already exist, so call this only after inflation.
     */
    public void updateAlarmClock(int clock){
        if (clock >= 6 && clock < 18){
            if (mAlarmClock == -1 || mAlarmClock < 6 || mAlarmClock >= 18) {
                mSwitchButton.updateButtonResources(R.drawable.switch_button_sun, R.drawable.switch_button_sun);
            }
        } else {
            if (mAlarmClock == -1 || (mAlarmClock >= 6 && mAlarmClock < 18)) {
                mSwitchButton.updateButtonResources(R.drawable.switch_button_moon, R.drawable.switch_button_moon);
            }
        }
        mAlarmClock = clock;
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initUI();
    }

    /**
     * Runs from onFinishInflate. Whatever mIsEnabled holds at that moment decides the initial
     * switch position and background; setSwithOn must be called before inflation finishes to
     * affect it.
     */
    protected void initUI() {
        mEnableColor = getResources().getColor(R.color.theme_accent_color);
        mDisableColor = getResources().getColor(R.color.item_disable_color);
        mDisableBgColor = getResources().getColor(R.color.activity_bg_color_darker);
        mEnableBgColor = getResources().getColor(R.color.activity_bg_color);

        mIcon = (ImageView)findViewById(R.id.edit_condition_icon);
        mTextView = (TextView)findViewById(R.id.edit_condition_text);

        mSwitchButton = (AlarmSwitchButtonSmall)findViewById(R.id.alarm_edit_switcher);
        mSwitchButton.setOnChangeListener(mOnSwitchChange);

        mSeekBar = (TwoButtonSeekBar)findViewById(R.id.edit_seek_bar);
        
        mSwitchButton.setSwitchOn(mIsEnabled);

        mSeekBar.setEnabled(true);
        
        if (mIsEnabled) {
            setBackgroundColor(mEnableBgColor);
        } else {
            setBackgroundColor(mDisableBgColor);
        }

        // The icon gets the accent tint in both states; only the backgrounds follow the switch.
        mIcon.setColorFilter(mEnableColor, PorterDuff.Mode.SRC_IN);

        mTextView.setEnabled(true);

        // The panel and info views are looked up last; showEditPanel and hideEditPanel dereference
        // them and need them set.
        mPanelView = findViewById(R.id.edit_panel);
        mInfoView = findViewById(R.id.edit_info);
    }

    /**
     * Re-applies the switch position as well, so this method also serves as a full refresh when
     * the flag was changed in code.
     */
    protected void updateUIBySwitch() {
        mSwitchButton.setSwitchOn(mIsEnabled);
        if (mIsEnabled) {
            setBackgroundColor(mEnableBgColor);
            mInfoView.setBackgroundColor(mEnableBgColor);
            showEditPanel();
        } else {
            setBackgroundColor(mDisableBgColor);
            mInfoView.setBackgroundColor(mDisableBgColor);
            hideEditPanel();
        }
    }
    
    /**
     * TextUtils.isEmpty covers both null and "". A city id of "unknown" in any letter case also
     * counts as missing and opens SettingLocationActivity.
     */
    protected void checkLocationAndJump() {
        if (mIsEnabled) {
            String cityId = UiConfig.getCurrentCityId();
            if (TextUtils.isEmpty(cityId) || "unknown".equalsIgnoreCase(cityId)) {
                Intent intent = new Intent(getContext(), SettingLocationActivity.class);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * The show margin equals the info view's height, and the hide margin tucks the panel up by its
     * own height. For example, with info 120 and panel 300, hide is -180. Frames then go -148,
     * -116, ..., 108, 140, and the next frame sets exactly 120.
     */
    protected void showEditPanel() {
        if (mPanelCurrentTopMargin == Integer.MAX_VALUE) {
            RelativeLayout.LayoutParams lp = (LayoutParams) mPanelView.getLayoutParams();
            mPanelCurrentTopMargin = lp.topMargin;
        }

        if (mPanelHideTopMargin == Integer.MAX_VALUE) {
            int panelHeight = mPanelView.getHeight();
            int infoHeight = mInfoView.getHeight();
            mPanelHideTopMargin = infoHeight - panelHeight;
        }

        if (mPanelShowTopMargin == Integer.MAX_VALUE) {
            mPanelShowTopMargin = mInfoView.getHeight();
        }

        playShowPanelAnimationFrame();

        // The location check runs immediately, not when the slide finishes; the slide continues on
        // the Handler.
        checkLocationAndJump();
    }

    /**
     * Clearing both message codes lets a show that interrupts a hide continue from the panel's
     * current margin instead of jumping.
     */
    private void playShowPanelAnimationFrame() {
        mAniHandler.removeMessages(MSG_ANI_SHOW);
        mAniHandler.removeMessages(MSG_ANI_HIDE);
        if (mPanelCurrentTopMargin < mPanelShowTopMargin) {
            mPanelCurrentTopMargin += ANIMATION_MOVE_DISTANCE;
            LayoutParams lp = (LayoutParams) mPanelView.getLayoutParams();
            lp.topMargin = mPanelCurrentTopMargin;
            mPanelView.setLayoutParams(lp);
            mAniHandler.sendEmptyMessageDelayed(MSG_ANI_SHOW, ANIMATION_FRAME_DELAY);
        } else {
            mPanelCurrentTopMargin = mPanelShowTopMargin;
            LayoutParams lp = (LayoutParams) mPanelView.getLayoutParams();
            lp.topMargin = mPanelCurrentTopMargin;
            mPanelView.setLayoutParams(lp);
        }
    }

    /**
     * Uses the same lazy measurement as showEditPanel so either direction can run first; hiding
     * never checks the location.
     */
    protected void hideEditPanel() {
        if (mPanelCurrentTopMargin == Integer.MAX_VALUE) {
            RelativeLayout.LayoutParams lp = (LayoutParams) mPanelView.getLayoutParams();
            mPanelCurrentTopMargin = lp.topMargin;
        }

        if (mPanelHideTopMargin == Integer.MAX_VALUE) {
            int panelHeight = mPanelView.getHeight();
            int infoHeight = mInfoView.getHeight();
            mPanelHideTopMargin = infoHeight - panelHeight;
        }

        if (mPanelShowTopMargin == Integer.MAX_VALUE) {
            mPanelShowTopMargin = mInfoView.getHeight();
        }

        playHidePanelAnimationFrame();
    }

    /**
     * This mirrors the show frame, stepping down by 32 px until the current margin is at or below
     * the hide margin, then snapping to it.
     */
    private void playHidePanelAnimationFrame() {
        mAniHandler.removeMessages(MSG_ANI_SHOW);
        mAniHandler.removeMessages(MSG_ANI_HIDE);
        if (mPanelCurrentTopMargin > mPanelHideTopMargin) {
            mPanelCurrentTopMargin -= ANIMATION_MOVE_DISTANCE;
            LayoutParams lp = (LayoutParams) mPanelView.getLayoutParams();
            lp.topMargin = mPanelCurrentTopMargin;
            mPanelView.setLayoutParams(lp);
            mAniHandler.sendEmptyMessageDelayed(MSG_ANI_HIDE, ANIMATION_FRAME_DELAY);
        } else {
            mPanelCurrentTopMargin = mPanelHideTopMargin;
            LayoutParams lp = (LayoutParams) mPanelView.getLayoutParams();
            lp.topMargin = mPanelCurrentTopMargin;
            mPanelView.setLayoutParams(lp);
        }
    }
    
    public void setIcon(int iconId) {
        mIcon.setImageResource(iconId);
    }

    public void setText(int textId) {
        mTextView.setText(textId);
    }
    
    /**
     * The seek-bar setters and getters below pass values straight to mSeekBar, which exists only
     * after initUI has run.
     */
    public void setSeekBarMaxValue(float v) {
        mSeekBar.setMaxValue(v);
    }
    
    public void setSeekBarMinValue(float v) {
        mSeekBar.setMinValue(v);
    }
    
    public void setSeekBarUnit(String unit) {
        mSeekBar.setUnit(unit);
    }

    public void setSeekBarSingleUnit(String singleUnit) {
        mSeekBar.setSingleUnit(singleUnit);
    }

    public void setSeekBarShowDecimal(boolean showDecimal) {
        mSeekBar.setShowDecimal(showDecimal);
    }

    public void setSeekBarShowTwoTumb(boolean twoTumb) {
        mSeekBar.setShowTwoTumb(twoTumb);
    }
    
    public float getSeekBarRightValue() {
        return mSeekBar.getRightValue();
    }
    
    public float getSeekBarLeftValue() {
        return mSeekBar.getLeftValue();
    }

    public void setSeekBarRightValue(float value) {
        mSeekBar.setRightValue(value);
    }
    
    public void setSeekBarLeftValue(float value) {
        mSeekBar.setLeftValue(value);
    }
    
    public boolean isSwithOn() {
        return mIsEnabled;
    }

    /**
     * Only stores the flag and does not touch the switch, colours or panel. After inflation, call
     * updateUIBySwitch, a protected method, to make the views match.
     */
    public void setSwithOn(boolean isOn) {
        mIsEnabled = isOn;
    }

}
