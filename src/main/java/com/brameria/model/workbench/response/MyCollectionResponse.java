/*
 * Collection list reply whose resultdata is a list of MyCollectionBean.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;

import java.util.List;

public class MyCollectionResponse extends BaseResponse {

	private static final long serialVersionUID = 28133087431256842L;

	public List<MyCollectionBean> resultdata;

}
