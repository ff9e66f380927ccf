/*
 * Adds markers on top of what the KLineView parent draws: stroked circles at the dates held in
 * mTargetData, and circles in HIGHEST_COLOR and LOWEST_COLOR at the highest and lowest of the
 * parent's data points. addTargetData fills the target map, keeping for each date the value with
 * the greater plotted height. onDraw places both kinds of marker on columns by matching each date
 * string in mCoordinateX.
 */
package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import java.util.HashMap;

public class TargetKLineView extends KLineView {
	private static final int HIGHEST_COLOR = Color.parseColor("#74d56e");
	private static final int LOWEST_COLOR = Color.parseColor("#f75941");

	protected HashMap<String, String> mTargetData = new HashMap<String, String>();
		
	private Paint mStrokePaint;
	public TargetKLineView(Context context) {
		super(context);
		initUI();
	}

	public TargetKLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initUI();
	}

	public TargetKLineView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initUI();
	}

	/**
	 * The color comes from the inherited mTextColorX as it stands at construction; later changes
	 * to that field don't reach this paint.
	 */
	private void initUI(){
	    mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mStrokePaint.setAntiAlias(true);
	    mStrokePaint.setColor(mTextColorX);
	    mStrokePaint.setStrokeWidth(2.0f);
	    mStrokePaint.setStyle(Paint.Style.STROKE);
	}
	
	/**
	 * Compares plotted heights, not the strings. A new value replaces the stored one only if it
	 * plots higher. Returns true when the value is stored and false when the old value is kept,
	 * ties included.
	 */
	public boolean addTargetData(String date, String dataY){
		boolean targeted = true;
		
		if(mTargetData.containsKey(date)){
			String oldDataY = mTargetData.get(date);
			int oldDataYHeight = formatDataToHeight(oldDataY);
			
			int yHeight = formatDataToHeight(dataY);
			if(yHeight > oldDataYHeight){
				mTargetData.remove(date);
				mTargetData.put(date, dataY);
			}else{	
				targeted = false;
			}
		}else{
			mTargetData.put(date, dataY);
		}

		return targeted;
	}
	
	public void onDraw(Canvas canvas){
		super.onDraw(canvas);

		
		int temp;
		String date;

		// Column i is centred at mMarginWidth + mCoordinateXTextWidth + i * mXUnitWidth +
		// mXUnitWidth / 2, and y counts the height up from the bottom margins. Dates with no
		// target, or with a height of 0, get no circle.
		for(int i = 0; i < mCoordinateX.size(); i++){
			date = mCoordinateX.get(i);
			if(mTargetData.containsKey(date)){
				temp = formatDataToHeight(mTargetData.get(date));
				if(temp != 0){
					canvas.drawCircle(mMarginWidth + mCoordinateXTextWidth + mXUnitWidth * i +  mXUnitWidth / 2.0f, mTotalHeight - mMarginTextHeight - mRotatedTextHeight - temp, 12.0f, mStrokePaint);
				}
			}
		}
		
		int highestHight = Integer.MIN_VALUE;
		int highestDataIndex = 0;
		int lowestHight =  Integer.MAX_VALUE;
		int lowestDataIndex = 0;
		// Heights of 0 are skipped. Comparisons are strict, so on ties the first column wins. With
		// a single point both markers land on it, and the highest marker, drawn last, covers the
		// lowest.
		for(int i = 0; i < mCoordinateX.size(); i++){
			date = mCoordinateX.get(i);
			if(mData.containsKey(date)){
				temp = formatDataToHeight(mData.get(date));
				if(temp != 0){
					if(temp > highestHight){
						highestHight = temp;
						highestDataIndex = i;
					}
					if(temp < lowestHight){
						lowestHight = temp;
						lowestDataIndex =  i;
					}
					
				}
			}
		}
		// The sentinels stay unchanged only when no point had a nonzero height, and then no marker
		// is drawn. mPaint keeps the last color set here.
		if(lowestHight != Integer.MAX_VALUE){
			mPaint.setColor(LOWEST_COLOR);
			canvas.drawCircle( mMarginWidth + mCoordinateXTextWidth + mXUnitWidth * lowestDataIndex +  mXUnitWidth / 2.0f, mTotalHeight - mMarginTextHeight - mRotatedTextHeight - lowestHight, 12.0f, mPaint);
		}
		if(highestHight != Integer.MIN_VALUE){
			mPaint.setColor(HIGHEST_COLOR);
			canvas.drawCircle( mMarginWidth + mCoordinateXTextWidth + mXUnitWidth * highestDataIndex +  mXUnitWidth / 2.0f, mTotalHeight - mMarginTextHeight - mRotatedTextHeight - highestHight, 12.0f, mPaint);
		}
		
	}
}
