/*
 * Decodes the reply listing sports types and medicine names with fastjson into
 * SportsTypeAndMedicineResponse, whose resultdata is a list of beans.
 */
package com.brameria.model.workbench.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.workbench.response.SportsTypeAndMedicineResponse;

/**
 * 获取运动类型和药物名称接口
 * 
 */
public class SportsTypeAndMedicineParser extends BaseParser<SportsTypeAndMedicineResponse> {

	@Override
	public SportsTypeAndMedicineResponse parse(String json) {
		return JSONObject.parseObject(json, SportsTypeAndMedicineResponse.class);
	}
}
