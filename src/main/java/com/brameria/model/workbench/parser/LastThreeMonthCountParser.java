/*
 * Decodes the three-month count reply with fastjson into a LastThreeMonthCountResponse holding one
 * LastThreeMonthCountBean as resultdata.
 */
package com.brameria.model.workbench.parser;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.workbench.response.LastThreeMonthCountResponse;

public class LastThreeMonthCountParser extends BaseParser<LastThreeMonthCountResponse> {

	@Override
	public LastThreeMonthCountResponse parse(String json) {
		return JSONObject.parseObject(json, LastThreeMonthCountResponse.class);
	}

}
