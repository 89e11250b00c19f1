/*
 * Wraps ViewPager so that a flag can block finger swiping while setCurrentItem still moves between
 * pages.
 */
package com.midalor.userappzhuazhua.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A ViewPager whose swiping can be turned off (setNoScroll(true)); pages then change only in code. */
public class SmartViewPager extends ViewPager {
    private boolean noScroll = false;

    public SmartViewPager(Context context) {
        super(context);
    }

    public SmartViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }

    /**
     * Returning false here while swiping is off lets child views such as lists and buttons still
     * receive their touches. onTouchEvent returning false stops the pager from dragging itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !noScroll && super.onInterceptTouchEvent(ev);
    }
}
