/*
 * A review in an InteractionItemBean post: author fields, time, content, and a list of nested
 * ChildReviewBean replies.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;
import java.util.List;

public class ReviewBean implements Serializable {

	private static final long serialVersionUID = -4215596419058374777L;

	public int uid ;
	public String username;
	public String img;
	public int id; //回复id
	public String  reviewTime; 
	public String content;
	public List<ChildReviewBean>  list; //回复
}
