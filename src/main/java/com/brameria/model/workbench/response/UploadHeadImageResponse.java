/*
 * Avatar upload reply whose result is read from a JSON key named img.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;

/**
 * 上传头像响应类
 * 
 */
public class UploadHeadImageResponse extends BaseResponse {

	private static final long serialVersionUID = -4251408898761477812L;

	public String img;
}
