/*
 * Lets a logged-in user change their password. onClickEvent validates the three fields in a fixed
 * order and shows a toast for the first failure. When they pass, it MD5-hashes the old and new
 * passwords and sends them with the stored uid. On a successful reply it clears the saved login
 * and profile data, clears the open activities and opens the login screen, so the user must sign
 * in again with the new password.
 */
package com.brameria.model.workbench.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.login.activity.LoginActivity;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.CrcUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.util.VerifyCheck;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改密码界面
 * 
 */
public class ModifyPswActivity extends BaseActivity {
	@ViewInject(R.id.et_old_psw)
	private EditText et_old_psw;
	@ViewInject(R.id.et_new_psw)
	private EditText et_new_psw;
	@ViewInject(R.id.et_confirm_newpsw)
	private EditText et_confirm_newpsw;
	@ViewInject(R.id.btn_confirm)
	private Button btn_confirm;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_modify_psw);
		ViewUtils.inject(this);
		setMyTitle(this, "\u4fee\u6539\u767b\u5f55\u5bc6\u7801", true, R.drawable.back_arrow, false, 0);
		// Wires the title-bar back button; called after setMyTitle, which sets up that title bar.
		dealBack(mContext);
	}

	@Override
	public void dealLogicBeforeInitView() {

	}

	@Override
	public void initView() {
		// btn_confirm is the only view given this listener, so onClickEvent does not need to check
		// the view id.
		btn_confirm.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View view) {
		String oldpassword = et_old_psw.getText().toString();
		String password = et_new_psw.getText().toString();
		String password_ = et_confirm_newpsw.getText().toString();

		// Checks run top to bottom and stop at the first failure: old password present, new
		// password valid, new password present, and then confirmation equal to the new one.
		if (StringUtil.isNullOrEmpty(oldpassword)) {
			et_old_psw.requestFocus();
			showToast("\u8bf7\u8f93\u5165\u65e7\u5bc6\u7801");
		} else if (!StringUtil.isNullOrEmpty(password) && !VerifyCheck.isPasswordVerify(password)) {
			showToast("\u8bf7\u8f93\u51656-16\u4f4d\u65b0\u5bc6\u7801");
		} else if (StringUtil.isNullOrEmpty(password)) {
			et_new_psw.requestFocus();
			showToast("\u8bf7\u8f93\u5165\u65b0\u5bc6\u7801");
		} else if (!VerifyCheck.isPasswordVerify(password)) {
			showToast("\u8bf7\u8f93\u51656-16\u4f4d\u65b0\u5bc6\u7801");
		} else if (!password.equals(password_)) {
			et_new_psw.requestFocus();
			showToast("\u4e24\u6b21\u8f93\u5165\u7684\u65b0\u767b\u5f55\u5bc6\u7801\u4e0d\u76f8\u540c");
		} else {
			String oldPswWithMd5 = "";
			String newPswWithMd5 = "";
			// If hashing throws, both values stay "" and the request is still sent with them.
			try {
				// md5加密
				oldPswWithMd5 = CrcUtil.MD5(oldpassword);
				newPswWithMd5 = CrcUtil.MD5(password);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String uid = SharedPrefHelper.getInstance().getUid();
			Request request = RequestMaker.getInstance().getModifyPsw(uid,
					oldPswWithMd5, newPswWithMd5);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
				@Override
				public void onComplete(PublicResponse result,
						String resultString) {
					// The progress dialog is closed first, whatever the outcome.
					dismissProgressDialog();
					if (result != null && result.errCode == 0) {
						showToast("\u4fee\u6539\u5bc6\u7801\u6210\u529f");
						// Runs only on errCode 0: the saved session is wiped before the login
						// screen opens.
						cleanAllSP();
						CommonUtil.clearActivity();
						Intent intent = new Intent(mContext,
								LoginActivity.class);
						startActivity(intent);
					} else if (result != null && result.errCode != 0) {
						showToast(result.msg);
					} else if (result == null) {
						showToast("\u7f51\u7edc\u5f02\u5e38");
					}
				}
			});
		}
	}

	/**
	 * 清除用户信息
	 */
	private void cleanAllSP() {
		// Clears the uid and the login flag and sets every saved profile field to an empty string.
		SharedPrefHelper.getInstance().setUid("");
		SharedPrefHelper.getInstance().setHasLogin(false);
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
}
