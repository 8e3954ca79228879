/*
 * Posts a fixed notification that it is time to test blood sugar on any broadcast it receives,
 * ignoring the intent's contents.
 */
package com.brameria.model.workbench.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationUtil.showNotification(context, "新消息", "小糖提醒您:检测血糖时间到啦!");
	}
}
