/*
 * Keeps one shared OnFinishCheckListener, created lazily by getIntence, through which a finished
 * check's id is reported to whichever listener was set last.
 */
package com.brameria.model.util.listener;

public class FinishCheckListenerUtil {
	public OnFinishCheckListener onFinishCheckListener;

	private static FinishCheckListenerUtil finishCheckListenerUtil;

	public static FinishCheckListenerUtil getIntence() {
		if (null == finishCheckListenerUtil) {
			finishCheckListenerUtil = new FinishCheckListenerUtil();
		}
		return finishCheckListenerUtil;
	}

	public OnFinishCheckListener getOnFinishCheckListener() {
		return onFinishCheckListener;
	}

	/**
	 * Overwrites the earlier listener; getOnFinishCheckListener returns null until this runs.
	 */
	public void setOnFinishCheckListener(OnFinishCheckListener onFinishCheckListener) {
		this.onFinishCheckListener = onFinishCheckListener;
	}

	public interface OnFinishCheckListener {
		public void callBackFinishCheck(int checkId);
	}
}
