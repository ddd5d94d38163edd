/*
 * Delegates to TimeUtils; formatTime's int milliseconds widen to long for formatDuration.
 */
package com.lorsanor.mazideo.utils;

public class TimeFormatter {

    public static String formatTime(int millis) {
        return TimeUtils.formatDuration(millis);
    }

    public static String formatDate(long millis) {
        return TimeUtils.formatDate(millis);
    }
}
