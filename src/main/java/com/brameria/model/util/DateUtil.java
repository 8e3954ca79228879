package com.brameria.model.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class DateUtil {
	/** Pattern "yyyy-MM-dd" despite the name. */
	public static SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

	private static final String[] WEEKDAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** Today as "yyyy-MM-dd". */
	public static String getCurrentDateTimeyyyyMMdd() {
		return getyyyy_MM_ddTime(new Date());
	}

	/** Now as "yyyyMMddHHmmss". */
	public static String getCurrentDateTimeyyyyMMddHHmmss() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
	}

	public static String getyyyy_MM_ddTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	/** "M-d" (e.g. "3-7") to zero-padded "MM-dd" ("03-07"). */
	public static String formatTime_M_d(String monthDay) {
		String[] parts = monthDay.split("-");
		return String.format(Locale.US, "%02d-%02d", Integer.parseInt(parts[0].trim()),
				Integer.parseInt(parts[1].trim()));
	}

	/** Weekday label ("星期一") of a "yyyy-MM-dd" date; "" if it does not parse. */
	public static String getWeekday(String date) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date));
			return WEEKDAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}
}
