/*
 * Shows a user's blood sugar readings as a 30-day line chart with one x-axis point per hour,
 * paging further back in 30-day steps. getThirtyDaysBloodValues asks the server for the 30 days
 * ending at calendarForLoadingData. disposeChartsData puts each page in front of the readings
 * already held, rebuilds the hourly axis and its hour-to-index map in initAxisXDate, and redraws
 * in generateChartData. The filter radio group only re-filters the held list, and a rightward
 * swipe near the chart's left edge loads the page before those held. onChangeDate drops all pages
 * and starts again from a chosen day.
 */
package com.brameria.model.workbench.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.workbench.activity.CollectDetailActivity;
import com.brameria.model.workbench.bean.ChartsBloodValueDataBean;
import com.brameria.model.workbench.bean.InspectionBloodValueBean;
import com.brameria.model.workbench.bean.MyControlSugarTarget;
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
 * Acts as its own listener for the filter radio group, for taps on chart points and for raw
 * touches on the chart.
 */
public class ThirtyDaysFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, LineChartOnValueSelectListener, View.OnTouchListener {
	/**
	 * These fields are filled by ViewUtils.inject in setContentView, so they are null until the
	 * view has been created.
	 */
	@ViewInject(R.id.rg_diet_type)
	private RadioGroup rg_diet_type;
	@ViewInject(R.id.rb_all)
	private RadioButton rb_all;
	@ViewInject(R.id.chart)
	private LineChartView chart;
	/**
	 * The chart data last drawn; it is replaced on every redraw.
	 */
	private LineChartData data;
	/**
	 * Every reading loaded so far, unfiltered, with the oldest page first, because each new page
	 * is put at the front.
	 */
	private ArrayList<ChartsBloodValueDataBean> inspectionBloodValueList = new ArrayList<ChartsBloodValueDataBean>();
	/** The readings drawn on line 0, in point order. */
	private ArrayList<ChartsBloodValueDataBean> shownBeans = new ArrayList<ChartsBloodValueDataBean>();
	/**
	 * Maps an hour key "yyyy-MM-dd HH", zero-padded, to its x index, so a reading's collection
	 * time can be turned into an x value.
	 */
	private Map<String, Integer> dateAxisIndexPairsMap = new HashMap<String, Integer>();
	/** x轴的数值 */
	private ArrayList<String> bottomDateAxisX = new ArrayList<String>();

	/** 数据类型,默认为全选 */
	private int type = 0;

	/**
	 * Anchor day for the next request: the range ends at 23:59:59 of this day and begins at 00:00
	 * of the day 29 days earlier.
	 */
	private Calendar calendarForLoadingData;
	/** Last day shown (the axis ends there): today from the first load on, or the chosen date. */
	private Calendar endCalendar;
	/**
	 * 24 × 30 = 720 hourly points, the width of one page and of the visible viewport.
	 */
	private final int HOUR_IN_THIRTY_DAYS = 24 * 30;
	/**
	 * Number of pages drawn so far; initAxisXDate reads it before disposeChartsData increments it.
	 */
	private int loaded_count = 0;

	/** 是否有坐标轴 */
	private boolean hasAxes = true;
	/** 是否有坐标轴名称 */
	private boolean hasAxesNames = true;
	/** 是否有线 */
	private boolean hasLines = true;
	/** 是否有点 */
	private boolean hasPoints = true;
	/** 是否是圆点，也可以是方点 */
	private ValueShape shape = ValueShape.CIRCLE;
	/** 是否填充曲线下方区域 */
	private boolean isFilled = false;
	/** 点上面是否显示label */
	private boolean hasLabels = false;
	/** 是不是贝塞尔曲线，false就是点的折现 */
	private boolean isCubic = false;
	/** 是不是有选中的属性显示出来 */
	private boolean hasLabelForSelected = false;
	/** 点坐标的个数 */
	private int numberOfPoints;

	private final String INJECT_DOSE = "注射剂量";
	private final String SURGAR_VALUE = "血糖值";
	/** 最大的血糖值 */
	private final float MAX_SUGAR_VALUE = 30;

	/** 是否可以滑动view */
	private boolean scrollEnabled = true;

	/**
	 * X positions in pixels of the last touch down and up, compared in onTouch to detect a
	 * rightward swipe.
	 */
	private int downX, upX;
	/** 左右底边距离x轴最大点的距离 */
	private float slipDelta = 120.5f;

	/**
	 * When true, generateChartData scrolls to the leftmost 720 hours, where a new page has just
	 * been placed; when false it keeps the scroll position saved in currentViewportLeft.
	 */
	private boolean isLoadingOrSwitching = false;
	private float currentViewportLeft = 0.0f;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.fragment_fourteen_day_chart, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onClickEvent(View v) {
	}

	@Override
	public void initView(View parent) {
		initListener();
		// Listener first, then check: if this changes the check state, onCheckedChanged sets type
		// 0 and draws the still-empty list before the first response arrives.
		rb_all.setChecked(true);
		getThirtyDaysBloodValues();
	}

	private void initListener() {
		rg_diet_type.setOnCheckedChangeListener(this);
	}

	private void getThirtyDaysBloodValues() {
		// Without a network it only shows a toast; the anchor and the loaded list stay as they
		// were.
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);
		} else {
			// On the first call the anchor and the end of the axis are both set to now; later
			// calls keep endCalendar fixed.
			if (calendarForLoadingData == null) {
				calendarForLoadingData = Calendar.getInstance();
				endCalendar = (Calendar) calendarForLoadingData.clone();
			}

			int year = calendarForLoadingData.get(Calendar.YEAR);
			int month = (calendarForLoadingData.get(Calendar.MONTH) + 1);
			int day = calendarForLoadingData.get(Calendar.DAY_OF_MONTH);
			int hour = calendarForLoadingData.get(Calendar.HOUR_OF_DAY);
			int minute = calendarForLoadingData.get(Calendar.MINUTE);
			int second = calendarForLoadingData.get(Calendar.SECOND);
			// The date is copied into a new Calendar so that the add of -29 days below does not
			// move calendarForLoadingData. The begin time is 00:00:00, where the axis starts.
			Calendar tempCalendar = Calendar.getInstance();
			tempCalendar.set(Calendar.YEAR, year);
			tempCalendar.set(Calendar.MONTH, month - 1);
			tempCalendar.set(Calendar.DAY_OF_MONTH, day);
			tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
			tempCalendar.set(Calendar.MINUTE, 0);
			tempCalendar.set(Calendar.SECOND, 0);

			String month_text;
			String day_text;
			String hour_text;
			String minute_text;
			String second_text;
			// The server time strings are zero-padded, so 7 becomes "07".
			month_text = month < 10 ? "0" + month : String.valueOf(month);
			day_text = day < 10 ? "0" + day : String.valueOf(day);
			hour_text = hour < 10 ? "0" + hour : String.valueOf(hour);
			minute_text = minute < 10 ? "0" + minute : String.valueOf(minute);
			second_text = second < 10 ? "0" + second : String.valueOf(second);
			// 结束时间取当天的最后一秒
			hour_text = "23";
			minute_text = "59";
			second_text = "59";

			String endDate = "" + year + "-" + month_text + "-" + day_text + " " + hour_text + ":" + minute_text + ":" + second_text;

			// Going back 29 days makes the range 30 whole days including the anchor day, matching
			// the 720 points added for each page.
			tempCalendar.add(Calendar.DAY_OF_MONTH, -29);
			year = tempCalendar.get(Calendar.YEAR);
			month = tempCalendar.get(Calendar.MONTH) + 1;
			day = tempCalendar.get(Calendar.DAY_OF_MONTH);
			hour = tempCalendar.get(Calendar.HOUR_OF_DAY);
			minute = tempCalendar.get(Calendar.MINUTE);
			second = tempCalendar.get(Calendar.SECOND);

			month_text = month < 10 ? "0" + month : String.valueOf(month);
			day_text = day < 10 ? "0" + day : String.valueOf(day);
			hour_text = hour < 10 ? "0" + hour : String.valueOf(hour);
			minute_text = minute < 10 ? "0" + minute : String.valueOf(minute);
			second_text = second < 10 ? "0" + second : String.valueOf(second);

			String beginDate = "" + year + "-" + month_text + "-" + day_text + " " + hour_text + ":" + minute_text + ":" + second_text;

			String uid = SharedPrefHelper.getInstance().getUid();
			// Every period is fetched: a filter switch only filters the loaded list again.
			Request request = RequestMaker.getInstance().getMultiDayData(uid, beginDate, endDate, 0);

			showProgressDialog();
			// The progress dialog is closed whatever the outcome; a null result shows nothing,
			// errCode 0 draws the data, and any other code shows the server's message.
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ChartsBloodValueDataResponse>() {
				@Override
				public void onComplete(ChartsBloodValueDataResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.errCode == 0) {
							disposeChartsData(result.resultdata);
						}
					}
					if (result != null) {
						if (result.errCode != 0) {
							showToast(result.msg);
						}
					}
				}
			});
		}
	}

	protected void disposeChartsData(List<ChartsBloodValueDataBean> resultdata) {
		/** 跟前更多数据，不能放到后面，否则日期没有显示 */
		inspectionBloodValueList.addAll(0, resultdata);
		// The axis has to be rebuilt before the points are placed, because each point's x value
		// comes from the map that this call fills.
		initAxisXDate();
		isLoadingOrSwitching = true;
		generateChartData();
		// Counted only after drawing, so the axis for this page was sized from the pages that came
		// before it.
		loaded_count++;
	}

	private void initAxisXDate() {
		// 1.根据加载几天的数据，得到相应的d点的个数。
		numberOfPoints = (loaded_count + 1) * HOUR_IN_THIRTY_DAYS;// x轴点的个数为30天的天数，即30天的小时

		// 2.得到x坐标轴的的日期数据。
		Calendar calendar = endCalendar == null ? Calendar.getInstance() : (Calendar) endCalendar.clone();
		// Example: at 14:35 on the last day with one page held, the shift is -14 - 696 - 720 =
		// -1430 hours, which lands at 00:35 fifty-nine days earlier. The minutes are left in, but
		// only the hour reaches the keys.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		// Moves back to the last day's midnight, then 29 more days, then 30 days for each page
		// already loaded. On the first page the axis runs from midnight 29 days ago to 23:00 today.
		calendar.add(Calendar.HOUR_OF_DAY, -hour - 29 * 24 - loaded_count * HOUR_IN_THIRTY_DAYS);
		/** 因为是跟前面添加数据，所以要先清空，然后把数据重新加进去。 */
		dateAxisIndexPairsMap.clear();
		bottomDateAxisX.clear();
		// The labels and the map are indexed alike, so label i and the map value i stand for the
		// same hour.
		for (int i = 0; i < numberOfPoints; i++) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;
			int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
			int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);

			// Labels hold only month and day, unpadded, so the 24 points of one day share one
			// label.
			bottomDateAxisX.add("" + month + "-" + day_of_month);

			saveDateToDateAxisIndexPairsMap(year, month, day_of_month, hour_of_day, i);
			// x轴上每个点对应一个小时
			calendar.add(Calendar.HOUR_OF_DAY, 1);
		}

		registerListenerForChart();
	}

	/**
	 * Builds the key in the same shape formatDate returns, so a reading and its hour on the axis
	 * meet in the map.
	 */
	private void saveDateToDateAxisIndexPairsMap(int year, int month, int day, int hour, int axisXIndex) {
		String formatedYear = String.valueOf(year);
		String formatedMonth;
		formatedMonth = month < 10 ? "0" + month : String.valueOf(month);
		String formatedDay;
		formatedDay = day < 10 ? "0" + day : String.valueOf(day);
		String formatedHour = hour < 10 ? "0" + hour : String.valueOf(hour);
		String date = formatedYear + "-" + formatedMonth + "-" + formatedDay + " " + formatedHour;
		dateAxisIndexPairsMap.put(date, axisXIndex);
	}

	private void registerListenerForChart() {
		// Declares the chart to sit inside a vertically scrolling container.
		chart.setContainerScrollEnabled(true, ContainerScrollType.VERTICAL);

		chart.setOnValueTouchListener(ThirtyDaysFragment.this);
		chart.setOnTouchListener(ThirtyDaysFragment.this);
	}

	/**
	 * 生成曲线数据
	 */
	private void generateChartData() {
		// 对血糖值进行转换，得到 血糖值上的曲线数据。
		ArrayList<ChartsBloodValueDataBean> lineValueBeans = inspectionBloodValueList;
		List<PointValue> values = new ArrayList<PointValue>();
		shownBeans.clear();
		for (int j = 0; j < lineValueBeans.size(); j++) {
			String formatedCollectionTime = formatDate(lineValueBeans.get(j).collectionTime);
			if (type == 0) {
				// Every reading is drawn when type is 0; otherwise only readings whose type code
				// equals the selected one, at their hour's x index with the blood value as y.
				values.add(new PointValue(dateAxisIndexPairsMap.get(formatedCollectionTime), lineValueBeans.get(j).bloodValue));
				shownBeans.add(lineValueBeans.get(j));
			} else {
				if (type == lineValueBeans.get(j).type) {
					values.add(new PointValue(dateAxisIndexPairsMap.get(formatedCollectionTime), lineValueBeans.get(j).bloodValue));
					shownBeans.add(lineValueBeans.get(j));
				}
			}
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

		List<Line> lines = new ArrayList<Line>();
		lines.add(line);
		// The target band of the chosen period, as two flat lines across the axis.
		MyControlSugarTarget target = SoftApplication.softApplication.getSugarControl();
		// Example: type 4 is even and not 7, so the after-meal limits are drawn; types 1, 3 and 5
		// get the before-meal limits and type 7 the before-sleep limits.
		double[] band = type == 0 ? new double[] { target.minValue, target.maxValue } : type == 7 ? new double[] {
				target.sleepBeforeMin, target.sleepBeforeMax } : type % 2 == 1 ? new double[] { target.mealBeforeMin, target.mealBeforeMax }
				: new double[] { target.mealAfterMin, target.mealAfterMax };
		// Each limit becomes a flat line with no points, from x 0 to the last hour on the axis.
		for (double limit : band) {
			List<PointValue> ends = new ArrayList<PointValue>();
			ends.add(new PointValue(0, (float) limit));
			// Math.max keeps the end at x 0 when the axis has no points yet.
			ends.add(new PointValue(Math.max(numberOfPoints - 1, 0), (float) limit));
			lines.add(new Line(ends).setColor(ct.getResources().getColor(R.color.light_skyblue)).setHasPoints(false));
		}

		// Line order matters: index 0 holds the readings and the band lines follow, which is how
		// onValueSelected tells a reading from a limit.
		data = new LineChartData(lines);

		if (hasAxes) {
			List<AxisValue> axisValues = new ArrayList<AxisValue>();
			for (int i = 0; i < numberOfPoints; i++) {
				// One axis value per hour, each labelled with its day.
				axisValues.add(new AxisValue(i).setLabel(bottomDateAxisX.get(i)));
			}
			Axis axisX = new Axis(axisValues).setHasLines(true);
			Axis axisY = new Axis();
			// 新建一个右边的 y轴
			Axis axisYR = new Axis();
			if (hasAxesNames) {
				// 左Y轴的标题
				axisY.setName(SURGAR_VALUE);
				// 右Y轴的标题
				axisYR.setName(INJECT_DOSE);
			}
			data.setAxisXBottom(axisX);
			data.setAxisYLeft(axisY);
			// 设置右y轴
			data.setAxisYRight(axisYR);
		} else {
			data.setAxisXBottom(null);
			data.setAxisYLeft(null);
			// 设置右y轴为null
			data.setAxisYRight(null);
		}

		data.setBaseValue(Float.NEGATIVE_INFINITY);
		chart.setLineChartData(data);

		/** 针对新加载的数据 */
		Viewport currentViewport;
		if (isLoadingOrSwitching) {
			// Shows 720 hours from x 0, the start of the page just put in front, with y fixed from
			// 0 to 30.
			currentViewport = new Viewport(0.0f, MAX_SUGAR_VALUE, HOUR_IN_THIRTY_DAYS, 0.0f);
		} else {
			currentViewport = new Viewport(currentViewportLeft, MAX_SUGAR_VALUE, currentViewportLeft + HOUR_IN_THIRTY_DAYS, 0.0f);
		}
		// The scrollable range covers every hour on the axis, plus 0.2 so the last point is not
		// flush with the edge.
		Viewport newMaxmumViewport = new Viewport(0.0f, MAX_SUGAR_VALUE, (float) (numberOfPoints - 1 + 0.2), 0.0f);
		chart.setMaximumViewport(newMaxmumViewport);
		chart.setCurrentViewport(currentViewport);
		// Zoom is off, so the visible window always stays 720 hours wide and only scrolls.
		chart.setZoomEnabled(false);
		// 设置视图可以滑动
		chart.setScrollEnabled(scrollEnabled);
	}

	/**
	 * 2014-09-24 07:50，变成这样的格式2014-09-24 07
	 * 
	 * @param time
	 */
	private String formatDate(String time) {
		// The time must have a date and a time part split by a space, with a dash-separated date
		// and a colon-separated time. Single-digit month, day and hour get a leading zero, and
		// minutes are dropped, so every reading in one hour gets the same key and x value.
		String[] yyyy_MM_ddHHmmss = time.split(" ");// 因为时间是 2014-09-24
													// 07:50，空格分割成2014-09-24
													// 07:50两部分数组
		String yyyy_MM_ddString = yyyy_MM_ddHHmmss[0];
		String HHmmssString = yyyy_MM_ddHHmmss[1];
		String[] yyyy_MM_dd = yyyy_MM_ddString.split("-");
		String year = yyyy_MM_dd[0];
		String month = yyyy_MM_dd[1];
		if (month.length() < 2) {
			month = "0" + month;
		}
		String day = yyyy_MM_dd[2];
		if (day.length() < 2) {
			day = "0" + day;
		}
		String[] HHmmss = HHmmssString.split(":");
		String hour = HHmmss[0];
		if (hour.length() < 2) {
			hour = "0" + hour;
		}
		return year + "-" + month + "-" + day + " " + hour;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves type unchanged; the chart is still redrawn.
		switch (checkedId) {
		// The type values are compared with ChartsBloodValueDataBean.type, so they must match
		// those codes.
		case R.id.rb_all:
			// 全部
			type = 0;
			break;
		case R.id.rb_limosis:
			// 空腹。
			type = 1;
			break;
		case R.id.rb_after_breakfast:
			// 早餐后。
			type = 2;
			break;
		case R.id.rb_before_lunch:
			// 午餐前。
			type = 3;
			break;
		case R.id.rb_after_lunch:
			// 午餐后。
			type = 4;
			break;
		case R.id.rb_before_supper:
			// 晚餐前。
			type = 5;
			break;
		case R.id.rb_after_supper:
			// 晚餐后。
			type = 6;
			break;
		case R.id.rb_before_sleep:
			// 睡觉前
			type = 7;

			break;
		}
		// A filter switch keeps the scroll position saved at the last touch instead of jumping to
		// the left edge.
		isLoadingOrSwitching = false;
		generateChartData();
	}

	/**
	 * 曲线上点取消选中时的回调。
	 */
	@Override
	public void onValueDeselected() {
	}

	/** Opens the tapped reading (line 0; the others are the target band). */
	@Override
	public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
		// Taps on the band lines, or on an index past the shown readings, are ignored.
		if (lineIndex != 0 || pointIndex >= shownBeans.size()) {
			return;
		}
		ChartsBloodValueDataBean bean = shownBeans.get(pointIndex);
		// The tapped chart reading is copied field by field into the bean type that
		// CollectDetailActivity receives under this extra key.
		InspectionBloodValueBean selected = new InspectionBloodValueBean();
		selected.setBloodValue(bean.bloodValue);
		selected.setCollectionTime(bean.collectionTime);
		selected.setId(bean.id);
		selected.setType(bean.type);
		Intent intent = new Intent(getActivity(), CollectDetailActivity.class);
		intent.putExtra("inspectionBloodValueBean", selected);
		startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) event.getX();
			break;
		case MotionEvent.ACTION_UP:
			upX = (int) event.getX();
			Viewport currentViewport = chart.getCurrentViewport();
			LogUtil.log("top:" + currentViewport.top + " rigth:" + currentViewport.right + " bottom:" + currentViewport.bottom + " left:" + currentViewport.left);
			// Saved so that a later filter switch redraws at the same scroll position.
			currentViewportLeft = currentViewport.left;
			// A move of more than 50 pixels to the right counts as a swipe toward older data; it
			// loads a page only when the window's left edge is within 120.5 hours of the axis
			// start.
			if (upX - downX > 50) {// 向右滑动。
				if (currentViewport.left <= slipDelta) {
					showToast("该加载上一页数据了。。。");
					// The anchor must move back before the request, because
					// getThirtyDaysBloodValues builds its range from it. It goes 30 days before
					// the pages loaded so far, so a page that did not load is asked for again.
					calendarForLoadingData = (Calendar) endCalendar.clone();
					// Example: with two pages held the anchor is 60 days before endCalendar, so
					// the request covers days 60 to 89 back, the 30 days just before the axis
					// start.
					calendarForLoadingData.add(Calendar.DAY_OF_MONTH, -30 * loaded_count);
					getThirtyDaysBloodValues();
				}
			}
			break;
		default:
			break;
		}
		// Returning false lets the chart still handle the touch, so scrolling and point taps keep
		// working.
		return false;
	}

	/**
	 * Shows the 30 days ending at the chosen date, dropping the pages loaded so far.
	 */
	public void onChangeDate(Calendar calendar) {
		// Both calendars are copies, so later changes to the caller's Calendar do not move the
		// axis or the request range.
		endCalendar = (Calendar) calendar.clone();
		calendarForLoadingData = (Calendar) calendar.clone();
		inspectionBloodValueList.clear();
		// Resetting the count makes the next response build a single 720-hour axis that ends on
		// the chosen day.
		loaded_count = 0;
		getThirtyDaysBloodValues();
	}
}
