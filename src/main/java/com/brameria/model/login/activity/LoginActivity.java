/*
 * Login screen. It prefills the saved mobile and password and checks both fields when the login
 * button is pressed. It then sends a login request; on success it stores the user, saves the
 * credentials, registers a JPush alias and opens MainActivity. The title bar's right item opens
 * registration for a result, and a successful registration closes this screen. The view fields are
 * filled by ViewUtils.inject in setContentLayout, so listener registration and prefilling only
 * work once that has run.
 */
package com.brameria.model.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.login.listener.ClearTextWatcher;
import com.brameria.model.login.response.LoginResponse;
import com.brameria.model.register.ForgetPasswordActivity;
import com.brameria.model.register.RegisterActivity;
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

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
	@ViewInject(R.id.et_tel)
	private EditText et_tel;// 手机号
	@ViewInject(R.id.et_psw)
	private EditText et_psw;// 密码
	@ViewInject(R.id.btn_login)
	private Button btn_login;// 登录
	@ViewInject(R.id.common_title_bar_all)
	private RelativeLayout common_title_bar_all;
	@ViewInject(R.id.common_title_bar_title)
	private TextView title;
	@ViewInject(R.id.common_title_bar_right_tv)
	private TextView common_title_bar_right_tv;
	@ViewInject(R.id.common_title_bar_right_rl)
	private RelativeLayout common_title_bar_right_rl;
	@ViewInject(R.id.iv_clear_tel)
	private ImageView iv_clear_tel;// 清空手机号
	@ViewInject(R.id.iv_clear_psw)
	private ImageView iv_clear_psw;// 清空密码
	@ViewInject(R.id.tv_forget_psw)
	private TextView tv_forget_psw;// 忘记密码

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_login);
		// Must follow setContentView, because injection looks the annotated ids up in the layout
		// just set; before it, every view field is null.
		ViewUtils.inject(this);
		setMyTitle(this, "登录", true, R.drawable.back_arrow_white,
				false, 0);
		dealBack(mContext);
		initTitle();
	}

	// 初始化title
	private void initTitle() {
		// Gives the title bar a fixed background color and turns the normally hidden right text
		// into a visible white register entry.
		common_title_bar_all.setBackgroundColor(Color.parseColor("#30B1E7"));
		common_title_bar_right_tv.setText("注册");
		common_title_bar_right_tv.setVisibility(View.VISIBLE);
		common_title_bar_right_tv.setTextColor(Color.WHITE);
		title.setTextColor(Color.WHITE);
	}

	@Override
	public void dealLogicBeforeInitView() {
		registerListener();
	}

	private void registerListener() {
		btn_login.setOnClickListener(this);
		common_title_bar_right_rl.setOnClickListener(this);
		tv_forget_psw.setOnClickListener(this);
		// Each watcher pairs one field with its own clear icon, so the two fields stay
		// independent.
		et_tel.addTextChangedListener(new ClearTextWatcher(et_tel, iv_clear_tel));
		et_psw.addTextChangedListener(new ClearTextWatcher(et_psw, iv_clear_psw));
	}

	@Override
	public void initView() {
		this.et_tel.setText(SharedPrefHelper.getInstance().getMobile());
		this.et_psw.setText(SharedPrefHelper.getInstance().getPassword());
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.common_title_bar_right_rl:
			// Started for a result so that onActivityResult can close this screen after a
			// successful registration.
			CommonUtil.skipForResult(this, RegisterActivity.class, Constants.REQUESTCODE_REGISTER);
			break;
		case R.id.btn_login:
			// No request is sent unless both fields pass validation.
			if (checkInputItem()) {
				login();
			}
			break;
		case R.id.tv_forget_psw:
			CommonUtil.skip(this, ForgetPasswordActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 检查输入项内容是否都输入正确
	 */
	private boolean checkInputItem() {
		// Checks stop at the first failure, and each failure shows one toast. For example, mobile
		// "123" with an empty password reports only the mobile format error and moves focus to the
		// mobile field. The password is checked only after the mobile passes.
		boolean isCorrect = false;
		String tel = et_tel.getText().toString();
		if (TextUtils.isEmpty(tel)) {
			showToast(R.string.mobile_cannot_empty);
		} else if (!(VerifyCheck.isMobilePhoneVerify(tel))) {
			et_tel.requestFocus();
			showToast("手机号格式错误");
		} else {
			String psw = et_psw.getText().toString();
			if (TextUtils.isEmpty(psw)) {
				showToast(R.string.psw_cannot_empty);
			} else if (!VerifyCheck.isPasswordVerify(psw)) {
				showToast("请输入6-16位密码");
			} else {
				isCorrect = true;
			}
		}
		return isCorrect;
	}

	/**
	 * 发送登录网络请求
	 */
	private void login() {
		// When offline, the method returns before any request or progress dialog is created.
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// Read once, at click time, into final locals. The values saved on success are therefore
		// exactly the ones sent, even if the fields are edited while the request runs.
		final String mobile = et_tel.getText().toString();
		final String password = et_psw.getText().toString();
		Request request = RequestMaker.getInstance().login(mobile, password);
		hideSoftKeyboard(btn_login);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<LoginResponse>() {

			@Override
			public void onComplete(LoginResponse result, String resultString) {
				// Dismissed first, so the dialog closes on every outcome, including a null result.
				dismissProgressDialog();
				if (result != null && result.errCode == 0) {
					showToast(result.msg);
					// The user info is stored before the screen switches, so MainActivity can read
					// it.
					softApplication.setUserInfo(result.resultdata);
					// 保存手机号码和密码
					SharedPrefHelper.getInstance().setHasLogin(true);
					SharedPrefHelper.getInstance().setMobile(mobile);
					SharedPrefHelper.getInstance().setPassword(password);
					// The alias is set only for a uid that StringUtil accepts, and the tag set
					// holds a single entry: the device IMEI.
					if (StringUtil.isNotNull(result.resultdata.uid)) {

						// 设置别名
						Set<String> tagset = new HashSet<String>();
						tagset.add(NetUtil
								.getIMEI(getApplicationContext()));
						JPushInterface.setAliasAndTags(
								getApplicationContext(),
								result.resultdata.uid, tagset,
								mAliasCallback);
					}
					CommonUtil.skip(LoginActivity.this, MainActivity.class);
					// Finishing removes the login screen from the back stack, so going back from
					// MainActivity does not return here.
					finish();

				} else if (result != null && result.errCode != 0) {
					showToast(result.msg);
				} else if (result == null) {
					// A null result means no parsed response came back, so it is shown as a
					// network error.
					showToast("网络异常");
				}

			}
		});
	}

	/**
	 * 极光推送回调
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				LogUtil.log(logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				LogUtil.log(logs);
				break;
			default:
				logs = "Failed with errorCode = " + code;
				LogUtil.log(logs);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the registration request closes this screen; other results keep it
		// open.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case Constants.REQUESTCODE_REGISTER:
				finish();
				break;
			}
		}
	}

	public void hideSoftKeyboard(View view) {
		InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide call is made only while the input method reports itself active; flag 0 requests
		// no extra hide behavior.
		if (manager.isActive())
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
