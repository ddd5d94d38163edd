/*
 * The Picasso loads fetch asynchronously and crop centrally to the size they compute.
 * loadLocalThumbnail instead decodes a video frame synchronously on the calling thread.
 */
package com.lorsanor.mazideo.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Thumbnails are 16:9 and cropped to fill; a square size is used where only one is given.
 */
public class ImageLoader {

    public static void load(Context context, String url, int size, ImageView view) {
        // Square target: size 100 gives a 100 by 100 crop.
        Picasso.with(context).load(url).resize(size, size).centerCrop().into(view);
    }

    /**
     * Same as loadThumbnail: a 16:9 load with no callback, even though its parameter order
     * differs.
     */
    public static void load(Context context, String url, int width, ImageView view, int placeholder) {
        load(context, view, url, width, placeholder, null);
    }

    /**
     * A placeholder of 0 means none.
     */
    public static void load(Context context, ImageView view, String url, int width, int placeholder, Callback callback) {
        // Integer division sets the height: width 320 gives 180, and width 100 gives 56.
        RequestCreator request = Picasso.with(context).load(url).resize(width, width * 9 / 16).centerCrop();
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        // callback may be null, as the overloads above pass it.
        request.into(view, callback);
    }

    public static void loadThumbnail(Context context, String url, int width, ImageView view, int placeholder) {
        load(context, view, url, width, placeholder, null);
    }

    /**
     * A frame of the local video file, cut to the 16:9 width.
     */
    public static void loadLocalThumbnail(Context context, String path, int width, ImageView view) {
        // MINI_KIND asks for the small frame size, which extractThumbnail then scales and
        // centre-crops to width by width*9/16.
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        view.setImageBitmap(ThumbnailUtils.extractThumbnail(frame, width, width * 9 / 16));
    }
}
