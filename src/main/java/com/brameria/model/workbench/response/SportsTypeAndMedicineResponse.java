/*
 * Reply listing sports types and medicine names, decoded by SportsTypeAndMedicineParser into a
 * list of SportsTypeAndMedicineBean.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.SportsTypeAndMedicineBean;

import java.util.List;

/**
 * 获取运动类型和药物名称响应类
 * 
 */
public class SportsTypeAndMedicineResponse extends BaseResponse {

	private static final long serialVersionUID = -7242903414783668134L;

	public List<SportsTypeAndMedicineBean> resultdata;
}
