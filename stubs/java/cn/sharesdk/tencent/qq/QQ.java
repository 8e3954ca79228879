// Stand-in for ShareSDK QQ platform (QQ): its NAME and getName() (stubs/, not the real library).
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = QQ.class.getSimpleName();

	@Override
	public String getName() {
		return NAME;
	}
}
