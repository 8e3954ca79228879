/*
 * Detail screen for one blood-sugar reading handed over in the launching intent. setContentLayout
 * takes the reading from the intent extras and the control targets from the application.
 * dealLogicBeforeInitView then, if a reading is present, colours the value against the target
 * range for its meal category and shows it in the user's chosen unit with its time and meal type.
 * It then fires a request by record id and user id, whose response fills the sport, insulin,
 * medicine and remark fields asynchronously.
 */
package com.brameria.model.workbench.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.workbench.bean.BloodSugarDetailBean;
import com.brameria.model.workbench.bean.InspectionBloodValueBean;
import com.brameria.model.workbench.bean.MyControlSugarTarget;
import com.brameria.model.workbench.response.BloodSugarDetailResponse;
import com.brameria.model.workbench.utils.Code2Str;
import com.brameria.model.workbench.utils.MathExtend;
import com.brameria.model.workbench.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 数据详情
 * 
 * 
 */
public class CollectDetailActivity extends BaseActivity
{
	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;

	@ViewInject(R.id.rl_auto_show)
	private RelativeLayout rl_auto_show;
	@ViewInject(R.id.blood_value)
	private TextView tv_blood_value;
	@ViewInject(R.id.tv_unit)
	private TextView tv_unit;
	@ViewInject(R.id.tv_blood_sugar_value)
	private TextView tv_blood_sugar_value;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_diet_span_type)
	private TextView tv_diet_span_type;

	@ViewInject(R.id.ll_choose_sports_type)
	private LinearLayout ll_choose_sports_type;
	@ViewInject(R.id.tv_sports_type)
	private TextView tv_sports_type;

	@ViewInject(R.id.ll_choose_insulin)
	private LinearLayout ll_choose_insulin;
	@ViewInject(R.id.tv_insulin)
	private TextView tv_insulin;

	@ViewInject(R.id.ll_deduce_sugar_medicine)
	private LinearLayout ll_deduce_sugar_medicine;
	@ViewInject(R.id.tv_deduce_sugar_medicine)
	private TextView tv_deduce_sugar_medicine;

	@ViewInject(R.id.tv_remark)
	private TextView tv_remark;

	private View parentView;
	/**
	 * The reading passed in under the "inspectionBloodValueBean" extra; when absent, nothing on
	 * the screen is filled in.
	 */
	private InspectionBloodValueBean mInsBloValBean;
	/**
	 * Target ranges (before meal, after meal, before sleep) used to pick the value's colour.
	 */
	private MyControlSugarTarget mySugarValue;
	@ViewInject(R.id.ll_diet_span_type)
	private LinearLayout ll_diet_span_type;
	@ViewInject(R.id.ll_choose_time)
	private LinearLayout ll_choose_time;

	@Override
	public void setContentLayout()
	{
		parentView = View.inflate(this, R.layout.activity_collect_detail, null);
		setContentView(parentView);
		ViewUtils.inject(this);
		common_title_bar.setTitle("数据详情");

		Intent intent = getIntent();
		// The launching intent must carry extras; getExtras returns null otherwise and the get
		// call would fail.
		mInsBloValBean = (InspectionBloodValueBean) intent.getExtras().get("inspectionBloodValueBean");
		mySugarValue = softApplication.getSugarControl();
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		if (mInsBloValBean != null)
			echoInsBloVal();

	}

	@Override
	public void initView()
	{

	}

	/**
	 * 回显InspectionBloodValueBean数据
	 */
	private void echoInsBloVal()
	{
		// 回显血糖值的背景色和字体颜色
		if (Constants.limosis == mInsBloValBean.getType() || Constants.lunchBefore == mInsBloValBean.getType() || Constants.supperBefore == mInsBloValBean.getType())
		{
			// Inclusive range check: with min 4.4 and max 7.0, a value of 7.0 is green, 3.9 yellow
			// (below min) and 8.2 red (above max). The same three-way rule repeats for the
			// after-meal and before-sleep groups below.
			if (mySugarValue.mealBeforeMin <= mInsBloValBean.getBloodValue()
					&& mInsBloValBean.getBloodValue() <= mySugarValue.mealBeforeMax)
			{
				tv_blood_value.setTextColor(resources.getColor(R.color.line_green));
			}
			else if (mySugarValue.mealBeforeMin > mInsBloValBean.getBloodValue())
			{
				tv_blood_value.setTextColor(resources.getColor(R.color.line_yellow));
			}
			else if (mySugarValue.mealBeforeMax < mInsBloValBean.getBloodValue())
			{
				tv_blood_value.setTextColor(resources.getColor(R.color.line_red));
			}
		}
		else if (Constants.breakfastAfter == mInsBloValBean.getType() || Constants.lunchAfter == mInsBloValBean.getType() || Constants.supperAfter == mInsBloValBean.getType())
		{
			if (mySugarValue.mealAfterMin <= mInsBloValBean.getBloodValue()
					&& mInsBloValBean.getBloodValue() <= mySugarValue.mealAfterMax)
			{
				tv_blood_value.setTextColor(resources.getColor(R.color.line_green));
			}
			else if (mySugarValue.mealAfterMin > mInsBloValBean.getBloodValue())
			{
				tv_blood_value.setTextColor(resources.getColor(R.color.line_yellow));
			}
			else if (mySugarValue.mealAfterMax < mInsBloValBean.getBloodValue())
			{
				tv_blood_value.setTextColor(resources.getColor(R.color.line_red));
			}
		}
		else if (Constants.sleepBefore == mInsBloValBean.getType())
		{
			// A type outside all three groups gets no colour call and keeps the layout's default
			// text colour.
			if (mySugarValue.sleepBeforeMin <= mInsBloValBean.getBloodValue()
					&& mInsBloValBean.getBloodValue() <= mySugarValue.sleepBeforeMax)
			{
				tv_blood_value.setTextColor(resources.getColor(R.color.line_green));
			}
			else if (mySugarValue.sleepBeforeMin > mInsBloValBean.getBloodValue())
			{
				tv_blood_value.setTextColor(resources.getColor(R.color.line_yellow));
			}
			else if (mySugarValue.sleepBeforeMax < mInsBloValBean.getBloodValue())
			{
				tv_blood_value.setTextColor(resources.getColor(R.color.line_red));
			}
		}

		// 回显实际存储的血糖值
		if (resources.getString(R.string.mg).equals(SharedPrefHelper.getInstance().getBloodSugarUnit()))
		{
			// In mg mode the stored value goes through StringUtils.unitConver; otherwise it is
			// passed to MathExtend.round with 1 as the second argument and labelled mmol.
			tv_blood_value.setText(StringUtils.unitConver(String.valueOf(mInsBloValBean.getBloodValue())));
			tv_unit.setText(resources.getString(R.string.mg));
		}
		else
		{
			tv_blood_value.setText(MathExtend.round(mInsBloValBean.getBloodValue(), 1) + "");
			tv_unit.setText(resources.getString(R.string.mmol));
		}

		// 回显时间
		tv_time.setText(mInsBloValBean.getCollectionTime().substring(0,
				mInsBloValBean.getCollectionTime().lastIndexOf(":")));

		// 回显餐次类型
		tv_diet_span_type.setText(Code2Str.getTypeOfMeals(mInsBloValBean.getType() + ""));

		// The detail request uses the reading's id plus the stored user id; the colour, value,
		// time and meal type above are already shown before it returns.
		queryBloodSugarDetail(mInsBloValBean.getId() + "");
	}

	private void queryBloodSugarDetail(String id)
	{
		Request request = RequestMaker.getInstance()
				.getBloodSugarByID(id, SharedPrefHelper.getInstance().getUid());
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BloodSugarDetailResponse>()
		{
			@Override
			public void onComplete(BloodSugarDetailResponse result, String resultString)
			{
				// Fields are filled only when errCode is 0 and data is present; a non-zero errCode
				// shows the server message, and a null result changes nothing.
				if (result != null && result.errCode == 0)
				{
					if (result.getResultdata() == null)
					{
						return;
					}
					BloodSugarDetailBean bean = result.getResultdata();

					// Each line joins name and amount with a space and a fixed unit suffix
					// (minutes, U, tablets).
					tv_sports_type.setText(bean.getSportName() + " " + bean.getSportTime() + "分钟");
					tv_insulin.setText(bean.getInsulinName() + " " + bean.getInsulinDose() + "U");
					tv_deduce_sugar_medicine.setText(bean.getHypoglycemicName() + " "
							+ bean.getHypoglycemicDose() + "片");
					tv_remark.setText(bean.getRemark());
				}
				if (result != null && result.errCode != 0)
				{
					showToast(result.msg);
				}
			}
		});
	}

	@Override
	public void dealLogicAfterInitView()
	{

	}

	@Override
	public void onClickEvent(View v)
	{
	}
}
