/*
 * Sends one multipart POST built from a Request and returns the reply body as text. The URL is the
 * application's server address followed by the request's interface opt. String parameters and
 * files become parts of one MultipartEntity, and both sets are logged. Only an HTTP 200 reply
 * yields a string; any other status or any exception yields null.
 */
package com.brameria.model.framework.uploadimage;

import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.network.Request;
import com.brameria.model.util.LogUtil;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;

import java.io.File;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpRequester {
	/**
	 * Blocking call, so it must run off the main thread. resultString is set only inside the 200
	 * branch, so a non-200 status and a thrown exception both reach the caller as the same null.
	 */
	public static String postFileByHttpClient(Request request) {
		String resultString = null;
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			// Plain string concatenation with no separator added, so either the server address or
			// the opt must supply the slash between them.
			String url = SoftApplication.softApplication.getAppInfo().serverAddress
					+ request.getServerInterfaceDefinition().getOpt();

			LogUtil.log("url:"+url);
			HttpPost httppost = new HttpPost(url);
			 MultipartEntity reqEntity = new MultipartEntity();
			 
			 
			// 上传字符串参数
			Map<String, String> stringMap = request.getParamsMap(); 
			// A null or empty map adds no text parts and logs nothing.
			if (stringMap != null && !stringMap.isEmpty()) {
				StringBuffer sb=new StringBuffer();
				for (java.util.Map.Entry<String, String> me : stringMap.entrySet()) {
					sb.append("参数(文字)："
							+ me.getKey() + " 值：" + me.getValue() + "\n");
					reqEntity.addPart(me.getKey(),
							new StringBody(me.getValue()));
				}
				LogUtil.log(sb.toString());
			}
			
			// 上传文件
			Map<String, File> fileMap = request.getFileParams();
			if (fileMap != null && !fileMap.isEmpty()) {
				StringBuffer sb=new StringBuffer();
				for (java.util.Map.Entry<String, File> me : fileMap.entrySet()) {
					// When request.fileKey is set, every file is sent under that same part name,
					// so two files give two parts with one repeated name; otherwise each file uses
					// its own map key.
					final String key = request.fileKey == null ? me.getKey() :request.fileKey ;
					sb.append("参数(文件)："
							+ key + " 值(文件路径)：" + me.getValue().getAbsolutePath()+"\n");
					reqEntity.addPart(key, new FileBody(me.getValue()));
				}
				LogUtil.log(sb.toString());
			}
	
			httppost.setEntity(reqEntity);

			HttpResponse response = client.execute(httppost);
			// Only exactly 200 counts as success; any other status, including other 2xx codes,
			// leaves the result null.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity resEntity = response.getEntity();
				resultString = EntityUtils.toString(resEntity, "UTF-8");
				LogUtil.log("返回："+resultString);
			} else {
				LogUtil.log("返回getStatusCode=" + response.getStatusLine().getStatusCode());
				if (httppost != null)
					httppost.abort();
			}
		} catch (Exception e) {
			// The exception is printed and swallowed, so the method never throws to its caller.
			e.printStackTrace();
		}
		return resultString;
	}
}
