/*
 * First registration step. It checks the entered phone number and requests a verification code.
 * Once the server accepts, it opens RegisterValiActivity for a result, passing the number in a
 * bundle. When that screen returns RESULT_OK under REQUESTCODE_REGISTER_VALI_CODE, this screen
 * also returns RESULT_OK and finishes, so its caller sees one completed registration.
 */
package com.brameria.model.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.VerifyCheck;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 注册模块
 * 
 */
public class RegisterActivity extends BaseActivity {

	@ViewInject(R.id.common_title_bar_all)
	private RelativeLayout common_title_bar_all;
	@ViewInject(R.id.common_title_bar_title)
	private TextView title;
	@ViewInject(R.id.et_input_tel)
	private EditText et_input_tel;
	@ViewInject(R.id.btn_get_vali_code)
	private Button btn_get_vali_code;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_register);
		// Must follow setContentView so the annotated fields point at views in this layout.
		ViewUtils.inject(this);
		/** 设置页面标题,背景色等 */
		setMyTitle(this, "注册", true, R.drawable.back_arrow_white, false, 0);
		common_title_bar_all.setBackgroundColor(Color.parseColor("#30B1E7"));
		title.setTextColor(Color.WHITE);
		/** 点击返回按钮的操作,这是父类的方法 */
		dealBack(mContext);
	}
	
	@Override
	public void dealLogicBeforeInitView() {
		btn_get_vali_code.setOnClickListener(this);
	}
	
	@Override
	public void initView() {
	
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_get_vali_code:
			// An empty number and a badly formatted one both show the same format-error toast.
			if (checkTel()) {
				/**
				 * 获取验证码，跳转到验证码页面
				 */
				getValiCode();
			} else {
				showToast(R.string.tel_format_error);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取验证码，跳转到验证码页面
	 */
	private void getValiCode() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			// final so the completion callback can put the same number into the bundle.
			final String mobile = et_input_tel.getText().toString();
			Request request = RequestMaker.getInstance().getValiCode(mobile);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
				@Override
				public void onComplete(PublicResponse result,
						String resultString) {
					dismissProgressDialog();
					if (result != null) {
						// With errCode 0 the server message is shown and the code screen opens. A
						// null result only closes the dialog.
						if (result.errCode == 0) {
							/** 跳转到输入验证码的页面 */
							showToast(result.msg);
							Bundle bundle = new Bundle();
							// The key "mobile" must match the extra that RegisterValiActivity
							// reads from its intent.
							bundle.putString("mobile", mobile);
							CommonUtil.skipForResult(RegisterActivity.this,
									RegisterValiActivity.class, bundle, Constants.REQUESTCODE_REGISTER_VALI_CODE);
						} else if (result.errCode != 0) {
							showToast(result.msg);
						}
					}
				}
			});
		}
	}

	/**
	 * 输入的手机号码验证
	 */
	private boolean checkTel() {
		String tel = et_input_tel.getText().toString();
		if (!TextUtils.isEmpty(tel) && VerifyCheck.isMobilePhoneVerify(tel)) {
			return true;
		}
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other results, such as backing out of the code screen with RESULT_CANCELED, leave this
		// screen open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constants.REQUESTCODE_REGISTER_VALI_CODE:
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}
}
