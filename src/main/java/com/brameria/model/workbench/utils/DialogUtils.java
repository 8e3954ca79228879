/*
 * Builds two dialogs from layouts, shows each before returning it so callers can keep it to
 * dismiss later. One listener gets the clicks of both buttons, so it must tell them apart by view
 * id.
 */
package com.brameria.model.workbench.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.widget.CustomDialog;

/**
 * Builds and shows the app's dialogs; the listener gets the button clicks and dismisses.
 */
public class DialogUtils {

	/** Title (hidden when empty), message, left (confirm, tv_left) and right (tv_right) buttons. */
	public static Dialog createAlertDialog(Context context, String title, String message,
			String leftText, String rightText, View.OnClickListener listener) {
		Dialog dialog = new CustomDialog(context, R.layout.dialog_normal, R.style.CustomDialogTheme);
		TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		// A null or empty title hides the title view with GONE, so it takes no space in the
		// dialog.
		if (TextUtils.isEmpty(title)) {
			tv_title.setVisibility(View.GONE);
		} else {
			tv_title.setText(title);
		}
		((TextView) dialog.findViewById(R.id.tv_content)).setText(message);
		TextView tv_left = (TextView) dialog.findViewById(R.id.tv_left);
		tv_left.setText(leftText);
		// The same listener is set on both buttons; it receives the clicked view and can switch on
		// tv_left or tv_right.
		tv_left.setOnClickListener(listener);
		TextView tv_right = (TextView) dialog.findViewById(R.id.tv_right);
		tv_right.setText(rightText);
		tv_right.setOnClickListener(listener);
		dialog.show();
		return dialog;
	}

	/** 开启蓝牙对话框: tv_open / tv_not_open. */
	public static Dialog createBLEDialog(Context context, View.OnClickListener listener) {
		Dialog dialog = new CustomDialog(context, R.layout.dialog_check_bluetooth_is_open,
				R.style.CustomDialogTheme);
		// As above, one listener serves both choices and must check the view id to know which was
		// tapped.
		dialog.findViewById(R.id.tv_open).setOnClickListener(listener);
		dialog.findViewById(R.id.tv_not_open).setOnClickListener(listener);
		dialog.show();
		return dialog;
	}
}
