/*
 * Null and blank checks, a join and split pair for escaped separator lists, and count formatting.
 */
package com.lorsanor.mazideo.utils;

import com.lorsanor.mazideo.common.AppSettings;

import java.text.DecimalFormat;
import java.util.List;

public class StringUtils {

    /**
     * Unlike isEmpty, text made only of whitespace also counts as blank.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * Splits on the separator except where a comma is escaped, and unescapes the items; null or
     * blank text gives an empty array.
     */
    public static String[] splitString(String text) {
        if (isBlank(text)) {
            return new String[]{};
        }

        // The lookbehind skips a separator that follows a backslash. Limit -1 keeps trailing empty
        // items, so text that ends in the separator gives a last empty item.
        String[] items = text.split("(?<!\\\\)" + AppSettings.COMMA_SEPARATOR, -1);
        for (int i = 0; i < items.length; i++) {
            items[i] = items[i].replace(AppSettings.ESCAPED_COMMA, AppSettings.COMMA_SEPARATOR);
        }
        return items;
    }

    /**
     * A null list joins to an empty text.
     */
    public static String joinList(List<String> items) {
        return items == null ? "" : joinArray(items.toArray(new String[items.size()]));
    }

    /**
     * Escapes each item's separators with ESCAPED_COMMA, which splitString turns back, so items
     * keep their separators across a round trip. An empty array gives "".
     */
    public static String joinArray(String[] items) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            if (i > 0) {
                builder.append(AppSettings.COMMA_SEPARATOR);
            }
            builder.append(items[i].replace(AppSettings.COMMA_SEPARATOR, AppSettings.ESCAPED_COMMA));
        }
        return builder.toString();
    }

    public static String formatCount(long count) {
        // A new DecimalFormat is made on every call from the NUMBER_FORMAT pattern.
        return new DecimalFormat(AppSettings.NUMBER_FORMAT).format(count);
    }
}
