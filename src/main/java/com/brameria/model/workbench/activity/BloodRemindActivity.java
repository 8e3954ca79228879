/*
 * Shows the user's blood sugar check reminders, keeps them in step with a server, and turns each
 * switched-on reminder into a daily repeating alarm. The list first appears from a copy cached
 * through SharedPrefHelper. A server fetch then replaces it, refreshes that cache and rewrites the
 * local reminder table. One bottom popup picks the time for a new reminder, and a second, opened
 * from a list item callback, edits or deletes the reminder whose id and stop flag it keeps in
 * fields. Every successful add, edit or delete ends by fetching the list again, and alarms are set
 * and cancelled through broadcast PendingIntents whose request code is the reminder id.
 */
package com.brameria.model.workbench.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.util.listener.ListenerUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.widget.wheelview.HourMinPicker;
import com.brameria.model.workbench.adapter.BloodRemindAdapter;
import com.brameria.model.workbench.bean.BloodRemindBean;
import com.brameria.model.workbench.dao.BloodSugarInspectionRemindDao;
import com.brameria.model.workbench.receiver.AlarmReceiver;
import com.brameria.model.workbench.response.AddRemindResponse;
import com.brameria.model.workbench.response.RemindResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 血糖检查提醒
 */
public class BloodRemindActivity extends BaseActivity implements CommonTitleBar.OnRightImageClick,
		ListenerUtil.OnAddRemindTimeListener, ListenerUtil.OnOpenRemindListener {
	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	@ViewInject(R.id.lv_remind_list)
	private ListView mRemindLv;

	/**
	 * Local reminder table, rewritten from each successful server fetch and updated when a
	 * reminder is switched on or off.
	 */
	private BloodSugarInspectionRemindDao bloodRemindDao;
	private BloodRemindAdapter bloodRemindAdapter;
	private ArrayList<BloodRemindBean> bloodRemindList;

	/**
	 * Popup for adding a reminder; the one below edits or deletes the reminder chosen in the list.
	 */
	private PopupWindow chooseTimePopupWindow;
	private PopupWindow chooseTimePopupWindow_del;

	private HourMinPicker hourMinPicker;
	private HourMinPicker hourMinPicker_del;

	private View parentView;
	private static final int GET_NET_REMIND_AFTER_LOCAL_REMIND = 100;

	private ArrayList<BloodRemindBean> clockList = new ArrayList<BloodRemindBean>();

	/**
	 * Time picked in the add popup, updated by its picker and joined with a colon by
	 * getFormartRemindTime; the _del pair does the same for the edit popup.
	 */
	private String hour;
	private String min;
	private String hour_del;
	private String min_del;

	/**
	 * Id and stop flag of the reminder being edited, set when the edit popup opens and -1 before
	 * any list item has asked; stop flag 0 means switched on, as getNetRemind maps isOpen from it.
	 */
	private int id_del = -1;
	private int isStop_del = -1;

	private PendingIntent piDelete;
	private PendingIntent piSend;
	private AlarmManager alarmManager = null;

	/**
	 * The single broadcast intent to AlarmReceiver shared by every alarm, so only the request
	 * code, the reminder id, tells their PendingIntents apart.
	 */
	private Intent clockIntent;
	private int clockId;

	@Override
	public void setContentLayout() {
		parentView = View.inflate(this, R.layout.activity_blood_sugar_inspection_remind, null);
		setContentView(parentView);
		ViewUtils.inject(this);

		bloodRemindList = new ArrayList<BloodRemindBean>();
		bloodRemindAdapter = new BloodRemindAdapter(mContext);

		// 先显示本地的提醒闹钟信息
		if (!CommonUtil.isListNull((ArrayList<BloodRemindBean>) SharedPrefHelper.getInstance().getObj(
				BloodRemindActivity.this, "remindList"))) {
			// The cached list is read once for the null check and again to show it; it stays on
			// screen while the fetch runs or when the network is down.
			bloodRemindAdapter.setItemList((ArrayList<BloodRemindBean>) SharedPrefHelper.getInstance().getObj(
					BloodRemindActivity.this, "remindList"));
		}
		mRemindLv.setAdapter(bloodRemindAdapter);

		// 从网络获取提醒
		getNetRemind();

		// Lets list items call back here to edit a reminder or switch it on and off.
		ListenerUtil.getIntence().setOnAddRemindTimeListener(this);
		ListenerUtil.getIntence().setOnOpenRemindListenerListener(this);

		initTime();

		alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		bloodRemindDao = new BloodSugarInspectionRemindDao(BloodRemindActivity.this);
		clockIntent = new Intent(this, AlarmReceiver.class);
	}

	private void initTime() {
		// Pads the current hour and minute to two digits: at 9:05 the hour 9 is below 10 and
		// becomes "09", 5 becomes "05", while 14 stays "14".
		hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10 ? "0"
				+ Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : Calendar.getInstance()
				.get(Calendar.HOUR_OF_DAY) + "";
		min = Calendar.getInstance().get(Calendar.MINUTE) < 10 ? "0" + Calendar.getInstance().get(Calendar.MINUTE)
				: Calendar.getInstance().get(Calendar.MINUTE) + "";

		// The edit popup also starts from the current time, not from the chosen reminder's time.
		hour_del = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10 ? "0"
				+ Calendar.getInstance().get(Calendar.HOUR_OF_DAY) : Calendar.getInstance()
				.get(Calendar.HOUR_OF_DAY) + "";
		min_del = Calendar.getInstance().get(Calendar.MINUTE) < 10 ? "0" + Calendar.getInstance().get(Calendar.MINUTE)
				: Calendar.getInstance().get(Calendar.MINUTE) + "";

	}

	private String clockIdString = "";

	@Override
	public void dealLogicBeforeInitView() {
		// The right image opens the add popup through onClickRightImage.
		common_title_bar.setTitle(R.string.blood_sugar_inspection_remind);
		common_title_bar.setRightImageResource(R.drawable.fabu);
		common_title_bar.setOnRightImageClick(this);
		common_title_bar.setRightImageVisible(true);

		initTimePopupWindow();
		initDelTimePopupWindow();
		initListener();
	}

	private void initTimePopupWindow() {
		chooseTimePopupWindow = new PopupWindow();
		View chooseTimeParentView = View.inflate(this, R.layout.popup_hour_min_choose, null);

		chooseTimePopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		chooseTimePopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		chooseTimePopupWindow.setFocusable(true);
		// A background together with focusable lets an outside touch or the back key dismiss the
		// popup.
		chooseTimePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		chooseTimePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		chooseTimePopupWindow.setContentView(chooseTimeParentView);

		// This activity is the click listener, so both buttons arrive in onClickEvent.
		chooseTimeParentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		chooseTimeParentView.findViewById(R.id.tv_confirm).setOnClickListener(this);

		hourMinPicker = (HourMinPicker) chooseTimeParentView.findViewById(R.id.hourMinPicker);
		// Each change overwrites hour and min at once, so confirm sends the picker's last value,
		// or the initTime value if it was never moved.
		hourMinPicker.setOnHourMinChangeListener(new HourMinPicker.OnHourMinChangeListener() {

			@Override
			public void onHourMinChange(String hour, String min) {
				BloodRemindActivity.this.hour = hour;
				BloodRemindActivity.this.min = min;
			}
		});

	}

	private void initDelTimePopupWindow() {
		chooseTimePopupWindow_del = new PopupWindow();
		View chooseTimeParentView = View.inflate(this, R.layout.popup_hour_min_choose_del, null);

		chooseTimePopupWindow_del.setWidth(LayoutParams.MATCH_PARENT);
		chooseTimePopupWindow_del.setHeight(LayoutParams.WRAP_CONTENT);
		chooseTimePopupWindow_del.setFocusable(true);
		chooseTimePopupWindow_del.setBackgroundDrawable(new BitmapDrawable());
		chooseTimePopupWindow_del.setAnimationStyle(R.style.popup_anim_style);
		chooseTimePopupWindow_del.setContentView(chooseTimeParentView);

		chooseTimeParentView.findViewById(R.id.tv_cancel_del).setOnClickListener(this);
		chooseTimeParentView.findViewById(R.id.tv_confirm_del).setOnClickListener(this);
		// The edit popup has a third button that deletes the reminder instead of changing it.
		chooseTimeParentView.findViewById(R.id.tv_delete_del).setOnClickListener(this);

		hourMinPicker_del = (HourMinPicker) chooseTimeParentView.findViewById(R.id.hourMinPicker_del);
		hourMinPicker_del.setOnHourMinChangeListener(new HourMinPicker.OnHourMinChangeListener() {

			@Override
			public void onHourMinChange(String hour, String min) {
				BloodRemindActivity.this.hour_del = hour;
				BloodRemindActivity.this.min_del = min;
			}
		});

	}

	private void initListener() {
	}

	@Override
	public void initView() {
	}

	// 从网络获取提醒
	public void getNetRemind() {
		// Without a network nothing is fetched and the cached list stays shown.
		if (!NetUtil.isNetAvailable(BloodRemindActivity.this)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		final String uid = SharedPrefHelper.getInstance().getUid();
		Request request = RequestMaker.getInstance().getNetRemind(uid);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<RemindResponse>() {
			@Override
			public void onComplete(RemindResponse result, String resultString) {

				if (result != null) {
					if (result.errCode == 0) {
						// The server list replaces the adapter items and the cache read at the
						// next open.
						bloodRemindAdapter.setItemList(result.resultdata);
						SharedPrefHelper.getInstance().saveObj(BloodRemindActivity.this,
								"remindList", result.resultdata);
						// Keep the local table a copy of the server's list.
						for (BloodRemindBean bean : result.resultdata) {
							// isStop 0 becomes isOpen true; any other value becomes false.
							bean.isOpen = bean.isStop == 0;
						}
						try {
							bloodRemindDao.removeAllBloodSugarInspectionRemind();
							bloodRemindDao.addAllBloodSugarInspectionRemind(result.resultdata);
						} catch (DbException e) {
							e.printStackTrace();
						}
						bloodRemindAdapter.notifyDataSetChanged();
					}
				}

				// A nonzero errCode shows the server message; a null result shows nothing here.
				if (result != null) {
					if (result.errCode != 0) {
						showToast(result.msg);
					}
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView() {
	}

	@Override
	public void onClickEvent(View v) {
		// Each case dismisses its popup before any request starts.
		switch (v.getId()) {
		case R.id.tv_confirm:// 确定添加闹钟
			chooseTimePopupWindow.dismiss();
			addRemindToNet(getFormartRemindTime());
			break;
		case R.id.tv_cancel:// 取消添加
			chooseTimePopupWindow.dismiss();
			break;
		case R.id.tv_cancel_del:// 取消删除闹钟
			chooseTimePopupWindow_del.dismiss();
			break;
		case R.id.tv_delete_del:// 确定删除闹钟
			chooseTimePopupWindow_del.dismiss();
			deleteRemind();
			break;
		case R.id.tv_confirm_del:// 确定修改闹钟
			chooseTimePopupWindow_del.dismiss();
			// Sends the edit picker's time with the id and stop flag stored by
			// callBackAddRemindTime.
			modifyNetRemind(getFormartRemindTime_del(), id_del, isStop_del);
			break;
		}
	}

	// 删除提醒
	private void deleteRemind() {
		if (!NetUtil.isNetAvailable(BloodRemindActivity.this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		final String uid = SharedPrefHelper.getInstance().getUid();
		// The server delete comes first; the alarm is cancelled only after errCode 0, so a failed
		// delete leaves it set.
		Request request = RequestMaker.getInstance().delRemind(uid, id_del + "");
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
			@Override
			public void onComplete(PublicResponse result, String resultString) {
				// The dialog shown before the request is dismissed first, whatever the result.
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						showToast("删除闹钟成功");
						bloodRemindList.clear();
						// 从闹钟管理器中取消该闹钟
						piDelete = PendingIntent.getBroadcast(BloodRemindActivity.this, id_del, clockIntent, 0);
						alarmManager.cancel(piDelete);
						// 更新提醒列表
						getNetRemind();
					}

					if (result != null) {
						if (result.errCode != 0) {
							showToast(result.msg);
						}
					}
				} else {
					showToast("网络异常");
				}
			}
		});
	}

	// 修改提醒
	private void modifyNetRemind(String formartRemindTime_del, int id_del, int isStop_del) {
		if (!NetUtil.isNetAvailable(mContext)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// Copied into finals for the callback; the parameters hide the fields of the same names.
		final int id = id_del;
		final String remindTime = formartRemindTime_del;
		final int isStop = isStop_del;

		Request request = RequestMaker.getInstance().modifyNetRemind(id + "", remindTime, isStop);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
			@Override
			public void onComplete(PublicResponse result, String resultString) {

				if (result != null) {
					if (result.errCode == 0) {
						showToast("修改闹钟成功");
						// 注销之前的闹钟
						cancelClock(id);
						// 更新闹钟, only for a reminder that is switched on
						if (isStop == 0) {
							// After cancelClock this registers the new daily time, while a stopped
							// reminder with nonzero isStop is left with no alarm.
							addClock(id, remindTime);
						}
						bloodRemindList.clear();
						// 更新提醒列表
						getNetRemind();
					}

					if (result != null) {
						if (result.errCode != 0) {
							showToast(result.msg);
						}
					}
				} else {
					showToast("网络异常");
				}
			}
		});
	}

	/**
	 * Joins hour and minute, so "08" and "30" give "08:30", the form addClock splits with
	 * StringUtil.
	 */
	private String getFormartRemindTime() {
		return hour + ":" + min;
	}

	private String getFormartRemindTime_del() {
		return hour_del + ":" + min_del;
	}

	// 添加提醒
	private void addRemindToNet(final String remindTime) {
		if (!NetUtil.isNetAvailable(BloodRemindActivity.this)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		final String uid = SharedPrefHelper.getInstance().getUid();
		Request request = RequestMaker.getInstance().addRemind(uid, remindTime);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AddRemindResponse>() {
			@Override
			public void onComplete(AddRemindResponse result, String resultString) {

				if (result != null) {
					if (result.errCode == 0) {
						// The id the server returns in resultdata becomes the alarm's request
						// code, so later edits, toggles and deletes that pass the same id find
						// this alarm.
						addClock(result.resultdata, remindTime);
						bloodRemindList.clear();
						getNetRemind();
					}
				}

				if (result != null) {
					if (result.errCode != 0) {
						showToast(result.msg);
					}
				} else {
					showToast("网络异常");
				}
			}
		});
	}

	/**
	 * 隐藏键盘
	 * 
	 */
	public void hideSoftKeyboard(View view) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request is only sent while the input method reports it is active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 右上角增加时间
	 */
	@Override
	public void onClickRightImage() {
		chooseTimePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * itemList中的修改提醒时间回调
	 */
	@Override
	public void callBackAddRemindTime(int id, int isStop) {
		// The fields are set after the popup opens, but confirm and delete read them only on a
		// later click.
		chooseTimePopupWindow_del.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		id_del = id;
		isStop_del = isStop;
	}

	/**
	 * itemList中的开启或关闭提醒回调
	 */
	@Override
	public void callBackOpenRemind(int id, String remindTime, boolean on) {
		// Switching only changes the local alarm and table row; no server request is made here.
		if (on) {// 设置提醒
			addClock(id, remindTime);
		} else {// 关闭提醒
			cancelClock(id);
		}
		// Only remindTime and isOpen are filled in; this bean carries no id.
		BloodRemindBean bean = new BloodRemindBean();
		bean.remindTime = remindTime;
		bean.isOpen = on;
		try {
			bloodRemindDao.updateRemindState(bean);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private void addClock(int id, String remindTime) {
		// Today's date at the reminder's hour and minute, seconds and milliseconds zeroed so it
		// fires on the minute.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.HOUR_OF_DAY, StringUtil.getClockHour(remindTime));
		c.set(Calendar.MINUTE, StringUtil.getClockMin(remindTime));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		// 向闹钟管理器注册一个闹钟
		piSend = PendingIntent.getBroadcast(BloodRemindActivity.this, id, clockIntent, 0);
		// If today's time has passed, the first firing moves a day on: at 15:00 a "08:30" reminder
		// first fires tomorrow at 08:30, while "18:00" fires today, then each repeats every 24
		// hours.
		if (c.getTimeInMillis() < System.currentTimeMillis()) {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis() + AlarmManager.INTERVAL_DAY,
					AlarmManager.INTERVAL_DAY, piSend);
		} else {
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, piSend);
		}
	}

	private void cancelClock(int id) {
		// 从闹钟管理器中取消该闹钟
		piDelete = PendingIntent.getBroadcast(BloodRemindActivity.this, id, clockIntent, 0);
		alarmManager.cancel(piDelete);
	}
}
