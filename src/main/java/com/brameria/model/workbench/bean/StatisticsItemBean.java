/*
 * One date's float values by time slot: before sleep, after breakfast, before and after lunch,
 * before and after supper, and limosis.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class StatisticsItemBean implements Serializable {


	private static final long serialVersionUID = -3821978202673054706L;

	public String date;
	public float  beforeSleepValue;
	public float afterBreakfastValue;
	public float beforeLunchValue;
	public float afterLunchValue;
	public float beforeSupperValue;
	public float afterSupperValue;
	public float limosisValue;
}
