/*
 * Decodes the chart-data JSON reply in one fastjson call into a ChartsBloodValueDataResponse,
 * whose resultdata becomes a list of ChartsBloodValueDataBean.
 */
package com.brameria.model.workbench.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.workbench.response.ChartsBloodValueDataResponse;

/**
 * 检测表数据解析类
 * 
 */
public class ChartsBloodValueDataParser extends BaseParser<ChartsBloodValueDataResponse> {

	@Override
	public ChartsBloodValueDataResponse parse(String json) {
		return JSONObject.parseObject(json, ChartsBloodValueDataResponse.class);
	}
}
