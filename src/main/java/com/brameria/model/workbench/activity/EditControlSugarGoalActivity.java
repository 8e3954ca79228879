/*
 * Shows the user's blood-glucose control targets for editing and saves them: the et_saccharify_end
 * value plus min/max ranges before meals, after meals and before sleep. On start it reads the
 * current target from the application object, checks whether shared preferences select mg units,
 * and asks the server for the system's recommended targets. Recommendations fill the read-only
 * text views, and the current target fills the edit texts; text watchers then clamp typed values
 * into the allowed range. The button validates the six range fields, converts them back to mmol in
 * mg mode, and sends an add or an edit request depending on whether the target already has an id.
 * A successful save broadcasts a reload action and closes the screen.
 */
package com.brameria.model.workbench.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.activity.BaseActivity;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.uploadimage.PublicResponse;
import com.brameria.model.util.NetUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.widget.CommonTitleBar;
import com.brameria.model.workbench.bean.MyControlSugarTarget;
import com.brameria.model.workbench.response.SysSugarGoalResponse;
import com.brameria.model.workbench.utils.MathExtend;
import com.brameria.model.workbench.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class EditControlSugarGoalActivity extends BaseActivity {

	@ViewInject(R.id.common_title_bar)
	private CommonTitleBar common_title_bar;
	@ViewInject(R.id.et_saccharify_end)
	private EditText et_saccharify_end;
	@ViewInject(R.id.et_meal_before_min)
	private EditText et_meal_before_min;
	@ViewInject(R.id.et_meal_before_max)
	private EditText et_meal_before_max;
	@ViewInject(R.id.et_meal_after_min)
	private EditText et_meal_after_min;
	@ViewInject(R.id.et_meal_after_max)
	private EditText et_meal_after_max;
	@ViewInject(R.id.et_sleep_before_min)
	private EditText et_sleep_before_min;
	@ViewInject(R.id.et_sleep_before_max)
	private EditText et_sleep_before_max;

	@ViewInject(R.id.btn_add_target)
	private Button btn_add_target;

	@ViewInject(R.id.diastaticValueRecom)
	private TextView tv_diastaticValueRecom;
	@ViewInject(R.id.beforeMealMinRecom)
	private TextView tv_beforeMealMinRecom;
	@ViewInject(R.id.beforeMealMaxRecom)
	private TextView tv_beforeMealMaxRecom;
	@ViewInject(R.id.afterMealMinRecom)
	private TextView tv_afterMealMinRecom;
	@ViewInject(R.id.afterMealMaxRecom)
	private TextView tv_afterMealMaxRecom;
	@ViewInject(R.id.beforeSleepMinRecom)
	private TextView tv_beforeSleepMinRecom;
	@ViewInject(R.id.beforeSleepMaxRecom)
	private TextView tv_beforeSleepMaxRecom;

	/**
	 * Target currently stored in the application object; its id decides between add and edit, and
	 * its values seed the edit texts.
	 */
	private MyControlSugarTarget myControlSugarTarget;
	/**
	 * True when the stored blood-sugar unit string equals the R.string.mg resource; it picks the
	 * conversion branch in display, clamping and submit.
	 */
	private boolean isMGUnit;
	private boolean isAdded = true;
	/**
	 * Clamp bounds for et_saccharify_end, used only by its watcher and never unit-converted.
	 */
	private double diastaticValueMin = 0;
	private double diastaticValueMax = 99.9;
	/**
	 * Clamp bounds for the six range fields, starting in mmol. In mg mode setTargetValue
	 * overwrites both with their unitConver result rounded to 0 decimals, so from then on they are
	 * in the display unit.
	 */
	private double bloodGlucoseValueMin = 1.1;
	private double bloodGlucoseValueMax = 33.3;
	/** 血糖单位mmol/l时推荐值 */
	private String diastaticValueRecom = "6.9";
	/**
	 * Further recommendation defaults, in mmol. getSystemSugarGoal replaces them with server
	 * values, and setRecomValue converts them for display in mg mode.
	 */
	private String beforeMealMinRecom = "3.9";
	private String beforeMealMaxRecom = "6.1";
	private String afterMealMinRecom = "3.9";
	private String afterMealMaxRecom = "7.8";
	private String beforeSleepMinRecom = "3.9";
	private String beforeSleepMaxRecom = "7.8";

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_edit_control_sugar_goal);
		ViewUtils.inject(this);
	}

	@Override
	public void dealLogicBeforeInitView() {
		common_title_bar.setTitle(R.string.goal_setting);
	}

	@Override
	public void initView() {
		// Reads the shared target object; setTargetValue and the save paths dereference it
		// directly.
		myControlSugarTarget = softApplication.getSugarControl();
		isMGUnit = getResources().getString(R.string.mg).equals(sharedp.getBloodSugarUnit());
		// Starts the asynchronous recommendation request; its callback calls setRecomValue again
		// once values arrive.
		getSystemSugarGoal();
	}

	@Override
	public void dealLogicAfterInitView() {

		// The recommendations are shown first with the field defaults and may be overwritten later
		// by the server callback. setTargetValue must run before initListener so that filling the
		// edit texts does not fire the clamping watchers, and so that the bounds are already
		// converted when the watchers read them.
		setRecomValue();
		setTargetValue();
		initListener();
	}

	/**
	 * 设置具体目标值
	 */
	private void setTargetValue() {
		// Converts the bounds in place, so this branch must run only once; a second call would
		// convert values that are already in mg.
		if (isMGUnit) {
			bloodGlucoseValueMax = MathExtend.round(Double.parseDouble(StringUtils
					.unitConver(bloodGlucoseValueMax)), 0);
			bloodGlucoseValueMin = MathExtend.round(Double.parseDouble(StringUtils
					.unitConver(bloodGlucoseValueMin)), 0);
			// The et_saccharify_end value is shown as stored in both unit modes; only the glucose
			// ranges are converted.
			et_saccharify_end.setText(myControlSugarTarget.sugarValue);
			et_meal_before_min.setText(StringUtils.unitConver(Double.valueOf(myControlSugarTarget.mealBeforeMin)));
			et_meal_before_max.setText(StringUtils.unitConver(Double.valueOf(myControlSugarTarget.mealBeforeMax)));
			et_meal_after_min.setText(StringUtils.unitConver(Double.valueOf(myControlSugarTarget.mealAfterMin)));
			et_meal_after_max.setText(StringUtils.unitConver(Double.valueOf(myControlSugarTarget.mealAfterMax)));
			et_sleep_before_min.setText(StringUtils
					.unitConver(Double.valueOf(myControlSugarTarget.sleepBeforeMin)));
			et_sleep_before_max.setText(StringUtils
					.unitConver(Double.valueOf(myControlSugarTarget.sleepBeforeMax)));
		} else {
			et_saccharify_end.setText(myControlSugarTarget.sugarValue);
			et_meal_before_min.setText(myControlSugarTarget.mealBeforeMin + "");
			et_meal_before_max.setText(myControlSugarTarget.mealBeforeMax + "");
			et_meal_after_min.setText(myControlSugarTarget.mealAfterMin + "");
			et_meal_after_max.setText(myControlSugarTarget.mealAfterMax + "");
			et_sleep_before_min.setText(myControlSugarTarget.sleepBeforeMin + "");
			et_sleep_before_max.setText(myControlSugarTarget.sleepBeforeMax + "");
		}
	}

	/**
	 * 设置推荐值
	 */
	private void setRecomValue() {
		// Only the six glucose recommendations pass through unitConver; the saccharify
		// recommendation is shown unchanged in both modes.
		if (isMGUnit) {
			tv_diastaticValueRecom.setText(diastaticValueRecom);
			tv_beforeMealMinRecom.setText(StringUtils.unitConver(beforeMealMinRecom));
			tv_beforeMealMaxRecom.setText(StringUtils.unitConver(beforeMealMaxRecom));
			tv_afterMealMinRecom.setText(StringUtils.unitConver(afterMealMinRecom));
			tv_afterMealMaxRecom.setText(StringUtils.unitConver(afterMealMaxRecom));
			tv_beforeSleepMinRecom.setText(StringUtils.unitConver(beforeSleepMinRecom));
			tv_beforeSleepMaxRecom.setText(StringUtils.unitConver(beforeSleepMaxRecom));
		} else {
			tv_diastaticValueRecom.setText(diastaticValueRecom);
			tv_beforeMealMinRecom.setText(beforeMealMinRecom);
			tv_beforeMealMaxRecom.setText(beforeMealMaxRecom);
			tv_afterMealMinRecom.setText(afterMealMinRecom);
			tv_afterMealMaxRecom.setText(afterMealMaxRecom);
			tv_beforeSleepMinRecom.setText(beforeSleepMinRecom);
			tv_beforeSleepMaxRecom.setText(beforeSleepMaxRecom);
		}
	}

	private void initListener() {
		et_saccharify_end.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Blank or non-decimal text is left alone so the user can keep typing.
				// Out-of-range text is replaced by the bound, for example "100" becomes "99.9".
				// The setText call fires this watcher again, but the new text is inside the range,
				// so the second pass changes nothing.
				String str = et_saccharify_end.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(str) || !StringUtils.isFloatPointType(str)) {
					return;
				}
				if (diastaticValueMin > Double.parseDouble(str)) {
					et_saccharify_end.setText(diastaticValueMin + "");
				} else if (Double.parseDouble(str) > diastaticValueMax) {
					et_saccharify_end.setText(diastaticValueMax + "");
				}

			}
		});
		et_meal_before_min.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = et_meal_before_min.getText().toString().trim();
				// The length guard delays clamping while a value is still being typed. In mmol
				// mode, typing "1" on the way to "1.5" is ignored (length 1 < 2), whereas checking
				// it would clamp it to 1.1 too early; "0.5" has length 3, parses below 1.1 and is
				// replaced by "1.1". mg mode waits for three characters.
				if (StringUtil.isNullOrEmpty(str) || !StringUtils.isFloatPointType(str)
						|| (!isMGUnit && str.length() < 2)
						|| (isMGUnit && str.length() < 3)) {
					return;
				}
				// The bound is written back as a double converted to text, so a whole-number bound
				// in mg mode appears with a trailing ".0".
				if (bloodGlucoseValueMin > Double.parseDouble(str)) {
					et_meal_before_min.setText(bloodGlucoseValueMin + "");
				} else if (Double.parseDouble(str) > bloodGlucoseValueMax) {
					et_meal_before_min.setText(bloodGlucoseValueMax + "");
				}

			}
		});

		et_meal_before_max.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = et_meal_before_max.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(str) || !StringUtils.isFloatPointType(str)
						|| (!isMGUnit && str.length() < 2)
						|| (isMGUnit && str.length() < 3)) {
					return;
				}
				if (bloodGlucoseValueMin > Double.parseDouble(str)) {
					et_meal_before_max.setText(bloodGlucoseValueMin + "");
				} else if (Double.parseDouble(str) > bloodGlucoseValueMax) {
					et_meal_before_max.setText(bloodGlucoseValueMax + "");
				}
			}
		});

		et_meal_after_min.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = et_meal_after_min.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(str) || !StringUtils.isFloatPointType(str)
						|| (!isMGUnit && str.length() < 2)
						|| (isMGUnit && str.length() < 3)) {
					return;
				}
				if (bloodGlucoseValueMin > Double.parseDouble(str)) {
					et_meal_after_min.setText(bloodGlucoseValueMin + "");
				} else if (Double.parseDouble(str) > bloodGlucoseValueMax) {
					et_meal_after_min.setText(bloodGlucoseValueMax + "");
				}

			}
		});
		et_meal_after_max.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = et_meal_after_max.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(str) || !StringUtils.isFloatPointType(str)
						|| (!isMGUnit && str.length() < 2)
						|| (isMGUnit && str.length() < 3)) {
					return;
				}
				if (bloodGlucoseValueMin > Double.parseDouble(str)) {
					et_meal_after_max.setText(bloodGlucoseValueMin + "");
				} else if (Double.parseDouble(str) > bloodGlucoseValueMax) {
					et_meal_after_max.setText(bloodGlucoseValueMax + "");
				}

			}
		});
		et_sleep_before_min.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = et_sleep_before_min.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(str) || !StringUtils.isFloatPointType(str)
						|| (!isMGUnit && str.length() < 2)
						|| (isMGUnit && str.length() < 3)) {
					return;
				}
				if (bloodGlucoseValueMin > Double.parseDouble(str)) {
					et_sleep_before_min.setText(bloodGlucoseValueMin + "");
				} else if (Double.parseDouble(str) > bloodGlucoseValueMax) {
					et_sleep_before_min.setText(bloodGlucoseValueMax + "");
				}
			}
		});
		et_sleep_before_max.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				String str = et_sleep_before_max.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(str) || !StringUtils.isFloatPointType(str)
						|| (!isMGUnit && str.length() < 2)
						|| (isMGUnit && str.length() < 3)) {
					return;
				}
				if (bloodGlucoseValueMin > Double.parseDouble(str)) {
					et_sleep_before_max.setText(bloodGlucoseValueMin + "");
				} else if (Double.parseDouble(str) > bloodGlucoseValueMax) {
					et_sleep_before_max.setText(bloodGlucoseValueMax + "");
				}

			}
		});
		// The button's click is routed through the base class to onClickEvent below.
		btn_add_target.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_add_target:
			// A target with no id has never been saved, so it is created; otherwise the existing
			// record is updated by id.
			if (StringUtil.isNullOrEmpty(myControlSugarTarget.id)) {
				addTarget();
			} else {
				editTarget();
			}
			break;
		default:
			break;
		}
	}

	private void addTarget() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}

		// A new target is tied to the logged-in user's uid; editTarget instead sends the target's
		// own id.
		String uid = sharedp.getUid();
		String sugarValue = et_saccharify_end.getText().toString().trim();
		String mealBeforeMin = et_meal_before_min.getText().toString().trim();
		String mealBeforeMax = et_meal_before_max.getText().toString().trim();
		String mealAfterMin = et_meal_after_min.getText().toString().trim();
		String mealAfterMax = et_meal_after_max.getText().toString().trim();
		String sleepBeforeMin = et_sleep_before_min.getText().toString().trim();
		String sleepBeforeMax = et_sleep_before_max.getText().toString().trim();

		// Runs before the parses below so that Double.parseDouble receives non-blank decimal text
		// from each of the six range fields.
		if (checkParamsIsEmpty()) {
			showToast("目标值填写有误！");
			return;
		}
		// The comparison uses the raw input in the display unit, which is why it comes before the
		// mmol conversion: bloodGlucoseValueMin is in that same unit. The toast shows both bounds
		// in the display unit.
		if (Double.parseDouble(mealBeforeMin) < bloodGlucoseValueMin
				|| Double.parseDouble(mealAfterMin) < bloodGlucoseValueMin
				|| Double.parseDouble(sleepBeforeMin) < bloodGlucoseValueMin
				|| Double.parseDouble(mealAfterMax) < bloodGlucoseValueMin
				|| Double.parseDouble(mealBeforeMax) < bloodGlucoseValueMin
				|| Double.parseDouble(sleepBeforeMax) < bloodGlucoseValueMin) {
			showToast("输入范围在" + bloodGlucoseValueMin + "-" + bloodGlucoseValueMax);
			return;
		}

		// The server receives mmol values, so mg input is converted just before the request is
		// built; sugarValue is sent as typed.
		if (isMGUnit) {
			mealBeforeMin = StringUtils.unitConver2mmol(mealBeforeMin);
			mealBeforeMax = StringUtils.unitConver2mmol(mealBeforeMax);
			mealAfterMin = StringUtils.unitConver2mmol(mealAfterMin);
			mealAfterMax = StringUtils.unitConver2mmol(mealAfterMax);
			sleepBeforeMin = StringUtils.unitConver2mmol(sleepBeforeMin);
			sleepBeforeMax = StringUtils.unitConver2mmol(sleepBeforeMax);
		}
		Request addTarget = RequestMaker.getInstance().addTarget(uid, sugarValue, mealBeforeMin,
				mealBeforeMax, mealAfterMin, mealAfterMax, sleepBeforeMin, sleepBeforeMax);

		showProgressDialog();
		getNetWorkDate(addTarget, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
			@Override
			public void onComplete(PublicResponse result, String resultString) {
				// The dialog is dismissed for every outcome. With a null result no toast is shown
				// and the screen stays open.
				dismissProgressDialog();
				if (result != null && result.errCode == 0) {
					Intent intent = new Intent();
					// Any receiver listening for this class name plus ".getMyControlSugarGoal" is
					// told to reload the goal before this screen closes.
					intent.setAction(EditControlSugarGoalActivity.class.getName()
							+ ".getMyControlSugarGoal");
					sendBroadcast(intent);
					showToast(result.msg);
					finish();
				}
				// A server-side failure keeps the screen open with the user's input intact and
				// shows the server message.
				if (result != null && result.errCode != 0) {
					showToast(result.msg);
				}
			}
		});
	}

	private void editTarget() {
		if (!NetUtil.isNetAvailable(this)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		// Uses the id of the stored target so the server updates that record; the validation,
		// conversion and response handling below match addTarget step for step.
		String id = myControlSugarTarget.id;
		String sugarValue = et_saccharify_end.getText().toString().trim();
		String mealBeforeMin = et_meal_before_min.getText().toString().trim();
		String mealBeforeMax = et_meal_before_max.getText().toString().trim();
		String mealAfterMin = et_meal_after_min.getText().toString().trim();
		String mealAfterMax = et_meal_after_max.getText().toString().trim();
		String sleepBeforeMin = et_sleep_before_min.getText().toString().trim();
		String sleepBeforeMax = et_sleep_before_max.getText().toString().trim();

		if (checkParamsIsEmpty()) {
			showToast("目标值填写有误！");
			return;
		}
		// Bounds are in the display unit here as well, so this check must stay ahead of the
		// unitConver2mmol calls.
		if (Double.parseDouble(mealBeforeMin) < bloodGlucoseValueMin
				|| Double.parseDouble(mealAfterMin) < bloodGlucoseValueMin
				|| Double.parseDouble(sleepBeforeMin) < bloodGlucoseValueMin
				|| Double.parseDouble(mealAfterMax) < bloodGlucoseValueMin
				|| Double.parseDouble(mealBeforeMax) < bloodGlucoseValueMin
				|| Double.parseDouble(sleepBeforeMax) < bloodGlucoseValueMin) {
			showToast("输入范围在" + bloodGlucoseValueMin + "-" + bloodGlucoseValueMax);
			return;
		}

		if (isMGUnit) {
			mealBeforeMin = StringUtils.unitConver2mmol(mealBeforeMin);
			mealBeforeMax = StringUtils.unitConver2mmol(mealBeforeMax);
			mealAfterMin = StringUtils.unitConver2mmol(mealAfterMin);
			mealAfterMax = StringUtils.unitConver2mmol(mealAfterMax);
			sleepBeforeMin = StringUtils.unitConver2mmol(sleepBeforeMin);
			sleepBeforeMax = StringUtils.unitConver2mmol(sleepBeforeMax);
		}
		Request request = RequestMaker.getInstance().editTarget(id, sugarValue, mealBeforeMin,
				mealBeforeMax, mealAfterMin, mealAfterMax, sleepBeforeMin, sleepBeforeMax);

		showProgressDialog();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<PublicResponse>() {
			@Override
			public void onComplete(PublicResponse result, String resultString) {
				dismissProgressDialog();
				// On success, the same reload broadcast as in addTarget goes out and the screen
				// finishes.
				if (result != null && result.errCode == 0) {
					Intent intent = new Intent();
					intent.setAction(EditControlSugarGoalActivity.class.getName()
							+ ".getMyControlSugarGoal");
					sendBroadcast(intent);
					showToast(result.msg);
					finish();
				}
				if (result != null && result.errCode != 0) {
					showToast(result.msg);
				}
			}
		});
	}

	/**
	 * Returns true if any of the six range fields is blank after trimming or is not a plain
	 * decimal (such as a lone "."), which the range checks could not parse. The saccharify field
	 * is not part of this check.
	 */
	private boolean checkParamsIsEmpty() {
		if (TextUtils.isEmpty(et_meal_before_min.getText().toString().trim())
				|| TextUtils.isEmpty(et_meal_before_max.getText().toString().trim())
				|| TextUtils.isEmpty(et_meal_after_min.getText().toString().trim())
				|| TextUtils.isEmpty(et_meal_after_max.getText().toString().trim())
				|| TextUtils.isEmpty(et_sleep_before_min.getText().toString().trim())
				|| TextUtils.isEmpty(et_sleep_before_max.getText().toString().trim())
				|| !StringUtils.isFloatPointType(et_meal_before_min.getText().toString().trim())
				|| !StringUtils.isFloatPointType(et_meal_before_max.getText().toString().trim())
				|| !StringUtils.isFloatPointType(et_meal_after_min.getText().toString().trim())
				|| !StringUtils.isFloatPointType(et_meal_after_max.getText().toString().trim())
				|| !StringUtils.isFloatPointType(et_sleep_before_min.getText().toString().trim())
				|| !StringUtils.isFloatPointType(et_sleep_before_max.getText().toString().trim())) {
			return true;
		}
		return false;
	}

	private void getSystemSugarGoal() {
		// When offline, the recommendation views keep the default values already shown by
		// dealLogicAfterInitView.
		if (!NetUtil.isNetAvailable(mContext)) {
			showToast(R.string.network_is_not_available);
			return;
		}
		Request request = RequestMaker.getInstance().getSysSugarGoal();
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SysSugarGoalResponse>() {

			@Override
			public void onComplete(SysSugarGoalResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null && result.errCode == 0) {
					// A successful response without data is ignored silently, leaving the current
					// recommendations in place.
					if (result.resultdata == null) {
						return;
					}
					// Server values overwrite the mmol defaults, and setRecomValue redraws them,
					// converting to mg when that unit is selected.
					diastaticValueRecom = result.resultdata.sugarValue;
					beforeMealMinRecom = result.resultdata.mealBeforeMin;
					beforeMealMaxRecom = result.resultdata.mealBeforeMax;
					afterMealMinRecom = result.resultdata.mealAfterMin;
					afterMealMaxRecom = result.resultdata.mealAfterMax;
					beforeSleepMinRecom = result.resultdata.sleepBeforeMin;
					beforeSleepMaxRecom = result.resultdata.sleepBeforeMax;
					setRecomValue();
				}
				// Only a non-null error response shows its message; a null result leaves the
				// defaults without any notice.
				if (result != null && result.errCode != 0) {
					showToast(result.msg);
				}
			}
		});
	}
}
