/*
 * Thin wrappers over android.util.Log. logError always uses the fixed "Mazideo" tag, while the
 * other methods use the tag the caller gives.
 */
package com.lorsanor.mazideo.utils;

import android.util.Log;

public class AppLogger {

    private static final String TAG = "Mazideo";

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, message);
    }

    public static void logError(String message) {
        Log.e(TAG, message);
    }

    public static void logErrorTagged(String tag, String message) {
        Log.e(tag, message);
    }
}
