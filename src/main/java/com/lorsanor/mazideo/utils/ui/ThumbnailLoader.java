/*
 * Loads the image at its own size with no resize or crop, showing the placeholder resource until
 * it arrives.
 */
package com.lorsanor.mazideo.utils.ui;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class ThumbnailLoader {

    public static void load(Context context, String url, ImageView view, int placeholder) {
        Picasso.with(context).load(url).placeholder(placeholder).into(view);
    }
}
