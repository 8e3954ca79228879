/*
 * Groups one date's DietDayItemBean entries into a single list.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DietItemBean implements Serializable {
	public String date;
	public ArrayList<DietDayItemBean> dietDayItemBeans; 
}
