/*
 * Shows blood glucose readings on a line chart whose x axis has one slot per hour, covering one or
 * more 14-day pages that end on a chosen day. initView sets up the chart and axis, then fetches
 * every reading in the axis range from the server. disposeChartsData stores the readings, and
 * setData filters them by the selected period tab, squeezes high values into the top of the axis,
 * adds points where the line crosses the target limits, and draws the limits as a band of limit
 * lines. The axis list, the time-to-index map and the page counters are shared state: each reload
 * rebuilds the axis with initAxisXDate before fetching, so the fetched readings find their hour in
 * the map. Dragging past either edge adds a page and reloads, and tapping a point opens
 * CollectDetailActivity for the matching reading.
 */
package com.brameria.model.workbench.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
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
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.ComputeTools;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.widget.MyDataSet;
import com.brameria.model.widget.mpchart.custom.MyYAxisValueFormatter;
import com.brameria.model.workbench.activity.ChartsActivity;
import com.brameria.model.workbench.activity.CollectDetailActivity;
import com.brameria.model.workbench.bean.ChartsBloodValueDataBean;
import com.brameria.model.workbench.bean.InspectionBloodValueBean;
import com.brameria.model.workbench.bean.MyControlSugarTarget;
import com.brameria.model.workbench.response.ChartsBloodValueDataResponse;
import com.brameria.model.workbench.utils.MathExtend;
import com.brameria.model.workbench.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FourteenDaysFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener,OnChartGestureListener, OnChartValueSelectedListener {

	/**
	 * Host activity. Its mIsMGUnit picks the unit for the axis and the values, and its type field
	 * mirrors the selected tab so setUserVisibleHint can restore it.
	 */
	private ChartsActivity act;

	/**
	 * Selection recorded by onValueSelected and read by onChartGestureEnd. onChartGestureStart
	 * zeroes all three, so zero in both xIndex and yValForXIndex means no point was picked during
	 * this gesture.
	 */
	private int xIndex;
	private float yValForXIndex;
	private int dataSetIndex;
	@ViewInject(R.id.chart)
	private LineChart mChart;
	@ViewInject(R.id.rb_all)
	private RadioButton rb_all;
	@ViewInject(R.id.rg_diet_type)
	private RadioGroup rg_diet_type;
	/** 用户所看到的检测血糖值信息集合 */
	private ArrayList<ChartsBloodValueDataBean> inspectionBloodValueList = new ArrayList<ChartsBloodValueDataBean>();

	/** 底部时间轴的元素Map集合,key:时间,value:时间轴上的序列(从零开始) */
	private Map<String, Integer> dateAxisIndexPairsMap = new HashMap<String, Integer>();

	/** 底部时间轴的元素List集合 */
	private ArrayList<String> bottomDateAxisX = new ArrayList<String>();

	/**
	 * Day the axis and the request are anchored on. The axis starts 14 days per previous page,
	 * plus 14, before this day at hour 0, and ends at 23:00 of this day plus 14 days per next
	 * page.
	 */
	private Calendar calendarForLoadingData;
	/** 控糖目标对象 */
	private MyControlSugarTarget mSugarControl;
	/** 控糖目标下限 */
	private float minLimit;
	/** 控糖目标上限 */
	private float maxLimit;

	/**
	 * Set when an edge drag starts a page load, and cleared when the response arrives or the
	 * network check fails, so edge drags are ignored in the meantime.
	 */
	private boolean isLoading;
	/**
	 * Touch x at the start and end of a gesture. Their distance decides whether an edge drag is
	 * long enough to load a page.
	 */
	private float startX;
	private float endX;
	/**
	 * Updated on every translate by onChartTranslate. True selects the previous-page branch in
	 * onChartGestureEnd, false the next-page one.
	 */
	private boolean isLeftSlide;
	private double ratio;
	
	/**
	 * Filters readings in setData by bean.type and is copied into act.type on every tab change.
	 */
	private int type = 0; // 全部传0,1-7对应各测量时段

	/**
	 * Pages added before and after the first 14-day window. They are only ever incremented, and
	 * each one widens both the axis and the request range.
	 */
	private int loadPrePageCount = 0, loadNextPageCount = 0;
	/** 每页加载的天数及对应的小时数 */
	private final int OffsetDays = 14, HOUR_IN_FOURTEEN_DAYS = OffsetDays * 24;
	/**
	 * Axis top, threshold above which values are compressed, and axis bottom, all in mmol.
	 * initLineChart and setData convert them to mg only when act.mIsMGUnit is set.
	 */
	private float yMaxValue = 23f;
	private float yMaxInvisible = 21f;
	private float yMinValue = 1.1f;

	/**
	 * Drawn y value per x index. It is read back as the previous point's y when the next reading
	 * is compared with the limits.
	 */
	private HashMap<Integer, Float> allEntryMap = new HashMap<Integer, Float>();
	/**
	 * Every entry added in setData, keyed by its order of addition and including inserted limit
	 * crossings. It is handed to MyDataSet together with allEntryMap.
	 */
	private HashMap<Integer, Entry> allYValueOfEntryMap = new HashMap<Integer, Entry>();
	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// The cast throws ClassCastException unless the host is a ChartsActivity.
		act = (ChartsActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_one_day_chart,null);
		// Fills the @ViewInject fields from this view, so mChart, rb_all and rg_diet_type stay
		// null until this runs.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onClickEvent(View v) {
	}

	@Override
	public void initView(View view) {
		// Starts anchored on the current moment. onChangeDate later swaps in another calendar.
		calendarForLoadingData = Calendar.getInstance();
		mSugarControl = SoftApplication.softApplication.getSugarControl();

		mChart.setDrawGridBackground(false);
		// ratio is computed from the mmol numbers. initLineChart converts them to mg only for the
		// axis, so a view built again finds them unchanged.
		calcYRatio();
		// The listener is registered and the chart given its empty LineData before rb_all is
		// checked. That check can run onCheckedChanged, which sets the limits and calls setData on
		// the chart's data.
		initListener();
		initLineChart();
		rb_all.setChecked(true);
		getFourteenDaysBloodValues();
	}

	private void initListener() {
		rg_diet_type.setOnCheckedChangeListener(this);
	}

	/**
	 * Values above yMaxInvisible are squeezed into the narrow band at the top of the axis. With
	 * 33.3, 21 and 23: diff_act = 12.3, diff = 23 - 21 - 0.3 = 1.7, so ratio ≈ 7.235. A reading of
	 * 33.3 is drawn at about 22.7, just under the 23 axis top.
	 */
	private void calcYRatio() {
		float yMaxValueAct = 33.3f;
		float diff_act = yMaxValueAct-yMaxInvisible;
		float diff = yMaxValue - yMaxInvisible -0.3f;
		ratio = MathExtend.divide(diff_act, diff);
	}

	private void initLineChart() {
		mChart.setOnChartGestureListener(this);
		mChart.setOnChartValueSelectedListener(this);
		mChart.setDrawGridBackground(false);
		mChart.getLegend().setEnabled(false);
		mChart.setDescription("");
		mChart.setNoDataText("");
		mChart.setHighlightPerTapEnabled(true);
		mChart.setTouchEnabled(true);
		mChart.setDragEnabled(true);
		mChart.setScaleEnabled(false);

		// Fills bottomDateAxisX before it is passed to LineData below.
		initAxisXDate();
		XAxis xAxis = mChart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTextSize(12f);
		xAxis.setTextColor(Color.BLACK);
		xAxis.setDrawGridLines(false);
		xAxis.setDrawAxisLine(true);
		// Every hourly slot carries its day's label, so skipping 48 labels between drawn ones
		// leaves roughly one label every two days.
		xAxis.setLabelsToSkip(48);
		xAxis.setAxisLineColor(Color.BLACK);

		xAxis.setAvoidFirstLastClipping(true);

		// 设置Y轴
		
		YAxisValueFormatter custom = new MyYAxisValueFormatter(act.mIsMGUnit);
		// 获取左边的轴线
		YAxis lYAxis = mChart.getAxisLeft();
		// The axis bounds below are the mmol constants, converted with unitConver in mg mode so
		// the axis matches the converted entries.
		lYAxis.setTextColor(Color.BLACK);
		lYAxis.setTextSize(11f);
		// Y轴不从0开始,从最小值开始
		lYAxis.setStartAtZero(false);

		// 设置Y轴的最大值
		lYAxis.setAxisMaxValue(act.mIsMGUnit ? Float.parseFloat(StringUtils
				.unitConver(yMaxValue + "")) : yMaxValue);
		// 设置Y轴的最小值
		lYAxis.setAxisMinValue(act.mIsMGUnit ? Float.parseFloat(StringUtils
				.unitConver(yMinValue + "")) : yMinValue);
		// 显示Y轴的轴线
		lYAxis.setDrawAxisLine(true);
		lYAxis.setDrawGridLines(false);
		// 设定需要显示几个刻度
		lYAxis.setLabelCount(7, act.mIsMGUnit);
		// 自定义刻度值
		lYAxis.setValueFormatter(custom);
		// 指定轴线颜色
		lYAxis.setAxisLineColor(Color.BLACK);

		// 获取右边的轴线.Y轴右侧
		YAxis rYAxis = mChart.getAxisRight();
		// 禁止绘制Y轴右侧的层叠格线
		rYAxis.setDrawGridLines(false);
		// 禁止绘制Y轴右侧的轴线
		rYAxis.setDrawAxisLine(false);
		rYAxis.setTextColor(ct.getResources().getColor(R.color.white_smoke));

		// The chart starts with x labels and no data sets. setData later adds its set to this
		// LineData through getData; without it, the null check there would skip the set.
		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		LineData lineData = new LineData(bottomDateAxisX,dataSets);
		// 向Chart中添加数据
		mChart.setData(lineData);
		mChart.invalidate();  
	}

	/**
	 * 覆写Fragment的setUserVisibleHint方法.如果需要在Fragment中监听是否在前台页或被滑走,需要覆写这个方法
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// rg_diet_type is null until the view has been injected, so the restore waits for it.
			// It checks the child at index act.type, which relies on the group's children being
			// ordered as types 0 to 7.
			if (rg_diet_type!=null) {
				((RadioButton)rg_diet_type.getChildAt(act.type)).setChecked(true);//更新chartsActivity界面切换后显示之前的type值
			}
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each tab fixes both the reading type to show and the target limits. Before-meal tabs
		// share the mealBefore bounds, after-meal tabs share the mealAfter bounds, "all" uses the
		// overall minValue and maxValue, and before-sleep has its own.
		switch (checkedId) {
		case R.id.rb_all:
			type = 0;
			minLimit = (float) mSugarControl.minValue;
			maxLimit = (float) mSugarControl.maxValue;
			break;
		case R.id.rb_limosis:
			minLimit = (float) mSugarControl.mealBeforeMin;
			maxLimit = (float) mSugarControl.mealBeforeMax;
			type = 1;
			break;
		case R.id.rb_after_breakfast:
			minLimit = (float) mSugarControl.mealAfterMin;
			maxLimit = (float) mSugarControl.mealAfterMax;
			type = 2;
			break;
		case R.id.rb_before_lunch:
			minLimit = (float) mSugarControl.mealBeforeMin;
			maxLimit = (float) mSugarControl.mealBeforeMax;
			type = 3;
			break;
		case R.id.rb_after_lunch:
			minLimit = (float) mSugarControl.mealAfterMin;
			maxLimit = (float) mSugarControl.mealAfterMax;
			type = 4;
			break;
		case R.id.rb_before_supper:
			minLimit = (float) mSugarControl.mealBeforeMin;
			maxLimit = (float) mSugarControl.mealBeforeMax;
			type = 5;
			break;
		case R.id.rb_after_supper:
			minLimit = (float) mSugarControl.mealAfterMin;
			maxLimit = (float) mSugarControl.mealAfterMax;
			type = 6;
			break;
		case R.id.rb_before_sleep:
			minLimit = (float) mSugarControl.sleepBeforeMin;
			maxLimit = (float) mSugarControl.sleepBeforeMax;
			type = 7;
			break;
		}
		act.type = type;//make switch tab consistent on chartsactivity
		// The old sets are cleared so that the set setData adds replaces them. setData filters the
		// list that is already loaded and sends no new request.
		mChart.clearValues();
		setData();
	}

	private void getFourteenDaysBloodValues() {
		//在此根据起始日期和结束日期请求血糖
		if (!NetUtil.isNetAvailable(getActivity())) {
			// Without a network the loading flag is released so that a later edge drag can try
			// again.
			showToast(R.string.network_is_not_available);
			isLoading = false;
		} else {
			if (calendarForLoadingData==null) {
				calendarForLoadingData = Calendar.getInstance();
			}
			int year = calendarForLoadingData.get(Calendar.YEAR);
			int month = calendarForLoadingData.get(Calendar.MONTH)+1;
			int day = calendarForLoadingData.get(Calendar.DAY_OF_MONTH);
			int hour = calendarForLoadingData.get(Calendar.HOUR_OF_DAY);
			int minute = calendarForLoadingData.get(Calendar.MINUTE);
			int second = calendarForLoadingData.get(Calendar.SECOND);
			//设置结束时间
			Calendar tempCalendar = Calendar.getInstance();
			// The end day is the anchor day moved forward 14 days per next page. With no next
			// pages, the range ends at 23:59:59 of the anchor day itself.
			tempCalendar.set(Calendar.YEAR, year);
			tempCalendar.set(Calendar.MONTH,month-1);
			tempCalendar.set(Calendar.DAY_OF_MONTH, day);
			// 开始时间为那天的0点,与时间轴的起点相同
			tempCalendar.set(Calendar.HOUR_OF_DAY, 0);
			tempCalendar.set(Calendar.MINUTE, 0);
			tempCalendar.set(Calendar.SECOND, 0);
			tempCalendar.add(Calendar.DAY_OF_MONTH, OffsetDays*loadNextPageCount);
			
			year = tempCalendar.get(Calendar.YEAR);
			month = tempCalendar.get(Calendar.MONTH)+1;
			day = tempCalendar.get(Calendar.DAY_OF_MONTH);
			String m,d,h,mi,s;
			if (month<10) {
				m = "0"+month;
			}else{
				m = String.valueOf(month);
			}
			if (day<10) {
				d = "0"+day;
			}else{
				d = String.valueOf(day);
			}
			// 结束时间固定为当天的23:59:59
			if (hour<10) {
				h = "23";
			}else{
				h = "23";
			}
			if (minute<10) {
				mi = "59";
			}else{
				mi = "59";
			}
			if (second<10) {
				s = "59";
			}else{
				s = "59";
			}
			
			String endDate = year+"-"+m+"-"+d+" "+h+":"+mi+":"+s;

			//设置开始时间
			tempCalendar.add(Calendar.DAY_OF_MONTH, -OffsetDays*(loadPrePageCount+1)-OffsetDays*loadNextPageCount);
			// The calendar, still at 00:00:00 of the end day, goes back 14·(pre+1)+14·next days,
			// which lands on the axis start from initAxisXDate. With one previous page and none
			// after, it goes back 28 days from the anchor day and the range spans 29 days,
			// matching (1+1)·336+24 = 696 hourly slots.
			year = tempCalendar.get(Calendar.YEAR);
			month = tempCalendar.get(Calendar.MONTH)+1;
			day = tempCalendar.get(Calendar.DAY_OF_MONTH);
			hour = tempCalendar.get(Calendar.HOUR_OF_DAY);
			minute = tempCalendar.get(Calendar.MINUTE);
			second = tempCalendar.get(Calendar.SECOND);
			if (month<10) {
				m = "0"+month;
			}else{
				m = String.valueOf(month);
			}
			if (day<10) {
				d = "0"+day;
			}else{
				d = String.valueOf(day);
			}
			if (hour<10) {
				h = "0"+hour;
			}else{
				h = String.valueOf(hour);
			}
			if (minute<10) {
				mi = "0"+minute;
			}else{
				mi = String.valueOf(minute);
			}
			if (second<10) {
				s = "0"+second;
			}else{
				s = String.valueOf(second);
			}
			String beginDate = year+"-"+m+"-"+d+" "+h+":"+mi+":"+s;
			String uid = SharedPrefHelper.getInstance().getUid();
			// Every period is fetched: a tab switch only filters the loaded list again.
			Request request = RequestMaker.getInstance().getMultiDayData(uid,beginDate,endDate,0);
			showProgressDialog();
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ChartsBloodValueDataResponse>() {

				@Override
				public void onComplete(ChartsBloodValueDataResponse result,
						String resultString) {
					// The dialog is dismissed whatever the result. Only a non-null result with
					// errCode 0 replaces the readings; otherwise the list and the chart stay as
					// they were.
					dismissProgressDialog();
					isLoading = false;
					if (result != null && result.errCode == 0) {
						disposeChartsData(result.resultdata);
					}
				}
			});
		}
	}
	
	protected void disposeChartsData(
			List<ChartsBloodValueDataBean> resultdata) {
		// The response covers the whole axis range, not just the new page, because the request
		// spans all loaded pages. So the list is replaced rather than appended to.
		inspectionBloodValueList.clear();
		inspectionBloodValueList.addAll(0, resultdata);
		setData();
	}
	/**
	 * Hourly slots in the loaded pages, 336 per page. The axis adds 24 more slots for the final
	 * day.
	 */
	private int abscissaNumber;
	/**
	 * 设置时间轴的数组参数.以选定日期之前的若干个14天为起点,按小时生成时间轴,标签格式例如:06-05
	 */
	private void initAxisXDate() {
		// With no extra pages this is 336, and the loop below creates 360 slots, starting 14 days
		// before the anchor day at hour 0.
		abscissaNumber = (loadPrePageCount+1+loadNextPageCount) * HOUR_IN_FOURTEEN_DAYS;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, calendarForLoadingData.get(Calendar.YEAR));
		calendar.set(Calendar.MONTH, calendarForLoadingData.get(Calendar.MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, calendarForLoadingData.get(Calendar.DAY_OF_MONTH));
		// Only the hour is reset. Minutes and seconds keep the current time, which does not matter
		// because labels and map keys stop at the hour.
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.add(Calendar.DATE, -OffsetDays*(loadPrePageCount+1));

		// Both collections are refilled in place, so bottomDateAxisX stays the same list object
		// that initLineChart passed to LineData.
		dateAxisIndexPairsMap.clear();
		bottomDateAxisX.clear();
		for (int i = 0; i < abscissaNumber+24; i++) {
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH) + 1;//Calendar.MONTH返回值为0-11
			int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
			int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
			String monthStr = month < 10 ? "0" + month : new StringBuilder()
					.append(month).toString();
			String formatedDayOfMonth = day_of_month < 10 ? "0"
					+ day_of_month : new StringBuilder().append(day_of_month)
					.toString();
			// Labels hold only month and day, so all 24 slots of a day share one label; year and
			// hour go into the map key instead.
			bottomDateAxisX.add(new StringBuilder().append(monthStr).append("-").append(formatedDayOfMonth).toString());
			saveDateToDateAxisIndexPairsMap(year, month, day_of_month,hour_of_day, i);
			// Stepping by hour through Calendar carries over day, month and year boundaries.
			calendar.add(Calendar.HOUR_OF_DAY, 1);
		}
	}

	/**
	 * 保存时间与时间轴序列的对应关系到时间轴Map集合
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param axisXIndex
	 */
	private void saveDateToDateAxisIndexPairsMap(int year, int month, int day,int hour, int axisXIndex) {
		
		// Builds the same "yyyy-MM-dd HH" key that formatDate produces from a reading's
		// collectionTime, so both must keep the same zero padding.
		String formatedYear = String.valueOf(year);
		String formatedMonth = month < 10 ? "0" + month: String.valueOf(month);
		String formatedDay = day < 10 ? "0" + day : String.valueOf(day);
		String formatedHour = hour < 10 ? "0" + hour : String.valueOf(hour);
		//将时间格式设为yyyy-MM-dd HH
		String formatedDate = new StringBuilder().append(formatedYear).append("-")
				.append(formatedMonth).append("-").append(formatedDay)
				.append(" ").append(formatedHour)
				.toString();
		// 保存时间与序列到时间轴集合
		dateAxisIndexPairsMap.put(formatedDate,axisXIndex);
	}

	private void setData() {
		// Runs on the loaded list without network access, both after a response and on every tab
		// change.
		if (inspectionBloodValueList != null) {
			ArrayList<ChartsBloodValueDataBean> tempList = new ArrayList<ChartsBloodValueDataBean>();
			for (ChartsBloodValueDataBean bean : inspectionBloodValueList) {
				// Type 0 keeps every reading; any other value keeps only readings of that period.
				// List order is kept, and consecutive readings are joined in that order.
				if (type==0||type==bean.type) {
					tempList.add(bean);
				}
			}

			int entryIndex = 0;

			float tempMinLimit = minLimit;
			float tempMaxLimit = maxLimit;

			// Limits are stored in mmol and converted here in mg mode, so they share the entries'
			// unit when compared and drawn.
			if (act.mIsMGUnit) {
				tempMinLimit = Float.parseFloat(StringUtils.unitConver(String.valueOf(minLimit)));
				tempMaxLimit = Float.parseFloat(StringUtils.unitConver(String.valueOf(maxLimit)));
			}
			ArrayList<Entry> yValues = new ArrayList<Entry>();
			Entry entry;
			for (int j = 0; j < tempList.size(); j++) {
				ChartsBloodValueDataBean bean = tempList.get(j);
				String formatedCollectionTime = formatDate(bean.collectionTime);
				float bloodValue = bean.bloodValue;
				
				// 超出可见上限的值按比例压缩显示
				if (bloodValue>yMaxInvisible) {
					// Compress the part above 21 by ratio. For example, 30 becomes 21 + 9 / 7.235
					// ≈ 22.24. This happens in mmol before the mg conversion below, so the limits
					// and the compressed band share one scale.
					bloodValue = (float) MathExtend.round(yMaxInvisible+MathExtend.divide((bloodValue-yMaxInvisible),ratio),2);
				}
				if (act.mIsMGUnit) {
					bloodValue = Float.parseFloat(StringUtils.unitConver(String.valueOf(bloodValue)));
				}

				// The first point has no predecessor, so it is added as it is. Each reading's hour
				// must be a key of dateAxisIndexPairsMap, and the request range is built to match
				// the axis for this reason.
				if (j==0) {
					allEntryMap.put(dateAxisIndexPairsMap.get(formatedCollectionTime),bloodValue);
					entry = new Entry(bloodValue, dateAxisIndexPairsMap.get(formatedCollectionTime));
					allYValueOfEntryMap.put(entryIndex++,entry);
					yValues.add(entry);
				}else{//与上一个点比较,分别处理
					ChartsBloodValueDataBean frontBean = tempList.get(j-1);
					int x1 = dateAxisIndexPairsMap.get(formatDate(frontBean.collectionTime));
					int x2 = dateAxisIndexPairsMap.get(formatDate(bean.collectionTime));
					// y1 is read back from allEntryMap rather than from frontBean, so it is
					// already compressed and converted like y2.
					float y1 = allEntryMap.get(x1);
					float y2 = bloodValue;
					// Both below the minimum or both above the maximum: the segment stays on one
					// side, so only the new point is added.
					if ((y1<tempMinLimit&&y2<tempMinLimit)||(y1>tempMaxLimit&&y2>tempMaxLimit)) {
						allEntryMap.put(dateAxisIndexPairsMap.get(formatedCollectionTime),bloodValue);
						entry = new Entry(bloodValue, dateAxisIndexPairsMap.get(formatedCollectionTime));
						allYValueOfEntryMap.put(entryIndex++,entry);
						yValues.add(entry);
					}else if((tempMinLimit<=y1&&y1<=tempMaxLimit)&&(tempMinLimit<=y2&&y2<=tempMaxLimit)){
						allEntryMap.put(dateAxisIndexPairsMap.get(formatedCollectionTime),bloodValue);
						entry = new Entry(bloodValue, dateAxisIndexPairsMap.get(formatedCollectionTime));
						allYValueOfEntryMap.put(entryIndex++,entry);
						yValues.add(entry);
					}else{
						// 两点跨越上下限时,插入与上下限的交点
						int minIntersection = ComputeTools.calcBoundaryValue(x1,y1,x2,y2,tempMinLimit);
						// The int result of calcBoundaryValue is used as the x index at which the
						// line meets the given limit.
						int maxIntersection = ComputeTools.calcBoundaryValue(x1,y1,x2,y2,tempMaxLimit);
						// Crossings are added in the order the line meets them: min before max
						// when rising, max before min when falling. A crossing is added only if
						// its index lies within x1..x2 and its limit lies between y1 and y2. With
						// limits 4.4 and 10, a rise from 3 to 12 adds both crossings, min first,
						// while a rise from 8 to 12 adds only the max crossing.
						if(y1<y2){
							if ((x1<=minIntersection&&minIntersection<=x2)&&(tempMinLimit<=y2&&tempMinLimit>=y1)) {
								entry = new Entry(tempMinLimit, minIntersection);
								allYValueOfEntryMap.put(entryIndex++,entry);
								yValues.add(entry);
							}
							if ((x1<=maxIntersection&&maxIntersection<=x2)&&(tempMaxLimit<=y2&&tempMaxLimit>=y1)) {
								entry = new Entry(tempMaxLimit, maxIntersection);
								allYValueOfEntryMap.put(entryIndex++,entry);
								yValues.add(entry);
							}
						}else{
							if ((x1<=maxIntersection&&maxIntersection<=x2)&&(tempMaxLimit<=y1&&tempMaxLimit>=y2)) {
								entry = new Entry(tempMaxLimit, maxIntersection);
								allYValueOfEntryMap.put(entryIndex++,entry);
								yValues.add(entry);
							}
							if ((x1<=minIntersection&&minIntersection<=x2)&&(tempMinLimit<=y1&&tempMinLimit>=y2)) {
								entry = new Entry(tempMinLimit,minIntersection);
								allYValueOfEntryMap.put(entryIndex++,entry);
								yValues.add(entry);
							}
						}
						
						// The reading itself follows its crossings, so within a segment the
						// entries keep rising x order.
						entry = new Entry(bloodValue, dateAxisIndexPairsMap.get(formatedCollectionTime));
						allEntryMap.put(dateAxisIndexPairsMap.get(formatedCollectionTime),bloodValue);
						allYValueOfEntryMap.put(entryIndex++,entry);
						yValues.add(entry);
					}
				}
			}

			MyDataSet myDataSet = new MyDataSet(yValues, "");
			myDataSet.setMaxMin(tempMaxLimit, tempMinLimit);
			myDataSet.setMap(allYValueOfEntryMap,allEntryMap);
			myDataSet.setLineWidth(1.5f);
			myDataSet.setCircleSize(2.5f);
			myDataSet.setColors(this.getColors());
			myDataSet.setCircleColors(this.getColors());
			// Highlighting stays enabled so that taps reach onValueSelected, but the highlight is
			// drawn transparent.
			myDataSet.setHighLightColor(Color.TRANSPARENT);
			myDataSet.setHighlightEnabled(true);
			myDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
			// 设置折线中数据值得大小
			myDataSet.setValueTextSize(10f);
			// 圆点内无实心点
			myDataSet.setDrawCircleHole(false);
			// 折线点上不显示值
			myDataSet.setDrawValues(false);
			
			// Limit lines from an earlier call are removed before the band is drawn again.
			mChart.getAxisLeft().removeAllLimitLines();
			// 加入LimitLines
			for (float i = tempMinLimit; i <= tempMaxLimit; i += 0.05) {
				// Lines every 0.05 from min to max fill the target range as a band; with mmol
				// limits 4.4 and 10 that gives about 113 lines. If min is above max, no line is
				// drawn.
				LimitLine limitLine = new LimitLine(i);
				limitLine.setLineColor(act.getResources().getColor(R.color.light_skyblue));
				mChart.getAxisLeft().addLimitLine(limitLine);
			}
			LineData data = mChart.getData();
			// add data
			if (data != null) {
				data.addDataSet(myDataSet);
			}
			mChart.notifyDataSetChanged();
			mChart.invalidate();
			// At most 280 hourly slots, just under 12 days, are shown at once, and the view is
			// then moved to x index 56.
			mChart.setVisibleXRangeMaximum(280f);
			mChart.moveViewToX(56f);
		}

	}

	/**
	 * Turns a collectionTime of the form "year-month-day hour:minute:second" into the "yyyy-MM-dd
	 * HH" key, padding a one-digit month, day or hour, so month 6 becomes 06 and hour 8 becomes
	 * 08. Minutes and seconds are dropped, so each reading maps to its hour slot. Text without a
	 * space, or with fewer than three date parts, makes the array access throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private String formatDate(String collectionTime) {
		String[] yyyy_MM_ddHHmmss = collectionTime.split(" ");
		String yyyy_MM_ddString = yyyy_MM_ddHHmmss[0];
		String HHmmssString = yyyy_MM_ddHHmmss[1];

		String[] yyyy_MM_dd = yyyy_MM_ddString.split("-");
		String year = yyyy_MM_dd[0];
		String month = yyyy_MM_dd[1];
		month = month.length()< 2 ? "0"+month:month;
		String day = yyyy_MM_dd[2];
		day = day.length()< 2 ? "0"+day:day;

		String hour = HHmmssString.split(":")[0];
		hour = hour.length()< 2 ? "0"+hour:hour;

		return new StringBuilder().append(year).append("-").append(month).append("-").append(day).append(" ").append(hour).toString();
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// Only records the picked entry; onChartGestureEnd acts on it. dataSetIndex is used only
		// in log output.
		LogUtil.log("onValueSelected", Log.ERROR, e.toString());
		xIndex = e.getXIndex();
		yValForXIndex = e.getVal();
		this.dataSetIndex = dataSetIndex;
	}
	@Override
	public void onNothingSelected() {
	}

	/**
	 * 图表触摸动作的开始,以x轴选定要查看具体数值的点
	 */
	@Override
	public void onChartGestureStart(MotionEvent me,ChartTouchListener.ChartGesture lastPerformedGesture) {
		LogUtil.log("onChartGestureStart", Log.ERROR,"=========================");
		LogUtil.log("onChartGestureStart", Log.ERROR,"start");
		// Zeroing the selection here keeps a drag from reopening a point chosen in an earlier
		// gesture.
		xIndex = 0;
		yValForXIndex = 0f;
		dataSetIndex  = 0;
		startX = me.getX();
	}
 
	/**
	 * 图表触摸动作的结束:拖动到边界时加载前后的数据,否则根据选中的点跳到CollectDetailActivity界面
	 */
	@Override
	public void onChartGestureEnd(MotionEvent me,ChartTouchListener.ChartGesture lastPerformedGesture) {
		LogUtil.log("onChartGestureEnd", Log.ERROR,"END, lastGesture: " + lastPerformedGesture);
		LogUtil.log("onChartGestureEnd", Log.ERROR,"onChartGestureEnd:点击的点x="+me.getX()+",y="+me.getY());
		
		endX = me.getX();
		
		LogUtil.log("mChart.getHighestVisibleXIndex()="+mChart.getLowestVisibleXIndex());
		LogUtil.log("mChart.getHighestVisibleXIndex()="+mChart.getHighestVisibleXIndex());
		
		LogUtil.log("dateAxisIndexPairsMap.size() ="+dateAxisIndexPairsMap.size());
		//检查边界值，加载前或后14天的数据
		if( lastPerformedGesture ==ChartTouchListener.ChartGesture.DRAG
			&&!isLoading
			&&mChart.getLowestVisibleXIndex()==0
			&&isLeftSlide
			&&Math.abs(endX-startX)>getScreenHeight()/3
			){
			// Previous page: a drag that ends with the first slot visible, moves toward earlier
			// times and is longer than a third of getScreenHeight. The axis is rebuilt one page
			// longer at the start before the fetch, so the new readings find their hour keys.
			isLoading = true;
			loadPrePageCount ++;
			mChart.clearValues();
			initAxisXDate();
			mChart.invalidate();
			getFourteenDaysBloodValues();
		}else if(lastPerformedGesture ==ChartTouchListener.ChartGesture.DRAG
				&&!isLoading
				&&mChart.getHighestVisibleXIndex()>(dateAxisIndexPairsMap.size()-24)
				&&!isLeftSlide
				&&Math.abs(endX-startX)>getScreenHeight()/3
				){
				// Next page: the last visible slot lies within the final 24 slots, the final day.
				// With 360 slots, that means an index above 336.
				isLoading = true;
				loadNextPageCount ++;
				mChart.clearValues();
				initAxisXDate();
				mChart.invalidate();
				getFourteenDaysBloodValues();
			} else if(xIndex != 0 || yValForXIndex != 0f ){
			LogUtil.log("onChartGestureEnd", Log.ERROR,"onChartGestureEnd:对应的点：xIndex="+xIndex+",yValForXIndex="+yValForXIndex+",dataSetIndex= "+dataSetIndex);
		
			
			// A tap lands here. The value is taken back to mmol first, because bean.bloodValue
			// holds the unconverted reading.
			if (act.mIsMGUnit) {
				yValForXIndex = Float.parseFloat(StringUtils.unitConver2mmol(yValForXIndex+""));
			}
			
			// 还原被压缩显示的值
			if (yValForXIndex>yMaxInvisible) {
				// This inverts the compression in setData and rounds to one decimal. 22.24 gives
				// (22.24 - 21) * 7.235 + 21 ≈ 29.97, which rounds to 30.0. In mg mode the value is
				// converted back to mmol first, because compression was applied before conversion.
				yValForXIndex = (float) MathExtend.round(MathExtend.add(MathExtend.multiply((MathExtend.subtract(yValForXIndex, yMaxInvisible)),ratio), yMaxInvisible),1);
			}
			//通过选中的点找到数据对象bean
			ChartsBloodValueDataBean selecBean = null;
			// A match needs both the hour slot and a float exactly equal to the stored reading,
			// and the last match in the list wins. Points inserted at the limits usually match no
			// bean, so tapping them opens nothing.
			for (ChartsBloodValueDataBean bean : inspectionBloodValueList) {
				String queryTimeStr  = formatDate(bean.collectionTime);
				if (xIndex==dateAxisIndexPairsMap.get(queryTimeStr)&&yValForXIndex==bean.bloodValue) {
					selecBean = bean; 
				}
				
			}
			//跳转到CollectDetailActivity
			if (selecBean!=null) {
				// Only value, time, id and type are copied into a new InspectionBloodValueBean,
				// passed under the key "inspectionBloodValueBean".
				Intent intent = new Intent(getActivity(),CollectDetailActivity.class);
				Bundle bundle = new Bundle();
				InspectionBloodValueBean inspectionBloodValueBean = new InspectionBloodValueBean();
				inspectionBloodValueBean.setBloodValue(selecBean.bloodValue);
				inspectionBloodValueBean.setCollectionTime(selecBean.collectionTime);
				inspectionBloodValueBean.setId(selecBean.id);
				inspectionBloodValueBean.setType(selecBean.type);
				bundle.putSerializable("inspectionBloodValueBean", inspectionBloodValueBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
	/**
	 * The long press, double tap, single tap and fling callbacks only log. Selection and paging go
	 * through onValueSelected and onChartGestureEnd.
	 */
	@Override
	public void onChartLongPressed(MotionEvent me) {
		Log.i("LongPress", "Chart longpressed.");
	}
	@Override
	public void onChartDoubleTapped(MotionEvent me) {
		Log.i("DoubleTap", "Chart double-tapped.");
	}
	@Override
	public void onChartSingleTapped(MotionEvent me) {
		Log.i("SingleTap", "Chart single-tapped.");
	}
	@Override
	public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX,float velocityY) {
		Log.i("Fling", "Chart flinged. VeloX: " + velocityX + ", VeloY: "+ velocityY);
	}
	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
	}
	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {
		isLeftSlide = dX>0;//向左移
	}
	/**
	 * Three colors, red, green and yellow in that order, used by MyDataSet for both lines and
	 * circles.
	 */
	private int[] getColors() {

		int[] colors = new int[3];

		colors[0] = act.getResources().getColor(R.color.line_red);
		colors[1] = act.getResources().getColor(R.color.line_green);
		colors[2] = act.getResources().getColor(R.color.line_yellow);

		return colors;
	}
	
	/**
	 * point the cursor to selected Day
	 * @param calendar
	 */
	public void onChangeDate(Calendar calendar){
		// Re-anchors on the given day. The page counters keep their values, so the range still
		// includes the pages added earlier around the new day. The chart is emptied and the axis
		// rebuilt before the fetch, so the response finds the new hour keys.
		calendarForLoadingData = calendar;
		mChart.clearValues();
		initAxisXDate();
		getFourteenDaysBloodValues();
	}
}
