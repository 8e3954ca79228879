/*
 * Decodes the system default target-value reply with fastjson into SysSugarGoalResponse, holding
 * one SysSugarGoalBean as resultdata.
 */
package com.brameria.model.workbench.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.workbench.response.SysSugarGoalResponse;

/**
 * 系统默认达标值
 * 
 */
public class SysSugarGoalParser extends BaseParser<SysSugarGoalResponse> {

	@Override
	public SysSugarGoalResponse parse(String json) {
		return JSONObject.parseObject(json, SysSugarGoalResponse.class);
	}
}
