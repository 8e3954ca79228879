/*
 * Reply whose resultdata is a single integer, decoded together with the members inherited from
 * BaseResponse.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;

public class AddRemindResponse extends BaseResponse {

	private static final long serialVersionUID = -61095573502923215L;

	public int resultdata;

}
