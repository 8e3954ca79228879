/*
 * Diet list reply whose resultdata is a list of DietListBean decoded from the JSON array.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.DietListBean;

import java.util.List;

public class DietListResponse extends BaseResponse {

	private static final long serialVersionUID = -5149690736132519840L;

	public List<DietListBean> resultdata;

}
