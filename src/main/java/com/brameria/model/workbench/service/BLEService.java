/*
 * Runs a bound Android service that scans for Bluetooth LE devices, collects those whose name
 * starts with "Gan", and connects to whichever device matches the address saved in shared
 * preferences. Once connected it discovers services, writes the current time plus a CRC to the
 * write characteristic, enables notifications on the notify characteristic and opens the checking
 * screen. Each notification is checked for an 8-byte length, its status byte and its CRC, and a
 * valid frame is passed to the result screen. Disconnection and each notification outcome report 0
 * to the registered finish-check listener, and GATT and UI work is posted to the main activity's
 * UI thread.
 */
package com.brameria.model.workbench.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.brameria.ganli.Tools;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.util.listener.AddDeviceListenerUtil;
import com.brameria.model.util.listener.FinishCheckListenerUtil;
import com.brameria.model.workbench.activity.HardwareCheckingAct;
import com.brameria.model.workbench.activity.HardwareInspectingBloodSugarValueActivity;
import com.brameria.model.workbench.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 蓝牙服务，负责扫描、连接设备以及写入和监听数据
 */
public class BLEService extends Service {
	private static final String TAG = "callback";
	private Handler mHandler;
	private static final String SCAN_TAG = "scan_callback";
	private static final long SCAN_PERIOD = 5000;
	private boolean mScanning;
	/**
	 * Holds every qualifying device seen while this service lives, with no duplicates by equals;
	 * nothing here clears it, and the same list object goes to the application and to the
	 * add-device listener.
	 */
	private ArrayList<BluetoothDevice> mLeDevices = new ArrayList<BluetoothDevice>();
	/**
	 * The current connection, also published as SoftApplication.bluetoothGatt; it is replaced each
	 * time the saved device is seen again.
	 */
	private BluetoothGatt bluetoothGatt;
	/**
	 * Set during service discovery and read later by the UI-thread runnable that writes the time
	 * frame.
	 */
	protected BluetoothGattCharacteristic mCharacteristic;

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind gets a new MyBinder, which holds no state and only forwards scan requests.
		return new MyBinder();
	}

	@Override
	public void onCreate() {
		mHandler = new Handler();
		super.onCreate();
	}

	public class MyBinder extends Binder {
		/**
		 * Passing true starts a scan that keeps running until callScan(false) is called.
		 */
		public void callScan(boolean isScan) {
			scanLeDevice(isScan);
		}
	}

	/**
	 * Start and stop must pass the same callback instance, because stopLeScan matches the scan it
	 * stops by that callback.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			SoftApplication.bluetoothAdapter.startLeScan(mLeScanCallback);
		} else {
			SoftApplication.bluetoothAdapter.stopLeScan(mLeScanCallback);
		}
	}
	protected BluetoothAdapter.LeScanCallback mLeScanCallback =
			new BluetoothAdapter.LeScanCallback() {

				// Runs once per advertisement received, so the same device arrives many times
				// during one scan.
				@Override
				public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
					// 名称以Gan开头的设备加入搜索的集合中
					// address与配置文件中保存的一致则即时连接
					if (!StringUtil.isNullOrEmpty(device.getName()) && !mLeDevices.contains(device)&&device.getName().startsWith("Gan")) {
						mLeDevices.add(device);
						SoftApplication.softApplication.setMyDevice(mLeDevices);
						// The listener is told only when a new device was added, and it receives
						// the whole list, not just that device.
						if (AddDeviceListenerUtil.getIntence().getOnAddDeviceListener() != null) {
							AddDeviceListenerUtil.getIntence().getOnAddDeviceListener().callBackAddDevice(mLeDevices);
						}
					}
					// This does not depend on the name filter above. Any scan result whose address
					// matches the saved address calls connectGatt again, with autoConnect set to
					// true, after closing the previous connection so only one stays open.
					if(!StringUtil.isNullOrEmpty(device.getAddress())&&device.getAddress().equals(SharedPrefHelper.getInstance().getDeviceAddress())){
						LogUtil.log("服务里面的address---"+SharedPrefHelper.getInstance().getDeviceAddress());
						LogUtil.log("服务里面的name---"+SharedPrefHelper.getInstance().getDeviceName());
						// The reconnect is posted to the main activity's UI thread instead of
						// running on the scan callback thread.
						SoftApplication.mainActivity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (bluetoothGatt != null) {
									bluetoothGatt.close();
								}
								// With autoConnect set to true, the connection is made whenever
								// the device becomes available, and its events go to
								// mGattCallback.
								bluetoothGatt = device.connectGatt(BLEService.this, true, mGattCallback);
								SoftApplication.bluetoothGatt=bluetoothGatt;
							}
						});
						
					}
				}

			};
	private BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Log.e(TAG, "设备已经连接上");
				// Service discovery can only start once connected; its result arrives in
				// onServicesDiscovered.
				bluetoothGatt.discoverServices();
				

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Log.e(TAG, "设备没有连接上");
				if (FinishCheckListenerUtil.getIntence().getOnFinishCheckListener() != null) {
					FinishCheckListenerUtil.getIntence().getOnFinishCheckListener().callBackFinishCheck(0);
				}
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			Log.e(TAG,status+"---- 0 是正常");
			// Because 129 is not GATT_SUCCESS, a 129 status is both disconnected here and logged
			// by the else branch below.
			if(status==129){
				bluetoothGatt.disconnect();
				SoftApplication.mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Log.e(TAG, "129 --- 请您重新插入试纸");
					}
				});
				}
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e(TAG, "发现了蓝牙服务Service,开始循环找对应的特征characteristics");
				List<BluetoothGattService> bluetoothGattServices= gatt.getServices();
				LogUtil.log("services size:"+bluetoothGattServices.size());
				for (BluetoothGattService bluetoothGattService : bluetoothGattServices) {
					LogUtil.log("service--"+bluetoothGattService.getUuid().toString());
					// Both services are handled whatever order the device lists them in.
					if(Constants.UUID_WRITE_SERVICE.equalsIgnoreCase(bluetoothGattService.getUuid().toString())){
						List<BluetoothGattCharacteristic> charList=bluetoothGattService.getCharacteristics();
						for (BluetoothGattCharacteristic characteristic : charList) {
							if(Constants.UUID_CORRESPONDING_WRITE_CHARACTERISTIC.equalsIgnoreCase(characteristic.getUuid().toString())){
								LogUtil.log("write_characteristic----"+characteristic.getUuid().toString());
								// Stored in a field so the runnable posted next can reach it after
								// this callback returns.
								mCharacteristic=characteristic;

								// setValue must come before writeCharacteristic, because the write
								// sends whatever value the characteristic holds at that moment.
								SoftApplication.mainActivity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// 把当前时间及CRC校验写给设备
										byte[] timeValue=makeCrcValue();
										LogUtil.log("timeValue.toString()----"+timeValue.toString());
										mCharacteristic.setValue(timeValue);
										LogUtil.log("走没走--哈哈哈");
										bluetoothGatt.writeCharacteristic(mCharacteristic);
									}
								});
								
							}
						}
					}
					else if(Constants.UUID_CORRESPONDING_SERVICE.equalsIgnoreCase(bluetoothGattService.getUuid().toString())){
						List<BluetoothGattCharacteristic> charList=bluetoothGattService.getCharacteristics();
						for (BluetoothGattCharacteristic characteristic : charList) {
							if(Constants.UUID_CORRESPONDING_CHARACTERISTIC.equalsIgnoreCase(characteristic.getUuid().toString())){
								LogUtil.log("notify_characteristic----"+characteristic.getUuid().toString());
								// This turns on local delivery of this characteristic's changes to
								// onCharacteristicChanged.
								bluetoothGatt.setCharacteristicNotification(characteristic, true);
								
								// The checking screen opens once for each matching notify
								// characteristic found.
								showHardwareCheckAct();

							}
						}
					}
				}
			} else {
				LogUtil.log("onServicesDiscovered received: " + status);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			Log.e(TAG, "onCharacteristicChanged " + gatt.getDevice().getName() + " notify "
					+ characteristic.getUuid().toString() + " -> " + Utils.bytesToHexString(characteristic.getValue()));
			// Read once into a final local so the UI-thread runnables below see this exact frame.
			final byte[] value = characteristic.getValue();
				// A missing value and a value of any length other than 8 are both handled the same
				// way: a toast, then a report of 0 to the listener.
				if(value==null){
					SoftApplication.mainActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "测量数据格式不正确！", Toast.LENGTH_SHORT).show();
							if (FinishCheckListenerUtil.getIntence().getOnFinishCheckListener() != null) {
								FinishCheckListenerUtil.getIntence().getOnFinishCheckListener().callBackFinishCheck(0);
							}
						}
					});
					
				}
				else if(value!=null&&value.length!=8){
					SoftApplication.mainActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "测量数据格式不正确！", Toast.LENGTH_SHORT).show();
							if (FinishCheckListenerUtil.getIntence().getOnFinishCheckListener() != null) {
								FinishCheckListenerUtil.getIntence().getOnFinishCheckListener().callBackFinishCheck(0);
							}
						}
					});
				}
			else{
				SoftApplication.mainActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Byte 5 is the status byte: 1 or 2 ends the check at once without a CRC
						// test, while any other value, such as 0, goes on to CRC16checkBlood.
						int NC = value[5] & 0xff;
						LogUtil.log("1异常中断 2蓝牙关闭 NC:---"+NC);
						if(NC==1||NC==2){
							//接到异常中断和蓝牙关闭
							if (FinishCheckListenerUtil.getIntence().getOnFinishCheckListener() != null) {
								FinishCheckListenerUtil.getIntence().getOnFinishCheckListener().callBackFinishCheck(0);
							}
						}
						else if(!CRC16checkBlood(value)){
							if (FinishCheckListenerUtil.getIntence().getOnFinishCheckListener() != null) {
								FinishCheckListenerUtil.getIntence().getOnFinishCheckListener().callBackFinishCheck(0);
							}
							SoftApplication.mainActivity.runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									Log.e(TAG, "数据校验不正确");
								}
							});
							
						}
						else{
							// Only a frame that passes the CRC reaches the result screen, and the
							// listener is told afterwards.
							showDataAct(value);
							if (FinishCheckListenerUtil.getIntence().getOnFinishCheckListener() != null) {
								FinishCheckListenerUtil.getIntence().getOnFinishCheckListener().callBackFinishCheck(0);
							}
						}
					}
				} );
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.e(TAG, "onCharacteristicRead " + gatt.getDevice().getName() + " read "
						+ characteristic.getUuid().toString() + " -> " + Utils.bytesToHexString(characteristic.getValue()));
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			Log.e(TAG, "onCharacteristicWrite " + "写给设备成功");
		}
	};
	/**
	 * Every decoded field below is only logged; the result depends solely on a CRC of bytes 0 to 5
	 * matching bytes 6 (high) and 7 (low). The caller has already ensured the array has exactly 8
	 * bytes.
	 */
	private boolean CRC16checkBlood(byte[] value){
		
		int pro_mon=value[0] & 0xFF;
		LogUtil.log("0--pro_mon:"+pro_mon);
		LogUtil.log("0--Integer.toHexString(pro_mon):"+Integer.toHexString(pro_mon));
		LogUtil.log("0--value[0]:"+value[0]);
		int proMask=240;
		int monMask=15;
		// The masks are not shifted afterwards: for byte 0 = 0x3A, pro_g is 0x30 (48) and mon_g is
		// 0x0A (10).
		int pro_g=pro_mon&proMask;
		int mon_g=pro_mon&monMask;
		LogUtil.log("pro:"+pro_g+"--mon:"+mon_g);
		int day_hour=value[1] & 0xFF;
		LogUtil.log("1--day_hour:"+day_hour);
		LogUtil.log("1--Integer.toHexString(day_hour):"+Integer.toHexString(day_hour));
		LogUtil.log("1--value[1]:"+value[1]);
		int dayMask=248;
		int hourHighMask=7;
		// day keeps the top five bits in place, and hour_g holds the low three bits, which form
		// the upper part of the hour.
		int day=day_hour&dayMask;
		int hour_g=day_hour&hourHighMask;
		LogUtil.log("day:"+day);
		int hour_minute=value[2] & 0xFF;
		LogUtil.log("2--hour_minute:"+hour_minute);
		int hourLowMask=192;
		int minuteMask=63;
		int hour_gg=hour_minute&hourLowMask;
		int minute_g=hour_minute&minuteMask;
		LogUtil.log("hour1:"+hour_g+"--hour2:"+hour_gg);
		// Combines the two hour parts for logging only: byte 1 = 0x0B gives hour_g 3, byte 2 =
		// 0x85 gives hour_gg 128, so hour_h = 12 + 128 = 140 and minute_g = 5.
		int hour_h=(hour_g<<2)+hour_gg;
		LogUtil.log("hour:"+hour_h+"--minute:"+minute_g);
		int year_GLU=value[3] & 0xFF;
		LogUtil.log("3--year_GLU:"+year_GLU);
		int yearMask=252;
		int gluHighMask=3;
		int year=year_GLU&yearMask;
		int GLU_G=year_GLU&gluHighMask;
		LogUtil.log("year:"+year);
		int GLU_L=value[4] & 0xFF;
		LogUtil.log("4--GLU:"+GLU_L);
		// A 10-bit glucose value: the low two bits of byte 3 are the high part and byte 4 is the
		// low part, so 0x01 and 0x2C give 256 + 44 = 300.
		int GLU=(GLU_G<<8) +GLU_L;
		LogUtil.log("GLU:"+GLU);
		int NC = value[5] & 0xff;
		LogUtil.log("5--NC:"+NC);
		
		int CRCH=value[6] & 0xFF;
		LogUtil.log("6--CRCH:"+CRCH);
		
		int CRCL=value[7] & 0xFF;
		LogUtil.log("7--CRCL:"+CRCL);
		String proMon = CommonUtil.getHexStr(value[0] & 0xFF);
		String dayHour = CommonUtil.getHexStr(value[1] & 0xFF);
		String hourMin = CommonUtil.getHexStr(value[2] & 0xFF);
		String yearGlu = CommonUtil.getHexStr(value[3] & 0xFF);
		String glu =CommonUtil.getHexStr(value[4] & 0xFF);
		String nc =  CommonUtil.getHexStr(value[5] & 0xFF);
		
		// The six payload bytes are joined as hex text and parsed back into the array passed to
		// the native CRC.
		String s=proMon+dayHour+hourMin+yearGlu+glu+nc;
		byte[] result=CommonUtil.HexString2Bytes(s);
		int CRC=Tools.CRC16BITFromJNI(result);
		int CRCL_check=CRC & 0xFF;
		LogUtil.log(" CRCL_check:"+CRCL_check);
		// For CRC 0x1A2B, 0x1A must equal byte 6 and 0x2B must equal byte 7, or the check returns
		// false.
		int CRCH_check=(CRC>> 8)& 0xFF;
		LogUtil.log(" CRCH_check:"+CRCH_check);
		if(CRCL_check==CRCL&&CRCH_check==CRCH){
		return true;
		}
		return false;
	}
	/**
	 * Builds a 6-byte frame: the 4 time bytes from getTimeHexStr, then the CRC high byte and the CRC
	 * low byte.
	 */
	protected byte[] makeCrcValue() {
		// The CRC covers only the four time bytes, not the CRC bytes that are appended after them.
		byte[] value = CommonUtil.HexString2Bytes(getTimeHexStr());
		int CRC=Tools.CRC16BITFromJNI(value);
		// The shift binds tighter than the AND, so this is (CRC >> 8) & 0xFF: CRC 0x1A2B gives
		// 0x1A.
		int data4=CRC >> 8 & 0xFF;
		String data4Hex = CommonUtil.getHexStr(data4);
		LogUtil.log("data4二进制---"+Integer.toBinaryString(data4));
		LogUtil.log("data4十六进制---"+data4Hex);
		int data5=CRC & 0xFF;
		String data5Hex = CommonUtil.getHexStr(data5);
		LogUtil.log("data5二进制---"+Integer.toBinaryString(data5));
		LogUtil.log("data5十六进制---"+data5Hex);
		LogUtil.log("结果----"+CRC+"   拼接---"+getTimeHexStr()+data4Hex+data5Hex);
		return CommonUtil.HexString2Bytes(getTimeHexStr()+data4Hex+data5Hex);
	}

	protected void showHardwareCheckAct() {
		// FLAG_ACTIVITY_NEW_TASK is required here because the activity is started from a service
		// context rather than from an activity.
		Intent dialogIntent = new Intent(getBaseContext(), HardwareCheckingAct.class);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(dialogIntent);
	}
	protected void showDataAct(byte[] value) {
		Intent intent = new Intent(getBaseContext(), HardwareInspectingBloodSugarValueActivity.class);
		// The raw 8-byte frame goes to the screen as "checkValue", with FromWhere set to 1.
		intent.putExtra("checkValue", value);
		intent.putExtra("FromWhere", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getApplication().startActivity(intent);
	}
	private String getTimeHexStr(){
    	Calendar calendar = Calendar.getInstance();  //取年-月-日-时-分
		int year = calendar.get(Calendar.YEAR);
		// Takes characters 2 and 3 of the year, which assumes a four-digit year: 2024 gives "24",
		// then 24.
		String yearDigits=(year+"").substring(2, 4);
		int shortYear=Integer.parseInt(yearDigits);
		// Calendar.MONTH counts from 0, so adding 1 turns January into 1.
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);//24小时制     
		int minute = calendar.get(Calendar.MINUTE);
		String data0=CommonUtil.getHexStr(month);
		LogUtil.log("data0二进制---"+Integer.toBinaryString(month));
		LogUtil.log("data0十六进制---"+data0);
		
		// The hour's binary string is split across two bytes: its first three characters end byte
		// 1, after the day bits, and characters 3 and 4 begin byte 2.
		String data1_String=CommonUtil.castBinaryDay(day)+CommonUtil.castBinaryDay(hour).substring(0, 3);
		LogUtil.log("data1二进制---"+data1_String);
		LogUtil.log("data1十进制---"+CommonUtil.binaryToDecimal(data1_String));
		String data1=CommonUtil.getHexStr(CommonUtil.binaryToDecimal(data1_String));
		LogUtil.log("data1十六进制---"+data1);
		
		String data2_String=CommonUtil.castBinaryDay(hour).substring(3, 5)+CommonUtil.castBinaryMin(minute);
		LogUtil.log("data2二进制---"+data2_String);
		LogUtil.log("data2十进制---"+CommonUtil.binaryToDecimal(data2_String));
		String data2=CommonUtil.getHexStr(CommonUtil.binaryToDecimal(data2_String));
		LogUtil.log("data2十六进制---"+data2);
		
		String data3=CommonUtil.getHexStr(shortYear);
		LogUtil.log("data3二进制---"+Integer.toBinaryString(shortYear));
		LogUtil.log("data3十六进制---"+data3);
		// Four hex bytes in send order: month, day with the upper hour bits, the lower hour bits
		// with minute, then the two-digit year.
		String s=data0+data1+data2+data3;
		LogUtil.log(s);
		return s;
	
		
	}
}
