/*
 * A ViewPager whose swiping can be switched off. While the flag set by setPagingDisable is true,
 * both touch handlers report the event as unhandled and never pass it to ViewPager, so the pager
 * neither intercepts touches nor scrolls.
 */
package com.lorsanor.mazideo.view.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ExtendedViewPager extends ViewPager {

    private boolean pagingDisabled;

    public ExtendedViewPager(Context context) {
        super(context);
    }

    public ExtendedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return this.pagingDisabled == false ? super.onTouchEvent(ev) : false;
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException or ArrayIndexOutOfBoundsException thrown by ViewPager here
        // is printed, and the touch is reported as unhandled.
        try {
            return this.pagingDisabled == false ? super.onInterceptTouchEvent(ev) : false;
        }
        catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public void setPagingDisable(boolean disabled) {
        this.pagingDisabled = disabled;
    }
}
