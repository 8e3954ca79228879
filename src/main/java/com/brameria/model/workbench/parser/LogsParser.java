/*
 * Binds the logs reply with fastjson to LogsResponse, whose resultdata is a list of
 * LogContentItemItem.
 */
package com.brameria.model.workbench.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.workbench.response.LogsResponse;

public class LogsParser extends BaseParser<LogsResponse> {

	@Override
	public LogsResponse parse(String json) {
		return JSONObject.parseObject(json, LogsResponse.class);
	}

}
