/*
 * Binds the interaction reply to InteractionResponse in one fastjson call, giving a list of
 * InteractionItemBean in resultdata.
 */
package com.brameria.model.workbench.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.workbench.response.InteractionResponse;

public class InteractionParser extends BaseParser<InteractionResponse> {

	@Override
	public InteractionResponse parse(String json) {
		return JSONObject.parseObject(json, InteractionResponse.class);
	}

}
