/*
 * Carries a message text with a string type tag.
 */
package com.brameria.model.workbench.bean;

import java.io.Serializable;

public class MsgLogoutBean implements Serializable {
	
	private static final long serialVersionUID = -7048158307263510629L;
	public String type;
	public String msg;
}
