/*
 * Reminder reply whose resultdata is a list of BloodRemindBean, filled by RemindParser.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.BloodRemindBean;

import java.util.List;

public class RemindResponse extends BaseResponse {

	private static final long serialVersionUID = 3830506501192723564L;

	public List<BloodRemindBean> resultdata;

}
