/*
 * Parses date text, reformats it, and shifts it by Calendar fields. Every failure yields null
 * rather than an exception. A new SimpleDateFormat is built on each call, so no formatter is
 * shared between threads.
 */
package com.ky.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Date text as the server sends it ("yyyy-MM-dd HH:mm:ss") and as the screens show it. */
public class DateUtil {

	public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
	public static final String dateFormatMDHM_china = "MM月dd日 HH:mm";

	/** Null when the text does not match the format. */
	public static Date getDateByFormat(String strDate, String format) {
		try {
			// parse reads from the start and ignores trailing text, so extra characters after a
			// match still parse; null text is caught and gives null.
			return new SimpleDateFormat(format).parse(strDate);
		} catch (Exception e) {
			return null;
		}
	}

	public static Date StringToDate(String strDate, String format) {
		return getDateByFormat(strDate, format);
	}

	/** The server's date text shown in another format; null when it does not parse. */
	public static String getStringByFormat(String strDate, String format) {
		// The input must be in dateFormatYMDHMS; only the output format is chosen by the caller.
		Date date = getDateByFormat(strDate, dateFormatYMDHMS);
		return date == null ? null : new SimpleDateFormat(format).format(date);
	}

	/** The date moved by offset units of the Calendar field, as text; null for no date. */
	public static String getStringByOffset(Date date, String format, int calendarField, int offset) {
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.add carries into larger fields, e.g. one day back from the first of a month
		// lands on the previous month's last day.
		c.add(calendarField, offset);
		return new SimpleDateFormat(format).format(c.getTime());
	}
}
