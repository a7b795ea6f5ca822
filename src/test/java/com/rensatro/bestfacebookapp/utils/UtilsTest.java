/*
 * Checks that Utils.formatTime writes a time from an hour ago as hour and minute, and a time from
 * a week ago as month and day.
 */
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
    public void timesOfTodayShowTheHourOlderOnesTheDay() {
        long hourAgo = System.currentTimeMillis() - 3600000L;
        long weekAgo = System.currentTimeMillis() - 7 * 86400000L;
        // The expected strings use the default locale and time zone, as the formatted result must.
        assertEquals(new SimpleDateFormat("hh:mm aa").format(new Date(hourAgo)), Utils.formatTime(hourAgo));
        assertEquals(new SimpleDateFormat("MMM dd").format(new Date(weekAgo)), Utils.formatTime(weekAgo));
    }
}
