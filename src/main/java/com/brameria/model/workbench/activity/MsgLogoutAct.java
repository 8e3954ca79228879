/*
 * Shows a dialog-like logout screen without a title bar. Pressing confirm wipes the saved login
 * and profile data, turns the stored message-receiving state back on, clears the open activities,
 * opens the login screen and closes itself. The back key is consumed, so it cannot be used to
 * leave the screen.
 */
package com.brameria.model.workbench.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.login.activity.LoginActivity;
import com.brameria.model.util.CommonUtil;

/**
 * 退出登录提示框界面
 */
public class MsgLogoutAct extends Activity implements View.OnClickListener {

	private TextView tv_confirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.msg_logout_dialog);
		initView();
	}

	private void initView() {
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		tv_confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// Storage is cleared before the login screen starts, so that screen sees a logged-out
			// state.
			cleanAllSP();
			CommonUtil.clearActivity();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			break;

		}
	}

	/**
	 * 清除用户信息
	 */
	private void cleanAllSP() {
		SharedPrefHelper.getInstance().setUid("");
		SharedPrefHelper.getInstance().setHasLogin(false);
		// Unlike the other fields here, the message-receiving state is reset to true instead of
		// being cleared.
		SharedPrefHelper.getInstance().setRecMsgState(true);
		SharedPrefHelper.getInstance().setHeadImagePath("");
		SharedPrefHelper.getInstance().setUserName("");
		SharedPrefHelper.getInstance().setSex("");
		SharedPrefHelper.getInstance().setBirthday("");
		SharedPrefHelper.getInstance().setIdCard("");
		SharedPrefHelper.getInstance().setAddress("");
		SharedPrefHelper.getInstance().setPostman("");
		SharedPrefHelper.getInstance().setPhoneNumber("");
		SharedPrefHelper.getInstance().setWeight("");
		SharedPrefHelper.getInstance().setHeight("");
		SharedPrefHelper.getInstance().setDiabetesType("");
		SharedPrefHelper.getInstance().setDiabetesDiagnoseDate("");
		SharedPrefHelper.getInstance().setApparatusType("");
		SharedPrefHelper.getInstance().setBuyDate("");
		SharedPrefHelper.getInstance().setApparatusId("");
		SharedPrefHelper.getInstance().setHospitalName("");
		SharedPrefHelper.getInstance().setDoctorName("");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes the back key, so the logout prompt cannot be dismissed that
			// way.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
