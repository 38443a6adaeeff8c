/*
 * Formats and compares date strings in yyyy-MM-dd and yyyy-MM-dd HH:mm using Locale.CHINA and the
 * default time zone. Each call builds its own SimpleDateFormat, so the class keeps no state
 * between calls.
 */
package com.tordalia.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm";

	public static String getNowTime(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * 今天，yyyy-MM-dd。
	 */
	public static String getToday() {
		return getNowTime(DATE);
	}

	/**
	 * 今天之后第 days 天，yyyy-MM-dd。
	 */
	public static String afterFormatDate(int days) {
		Calendar cal = Calendar.getInstance();
		// days may be negative to go backwards; crossing a month or year end follows the calendar.
		cal.add(Calendar.DATE, days);
		return new SimpleDateFormat(DATE, Locale.CHINA).format(cal.getTime());
	}

	/**
	 * yyyy-MM-dd；month 从 0 起算（Calendar.MONTH、DatePicker 的月份）。
	 */
	public static String formatDate(int year, int month, int day) {
		// month + 1 turns month 0 into "01" and month 11 into "12", and %02d pads single-digit
		// days and times.
		return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, day);
	}

	/**
	 * yyyy-MM-dd HH:mm；month 从 0 起算。
	 */
	public static String formatDateTime(int year, int month, int day, int hour, int minute) {
		return String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute);
	}

	public static Date formatTimeToDate(String text, String pattern) {
		try {
			// SimpleDateFormat is lenient by default, so out-of-range fields roll over; month 13
			// becomes January of the next year. Text that does not match the pattern returns null.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * a 晚于 b 时为 true（相等为 false）。两者按 pattern 解析，只读开头合乎 pattern 的部分；解析不了时为 false。
	 */
	public static boolean compareTime(String a, String b, String pattern) {
		Date da = formatTimeToDate(a, pattern);
		Date db = formatTimeToDate(b, pattern);
		return da != null && db != null && da.after(db);
	}

	/**
	 * mode 0 按日期（yyyy-MM-dd）比较，其他按日期和时分（yyyy-MM-dd HH:mm）；a 晚于 b 时为 true。
	 */
	public static boolean compareTime(String a, String b, int mode) {
		// Any mode other than 0, such as 1 or -1, uses the date-and-time pattern. A date-only
		// string then fails to parse, so the result is false.
		return compareTime(a, b, mode == 0 ? DATE : DATE_TIME);
	}
}
