/*
 * An Android screen for viewing and editing the signed-in user's personal and diabetes profile. On
 * creation it fills the form from SharedPrefHelper, turning stored codes such as "0"/"1" for sex
 * into display labels. Tapping a row opens one of several bottom popups whose pickers or option
 * rows write a label back into the form. Saving reads the labels, validates required fields in
 * order, maps labels back to codes, and sends them to the server. Only after the server reports
 * success are the same values written to SharedPrefHelper, after which the screen finishes with
 * RESULT_OK.
 */
package com.brameria.model.workbench.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.widget.CommonTitleBar.OnRightTextClick;
import com.brameria.model.widget.wheelview.DatePicker;
import com.brameria.model.widget.wheelview.DatePicker.OnDateChangeListener;
import com.brameria.model.widget.wheelview.HeightPicker;
import com.brameria.model.widget.wheelview.HeightPicker.OnHeightChangeListener;
import com.brameria.model.widget.wheelview.WeightPicker;
import com.brameria.model.widget.wheelview.WeightPicker.OnWeightChangeListener;
import com.brameria.model.widget.wheelview.YearPicker;
import com.brameria.model.widget.wheelview.YearPicker.OnYearChangeListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Acts as its own click listener and as the listener for all four wheel pickers, so picker values
 * land in fields of this class and are only shown in the form when the matching confirm button is
 * clicked.
 */
public class PatientInfoActivity extends BaseActivity implements
		OnDateChangeListener, OnWeightChangeListener, OnHeightChangeListener,
		OnYearChangeListener, OnRightTextClick {
	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.tv_gender)
	private TextView tv_gender;
	@ViewInject(R.id.tv_birthday)
	private TextView tv_birthday;
	@ViewInject(R.id.et_id_num)
	private EditText et_id_num;
	@ViewInject(R.id.et_address)
	private EditText et_address;
	@ViewInject(R.id.et_post_num)
	private EditText et_post_num;
	@ViewInject(R.id.et_phone_num)
	private EditText et_phone_num;
	@ViewInject(R.id.tv_weight)
	private TextView tv_weight;
	@ViewInject(R.id.tv_height)
	private TextView tv_height;
	@ViewInject(R.id.tv_diabetes_mellitus_type)
	private TextView tv_diabetes_mellitus_type;
	@ViewInject(R.id.tv_diabetes_mellitus_diagnose_time)
	private TextView tv_diabetes_mellitus_diagnose_time;
	@ViewInject(R.id.tv_device)
	private TextView tv_device;
	@ViewInject(R.id.tv_purchase_time)
	private TextView tv_purchase_time;
	@ViewInject(R.id.et_choose_device_code)
	private EditText et_choose_device_code;

	@ViewInject(R.id.et_hospital_name)
	private EditText et_hospital_name;
	@ViewInject(R.id.et_doctor_name)
	private EditText et_doctor_name;

	@ViewInject(R.id.ll_choose_gender)
	private LinearLayout ll_choose_gender;// 选择性别
	private PopupWindow chooseGenderPopupWindow;
	@ViewInject(R.id.ll_birthday)
	private LinearLayout ll_birthday;// 选择生日
	/**
	 * One popup for the full birthday date; selectedYear, selectedMonth and selectedDay mirror the
	 * date picker and start at today's date.
	 */
	private PopupWindow timePopupWindow;
	private DatePicker datePicker;
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;
	@ViewInject(R.id.ll_input_weight)
	private LinearLayout ll_input_weight;// 填写体重
	private PopupWindow chooseWeigthPopupWindow;
	private WeightPicker weightPicker;
	/**
	 * Default shown if the weight popup is confirmed before the picker reports any change; the
	 * same holds for selectedHeight below.
	 */
	private int selectedWeight = 60;
	@ViewInject(R.id.ll_input_height)
	private LinearLayout ll_input_height;// 填写身高
	private PopupWindow chooseHeigthPopupWindow;
	private HeightPicker heightPicker;
	private int selectedHeight = 170;
	@ViewInject(R.id.ll_diabetes_mellitus_type)
	private LinearLayout ll_diabetes_mellitus_type;// 选择糖尿病类型
	private PopupWindow chooseDiabetesMellitusTypePopupWindow;
	@ViewInject(R.id.ll_diabetes_mellitus_diagnose_time)
	private LinearLayout ll_diabetes_mellitus_diagnose_time;// 选择糖尿病确诊时间
	private PopupWindow chooseDiabetesMellitusDiagnoseTimePopupWindow;
	private YearPicker yearPicker;
	/**
	 * Shared by the diagnose-year and purchase-year choices, since both use the same year popup;
	 * it keeps the last value picked for either.
	 */
	private int diabetesMellitusDiagnoseYear = Calendar.getInstance().get(
			Calendar.YEAR);
	@ViewInject(R.id.ll_device)
	private LinearLayout ll_device;// 选择设备
	private PopupWindow chooseDevicePopupWindow;
	@ViewInject(R.id.ll_purchase_time)
	private LinearLayout ll_purchase_time;// 选择购买设备时间

	@ViewInject(R.id.ll_name)
	private LinearLayout ll_name;// 点击姓名

	// true: 年份选择用于糖尿病确诊时间；false: 用于购买设备时间
	private boolean chooseTimeType = false;

	/**
	 * Root view of the screen, used as the anchor when every popup is shown at the bottom.
	 */
	private View parentView;

	@Override
	public void setContentLayout() {
		parentView = View.inflate(this, R.layout.activity_patient_info,
				null);
		setContentView(parentView);
		// Injection must come after setContentView, because the annotated fields are looked up in
		// the inflated layout; initPerInfo then needs those fields to be non-null.
		ViewUtils.inject(this);
		initPerInfo();
	}

	@Override
	public void initView() {

	}

	/**
	 * 个人信息显示
	 * 
	 * void
	 */
	private void initPerInfo() {
		// The cursor is placed after the stored name so typing continues at the end of it.
		et_name.setText(SharedPrefHelper.getInstance().getUserName());
		et_name.setSelection(SharedPrefHelper.getInstance().getUserName().length());
		
		// Stored sex code "0" shows the male label and "1" the female label; any other value
		// leaves the row blank, which save later rejects.
		if ("0".equals(SharedPrefHelper.getInstance().getSex())) {
			tv_gender.setText("男");
		} else if ("1".equals(SharedPrefHelper.getInstance().getSex())) {
			tv_gender.setText("女");
		} else {
			tv_gender.setText("");
		}
		tv_birthday.setText(SharedPrefHelper.getInstance().getBirthday());
		et_id_num.setText(SharedPrefHelper.getInstance().getIdCard());
		et_address.setText(SharedPrefHelper.getInstance().getAddress());
		et_post_num.setText(SharedPrefHelper.getInstance().getPostman());
		et_phone_num.setText(SharedPrefHelper.getInstance().getPhoneNumber());
		// Weight and height are stored as bare numbers and shown with their unit, for example "70"
		// becomes "70kg"; save strips the unit again.
		if (StringUtil.isNullOrEmpty(SharedPrefHelper.getInstance().getWeight())) {
			tv_weight.setText("");
		} else {
			tv_weight.setText(SharedPrefHelper.getInstance().getWeight()
					+ "kg");
		}
		
		if (StringUtil.isNullOrEmpty(SharedPrefHelper.getInstance().getHeight())) {
			tv_height.setText("");
		} else {
			tv_height.setText(SharedPrefHelper.getInstance().getHeight()
					+ "cm");
		}
		
		// Diabetes type codes 1, 2 and 3 map to three fixed labels; onClickRightText maps these
		// same literal labels back to the codes.
		if ("1".equals(SharedPrefHelper.getInstance().getDiabetesType())) {
			tv_diabetes_mellitus_type.setText("1型糖尿病");
		} else if ("2".equals(SharedPrefHelper.getInstance().getDiabetesType())) {
			tv_diabetes_mellitus_type.setText("2型糖尿病");
		} else if ("3".equals(SharedPrefHelper.getInstance().getDiabetesType())) {
			tv_diabetes_mellitus_type.setText("其他");
		} else {
			tv_diabetes_mellitus_type.setText("");
		}
		
		// Diagnose and purchase years are stored as year text and shown with the year suffix
		// appended; save keeps only the first four characters.
		if (StringUtil.isNullOrEmpty(SharedPrefHelper.getInstance().getDiabetesDiagnoseDate())) {
			tv_diabetes_mellitus_diagnose_time.setText("");
		} else {
			tv_diabetes_mellitus_diagnose_time.setText(SharedPrefHelper
					.getInstance().getDiabetesDiagnoseDate()
					+ "年");
		}
		
		// Device code "0" shows the insulin pen label and "1" the meter label, matching the
		// literals used when saving.
		if ("0".equals(SharedPrefHelper.getInstance().getApparatusType())) {
			tv_device.setText("胰岛素注射笔");
		} else if ("1".equals(SharedPrefHelper.getInstance().getApparatusType())) {
			tv_device.setText("血糖仪");
		} else {
			tv_device.setText("");
		}
		
		if (StringUtil.isNullOrEmpty(SharedPrefHelper.getInstance().getBuyDate())) {
			tv_purchase_time.setText("");
		} else {
			tv_purchase_time.setText(SharedPrefHelper.getInstance().getBuyDate()
				+ "年");
		}
		
		et_choose_device_code.setText(SharedPrefHelper.getInstance().getApparatusId());
		
		et_hospital_name.setText(SharedPrefHelper.getInstance().getHospitalName());
		et_doctor_name.setText(SharedPrefHelper.getInstance().getDoctorName());

	}

	@Override
	public void dealLogicBeforeInitView() {
		// Uses the title bar injected in setContentLayout, so it depends on that injection having
		// already happened.
		common_title_bar.setTitle(R.string.patient_info);
		common_title_bar.setRightText(R.string.save);
		common_title_bar.setOnRightTextClick(this);
		common_title_bar.setRightTextVisible(true);

		// Seeds the birthday picker state with today, so confirming the date popup without
		// scrolling writes today's date.
		Calendar calendar = Calendar.getInstance();
		selectedYear = calendar.get(Calendar.YEAR);
		selectedMonth = calendar.get(Calendar.MONTH);
		selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

		// Popups must be built before initListener, because that method attaches listeners to the
		// pickers these calls find.
		initChooseGenderPopupWindow();
		initTimePopupWindow();
		initWeightPopupWindow();
		initHeightPopupWindow();
		initDiabetesMellitusTypePopupWindow();
		initDiabetesMellitusDiagnoseTimePopupWindow();
		initDeviceChoosePopupWindow();
		initListener();
	}

	@Override
	public void dealLogicAfterInitView() {

	}

	/**
	 * Builds the device choice popup; its two rows send clicks to onClickEvent, and this is the
	 * only popup that is also outside-touchable.
	 */
	private void initDeviceChoosePopupWindow() {
		chooseDevicePopupWindow = new PopupWindow();
		View chooseDeviceParentView = View.inflate(this,
				R.layout.popup_device_choose, null);
		chooseDevicePopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		chooseDevicePopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		chooseDevicePopupWindow.setFocusable(true);
		chooseDevicePopupWindow.setOutsideTouchable(true);
		// A background drawable is set so the focusable popup can be closed by touches outside its
		// content.
		chooseDevicePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		chooseDevicePopupWindow.setAnimationStyle(R.style.popup_anim_style);
		chooseDevicePopupWindow.setContentView(chooseDeviceParentView);
		chooseDeviceParentView.findViewById(R.id.tv_pen).setOnClickListener(
				this);
		chooseDeviceParentView.findViewById(R.id.tv_instrument)
				.setOnClickListener(this);
		
		// Clicking the root of the popup layout, outside the option rows, closes it without
		// changing the chosen device.
		RelativeLayout parent = (RelativeLayout) chooseDeviceParentView.findViewById(R.id.parent);
		parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseDevicePopupWindow.dismiss();
			}
		});
	}

	/**
	 * Builds the year popup used for both the diagnose year and the purchase year; chooseTimeType
	 * decides which row its confirm button fills.
	 */
	private void initDiabetesMellitusDiagnoseTimePopupWindow() {
		chooseDiabetesMellitusDiagnoseTimePopupWindow = new PopupWindow();
		View chooseDiabetesMellitusDiagnoseTimeParentView = View.inflate(
				this, R.layout.popup_diabetes_mellitus_diagnose_choose,
				null);
		chooseDiabetesMellitusDiagnoseTimePopupWindow
				.setWidth(LayoutParams.MATCH_PARENT);
		chooseDiabetesMellitusDiagnoseTimePopupWindow
				.setHeight(LayoutParams.WRAP_CONTENT);
		chooseDiabetesMellitusDiagnoseTimePopupWindow.setFocusable(true);
		chooseDiabetesMellitusDiagnoseTimePopupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		chooseDiabetesMellitusDiagnoseTimePopupWindow
				.setAnimationStyle(R.style.popup_anim_style);
		chooseDiabetesMellitusDiagnoseTimePopupWindow
				.setContentView(chooseDiabetesMellitusDiagnoseTimeParentView);
		chooseDiabetesMellitusDiagnoseTimeParentView.findViewById(
				R.id.tv_cancel3).setOnClickListener(this);
		chooseDiabetesMellitusDiagnoseTimeParentView.findViewById(
				R.id.tv_confirm3).setOnClickListener(this);
		// The year picker is kept so initListener can attach onYearChange to it.
		yearPicker = (YearPicker) chooseDiabetesMellitusDiagnoseTimeParentView
				.findViewById(R.id.yearPicker);
	}

	/**
	 * Builds the diabetes type popup with three option rows; as with gender and device, tapping
	 * the layout root closes it.
	 */
	private void initDiabetesMellitusTypePopupWindow() {
		chooseDiabetesMellitusTypePopupWindow = new PopupWindow();
		View chooseDiabetesMellitusTypeParentView = View.inflate(this,
				R.layout.popup_diabetes_mellitus_type_choose, null);
		chooseDiabetesMellitusTypePopupWindow
				.setWidth(LayoutParams.MATCH_PARENT);
		chooseDiabetesMellitusTypePopupWindow
				.setHeight(LayoutParams.WRAP_CONTENT);
		chooseDiabetesMellitusTypePopupWindow.setFocusable(true);
		chooseDiabetesMellitusTypePopupWindow
				.setBackgroundDrawable(new BitmapDrawable());
		chooseDiabetesMellitusTypePopupWindow
				.setAnimationStyle(R.style.popup_anim_style);
		chooseDiabetesMellitusTypePopupWindow
				.setContentView(chooseDiabetesMellitusTypeParentView);
		chooseDiabetesMellitusTypeParentView.findViewById(
				R.id.tv_diabetes_mellitus_type1).setOnClickListener(this);
		chooseDiabetesMellitusTypeParentView.findViewById(
				R.id.tv_diabetes_mellitus_type2).setOnClickListener(this);
		chooseDiabetesMellitusTypeParentView.findViewById(
				R.id.tv_diabetes_mellitus_type_other).setOnClickListener(this);
		
		RelativeLayout parent = (RelativeLayout) chooseDiabetesMellitusTypeParentView.findViewById(R.id.parent);
		parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseDiabetesMellitusTypePopupWindow.dismiss();
			}
		});
	}

	/**
	 * Builds the height popup; only its cancel and confirm buttons close it, because it has no
	 * root click handler.
	 */
	private void initHeightPopupWindow() {
		chooseHeigthPopupWindow = new PopupWindow();
		View chooseHeightParentView = View.inflate(this,
				R.layout.popup_height_choose, null);
		chooseHeigthPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		chooseHeigthPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		chooseHeigthPopupWindow.setFocusable(true);
		chooseHeigthPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		chooseHeigthPopupWindow.setAnimationStyle(R.style.popup_anim_style);
		chooseHeigthPopupWindow.setContentView(chooseHeightParentView);
		chooseHeightParentView.findViewById(R.id.tv_cancel2).setOnClickListener(
				this);
		chooseHeightParentView.findViewById(R.id.tv_confirm2)
				.setOnClickListener(this);

		heightPicker = (HeightPicker) chooseHeightParentView
				.findViewById(R.id.heightPicker);
	}

	/**
	 * Builds the weight popup in the same way as the height popup, using ids tv_cancel1 and
	 * tv_confirm1.
	 */
	private void initWeightPopupWindow() {
		chooseWeigthPopupWindow = new PopupWindow();
		View chooseWeightParentView = View.inflate(this,
				R.layout.popup_weight_choose, null);
		chooseWeigthPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		chooseWeigthPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		chooseWeigthPopupWindow.setFocusable(true);
		chooseWeigthPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		chooseWeigthPopupWindow.setAnimationStyle(R.style.popup_anim_style);
		chooseWeigthPopupWindow.setContentView(chooseWeightParentView);
		chooseWeightParentView.findViewById(R.id.tv_cancel1).setOnClickListener(
				this);
		chooseWeightParentView.findViewById(R.id.tv_confirm1)
				.setOnClickListener(this);

		weightPicker = (WeightPicker) chooseWeightParentView
				.findViewById(R.id.weightPicker);
	}

	/**
	 * 初始化性别选择popupwindow
	 * 
	 * void
	 */
	private void initChooseGenderPopupWindow() {
		// Builds the gender popup; each option row writes its label in onClickEvent and closes the
		// popup.
		chooseGenderPopupWindow = new PopupWindow();
		View chooseGenderParentView = View.inflate(this,
				R.layout.popup_gender_choose, null);
		chooseGenderPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		chooseGenderPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		chooseGenderPopupWindow.setFocusable(true);
		chooseGenderPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		chooseGenderPopupWindow.setAnimationStyle(R.style.popup_anim_style);
		chooseGenderPopupWindow.setContentView(chooseGenderParentView);
		chooseGenderParentView.findViewById(R.id.tv_male).setOnClickListener(
				this);
		chooseGenderParentView.findViewById(R.id.tv_female).setOnClickListener(
				this);
		
		RelativeLayout parent = (RelativeLayout) chooseGenderParentView.findViewById(R.id.parent);
		parent.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				chooseGenderPopupWindow.dismiss();
			}
		});
	}

	/**
	 * 初始化时间选择popupwindow
	 * 
	 * void
	 */
	private void initTimePopupWindow() {
		View popupContentView;

		popupContentView = View.inflate(this, R.layout.popup_time_choose,
				null);
		// Unlike the other popups, size and content are given to the constructor instead of
		// through setters.
		timePopupWindow = new PopupWindow(popupContentView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		timePopupWindow.setFocusable(true);
		timePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		timePopupWindow.setAnimationStyle(R.style.popup_anim_style);

		popupContentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		popupContentView.findViewById(R.id.tv_confirm).setOnClickListener(this);

		datePicker = (DatePicker) popupContentView
				.findViewById(R.id.datePicker);
	}

	/**
	 * Registers this activity for the form rows and the pickers; the picker fields are assigned
	 * during popup setup, so this must run after it.
	 */
	private void initListener() {
		ll_choose_gender.setOnClickListener(this);// 选择性别
		ll_birthday.setOnClickListener(this);// 选择出生日期
		datePicker.setOnDateChangeListener(this);

		ll_input_weight.setOnClickListener(this);// 填写体重
		weightPicker.setOnWeightChangeListener(this);// 填写体重

		ll_input_height.setOnClickListener(this);// 填写身高
		heightPicker.setOnHeightChangeListener(this);// 填写身高

		ll_diabetes_mellitus_type.setOnClickListener(this);// 选择糖尿病类型
		yearPicker.setOnYearChangeListener(this);

		ll_diabetes_mellitus_diagnose_time.setOnClickListener(this);// 糖尿病诊断时间
		ll_device.setOnClickListener(this);// 选择设备
		ll_purchase_time.setOnClickListener(this);// 购买设备时间
		ll_name.setOnClickListener(this);// 点击姓名

	}

	/**
	 * Hides the soft keyboard using the window token of the given view, so a text field that still
	 * has focus does not cover the popup about to open.
	 */
	public void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Handles all click ids registered with this activity: row clicks open a popup, confirm ids
	 * copy the last picker value into the form, and option or cancel ids close the popup.
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			// Writes the date built from the values last reported by onDateChange, or today's date
			// if none was reported.
			tv_birthday.setText(getFormatChoosenTime());
			timePopupWindow.dismiss();
			break;
		case R.id.ll_name:
			// Tapping anywhere on the name row moves the cursor to the end of the current name
			// text.
			et_name.setFocusable(true);
			et_name.setSelection(et_name.getText().toString().length());
			break;
		case R.id.ll_choose_gender:
			hideSoftKeyboard(ll_choose_gender);
			chooseGenderPopupWindow.showAtLocation(parentView, Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.ll_birthday:
			hideSoftKeyboard(ll_birthday);
			timePopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_input_weight:
			hideSoftKeyboard(ll_input_weight);
			chooseWeigthPopupWindow
					.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_input_height:
			hideSoftKeyboard(ll_input_height);
			chooseHeigthPopupWindow
					.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_diabetes_mellitus_type:
			hideSoftKeyboard(ll_diabetes_mellitus_type);
			chooseDiabetesMellitusTypePopupWindow.showAtLocation(parentView,
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_diabetes_mellitus_diagnose_time:
			// The flag must be set before the shared year popup opens so that tv_confirm3 writes
			// into the diagnose row.
			chooseTimeType = true;
			hideSoftKeyboard(ll_diabetes_mellitus_diagnose_time);
			chooseDiabetesMellitusDiagnoseTimePopupWindow.showAtLocation(
					parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.ll_device:
			hideSoftKeyboard(ll_device);
			chooseDevicePopupWindow.showAtLocation(parentView, Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.ll_purchase_time:
			// The same popup is reused for the purchase year, with the flag cleared so confirm
			// targets the purchase row.
			chooseTimeType = false;
			hideSoftKeyboard(ll_purchase_time);
			chooseDiabetesMellitusDiagnoseTimePopupWindow.showAtLocation(
					parentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tv_cancel:
			timePopupWindow.dismiss();
			break;
		case R.id.tv_cancel3:
			chooseDiabetesMellitusDiagnoseTimePopupWindow.dismiss();
			break;
		case R.id.tv_confirm3:
			// Both branches format the same shared year with the year_unit string resource, so
			// whichever year was picked last is used.
			if (chooseTimeType) {
				tv_diabetes_mellitus_diagnose_time.setText(String.format(
						getResources().getString(R.string.year_unit),
						diabetesMellitusDiagnoseYear));
			} else {
				tv_purchase_time.setText(String.format(
						getResources().getString(R.string.year_unit),
						diabetesMellitusDiagnoseYear));
			}
			chooseDiabetesMellitusDiagnoseTimePopupWindow.dismiss();
			break;
		case R.id.tv_cancel2:
			chooseHeigthPopupWindow.dismiss();
			break;
		case R.id.tv_confirm2:
			// Uses selectedHeight, which is 170 until the picker reports a change, for example
			// "170cm".
			tv_height.setText(selectedHeight + "cm");
			chooseHeigthPopupWindow.dismiss();
			break;
		case R.id.tv_pen:
			tv_device.setText(R.string.pen);
			chooseDevicePopupWindow.dismiss();
			break;
		case R.id.tv_instrument:
			tv_device.setText(R.string.instrument);
			chooseDevicePopupWindow.dismiss();
			break;
		case R.id.tv_diabetes_mellitus_type1:
			tv_diabetes_mellitus_type.setText(R.string.diabetes_mellitus_type1);
			chooseDiabetesMellitusTypePopupWindow.dismiss();
			break;
		case R.id.tv_diabetes_mellitus_type2:
			tv_diabetes_mellitus_type.setText(R.string.diabetes_mellitus_type2);
			chooseDiabetesMellitusTypePopupWindow.dismiss();
			break;
		case R.id.tv_diabetes_mellitus_type_other:
			tv_diabetes_mellitus_type
					.setText(R.string.diabetes_mellitus_type_other);
			chooseDiabetesMellitusTypePopupWindow.dismiss();
			break;
		case R.id.tv_male:
			tv_gender.setText(R.string.male);
			chooseGenderPopupWindow.dismiss();
			break;
		case R.id.tv_female:
			tv_gender.setText(R.string.female);
			chooseGenderPopupWindow.dismiss();
			break;
		case R.id.tv_cancel1:
			chooseWeigthPopupWindow.dismiss();
			break;
		case R.id.tv_confirm1:
			tv_weight.setText(selectedWeight + "kg");
			chooseWeigthPopupWindow.dismiss();
			break;
		}
	}

	/**
	 * The month is treated as zero-based, the same as Calendar.MONTH used for the initial value,
	 * because getFormatChoosenTime adds one.
	 */
	@Override
	public void onDateChange(int selectedYear, int selectedMonth,
			int selectedDay) {
		this.selectedYear = selectedYear;
		this.selectedMonth = selectedMonth;
		this.selectedDay = selectedDay;
	}

	/**
	 * Picker values arrive as strings and are parsed here; a value that is not an integer would
	 * make Integer.parseInt throw.
	 */
	@Override
	public void onWeightChange(String weight) {
		selectedWeight = Integer.parseInt(weight);
	}

	@Override
	public void onHeightChange(String height) {
		selectedHeight = Integer.parseInt(height);
	}

	/**
	 * One field serves both year uses, so the value picked for one row carries over when the popup
	 * opens for the other.
	 */
	@Override
	public void onYearChange(String year) {
		diabetesMellitusDiagnoseYear = Integer.parseInt(year);
	}

	/**
	 * Validates the form top to bottom and stops at the first problem with a toast, focusing the
	 * edit text where there is one. ID number, weight, height, hospital and doctor may be empty.
	 */
	@Override
	public void onClickRightText() {
		/* 保存个人信息 */
		String username = et_name.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(username)) {
			et_name.requestFocus();
			showToast("姓名不能为空");
			return;
		}

		String gender = tv_gender.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(gender)) {
			showToast("请您选择性别");
			return;
		}
		String sex = "";
		// Maps the gender label back to "0" or "1"; a label that matches neither literal sends an
		// empty code.
		if (!StringUtil.isNullOrEmpty(gender) && "男".equals(gender)) {
			sex = "0";
		} else if (!StringUtil.isNullOrEmpty(gender) && "女".equals(gender)) {
			sex = "1";
		}

		// Birthday is optional; a date that parses as later than now is rejected, while text that
		// does not parse as yyyy-MM-dd is only logged and sent unchanged.
		String birthday = tv_birthday.getText().toString().trim();
		if (!StringUtil.isNullOrEmpty(birthday)) {
			Date m_endTime;
			try {
				m_endTime = new SimpleDateFormat("yyyy-MM-dd")
						.parse(birthday);
				if (m_endTime.getTime() > System.currentTimeMillis()) {
					showToast("出生日期不能大于当前日期");
					return;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		String idcard = et_id_num.getText().toString().trim();

		String address = et_address.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(address)) {
			et_address.requestFocus();
			showToast("地址不能为空");
			return;
		}

		String postman = et_post_num.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(postman)) {
			et_post_num.requestFocus();
			showToast("邮编不能为空");
			return;
		}

		String phone = et_phone_num.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(phone)) {
			et_phone_num.requestFocus();
			showToast("联系电话不能为空");
			return;
		}

		// 取显示的体重/身高，保留未经选择器修改的已存值
		String weight = tv_weight.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(weight)) {
			weight = "";
		} else {
			// The unit is removed so the value is sent and stored as a number, for example "70kg"
			// becomes "70"; an empty row stays empty.
			weight = weight.replace("kg", "");
		}

		String height = tv_height.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(height)) {
			height = "";
		} else {
			height = height.replace("cm", "");
		}

		String diabetes_type = tv_diabetes_mellitus_type.getText().toString()
				.trim();
		if (StringUtil.isNullOrEmpty(diabetes_type)) {
			showToast("请您选择糖尿病类型");
			return;
		}

		// Labels other than the three literal ones produce an empty type code even though the row
		// itself was non-empty.
		String diabetesType = "";
		if (!StringUtil.isNullOrEmpty(diabetes_type)
				&& "1型糖尿病".equals(diabetes_type)) {
			diabetesType = "1";
		} else if (!StringUtil.isNullOrEmpty(diabetes_type)
				&& "2型糖尿病".equals(diabetes_type)) {
			diabetesType = "2";
		} else if (!StringUtil.isNullOrEmpty(diabetes_type)
				&& "其他".equals(diabetes_type)) {
			diabetesType = "3";
		}

		String diabetesDiagnoseDate = tv_diabetes_mellitus_diagnose_time
				.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(diabetesDiagnoseDate)) {
			showToast("请您选择糖尿病确诊时间");
			return;
		}

		String device_type = tv_device.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(device_type)) {
			showToast("请您选择设备类型");
			return;
		}

		// As with sex, a device label that matches neither literal sends an empty code.
		String apparatusType = "";
		if (!StringUtil.isNullOrEmpty(device_type)
				&& "胰岛素注射笔".equals(device_type)) {
			apparatusType = "0";
		} else if (!StringUtil.isNullOrEmpty(device_type)
				&& "血糖仪".equals(device_type)) {
			apparatusType = "1";
		}

		String buyDate = tv_purchase_time.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(buyDate)) {
			showToast("请您选择购买设备时间");
			return;
		}

		// Device batch number is the last required field; the hospital and doctor names that
		// follow are optional.
		String apparatusId = et_choose_device_code.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(apparatusId)) {
			showToast("请您填写设备批号");
			return;
		}
		String hospitalName = et_hospital_name.getText().toString().trim();
		
		String doctorName =et_doctor_name.getText().toString().trim();

		// Only the first four characters of each year row are sent, so a four-digit year followed
		// by the unit suffix becomes just the digits. This relies on the text being at least four
		// characters long.
		savePersonInfo(username, sex, birthday, idcard, address, postman,
				phone, weight, height, diabetesType, diabetesDiagnoseDate
						.substring(0, 4), apparatusType, buyDate.substring(0,
						4), apparatusId,hospitalName,doctorName);

	}

	/**
	 * 保存个人信息
	 * 
	 * @param username
	 *            用户名
	 * @param sex
	 *            性别(0-男；1-女)
	 * @param birthday
	 *            生日
	 * @param idcard
	 *            证件号
	 * @param address
	 *            地址
	 * @param postman
	 *            邮编
	 * @param phone
	 *            手机号
	 * @param weight
	 *            体重
	 * @param height
	 *            身高
	 * @param diabetesType
	 *            糖尿病类型(1-1型2-2型3-其他)
	 * @param diabetesDiagnoseDate
	 *            糖尿病确诊时间(日期为年)
	 * @param apparatusType 设备类型(0-胰岛素注射笔；1-血糖仪)
	 * @param buyDate
	 *            购买设备时间(日期为年)
	 * @param apparatusId
	 *            设备批号
	 * @param hospitalName
	 *            医院名称
	 * @param doctorName
	 *            医生姓名
	 */
	private void savePersonInfo(final String username, final String sex,
			final String birthday, final String idcard, final String address,
			final String postman, final String phone, final String weight,
			final String height, final String diabetesType,
			final String diabetesDiagnoseDate, final String apparatusType,
			final String buyDate, final String apparatusId,
			final String hospitalName, final String doctorName) {
		// Without a network connection nothing is sent, and the form stays as it is.
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		// The request carries the uid from SharedPrefHelper along with the form values; the
		// parameters are final because the completion callback below captures them.
		Request request = RequestMaker.getInstance().savePerInfo(
				SharedPrefHelper.getInstance().getUid(), username, sex,
				birthday, idcard, address, postman, phone, weight, height,
				diabetesType, diabetesDiagnoseDate, apparatusType, buyDate,
				apparatusId,hospitalName,doctorName);
		showProgressDialog();
		getNetWorkDate(request,
				new OnCompleteListener<PublicResponse>() {

					@Override
					public void onComplete(PublicResponse result,
							String resultString) {
						dismissProgressDialog();
						// errCode 0 counts as success. Local storage is updated only then, so a
						// rejected save leaves the stored profile unchanged, and finish closes the
						// screen with RESULT_OK for the caller.
						if (result != null && result.errCode == 0) {
							showToast("保存个人信息成功");
							setResult(RESULT_OK);

							saveInfoSP(username, sex, birthday, idcard,
									address, postman, phone, weight, height,
									diabetesType, diabetesDiagnoseDate,
									apparatusType, buyDate, apparatusId,hospitalName,doctorName);

							finish();
						} else if (result != null && result.errCode != 0) {
							showToast(result.msg);
						} else if (result == null) {
							showToast("网络异常");
						}
					}
				});

	}

	/**
	 * 保存信息到SP
	 * 
	 * @param username
	 * @param sex
	 * @param birthday
	 * @param idcard
	 * @param address
	 * @param postman
	 * @param phone
	 * @param weight
	 * @param height
	 * @param diabetesType
	 * @param diabetesDiagnoseDate
	 * @param apparatusType
	 * @param buyDate
	 * @param apparatusId
	 * @param hospitalName
	 * @param doctorName
	 */
	protected void saveInfoSP(final String username, final String sex,
			final String birthday, final String idcard, final String address,
			final String postman, final String phone, final String weight,
			final String height, final String diabetesType,
			final String diabetesDiagnoseDate, final String apparatusType,
			final String buyDate, final String apparatusId, String hospitalName, String doctorName) {
		// Writes to the same keys initPerInfo reads, so reopening the screen shows the saved
		// profile; both year values are stored without the suffix, which initPerInfo appends
		// again.
		SharedPrefHelper.getInstance().setUserName(username);
		SharedPrefHelper.getInstance().setSex(sex);
		SharedPrefHelper.getInstance().setBirthday(birthday);
		SharedPrefHelper.getInstance().setIdCard(idcard);
		SharedPrefHelper.getInstance().setAddress(address);
		SharedPrefHelper.getInstance().setPostman(postman);
		SharedPrefHelper.getInstance().setPhoneNumber(phone);
		SharedPrefHelper.getInstance().setWeight(weight);
		SharedPrefHelper.getInstance().setHeight(height);
		SharedPrefHelper.getInstance().setDiabetesType(diabetesType);
		SharedPrefHelper.getInstance().setDiabetesDiagnoseDate(
				diabetesDiagnoseDate);
		SharedPrefHelper.getInstance().setApparatusType(apparatusType);
		SharedPrefHelper.getInstance().setBuyDate(buyDate);
		SharedPrefHelper.getInstance().setApparatusId(apparatusId);
		SharedPrefHelper.getInstance().setHospitalName(hospitalName);
		SharedPrefHelper.getInstance().setDoctorName(doctorName);
	}

	/**
	 * Builds a yyyy-MM-dd string matching the birthday parse format, for example selectedMonth 2
	 * and selectedDay 5 give "-03-05" after the year.
	 */
	private String getFormatChoosenTime() {
		String formatMonth;
		// Month and day are padded to two digits, but the year is used as it stands.
		if ((selectedMonth + 1) < 10) {
			formatMonth = "0" + (selectedMonth + 1);
		} else {
			formatMonth = String.valueOf(selectedMonth + 1);
		}
		String formatDay = "";
		if (selectedDay < 10) {
			formatDay = "0" + selectedDay;
		} else {
			formatDay = String.valueOf(selectedDay);
		}
		return selectedYear + "-" + formatMonth + "-" + formatDay;
	}

	/**
	 * Consumes the menu key so it has no effect on this screen; every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) { // 监控/拦截菜单键
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
