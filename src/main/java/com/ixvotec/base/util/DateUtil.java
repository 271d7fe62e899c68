package com.ixvotec.base.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {
	private static SimpleDateFormat sDATE_FMT_DEFAULT = null;
	private static SimpleDateFormat sDATE_FMT_EN = null;
	/**
	 * These formatters are created on first use and shared; the methods that use them are
	 * synchronized on the class because a SimpleDateFormat holds mutable state while formatting.
	 */
	public static SimpleDateFormat sDATE_FMT_Today = null;
	public static SimpleDateFormat sDATE_FMT_This_Year = null;
	public static SimpleDateFormat sDATE_FMT_Normal = null;
	/** One second in milliseconds */
	public final static long UNIT_SECOND = 1000;
	/** One minute in milliseconds */
	public final static long UNIT_MINUTE = 60 * UNIT_SECOND;
	/** One hour in milliseconds */
	public final static long UNIT_HOUR = 60 * UNIT_MINUTE;
	/** One day in milliseconds */
	public final static long UNIT_DAY = 24 * UNIT_HOUR;
	/** One day in milliseconds == 24 * 60 * 60 * 1000 */
	public final static long ONE_DAY = 24 * 60 * 60 * 1000;

	/** Midnight at the start of today */
	public static Date getTodayZeroPoint() {
		final GregorianCalendar cal = new GregorianCalendar();
		return new GregorianCalendar(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH)).getTime();
	}
	/** Midnight at the start of the day before the given day */
	public static Date getYesterdayZeroPoint(Date goleDay) {
		final GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(goleDay);
		// A time of exactly midnight is already a day start, so stepping back one full day is
		// enough.
		if (cal.get(Calendar.HOUR_OF_DAY) == 0 && cal.get(Calendar.MINUTE) == 0
				&& cal.get(Calendar.SECOND) == 0 && cal.get(Calendar.MILLISECOND) == 0) {
			return new Date(cal.getTimeInMillis() - ONE_DAY);
		} else {
			// Otherwise strip the time of day, then step back one day: 14:30:15.250 less 14h, 30m,
			// 15s and 250ms is that day's midnight, and less ONE_DAY is the day before's.
			return new Date(cal.getTimeInMillis() - cal.get(Calendar.HOUR_OF_DAY) * UNIT_HOUR
					- cal.get(Calendar.MINUTE) * UNIT_MINUTE - cal.get(Calendar.SECOND) * UNIT_SECOND
					- cal.get(Calendar.MILLISECOND) - ONE_DAY);
		}
	}

	/** Whether the given time falls on today's date */
	public static boolean isToday(long time) {
		Calendar todayCal = Calendar.getInstance();
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTimeInMillis(time);
		// Fields are read in the default time zone, so "today" follows the device's zone, not UTC.
		if (currentCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) {
			if (currentCal.get(Calendar.MONTH) == todayCal.get(Calendar.MONTH)) {
				if (currentCal.get(Calendar.DAY_OF_MONTH) == todayCal.get(Calendar.DAY_OF_MONTH)) {
					return true;
				}
			}
		}
		return false;
	}
	/** Whether the given time falls in the current year */
	public static boolean isThisYear(long time) {
		Calendar todayCal = Calendar.getInstance();
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTimeInMillis(time);
		if (currentCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) {
			return true;
		}
		return false;
	}
	/** Number of whole days between two times */
	public static long getDayDiff(long time1, long time2) {
		// The order of the arguments does not matter, and partial days are dropped, so 47 hours
		// gives 1.
		return Math.abs(time2 - time1) / UNIT_DAY;
	}
	/** Number of days elapsed since the fixed reference time 1388505600000L */
	public static int getDaysFromThisYear() {
		// Partial days are dropped as in getDayDiff; a clock more than a day behind the reference
		// time gives a negative count.
		return (int)((System.currentTimeMillis() - 1388505600000L) / UNIT_DAY);
	}
	/** Formats a time as "AM hh:mm" or "PM hh:mm" */
	public static synchronized String getDateFormatToday(long time) {
		// "hh" is the 12-hour clock, so the prefix tells the two halves of the day apart: 13:05
		// gives "PM 01:05". The prefix is always English, whatever the locale.
		if (sDATE_FMT_Today == null)
			sDATE_FMT_Today = new SimpleDateFormat("hh:mm");
		Calendar currentCal = Calendar.getInstance();
		currentCal.setTimeInMillis(time);
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder
				.append(
						currentCal.get(Calendar.AM_PM) == Calendar.AM ? "AM "
								: "PM ").append(
						sDATE_FMT_Today.format(Long.valueOf(time)));
		return stringBuilder.toString();
	}
	/** Formats a time as "MM/dd" */
	public static synchronized String getDateFormatThisYear(long time) {
		if (sDATE_FMT_This_Year == null)
			sDATE_FMT_This_Year = new SimpleDateFormat("MM/dd");
		return sDATE_FMT_This_Year.format(Long.valueOf(time));
	}
	/** Formats a time with the given pattern */
	public static synchronized String getDateFormatNormal(long time, String format) {
		// The shared formatter is rebuilt only when the pattern changes; a null format reuses the
		// last pattern.
		if (sDATE_FMT_Normal == null
				|| (format != null && !sDATE_FMT_Normal.toPattern().equals(format)))
			sDATE_FMT_Normal = new SimpleDateFormat(format);
		return sDATE_FMT_Normal.format(Long.valueOf(time));
	}

	/** Parses a "yyyy-MM-dd" string into a Date */
	public static Date ConverToDate(String strDate) throws Exception {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.parse(strDate);
	}

	/**
	 * Parses a string into a Date using the given pattern, e.g. "yyyy/MM/dd HH:mm:ss"
	 *
	 * @param strTime
	 * @param formatType
	 * @return
	 * @throws ParseException
	 */
	public static Date stringToDate(String strTime, String formatType)
			throws ParseException {
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		return formatter.parse(strTime);
	}
	/** Milliseconds of the given Date */
	public static long dateToLong(Date date) {
		return date.getTime();
	}
	/**
	 * Parses a string with the given pattern into milliseconds
	 *
	 * @param strTime
	 * @param formatType
	 * @return
	 * @throws ParseException
	 */
	public static long stringToLong(String strTime, String formatType)
			throws ParseException {
		Date date = stringToDate(strTime, formatType);
		if (date == null) {
			// 0 stands for "no date" here, the same value as the epoch instant.
			return 0;
		} else {
			return dateToLong(date);
		}
	}
}
