package com.brameria.model.workbench.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.listener.DelDeviceListenerUtil;

/**
 * Nearby glucometers. Tapping a row binds that device: its address and name are stored (BLEService
 * connects to the stored address on its next scan hit) and the row leaves the nearby list.
 */
public class BLEDevicesAdapter extends TuBaseAdapter<BluetoothDevice> {

	private Context mContext;

	public BLEDevicesAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.listitem_device, null);
		}
		final BluetoothDevice device = getItemList().get(position);
		String name = device.getName();
		TextView tv = (TextView) convertView.findViewById(R.id.device_name);
		if (name == null || name.length() == 0) {
			tv.setText(R.string.unknown_device);
		} else {
			tv.setText(name);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPrefHelper.getInstance().setDeviceAddress(device.getAddress());
				SharedPrefHelper.getInstance().setDeviceName(device.getName());
				if (DelDeviceListenerUtil.getIntence().getOnDelDeviceListener() != null) {
					DelDeviceListenerUtil.getIntence().getOnDelDeviceListener().callBackDelDevice(device);
				}
			}
		});
		return convertView;
	}
}
