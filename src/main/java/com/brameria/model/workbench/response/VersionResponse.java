/*
 * Version-check reply whose resultData is a nested VersionBean with the latest version, download
 * url, update type flag, upgrade text and an integer realVersion.
 */
package com.brameria.model.workbench.response;

import com.brameria.model.framework.bean.BaseResponse;

public class VersionResponse extends BaseResponse {

	public VersionBean resultData;

	public static class VersionBean {
		// 最新版本
		public String version;

		// 下载链接
		public String url;

		// 强制更新标志
		public int updateType;

		// 升级文案
		public String content;

		public int realVersion;
	}

	private static final long serialVersionUID = -6553792083971006886L;

}
