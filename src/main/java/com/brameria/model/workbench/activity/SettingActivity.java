/*
 * Settings screen where the user toggles push messages, picks the blood sugar unit from a bottom
 * popup, clears the cache folder, logs out, opens related screens and checks for a newer app
 * version. Views are injected in setContentLayout, so every other method relies on that having run
 * first. Every click, including the popup items, goes through onClickEvent. The version check runs
 * as a request whose callback stores the download address in apkUrl and posts a Message to
 * handler, which opens the update dialog that later reads apkUrl. Settings and user data are read
 * and written through SharedPrefHelper.
 */
package com.brameria.model.workbench.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.login.activity.LoginActivity;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.DataCleanManager;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.widget.togglebutton.ToggleButton;
import com.brameria.model.workbench.response.VersionResponse;
import com.brameria.model.workbench.utils.DialogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;

public class SettingActivity extends BaseActivity implements ToggleButton.OnToggleChanged {
	
	
	// 检测版本更新
	protected static final int MSG_UPDATE_DIALOG = 1;
	protected static final int MSG_UPDATE_ENTERHOME = 2;
	protected static final int MSG_UPDATE_FAILURE = 3;

	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	@ViewInject(R.id.toggleButton)
	private ToggleButton toggleButton;
	@ViewInject(R.id.ll_blood_sugar_inspection_remind)
	private LinearLayout ll_blood_sugar_inspection_remind;
	@ViewInject(R.id.ll_blood_sugar_unit)
	private LinearLayout ll_blood_sugar_unit;
	@ViewInject(R.id.ll_modify_psw)
	private LinearLayout ll_modify_psw;
	@ViewInject(R.id.ll_cache)
	private LinearLayout ll_cache;
	@ViewInject(R.id.ll_suggestion_feedback)
	private LinearLayout ll_suggestion_feedback;
	@ViewInject(R.id.ll_help)
	private LinearLayout ll_help;
	@ViewInject(R.id.ll_about)
	private LinearLayout ll_about;
	@ViewInject(R.id.ll_version_update)
	private LinearLayout ll_version_update;
	@ViewInject(R.id.btn_logout)
	private Button btn_logout;
	@ViewInject(R.id.tv_cache)
	private TextView tv_cache;
	@ViewInject(R.id.tv_unit)
	private TextView tv_unit;

	/**
	 * Built once in initBloodSugarUnitPopupWindow and reused on every unit click.
	 */
	private PopupWindow bloodSugarUnitPopupWindow;
	/**
	 * Root view of the layout, kept as the anchor the unit popup is shown against.
	 */
	private View parent;

	/**
	 * Held in a field so the dialog's own listener can dismiss it and then drop the reference.
	 */
	private Dialog CacheDialog;
	private Dialog updateDialog;

	/**
	 * Written by the version check callback and read by the update dialog's yes button; it may be
	 * a full http address or a relative path.
	 */
	private String apkUrl;// 版本更新

	@Override
	public void setContentLayout() {
		// The inflated root is kept in parent rather than set by layout id, so the popup has a
		// view to anchor to.
		parent = View.inflate(this, R.layout.activity_setting, null);
		setContentView(parent);
		// Injection has to follow setContentView so the annotated ids resolve against the inflated
		// layout; until then every @ViewInject field is null.
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		common_title_bar.setTitle(R.string.setting);
		// The popup is built before the listeners are registered, and it also fills tv_unit with
		// the saved unit.
		initBloodSugarUnitPopupWindow();	
		registerListener();
		
		try {
			// Shows the current size of the cache folder; any failure is only printed, so the
			// screen still opens and the label keeps its layout text.
			long folderSize = DataCleanManager.getFolderSize(new File(Constants.FILE_PATH_BASE));			
			String cacheSize = DataCleanManager.getFormatSize(folderSize);			
			tv_cache.setText(cacheSize);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initBloodSugarUnitPopupWindow() {
		View popupContentView = View
				.inflate(this, R.layout.popup_blood_sugar_unit, null);
		bloodSugarUnitPopupWindow = new PopupWindow(popupContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bloodSugarUnitPopupWindow.setFocusable(true);
		// A background drawable lets the focusable popup close on an outside touch or the back
		// key.
		bloodSugarUnitPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		bloodSugarUnitPopupWindow.setAnimationStyle(R.style.popup_anim_style);
		// The three popup items share this activity's listener, so their clicks land in
		// onClickEvent next to the row clicks.
		popupContentView.findViewById(R.id.tv_mmol).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_mg).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);

		tv_unit.setText(sharedp.getBloodSugarUnit());
	}

	private void registerListener() {
		toggleButton.setOnToggleChanged(this);
		ll_blood_sugar_inspection_remind.setOnClickListener(this);
		ll_blood_sugar_unit.setOnClickListener(this);
		ll_suggestion_feedback.setOnClickListener(this);
		ll_modify_psw.setOnClickListener(this);
		ll_cache.setOnClickListener(this);
		btn_logout.setOnClickListener(this);
		ll_help.setOnClickListener(this);
		ll_about.setOnClickListener(this);
		ll_version_update.setOnClickListener(this);
	}

	@Override
	public void initView() {
		// The switch starts from the saved push setting, which onToggle keeps up to date.
		if (SharedPrefHelper.getInstance().getRecMsgState()) {
			toggleButton.setToggleOn();
		} else {
			toggleButton.setToggleOff();
		}
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		// Single dispatcher for the setting rows, the logout button and the unit popup items.
		switch (v.getId()) {
		case R.id.ll_blood_sugar_inspection_remind:// 血糖检测提醒
			CommonUtil.skip(this, BloodRemindActivity.class);
			break;
		case R.id.ll_blood_sugar_unit:// 血糖单位
			bloodSugarUnitPopupWindow.showAtLocation(parent,
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_modify_psw:// 修改密码
			CommonUtil.skip(this, ModifyPswActivity.class);
			break;
		case R.id.ll_cache:// 清理缓存
			showCacheDialog();
			break;
			
		case R.id.ll_help:// 帮助
			 CommonUtil.skip(this, HelpAct.class);
			break;
		case R.id.ll_suggestion_feedback:// 意见反馈
			 CommonUtil.skip(this, SuggestionFeedbackActivity.class);
			break;
		case R.id.ll_about:// 关于
			 CommonUtil.skip(this,AboutAct.class);
			break;
		case R.id.ll_version_update:// 版本更新
			checkVersion();
			break;
		case R.id.btn_logout:// 注销登录
			// Logout first wipes the saved user data, then clears the activity stack, then opens
			// the login screen.
			cleanAllSP();// 清除上一用户数据
			CommonUtil.clearActivity();// 清除堆栈所有activity
			Intent intent = new Intent(mContext, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mmol:// 弹出血糖单位mmol
			// The label and the saved setting are both changed before the popup closes, so the
			// choice survives leaving the screen.
			tv_unit.setText(resources.getString(R.string.mmol));
			SharedPrefHelper.getInstance().setBloodSugarUnit(getResources().getString(
					R.string.mmol));
			bloodSugarUnitPopupWindow.dismiss();
			break;
		case R.id.tv_mg:// 弹出血糖单位mg
			tv_unit.setText(resources.getString(R.string.mg));
			SharedPrefHelper.getInstance().setBloodSugarUnit(getResources().getString(
					R.string.mg));
			bloodSugarUnitPopupWindow.dismiss();
			break;
		case R.id.tv_cancel:// 取消
			bloodSugarUnitPopupWindow.dismiss();
			break;

		default:
			break;
		}

	}

	// 清除缓存
	private void showCacheDialog() {
		// The listener dismisses the dialog for either button, and only a tv_left click goes on to
		// delete the cache.
		CacheDialog = DialogUtils.createAlertDialog(mContext, "", "您确定清除缓存?",
				"是", "否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (CacheDialog != null && CacheDialog.isShowing()) {
							CacheDialog.dismiss();
							CacheDialog = null;
						}
						switch (v.getId()) {
						case R.id.tv_left: // 清除缓存
							// After deletion the size is measured again, so the label shows
							// whatever is left rather than assuming zero.
							DataCleanManager.deleteDir(new File(
									Constants.FILE_PATH_BASE));	
							
							try {
								long folderSize = DataCleanManager
										.getFolderSize(new File(
												Constants.FILE_PATH_BASE));
								
								String cacheSize = DataCleanManager
										.getFormatSize(folderSize);
								
								tv_cache.setText(cacheSize);
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * Resets every stored user field to empty and logged-out; the push setting goes back to on,
	 * not off.
	 */
	private void cleanAllSP() {
		// 用户信息
		SharedPrefHelper.getInstance().setUid("");
		SharedPrefHelper.getInstance().setHasLogin(false);
		SharedPrefHelper.getInstance().setRecMsgState(true);
		// 个人资料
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
	public void onToggle(boolean on) {
		// Push delivery is paused or resumed for the whole app, and the choice is saved so
		// initView can restore the switch next time.
		if (on) {
			// 接收推送
			JPushInterface.resumePush(getApplicationContext());
			// 保存用户设置接收推送状态
			SharedPrefHelper.getInstance().setRecMsgState(true);
		} else {
			// 不接收推送
			JPushInterface.stopPush(getApplicationContext());
			// 保存用户设置不接收推送状态
			SharedPrefHelper.getInstance().setRecMsgState(false);
		}
	}

	/*******************************************************************************
	 * 
	 * 版本更新 start
	 * 
	 ******************************************************************************/

	// 检测版本
	private void checkVersion() {
		// Without a network no request is made, only a toast.
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		Request request = RequestMaker.getInstance().getCheckVersionRequest();

		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<VersionResponse>() {
					@Override
					public void onComplete(VersionResponse result,
							String resultString) {
						
						// A fresh Message has what 0, which handler ignores; so when the versions
						// match, or errCode is 0 but no version came back, only the toast (if any)
						// is seen.
						Message message = Message.obtain();
						if (result != null && result.errCode == 0) {
							if (result.resultData != null
									&& StringUtil.isNotNull(result.resultData.version)
									&& getAppVersionName().equals(result.resultData.version)) {// 当前版本号=服务器版本号
								showToast("您已经是最新版本");
							} else if (result.resultData != null && StringUtil.isNotNull(result.resultData.version)
									&& !getAppVersionName().equals(result.resultData.version)) {
								message.what = MSG_UPDATE_DIALOG;
								
								// apkUrl is stored before the message is sent, so the dialog
								// opened from handler already sees it.
								apkUrl = result.resultData.url;
								
							}
						} else if (result != null && result.errCode != 0) {
							showToast(result.msg);
							message.what = MSG_UPDATE_ENTERHOME;
						} else if (result == null) {
							showToast("网络异常");
							message.what = MSG_UPDATE_ENTERHOME;
						}

						// The callback never opens the dialog itself; it always goes through
						// handler.
						handler.sendMessage(message);
					}
				});
	}

	// 返回当前版本号
	public String getAppVersionName() {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		String versionName = "";
		// Returns "" when the package lookup fails, and an empty local version never equals a
		// non-empty server version, so an update is offered.
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * 弹出对话框提醒使用者更新
	 */
	private void showUpdateDialog() {
		// Asks the user to update; the yes button opens the download address and the other button
		// only closes the dialog.
		updateDialog = DialogUtils.createAlertDialog(this, "", "有最新版本,您是否要更新?",
				"是", "否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (updateDialog != null && updateDialog.isShowing()) {
							updateDialog.dismiss();
							updateDialog = null;
						}
						switch (v.getId()) {
						case R.id.tv_left:
							
							// An empty apkUrl makes yes do nothing. A relative path such as
							// "apk/app.apk" becomes Constants.PIC_PRE + "apk/app.apk"; an address
							// starting with "http", which includes "https", is used as is.
							if (!StringUtil.isNullOrEmpty(apkUrl)) {
								String startUrl;
								if (apkUrl.startsWith("http")) {
									startUrl = apkUrl;
								} else {
									startUrl = Constants.PIC_PRE + apkUrl;
								}
								
								Uri uri = Uri.parse(startUrl);
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
								// ACTION_VIEW hands the address to whatever app on the device
								// handles it, usually a browser that downloads the file.
								startActivity(intent);
							}
							break;
						default:
							break;
						}
					}
				});
		// Not cancelable, so the back key cannot close it and the user must press one of the
		// buttons.
		updateDialog.setCancelable(false);

	}

	/**
	 * 消息处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// MSG_UPDATE_ENTERHOME and the default what 0 both reach the default branch and do
			// nothing.
			switch (msg.what) {
			case MSG_UPDATE_DIALOG:
				showUpdateDialog();
				break;
			case MSG_UPDATE_FAILURE:
				showToast("软件更新失败");
				break;
			default:
				break;
			}
		};
	};
	

}
