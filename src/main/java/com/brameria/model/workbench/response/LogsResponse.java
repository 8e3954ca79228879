/*
 * Logs reply whose resultdata is a list of LogContentItemItem, filled by LogsParser.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.LogContentItemItem;

import java.util.List;

public class LogsResponse extends BaseResponse {

	private static final long serialVersionUID = 8398386201430303214L;

	public List<LogContentItemItem> resultdata;

}
