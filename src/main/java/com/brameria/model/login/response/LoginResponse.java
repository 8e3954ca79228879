/*
 * BaseResponse reply whose resultdata field holds the logged-in UserInfo, filled from the JSON key
 * of that name.
 */
package com.brameria.model.login.response;

import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.login.bean.UserInfo;

public class LoginResponse extends BaseResponse {

	private static final long serialVersionUID = 1335103738292309602L;
	
	public UserInfo resultdata;
}
