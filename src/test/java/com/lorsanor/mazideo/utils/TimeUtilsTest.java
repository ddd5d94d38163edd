/*
 * Tests that the time formatters show a duration as m:ss below an hour and h:mm:ss from an hour
 * up, and that a stream URL counts as expired unless its expire parameter, in epoch seconds, lies
 * in the future.
 */
package com.lorsanor.mazideo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void durationsReadAsMinutesOrHours() {
        assertEquals("0:00", TimeUtils.formatDuration(0));
        // 65,999 ms must drop the partial second and read 1:05, not round up to 1:06.
        assertEquals("1:05", TimeUtils.formatDuration(65_999));
        assertEquals("59:59", TimeUtils.formatSeconds(3599));
        assertEquals("1:00:00", TimeUtils.formatSeconds(3600));
        assertEquals("10:02:05", TimeFormatter.formatTime(36_125_000));
    }

    @Test
    public void streamUrlExpiresWithoutFutureExpireTime() {
        long now = System.currentTimeMillis() / 1000;
        String url = "http://127.0.0.1/stream?id=abc&expire=";

        assertFalse(TimeUtils.isExpired(url + (now + 3600) + "&itag=22"));
        assertTrue(TimeUtils.isExpired(url + (now - 10)));
        assertTrue(TimeUtils.isExpired("http://127.0.0.1/stream?id=abc&noexpire=" + (now + 3600)));
        assertTrue(TimeUtils.isExpired(null));
    }
}
