/*
 * Package-private settings for the network image cache: log tag, cache folder and file suffix,
 * second-level capacity, download thread limit, connect timeout and debug flag.
 */
package com.brameria.model.framework.cacheimage;

class Constants {

	public static final String TAG = "NetWorkImageView";

	// 图片缓存路径
	public static final String IMAGE_CACHE_DIR = "kerun/pic";

	// 图片缓存格式
	public static final String WHOLESALE_CONV = ".png";

	// 二级缓存容量
	public static final int LEVEL_TWO_CACHE_CAPACITY = 10;

	// 最多几张图片同一时候下载
	public static final int MAX_THREADS = 2;

	// 连接超时
	public static final int CONNECT_TIMEOUT = 60;

	// 是否是debug模式
	public static final boolean DEBUG = true;

}
