package com.brameria.model.util;

/**
 * Input format checks.
 */
public class VerifyCheck {

	/** An 11-digit mainland mobile number starting with 1[3-9]. */
	public static boolean isMobilePhoneVerify(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** 6 to 16 characters. */
	public static boolean isPasswordVerify(String password) {
		return password != null && password.length() >= 6 && password.length() <= 16;
	}
}
