/*
 * Holds the blood-sugar detail reply, whose resultdata is one BloodSugarDetailBean reached through
 * a getter and setter.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.BloodSugarDetailBean;

/**
 * 血糖详细资料响应类
 * 
 */
public class BloodSugarDetailResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Private, so fastjson fills and reads it through the setter and getter below.
	 */
	private BloodSugarDetailBean resultdata;

	public BloodSugarDetailBean getResultdata() {
		return resultdata;
	}

	public void setResultdata(BloodSugarDetailBean resultdata) {
		this.resultdata = resultdata;
	}

}
