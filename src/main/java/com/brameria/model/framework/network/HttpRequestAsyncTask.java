/*
 * Runs one Request on a background thread. doInBackground calls send, up to the interface's retry
 * count, until a body comes back. It then turns the text into a BaseResponse with the request's
 * parser, or else with its response class through fastjson. onPostExecute passes the result and
 * the raw text to the listener on the main thread. resultString links those two steps, so one task
 * object serves a single run.
 */
package com.brameria.model.framework.network;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Sends one form-encoded request off the main thread and hands the parsed reply to the listener
 * on the main thread; the result is null when the request or the parsing fails.
 */
public class HttpRequestAsyncTask extends AsyncTask<Request, Void, BaseResponse> {
	/**
	 * Milliseconds: 10 s to connect and 30 s for each read.
	 */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	private OnCompleteListener onCompleteListener;
	/**
	 * The raw reply body, kept so the listener also gets the unparsed text; it stays null when
	 * every try failed.
	 */
	private String resultString;

	public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
		this.onCompleteListener = onCompleteListener;
	}

	@Override
	protected BaseResponse doInBackground(Request... params) {
		Request request = params[0];
		ServerInterfaceDefinition sid = request.getServerInterfaceDefinition();
		// At least one try, even when the retry number is 0 or negative. A retry number of 3 sends
		// at most three times and stops at the first non-null body.
		int tries = Math.max(1, sid.getRetryNumber());
		for (int i = 0; i < tries && resultString == null; i++) {
			resultString = send(request);
		}
		// A failed send and an empty body both end as a null result.
		if (TextUtils.isEmpty(resultString)) {
			return null;
		}
		try {
			// The parser wins when one is set; with neither a parser nor a class, the result is
			// null. Parse exceptions are caught and also give null.
			if (request.getJsonParser() != null) {
				return request.getJsonParser().parse(resultString);
			} else if (request.getResponseClass() != null) {
				return JSON.parseObject(resultString, request.getResponseClass());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private String send(Request request) {
		HttpURLConnection conn = null;
		try {
			ServerInterfaceDefinition sid = request.getServerInterfaceDefinition();
			String method = sid.getRequestMethod().getRequestMethodName();
			// The interface's opt is appended to serverAddress as it is.
			String url = SoftApplication.softApplication.getAppInfo().serverAddress + sid.getOpt();
			StringBuilder form = new StringBuilder();
			Map<String, String> paramsMap = request.getParamsMap();
			if (paramsMap != null) {
				for (Map.Entry<String, String> me : paramsMap.entrySet()) {
					// Null values are left out. Keys and values are UTF-8 URL-encoded and joined
					// with & in the map's iteration order, so {a=1, b=x y} gives a=1&b=x+y.
					if (me.getValue() == null) {
						continue;
					}
					if (form.length() > 0) {
						form.append('&');
					}
					form.append(URLEncoder.encode(me.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(me.getValue(), "UTF-8"));
				}
			}
			boolean isGet = "GET".equals(method);
			// For GET the form goes into the query string; any other method sends it as the body.
			if (isGet && form.length() > 0) {
				url = url + "?" + form;
			}
			LogUtil.log("url:" + url + " params:" + paramsMap);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(method);
			if (!isGet) {
				byte[] body = form.toString().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				// Fixed-length streaming declares the exact body size up front instead of
				// buffering the body.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200, other 2xx codes included, returns null and so counts as a
			// failed try.
			if (code != HttpURLConnection.HTTP_OK) {
				LogUtil.log("返回getStatusCode=" + code);
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			is.close();
			String result = new String(bos.toByteArray(), "UTF-8");
			LogUtil.log("返回：" + result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Releases the connection on every path, errors included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(BaseResponse result) {
		// The listener is optional; the result reaches it through an unchecked cast to the
		// listener's type.
		if (onCompleteListener != null) {
			onCompleteListener.onComplete(result, resultString);
		}
	}

	/** 网络请求完成的回调，在主线程调用；失败时result为null */
	public interface OnCompleteListener<T extends BaseResponse> {
		void onComplete(T result, String resultString);
	}
}
