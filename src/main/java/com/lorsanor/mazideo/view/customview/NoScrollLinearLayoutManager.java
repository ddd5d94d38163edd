/*
 * A linear layout manager that sizes the RecyclerView to fit every adapter item at once, not only
 * the visible ones. onMeasure binds and measures each position through measureChild, which writes
 * into the shared childSize array. It then sums the item extents along the orientation and takes
 * the cross-axis extent from the first item.
 */
package com.lorsanor.mazideo.view.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class NoScrollLinearLayoutManager extends WrapContentLinearLayoutManager {

    /**
     * Output of measureChild: index 0 holds the width and index 1 the height, both including
     * margins. It keeps the previous item's values when a view cannot be obtained.
     */
    private int[] childSize = new int[2];

    public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NoScrollLinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        // For a vertical list with items 100, 120 and 80 px tall (margins included) and a first
        // item 400 px wide, this yields height 300 and width 400.
        for (int i = 0; i < getItemCount(); i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);

            if (getOrientation() == HORIZONTAL) {
                width = width + childSize[0];
                if (i == 0) {
                    height = childSize[1];
                }
            } else {
                height = height + childSize[1];
                if (i == 0) {
                    width = childSize[0];
                }
            }
        }
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // One extra pixel is added per item, so the three-item example above is measured 303 px
        // tall.
        height = height + getItemCount()*1;
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSize, int heightSize, int[] dimension) {
        // A null recycler or an out-of-range position leaves dimension untouched.
        if (recycler == null || position < 0 || position >= getItemCount()) {
            return;
        }

        View view = null;
        // Any exception while obtaining the view is swallowed, leaving view null and the output
        // array unchanged.
        try {
            view = recycler.getViewForPosition(position);
        }catch(Exception ignored) {}
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSize,
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSize,
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);

            dimension[0] =
                    view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            dimension[1] =
                    view.getMeasuredHeight() + p.bottomMargin;
            dimension[1] = dimension[1] + p.topMargin;
            // After measuring, the view goes back to the recycler so the real layout pass can
            // reuse it.
            recycler.recycleView(view);
        }
    }
}
