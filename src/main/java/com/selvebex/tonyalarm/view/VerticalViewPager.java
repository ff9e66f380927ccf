package com.selvebex.tonyalarm.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager that pages vertically: touches reach the pager with x and y swapped, and each page
 * is moved from its horizontal slot to the matching vertical one.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // swapXY changes the event in place. Swapping back lets the same event reach the children
        // with its real coordinates.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout puts pages side by side, so they are moved into vertical slots after every
        // layout.
        placePagesVertically();
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        // Offsets change on every scroll step, so placement is recomputed each time.
        placePagesVertically();
    }

    /**
     * A page that lies one width to the right of the scroll position is drawn one height below.
     */
    private void placePagesVertically() {
        int width = getWidth();
        // Width is 0 before the first layout; skipping avoids dividing by it.
        if (width == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View page = getChildAt(i);
            float offsetX = page.getLeft() - getScrollX();
            page.setTranslationX(-offsetX);
            // Example: width 1080 and height 1920. A page 1080 right of the scroll gets
            // translationX -1080 and translationY 1920.
            page.setTranslationY(offsetX * getHeight() / width);
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width == 0 || height == 0) {
            return ev;
        }
        // Scaled as well as swapped, so a drag over the full height counts as one over the full
        // width. Example: y 960 of 1920 with width 1080 gives x 540.
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;
        ev.setLocation(newX, newY);
        return ev;
    }
}
