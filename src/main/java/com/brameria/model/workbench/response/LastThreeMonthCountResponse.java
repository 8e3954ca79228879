/*
 * Three-month count reply carrying a single LastThreeMonthCountBean as resultdata.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.LastThreeMonthCountBean;

public class LastThreeMonthCountResponse extends BaseResponse {

	private static final long serialVersionUID = -2298538002376064601L;

	public LastThreeMonthCountBean resultdata;

}
