package com.brameria.model.workbench.utils;

import java.math.BigDecimal;

/**
 * Exact decimal arithmetic through BigDecimal.
 */
public class MathExtend {
	private static final int DEFAULT_DIV_SCALE = 10;

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double subtract(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double multiply(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/** v1 / v2 rounded half-up to 10 decimals. */
	public static double divide(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)),
				DEFAULT_DIV_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Rounds half-up to scale decimals. */
	public static double round(double v, int scale) {
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** Rounds the decimal text half-up to scale decimals, e.g. ("5.46", 1) gives "5.5". */
	public static String round(String v, int scale) {
		return new BigDecimal(v.trim()).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}
}
