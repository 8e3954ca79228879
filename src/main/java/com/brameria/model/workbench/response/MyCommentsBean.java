/*
 * One comment entry with its time, content, id, image, title and username, plus BaseResponse's
 * inherited members.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;

public class MyCommentsBean extends BaseResponse {

	public String addTime;

	public String content;

	public int id;

	public String img;

	public String title;

	public String username;

	private static final long serialVersionUID = 523523480832925653L;

}
