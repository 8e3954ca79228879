/*
 * Startup screen: sets up ShareSDK, requests sports-type data to cache in preferences, makes sure
 * the image directory exists, and after a one-second pause routes the user. The route depends on
 * two preference flags: whether an invite code was accepted and whether the user has logged in.
 */
package com.brameria.model.splash;

import android.content.Intent;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.login.activity.LoginActivity;
import com.brameria.model.util.NetUtil;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.response.SportsTypeAndMedicineResponse;
import com.lidroid.xutils.ViewUtils;

import java.io.File;

public class SplashActivity extends BaseActivity {
	@Override
	public void setContentLayout() {
		setFullScreen(true);
		setContentView(R.layout.activity_splash);
		ViewUtils.inject(this);
		ShareSDK.initSDK(this);
		// The routing thread in initView does not wait for this request; the two run
		// independently.
		getSportsTypeAndMedicine();
		File fileDir = new File(Constants.imageDir);
		if(!fileDir.exists()){
			// mkdirs also creates missing parent directories; its return value is ignored.
			fileDir.mkdirs();
		}
	}

	@Override
	public void dealLogicBeforeInitView() {
	}

	@Override
	public void initView() {
		// The pause runs on a separate thread so the UI thread is not blocked; an interrupt just
		// ends the pause early.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
				whereShouldWeGo();
			}
		}).start();
	}

	private void getSportsTypeAndMedicine() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			int type=0;
			Request request = RequestMaker.getInstance().getSportsTypeAndMedicine(type);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SportsTypeAndMedicineResponse>() {
				@Override
				public void onComplete(SportsTypeAndMedicineResponse result, String resultString) {
					// On success the result data is saved under the key "sports".
					if (result != null && result.errCode == 0) {
						SharedPrefHelper.getInstance();
						SharedPrefHelper.saveObj(mContext,"sports",result.resultdata);
					}
					// This is a separate if: a non-null result with errCode 0 shows no toast, any
					// other errCode shows the server message, and null shows a network error.
					if(result!=null&&result.errCode!=0){
						showToast(result.msg);
					}else if(result==null){
						showToast("网络异常");
					}
				}
			});
		}
	}

	/**
	 * Flag code false goes to the guide whatever the login flag; code true and login false goes to
	 * login; both true goes to main, so exactly one branch is taken.
	 */
	private void whereShouldWeGo(){

		//判断是否第一次登录
		if(SharedPrefHelper.getInstance().getHasLoginCode()
				&& !SharedPrefHelper.getInstance().getHasLogin()){
			enterLogin();
		}else if(SharedPrefHelper.getInstance().getHasLoginCode()
				&& SharedPrefHelper.getInstance().getHasLogin()){
			enterMainActivity();
		}else if(!SharedPrefHelper.getInstance().getHasLoginCode()){
			enterGuideUIActivity();
		}
	}
	private void enterGuideUIActivity() {
		startActivity(new Intent(this, GuideUIActivity.class));
		finish();
	}

	private void enterMainActivity(){
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	private void enterLogin() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View view) {
	}

	@Override
	protected void onResume() {
		// JPush session tracking, paired with the call in onPause.
		JPushInterface.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(this);
		super.onPause();
	}
}
