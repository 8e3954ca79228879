/*
 * Reply to choosing a comment, carrying one InteractionItemBean as resultdata.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.InteractionItemBean;

public class ChooseCommentResponse extends BaseResponse {

	private static final long serialVersionUID = 3904161425407821810L;

	public InteractionItemBean resultdata;

}
