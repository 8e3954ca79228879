/*
 * One nested reply held in ReviewBean.list: author uid, username and img, reviewTime, content and
 * tousername.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class ChildReviewBean implements Serializable {

	private static final long serialVersionUID = 2359666672789476113L;

	public int uid ;
	public String username;
	public String img;
	public  String reviewTime; 
	public String content;
	public String tousername ;
}
