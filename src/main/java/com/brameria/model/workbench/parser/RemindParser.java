/*
 * Binds the reminder reply with fastjson to RemindResponse, giving a list of BloodRemindBean.
 */
package com.brameria.model.workbench.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.workbench.response.RemindResponse;

public class RemindParser extends BaseParser<RemindResponse> {

	@Override
	public RemindResponse parse(String json) {
		return JSONObject.parseObject(json, RemindResponse.class);
	}

}
