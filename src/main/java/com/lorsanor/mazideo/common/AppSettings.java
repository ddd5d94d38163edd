/*
 * Holds app-wide constants and shared date formatters. The first two fields read from the
 * application when the class loads, so it must not be loaded before MainApplication.onCreate
 * stores the instance.
 */
package com.lorsanor.mazideo.common;

import com.lorsanor.mazideo.R;
import com.lorsanor.mazideo.application.MainApplication;

import java.text.SimpleDateFormat;

public class AppSettings {
    public static final String PACKAGE_NAME = MainApplication.getInstance().getPackageName();
    public static final String TOPIC_VERSION_NAME = "Topic-EasyTube-" + MainApplication.getContext().getString(R.string.real_version_name);
    public static final String[] SUPPORTED_VERSIONS = new String[] {
            "Topic-EasyTube-1.1"
    };
    /**
     * These patterns use the default locale and time zone.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
    public static SimpleDateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy");
    /**
     * Uses HH, the 24-hour clock, as the minute format below does.
     */
    public static SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    public static SimpleDateFormat DATE_TIME_MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Read as a DecimalFormat pattern, it groups by thousands, so 1234567 formats as 1,234,567.
     */
    public static String NUMBER_FORMAT = "#,###,###";
    public static int INVALID_INDEX = -1;
    public static String COMMA_SEPARATOR = ",";
    /**
     * The Java literal holds two characters, a backslash and a comma.
     */
    public static String ESCAPED_COMMA = "\\,";
    public static String COMMA_SPACE_SEPARATOR = ", ";
    public static String SEARCH_HISTORY_KEY = "SEARCHING_HISTORY";
    public static int DEFAULT_LIST_LIMIT = 20;
}
