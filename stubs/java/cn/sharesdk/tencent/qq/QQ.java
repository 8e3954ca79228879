// Stand-in for ShareSDK QQ platform (QQ): its NAME and getName() (stubs/, not the real library).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {
	public static final String NAME = QQ.class.getSimpleName();

	public QQ(Context context) {
		super(context);
	}

	@Override
	public String getName() {
		return NAME;
	}
}
