// Stand-in for ShareSDK OnekeyShare ShareContentCustomizeCallback: adjusts params per platform (stubs/, not the real library).
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
