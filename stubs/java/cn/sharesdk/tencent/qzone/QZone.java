// Stand-in for ShareSDK QZone platform (QQ Zone): its NAME and getName() (stubs/, not the real library).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = QZone.class.getSimpleName();

	@Override
	public String getName() {
		return NAME;
	}
}
