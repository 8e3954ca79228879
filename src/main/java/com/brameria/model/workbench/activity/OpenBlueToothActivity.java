/*
 * Shows the bound Bluetooth LE device and a list of nearby devices that are not bound, and keeps
 * that list current through add and delete callbacks. setContentLayout checks for LE support and
 * registers this activity as the add and delete listener. It then shows any binding stored in
 * shared preferences, with a switch that removes it, and seeds the list from the application's
 * device list minus the bound address. If Bluetooth is off, a dialog offers to turn it on and
 * starts a scan through the application's binder 1.5 seconds later.
 */
package com.brameria.model.workbench.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.util.listener.AddDeviceListenerUtil;
import com.brameria.model.util.listener.AddDeviceListenerUtil.OnAddDeviceListener;
import com.brameria.model.util.listener.DelDeviceListenerUtil;
import com.brameria.model.util.listener.DelDeviceListenerUtil.OnDelDeviceListener;
import com.brameria.model.widget.SwitchView;
import com.brameria.model.widget.SwitchView.OnStateChangedListener;
import com.brameria.model.workbench.adapter.BLEDevicesAdapter;
import com.brameria.model.workbench.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class OpenBlueToothActivity extends BaseActivity implements OnAddDeviceListener, OnDelDeviceListener
{

	@ViewInject(R.id.ll_bind_device)
	private LinearLayout ll_bind_device;// 已绑定的设备
	@ViewInject(R.id.bind_switch)
	private SwitchView bind_switch;
	@ViewInject(R.id.bind_name)
	private TextView bind_name;
	@ViewInject(R.id.lv_ble_devices)
	private ListView lv_ble_devices;

	private BLEDevicesAdapter bleDevicesAdapter;

	/** 扫描到周围蓝牙设备集合 */
	private ArrayList<BluetoothDevice> mDevice;
	/** bluetoothGattCharacteristic **/
	protected BluetoothGattCharacteristic mCharacteristic;
	/** Schedules the scan after Bluetooth has been switched on. */
	private Handler mHandler;
	private BluetoothAdapter bluetoothAdapter;
	private Dialog BLEDialog;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.activity_open_blue_tooth);
		ViewUtils.inject(this);
		setMyTitle(this, "我的设备", true, R.drawable.back_arrow, false, 0);
		AddDeviceListenerUtil.getIntence().setOnAddDeviceListener(this);
		DelDeviceListenerUtil.getIntence().setOnDelDeviceListener(this);

		dealBack(mContext);
		initBluetooth();
		// Created after initBluetooth, but it is only read when the dialog is clicked, which
		// happens after setContentLayout has finished.
		mHandler = new Handler();
		// 初始化周围ble设备集合
		mDevice = new ArrayList<BluetoothDevice>();
		// 初始化已绑定的ble设备
		if (!StringUtil.isNullOrEmpty(SharedPrefHelper.getInstance().getDeviceAddress()))
		{
			ll_bind_device.setVisibility(View.VISIBLE);
			bind_name.setText(SharedPrefHelper.getInstance().getDeviceName());
			bind_switch.setOpened(true);
			bind_switch.setOnStateChangedListener(new OnStateChangedListener()
			{

				@Override
				public void toggleToOn(View view)
				{
				}

				@Override
				public void toggleToOff(View view)
				{
					// Unbinding closes the shared GATT connection and blanks the stored address
					// and name. On the next launch the bound row stays hidden, and the address
					// filters below then match no real device.
					bind_switch.setOpened(false);
					ll_bind_device.setVisibility(View.GONE);
					if (null != SoftApplication.bluetoothGatt)
					{
						SoftApplication.bluetoothGatt.close();
						SoftApplication.bluetoothGatt = null;
					}
					SharedPrefHelper.getInstance().setDeviceAddress("");
					SharedPrefHelper.getInstance().setDeviceName("");
					LogUtil.log("bind_address---" + SharedPrefHelper.getInstance().getDeviceAddress());
					LogUtil.log("bind_name---" + SharedPrefHelper.getInstance().getDeviceName());
					LogUtil.log("走没走--");
				}
			});
		}
		// 添加已绑定设备之后，再将该设备从listView中remove掉
		if (!CommonUtil.isListNull(softApplication.getMyDevice()))
		{
			// A copy, so removing the bound device here leaves the application's own list
			// untouched.
			mDevice = new ArrayList<BluetoothDevice>(softApplication.getMyDevice());
			BluetoothDevice bd = null;
			// The match is only remembered inside the loop and removed afterwards, because
			// removing from a list during a for-each loop over it throws
			// ConcurrentModificationException. If several entries share the bound address, only
			// the last one is removed.
			for (BluetoothDevice bluetoothDevice : mDevice)
			{
				if (bluetoothDevice.getAddress().equals(SharedPrefHelper.getInstance().getDeviceAddress()))
				{
					bd = bluetoothDevice;
				}
			}
			if (bd != null)
			{
				mDevice.remove(bd);
			}
		}

		bleDevicesAdapter = new BLEDevicesAdapter(mContext);
		lv_ble_devices.setAdapter(bleDevicesAdapter);
		// The adapter receives the same mDevice list that the callbacks later clear and refill.
		bleDevicesAdapter.setItemList(mDevice);
		bleDevicesAdapter.notifyDataSetChanged();
		registerListener();
	}

	private void registerListener()
	{

	}

	private void initBluetooth()
	{
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
		{
			showToast(R.string.ble_not_supported);
			finish();
		}
		bluetoothAdapter = SoftApplication.bluetoothAdapter;
		if (bluetoothAdapter == null)
		{
			showToast(R.string.error_bluetooth_not_supported);
			finish();
		}

		else if (!bluetoothAdapter.isEnabled())
		{
			showBLEDialog();
		}
	}

	private void showBLEDialog()
	{
		BLEDialog = DialogUtils.createBLEDialog(this, new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Any click inside the dialog closes it; only the open button goes on to turn the
				// adapter on.
				if (BLEDialog != null && BLEDialog.isShowing())
				{
					BLEDialog.dismiss();
					BLEDialog = null;
				}
				switch (v.getId())
				{
				case R.id.tv_open:
					bluetoothAdapter.enable();
					// enable() returns before the adapter is actually on, so the scan is delayed
					// 1500 ms to give it time to start.
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							SoftApplication.myBinder.callScan(true);
						}
					}, 1500);
					break;
				}
			}
		});
	}

	@Override
	public void dealLogicBeforeInitView()
	{

	}

	@Override
	public void initView()
	{

	}

	@Override
	public void dealLogicAfterInitView()
	{

	}

	@Override
	public void onClickEvent(View v)
	{
		switch (v.getId())
		{

		}

	}

	@Override
	public void callBackAddDevice(ArrayList<BluetoothDevice> mLeDevices)
	{
		// Rebuilds the list from the whole scan result rather than appending to it. Duplicates are
		// skipped, since BluetoothDevice equality compares addresses, and so is the bound device.
		// For example, a result of A, B, A, C with C bound gives A, B.
		mDevice.clear();
		for (BluetoothDevice bluetoothDevice : mLeDevices)
		{
			if (!mDevice.contains(bluetoothDevice) && !bluetoothDevice.getAddress().equals(SharedPrefHelper.getInstance().getDeviceAddress()))
			{
				mDevice.add(bluetoothDevice);
			}
		}
		// The adapter is refreshed through runOnUiThread, so its list is only swapped on the UI
		// thread.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				bleDevicesAdapter.setItemList(mDevice);
				bleDevicesAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// Empties the application's shared list so that the next visit does not seed itself with
		// devices found during this one.
		if (!CommonUtil.isListNull(softApplication.getMyDevice()))
		{
			softApplication.getMyDevice().clear();
		}
		super.onDestroy();
	}

	@Override
	public void callBackDelDevice(BluetoothDevice bluetoothDevice)
	{
		// Removal goes by address equality and does nothing if the device is not in the list.
		mDevice.remove(bluetoothDevice);
		bleDevicesAdapter.setItemList(mDevice);
		bleDevicesAdapter.notifyDataSetChanged();
	}
}
