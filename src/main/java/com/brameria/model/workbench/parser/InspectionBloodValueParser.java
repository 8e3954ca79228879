/*
 * Builds an InspectionBloodValueResponse field by field instead of binding the whole object. It
 * copies the error code and message from the top-level object, then decodes the date and
 * resultdata fields, read as strings holding nested JSON, into a list of strings and a list of
 * InspectionBloodValueBean.
 */
package com.brameria.model.workbench.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.brameria.model.framework.parser.BaseParser;
import com.brameria.model.util.StringUtil;
import com.brameria.model.workbench.bean.InspectionBloodValueBean;
import com.brameria.model.workbench.response.InspectionBloodValueResponse;

import java.util.List;

/**
 * 检测血糖值解析类，日期和数据都存在时才填充列表
 * 
 */
public class InspectionBloodValueParser extends BaseParser<InspectionBloodValueResponse> {
	@Override
	public InspectionBloodValueResponse parse(String json) {
		InspectionBloodValueResponse response = null;
		// Parse errors are printed and the caller gets null, as for a failed request, not a
		// partial response whose default errCode reads as success.
		try {
			response = new InspectionBloodValueResponse();
			// A null or empty input yields no object here, so the getIntValue call throws and the
			// catch returns null.
			JSONObject jo = JSON.parseObject(json);
			response.errCode = jo.getIntValue(ERRCODE);
			response.msg = jo.getString(MSG);
			String dateStr = jo.getString("date");
			String resultdataStr = jo.getString("resultdata");
			// Both lists are set together or not at all, so a caller never sees dates filled while
			// the values are left unset.
			if (StringUtil.isNotNull(dateStr) && StringUtil.isNotNull(resultdataStr)) {
				response.setDate(JSON.parseObject(dateStr, new TypeReference<List<String>>() {
				}));
				response.setResultdata(JSON.parseObject(resultdataStr,
						new TypeReference<List<InspectionBloodValueBean>>() {
						}));
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = null;
		}
		return response;
	}
}
