/*
 * String-typed counterpart of MyControlSugarTarget's range fields, without id, uid or overall min
 * and max; values need parsing before comparison with that bean's doubles.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class SysSugarGoalBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String sugarValue;
    public String mealAfterMin;
    public String mealAfterMax;
    public String mealBeforeMin;
    public String mealBeforeMax;
    public String sleepBeforeMin;
    public String sleepBeforeMax;
    
}
