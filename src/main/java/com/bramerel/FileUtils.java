/*
 * Writes a Bitmap as JPEG into the SDPATH folder on external storage, creating the folder and file
 * as needed, and returns the saved path, or null on any IOException.
 */
package com.bramerel;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils { 
	public static String SDPATH =Environment.getExternalStorageDirectory()+"/Photo_LJ/";
	 
	/** 
	 * 保存Bitmap到SD卡 
	 *  
	 * @param b 
	 */ 
	public static String saveBitmap(Bitmap b,String picName) { 
		String path;
		try {
			File folder = new File(SDPATH); 
			if (!folder.exists()) {
				folder.mkdirs(); 
			}
			File photoFile = new File(SDPATH + picName); 
			if (!photoFile.exists()) {
				photoFile.createNewFile(); 
			}
			
			// Opening the stream truncates any existing file of that name, so saving twice with
			// the same picName overwrites the first picture.
			FileOutputStream fos = new FileOutputStream(photoFile); 
			try {
				b.compress(Bitmap.CompressFormat.JPEG, 40, fos);
				fos.flush();
			} finally {
				fos.close();
			}
			path=SDPATH +picName;
		} catch (IOException e) { 
			e.printStackTrace(); 
			path=null;
		} 
		
		return path;
	}

}
