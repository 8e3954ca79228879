/*
 * Single-field wrapper held by LogContentItemItem.insulin, carrying only a name.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class InsulinNameBean implements Serializable {

	private static final long serialVersionUID = -8750267429326149123L;

	
	public String name;//胰岛素名称

}
