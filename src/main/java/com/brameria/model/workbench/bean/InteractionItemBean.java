/*
 * One community post with its author, like and reply counts, and a review list of ReviewBean
 * items, each of which nests ChildReviewBean replies in turn.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;
import java.util.List;

public class InteractionItemBean implements Serializable {
	
	private static final long serialVersionUID = 2359666672789476113L;
	public int isLaud; // 标识是否点赞
	public int uid ;
	public String username;
	public String img;
	public int id ;
	public String title; //内容
	public String imgs; //图片
	public String addTime ; // 发表时间
	public int reviewCount; //回复数量
	public int laudCount ; //点赞数量
	public List<ReviewBean> review;
}
