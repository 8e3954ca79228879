// Stand-in for JPush JPushInterface: keeps the stopped/resumed push state, delivers custom messages as broadcasts, no push service (stubs/, not the real library).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	private static boolean stopped;

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	/** Reports success (code 0) to the callback at once. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		if (callback != null) callback.gotResult(0, alias, tags);
	}

	/** Delivers a custom message as JPush does (a broadcast to the app's receiver), unless push is stopped. */
	public static boolean deliverMessage(Context context, String message) {
		if (stopped) return false;
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).addCategory(context.getPackageName());
		context.sendBroadcast(intent.setPackage(context.getPackageName()).putExtra(EXTRA_MESSAGE, message));
		return true;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
