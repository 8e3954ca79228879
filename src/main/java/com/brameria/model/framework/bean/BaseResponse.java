/*
 * Abstract serializable base for response beans, carrying the error code and message every
 * subclass inherits.
 */
package com.brameria.model.framework.bean;

import java.io.Serializable;

public abstract class BaseResponse implements Serializable {
	private static final long serialVersionUID = -7280612499464566457L; // 唯一签名
	
	public int errCode;		// 错误码
	
	public String msg; 		// 返回的错误描述信息
}
