/*
 * Sends messages to android.util.Log at a chosen level, with an optional throwable, and can be
 * switched off as a whole.
 */
package com.brameria.model.util;

import android.util.Log;

/*
 * 打印日志
 */
public class LogUtil {
	private static final String DEFAULT_TAG = "callback";
	/**
	 * While this is true every call logs; set to false, each log call returns at once.
	 */
	private static final boolean isLog = true;

	public static void log(final String tag, int level, String msg,Throwable tr) {
		if (!isLog) return;

		// Log.ASSERT or any other level matches no case, so nothing is printed.
		switch (level) {
			case Log.VERBOSE:
				if (tr == null) Log.v(tag, msg);
				else Log.v(tag, msg, tr);
				break;
			case Log.DEBUG:
				if (tr == null) Log.d(tag, msg);
				else Log.d(tag, msg, tr);
				break;
			case Log.INFO:
				if (tr == null) Log.i(tag, msg);
				else Log.i(tag, msg, tr);
				break;
			case Log.WARN:
				if (tr == null) Log.w(tag, msg);
				else Log.w(tag, msg, tr);
				break;
			case Log.ERROR:
				if (tr == null) Log.e(tag, msg,tr);
				else Log.e(tag, msg, tr);
				break;
	    default:
		    break;
		}
	}

	/**
	 * log
	 *
	 * @param tag 标签名
	 * @param level android.log.Log.VERBOSE\DEBUG\INFO\WARN\ERROR\ASSERT
	 * <p/>
	 * android.util.Log.d(...); 输出日志
	 * @param msg 日志信息
	 */
	public static void log(final String tag, int level, String msg) {
		// Same as the four-argument form with no throwable.
		log(tag, level, msg, null);
	}


	/**
	 * * 简洁输出日志	级别INFO	标签DEFAULT_TAG
	 *
	 * @param msg 日志信息
	 */
	public static void log(String msg) {
		// For example, log("x") ends up as Log.i("callback", "x").
		log(DEFAULT_TAG, Log.INFO, msg, null);
	}
}
