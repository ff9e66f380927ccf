/*
 * Draws a small switch whose background cross-fades between two bitmaps as the knob moves, while
 * the knob itself is one plain image with no fade. The mask and frame layers are skipped, and the
 * frame bitmap is reused as the on-state background. getDefaultResouce maps each switch_button
 * styleable to a default drawable. init must run before drawing because it creates the paint used
 * for the fade.
 */
package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.selvebex.tonyalarm.R;

public class AlarmSwitchButtonSmall extends SwitchButton{

	private Paint mButtonPaint;
	
	public AlarmSwitchButtonSmall(Context context) {
		super(context, null, 0);
	}
	
	public AlarmSwitchButtonSmall(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	
	public AlarmSwitchButtonSmall(Context context, AttributeSet attrs,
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

	@Override
	protected void drawSwitchBottom(Canvas canvas, Rect srcRect, Rect destRect) {
		// In the on state the frame bitmap is the base, and the bottom bitmap fades in over it
		// with alpha |mButtonDeltMove|*255/mButtonMoveLength. For example, an offset of 20 out of
		// 80 gives alpha 63. The off branch swaps the two images.
		if (mSwitchOn) {
			canvas.drawBitmap(mSwitchFrame, srcRect, destRect, null);
			if (mButtonDeltMove != 0) {
				int alpha = (Math.abs(mButtonDeltMove)*255/mButtonMoveLength);
				mButtonPaint.setAlpha(alpha);
				canvas.drawBitmap(mSwitchBottom, srcRect, destRect, mButtonPaint);
			}
		} else {
			canvas.save();
			canvas.drawBitmap(mSwitchBottom, srcRect, destRect, null);
			canvas.restore();
			if (mButtonDeltMove != 0) {
				int alpha = (Math.abs(mButtonDeltMove)*255/mButtonMoveLength);
				mButtonPaint.setAlpha(alpha);
				canvas.drawBitmap(mSwitchFrame, srcRect, destRect, mButtonPaint);
			}
		}
	}
	@Override
	public void init(int bottomRes, int btnOnRes, int btnOffRes, int frameRes,
			int maskRes) {
		super.init(bottomRes, btnOnRes, btnOffRes, frameRes, maskRes);
		
		// This paint only carries the fade alpha, which is reset before every use.
		mButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}
	@Override
	protected int getDefaultResouce(int styleable) {
		// Styleables outside the five cases return 0. Both knob states map to the same drawable,
		// so the knob looks the same on and off.
		int resource = 0;
		switch(styleable){
		case R.styleable.switch_button_bottom:
			resource = R.drawable.switch_bg_off;
			break;
		case R.styleable.switch_button_button_on:
			resource = R.drawable.switch_button_sun;
			break;
		case R.styleable.switch_button_button_off:
			resource = R.drawable.switch_button_sun;
			break;
		case R.styleable.switch_button_frame:
			resource = R.drawable.switch_bg_on;
			break;
		case R.styleable.switch_button_mask:
			resource = R.drawable.switch_bg_off;
			break;
		}
		return resource;
	}

	@Override
	protected void drawSwitchButton(Canvas canvas, Rect drawRect) {
		// The knob is drawn with no clip or fade; only the background reflects the movement.
		if (mSwitchOn) {
			canvas.drawBitmap(mSwitchButtonOn, drawRect.left, drawRect.top, null);
		} else {
			canvas.drawBitmap(mSwitchButtonOff, drawRect.left, drawRect.top, null);
		}
	}
}
