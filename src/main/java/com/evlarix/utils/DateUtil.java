/*
 * Static helpers that turn epoch times into day checks, relative age phrases, formatted dates and
 * duration strings. getCrurentTime and isTheSameDay count in seconds and whole days. isToday,
 * getComeTime, getDate and getLaterDate take milliseconds, while the secToTime methods take a
 * duration in seconds. getComeTime relies on isToday to decide whether any phrase applies.
 */
package com.evlarix.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtil {

	public static long getCrurentTime() {
		long timeM = new Date().getTime();
		long time = timeM / 1000L;
		return time;
	}

	/**
	 * 是同一天旧返回true
	 * @param lastTime
	 */
	public static boolean isTheSameDay(String lastTime) {
		// Both counts are whole days since the epoch in UTC, since each side is an epoch value
		// divided by 86400 seconds, whatever local zone the string is parsed in.
		long currentDays = (getCrurentTime() / 86400L);
		long lastDays = 0L;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		String dstr = lastTime;
		try {
			lastDays = sdf.parse(dstr).getTime();
		} catch (ParseException e) {
			// A parse failure is only printed and leaves lastDays at 0, so the comparison below
			// returns false.
			e.printStackTrace();
		}

		return (lastDays / 86400L / 1000L == currentDays);
	}

	public static boolean isToday(long time) {
		boolean flag = true;
		// Zero or negative times skip the check and count as today; otherwise the local year,
		// month and day of month must all match the clock.
		if (time > 0L) {
			long thisTimeMillis = time;
			long currentTimeMillis = System.currentTimeMillis();

			Date curDate = new Date(currentTimeMillis);
			Date thisDate = new Date(thisTimeMillis);

			int curDay = curDate.getDate();
			int thisDay = thisDate.getDate();
			if (curDate.getYear() != thisDate.getYear()
					|| curDate.getMonth() != thisDate.getMonth()
					|| curDay != thisDay)
				flag = false;
		}
		return flag;
	}

	public static String getComeTime(long time) {
		String comehour = null;
		// A non-positive time reads as 刚刚, and a time on another day gives null before any
		// difference is computed.
		if (time <= 0L) {
			comehour = "刚刚";
		} else if (!isToday(time)) {
			comehour = null;
		} else {
			long currentTimeMillis = System.currentTimeMillis();

			long diffTimeMillis = currentTimeMillis - time;
			long min = diffTimeMillis / 60000L;

			// Future times on today's date give a negative difference and land here too. Example:
			// 5,400,000 ms ago gives min 90 and hour 1, then 90 % 60 = 30, so the phrase is
			// 1小时30分钟之前.
			if (diffTimeMillis <= 60000L)
				comehour = "刚刚";
			else if ((diffTimeMillis > 60000L)
					&& (diffTimeMillis < 3600000L)) {
				comehour = min + "分钟之前";
			} else {
				long hour = diffTimeMillis / 3600000L;
				// minutes left over after the whole hours
				if (min % 60L == 0L) {
					comehour = hour + "小时之前";
				} else
					comehour = hour + "小时" + min % 60L + "分钟之前";
			}
		}
		return comehour;
	}

	public static String getDate(long time, String pattern) {
		String date = "";
		if ((time > 0L) && (!StringUtils.isNullOrEmpty(pattern))) {
			long thisTimeMillis = time;
			SimpleDateFormat formatterDate = new SimpleDateFormat(pattern);
			date = formatterDate.format(Long.valueOf(thisTimeMillis));
		}
		return date;
	}

	public static String getLaterDate(long time, String pattern, long timelater) {
		String date = "";
		if ((time > 0L) && (!StringUtils.isNullOrEmpty(pattern))) {
			// timelater is in seconds, so a value of 90 adds 90,000 ms before formatting.
			long thisTimeMillis = time + timelater * 1000L;
			SimpleDateFormat formatterDate = new SimpleDateFormat(pattern);
			date = formatterDate.format(Long.valueOf(thisTimeMillis));
		}
		return date;
	}

	public static String secToTimeMin(int secend) {
		String time = "";
		// Leftover seconds are dropped and a zero hour is left out, so 3725 gives 1小时2分钟.
		int hour = secend / 3600;
		int min = secend % 3600 / 60;

		if (hour != 0) {
			time = hour + "小时";
		}

		time = time + min + "分钟";
		return time;
	}

	public static String secToTimeSec(long secend) {
		// Hours do not wrap at 24, so 90061 seconds gives 25:01:01.
		int mHour = (int) (secend / 3600L);
		int mMinute = (int) (secend % 3600L / 60L);
		int mSecond = (int) (secend % 60L);
		return String.format("%02d", new Object[] { Integer.valueOf(mHour) })
				+ ":"
				+ String.format("%02d", new Object[] { Integer.valueOf(mMinute) })
				+ ":"
				+ String.format("%02d", new Object[] { Integer.valueOf(mSecond) });
	}

	private static String getCurrentWeek() {
		String currentWeek = null;
		Calendar cal = Calendar.getInstance();
		// Field 7 is Calendar.DAY_OF_WEEK, 1 for Sunday to 7 for Saturday, so Sunday maps to case
		// 0.
		int day_of_week = cal.get(7) - 1;
		switch (day_of_week) {
		case 0:
			currentWeek = "星期日";
			break;
		case 1:
			currentWeek = "星期一";
			break;
		case 2:
			currentWeek = "星期二";
			break;
		case 3:
			currentWeek = "星期三";
			break;
		case 4:
			currentWeek = "星期四";
			break;
		case 5:
			currentWeek = "星期五";
			break;
		case 6:
			currentWeek = "星期六";
		}

		return currentWeek;
	}
}
