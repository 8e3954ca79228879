package com.brameria.model.workbench.utils;

/**
 * Byte helpers for BLE logging.
 */
public class Utils {

	/** Upper-case hex of the bytes, e.g. "0A1B"; "" for null. */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02X", b & 0xFF));
		}
		return sb.toString();
	}
}
