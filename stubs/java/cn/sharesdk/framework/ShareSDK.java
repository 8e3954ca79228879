// Stand-in for ShareSDK's ShareSDK entry class: only records that it was initialised (stubs/, not the real library).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static boolean initialized;

	public static void initSDK(Context context) {
		initialized = true;
	}
}
