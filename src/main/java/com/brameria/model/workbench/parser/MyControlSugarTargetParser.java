/*
 * Decodes the user's sugar-control target reply with fastjson into MyControlSugarTargetResponse,
 * carrying a single MyControlSugarTarget as resultdata.
 */
package com.brameria.model.workbench.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.workbench.response.MyControlSugarTargetResponse;

public class MyControlSugarTargetParser extends BaseParser<MyControlSugarTargetResponse> {

	@Override
	public MyControlSugarTargetResponse parse(String json) {
		return JSONObject.parseObject(json, MyControlSugarTargetResponse.class);
	}

}
