/*
 * Builds the button without drawing anything itself: the constructor swaps in an oval
 * ShapeDrawable filled with the accent colour as the background, keeps the icon centred and raises
 * the view by 6dp, and onMeasure asks for a 56dp square that the parent's measure specs can
 * override.
 */
package com.lorsanor.mazideo.view.customview.fab;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

import com.lorsanor.mazideo.model.ModelManager;

/**
 * Round button in the accent colour with its icon in the middle, 56dp across unless the layout
 * gives it a size.
 */
public class FloatingActionButton extends AppCompatImageButton {

    private int size;

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The default size in pixels, truncated to an int; at density 2.0 it is 112 px.
        size = (int) (56 * density);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(ModelManager.accentColor);
        setBackgroundDrawable(circle);
        // CENTER_INSIDE shrinks an icon larger than the button to fit but never enlarges a smaller
        // one.
        setScaleType(ScaleType.CENTER_INSIDE);
        ViewCompat.setElevation(this, 6 * density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 56dp size under UNSPECIFIED, takes the spec's size under EXACTLY,
        // and the smaller of the two under AT_MOST, so an exact 40dp width wins while a wider
        // wrap_content parent still gets 56dp.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }
}
