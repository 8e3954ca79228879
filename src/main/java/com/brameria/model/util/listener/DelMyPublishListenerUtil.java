/*
 * Holds one shared OnDelMyPublishListener, created on the first getIntence call, so the removal of
 * an InteractionItemBean can be passed on to whichever listener registered last.
 */
package com.brameria.model.util.listener;

import com.brameria.model.workbench.bean.InteractionItemBean;

public class DelMyPublishListenerUtil {
	public OnDelMyPublishListener onDelMyPublishListener;

	private static DelMyPublishListenerUtil delMyPublishListenerUtil;

	public static DelMyPublishListenerUtil getIntence() {
		if (null == delMyPublishListenerUtil) {
			delMyPublishListenerUtil = new DelMyPublishListenerUtil();
		}
		return delMyPublishListenerUtil;
	}

	public OnDelMyPublishListener getOnDelMyPublishListener() {
		return onDelMyPublishListener;
	}

	/**
	 * Overwrites the earlier listener; getOnDelMyPublishListener returns null until this has run.
	 */
	public void setOnDelMyPublishListener(OnDelMyPublishListener onDelMyPublishListener) {
		this.onDelMyPublishListener = onDelMyPublishListener;
	}

	public interface OnDelMyPublishListener {
		public void callBackDelMyPublish(InteractionItemBean bean);
	}

}
