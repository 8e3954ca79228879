/*
 * Shares one OnDelDeviceListener through the lazily created instance from getIntence, so a removed
 * BluetoothDevice can be reported to whichever listener registered last.
 */
package com.brameria.model.util.listener;

import android.bluetooth.BluetoothDevice;

public class DelDeviceListenerUtil {
	public OnDelDeviceListener onDelDeviceListener;

	private static DelDeviceListenerUtil delDeviceListenerUtil;

	public static DelDeviceListenerUtil getIntence() {
		if (null == delDeviceListenerUtil) {
			delDeviceListenerUtil = new DelDeviceListenerUtil();
		}
		return delDeviceListenerUtil;
	}

	/**
	 * Null until setOnDelDeviceListener has run, so callers must check before invoking
	 * callBackDelDevice.
	 */
	public OnDelDeviceListener getOnDelDeviceListener() {
		return onDelDeviceListener;
	}

	public void setOnDelDeviceListener(OnDelDeviceListener onDelDeviceListener) {
		this.onDelDeviceListener = onDelDeviceListener;
	}

	public interface OnDelDeviceListener {
		public void callBackDelDevice(BluetoothDevice device);
	}
}
