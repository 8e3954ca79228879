/*
 * Tests the blood glucose meter flow over Bluetooth LE: binding a found meter in My devices,
 * turning Bluetooth on, the time frame written on connect, readings accepted and rejected, and the
 * handling of a second advertisement. Before each test, the static fields of SoftApplication and
 * the three listener utils are reset, LE support and an enabled adapter are set on the shadows,
 * and BLEService is registered as the service bindService returns. The meter object advertises and
 * sends packets. MainActivity's scan and BLEService react, and tests then inspect the screens
 * started, the prefs, the server records and the GATT state.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.listener.AddDeviceListenerUtil;
import com.brameria.model.util.listener.DelDeviceListenerUtil;
import com.brameria.model.util.listener.FinishCheckListenerUtil;
import com.brameria.model.widget.SwitchView;
import com.brameria.model.workbench.activity.HardwareCheckingAct;
import com.brameria.model.workbench.activity.HardwareInspectingBloodSugarValueActivity;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.activity.OpenBlueToothActivity;
import com.brameria.model.workbench.service.BLEService;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.glucometer.Glucometer;

public class GlucometerTest extends AppHarness {
	/**
	 * The meter the tests bind to; a second meter in one test uses a different name and address.
	 */
	private static final String ADDRESS = "C8:FD:19:00:AA:01", NAME = "Gan-BG01";
	private Application app;
	private BluetoothAdapter adapter;
	private Glucometer meter;
	private int uid;

	@Before
	public void phoneWithBluetooth() throws Exception {
		// Static fields keep their values across tests in one JVM, so each is set back to null to
		// start from no connection.
		for (String f : new String[] { "mainActivity", "myBinder", "bluetoothAdapter", "bluetoothGatt", "mMyDevice" }) {
			setStatic(SoftApplication.class, f, null);
		}
		setStatic(AddDeviceListenerUtil.class, "addDeviceListenerUtil", null);
		setStatic(DelDeviceListenerUtil.class, "delDeviceListenerUtil", null);
		setStatic(FinishCheckListenerUtil.class, "finishCheckListenerUtil", null);
		app = RuntimeEnvironment.getApplication();
		// The LE feature flag and an enabled adapter let the app start scanning after login.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		// The system creates BLEService and hands its binder to MainActivity's bindService.
		BLEService service = Robolectric.setupService(BLEService.class);
		// Binding to BLEService hands out the binder of the service built here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BLEService.class), service.onBind(null));
		meter = new Glucometer(app, NAME, ADDRESS);
		// Kept as uid so the saved readings can be read back from the server.
		uid = seedUser("13800000007", "secret7");
	}

	@Test
	public void myDevicesBindsAFoundMeterAndUnbindsIt() throws Exception {
		MainActivity main = login();
		meter.advertise(); // found by MainActivity's scan
		ActivityController<OpenBlueToothActivity> c = myDevices(main);
		ListView list = (ListView) c.get().findViewById(R.id.lv_ble_devices);
		// Each advertising meter adds one row to the list: one, then two.
		assertEquals(1, list.getAdapter().getCount());
		new Glucometer(app, "Gan-BG02", "C8:FD:19:00:AA:02").advertise();
		assertEquals(2, list.getAdapter().getCount());
		// populateItems builds the child views so the first row can be read and tapped.
		shadowOf(list).populateItems();
		assertEquals(NAME, ((TextView) list.getChildAt(0).findViewById(R.id.device_name)).getText().toString());
		// Tapping the row stores the meter's address and name in prefs and removes it from the
		// found list, leaving one row.
		list.getChildAt(0).performClick();
		assertEquals(ADDRESS, SharedPrefHelper.getInstance().getDeviceAddress());
		assertEquals(NAME, SharedPrefHelper.getInstance().getDeviceName());
		assertEquals(1, list.getAdapter().getCount());
		c.pause().stop().destroy();

		// A fresh screen shows the stored binding with its switch on.
		OpenBlueToothActivity devices = myDevices(main).get();
		assertEquals(View.VISIBLE, devices.findViewById(R.id.ll_bind_device).getVisibility());
		assertEquals(NAME, ((TextView) devices.findViewById(R.id.bind_name)).getText().toString());
		SwitchView sw = (SwitchView) devices.findViewById(R.id.bind_switch);
		assertTrue(sw.isOpened());
		// Turning the switch off clears the stored address and hides the bound panel, so the
		// meter's next advertisement lists it again.
		sw.performClick();
		assertFalse(sw.isOpened());
		assertEquals(View.GONE, devices.findViewById(R.id.ll_bind_device).getVisibility());
		assertEquals("", SharedPrefHelper.getInstance().getDeviceAddress());
		meter.advertise();
		assertEquals(1, ((ListView) devices.findViewById(R.id.lv_ble_devices)).getAdapter().getCount());
	}

	@Test
	public void withBluetoothOffMyDevicesAsksToOpenIt() throws Exception {
		shadowOf(adapter).setEnabled(false);
		MainActivity main = login();
		myDevices(main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The open button closes the dialog and enables the adapter.
		dialog.findViewById(R.id.tv_open).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(adapter.isEnabled());
		// After 1500 ms of main-looper time an LE scan callback is registered.
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertFalse(shadowOf(adapter).getLeScanCallbacks().isEmpty());
	}

	@Test
	public void boundMeterConnectsAndTakesTheTime() throws Exception {
		MainActivity main = bindAndLogin();
		// The time is taken before connecting, so the frame's month and year can be compared with
		// it.
		Calendar now = Calendar.getInstance();
		connect(main);
		byte[] frame = meter.timeFrame();
		// The frame's bytes are printed if the meter rejects it.
		assertTrue(Arrays.toString(frame), meter.timeFrameAccepted());
		// Calendar counts months from 0, so the frame's month byte is one higher; byte 3 holds the
		// year's last two digits.
		assertEquals(now.get(Calendar.MONTH) + 1, frame[0]);
		assertEquals(now.get(Calendar.YEAR) % 100, frame[3]);
	}

	@Test
	public void goodReadingOpensTheValueScreenAndIsSaved() throws Exception {
		MainActivity main = bindAndLogin();
		HardwareCheckingAct checking = connect(main);
		// A reading of 180 with last argument 0 is accepted and shows as 10.0, that is 180 divided
		// by 18.
		meter.send(Glucometer.reading(Calendar.getInstance(), 180, 0));
		HardwareInspectingBloodSugarValueActivity value = next(checking, HardwareInspectingBloodSugarValueActivity.class);
		assertTrue(checking.isFinishing());
		// The value screen gets the FromWhere extra set to 1 on this path.
		assertEquals(1, value.getIntent().getIntExtra("FromWhere", 0));
		assertEquals("10.0", ((TextView) value.findViewById(R.id.tv_blood_sugar_value)).getText().toString());
		assertEquals("10.0", ((TextView) value.findViewById(R.id.et_blood_value)).getText().toString());
		// Submitting stores one record of 10.0 for the user and shows the success toast.
		click(value, R.id.btn_submit);
		waitForToast("录入数据成功");
		List<JSONObject> records = server.records(uid);
		assertEquals(1, records.size());
		assertEquals(10.0, records.get(0).getDoubleValue("bloodValue"), 0.001);

		final MainActivity home = next(value, MainActivity.class);
		final LineChart chart = (LineChart) home.findViewById(R.id.chart);
		// The chart fills after its data loads, so the wait polls until a second data set exists;
		// the reading is its first point.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return chart.getData() != null && chart.getData().getDataSetCount() > 1;
			}
		});
		LineDataSet sugar = chart.getData().getDataSetByIndex(1);
		assertEquals(10.0f, sugar.getYVals().get(0).getVal(), 0.001f);
	}

	@Test
	public void badPacketsEndTheCheckAndSaveNothing() throws Exception {
		MainActivity main = bindAndLogin();
		byte[] good = Glucometer.reading(Calendar.getInstance(), 180, 0);
		byte[] wrongCrc = good.clone();
		// Three bad packets: a copy with byte 7 changed, a copy cut to its first 7 bytes, and a
		// reading built with last argument 1.
		wrongCrc[7]++;
		for (byte[] packet : new byte[][] { wrongCrc, Arrays.copyOf(good, 7), Glucometer.reading(Calendar.getInstance(), 180, 1) }) {
			// Each packet gets a fresh connection and checking screen, which it must close without
			// starting another screen.
			final HardwareCheckingAct checking = connect(main);
			meter.send(packet);
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return checking.isFinishing();
				}
			});
			assertNull(shadowOf(app).getNextStartedActivity());
		}
		// The latest toast is the format error, and the server holds no records.
		assertEquals("测量数据格式不正确！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.records(uid).isEmpty());
	}

	@Test
	public void checkingScreenStopsItsDotsOnceDestroyed() throws Exception {
		final MainActivity main = bindAndLogin();
		meter.advertise();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Advertising makes MainActivity start the checking screen, which is then built
				// from that intent so its lifecycle can be driven.
				return shadowOf(main).peekNextStartedActivity() != null;
			}
		});
		ActivityController<HardwareCheckingAct> c = Robolectric.buildActivity(HardwareCheckingAct.class, shadowOf(main).getNextStartedActivity()).setup();
		meter.send(Glucometer.reading(Calendar.getInstance(), 180, 1));
		ShadowLooper.idleMainLooper();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		// After destroy, the checking screen's handler has no pending message 0, so its dot
		// animation has stopped.
		assertFalse(c.get().handler.hasMessages(0));
	}

	@Test
	public void meterAdvertisingAgainLeavesOneConnectionOpen() throws Exception {
		bindAndLogin();
		meter.advertise();
		// A second advertisement replaces the stored GATT and closes the first one, so only one
		// connection stays open.
		BluetoothGatt first = SoftApplication.bluetoothGatt;
		meter.advertise();
		assertNotSame(first, SoftApplication.bluetoothGatt);
		assertTrue(shadowOf(first).isClosed());
	}

	private MainActivity login() throws Exception {
		final MainActivity main = logIn("13800000007", "secret7");
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Login waits until the adapter is off or a scan has started, so each test begins
				// from a known scanning state.
				return !adapter.isEnabled() || !shadowOf(adapter).getLeScanCallbacks().isEmpty();
			}
		});
		return main;
	}

	/** What choosing the meter in My devices stores. */
	private MainActivity bindAndLogin() throws Exception {
		SharedPrefHelper.getInstance().setDeviceAddress(ADDRESS);
		SharedPrefHelper.getInstance().setDeviceName(NAME);
		return login();
	}

	private ActivityController<OpenBlueToothActivity> myDevices(MainActivity main) throws Exception {
		click(main, R.id.rb_personal_centeral);
		// Idling lets the personal fragment attach before its My devices entry is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		click(main, R.id.sv_my_devices);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The started intent must target OpenBlueToothActivity, which is then built and set up
		// from that intent.
		assertEquals(OpenBlueToothActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(OpenBlueToothActivity.class, intent).setup();
	}

	/** The meter advertises; the phone connects, writes the time and opens the checking screen. */
	private HardwareCheckingAct connect(Activity main) throws Exception {
		meter.advertise();
		HardwareCheckingAct checking = next(main, HardwareCheckingAct.class);
		// A connection counts only once the time frame has been written to the meter.
		assertNotNull(meter.timeFrame());
		return checking;
	}
}
