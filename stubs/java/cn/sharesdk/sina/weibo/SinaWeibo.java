// Stand-in for ShareSDK SinaWeibo platform (Sina Weibo): its NAME and getName() (stubs/, not the real library).
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {
	public static final String NAME = SinaWeibo.class.getSimpleName();

	@Override
	public String getName() {
		return NAME;
	}
}
