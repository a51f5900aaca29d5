/*
 * ViewPager whose swipe paging can be switched off with setPagingEnabled. When paging is disabled,
 * both touch entry points report the event as unhandled, so the pager neither intercepts nor
 * scrolls.
 */
package com.talletra.ai._legacy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager {

    /**
     * Defaults to true, so the pager acts as a normal ViewPager until told otherwise.
     */
    private boolean isPagingEnabled = true;

    public LockableViewPager(Context context) {
        super(context);
    }

    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean touched;
        try {
            // The && short-circuits, so when paging is disabled the superclass never sees the
            // event.
            touched = this.isPagingEnabled && super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException from the superclass handling is swallowed, and the event
            // is treated as not consumed.
            touched = false;
        }
        return touched;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean touched;
        try {
            touched = this.isPagingEnabled && super.onTouchEvent(ev);
        } catch (IllegalArgumentException ex) {
            touched = false;
        }
        return touched;
    }

    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }
}
