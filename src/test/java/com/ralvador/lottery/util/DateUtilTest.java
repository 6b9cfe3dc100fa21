package com.ralvador.lottery.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.TimeZone;

/** The match list's day start sent to the server, and the smart time of a group's threads. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    private TimeZone saved;

    /** A zone where it is now about noon, so that minutes ago fall on today. */
    @Before
    public void aroundNoon() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - ZonedDateTime.now(ZoneOffset.UTC).getHour())));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void aDaysStartIsADateAndAnHour() {
        String start = DateUtil.getDayStartString(-1);
        assertTrue(start, start.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:00:00"));
    }

    @Test
    public void aThreadFromMinutesAgoSaysHowManyMinutesAgo() {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        server.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        assertEquals("10分钟前", DateUtil.formatSmartTime(server.format(new Date(System.currentTimeMillis() - 10 * 60 * 1000))));
    }
}
