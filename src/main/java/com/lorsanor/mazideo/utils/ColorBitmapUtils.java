/*
 * Makes a 48 by 48 pixel ARGB bitmap in which every pixel is one colour, alpha included.
 */
package com.lorsanor.mazideo.utils;

import android.graphics.Bitmap;

public class ColorBitmapUtils {

    private static final int SIZE = 48;

    public static Bitmap createColorBitmap(int color) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }
}
