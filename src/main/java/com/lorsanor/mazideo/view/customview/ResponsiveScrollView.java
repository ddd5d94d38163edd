package com.lorsanor.mazideo.view.customview;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scroll view that tells its listener each time the user scrolls to the bottom of its content.
 * It tells once per arrival: the content must leave the bottom, by scrolling up or by growing,
 * before the next call.
 */
public class ResponsiveScrollView extends NestedScrollView {

    private OnEndScrollListener onEndScrollListener;
    private boolean atEnd;

    public ResponsiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEndScrollListener(OnEndScrollListener onEndScrollListener) {
        this.onEndScrollListener = onEndScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        View content = getChildAt(0);
        // The content's bottom is reached once it is no lower than the visible bottom, height + t.
        // Example: content 1500 tall, view 500, t 1000 gives end.
        boolean end = content != null && content.getBottom() <= getHeight() + t;
        // Fires only when end turns from false to true, so further scrolls at the bottom do not
        // call again.
        if (end && !atEnd && onEndScrollListener != null) {
            onEndScrollListener.onEndScroll();
        }
        atEnd = end;
    }

    public interface OnEndScrollListener {
        void onEndScroll();
    }
}
