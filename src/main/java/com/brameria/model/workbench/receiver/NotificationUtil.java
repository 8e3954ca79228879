/*
 * Posts a status-bar notification with the given title and message that opens SplashActivity when
 * tapped. The builder, the pending intent and the system notification service are combined in one
 * static call, so callers need no setup.
 */
package com.brameria.model.workbench.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.brameria.ganli.R;
import com.brameria.model.splash.SplashActivity;

public class NotificationUtil {

	/**
	 * Every call posts under this same ID, so a new notification replaces the one already shown
	 * instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 1;
	/**
	 * With a fixed request code and FLAG_UPDATE_CURRENT, each call reuses the same PendingIntent
	 * and updates its extras rather than creating a new one.
	 */
	public static final int NOTIFICATION_REQUEST_CODE = 1;

	public static void showNotification(Context context, String title, String message) {
		// 建立Builder
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		// 设定通知启动的Activity
		Intent notificationIntent = new Intent(context, SplashActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_REQUEST_CODE,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto-cancel removes the notification once tapped; the ticker repeats the title, and only
		// the default sound is used, with no vibration or light defaults.
		builder.setSmallIcon(R.drawable.logo_circle).setAutoCancel(true).setContentTitle(title)
				.setContentIntent(contentIntent).setContentText(message).setTicker(title).setDefaults(Notification.DEFAULT_SOUND);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = builder.build();
		manager.notify(NOTIFICATION_ID, notification);
	}

}
