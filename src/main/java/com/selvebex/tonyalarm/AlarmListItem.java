/*
 * Builds one alarm row for a list and drives its interactions. The constructor inflates the layout
 * and fills two views: a summary (time plus one icon per condition that is set) and a detail
 * (time, five condition rows, edit and delete buttons). It also wires the click and switch
 * handlers. Switching the alarm on or off updates the model and colours at once, then stores the
 * flag in a background task and reschedules when that task finishes. Tapping the info area swaps
 * summary and detail through a chain of animations, where each step's end callback starts the next
 * and `mIsAnimationStart` blocks taps until the chain ends.
 */
package com.selvebex.tonyalarm;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvebex.tonyalarm.data.AlarmData;
import com.selvebex.tonyalarm.data.DeleteAlarmAsyncTask;
import com.selvebex.tonyalarm.data.UpdateAlarmEnableAsyncTask;
import com.selvebex.tonyalarm.utils.AlarmUtils;
import com.selvebex.tonyalarm.view.SwitchButton;

import java.util.ArrayList;

public class AlarmListItem {
    /**
     * Gets edit and delete events keyed by alarm id; the click handlers call it directly, so it
     * must be non-null whenever those buttons can fire.
     */
    private AlarmListItemListener mListener = null;
    private Context mContext = null;

    /**
     * Alarm model shared by every handler; the switch handler changes its enabled flag in place.
     */
    private AlarmData mData = null;

    private LayoutInflater mLayoutInflater;
    private View mAlarmItemView;

    private View mAlarmInfoSummary;
    private TextView mAlarmInfoSummaryTime;
    private ImageView mAlarmInfoSummaryBg;
    /**
     * Holds one ImageView per condition that is set; `updateDisplayByAlarmEnabled` casts every
     * child to ImageView, so only ImageViews may be added here.
     */
    private LinearLayout mAlarmInfoSummaryList;

    private View mAlarmInfoDetail;
    private TextView mAlarmInfoDetailTime;
    private ImageButton mEditButton;
    private ImageButton mDeleteButton;

    private SwitchButton mSwitchButton;

    private AlarmListInfoItem mAlarmInfoWeather;
    private AlarmListInfoItem mAlarmInfoTemperature;
    private AlarmListInfoItem mAlarmInfoWet;
    private AlarmListInfoItem mAlarmInfoWind;
    private AlarmListInfoItem mAlarmInfoAir;
    private LinearLayout mAlarmInfoDetailList;

    private View mAlarmInfo;
    /**
     * Points, by reference, at whichever of summary or detail the next toggle moves to; it is
     * flipped the moment a toggle starts, not when its animation ends.
     */
    private View mCurrentAlarmInfoView;
    /**
     * Set when a toggle starts and cleared only by the last callback of its chain, so a tap during
     * a transition is ignored rather than starting a second chain on the same views.
     */
    private boolean mIsAnimationStart = false;

    /**
     * Both slide animations are built on the first tap, not in the constructor, because their
     * distances depend on laid-out Y positions.
     */
    private Animation mTranslateUpAnimation;
    private Animation mTranslateDownAnimation;

    /**
     * A single instance is started on several views at once, so all of them fade in together.
     */
    private Animation mInAnimation;
    private Animation mSummaryBgOutAnimation;
    private Animation mSummaryListOutAnimation;

    private Animation mDetailListOutAnimation;
    private Animation mDetailButtonOutAnimation;

    /**
     * Milliseconds for each time-label slide; the fade animations take their timing from their XML
     * resources.
     */
    private final int TRANSLATE_ANIMATION_DURATION = 200;

    private SwitchButton.OnChangeListener mOnSwitchChange = new SwitchButton.OnChangeListener() {

        @Override
        public void onChange(SwitchButton sb, boolean state) {
            // The model changes before the colours are redrawn and before the task starts, so
            // `updateDisplayByAlarmEnabled` reads the new state.
            mData.enableAlarm(state);
            updateDisplayByAlarmEnabled();
            // Rescheduling happens in `onPostExecute`, after the background write, so
            // `schaduleNextAlarm` runs on the main thread once the stored flag has been updated.
            UpdateAlarmEnableAsyncTask task = new UpdateAlarmEnableAsyncTask(mContext, mData.getId(), state) {
                protected void onPostExecute(Boolean result) {
                    super.onPostExecute(result);
                    AlarmUtils.schaduleNextAlarm(mContext, mData);
                }
            };
            task.execute();
        }
    };

    private OnClickListener mOnInfoClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            toggleAlarmInfoView();
        }
    };

    private OnClickListener mOnDeleteClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            DeleteAlarmAsyncTask deleteTask = new DeleteAlarmAsyncTask(mContext, mData.getId()) {
                protected void onPostExecute(Integer result) {
                    super.onPostExecute(result);
                    // The listener hears of the deletion only for a positive result, so a delete
                    // that removed nothing leaves the listener untold and the row in its hands
                    // unchanged.
                    if (result > 0) {
                        mListener.onItemDeleted(mData.getId());
                    }
                }
            };
            deleteTask.execute();
        }
    };

    private OnClickListener mOnEditClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Editing is left entirely to the listener, which gets only the alarm id.
            mListener.onItemEdit(mData.getId());
        }
    };

    public AlarmListItem(Context context, AlarmData data, AlarmListItemListener listener) {
        mContext = context;
        mData = data;
        mListener = listener;
        mLayoutInflater = LayoutInflater.from(mContext);

        // Inflated without a parent, so the caller must attach the view returned by `getView`.
        mAlarmItemView = mLayoutInflater.inflate(R.layout.alarm_list_item_big, null);

        mAlarmInfo = mAlarmItemView.findViewById(R.id.alarm_info_layout);
        mAlarmInfo.setOnClickListener(mOnInfoClick);

        mAlarmInfoSummary = mAlarmItemView.findViewById(R.id.alarm_info_summary);
        // Every item starts in the summary state.
        mCurrentAlarmInfoView = mAlarmInfoSummary;

        mAlarmInfoSummaryTime = (TextView) mAlarmItemView.findViewById(R.id.alarm_info_summary_time);
        mAlarmInfoSummaryTime.setText(mData.getAlarmTime());

        mAlarmInfoSummaryBg = (ImageView) mAlarmItemView.findViewById(R.id.alarm_info_summary_bg);
        mAlarmInfoSummaryList = (LinearLayout) mAlarmItemView.findViewById(R.id.alarm_info_summary_list);

        mAlarmInfoDetail = mAlarmItemView.findViewById(R.id.alarm_info_detail);
        mAlarmInfoDetailTime = (TextView) mAlarmItemView.findViewById(R.id.alarm_info_detail_time);
        mAlarmInfoDetailTime.setText(mData.getAlarmTime());

        mEditButton = (ImageButton) mAlarmInfoDetail.findViewById(R.id.alarm_info_detail_edit);
        mEditButton.setOnClickListener(mOnEditClick);

        mDeleteButton = (ImageButton) mAlarmInfoDetail.findViewById(R.id.alarm_info_detail_delete);
        mDeleteButton.setOnClickListener(mOnDeleteClick);

        mSwitchButton = (SwitchButton) mAlarmItemView.findViewById(R.id.alarm_switcher);
        mSwitchButton.setOnChangeListener(mOnSwitchChange);

        // daytime alarms get the sun switch, the rest the moon switch
        int clock = mData.getAlarmClock();
        // The bounds are strict: hours 7 through 17 get the sun drawables, while 6, 18 and 0 get
        // the moon drawables.
        if (clock > 6 && clock < 18) {
            mSwitchButton.updateButtonResources(R.drawable.switch_button_sun_big, R.drawable.switch_button_sun_big);
        } else {
            mSwitchButton.updateButtonResources(R.drawable.switch_button_moon_big, R.drawable.switch_button_moon_big);
        }
        mAlarmInfoDetailList = (LinearLayout) mAlarmItemView.findViewById(R.id.alarm_info_detail_list);

        // The order of the `addView` calls sets the top-to-bottom order of the detail rows: air,
        // weather, temperature, wind, wet. Each create method adds its summary icon in the same
        // order, but only when that condition is set.
        createAirConditionInfo();
        mAlarmInfoDetailList.addView(mAlarmInfoAir);

        createWeatherConditionInfo();
        mAlarmInfoDetailList.addView(mAlarmInfoWeather);

        createTempratureConditionInfo();
        mAlarmInfoDetailList.addView(mAlarmInfoTemperature);

        createWindConditionInfo();
        mAlarmInfoDetailList.addView(mAlarmInfoWind);

        createWetConditionInfo();
        mAlarmInfoDetailList.addView(mAlarmInfoWet);

        // Must run after all five rows exist, because it calls a method on each of them.
        updateDisplayByAlarmEnabled();

        mInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.alarm_info_toggle_in);

        // The background and the list get separate instances so that only the background's
        // listener continues the summary-to-detail chain; the list's animation has no listener.
        mSummaryBgOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.alarm_info_toggle_out);
        mSummaryListOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.alarm_info_toggle_out);
        // Final step of summary to detail: hide the background, reveal the detail list and
        // buttons, fade them in, then clear the lock.
        mSummaryBgOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAlarmInfoSummaryBg.setVisibility(View.GONE);
                mAlarmInfoDetailList.setVisibility(View.VISIBLE);
                mEditButton.setVisibility(View.VISIBLE);
                mDeleteButton.setVisibility(View.VISIBLE);
                mAlarmInfoDetailList.startAnimation(mInAnimation);
                mEditButton.startAnimation(mInAnimation);
                mDeleteButton.startAnimation(mInAnimation);
                mIsAnimationStart = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // First step of detail to summary. `mTranslateDownAnimation` is not null here, because
        // `toggleAlarmInfoView` builds it before starting any out animation.
        mDetailListOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.alarm_info_toggle_out);
        mDetailListOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mAlarmInfoDetailList.setVisibility(View.GONE);
                mAlarmInfoDetailTime.startAnimation(mTranslateDownAnimation);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // One instance is started on both buttons, so either button's run may end first; the
        // callback hides both buttons whichever run ends.
        mDetailButtonOutAnimation = AnimationUtils.loadAnimation(mContext, R.anim.alarm_info_toggle_out);
        mDetailButtonOutAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mEditButton.setVisibility(View.GONE);
                mDeleteButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void createAirConditionInfo() {
        // The air row is always created and added to the detail list; its text and summary icon
        // are filled in only when the air limit is set. Values are rounded before formatting, so
        // 35.6 and 80.2 show as 36 and 80.
        mAlarmInfoAir = (AlarmListInfoItem) mLayoutInflater.inflate(R.layout.alarm_list_info_item, null);
        mAlarmInfoAir.updateInfoIcon(R.drawable.condition_air);
        if (mData.isAirPMSet()) {
            mAlarmInfoAir.updateInfoText(mContext.getString(R.string.alarm_info_from_to_airpm, 
                    Math.round(mData.getAlarmMinAirPM()), Math.round(mData.getAlarmMaxAirPM())));
            ImageView sumaryIcon = new ImageView(mContext);
            sumaryIcon.setImageResource(R.drawable.condition_air);
            mAlarmInfoSummaryList.addView(sumaryIcon);
        }
    }

    private void createWindConditionInfo() {
        mAlarmInfoWind = (AlarmListInfoItem) mLayoutInflater.inflate(R.layout.alarm_list_info_item, null);
        mAlarmInfoWind.updateInfoIcon(R.drawable.condition_wind);
        if (mData.isWindSet()) {
            // Wind limits are rounded the same way as air, for example 3.4 shows as 3.
            mAlarmInfoWind.updateInfoText(mContext.getString(R.string.alarm_info_from_to_wind, 
                    Math.round(mData.getAlarmMinWind()), Math.round(mData.getAlarmMaxWind())));
            ImageView sumaryIcon = new ImageView(mContext);
            sumaryIcon.setImageResource(R.drawable.condition_wind);
            mAlarmInfoSummaryList.addView(sumaryIcon);
        }
    }

    private void createWetConditionInfo() {
        mAlarmInfoWet = (AlarmListInfoItem) mLayoutInflater.inflate(R.layout.alarm_list_info_item, null);
        mAlarmInfoWet.updateInfoIcon(R.drawable.condition_wet);
        if (mData.isWetSet()) {
            // Unlike air and wind, wet limits go to the format string unrounded, so the string
            // resource decides how they appear.
            mAlarmInfoWet.updateInfoText(mContext.getString(R.string.alarm_info_from_to_wet, 
                    mData.getAlarmMinWet(), mData.getAlarmMaxWet()));
            ImageView sumaryIcon = new ImageView(mContext);
            sumaryIcon.setImageResource(R.drawable.condition_wet);
            mAlarmInfoSummaryList.addView(sumaryIcon);
        }
    }

    private void createTempratureConditionInfo() {
        mAlarmInfoTemperature = (AlarmListInfoItem) mLayoutInflater.inflate(R.layout.alarm_list_info_item, null);
        mAlarmInfoTemperature.updateInfoIcon(R.drawable.condition_temperature);
        if (mData.isTempratureSet()) {
            // Temperature limits are also passed unrounded to their format string.
            mAlarmInfoTemperature.updateInfoText(mContext.getString(R.string.alarm_info_from_to_temprature, 
                    mData.getAlarmMinTemperature(), mData.getAlarmMaxTemperature()));
            ImageView sumaryIcon = new ImageView(mContext);
            sumaryIcon.setImageResource(R.drawable.condition_temperature);
            mAlarmInfoSummaryList.addView(sumaryIcon);
        }
    }

    private void createWeatherConditionInfo() {
        mAlarmInfoWeather = (AlarmListInfoItem) mLayoutInflater.inflate(R.layout.alarm_list_info_item, null);
        mAlarmInfoWeather.updateInfoIcon(R.drawable.condition_weather);
        if (mData.isWeatherSet()) {
            // Each weather id maps to one drawable, and ids without a case are skipped. For
            // example, [SUNNY, THUNDER] yields two detail icons.
            ArrayList<Integer> weatherIcons = new ArrayList<Integer>();
            ArrayList<Integer> weatherIds = mData.getAlarmWeather();
            // If weather is marked set but the list is empty, the row keeps only its main icon and
            // no summary icon is added.
            if (weatherIds.size() > 0) {
                for (int weatherId : weatherIds) {
                    switch (weatherId) {
                        case AlarmData.WEATHER_SUNNY:
                            weatherIcons.add(R.drawable.weather_sunny);
                            break;
                        case AlarmData.WEATHER_RAINY:
                            weatherIcons.add(R.drawable.weather_rainy);
                            break;
                        case AlarmData.WEATHER_CLOUDY:
                            weatherIcons.add(R.drawable.weather_cloudy);
                            break;
                        case AlarmData.WEATHER_FOG:
                            weatherIcons.add(R.drawable.weather_fog);
                            break;
                        case AlarmData.WEATHER_SNOW:
                            weatherIcons.add(R.drawable.weather_snow);
                            break;
                        case AlarmData.WEATHER_RAINY_HEAVY:
                            weatherIcons.add(R.drawable.weather_rainy_heavy);
                            break;
                        case AlarmData.WEATHER_SNOW_HEAVY:
                            weatherIcons.add(R.drawable.weather_snow_heavy);
                            break;
                        case AlarmData.WEATHER_THUNDER:
                            weatherIcons.add(R.drawable.weather_thunder);
                            break;
                        case AlarmData.WEATHER_HAIL:
                            weatherIcons.add(R.drawable.weather_hail);
                            break;
                        case AlarmData.WEATHER_SLEET:
                            weatherIcons.add(R.drawable.weather_sleet);
                            break;
                        default:
                            break;
                    }
                }
                mAlarmInfoWeather.updateInfoDetailIcons(weatherIcons);
                ImageView sumaryIcon = new ImageView(mContext);
                sumaryIcon.setImageResource(R.drawable.condition_weather);
                mAlarmInfoSummaryList.addView(sumaryIcon);
            }
        }
    }

    private void updateDisplayByAlarmEnabled() {
        // Colours are looked up again on every call, including each switch change.
        int enableColor = mContext.getResources().getColor(R.color.theme_accent_color);
        int disableColor = mContext.getResources().getColor(R.color.item_disable_color);
        int darkColor = mContext.getResources().getColor(R.color.item_bg_darker_color);
        int weatherEnableColor = mContext.getResources().getColor(R.color.alarm_info_weather_enable_color);

        // When enabled, the summary background keeps its own colours and the summary time is dark.
        // When disabled, SRC_IN repaints the background's opaque pixels in the dark colour while
        // keeping its alpha, and both times turn grey.
        if (mData.isEnabled()) {
            mAlarmInfoDetailTime.setTextColor(enableColor);
            mAlarmInfoSummaryTime.setTextColor(darkColor);
            mAlarmInfoSummaryBg.clearColorFilter();
        } else {
            mAlarmInfoDetailTime.setTextColor(disableColor);
            mAlarmInfoSummaryTime.setTextColor(disableColor);
            mAlarmInfoSummaryBg.setColorFilter(darkColor, PorterDuff.Mode.SRC_IN);
        }

        // Keeps the switch graphic in line with the model; the constructor relies on this to show
        // the initial state.
        mSwitchButton.setSwitchOn(mData.isEnabled());

        // Each row is drawn as active only when the alarm is on and that condition has a limit, so
        // a row with no limit stays inactive even on an enabled alarm.
        mAlarmInfoAir.setAlarmEnabled(mData.isEnabled() && mData.isAirPMSet());
        mAlarmInfoWeather.setAlarmEnabled(mData.isEnabled() && mData.isWeatherSet());
        mAlarmInfoTemperature.setAlarmEnabled(mData.isEnabled() && mData.isTempratureSet());
        mAlarmInfoWet.setAlarmEnabled(mData.isEnabled() && mData.isWetSet());
        mAlarmInfoWind.setAlarmEnabled(mData.isEnabled() && mData.isWindSet());

        // Tints every summary icon the same way: the weather colour when enabled, the disable
        // colour otherwise.
        for (int sumaryIconIndex = 0; sumaryIconIndex < mAlarmInfoSummaryList.getChildCount(); sumaryIconIndex ++) {
            ImageView infoImage = (ImageView)mAlarmInfoSummaryList.getChildAt(sumaryIconIndex);
            if (mData.isEnabled()) {
                infoImage.setColorFilter(weatherEnableColor, PorterDuff.Mode.SRC_IN);
            } else {
                infoImage.setColorFilter(disableColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    public interface AlarmListItemListener {
        public void onItemDeleted(int alarmId);
        public void onItemEdit(int alarmId);
    }

    /**
     * The id the listener callbacks use, so a caller can match this row to the id it receives.
     */
    public int getAlarmId() {
        return mData.getId();
    }

    /**
     * Root of the inflated row; the caller places it, because it was inflated with no parent.
     */
    public View getView() {
        return mAlarmItemView;
    }

    // alarm info toggle related
    
    private void toggleAlarmInfoView() {
        // The distances are read once, on the first tap, and kept. For example, with the summary
        // time at y=120 and the detail time at y=40, the down slide moves the detail time by +80
        // and the up slide moves the summary time by -80.
        if (mTranslateDownAnimation == null) {
            mTranslateDownAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, 
                    Animation.ABSOLUTE, 0, 
                    Animation.ABSOLUTE, mAlarmInfoSummaryTime.getY() - mAlarmInfoDetailTime.getY());
            mTranslateDownAnimation.setDuration(TRANSLATE_ANIMATION_DURATION);
            mTranslateDownAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Final step of detail to summary: swap which time is shown, show the summary
                    // background and icons, fade them in, and release the lock.
                    mAlarmInfoDetailTime.setVisibility(View.GONE);
                    mAlarmInfoSummaryTime.setVisibility(View.VISIBLE);
                    mAlarmInfoSummaryBg.setVisibility(View.VISIBLE);
                    mAlarmInfoSummaryList.setVisibility(View.VISIBLE);
                    mAlarmInfoSummaryBg.startAnimation(mInAnimation);
                    mAlarmInfoSummaryList.startAnimation(mInAnimation);
                    mIsAnimationStart = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

        if (mTranslateUpAnimation == null) {
            mTranslateUpAnimation = new TranslateAnimation(
                    Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, 0, 
                    Animation.ABSOLUTE, 0, 
                    Animation.ABSOLUTE, mAlarmInfoDetailTime.getY() - mAlarmInfoSummaryTime.getY());
            mTranslateUpAnimation.setDuration(TRANSLATE_ANIMATION_DURATION);
            mTranslateUpAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // After the summary time has slid onto the detail time's spot, the two time
                    // labels swap. The summary list is set GONE and the out animation is still
                    // started on both; only the background's end callback carries the chain on.
                    mAlarmInfoDetailTime.setVisibility(View.VISIBLE);
                    mAlarmInfoSummaryTime.setVisibility(View.GONE);
                    mAlarmInfoSummaryList.setVisibility(View.GONE);
                    mAlarmInfoSummaryList.startAnimation(mSummaryListOutAnimation);
                    mAlarmInfoSummaryBg.startAnimation(mSummaryBgOutAnimation);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        
        // The first branch starts with the up slide and its listeners continue the chain. The
        // second starts three fades at once, and the detail list's end triggers the down slide.
        if (!mIsAnimationStart) {
            mIsAnimationStart = true;
            if (mAlarmInfoSummary == mCurrentAlarmInfoView) {
                mCurrentAlarmInfoView = mAlarmInfoDetail;
                mAlarmInfoSummaryTime.startAnimation(mTranslateUpAnimation);
            } else {
                mCurrentAlarmInfoView = mAlarmInfoSummary;
                // Detail list and buttons fade out together; the list's callback then slides the
                // detail time down.
                mAlarmInfoDetailList.startAnimation(mDetailListOutAnimation);
                mEditButton.startAnimation(mDetailButtonOutAnimation);
                mDeleteButton.startAnimation(mDetailButtonOutAnimation);
            }
        }
    }
}
