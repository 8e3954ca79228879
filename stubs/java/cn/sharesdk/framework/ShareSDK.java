// Stand-in for ShareSDK's ShareSDK entry class: initSDK has nothing to set up (stubs/, not the real library).
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
