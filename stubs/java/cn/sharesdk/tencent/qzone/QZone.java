// Stand-in for ShareSDK QZone platform (QQ Zone): its NAME and getName() (stubs/, not the real library).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {
	public static final String NAME = QZone.class.getSimpleName();

	public QZone(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
