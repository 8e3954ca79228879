/*
 * Holds the server reply for blood value readings: a list of reading beans and a list of date
 * strings, on top of the fields BaseResponse holds.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.InspectionBloodValueBean;

import java.util.List;

/**
 * 本周检测血糖值响应类
 */
public class InspectionBloodValueResponse extends BaseResponse {

	/**
	 * Fixed serialization id for this response class.
	 */
	private static final long serialVersionUID = 1L;

	private List<String> date;
	private List<InspectionBloodValueBean> resultdata;

	public void setDate(List<String> date) {
		this.date = date;
	}

	public List<InspectionBloodValueBean> getResultdata() {
		return resultdata;
	}

	public void setResultdata(List<InspectionBloodValueBean> resultdata) {
		this.resultdata = resultdata;
	}

}
