/*
 * Draws a seven-day, hour-by-hour chart of one user's blood sugar readings and insulin doses, and
 * shows three health-library articles below it. On each resume it reads the chosen unit and
 * requests the system and personal sugar targets. It then rebuilds an empty chart whose x axis has
 * one slot per hour and requests the readings for the chosen day and the six days before it. The
 * readings callback adds the insulin data set first, so it sits at index 0, then adds sugar
 * readings one by one to the set at index 1, with extra points where a segment crosses the target
 * band. Values above 21 are squeezed into the top of the axis by ratio or insulinDoseRatio, and
 * tapping a point undoes that squeeze to find and open the matching record.
 */
package com.brameria.model.workbench.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.brameria.ganli.R;
import com.brameria.model.application.ImageLoaderOptions;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.ComputeTools;
import com.brameria.model.util.DateUtil;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.widget.MyDataSet;
import com.brameria.model.widget.mpchart.custom.MyYAxisValueFormatter;
import com.brameria.model.widget.wheelview.DatePicker;
import com.brameria.model.workbench.activity.CollectDetailActivity;
import com.brameria.model.workbench.activity.HardwareInspectingBloodSugarValueActivity;
import com.brameria.model.workbench.activity.HealthDetailAct;
import com.brameria.model.workbench.activity.HealthLibListAct;
import com.brameria.model.workbench.activity.InspectionRecordsActivity;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.bean.HealthLibBean;
import com.brameria.model.workbench.bean.InspectionBloodValueBean;
import com.brameria.model.workbench.bean.MyControlSugarTarget;
import com.brameria.model.workbench.response.HealthLibResponse;
import com.brameria.model.workbench.response.InspectionBloodValueResponse;
import com.brameria.model.workbench.response.MyControlSugarTargetResponse;
import com.brameria.model.workbench.response.SysSugarGoalResponse;
import com.brameria.model.workbench.utils.MathExtend;
import com.brameria.model.workbench.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 血糖检测
 */

public class BloodSugarInspectionFragment extends BaseFragment implements CommonTitleBar.OnRightImageClick, CommonTitleBar.OnTitleClickListener,
				DatePicker.OnDateChangeListener,
				OnChartValueSelectedListener, OnChartGestureListener, View.OnTouchListener {
	/**
	 * Cast from getActivity, so this fragment must be hosted by MainActivity or setContentView
	 * fails with a ClassCastException.
	 */
	private MainActivity act;
	/**
	 * Created once in initView, opened by onTitleClick and closed by the popup's cancel and
	 * confirm buttons; it holds the date picker.
	 */
	private PopupWindow timePopupWindow;
	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	@ViewInject(R.id.tv_loadMore)
	private TextView tv_loadMore;
	// 日期选择器
	private DatePicker datePicker;
	/**
	 * Root view of the fragment, also used as the anchor when the date popup is shown at the
	 * bottom.
	 */
	private View parentView;
	/**
	 * Picker state, set to today by initTime and updated by onDateChange; the month is zero-based
	 * as in Calendar, so one is added whenever it is formatted.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;

	/**
	 * Last day of the shown week. Only initTime and a confirmed date pick change it, and it is
	 * both the base for the x axis and the date sent with the readings request.
	 */
	private String curYYYY_MM_dd;
	/**
	 * Maps an hour key "yyyy-MM-dd HH" to its x index, 0 to 167, for the shown week; rebuilt by
	 * setXAxisValues and used to place every reading and tap.
	 */
	private HashMap<String, Integer> curXValuesMap = new HashMap<String, Integer>();
	/**
	 * Maps the x index of each real reading (not crossing points) to its drawn mmol value, so the
	 * next reading can use it as the start of its segment. The same map object is handed to the
	 * sugar data set in createSet.
	 */
	private HashMap<Integer, Float> allEntryMap = new HashMap<Integer, Float>();
	/**
	 * Keyed by running order from 0, it holds every point added to the sugar set, crossing points
	 * included, in the same order as the addEntry calls.
	 */
	private HashMap<Integer, Entry> allYValueOfEntryMap = new HashMap<Integer, Entry>();
	@ViewInject(R.id.chart)
	private LineChart mLineChart;
	/**
	 * yMaxValue is the top of both y axes, yMinValue the bottom of the left axis, and
	 * yMaxInvisible the level above which values are compressed. With 0.3 kept free, 23 - 21 - 0.3
	 * = 1.7 units hold the compressed range.
	 */
	private float yMaxValue = 23f;
	private float yMinValue = 1.1f;
	private float yMaxInvisible = 21f;
	/**
	 * Default target bounds in mmol, kept as strings because the server answers replace them and
	 * initMySugarControl parses them again each time.
	 */
	private String beforeMealMin = "3.9";
	private String beforeMealMax = "6.1";
	private String afterMealMin = "3.9";
	private String afterMealMax = "7.8";
	private String beforeSleepMin = "3.9";
	private String beforeSleepMax = "7.8";
	/**
	 * Target object taken from the application in setContentView; initMySugarControl overwrites
	 * its six bounds and its overall minValue and maxValue, which decide crossings and the sugar
	 * set's band.
	 */
	private MyControlSugarTarget myControlSugarTarget;
	/**
	 * Seeds for the search for the widest band: 0 and 33.3 start outside any real bound, so the
	 * first comparison always replaces them.
	 */
	private double maxTarge = 0;
	private double minTarge = 33.3;
	/**
	 * Semi-transparent gray used for the insulin line, its circles and its value text.
	 */
	private int color = Color.argb(205, 105, 105, 105);
	private float line_width = 1.5f;
	private float circle_width = 2.5f;
	/**
	 * Divisors that compress values above 21, both set once by calcYRatio: about 7.235 for sugar
	 * and about 22.94 for insulin.
	 */
	private double ratio;
	private double insulinDoseRatio;
	// 服务器返回的血糖值集合
	private List<InspectionBloodValueBean> mInsBloValList;
	// chart获取选中点的数据集合索引
	private int dataSetIndex;
	// 用户选中的点对应的值
	private int xIndex;
	/**
	 * xIndex, yValForXIndex and dataSetIndex are zeroed when a gesture starts and filled by
	 * onValueSelected; onChartGestureEnd treats x 0 with value 0 as no selection.
	 */
	private float yValForXIndex;
	// 血糖曲线的颜色信息
	public static final int[] COLORFUL_DEFAULT = new int[] {
					Color.rgb(237, 187, 112),
					Color.rgb(102, 205, 92),
					Color.rgb(237, 187, 112)
	};
	/**
	 * Refreshed in every onResume. When true, drawn sugar values and left-axis bounds go through
	 * StringUtils.unitConver, while both maps keep mmol values.
	 */
	private boolean isMGUnit;
	
	// 健康库
	@ViewInject(R.id.iv_health_1)
	private ImageView iv_health_1;
	@ViewInject(R.id.tv_health_title_1)
	private TextView tv_health_title_1;
	@ViewInject(R.id.tv_health_content_1)
	private TextView tv_health_content_1;
	@ViewInject(R.id.iv_health_2)
	private ImageView iv_health_2;
	@ViewInject(R.id.tv_health_title_2)
	private TextView tv_health_title_2;
	@ViewInject(R.id.tv_health_content_2)
	private TextView tv_health_content_2;
	@ViewInject(R.id.iv_health_3)
	private ImageView iv_health_3;
	@ViewInject(R.id.tv_health_title_3)
	private TextView tv_health_title_3;
	@ViewInject(R.id.tv_health_content_3)
	private TextView tv_health_content_3;
	
	/**
	 * Three clickable article rows filled by showHealLibThree; each opens its article in
	 * HealthDetailAct.
	 */
	@ViewInject(R.id.ll_health_1)
	private LinearLayout ll_health_1;
	@ViewInject(R.id.ll_health_2)
	private LinearLayout ll_health_2;
	@ViewInject(R.id.ll_health_3)
	private LinearLayout ll_health_3;

	/**
	 * Opens HardwareInspectingBloodSugarValueActivity with FromWhere set to 0.
	 */
	@ViewInject(R.id.iv_blood_sugar_inspection)
	private ImageView iv_blood_sugar_inspection;
	
	
	/**
	 * Views are injected before the cached article list is shown, because showHealLibThree writes
	 * into the injected fields. The list saved under "HealthLibss" by initHealthLib lets articles
	 * appear before the network answers, and the cast assumes it was stored as an ArrayList of
	 * HealthLibBean.
	 */
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		parentView = inflater.inflate(R.layout.fragment_blood_sugar_inspection, null);
		act = (MainActivity) getActivity();
		myControlSugarTarget = SoftApplication.softApplication.getSugarControl();
		ViewUtils.inject(this, parentView);
		
		SharedPrefHelper.getInstance();
		Object obj = SharedPrefHelper.getObj(act, "HealthLibss");
		if (obj != null) {
			showHealLibThree((ArrayList<HealthLibBean>) obj);
			LogUtil.log("---哈哈哈哈哈");
		}else{
			LogUtil.log("为null---哈哈哈哈哈");
		}
		
		return parentView;
	}

	/**
	 * Runs in a fixed order: title bar, popup, today's date, compression ratios and default
	 * targets. All are ready before onResume builds the chart and requests readings. The health
	 * library request is sent last.
	 */
	@Override
	public void initView(View parent) {
		initTitleBar();
		initTimePopupWindow();
		initTime();
		calcYRatio();
		initMySugarControl();
		iv_blood_sugar_inspection.setOnClickListener(this);
		tv_loadMore.setOnClickListener(this);
		initHealthLib();
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Any stored unit other than the mg string, null included, takes the mmol path.
		if (act.getResources().getString(R.string.mg).equals(SharedPrefHelper.getInstance().getBloodSugarUnit())) {
			isMGUnit = true;
		} else {
			isMGUnit = false;
		}

		// The two target requests and the readings request run one at a time in the order sent,
		// so the user's own target sets the ranges after the system one, and the sugar data set
		// takes the band in effect when it is created.
		getSystemSugarGoal();
		getMyControlSugarGoal();
		showChart();
		getCurrentWeekBloodValues();
	}

	/**
	 * The title shows today's date and opens the date popup when tapped; the right image opens the
	 * inspection records list.
	 */
	private void initTitleBar() {
		common_title_bar.setTitle(DateUtil.getyyyy_MM_ddTime(new Date()));
		common_title_bar.setOnTitleClickListener(this);
		common_title_bar.setLeftBackVisible(false);
		common_title_bar.setRightText(R.string.collect_record);
		common_title_bar.setRightImageResource(R.drawable.clipboard_chart);
		common_title_bar.setOnRightImageClick(this);
		common_title_bar.setRightImageVisible(true);
	}

	/**
	 * Stores today's parts and builds curYYYY_MM_dd from the year plus the month-day text from
	 * DateUtil.formatTime_M_d; the zero-based month is raised by one first.
	 */
	private void initTime() {
		Calendar calendar = Calendar.getInstance();
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		curYYYY_MM_dd = selectedYear + "-" + DateUtil.formatTime_M_d((selectedMonth + 1) + "-" + selectedDay);
	}

	/**
	 * Cancel and confirm in the popup are routed to onClickEvent with this fragment as listener,
	 * and picker scrolls go to onDateChange.
	 */
	private void initTimePopupWindow() {
		View popupContentView = View.inflate(getActivity(), R.layout.popup_time_choose, null);
		timePopupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		timePopupWindow.setFocusable(true);
		timePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		timePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		popupContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
		datePicker = (DatePicker) popupContentView.findViewById(R.id.datePicker);
		datePicker.setOnDateChangeListener(this);
	}

	/**
	 * Copies the six string bounds into the target and sets its overall max to the largest max and
	 * its min to the smallest min. With the defaults, max = max(6.1, 7.8, 7.8) = 7.8 and min =
	 * min(3.9, 3.9, 3.9) = 3.9.
	 */
	private void initMySugarControl() {
		myControlSugarTarget.mealBeforeMax = Double.parseDouble(beforeMealMax);
		myControlSugarTarget.mealBeforeMin = Double.parseDouble(beforeMealMin);
		myControlSugarTarget.mealAfterMax = Double.parseDouble(afterMealMax);
		myControlSugarTarget.mealAfterMin = Double.parseDouble(afterMealMin);
		myControlSugarTarget.sleepBeforeMax = Double.parseDouble(beforeSleepMax);
		myControlSugarTarget.sleepBeforeMin = Double.parseDouble(beforeSleepMin);
		
		// Reset on every call, since this runs again after each target response; without it a
		// lower new max or a higher new min would never take effect.
		maxTarge = 0;
		minTarge = 33.3;
		
		maxTarge = maxTarge < Double.parseDouble(beforeMealMax) ? Double.parseDouble(beforeMealMax) : maxTarge;
		maxTarge = maxTarge < Double.parseDouble(afterMealMax) ? Double.parseDouble(afterMealMax) : maxTarge;
		maxTarge = maxTarge < Double.parseDouble(beforeSleepMax) ? Double.parseDouble(beforeSleepMax) : maxTarge;
		minTarge = minTarge > Double.parseDouble(beforeMealMin) ? Double.parseDouble(beforeMealMin) : minTarge;
		minTarge = minTarge > Double.parseDouble(afterMealMin) ? Double.parseDouble(afterMealMin) : minTarge;
		minTarge = minTarge > Double.parseDouble(beforeSleepMin) ? Double.parseDouble(beforeSleepMin) : minTarge;
		
		myControlSugarTarget.maxValue = maxTarge;
		myControlSugarTarget.minValue = minTarge;
	}

	/**
	 * Offline, it only shows a toast and keeps the current targets. A failed or empty answer also
	 * leaves them unchanged. A good answer replaces all six bounds as strings and recomputes the
	 * band.
	 */
	private void getSystemSugarGoal() {
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);

		} else {
			Request request = RequestMaker.getInstance().getSysSugarGoal();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SysSugarGoalResponse>() {

				@Override
				public void onComplete(SysSugarGoalResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null && result.errCode == 0) {
						if (result.resultdata == null) return;
						beforeMealMin = result.resultdata.mealBeforeMin;
						beforeMealMax = result.resultdata.mealBeforeMax;
						afterMealMin = result.resultdata.mealAfterMin;
						afterMealMax = result.resultdata.mealAfterMax;
						beforeSleepMin = result.resultdata.sleepBeforeMin;
						beforeSleepMax = result.resultdata.sleepBeforeMax;
						initMySugarControl();// 重新设置血糖目标值
					}

				}
			});

		}
	}
	/**
	 * Like getSystemSugarGoal, but for the user's own target: it also stores the target id, and
	 * its numeric bounds are turned into strings by appending an empty string.
	 */
	private void getMyControlSugarGoal() {
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);

		} else {
			String uid = SharedPrefHelper.getInstance().getUid();
			Request request = RequestMaker.getInstance().getTarget(uid);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MyControlSugarTargetResponse>() {

				@Override
				public void onComplete(MyControlSugarTargetResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null && result.errCode == 0) {
						if (result.resultdata == null) return;
						myControlSugarTarget.id = result.resultdata.id;
						beforeMealMax = result.resultdata.mealBeforeMax + "";
						beforeMealMin = result.resultdata.mealBeforeMin + "";
						afterMealMax = result.resultdata.mealAfterMax + "";
						afterMealMin = result.resultdata.mealAfterMin + "";
						beforeSleepMax = result.resultdata.sleepBeforeMax + "";
						beforeSleepMin = result.resultdata.sleepBeforeMin + "";
						initMySugarControl();// 重新设置血糖目标值
					}
				}
			});
		}
	}

	/**
	 * Replaces the chart's data with an empty LineData, which drops the data sets and x values of
	 * the previous week. It must run before getCurrentWeekBloodValues so that the x axis and
	 * curXValuesMap exist when readings arrive.
	 */
	private void showChart() {
		mLineChart.setOnChartValueSelectedListener(this);
		mLineChart.setOnChartGestureListener(this);
		mLineChart.setOnTouchListener(this);

		mLineChart.getLegend().setEnabled(false);

		mLineChart.setDrawBorders(false);

		// add data
		mLineChart.setData(new LineData());

		mLineChart.setDescription("");
		mLineChart.setNoDataText("");

		mLineChart.setScaleEnabled(false);
		mLineChart.setTouchEnabled(true);
		mLineChart.setDrawGridBackground(false);

		// set color of chart
		mLineChart.setGridBackgroundColor(0x70FFFFFF);
		mLineChart.setBackgroundColor(Color.rgb(255, 255, 255));

		// 初始化X轴线数据
		setXAxisValues();

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

		XAxis xAxis = mLineChart.getXAxis();
		xAxis.setTypeface(tf);
		// Each x slot is one hour, so drawing only every 24th label gives one date label per day.
		xAxis.setLabelsToSkip(23);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(9f);
		xAxis.setTextColor(Color.GRAY);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		
		YAxisValueFormatter custom = new MyYAxisValueFormatter(isMGUnit);
		
		YAxis leftAxis = mLineChart.getAxisLeft();
		leftAxis.setTypeface(tf);
		leftAxis.setTextColor(Color.GRAY);
		
		Float newYMaxValue, newYMinValue;
		
		// In mg mode the left-axis bounds are converted like the drawn values and exactly seven
		// evenly spaced labels are forced. In mmol mode the library may adjust the label count.
		if (isMGUnit) {
			newYMaxValue = Float.parseFloat(StringUtils.unitConver(String.valueOf(yMaxValue)));
			newYMinValue = Float.parseFloat(StringUtils.unitConver(String.valueOf(yMinValue)));
			leftAxis.setLabelCount(7, true);
			
		} else {
			newYMaxValue = yMaxValue;
			newYMinValue = yMinValue;
			leftAxis.setLabelCount(7, false);
			
		}
		
		leftAxis.setStartAtZero(false);

		leftAxis.setAxisMaxValue(newYMaxValue);
		leftAxis.setAxisMinValue(newYMinValue);
		leftAxis.setDrawAxisLine(false);
		leftAxis.setDrawGridLines(false);

		leftAxis.setValueFormatter(custom);//血糖值单位转换


		// The right axis serves the insulin set, from 0 to 23 with no unit conversion; doses above
		// 21 are already compressed with insulinDoseRatio.
		YAxis rightAxis = mLineChart.getAxisRight();
		rightAxis.setTypeface(tf);
		rightAxis.setTextColor(Color.GRAY);
		rightAxis.setStartAtZero(false);
		rightAxis.setAxisMaxValue(yMaxValue);
		rightAxis.setAxisMinValue(0f);
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setLabelCount(7, false);
		//格式化Y轴显示的指定格式
		rightAxis.setValueFormatter(new YAxisValueFormatter() {
			@Override
			public String getFormattedValue(float value, YAxis yAxis) {
				DecimalFormat format = new DecimalFormat("###,###,###,##0.0");
				return format.format(value);
			}
		});	

		mLineChart.invalidate();

	}
	
	
	
	/**
	 * 初始化X轴线数据，当前日期前6天至当前日期
	 */
	private void setXAxisValues() {
		// X values are appended to whatever LineData the chart holds, which is why showChart
		// installs a fresh one first. If the date fails to parse, the calendar stays at the
		// current time and the week is built from the current hour instead.
		LineData lineData = mLineChart.getData();
		Calendar calendar = Calendar.getInstance();// 首先要获取日历对象  
		try {
			Date date = DateUtil.yyyyMMdd.parse(curYYYY_MM_dd);
			calendar.setTime(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// 当前表内的X轴值
		curXValuesMap.clear();

		// If the chosen day D parses to midnight, slot 0 is D-6 at hour 00, slot 24 is D-5 at hour
		// 00 and slot 167 is D at hour 23; each slot's label is its "MM-dd".
		calendar.add(Calendar.DAY_OF_MONTH, -6);// 在天数上减少6天
		int index = 0;
		for (int i = 0; i < 7 * 24; i++) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			String monthStr = month < 10 ? "0" + month : month + "";
			String dayStr = day < 10 ? "0" + day : day + "";
			String hourStr = hour < 10 ? "0" + hour : hour + "";
			
			// The key uses the same zero-padded form that formatDate produces, so reading times
			// can be looked up directly. Adding one hour at a time lets Calendar roll over months
			// and years.
			String formatTime = year + "-" + monthStr + "-" + dayStr + " " + hourStr;
			lineData.addXValue(monthStr + "-" + dayStr);
			curXValuesMap.put(formatTime, index);
			index++;
			
			calendar.add(Calendar.HOUR_OF_DAY, 1);
		}
		mLineChart.notifyDataSetChanged();
	}

	/**
	 * Handles the measure button, the popup's confirm and cancel buttons, and the "load more" link
	 * to the full health library list.
	 */
	@Override
	public void onClickEvent(View v) {
		
		switch (v.getId()) {
		case R.id.iv_blood_sugar_inspection://选择检测方式

			Intent intent = new Intent(getActivity(), HardwareInspectingBloodSugarValueActivity.class);
			intent.putExtra("FromWhere", 0);
			startActivity(intent);
			break;
			case R.id.tv_confirm:
				// 防止用户不滚动选择日期直接点击“完成”日期控件出错问题。
				String pickedDate = selectedYear + "-" + DateUtil.formatTime_M_d((selectedMonth + 1) + "-" + selectedDay);
				// 查询的日期不能大于当前时间
				if (!StringUtil.isNullOrEmpty(pickedDate)) {
					Date m_endTime;
					try {
						// The chosen day parses to its midnight, so today passes and any later day
						// is refused, leaving the popup open and the title and the shown week
						// unchanged. A parse failure is only logged and the date is used.
						m_endTime = new SimpleDateFormat("yyyy-MM-dd").parse(pickedDate);
						if (m_endTime.getTime() > System.currentTimeMillis()) {
							showToast("查询日期不能大于当前日期");
							return;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// Reached when the picked date is not later than now, or could not be parsed. The
				// title is updated and the popup closed, then the chart is rebuilt before the new
				// week's readings are requested.
				curYYYY_MM_dd = pickedDate;
				common_title_bar.setTitle(curYYYY_MM_dd);
				timePopupWindow.dismiss();
				// 刷新当前界面
				showChart();
				getCurrentWeekBloodValues();
			break;
		case R.id.tv_loadMore:
			CommonUtil.skip(act, HealthLibListAct.class);
			break;
		case R.id.tv_cancel:
			timePopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 获取所选日期及其前6天内所有的血糖记录
	 */
	private void getCurrentWeekBloodValues() {
		// Offline, the chart stays as showChart left it, with an empty week and no data sets.
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);
		} else {
			// Cleared before the request because the sugar data set created later holds these same
			// map objects.
			allEntryMap.clear();
			allYValueOfEntryMap.clear();
			String uid = SharedPrefHelper.getInstance().getUid();
			Request request = RequestMaker.getInstance().getCurrentWeekBloodValues(uid, curYYYY_MM_dd);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<InspectionBloodValueResponse>() {
				@Override
				public void onComplete(InspectionBloodValueResponse result, String resultString) {
					if (result != null && result.errCode == 0) {
						// A null list returns before addDataSet, so no data sets are added at all.
						mInsBloValList = result.getResultdata();
						if (mInsBloValList == null) return;
						// 初始化轴的数据
						addDataSet();
						// Counts every point added to the sugar set, crossing points included, and
						// serves as the key for allYValueOfEntryMap.
						int j = 0;
						for (int i = 0; i < mInsBloValList.size(); i++) {
							InspectionBloodValueBean bean = mInsBloValList.get(i);
							// Each reading's hour key is expected to be among the shown week's
							// keys, since its index is unboxed to place the point.
							String queryTimeStr = formatDate(bean.getCollectionTime());
							float yValue = bean.getBloodValue();
							// Readings above 21 are squeezed into the 21..23 band: drawn = 21 +
							// (value - 21) / ratio, rounded to two decimals. A reading of 27.15 is
							// drawn at about 21.85. Values at or below 21 are drawn as they are.
							if (bean.getBloodValue() > yMaxInvisible) {
								yValue = (float) MathExtend.round((yMaxInvisible + MathExtend.divide(bean.getBloodValue()
												- yMaxInvisible, ratio)),
												2);
							}
							// The first reading has no previous point to form a segment with, so
							// it is added as is.
							if (i == 0) {
								allEntryMap.put(curXValuesMap.get(queryTimeStr), yValue);
								allYValueOfEntryMap.put(j++, new Entry(yValue, curXValuesMap.get(queryTimeStr)));
								// 展示血糖检测值
								addEntry(curXValuesMap.get(queryTimeStr), yValue);
							} else {
								// The previous reading's drawn value comes from allEntryMap rather
								// than the list, so both ends of the segment are compared in the
								// same compressed scale.
								InspectionBloodValueBean frontBean = mInsBloValList.get(i - 1);
								int x1 = curXValuesMap.get(formatDate(frontBean.getCollectionTime()));
								int x2 = curXValuesMap.get(formatDate(bean.getCollectionTime()));
								float y1 = allEntryMap.get(x1);
								float y2 = yValue;
								// A segment needs no extra point when both ends lie below the
								// band, both lie above it, or both lie inside it. With a band of
								// 3.9 to 7.8, readings 5.0 then 6.0 are added directly.
								if ((y1 < myControlSugarTarget.minValue && y2 < myControlSugarTarget.minValue)
												|| (y1 > myControlSugarTarget.maxValue && y2 > myControlSugarTarget.maxValue)
												|| (myControlSugarTarget.minValue <= y1 && y1 <= myControlSugarTarget.maxValue
												&& myControlSugarTarget.minValue <= y2 && y2 <= myControlSugarTarget.maxValue)) {// 与标准线都不相交
									allEntryMap.put(curXValuesMap.get(queryTimeStr), yValue);
									allYValueOfEntryMap.put(j++, new Entry(yValue, curXValuesMap.get(queryTimeStr)));
									// 展示血糖检测值
									addEntry(curXValuesMap.get(queryTimeStr), yValue);
								} else {// 与标准线相交
									// Both x positions are computed for every crossing segment;
									// only the range checks below decide which of them are added.
									int maxIntersection = ComputeTools.calcBoundaryValue(x1, y1, x2, y2, myControlSugarTarget.maxValue);// 与最高警戒线的交点
									int minIntersection = ComputeTools.calcBoundaryValue(x1, y1, x2, y2, myControlSugarTarget.minValue);// 与最低警戒线的交点

									// On a rising segment the min line is met before the max line,
									// so they are added in that order to keep x increasing. From
									// 3.0 to 9.0 with a band of 3.9 to 7.8, points at 3.9, 7.8 and
									// then 9.0 are added.
									if (y1 < y2) {
										if (x1 <= minIntersection && minIntersection <= x2 && myControlSugarTarget.minValue <= y2 && y1 <= myControlSugarTarget.minValue) {// 与最低警戒线相交
											allYValueOfEntryMap.put(j++, new Entry((float) myControlSugarTarget.minValue, minIntersection));
											// 展示血糖检测值
											addEntry(minIntersection, (float) myControlSugarTarget.minValue);
										}
										if (x1 <= maxIntersection && maxIntersection <= x2 && myControlSugarTarget.maxValue <= y2 && y1 <= myControlSugarTarget.maxValue) {// 与最高警戒线相交
											allYValueOfEntryMap.put(j++, new Entry((float) myControlSugarTarget.maxValue, maxIntersection));
											// 展示血糖检测值
											addEntry(maxIntersection, (float) myControlSugarTarget.maxValue);
										}

									} else {

										// On a falling segment the max line comes first. From 9.0
										// to 5.0 only the 7.8 point is added before the 5.0
										// reading.
										if (x1 <= maxIntersection && maxIntersection <= x2 && myControlSugarTarget.maxValue <= y1 && y2 <= myControlSugarTarget.maxValue) {// 与最高警戒线相交
											allYValueOfEntryMap.put(j++, new Entry((float) myControlSugarTarget.maxValue, maxIntersection));
											// 展示血糖检测值
											addEntry(maxIntersection, (float) myControlSugarTarget.maxValue);
										}
										if (x1 <= minIntersection && minIntersection <= x2 && myControlSugarTarget.minValue <= y1 && y2 <= myControlSugarTarget.minValue) {// 与最低警戒线相交
											allYValueOfEntryMap.put(j++, new Entry((float) myControlSugarTarget.minValue, minIntersection));
											// 展示血糖检测值
											addEntry(minIntersection, (float) myControlSugarTarget.minValue);
										}
									}

									// The reading itself is always added after any crossing
									// points, and it becomes the start of the next segment.
									allEntryMap.put(curXValuesMap.get(queryTimeStr), yValue);
									allYValueOfEntryMap.put(j++, new Entry(yValue, curXValuesMap.get(queryTimeStr)));
									// 展示血糖检测值
									addEntry(curXValuesMap.get(queryTimeStr), yValue);
								}
							}
						}
					}

				}
			});
		}
	}

	/**
	 * 返回yyyy-MM-dd HH样式的时间字符串，不足两位的月、日、时补前缀0，统一格式
	 */
	private String formatDate(String collectionTime) {
		// Expects a date and a time separated by one space, with a dash-separated date and a
		// colon-separated time. Month "3" becomes "03" and hour "8" becomes "08"; input without a
		// space throws ArrayIndexOutOfBoundsException.
		String[] yyyy_MM_ddHHmmss = collectionTime.split(" ");// 将日期与时间按空格拆分
		String yyyy_MM_ddString = yyyy_MM_ddHHmmss[0];// 获取日期部分
		String HHmmssString = yyyy_MM_ddHHmmss[1];
		String[] yyyy_MM_dd = yyyy_MM_ddString.split("-");// 将日期按-划分
		String year = yyyy_MM_dd[0];// 获取到年
		String month = yyyy_MM_dd[1];// 获取到月
		month = month.length() < 2 ? "0" + month : month;
		String day = yyyy_MM_dd[2];// 获取到日
		day = day.length() < 2 ? "0" + day : day;
		String hour = HHmmssString.split(":")[0];
		hour = hour.length() < 2 ? "0" + hour : hour;
		return year + "-" + month + "-" + day + " " + hour;
	}

	/**
	 * 展示血糖检测值
	 * 
	 * @param xIndex
	 *            测量时间在x轴的位置
	 * @param yFloat
	 *            测量血糖的值
	 */
	private void addEntry(int xIndex, float yFloat) {
		// The sugar set must be at index 1, so addDataSet has to have added the insulin set first;
		// otherwise the newly created set would not land at index 1.
		LineData data = mLineChart.getData();
		if (data != null) {
			LineDataSet set1 = data.getDataSetByIndex(1);
			if (set1 == null) {
				set1 = createSet();
				data.addDataSet(set1);
			}
			// Only the drawn value is converted to mg; the maps passed to the data set keep the
			// compressed mmol value.
			float f = isMGUnit ? Float.parseFloat(StringUtils.unitConver(Double.valueOf(yFloat))) : yFloat;
			data.addEntry(new Entry(f, xIndex), 1);

			mLineChart.notifyDataSetChanged();
		}
	}

	/**
	 * The band is taken from the targets in effect when this runs. The two maps are passed as the
	 * same objects, which getCurrentWeekBloodValues keeps filling after this call.
	 */
	private LineDataSet createSet() {
		MyDataSet set = new MyDataSet(null, "");
		set.setMaxMin((float) myControlSugarTarget.maxValue, (float) myControlSugarTarget.minValue);
		set.setMap(allYValueOfEntryMap, allEntryMap);
		set.setLineWidth(line_width);
		set.setCircleSize(circle_width);
		set.setHighLightColor(Color.TRANSPARENT);
		set.setColors(COLORFUL_DEFAULT);
		set.setCircleColors(COLORFUL_DEFAULT);
		set.setAxisDependency(YAxis.AxisDependency.LEFT);
		set.setValueTextSize(10f);

		set.setDrawCircleHole(false);

		set.setDrawValues(false);

		return set;
	}

	/**
	 * Builds the whole insulin set from the full list at once, before any sugar point is added.
	 * The set is added even when it has no entries, which keeps the sugar set at index 1.
	 */
	private void addDataSet() {
		LineData data = mLineChart.getData();
		if (data != null) {
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			for (InspectionBloodValueBean bean : mInsBloValList) {
				// Entries with no dose or a dose of "0" are not plotted; any other dose must parse
				// as a float. Doses above 21 are compressed with insulinDoseRatio, so 40 is drawn
				// at about 21 + 19 / 22.94 = 21.83.
				if (StringUtil.isNullOrEmpty(bean.getInsulinDose()) || "0".equals(bean.getInsulinDose())) continue;
				// Places each dose at the x index of its reading's hour, using the same lookup as
				// the sugar readings.
				String queryTimeStr = formatDate(bean.getCollectionTime());
				if (StringUtil.isNotNull(bean.getInsulinDose()) && !"0".equals(bean.getInsulinDose())) {
					float dose = Float.parseFloat(bean.getInsulinDose());
					if (dose > yMaxInvisible) {
						dose = (float) MathExtend.round((yMaxInvisible + MathExtend.divide(dose - yMaxInvisible, insulinDoseRatio)), 2);
					}
					yVals.add(new Entry(dose, curXValuesMap.get(queryTimeStr)));
				}
			}

			// Plotted against the right axis in gray, with no highlight color and no value labels.
			LineDataSet set = new LineDataSet(yVals, "");
			
			set.setAxisDependency(YAxis.AxisDependency.RIGHT);
			set.setColor(color);
			set.setCircleColor(color);
			set.setHighLightColor(color);
			set.setValueTextSize(10f);
			set.setValueTextColor(color);
			set.setLineWidth(line_width);
			set.setCircleSize(circle_width);
			set.setValueTextSize(10f);
			set.setHighLightColor(Color.TRANSPARENT);
			set.setHighlightEnabled(true);
			set.setDrawCircleHole(false);
			set.setDrawValues(false);
			data.addDataSet(set);
			mLineChart.notifyDataSetChanged();
			mLineChart.invalidate();
		}
	}

	/**
	 * Opens the inspection records list.
	 */
	@Override
	public void onClickRightImage() {
		CommonUtil.skip(getActivity(), InspectionRecordsActivity.class);
	}

	/**
	 * Shows the date popup at the bottom of the fragment's root view.
	 */
	@Override
	public void onTitleClick() {
		timePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Only stores the picker's values; nothing changes on screen until confirm is tapped.
	 */
	@Override
	public void onDateChange(int selectedYear, int selectedMonth, int selectedDay) {
		this.selectedYear = selectedYear;
		this.selectedMonth = selectedMonth;
		this.selectedDay = selectedDay;
	}

	/**
	 * The sugar scale maps 21..33.3 onto 21..22.7: ratio = 12.3 / 1.7 ≈ 7.235, so 33.3 is drawn at
	 * 22.7.
	 */
	private void calcYRatio() {
		float yMaxValueAct = 33.3f;
		float diff_act = yMaxValueAct - yMaxInvisible, diff = yMaxValue - yMaxInvisible - 0.3f;
		this.ratio = MathExtend.divide(diff_act, diff);
		// 胰岛素的最大值
		yMaxValueAct = 60f;
		// For insulin, 21..60 maps onto the same band: 39 / 1.7 ≈ 22.94, so a dose of 60 is drawn
		// at 22.7.
		diff_act = yMaxValueAct - yMaxInvisible;
		diff = yMaxValue - yMaxInvisible - 0.3f;
		this.insulinDoseRatio = MathExtend.divide(diff_act, diff);
	}
	
	/**
	 * Requests the first page of 10 articles. A good answer is saved under the key that
	 * setContentView reads and then shown; an error code shows the server message, and no result
	 * shows a network error toast.
	 */
	private void initHealthLib() {
		if (!NetUtil.isNetAvailable(act)) {
			showToast(R.string.network_is_not_available);

		} else {
			
			Request request = RequestMaker.getInstance().getHealthLibRequest(SharedPrefHelper.getInstance().getUid(), "1", "10");
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<HealthLibResponse>() {

				@Override
				public void onComplete(HealthLibResponse result, String resultString) {
					if (result != null && result.errCode == 0) {
						SharedPrefHelper.getInstance().saveObj(act, "HealthLibss", result.resultdata);
						showHealLibThree(result.resultdata);	
					}else if(result != null && result.errCode != 0){
						showToast(result.msg);
					}else if(result == null) {
						showToast("网络异常");
					}
				}
			});
		}
	}
	
	
	
	/**
	 * With three or more articles, the first three fill the three rows. With one or two, each row
	 * shows the first one. An empty or null list leaves the rows unchanged.
	 */
	protected void showHealLibThree(final List<HealthLibBean> resultdata) {
		if (resultdata != null && resultdata.size() >= 3 ) {
			// An empty image name shows the default drawable; otherwise the name is appended to
			// Constants.PIC_PRE and loaded.
			if (!StringUtil.isNullOrEmpty(resultdata.get(0).img)) {
				
				ImageLoader.getInstance().displayImage(Constants.PIC_PRE + resultdata.get(0).img, iv_health_1, ImageLoaderOptions.options_gv);
			} else {
				iv_health_1.setImageResource(R.drawable.default_head);
			}
			
			tv_health_title_1.setText(resultdata.get(0).title);
			tv_health_content_1.setText(resultdata.get(0).content);
			// Each click handler reads from the list captured at display time and passes the
			// article's url, favourite state and id to HealthDetailAct.
			ll_health_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act, HealthDetailAct.class);
					intent.putExtra("healthUrl", resultdata.get(0).url);
					intent.putExtra("isCollect", resultdata.get(0).isCollect);
					intent.putExtra("manualId", resultdata.get(0).id);
					act.startActivity(intent);
				}
			});
			
			if (!StringUtil.isNullOrEmpty(resultdata.get(1).img)) {
				
				ImageLoader.getInstance().displayImage(Constants.PIC_PRE + resultdata.get(1).img, iv_health_2, ImageLoaderOptions.options_gv);
			} else {
				iv_health_2.setImageResource(R.drawable.default_head);
			}
			tv_health_title_2.setText(resultdata.get(1).title);
			tv_health_content_2.setText(resultdata.get(1).content);
			ll_health_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act, HealthDetailAct.class);
					intent.putExtra("healthUrl", resultdata.get(1).url);
					intent.putExtra("isCollect", resultdata.get(1).isCollect);
					intent.putExtra("manualId", resultdata.get(1).id);
					act.startActivity(intent);
				}
			});
			if (!StringUtil.isNullOrEmpty(resultdata.get(2).img)) {
				
				ImageLoader.getInstance().displayImage(Constants.PIC_PRE + resultdata.get(2).img, iv_health_3, ImageLoaderOptions.options_gv);
			} else {
				iv_health_3.setImageResource(R.drawable.default_head);
			}
			tv_health_title_3.setText(resultdata.get(2).title);
			tv_health_content_3.setText(resultdata.get(2).content);
			ll_health_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act, HealthDetailAct.class);
					intent.putExtra("healthUrl", resultdata.get(2).url);
					intent.putExtra("isCollect", resultdata.get(2).isCollect);
					intent.putExtra("manualId", resultdata.get(2).id);
					act.startActivity(intent);
				}
			});
		}else if (resultdata != null && resultdata.size() < 3 && !resultdata.isEmpty()) {
			// 不足3条时都显示第一条
			if (!StringUtil.isNullOrEmpty(resultdata.get(0).img)) {
				
				ImageLoader.getInstance().displayImage(Constants.PIC_PRE + resultdata.get(0).img, iv_health_1, ImageLoaderOptions.options_gv);
			} else {
				iv_health_1.setImageResource(R.drawable.default_head);
			}
			
			tv_health_title_1.setText(resultdata.get(0).title);
			tv_health_content_1.setText(resultdata.get(0).content);
			ll_health_1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act, HealthDetailAct.class);
					intent.putExtra("healthUrl", resultdata.get(0).url);
					intent.putExtra("isCollect", resultdata.get(0).isCollect);
					intent.putExtra("manualId", resultdata.get(0).id);
					act.startActivity(intent);
				}
			});
			
			if (!StringUtil.isNullOrEmpty(resultdata.get(0).img)) {
				
				ImageLoader.getInstance().displayImage(Constants.PIC_PRE + resultdata.get(0).img, iv_health_2, ImageLoaderOptions.options_gv);
			} else {
				iv_health_2.setImageResource(R.drawable.default_head);
			}
			tv_health_title_2.setText(resultdata.get(0).title);
			tv_health_content_2.setText(resultdata.get(0).content);
			ll_health_2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act, HealthDetailAct.class);
					intent.putExtra("healthUrl", resultdata.get(0).url);
					intent.putExtra("isCollect", resultdata.get(0).isCollect);
					intent.putExtra("manualId", resultdata.get(0).id);
					act.startActivity(intent);
				}
			});
			if (!StringUtil.isNullOrEmpty(resultdata.get(0).img)) {
				
				ImageLoader.getInstance().displayImage(Constants.PIC_PRE + resultdata.get(0).img, iv_health_3, ImageLoaderOptions.options_gv);
			} else {
				iv_health_3.setImageResource(R.drawable.default_head);
			}
			tv_health_title_3.setText(resultdata.get(0).title);
			tv_health_content_3.setText(resultdata.get(0).content);
			ll_health_3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act, HealthDetailAct.class);
					intent.putExtra("healthUrl", resultdata.get(0).url);
					intent.putExtra("isCollect", resultdata.get(0).isCollect);
					intent.putExtra("manualId", resultdata.get(0).id);
					act.startActivity(intent);
				}
			});
		}
	}
	
	
	
	
	
	
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		LogUtil.log("onValueSelected", Log.ERROR, "onValueSelect:" + e.toString());

		xIndex = e.getXIndex();
		yValForXIndex = e.getVal();
		// dataSetIndex为DataSet数据对象的索引
		this.dataSetIndex = dataSetIndex;
	}

	@Override
	public void onNothingSelected() {
	}

	/**
	 * Clears the previous selection so a gesture that selects nothing opens no record.
	 */
	@Override
	public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
		LogUtil.log("onChartGestureStart", Log.ERROR, "=========================");
		LogUtil.log("onChartGestureStart", Log.ERROR, "start");

		// 初始化
		xIndex = 0;
		yValForXIndex = 0f;
		dataSetIndex = 0;
	}

	/**
	 * Acts only when a value was selected during this gesture. The drawn value is first mapped
	 * back to the real one, then matched to a reading to open its detail screen.
	 */
	@Override
	public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
		LogUtil.log("onChartGestureEnd", Log.ERROR, "END, lastGesture: " + lastPerformedGesture);
		LogUtil.log("onChartGestureEnd", Log.ERROR, "onChartGestureEnd:点击的点x=" + me.getX() + ",y="
						+ me.getY());
		if (xIndex != 0 || yValForXIndex != 0f) {// 曾经点击并滑动所得
			// 求Y轴值
			LogUtil.log("onChartGestureEnd", Log.ERROR, "onChartGestureEnd:对应的点：xIndex=" + xIndex + ",yValForXIndex="
							+ yValForXIndex + ",dataSetIndex= " + dataSetIndex);
			// Inverse of the insulin squeeze: real = (drawn - 21) * insulinDoseRatio + 21, rounded
			// to one decimal. Drawn 22.7 gives 1.7 * 22.94 + 21 = 60.
			if (dataSetIndex == 0) {// 胰岛素
				if (yValForXIndex > yMaxInvisible) {
					yValForXIndex = (float) MathExtend.round(MathExtend.add(MathExtend.multiply(MathExtend.subtract(yValForXIndex, yMaxInvisible),
									insulinDoseRatio), yMaxInvisible), 1);
				}
			} else {
				// Sugar values drawn in mg are first converted back to mmol, then the squeeze is
				// undone with ratio; drawn 22.7 gives 1.7 * 7.235 + 21 = 33.3.
				if (isMGUnit) yValForXIndex = Float.parseFloat(StringUtils.unitConver2mmol(yValForXIndex + ""));
				if (yValForXIndex > yMaxInvisible) {
					yValForXIndex = (float) MathExtend.round(MathExtend.add(MathExtend.multiply(MathExtend.subtract(yValForXIndex, yMaxInvisible),
									ratio), yMaxInvisible), 1);
				}

			}
			// The loop does not stop at a match, so the last matching reading wins. Matching needs
			// the same hour slot and exact float equality with the recovered value, so crossing
			// points, which have no reading, open nothing.
			InspectionBloodValueBean selecBean = null;
			// 获取选中血糖值对应的bean
			for (InspectionBloodValueBean bean : mInsBloValList) {
				String queryTimeStr = formatDate(bean.getCollectionTime());
				if (dataSetIndex == 1 && xIndex == curXValuesMap.get(queryTimeStr)
								&& yValForXIndex == bean.getBloodValue()) {// 点击血糖的对象
					selecBean = bean;
				} else if (dataSetIndex == 0 && xIndex == curXValuesMap.get(queryTimeStr) && StringUtil.isRealNumber(bean.getInsulinDose())
								&& yValForXIndex == Float.parseFloat(bean.getInsulinDose())) {
					selecBean = bean;
				}
			}
			if (selecBean != null) {
				Intent intent = new Intent(getActivity(), CollectDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("inspectionBloodValueBean", selecBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}

		}

	}

	/**
	 * Long presses, double taps, single taps, flings, scales and moves are only logged.
	 */
	@Override
	public void onChartLongPressed(MotionEvent me) {
		LogUtil.log("LongPressed", Log.ERROR, "Chart longpressed.");
	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {
		LogUtil.log("DoubleTap", Log.ERROR, "Chart double-tapped.");
	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {
		LogUtil.log("onChartSingleTapped", Log.ERROR, "Chart single-tapped.");
	}

	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
		Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
		LogUtil.log("Fling", Log.ERROR, "Chart flinged. VeloX: " + velocityX + ", VeloY: " + velocityY);
	}

	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
		LogUtil.log("Scale / Zoom", Log.ERROR, "ScaleX: " + scaleX + ", ScaleY: " + scaleY);
	}

	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {
		LogUtil.log("Translate / Move", Log.ERROR, "dX: " + dX + ", dY: " + dY);
	}

	/**
	 * Returns false so the chart's own touch handling still runs and produces the selection and
	 * gesture callbacks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
