/*
 * Turns a JSON reply into a PublicResponse holding only its errCode and msg; a missing errCode
 * reads as 0 through getIntValue.
 */
package com.brameria.model.framework.uploadimage;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;

public class PublicParser extends BaseParser<PublicResponse> {

	@Override
	public PublicResponse parse(String paramString) {
		PublicResponse response = new PublicResponse();
		JSONObject jsonObject = JSONObject.parseObject(paramString);
		response.errCode = jsonObject.getIntValue("errCode");
		response.msg = jsonObject.getString("msg");
		return response;
	}

}
