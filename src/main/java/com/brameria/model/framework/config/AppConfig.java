package com.brameria.model.framework.config;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.brameria.model.contant.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads assets/AppConfig.json into an AppInfo. Only the compile-time constant
 * APP_CONFIG_FILE_NAME of Constants may be used here: Constants' other fields need the AppInfo.
 */
public class AppConfig {

	/** Never returns null; a missing or broken file gives an empty AppInfo. */
	public static AppInfo getAppConfigInfo(Context context) {
		AppInfo appInfo = null;
		try (InputStream is = context.getAssets().open(Constants.APP_CONFIG_FILE_NAME)) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			appInfo = JSON.parseObject(new String(bos.toByteArray(), "UTF-8"), AppInfo.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appInfo == null ? new AppInfo() : appInfo;
	}
}
