/*
 * Diet reply whose items come from a JSON key named dietItemBeans, not resultdata.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.workbench.bean.DietItemBean;

import java.util.List;

public class DietResponse extends BaseResponse {

	public List<DietItemBean> dietItemBeans;

}
