/*
 * Application subclass that boots app-wide services and keeps session state in static fields
 * shared by every screen. onCreate records the instance, configures the image loader, gathers
 * device and version data into appInfo, and resumes or stops push according to a saved preference.
 * Login state, the user profile, the password hash, the monitoring target and the Bluetooth
 * handles live in statics that other code sets. setUserInfo also mirrors the profile into
 * SharedPrefHelper. getAuthJsonObject combines appInfo, login state and the request JSON into an
 * auth string carrying a CRC, and quit finishes tracked activities and then calls logout.
 */
package com.brameria.model.application;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.config.AppConfig;
import com.brameria.model.framework.config.AppInfo;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.login.bean.LoginResultData;
import com.brameria.model.login.bean.UserInfo;
import com.brameria.model.util.CrcUtil;
import com.brameria.model.util.DateUtil;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.workbench.bean.MyControlSugarTarget;
import com.brameria.model.workbench.service.BLEService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LRULimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.bramerel.ImageItem;

import java.util.ArrayList;
import java.util.List;

public class SoftApplication extends Application {
	public static Activity mainActivity;
	/**
	 * Assigned at the start of onCreate because initAppInfo passes this reference to AppConfig, so
	 * it must not be null by then.
	 */
	public static SoftApplication softApplication;
	/**
	 * 存放 应用打开的 未销毁的 Activity
	 */
	public static List<Activity> unDestroyActivityList = new ArrayList<Activity>();

	/**
	 * These Bluetooth handles are only declared here and shared through statics; this class itself
	 * never reads or writes them.
	 */
	public static BLEService.MyBinder myBinder = null;
	public static BluetoothAdapter bluetoothAdapter = null;
	public static BluetoothGatt bluetoothGatt = null;

	// 手机设置的各种信息
	private static AppInfo appInfo;
	/**
	 * Starts empty. logout resets it to the MD5 of appInfo.crc, which is the same value
	 * getAuthJsonObject feeds into the CRC for anonymous requests.
	 */
	private static String passwordWithMd5 = "";// 经过MD5加密的用户密码
	private static LoginResultData loginResultData;// 用户登录的返回数据
	public static int max = 0;
	/**
	 * Changed only by setLoginStatus and logout; getAuthJsonObject uses it to choose which uid and
	 * password enter the CRC.
	 */
	private static boolean isLogin;// 用户登录状态
	private static UserInfo userInfo;// 用户信息，登录成功后传入信息，页面其他地方直接调用即可
	private static MyControlSugarTarget mSugarControlTarget;

	public ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>(); // 选择的图片的临时列表
	/**
	 * Instance field defaulting to 2, read and written only through getNum and setNum.
	 */
	private int num = 2;
	/**
	 * 自动匹配的血糖仪设备集合
	 */
	public static ArrayList<BluetoothDevice> mMyDevice;
	@Override
	public void onCreate() {
		softApplication = this;
		initImageLoader();
		super.onCreate();
		// Until this runs, appInfo is null, so getAuthJsonObject and logout fall into their
		// exception handlers and the three getters below return empty strings.
		appInfo = initAppInfo();

		/*** jpush ***/

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		// 按照接收消息的设置开启或停止推送
		boolean isOpen = SharedPrefHelper.getInstance().getRecMsgState();
		// The persisted receive-message preference is applied on every launch, so a user's choice
		// to stop push stays in effect after a restart.
		if (isOpen) {
			// 开启推送功能
			JPushInterface.resumePush(getApplicationContext());
		} else {
			// 停止推送功能
			JPushInterface.stopPush(getApplicationContext());
		}
	}

	private AppInfo initAppInfo() {
		AppInfo appInfo = AppConfig.getAppConfigInfo(softApplication);// 获取手机的配置信息
		appInfo.imei = NetUtil.getIMEI(getApplicationContext());
		// A null IMSI becomes an empty string so later JSON and CRC building get a value; the IMEI
		// is stored exactly as returned.
		appInfo.imsi = NetUtil.getIMSI(getApplicationContext()) == null ? ""
				: NetUtil.getIMSI(getApplicationContext());
		appInfo.osVersion = getOSVersion();
		appInfo.appVersionCode = getAppVersionCode();
		return appInfo;
	}

	/**
	 * 获取系统版本
	 */
	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 获取当前app版本号
	 * 
	 * @return 版本号
	 */
	public int getAppVersionCode() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		int versionCode = 0;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionCode = packInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version code stays 0.
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取版本名称
	 *
	 * @return 版本名称
	 */
	public String getAppVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		String versionName = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version name stays an empty string.
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 获取手机配置信息
	 * 
	 * @return (手机配置信息)
	 */
	public AppInfo getAppInfo() {
		return appInfo;
	}

	public String getFrom() {
		// Each of these three getters returns an empty string while appInfo is still unset.
		return appInfo == null ? "" : appInfo.os;
	}
	public String getApiUser() {
		return appInfo == null ? "" : appInfo.api_user;
	}
	public String getApiPassword() {
		return appInfo == null ? "" : appInfo.api_pwd;
	}

	/**
	 * 返回认证JSON对象字符串
	 * 
	 * @param jsonString
	 *            请求参数JSON字符串
	 * @return 认证JSON字符串，出错时为null
	 */
	public String getAuthJsonObject(String jsonString) {
		String auth = null;
		try {
			// The same timestamp goes into the time_stamp field and into the CRC input, so the two
			// always match within one call.
			String timeStamp = DateUtil.getCurrentDateTimeyyyyMMddHHmmss();
			JSONObject authJsonObject = new JSONObject();
			authJsonObject.put("app_key", appInfo.appKey);
			authJsonObject.put("imei", appInfo.imei);
			authJsonObject.put("os", appInfo.os);
			authJsonObject.put("os_version", appInfo.osVersion);
			authJsonObject.put("app_version", appInfo.appVersionCode);
			authJsonObject.put("source_id", appInfo.sourceId);
			authJsonObject.put("ver", appInfo.ver);
			// The uid field follows the persisted login flag in SharedPrefHelper, while the CRC
			// below follows the in-memory isLogin flag. The two can pick different uids if those
			// flags disagree.
			authJsonObject
					.put("uid",SharedPrefHelper.getInstance().getHasLogin()==true?SharedPrefHelper
							.getInstance().getUid():appInfo.uid);
			authJsonObject.put("time_stamp", timeStamp);
			// The CRC takes its inputs in this order: timestamp, IMEI, uid, password hash, then
			// the request JSON. When not logged in, the hash is the MD5 of appInfo.crc, matching
			// what logout stores.
			authJsonObject.put("crc", CrcUtil.getCrc(timeStamp, appInfo.imei,
					isLogin ? userInfo.uid : appInfo.uid, isLogin ? passwordWithMd5
							: CrcUtil.MD5(appInfo.crc), jsonString));
			auth = authJsonObject.toJSONString();
		} catch (Exception e) {
			// Any exception makes the method return null rather than a partial JSON string.
			e.printStackTrace();
		}
		return auth;
	}

	/**
	 * 退出应用
	 */
	public void quit() {
		// Finishes every tracked activity, skipping null entries, then clears the list so finished
		// activities are no longer referenced. The process itself is not ended here.
		for (Activity activity : unDestroyActivityList) {
			if (activity != null) {
				activity.finish();
			}
		}
		unDestroyActivityList.clear();
		logout();
	}

	public void requestNetWork(Request request,
			HttpRequestAsyncTask.OnCompleteListener listener) {
		// A fresh task is created for each request, and the listener is attached before execute so
		// the completion callback has a target.
		HttpRequestAsyncTask mHttpRequestTask = new HttpRequestAsyncTask();
		mHttpRequestTask.setOnCompleteListener(listener);
		mHttpRequestTask.execute(request);
	}

	//退出登录
	public void logout() {
		// userInfo and isLogin are cleared before the hash is reset, so a hashing failure still
		// leaves the user logged out but keeps the previous hash.
		userInfo = null;
		isLogin = false;// 表示用户已经退出登录
		try {
			passwordWithMd5 = CrcUtil.MD5(appInfo.crc);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setUserInfo(UserInfo result) {
		userInfo = result;
		// The uid is stored unconditionally. Every later field is written only when present, so an
		// empty field keeps whatever value an earlier login saved.
		SharedPrefHelper.getInstance().setUid(result.uid);
		if (!StringUtil.isNullOrEmpty(userInfo.img)) {
			// Stored as Constants.PIC_PRE, then a slash, then the server image name.
			SharedPrefHelper.getInstance().setHeadImagePath(
					Constants.PIC_PRE + "/" + userInfo.img);
		}
		if (!StringUtil.isNullOrEmpty(userInfo.username)) {
			SharedPrefHelper.getInstance().setUserName(result.username);
		}
		if (result.sex != null) {
			LogUtil.log("" + result.sex);
			LogUtil.log(result.sex + "");
			SharedPrefHelper.getInstance().setSex(result.sex + "");
		}
		if (!StringUtil.isNullOrEmpty(userInfo.birthday)) {
			// Keeps only the first ten characters, so a value like "1990-01-01 08:00:00" is saved
			// as "1990-01-01". Shorter strings would throw here.
			SharedPrefHelper.getInstance().setBirthday(
					result.birthday.substring(0, 10));
		}
		if (!StringUtil.isNullOrEmpty(userInfo.idcard)) {
			SharedPrefHelper.getInstance().setIdCard(result.idcard);
		}
		if (!StringUtil.isNullOrEmpty(userInfo.address)) {
			SharedPrefHelper.getInstance().setAddress(result.address);
		}
		if (!StringUtil.isNullOrEmpty(userInfo.postman)) {
			SharedPrefHelper.getInstance().setPostman(result.postman);
		}
		if (!StringUtil.isNullOrEmpty(userInfo.phone)) {
			SharedPrefHelper.getInstance().setPhoneNumber(result.phone);
		}
		if (userInfo.weight != null) {
			// Numeric fields are converted to strings by concatenating them with an empty string
			// before saving.
			SharedPrefHelper.getInstance().setWeight(result.weight + "");
		}
		if (userInfo.height != null) {
			SharedPrefHelper.getInstance().setHeight(result.height + "");
		}
		if (!StringUtil.isNullOrEmpty(userInfo.diabetesType+"")) {
			SharedPrefHelper.getInstance().setDiabetesType(
					result.diabetesType + "");
		}
		if (!StringUtil.isNullOrEmpty(userInfo.diabetesDiagnoseDate)) {
			SharedPrefHelper.getInstance().setDiabetesDiagnoseDate(
					result.diabetesDiagnoseDate);
		}

		if (result.apparatusType != null) {
			SharedPrefHelper.getInstance().setApparatusType(
					result.apparatusType + "");
		}
		if (!StringUtil.isNullOrEmpty(userInfo.buyDate)) {
			SharedPrefHelper.getInstance().setBuyDate(result.buyDate);
		}
		if (!StringUtil.isNullOrEmpty(userInfo.apparatusId)) {
			SharedPrefHelper.getInstance().setApparatusId(result.apparatusId);
		}
		if (!StringUtil.isNullOrEmpty(userInfo.hospitalName)) {
			SharedPrefHelper.getInstance().setHospitalName(result.hospitalName);
		}
		if (!StringUtil.isNullOrEmpty(userInfo.doctorName)) {
			SharedPrefHelper.getInstance().setDoctorName(result.doctorName);
		}

	}

	public void updateUserInfo(UserInfo result) {
		if (result != null) {
			// Unlike setUserInfo, this only swaps the in-memory object and writes nothing to
			// preferences; a null argument is ignored.
			userInfo = result;
		}
	}

	/**
	 * 设置监控目标，为null时保持不变
	 * 
	 * @param target
	 *            监控目标
	 */
	public void setSugarControl(MyControlSugarTarget target) {
		if (target != null) {
			mSugarControlTarget = target;
		}
	}

	/**
	 * 获取监控目标，未设置时新建一个
	 */
	public MyControlSugarTarget getSugarControl() {
		if (mSugarControlTarget == null) {
			mSugarControlTarget = new MyControlSugarTarget();
		}
		return mSugarControlTarget;
	}

	public String getPasswordWithMd5() {
		return passwordWithMd5;
	}

	public void setPasswordWithMd5(String passwordWithMD5) {
		SoftApplication.passwordWithMd5 = passwordWithMD5;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setLoginStatus(boolean b) {
		isLogin = b;
	}

	public void setLoginInfo(LoginResultData loginResultData) {
		SoftApplication.loginResultData = loginResultData;
	}

	public LoginResultData getLoginResultData() {
		return loginResultData;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
	public void setMyDevice(ArrayList<BluetoothDevice> mLeDevices) {
		// Stores the caller's list reference itself, so later changes to that list show through
		// getMyDevice.
		mMyDevice = mLeDevices;
	}

	public ArrayList<BluetoothDevice> getMyDevice() {
		return mMyDevice;
	}
	private void initImageLoader() {
		StorageUtils.getCacheDirectory(getApplicationContext());
		// Loading, empty-URI and failed images all show the same avatar placeholder. By default,
		// images are cached on disk but not in memory, and are decoded as RGB_565 at 2 bytes per
		// pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_photobg_avatar)
				.showImageForEmptyUri(R.drawable.bg_photobg_avatar)
				.showImageOnFail(R.drawable.bg_photobg_avatar).cacheInMemory(false)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Four worker threads run at priority 3 (NORM_PRIORITY 5 minus 2), and the newest requests
		// are served first. The memory LRU is capped at 52,428,800 bytes (50 MB). The disk cache
		// is also 50 MB, holds at most 100 files and names them by the MD5 of the URI. Downloads
		// use a 5,000 ms connect timeout and a 30,000 ms read timeout.
		ImageLoaderConfiguration cofig = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LRULimitedMemoryCache(50 * 1024 * 1024))
				.memoryCacheSizePercentage(13)
				.threadPoolSize(4)
				.diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(
						new BaseImageDownloader(getApplicationContext(), 5 * 1000,
								30 * 1000))
				 .defaultDisplayImageOptions(options).build();
		// ImageLoader is a singleton, so this configuration applies app-wide from onCreate onward.
		ImageLoader.getInstance().init(cofig);
	}
}
