/*
 * Builds a blood sugar statistics screen with three parts: the sugar control targets, a
 * three-month summary, and a 30-day list of readings grouped by day. Each refresh sends four
 * requests: system goal, user goal, three-month count and 30-day data. Each goal response writes
 * six target strings that initMySugarControl parses into myControlSugarTarget and the overall
 * bounds minTarge and maxTarge. The summary colouring and the list adapter then compare readings
 * against those values. A date popup sets the last day of the 30-day window, tapping a list cell
 * opens the matching raw reading, and a broadcast from the goal editor re-fetches only the user
 * goal.
 */
package com.brameria.model.workbench.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.MyListView;
import com.brameria.model.widget.wheelview.DatePicker;
import com.brameria.model.workbench.activity.CollectDetailActivity;
import com.brameria.model.workbench.activity.EditControlSugarGoalActivity;
import com.brameria.model.workbench.adapter.StatisticsAdapter;
import com.brameria.model.workbench.adapter.StatisticsAdapter.MyClickListener;
import com.brameria.model.workbench.bean.ChartsBloodValueDataBean;
import com.brameria.model.workbench.bean.InspectionBloodValueBean;
import com.brameria.model.workbench.bean.MyControlSugarTarget;
import com.brameria.model.workbench.bean.StatisticsItemBean;
import com.brameria.model.workbench.response.ChartsBloodValueDataResponse;
import com.brameria.model.workbench.response.LastThreeMonthCountResponse;
import com.brameria.model.workbench.response.MyControlSugarTargetResponse;
import com.brameria.model.workbench.response.SysSugarGoalResponse;
import com.brameria.model.workbench.utils.MathExtend;
import com.brameria.model.workbench.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also listens to the wheel date picker, whose changes only take effect for queries once the
 * popup's confirm button is pressed.
 */
public class StatisticsFragment extends BaseFragment implements DatePicker.OnDateChangeListener {

	/**
	 * Fields marked with ViewInject stay null until ViewUtils.inject runs in setContentView, so
	 * nothing may touch them before that.
	 */
	@ViewInject(R.id.tv_search)
	private TextView tv_search;

	/**
	 * Created once in initTimePopupWindow and reused for every date query, shown by tv_search and
	 * dismissed by confirm or cancel.
	 */
	private PopupWindow timePopupWindow;
	private View parentView;
	private DatePicker datePicker;

	@ViewInject(R.id.tv_blood_value_max)
	private TextView tv_blood_value_max;
	@ViewInject(R.id.tv_blood_value_min)
	private TextView tv_blood_value_min;
	@ViewInject(R.id.tv_blood_value_avg)
	private TextView tv_blood_value_avg;
	/** 血糖单位 */
	@ViewInject(R.id.tv_bloodUnit)
	private TextView tv_bloodUnit;
	/** 平均值单位 */
	@ViewInject(R.id.tv_averageUnit)
	private TextView tv_averageUnit;
	/**
	 * 空腹
	 */
	@ViewInject(R.id.tv_limosis)
	private TextView tv_limosis;
	/**
	 * 餐前
	 */
	@ViewInject(R.id.tv_meal_before)
	private TextView tv_meal_before;
	/**
	 * 餐后
	 */
	@ViewInject(R.id.tv_meal_after)
	private TextView tv_meal_after;
	/**
	 * 睡前
	 */
	@ViewInject(R.id.tv_sleep_before)
	private TextView tv_sleep_before;
	/**
	 * 糖化
	 */
	@ViewInject(R.id.tv_saccharify)
	private TextView tv_saccharify;

	@ViewInject(R.id.sc_refresh)
	private PullToRefreshScrollView sc_refresh;

	/**
	 * Holds the parsed targets that initMySugarControl writes, the three-month colouring reads,
	 * and each new StatisticsAdapter receives.
	 */
	private MyControlSugarTarget myControlSugarTarget;
	/**
	 * These are the overall bounds across all three ranges, set by initMySugarControl and, until
	 * then, those of the default targets below.
	 */
	private double minTarge = 3.9d, maxTarge = 7.8d;
	// 控糖目标
	private String diastaticValueRecom = "6.9";
	/**
	 * Targets are kept as decimal strings until initMySugarControl parses them, so every one of
	 * them must stay a valid number for Double.parseDouble.
	 */
	private String beforeMealMin = "3.9";
	private String beforeMealMax = "6.1";
	private String afterMealMin = "3.9";
	private String afterMealMax = "7.8";
	private String beforeSleepMin = "3.9";
	private String beforeSleepMax = "7.8";

	@ViewInject(R.id.tv_nomal_number)
	private TextView tv_nomal_number;
	@ViewInject(R.id.tv_nomal_percent)
	private TextView tv_nomal_percent;
	@ViewInject(R.id.tv_highter_number)
	private TextView tv_highter_number;
	@ViewInject(R.id.tv_highter_percent)
	private TextView tv_highter_percent;
	@ViewInject(R.id.tv_lower_number)
	private TextView tv_lower_number;
	@ViewInject(R.id.tv_lower_percent)
	private TextView tv_lower_percent;
	@ViewInject(R.id.ll_header_parent)
	private LinearLayout ll_header_parent;
	@ViewInject(R.id.lv_statistics)
	private MyListView lv_statistics;

	/**
	 * Last date reported by the picker, with the month zero-based as in Calendar.MONTH; it is only
	 * copied into calendarForLoadingData on confirm.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	/**
	 * Null until the first query or confirm creates it from the current time. Confirm then changes
	 * only year, month and day, so its time of day stays that of creation.
	 */
	private Calendar calendarForLoadingData;

	/** 0：全部；1：空腹；2：早餐后；3：午餐前；4：午餐后；5：晚餐前；6：晚餐后；7：睡前 */
	private int type = 0;

	/**
	 * Registered in initListener and unregistered in onDestroy; the two calls must stay paired on
	 * the same activity.
	 */
	private MyControlSugarGoalReceiver myControlSugarGoalReceiver;

	@ViewInject(R.id.ll_my_control_sugar_goal)
	private LinearLayout ll_my_control_sugar_goal;

	/**
	 * Raw readings of the last 30-day response, kept so matchClickData can map a tapped cell back
	 * to its record.
	 */
	private List<ChartsBloodValueDataBean> chartDatas;
	/** 血糖单位是否为 mg/dL */
	private boolean unitIsMG;
	private Resources mResouce;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// Inflated without a parent; the returned view is also the anchor the date popup is shown
		// against.
		parentView = inflater.inflate(R.layout.fragment_statistics, null);
		ViewUtils.inject(this, parentView);
		// Taken here so initMySugarControl and the adapter share one target object for the
		// fragment's lifetime.
		myControlSugarTarget = SoftApplication.softApplication.getSugarControl();
		return parentView;
	}

	@Override
	public void onStart() {
		super.onStart();
		mResouce = getActivity().getResources();
		// Recomputed on every start by comparing the stored unit preference with the mg string
		// resource. onResume, which starts the requests, follows onStart, so responses see the
		// current unit.
		unitIsMG = mResouce.getString(R.string.mg).equals(SharedPrefHelper.getInstance().getBloodSugarUnit());
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:// 查询时间选择弹窗
			timePopupWindow.dismiss();
			// Confirm may come before any query has created the calendar, so it is made here with
			// the current time.
			if (calendarForLoadingData == null) {
				calendarForLoadingData = Calendar.getInstance();
			}
			// Only the date changes; the time fields of the calendar are kept and used later for
			// the start of the window.
			calendarForLoadingData.set(Calendar.YEAR, selectedYear);
			calendarForLoadingData.set(Calendar.MONTH, selectedMonth);
			calendarForLoadingData.set(Calendar.DAY_OF_MONTH, selectedDay);
			getThirtyDaysBloodValues();
			break;
		// Opens the goal editor with an empty bundle; an edit there reaches this screen through
		// MyControlSugarGoalReceiver.
		case R.id.ll_my_control_sugar_goal:
			Bundle bundle = new Bundle();
			CommonUtil.skip(getActivity(), EditControlSugarGoalActivity.class, bundle);
			break;
		case R.id.tv_search:
			timePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_cancel:// 查询时间选择弹窗
			timePopupWindow.dismiss();
			break;
		}
	}

	@Override
	public void initView(View view) {
		// The popup must be built first because initListener registers this fragment on
		// datePicker, which the popup creates.
		initTimePopupWindow();
		initListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		toRefreshMethod();
	}

	/**
	 * The four requests are sent in this order and run one at a time, so responses are handled
	 * in the same order and the user's own goal sets the targets. The three-month colors use
	 * whatever bounds are set when that response arrives, the default ones before any goal response.
	 */
	private void toRefreshMethod() {
		// 获取系统控糖目标
		getSystemSugarGoal();
		// 获取我的控糖目标
		getMyControlSugarGoal();
		// 获取最新三个月统计数值
		getLastThreeMonthCount();
		// 获取最新的30天血糖数据
		getThirtyDaysBloodValues();
	}

	private void initTimePopupWindow() {
		View popupContentView = View.inflate(getActivity(), R.layout.popup_time_choose, null);
		timePopupWindow = new PopupWindow(popupContentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// On older Android versions, a PopupWindow is closed by touches outside it only when it
		// has a background drawable, so the empty BitmapDrawable and the focus are needed
		// together.
		timePopupWindow.setFocusable(true);
		timePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		timePopupWindow.setAnimationStyle(R.style.popup_anim_style);

		popupContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
		datePicker = (DatePicker) popupContentView.findViewById(R.id.datePicker);
		// The picker opens on today, so a confirm without turning a wheel queries today.
		Calendar today = Calendar.getInstance();
		// Seeds the selected fields through the same callback the picker uses, with Calendar.MONTH
		// zero-based.
		onDateChange(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
	}

	private void initListener() {
		ll_my_control_sugar_goal.setOnClickListener(this);
		tv_search.setOnClickListener(this);
		datePicker.setOnDateChangeListener(this);

		// A pull runs the same four requests as onResume.
		sc_refresh.setOnRefreshListener(new OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				toRefreshMethod();
				// The pull indicator is closed right after the requests are sent, not when their
				// responses arrive.
				sc_refresh.onRefreshComplete();
			}
		});

		// 注册控糖目标更新广播
		myControlSugarGoalReceiver = new MyControlSugarGoalReceiver();
		IntentFilter myControlSugarGoalFilter = new IntentFilter();
		// The action string is the editor's class name plus ".getMyControlSugarGoal"; a sender
		// must build exactly this string for the receiver to fire.
		myControlSugarGoalFilter.addAction(EditControlSugarGoalActivity.class.getName() + ".getMyControlSugarGoal");
		getActivity().registerReceiver(myControlSugarGoalReceiver, myControlSugarGoalFilter);

	}

	/**
	 * 获取系统控糖目标
	 */
	private void getSystemSugarGoal() {
		// Each request method checks the network separately, so with no connection each of the
		// four shows its own toast and sends nothing.
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// This request shows no progress dialog of its own, but its callback still dismisses the
		// dialog.
		Request request = RequestMaker.getInstance().getSysSugarGoal();
		getNetWorkDate(request, new OnCompleteListener<SysSugarGoalResponse>() {
			@Override
			public void onComplete(SysSugarGoalResponse result, String msg) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						if (result.resultdata == null) {
							return;
						}
						// 获取数据
						diastaticValueRecom = result.resultdata.sugarValue;
						beforeMealMin = result.resultdata.mealBeforeMin;
						beforeMealMax = result.resultdata.mealBeforeMax;
						afterMealMin = result.resultdata.mealAfterMin;
						afterMealMax = result.resultdata.mealAfterMax;
						beforeSleepMin = result.resultdata.sleepBeforeMin;
						beforeSleepMax = result.resultdata.sleepBeforeMax;
						// 更改界面
						initMySugarControl();
					}
					if (result.errCode == 1) {
					}
				}

			}
		});

	}

	/**
	 * 获取我的控糖目标
	 */
	private void getMyControlSugarGoal() {
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// The user's goal is requested by the uid stored in preferences.
		String uid = SharedPrefHelper.getInstance().getUid();
		Request request = RequestMaker.getInstance().getTarget(uid);
		showProgressDialog();
		getNetWorkDate(request, new OnCompleteListener<MyControlSugarTargetResponse>() {
			@Override
			public void onComplete(MyControlSugarTargetResponse result, String msg) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						if (result.resultdata == null) {
							return;
						}
						// Keeps the server id of the user's goal on the shared target object.
						myControlSugarTarget.id = result.resultdata.id;
						// 获取数据
						diastaticValueRecom = result.resultdata.sugarValue;
						// Appending "" turns each returned value into the string form that
						// initMySugarControl parses back.
						beforeMealMin = result.resultdata.mealBeforeMin + "";
						beforeMealMax = result.resultdata.mealBeforeMax + "";
						afterMealMin = result.resultdata.mealAfterMin + "";
						afterMealMax = result.resultdata.mealAfterMax + "";
						beforeSleepMin = result.resultdata.sleepBeforeMin + "";
						beforeSleepMax = result.resultdata.sleepBeforeMax + "";
						// 更改界面
						initMySugarControl();
					}
					if (result.errCode == 1) {
					}
				}

			}
		});

	}

	/**
	 * Parses the six target strings into myControlSugarTarget, derives the overall bounds, and
	 * shows each range in the current unit. A null or non-numeric string makes Double.parseDouble
	 * throw.
	 */
	private void initMySugarControl() {
		// The sugar value is stored as it arrives, without parsing.
		myControlSugarTarget.sugarValue = diastaticValueRecom;
		myControlSugarTarget.mealBeforeMax = Double.parseDouble(beforeMealMax);
		myControlSugarTarget.mealBeforeMin = Double.parseDouble(beforeMealMin);
		myControlSugarTarget.mealAfterMax = Double.parseDouble(afterMealMax);
		myControlSugarTarget.mealAfterMin = Double.parseDouble(afterMealMin);
		myControlSugarTarget.sleepBeforeMax = Double.parseDouble(beforeSleepMax);
		myControlSugarTarget.sleepBeforeMin = Double.parseDouble(beforeSleepMin);

		// The seeds 0 and 33.3 are replaced by the first range bound that is above or below them.
		// With the defaults, the maxima 6.1, 7.8 and 7.8 give 7.8, and the minima of 3.9 give 3.9.
		// If every minimum exceeds 33.3, minTarge stays 33.3.
		maxTarge = 0;
		minTarge = 33.3;

		maxTarge = (maxTarge < Double.parseDouble(beforeMealMax)) ? Double.parseDouble(beforeMealMax) : maxTarge;
		maxTarge = (maxTarge < Double.parseDouble(afterMealMax)) ? Double.parseDouble(afterMealMax) : maxTarge;
		maxTarge = (maxTarge < Double.parseDouble(beforeSleepMax)) ? Double.parseDouble(beforeSleepMax) : maxTarge;

		minTarge = (minTarge > Double.parseDouble(beforeMealMin)) ? Double.parseDouble(beforeMealMin) : minTarge;
		minTarge = (minTarge > Double.parseDouble(afterMealMin)) ? Double.parseDouble(afterMealMin) : minTarge;
		minTarge = (minTarge > Double.parseDouble(beforeSleepMin)) ? Double.parseDouble(beforeSleepMin) : minTarge;
		// These overall bounds colour the three-month maximum and minimum. The per-period values
		// use their own range instead.
		myControlSugarTarget.maxValue = maxTarge;
		myControlSugarTarget.minValue = minTarge;

		// When the unit is mg, each bound goes through StringUtils.unitConver before the text is
		// built. Otherwise the stored text is shown as is, such as "3.9-6.1".
		String tempBeforeMealMin = unitIsMG ? StringUtils.unitConver(beforeMealMin) : beforeMealMin;
		String tempBeforeMealMax = unitIsMG ? StringUtils.unitConver(beforeMealMax) : beforeMealMax;
		String tempAfterMealMin = unitIsMG ? StringUtils.unitConver(afterMealMin) : afterMealMin;
		String tempAfterMealMax = unitIsMG ? StringUtils.unitConver(afterMealMax) : afterMealMax;
		String tempBeforeSleepMin = unitIsMG ? StringUtils.unitConver(beforeSleepMin) : beforeSleepMin;
		String tempBeforeSleepMax = unitIsMG ? StringUtils.unitConver(beforeSleepMax) : beforeSleepMax;
		tv_before_meal.setText(tempBeforeMealMin + "-" + tempBeforeMealMax);
		tv_after_meal.setText(tempAfterMealMin + "-" + tempAfterMealMax);
		tv_before_sleep.setText(tempBeforeSleepMin + "-" + tempBeforeSleepMax);
	}

	/**
	 * Injected like the other views, but read only by initMySugarControl.
	 */
	@ViewInject(R.id.tv_before_meal)
	private TextView tv_before_meal;
	@ViewInject(R.id.tv_after_meal)
	private TextView tv_after_meal;
	@ViewInject(R.id.tv_before_sleep)
	private TextView tv_before_sleep;

	/**
	 * 获取最新三个月的统计
	 */
	private void getLastThreeMonthCount() {
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);
			return;
		}
		String uid = SharedPrefHelper.getInstance().getUid();
		Request request = RequestMaker.getInstance().getLastThreeMonthCount(uid);
		showProgressDialog();
		getNetWorkDate(request, new OnCompleteListener<LastThreeMonthCountResponse>() {
			@Override
			public void onComplete(LastThreeMonthCountResponse result, String msg) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						if (result.resultdata == null) {
							return;
						}
						// 更新界面数据
						if (unitIsMG) {
							// In mg mode the average is converted and the derived percentage uses
							// the mg helper. In mmol mode the average is rounded to one decimal
							// and the mmol helper is used.
							tv_blood_value_avg.setText(StringUtils.unitConver(result.resultdata.bloodValueAvg + ""));
							tv_saccharify.setText(StringUtils.simuSaccValueOfMG(result.resultdata.bloodValueAvg) + "%");
							tv_bloodUnit.setText(mResouce.getString(R.string.mg));
							tv_averageUnit.setText(mResouce.getString(R.string.mg));
						} else {
							tv_blood_value_avg.setText(MathExtend.round(result.resultdata.bloodValueAvg, 1) + "");
							tv_saccharify.setText(StringUtils.simuSaccValueOfMMOL(result.resultdata.bloodValueAvg) + "%");
							tv_bloodUnit.setText(mResouce.getString(R.string.mmol));
							tv_averageUnit.setText(mResouce.getString(R.string.mmol));
						}
						// 最高值
						if ((result.resultdata.bloodValueMAx <= (float) maxTarge) && (result.resultdata.bloodValueMAx >= (float) minTarge)) {
							// Colouring rule: green inside [minTarge, maxTarge], red above, yellow
							// below. If the reading is a float, 7.8 widened to double is 7.8000002
							// and exceeds the double 7.8. Casting the bound to float makes the two
							// equal, so a reading on the bound counts as in range.
							tv_blood_value_max.setTextColor(mResouce.getColor(R.color.line_green));
						} else if (result.resultdata.bloodValueMAx > maxTarge) {
							tv_blood_value_max.setTextColor(mResouce.getColor(R.color.line_red));
						} else if (result.resultdata.bloodValueMAx < minTarge) {
							tv_blood_value_max.setTextColor(mResouce.getColor(R.color.line_yellow));
						}
						if (StringUtil.isNullOrEmpty(result.resultdata.bloodValueMAx + "")) {
							// The fallback shows the bound itself, unconverted, in place of the
							// missing value.
							tv_blood_value_max.setText(maxTarge + "");
						} else {
							if (unitIsMG) {
								tv_blood_value_max.setText(StringUtils.unitConver(result.resultdata.bloodValueMAx + ""));
							} else {
								tv_blood_value_max.setText(result.resultdata.bloodValueMAx + "");
							}
						}
						// 最低
						if (((float) minTarge <= result.resultdata.bloodValueMin) && (result.resultdata.bloodValueMin <= (float) maxTarge)) {
							// Same green, red and yellow rule as the maximum, against the same
							// overall bounds.
							tv_blood_value_min.setTextColor(mResouce.getColor(R.color.line_green));
						} else if (result.resultdata.bloodValueMin > maxTarge) {
							tv_blood_value_min.setTextColor(mResouce.getColor(R.color.line_red));
						} else if (result.resultdata.bloodValueMin < minTarge) {
							tv_blood_value_min.setTextColor(mResouce.getColor(R.color.line_yellow));
						}
						if (StringUtil.isNullOrEmpty(result.resultdata.bloodValueMin + "")) {
							tv_blood_value_min.setText(minTarge + "");
						} else {
							if (unitIsMG) {
								tv_blood_value_min.setText(StringUtils.unitConver(result.resultdata.bloodValueMin + ""));
							} else {
								tv_blood_value_min.setText(result.resultdata.bloodValueMin + "");
							}
						}

						// 空腹血糖
						if ((result.resultdata.limosis >= (float) myControlSugarTarget.mealBeforeMin)
								&& (result.resultdata.limosis <= (float) myControlSugarTarget.mealBeforeMax)) {
							// Fasting is checked against the before-meal range because the target
							// has no fasting range of its own.
							tv_limosis.setTextColor(mResouce.getColor(R.color.line_green));
						} else if (result.resultdata.limosis > myControlSugarTarget.mealBeforeMax) {
							tv_limosis.setTextColor(mResouce.getColor(R.color.line_red));
						} else if (result.resultdata.limosis < myControlSugarTarget.mealBeforeMin) {
							tv_limosis.setTextColor(mResouce.getColor(R.color.line_yellow));
						}
						if (unitIsMG) {
							// Readings are rounded to whole numbers after conversion in mg mode,
							// and to one decimal in mmol mode.
							tv_limosis.setText(MathExtend.round(StringUtils.unitConver(result.resultdata.limosis + ""),
									0));
						} else {
							tv_limosis.setText(MathExtend.round(result.resultdata.limosis, 1) + "");
						}

						// 餐前
						if ((result.resultdata.mealBefore >= (float) myControlSugarTarget.mealBeforeMin)
								&& (result.resultdata.mealBefore <= (float) myControlSugarTarget.mealBeforeMax)) {
							// Before-meal values use the same before-meal range as fasting.
							tv_meal_before.setTextColor(mResouce.getColor(R.color.line_green));
						} else if (result.resultdata.mealBefore > myControlSugarTarget.mealBeforeMax) {
							tv_meal_before.setTextColor(mResouce.getColor(R.color.line_red));
						} else if (result.resultdata.mealBefore < myControlSugarTarget.mealBeforeMin) {
							tv_meal_before.setTextColor(mResouce.getColor(R.color.line_yellow));
						}
						if (unitIsMG) {
							tv_meal_before.setText(MathExtend.round(StringUtils.unitConver(result.resultdata.mealBefore
									+ ""), 0));
						} else {
							tv_meal_before.setText(MathExtend.round(result.resultdata.mealBefore, 1) + "");
						}

						// 餐后
						if ((result.resultdata.mealAfter >= (float) myControlSugarTarget.mealAfterMin)
								&& (result.resultdata.mealAfter <= (float) myControlSugarTarget.mealAfterMax)) {
							// After-meal values use the after-meal range from the target.
							tv_meal_after.setTextColor(mResouce.getColor(R.color.line_green));
						} else if (result.resultdata.mealAfter > myControlSugarTarget.mealAfterMax) {
							tv_meal_after.setTextColor(mResouce.getColor(R.color.line_red));
						} else if (result.resultdata.mealAfter < myControlSugarTarget.mealAfterMin) {
							tv_meal_after.setTextColor(mResouce.getColor(R.color.line_yellow));
						}
						if (unitIsMG) {
							tv_meal_after.setText(MathExtend.round(StringUtils
									.unitConver(result.resultdata.mealAfter + ""), 0));
						} else {
							tv_meal_after.setText(MathExtend.round(result.resultdata.mealAfter, 1) + "");
						}

						// 睡前
						if ((result.resultdata.sleepBefore >= (float) myControlSugarTarget.sleepBeforeMin)
								&& (result.resultdata.sleepBefore <= (float) myControlSugarTarget.sleepBeforeMax)) {
							// Before-sleep values use the before-sleep range from the target.
							tv_sleep_before.setTextColor(mResouce.getColor(R.color.line_green));
						} else if (result.resultdata.sleepBefore > myControlSugarTarget.sleepBeforeMax) {
							tv_sleep_before.setTextColor(mResouce.getColor(R.color.line_red));
						} else if (result.resultdata.sleepBefore < myControlSugarTarget.sleepBeforeMin) {
							tv_sleep_before.setTextColor(mResouce.getColor(R.color.line_yellow));
						}
						if (unitIsMG) {
							tv_sleep_before.setText(MathExtend.round(
									StringUtils.unitConver(result.resultdata.sleepBefore + ""), 0));
						} else {
							tv_sleep_before.setText(MathExtend.round(result.resultdata.sleepBefore, 1) + "");
						}

						// 占比统计
						tv_nomal_number
								.setText(String.format(getString(R.string.number_cycle), result.resultdata.normal));
						// The counts are placed into the number_cycle format string, one count for
						// each of normal, high and low.
						tv_highter_number
								.setText(String.format(getString(R.string.number_cycle), result.resultdata.high));
						tv_lower_number.setText(String.format(getString(R.string.number_cycle), result.resultdata.low));
						// Each proportion is scaled to a percentage with one decimal: 0.256
						// becomes 25.6 and is shown after its label.
						tv_nomal_percent.setText("正常"
								+ MathExtend.round(result.resultdata.normalProportion * 100.0F, 1) + "%");
						tv_highter_percent.setText("偏高" + MathExtend.round(result.resultdata.highProportion * 100.0F, 1)
								+ "%");
						tv_lower_percent.setText("偏低" + MathExtend.round(result.resultdata.lowProportion * 100.0F, 1)
								+ "%");
					}
					if (result.errCode == 1) {
					}
				}

			}
		});

	}

	/**
	 * 获取30天之内的血糖数据集合
	 */
	private void getThirtyDaysBloodValues() {
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);
			return;
		}
		if (calendarForLoadingData == null) {
			calendarForLoadingData = Calendar.getInstance();
		}
		int year = calendarForLoadingData.get(Calendar.YEAR);
		int month = calendarForLoadingData.get(Calendar.MONTH) + 1;
		int day = calendarForLoadingData.get(Calendar.DAY_OF_MONTH);
		// 时分秒等，需要当前时间
		int hour = calendarForLoadingData.get(Calendar.HOUR_OF_DAY);
		// These time fields come from calendarForLoadingData and serve the start of the window;
		// the end time is fixed below.
		int minute = calendarForLoadingData.get(Calendar.MINUTE);
		int second = calendarForLoadingData.get(Calendar.SECOND);
		// A separate calendar is used so that stepping back 29 days does not change
		// calendarForLoadingData. The month goes back to zero-based here after the +1 used for
		// display.
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.set(Calendar.YEAR, year);
		tempCalendar.set(Calendar.MONTH, month - 1);
		tempCalendar.set(Calendar.DAY_OF_MONTH, day);
		tempCalendar.set(Calendar.HOUR_OF_DAY, hour);
		tempCalendar.set(Calendar.MINUTE, minute);
		tempCalendar.set(Calendar.SECOND, second);
		String formatedMonth = "";
		String formatedDay = "";
		String formatedHour = "";
		String formatedMinute = "";
		String formatedSecond = "";
		// Zero-padding gives fixed-width fields: month 3 becomes "03" and day 12 stays "12".
		if (month < 10) {
			formatedMonth = "0" + month;
		} else {
			formatedMonth = String.valueOf(month);
		}
		if (day < 10) {
			formatedDay = "0" + day;
		} else {
			formatedDay = String.valueOf(day);
		}
		if (hour < 10) {
			formatedHour = "0" + hour;
		} else {
			formatedHour = String.valueOf(hour);
		}
		if (minute < 10) {
			formatedMinute = "0" + minute;
		} else {
			formatedMinute = String.valueOf(minute);
		}
		if (second < 10) {
			formatedSecond = "0" + second;
		} else {
			formatedSecond = String.valueOf(second);
		}
		// The end is set to 23:59:59 so that readings taken at any time on the selected day fall
		// inside the window.
		formatedHour = "23";
		formatedMinute = "59";
		formatedSecond = "59";
		String endDate = year + "-" + formatedMonth + "-" + formatedDay + " " + formatedHour + ":" + formatedMinute
				+ ":" + formatedSecond;

		// Going back 29 days from the end day gives 30 calendar days including both ends; from the
		// 30th of a month the start is the 1st. Calendar.add rolls across month and year
		// boundaries.
		tempCalendar.add(Calendar.DAY_OF_MONTH, -29);
		year = tempCalendar.get(Calendar.YEAR);
		month = tempCalendar.get(Calendar.MONTH) + 1;
		day = tempCalendar.get(Calendar.DAY_OF_MONTH);
		hour = tempCalendar.get(Calendar.HOUR_OF_DAY);
		minute = tempCalendar.get(Calendar.MINUTE);
		second = tempCalendar.get(Calendar.SECOND);
		if (month < 10) {
			formatedMonth = "0" + month;
		} else {
			formatedMonth = String.valueOf(month);
		}
		if (day < 10) {
			formatedDay = "0" + day;
		} else {
			formatedDay = String.valueOf(day);
		}
		if (hour < 10) {
			formatedHour = "0" + hour;
		} else {
			formatedHour = String.valueOf(hour);
		}
		if (minute < 10) {
			formatedMinute = "0" + minute;
		} else {
			formatedMinute = String.valueOf(minute);
		}
		if (second < 10) {
			formatedSecond = "0" + second;
		} else {
			formatedSecond = String.valueOf(second);
		}
		// The start keeps the time of day taken from calendarForLoadingData, not midnight.
		String beginDate = year + "-" + formatedMonth + "-" + formatedDay + " " + formatedHour + ":" + formatedMinute
				+ ":" + formatedSecond;

		String uid = SharedPrefHelper.getInstance().getUid();
		// The type field, 0 meaning all periods as its comment says, is sent with the uid and both
		// date strings.
		Request request = RequestMaker.getInstance().getMultiDayData(uid, beginDate, endDate, type);
		showProgressDialog();
		getNetWorkDate(request, new OnCompleteListener<ChartsBloodValueDataResponse>() {
			@Override
			public void onComplete(ChartsBloodValueDataResponse result, String msg) {
				// On a successful code the list is handed to disposeStatisticsData, which returns
				// at once on null.
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						// 处理并更新界面数据
						disposeStatisticsData(result.resultdata);
					}
					if (result.errCode == 1) {
					}
				}
			}
		});
	}

	/**
	 * Groups readings into one row per day and fills each row's seven period fields by type code 1
	 * to 7, skipping other codes. It then sets up a new adapter whose cell taps lead to
	 * matchClickData.
	 */
	protected void disposeStatisticsData(List<ChartsBloodValueDataBean> resultdata) {
		if (resultdata == null) {
			return;
		}
		// Replaced only on a non-null list, so taps always match against the most recent
		// successful response.
		chartDatas = resultdata;
		List<StatisticsItemBean> statisticsItemBeans = new ArrayList<StatisticsItemBean>();
		// The loop walks from the end of the list. A new row starts at the last element or when an
		// element's date part (before the space) differs from the next element's. For the days A,
		// A, B at indexes 0 to 2, index 2 opens row B, index 1 opens row A, and index 0 joins row
		// A.
		for (int i = resultdata.size() - 1; i >= 0; i--) {
			// Only neighbours are compared, so the same day appearing in two separate runs of the
			// list gives two rows.
			if ((i == (resultdata.size() - 1))
					|| !(resultdata.get(i).collectionTime.split(" ")[0].equals(resultdata.get(i + 1).collectionTime
							.split(" ")[0]))) {
				StatisticsItemBean statisticsItemBean = new StatisticsItemBean();
				statisticsItemBeans.add(statisticsItemBean);
				statisticsItemBean.date = resultdata.get(i).collectionTime.split(" ")[0];
			}
			// 写入数据
			StatisticsItemBean statisticsItemBean = statisticsItemBeans.get(statisticsItemBeans.size() - 1);
			// Within one row, a second reading of the same type overwrites the first. Walking
			// backwards, the one with the lower index is kept.
			switch (resultdata.get(i).type) {
			case 1:
				statisticsItemBean.limosisValue = resultdata.get(i).bloodValue;
				break;
			case 2:
				statisticsItemBean.afterBreakfastValue = resultdata.get(i).bloodValue;
				break;
			case 3:
				statisticsItemBean.beforeLunchValue = resultdata.get(i).bloodValue;
				break;
			case 4:
				statisticsItemBean.afterLunchValue = resultdata.get(i).bloodValue;
				break;
			case 5:
				statisticsItemBean.beforeSupperValue = resultdata.get(i).bloodValue;
				break;
			case 6:
				statisticsItemBean.afterSupperValue = resultdata.get(i).bloodValue;
				break;
			case 7:
				statisticsItemBean.beforeSleepValue = resultdata.get(i).bloodValue;
				break;
			default:
				break;
			}
		}
		// A new adapter is built on every load, using the current target object for its
		// comparisons.
		StatisticsAdapter statisticsAdapter = new StatisticsAdapter(getActivity(), myControlSugarTarget);
		statisticsAdapter.setItemList(statisticsItemBeans);
		lv_statistics.setAdapter(statisticsAdapter);
		// The listener passes the tapped cell's date, type and value to matchClickData.
		statisticsAdapter.setQueryIDListener(new MyClickListener() {
			@Override
			public void click(String time, int type, float value) {
				matchClickData(time, type, value);
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in initListener; it must run on the same activity that
		// registered it.
		getActivity().unregisterReceiver(myControlSugarGoalReceiver);
	}

	/**
	 * Only records the date; the query waits for confirm.
	 */
	@Override
	public void onDateChange(int year, int month, int day) {
		selectedYear = year;
		selectedMonth = month;
		selectedDay = day;
	}

	/**
	 * Reacts to the goal editor's broadcast by re-fetching only the user goal, which re-runs
	 * initMySugarControl. The summary and list are not reloaded.
	 */
	class MyControlSugarGoalReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			getMyControlSugarGoal();
		}
	}

	// 统计点击事件触发，匹配数据做跳转用
	private void matchClickData(String time, int type, float value) {
		for (ChartsBloodValueDataBean bean : chartDatas) {
			// A reading matches on date part, type and exact float value. Every match starts its
			// own detail activity.
			if (bean.collectionTime.split(" ")[0].equals(time) && (bean.type == type) && (bean.bloodValue == value)) {
				InspectionBloodValueBean selecBean = new InspectionBloodValueBean();
				selecBean.setCollectionTime(bean.collectionTime);
				selecBean.setId(bean.id);
				selecBean.setBloodValue(bean.bloodValue);
				selecBean.setType(bean.type);
				// The reading is sent to CollectDetailActivity as a Serializable extra under the
				// key "inspectionBloodValueBean".
				Intent intent = new Intent(getActivity(), CollectDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("inspectionBloodValueBean", selecBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
}
