/*
 * Maps a JSON reply straight onto DietResponse with fastjson, so its dietItemBeans list is filled
 * from the matching key.
 */
package com.brameria.model.workbench.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.workbench.response.DietResponse;

public class DietParser extends BaseParser<DietResponse> {

	@Override
	public DietResponse parse(String json) {
		return JSONObject.parseObject(json, DietResponse.class);
	}

}
