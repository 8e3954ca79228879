package com.bramerel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brameria.model.workbench.utils.BitmapUtils;

/**
 * One picked or photographed picture, kept by its file path. The bitmap is decoded on first use,
 * scaled down so its longer side is at most MAX_SIDE pixels.
 */
public class ImageItem {

	private static final int MAX_SIDE = 1280;

	private String imagePath;
	private Bitmap bitmap;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
		bitmap = null;
	}

	/** The decoded picture, or null when the file is missing or unreadable. */
	public Bitmap getBitmap() {
		if (bitmap == null && imagePath != null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, o);
			o.inSampleSize = BitmapUtils.sampleSize(o, MAX_SIDE);
			o.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(imagePath, o);
		}
		return bitmap;
	}
}
