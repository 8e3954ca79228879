/*
 * Interaction reply whose resultdata holds a list of InteractionItemBean decoded by
 * InteractionParser.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.InteractionItemBean;

import java.util.List;

public class InteractionResponse extends BaseResponse {

	private static final long serialVersionUID = 3904161425407821810L;

	public List<InteractionItemBean> resultdata;

}
