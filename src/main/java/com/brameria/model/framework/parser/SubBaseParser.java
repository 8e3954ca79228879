/*
 * Parses a reply into a SubBaseResponse through the BaseParser contract that HttpRequestAsyncTask
 * calls; any other keys in the JSON are ignored.
 */
package com.brameria.model.framework.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.bean.SubBaseResponse;

/**
 * Reads only errCode and msg.
 */
public class SubBaseParser extends BaseParser<SubBaseResponse> {

	@Override
	public SubBaseResponse parse(String json) {
		SubBaseResponse response = new SubBaseResponse();
		JSONObject jsonObject = JSONObject.parseObject(json);
		// getIntValue gives 0 when errCode is absent, and a missing msg stays null; malformed JSON
		// throws to the caller.
		response.errCode = jsonObject.getIntValue(ERRCODE);
		response.msg = jsonObject.getString(MSG);
		return response;
	}

}
