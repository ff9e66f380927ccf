/*
 * Shows one calendar month of wake-up records as a chart, with a summary of the earliest and
 * latest wake-up, the average get-up time and the on-time rate. onCreate loads every record once
 * in a background task. When the task finishes, the list is kept in mGetUpArrayList and the
 * current month is drawn. The previous and next buttons step mDisplayedYear and mDisplayedMonth by
 * one month and call updateKLineViewByData again, which rebuilds the axes, chart data and summary
 * from the stored list without reloading it. Until the load completes, the chart stays hidden and
 * the month buttons do nothing.
 */
package com.selvebex.tonyalarm;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selvebex.tonyalarm.data.GetGetUpRecordAsyncTask;
import com.selvebex.tonyalarm.data.GetUpData;
import com.selvebex.tonyalarm.view.TargetKLineView;
import com.selvebex.tonyalarm.view.TitleView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;

public class ChartActivity extends Activity {
	
	private TitleView mTitleView;
	private ImageButton mPreTime;
	private ImageButton mNxtTime;
	private TextView mTimeTitle;
	private TargetKLineView mKLineView;
	/**
	 * Holds every loaded record. It stays null until the load task finishes, and
	 * updateKLineViewByData checks for that before doing anything.
	 */
	private ArrayList<GetUpData> mGetUpArrayList;
	/**
	 * Calendar.MONTH value of the month on screen (0-based) and its year; the previous and next
	 * buttons step from them.
	 */
	private int mDisplayedMonth;
	private int mDisplayedYear;
	
	private TextView mSummaryEarliest;
	private TextView mSummaryLatest;
	private TextView mSummaryAvg;
	private TextView mSummaryRate;
	
    /**
     * The title bar's back button closes the screen with the same slide animation that
     * onBackPressed uses for the system back key.
     */
    private OnClickListener mOnTitleBackButtonClick = new OnClickListener() {

        public void onClick(View v) {
            finish();
            overridePendingTransition(R.anim.anim_left_entry, R.anim.anim_left_exit);
        }        
    };
    private OnClickListener mOnShareButtonClick = new OnClickListener() {

        public void onClick(View v) {
        }        
    };
    
    private OnClickListener mOnPreMonthButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, mDisplayedYear);
			cal.set(Calendar.MONTH, mDisplayedMonth);
			// Day 1 is set before the fields are resolved, so today's day of month, say 31, cannot
			// push a shorter month such as February into March.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, -1);	// 前一个月
			
			final int month = cal.get(Calendar.MONTH);
			// The year is read back from the calendar because stepping back from January (0) lands
			// on December (11) of the year before.
			updateKLineViewByData(cal.get(Calendar.YEAR), month);
		}
    };
    
    private OnClickListener mOnNxtMonthButtonClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, mDisplayedYear);
			cal.set(Calendar.MONTH, mDisplayedMonth);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MONTH, 1);	// 下一个月
			
			final int month = cal.get(Calendar.MONTH);
			// Stepping forward from December (11) gives January (0) of the next year, and
			// cal.get(Calendar.YEAR) reflects that.
			updateKLineViewByData(cal.get(Calendar.YEAR), month);
		}
    };
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.anim_left_entry, R.anim.anim_left_exit);
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_activity);
        
        mTitleView = (TitleView)findViewById(R.id.chart_title);
        mTitleView.updateLeftButton(R.drawable.arrow_left, mOnTitleBackButtonClick);
        mTitleView.setTitle(getResources().getString(R.string.chart));
        
        mPreTime = (ImageButton)findViewById(R.id.pre_time_btn);
        mPreTime.setOnClickListener(mOnPreMonthButtonClick);
        
        mNxtTime = (ImageButton)findViewById(R.id.nxt_time_btn);
        mNxtTime.setOnClickListener(mOnNxtMonthButtonClick);
        
        mTimeTitle = (TextView)findViewById(R.id.time_title);
        
        mSummaryEarliest = (TextView)findViewById(R.id.earliest_text);
        mSummaryLatest = (TextView)findViewById(R.id.latest_text);
        mSummaryAvg = (TextView)findViewById(R.id.avg_text);
        mSummaryRate = (TextView)findViewById(R.id.rate_text);
        
        mKLineView = (TargetKLineView)findViewById(R.id.kline_view);
        // The chart stays hidden until the first updateKLineViewByData call sets its axes and data
        // and makes it visible.
        mKLineView.setVisibility(View.GONE);
        
        GetGetUpRecordAsyncTask getDataTask = new GetGetUpRecordAsyncTask(this){
        	
			@Override
			protected void onPostExecute(ArrayList<GetUpData> result) {
				super.onPostExecute(result);

				// 获取数据完成后更新到view
				mGetUpArrayList = result;
				
				// onPostExecute runs on the main thread, so the list and the views can be touched
				// here; the first chart shown is the current month.
				Calendar now = Calendar.getInstance();
				int month = now.get(Calendar.MONTH);
				updateKLineViewByData(now.get(Calendar.YEAR), month);
			}
        };
        getDataTask.execute();
        
    }
    
    /**
     * Rebuilds the axes, chart data and summary texts for one month of the given year; nothing
     * happens until mGetUpArrayList is loaded.
     */
    private void updateKLineViewByData(int year, int month) {
    	if (mGetUpArrayList == null) return;
    	
    	
    	// The month is stored before drawing so the month buttons step from the month now shown.
    	mDisplayedMonth = month;
    	mDisplayedYear = year;
    	
		// 设置标题栏
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, 1);	// 要把日期也设一下
		cal.set(Calendar.HOUR_OF_DAY, 0);	// 把时间设置到0点0分
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// "LLLL" gives the stand-alone full month name in the device locale.
		String monthString = (String) DateFormat.format("LLLL", cal.getTime());
		mTimeTitle.setText(monthString);
		
		// 设置X坐标数据
		ArrayList<String> kLineX = new ArrayList<String>();
		// monthStart is midnight of day 1; monthEnd ends up as midnight of the day after the last
		// day, which the range test leaves out.
		final long monthStart = cal.getTimeInMillis();
		long monthEnd = monthStart;
		// This adds one X label per day. For a 28-day February it adds "02-01" to "02-28" and
		// stops with cal on March 1, which becomes monthEnd.
		while(cal.get(Calendar.MONTH) == month) {
			String dataString = (String) DateFormat.format("MM-dd", cal.getTime());
			kLineX.add(dataString);
			cal.add(Calendar.DAY_OF_MONTH, 1);	//天增加1
			monthEnd = cal.getTimeInMillis();
		}
		
		// Y坐标数据
		int maxHour = Integer.MIN_VALUE;
		// These hold the hour range of the month's records. It is taken from every record in
		// range, including given-up ones, and the extreme start values show that no record was
		// seen.
		int minHour = Integer.MAX_VALUE;
		int earliestMinute = Integer.MAX_VALUE;	// 保存起床时刻最早的时间... 这里是需要转换成从0点到现在的分钟数来算
		int latestMinute = Integer.MIN_VALUE;	// 保存起床时刻最晚的时间
		String earliestTime = "";
		String latestTime = "";
		int getUpTimeTotal = 0;		// 所有起床用时之和(目标时间是0点的话是几点就是几分)
		int getUpCount = 0;			// 计入平均值的起床记录计数
		int getUpInTimeCount = 0;	// 起床用时小于2分钟的记录计数
		
		// Old series are cleared so records from the previously shown month do not remain.
		mKLineView.clearData();

		//根据数据源更新图表
		for (GetUpData data : mGetUpArrayList) {
			
			// 首先确定在本月份内
			if (data.getGetUpMillis() >= monthStart && data.getGetUpMillis() < monthEnd) {
				long time = data.getGetUpMillis();
				// cal can be reused here because the day loop has finished with it.
				cal.setTimeInMillis(time);
				
				// 设Y坐标的，本月最小时间和最大时间...先不加上起来的时间
				String hourString = (String) DateFormat.format("HH", cal.getTime());
				// "HH" is the 0 to 23 hour of the wake-up instant.
				int hour = Integer.valueOf(hourString);
				if (hour > maxHour) maxHour = hour;
				if (hour < minHour) minHour = hour;

				//添加到图表中
				String dataString = (String) DateFormat.format("MM-dd", cal.getTime());
				// The alarm time is added as a target for every record in range, whether it was
				// given up or not.
				mKLineView.addTargetData(dataString, data.getAlarmTime());
				
				boolean isShowInKLineView = false;
				// A "give_up" record is not plotted. It counts as 10 minutes toward the average
				// but not toward the earliest, latest or on-time figures. Any other record counts
				// only if addData returns true.
				if (!"give_up".equalsIgnoreCase(data.getGetUpTime()))
					isShowInKLineView = mKLineView.addData(dataString, data.getGetUpTime());
				else {
					getUpTimeTotal += 10;			// 放弃起床的记录按10分钟计入
					getUpCount ++;
				}
				
				if (isShowInKLineView) {
					// 计算这个时间是本月中最晚（或最早）的时间
					String minuteString = (String) DateFormat.format("mm", cal.getTime());
					
					final int minute = hour*60 + Integer.valueOf(minuteString);		// 从0点起的分钟数
					// The comparison uses minutes since midnight of the wake-up instant, so 06:50
					// (410) is earlier than 07:05 (425) whatever the date.
					if (minute > latestMinute) {
						latestMinute = minute;
						latestTime = (String) DateFormat.format("MM-dd HH:mm", cal.getTime());
					}
					if (minute < earliestMinute) {
						earliestMinute = minute;
						earliestTime = (String) DateFormat.format("MM-dd HH:mm", cal.getTime());
					}
					// 起床用时 = 起床时刻 - 闹钟时刻（分钟）
					int getUpTime = fromTimeStringToMinuteCount(data.getGetUpTime()) -
									fromTimeStringToMinuteCount(data.getAlarmTime());
					getUpTimeTotal += getUpTime;
					// For example, get-up "07:01" against alarm "07:00" gives 1 and counts as on
					// time, while "07:02" gives 2 and does not.
					if (getUpTime < 2) {
						getUpInTimeCount ++;
					}
					getUpCount ++;
				}
			}
		}
		
		// With no records in the month, the Y axis spans 00:00 to 24:00. Otherwise one hour is
		// added above the latest hour, so hours 6 to 8 give zero-padded labels 06:00 to 09:00.
		if (maxHour == Integer.MIN_VALUE || minHour == Integer.MAX_VALUE) {
			maxHour = 24;
			minHour = 0;
		} else {
			if (maxHour < 24) maxHour ++;	// 最大值不超过24
		}
		ArrayList<String> kLineY = new ArrayList<String>();
		for (int hour = minHour; hour <= maxHour; hour ++) {
			String hourString = Integer.toString(hour);
			if (hourString.length() < 2) hourString = "0" + hourString;
			kLineY.add(hourString + ":00");
		}
		
		// update 综合描述
		mSummaryEarliest.setText(earliestTime);
		mSummaryLatest.setText(latestTime);
		if (getUpCount != 0) {
			// Integer division truncates, so a total of 25 minutes over 4 records shows 6.
			mSummaryAvg.setText(getResources().getString(R.string.month_avg_count, (getUpTimeTotal/getUpCount)));
			// With 7 of 9 counted records on time, rate is about 0.7778, rounds to 778 and shows
			// as "77.8%".
			float rate = (float)getUpInTimeCount / (float)getUpCount;
			//rate的算法是保留小数点后1位，rate的值是0~1的，*1000之后四舍五入成整数，然后/10之后刚好精确到小数点后1位
			rate = (float)Math.round(rate*1000) / 10;
			mSummaryRate.setText(Float.toString(rate) + "%");							
		} else {
			// With no counted records, the average and rate are left blank; earliest and latest
			// are already empty strings.
			mSummaryAvg.setText("");
			mSummaryRate.setText("");
		}
		
		// 设置坐标
		mKLineView.setCoordinate(kLineX, kLineY);
		mKLineView.initWithUnitWidth(getResources().getDimensionPixelSize(R.dimen.kline_unit_width));
		
		mKLineView.setVisibility(View.VISIBLE);
		mKLineView.invalidate();
    }
    
    /**
     * Turns "HH:mm" into minutes since midnight, so "07:30" gives 450; a string without a colon
     * gives 0.
     */
    private int fromTimeStringToMinuteCount(final String timeString) {
    	
    	int returnValue = 0;
    	
    	if (timeString.contains(":")) {
			String[] timeStrings = timeString.split(":");
			final String dataHourString = timeStrings[0];
			final String dataMinuteString = timeStrings[1];
			final int dataHour = Integer.valueOf(dataHourString);
			final int dataMinute = Integer.valueOf(dataMinuteString);
			returnValue = dataHour*60 + dataMinute;
    	}
    	
    	return returnValue;
    }
    
    /**
     * This is the inverse of fromTimeStringToMinuteCount: 450 gives "07:30", with each part padded
     * to two digits.
     */
    private String fromMinuteCountToTimeString(final int minuteCount) {
    	String returnString = "";
    	
    	final int hour = minuteCount / 60;
    	final int minute = minuteCount % 60;
    	
    	String hourString = Integer.toString(hour);
    	if (hourString.length() <= 1) {
    		hourString = "0" + hourString;
    	}
    	String minuteString = Integer.toString(minute);
    	if (minuteString.length() <= 1) {
    		minuteString = "0" + minuteString;
    	}
    	returnString = hourString + ":" + minuteString;
    	
    	return returnString;
    }
    
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent's onResume and onPause calls are paired with the activity's own lifecycle.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
