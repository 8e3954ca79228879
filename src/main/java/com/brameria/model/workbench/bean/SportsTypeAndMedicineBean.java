/*
 * A generic id, name and type triple, all kept as strings.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class SportsTypeAndMedicineBean implements Serializable  {
	
	private static final long serialVersionUID = -5363703042485840875L;
	public String id;
	public String name;
	public String type;
	
}
