/*
 * Hosts the app's five main tabs and, at start-up, checks the server for a newer app version and
 * connects to the BLE scanning service. setContentLayout injects the views, starts the version
 * check and the Bluetooth setup, and publishes this activity and the Bluetooth objects through
 * SoftApplication; dealLogicBeforeInitView must run after it, because it uses the injected
 * RadioGroup. Checking a tab maps its id to a page index and shows that fragment through
 * MainContentAdapter. The version-check callback passes its verdict to the UI thread as a Message
 * on handler, and onDestroy undoes the service binding only when initBluetooth actually made it.
 */
package com.brameria.model.workbench.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.workbench.fragment.BloodSugarInspectionFragment;
import com.brameria.model.workbench.fragment.DietFragment;
import com.brameria.model.workbench.fragment.GanLiProductFragment;
import com.brameria.model.workbench.fragment.InteractionFragment;
import com.brameria.model.workbench.fragment.PersonalCenteralFragment;
import com.brameria.model.workbench.response.VersionResponse;
import com.brameria.model.workbench.service.BLEService;
import com.brameria.model.workbench.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 主页面
 */
@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {
	@ViewInject(R.id.fl_main_content)
	private FrameLayout fl_main_content;
	@ViewInject(R.id.rg_main_tab)
	private RadioGroup rg_main_tab;

	/**
	 * Built in dealLogicBeforeInitView; onCheckedChanged uses it, so a tab must not be checked
	 * before it exists.
	 */
	private MainContentAdapter mainContentAdapter; // 中间内容循环显示的适配器
	/**
	 * Page index 0 to 4, matching the switch in MainContentAdapter.getItem; it keeps its previous
	 * value if a checked id is not one of the five tabs.
	 */
	private int currentPageIndex = 0;
	/**
	 * Set to 1 when the device lacks BLE so that onDestroy skips the scan stop and unbind.
	 */
	private int noBleTag = 0;
	protected static final int MSG_UPDATE_DIALOG = 1;// 升级提示框
	protected static final int MSG_UPDATE_ENTERHOME = 2;// 进入主页
	protected static final int MSG_UPDATE_FAILURE = 3;// 升级失败
	private Dialog updateDialog;
	private String apkUrl;
	/**
	 * Receives the version-check verdict; only MSG_UPDATE_DIALOG and MSG_UPDATE_FAILURE have
	 * visible effects, and any other what value, including 0, falls to default and does nothing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_DIALOG:
				showUpdateDialog();
				break;
			case MSG_UPDATE_FAILURE:
				showToast("\u8f6f\u4ef6\u66f4\u65b0\u5931\u8d25");
				break;

			default:
				break;
			}
		};
	};
	private BluetoothAdapter bluetoothAdapter;
	private BLEService.MyBinder myBinder;
	private MyConn conn;
	private Dialog BLEDialog;
	/**
	 * Created in setContentLayout and used to delay the scan after Bluetooth is switched on.
	 */
	private Handler mHandler;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		mHandler = new Handler();
		checkVersion();
		initBluetooth();
		SoftApplication.mainActivity = this;
	}

	/**
	 * 检测版本信息
	 */
	private void checkVersion() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			Request request = RequestMaker.getInstance()
					.getCheckVersionRequest();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<VersionResponse>() {

						@Override
						public void onComplete(VersionResponse result,
								String resultString) {
							// what starts at 0 and stays 0 when the server version equals the
							// local one, so the handler does nothing in that case.
							Message message = Message.obtain();
							if (result != null && result.errCode == 0) {
								if (result.resultData != null
										&& StringUtil
												.isNotNull(result.resultData.version)
										&& MainActivity.this
												.getAppVersionName()
												.equals(result.resultData.version)) {
								} else {
									// Example: local version "1.0" and server version "1.1" give
									// MSG_UPDATE_DIALOG, and the server url is kept in apkUrl for
									// the dialog's download button.
									if (result.resultData != null
											&& StringUtil
													.isNotNull(result.resultData.version)
											&& !MainActivity.this
													.getAppVersionName()
													.equals(result.resultData.version)) {
										message.what = MSG_UPDATE_DIALOG;
										apkUrl = result.resultData.url;
									}
								}
							} else if (result != null && result.errCode != 0) {
								showToast(result.msg);
								message.what = MSG_UPDATE_ENTERHOME;
							} else if (result == null) {
								showToast("\u7f51\u7edc\u5f02\u5e38");
								message.what = MSG_UPDATE_ENTERHOME;
							}
							// The message is always sent, even when what was never set.
							handler.sendMessage(message);
						}
					});
		}
	}

	/**
	 * 初始化蓝牙连接
	 */
	private void initBluetooth() {
		// 首先确保该设备支持蓝牙功能
		if (!getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)) {
			showToastLong(R.string.ble_not_supported);
			// With noBleTag at 1, no service is bound here, so onDestroy must not call
			// unbindService.
			noBleTag = 1;// 不支持ble，不进行解绑
			return;
		}
		BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		SoftApplication.bluetoothAdapter = bluetoothAdapter;
		// 检查蓝牙adapter 是否可用
		if (bluetoothAdapter == null) {
			showToast(R.string.error_bluetooth_not_supported);
			return;
		}
		Intent intent = new Intent(this, BLEService.class);
		// Starting the service as well as binding it keeps it alive on its own terms, not only
		// while this activity stays bound.
		startService(intent);
		conn = new MyConn();
		bindService(intent, conn, BIND_AUTO_CREATE);
	}

	/**
	 * Receives the BLEService binder, shares it via SoftApplication, and then either starts
	 * scanning or asks the user to switch Bluetooth on.
	 */
	private class MyConn implements ServiceConnection {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			myBinder = (BLEService.MyBinder) service;
			SoftApplication.myBinder = myBinder;
			if (bluetoothAdapter.isEnabled()) {// 如果已经打开蓝牙
				myBinder.callScan(true);
			} else {
				showBLEDialog();
			}
		}
	}

	/**
	 * 开启蓝牙对话框
	 */
	private void showBLEDialog() {
		// Any click closes the dialog first; only tv_open goes on to enable Bluetooth.
		BLEDialog = DialogUtils.createBLEDialog(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (BLEDialog != null && BLEDialog.isShowing()) {
					BLEDialog.dismiss();
					BLEDialog = null;
				}
				switch (v.getId()) {
				case R.id.tv_open:
					bluetoothAdapter.enable();
					// BluetoothAdapter.enable() returns before the adapter is on, so the scan is
					// started 1500 ms later rather than at once.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							myBinder.callScan(true);
						}
					}, 1500);
					break;
				}
			}
		});
	}

	@Override
	public void dealLogicBeforeInitView() {
		mainContentAdapter = new MainContentAdapter(getSupportFragmentManager());
		rg_main_tab.setOnCheckedChangeListener(this);
		// Checking the first tab fires onCheckedChanged, which shows page 0 when the screen first
		// opens.
		rg_main_tab.check(R.id.rb_blood_sugar_inspection);
	}

	@Override
	public void initView() {

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
		switch (checkId) {
		case R.id.rb_blood_sugar_inspection:
			currentPageIndex = 0;
			break;
		case R.id.rb_diet:
			currentPageIndex = 1;
			break;
		case R.id.rb_interaction:
			currentPageIndex = 2;
			break;
		case R.id.rb_gan_li_product:
			currentPageIndex = 3;
			break;
		case R.id.rb_personal_centeral:
			currentPageIndex = 4;
			break;
		}
		// instantiateItem returns the fragment the adapter already holds for this position, or
		// creates one through getItem and adds it to fl_main_content.
		BaseFragment fragment = (BaseFragment) mainContentAdapter
				.instantiateItem(fl_main_content, currentPageIndex);
		// Marks the chosen fragment as the primary, user-visible page; the container argument is
		// not used for this.
		mainContentAdapter.setPrimaryItem(null, 0, fragment);
		// Commits the fragment transaction that instantiateItem queued; without it the new page
		// would not be attached.
		mainContentAdapter.finishUpdate(null);
	}

	/**
	 * 循环显示的Fragment适配器
	 * 
	 */
	class MainContentAdapter extends FragmentStatePagerAdapter {

		public MainContentAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Positions outside 0 to 4 return null.
		 */
		@Override
		public Fragment getItem(int position) {
			BaseFragment baseFragment = null;
			switch (position) {
			case 0:
				baseFragment = new BloodSugarInspectionFragment();
				break;
			case 1:
				baseFragment = new DietFragment();
				break;
			case 2:
				baseFragment = new InteractionFragment();
				break;
			case 3:
				baseFragment = new GanLiProductFragment();
				break;
			case 4:
				baseFragment = new PersonalCenteralFragment();
				break;
			}

			return baseFragment;
		}

		@Override
		public int getCount() {
			return Constants.MAIN_CONTENT_PAGE_COUNT;
		}

	}

	@Override
	protected void onDestroy() {
		// Unbinds only when initBluetooth reached bindService; the scan is stopped first if the
		// binder has already arrived.
		if (noBleTag == 0 && conn != null) {
			if (myBinder != null) {
				myBinder.callScan(false);
			}
			unbindService(conn);
		}
		super.onDestroy();
	}

	/**
	 * 获得应用版本号
	 */
	public String getAppVersionName() {
		String versionName = "";
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 更新提示框
	 */
	private void showUpdateDialog() {
		// The dialog cannot be dismissed with the back key or an outside touch (setCancelable
		// false below), so the user must press a button.
		updateDialog = DialogUtils.createAlertDialog(this, "", "\u6709\u6700\u65b0\u7248\u672c,\u60a8\u662f\u5426\u8981\u66f4\u65b0?",
				"\u662f", "\u5426", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (updateDialog != null && updateDialog.isShowing()) {
							updateDialog.dismiss();
							updateDialog = null;
						}
						switch (v.getId()) {
						case R.id.tv_left:
							// Nothing is opened when the server sent no url.
							if (StringUtil.isNullOrEmpty(apkUrl)) {
								return;
							}
							Uri uri = null;
							// A url starting with "http" is used unchanged; anything else is
							// treated as a relative path and prefixed with Constants.PIC_PRE
							// before it is handed to a VIEW intent.
							if (apkUrl.startsWith("http")) {
								uri = Uri.parse(apkUrl);
							} else {
								uri = Uri.parse(Constants.PIC_PRE + apkUrl);
							}
							Intent intent = new Intent("android.intent.action.VIEW",
									uri);
							startActivity(intent);
							break;
						}
					}
				});
		updateDialog.setCancelable(false);
	}
}
