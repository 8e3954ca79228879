/*
 * One collected item with its id, time, title and url; it also inherits BaseResponse's members.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;

public class MyCollectionBean extends BaseResponse {

	public int manualId;

	public String manualTime;

	public String title;

	public String url;

	private static final long serialVersionUID = 556744786221750567L;

}
