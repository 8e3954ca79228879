/*
 * Plain mutable holder for client, server and device identification fields, with no behaviour.
 */
package com.brameria.model.framework.config;

public class AppInfo {
	public String sourceId, uid, api_user, api_pwd, appKey, ver, crc;
	public String serverAddress;
	public String os, osVersion;
	public int appVersionCode;
	public String imei;
	public String imsi;
}
