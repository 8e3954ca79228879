/*
 * Groups four independent callback slots in one lazily created shared instance from getIntence: an
 * added remind time, a toggled remind entry, an added comment, and an added comment at a position.
 * Each slot holds one listener, so a second set call replaces the first. Each getter returns null
 * until its setter has run. Setting one slot leaves the other three unchanged.
 */
package com.brameria.model.util.listener;

public class ListenerUtil {
	public OnAddRemindTimeListener onAddRemindTimeListener;
	public OnOpenRemindListener onOpenRemindListener;
	public OnAddCommentListener onAddCommentListener;
	public OnInterCommentListener onInterCommentListener;

	private static ListenerUtil listenerUtil;

	public static ListenerUtil getIntence() {
		if (null == listenerUtil) {
			listenerUtil = new ListenerUtil();
		}
		return listenerUtil;
	}

	public OnAddRemindTimeListener getOnAddRemindTimeListener() {
		return onAddRemindTimeListener;
	}

	public void setOnAddRemindTimeListener(OnAddRemindTimeListener onAddRemindTimeListener) {
		this.onAddRemindTimeListener = onAddRemindTimeListener;
	}

	public OnOpenRemindListener getOnOpenRemindListener() {
		return onOpenRemindListener;
	}

	/**
	 * Its name differs from the getter's pattern (setOnOpenRemindListenerListener), so callers
	 * must use it exactly as written.
	 */
	public void setOnOpenRemindListenerListener(OnOpenRemindListener onOpenRemindListener) {
		this.onOpenRemindListener = onOpenRemindListener;
	}

	public OnAddCommentListener getOnAddCommentListener() {
		return onAddCommentListener;
	}

	public void setOnAddCommentListener(OnAddCommentListener onAddCommentListener) {
		this.onAddCommentListener = onAddCommentListener;
	}

	public OnInterCommentListener getOnInterCommentListener() {
		return onInterCommentListener;
	}

	public void setOnInterCommentListener(OnInterCommentListener onInterCommentListener) {
		this.onInterCommentListener = onInterCommentListener;
	}

	public interface OnAddRemindTimeListener {
		/**
		 * The time is passed as separate hour and min ints rather than as one value.
		 */
		public void callBackAddRemindTime(int hour, int min);
	}

	public interface OnOpenRemindListener {
		/**
		 * Passes the item position together with its time string and the isOpen flag, so the
		 * listener can update that entry.
		 */
		public void callBackOpenRemind(int position, String time, boolean isOpen);
	}

	public interface OnAddCommentListener {
		public void callBackAddComment();
	}

	/**
	 * Its method shares the name callBackAddComment with OnAddCommentListener but takes the position,
	 * so one class can implement both interfaces as overloads.
	 */
	public interface OnInterCommentListener {
		public void callBackAddComment(int position);
	}
}
