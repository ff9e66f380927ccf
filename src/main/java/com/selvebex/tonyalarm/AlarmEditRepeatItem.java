/*
 * Adds seven weekday pickers to the edit row and keeps a weekday bit mask in step with them. A
 * picker's own enabled state means "day selected", while setParentEnabled carries the row's switch
 * state. A click changes a selection only while the row is on. After each click the mask is
 * rebuilt from all seven pickers. setRepeatFlag pushes a mask into the pickers and needs initUI to
 * have created them. Switching this row on does not open location settings.
 */
package com.selvebex.tonyalarm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selvebex.tonyalarm.data.AlarmData;

public class AlarmEditRepeatItem extends AlarmEditItem {

    private AlarmEditWeekdayPicker mMoPicker;
    private AlarmEditWeekdayPicker mTuPicker;
    private AlarmEditWeekdayPicker mWePicker;
    private AlarmEditWeekdayPicker mThPicker;
    private AlarmEditWeekdayPicker mFrPicker;
    private AlarmEditWeekdayPicker mSaPicker;
    private AlarmEditWeekdayPicker mSuPicker;
    /**
     * Container for the seven pickers. It is enabled and disabled together with the row switch,
     * independently of any one day's selection.
     */
    private LinearLayout mWeekDayPickContainer;
    // one bit per weekday: Monday = 1, Tuesday = 2, ... Sunday = 64
    private int mRepeatFlag;

    public AlarmEditRepeatItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AlarmEditRepeatItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlarmEditRepeatItem(Context context) {
        this(context, null);
    }

    /**
     * Ignored while the row is off. Otherwise it flips the clicked picker's selection and
     * recomputes the whole mask from every picker, rather than flipping a single bit.
     */
    private View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIsEnabled) {
                v.setEnabled(!v.isEnabled());
                updateRepeatFlag();
            }
        }
    };
    
    /**
     * Each picker starts from mRepeatFlag as it stands now. setRepeatFlag dereferences the
     * pickers, so it can only be used after this has run.
     */
    protected void initUI() {
        super.initUI();

        mWeekDayPickContainer = (LinearLayout)findViewById(R.id.edit_repeat_days);

        mMoPicker = (AlarmEditWeekdayPicker)findViewById(R.id.alarm_repeat_mo);
        // The label comes from AlarmData's short weekday format for the matching repeat constant.
        mMoPicker.setText(AlarmData.getWeekDayString(AlarmData.REPEAT_MONDAY, AlarmData.FORMATER_WEEKDAY_SHORT));
        // For example, a mask of REPEAT_MONDAY | REPEAT_FRIDAY leaves only the Mo and Fr pickers
        // selected once all seven are set up.
        mMoPicker.setEnabled((mRepeatFlag & AlarmData.REPEAT_MONDAY) != 0);
        // Selection and the row switch are kept separate, so a selected day stays selected, just
        // shown as inactive, while the row is off.
        mMoPicker.setParentEnabled(mIsEnabled);
        mMoPicker.setOnClickListener(mOnClickListener);

        mTuPicker = (AlarmEditWeekdayPicker)findViewById(R.id.alarm_repeat_tu);
        mTuPicker.setText(AlarmData.getWeekDayString(AlarmData.REPEAT_TUESDAY, AlarmData.FORMATER_WEEKDAY_SHORT));
        mTuPicker.setEnabled((mRepeatFlag & AlarmData.REPEAT_TUESDAY) != 0);
        mTuPicker.setParentEnabled(mIsEnabled);
        mTuPicker.setOnClickListener(mOnClickListener);

        mWePicker = (AlarmEditWeekdayPicker)findViewById(R.id.alarm_repeat_we);
        mWePicker.setText(AlarmData.getWeekDayString(AlarmData.REPEAT_WEDNESDAY, AlarmData.FORMATER_WEEKDAY_SHORT));
        mWePicker.setEnabled((mRepeatFlag & AlarmData.REPEAT_WEDNESDAY) != 0);
        mWePicker.setParentEnabled(mIsEnabled);
        mWePicker.setOnClickListener(mOnClickListener);

        mThPicker = (AlarmEditWeekdayPicker)findViewById(R.id.alarm_repeat_th);
        mThPicker.setText(AlarmData.getWeekDayString(AlarmData.REPEAT_THURSDAY, AlarmData.FORMATER_WEEKDAY_SHORT));
        mThPicker.setEnabled((mRepeatFlag & AlarmData.REPEAT_THURSDAY) != 0);
        mThPicker.setParentEnabled(mIsEnabled);
        mThPicker.setOnClickListener(mOnClickListener);

        mFrPicker = (AlarmEditWeekdayPicker)findViewById(R.id.alarm_repeat_fr);
        mFrPicker.setText(AlarmData.getWeekDayString(AlarmData.REPEAT_FRIDAY, AlarmData.FORMATER_WEEKDAY_SHORT));
        mFrPicker.setEnabled((mRepeatFlag & AlarmData.REPEAT_FRIDAY) != 0);
        mFrPicker.setParentEnabled(mIsEnabled);
        mFrPicker.setOnClickListener(mOnClickListener);

        mSaPicker = (AlarmEditWeekdayPicker)findViewById(R.id.alarm_repeat_sa);
        mSaPicker.setText(AlarmData.getWeekDayString(AlarmData.REPEAT_SATURDAY, AlarmData.FORMATER_WEEKDAY_SHORT));
        mSaPicker.setEnabled((mRepeatFlag & AlarmData.REPEAT_SATURDAY) != 0);
        mSaPicker.setParentEnabled(mIsEnabled);
        mSaPicker.setOnClickListener(mOnClickListener);

        mSuPicker = (AlarmEditWeekdayPicker)findViewById(R.id.alarm_repeat_su);
        mSuPicker.setText(AlarmData.getWeekDayString(AlarmData.REPEAT_SUNDAY, AlarmData.FORMATER_WEEKDAY_SHORT));
        mSuPicker.setEnabled((mRepeatFlag & AlarmData.REPEAT_SUNDAY) != 0);
        mSuPicker.setParentEnabled(mIsEnabled);
        mSuPicker.setOnClickListener(mOnClickListener);

        mWeekDayPickContainer.setEnabled(mIsEnabled);
    }

    /**
     * Each of the seven day bits is set or cleared from its picker; bits outside those seven are
     * left as they were. For example, if the mask holds Monday and Tuesday and Tuesday is
     * deselected, only the Tuesday bit is cleared.
     */
    private void updateRepeatFlag() {
        if (mMoPicker.isEnabled()) {
            mRepeatFlag |= AlarmData.REPEAT_MONDAY;
        } else {
            mRepeatFlag &= ~AlarmData.REPEAT_MONDAY;
        }

        if (mTuPicker.isEnabled()) {
            mRepeatFlag |= AlarmData.REPEAT_TUESDAY;
        } else {
            mRepeatFlag &= ~AlarmData.REPEAT_TUESDAY;
        }
        
        if (mWePicker.isEnabled()) {
            mRepeatFlag |= AlarmData.REPEAT_WEDNESDAY;
        } else {
            mRepeatFlag &= ~AlarmData.REPEAT_WEDNESDAY;
        }
        
        if (mThPicker.isEnabled()) {
            mRepeatFlag |= AlarmData.REPEAT_THURSDAY;
        } else {
            mRepeatFlag &= ~AlarmData.REPEAT_THURSDAY;
        }
        
        if (mFrPicker.isEnabled()) {
            mRepeatFlag |= AlarmData.REPEAT_FRIDAY;
        } else {
            mRepeatFlag &= ~AlarmData.REPEAT_FRIDAY;
        }
        
        if (mSaPicker.isEnabled()) {
            mRepeatFlag |= AlarmData.REPEAT_SATURDAY;
        } else {
            mRepeatFlag &= ~AlarmData.REPEAT_SATURDAY;
        }
        
        if (mSuPicker.isEnabled()) {
            mRepeatFlag |= AlarmData.REPEAT_SUNDAY;
        } else {
            mRepeatFlag &= ~AlarmData.REPEAT_SUNDAY;
        }
    }
    
    /**
     * The value reflects clicks at once, because the click listener rebuilds it after every
     * toggle.
     */
    public int getRepeatFlag() {
        return mRepeatFlag;
    }

    /**
     * Stores the mask unchanged, including any bits beyond the seven days, and selects or clears
     * each picker from its bit. The row's on/off look is left alone.
     */
    public void setRepeatFlag(int flag) {
        mRepeatFlag = flag;
        if ((mRepeatFlag & AlarmData.REPEAT_MONDAY) != 0) {
            mMoPicker.setEnabled(true);
        } else {
            mMoPicker.setEnabled(false);
        }
        
        if ((mRepeatFlag & AlarmData.REPEAT_TUESDAY) != 0) {
            mTuPicker.setEnabled(true);
        } else {
            mTuPicker.setEnabled(false);
        }

        if ((mRepeatFlag & AlarmData.REPEAT_WEDNESDAY) != 0) {
            mWePicker.setEnabled(true);
        } else {
            mWePicker.setEnabled(false);
        }

        if ((mRepeatFlag & AlarmData.REPEAT_THURSDAY) != 0) {
            mThPicker.setEnabled(true);
        } else {
            mThPicker.setEnabled(false);
        }

        if ((mRepeatFlag & AlarmData.REPEAT_FRIDAY) != 0) {
            mFrPicker.setEnabled(true);
        } else {
            mFrPicker.setEnabled(false);
        }

        if ((mRepeatFlag & AlarmData.REPEAT_SATURDAY) != 0) {
            mSaPicker.setEnabled(true);
        } else {
            mSaPicker.setEnabled(false);
        }
        
        if ((mRepeatFlag & AlarmData.REPEAT_SUNDAY) != 0) {
            mSuPicker.setEnabled(true);
        } else {
            mSuPicker.setEnabled(false);
        }
    }

    /**
     * The base class runs first to recolour and slide the panel. Then the container and every
     * picker take the new row state; day selections are untouched, so switching back on restores
     * them.
     */
    @Override
    protected void updateUIBySwitch() {
        super.updateUIBySwitch();
        mWeekDayPickContainer.setEnabled(mIsEnabled);
        mMoPicker.setParentEnabled(mIsEnabled);
        mTuPicker.setParentEnabled(mIsEnabled);
        mWePicker.setParentEnabled(mIsEnabled);
        mThPicker.setParentEnabled(mIsEnabled);
        mFrPicker.setParentEnabled(mIsEnabled);
        mSaPicker.setParentEnabled(mIsEnabled);
        mSuPicker.setParentEnabled(mIsEnabled);
    }
    
    /**
     * Left empty so that switching this row on never opens the location settings screen.
     */
    @Override
    protected void checkLocationAndJump() {
    }

}
