/*
 * Shows a bitmap that the user can drag, pinch-resize and two-finger rotate, and springs it back
 * so that it keeps covering the view's corners. onTouchEvent moves mStampStatus between idle, drag
 * and rotate-and-resize, and updates the position, size and angle fields that onDraw reads. When
 * fingers lift, checkBgCoveredAndMove or checkBgCoveredAndEnlarge runs, and while isBgCovered
 * fails it reschedules itself through mHandler every ENLARGE_PERIOD ms, either stepping the image
 * back toward its last covered position or growing it. During that adjust phase touches go to the
 * superclass, so a gesture cannot fight the animation.
 */
package com.selvebex.tonyalarm.share;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

@SuppressLint("DrawAllocation")
public class ShareBackgroundEditorView extends View {

	private Bitmap mImage;
	private int mBitmapWidth;
	private int mBitmapHeight;
	/**
	 * Top-left of the unrotated display rectangle in view pixels; it is negative when the image
	 * overhangs the view.
	 */
	private int mBitmapX;
	private int mBitmapY;
	/**
	 * Angle applied around the rectangle's center in both onDraw and isBgCovered, so the coverage
	 * test matches what is drawn.
	 */
	private float mRotationDegree = 0.0f;
	private int first_x;
	private int first_y;
	/**
	 * In drag mode, the finger's raw position minus the bitmap origin, so subtracting it from the
	 * current raw position gives the new origin.
	 */
	private int start_x;
	private int start_y;
	private int stop_x;
	private int stop_y;
	/**
	 * Corners of the unrotated rectangle captured at gesture start; pinch scaling works from this
	 * snapshot rather than from the current size, so repeated moves do not compound.
	 */
	private Point mLeftTop;
	private Point mLeftBottom;
	private Point mRightTop;
	
	/**
	 * Pinch distance changes of 2 px or less are ignored to filter out finger jitter.
	 */
	private static final float POINTER_EDGE = 2.0f;
	
	/**
	 * Set when the pointer count changes, so the next drag move re-anchors start_x/start_y instead
	 * of jumping the image to the remaining finger.
	 */
	private boolean mIsNeedToResetMove = false;
	private boolean mIsOldDistanceInited = false;
	private boolean mIsBaseDegreeSetted = false;
	protected float mLastDegree = 0.0f;
	private float mBaseDegree = 0.0f;
	private float mOldDistance = 0f;
	private float mScaledDistance = 0f;
	private Paint mBitmapPaint;
	
	/**
	 * Last origin at which isBgCovered held; ACTION_UP animates back to it.
	 */
	private int mLastBgCoveredX;
	private int mLastBgCoveredY;
	
	private int mStampStatus = STAMP_STATUS_IDLE;
	private static final int STAMP_STATUS_IDLE = 0;
	private static final int STAMP_STATUS_DRAG = 1;
	private static final int STAMP_STATUS_ROTATE_AND_RESIZE = 4;
	/**
	 * While ADJUST is set, the handler loops own the geometry and onTouchEvent ignores gestures.
	 */
	private static final int STAMP_STATUS_ADJUST = 5;

	private final float ENLARGE_SIZE = 100.0f;
	private final float MOVE_SIZE = 100.0f;
	
	private final int MSG_ID_ENLARGE = 1;
	private final int MSG_ID_MOVE = 2;
	private final int ENLARGE_PERIOD = 50;
	
	/**
	 * Runs on the looper of the thread that creates the view; each message performs one animation
	 * step, which may post the next one.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_ID_ENLARGE) {
				checkBgCoveredAndEnlarge();
			}else if (msg.what == MSG_ID_MOVE) {
				checkBgCoveredAndMove();
			}
		}
	};

	public ShareBackgroundEditorView(Context context) {
		super(context);
		
		init();
		
	}
	public ShareBackgroundEditorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	public ShareBackgroundEditorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		init();
	}
	
	private void init() {
		mBitmapPaint = new Paint();
		mBitmapPaint.setFilterBitmap(true);
		mBitmapPaint.setColor(Color.BLACK);
	}
	
	/**
	 * Recycles the previous bitmap, so the caller must not use it afterwards. The new image is
	 * scaled to cover the view with its aspect kept and is centered; e.g. a 400x300 image in a
	 * 1000x2000 view gets height 2000, width 2666 and x -833. It reads the view's current size, so
	 * it must be called after layout.
	 */
	public void setImage(Bitmap bitmap) {
		if (mImage != null) {
			mImage.recycle();
		}
		mImage = bitmap;
		if (mImage != null) {
			int sourceWidth = mImage.getWidth();
			int sourceHeight = mImage.getHeight();
			
			float sourceRadio = (float)sourceWidth / (float)sourceHeight;
			float viewRadio = (float)getWidth() / (float)getHeight();
			if (sourceRadio > viewRadio) {
				mBitmapHeight = getHeight();
				mBitmapWidth = (int) (mBitmapHeight * sourceRadio);
			}else {
				mBitmapWidth = getWidth();
				mBitmapHeight = (int) (mBitmapWidth / sourceRadio);
			}
			
			mBitmapX = (getWidth() - mBitmapWidth)/2;
			mBitmapY = (getHeight() - mBitmapHeight)/2;
		}
		invalidate();
	}
	
	// True when the rotated image still covers all four corners of the view.
	private boolean isBgCovered(){
		Path drawBitmapPath = new Path();
		drawBitmapPath.addRect(mBitmapX, mBitmapY, mBitmapX+mBitmapWidth, mBitmapY+mBitmapHeight, Path.Direction.CW);
		Matrix rotateMatrix = new Matrix();
		float rotateCenterX = (mBitmapWidth/2 + mBitmapX);
		float rotateCenterY = (mBitmapHeight/2 + mBitmapY);
		rotateMatrix.postTranslate(-rotateCenterX, -rotateCenterY);
		rotateMatrix.postRotate(mRotationDegree);
		rotateMatrix.postTranslate(rotateCenterX, rotateCenterY);
		drawBitmapPath.transform(rotateMatrix);
		
		// The clip region only needs to enclose the corner test points; the 100 px margin keeps it
		// larger than the view.
		Rect outsideRect = new Rect(getLeft()-100, getTop()-100, getRight()+100, getBottom()+100);
		Region imageRegion = new Region(outsideRect);
		imageRegion.setPath(drawBitmapPath, imageRegion);
		return imageRegion.contains(getLeft()+1, getTop()+1) && 
				imageRegion.contains(getLeft()+1, getBottom()-1) && 
				imageRegion.contains(getRight()-1, getTop()+1) && 
				imageRegion.contains(getRight()-1, getBottom()-1);
	}
	
	private void checkBgCoveredAndEnlarge(){
		if(mImage == null){
			return;
		}
		if (!isBgCovered()) {
			mStampStatus = STAMP_STATUS_ADJUST;
			// Grows the width by 100 px per step, keeping the aspect through integer math and the
			// center in place; e.g. 800x600 becomes 900x675 and the origin moves by 50 and 37.
			int newWidth = (int) (mBitmapWidth+ENLARGE_SIZE);
			int newHeight = newWidth*mBitmapHeight/mBitmapWidth;
			mBitmapX = (int) (mBitmapX-(ENLARGE_SIZE/2));
			mBitmapY = mBitmapY - (newHeight-mBitmapHeight)/2;
			mBitmapWidth = newWidth;
			mBitmapHeight = newHeight;
			// Refreshing the corner snapshot means a later pinch starts from the enlarged size.
			mLeftTop = new Point(mBitmapX, mBitmapY);
			mRightTop = new Point(mBitmapX+mBitmapWidth, mBitmapY);
			mLeftBottom = new Point(mBitmapX, mBitmapY+mBitmapHeight);
			invalidate();
			// Repeats every 50 ms until coverage holds, then returns to idle.
			mHandler.sendEmptyMessageDelayed(MSG_ID_ENLARGE, ENLARGE_PERIOD);
		}else {
			mStampStatus = STAMP_STATUS_IDLE;
		}
	}
	
	private void checkBgCoveredAndMove(){
		if(mImage == null){
			return;
		}
		if (!isBgCovered()) {
			mStampStatus = STAMP_STATUS_ADJUST;
			// Already at the last covered position yet still uncovered, so moving cannot help and
			// the enlarge loop takes over.
			if (mBitmapX == mLastBgCoveredX && mBitmapY == mLastBgCoveredY 
					) {

				mHandler.sendEmptyMessageDelayed(MSG_ID_ENLARGE, ENLARGE_PERIOD);
				
			}else {

				// Each axis steps 100 px toward the target and snaps to it once within 100 px;
				// e.g. x -250 heading for 0 goes -150, -50, 0.
				if(mLastBgCoveredX > mBitmapX && (mLastBgCoveredX - mBitmapX) > MOVE_SIZE){
					mBitmapX = (int) (mBitmapX + MOVE_SIZE);
				}else if (mLastBgCoveredX < mBitmapX && (mBitmapX - mLastBgCoveredX) > MOVE_SIZE) {
					mBitmapX = (int) (mBitmapX - MOVE_SIZE);
				}else {
					mBitmapX = mLastBgCoveredX;
				}
				
				if(mLastBgCoveredY > mBitmapY && (mLastBgCoveredY - mBitmapY) > MOVE_SIZE){
					mBitmapY = (int) (mBitmapY + MOVE_SIZE);
				}else if (mLastBgCoveredY < mBitmapY && (mBitmapY - mLastBgCoveredY) > MOVE_SIZE) {
					mBitmapY = (int) (mBitmapY - MOVE_SIZE);
				}else {
					mBitmapY = mLastBgCoveredY;
				}
				
				invalidate();
				// Reschedules itself; once the view is covered, the next step sets idle and stops.
				mHandler.sendEmptyMessageDelayed(MSG_ID_MOVE, ENLARGE_PERIOD);
				
			}
		}else {
			mStampStatus = STAMP_STATUS_IDLE;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(mImage != null){

			Rect stampBmpBounds = new Rect(0, 0, mImage.getWidth(), mImage.getHeight());
			Rect stampDisplayBounds = new Rect(mBitmapX, mBitmapY, mBitmapX+mBitmapWidth, mBitmapY+mBitmapHeight);
			canvas.save();
			// Uses the same center as isBgCovered; width/2 uses integer division.
			float rotateCenterX = (mBitmapWidth/2 + mBitmapX);
			float rotateCenterY = (mBitmapHeight/2 + mBitmapY);
			canvas.rotate(mRotationDegree, rotateCenterX, rotateCenterY);
			canvas.drawBitmap(mImage, stampBmpBounds, stampDisplayBounds, mBitmapPaint);
			
			canvas.restore();
		}
	}
	
	/**
	 * The first two-finger call records the angle of the line between the pointers and the current
	 * rotation; later calls return that rotation plus the change in angle, e.g. base 30°, now 45°,
	 * starting rotation 10° gives 25°. With one pointer it returns 0.
	 */
	private float getRotateDegree(MotionEvent event){
		float degree = 0.0f;
		int pointerCount = event.getPointerCount();
		float x,y;
		if (pointerCount == 1) {
			degree = 0.0f;
		}else {
			x = event.getX(1) - event.getX(0);
			y = event.getY(1) - event.getY(0);
			if (!mIsBaseDegreeSetted) {
				mBaseDegree = (float) Math.toDegrees(Math.atan2(y, x));
				mIsBaseDegreeSetted = true;
				mLastDegree = mRotationDegree;
				degree = mRotationDegree;
			}else {
				float currentDegree = (float) Math.toDegrees(Math.atan2(y, x));
				degree = currentDegree - mBaseDegree;
				mRotationDegree = mLastDegree + degree;
				degree = mRotationDegree;
			}
			
		}
		return degree;
	}
	
	private float getTwoPointDistance(float x1, float y1, float x2, float y2){
		return (float) Math.sqrt((x2 - x1)*(x2 - x1) + (y2 - y1)*(y2 - y1));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (mStampStatus == STAMP_STATUS_ADJUST) {
			return super.onTouchEvent(event);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_POINTER_UP:

			// One finger lifted: clearing the bases makes the next two-finger move start a fresh
			// rotation and scale, and mIsNeedToResetMove re-anchors the drag to the remaining
			// finger.
			mIsBaseDegreeSetted = false;
			mIsOldDistanceInited = false;
			mIsNeedToResetMove = true;
			mStampStatus = STAMP_STATUS_IDLE;
			mLeftTop = new Point(mBitmapX, mBitmapY);
			mRightTop = new Point(mBitmapX+mBitmapWidth, mBitmapY);
			mLeftBottom = new Point(mBitmapX, mBitmapY+mBitmapHeight);
			// Starts enlarging if the pinch or rotation left a corner exposed.
			checkBgCoveredAndEnlarge();
			
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only anchors here; when ACTION_DOWN has already set DRAG, ROTATE_AND_RESIZE is
			// entered later by ACTION_MOVE seeing two pointers.
			mIsNeedToResetMove = true;
			
			first_x = (int) event.getRawX();
			stop_x = first_x;
			first_y = (int) event.getRawY();
			stop_y = first_y;
			start_x = stop_x;
			start_y = stop_y;
			mLeftTop = new Point(mBitmapX, mBitmapY);
			mRightTop = new Point(mBitmapX+mBitmapWidth, mBitmapY);
			mLeftBottom = new Point(mBitmapX, mBitmapY+mBitmapHeight);
			
			if(mStampStatus == STAMP_STATUS_IDLE){
				if(event.getPointerCount() == 2){
					mStampStatus = STAMP_STATUS_ROTATE_AND_RESIZE;
				}else
					mStampStatus = STAMP_STATUS_DRAG;
			}
			mLastBgCoveredX = mBitmapX;
			mLastBgCoveredY = mBitmapY;
			
			break;
		case MotionEvent.ACTION_DOWN:

			mIsNeedToResetMove = false;
			
			first_x = (int) event.getRawX();
			stop_x = first_x;
			first_y = (int) event.getRawY();
			stop_y = first_y;
			// Offset of the finger from the image origin, kept for the whole drag.
			start_x = stop_x - mBitmapX;
			start_y = stop_y - mBitmapY;
			mLeftTop = new Point(mBitmapX, mBitmapY);
			mRightTop = new Point(mBitmapX+mBitmapWidth, mBitmapY);
			mLeftBottom = new Point(mBitmapX, mBitmapY+mBitmapHeight);
			mIsOldDistanceInited = false;
			
			if(mStampStatus == STAMP_STATUS_IDLE){
				if(event.getPointerCount() == 2){
					mStampStatus = STAMP_STATUS_ROTATE_AND_RESIZE;
				}else
					mStampStatus = STAMP_STATUS_DRAG;
			}
			// Seeds the spring-back target with the position at touch start.
			mLastBgCoveredX = mBitmapX;
			mLastBgCoveredY = mBitmapY;
			
			break;
		case MotionEvent.ACTION_UP:
			mStampStatus = STAMP_STATUS_IDLE;
			mIsBaseDegreeSetted = false;
			// Springs back toward the last covered position, or enlarges if the image is already
			// there.
			checkBgCoveredAndMove();
			break;
		case MotionEvent.ACTION_MOVE:
			if(mStampStatus != STAMP_STATUS_IDLE){
				// Once a gesture is active, the pointer count decides the mode on every move.
				if(event.getPointerCount() == 2){
					mStampStatus = STAMP_STATUS_ROTATE_AND_RESIZE;
				}else if(mStampStatus == STAMP_STATUS_ROTATE_AND_RESIZE){
					mStampStatus = STAMP_STATUS_DRAG;
				}
			}
			
			if (STAMP_STATUS_DRAG == mStampStatus) {

				stop_x = (int) event.getRawX();
				stop_y = (int) event.getRawY();
				if(mIsNeedToResetMove || event.getPointerCount() > 1){
					first_x = (int) event.getRawX();
					stop_x = first_x;
					first_y = (int) event.getRawY();
					stop_y = first_y;
					start_x = stop_x - mBitmapX;
					start_y = stop_y - mBitmapY;
					mIsNeedToResetMove = false;
				}
				mBitmapX = stop_x - start_x;
				mBitmapY = stop_y - start_y;
				mLeftTop.x = mBitmapX;
				mLeftTop.y = mBitmapY;
				
			}else if (STAMP_STATUS_ROTATE_AND_RESIZE == mStampStatus) {
				float degree = getRotateDegree(event);
				mRotationDegree = degree;
				if (!mIsOldDistanceInited) {
					mOldDistance = getTwoPointDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					mScaledDistance = mOldDistance;
					mIsOldDistanceInited = true;
				}else {
					float newTwoPointDistance = getTwoPointDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
					if (Math.abs(newTwoPointDistance - mScaledDistance) > POINTER_EDGE) {
						// Scale is measured against the gesture-start distance and applied to the
						// corner snapshot; e.g. fingers 200 px apart moving to 300 give 1.5,
						// turning an 800 px wide snapshot into 1200 px and moving x left by 200 to
						// keep its center.
						float derta = newTwoPointDistance / mOldDistance;
						mScaledDistance = newTwoPointDistance;
						
						int oldWidth = mRightTop.x - mLeftTop.x;
						int oldHeight = mLeftBottom.y - mLeftTop.y;
						
						int newWidth = (int) (oldWidth * derta);
						int newHeight = (int) (oldHeight * derta);
						float ratio = (float)newWidth / mBitmapWidth;
						// Rejects a step whose new width is under 5% or over 150% of the current
						// width.
						if (ratio >= 0.05f && ratio <= 1.5f) {
							mBitmapWidth = newWidth;
							mBitmapHeight = newHeight;
							mBitmapX = mLeftTop.x - (newWidth-oldWidth)/2;
							mBitmapY = mLeftTop.y - (newHeight-oldHeight)/2;
						}
						
					}
				}
			}
			
			// Records a new spring-back target only while the view stays covered.
			if(isBgCovered()){
				mLastBgCoveredX = mBitmapX;
				mLastBgCoveredY = mBitmapY;
			}
			invalidate();
			break;
		}
		// Consumes the event while a gesture is active on an image.
		return (mStampStatus != STAMP_STATUS_IDLE && mImage != null) || super.onTouchEvent(event);
	}
	
	
}
