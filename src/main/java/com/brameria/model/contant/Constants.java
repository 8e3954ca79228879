/*
 * Gathers app-wide constants: extra keys, request codes, paging and load-mode values, storage
 * paths, blood-sugar time codes and unit ratio, and Bluetooth identifiers for the device link.
 * Every field is static and all but imageDir are final. Static fields are set in declaration order
 * on first use of the class, so SoftApplication.softApplication and its app info must exist by
 * then, or building the picture URL prefix throws and the class fails to initialise. The storage
 * paths are fixed once, from the external storage directory at that moment.
 */
package com.brameria.model.contant;

import android.os.Environment;

import com.brameria.model.application.SoftApplication;

public class Constants {
	public static final String APP_CONFIG_FILE_NAME = "AppConfig.json";

	/**
	 * The two request codes differ so results can be told apart by code.
	 */
	public static final int REQUESTCODE_REGISTER = 300;
	public static final int REQUESTCODE_REGISTER_VALI_CODE = 301;

	public static final String PHONE_NUMBER = "phoneNumber";
	public static final String PASSWORD = "password";
	public static final String IMGBYTES = "imgBytes";
	public static final String IMGNAME = "imgName";
	public static final String IMGPATH = "imgpath";

	public static final String FROM_PAGE = "fromPage";

	public static final String ERROR_NETWORK = "网络异常";
	public static final int ERROR_CODE_OK = 200;
	
	public static final long LOGO_DURATION_SPAN_TIME = 2000; //闪屏流程展示的时间间隔

	public static final int DEFAULT_PAGE = 1; // 页码默认值
	public static final int DEFAULT_NUM = 10; // 每页条数默认值

	public static final int MAIN_CONTENT_PAGE_COUNT = 5; //主界面一页请求的数据数量
	public static final int INSPECTION_RECORDS_PAGE_COUNT = 3; // 检测记录 五分钟尝试次数 和 当前更新几个
	
	/**
	 * The three load modes take distinct values 0, 1 and 2, so one int says which kind of load is
	 * meant.
	 */
	public static final int DEFAULT_REQUEST = 0;// 初始化
	public static final int MORE_REQUEST = 1;// 加载更多
	public static final int REFRESH_REQUEST = 2;// 下拉刷新
	
	// 图片地址
	public static final String PIC_PRE = SoftApplication.softApplication.getAppInfo().serverAddress + "/ganli-app/";

	/**
	 * Resolves to the external storage root plus /ganli/pic, and FILE_PATH_TEMP adds /temp beneath
	 * it.
	 */
	public static final String FILE_PATH_BASE = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/ganli/pic";
	public static final String FILE_PATH_TEMP = FILE_PATH_BASE + "/temp";
	/**
	 * Same folder as FILE_PATH_BASE but ending in a slash, so a file name can be appended
	 * directly; it is not final, so it can be reassigned.
	 */
	public static String imageDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ganli/pic/";
	
	private static final String DBUTILS_PATH_BASE = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/ganli";
	/**
	 * Resolves to the external storage root plus /ganli/dao.
	 */
	public static final String DBUTILS_PATH_REAL = DBUTILS_PATH_BASE + "/dao";
	
	
	/**
	 * 记录类型usetime: 1=空腹 2=早餐后 3=中餐前 4=中餐后 5=晚餐前 6=晚餐后 7=睡前
	 */
	public static final int limosis = 1;
	public static final int breakfastAfter = 2;
	public static final int lunchBefore = 3;
	public static final int lunchAfter = 4;
	public static final int supperBefore = 5;
	public static final int supperAfter = 6;
	public static final int sleepBefore = 7;
	
	/**
	 * BloodSugarConvertRatio：  血糖的转换单位 1mmol/L=18.01mg/dl
	 */
	public static final double BloodSugarConvertRatio = 18.01; 
	
	/**
	 * SEARCHED_DEVICE_MAC_ADDRESS： 蓝牙连接的mac地址
	 */
	public final static String SEARCHED_DEVICE_MAC_ADDRESS = "AA:2C:46:65:82:7C";
	/**
	 * UUID_WRITE_SERVICE： 向硬件发送指令的service uuid 
	 */
	public final static String UUID_WRITE_SERVICE ="0000ffe5-0000-1000-8000-00805f9b34fb";
	
	/**
	 * UUID_CORRESPONDING_WRITE_CHARACTERISTIC： 向硬件发送指令的 characteristic uuid 
	 */
	public final static String UUID_CORRESPONDING_WRITE_CHARACTERISTIC = "0000ffe9-0000-1000-8000-00805f9b34fb";
	/**
	 * UUID_CORRESPONDING_SERVICE： 监听硬件 发送给app 数据的service_uuid 
	 */
	public final static String UUID_CORRESPONDING_SERVICE ="0000ffe0-0000-1000-8000-00805f9b34fb";
	
	/**
	 * UUID_CORRESPONDING_CHARACTERISTIC： 监听硬件 发送给app 数据的characteristic_uuid 
	 */
	public final static String UUID_CORRESPONDING_CHARACTERISTIC = "0000ffe4-0000-1000-8000-00805f9b34fb";
	
}
