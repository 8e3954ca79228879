// Stand-in for MobTools com.mob.tools.utils.R: only getCachePath is used (stubs/, not the real library).
package com.mob.tools.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class R {
	/** "<sdcard>/Mob/<package>/cache/[category/]" when external storage is mounted, else under the cache dir; created. */
	public static String getCachePath(Context context, String category) {
		String path = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				? Environment.getExternalStorageDirectory().getAbsolutePath() + "/Mob/" + context.getPackageName() + "/cache/"
				: context.getCacheDir().getAbsolutePath() + "/Mob/cache/";
		if (category != null && category.length() > 0) path += category + "/";
		new File(path).mkdirs();
		return path;
	}
}
