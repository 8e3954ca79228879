/*
 * Shows one blood-sugar log entry passed in the intent as "logContentItemItem", colouring the
 * value against the user's control targets and formatting it in the unit chosen in preferences.
 * Meal type, sport, insulin, hypoglycemic and remark rows are filled only when their data is
 * present. initView reads mySugarValue, which is set only in dealLogicBeforeInitView, so that call
 * has to come first. The delete button sends a delete request; on success it broadcasts an intent
 * whose action is this class's name and closes the screen.
 */
package com.brameria.model.workbench.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.NetUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.workbench.bean.LogContentItemItem;
import com.brameria.model.workbench.bean.MyControlSugarTarget;
import com.brameria.model.workbench.utils.Code2Str;
import com.brameria.model.workbench.utils.MathExtend;
import com.brameria.model.workbench.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 描述：检查数据详情
 */
public class InspectionDataDetailActivity extends BaseActivity{
	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	@ViewInject(R.id.tv_sugar_blood_value)
	private TextView tv_sugar_blood_value;
	@ViewInject(R.id.tv_unit)
	private TextView tv_unit;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	@ViewInject(R.id.tv_diet_type)
	private TextView tv_diet_type;
	@ViewInject(R.id.tv_sports_info)
	private TextView tv_sports_info;
	@ViewInject(R.id.tv_sports_info_value)
	private TextView tv_sports_info_value;
	@ViewInject(R.id.tv_insulin)
	private TextView tv_insulin;
	@ViewInject(R.id.tv_insulin_value)
	private TextView tv_insulin_value;
	@ViewInject(R.id.tv_hypoglycemic)
	private TextView tv_hypoglycemic;
	@ViewInject(R.id.tv_hypoglycemic_value)
	private TextView tv_hypoglycemic_value;
	@ViewInject(R.id.tv_remark)
	private TextView tv_remark;
	@ViewInject(R.id.btn_delete_data)
	private Button btn_delete_data;
	/**
	 * Set in initView from the intent; deleteData reads its id.
	 */
	private LogContentItemItem logContentItemItem;
	/**用户血糖控制目标*/
	private MyControlSugarTarget mySugarValue;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_inspection_data_detail);
		ViewUtils.inject(this);
	}

	@Override
	public void initView() {
		
		logContentItemItem = (LogContentItemItem) getIntent().getSerializableExtra("logContentItemItem");
		if(null!= logContentItemItem){
			// All three pre-meal types share the mealBefore range. A value inside the inclusive
			// range is green, below min is yellow, and above max is red; for example, with limits
			// 4.4 and 7.0, a value of 7.0 is green, 3.9 is yellow and 7.5 is red.
			if(Constants.limosis == logContentItemItem.type || Constants.lunchBefore == logContentItemItem.type || Constants.supperBefore == logContentItemItem.type){//餐前
				if(mySugarValue.mealBeforeMin <= logContentItemItem.bloodValue && logContentItemItem.bloodValue <= mySugarValue.mealBeforeMax ){
					tv_sugar_blood_value.setTextColor(resources.getColor(R.color.line_green));
				} else if(mySugarValue.mealBeforeMin > logContentItemItem.bloodValue){
					tv_sugar_blood_value.setTextColor(resources.getColor(R.color.line_yellow));
				} else if(mySugarValue.mealBeforeMax < logContentItemItem.bloodValue){
					tv_sugar_blood_value.setTextColor(resources.getColor(R.color.line_red));
				}
			} else if(Constants.breakfastAfter == logContentItemItem.type || Constants.lunchAfter == logContentItemItem.type || Constants.supperAfter == logContentItemItem.type){//餐后
				if(mySugarValue.mealAfterMin <= logContentItemItem.bloodValue && logContentItemItem.bloodValue <= mySugarValue.mealAfterMax ){
					tv_sugar_blood_value.setTextColor(resources.getColor(R.color.line_green));
				} else if(mySugarValue.mealAfterMin > logContentItemItem.bloodValue){
					tv_sugar_blood_value.setTextColor(resources.getColor(R.color.line_yellow));
				}  else if(mySugarValue.mealAfterMax < logContentItemItem.bloodValue){
					tv_sugar_blood_value.setTextColor(resources.getColor(R.color.line_red));
				}
			} else if(Constants.sleepBefore == logContentItemItem.type){//睡前
				if(mySugarValue.sleepBeforeMin <= logContentItemItem.bloodValue && logContentItemItem.bloodValue <= mySugarValue.sleepBeforeMax ){
					tv_sugar_blood_value.setTextColor(resources.getColor(R.color.line_green));
				} else if(mySugarValue.sleepBeforeMin > logContentItemItem.bloodValue){
					tv_sugar_blood_value.setTextColor(resources.getColor(R.color.line_yellow));
				} else if(mySugarValue.sleepBeforeMax < logContentItemItem.bloodValue){
					tv_sugar_blood_value.setTextColor(resources.getColor(R.color.line_red));
				}
			}
			String localType = SharedPrefHelper.getInstance().getBloodSugarUnit();
			// In the mg branch the stored value is converted through its string form. In the other
			// branch it is shown without conversion, only rounded to one decimal and labelled
			// mmol.
			if (resources.getString(R.string.mg).equals(localType)) {
				tv_sugar_blood_value.setText(StringUtils.unitConver(String.valueOf(logContentItemItem.bloodValue)));
				tv_unit.setText(resources.getString(R.string.mg));
			} else {
				tv_sugar_blood_value.setText(String.valueOf(MathExtend.round(logContentItemItem.bloodValue, 1)));
				tv_unit.setText(resources.getString(R.string.mmol));
			}
			if(null != logContentItemItem.collectionTime){
				// Everything from the last colon onward is dropped, so a time written as 08:30:15
				// is shown as 08:30.
				tv_date.setText(logContentItemItem.collectionTime.substring(0, logContentItemItem.collectionTime.lastIndexOf(":")));
			}
			tv_diet_type.setText(Code2Str.getTypeOfMeals(String.valueOf(logContentItemItem.type)));
			// Name and duration are written only when the sport, its name and sportTime are all
			// non-null; otherwise both views keep their layout text.
			if(null != logContentItemItem.sport && null != logContentItemItem.sport.name && null != logContentItemItem.sportTime ){
				tv_sports_info.setText(logContentItemItem.sport.name);
				tv_sports_info_value.setText(String.valueOf(logContentItemItem.sportTime)+"分钟");
			}
			// Only the insulin and its name are checked; the dose is shown with a U suffix.
			if(null != logContentItemItem.insulin && null != logContentItemItem.insulin.name){
				tv_insulin.setText(logContentItemItem.insulin.name);
				tv_insulin_value.setText(String.valueOf(logContentItemItem.insulinDose)+"U");
			}
			if(null != logContentItemItem.hypoglycemic && null != logContentItemItem.hypoglycemic.name){
				tv_hypoglycemic.setText(logContentItemItem.hypoglycemic.name);
				tv_hypoglycemic_value.setText(String.valueOf(logContentItemItem.hypoglycemicDose)+"片");
			}
			tv_remark.setText(logContentItemItem.remark);
		}
		
		
	}

	@Override
	public void dealLogicBeforeInitView() {
		common_title_bar.setTitle(R.string.inspection_data);
		// The targets come from the application object and are read by initView for the colour
		// ranges.
		mySugarValue = softApplication.getSugarControl();
		btn_delete_data.setOnClickListener(this);
	}

	@Override
	public void dealLogicAfterInitView() {
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_delete_data:
			deleteData();
			break;

		default:
			break;
		}
	}

	
	private void deleteData() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// The request is built before the progress dialog is shown, so an offline tap returns
		// without showing the dialog.
		Request request = RequestMaker.getInstance().deleteLog(logContentItemItem.id);
		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {

			@Override
			public void onComplete(PublicResponse result, String requestUrl) {
				dismissProgressDialog();
				if (result != null && result.errCode == 0) {
					Intent intent = new Intent();
					// Receivers must register for this class's fully qualified name as the action
					// to learn that an entry was deleted.
					intent.setAction(InspectionDataDetailActivity.class.getName());
					sendBroadcast(intent);
					showToast(result.msg);
					// The screen closes only on errCode 0; on an error the dialog is dismissed,
					// the message is shown and the screen stays open.
					finish();
					
				}
				if(result != null && result.errCode != 0){
					showToast(result.msg);
				}

			}
		});
	
	}
}
