/*
 * One diet record: id, integer type, description, addTime, and imgs kept as one string.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class DietListBean implements Serializable {
	
	private static final long serialVersionUID = -3538154552918880825L;
	public int id;
	public int type;
	public String imgs;
	public String description;
	public String addTime;
}
