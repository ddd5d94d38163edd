/*
 * A ScrollView that caps its own height. The constructors that receive XML attributes read a pixel
 * size from the styleable, and every measure pass replaces the parent's height constraint with an
 * AT_MOST limit of that size, so short content wraps and taller content scrolls.
 */
package com.lorsanor.mazideo.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.lorsanor.mazideo.StyleAttrs;

public class MaxHeightScrollView extends ScrollView {

    /**
     * Fallback in pixels, used when the attribute set has no value at index 0 of the styleable.
     */
    private final int defaultMaxHeight = 200;
    private int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if(!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    /**
     * Skipped in the layout editor and when attrs is null. The single-argument constructor never
     * calls it, so there maxHeight keeps its field value of 0.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if(attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.Styleable.MaxHeightScrollView);
            maxHeight = a.getDimensionPixelSize(0, defaultMaxHeight);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is discarded. With maxHeight 300 px, the view measures at most
        // 300 whether the parent offers 800 or demands exactly 500.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
