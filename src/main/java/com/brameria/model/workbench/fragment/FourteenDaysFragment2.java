/*
 * Plots blood sugar readings on an hourly line chart, with data fetched from the server fourteen
 * calendar days at a time. getFourteenDaysBloodValues requests a page. disposeChartsData prepends
 * it to inspectionBloodValueList, rebuilds the hour axis and the "yyyy-MM-dd HH" to index map in
 * initAxisXDate, then redraws through generateChartData, which places each reading by looking up
 * that map. The radio group only changes the local period filter and redraws. A rightward swipe
 * near the start of the axis moves the date cursor back and fetches the next older page, so
 * loaded_count, endCalendar and the index map must stay in step.
 */
package com.brameria.model.workbench.fragment;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brameria.ganli.R;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.workbench.bean.ChartsBloodValueDataBean;
import com.brameria.model.workbench.response.ChartsBloodValueDataResponse;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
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
 * Acts as its own listener for the period radio group, chart point selection and raw chart
 * touches.
 */
public class FourteenDaysFragment2 extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener, LineChartOnValueSelectListener,
		View.OnTouchListener {

	@ViewInject(R.id.chart)
	private LineChartView chart;
	@ViewInject(R.id.rg_diet_type)
	private RadioGroup rg_diet_type;
	@ViewInject(R.id.rb_all)
	private RadioButton rb_all;

	/**
	 * 存放14天的血糖值数据
	 */
	private ArrayList<ChartsBloodValueDataBean> inspectionBloodValueList = new ArrayList<ChartsBloodValueDataBean>();

	/**
	 * 每个日期对应的主逻辑数轴的索引
	 */
	private Map<String, Integer> dateAxisIndexPairsMap = new HashMap<String, Integer>();
	/**
	 * 日期数轴集合
	 */
	private ArrayList<String> bottomDateAxisX = new ArrayList<String>();

	/**
	 * 血糖测量时段类型，0为全部
	 */
	private int type = 0;
	/**
	 * 14天的小时总和
	 */
	private final int HOUR_IN_FOURTEEN_DAYS = 336;
	/**
	 * 已加载数据的页数
	 */
	private int loaded_count = 0;
	/**
	 * Chart styling switches read on each redraw in generateChartData; nothing here changes them.
	 */
	private boolean hasAxes = true;
	private boolean hasAxesNames = true;
	private boolean hasLines = true;
	private boolean hasPoints = true;
	private ValueShape shape = ValueShape.CIRCLE;
	private boolean isFilled = false;
	private boolean hasLabels = false;
	private boolean isCubic = false;
	private boolean hasLabelForSelected = false;

	private final String INJECT_DOSE = "注射剂量";// 绘制数轴名称
	private final String SURGAR_VALUE = "血糖值";
	/**
	 * Top of both the visible and the maximum viewport, whose bottom is 0, so readings above this
	 * value lie outside the scrollable area.
	 */
	private final float MAX_SUGAR_VALUE = 30f;

	private LineChartData data;
	/**
	 * Count of hour slots on the X axis, 336 per loaded page; it stays 0 until the first page
	 * arrives.
	 */
	private int numberOfPoints;
	private boolean scrollEnabled = true;
	private boolean pointsHaveDifferentColor;
	/**
	 * Finger x positions in pixels at press and release, compared in onTouch to detect a rightward
	 * swipe.
	 */
	private int downX;
	private int upX;
	/**
	 * 触发加载上一页时视口左边界的阈值
	 */
	private float slipDelta = 48.2f;
	/**
	 * True after a page load, so the redraw opens at index 0. False after a period switch, so the
	 * redraw keeps the left edge saved in currentViewportLeft.
	 */
	private boolean isLoadingOrSwitching = false;
	/**
	 * Left edge of the viewport in hour-slot units, captured when the finger lifts.
	 */
	private float currentViewportLeft = 0;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_fourteen_day_chart, null);
		// Fills the @ViewInject fields from this view; chart, rg_diet_type and rb_all are null
		// until this runs.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	public void initView(View view) {
		initListener();

		// The listener is attached first, so if rb_all was not already checked this runs
		// onCheckedChanged and draws an empty chart before any data arrives.
		rb_all.setChecked(true);
		getFourteenDaysBloodValues();
	}

	private void initListener() {
		rg_diet_type.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each button to the period code compared against each reading's type; an unknown id
		// keeps the previous type.
		switch (checkedId) {
		case R.id.rb_all:
			type = 0;
			break;
		case R.id.rb_limosis:
			type = 1;
			break;
		case R.id.rb_after_breakfast:
			type = 2;
			break;
		case R.id.rb_before_lunch:
			type = 3;
			break;
		case R.id.rb_after_lunch:
			type = 4;
			break;
		case R.id.rb_before_supper:
			type = 5;
			break;
		case R.id.rb_after_supper:
			type = 6;
			break;
		case R.id.rb_before_sleep:
			type = 7;
			break;
		default:
			break;
		}
		// Clearing the flag makes the redraw keep the current scroll position instead of jumping
		// back to index 0.
		isLoadingOrSwitching = false;
		generateChartData();
	}

	private Calendar calendarForLoadingData;
	/** Last day shown (the axis ends there), fixed at the first load. */
	private Calendar endCalendar;

	/**
	 * 获取14天的血糖值
	 */
	private void getFourteenDaysBloodValues() {
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// On the first call the cursor and the fixed axis end are both set to now; later calls use
		// the cursor that onTouch moved back.
		if (calendarForLoadingData == null) {
			calendarForLoadingData = Calendar.getInstance();
			endCalendar = (Calendar) calendarForLoadingData.clone();
		}
		int year = calendarForLoadingData.get(Calendar.YEAR);
		int month = calendarForLoadingData.get(Calendar.MONTH) + 1;
		int day = calendarForLoadingData.get(Calendar.DAY_OF_MONTH);
		int hour = calendarForLoadingData.get(Calendar.HOUR_OF_DAY);
		int minute = calendarForLoadingData.get(Calendar.MINUTE);
		int second = calendarForLoadingData.get(Calendar.SECOND);

		// Work on a copy so that going back 13 days leaves calendarForLoadingData untouched. Only
		// a swipe moves it, to 14 days before the pages loaded so far.
		Calendar tempCalendar = Calendar.getInstance();
		tempCalendar.set(Calendar.YEAR, year);
		tempCalendar.set(Calendar.MONTH, month - 1);
		tempCalendar.set(Calendar.DAY_OF_MONTH, day);
		tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
		tempCalendar.set(Calendar.MINUTE, 0);
		tempCalendar.set(Calendar.SECOND, 0);

		// 结束时间为当天的23点59分59秒
		String formatedMonth = month < 10 ? ("0" + month) : String.valueOf(month);
		String formatedDay = day < 10 ? ("0" + day) : String.valueOf(day);
		String formatedHour = "23";
		String formatedMinute = "59";
		String formatedSecond = "59";
		// The range is 14 calendar days. If the cursor is day D, begin is D-13 at 00:00:00 and end
		// is D at 23:59:59.
		String endDate = year + "-" + formatedMonth
				+ "-" + formatedDay + " " + formatedHour + ":"
				+ formatedMinute + ":" + formatedSecond;
		// 开始时间为13天前的0点
		tempCalendar.add(Calendar.DAY_OF_MONTH, -13);

		// Fields are re-read from the shifted copy, where add has already handled month and year
		// rollover, for example a cursor on the 5th landing in the previous month.
		year = tempCalendar.get(Calendar.YEAR);
		month = tempCalendar.get(Calendar.MONTH) + 1;
		day = tempCalendar.get(Calendar.DAY_OF_MONTH);
		// These are 0 from the sets above, so the begin time always formats as 00:00:00.
		hour = tempCalendar.get(Calendar.HOUR_OF_DAY);
		minute = tempCalendar.get(Calendar.MINUTE);
		second = tempCalendar.get(Calendar.SECOND);

		formatedMonth = month < 10 ? ("0" + month) : String.valueOf(month);
		formatedDay = day < 10 ? ("0" + day) : String.valueOf(day);
		formatedHour =  hour < 10 ? ("0" + hour) : String.valueOf(hour);
		formatedMinute = minute < 10 ? ("0" + minute) : String
				.valueOf(minute);
		formatedSecond = second < 10 ? ("0" + second) : String
				.valueOf(second);
		String beginDate = year + "-" + formatedMonth
				+ "-" + formatedDay + " " + formatedHour + ":"
				+ formatedMinute + ":" + formatedSecond;

		String uid = SharedPrefHelper.getInstance().getUid();
		// Every period is fetched; type is used only for local filtering in generateChartData.
		Request request = RequestMaker.getInstance().getMultiDayData(uid,
				beginDate, endDate, 0);

		showProgressDialog();
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<ChartsBloodValueDataResponse>() {

					@Override
					public void onComplete(ChartsBloodValueDataResponse result,
							String resultString) {
						dismissProgressDialog();
						// Only a success code adds data. A failure shows the server message and
						// leaves the list and loaded_count unchanged, and a null result only
						// closes the dialog.
						if (result != null && result.errCode == 0) {
							disposeChartsData(result.resultdata);
						}
						if (result != null) {
							int errCode = result.errCode;
							if (errCode != 0) {
								showToast(result.msg);
							}
						}
					}

				});

	}

	/**
	 * 处理并显示数据
	 * 
	 * @param resultdata
	 */
	protected void disposeChartsData(
			List<ChartsBloodValueDataBean> resultdata) {
		// Inserting at the front puts the older page first, matching the axis, whose index 0 is
		// the oldest loaded hour.
		inspectionBloodValueList.addAll(0, resultdata);
		// The axis must be rebuilt before drawing, because generateChartData looks up every
		// reading's hour in the map this call fills.
		initAxisXDate();
		isLoadingOrSwitching = true;
		generateChartData();
		// Incremented only after the axis is built, so initAxisXDate sees the number of pages
		// loaded before this one.
		loaded_count++;

	}

	/**
	 * 初始化日期数轴和日期索引数轴
	 */
	private void initAxisXDate() {
		// One slot per hour: the first page gives 336 slots, the second 672.
		numberOfPoints = (loaded_count+1) * HOUR_IN_FOURTEEN_DAYS;

		// With endCalendar at 15:40 on day D and loaded_count 0, the shift is -15-336+24 = -327
		// hours, reaching 00:40 on D-13. With loaded_count 1 it goes back another 336 hours to
		// D-27. Minutes are kept.
		Calendar calendar = (Calendar) endCalendar.clone();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// 减去小时数得到最后一天的0点，再回退到已加载数据的起始时间
		calendar.add(Calendar.HOUR_OF_DAY, -hour - HOUR_IN_FOURTEEN_DAYS + 24
				- (loaded_count)
				* HOUR_IN_FOURTEEN_DAYS);
		// Cleared because every load rebuilds the whole axis, from the oldest page through
		// endCalendar.
		dateAxisIndexPairsMap.clear();
		bottomDateAxisX.clear();
		for (int i = 0; i < numberOfPoints; i++) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
			int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);

			String monthStr = month < 10 ? ("0" + month) : month + "";
			String dayStr = day_of_month < 10 ? ("0" + day_of_month)
					: day_of_month + "";
			// All 24 hourly slots of a day get the same "MM-dd" label.
			bottomDateAxisX.add(monthStr + "-" + dayStr);
			// The key uses the same zero-padded form that formatDate builds from a reading's
			// collection time, so both must pad identically.
			saveDateToDateAxisIndexPairsMap(year, month, day_of_month,
					hour_of_day, i);
			calendar.add(Calendar.HOUR_OF_DAY, 1);
		}
		// Runs on every load; calling the setters again replaces the listeners set before.
		registerListenerForChart();
	}

	/**
	 * 给图表注册监听器
	 */
	private void registerListenerForChart() {
		// Marks the chart as sitting inside a vertically scrolling container, so horizontal drags
		// still scroll the chart.
		chart.setContainerScrollEnabled(true,
				ContainerScrollType.VERTICAL);
		chart.setOnValueTouchListener(this);
		chart.setOnTouchListener(this);
	}

	/**
	 * 将日期和数轴下标封装进map中
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param axisXIndex
	 */
	private void saveDateToDateAxisIndexPairsMap(int year, int month, int day,
			int hour, int axisXIndex) {
		String formatedYear = String.valueOf(year);
		String formatedMonth = month < 10 ? ("0" + month) : String
				.valueOf(month);
		String formatedDay = day < 10 ? ("0" + day) : String.valueOf(day);
		String formatedHour = hour < 10 ? ("0" + hour) : String.valueOf(hour);
		// For example, month 3, day 7 and hour 9 give "-03-07 09" after the year.
		String formatedDate = formatedYear + "-" + formatedMonth + "-"
				+ formatedDay + " " + formatedHour;
		dateAxisIndexPairsMap.put(formatedDate, axisXIndex);
	}

	private void generateChartData() {
		List<ChartsBloodValueDataBean> lineValueBeans;
		// The full list of every loaded page is redrawn each time, not just the newest page.
		lineValueBeans = inspectionBloodValueList;
		List<PointValue> values = new ArrayList<PointValue>();
		for (int j = 0; j < lineValueBeans.size(); j++) {
			// The reading's hour key gives its X index, so readings within the same hour share one
			// X position.
			String formatedCollectionTime = formatDate(lineValueBeans.get(j).collectionTime);
			// Type 0 plots every reading; any other type keeps only readings whose period code
			// matches.
			if (type == 0) {
				values.add(new PointValue(
						dateAxisIndexPairsMap.get(formatedCollectionTime),
						lineValueBeans.get(j).bloodValue));
			} else {
				if(type == lineValueBeans.get(j).type){
					values.add(new PointValue(
							dateAxisIndexPairsMap.get(formatedCollectionTime),
							lineValueBeans.get(j).bloodValue));
				}
			}

		}
		Line line = new Line(values);
		line.setPointRadius(3);
		line.setColor(ChartUtils.COLOR_GREEN);
		line.setShape(shape);
		line.setCubic(isCubic);
		line.setFilled(isFilled);
		line.setHasLabels(hasLabels);
		line.setHasLabelsOnlyForSelected(hasLabelForSelected);
		line.setHasLines(hasLines);
		line.setHasPoints(hasPoints);

		List<Line> lines = new ArrayList<Line>();
		lines.add(line);

		data = new LineChartData(lines);

		if (hasAxes) {
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			// One axis value per hour slot, so bottomDateAxisX must hold at least numberOfPoints
			// labels.
			for (int i = 0; i < numberOfPoints; i++) {
				axisValues.add(new AxisValue(i)
						.setLabel(bottomDateAxisX.get(i)));
			}
			Axis axisX = new Axis(axisValues).setHasLines(false);
			Axis axisY = new Axis();
			if (hasAxesNames) {
				axisY.setName(SURGAR_VALUE);
			}
			data.setAxisXBottom(axisX);
			data.setAxisYLeft(axisY);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
			data.setAxisYRight(null);
		}
		data.setBaseValue(Float.NEGATIVE_INFINITY);
		chart.setLineChartData(data);

		/**
		 * 合适的初始化数据显示的比例，不然数据会充满整个屏幕,并且控制滑动的范围
		 */
		float top, right, bottom, left;
		Viewport currentViewport;
		// Both cases show exactly 336 hours. After a load the view starts at index 0, the page
		// just prepended; after a switch it starts at the saved left edge.
		if (isLoadingOrSwitching) {
			top = MAX_SUGAR_VALUE;
			left = 0;
			right = left + HOUR_IN_FOURTEEN_DAYS;
			bottom = 0;
			currentViewport = new Viewport(left, top, right, bottom);
		} else {
			top = MAX_SUGAR_VALUE;
			left = currentViewportLeft;
			right = left + HOUR_IN_FOURTEEN_DAYS;
			bottom = 0;
			currentViewport = new Viewport(left, top, right, bottom);
		}
		// Scrolling is bounded from the first slot to 0.2 past the last, leaving a small margin
		// after the final point.
		Viewport newMaxmumViewport = new Viewport(0, top, (float) (numberOfPoints - 1 + 0.2), bottom); 

		// Set before the current viewport, which the chart keeps within the maximum bounds.
		chart.setMaximumViewport(newMaxmumViewport);
		chart.setCurrentViewport(currentViewport);
		// Without zoom the visible width stays at 336 slots.
		chart.setZoomEnabled(false);

		chart.setScrollEnabled(scrollEnabled);
	}

	/**
	 * Expects the date and time separated by a space, with the date split by '-' and the hour
	 * before the first ':'. For example, month "3", day "7" and hour "9" become "-03-07 09" after
	 * the year.
	 */
	private String formatDate(String collectionTime) {
		String[] yyyy_MM_ddHHmmss = collectionTime.split(" ");
		String yyyy_MM_ddString = yyyy_MM_ddHHmmss[0];
		String HHmmssString = yyyy_MM_ddHHmmss[1];
		String[] yyyy_MM_dd = yyyy_MM_ddString.split("-");
		String year = yyyy_MM_dd[0];
		String month = yyyy_MM_dd[1];
		String formatedMonth = month.length() < 2 ? ("0" + month) : month;
		String day = yyyy_MM_dd[2];
		String formatedDay = day.length() < 2 ? ("0" + day) : day;
		String hour = HHmmssString.split(":")[0];
		String formatedHour = hour.length() < 2 ? ("0" + hour) : hour;
		return year + "-" + formatedMonth + "-" + formatedDay + " "
				+ formatedHour;
	}

	@Override
	public void onValueDeselected() {

	}

	@Override
	public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
		showToast("selected:" + value);
	}

	/**
	 * View.OnTouchListener接口中的方法
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only press and release are tracked; moves are ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			upX = (int) event.getX();
			Viewport currentViewport = chart.getCurrentViewport();
			LogUtil.log("top:" + currentViewport.top + " rigth:"
					+ currentViewport.right + " bottom:"
					+ currentViewport.bottom + " left:" + currentViewport.left);
			// Saved on every release so a later period switch can restore this scroll position.
			currentViewportLeft = currentViewport.left;
			// A rightward drag of more than 50 pixels while the left edge is within slipDelta
			// slots of index 0 asks for older data. A left edge of 30 triggers it; 100 does not.
			if (upX - downX > 50 && currentViewport.left <= slipDelta) {
				showToast("该加载上一页数据了。。。");
				// Derived from the fixed end rather than from the previous cursor. With
				// loaded_count 1 the cursor becomes D-14, so the request covers D-27 to D-14, just
				// before the first page.
				calendarForLoadingData = (Calendar) endCalendar.clone();
				calendarForLoadingData.add(Calendar.DAY_OF_MONTH, -14 * loaded_count);
				getFourteenDaysBloodValues();
			}
			break;
		}
		// Returning false lets the chart still process the touch for its own scrolling.
		return false;
	}
}
