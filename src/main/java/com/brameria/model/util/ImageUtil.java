package com.brameria.model.util;

import android.graphics.Bitmap;

import com.brameria.model.contant.Constants;
import com.brameria.model.workbench.utils.BitmapUtils;

import java.io.File;
import java.io.IOException;

public class ImageUtil {

	/**
	 * Writes the bitmap as JPEG to a new, uniquely named file in Constants.FILE_PATH_TEMP (uploads
	 * key files by name). Returns null for a null bitmap or on a write error.
	 */
	public static File saveBitmap2file(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		try {
			File dir = new File(Constants.FILE_PATH_TEMP);
			dir.mkdirs();
			File file = File.createTempFile("img", ".jpg", dir);
			BitmapUtils.saveToSD(bitmap, dir.getPath() + "/", file.getName());
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
