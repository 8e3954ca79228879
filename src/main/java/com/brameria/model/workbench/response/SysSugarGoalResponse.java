/*
 * System default target-value reply carrying one SysSugarGoalBean as resultdata.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.SysSugarGoalBean;

/**
 * 系统默认达标值响应类
 * 
 */
public class SysSugarGoalResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	public SysSugarGoalBean resultdata;
}
