/*
 * Reply listing the user's comments as MyCommentsBean in resultdata.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;

import java.util.List;

public class MyCommentsResponse extends BaseResponse {

	private static final long serialVersionUID = 28133087431256842L;

	public List<MyCommentsBean> resultdata;

}
