/*
 * Robolectric tests that drive the account screens through their view ids: register, log in,
 * forgotten password, change password and log out. Each test types bad input and checks the toast
 * text, then checks refusals from the server, and finally checks the login state stored in
 * SharedPrefHelper and the activity opened next. The helpers click, type, next, waitUntil,
 * waitForToast, seedUser, logIn and server come through AppHarness.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.login.activity.LoginActivity;
import com.brameria.model.register.ForgetPasswordActivity;
import com.brameria.model.register.RegisterActivity;
import com.brameria.model.register.RegisterValiActivity;
import com.brameria.model.register.UserProtocolActivity;
import com.brameria.model.splash.SplashActivity;
import com.brameria.model.util.CrcUtil;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.activity.ModifyPswActivity;
import com.brameria.model.workbench.activity.SettingActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppHarness {
	static final String MOBILE = "13800138000";

	/**
	 * Sets the has-login-code flag before building LoginActivity, so the screen is set up with it
	 * already true.
	 */
	static LoginActivity loginScreen() {
		SharedPrefHelper.getInstance().setHasLoginCode(true);
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/**
	 * Asserts the latest toast right after the click, so it only fits messages shown during the
	 * click itself, not ones that come after a server reply.
	 */
	static void toast(Activity a, int id, String text) {
		click(a, id);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerWithTheTextedCodeLogsInAndOpensMain() throws Exception {
		LoginActivity login = loginScreen();
		click(login, R.id.common_title_bar_right_rl);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.et_input_tel, "12345");
		// A five-digit number is refused with the format toast.
		toast(reg, R.id.btn_get_vali_code, "手机号格式不正确");
		type(reg, R.id.et_input_tel, MOBILE);
		click(reg, R.id.btn_get_vali_code);
		RegisterValiActivity vali = next(reg, RegisterValiActivity.class);
		// The first code is kept so the wait below can tell when a new one has been sent.
		String first = server.lastCaptcha(MOBILE);
		// The countdown run out (no minute's wait): the control is enabled again and texts a new code.
		Field count = RegisterValiActivity.class.getDeclaredField("count");
		// setAccessible is needed because count is a private field of RegisterValiActivity.
		count.setAccessible(true);
		count.setInt(vali, 0);
		waitUntil(() -> vali.findViewById(R.id.tv_vali_code_reset).isEnabled());
		click(vali, R.id.tv_vali_code_reset);
		// The server's last code for the number changing proves that the reset control sent a new
		// one.
		waitUntil(() -> !first.equals(server.lastCaptcha(MOBILE)));
		String code = server.lastCaptcha(MOBILE);

		click(vali, R.id.tv_user_protocol);
		next(vali, UserProtocolActivity.class);

		// With no code typed yet, registering is refused with the code error toast.
		toast(vali, R.id.btn_register, "验证码错误");
		type(vali, R.id.et_vali_code, code);
		type(vali, R.id.et_setting_psw, "secret1");
		type(vali, R.id.et_confirm_psw, "secret2");
		toast(vali, R.id.btn_register, "两次输入的密码不一致");
		type(vali, R.id.et_confirm_psw, "secret1");
		// Picks a six-digit code that differs from the real one, so the server must refuse it:
		// 111111 when the real code is 000000, else 000000.
		type(vali, R.id.et_vali_code, code.equals("000000") ? "111111" : "000000");
		click(vali, R.id.btn_register);
		waitForToast("验证码错误或已过期");
		// A refused registration must not have created the user.
		assertNull(server.findUser(MOBILE));

		type(vali, R.id.et_vali_code, code);
		click(vali, R.id.btn_register);
		next(vali, MainActivity.class);
		JSONObject user = server.findUser(MOBILE);
		// The server stores the MD5 of the password from CrcUtil, not the plain text.
		assertEquals(CrcUtil.MD5("secret1"), user.getString("password"));
		assertTrue(SharedPrefHelper.getInstance().getHasLogin());
		assertEquals(user.getString("uid"), SharedPrefHelper.getInstance().getUid());

		// The mobile is now taken: a second registration is refused by the server.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		type(again, R.id.et_input_tel, MOBILE);
		click(again, R.id.btn_get_vali_code);
		// An existing number is refused when a code is asked for, before the code screen opens.
		waitForToast("该手机号已注册");
	}

	@Test
	public void logInStoresTheUserAndTheLauncherThenOpensMain() throws Exception {
		// seedUser returns the new user's uid, which must equal the uid saved at log in, as a
		// string.
		int uid = seedUser(MOBILE, "secret1");
		logIn(MOBILE, "secret1");
		assertTrue(SharedPrefHelper.getInstance().getHasLogin());
		assertEquals(String.valueOf(uid), SharedPrefHelper.getInstance().getUid());
		assertEquals(MOBILE, SharedPrefHelper.getInstance().getMobile());

		// With a stored login, SplashActivity must go straight to MainActivity.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		next(splash, MainActivity.class);
	}

	@Test
	public void logInChecksItsFieldsAndTheServerRefusals() throws Exception {
		seedUser(MOBILE, "secret1");
		LoginActivity login = loginScreen();
		toast(login, R.id.btn_login, "手机号不能为空");
		// This number has ten digits, so it fails the format check.
		type(login, R.id.et_tel, "2380013800");
		toast(login, R.id.btn_login, "手机号格式错误");
		type(login, R.id.et_tel, MOBILE);
		toast(login, R.id.btn_login, "密码不能为空");
		// Five characters is below the six-character minimum.
		type(login, R.id.et_psw, "12345");
		toast(login, R.id.btn_login, "请输入6-16位密码");
		type(login, R.id.et_psw, "wrong12");
		click(login, R.id.btn_login);
		waitForToast("密码错误");
		// A number with no account gets a different refusal from a wrong password.
		type(login, R.id.et_tel, "13900139000");
		click(login, R.id.btn_login);
		waitForToast("用户不存在");
		assertFalse(SharedPrefHelper.getInstance().getHasLogin());
		// No activity was started, so a refused login stays on the login screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordSetsANewOneWithTheTextedCode() throws Exception {
		seedUser(MOBILE, "secret1");
		LoginActivity login = loginScreen();
		click(login, R.id.tv_forget_psw);
		ForgetPasswordActivity fp = next(login, ForgetPasswordActivity.class);
		toast(fp, R.id.tv_vali_code_reset, "请输入手机号");
		type(fp, R.id.et_input_telephone, MOBILE);
		click(fp, R.id.tv_vali_code_reset);
		waitUntil(() -> server.lastCaptcha(MOBILE) != null);
		String code = server.lastCaptcha(MOBILE);
		toast(fp, R.id.btn_setting_psw, "请输入验证码");
		// Same wrong-code choice as in the registration test.
		type(fp, R.id.et_input_vali_code, code.equals("000000") ? "111111" : "000000");
		toast(fp, R.id.btn_setting_psw, "密码不能为空");
		type(fp, R.id.et_setting_psw, "12345");
		toast(fp, R.id.btn_setting_psw, "请输入6-16位新密码");
		type(fp, R.id.et_setting_psw, "newpass1");
		click(fp, R.id.btn_setting_psw);
		waitForToast("验证码错误或已过期");
		type(fp, R.id.et_input_vali_code, code);
		click(fp, R.id.btn_setting_psw);
		waitForToast("修改密码成功");
		assertTrue(fp.isFinishing());

		// The old password must now be refused and the new one accepted.
		LoginActivity old = loginScreen();
		type(old, R.id.et_tel, MOBILE);
		type(old, R.id.et_psw, "secret1");
		click(old, R.id.btn_login);
		waitForToast("密码错误");
		logIn(MOBILE, "newpass1");
	}

	@Test
	public void changePasswordFromSettingsReturnsToLogin() throws Exception {
		seedUser(MOBILE, "secret1");
		logIn(MOBILE, "secret1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.ll_modify_psw);
		ModifyPswActivity m = next(settings, ModifyPswActivity.class);
		toast(m, R.id.btn_confirm, "请输入旧密码");
		type(m, R.id.et_old_psw, "wrong12");
		// The length of the new password is checked before the wrong old password is refused.
		type(m, R.id.et_new_psw, "123");
		toast(m, R.id.btn_confirm, "请输入6-16位新密码");
		type(m, R.id.et_new_psw, "newpass1");
		type(m, R.id.et_confirm_newpsw, "newpass2");
		toast(m, R.id.btn_confirm, "两次输入的新登录密码不相同");
		type(m, R.id.et_confirm_newpsw, "newpass1");
		click(m, R.id.btn_confirm);
		// The wrong old password is refused only once all field checks pass.
		waitForToast("原密码错误");
		type(m, R.id.et_old_psw, "secret1");
		click(m, R.id.btn_confirm);
		next(m, LoginActivity.class);
		assertEquals(CrcUtil.MD5("newpass1"), server.findUser(MOBILE).getString("password"));
		// Changing the password logs the user out: the flag is false and the uid is emptied.
		assertFalse(SharedPrefHelper.getInstance().getHasLogin());
		assertEquals("", SharedPrefHelper.getInstance().getUid());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void logOutClearsTheUserAndOpensLogin() throws Exception {
		seedUser(MOBILE, "secret1");
		MainActivity main = logIn(MOBILE, "secret1");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(settings, R.id.btn_logout);
		next(settings, LoginActivity.class);
		assertFalse(SharedPrefHelper.getInstance().getHasLogin());
		assertEquals("", SharedPrefHelper.getInstance().getUid());
		// Logging out finishes the MainActivity opened by logIn as well as opening LoginActivity.
		assertTrue(main.isFinishing());
	}
}
