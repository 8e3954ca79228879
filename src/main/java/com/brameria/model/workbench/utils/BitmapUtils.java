package com.brameria.model.workbench.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

	/** Screenshot of the activity's window; context must be an Activity. */
	public static Bitmap myShot(Context context) {
		View view = ((Activity) context).getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Writes the bitmap as JPEG to dirPath + fileName (dirPath ends with "/"). */
	public static void saveToSD(Bitmap bitmap, String dirPath, String fileName) throws IOException {
		new File(dirPath).mkdirs();
		FileOutputStream out = new FileOutputStream(dirPath + fileName);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/** Power-of-two inSampleSize that brings the bounds-decoded picture's longer side to at most maxSide. */
	public static int sampleSize(BitmapFactory.Options bounds, int maxSide) {
		int s = 1;
		while (Math.max(bounds.outWidth, bounds.outHeight) / s > maxSide) {
			s *= 2;
		}
		return s;
	}
}
