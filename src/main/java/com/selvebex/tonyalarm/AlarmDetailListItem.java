/*
 * Builds and drives one swipeable row of the alarm list. The constructor inflates a horizontal
 * scroll view, stretches its first child to the screen width and fills it from an AlarmData,
 * adding one tinted icon per set condition. It also wires up the switch, delete and edit buttons.
 * Toggling the switch updates the data object, recolors the row, saves the enable flag in a
 * background task and then schedules the next alarm. Deleting runs a background task and tells the
 * listener only if rows were removed. A touch listener snaps the row fully open or closed when the
 * finger lifts.
 */
package com.selvebex.tonyalarm;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.data.DeleteAlarmAsyncTask;
import com.selvebex.tonyalarm.data.UpdateAlarmEnableAsyncTask;
import com.selvebex.tonyalarm.utils.AlarmUtils;
import com.selvebex.tonyalarm.view.SwitchButton;

public class AlarmDetailListItem {
    
    private Context mContext;
    
    private AlarmDetailListItemListener mListener;
    
    private AlarmData mData;
    private HorizontalScrollView mRootView;
    private View mAlarmItemView;
    private TextView mAlarmTime;
    private TextView mAlarmRepeat;
    private SwitchButton mSwitchButton;
    private View mOptionPanel;
    
    private ImageButton mDeleteButton;
    private ImageButton mEditButton;
    
    private LinearLayout mAlarmConditionList;
    
    private LayoutInflater mLayoutInflater;
    
    /**
     * Scroll offset captured on ACTION_DOWN; it is compared with the offset on ACTION_UP or
     * ACTION_CANCEL to choose the snap direction.
     */
    private int mDownScrollX = 0;
    
    /**
     * Colors are resolved once here, so updateUIBySwithEnabled can recolor the row on every toggle
     * without looking up resources again.
     */
    private int mEnabledBgColor;
    private int mDisabledBgColor;
    private int mEnabledIconColor;
    private int mDisabledIconColor;
    
    public AlarmDetailListItem(Context context, AlarmData data, AlarmDetailListItemListener listener){
        mContext = context;
        mData = data;
        mListener = listener;
        
        mEnabledBgColor = context.getResources().getColor(R.color.activity_bg_color);
        mDisabledBgColor = context.getResources().getColor(R.color.activity_bg_color_darker);
        mEnabledIconColor = context.getResources().getColor(R.color.theme_accent_color);
        mDisabledIconColor = context.getResources().getColor(R.color.item_disable_color);
        
        mLayoutInflater = LayoutInflater.from(mContext);
        // Inflated with a null parent, so the caller has to add getView() to its own container.
        mRootView = (HorizontalScrollView) mLayoutInflater.inflate(R.layout.alarm_list_item_small, null);
        if (mData.isEnabled()) {
            mRootView.setBackgroundColor(mEnabledBgColor);
        } else {
            mRootView.setBackgroundColor(mDisabledBgColor);
        }
        mRootView.setOnTouchListener(mOnTouchListener);
        mAlarmItemView = mRootView.findViewById(R.id.alarm_detial_item);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Point windowPoint = new Point();
        wm.getDefaultDisplay().getSize(windowPoint);
        int windowWidth = windowPoint.x;
        // Giving the main item the full display width makes it fill the visible row, so the option
        // panel beside it shows only after scrolling. The cast requires the item's parent in the
        // layout to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mAlarmItemView.getLayoutParams();
        lp.width = windowWidth;
        mAlarmItemView.setLayoutParams(lp);
        mAlarmTime = (TextView)mAlarmItemView.findViewById(R.id.alarm_time);
        mAlarmRepeat = (TextView)mAlarmItemView.findViewById(R.id.alarm_repeat);
        mAlarmTime.setText(mData.getAlarmTime());
        mAlarmRepeat.setText(mData.getAlarmRepeatString(mContext));
        mSwitchButton = (SwitchButton)mAlarmItemView.findViewById(R.id.alarm_switcher);
        mSwitchButton.setOnChangeListener(mOnSwitchChange);
        int clock = mData.getAlarmClock();
        // Only values 7 through 17 get the sun graphic; for example 6 and 18 both get the moon.
        if (clock > 6 && clock < 18) {
            mSwitchButton.updateButtonResources(R.drawable.switch_button_sun, R.drawable.switch_button_sun);
        } else {
            mSwitchButton.updateButtonResources(R.drawable.switch_button_moon, R.drawable.switch_button_moon);
        }
        
        mOptionPanel = mRootView.findViewById(R.id.alarm_option_panel);
        mDeleteButton = (ImageButton) mOptionPanel.findViewById(R.id.delete_alarm);
        // SRC_IN replaces the icon's colors with the background color while keeping its shape.
        mDeleteButton.setColorFilter(mContext.getResources().getColor(R.color.activity_bg_color), PorterDuff.Mode.SRC_IN);
        mDeleteButton.setOnClickListener(mOnDeleteClick);
        mEditButton = (ImageButton) mOptionPanel.findViewById(R.id.edit_alarm);
        mEditButton.setColorFilter(mContext.getResources().getColor(R.color.activity_bg_color), PorterDuff.Mode.SRC_IN);
        mEditButton.setOnClickListener(mOnEditClick);
        
        mAlarmConditionList = (LinearLayout) mAlarmItemView.findViewById(R.id.alarm_condition_container);
        
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.alarm_detail_list_icon_size);
        // One LayoutParams instance is shared by every condition icon.
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(iconSize, iconSize);
        
        // Icons are added in the fixed order air, weather, temperature, wind, wet. Only conditions
        // that are set get an icon, so the container can be empty.
        if (mData.isAirPMSet()) {
            ImageView sumaryIcon = new ImageView(mContext);
            sumaryIcon.setImageResource(R.drawable.condition_air);
            sumaryIcon.setLayoutParams(iconLp);
            mAlarmConditionList.addView(sumaryIcon);
        }
        
        if (mData.isWeatherSet()) {
            ImageView sumaryIcon = new ImageView(mContext);
            sumaryIcon.setImageResource(R.drawable.condition_weather);
            sumaryIcon.setLayoutParams(iconLp);
            mAlarmConditionList.addView(sumaryIcon);
        }
        
        if (mData.isTempratureSet()) {
            ImageView sumaryIcon = new ImageView(mContext);
            sumaryIcon.setImageResource(R.drawable.condition_temperature);
            sumaryIcon.setLayoutParams(iconLp);
            mAlarmConditionList.addView(sumaryIcon);
        }
        
        if (mData.isWindSet()) {
            ImageView sumaryIcon = new ImageView(mContext);
            sumaryIcon.setImageResource(R.drawable.condition_wind);
            sumaryIcon.setLayoutParams(iconLp);
            mAlarmConditionList.addView(sumaryIcon);
        }
        
        if (mData.isWetSet()) {
            ImageView sumaryIcon = new ImageView(mContext);
            sumaryIcon.setImageResource(R.drawable.condition_wet);
            sumaryIcon.setLayoutParams(iconLp);
            mAlarmConditionList.addView(sumaryIcon);
        }
        
        mSwitchButton.setSwitchOn(mData.isEnabled());
        // Must run after the icons are added, so that they receive the tint for the current
        // enabled state.
        updateUIBySwithEnabled();
    }
    
    /**
     * Brings the row in line with mData.isEnabled(): it sets the text views' enabled flag, the
     * background color and the tint of every child in the condition container. Each child is cast
     * to ImageView, so the container must hold only ImageViews.
     */
    private void updateUIBySwithEnabled(){
        mAlarmTime.setEnabled(mData.isEnabled());
        mAlarmRepeat.setEnabled(mData.isEnabled());
        if (mData.isEnabled()) {
            mRootView.setBackgroundColor(mEnabledBgColor);
        } else {
            mRootView.setBackgroundColor(mDisabledBgColor);
        }
        
        for(int sumaryIconIndex = 0; sumaryIconIndex < mAlarmConditionList.getChildCount(); sumaryIconIndex++){
            ImageView infoImage = (ImageView) mAlarmConditionList.getChildAt(sumaryIconIndex);
            if (mData.isEnabled()) {
                infoImage.setColorFilter(mEnabledIconColor, PorterDuff.Mode.SRC_IN);
            } else {
                infoImage.setColorFilter(mDisabledIconColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }
    
    private SwitchButton.OnChangeListener mOnSwitchChange = new SwitchButton.OnChangeListener(){
        @Override
        public void onChange(SwitchButton sb, boolean state) {
            // The in-memory data and the UI change at once. The next alarm is scheduled only after
            // the update task finishes, whatever its Boolean result.
            mData.enableAlarm(state);
            updateUIBySwithEnabled();
            UpdateAlarmEnableAsyncTask task = new UpdateAlarmEnableAsyncTask(mContext, mData.getId(), state){
                @Override
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    AlarmUtils.schaduleNextAlarm(mContext, mData);
                }
            };
            task.execute();
        }
    };
    
    private View.OnClickListener mOnDeleteClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            
            DeleteAlarmAsyncTask deleteTask = new DeleteAlarmAsyncTask(mContext, mData.getId()) {
                @Override
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    // A result of zero (no rows deleted) means the listener is not told and the
                    // row stays.
                    if (result > 0) {
                        mListener.onItemDeleted(mData.getId());
                    }
                }
            };
            deleteTask.execute();
        }
    };
    
    private View.OnClickListener mOnEditClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            mListener.onItemEdit(mData.getId());
        }
    };
    
    /**
     * Down and move events return false, so the scroll view still drags normally. Up and cancel
     * return true, which consumes them and replaces the scroll view's own release handling with a
     * full snap.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener(){
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = false;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mDownScrollX = mRootView.getScrollX();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    int scrollX = mRootView.getScrollX();
                    // Example: down at 0 and release at 40 snaps right, opening the panel. Down
                    // with the panel open and release at a smaller offset snaps left. Equal
                    // offsets, as on a tap, also snap left.
                    if (scrollX > mDownScrollX) {
                        mRootView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    } else {
                        mRootView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
                    }
                    result = true;
                    break;
                default:
                    break;
            }
            return result;
        }
    };
    
    public View getView(){
        return mRootView;
    }
    
    /**
     * Opens the row programmatically, ending in the same state as a rightward swipe.
     */
    public void showOptionPanel(){
        mRootView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
    }
    
    /**
     * Closes the row back to the alarm details, the same as a leftward snap.
     */
    public void hideOpetionPanel(){
        mRootView.fullScroll(HorizontalScrollView.FOCUS_LEFT);
    }
    
    public interface AlarmDetailListItemListener{
        public void onItemClicked();
        public void onItemEdit(int id);
        public void onItemDeleted(int id);
    }
}
