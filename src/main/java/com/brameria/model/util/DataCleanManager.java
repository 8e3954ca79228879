package com.brameria.model.util;

import com.brameria.model.workbench.utils.MathExtend;

import java.io.File;

/**
 * Cache size and cleaning.
 */
public class DataCleanManager {

	/** Deletes a file or a folder with everything in it. */
	public static boolean deleteDir(File dir) {
		if (dir == null || !dir.exists()) {
			return false;
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}

	/** Size in bytes of a file or, recursively, a folder; 0 if it does not exist. */
	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getFolderSize(child);
		}
		return size;
	}

	/** Byte count as text: "512B", "12.50KB", "3.21MB", "1.02GB". */
	public static String getFormatSize(double size) {
		double kb = size / 1024;
		if (kb < 1) {
			return (long) size + "B";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return round(kb) + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return round(mb) + "MB";
		}
		return round(gb) + "GB";
	}

	private static String round(double v) {
		return MathExtend.round(Double.toString(v), 2);
	}
}
