/*
 * Keeps one shared OnAddReplyListener, built lazily by getIntence, through which a reply's type,
 * content and uid reach the listener set last.
 */
package com.brameria.model.util.listener;

public class AddReplyListenerUtil {
	public OnAddReplyListener onAddReplyListener;

	private static AddReplyListenerUtil addReplyListenerUtil;

	public static AddReplyListenerUtil getIntence() {
		if (null == addReplyListenerUtil) {
			addReplyListenerUtil = new AddReplyListenerUtil();
		}
		return addReplyListenerUtil;
	}

	public OnAddReplyListener getOnAddReplyListener() {
		return onAddReplyListener;
	}

	/**
	 * Overwrites the previous listener; the getter returns null before the first call.
	 */
	public void setOnAddReplyListener(OnAddReplyListener onAddReplyListener) {
		this.onAddReplyListener = onAddReplyListener;
	}

	public interface OnAddReplyListener {
		public void callBackAddReply(int type, String content, int uid);
	}
}
