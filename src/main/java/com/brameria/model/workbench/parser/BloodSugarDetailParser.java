/*
 * Turns a JSON reply into a BloodSugarDetailResponse by handing the whole string to fastjson,
 * which fills the fields whose names match the JSON keys.
 */
package com.brameria.model.workbench.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.workbench.response.BloodSugarDetailResponse;

/**
 * 血糖详细资料解析类
 * 
 */
public class BloodSugarDetailParser extends BaseParser<BloodSugarDetailResponse> {

	@Override
	public BloodSugarDetailResponse parse(String json) {
		return JSONObject.parseObject(json, BloodSugarDetailResponse.class);
	}
}
