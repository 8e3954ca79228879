/*
 * Concrete response carrying only the inherited error code and message.
 */
package com.brameria.model.framework.bean;

public class SubBaseResponse extends BaseResponse {
	private static final long serialVersionUID = 8212220861311671780L;
}
