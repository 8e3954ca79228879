/*
 * Summary figures: max, min and average values, normal, high and low shares as floats and as int
 * counts, values for sleepBefore, mealBefore, mealAfter and limosis, and the user's
 * MyControlSugarTarget.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class LastThreeMonthCountBean implements Serializable {

	private static final long serialVersionUID = 1998954186867375719L;

	public float bloodValueMAx;
	public float bloodValueMin;
	public float bloodValueAvg;
	public float normalProportion;
	public float highProportion;
	public float lowProportion;
	public float sleepBefore;
	public float mealBefore;
	public float mealAfter;
	public float limosis;
	public int low;
	public int normal;
	public int high;
	public MyControlSugarTarget target;
}
