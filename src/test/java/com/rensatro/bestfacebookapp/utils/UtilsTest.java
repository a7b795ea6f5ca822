package com.rensatro.bestfacebookapp.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void siteUrlsAreDecoded() {
        // CSS escapes of a style's url, each with or without the space that may end it
        assertEquals("https://x.y/a.jpg?s=1&t=2", Utils.unescapeUrl("https\\3a //x.y/a.jpg?s\\3d 1\\26t\\3d 2"));
        assertEquals("https://ex.com/a?b=1", Utils.normalizeLink("https://lm.facebook.com/l.php?u=https%3A%2F%2Fex.com%2Fa%3Fb%3D1&h=x"));
        assertEquals("/alice?v=1", Utils.normalizeLink("/alice?v=1"));
    }

    @Test
    public void timesOfTodayShowTheHourOlderOnesTheDay() {
        long hourAgo = System.currentTimeMillis() - 3600000L;
        long weekAgo = System.currentTimeMillis() - 7 * 86400000L;
        assertEquals(new SimpleDateFormat("hh:mm aa").format(new Date(hourAgo)), Utils.formatTime(hourAgo));
        assertEquals(new SimpleDateFormat("MMM dd").format(new Date(weekAgo)), Utils.formatTime(weekAgo));
    }
}
