/*
 * A SwipeRefreshLayout whose progress spinner, from either constructor, cycles through the accent
 * and primary colours read from ModelManager's static fields at construction time. Later changes
 * to those fields do not reach an existing layout.
 */
package com.lorsanor.mazideo.view.customview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.lorsanor.mazideo.model.ModelManager;

public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    public MySwipeRefreshLayout(Context context) {
        super(context);
        this.setColorSchemeColors(ModelManager.accentColor, ModelManager.primaryColor);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setColorSchemeColors(ModelManager.accentColor, ModelManager.primaryColor);
    }
}
