/*
 * Shows a health article in a WebView and lets the user add it to or remove it from collections.
 * The URL, the starting collection state and the article id all come from intent extras. Absolute
 * http URLs are used as given, while relative ones get Constants.PIC_PRE prefixed. Two icons stand
 * for the two states, and each tap sends an add or delete request whose success swaps which icon
 * is visible.
 */
package com.brameria.model.workbench.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.NetUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class HealthDetailAct extends BaseActivity {

	@ViewInject(R.id.webview)
	private WebView webView;
	@ViewInject(R.id.ll_title_bar_left)
	private LinearLayout ll_title_bar_left;
	@ViewInject(R.id.iv_make_collection)
	private ImageView iv_make_collection;
	@ViewInject(R.id.iv_del_collection)
	private ImageView iv_del_collection;
	@ViewInject(R.id.common_title_bar_right_rl)
	private RelativeLayout common_title_bar_right_rl;
	
	/**
	 * Final URL loaded by initView, built in setContentLayout.
	 */
	private String htmlString;
	/**
	 * 1 when the article was already collected at launch; read only to choose the initial icon.
	 */
	private int isCollect;
	/**
	 * Article id sent with both collection requests, -1 when the extra is absent.
	 */
	private int manualId;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_healthlib_detail);
		ViewUtils.inject(this);
		String htmlStringPre = getIntent().getStringExtra("healthUrl");
		// The "healthUrl" extra must be present, since startsWith is called on it directly; a
		// value starting with "http", which also covers "https", is used as is.
		if(htmlStringPre.startsWith("http")){
			htmlString = htmlStringPre;
		}else{
			htmlString = Constants.PIC_PRE+htmlStringPre;
		}
		isCollect = getIntent().getIntExtra("isCollect", 0);
		manualId = getIntent().getIntExtra("manualId", -1);
		initTitle();
	}

	private void initTitle() {
		ll_title_bar_left.setOnClickListener(this);
		// In the collected state iv_make_collection is the visible icon, and onClickEvent maps a
		// tap on it to deleting the collection; otherwise iv_del_collection shows, and a tap on it
		// adds one.
		if(isCollect == 1){
			iv_make_collection.setVisibility(View.VISIBLE);
			iv_del_collection.setVisibility(View.GONE);
		}else{
			iv_make_collection.setVisibility(View.GONE);
			iv_del_collection.setVisibility(View.VISIBLE);
		}
		iv_make_collection.setOnClickListener(this);
		iv_del_collection.setOnClickListener(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		// Exceptions from configuring or loading the page are printed and not rethrown.
		try {
			loadCollectionHtml(htmlString);//加载网页
		} catch (Exception e) {	
			e.printStackTrace();
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.ll_title_bar_left:
			finish();
			break;
		case R.id.iv_make_collection:
			delCollection();
			break;
		case R.id.iv_del_collection:
			makeCollection();
			break;
		default:
			break;
		}
	}

	// 加载网页
	protected void loadCollectionHtml(String htmlUrl) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false);
        // An empty URL loads nothing.
        if (!TextUtils.isEmpty(htmlUrl) && webView != null) {
            webView.loadUrl(htmlUrl);
        }
    }
	//收藏删除
	private void delCollection(){
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// Read at tap time, so the uid stored at that moment is sent.
		final String uid = SharedPrefHelper.getInstance().getUid();
		Request request = RequestMaker.getInstance().getDelCollection(uid, manualId);
		getNetWorkDate(request , new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
			
			@Override
			public void onComplete(PublicResponse result ,String json) {
				// No progress dialog is shown, and a null result leaves the icons unchanged with
				// no message; success brings back the not-collected layout.
				if(result != null && result.errCode == 0){
					showToast("取消收藏成功");
					iv_make_collection.setVisibility(View.GONE);
					iv_del_collection.setVisibility(View.VISIBLE);
					
				}
				if(result != null && result.errCode != 0){
					showToast(result.msg);
				}
			}
		});
	}
	//收藏添加
	private void makeCollection(){
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		final String uid = SharedPrefHelper.getInstance().getUid();
		Request request = RequestMaker.getInstance().getAddCollection(uid, manualId);
		getNetWorkDate(request , new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
			
			@Override
			public void onComplete(PublicResponse result ,String json) {
				// Success shows the collected icon, matching the isCollect == 1 layout from
				// initTitle.
				if(result != null && result.errCode == 0){
					showToast("添加收藏成功");
					iv_make_collection.setVisibility(View.VISIBLE);
					iv_del_collection.setVisibility(View.GONE);
				}
				if(result != null && result.errCode != 0){
					showToast(result.msg);
				}
			}
		});
	}

}
