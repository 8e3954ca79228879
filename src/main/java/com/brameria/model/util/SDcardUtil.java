/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.brameria.model.util;

import android.os.Environment;

public class SDcardUtil {

	public static boolean isHasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
