/*
 * A health-library article: title, image, content and url, with isCollect stored as an int rather
 * than a boolean.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class HealthLibBean implements Serializable  {
	
	private static final long serialVersionUID = -3125341688028705018L;
	
	public int id;
	public String title;
	public String img;
	public String content;
	public String url;
	public int isCollect;
	
}
