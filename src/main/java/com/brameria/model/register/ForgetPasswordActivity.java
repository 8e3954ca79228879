/*
 * Resets a forgotten password by phone. Tapping the code label checks the number, starts a
 * 60-second countdown and asks the server to send a code. The submit button checks phone, code and
 * new password before it sends the reset request, and the screen closes on success. The countdown
 * runs on a java.util.Timer thread and posts label updates to the UI thread, sharing count and
 * isCounting with resetCounter. onDestroy cancels any timer that is still running.
 */
package com.brameria.model.register;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.bean.BaseResponse;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.VerifyCheck;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码模块
 * 
 */
public class ForgetPasswordActivity extends BaseActivity {

	@ViewInject(R.id.common_title_bar_all)
	private RelativeLayout common_title_bar_all;
	@ViewInject(R.id.common_title_bar_title)
	private TextView title;
	@ViewInject(R.id.et_input_telephone)
	private EditText et_input_telephone;
	@ViewInject(R.id.tv_vali_code_reset)
	private TextView tv_vali_code_reset;
	@ViewInject(R.id.et_input_vali_code)
	private EditText et_input_vali_code;
	@ViewInject(R.id.et_setting_psw)
	private EditText et_setting_psw;
	@ViewInject(R.id.btn_setting_psw)
	private Button btn_setting_psw;

	/**
	 * True while a countdown runs, so repeated taps do not start a second timer.
	 */
	private boolean isCounting = false;
	/**
	 * Seconds left in the countdown; volatile because the timer thread writes it and the UI thread
	 * reads it.
	 */
	private volatile int count = 60;
	private Timer timer;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_forget_password);
		// Injection must follow setContentView so the annotated fields resolve to views in this
		// layout.
		ViewUtils.inject(this);
		/** 设置页面标题,背景色等 */
		setMyTitle(this, "忘记密码", true, R.drawable.back_arrow_white, false, 0);
		common_title_bar_all.setBackgroundColor(Color.parseColor("#30B1E7"));
		title.setTextColor(Color.WHITE);
		/** 点击返回按钮的操作,这是父类的方法 */
		dealBack(mContext);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Relies on the views injected in setContentLayout being non-null.
		registerListener();
	}

	/**
	 * 注册监听接口
	 */
	private void registerListener() {
		tv_vali_code_reset.setOnClickListener(this);
		btn_setting_psw.setOnClickListener(this);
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
		case R.id.tv_vali_code_reset:
			String telephone = et_input_telephone.getText().toString();
			if (TextUtils.isEmpty(telephone)) {
				showToast(R.string.input_tele);
			} else {
				// Only a number that passes the format check starts the countdown and the code
				// request.
				if (VerifyCheck.isMobilePhoneVerify(telephone)) {
					startCountForReset();
					/**
					 * 获取验证码
					 */
					getValiCode();
				} else {
					et_input_telephone.requestFocus();
					showToast("手机号格式错误");
				}
			}
			break;
		case R.id.btn_setting_psw:
			if (checkInputItem()) {
				/**
				 * 重设新密码
				 */
				resetPassword();
			}
			break;
		}
	}

	/**
	 * 重设新密码
	 */
	private void resetPassword() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String mobile = et_input_telephone.getText().toString();
			String pwd = et_setting_psw.getText().toString();
			String captcha = et_input_vali_code.getText().toString();
			Request request = RequestMaker.getInstance().resetPsw(mobile, pwd,
					captcha);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
						@Override
						public void onComplete(PublicResponse result,
								String resultString) {
							dismissProgressDialog();
							// A null result only closes the dialog. With errCode 0 the screen
							// finishes; otherwise the server's msg is shown.
							if (result != null) {
								if (result.errCode == 0) {
									/** 说明修改密码成功 */
									showToast("修改密码成功");
									finish();
								} else if (result.errCode != 0) {
									showToast(result.msg);
								}
							}
						}
					});
		}
	}

	/**
	 * 获取验证码
	 */
	private void getValiCode() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String mobile = et_input_telephone.getText().toString();
			Request request = RequestMaker.getInstance()
					.getValiCodeForForgetPsw(mobile);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {
						@Override
						public void onComplete(BaseResponse result,
								String resultString) {
							dismissProgressDialog();
							// Success shows nothing, and neither does a null result; only a
							// non-zero errCode shows the server message.
							if (result != null && result.errCode != 0) {
								showToast(result.msg);
							}
						}
					});
		}
	}

	/**
	 * 验证输入的数据
	 */
	private boolean checkInputItem() {
		// Checks, in order, that the phone, code and new password are present, then the password
		// format, and stops at the first failure with its toast. The phone format is not checked
		// again here.
		String telephone = et_input_telephone.getText().toString();
		if (TextUtils.isEmpty(telephone)) {
			showToast(R.string.input_tele);
		} else {
			String vali_code = et_input_vali_code.getText().toString();
			if (TextUtils.isEmpty(vali_code)) {
				showToast(R.string.input_vali_code);
			} else {
				String password = et_setting_psw.getText().toString();
				if (TextUtils.isEmpty(password)) {
					showToast(R.string.psw_cannot_null);
				} else if (!VerifyCheck.isPasswordVerify(password)) {
					showToast("请输入6-16位新密码");
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/*** 按钮的倒计时 */
	private void startCountForReset() {
		// Ignored while a countdown runs; the label also stays disabled until resetCounter enables
		// it again.
		if (!isCounting) {
			isCounting = true;
			tv_vali_code_reset.setEnabled(false);
			timer = new Timer();
			// Ticks at once and then every second on the timer thread. Starting from 60, the label
			// shows 59 down to 0, and the tick that takes count to -1 cancels the timer and
			// restores the label.
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					// Handles a tick that arrives before the UI-thread runnable has reset the
					// counter.
					if (count < 0) {
						timer.cancel();
						resetCounter();
						return;
					}
					count--;
					runOnUiThread(new Runnable() {
						public void run() {
							// count is read again on the UI thread, so it can already differ from
							// the value this tick produced.
							if (count >= 0) {
								tv_vali_code_reset.setText(String.format(
										getResources().getString(
												R.string.vali_code_reset_seconds), count));
							} else {
								timer.cancel();
								resetCounter();
							}
						}
					});
				}
			}, 0, 1000);
		}
	}

	private void resetCounter() {
		// Readies state for the next request. The label change is posted to the UI thread because
		// this method can run on the timer thread.
		count = 60;
		isCounting = false;
		runOnUiThread(new Runnable() {
			public void run() {
				tv_vali_code_reset.setEnabled(true);
				tv_vali_code_reset.setText(R.string.get_vali_code);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so it no longer posts updates to a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
	}
}
