/*
 * Target sugar ranges as doubles: an overall min and max plus before-meal, after-meal and
 * before-sleep pairs; id, sugarValue and uid stay strings.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class MyControlSugarTarget implements Serializable {
	
	private static final long serialVersionUID = 3316417828181602067L;
	public double minValue;
    public double maxValue;
    public String id;
    public String sugarValue;
    public double mealAfterMin;
    public double mealAfterMax;
	public double mealBeforeMin;
    public double mealBeforeMax;
    public double sleepBeforeMin;
    public double sleepBeforeMax;
	public String uid;
    
}
