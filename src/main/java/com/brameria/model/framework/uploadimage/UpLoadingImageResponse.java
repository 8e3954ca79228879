/*
 * Upload reply that adds one string field, img, to the inherited response fields.
 */
package com.brameria.model.framework.uploadimage;

import com.brameria.model.framework.bean.BaseResponse;

public class UpLoadingImageResponse extends BaseResponse {

	private static final long serialVersionUID = -1371978184110210893L;
	public String img;
}
