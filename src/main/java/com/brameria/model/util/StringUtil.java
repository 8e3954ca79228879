package com.brameria.model.util;

import com.brameria.model.workbench.utils.MathExtend;

/**
 * String checks and conversions.
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotNull(String s) {
		return !isNullOrEmpty(s);
	}

	/** True for a plain decimal number such as "5", "5.6", "-1" or ".5". */
	public static boolean isRealNumber(String s) {
		return s != null && s.matches("^[-+]?(\\d+(\\.\\d*)?|\\.\\d+)$");
	}

	/** A blood value such as "16.666666" shown with one decimal ("16.7"). */
	public static String castBloodValue(String value) {
		try {
			return MathExtend.round(value, 1);
		} catch (Exception e) {
			return value;
		}
	}

	/** Hour of an "HH:mm" time. */
	public static int getClockHour(String time) {
		return Integer.parseInt(time.split(":")[0].trim());
	}

	/** Minute of an "HH:mm" time. */
	public static int getClockMin(String time) {
		return Integer.parseInt(time.split(":")[1].trim());
	}

	/** Meal label to diet type: 1 早餐, 2 午餐, 3 晚餐, 4 宵夜; "" when unknown. */
	public static String getEatType(String mealLabel) {
		if (mealLabel == null) {
			return "";
		} else if (mealLabel.contains("早")) {
			return "1";
		} else if (mealLabel.contains("午")) {
			return "2";
		} else if (mealLabel.contains("晚")) {
			return "3";
		} else if (mealLabel.contains("夜")) {
			return "4";
		}
		return "";
	}
}
