/*
 * Static helpers. skip and skipForResult start a screen by class with optional extras.
 * clearActivity finishes the screens that BaseActivity registers. The rest convert between bytes,
 * hex strings and fixed-width binary strings.
 */
package com.brameria.model.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brameria.model.application.SoftApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen navigation, list checks and the bit/hex helpers of the BLE protocol.
 */
public class CommonUtil {

	public static void skip(Context context, Class<?> cls) {
		skip(context, cls, null);
	}

	public static void skip(Context context, Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void skipForResult(Activity activity, Class<?> cls, int requestCode) {
		skipForResult(activity, cls, null, requestCode);
	}

	public static void skipForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
		Intent intent = new Intent(activity, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		activity.startActivityForResult(intent, requestCode);
	}

	public static boolean isListNull(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** 清除堆栈所有activity: finishes every open activity registered by BaseActivity. */
	public static void clearActivity() {
		List<Activity> list = SoftApplication.unDestroyActivityList;
		// Loops over a copy so the shared list can change meanwhile; finished screens remove
		// themselves later in onDestroy, while clear empties the list now.
		for (Activity activity : new ArrayList<Activity>(list)) {
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		list.clear();
	}

	/** Two-character, zero-padded, upper-case hex of a byte value 0..255. */
	public static String getHexStr(int value) {
		// Masking keeps only the low byte, so -1 gives "FF" and 256 gives "00".
		return String.format("%02X", value & 0xFF);
	}

	/** Decodes a hex string, two characters per byte. */
	public static byte[] HexString2Bytes(String hex) {
		// A trailing odd character is dropped. "0AFF" gives {0x0A, (byte) 0xFF}, and values above
		// 7F wrap to negative bytes.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** 5-character zero-padded binary (day 1-31, hour 0-23). */
	public static String castBinaryDay(int value) {
		return padBinary(value, 5);
	}

	/** 6-character zero-padded binary (minute 0-59). */
	public static String castBinaryMin(int value) {
		return padBinary(value, 6);
	}

	/**
	 * Inverse of the pad helpers: "000101" gives 5, and leading zeros do not matter.
	 */
	public static int binaryToDecimal(String binary) {
		return Integer.parseInt(binary, 2);
	}

	private static String padBinary(int value, int width) {
		// Values wider than width are not cut: castBinaryMin(5) gives "000101", but
		// castBinaryDay(40) gives "101000", which is six characters.
		StringBuilder sb = new StringBuilder(Integer.toBinaryString(value));
		while (sb.length() < width) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}
}
