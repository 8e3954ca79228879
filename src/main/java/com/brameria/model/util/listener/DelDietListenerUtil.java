/*
 * Shares one OnDelDietListener through a lazily built instance from getIntence, letting a deleted
 * DietListBean be passed to the listener set last.
 */
package com.brameria.model.util.listener;

import com.brameria.model.workbench.bean.DietListBean;

public class DelDietListenerUtil {
	public OnDelDietListener onDelDietListener;

	private static DelDietListenerUtil delDietListenerUtil;

	public static DelDietListenerUtil getIntence() {
		if (null == delDietListenerUtil) {
			delDietListenerUtil = new DelDietListenerUtil();
		}
		return delDietListenerUtil;
	}

	public OnDelDietListener getOnDelDietListener() {
		return onDelDietListener;
	}

	/**
	 * Replaces any earlier listener; the getter returns null before this runs.
	 */
	public void setOnDelDietListener(OnDelDietListener onDelDietListener) {
		this.onDelDietListener = onDelDietListener;
	}

	public interface OnDelDietListener {
		public void callBackDelDiet(DietListBean bean);
	}
}
