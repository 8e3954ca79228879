/*
 * Second registration step. It receives the phone number, starts a resend countdown at once, and
 * on submit chains three requests: code check, registration, then login with the same number and
 * password. A successful login stores the user, marks the session as logged in, sets a push alias,
 * opens MainActivity and returns RESULT_OK to RegisterActivity. The Timer thread and the UI thread
 * share count, isCounting and timer for the resend label, and onDestroy cancels the timer.
 */
package com.brameria.model.register;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.login.response.LoginResponse;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.util.VerifyCheck;
import com.brameria.model.workbench.activity.MainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册输入验证码界面
 * 
 */
public class RegisterValiActivity extends BaseActivity {

	@ViewInject(R.id.common_title_bar_all)
	private RelativeLayout common_title_bar_all;
	@ViewInject(R.id.common_title_bar_title)
	private TextView title;
	@ViewInject(R.id.tv_vali_code_reset)
	private TextView tv_vali_code_reset;
	@ViewInject(R.id.et_vali_code)
	private EditText et_vali_code;
	@ViewInject(R.id.et_setting_psw)
	private EditText et_setting_psw;
	@ViewInject(R.id.et_confirm_psw)
	private EditText et_confirm_psw;
	@ViewInject(R.id.btn_register)
	private Button btn_register;
	@ViewInject(R.id.tv_user_protocol)
	private TextView tv_user_protocol;
	/**
	 * Phone number passed in by RegisterActivity under the key "mobile"; every request on this
	 * screen uses it.
	 */
	private String mobile;

	private boolean isCounting = false;
	/**
	 * Seconds left before a resend is allowed; volatile because the timer thread writes it and the
	 * UI thread reads it.
	 */
	private volatile int count = 60;
	private Timer timer;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_register_vali);
		ViewUtils.inject(this);
		setMyTitle(this, "注册", true, R.drawable.back_arrow_white, false, 0);
		common_title_bar_all.setBackgroundColor(Color.parseColor("#30B1E7"));
		title.setTextColor(Color.WHITE);
		dealBack(mContext);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// Read before the listeners are set, so any click already has the number.
		mobile = getIntent().getStringExtra("mobile");
		tv_vali_code_reset.setText(R.string.get_vali_code);
		/** 打开页面开始计时 */
		startCountForReset();
		registerListener();
	}

	private void registerListener() {
		tv_vali_code_reset.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		tv_user_protocol.setOnClickListener(this);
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
			// The countdown starts before the request. The label is disabled while counting, so
			// this runs only after a reset.
			startCountForReset();
			/** 重新获取验证码 */
			getValiCode();
			break;
		case R.id.btn_register:
			if (checkInputItem()) {
				/**
				 * 注册
				 */
				checkValiCode();
			}
			break;
		case R.id.tv_user_protocol:
			CommonUtil.skip(mContext, UserProtocolActivity.class);
			break;
		}
	}
	
	/**
	 * 重新获取验证码
	 */
	private void getValiCode() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			Request request = RequestMaker.getInstance().getValiCode(mobile);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
						@Override
						public void onComplete(PublicResponse result,
								String resultString) {
							dismissProgressDialog();
							if (result != null) {
								// Shows any non-null reply's message, whether the resend succeeded
								// or not.
								showToast(result.msg);
							}
						}
					});
		}
	}

	/**
	 * 验证验证码
	 */
	private void checkValiCode() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String captcha = et_vali_code.getText().toString();
			// First link of the chain; register runs only when this check returns errCode 0.
			Request request = RequestMaker.getInstance().checkValiCode(mobile, captcha);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
						@Override
						public void onComplete(PublicResponse result,
								String resultString) {
							dismissProgressDialog();
							if (result != null) {
								if (result.errCode == 0) {
									/** 进行注册 */
									register();
								} else if (result.errCode != 0) {
									showToast(result.msg);
								}
							}
						}
					});
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String captcha = et_vali_code.getText().toString();
			// final so the callback can hand the same password on to login.
			final String password = et_setting_psw.getText().toString();
			Request request = RequestMaker.getInstance().register(mobile, captcha, password);
			showProgressDialog();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
						@Override
						public void onComplete(PublicResponse result,
								String resultString) {
							dismissProgressDialog();
							if (result != null) {
								if (result.errCode == 0) {
									/** 注册成功 */
									showToast(result.msg);//系统消息
									// Logs in at once with the credentials just registered.
									login(mobile, password);
								} else if (result.errCode != 0) {
									showToast(result.msg);
								}
							}
						}
					});
		}
	}

	/**
	 * 登录
	 */
	protected void login(final String mobile, final String password) {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			Request request = RequestMaker.getInstance().login(mobile,
					password);
			showProgressDialog();
			this.getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<LoginResponse>() {
						@Override
						public void onComplete(LoginResponse result,
								String resultString) {
							dismissProgressDialog();
							if (result != null) {
								if (result.errCode == 0) {
									//保存数据
									softApplication.setUserInfo(result.resultdata);
									SharedPrefHelper.getInstance().setHasLogin(true);
									SharedPrefHelper.getInstance().setMobile(mobile);
									SharedPrefHelper.getInstance().setPassword(password);
									//保存别名
									if (StringUtil.isNotNull(result.resultdata.uid)) {
										Set<String> tags = new HashSet<String>();
										String imei = NetUtil.getIMEI(getApplicationContext());
										tags.add(imei);
										JPushInterface.setAliasAndTags(getApplicationContext(), result.resultdata.uid, tags, mAliasCallback);	
									}
									//登录成功，跳转主界面
									CommonUtil.skip(RegisterValiActivity.this,
											MainActivity.class);
									// RESULT_OK makes RegisterActivity finish as well.
									setResult(RESULT_OK);
									finish();
								} else if (result.errCode != 0) {
									showToast(result.msg);
								}
							} else {
								// Only the login step reports a null reply; the earlier steps just
								// close the dialog.
								showToast("网络异常");
							}
						}
					});
		}
	}

	/**
	 * 验证输入的数据
	 */
	private boolean checkInputItem() {
		// Checks, in order, that the code and password are present, the password format, then that
		// the confirmation matches. The first failure shows its toast and returns false.
		String captcha = et_vali_code.getText().toString();
		if (TextUtils.isEmpty(captcha)) {
			showToast(R.string.captcha_error);
		} else {
			String password = et_setting_psw.getText().toString();
			if (TextUtils.isEmpty(password)) {
				showToast(R.string.psw_cannot_empty);
			} else if (!VerifyCheck.isPasswordVerify(password)) {
				showToast("请输入6-16位新密码");
			} else {
				String repsw = et_confirm_psw.getText().toString();
				if (!password.equals(repsw)) {
					showToast(R.string.psw_not_same);
				} else {
					return true;
				}
			}
		}
		return false;
	}

	/*** 按钮的倒计时 */
	private void startCountForReset() {
		// Ignored while counting; the label stays disabled until resetCounter enables it.
		if (!isCounting) {
			isCounting = true;
			tv_vali_code_reset.setEnabled(false);
			timer = new Timer();
			// Ticks at once and then every second. From 60 the label shows 59 down to 0, and the
			// tick that reaches -1 cancels the timer and restores the label.
			timer.scheduleAtFixedRate(new TimerTask() {
				public void run() {
					// Handles a tick that runs before the UI-thread runnable has reset the
					// counter.
					if (count < 0) {
						timer.cancel();
						resetCounter();
						return;
					}
					count--;
					runOnUiThread(new Runnable() {
						public void run() {
							// count is read again on the UI thread and may have moved since this
							// tick.
							if (count >= 0) {
								tv_vali_code_reset
										.setText(String.format(
												getResources()
														.getString(
																R.string.vali_code_reset_seconds),
												count));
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
		// Readies state for another resend. The label change is posted to the UI thread because
		// this can run on the timer thread.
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
		// Stops the timer so it does not post updates to a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
	}
	
	/**
	 * 保存别名，用于极光推送
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs = "";
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}
			LogUtil.log(logs);
		}
	};
}
