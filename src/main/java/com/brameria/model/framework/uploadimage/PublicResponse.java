/*
 * Response with only the inherited fields, such as errCode and msg.
 */
package com.brameria.model.framework.uploadimage;

import com.brameria.model.framework.bean.BaseResponse;

public class PublicResponse extends BaseResponse {

	private static final long serialVersionUID = -7280159653638982409L;

}
