/*
 * Draws a two-state toggle from five bitmaps: a sliding bottom strip, on and off button images, a
 * frame and a mask. It can be flipped by a tap or by dragging along its horizontal or vertical
 * axis. Construction reads the bitmaps and orientation from XML attributes or defaults, then init
 * decodes them and works out how far the button and the strip can travel. While dragging,
 * onTouchEvent stores signed offsets in mButtonDeltMove and mBottomDeltMove, which onDraw turns
 * into the strip's source window and the button's position. A release past half the travel, or a
 * click, flips mSwitchOn and notifies the OnChangeListener.
 */
package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvebex.tonyalarm.R;

public class SwitchButton extends View implements View.OnClickListener
{
	public static final int SWITCH_HORIZONTAL = 0;
	public static final int SWITCH_VERTICAL = 1;
	private static final int TOUCH_MODE_IDLE = 0;
	private static final int TOUCH_MODE_DOWN = 1;
	private static final int TOUCH_MODE_DRAGGING = 2;
	/**
	 * Distance in pixels on either axis that a finger must move from the down point before a press
	 * becomes a drag.
	 */
	private static final int TOUCH_SLOP = 8;
	protected int mOrientation;
	private float mCurrentPos;
	private float mLastPos;
	private float mTouchDownX;
	private float mTouchDownY;
	protected Bitmap mSwitchMask;
	protected Bitmap mSwitchFrame;
	protected Bitmap mSwitchButtonOn;
	protected Bitmap mSwitchButtonOff;
	protected Bitmap mSwitchBottom;
	protected boolean mSwitchOn;
	private Rect mDest;
	private Rect mSrc;
	private Rect mButtonRect;
	/**
	 * Drag offsets in pixels along the switch axis, zero at rest. They are positive when moving
	 * away from off and negative when moving away from on, and are bounded by the move lengths
	 * below.
	 */
	protected int mBottomDeltMove;
	protected int mButtonDeltMove;
	/**
	 * Full travel of the button inside the frame and of the strip behind it, set by init and
	 * updateButtonResources from the bitmap sizes.
	 */
	protected int mButtonMoveLength;
	protected int mBottomMoveLength;
	protected Paint mPaint;
	private OnChangeListener mListener;
	private int mTouchMode;
	/**
	 * Set when a drag heads toward the side already selected. A release of such a drag with a zero
	 * button offset clears it and consumes the event.
	 */
	public boolean mFlag;

	public void setmFlag(boolean mFlag) {
		this.mFlag = mFlag;
	}

	public SwitchButton(Context context)
	{
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attributeset)
	{
		this(context, attributeset, 0);
	}

	public SwitchButton(Context context, AttributeSet attributeset, int defStyle)
	{
		super(context, attributeset, defStyle);
		mOrientation = SWITCH_HORIZONTAL;
		mCurrentPos = 0.0F;
		mLastPos = 0.0F;
		mTouchDownX = 0.0F;
		mTouchDownY = 0.0F;
		mSwitchOn = false;
		mDest = null;
		mSrc = null;
		mButtonRect = null;
		mBottomDeltMove = 0;
		mButtonDeltMove = 0;
		mPaint = null;
		mListener = null;
		mTouchMode = TOUCH_MODE_IDLE;
		// In the layout editor no bitmaps are decoded, so onMeasure falls back to the default size
		// and onDraw draws nothing.
		if (isInEditMode())
			return;

		int switch_bottom_resource = R.drawable.switch_bottom;
		int switch_btn_on_resource  = R.drawable.switch_btn;
		int switch_btn_off_resource = R.drawable.switch_btn;
		int switch_frame_resource = R.drawable.switch_frame;
		int switch_mask_resource = R.drawable.switch_mask;
		if (attributeset != null)
		{
			TypedArray typedarray = context.obtainStyledAttributes(attributeset, R.styleable.switch_button);
			// Orientation is read before the resource ids so that getDefaultResouce picks the
			// vertical drawables for a vertical switch given no resource.
			mOrientation = typedarray.getInt(R.styleable.switch_button_orientation, SWITCH_HORIZONTAL);
			switch_bottom_resource = typedarray.getResourceId(R.styleable.switch_button_bottom, getDefaultResouce(R.styleable.switch_button_bottom));
			switch_btn_on_resource = typedarray.getResourceId(R.styleable.switch_button_button_on, getDefaultResouce(R.styleable.switch_button_button_on));
			switch_btn_off_resource = typedarray.getResourceId(R.styleable.switch_button_button_off, getDefaultResouce(R.styleable.switch_button_button_off));
			switch_frame_resource = typedarray.getResourceId(R.styleable.switch_button_frame, getDefaultResouce(R.styleable.switch_button_frame));
			switch_mask_resource = typedarray.getResourceId(R.styleable.switch_button_mask, getDefaultResouce(R.styleable.switch_button_mask));
			typedarray.recycle();
		}
		init(switch_bottom_resource, switch_btn_on_resource, switch_btn_off_resource, 
			 switch_frame_resource, switch_mask_resource);
		// This check runs after init, so init has already used the unchecked value and treated
		// anything other than SWITCH_HORIZONTAL as vertical.
		if (mOrientation != SWITCH_HORIZONTAL && mOrientation != SWITCH_VERTICAL)
			mOrientation = SWITCH_HORIZONTAL;
	}

	/**
	 * Maps a styleable index to the built-in drawable for the current orientation; an index not
	 * listed gives 0.
	 */
	protected int getDefaultResouce(int styleable)
	{
		int resource = 0;
		if (mOrientation == SWITCH_HORIZONTAL)
			switch (styleable)
			{
			case R.styleable.switch_button_bottom:
				resource = R.drawable.switch_bottom;
				break;

			case R.styleable.switch_button_button_on:
				resource = R.drawable.switch_btn;
				break;

			case R.styleable.switch_button_button_off:
				resource = R.drawable.switch_btn;
				break;

			case R.styleable.switch_button_frame:
				resource = R.drawable.switch_frame;
				break;

			case R.styleable.switch_button_mask:
				resource = R.drawable.switch_mask;
				break;
			}
		else
			switch (styleable)
			{
			case R.styleable.switch_button_bottom:
				resource = R.drawable.switch_bottom_vertical;
				break;

			case R.styleable.switch_button_button_on:
				resource = R.drawable.switch_btn;
				break;

			case R.styleable.switch_button_button_off:
				resource = R.drawable.switch_btn;
				break;

			case R.styleable.switch_button_frame:
				resource = R.drawable.switch_frame_vertical;
				break;

			case R.styleable.switch_button_mask:
				resource = R.drawable.switch_mask_vertical;
				break;
			}
		return resource;
	}

	/**
	 * Decodes the five bitmaps and takes each travel as a difference of sizes on the switch axis.
	 * A 60 px frame with a 24 px button gives 36 for the button, and a 100 px strip behind it
	 * gives 40 for the strip. The mask paint uses DST_IN, so drawing the mask keeps already drawn
	 * pixels only where the mask is opaque.
	 */
	public void init(int switch_bottom, int switch_btn_on, int switch_btn_off,
					 int switch_frame, int switch_mask)
	{
		mSwitchBottom = BitmapFactory.decodeResource(getResources(), switch_bottom);
		mSwitchButtonOn = BitmapFactory.decodeResource(getResources(), switch_btn_on);
		mSwitchButtonOff = BitmapFactory.decodeResource(getResources(), switch_btn_off);
		mSwitchFrame = BitmapFactory.decodeResource(getResources(), switch_frame);
		mSwitchMask = BitmapFactory.decodeResource(getResources(), switch_mask);
		setOnClickListener(this);
		if (mOrientation == SWITCH_HORIZONTAL)
		{
			mButtonMoveLength = mSwitchFrame.getWidth() - mSwitchButtonOn.getWidth();
			mBottomMoveLength = mSwitchBottom.getWidth() - mSwitchFrame.getWidth();
		} else
		{
			mButtonMoveLength = mSwitchFrame.getHeight() - mSwitchButtonOn.getHeight();
			mBottomMoveLength = mSwitchBottom.getHeight() - mSwitchFrame.getHeight();
		}
		mDest = new Rect(0, 0, mSwitchFrame.getWidth(), mSwitchFrame.getHeight());
		mSrc = new Rect();
		mButtonRect = new Rect();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setAlpha(255);
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	/**
	 * Travel is recomputed because the button size may change; the view's measured size still
	 * comes from the frame.
	 */
	public void updateButtonResources(int switch_btn_on, int switch_btn_off)
	{
		mSwitchButtonOn = BitmapFactory.decodeResource(getResources(), switch_btn_on);
		mSwitchButtonOff = BitmapFactory.decodeResource(getResources(), switch_btn_off);
		if (mOrientation == SWITCH_HORIZONTAL)
		{
			mButtonMoveLength = mSwitchFrame.getWidth() - mSwitchButtonOn.getWidth();
			mBottomMoveLength = mSwitchBottom.getWidth() - mSwitchFrame.getWidth();
		} else
		{
			mButtonMoveLength = mSwitchFrame.getHeight() - mSwitchButtonOn.getHeight();
			mBottomMoveLength = mSwitchBottom.getHeight() - mSwitchFrame.getHeight();
		}
		invalidate();
	}

	/**
	 * Ignores the measure specs and sizes the view exactly to the frame bitmap once all five
	 * bitmaps are loaded.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (mSwitchFrame != null && mSwitchBottom != null && mSwitchButtonOn != null 
			&& mSwitchButtonOff != null && mSwitchMask != null)
			setMeasuredDimension(mSwitchFrame.getWidth(), mSwitchFrame.getHeight());
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (mSwitchFrame == null || mSwitchBottom == null || mSwitchButtonOn == null 
			|| mSwitchButtonOff == null || mSwitchMask == null)
			return;

		// Chooses the window of the strip to copy into the frame. With a 100 px strip and 40 px
		// travel, off at rest copies 40 to 100 and a drag of +10 from off copies 30 to 90. On at
		// rest copies 0 to 60, and a drag of -10 from on copies 10 to 70.
		if (mBottomDeltMove > 0 || mBottomDeltMove == 0 && !mSwitchOn)
		{
			if (mSrc != null)
			{
				if (mOrientation == SWITCH_HORIZONTAL)
					mSrc.set(mBottomMoveLength - mBottomDeltMove, 0, mSwitchBottom.getWidth() - mBottomDeltMove, mSwitchFrame.getHeight());
				else
					mSrc.set(0, mBottomMoveLength - mBottomDeltMove, mSwitchFrame.getWidth(), mSwitchBottom.getHeight() - mBottomDeltMove);
			}
		} 
		else if (mBottomDeltMove < 0 || mBottomDeltMove == 0 && mSwitchOn)
		{
			if (mSrc != null)
				if (mOrientation == SWITCH_HORIZONTAL)
					mSrc.set(-mBottomDeltMove, 0, mSwitchFrame.getWidth() - mBottomDeltMove, mSwitchFrame.getHeight());
				else
					mSrc.set(0, -mBottomDeltMove, mSwitchFrame.getWidth(), mSwitchFrame.getHeight() - mBottomDeltMove);
		}
		// Places the button. With 36 px travel, off at rest is at 0 and a drag of +10 moves it to
		// 10; on at rest is at 36 and a drag of -10 moves it to 26.
		if (mButtonDeltMove > 0 || mButtonDeltMove == 0 && !mSwitchOn)
		{
			if (mButtonRect != null)
			{
				if (mOrientation == SWITCH_HORIZONTAL)
					mButtonRect.set(mButtonDeltMove, 0, mButtonDeltMove + mSwitchButtonOn.getWidth(), mSwitchButtonOn.getHeight());
				else
					mButtonRect.set(0, mButtonDeltMove, mSwitchButtonOn.getWidth(), mButtonDeltMove + mSwitchButtonOn.getHeight());
			}
		} 
		else if ((mButtonDeltMove < 0 || mButtonDeltMove == 0 && mSwitchOn) && mButtonRect != null)
			if (mOrientation == SWITCH_HORIZONTAL)
				mButtonRect.set(mSwitchFrame.getWidth() - mSwitchButtonOn.getWidth() + mButtonDeltMove, 0, mButtonDeltMove + mSwitchFrame.getWidth(), mSwitchButtonOn.getHeight());
			else
				mButtonRect.set(0, mSwitchFrame.getHeight() - mSwitchButtonOn.getHeight() + mButtonDeltMove, mSwitchButtonOn.getWidth(), mButtonDeltMove + mSwitchFrame.getHeight());
		// Everything is drawn into a layer bounded by the frame, so the DST_IN mask drawn last
		// trims only this switch's pixels and not what lies beneath the view. The mask must come
		// after the strip, button and frame to cut all three.
		int saveCount = canvas.saveLayer(new RectF(mDest), null, Canvas.ALL_SAVE_FLAG);
		drawSwitchBottom(canvas, mSrc, mDest);
		drawSwitchButton(canvas, mButtonRect);
		drawSwitchFrame(canvas);
		drawSwitchMask(canvas);
		canvas.restoreToCount(saveCount);
	}

	protected void drawSwitchMask(Canvas canvas)
	{
		canvas.drawBitmap(mSwitchMask, 0.0F, 0.0F, mPaint);
	}

	protected void drawSwitchFrame(Canvas canvas)
	{
		canvas.drawBitmap(mSwitchFrame, 0.0F, 0.0F, null);
	}

	protected void drawSwitchBottom(Canvas canvas, Rect srcRect, Rect destRect)
	{
		canvas.drawBitmap(mSwitchBottom, srcRect, destRect, null);
	}

	/**
	 * Picks the image from the committed state, not from the drag position.
	 */
	protected void drawSwitchButton(Canvas canvas, Rect rect)
	{
		if (mSwitchOn)
			canvas.drawBitmap(mSwitchButtonOn, rect.left, rect.top, null);
		else
			canvas.drawBitmap(mSwitchButtonOff, rect.left, rect.top, null);
	}

	/**
	 * Offsets are measured from the down point, which stays fixed for the whole gesture, so each
	 * move gives the total displacement so far.
	 */
	public boolean onTouchEvent(MotionEvent motionevent)
	{
		switch (motionevent.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mTouchDownX = motionevent.getX();
			mTouchDownY = motionevent.getY();
			if (mOrientation == SWITCH_HORIZONTAL)
				mLastPos = mTouchDownX;
			else
				mLastPos = mTouchDownY;
			mTouchMode = TOUCH_MODE_DOWN;
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mTouchMode == TOUCH_MODE_DRAGGING)
			{
				mTouchMode = TOUCH_MODE_IDLE;
				// With 36 px travel, half is 18 by integer division. A release at 10 snaps back to
				// the current state, and one at 25 flips it. An offset of exactly 18 matches
				// neither branch and, like other unmatched cases, falls through to the super call
				// below.
				if (Math.abs(mButtonDeltMove) > 0 && Math.abs(mButtonDeltMove) < mButtonMoveLength / 2)
				{
					mButtonDeltMove = 0;
					mBottomDeltMove = 0;
					invalidate();
					return true;
				}
				// The listener runs before invalidate, which only schedules a draw. The offsets
				// are back to zero by then, so the switch is drawn at rest in its new state.
				if ((Math.abs(mButtonDeltMove) > mButtonMoveLength / 2) && (Math.abs(mButtonDeltMove) <= mButtonMoveLength))
				{
					mButtonDeltMove = mButtonDeltMove <= 0 ? -mButtonMoveLength : mButtonMoveLength;
					mSwitchOn = !mSwitchOn;
					if (mListener != null)
					{
						mListener.onChange(this, mSwitchOn);
					}
					invalidate();
					mButtonDeltMove = 0;
					mBottomDeltMove = 0;
					return true;
				}
				// Returning true keeps this release from reaching View.onTouchEvent.
				if(mButtonDeltMove == 0 && mFlag)
				{
					mButtonDeltMove = 0;
					mBottomDeltMove = 0;
					mFlag = false;
					return true;
				}
			} else
			{
				// A release before the slop was passed is a tap. It reaches View.onTouchEvent
				// below, which is where the click listener set in init is delivered.
				mTouchMode = TOUCH_MODE_IDLE;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (mTouchMode == TOUCH_MODE_DOWN || mTouchMode == TOUCH_MODE_IDLE)
			if ((Math.abs(motionevent.getX() - mTouchDownX) > TOUCH_SLOP) || (Math.abs(motionevent.getY() - mTouchDownY) > TOUCH_SLOP))
			{
				getParent().requestDisallowInterceptTouchEvent(true);
				mTouchMode = TOUCH_MODE_DRAGGING;
				return true;
			}
			if (mTouchMode == TOUCH_MODE_DRAGGING)
			{
				if (mOrientation == SWITCH_HORIZONTAL)
					mCurrentPos = motionevent.getX();
				else
					mCurrentPos = motionevent.getY();
				// Truncated to whole pixels.
				mButtonDeltMove = (int)(mCurrentPos - mLastPos);
				mBottomDeltMove = (int)(mCurrentPos - mLastPos);
				// dragging further toward the side already selected is ignored
				if(!mSwitchOn && mButtonDeltMove < 0 
					|| mSwitchOn && mButtonDeltMove > 0 )
				{
					mFlag = true;
					mButtonDeltMove = 0;
				}
				if(!mSwitchOn && mBottomDeltMove < 0
					|| mSwitchOn && mBottomDeltMove > 0)
				{
					mFlag = true;
					mBottomDeltMove = 0;
				}
				// Clamped to the travel, so with 36 px travel a drag of +50 holds the button at
				// 36.
				if (Math.abs(mButtonDeltMove) > mButtonMoveLength)
					mButtonDeltMove = mButtonDeltMove <= 0 ? -mButtonMoveLength : mButtonMoveLength;
				if (Math.abs(mBottomDeltMove) > mBottomMoveLength)
					mBottomDeltMove = mBottomDeltMove <= 0 ? -mBottomMoveLength : mBottomMoveLength;
				invalidate();
				return true;
			}
			break;

		default:
			break;
		}
		// Down events and taps also pass to View.onTouchEvent, which tracks the press that a click
		// needs.
		invalidate();
		return super.onTouchEvent(motionevent);
	}

	public void setOnChangeListener(OnChangeListener onchangelistener)
	{
		mListener = onchangelistener;
	}

	/**
	 * Flips at once: the offsets set here are reset to zero before the scheduled draw runs. The
	 * listener is called after mSwitchOn changes, so it sees the new state.
	 */
	public void onClick(View view)
	{
		mButtonDeltMove = mSwitchOn ? -mButtonMoveLength : mButtonMoveLength;
		mBottomDeltMove = mSwitchOn ? -mBottomMoveLength : mBottomMoveLength;
		mSwitchOn = !mSwitchOn;
		if (mListener != null)
			mListener.onChange(this, mSwitchOn);
		invalidate();
		mButtonDeltMove = 0;
		mBottomDeltMove = 0;
	}

	public boolean isSwitchOn()
	{
		return mSwitchOn;
	}

	/**
	 * Changes only the state; it neither redraws nor calls the listener, so the new look appears
	 * on the next draw.
	 */
	public void setSwitchOn(boolean flag)
	{
		mSwitchOn = flag;
	}

	public interface OnChangeListener
	{
	
		void onChange(SwitchButton switchbutton, boolean isSwitchOn);
	}

}
