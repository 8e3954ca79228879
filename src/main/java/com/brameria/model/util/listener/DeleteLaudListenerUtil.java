/*
 * Shares one OnDeleteLaudListener through the lazily created instance from getIntence, passing a
 * success flag, an opinion string and an int code to the listener set last.
 */
package com.brameria.model.util.listener;

public class DeleteLaudListenerUtil {
	public OnDeleteLaudListener onDeleteLaudListener;

	private static DeleteLaudListenerUtil deleteLaudListenerUtil;

	public static DeleteLaudListenerUtil getIntence() {
		if (null == deleteLaudListenerUtil) {
			deleteLaudListenerUtil = new DeleteLaudListenerUtil();
		}
		return deleteLaudListenerUtil;
	}

	public OnDeleteLaudListener getOnDeleteLaudListener() {
		return onDeleteLaudListener;
	}

	/**
	 * Replaces any previous listener; the getter is null before the first call.
	 */
	public void setOnDeleteLaudListener(OnDeleteLaudListener onDeleteLaudListener) {
		this.onDeleteLaudListener = onDeleteLaudListener;
	}

	public interface OnDeleteLaudListener {
		public void callBackDeleteLaud(boolean isSuccess, String opinion, int code);
	}
}
