/*
 * Health library reply whose resultdata is an ArrayList of HealthLibBean.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.HealthLibBean;

import java.util.ArrayList;

public class HealthLibResponse extends BaseResponse {

	private static final long serialVersionUID = 9185885436634441221L;

	public ArrayList<HealthLibBean> resultdata;

}
