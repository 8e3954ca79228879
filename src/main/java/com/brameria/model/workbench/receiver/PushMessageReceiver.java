package com.brameria.model.workbench.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.brameria.model.workbench.activity.MsgLogoutAct;
import com.brameria.model.workbench.bean.MsgLogoutBean;

/**
 * JPush custom messages (manifest filter: JPushInterface.ACTION_MESSAGE_RECEIVED). The app's only
 * custom message is MsgLogoutBean (account logged in elsewhere), shown by MsgLogoutAct. The code
 * names no type value for it, so type is not checked.
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (JSON.parseObject(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), MsgLogoutBean.class) == null) {
				return;
			}
		} catch (RuntimeException e) {
			return;
		}
		Intent logout = new Intent(context, MsgLogoutAct.class);
		logout.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(logout);
	}
}
