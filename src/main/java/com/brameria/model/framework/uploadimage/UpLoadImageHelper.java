/*
 * Runs an image upload in the background and reports its parsed outcome to a listener on the UI
 * thread. upLoadingImage starts an AsyncTask whose doInBackground calls
 * HttpRequester.postFileByHttpClient. onPostExecute then parses the body with the request's parser
 * or response class. An errCode of 0 is reported as success, and anything else as failure. One
 * shared helper instance is created lazily and kept in a static field.
 */
package com.brameria.model.framework.uploadimage;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.framework.network.Request;

public class UpLoadImageHelper {
	private static UpLoadImageHelper instance = null;


	/**
	 * synchronized so that two threads making the first call at once still end up with a single
	 * instance.
	 */
	public static synchronized UpLoadImageHelper getInstance(Context context) {

		if (instance == null) {
			instance = new UpLoadImageHelper();
		}
		return instance;
	}

	
	/** 上传图片*/
	public void upLoadingImage(Request request, OnUploadImageCompleteListener onUploadImageCompleteListener){
		// execute() is called without arguments because the task reads its input from the request
		// field, not from params.
		new UploadingImageTask(request, onUploadImageCompleteListener).execute();
	}

	private class UploadingImageTask extends AsyncTask<String, Integer, String>{
		private Request request;
		// Each upload keeps its own listener, so a later upload cannot take over this one's result.
		private OnUploadImageCompleteListener onUploadImageCompleteListener;

		public UploadingImageTask(Request request, OnUploadImageCompleteListener onUploadImageCompleteListener) {
			this.request = request;
			this.onUploadImageCompleteListener = onUploadImageCompleteListener;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			return HttpRequester.postFileByHttpClient(request);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(onUploadImageCompleteListener != null) {
				if(!TextUtils.isEmpty(result)){
					BaseResponse response = null;
					try {
						if(request.getJsonParser()!=null){
							response = request.getJsonParser().parse(result);
						}else if(request.getResponseClass()!=null){
							// 解析数据
							response = JSON.parseObject(result, request.getResponseClass());
						}
					} catch (Exception e) {
						// A body that is not the expected JSON is a failed upload.
						e.printStackTrace();
					}
					if(response != null&&response.errCode==0){
						//数据解析正常
						onUploadImageCompleteListener.onUploadImageSuccess(response);
					}else{
						onUploadImageCompleteListener.onUploadImageFailed(response);
					}
				}else{
					onUploadImageCompleteListener.onUploadImageFailed(null);
				}
			}
		}
	}
	/** 图片上传的回调接口*/
	public interface OnUploadImageCompleteListener<T> {
		/**图片上传成功*/
		public void onUploadImageSuccess(T t);
		/**图片上传失败*/
		public void onUploadImageFailed(BaseResponse response);
	};
	
}
