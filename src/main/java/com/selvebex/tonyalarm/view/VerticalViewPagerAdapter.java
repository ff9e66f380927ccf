package com.selvebex.tonyalarm.view;

import android.support.v4.view.PagerAdapter;

/**
 * The adapter of a VerticalViewPager; pages are supplied as for a ViewPager.
 */
public abstract class VerticalViewPagerAdapter extends PagerAdapter {
}
