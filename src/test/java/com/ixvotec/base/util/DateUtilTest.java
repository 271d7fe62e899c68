/*
 * Pins DateUtil's parsing, formatting and day arithmetic to fixed dates, using ConverToDate's
 * midnight as the reference point, then checks the today and this-year predicates against the live
 * clock.
 */
package com.ixvotec.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtilTest {

    @Test
    public void parsesFormatsAndTellsDays() throws Exception {
        long noon = DateUtil.stringToLong("2024-03-05 12:30:00", "yyyy-MM-dd HH:mm:ss");
        // The parsed time must equal that day's midnight plus 12 h 30 min, so stringToLong and
        // ConverToDate agree on the zone and the start of the day.
        assertEquals(DateUtil.ConverToDate("2024-03-05").getTime() + 12 * DateUtil.UNIT_HOUR + 30 * DateUtil.UNIT_MINUTE, noon);
        assertEquals("03/05", DateUtil.getDateFormatThisYear(noon));
        // The AM/PM marker comes before a 12-hour time, so 12:30 reads "PM 12:30".
        assertEquals("PM 12:30", DateUtil.getDateFormatToday(noon));
        assertEquals("2024.03.05", DateUtil.getDateFormatNormal(noon, "yyyy.MM.dd"));
        // A gap of two days and one millisecond still yields 2.
        assertEquals(2, DateUtil.getDayDiff(noon, noon - 2 * DateUtil.ONE_DAY - 1));
        assertEquals(DateUtil.ConverToDate("2024-03-04"), DateUtil.getYesterdayZeroPoint(DateUtil.ConverToDate("2024-03-05")));
        assertEquals(DateUtil.ConverToDate("2024-03-04"), DateUtil.getYesterdayZeroPoint(new java.util.Date(noon)));

        long now = System.currentTimeMillis();
        assertTrue(DateUtil.isToday(now));
        assertTrue(DateUtil.isToday(DateUtil.getTodayZeroPoint().getTime()));
        // One millisecond before today's zero point no longer counts as today, while the zero
        // point itself does.
        assertFalse(DateUtil.isToday(DateUtil.getTodayZeroPoint().getTime() - 1));
        assertTrue(DateUtil.isThisYear(now));
        Calendar lastYear = new GregorianCalendar();
        lastYear.add(Calendar.YEAR, -1);
        assertFalse(DateUtil.isThisYear(lastYear.getTimeInMillis()));
    }

    @Test
    public void yesterdayZeroPointClearsMilliseconds() throws Exception {
        long day = DateUtil.ConverToDate("2025-07-14").getTime();
        Date yesterday = DateUtil.ConverToDate("2025-07-13");
        // 15:42:09.678 must map to the previous midnight exactly; Date equality compares
        // milliseconds, so any leftover seconds or milliseconds would fail.
        assertEquals(yesterday, DateUtil.getYesterdayZeroPoint(new Date(day + 15 * DateUtil.UNIT_HOUR + 42 * DateUtil.UNIT_MINUTE + 9678)));
        assertEquals(yesterday, DateUtil.getYesterdayZeroPoint(new Date(day + 250)));
    }
}
