/*
 * Collects one blood-sugar record and posts it to the server. The value is either typed by hand or
 * pre-filled from an 8-byte meter reading passed in the launching Intent. setContentLayout reads
 * the unit setting and, when the Intent marks a device reading, decodes it.
 * dealLogicBeforeInitView then sets the value bounds, the time and the meal period, loads the
 * sports, insulin and hypoglycemic lists from the local cache and the server, and wires the
 * listeners. The date and meal-period popups are built up front, while the sports, insulin and
 * hypoglycemic popups are built on first tap from the lists as they stand then. Picker callbacks
 * write into shared selection fields, confirm buttons copy them into row text views, and
 * submitResult reads both to build the request.
 */
package com.brameria.model.workbench.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.widget.CustomDialog;
import com.brameria.model.widget.wheelview.DateTimePicker;
import com.brameria.model.widget.wheelview.HypoglycemicPicker;
import com.brameria.model.widget.wheelview.InsulinPicker;
import com.brameria.model.widget.wheelview.SportsTypePicker;
import com.brameria.model.workbench.bean.SportsTypeAndMedicineBean;
import com.brameria.model.workbench.response.SportsTypeAndMedicineResponse;
import com.brameria.model.workbench.utils.Code2Str;
import com.brameria.model.workbench.utils.MathExtend;
import com.brameria.model.workbench.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 硬件检测血糖结果界面
 */
public class HardwareInspectingBloodSugarValueActivity extends BaseActivity
		implements DateTimePicker.OnDateTimeChangeListener,
		SportsTypePicker.OnSportsTypeDataChangeListener,
		InsulinPicker.OnInsulinDataChangeListener,
		HypoglycemicPicker.OnHypoglycemicDataChangeListener {

	@ViewInject(R.id.ll_choose_time)
	private LinearLayout ll_choose_time;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;

	/**
	 * Wheel inside dateTimePopupWindow; it reports every movement through onDateTimeChange.
	 */
	private DateTimePicker dateTimePicker;
	/**
	 * Date and time last reported by the wheel or set by initTime; selectedMonth is 0-based as in
	 * Calendar, and all five feed getFormatChoosenTime and the meal-period lookup.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	private int selectedHour;
	private int selectedMinute;
	private PopupWindow dateTimePopupWindow;

	@ViewInject(R.id.ll_diet_span_type)
	private LinearLayout ll_diet_span_type;
	@ViewInject(R.id.tv_diet_span_type)
	private TextView tv_diet_span_type;
	private PopupWindow dietSpanTypePopupWindow;

	/**
	 * Every type entry from the cache or the server; classifySportsTypeAndMedicine splits it into
	 * the three lists below, which the pickers are built from.
	 */
	private ArrayList<SportsTypeAndMedicineBean> sportsTypeAndMedicineBeans = new ArrayList<SportsTypeAndMedicineBean>();
	private ArrayList<SportsTypeAndMedicineBean> sportsTypeBeans = new ArrayList<SportsTypeAndMedicineBean>();
	private ArrayList<SportsTypeAndMedicineBean> insulinBeans = new ArrayList<SportsTypeAndMedicineBean>();
	private ArrayList<SportsTypeAndMedicineBean> hypoglycemicBeans = new ArrayList<SportsTypeAndMedicineBean>();

	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.et_blood_value)
	private EditText et_blood_value;
	private CustomDialog customDialog;
	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	@ViewInject(R.id.ll_choose_sports_type)
	private LinearLayout ll_choose_sports_type;
	private PopupWindow sportsTypePopupWindow;
	/**
	 * Current picker choices, updated by the picker callbacks as the wheels move; the matching
	 * confirm button copies them into the row text views.
	 */
	private String selectedSportsTypeName;
	private int selectedSportsTimeSpan;
	@ViewInject(R.id.ll_choose_insulin)
	private LinearLayout ll_choose_insulin;
	private PopupWindow insulinTypePopupWindow;
	private String selectedInsulinTypeName;
	private float selectedInsulinDose;
	@ViewInject(R.id.ll_deduce_sugar_medicine)
	private LinearLayout ll_deduce_sugar_medicine;
	private PopupWindow hypoglycemicTypePopupWindow;
	private String selectedHypoglycemicTypeName;
	private float selectedHypoglycemicDose;
	@ViewInject(R.id.tv_unit)
	private TextView tv_unit;
	@ViewInject(R.id.rl_auto_show)
	private RelativeLayout rl_auto_show;
	@ViewInject(R.id.tv_sports_type)
	private TextView tv_sports_type;
	@ViewInject(R.id.tv_sports_time)
	private TextView tv_sports_time;
	@ViewInject(R.id.tv_insulin_type)
	private TextView tv_insulin_type;
	@ViewInject(R.id.tv_insulin_dose)
	private TextView tv_insulin_dose;
	@ViewInject(R.id.tv_deduce_sugar_medicine_type)
	private TextView tv_deduce_sugar_medicine_type;
	@ViewInject(R.id.tv_deduce_sugar_medicine_dose)
	private TextView tv_deduce_sugar_medicine_dose;
	/**
	 * Root view of the screen, used as the anchor for every popup shown at the bottom.
	 */
	private View parentView;
	@ViewInject(R.id.et_remark)
	private EditText et_remark;
	// 血糖值
	@ViewInject(R.id.tv_blood_sugar_value)
	private TextView tv_blood_sugar_value;
	/**
	 * Meal-period code sent with the record; initTime replaces the initial 1 with the code for the
	 * current hour.
	 */
	private int type = 1;// 餐时类型代码
	/**
	 * Ids of the chosen sport, insulin and hypoglycemic entries; submitResult sends these in place
	 * of the displayed names.
	 */
	private String sportId = "";
	private String insulinId = "";
	private String hypoglycemicId = "";
	private String uid;// 用户ID
	private String remark = "";
	private String collectionTime = "";
	/**
	 * Raw reading from the "checkValue" extra, read only when FromWhere is 1.
	 */
	private byte[] value;// 测量数值
	/**
	 * Decoded reading divided by 18, whatever unit is shown.
	 */
	private float bloodValue;// 血糖值
	/**
	 * Bounds start in mmol/l; in mg mode dealLogicBeforeInitView converts both and rounds them to
	 * whole numbers before the input watcher and submitResult compare against them.
	 */
	private float minBloodValue = 1.1f;// 最小血糖值
	private float maxBloodValue = 33.3f;// 最大血糖值
	private NumberFormat nf;// 保留一位小数点
	/**
	 * True when the stored unit setting equals the mg string; read by the bounds conversion, the
	 * input watcher and submitResult.
	 */
	private Boolean isMGUnit;
	@ViewInject(R.id.tv_blood_unit)
	private TextView tv_blood_unit;
	/**
	 * From the "FromWhere" extra: 0 hides the reading row and skips decoding, 1 shows it and
	 * decodes checkValue; it also decides where a successful submit goes.
	 */
	private int fromeWhereType;// 数据从哪里来

	/**
	 * dealLogicBeforeInitView unboxes isMGUnit, so this method has to run first or that Boolean is
	 * still null.
	 */
	@Override
	public void setContentLayout() {
		parentView = View.inflate(this, R.layout.activity_hardware_inspection,
				null);
		setContentView(parentView);
		// ViewUtils.inject fills the @ViewInject fields from the inflated layout, so no view field
		// can be used before this line.
		ViewUtils.inject(this);
		isMGUnit = resources.getString(R.string.mg).equals(
				sharedp.getBloodSugarUnit());
		Intent intent = getIntent();
		// A FromWhere value other than 0 or 1 leaves the reading row as the layout has it and
		// skips decoding.
		fromeWhereType = intent.getIntExtra("FromWhere", 0);
		nf = new DecimalFormat("0.0 ");
		if (fromeWhereType == 0) {
			rl_auto_show.setVisibility(View.GONE);
		} else if (fromeWhereType == 1) {
			rl_auto_show.setVisibility(View.VISIBLE);
			value = intent.getByteArrayExtra("checkValue");
			parseInspectionData(value);
		}
	}

	/**
	 * Order matters here: initTime writes tv_time before its watcher exists, cached lists are
	 * loaded before the request so pickers have data meanwhile, and initTimePopupWindow must
	 * create dateTimePicker before registerListener attaches to it.
	 */
	@Override
	public void dealLogicBeforeInitView() {
		common_title_bar.setTitle("录入数据");
		if (isMGUnit) {
			// In mg mode the mmol bounds are converted and rounded to 0 decimals so typed mg
			// values are compared in the same unit.
			minBloodValue = Float.parseFloat(MathExtend.round(
					StringUtils.unitConver(minBloodValue + ""), 0));
			maxBloodValue = Float.parseFloat(MathExtend.round(
					StringUtils.unitConver(maxBloodValue + ""), 0));
			tv_unit.setText(getResources().getString(R.string.mg));
		} else {
			tv_unit.setText(getResources().getString(R.string.mmol));
		}
		// 初始化时间
		initTime();

		// 显示本地的运动、胰岛素、降糖药类型数据
		showLocalSportsTypeAndMedicine();

		// 获取运动、胰岛素、降糖药类型
		getSportsTypeAndMedicine();

		// 初始化时间选择弹出框
		initTimePopupWindow();

		// 初始化时间段选择弹出框
		initDietSpanPopupWindow();

		// 注册各种监听事件
		registerListener();
	}

	/**
	 * 显示本地的运动、胰岛素、降糖药类型
	 */
	private void showLocalSportsTypeAndMedicine() {
		// Reads the list saved under "sports" by getSportsTypeAndMedicine; with nothing saved the
		// three lists stay empty until the server answers.
		Object obj = SharedPrefHelper.getInstance().getObj(mContext, "sports");
		if (obj != null) {
			// The stored object replaces the list reference, and classification then refills the
			// three category lists.
			sportsTypeAndMedicineBeans = (ArrayList<SportsTypeAndMedicineBean>) obj;
			classifySportsTypeAndMedicine();// 将运动、胰岛素、降糖药按分类添加到相应的数据集合中
		}
	}

	/**
	 * 初始化降糖药选择弹出框
	 */
	private void initHypoglycemicPopupWindow() {
		View popupContentView = View.inflate(this,
				R.layout.popup_choose_deduce_sugar_medicine, null);
		hypoglycemicTypePopupWindow = new PopupWindow(popupContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		hypoglycemicTypePopupWindow.setFocusable(true);
		// A background drawable lets the focusable popup close on an outside touch or back press;
		// the other popups do the same.
		hypoglycemicTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		hypoglycemicTypePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		popupContentView.findViewById(R.id.tv_cancel3).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_confirm3).setOnClickListener(
				this);
		FrameLayout fl_hypoglycemic_picker_container = (FrameLayout) popupContentView
				.findViewById(R.id.fl_hypoglycemic_picker_container);
		HypoglycemicPicker hypoglycemic_picker = new HypoglycemicPicker(this,
				hypoglycemicBeans);
		// The picker's default entry and dose are copied into the selection fields before any
		// wheel moves, so confirming straight away shows and submits the default.
		hypoglycemicId = hypoglycemic_picker.getDefaultHypoglycemicTypeInfo().id;
		selectedHypoglycemicTypeName = hypoglycemic_picker
				.getDefaultHypoglycemicTypeInfo().name;
		selectedHypoglycemicDose = hypoglycemic_picker
				.getDefaultHypoglycemicDose();
		hypoglycemic_picker.setOnHypoglycemicDataChangeListener(this);
		fl_hypoglycemic_picker_container.addView(hypoglycemic_picker);
	}

	/**
	 * 初始化胰岛素选择弹出框
	 */
	private void initInsulinTypePopupWindow() {
		View popupContentView = View.inflate(this,
				R.layout.popup_choose_insulin, null);
		insulinTypePopupWindow = new PopupWindow(popupContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		insulinTypePopupWindow.setFocusable(true);
		insulinTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		insulinTypePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		popupContentView.findViewById(R.id.tv_cancel2).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_confirm2).setOnClickListener(
				this);
		FrameLayout fl_insulin_picker_container = (FrameLayout) popupContentView
				.findViewById(R.id.fl_insulin_picker_container);
		InsulinPicker insulin_picker = new InsulinPicker(this, insulinBeans);
		// Seeds the insulin selection with the picker's defaults, as the hypoglycemic popup does.
		insulinId = insulin_picker.getDefaultInsulinInfo().id;
		selectedInsulinTypeName = insulin_picker.getDefaultInsulinInfo().name;
		selectedInsulinDose = insulin_picker.getDefaultInsulinDose();
		insulin_picker.setOnInsulinDataChangeListener(this);
		fl_insulin_picker_container.addView(insulin_picker);
	}

	/**
	 * 初始化运动类型的选择弹出框
	 */
	private void initSportsTypePopupWindow() {
		View popupContentView = View.inflate(this, R.layout.popup_sports_type,
				null);
		sportsTypePopupWindow = new PopupWindow(popupContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		sportsTypePopupWindow.setFocusable(true);
		sportsTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		sportsTypePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		popupContentView.findViewById(R.id.tv_cancel1).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_confirm1).setOnClickListener(
				this);
		FrameLayout fl_sports_type_picker_container = (FrameLayout) popupContentView
				.findViewById(R.id.fl_sports_type_picker_container);
		SportsTypePicker sports_type_picker = new SportsTypePicker(this,
				sportsTypeBeans);
		// Seeds the sport selection with the picker's defaults, as the other two popups do.
		sportId = sports_type_picker.getDefaultSportsTypeInfo().id;
		selectedSportsTypeName = sports_type_picker.getDefaultSportsTypeInfo().name;
		selectedSportsTimeSpan = sports_type_picker.getDefaultTimeSpan();
		sports_type_picker.setOnSportsTypeDataChangeListener(this);
		fl_sports_type_picker_container.addView(sports_type_picker);
	}

	/**
	 * 初始化时间段选择弹出框
	 */
	private void initDietSpanPopupWindow() {
		View popupContentView = View.inflate(this,
				R.layout.popup_diet_span_type, null);
		dietSpanTypePopupWindow = new PopupWindow(popupContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dietSpanTypePopupWindow.setFocusable(true);
		dietSpanTypePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		dietSpanTypePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		// Each of the seven period options is handled in onClickEvent, which stores its Constants
		// code in type and closes this popup.
		popupContentView.findViewById(R.id.tv_limosis).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_after_breakfast)
				.setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_before_lunch).setOnClickListener(
				this);
		popupContentView.findViewById(R.id.tv_after_lunch).setOnClickListener(
				this);
		popupContentView.findViewById(R.id.tv_before_supper).setOnClickListener(
				this);
		popupContentView.findViewById(R.id.tv_after_supper).setOnClickListener(
				this);
		popupContentView.findViewById(R.id.tv_before_sleep).setOnClickListener(
				this);
	}

	/**
	 * 初始化时间
	 */
	private void initTime() {
		Calendar calendar = Calendar.getInstance();
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
		selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
		selectedMinute = calendar.get(Calendar.MINUTE);
		// The current time is cut to 16 characters, "yyyy-MM-dd HH:mm", the same layout the
		// confirm handler writes.
		tv_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date()).substring(0, 16));
		// tv_time's watcher is attached later in registerListener, so the period for the current
		// hour is set here directly.
		tv_diet_span_type.setText(Code2Str.getTypeOfMealsByTime(selectedHour));// 根据当前小时数值设置类型文本内容
		type = Code2Str.getCodeOfMealsByTime(selectedHour);// 设置类型代码值
	}

	/**
	 * 初始化时间选择弹出框
	 */
	private void initTimePopupWindow() {
		View popupContentView = View.inflate(this,
				R.layout.popup_date_time_choose, null);
		dateTimePopupWindow = new PopupWindow(popupContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		dateTimePopupWindow.setFocusable(true);
		dateTimePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		dateTimePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
		// dateTimePicker comes from this popup's layout, so registerListener must run after this
		// method.
		dateTimePicker = (DateTimePicker) popupContentView
				.findViewById(R.id.dateTimePicker);
	}

	/**
	 * 注册各种监听事件
	 */
	private void registerListener() {
		// Clamps typed values to minBloodValue and maxBloodValue.
		et_blood_value.addTextChangedListener(myTextWatcher);
		ll_choose_time.setOnClickListener(this);
		dateTimePicker.setOnDateTimeChangeListener(this);
		ll_diet_span_type.setOnClickListener(this);
		ll_choose_sports_type.setOnClickListener(this);
		ll_choose_insulin.setOnClickListener(this);
		ll_deduce_sugar_medicine.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		// Any change of the time text, including a confirm, recomputes the meal period from
		// selectedHour and replaces a period picked by hand earlier.
		tv_time.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				tv_diet_span_type.setText(Code2Str
						.getTypeOfMealsByTime(selectedHour));// 根据当前小时数值设置类型文本内容
				type = Code2Str.getCodeOfMealsByTime(selectedHour);// 设置类型代码值
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** 解析测量数据 */
	private void parseInspectionData(byte[] value) {
		// Only exactly 8 bytes are decoded; null or any other length just shows a toast and leaves
		// the reading fields empty.
		if (value == null || value.length != 8) {
			showToast("测量数据格式不正确！");
		} else {
			// & 0xFF turns each signed byte into 0 to 255 before masking.
			int m0 = value[0] & 0xFF;
			LogUtil.log("0--pro_mon:" + m0);
			// These date and time fields are only written to the log; nothing else here uses them.
			int pro = m0 & 0xf0;
			int mon = m0 & 0x0f;
			LogUtil.log("pro:" + pro + "--mon:" + mon);
			int m1 = value[1] & 0xFF;
			LogUtil.log("1--day_hour:" + m1);
			int day = m1 & 0xf8;
			int hour1 = m1 & 0x07;
			LogUtil.log("day:" + day);
			int m2 = value[2] & 0xFF;
			LogUtil.log("2--hour_minute:" + m2);
			int hour2 = m2 & 0xc0;
			int minute = m2 & 0x3f;
			LogUtil.log("hour1:" + hour1 + "--hour2:" + hour2);
			int hour = (hour1 << 2) + hour2;
			LogUtil.log("hour:" + hour + "--minute:" + minute);
			int m3 = value[3] & 0xFF;
			LogUtil.log("3--year_GLU:" + m3);
			int year = m3 & 0xfc;
			int h8 = m3 & 0x03;
			LogUtil.log("year:" + year);
			int m4 = value[4] & 0xFF;
			LogUtil.log("4--GLU:" + m4);
			// The reading is 10 bits, the low two bits of byte 3 above byte 4, so 0 to 1023; e.g.
			// byte 3 ending in binary 01 and byte 4 = 44 give 256 + 44 = 300.
			int GLU = (h8 << 8) + m4;
			LogUtil.log("GLU:" + GLU);
			// Bytes 5 to 7 are only logged; no check uses them.
			int NC = value[5] & 0xFF;
			LogUtil.log("5--NC:" + NC);
			int CRCH = value[6] & 0xFF;
			LogUtil.log("6--CRCH:" + CRCH);
			int CRCL = value[7] & 0xFF;
			LogUtil.log("7--CRCL:" + CRCL);
			// In mg mode the raw value is shown; otherwise it is divided by 18, so 300 becomes
			// 16.67 before StringUtil.castBloodValue formats it.
			if (resources.getString(R.string.mg).equals(
					sharedp.getBloodSugarUnit())) {
				tv_blood_unit.setText("mg/dl");
				displayInspectionResult(GLU);
			} else {
				tv_blood_unit.setText("mmol/l");
				displayInspectionResult(GLU / 18f);
			}
			bloodValue = GLU / 18f;
		}
	}

	/** 显示测量结果 */
	private void displayInspectionResult(final float GLUValue) {
		// runOnUiThread lets this be called from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				rl_auto_show.setVisibility(View.VISIBLE);
				tv_blood_sugar_value.setText(StringUtil.castBloodValue(GLUValue
						+ ""));
				// Filling et_blood_value makes the reading the value submitResult sends, while the
				// user can still edit it.
				et_blood_value.setText(StringUtil.castBloodValue(GLUValue + ""));
			}
		});
	}

	@Override
	public void initView() {

	}

	@Override
	public void dealLogicAfterInitView() {

	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.ll_choose_time:
			hideSoftKeyboard(ll_choose_time);
			dateTimePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_diet_span_type:
			hideSoftKeyboard(ll_diet_span_type);
			dietSpanTypePopupWindow.showAtLocation(parentView, Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.ll_choose_sports_type:
			hideSoftKeyboard(ll_choose_sports_type);
			// These three popups are built on first tap only, so their pickers start from the
			// lists as classified at that moment.
			if (sportsTypePopupWindow == null) {
				initSportsTypePopupWindow();
			}
			sportsTypePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0,
					0);
			break;
		case R.id.ll_choose_insulin:
			hideSoftKeyboard(ll_choose_insulin);
			if (insulinTypePopupWindow == null) {
				initInsulinTypePopupWindow();
			}
			insulinTypePopupWindow.showAtLocation(parentView, Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.ll_deduce_sugar_medicine:
			hideSoftKeyboard(ll_deduce_sugar_medicine);
			if (hypoglycemicTypePopupWindow == null) {
				initHypoglycemicPopupWindow();
			}
			hypoglycemicTypePopupWindow.showAtLocation(parentView,
					Gravity.BOTTOM, 0, 0);
			break;
		// Parses the wheel's time; a time later than now keeps the popup open and leaves tv_time
		// unchanged.
		case R.id.tv_confirm:
			try {
				Date m_endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.parse(getFormatChoosenTime());
				LogUtil.log("m_endTime---" + m_endTime);
				LogUtil.log(getFormatChoosenTime());
				LogUtil.log("m_endTime.getTime()---" + m_endTime.getTime());
				LogUtil.log("System.currentTimeMillis()---"
						+ System.currentTimeMillis());
				if (m_endTime.getTime() > System.currentTimeMillis()) {
					showToast("录入时间不能大于当前时间");
					break;
				}
			} catch (ParseException e) {
				// A parse failure is only printed, and the chosen time is then accepted.
				e.printStackTrace();
			}
			// Writing tv_time fires its watcher, which resets the meal period from selectedHour.
			tv_time.setText(getFormatChoosenTime().substring(0, 16));
			dateTimePopupWindow.dismiss();
			break;
		case R.id.btn_submit: // 确定
			submitResult();
			break;
		case R.id.tv_not_open:
			finish();
			break;
		case R.id.tv_open:
			customDialog.dismiss();
			getSportsTypeAndMedicine();
			break;
		// Each period button stores its Constants code in type, the value submitResult sends, and
		// shows the matching label.
		case R.id.tv_before_sleep: // 睡前
			type = Constants.sleepBefore;
			tv_diet_span_type.setText(R.string.before_sleep);
			dietSpanTypePopupWindow.dismiss();
			break;
		case R.id.tv_limosis: // 空腹
			type = Constants.limosis;
			tv_diet_span_type.setText(R.string.limosis);
			dietSpanTypePopupWindow.dismiss();
			break;
		case R.id.tv_after_breakfast:// 早餐后
			type = Constants.breakfastAfter;
			tv_diet_span_type.setText(R.string.after_breakfast);
			dietSpanTypePopupWindow.dismiss();
			break;
		case R.id.tv_before_lunch:// 午餐前
			type = Constants.lunchBefore;
			tv_diet_span_type.setText(R.string.before_lunch);
			dietSpanTypePopupWindow.dismiss();
			break;
		case R.id.tv_after_lunch: // 午餐后
			type = Constants.lunchAfter;
			tv_diet_span_type.setText(R.string.after_lunch);
			dietSpanTypePopupWindow.dismiss();
			break;
		case R.id.tv_before_supper: // 晚餐前
			type = Constants.supperBefore;
			tv_diet_span_type.setText(R.string.before_supper);
			dietSpanTypePopupWindow.dismiss();
			break;
		case R.id.tv_after_supper: // 晚餐后
			type = Constants.supperAfter;
			tv_diet_span_type.setText(R.string.after_supper);
			dietSpanTypePopupWindow.dismiss();
			break;
		// Cancel only closes the popup; the selection fields keep whatever the wheel last
		// reported.
		case R.id.tv_cancel:
			dateTimePopupWindow.dismiss();
			break;
		case R.id.tv_cancel3:
			hypoglycemicTypePopupWindow.dismiss();
			break;
		// Confirm copies the selection fields into the row texts that submitResult reads.
		case R.id.tv_confirm3:
			tv_deduce_sugar_medicine_type.setText(selectedHypoglycemicTypeName);
			tv_deduce_sugar_medicine_dose.setText(selectedHypoglycemicDose + "");
			hypoglycemicTypePopupWindow.dismiss();
			break;
		case R.id.tv_cancel2:
			insulinTypePopupWindow.dismiss();
			break;
		case R.id.tv_confirm2:
			tv_insulin_type.setText(selectedInsulinTypeName);
			tv_insulin_dose.setText(selectedInsulinDose + "");
			insulinTypePopupWindow.dismiss();
			break;
		case R.id.tv_cancel1:
			sportsTypePopupWindow.dismiss();
			break;
		case R.id.tv_confirm1:
			tv_sports_type.setText(selectedSportsTypeName);
			tv_sports_time.setText(selectedSportsTimeSpan + "");
			sportsTypePopupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/** 从服务器获取运动、胰岛素、降糖药类型数据 */
	private void getSportsTypeAndMedicine() {
		// Without a network only a toast is shown, and the cached lists stay in use.
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			// This local type shadows the meal-period field, which stays untouched; 0 goes to the
			// request as is.
			int type = 0;
			Request request = RequestMaker.getInstance()
					.getSportsTypeAndMedicine(type);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<SportsTypeAndMedicineResponse>() {

						@Override
						public void onComplete(SportsTypeAndMedicineResponse result,
								String resultString) {
							// On success the list is replaced, saved under "sports" for
							// showLocalSportsTypeAndMedicine on a later start, and reclassified; a
							// null result does nothing.
							if (result != null && result.errCode == 0) {
								sportsTypeAndMedicineBeans.clear();
								sportsTypeAndMedicineBeans.addAll(result.resultdata);
								// 从服务器获取完数据后先保存本地
								SharedPrefHelper.getInstance().saveObj(mContext,
										"sports", sportsTypeAndMedicineBeans);
								// 将运动、胰岛素、降糖药按分类添加到相应的数据集合中
								classifySportsTypeAndMedicine();
							}
							if (result != null && result.errCode != 0) {
								showToast(result.msg);
							}
						}
					});
		}
	}

	/** 将运动、胰岛素、降糖药按分类添加到相应的数据集合中 */
	protected void classifySportsTypeAndMedicine() {
		// Clearing first keeps repeated calls from duplicating entries; entries whose type is not
		// "1", "2" or "3" are dropped.
		sportsTypeBeans.clear();
		insulinBeans.clear();
		hypoglycemicBeans.clear();
		for (SportsTypeAndMedicineBean bean : sportsTypeAndMedicineBeans) {
			if ("1".equals(bean.type)) {
				sportsTypeBeans.add(bean);
			} else if ("2".equals(bean.type)) {
				insulinBeans.add(bean);
			} else if ("3".equals(bean.type)) {
				hypoglycemicBeans.add(bean);
			}
		}
	}

	/** 提交结果到服务器 */
	private void submitResult() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
		} else {
			String bloodValueStr = et_blood_value.getText().toString();
			// Checks in order: empty, not a real number or starting with ".", below minBloodValue;
			// the upper bound is enforced by the input watcher instead.
			if (StringUtil.isNullOrEmpty(bloodValueStr)) {
				showToast("请您填写血糖值");
			} else if ((!StringUtil.isRealNumber(bloodValueStr))
					|| bloodValueStr.startsWith(".") || minBloodValue > Float.parseFloat(bloodValueStr)) {
				showToast("请您填写正确的血糖值");
			} else {
				// Rounded to one decimal, e.g. "5.67" becomes "5.7"; in mg mode it is then passed
				// through StringUtils.unitConver2mmol.
				bloodValueStr = MathExtend.round(bloodValueStr, 1);
				if (isMGUnit) {
					bloodValueStr = StringUtils.unitConver2mmol(bloodValueStr);
				}
				String sportType = tv_sports_type.getText().toString();
				// When StringUtil.isNotNull accepts the row text, the chosen id replaces the name;
				// otherwise the row text goes as is. The insulin and hypoglycemic rows below
				// follow the same rule.
				if (StringUtil.isNotNull(sportType)) {
					sportType = sportId + "";
				}
				String sportTime = tv_sports_time.getText().toString();
				String insuliType = tv_insulin_type.getText().toString();
				if (StringUtil.isNotNull(insuliType)) {
					insuliType = insulinId + "";
				}
				String insulinDose = tv_insulin_dose.getText().toString();
				String deduceSugarType = tv_deduce_sugar_medicine_type
						.getText().toString();
				if (StringUtil.isNotNull(deduceSugarType)) {
					deduceSugarType = hypoglycemicId + "";
				}
				String deduceSugarDose = tv_deduce_sugar_medicine_dose
						.getText().toString();
				uid = SharedPrefHelper.getInstance().getUid();
				remark = et_remark.getText().toString().trim();
				// Uses the confirmed time shown in tv_time ("yyyy-MM-dd HH:mm"), not the wheel's
				// unconfirmed fields; the seconds come from getFormatChoosenTime.
				collectionTime = tv_time.getText().toString() + getFormatChoosenTime().substring(16);
				Request request = RequestMaker.getInstance().collectionData(
						uid, bloodValueStr, type, sportType, sportTime,
						insuliType, insulinDose, deduceSugarType,
						deduceSugarDose, remark, collectionTime);
				// The progress dialog is closed in the callback whatever the result.
				showProgressDialog();
				getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {

					@Override
					public void onComplete(PublicResponse result, String resultString) {
						dismissProgressDialog();
						if (result != null && result.errCode == 0) {
							showToast("录入数据成功");
							// After success FromWhere 0 closes this screen and 1 opens
							// MainActivity and calls CommonUtil.clearActivity; other values stay
							// on this screen after the toast.
							if (fromeWhereType == 0) {
								finish();
							} else if (fromeWhereType == 1) {
								CommonUtil.skip(mContext, MainActivity.class);
								CommonUtil.clearActivity();
							}
						}
						if (result != null && result.errCode != 0) {
							showToast(result.msg);
						}
					}
				});
			}
		}
	}

	private TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String tempBlood = et_blood_value.getText().toString().trim();
			// Clamping waits for at least 2 characters in mmol/l or 3 in mg/dl, so a first digit
			// alone is never replaced.
			if (!StringUtil.isNullOrEmpty(tempBlood)
					&& StringUtils.isFloatPointType(tempBlood)
					&& (isMGUnit || tempBlood.length() >= 2)
					&& (!isMGUnit || tempBlood.length() >= 3)) {
				// The lower clamp also needs more than 2 characters: in mmol/l "0.5" becomes
				// "1.1", but "40" skips it and the upper clamp turns it into "33.3". setText runs
				// this watcher again, and the clamped text equals a bound, so neither branch fires
				// a second time.
				if (tempBlood.length() > 2
						&& Float.parseFloat(tempBlood) < minBloodValue) {
					et_blood_value.setText(minBloodValue + "");
					// Moves the cursor to the end of the new text.
					et_blood_value.setSelection((minBloodValue + "").length());
				} else if (Float.parseFloat(tempBlood) > maxBloodValue) {
					et_blood_value.setText(maxBloodValue + "");
					et_blood_value.setSelection((maxBloodValue + "").length());
				}
			}
		}
	};

	/**
	 * Builds the chosen time from the selection fields with zero padding; selectedMonth is
	 * 0-based, so month 2 and day 5 give "03" and "05". Seconds come from the current clock. The
	 * confirm handler parses the result as "yyyy-MM-dd HH:mm:ss" and callers cut it at index 16,
	 * so the resource pattern must lay out the six parts that way.
	 */
	private String getFormatChoosenTime() {
		String formatMonth;
		if ((selectedMonth + 1) < 10) {
			formatMonth = "0" + (selectedMonth + 1);
		} else {
			formatMonth = String.valueOf(selectedMonth + 1);
		}
		String formatDay;
		if (selectedDay < 10) {
			formatDay = "0" + selectedDay;
		} else {
			formatDay = String.valueOf(selectedDay);
		}
		String formatHour;
		if (selectedHour < 10) {
			formatHour = "0" + selectedHour;
		} else {
			formatHour = String.valueOf(selectedHour);
		}
		String formatMinute;
		if (selectedMinute < 10) {
			formatMinute = "0" + selectedMinute;
		} else {
			formatMinute = String.valueOf(selectedMinute);
		}
		int second = Calendar.getInstance().get(Calendar.SECOND);
		String formatSecond;
		if (second < 10) {
			formatSecond = "0" + second;
		} else {
			formatSecond = String.valueOf(second);
		}
		return String.format(
				getResources().getString(R.string.yyyy_MM_ddHHmmss),
				selectedYear + "", formatMonth, formatDay, formatHour,
				formatMinute, formatSecond);
	}

	/** 隐藏软键盘 */
	public void hideSoftKeyboard(View focusedView) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only while the input method reports itself active.
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	@Override
	public void onDateTimeChange(int selectedYear, int selectedMonth,
			int selectedDay, int selectedHour, int selectedMinute) {
		// The fields follow every wheel movement, before confirm or cancel is pressed; only
		// confirm copies them into tv_time, which submitResult reads.
		this.selectedYear = selectedYear;
		this.selectedMonth = selectedMonth;
		this.selectedDay = selectedDay;
		this.selectedHour = selectedHour;
		this.selectedMinute = selectedMinute;
	}

	/**
	 * Stores the wheel's choice at once; tv_confirm1 copies the name and span into the row, while
	 * submitResult reads sportId directly whether or not confirm was pressed.
	 */
	@Override
	public void onSportsTypeDataChange(String sportId, String sportsTypeName,
			int sportsTimeSpan) {
		this.selectedSportsTypeName = sportsTypeName;
		this.selectedSportsTimeSpan = sportsTimeSpan;
		this.sportId = sportId;
	}

	/**
	 * Same as the sport callback: insulinId is read by submitResult directly, the name and dose
	 * only through tv_confirm2.
	 */
	@Override
	public void onInsulinDataChange(String insulinId,
			String selectedInsulinTypeName, float selectedInsulinDose) {
		this.selectedInsulinTypeName = selectedInsulinTypeName;
		this.selectedInsulinDose = selectedInsulinDose;
		this.insulinId = insulinId;
	}

	/**
	 * Same as the sport callback: hypoglycemicId is read by submitResult directly, the name and
	 * dose only through tv_confirm3.
	 */
	@Override
	public void onHypoglycemicDataChange(String hypoglycemicId,
			String selectedHypoglycemicTypeName, float selectedHypoglycemicDose) {
		this.selectedHypoglycemicTypeName = selectedHypoglycemicTypeName;
		this.selectedHypoglycemicDose = selectedHypoglycemicDose;
		this.hypoglycemicId = hypoglycemicId;
	}
}
