package com.lorsanor.mazideo.utils;

import com.lorsanor.mazideo.common.AppSettings;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtils {

    private static final Pattern EXPIRE = Pattern.compile("[?&]expire=(\\d+)");

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * m:ss below an hour, h:mm:ss from an hour up.
     */
    public static String formatDuration(long millis) {
        // Partial seconds are dropped: 59999 ms gives 0:59.
        return formatSeconds((int) (millis / 1000));
    }

    public static String formatSeconds(int seconds) {
        if (seconds >= 3600) {
            // 3725 seconds gives 1:02:05. Hours are not padded.
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Below an hour the minutes are not padded: 125 seconds gives 2:05.
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatDate(long millis) {
        return AppSettings.DATE_FORMAT.format(new Date(millis));
    }

    /**
     * A stream URL carries its expiry as an "expire" parameter in epoch seconds; a URL without
     * one, or with one that has passed, counts as expired.
     */
    public static boolean isExpired(String url) {
        Matcher matcher = EXPIRE.matcher(url == null ? "" : url);
        // The seconds are multiplied by 1000 to compare in milliseconds. A digit run too long for
        // a long throws NumberFormatException.
        return !matcher.find() || Long.parseLong(matcher.group(1)) * 1000 <= currentTimeMillis();
    }
}
