package org.videolan.libvlc.util;

import android.net.Uri;

// Stands in for LibVLC's Android helpers.
public class AndroidUtil {

    public static Uri LocationToUri(String location) {
        return Uri.parse(location);
    }
}
