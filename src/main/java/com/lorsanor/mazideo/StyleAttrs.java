package com.lorsanor.mazideo;

/**
 * The app's declare-styleable arrays (res/values/attrs.xml) for the custom views that read their
 * XML attributes by index.
 */
public final class StyleAttrs {

    /**
     * Each field refers to the generated R.styleable array itself, so indices read through it
     * match R.styleable.
     */
    public static final class Styleable {
        /**
         * Index 0: maxHeight.
         */
        public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;
        /**
         * Indices 0 to 3: thumbColor, progressColor, secondaryColor, bufferedColor.
         */
        public static final int[] TimeTrackingBar = R.styleable.TimeTrackingBar;
    }
}
