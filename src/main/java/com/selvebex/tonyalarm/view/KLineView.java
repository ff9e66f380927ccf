/*
 * Draws a line chart of values keyed by X label over a labelled grid, with each value shown as a
 * dot joined to its neighbours. Sizing starts from either a column width or a total width, which
 * picks one of four tiers for text size, margins and plot height. The totals reported by onMeasure
 * are then derived from that tier. formatDataToHeight turns a value into pixels above the X axis:
 * "H:MM" strings are scaled linearly between the first and last Y labels, and other strings use
 * their digits directly. onDraw draws the axes first and the points over them.
 */
package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.selvebex.tonyalarm.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KLineView extends View{
	protected Paint mPaint;
	/**
	 * Maps an X label to its raw value string. There is at most one value per label, and addData
	 * decides which one stays.
	 */
	protected HashMap<String, String> mData = new HashMap<String, String>();
	/**
	 * mViewWidth and mViewHeight are the plot area; mTotalWidth and mTotalHeight add the margins,
	 * the Y label column and the rotated X label band.
	 */
	protected float mViewWidth, mViewHeight;
	protected float mMarginWidth, mMarginTop, mMarginTextHeight;
	protected float mRotatedTextHeight, mTextHeight;
	protected float mCoordinateXTextWidth;
	protected ArrayList<String> mCoordinateX, mCoordinateY;
	protected int mTextColorX, mTextColorY;
	protected float mXUnitWidth;
	protected float mTotalWidth, mTotalHeight;
	protected int mTextSize;
    private Typeface mTypeface;
	
	public KLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Default axes "0" to "10" are set first so that the layout call has labels to measure.
		setCoordinate(null, null);
		initWithTotalWidth(1080);
	}
	public KLineView(Context context) {
		super(context);
		setCoordinate(null, null);
		initWithTotalWidth(1080);
	}
	public KLineView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCoordinate(null, null);
		initWithTotalWidth(1080);
	}
	public void setCoordinate(ArrayList<String> axisX, ArrayList<String> axisY) {
		// A null list, or one with fewer than two entries, is replaced by eleven labels "0" to
		// "10". A list that is accepted is kept by reference.
		if (axisX != null && axisX.size() > 1) {
			mCoordinateX = axisX;
		} else {
			mCoordinateX = new ArrayList<String>();
			for (int i=0; i<=10; i++) {
				mCoordinateX.add(Integer.toString(i));
			}
		}
		if (axisY != null && axisY.size() > 1) {
			mCoordinateY = axisY;
		} else {
			mCoordinateY = new ArrayList<String>();
			for (int i=0; i<=10; i++) {
				mCoordinateY.add(Integer.toString(i));
			}
		}
		// Only the font metrics are refreshed here. The totals keep their old values until
		// initWithUnitWidth or initWithTotalWidth runs again.
		initFont();
	}
	
	public void initWithUnitWidth(int unitWidth) {
		mXUnitWidth = unitWidth;
		// For example, 11 labels at 60 px give a 660 px plot, which falls in the 640 to 959 tier
		// (text 28, side margins 30, plot height 260).
		mViewWidth = mCoordinateX.size() * mXUnitWidth;
		if (mViewWidth >= 960) {
			mTextSize = 32;
			mMarginWidth = 40;
			mMarginTop = 40;
			mViewHeight = 320;
			mMarginTextHeight = 10;
		} else if (mViewWidth < 960 && mViewWidth >=640) {
			mTextSize = 28;
			mMarginWidth = 30;
			mMarginTop = 20;
			mViewHeight = 260;
			mMarginTextHeight = 8;
		} else if (mViewWidth < 640 && mViewWidth >=440) {
			mTextSize = 24;
			mMarginWidth = 20;
			mMarginTop = 20;
			mViewHeight = 200;
			mMarginTextHeight = 6;
		} else {
			mTextSize = 20;
			mMarginWidth = 10;
			mMarginTop = 20;
			mViewHeight = 168;
			mMarginTextHeight = 4;
		}
		
		// initFont must run after mTextSize is set and before the totals are computed, because it
		// refreshes the label width and mRotatedTextHeight.
		initFont();
		// The total adds both side margins and the Y label column: 660 + 60 + labelWidth in the
		// example above.
		mTotalWidth = mViewWidth + mMarginWidth * 2 + mCoordinateXTextWidth;
		mTotalHeight = mViewHeight + mMarginTextHeight + mRotatedTextHeight + mMarginTop;
	}
	
	public void initWithTotalWidth(int totalWidth) {
		mTotalWidth = totalWidth;
		// These tiers use the same sizes as initWithUnitWidth, but they are keyed on total width
		// at 1080, 720 and 480 instead of plot width.
		if (mTotalWidth >= 1080) {
			mTextSize = 32;
			mMarginWidth = 40;
			mMarginTop = 40;
			mViewHeight = 320;
			mMarginTextHeight = 10;
		} else if (mTotalWidth < 1080 && mTotalWidth >=720) {
			mTextSize = 28;
			mMarginWidth = 30;
			mMarginTop = 20;
			mViewHeight = 260;
			mMarginTextHeight = 8;
		} else if (mTotalWidth < 720 && mTotalWidth >=480) {
			mTextSize = 24;
			mMarginWidth = 20;
			mMarginTop = 20;
			mViewHeight = 200;
			mMarginTextHeight = 6;
		} else {
			mTextSize = 20;
			mMarginWidth = 10;
			mMarginTop = 20;
			mViewHeight = 168;
			mMarginTextHeight = 4;
		}
		initFont();
		// With a 1080 px total, margins of 40 and a 50 px Y label column, the plot is 1080 - 80 -
		// 50 = 950 px, and each of 11 columns is about 86.4 px.
		mViewWidth = mTotalWidth - mMarginWidth * 2 - mCoordinateXTextWidth;
		mXUnitWidth = mViewWidth / mCoordinateX.size();
		
		
		mTotalHeight = mViewHeight + mMarginTextHeight + mRotatedTextHeight + mMarginTop;
	}
	
	private void initFont() {
		// The resource colors are only the defaults, so setColor is kept on later calls.
		if (mPaint == null) {
			mTextColorX = getResources().getColor(R.color.theme_accent_color);
			mTextColorY = getResources().getColor(R.color.item_disable_color);
		}
		// A new Paint is built on every call so that it picks up the current mTextSize; the
		// Typeface is loaded only once per view.
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setAntiAlias(true);
		mPaint.setColor(mTextColorX);
		mPaint.setStrokeWidth(2);
		mPaint.setTextSize(mTextSize);
        if (null == mTypeface) {
        	mTypeface = Typeface.createFromAsset(getContext().getApplicationContext().getAssets(), "fonts/generic.ttf");
        }
        mPaint.setTypeface(mTypeface);

		FontMetrics fm = mPaint.getFontMetrics();  
        // Line height runs from the font's top to its descent, rounded up, plus 2 px. drawAxis
        // also uses it as the minimum gap between Y labels.
        mTextHeight = (int) Math.ceil(fm.descent - fm.top) + 2; 
        // Only the first X label is measured. At 45 degrees, a label of height h and width w spans
        // sin45*(h+w) vertically, so h 40 and w 20 give a 42 px band.
        float firstWidth = mPaint.measureText(mCoordinateX.get(0));
        // The X labels are rotated by 45 degrees.
        mRotatedTextHeight = Math.abs((int)(Math.sin(Math.toRadians(45)) * mTextHeight + Math.sin(Math.toRadians(45)) * firstWidth));
        // The Y label column is as wide as the first Y label. A longer later label, right-aligned
        // to the plot, reaches left into the margin.
        mCoordinateXTextWidth = mPaint.measureText(mCoordinateY.get(0));
	}
	
	public boolean addData(String x, String y) {
		if (mData.containsKey(x)) {
			String ydata = mData.get(x);
			// A larger height wins. For time values a later time gives a smaller height, so of
			// "07:30" and "08:00" the earlier one is kept; for plain numbers the larger number
			// wins.
			int yh = formatDataToHeight(ydata);
			int newdata = formatDataToHeight(y);
			if (newdata > yh) {
				mData.remove(x);
				mData.put(x, y);
			} else {
				// When the new height is equal or lower, the stored value stays and false is
				// returned.
				return false;
			}
		} else {
			mData.put(x, y);
		}
		return true;
	}
	
	public void clearData() {
		mData.clear();
	}
	
	/**
	 * The colours are read at draw time, and initFont keeps them, so no new layout is needed.
	 */
	public void setColor(int axisXColor, int axisYColor) {
		mTextColorX = axisXColor;
		mTextColorY = axisYColor;
	}
	
	public void drawAxis(Canvas canvas) {
		mPaint.setColor(mTextColorX);
		float currentX = mMarginWidth + mCoordinateXTextWidth;
		// Every second X label is drawn, and the loop stops before the last two entries. With 11
		// labels, indices 0, 2, 4, 6 and 8 are drawn.
		for (int i=0; i<mCoordinateX.size()-2; i=i+2) {
			String coor = mCoordinateX.get(i);
			// Each label is anchored at the top of the rotated-label band, a gap of
			// mMarginTextHeight below the X axis.
			drawTextRect(currentX, mTotalHeight-mRotatedTextHeight, canvas, coor);
			currentX += mXUnitWidth * 2;
		}
		
		mPaint.setColor(mTextColorY);
		// Starting from -Float.MAX_VALUE lets the first label always draw. Later labels closer than
		// mTextHeight to the previously drawn one, above or below it, are skipped.
		float currentY = -Float.MAX_VALUE;
		for (int i=0; i<mCoordinateY.size(); i++) {
			String coor = mCoordinateY.get(i);
			float w = mPaint.measureText(coor);
			// Y labels also go through formatDataToHeight, so each must be an H:MM time or contain
			// digits. They are right-aligned to the left edge of the plot.
			float h = mTotalHeight - mMarginTextHeight - mRotatedTextHeight - formatDataToHeight(coor);
			if (Math.abs(h - currentY) > mTextHeight) {
				currentY = h;
				canvas.drawText(coor, mMarginWidth + mCoordinateXTextWidth - w, currentY, mPaint);
			}
		}
		mPaint.setColor(mTextColorY);
		
		float startY = 0;
		float stopY = mTotalHeight - mMarginTextHeight - mRotatedTextHeight;
		for (int i=0; i<mCoordinateX.size(); i++) {
			// Draws one vertical grid line per column, through the column centre, from the top of
			// the view down to the X axis.
			float x = (mMarginWidth + i * mXUnitWidth + mXUnitWidth / 2 + mCoordinateXTextWidth);
			canvas.drawLine(x, startY, x, stopY, mPaint); 
		}
		mPaint.setColor(mTextColorX);
		// The X axis runs from the first column centre to the last, not across the full plot
		// width.
		float xleft = mMarginWidth + mXUnitWidth / 2 + mCoordinateXTextWidth; 
		float xright = mViewWidth + mMarginWidth - mXUnitWidth / 2 + mCoordinateXTextWidth;
		float y = mTotalHeight - mMarginTextHeight - mRotatedTextHeight;
		canvas.drawLine(xleft, y, xright, y, mPaint); 
	}
	
	private void drawTextRect(float x, float y, Canvas canvas, String text) {
		mPaint.setTextSize(mTextSize);
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(45);
		canvas.drawText(text, 10, 10, mPaint);
		canvas.restore();
	}
	
	protected int formatDataToHeight(String value) {
		int temp = 0;
		if (value.contains(":")) {
			int valuet = getTimeMinuteCountFromTimeString(value);
			int mint = getTimeMinuteCountFromTimeString(mCoordinateY.get(0));
			int maxt = getTimeMinuteCountFromTimeString(mCoordinateY.get(mCoordinateY.size() - 1));
			// With Y labels "06:00" to "09:00" and a 320 px plot, "07:30" maps to 320 - 320*90/180
			// = 160. The first label sits at full height, the last sits on the axis, and earlier
			// times sit higher.
			temp = (int) mViewHeight - (int) (mViewHeight * (valuet - mint) / (maxt - mint));
		} else {
			// Other values keep only their digits and are used as a pixel height with no scaling.
			// "12kg" gives 12, "-5" gives 5 and "3.5" gives 35. A value with no digits makes
			// Integer.valueOf throw NumberFormatException.
			String regEx="[^0-9]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(value);
			value = m.replaceAll("").trim();
			temp = Integer.valueOf(value);
		}
		
		return temp;
	}
	
	private int getTimeMinuteCountFromTimeString(String value) {
		int temp = 0;
		// The result is hours times 60 plus minutes, so "7:05" gives 425. A string without a colon
		// counts as 0, and anything after a second colon is ignored.
		if (value.contains(":")) {
			String[] tmp = value.split(":");
			String hour = tmp[0];
			String minute = tmp[1];
			int hourI = Integer.valueOf(hour);
			int minuteI = Integer.valueOf(minute);
			temp = hourI * 60 + minuteI;
		}
		return temp;
	}

	public void drawKLine(Canvas canvas) {
		mPaint.setColor(mTextColorX);
		for (int i=0; i<mCoordinateX.size(); i++) {
			String xcoor = mCoordinateX.get(i);
			if (mData.containsKey(xcoor)) {
				int temp = formatDataToHeight(mData.get(xcoor));
				// A zero height means no point is drawn. Its neighbours draw a line down to the
				// axis instead.
				if (temp == 0) {
					continue;
				}
				// The dot has a fixed radius of 12 px at the column centre, its height measured up
				// from the X axis.
				canvas.drawCircle(mMarginWidth + mCoordinateXTextWidth + mXUnitWidth * i + mXUnitWidth / 2, 
						mTotalHeight - mMarginTextHeight - mRotatedTextHeight - temp, 12, mPaint);
				if (i>0) {
					String lastxcoor = mCoordinateX.get(i-1);
					if (mData.containsKey(lastxcoor)) {
						int lasttemp = formatDataToHeight(mData.get(lastxcoor));
						if (lasttemp != 0) {
							// Joins this point to the previous column's centre, one mXUnitWidth to
							// the left. Each segment between two non-zero points is drawn once,
							// from its right end.
							canvas.drawLine(mXUnitWidth / 2 + mMarginWidth + mCoordinateXTextWidth + mXUnitWidth * i, 
									mTotalHeight - mMarginTextHeight - mRotatedTextHeight - temp, 
									mMarginWidth + mCoordinateXTextWidth + mXUnitWidth * i - mXUnitWidth / 2,
									mTotalHeight - mMarginTextHeight - mRotatedTextHeight - lasttemp, mPaint);
						} else {
							// When the previous value is zero, the line drops to the X axis at the
							// left edge of this column.
							canvas.drawLine(mXUnitWidth / 2 + mMarginWidth + mCoordinateXTextWidth + mXUnitWidth * i, 
									mTotalHeight - mMarginTextHeight - mRotatedTextHeight - temp, 
									mMarginWidth + mCoordinateXTextWidth + mXUnitWidth * i,
									mTotalHeight - mMarginTextHeight - mRotatedTextHeight, mPaint);
						}
					}
				}
				if (i<mCoordinateX.size()-1) {
					String nextxcoor = mCoordinateX.get(i+1);
					if (mData.containsKey(nextxcoor)) {
						int nexttemp = formatDataToHeight(mData.get(nextxcoor));
						if (nexttemp == 0) {
							// When the next value is zero, the line drops to the X axis at the
							// right edge of this column. A non-zero next value is joined by the
							// next iteration.
							canvas.drawLine(mXUnitWidth / 2 + mMarginWidth + mCoordinateXTextWidth + mXUnitWidth * i, 
									mTotalHeight - mMarginTextHeight - mRotatedTextHeight - temp, 
									mMarginWidth + mCoordinateXTextWidth + mXUnitWidth * (i+1),
									mTotalHeight - mMarginTextHeight - mRotatedTextHeight, mPaint);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The axes are drawn before the points so that dots and segments cover the grid lines.
		canvas.drawColor(Color.TRANSPARENT);
		drawAxis(canvas);
		drawKLine(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize, heightSize;
		heightSize=(int)(measureHeight(heightMeasureSpec)); 
		widthSize=(int)(measureWidth(widthMeasureSpec)); 
		// Both float totals are cast to int, dropping any fraction.
		setMeasuredDimension(widthSize, heightSize);
	}
	
	// The spec is ignored; the full chart height is always reported.
	private float measureHeight(int measureSpec) { 
		float result=0; 
		
	    int specMode = MeasureSpec.getMode(measureSpec); 
	    int specSize = MeasureSpec.getSize(measureSpec); 
	        
	    if(specMode==MeasureSpec.EXACTLY) { 
	        result=specSize; 
	    } else {  
	        result = mTotalHeight; 
	        if(specMode==MeasureSpec.AT_MOST) {   
	            result=(mTotalHeight>specSize? specSize:mTotalHeight); 
	        } 
	    } 
	    return mTotalHeight; 
	}
	
	// The spec is ignored; the full chart width is always reported.
	private float measureWidth(int measureSpec) { 
		float result=0; 
		
	    int specMode = MeasureSpec.getMode(measureSpec); 
	    int specSize = MeasureSpec.getSize(measureSpec); 
	    if(specMode == MeasureSpec.AT_MOST) { 
	        result = specSize; 
	    } else if(specMode == MeasureSpec.EXACTLY){ 
	        result = specSize; 
	    } else {  
	        result = mTotalWidth; 
	    } 
	    return mTotalWidth; 
	}
}
