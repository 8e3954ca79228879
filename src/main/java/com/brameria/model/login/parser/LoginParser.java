/*
 * Turns the JSON text of a login reply into a LoginResponse with fastjson, which matches keys to
 * fields by name.
 */
package com.brameria.model.login.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.login.response.LoginResponse;

public class LoginParser extends BaseParser<LoginResponse>{

	@Override
	public LoginResponse parse(String json) {
		return JSONObject.parseObject(json, LoginResponse.class);
	}

}
