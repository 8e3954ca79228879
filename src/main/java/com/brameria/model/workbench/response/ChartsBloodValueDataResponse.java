/*
 * Chart-data reply whose resultdata is a list of ChartsBloodValueDataBean, one per plotted entry.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.ChartsBloodValueDataBean;

import java.util.List;

/**
 * 检测表数据响应类
 * 
 */
public class ChartsBloodValueDataResponse extends BaseResponse {

	private static final long serialVersionUID = -4251408898761477812L;

	public List<ChartsBloodValueDataBean> resultdata;
}
