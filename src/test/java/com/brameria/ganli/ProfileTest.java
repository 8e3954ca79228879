/*
 * Robolectric tests that drive MainActivity's profile tab and the settings screen reached from it
 * with real clicks, then check the outcome in the views, on the harness's fake server and in
 * SharedPrefHelper. Each test starts with openProfileTab, which seeds and logs in a user and fills
 * main and tab. inTab and openSettings read those fields, so they fail before it has run. choose
 * drives the popup pickers: it clicks a row, optionally drags the popup's wheel, then clicks a
 * view inside the popup.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.login.activity.LoginActivity;
import com.brameria.model.workbench.activity.AboutAct;
import com.brameria.model.workbench.activity.HelpAct;
import com.brameria.model.workbench.activity.InspectionDataDetailActivity;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.activity.MsgLogoutAct;
import com.brameria.model.workbench.activity.PatientInfoActivity;
import com.brameria.model.workbench.activity.SelectPicActivity;
import com.brameria.model.workbench.activity.SettingActivity;
import com.brameria.model.workbench.activity.SuggestionFeedbackActivity;
import com.brameria.model.workbench.bean.LogContentItemItem;
import com.brameria.model.workbench.fragment.PersonalCenteralFragment;
import com.brameria.model.widget.SettingView;
import com.brameria.model.widget.togglebutton.ToggleButton;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppHarness {
	/**
	 * Shares AccountTest's mobile number, so both test classes seed and log in the same account.
	 */
	static final String MOBILE = AccountTest.MOBILE;
	private MainActivity main;
	/**
	 * Stays null until the wait in openProfileTab finds the fragment with an inflated view, so
	 * inTab throws before then.
	 */
	private PersonalCenteralFragment tab;

	/** Logs in through LoginActivity and opens MainActivity's profile tab; returns its uid. */
	private int openProfileTab() throws Exception {
		// The same password is reused for every log-in in this class, including the second log-in
		// after logout.
		int uid = seedUser(MOBILE, "secret1");
		main = logIn(MOBILE, "secret1");
		click(main, R.id.rb_personal_centeral);
		// Polls until the fragment manager holds a PersonalCenteralFragment whose view exists;
		// clicking the tab alone does not guarantee the fragment is attached yet.
		waitUntil(() -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments())
				if (f instanceof PersonalCenteralFragment && f.getView() != null) tab = (PersonalCenteralFragment) f;
			return tab != null;
		});
		return uid;
	}

	private View inTab(int id) {
		// Searches only inside the fragment's view, so ids that also appear elsewhere in the
		// activity resolve to the tab's own view.
		return tab.getView().findViewById(id);
	}

	private SettingActivity openSettings() throws Exception {
		// Each call starts a new SettingActivity, so a test that calls this twice gets two
		// separate instances that each read the stored state afresh.
		inTab(R.id.common_title_bar_right_rl).performClick();
		return next(main, SettingActivity.class);
	}

	/** Clicks row in a, then the view optionId of the popup it opens, after turning its wheel (if any) by steps. */
	private static void choose(Activity a, int row, int wheel, int steps, int optionId) {
		click(a, row);
		// Takes the most recently shown popup window in the whole application, so the row click
		// must open its popup before this line runs.
		View popup = shadowOf((Application) RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		if (wheel != 0) {
			View w = popup.findViewById(wheel);
			// One wheel row is 40dp converted to pixels; for example, density 1.5 gives 60px, so
			// steps 28 ends the drag at y = -1680 and steps -5 ends it at y = +300.
			float unit = 40 * w.getResources().getDisplayMetrics().density;
			long t = SystemClock.uptimeMillis();
			// Both events carry the same timestamp and start at (0,0), so the wheel sees a
			// zero-duration drag of exactly steps rows; a negative steps drags the other way.
			w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
			w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, -steps * unit, 0));
		}
		popup.findViewById(optionId).performClick();
	}

	@Test
	public void editedProfileIsShownStoredAndReturnedAtTheNextLogIn() throws Exception {
		openProfileTab();
		inTab(R.id.sv_my_info).performClick();
		PatientInfoActivity p = next(main, PatientInfoActivity.class);
		// The first save attempt happens with nothing filled in and must be refused with the
		// empty-name toast.
		AccountTest.toast(p, R.id.btn_header_right, "姓名不能为空");
		type(p, R.id.et_name, "张三");
		// Gender and the other list-only popups have no wheel, so 0 is passed for both wheel and
		// steps.
		choose(p, R.id.ll_choose_gender, 0, 0, R.id.tv_female);
		choose(p, R.id.ll_birthday, R.id.snp_year, 28, R.id.tv_confirm);
		choose(p, R.id.ll_input_weight, R.id.snp_weight, 10, R.id.tv_confirm1);
		// The height popup reuses the snp_weight id for its wheel; -5 moves it opposite to the
		// weight drag.
		choose(p, R.id.ll_input_height, R.id.snp_weight, -5, R.id.tv_confirm2);
		choose(p, R.id.ll_diabetes_mellitus_type, 0, 0, R.id.tv_diabetes_mellitus_type2);
		choose(p, R.id.ll_diabetes_mellitus_diagnose_time, R.id.snp_weight, 5, R.id.tv_confirm3);
		choose(p, R.id.ll_device, 0, 0, R.id.tv_instrument);
		choose(p, R.id.ll_purchase_time, R.id.snp_weight, -3, R.id.tv_confirm3);
		type(p, R.id.et_id_num, "110101199001011234");
		type(p, R.id.et_address, "北京市海淀区");
		type(p, R.id.et_post_num, "100080");
		type(p, R.id.et_phone_num, "01062345678");
		type(p, R.id.et_hospital_name, "协和医院");
		type(p, R.id.et_doctor_name, "李医生");
		// Save is still refused after all other fields are filled in, until the device batch
		// number is entered.
		AccountTest.toast(p, R.id.btn_header_right, "请您填写设备批号");
		type(p, R.id.et_choose_device_code, "GL2024");
		Calendar now = Calendar.getInstance();
		int year = now.get(Calendar.YEAR);
		// Expects a date 28 years before the current year with today's month and day, zero-padded,
		// matching the 28-row drag of the year wheel.
		String birthday = String.format("%d-%02d-%02d", year - 28, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		assertEquals(birthday, text(p, R.id.tv_birthday));
		assertEquals("70kg", text(p, R.id.tv_weight));
		assertEquals("165cm", text(p, R.id.tv_height));
		click(p, R.id.btn_header_right);
		waitForToast("保存个人信息成功");
		assertTrue(p.isFinishing());
		// Robolectric does not route results between activities, so PatientInfoActivity's finish
		// is handed to main by hand to make the tab refresh.
		shadowOf(main).receiveResult(p.getIntent(), Activity.RESULT_OK, null);
		assertEquals("张三", ((TextView) inTab(R.id.tv_username)).getText().toString());
		// The gender icon becomes visible only once a gender has been saved.
		assertEquals(View.VISIBLE, inTab(R.id.iv_gender).getVisibility());

		JSONObject u = server.findUser(MOBILE);
		assertEquals("张三", u.getString("username"));
		// The female option chosen above is expected to be stored as 1.
		assertEquals(1, u.getIntValue("sex"));
		assertEquals(70, u.getIntValue("weight"));
		assertEquals(2, u.getIntValue("diabetesType"));
		assertEquals(1, u.getIntValue("apparatusType"));
		// For the diagnosis and purchase dates the server keeps only the year, as a string.
		assertEquals(String.valueOf(year - 5), u.getString("diabetesDiagnoseDate"));
		assertEquals(String.valueOf(year - 2), u.getString("buyDate"));

		SettingActivity s = openSettings();
		click(s, R.id.btn_logout);
		next(s, LoginActivity.class);
		// Logout must clear the locally stored user name, so the values checked after the next
		// log-in can only come back from the server.
		assertEquals("", SharedPrefHelper.getInstance().getUserName());
		logIn(MOBILE, "secret1");
		SharedPrefHelper sp = SharedPrefHelper.getInstance();
		assertEquals("张三", sp.getUserName());
		assertEquals("1", sp.getSex());
		assertEquals(birthday, sp.getBirthday());
		assertEquals("165", sp.getHeight());
		assertEquals("110101199001011234", sp.getIdCard());
		assertEquals("100080", sp.getPostman());
		assertEquals("01062345678", sp.getPhoneNumber());
		assertEquals("GL2024", sp.getApparatusId());
		assertEquals("协和医院", sp.getHospitalName());
		assertEquals("李医生", sp.getDoctorName());
		assertEquals("北京市海淀区", sp.getAddress());
	}

	/**
	 * The image must travel from the picker to the server and back: its file name on the server,
	 * its URL in preferences and its bytes at that URL are all checked.
	 */
	@Test
	public void headImagePickedFromTheAlbumIsUploadedStoredAndShown() throws Exception {
		openProfileTab();
		// Writes a 64x64 PNG into the app cache to act as the photo the album returns.
		File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		inTab(R.id.headImg_civ).performClick();
		SelectPicActivity pick = next(main, SelectPicActivity.class);
		click(pick, R.id.album_text);
		// Captures the album intent that SelectPicActivity started for a result, so the gallery's
		// answer can be faked with the PNG's file Uri.
		Intent album = shadowOf(pick).getNextStartedActivityForResult().intent;
		shadowOf(pick).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Intent picked = shadowOf(pick).getResultIntent();
		// Forwards the picker's result to main by hand, because Robolectric does not deliver it.
		shadowOf(main).receiveResult(pick.getIntent(), Activity.RESULT_OK, picked);
		waitForToast("上传成功");

		String img = server.findUser(MOBILE).getString("img");
		assertNotNull(img);
		// Expected URL is Constants.PIC_PRE, a slash, then the image name the server stored for
		// the user.
		String url = Constants.PIC_PRE + "/" + img;
		assertEquals(url, SharedPrefHelper.getInstance().getHeadImagePath());
		final ImageView civ = (ImageView) inTab(R.id.headImg_civ);
		// The image loads asynchronously; a drawable that is 64px wide shows that the uploaded PNG
		// was loaded.
		waitUntil(() -> civ.getDrawable() != null && civ.getDrawable().getIntrinsicWidth() == 64);
		// The picked file's length must equal the Content-Length served at the URL, so the same
		// bytes were uploaded.
		assertEquals(new File(picked.getStringExtra(Constants.IMGPATH)).length(), new URL(url).openConnection().getContentLengthLong());
	}

	@Test
	public void pushSwitchStopsAndResumesPushAndIsRemembered() throws Exception {
		openProfileTab();
		SettingActivity s = openSettings();
		ToggleButton toggle = (ToggleButton) s.findViewById(R.id.toggleButton);
		// Push starts switched on for a freshly logged-in user.
		assertTrue(toggle.isToggleOn());
		toggle.performClick();
		assertTrue(JPushInterface.isPushStopped(s));
		assertFalse(SharedPrefHelper.getInstance().getRecMsgState());
		// A new settings screen must read the switched-off state back from storage.
		SettingActivity again = openSettings();
		assertFalse(((ToggleButton) again.findViewById(R.id.toggleButton)).isToggleOn());
		again.findViewById(R.id.toggleButton).performClick();
		assertFalse(JPushInterface.isPushStopped(s));
		assertTrue(SharedPrefHelper.getInstance().getRecMsgState());
	}

	@Test
	public void chosenUnitIsStoredAndReadingsShowInMgPerDl() throws Exception {
		openProfileTab();
		SettingActivity s = openSettings();
		// The unit popup has no wheel; tv_mg selects mg/dl.
		choose(s, R.id.ll_blood_sugar_unit, 0, 0, R.id.tv_mg);
		assertEquals("mg/dl", text(s, R.id.tv_unit));
		assertEquals("mg/dl", SharedPrefHelper.getInstance().getBloodSugarUnit());

		// The reading is built by hand rather than through the server, so only the detail screen's
		// conversion is under test.
		LogContentItemItem reading = new LogContentItemItem();
		reading.bloodValue = 5.5f;
		reading.type = 1;
		reading.collectionTime = "2024-05-01 08:30:00";
		Intent intent = new Intent(s, InspectionDataDetailActivity.class).putExtra("logContentItemItem", reading);
		Activity detail = Robolectric.buildActivity(InspectionDataDetailActivity.class, intent).setup().get();
		// Math.round yields a long, so the expected text is the converted value with no decimal
		// part.
		assertEquals(String.valueOf(Math.round(5.5 * Constants.BloodSugarConvertRatio)), text(detail, R.id.tv_sugar_blood_value));
		assertEquals("mg/dl", text(detail, R.id.tv_unit));
	}

	@Test
	public void clearingTheCacheDeletesThePictureFolderAndHelpAndAboutOpen() throws Exception {
		openProfileTab();
		// A 4096-byte file in the temporary picture folder makes the cache size shown in settings
		// nonzero.
		File pic = new File(Constants.FILE_PATH_TEMP, "cached.jpg");
		pic.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(pic);
		out.write(new byte[4096]);
		out.close();
		SettingActivity s = openSettings();
		assertNotEquals("0B", text(s, R.id.tv_cache));
		click(s, R.id.ll_cache);
		// tv_left is the confirming button of the clear-cache dialog: after it, the file is gone
		// and the label reads "0B".
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
		assertFalse(pic.exists());
		assertEquals("0B", text(s, R.id.tv_cache));

		click(s, R.id.ll_help);
		assertEquals(s.getString(R.string.usage_help), text(next(s, HelpAct.class), R.id.txt_header_title));
		click(s, R.id.ll_about);
		assertEquals(s.getString(R.string.about_us), text(next(s, AboutAct.class), R.id.txt_header_title));
	}

	@Test
	public void feedbackReachesTheServerButEmptyFeedbackDoesNot() throws Exception {
		int uid = openProfileTab();
		SettingActivity s = openSettings();
		click(s, R.id.ll_suggestion_feedback);
		SuggestionFeedbackActivity f = next(s, SuggestionFeedbackActivity.class);
		// Whitespace-only feedback counts as empty and is refused on the screen.
		type(f, R.id.et_feedback, "   ");
		AccountTest.toast(f, R.id.btn_commit, "反馈意见不能为空");
		type(f, R.id.et_feedback, "希望增加夜间模式");
		click(f, R.id.btn_commit);
		waitForToast("提交反馈成功");
		// Exactly one entry on the server shows that the refused blank attempt never reached it.
		assertEquals(1, server.feedback(uid).size());
		assertEquals("希望增加夜间模式", server.feedback(uid).get(0).getString("content"));
	}

	@Test
	public void shareHandsTheAppTitleAndLinkToShareSdk() throws Exception {
		openProfileTab();
		// lastShown is static and survives between tests, so it is reset here to keep an earlier
		// test's share from passing this one.
		OnekeyShare.lastShown = null;
		inTab(R.id.sv_my_share).performClick();
		OnekeyShare oks = OnekeyShare.lastShown;
		assertEquals(main.getString(R.string.share), oks.title);
		assertEquals(main.getString(R.string.app_name), oks.site);
		assertEquals("http://203.0.113.10/load.html", oks.titleUrl);
		// The share text must embed the share URL.
		assertTrue(oks.text.contains(oks.url));
	}

	@Test
	public void settingRowDeclaredWithoutAnImageInflatesWithItsText() {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.leftText, "我的资料").build();
		SettingView row = new SettingView(RuntimeEnvironment.getApplication(), attrs);
		// A SettingView given only leftText still inflates, shows the text and leaves the image
		// visible.
		assertEquals("我的资料", text(row, R.id.tv_content1));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_image).getVisibility());
	}

	@Test
	public void logoutPushMessageOpensTheDialogWhoseConfirmClearsTheUser() throws Exception {
		openProfileTab();
		Application app = RuntimeEnvironment.getApplication();
		// Pushes a type "1" message through JPushInterface, as the server would when the account
		// logs in elsewhere; the call must report that it was delivered.
		assertTrue(JPushInterface.deliverMessage(app, "{\"type\":\"1\",\"msg\":\"账号在其他设备登录\"}"));
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MsgLogoutAct.class.getName(), started.getComponent().getClassName());
		// The dialog activity is built from the exact intent the app started, so any extras it
		// carries reach it.
		MsgLogoutAct dialog = Robolectric.buildActivity(MsgLogoutAct.class, started).setup().get();
		click(dialog, R.id.tv_confirm);
		next(dialog, LoginActivity.class);
		assertFalse(SharedPrefHelper.getInstance().getHasLogin());
		assertEquals("", SharedPrefHelper.getInstance().getUid());
		// Confirming logs the user out: the login flag and uid are cleared and main finishes along
		// with the dialog.
		assertTrue(main.isFinishing());
	}
}
