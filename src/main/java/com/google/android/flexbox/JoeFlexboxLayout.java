package com.google.android.flexbox;

import android.content.Context;
import android.util.AttributeSet;

import com.lorsanor.mazideo.callback.Refreshable;

import java.util.List;

/**
 * Wrapping FlexboxLayout that can show only its first lines: while show-more is off, its height
 * stops after maxLines lines and the later ones are cut off. After a layout that changed whether
 * the lines fit, or the first layout after setSimpleListener or resetFit(), it calls the listener.
 */
public class JoeFlexboxLayout extends FlexboxLayout {

    /**
     * Integer.MAX_VALUE lets every line fit, so nothing is cut until setMaxLines is called.
     */
    private int maxLines = Integer.MAX_VALUE;
    private boolean showMore;
    private boolean fits = true;
    private boolean reported;
    private Refreshable listener;

    public JoeFlexboxLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without wrapping there is only one line, so there would be nothing to cut.
        setFlexWrap(FlexWrap.WRAP);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    /**
     * True shows every line, false only the first maxLines.
     */
    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
        requestLayout();
    }

    public void setSimpleListener(Refreshable listener) {
        this.listener = listener;
        // A new listener is called after the next layout even if fitting has not changed.
        reported = false;
    }

    /**
     * Whether every line fitted within maxLines at the last measure.
     */
    public boolean allLinesFit() {
        return fits;
    }

    /**
     * Forgets the last measure: allLinesFit() answers true until the next one, which is reported
     * again.
     */
    public void resetFit() {
        fits = true;
        reported = false;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        List<FlexLine> lines = getFlexLines();
        // Flipping fits also marks it unreported, so the next layout calls the listener.
        if (fits != lines.size() <= maxLines) {
            fits = !fits;
            reported = false;
        }
        if (!showMore && !fits) {
            int height = getPaddingTop() + getPaddingBottom();
            for (int i = 0; i < maxLines; i++) {
                height += lines.get(i).getCrossSize();
            }
            // The width is kept and only the height shrinks, so the later lines fall below the
            // measured height.
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (listener != null && !reported) {
            // Set before posting, so further layouts before the post runs do not post again.
            reported = true;
            // Called after the layout pass, so the views the listener changes are laid out again.
            final Refreshable refreshable = listener;
            post(new Runnable() {
                @Override
                public void run() {
                    refreshable.refresh();
                }
            });
        }
    }
}
