/*
 * Shows a week-paged line chart of blood-sugar readings, one line per measurement period, and
 * loads earlier weeks when the user swipes right at the left edge. initView requests the current
 * week. On success, classifyResultDataByType prepends the readings to seven per-period lists,
 * initAxisXDate rebuilds the day labels and the date-to-index map one week longer, and
 * generateChartData plots each reading at the index of its day. loaded_count, numberOfPoints, the
 * map and the lists are shared state, so the axis must be rebuilt before plotting. The title bar
 * opens a date-picker popup and a records screen, and a second set of methods fills the chart with
 * random values instead.
 */
package com.brameria.model.workbench.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.DateUtil;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.widget.wheelview.DatePicker;
import com.brameria.model.workbench.activity.HardwareInspectingBloodSugarValueActivity;
import com.brameria.model.workbench.activity.InspectionRecordsActivity;
import com.brameria.model.workbench.bean.InspectionBloodValueBean;
import com.brameria.model.workbench.response.InspectionBloodValueResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.util.ChartUtils;
import lecho.lib.hellocharts.view.LineChartView;

/**
 * 血糖监测的fragment
 */
public class BloodSugarInspectionFragment2 extends BaseFragment implements LineChartOnValueSelectListener,
		CommonTitleBar.OnRightImageClick, View.OnTouchListener, CommonTitleBar.OnTitleClickListener,
		DatePicker.OnDateChangeListener
{
	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	@ViewInject(R.id.iv_blood_sugar_inspection)
	private ImageView iv_blood_sugar_inspection;// 硬件采集
	@ViewInject(R.id.chart)
	private LineChartView chart;
	/**
	 * Chart data from the latest generate call; each call replaces it whole.
	 */
	private LineChartData data;
	/**
	 * Number of lines drawn by both generate methods; it must not exceed the seven lists in
	 * inspectionBloodValueList or the series in randomNumbers.
	 */
	private int numberOfLines = 7;
	/**
	 * Number of random series generateValues builds.
	 */
	private int maxNumberOfLines = 7;
	private final int DAYS_IN_WEEK = 7;
	/**
	 * Number of X-axis days, set by initAxisXDate or initAxisDate and used to size both the axis
	 * labels and the maximum viewport.
	 */
	private int numberOfPoints;
	/**
	 * Number of weeks loaded so far; each axis build reads it to place its start date, then
	 * increments it.
	 */
	private int loaded_count = 0;
	/**
	 * Stays true until the first generateValues call, which builds the whole initial span; later
	 * calls add one week.
	 */
	private boolean isFirstLoaded = true;
	/**
	 * Selects the first-week viewport in generateChartData and is cleared after the first draw.
	 */
	private boolean isFirstDrawn = true;

	/**
	 * Top of every viewport's Y range and the scale for random values, so a reading above 30 lies
	 * outside the shown area.
	 */
	private final float MAX_SUGAR_VALUE = 30;

	// down event x value
	private int downX;
	// up event x value
	private int upX;
	/**
	 * A rightward swipe loads an earlier week only when the viewport's left edge is at or below
	 * this X index, that is, at the first day.
	 */
	private float slipDelta = 1.1f;

	/**
	 * One list of random values per series; each generateValues call prepends to every list.
	 */
	private ArrayList<ArrayList<Float>> randomNumbers = new ArrayList<ArrayList<Float>>();

	/**
	 * Display options read by both generate methods for every line and axis.
	 */
	private boolean hasAxes = true;
	private boolean hasAxesNames = true;
	private boolean hasLines = true;
	private boolean hasPoints = true;
	private ValueShape shape = ValueShape.CIRCLE;
	private boolean isFilled = false;
	private boolean hasLabels = false;
	private boolean isCubic = false;
	private boolean pointsHaveDifferentColor;
	private boolean hasLabelForSelected = false;

	/**
	 * Root view; also the anchor the date popup is shown over.
	 */
	private View parentView;

	private DatePicker datePicker;

	/**
	 * Created once in initTimePopupWindow and reused on every title click.
	 */
	private PopupWindow timePopupWindow;

	/**
	 * 界面刷新 年
	 */
	private int selectedYear;

	/**
	 * 界面刷新 月 (月份是从0开始的，1月是0)
	 */
	private int selectedMonth;

	/**
	 * 界面刷新 日
	 */

	private int selectedDay;

	/**
	 * X轴月日字符串数组
	 */
	private ArrayList<String> bottomDateAxis = new ArrayList<String>();

	/**
	 * Date of the week loaded last; a swipe requests the week seven days before it.
	 */
	private Calendar calendarForLoadingData;

	/**
	 * Day labels for the real-data axis, where entry i labels X value i; initAxisXDate rebuilds
	 * the whole list.
	 */
	private ArrayList<String> bottomDateAxisX = new ArrayList<String>();

	/**
	 * 保存 日期字符串--->X轴索引
	 */
	private Map<String, Integer> dateAxisIndexPairsMap = new HashMap<String, Integer>();

	/**
	 * Seven per-period lists in type order 1 to 7, so list i is chart line i. It holds the same
	 * list objects as the fields below, which is why it is built only once.
	 */
	private ArrayList<ArrayList<InspectionBloodValueBean>> inspectionBloodValueList;

	/**
	 * Readings of type 1, oldest week first; fields below hold types 2 to 7 in the same way.
	 */
	private ArrayList<InspectionBloodValueBean> limosisInspectionBloodValueBeans;

	private ArrayList<InspectionBloodValueBean> afterBreakfastInspectionBloodValueBeans;

	private ArrayList<InspectionBloodValueBean> beforeLunchInspectionBloodValueBeans;

	private ArrayList<InspectionBloodValueBean> afterLunchInspectionBloodValueBeans;

	private ArrayList<InspectionBloodValueBean> beforeSupperInspectionBloodValueBeans;

	private ArrayList<InspectionBloodValueBean> afterSupperInspectionBloodValueBeans;

	private ArrayList<InspectionBloodValueBean> beforeSleepInspectionBloodValueBeans;

	/**
	 * 注射剂量
	 */
	private final String INJECT_DOSE = "注射剂量";

	/**
	 * 血糖值
	 */
	private final String SURGAR_VALUE = "血糖值";

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container)
	{
		parentView = inflater.inflate(R.layout.fragment_blood_sugar_inspection, null);
		// Injection runs on the inflated parentView, where the annotated ids are looked up.
		ViewUtils.inject(BloodSugarInspectionFragment2.this, parentView);
		return parentView;
	}

	@Override
	public void onClickEvent(View v)
	{
		// Handles the three views registered with this fragment: the popup's confirm and cancel
		// buttons and the collection image.
		switch (v.getId())
		{
			case R.id.tv_confirm:
				// Month is stored zero-based, so 1 is added for display; e.g. selectedMonth 2
				// shows as 3. Only the title changes; no data is requested for the chosen day.
				common_title_bar.setTitle(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
				timePopupWindow.dismiss();
				break;
			case R.id.iv_blood_sugar_inspection:// 血糖采集
				Intent intent = new Intent(getActivity(), HardwareInspectingBloodSugarValueActivity.class);
				// Passes 0 under "FromWhere" to the collection screen.
				intent.putExtra("FromWhere", 0);
				startActivity(intent);
				break;
			case R.id.tv_cancel:
				timePopupWindow.dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * The popup has to exist before a title click can show it, and calendarForLoadingData must be
	 * set before the first request because the swipe handler fetches the week before it.
	 */
	@Override
	public void initView(View parent)
	{
		common_title_bar.setTitle(DateUtil.getyyyy_MM_ddTime(new Date()));
		common_title_bar.setOnTitleClickListener(this);
		common_title_bar.setLeftBackVisible(false);
		common_title_bar.setRightText(R.string.collect_record);
		common_title_bar.setRightImageResource(R.drawable.clipboard_chart);
		common_title_bar.setOnRightImageClick(this);
		common_title_bar.setRightImageVisible(true);
		initTimePopupWindow();
		// Gives the picker fields today's date, so confirming without turning the picker shows
		// today.
		initTime();
		iv_blood_sugar_inspection.setOnClickListener(this);

		calendarForLoadingData = Calendar.getInstance();
		// The first request uses the current time; the axis and chart are built only once its
		// response arrives.
		getCurrentWeekBloodValues(calendarForLoadingData);
	}

	/**
	 * 初始化时间
	 */
	private void initTime()
	{
		Calendar calendar = Calendar.getInstance();
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DATE);
	}

	/**
	 * 初始化时间选择器的弹窗
	 */
	private void initTimePopupWindow()
	{
		// Inflated without a parent because the popup window holds the view.
		View popupContentView = View.inflate(getActivity(), R.layout.popup_time_choose, null);
		timePopupWindow = new PopupWindow(popupContentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		timePopupWindow.setFocusable(true);
		// Together with setFocusable, a background lets a touch outside the popup close it.
		timePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		timePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		// Both buttons are handled in onClickEvent.
		popupContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
		datePicker = (DatePicker) popupContentView.findViewById(R.id.datePicker);
		// Each picker change is reported to onDateChange.
		datePicker.setOnDateChangeListener(this);
	}

	/**
	 * Called after every axis build, so the listeners are set again on each load.
	 */
	private void registerListenerForChart()
	{
		// 注册手势监听
		chart.setContainerScrollEnabled(true, ContainerScrollType.VERTICAL);
		chart.setOnValueTouchListener(this);
		// onTouch sees the raw down and up positions it needs to detect the swipe.
		chart.setOnTouchListener(this);

	}

	/**
	 * 初始化X轴的数据
	 */
	private void initAxisDate()
	{
		// Random-data axis: with loaded_count 0 this gives 21 days, three weeks.
		numberOfPoints = (loaded_count + 3) * DAYS_IN_WEEK;

		Calendar calendar = Calendar.getInstance();
		// now the last week's date
		calendar.add(Calendar.DATE, -3 - (loaded_count + 1) * DAYS_IN_WEEK);
		ArrayList<String> lastLoadedDate = new ArrayList<String>();
		for (int i = 0; i < (isFirstLoaded ? numberOfPoints : DAYS_IN_WEEK); i++)
		{
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);
			lastLoadedDate.add(month + "-" + day);
			calendar.add(Calendar.DATE, 1);
		}

		// Prepending keeps older days at low indices, matching randomNumbers, which is prepended
		// the same way.
		bottomDateAxis.addAll(0, lastLoadedDate);
		registerListenerForChart();
	}

	private void initAxisXDate()
	{
		// One week per load including this one: 7 days on the first call, 14 on the second.
		numberOfPoints = (loaded_count + 1) * DAYS_IN_WEEK;

		Calendar calendar = Calendar.getInstance();

		// Calendar numbers Sunday as 1 and Monday as 2, so this offset lands on the Monday of the
		// current week, e.g. Wednesday (4) gives -2 and Sunday (1) -6; each earlier load moves the
		// start back a further 7 days.
		int diff = 2 - calendar.get(Calendar.DAY_OF_WEEK);
		if (diff > 0)
		{
			diff -= DAYS_IN_WEEK;
		}
		// 得到本周的一周开始(星期一)日期
		calendar.add(Calendar.DATE, diff - loaded_count * DAYS_IN_WEEK);
		// clear
		dateAxisIndexPairsMap.clear();
		bottomDateAxisX.clear();

		for (int i = 0; i < numberOfPoints; i++)
		{
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day = calendar.get(Calendar.DATE);

			bottomDateAxisX.add(month + "-" + day);
			// Indices run from 0 at the oldest Monday to numberOfPoints - 1, so the current week
			// always takes the last seven.
			saveDateToDateAxisIndexPairsMap(year, month, day, i);

			calendar.add(Calendar.DATE, 1);
		}
		// Incremented after the build, so the next call spans one more week.
		loaded_count++;
		registerListenerForChart();
	}

	/**
	 * 保存日期到日期键值对中
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param axisXIndex
	 *            X轴索引
	 */
	private void saveDateToDateAxisIndexPairsMap(int year, int month, int day, int axisXIndex)
	{
		// Key is zero-padded year-month-day, e.g. month 3 and day 7 become "03" and "07". It must
		// equal formatDate's output for a reading to be placed.
		String formatedYear = String.valueOf(year);
		String formatedMonth;
		if (month < 10)
		{
			formatedMonth = "0" + month;
		}
		else
		{
			formatedMonth = String.valueOf(month);
		}

		String formatedDay;
		if (day < 10)
		{
			formatedDay = "0" + day;
		}
		else
		{
			formatedDay = String.valueOf(day);
		}

		String formatedDate = formatedYear + "-" + formatedMonth + "-" + formatedDay;
		LogUtil.log(formatedDate + "......" + axisXIndex);
		dateAxisIndexPairsMap.put(formatedDate, axisXIndex);
	}

	private void printDateAxisIndexPairsMap()
	{
		// Logs each date key with its axis index.
		for (Map.Entry<String, Integer> entry : dateAxisIndexPairsMap.entrySet())
		{
			LogUtil.log(entry.getKey() + "......" + entry.getValue());
		}
	}

	/**
	 * 获取本周血糖数据
	 * 
	 * @param calendarForLoadingData
	 */
	private void getCurrentWeekBloodValues(Calendar calendarForLoadingData)
	{
		// Without a network only a toast is shown: no dialog, no request, and the week loaded last
		// is unchanged.
		if (!NetUtil.isNetAvailable(getActivity()))
		{
			showToast(R.string.network_is_not_available);
		}
		else
		{
			// Builds "yyyy-MM-dd HH:mm:ss" with each field after the year padded to two digits;
			// e.g. month 3, hour 9 and minute 5 give "03", "09" and "05".
			int year = calendarForLoadingData.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence the +1.
			int month = calendarForLoadingData.get(Calendar.MONTH) + 1;
			int day = calendarForLoadingData.get(Calendar.DATE);
			int hour = calendarForLoadingData.get(Calendar.HOUR_OF_DAY);
			int minute = calendarForLoadingData.get(Calendar.MINUTE);
			int second = calendarForLoadingData.get(Calendar.SECOND);

			String formatedMonth;
			if (month < 10)
			{
				formatedMonth = "0" + month;
			}
			else
			{
				formatedMonth = String.valueOf(month);
			}

			String formatedDay;
			if (day < 10)
			{
				formatedDay = "0" + day;
			}
			else
			{
				formatedDay = String.valueOf(day);
			}

			String formatedHour;
			if (hour < 10)
			{
				formatedHour = "0" + hour;
			}
			else
			{
				formatedHour = String.valueOf(hour);
			}

			String formatedMinute;
			if (minute < 10)
			{
				formatedMinute = "0" + minute;
			}
			else
			{
				formatedMinute = String.valueOf(minute);
			}

			String formatedSecond;
			if (second < 10)
			{
				formatedSecond = "0" + second;
			}
			else
			{
				formatedSecond = String.valueOf(second);
			}

			String date = year + "-" + formatedMonth + "-" + formatedDay + " " + formatedHour + ":" + formatedMinute
					+ ":" + formatedSecond;

			String uid = SoftApplication.softApplication.getUserInfo().uid;
			// The request carries the user's uid and the timestamp built above.
			Request request = RequestMaker.getInstance().getCurrentWeekBloodValues(uid, date);
			showProgressDialog();

			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<InspectionBloodValueResponse>()
			{

				@Override
				public void onComplete(InspectionBloodValueResponse result, String resultString)
				{
					// The dialog is closed for every response, usable or not.
					dismissProgressDialog();
					if (result != null)
					{
						// On a non-zero errCode nothing is classified, the axis is not
						// extended and the week loaded last stays the same.
						if (result.errCode == 0)
						{
							classifyResultDataByType(result.getResultdata());
							// The parameter shadows the field, so the qualified name stores the
							// requested week's calendar as the week loaded last.
							BloodSugarInspectionFragment2.this.calendarForLoadingData = calendarForLoadingData;
						}
					}
				}
			});
		}

	}

	/**
	 * 根据血糖采集类型进行数据分类
	 * 
	 * @param resultdata
	 *            获取到的数据
	 */
	protected void classifyResultDataByType(List<InspectionBloodValueBean> resultdata)
	{
		// Lists are created on the first response and kept, so later responses add to them.
		if (limosisInspectionBloodValueBeans == null)
		{
			limosisInspectionBloodValueBeans = new ArrayList<InspectionBloodValueBean>();
		}

		if (afterBreakfastInspectionBloodValueBeans == null)
		{
			afterBreakfastInspectionBloodValueBeans = new ArrayList<InspectionBloodValueBean>();
		}

		if (beforeLunchInspectionBloodValueBeans == null)
		{
			beforeLunchInspectionBloodValueBeans = new ArrayList<InspectionBloodValueBean>();
		}

		if (afterLunchInspectionBloodValueBeans == null)
		{
			afterLunchInspectionBloodValueBeans = new ArrayList<InspectionBloodValueBean>();
		}

		if (beforeSupperInspectionBloodValueBeans == null)
		{
			beforeSupperInspectionBloodValueBeans = new ArrayList<InspectionBloodValueBean>();
		}

		if (afterSupperInspectionBloodValueBeans == null)
		{
			afterSupperInspectionBloodValueBeans = new ArrayList<InspectionBloodValueBean>();
		}

		if (beforeSleepInspectionBloodValueBeans == null)
		{
			beforeSleepInspectionBloodValueBeans = new ArrayList<InspectionBloodValueBean>();
		}

		// Per-response buffers, so each response's readings go in as one block ahead of the older
		// ones.
		ArrayList<InspectionBloodValueBean> limosisInspectionBloodValueTempContainer = new ArrayList<InspectionBloodValueBean>();
		ArrayList<InspectionBloodValueBean> afterBreakfastInspectionBloodValueTempContainer = new ArrayList<InspectionBloodValueBean>();
		ArrayList<InspectionBloodValueBean> beforeLunchInspectionBloodValueTempContainer = new ArrayList<InspectionBloodValueBean>();
		ArrayList<InspectionBloodValueBean> afterLunchInspectionBloodValueTempContainer = new ArrayList<InspectionBloodValueBean>();
		ArrayList<InspectionBloodValueBean> beforeSupperInspectionBloodValueTempContainer = new ArrayList<InspectionBloodValueBean>();
		ArrayList<InspectionBloodValueBean> afterSupperInspectionBloodValueTempContainer = new ArrayList<InspectionBloodValueBean>();
		ArrayList<InspectionBloodValueBean> beforeSleepInspectionBloodValueTempContainer = new ArrayList<InspectionBloodValueBean>();
		for (InspectionBloodValueBean inspectionBloodValueBean : resultdata)
		{
			// Types 1 to 7 go to the matching buffer and any other type is dropped; within a type,
			// response order is kept.
			switch (inspectionBloodValueBean.getType())
			{
				case 1:// 空腹
					limosisInspectionBloodValueTempContainer.add(inspectionBloodValueBean);
					break;
				case 2:// 早餐后
					afterBreakfastInspectionBloodValueTempContainer.add(inspectionBloodValueBean);
					break;
				case 3:// 午餐前
					beforeLunchInspectionBloodValueTempContainer.add(inspectionBloodValueBean);
					break;
				case 4:// 午餐后
					afterLunchInspectionBloodValueTempContainer.add(inspectionBloodValueBean);
					break;
				case 5:// 晚餐前
					beforeSupperInspectionBloodValueTempContainer.add(inspectionBloodValueBean);
					break;
				case 6:// 晚餐后
					afterSupperInspectionBloodValueTempContainer.add(inspectionBloodValueBean);
					break;
				case 7:// 睡前
					beforeSleepInspectionBloodValueTempContainer.add(inspectionBloodValueBean);
					break;

				default:
					break;
			}

		}

		// Inserting at 0 puts the earlier week in front, keeping each list oldest first while
		// weeks arrive in descending order.
		limosisInspectionBloodValueBeans.addAll(0, limosisInspectionBloodValueTempContainer);
		afterBreakfastInspectionBloodValueBeans.addAll(0, afterBreakfastInspectionBloodValueTempContainer);
		beforeLunchInspectionBloodValueBeans.addAll(0, beforeLunchInspectionBloodValueTempContainer);
		afterLunchInspectionBloodValueBeans.addAll(0, afterLunchInspectionBloodValueTempContainer);
		beforeSupperInspectionBloodValueBeans.addAll(0, beforeSupperInspectionBloodValueTempContainer);
		afterSupperInspectionBloodValueBeans.addAll(0, afterSupperInspectionBloodValueTempContainer);
		beforeSleepInspectionBloodValueBeans.addAll(0, beforeSleepInspectionBloodValueTempContainer);

		// The outer list holds references, so it is filled once and later prepends show through
		// it.
		if (inspectionBloodValueList == null)
		{
			inspectionBloodValueList = new ArrayList<ArrayList<InspectionBloodValueBean>>();
			inspectionBloodValueList.add(limosisInspectionBloodValueBeans);
			inspectionBloodValueList.add(afterBreakfastInspectionBloodValueBeans);
			inspectionBloodValueList.add(beforeLunchInspectionBloodValueBeans);
			inspectionBloodValueList.add(afterLunchInspectionBloodValueBeans);
			inspectionBloodValueList.add(beforeSupperInspectionBloodValueBeans);
			inspectionBloodValueList.add(afterSupperInspectionBloodValueBeans);
			inspectionBloodValueList.add(beforeSleepInspectionBloodValueBeans);
		}

		// The axis comes first so the map covers the extended range before generateChartData looks
		// up indices.
		initAxisXDate();
		generateChartData();
	}

	@Override
	public void onValueDeselected()
	{
	}

	@Override
	public void onValueSelected(int lineIndex, int pointIndex, PointValue value)
	{
		// Shows the selected point's value in a toast.
		showToast("selected:" + value);
	}

	private void generateValues()
	{
		// Random-data path: labels are built first and read loaded_count before this method
		// increments it.
		initAxisDate();

		for (int i = 0; i < maxNumberOfLines; ++i)
		{
			ArrayList<Float> lineValues = new ArrayList<Float>();
			for (int j = 0; j < (isFirstLoaded ? numberOfPoints : DAYS_IN_WEEK); j++)
			{
				// Math.random gives [0, 1), so values fall in [0, 30).
				lineValues.add((float) Math.random() * MAX_SUGAR_VALUE);
			}

			// The first call creates each series list at index i; later calls prepend to the same
			// list.
			if (isFirstLoaded)
			{
				ArrayList<Float> originalLineValues = new ArrayList<Float>();
				randomNumbers.add(i, originalLineValues);
			}
			randomNumbers.get(i).addAll(0, lineValues);
		}
		if (isFirstLoaded)
		{
			isFirstLoaded = false;
		}
		loaded_count++;
	}

	private void generateChartData()
	{
		// Builds one green line per period from all stored readings, not only from the newest
		// week.
		List<Line> lines = new ArrayList<Line>();
		for (int i = 0; i < numberOfLines; ++i)
		{
			// Line i shows readings of type i + 1.
			ArrayList<InspectionBloodValueBean> lineValueBeans = inspectionBloodValueList.get(i);

			List<PointValue> values = new ArrayList<PointValue>();
			for (int j = 0; j < lineValueBeans.size(); j++)
			{
				String formatedCollectionTime = formatDate(lineValueBeans.get(j).getCollectionTime());
				// x轴的位置由dateAxisIndexPairs计算得到; a reading on a day the axis does not (yet)
				// hold is left out.
				Integer axisXIndex = dateAxisIndexPairsMap.get(formatedCollectionTime);
				if (axisXIndex == null)
				{
					continue;
				}
				// X is the day index and Y the blood value, so several readings on one day share
				// an X.
				values.add(new PointValue(axisXIndex.intValue(), lineValueBeans.get(j)
						.getBloodValue()));
			}

			Line line = new Line(values);
			line.setPointRadius(2);
			line.setColor(ChartUtils.COLOR_GREEN);
			line.setShape(shape);
			line.setCubic(isCubic);
			line.setFilled(isFilled);
			line.setHasLabels(hasLabels);
			line.setHasLabelsOnlyForSelected(hasLabelForSelected);
			line.setHasLines(hasLines);
			line.setHasPoints(hasPoints);
			if (pointsHaveDifferentColor)
			{
				line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
			}
			lines.add(line);
		}
		this.data = new LineChartData(lines);
		if (hasAxes)
		{
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			for (int i = 0; i < numberOfPoints; ++i)
			{
				// bottomDateAxisX holds exactly numberOfPoints labels after initAxisXDate, so
				// every index here exists.
				axisValues.add(new AxisValue(i).setLabel(bottomDateAxisX.get(i)));
			}
			// Draws a vertical grid line at each day.
			Axis axisX = new Axis(axisValues).setHasLines(true);
			Axis axisY = new Axis();
			// The right axis gets only a name; no line is plotted against it.
			Axis axisYR = new Axis();
			if (hasAxesNames)
			{
				axisY.setName(SURGAR_VALUE);
				axisYR.setName(INJECT_DOSE);
			}

			this.data.setAxisXBottom(axisX);
			this.data.setAxisYLeft(axisY);
			this.data.setAxisYRight(axisYR);
		}
		else
		{
			this.data.setAxisXBottom(null);
			this.data.setAxisYLeft(null);
			this.data.setAxisYRight(null);
		}

		this.data.setBaseValue(Float.NEGATIVE_INFINITY);
		chart.setLineChartData(this.data);

		Viewport currentViewport;

		// One week is visible: 0 to 6.2 on the first draw and 7 to 13.2 afterwards (the week shown
		// before an earlier one was put in front), the extra 0.2 leaving room for the last point of
		// the week.
		if (isFirstDrawn)
		{
			currentViewport = new Viewport(0, MAX_SUGAR_VALUE, 6.2f, 0);

		}
		else
		{
			currentViewport = new Viewport(7, MAX_SUGAR_VALUE, 13.2f, 0);

		}

		// The maximum window spans all loaded days; e.g. for 14 points it runs from 0 to 13.2.
		Viewport newMaxmumViewport = new Viewport(0, MAX_SUGAR_VALUE, (float) (numberOfPoints - 1 + 0.2), 0);

		// The maximum is set first, so the current window of 7 to 13.2 lies inside bounds that
		// already include the new week.
		chart.setMaximumViewport(newMaxmumViewport);
		chart.setCurrentViewport(currentViewport);
		// 禁止缩放手势
		chart.setZoomEnabled(false);
		isFirstDrawn = false;
	}

	/**
	 * Takes the date before the first space of "yyyy-MM-dd HH:mm:ss", expects three "-" separated
	 * parts and pads month and day to two digits, so "3" becomes "03", to match a map key.
	 */
	private String formatDate(String collectionTime)
	{
		String[] yyyy_MM_dd = collectionTime.split(" ")[0].split("-");
		String year = yyyy_MM_dd[0];
		String month;

		if (yyyy_MM_dd[1].length() < 2)
		{
			month = "0" + yyyy_MM_dd[1];
		}
		else
		{
			month = yyyy_MM_dd[1];
		}

		String day;
		if (yyyy_MM_dd[2].length() < 2)
		{
			day = "0" + yyyy_MM_dd[2];
		}
		else
		{
			day = yyyy_MM_dd[2];
		}
		return year + "-" + month + "-" + day;
	}

	/**
	 * Random-data path: the j-th value of each series is drawn at X = j, and the window opens on
	 * 6.8 to 13.2, the second week of labels.
	 */
	private void generateData()
	{

		List<Line> lines = new ArrayList<Line>();
		for (int i = 0; i < numberOfLines; ++i)
		{
			ArrayList<Float> lineValues = randomNumbers.get(i);

			List<PointValue> values = new ArrayList<PointValue>();
			for (int j = 0; j < lineValues.size(); j++)
			{
				values.add(new PointValue(j, lineValues.get(j)));
			}

			Line line = new Line(values);
			line.setColor(ChartUtils.COLOR_GREEN);
			line.setShape(shape);
			line.setCubic(isCubic);
			line.setFilled(isFilled);
			line.setHasLabels(hasLabels);
			line.setHasLabelsOnlyForSelected(hasLabelForSelected);
			line.setHasLines(hasLines);
			line.setHasPoints(hasPoints);
			if (pointsHaveDifferentColor)
			{
				line.setPointColor(ChartUtils.COLORS[(i + 1) % ChartUtils.COLORS.length]);
			}
			lines.add(line);
		}
		this.data = new LineChartData(lines);
		if (hasAxes)
		{
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			for (int i = 0; i < numberOfPoints; ++i)
			{
				axisValues.add(new AxisValue(i).setLabel(bottomDateAxis.get(i)));
			}
			Axis axisX = new Axis(axisValues);
			Axis axisY = new Axis().setHasLines(true);
			Axis axisYR = new Axis();
			if (hasAxesNames)
			{
				axisY.setName(SURGAR_VALUE);
				axisYR.setName(INJECT_DOSE);
			}

			this.data.setAxisXBottom(axisX);
			this.data.setAxisYLeft(axisY);
			this.data.setAxisYRight(axisYR);
		}
		else
		{
			this.data.setAxisXBottom(null);
			this.data.setAxisYLeft(null);
			this.data.setAxisYRight(null);
		}

		this.data.setBaseValue(Float.NEGATIVE_INFINITY);
		chart.setLineChartData(this.data);
		Viewport maximumViewport = chart.getMaximumViewport();
		Viewport currentViewport = new Viewport(maximumViewport);
		// The copy of the maximum viewport is overwritten with a window a little over six units
		// wide, starting just before index 7.
		currentViewport.set(6.8f, MAX_SUGAR_VALUE, 13.2f, 0);
		chart.setCurrentViewport(currentViewport);

		Viewport newMaxmumViewport = new Viewport(0, MAX_SUGAR_VALUE, (float) (numberOfPoints - 1 + 0.2), 0);

		// Here the maximum is set after the current window, the reverse of generateChartData.
		chart.setMaximumViewport(newMaxmumViewport);

		// 禁止缩放手势
		chart.setZoomEnabled(false);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				// Down position in whole pixels, compared with the up position when the finger
				// lifts.
				downX = (int) event.getX();
				break;

			case MotionEvent.ACTION_UP:
				upX = (int) event.getX();
				Viewport currentViewport = chart.getCurrentViewport();

				LogUtil.log("top:" + currentViewport.top + " rigth:" + currentViewport.right + " bottom:"
						+ currentViewport.bottom + " left:" + currentViewport.left);

				// 向右滑到最左端时加载上一周的数据
				if (upX - downX > 50 && currentViewport.left <= slipDelta)
				{

					showToast("该加载上一页数据了。。。");
					// The fetch is for the week before the one loaded last; calendarForLoadingData
					// moves back only when that week arrives, together with the axis.
					Calendar previousWeek = (Calendar) calendarForLoadingData.clone();
					previousWeek.add(Calendar.DATE, -DAYS_IN_WEEK);
					getCurrentWeekBloodValues(previousWeek);
				}

				break;
		}
		// Returning false lets the chart handle the same events, so scrolling and point selection
		// still work.
		return false;
	}

	@Override
	public void onClickRightImage()
	{
		// 血糖监测记录
		CommonUtil.skip(getActivity(), InspectionRecordsActivity.class);
	}

	@Override
	public void onTitleClick()
	{
		// Shown at the bottom of the root view, full width as set when the popup was created.
		timePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onDateChange(final int selectedYear, final int selectedMonth, final int selectedDay)
	{
		// The parameters shadow the fields, so this is needed; the fields keep the latest picker
		// values for the confirm button.
		this.selectedYear = selectedYear;
		this.selectedMonth = selectedMonth;
		this.selectedDay = selectedDay;

		// The title follows the picker as it moves, before confirm; the update is posted with
		// runOnUiThread.
		getActivity().runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				common_title_bar.setTitle(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
			}
		});
	}

}
