/*
 * Abstract base for parsers that turn a JSON string into a BaseResponse subtype, sharing the
 * error-code and message key names.
 */
package com.brameria.model.framework.parser;

import com.brameria.model.framework.bean.BaseResponse;

public abstract class BaseParser<T extends BaseResponse> {
	public String ERRCODE = "errCode", MSG = "msg";
	public abstract T parse(String json);
}
