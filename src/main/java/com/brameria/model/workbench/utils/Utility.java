/*
 * Static helpers: a list check handed to CommonUtil, a short toast and a request to the media
 * scanner.
 */
package com.brameria.model.workbench.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.brameria.model.application.SoftApplication;
import com.brameria.model.util.CommonUtil;

import java.util.List;

public class Utility {

	public static boolean isListNull(List<?> list) {
		return CommonUtil.isListNull(list);
	}

	public static void showShortToast(String msg) {
		// Uses the application object as context, so no activity is needed to show the toast.
		Toast.makeText(SoftApplication.softApplication, msg, Toast.LENGTH_SHORT).show();
	}

	/** Asks the media scanner to pick up new pictures on external storage. */
	public static void notifySystemGallary(Context context) {
		// The scan is asked for the whole external storage root rather than for one saved file.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
	}
}
