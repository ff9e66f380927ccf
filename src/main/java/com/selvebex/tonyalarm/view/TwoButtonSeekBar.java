/*
 * Draws a horizontal range slider with a value label above each thumb. It can show two thumbs
 * bounding a range, or a single thumb for one value. Values in mMin to mMax map linearly onto
 * thumb center positions between mThumbOffsetMin and mThumbOffsetMax. onMeasure derives that pixel
 * range and recomputes both positions from the stored values, while touch drags move a position
 * and convert it back into a value rounded to one decimal. onDraw reads only these shared fields.
 * Bounds should be set before values, because setMinValue and setMaxValue reset the matching value
 * to the bound.
 */
package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvebex.tonyalarm.R;

import java.text.DecimalFormat;

public class TwoButtonSeekBar extends View {
    private NinePatchDrawable mProgressBgDrawable;
    private NinePatchDrawable mProgressDrawable;
    private BitmapDrawable mThumb;
    
    private int mThumbWidth;
    private int mThumbHeight;
    
    private TextPaint mTextPaint;
    
    /**
     * When false, only the right thumb and its label are drawn, and touches left of the midpoint
     * between the thumbs start no drag.
     */
    private boolean mIsTwoTumb = true;
    private boolean mIsShowDecimal = true;
    private String mUnit = "";
    private String mSingleUnit = "";
    
    private int mEnableColor;
    private int mDisableColor;
    
    /**
     * Pixel x range of thumb centers, set in onMeasure. It is inset by half the seek bar height on
     * each side so a thumb at either end stays inside the view.
     */
    private int mThumbOffsetMax;
    private int mThumbOffsetMin;
    /**
     * Extra space kept between the thumbs while dragging; onMeasure resets it to 0 and nothing
     * else sets it.
     */
    private int mThumbMaxGap;
    
    /**
     * Height of the band at the bottom of the view that holds the track and thumbs; the label text
     * occupies the space above it.
     */
    private int mSeekBarHeight;
    
    /**
     * Thumb center at ACTION_DOWN. Each move adds the finger's total travel to it, so the thumb
     * does not jump to the finger.
     */
    private int mThumbOffsetDown;
    private float mLeftValue;
    private float mRightValue;
    private float mMax = 100;
    private float mMin = 0;
    
    /**
     * Current x of each thumb center in pixels, the form that onDraw and touch handling work in.
     */
    private int mThumbLeftOffset;
    private int mThumbRightOffset;
    
    private float mTouchDown = 0;
    /**
     * Distance from the view top to the label baseline, equal to the font ascent, so the label's
     * top touches the view top.
     */
    private int mTextBaseLineHeight;
    
    private final int TOUCH_MODE_IDLE = 0;
    private final int TOUCH_MODE_DRAG_LEFT = 1;
    private final int TOUCH_MODE_DRAG_RIGHT = 2;
    private int mTouchMode = TOUCH_MODE_IDLE;
    
    public TwoButtonSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI();
    }

    public TwoButtonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI();
    }

    public TwoButtonSeekBar(Context context) {
        super(context);
        initUI();
    }
    
    private void initUI() {
        if (!isInEditMode()) {
            mProgressBgDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.seek_bar_bg);
            mProgressDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.seek_bar_progress);
            mThumb = (BitmapDrawable) getResources().getDrawable(R.drawable.seek_bar_thumb);
            
            mThumbWidth= mThumb.getBitmap().getWidth();
            mThumbHeight = mThumb.getBitmap().getHeight();
            
            mEnableColor = getResources().getColor(R.color.theme_accent_color);
            mDisableColor = getResources().getColor(R.color.item_disable_color);
            
            mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextSize(getResources().getDimension(R.dimen.seek_bar_text_size));
            Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/generic.ttf");
            mTextPaint.setTypeface(fontFace);
        }
    }
    
    /**
     * Also resets the right value to the new maximum, so a value set earlier is lost; thumb
     * positions are refreshed only at the next measure.
     */
    public void setMaxValue(float max) {
        mMax = max;
        mRightValue = mMax;
    }
    
    /**
     * Also resets the left value to the new minimum, discarding any earlier left value.
     */
    public void setMinValue(float min) {
        mMin = min;
        mLeftValue = mMin;
    }
    
    public void setUnit(String unit) {
        mUnit = unit;
    }
    
    public void setSingleUnit(String unit) {
        mSingleUnit = unit;
    }
    
    public void setShowDecimal(boolean showDecimal) {
        mIsShowDecimal = showDecimal;
    }
    
    public void setShowTwoTumb(boolean isTwoTumb) {
        mIsTwoTumb = isTwoTumb;
    }

    public float getLeftValue() {
        return mLeftValue;
    }
    
    public float getRightValue() {
        return mRightValue;
    }
    
    /**
     * Maps the value onto pixels. With mThumbOffsetMin 20, mThumbOffsetMax 280, a range of 0 to
     * 100 and a value of 25, the offset is 20 + 260 * 25 / 100 = 85. Before the first measure both
     * bounds are 0, but onMeasure recomputes the offset from the stored value. No redraw is
     * requested here.
     */
    public void setLeftValue(float value) {
        mLeftValue = value;
        mThumbLeftOffset = (int) (mThumbOffsetMin + ((mThumbOffsetMax - mThumbOffsetMin) * (mLeftValue - mMin) / (mMax - mMin)));
    }
    
    public void setRightValue(float value) {
        mRightValue = value;
        mThumbRightOffset = (int) (mThumbOffsetMin + ((mThumbOffsetMax - mThumbOffsetMin) * (mRightValue - mMin) / (mMax - mMin)));
    }
    
    /**
     * Tints the track fill and the thumb through an SRC_IN filter, which keeps each drawable's
     * shape and replaces its color; the background track is not tinted. The label color is
     * assigned only here, so labels keep the paint's default color until setEnabled runs.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (mProgressDrawable != null) {
            if (enabled) {
                mProgressDrawable.setColorFilter(mEnableColor, PorterDuff.Mode.SRC_IN);
                mThumb.setColorFilter(mEnableColor, PorterDuff.Mode.SRC_IN);
            } else {
                mProgressDrawable.setColorFilter(mDisableColor, PorterDuff.Mode.SRC_IN);
                mThumb.setColorFilter(mDisableColor, PorterDuff.Mode.SRC_IN);
            }
        }
        if (enabled) {
            mTextPaint.setColor(mEnableColor);
        } else {
            mTextPaint.setColor(mDisableColor);
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // The track band is the bottom mSeekBarHeight pixels of the view, and the drawables below
        // are centered vertically in it.
        int seekBarTop = getHeight() - mSeekBarHeight;
        int seekBarbottom = getHeight();
        
        if (mProgressBgDrawable != null) {
            // The background spans the full thumb range and extends half its minimum height past
            // each end, so it reaches beyond the outermost thumb centers.
            mProgressBgDrawable.setBounds(mThumbOffsetMin - mProgressBgDrawable.getMinimumHeight() / 2, 
                    (mSeekBarHeight - mProgressBgDrawable.getMinimumHeight()) / 2 + seekBarTop, 
                    mThumbOffsetMax + mProgressBgDrawable.getMinimumHeight() / 2, 
                    seekBarbottom - (mSeekBarHeight - mProgressBgDrawable.getMinimumHeight()) / 2);
            mProgressBgDrawable.draw(canvas);
        }
        if (mProgressDrawable != null) {
            // The fill runs from the left thumb center to the right one with the same extension,
            // marking the selected range. In single thumb mode, its left end still follows
            // mLeftValue.
            mProgressDrawable.setBounds(mThumbLeftOffset - mProgressDrawable.getMinimumHeight() / 2, 
                    (mSeekBarHeight - mProgressDrawable.getMinimumHeight()) / 2 + seekBarTop, 
                    mThumbRightOffset + mProgressDrawable.getMinimumHeight() / 2, 
                    seekBarbottom - (mSeekBarHeight - mProgressDrawable.getMinimumHeight()) / 2);
            mProgressDrawable.draw(canvas);
        }
        if (mThumb != null) {
            if (mIsTwoTumb) {
                int x = mThumbLeftOffset - mThumbWidth / 2;
                int y = seekBarTop + (mSeekBarHeight - mThumbWidth) / 2;
                mThumb.setBounds(x, y, x + mThumb.getBitmap().getWidth(), y + mThumb.getBitmap().getHeight());
                mThumb.draw(canvas);
            }
            // The right thumb is drawn in both modes and after the left one, so it lies on top
            // where they meet.
            int x = mThumbRightOffset - mThumbWidth / 2;
            int y = seekBarTop + (mSeekBarHeight - mThumbWidth) / 2;
            mThumb.setBounds(x, y, x + mThumb.getBitmap().getWidth(), y + mThumb.getBitmap().getHeight());
            mThumb.draw(canvas);
        }
        String strRight = formatFloat(mRightValue);
        // Each label is centered over its thumb, then clamped to lie between 0 and getWidth().
        float textStartRight = mThumbRightOffset - mTextPaint.measureText(strRight) / 2f;
        float textWidthRight = mTextPaint.measureText(strRight);
        if (textStartRight < 0) {
            textStartRight = 0;
        } else if (textStartRight > getWidth() - textWidthRight) {
            textStartRight = getWidth() - textWidthRight;
        }
        
        
        if (mIsTwoTumb) {
            String strLeft = formatFloat(mLeftValue);
            
            float textWidthLeft = mTextPaint.measureText(strLeft);
            float textStartLeft = mThumbLeftOffset - mTextPaint.measureText(strLeft) / 2f;

            if (textStartLeft < 0) {
                textStartLeft = 0;
            } else if (textStartLeft > getWidth() - textWidthLeft) {
                textStartLeft = getWidth() - textWidthLeft;
            }
            
            // push overlapping labels apart by half the overlap each
            if (textStartLeft + textWidthLeft >= textStartRight) {
                // For a left label spanning 100 to 160 and a right label starting at 150, the
                // overlap is 10, so the right label moves to 155 and the left to 95.
                float overlap = textStartLeft + textWidthLeft - textStartRight;
                textStartRight += overlap / 2f;
                textStartLeft -= overlap / 2f;
                // If spreading pushes a label past an edge, it is pinned there and the other is
                // placed one pixel beyond it. The right edge check runs last, so it wins when both
                // apply.
                if (textStartLeft < 0) {
                    textStartLeft = 0;
                    textStartRight = textStartLeft + textWidthLeft + 1;
                }
                if (textStartRight > getWidth() - textWidthRight) {
                    textStartRight = getWidth() - textWidthRight;
                    textStartLeft = textStartRight - 1 - textWidthLeft;
                }
            }
            canvas.drawText(strRight, textStartRight, mTextBaseLineHeight, mTextPaint);
            canvas.drawText(strLeft, textStartLeft, mTextBaseLineHeight, mTextPaint);
        } else {
            canvas.drawText(strRight, textStartRight, mTextBaseLineHeight, mTextPaint);
        }
    }
    
    /**
     * Builds the label text: either one decimal or a rounded integer, followed by a unit suffix
     * chosen by magnitude.
     */
    private String formatFloat(float input) {
        String output;
        if (mIsShowDecimal) {
            DecimalFormat df = new DecimalFormat("#0.0");
            output = df.format(input);
            // A positive value that rounds to zero at one decimal, such as 0.04, shows as 0.1 so a
            // nonzero selection never reads as zero.
            if (input > 0 && output.equals(df.format(0))) {
                output = "0.1";
            }
        } else {
            // Math.round rounds halves up, so 2.5 becomes 3 and -2.5 becomes -2.
            int result = Math.round(input);
            output = Integer.toString(result);
        }

        // Plural unit for magnitudes above 1, or whenever no single unit is set; the single unit
        // otherwise.
        if (!TextUtils.isEmpty(mUnit) && (Math.abs(input) > 1 || TextUtils.isEmpty(mSingleUnit))) {
            // With a unit u and a single unit v, 2.5 gives 2.5u and 1 gives 1.0v; with no single
            // unit set, 1 gives 1.0u.
            output = output + mUnit;
        } else if (!TextUtils.isEmpty(mSingleUnit) && Math.abs(input) <= 1) {
            output = output + mSingleUnit;
        }
        return output;
    }
    
    /**
     * Width is resolved from the previous measured width against the spec, so an exact spec yields
     * its size. Height fits the taller of the thumb and the track, plus one text line and a pixel.
     * The thumb range and both thumb positions are rebuilt here, so a width change keeps the
     * values and moves the thumbs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSizeAndState(getMeasuredWidth(), widthMeasureSpec, 0);
        mThumbMaxGap = 0;
        
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        mTextBaseLineHeight = (int) Math.abs(fm.ascent);
        int height = Math.max(mThumbHeight, mProgressBgDrawable.getMinimumHeight()) + ((int) textHeight) + 1;
        setMeasuredDimension(width, height);
        
        mSeekBarHeight = Math.max(mThumbHeight, mProgressBgDrawable.getMinimumHeight());
        
        mThumbOffsetMin = mSeekBarHeight / 2;    // offer half of thumb width in both left and right side so that tumb can move to edge
        mThumbOffsetMax = width - mSeekBarHeight / 2;
        
        mThumbLeftOffset = (int) (mThumbOffsetMin + ((mThumbOffsetMax - mThumbOffsetMin) * (mLeftValue - mMin) / (mMax - mMin)));
        mThumbRightOffset = (int) (mThumbOffsetMin + ((mThumbOffsetMax - mThumbOffsetMin) * (mRightValue - mMin) / (mMax - mMin)));
    }
    
    /**
     * Consumes every event while enabled and none while disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        if (isEnabled()) {
            result = true;
            switch (event.getAction()){
            case MotionEvent.ACTION_DOWN: {
                if (mTouchMode == TOUCH_MODE_IDLE) {
                    mTouchDown = event.getX();
                    // Picks the thumb on whose side of the integer midpoint the finger lands, and
                    // a tie goes to the left. With thumbs at 85 and 200 the midpoint is 142, so a
                    // touch at 142.5 drags the right thumb and one at 142 drags the left.
                    if (mTouchDown > (mThumbRightOffset + mThumbLeftOffset) / 2) {
                        mTouchMode = TOUCH_MODE_DRAG_RIGHT;
                        mThumbOffsetDown = mThumbRightOffset;
                    } else if (mIsTwoTumb) {
                        mTouchMode = TOUCH_MODE_DRAG_LEFT;
                        mThumbOffsetDown = mThumbLeftOffset;
                    } 
                    // Asks ancestors not to intercept, so a scrolling parent does not take over
                    // the drag; this also happens when no thumb was chosen.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Ends the drag; the values stay where the last move left them.
                mTouchMode = TOUCH_MODE_IDLE;
                break;
                
            case MotionEvent.ACTION_MOVE:
            {
                if (mTouchMode == TOUCH_MODE_DRAG_LEFT) {
                    // The offset follows the finger's travel since ACTION_DOWN. It is then kept at
                    // least a thumb width plus the gap left of the right thumb, or else at the
                    // minimum position; only one of the two limits applies per move.
                    mThumbLeftOffset = mThumbOffsetDown + (int)(event.getX() - mTouchDown);
                    if (mThumbLeftOffset > mThumbRightOffset - mThumbWidth - mThumbMaxGap) {
                        mThumbLeftOffset = mThumbRightOffset - mThumbWidth - mThumbMaxGap;
                    } else if (mThumbLeftOffset < mThumbOffsetMin) {
                        mThumbLeftOffset = mThumbOffsetMin;
                    }
                    // Converts pixels back to a value rounded to one decimal: 37.46 becomes 374.6,
                    // rounds to 375, and gives 37.5. The thumb keeps its exact pixel position
                    // rather than snapping to the rounded value.
                    mLeftValue = mMin + (mMax - mMin) * (mThumbLeftOffset - mThumbOffsetMin) / (mThumbOffsetMax - mThumbOffsetMin);
                    mLeftValue = Math.round(mLeftValue * 10) / 10f;
                } else if (mTouchMode == TOUCH_MODE_DRAG_RIGHT) { 
                    // Mirror of the left drag, bounded by the left thumb plus a thumb width and by
                    // the maximum position.
                    mThumbRightOffset = mThumbOffsetDown + (int)(event.getX() - mTouchDown);
                    if (mThumbRightOffset < mThumbLeftOffset + mThumbWidth + mThumbMaxGap) {
                        mThumbRightOffset = mThumbLeftOffset + mThumbWidth + mThumbMaxGap;
                    } else if (mThumbRightOffset > mThumbOffsetMax) {
                        mThumbRightOffset = mThumbOffsetMax;
                    }
                    mRightValue = mMin + (mMax - mMin) * (mThumbRightOffset - mThumbOffsetMin) / (mThumbOffsetMax - mThumbOffsetMin);
                    mRightValue = Math.round(mRightValue * 10) / 10f;
                }
                // Redraws after every move, even when no thumb is being dragged.
                invalidate();
                break;
            }
            default:
                break;
            }
        }
        return result;
    }
}
