/*
 * Serializable user profile that LoginResponse carries as resultdata and that RegisterValiActivity
 * stores after login. Here bloodUnit and diabetesType are int, so they read 0 when absent, while
 * height, weight, sex and apparatusType are nullable Integer.
 */
package com.brameria.model.login.bean;

import java.io.Serializable;

public class UserInfo implements Serializable{

	private static final long serialVersionUID = -4023061340660836843L;
	
	public String uid;
	public String username;
	public String password;
	public String img;
	public String mobile;
	public String idcard;
	public String address;
	public String apparatusId;
	public String initTime;
	public String buyDate;
	public String doctorName;
	public String hospitalName;
	public int bloodUnit;
	public String postman;
	public Integer height;
	public Integer weight;
	public Integer sex;
	public Integer apparatusType;
	public int diabetesType;
	public String diabetesDiagnoseDate;
	public String phone;
	public String birthday;
}
