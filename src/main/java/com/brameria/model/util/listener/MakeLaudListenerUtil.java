/*
 * Holds one shared OnMakeLaudListener, built on the first getIntence call, passing a success flag,
 * an opinion string and an int code to whichever listener was set last.
 */
package com.brameria.model.util.listener;

public class MakeLaudListenerUtil {
	public OnMakeLaudListener onMakeLaudListener;

	private static MakeLaudListenerUtil makeLaudListenerUtil;

	public static MakeLaudListenerUtil getIntence() {
		if (null == makeLaudListenerUtil) {
			makeLaudListenerUtil = new MakeLaudListenerUtil();
		}
		return makeLaudListenerUtil;
	}

	public OnMakeLaudListener getOnMakeLaudListener() {
		return onMakeLaudListener;
	}

	/**
	 * Replaces any earlier listener; the getter returns null before this runs.
	 */
	public void setOnMakeLaudListener(OnMakeLaudListener onMakeLaudListener) {
		this.onMakeLaudListener = onMakeLaudListener;
	}

	public interface OnMakeLaudListener {
		public void callBackMakeLaud(boolean isSuccess, String opinion, int code);
	}
}
