/*
 * Maps an upload reply's JSON onto UpLoadingImageResponse with fastjson, matching fields such as
 * img by name.
 */
package com.brameria.model.framework.uploadimage;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;

public class UpLoadingImageParser extends BaseParser<UpLoadingImageResponse> {

	@Override
	public UpLoadingImageResponse parse(String paramString) {
		return JSONObject.parseObject(paramString, UpLoadingImageResponse.class);
	}
}
