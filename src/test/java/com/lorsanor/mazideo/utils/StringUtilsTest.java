/*
 * Checks that joinList and joinArray round-trip through splitString, even for items that hold
 * commas, a lone comma or an empty string. Null or blank text, and joining a null list, split to
 * an empty array.
 */
package com.lorsanor.mazideo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Track ids and search history are stored as one comma-joined text (AppSettings needs the app,
 * hence Robolectric).
 */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void itemsHoldingCommasSurviveJoinAndSplit() {
        // The empty string is the last item, so a trailing empty item must survive the round trip.
        List<String> keys = Arrays.asList("rock, pop", "jazz", ",", "");
        String joined = StringUtils.joinList(keys);

        assertEquals(keys, Arrays.asList(StringUtils.splitString(joined)));
        assertArrayEquals(new String[]{"a,b", "c"}, StringUtils.splitString(StringUtils.joinArray(new String[]{"a,b", "c"})));
    }

    @Test
    public void nullOrBlankSplitsToNoItems() {
        assertEquals(0, StringUtils.splitString(null).length);
        // Blank text gives no items, not one empty or blank item.
        assertEquals(0, StringUtils.splitString(" ").length);
        assertEquals(0, StringUtils.splitString(StringUtils.joinList(null)).length);
    }
}
