/*
 * A chart point: collection-time text, a float blood value, and integer type and id.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class ChartsBloodValueDataBean implements Serializable {
	
	private static final long serialVersionUID = -804001286162352857L;
	public int id ;
	
	public String collectionTime;
	public float bloodValue;
	
	public int type;
}
