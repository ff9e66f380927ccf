/*
 * Draws a switch whose knob bitmap cross-fades between its on and off images while it moves, with
 * a centred text string drawn over it in a numeric asset font. The mask and frame layers from
 * SwitchButton are skipped, and the bottom bitmap is drawn unchanged. onClick is overridden with
 * an empty body. init must run before the first draw because it creates both paints that
 * drawSwitchButton uses.
 */
package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.selvebex.tonyalarm.R;

public class AlarmSwitchButtonLarge extends SwitchButton{
	private TextPaint mClockTextPaint;
	private String mText = "";

	private Paint mButtonPaint;
	
	public AlarmSwitchButtonLarge(Context context) {
		super(context, null, 0);
	}
	
	public AlarmSwitchButtonLarge(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	
	public AlarmSwitchButtonLarge(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void drawSwitchMask(Canvas canvas) {
		//donothing
	}

	@Override
	protected void drawSwitchFrame(Canvas canvas) {
		//donothing
	}
	
	public void setText(String text) {
		// Only stores the string; it is read by drawSwitchButton, so it shows on the next draw.
		mText = text;
	}

	@Override
	protected void drawSwitchBottom(Canvas canvas, Rect srcRect, Rect destRect) {
		canvas.drawBitmap(mSwitchBottom, srcRect, destRect, null);
	}

	@Override
	public void init(int bottomRes, int btnOnRes, int btnOffRes, int frameRes,
			int maskRes) {
		super.init(bottomRes, btnOnRes, btnOffRes, frameRes, maskRes);
		
		// FILTER_BITMAP_FLAG smooths the knob image when it is drawn with a partial alpha.
		mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		mClockTextPaint = new TextPaint();
		mClockTextPaint.setColor(getResources().getColor(R.color.activity_bg_color));
		Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/number.ttf");  
        mClockTextPaint.setTypeface(typeface);
        mClockTextPaint.setTextSize(getContext().getResources().getDimension(R.dimen.alarm_switch_clock_text_size));
        mClockTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	protected void drawSwitchButton(Canvas canvas, Rect drawRect) {
		// The clip keeps both knob images and the text inside drawRect, and restore at the end
		// drops it again.
		canvas.save();
		canvas.clipRect(drawRect);
		if (mSwitchOn) {
			canvas.drawBitmap(mSwitchButtonOn, drawRect.left, drawRect.top, null);
			if (mButtonDeltMove != 0) {
				// The fade grows with the knob's offset. With mButtonDeltMove -30 and
				// mButtonMoveLength 60, 30*255/60 = 127, so the off image is half-opaque over the
				// on image. It is fully opaque at a full move length.
				int alpha = (Math.abs(mButtonDeltMove)*255/mButtonMoveLength);
				mButtonPaint.setAlpha(alpha);
				canvas.drawBitmap(mSwitchButtonOff, drawRect.left, drawRect.top, mButtonPaint);
			}
		} else {
			canvas.drawBitmap(mSwitchButtonOff, drawRect.left, drawRect.top, null);
			if (mButtonDeltMove != 0) {
				int alpha = (Math.abs(mButtonDeltMove)*255/mButtonMoveLength);
				mButtonPaint.setAlpha(alpha);
				canvas.drawBitmap(mSwitchButtonOn, drawRect.left, drawRect.top, mButtonPaint);
			}
		}
		
		Paint.FontMetrics fontMetrics = mClockTextPaint.getFontMetrics();
		float fontTotalHeight = fontMetrics.descent - fontMetrics.ascent;
		// Shifts the baseline so the glyph box is centred on drawRect. With ascent -30, descent 8
		// and bottom 9, offY = 38/2 - 9 = 10, so the text baseline sits 10 px below centerY.
		float offY = fontTotalHeight / 2 - fontMetrics.bottom;
		float newY = drawRect.centerY() + offY;
		canvas.drawText(mText, drawRect.centerX(), newY, mClockTextPaint);
		canvas.restore();
	}

	/**
	 * The empty body replaces SwitchButton's onClick, so a click on this view runs no code here.
	 */
	@Override
	public void onClick(View v) {
	}
}
