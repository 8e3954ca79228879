/*
 * A timed diet entry: description, a list of image URLs and one flagUrl.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DietDayItemBean implements Serializable {
	public String time;
	public String desc;
	public ArrayList<String> imgUrlList;
	public String flagUrl;
}
