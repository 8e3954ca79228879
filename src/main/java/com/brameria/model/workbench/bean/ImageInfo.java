package com.brameria.model.workbench.bean;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.brameria.model.application.SoftApplication;
import com.bramerel.ImageItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Scans the device's pictures (MediaStore, newest first) into allImageItem.
 */
public class ImageInfo {

	public ArrayList<ImageItem> allImageItem = new ArrayList<ImageItem>();

	/** Runs on a worker thread; touches no views. */
	public void getImage(Context context) {
		ArrayList<ImageItem> list = new ArrayList<ImageItem>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					list.add(item);
				}
			}
			cursor.close();
		}
		allImageItem = list;
	}

	/** Text of the "done" label: pictures chosen so far out of the allowed number. */
	public static String getLeftAllSize() {
		SoftApplication app = SoftApplication.softApplication;
		return "完成(" + app.tempSelectBitmap.size() + "/" + app.getNum() + ")";
	}
}
