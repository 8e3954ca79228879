package com.brameria.model.util;

import java.security.MessageDigest;

/**
 * Digests for passwords and the request signature.
 */
public class CrcUtil {

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String MD5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	/** Request signature: MD5 of the auth fields and the request info joined in order. */
	public static String getCrc(String timeStamp, String imei, String uid, String passwordMd5,
			String jsonInfo) throws Exception {
		return MD5(timeStamp + imei + uid + passwordMd5 + jsonInfo);
	}
}
