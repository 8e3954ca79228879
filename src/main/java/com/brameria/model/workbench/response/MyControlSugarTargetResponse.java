/*
 * Sugar-control target reply carrying one MyControlSugarTarget as resultdata.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.MyControlSugarTarget;

public class MyControlSugarTargetResponse extends BaseResponse {

	private static final long serialVersionUID = 201873186688040971L;

	public MyControlSugarTarget resultdata;

}
