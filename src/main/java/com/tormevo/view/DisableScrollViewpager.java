/*
 * A ViewPager whose swipe paging can be turned off with setNoScroll; only touch handling is gated,
 * so setCurrentItem still changes pages.
 */
package com.tormevo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager（setCurrentItem 仍可切换）
 */
public class DisableScrollViewpager extends ViewPager {
    private boolean noScroll = false;

    public DisableScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When disabled, returns false without calling ViewPager, so drags never move the pages.
        return !noScroll && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting while disabled leaves every touch to the child views of the current
        // page.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
