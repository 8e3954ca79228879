/*
 * Draws one day of blood glucose readings as a line chart whose x axis has 25 hourly slots, 00:00
 * to 24:00. initView computes the compression ratio for high readings, builds the chart, selects
 * the "all" filter and requests the readings for the day up to 23:59:59. The response fills
 * inspectionBloodValueList, and setData turns the readings of the current type into chart entries,
 * adding extra points where the line crosses the normal range limits. The radio group changes the
 * type and limits and redraws from the cached list, and onChangeDate rebuilds the hour map and
 * reloads. Tapping a point maps its drawn value back to a raw reading and opens the detail screen
 * for it.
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

public class OneDayChartsFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
        OnChartGestureListener, OnChartValueSelectedListener {
    @ViewInject(R.id.chart)
    private LineChart mChart;
    @ViewInject(R.id.rg_diet_type)
    private RadioGroup rg_diet_type;
    @ViewInject(R.id.rb_all)
    private RadioButton rb_all;
    /**
     * Host activity. It supplies mIsMGUnit, which decides mg or mmol display, and type, which
     * decides the radio button to restore when the page becomes visible.
     */
    private ChartsActivity act;
    private View parentView;
    /**
     * Day whose readings are requested. It also drives the date part of the keys in
     * dateAxisIndexPairsMap, so both must refer to the same day.
     */
    private Calendar calendarForLoadingData;

    // 控制线相关数据
    private MyControlSugarTarget mSugarControl;
    // 正常范围的最小值、最大值
    private float minLimit, maxLimit;
    // 实际上的值转为看到的结果的比例
    private double ratio;

    // 数据显示 相关数据
    private float yMaxValue = 23;
    // 超过该值的血糖值按比例压缩显示
    private float yMaxInvisible = 21;
    /**
     * Bottom of the y axis in mmol. initLineChart converts it in place when mg units are shown.
     */
    private float yMinValue = 1.1f;
    // 血糖类型 0-7
    private int type = 0;
    // 一天24个时点
    private final int HOUR_IN_DAY = 24;
    // x轴上点的个数(point-value)
    private int numberOfPoints;
    // x轴的索引
    private int xIndex;
    // 与x轴相对应的y轴上的值
    private float yValForXIndex;
    // 数据高亮显示的dataset的索引
    private int dataSetIndex;
    // 血糖数据临时容器
    private ArrayList<ChartsBloodValueDataBean> inspectionBloodValueList;

    // 用来保存横轴日期的索引对应关系
    private Map<String, Integer> dateAxisIndexPairsMap;
    /**
     * X axis labels "00:00" through "24:00", rebuilt by initAxisXDate and passed to the chart's
     * LineData.
     */
    private ArrayList<String> bottomDateAxisX;
    // 横轴上所有点的Y值
    private HashMap<Integer, Float> allEntryMap;
    // 横轴上所有点对应的实体
    private HashMap<Integer, Entry> allYValueOfEntryMap;

    /**
     * The collections are created once here and then emptied with clear() and refilled, so their
     * references stay fixed for the fragment's lifetime.
     */
    public OneDayChartsFragment() {
        super();

        inspectionBloodValueList = new ArrayList<ChartsBloodValueDataBean>();
        dateAxisIndexPairsMap = new HashMap<String, Integer>();
        bottomDateAxisX = new ArrayList<String>();
        allEntryMap = new HashMap<Integer, Float>();
        allYValueOfEntryMap = new HashMap<Integer, Entry>();
    }

    @Override
    public void onClickEvent(View v) {

    }

    @Override
    public View setContentView(LayoutInflater inflater, ViewGroup container) {

        act = (ChartsActivity) getActivity();

        parentView = inflater.inflate(R.layout.fragment_one_day_chart, null);
        ViewUtils.inject(this, parentView);

        return parentView;
    }

    /**
     * The order matters. The calendar must exist before initLineChart builds the hour keys, and
     * the ratio must be set before any reading is compressed. The listener is attached before
     * rb_all is checked, so checking it can run onCheckedChanged and set the type 0 limits before
     * data is drawn.
     */
    @Override
    public void initView(View parent) {
        // 获取默认接收数据的截止时间
        calendarForLoadingData = Calendar.getInstance();

        // Holds the target ranges per measurement kind. onCheckedChanged reads its limits, so it
        // must be set before the radio button is checked.
        mSugarControl = SoftApplication.softApplication.getSugarControl();

        calcYRatio();
        initListener();

        // 初始化线形图表
        initLineChart();
        rb_all.setChecked(true);

        // 获取当前日期的血糖值点
        getCurrentDayBloodValues();
    }

    private void initListener() {
        rg_diet_type.setOnCheckedChangeListener(this);
    }

    /*
     * 计算参数
     */
    private void calcYRatio() {
        // Readings above yMaxInvisible are squeezed into the top of the axis. With the defaults,
        // diff_act = 33.3 - 21 = 12.3 and diff = 23 - 21 - 0.3 = 1.7, so ratio ≈ 7.24. A reading
        // of 33.3 is then drawn at 21 + 12.3 / 7.24 ≈ 22.7, which leaves 0.3 of headroom below the
        // axis top of 23.
        float yMaxValueAct = 33.3f;
        float diff_act = yMaxValueAct - yMaxInvisible;
        float diff = yMaxValue - yMaxInvisible - 0.3f;
        // The ratio is kept as a double and is shared by setData, which compresses values, and
        // onChartGestureEnd, which expands them again.
        ratio = MathExtend.divide(diff_act, diff);
    }

    /**
     * Installs an empty LineData that setData later appends datasets to. Without this call
     * mChart.getData() would be null and setData would draw nothing.
     */
    private void initLineChart() {
        mChart.setOnChartGestureListener(this);
        mChart.setOnChartValueSelectedListener(this);
        mChart.setDrawGridBackground(false);
        mChart.getLegend().setEnabled(false);
        mChart.setDescription("");
        mChart.setNoDataText("");

        // enable touch gestures
        mChart.setHighlightPerDragEnabled(true);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        // Vertical pinch scaling stays on, but horizontal scaling is off, so the 24 hour width
        // always fills the chart.
        mChart.setScaleXEnabled(false);

        // x轴上添加日期
        initAxisXDate();
        XAxis xAxis = mChart.getXAxis();

        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextSize(12);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        // With 25 labels and 11 skipped between each shown one, only 00:00, 12:00 and 24:00
        // appear.
        xAxis.setLabelsToSkip(11);
        xAxis.setAxisLineColor(Color.BLACK);

        YAxisValueFormatter custom = new MyYAxisValueFormatter(act.mIsMGUnit);
        YAxis lYAxis = mChart.getAxisLeft();
        lYAxis.setTextSize(11);
        lYAxis.setTextColor(Color.BLACK);
        lYAxis.setStartAtZero(false);

        // The value is converted in place, so initLineChart must run only once per instance.
        // yMaxInvisible and ratio stay in mmol.
        yMaxValue = act.mIsMGUnit ? Float.parseFloat(StringUtils.unitConver(yMaxValue + "")) : yMaxValue;
        lYAxis.setAxisMaxValue(yMaxValue);
        yMinValue = act.mIsMGUnit ? Float.parseFloat(StringUtils.unitConver(yMinValue + "")) : yMinValue;
        lYAxis.setAxisMinValue(yMinValue);

        lYAxis.setDrawAxisLine(true);
        lYAxis.setDrawGridLines(false);
        // The second argument is the unit flag, so the count of 7 is forced only when mg units are
        // shown.
        lYAxis.setLabelCount(7, act.mIsMGUnit); // force 7 labels
        lYAxis.setValueFormatter(custom);
        lYAxis.setAxisLineColor(Color.BLACK);

        // The right axis draws neither a line nor grid lines. Only its label colour is set.
        YAxis rYAxis = mChart.getAxisRight();
        rYAxis.setDrawGridLines(false);
        rYAxis.setDrawAxisLine(false);
        rYAxis.setTextColor(ct.getResources().getColor(R.color.white_smoke));

        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        LineData lineData = new LineData(bottomDateAxisX, dataSets);
        // add data to line chart
        mChart.setData(lineData);

        mChart.invalidate();

    }

    /**
     * 获取一天(到23:59:59)的血糖值
     *
     */
    private void getCurrentDayBloodValues() {

        if (!NetUtil.isNetAvailable(getActivity())) {
            showToast(R.string.network_is_not_available);
            return;
        }
        if (calendarForLoadingData == null) {
            calendarForLoadingData = Calendar.getInstance();
        }
        int year = calendarForLoadingData.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so 1 is added. Month 3 and day 5 are then padded to
        // "03" and "05".
        int month = calendarForLoadingData.get(Calendar.MONTH) + 1;
        int day = calendarForLoadingData.get(Calendar.DATE);
        String formatedMonth;
        String formatedDay;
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

        // 这里需要请求接口获得当天23:59:59血糖值

        String formatedHour = "23";
        String formatedMinute = "59";
        String formatedSecond = "59";
        String endDate = year + "-" + formatedMonth + "-" + formatedDay + " " + formatedHour + ":" + formatedMinute
                + ":" + formatedSecond;

        String uid = SharedPrefHelper.getInstance().getUid();
        Request request = RequestMaker.getInstance().getOneDayData(uid, endDate, type);
        showProgressDialog();
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<ChartsBloodValueDataResponse>() {

            @Override
            public void onComplete(ChartsBloodValueDataResponse result, String resultString) {
                dismissProgressDialog();
                // Only a non-null response with errCode 0 updates the chart. Any other result just
                // closes the progress dialog.
                if (null != result && result.errCode == 0) {
                    classifyResultDataByType(result.resultdata);
                }
            }
        });
    }

    /**
     * 对返回的数据进行分类
     */
    protected void classifyResultDataByType(List<ChartsBloodValueDataBean> resultdata) {

        // 先对返回的数据进行分类处理
        if (null != resultdata) {
            inspectionBloodValueList.clear();
            inspectionBloodValueList.addAll(0, resultdata);
            setData();
        }
    }

    /**
     * Builds 25 slots, hours 0 to 24, all on calendarForLoadingData's day. Slot i gets the label
     * "0i:00" or "i:00" and the map key "yyyy-MM-dd HH" with index i. The calendar is only read,
     * never advanced, so year, month and day are the same for every slot.
     */
    private void initAxisXDate() {
        numberOfPoints = HOUR_IN_DAY;
        Calendar calendar = calendarForLoadingData;
        dateAxisIndexPairsMap.clear();
        bottomDateAxisX.clear();
        int year;
        int month;
        int day_of_month;
        int hour_of_day;
        int axisXIndex;
        for (int i = 0; i < numberOfPoints + 1; i++) {
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day_of_month = calendar.get(Calendar.DATE);
            hour_of_day = i;
            axisXIndex = i;
            bottomDateAxisX.add((i < 10 ? ("0" + i) : i) + ":" + "00");
            saveDateToDateAxisIndexPairsMap(year, month, day_of_month, hour_of_day, axisXIndex);
        }
    }

    /**
     * 将横轴上每个时点对应的索引保存到map中.
     *
     */
    private void saveDateToDateAxisIndexPairsMap(int year, int month, int day, int hour, int axisXIndex) {
        String formatedYear = String.valueOf(year);
        String formatedMonth;
        String formatedDay;
        String formatedHour;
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
        String formatedDate = formatedYear + "-" + formatedMonth + "-" + formatedDay + " " + formatedHour;
        dateAxisIndexPairsMap.put(formatedDate, axisXIndex);
    }

    /**
     * 显示血糖点
     */
    private void setData() {
        if (null == inspectionBloodValueList) {
            return;
        }

        ArrayList<ChartsBloodValueDataBean> tempList = new ArrayList<ChartsBloodValueDataBean>();

        // 所有的血糖点
        if (type == 0) {
            for (ChartsBloodValueDataBean chartsBloodValueEntityBean : inspectionBloodValueList) {
                tempList.add(chartsBloodValueEntityBean);
            }
        } else {
            for (ChartsBloodValueDataBean chartsBloodValueEntityBean : inspectionBloodValueList) {
                if (type == chartsBloodValueEntityBean.type) {
                    tempList.add(chartsBloodValueEntityBean);
                }
            }

        }

        // 每个测量项的最大值最小值
        float tempMinLimit = minLimit;
        float tempMaxLimit = maxLimit;
        if (act.mIsMGUnit) {
            tempMinLimit = Float.parseFloat(StringUtils.unitConver(String.valueOf(minLimit)));
            tempMaxLimit = Float.parseFloat(StringUtils.unitConver(String.valueOf(maxLimit)));
        }

        ChartsBloodValueDataBean frontBean;
        ChartsBloodValueDataBean bean;
        int entryIndex = 0;
        ArrayList<Entry> yValues = new ArrayList<Entry>();
        int x1, x2, minIntersection, maxIntersection;
        float y1, y2;
        // Each reading's hour key must exist in dateAxisIndexPairsMap, that is, it must fall on
        // the loaded day. A missing key gives null, which cannot be unboxed to an int x index.
        // Readings in the same hour share one x index.
        for (int j = 0; j < tempList.size(); j++) {
            bean = tempList.get(j);
            String formatedCollectionTime = formatDate(bean.collectionTime);
            float bloodValue = bean.bloodValue;

            // 按比例压缩血糖值（当血糖值大于yMaxInvisible时）
            float yVal;
            // Compression is applied to the raw mmol reading and only then converted. This keeps
            // yMaxInvisible and ratio always in mmol.
            if (bloodValue > yMaxInvisible) {
                // With ratio ≈ 7.24, a reading of 28.0 is drawn at 21 + 7 / 7.24 ≈ 21.97, rounded
                // to two decimals. Readings of 21 or less are drawn unchanged.
                yVal = (float) MathExtend.round(yMaxInvisible
                        + MathExtend.divide(bloodValue - yMaxInvisible, ratio), 2);
            } else {
                yVal = bloodValue;
            }
            // 单位转换
            if (act.mIsMGUnit) {
                yVal = Float.parseFloat(StringUtils.unitConver(String.valueOf(yVal)));
            }

            if (j == 0) {
                // The first reading has no predecessor, so it is added with no crossing points.
                // allEntryMap records its drawn y value under its x index for the next reading to
                // use.
                allEntryMap.put(dateAxisIndexPairsMap.get(formatedCollectionTime), yVal);
                Entry entry = new Entry(yVal, dateAxisIndexPairsMap.get(formatedCollectionTime));
                allYValueOfEntryMap.put(entryIndex++, entry);
                yValues.add(entry);
            } else {
                frontBean = tempList.get(j - 1);
                x1 = dateAxisIndexPairsMap.get(formatDate(frontBean.collectionTime));
                x2 = dateAxisIndexPairsMap.get(formatDate(bean.collectionTime));
                // y1 is the previous reading's drawn value, already compressed and converted, so
                // it is in the same unit as y2 and the limits.
                y1 = allEntryMap.get(x1).floatValue();
                y2 = yVal;
                // If both points lie below the range, both above it, or both inside it, the
                // segment crosses no limit, and the reading is added directly.
                if ((y1 < tempMinLimit && y2 < tempMinLimit) || (y1 > tempMaxLimit && y2 > tempMaxLimit)
                        || (tempMinLimit <= y1 && y1 <= tempMaxLimit && tempMinLimit <= y2 && y2 <= tempMaxLimit)) {
                    allEntryMap.put(dateAxisIndexPairsMap.get(formatedCollectionTime), yVal);
                    Entry entry = new Entry(yVal, dateAxisIndexPairsMap.get(formatedCollectionTime));
                    allYValueOfEntryMap.put(entryIndex++, entry);
                    yValues.add(entry);
                } else {
                    // 两点之间绘点
                    minIntersection = ComputeTools.calcBoundaryValue(x1, y1, x2, y2, tempMinLimit);
                    maxIntersection = ComputeTools.calcBoundaryValue(x1, y1, x2, y2, tempMaxLimit);
                    // Rising segments add the min crossing before the max crossing, and falling
                    // segments add them in the reverse order. This keeps the entries in x order.
                    // For example, y1 = 3.0 and y2 = 12.0 with limits 4.4 and 10.0 can add both
                    // limit points before the reading itself.
                    if (y1 < y2) {
                        if (x1 <= minIntersection && minIntersection <= x2 && tempMinLimit <= y2
                                && tempMinLimit >= y1) {
                            // "low"->"normal"
                            Entry entry = new Entry(tempMinLimit, minIntersection);
                            allYValueOfEntryMap.put(entryIndex++, entry);

                            yValues.add(entry);
                        }
                        if (x1 <= maxIntersection && maxIntersection <= x2 && tempMaxLimit <= y2
                                && tempMaxLimit >= y1) {
                            // "normal"->"high"
                            Entry entry = new Entry(tempMaxLimit, maxIntersection);
                            allYValueOfEntryMap.put(entryIndex++, entry);
                            yValues.add(entry);
                        }
                    } else {
                        if (x1 <= maxIntersection && maxIntersection <= x2 && tempMaxLimit <= y1
                                && tempMaxLimit >= y2) {
                            // "high"->"normal"
                            Entry entry = new Entry(tempMaxLimit, maxIntersection);
                            allYValueOfEntryMap.put(entryIndex++, entry);
                            yValues.add(entry);
                        }
                        if (x1 <= minIntersection && minIntersection <= x2 && tempMinLimit <= y1
                                && tempMinLimit >= y2) {
                            // "normal"->"low"
                            Entry entry = new Entry(tempMinLimit, minIntersection);
                            allYValueOfEntryMap.put(entryIndex++, entry);
                            yValues.add(entry);
                        }
                    }

                    // The reading itself always follows any crossing points. entryIndex numbers
                    // all entries in order, crossing points included, while allEntryMap holds only
                    // real readings by x index.
                    Entry entry = new Entry(yVal, dateAxisIndexPairsMap.get(formatedCollectionTime));
                    allEntryMap.put(dateAxisIndexPairsMap.get(formatedCollectionTime), yVal);
                    allYValueOfEntryMap.put(entryIndex++, entry);
                    yValues.add(entry);
                }

            }
        }

        // create a dataset and give it a type
        MyDataSet myDataSet = new MyDataSet(yValues, "");
        // The limits and both maps go to MyDataSet, which receives the same values that were used
        // to build the entries.
        myDataSet.setMaxMin(tempMaxLimit, tempMinLimit);
        myDataSet.setMap(allYValueOfEntryMap, allEntryMap);

        myDataSet.setLineWidth(1.5f);
        myDataSet.setCircleSize(2.5f);

        // The same three-colour array is used for the line segments and for the circles.
        myDataSet.setColors(getColors());
        myDataSet.setCircleColors(getColors());

        myDataSet.setHighLightColor(Color.TRANSPARENT);
        myDataSet.setHighlightEnabled(true);
        myDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        myDataSet.setValueTextSize(10f);

        myDataSet.setDrawCircleHole(false);
        myDataSet.setDrawValues(false);

        // Old limit lines are removed first, so changing the type does not stack bands.
        mChart.getAxisLeft().removeAllLimitLines();

        for (float f = tempMinLimit; f <= tempMaxLimit; f += 0.05) {
            LimitLine limitLine = new LimitLine(f);
            limitLine.setLineColor(act.getResources().getColor(R.color.light_skyblue));
            mChart.getAxisLeft().addLimitLine(limitLine);
        }

        // 刷新
        LineData data = mChart.getData();
        if (data != null) {
            data.addDataSet(myDataSet);
        }
        mChart.notifyDataSetChanged();
        mChart.invalidate();
    }

    /**
     * 时间的格式化.
     */
    private String formatDate(String collectionTime) {
        String[] yyyy_MM_ddHHmmss = collectionTime.split(" ");
        String yyyy_MM_ddString = yyyy_MM_ddHHmmss[0];
        String HHmmssString = yyyy_MM_ddHHmmss[1];
        String[] yyyy_MM_dd = yyyy_MM_ddString.split("-");
        String year = yyyy_MM_dd[0];
        String month = yyyy_MM_dd[1];
        String formatedMonth;
        if (month.length() < 2) {
            formatedMonth = "0" + month;
        } else {
            formatedMonth = month;
        }
        String day = yyyy_MM_dd[2];
        String formatedDay;
        if (day.length() < 2) {
            formatedDay = "0" + day;
        } else {
            formatedDay = day;
        }
        String hour = HHmmssString.split(":")[0];
        String formatedHour;
        if (hour.length() < 2) {
            formatedHour = "0" + hour;
        } else {
            formatedHour = hour;
        }

        return year + "-" + formatedMonth + "-" + formatedDay + " " + formatedHour;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (rg_diet_type != null) {
                ((RadioButton) rg_diet_type.getChildAt(act.type)).setChecked(true);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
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
        mChart.clearValues();
        setData();
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        LogUtil.log("onValueSelected", Log.ERROR, e.toString());
        xIndex = e.getXIndex();// 点击点的Y值的XIndex
        yValForXIndex = e.getVal();
        this.dataSetIndex = dataSetIndex;
    }

    @Override
    public void onNothingSelected() {
    }

    // 触摸事件相关

    @Override
    public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        LogUtil.log("onChartGestureStart", Log.ERROR, "=========================");
        LogUtil.log("onChartGestureStart", Log.ERROR, "start");

        xIndex = 0;
        yValForXIndex = 0;
        dataSetIndex = 0;
    }

    // 点击某一个点时打开详情页面
    @Override
    public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
        LogUtil.log("onChartGestureEnd", Log.ERROR, "END, lastGesture: " + lastPerformedGesture);
        LogUtil.log("onChartGestureEnd", Log.ERROR,
                "onChartGestureEnd:点击的点x=" + me.getX() + ",y=" + me.getY());
        // A selected entry at x index 0 with value 0 cannot be told apart from no selection.
        if ((xIndex == 0 && yValForXIndex == 0)) {
            return;
        }
        LogUtil.log("onChartGestureEnd", Log.ERROR,
                "onChartGestureEnd:对应的点：xIndex=" + xIndex + ",yValForXIndex=" + yValForXIndex + ",dataSetIndex= "
                        + dataSetIndex);
        if (act.mIsMGUnit) {
            // Converts the value back to mmol before expanding it, because yMaxInvisible and ratio
            // are mmol quantities.
            yValForXIndex = Float.parseFloat(StringUtils.unitConver2mmol(String.valueOf(yValForXIndex)));
        }
        // This reverses the compression done in setData. With ratio ≈ 7.24, a drawn 22.7 becomes
        // (22.7 - 21) * 7.24 + 21 ≈ 33.3. The value is converted back to mmol first because
        // yMaxInvisible and ratio are mmol quantities.
        if (yValForXIndex > yMaxInvisible) {
            // The result is rounded to one decimal, so a compressed reading is found again only if
            // its raw value equals that rounded figure.
            yValForXIndex = (float) MathExtend.round(
                    MathExtend.add(MathExtend.multiply(MathExtend.subtract(yValForXIndex, yMaxInvisible), ratio),
                            yMaxInvisible),
                    1);
        }
        // 在全部血糖数据中查找该点对应的血糖值
        ChartsBloodValueDataBean selecBean = null;
        // A match needs the same hour slot and a bloodValue exactly equal to the recovered float.
        // Crossing points at limit values usually match no reading, so nothing opens for them.
        // When several readings match, the last one in the list wins.
        for (ChartsBloodValueDataBean bean : inspectionBloodValueList) {
            String queryTimeStr = formatDate(bean.collectionTime);
            if (xIndex == dateAxisIndexPairsMap.get(queryTimeStr) && yValForXIndex == bean.bloodValue) {
                selecBean = bean;
            }
        }

        if (selecBean == null) {
            return;
        }

        // 跳转血糖详细信息页面
        Intent intent = new Intent(getActivity(), CollectDetailActivity.class);
        Bundle bundle = new Bundle();
        // Copies the matched reading's value, time, id and type into a serializable bean for
        // CollectDetailActivity.
        InspectionBloodValueBean inspectionBloodValueBean = new InspectionBloodValueBean();
        inspectionBloodValueBean.setBloodValue(selecBean.bloodValue);
        inspectionBloodValueBean.setCollectionTime(selecBean.collectionTime);
        inspectionBloodValueBean.setId(selecBean.id);
        inspectionBloodValueBean.setType(selecBean.type);

        bundle.putSerializable("inspectionBloodValueBean", inspectionBloodValueBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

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
        LogUtil.log("SingleTap", Log.ERROR, "Chart single-tapped.");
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

    /*
     * 图表中的点使用的颜色
     */
    private int[] getColors() {
        return new int[] { act.getResources().getColor(R.color.line_red),
                act.getResources().getColor(R.color.line_green), act.getResources().getColor(R.color.line_yellow) };
    }

    /**
     * Switches to another day. The hour map must be rebuilt before the request, because setData
     * looks up the new readings by keys that include the date. The chart is cleared first, so the
     * old day's points do not stay on screen while the request runs.
     */
    public void onChangeDate(Calendar calendar) {
        calendarForLoadingData = calendar;
        mChart.clearValues();
        // 初始化X轴
        initAxisXDate();
        // 加载当前Fragment的数据.
        getCurrentDayBloodValues();
    }

}
