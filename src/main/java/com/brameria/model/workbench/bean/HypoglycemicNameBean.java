/*
 * Single-field wrapper held by LogContentItemItem.hypoglycemic, carrying only a name.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class HypoglycemicNameBean implements Serializable {

	private static final long serialVersionUID = -5353664893362884270L;
	public String name;//药品名称

}
