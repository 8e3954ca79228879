/*
 * Serializable holder of account, device, hospital and doctor details returned at login; every
 * field, including bloodUnit and the date-like fields, is a public String.
 */
package com.brameria.model.login.bean;

import java.io.Serializable;

public class LoginResultData implements Serializable {

	private static final long serialVersionUID = -3055078404251198749L;

	public String captcha;
	public String password;
	public String img;
	public String uid;
	public String username;
	public String mobile;
	public String idcard;
	public String hospitalName;
	public String doctorName;
	public String apparatusId;
	public String address;
	public String initTime;
	public String overTime;
	public String buyDate;
	public String bloodUnit;
	public String postman;
}
