/*
 * Single-field wrapper held by LogContentItemItem.sport, carrying only a name.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class SportNameBean implements Serializable {

	private static final long serialVersionUID = -5748465292894171333L;
	public String name;//运动名称

}
