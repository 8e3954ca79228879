/*
 * Holds one shared OnAddDeviceListener, created on the first getIntence call, so one part of the
 * app can hand a list of Bluetooth devices to whichever listener was set last.
 */
package com.brameria.model.util.listener;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

public class AddDeviceListenerUtil {
	public OnAddDeviceListener onAddDeviceListener;

	private static AddDeviceListenerUtil addDeviceListenerUtil;

	public static AddDeviceListenerUtil getIntence() {
		if (null == addDeviceListenerUtil) {
			addDeviceListenerUtil = new AddDeviceListenerUtil();
		}
		return addDeviceListenerUtil;
	}

	public OnAddDeviceListener getOnAddDeviceListener() {
		return onAddDeviceListener;
	}

	/**
	 * Replaces any earlier listener; getOnAddDeviceListener returns null until this has run.
	 */
	public void setOnAddDeviceListener(OnAddDeviceListener onAddDeviceListener) {
		this.onAddDeviceListener = onAddDeviceListener;
	}

	public interface OnAddDeviceListener {
		public void callBackAddDevice(ArrayList<BluetoothDevice> deviceList);
	}
}
