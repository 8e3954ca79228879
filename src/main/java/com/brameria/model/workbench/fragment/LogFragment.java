/*
 * Shows the user's blood sugar log as an expandable list with one group per day, and colours each
 * reading against meal-time thresholds. initView first shows the log cached in shared preferences.
 * It then requests the system and personal threshold sets and the first page of the log, and each
 * response replaces the fields it carries and rebuilds or redraws the list. classifyLogsData turns
 * the flat list into day groups for LogContentAdapter, whose child rows compare each reading with
 * the six threshold strings. A broadcast whose action is InspectionDataDetailActivity's class name
 * re-fetches the log, so the receiver registered in initView must be unregistered in onDestroy.
 */
package com.brameria.model.workbench.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.fragment.BaseFragment;
import com.brameria.model.framework.network.HttpRequestAsyncTask;
import com.brameria.model.framework.network.Request;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.LogUtil;
import com.brameria.model.util.NetUtil;
import com.brameria.model.workbench.activity.InspectionDataDetailActivity;
import com.brameria.model.workbench.activity.InspectionRecordsActivity;
import com.brameria.model.workbench.bean.LogContentItem;
import com.brameria.model.workbench.bean.LogContentItemItem;
import com.brameria.model.workbench.bean.MyControlSugarTarget;
import com.brameria.model.workbench.response.LogsResponse;
import com.brameria.model.workbench.response.MyControlSugarTargetResponse;
import com.brameria.model.workbench.response.SysSugarGoalResponse;
import com.brameria.model.workbench.utils.Code2Str;
import com.brameria.model.workbench.utils.MathExtend;
import com.brameria.model.workbench.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LogFragment extends BaseFragment implements
		ExpandableListView.OnChildClickListener {

	/**
	 * Bound by ViewUtils.inject in setContentView, so it is null until that has run.
	 */
	@ViewInject(R.id.elv_log_content)
	private ExpandableListView elv_log_content;

	/**
	 * Default thresholds used until a target response arrives. They are kept as strings and parsed
	 * again at every use, so a value that does not parse as a number throws when a row is drawn or
	 * when initMySugarControl runs.
	 */
	private String beforeMealMin = "3.9", beforeMealMax = "6.1",
			afterMealMin = "3.9", afterMealMax = "7.8", beforeSleepMin = "3.9",
			beforeSleepMax = "7.8";

	private LogContentAdapter logContentAdapter;
	protected MyControlSugarTarget myControlSugarTarget;
	/**
	 * Widest overall band across the three threshold pairs, rebuilt from these seeds each time
	 * initMySugarControl runs.
	 */
	private double maxTarge = 0, minTarge = 33.3;
	private RefreshingBroadCast refreshingBroadCast;

	@Override
	public View setContentView(LayoutInflater inflater, ViewGroup container) {
		// Inflated with no parent, so the layout's root layout parameters are not applied against
		// the container.
		View view = inflater.inflate(R.layout.fragment_log, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onClickEvent(View v) {

	}

	@Override
	public void initView(View parent) {
		// Later target responses write their thresholds into this object, and initMySugarControl
		// writes into it too.
		myControlSugarTarget = SoftApplication.softApplication
				.getSugarControl();
		// Both target requests run asynchronously and each overwrites all six thresholds. Requests
		// run one at a time in the order sent, so the user's own target is handled last.
		getSystemSugarGoal(); // 获取系统的空腹、餐后、睡前血糖值
		getMyControlSugarGoal(); // 获取 我的血糖控制目标

		// 显示本地记录
		if (!CommonUtil.isListNull((ArrayList<LogContentItemItem>) SharedPrefHelper
				.getInstance().getObj(ct, "LogData"))) {
			classifyLogsData((ArrayList<LogContentItemItem>) SharedPrefHelper
					.getInstance().getObj(ct, "LogData"));
		} else {
			LogUtil.log("只有第一次走...");
		}

		// Runs even when a cache was shown, so a successful reply replaces the cached groups.
		getLogData();

		refreshingBroadCast = new RefreshingBroadCast();
		IntentFilter intentFilter = new IntentFilter();
		// Any broadcast with this action triggers a full re-fetch of the log.
		intentFilter.addAction(InspectionDataDetailActivity.class.getName());
		((InspectionRecordsActivity) getActivity()).registerReceiver(
				refreshingBroadCast, intentFilter);
	}

	/**
	 * Offline, it shows a toast and keeps whatever list is already displayed.
	 */
	private void getLogData() {

		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);
			return;
		} else {
			String uid = SharedPrefHelper.getInstance().getUid();
			// Only page 0 with 50 entries is requested, so older records are neither shown nor
			// cached.
			int page = 0;
			int size = 50;
			Request request = RequestMaker.getInstance().getCollectionLog(uid,
					page, size);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<LogsResponse>() {
						@Override
						public void onComplete(LogsResponse result,
								String resultString) {
							// A null result or a non-zero errCode leaves both the cache and the
							// list untouched.
							if (result != null && 0 == result.errCode) {
								// Stored under the same key that initView reads, so the next start
								// shows this reply before the network answers.
								SharedPrefHelper.saveObj(ct,
										"LogData", result.resultdata);
								classifyLogsData(result.resultdata);
							}

						}

					});
		}
	}

	/**
	 * Registered on the hosting activity in initView. Each time it fires, the whole log is fetched
	 * and rebuilt.
	 */
	class RefreshingBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			getLogData();
		}
	}

	@Override
	public void onDestroy() {
		// The receiver is removed from the same activity it was registered on. The cast means this
		// fragment works only inside InspectionRecordsActivity.
		super.onDestroy();
		((InspectionRecordsActivity) getActivity())
				.unregisterReceiver(refreshingBroadCast);
	}

	/**
	 * 对日志进行分类
	 */
	protected void classifyLogsData(List<LogContentItemItem> resultdata) {
		// Null leaves the current adapter in place. An empty list produces an adapter with zero
		// groups.
		if (resultdata == null)
			return;
		List<LogContentItem> logContentItems = new ArrayList<LogContentItem>();
		// A new group starts whenever an entry's day differs from the entry before it. For
		// example, "D1 08:00:00", "D1 12:00:00", "D2 07:00:00" give two groups of two and one.
		// Only neighbours are compared, so a list not ordered by day can split one day into
		// several groups.
		for (int i = 0; i < resultdata.size(); i++) {
			if (i == 0
					|| !getyyyy_MM_dd(resultdata.get(i).collectionTime)
							.equals(getyyyy_MM_dd(resultdata.get(i - 1).collectionTime))) {
				LogContentItem logContentItem = new LogContentItem();
				// The group keeps the full timestamp of its first entry. getGroupView cuts it down
				// to the day part.
				logContentItem.date = resultdata.get(i).collectionTime;
				logContentItem.logContentItemItems = new ArrayList<LogContentItemItem>();
				logContentItems.add(logContentItem);
			}
			logContentItems.get(logContentItems.size() - 1).logContentItemItems
					.add(resultdata.get(i));
		}
		elv_log_content.setGroupIndicator(null);
		// A new adapter is built on every call, so groups start collapsed and must be expanded
		// again below.
		logContentAdapter = new LogContentAdapter(logContentItems);
		elv_log_content.setAdapter(logContentAdapter);

		spreadExpandableListView(); // 默认展开全部
		elv_log_content.setOnChildClickListener(this);
	}

	/**
	 * Returns the text before the first space, e.g. "D1 08:00:00" gives "D1". Text with no space
	 * is returned whole.
	 */
	private String getyyyy_MM_dd(String date) {
		return date.split(" ")[0];
	}

	/**
	 * "D1 08:30:15" gives "08:30". The input needs a space and at least one colon after it, or the
	 * array index throws.
	 */
	private String getHHmm(String date) {
		String[] yyyy_MM_ddHHmmss = date.split(" ");
		String[] HHmmss = yyyy_MM_ddHHmmss[1].split(":");
		return HHmmss[0] + ":" + HHmmss[1];
	}

	class LogContentAdapter extends BaseExpandableListAdapter {

		private List<LogContentItem> mData;

		/**
		 * Keeps the given list itself, so the groups seen are those built by classifyLogsData.
		 */
		public LogContentAdapter(List<LogContentItem> data) {
			this.mData = data;
		}

		@Override
		public int getGroupCount() {
			return mData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every group built by classifyLogsData has at least one child.
			return getGroup(groupPosition).logContentItemItems.size();
		}

		@Override
		public LogContentItem getGroup(int groupPosition) {
			return mData.get(groupPosition);
		}

		@Override
		public LogContentItemItem getChild(int groupPosition, int childPosition) {
			return getGroup(groupPosition).logContentItemItems
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolderHead viewHolderHead;

			// Recycled views carry their holder in the tag, so the subviews are looked up only
			// once per inflated view.
			if (convertView == null) {
				convertView = View.inflate(LogFragment.this.getActivity(),
						R.layout.item_head_log_fragment, null);
				viewHolderHead = new ViewHolderHead(convertView);
				convertView.setTag(viewHolderHead);
			} else {
				viewHolderHead = (ViewHolderHead) convertView.getTag();
			}

			String date = getyyyy_MM_dd(getGroup(groupPosition).date);
			// The header shows the day part followed by its weekday label from getDateToWeek.
			viewHolderHead.tv_head.setText(date+" "+getDateToWeek(date));

			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			ViewHolderChild viewHolderChild;
			if (convertView == null) {
				convertView = View.inflate(LogFragment.this.getActivity(),
						R.layout.item_child_log_fragment, null);
				viewHolderChild = new ViewHolderChild(convertView);
				convertView.setTag(viewHolderChild);
			} else {
				viewHolderChild = (ViewHolderChild) convertView.getTag();
			}
			LogContentItemItem logContentItemItem = getChild(groupPosition,
					childPosition);
			// Code2Str.getTypeOfMeals receives the numeric type code as a string.
			viewHolderChild.tv_status.setText(Code2Str.getTypeOfMeals(logContentItemItem.type+""));
			viewHolderChild.tv_time.setText(getHHmm(logContentItemItem.collectionTime));
			
			// 判断血糖是否在正常范围内
			Resources resources = getActivity().getResources();
			// Type codes 1, 3 and 5 use the before-meal pair, 2, 4 and 6 the after-meal pair, and
			// 7 the before-sleep pair. With the default before-meal pair 3.9 to 6.1, a reading of
			// 5.0 turns green, 3.0 turns yellow and 7.0 turns red.
			if (1==logContentItemItem.type || 3==logContentItemItem.type
					|| 5==logContentItemItem.type) {// 餐前
				// Comparisons use the stored bloodValue whatever the display unit is, so the
				// thresholds must be in the unit bloodValue is stored in. The range test reads
				// them as floats, as bloodValue is, so a reading on a bound is in range.
				if (Float.parseFloat(beforeMealMin) <= logContentItemItem.bloodValue
						&& logContentItemItem.bloodValue <= Float
								.parseFloat(beforeMealMax)) {
					viewHolderChild.tv_sugar_value.setTextColor(resources.getColor(R.color.line_green));
				} else if(Double.parseDouble(beforeMealMin) > logContentItemItem.bloodValue){
					viewHolderChild.tv_sugar_value.setTextColor(resources.getColor(R.color.line_yellow));
				} else if(Double.parseDouble(beforeMealMax) < logContentItemItem.bloodValue){
					viewHolderChild.tv_sugar_value.setTextColor(resources.getColor(R.color.line_red));
				}
			} else if (2 == logContentItemItem.type || 4 == logContentItemItem.type
					|| 6 == logContentItemItem.type) {// 餐后
				if (Float.parseFloat(afterMealMin) <= logContentItemItem.bloodValue
						&& logContentItemItem.bloodValue <= Float
								.parseFloat(afterMealMax)) {
					viewHolderChild.tv_sugar_value.setTextColor(resources.getColor(R.color.line_green));
				} else if(Double.parseDouble(afterMealMin) > logContentItemItem.bloodValue){
					viewHolderChild.tv_sugar_value.setTextColor(resources.getColor(R.color.line_yellow));
				} else if(Double.parseDouble(afterMealMax) < logContentItemItem.bloodValue){
					viewHolderChild.tv_sugar_value.setTextColor(resources.getColor(R.color.line_red));
				}
				
			} else if (7 == logContentItemItem.type) { // 睡前
				if (Float.parseFloat(beforeSleepMin) <= logContentItemItem.bloodValue
						&& logContentItemItem.bloodValue <= Float
								.parseFloat(beforeSleepMax)){
					viewHolderChild.tv_sugar_value.setTextColor(resources.getColor(R.color.line_green));
				} else if(Double.parseDouble(beforeSleepMin) > logContentItemItem.bloodValue){
					viewHolderChild.tv_sugar_value.setTextColor(resources.getColor(R.color.line_yellow));
				}else if(Double.parseDouble(beforeSleepMax) < logContentItemItem.bloodValue){
					viewHolderChild.tv_sugar_value.setTextColor(resources.getColor(R.color.line_red));
				}
				
			}
			
			
			// The unit preference changes only the text shown, not the colour chosen above. In the
			// mg unit the value goes through StringUtils.unitConver. In the other unit it is
			// rounded to one decimal and suffixed with the mmol string.
			if (resources.getString(R.string.mg).equals(
					SharedPrefHelper.getInstance().getBloodSugarUnit())) {
				viewHolderChild.tv_sugar_value
						.setText(StringUtils.unitConver(String.valueOf(logContentItemItem.bloodValue))+resources.getString(R.string.mg));
			} else {
				viewHolderChild.tv_sugar_value
						.setText(MathExtend.round(logContentItemItem.bloodValue, 1)
								+ resources.getString(R.string.mmol));
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		class ViewHolderHead {
			@ViewInject(R.id.tv_head)
			TextView tv_head;

			ViewHolderHead(View view) {
				ViewUtils.inject(this, view);
			}
		}

		class ViewHolderChild {
			@ViewInject(R.id.tv_status)
			TextView tv_status;
			@ViewInject(R.id.tv_time)
			TextView tv_time;
			@ViewInject(R.id.tv_sugar_value)
			TextView tv_sugar_value;

			ViewHolderChild(View view) {
				ViewUtils.inject(this, view);
			}
		}
	}

	/**
	 * 根据xxxx-xx-xx 返回星期字符串
	 */
	public String getDateToWeek(String datetime) {
		// Expects "year-month-day" with numeric parts, and throws on anything else.
		String[] yyyy_MM_dd = datetime.split("-");
		int year = Integer.parseInt(yyyy_MM_dd[0]);
		// Calendar months count from zero, so the parsed month is reduced by one.
		int month = Integer.parseInt(yyyy_MM_dd[1]) - 1;
		int day = Integer.parseInt(yyyy_MM_dd[2]);
		// Starts from the current time, so only the date fields are replaced and the weekday
		// depends on those three fields alone.
		Calendar cal = Calendar.getInstance(); // 获得一个日历的实例
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		String week = "";
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and the cases map these to the
		// Chinese labels Sunday through Saturday.
		int index = cal.get(Calendar.DAY_OF_WEEK);
		switch (index) {
		case 1:
			week = "周日";
			break;
		case 2:
			week = "周一";
			break;
		case 3:
			week = "周二";
			break;
		case 4:
			week = "周三";
			break;
		case 5:
			week = "周四";
			break;
		case 6:
			week = "周五";
			break;
		case 7:
			week = "周六";
			break;
		}
		return week;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		LogContentItemItem logContentItemItem = logContentAdapter.getChild(
				groupPosition, childPosition);
		Bundle extras = new Bundle();
		// The detail activity receives the clicked entry under the key "logContentItemItem".
		extras.putSerializable("logContentItemItem", logContentItemItem);
		CommonUtil.skip(getActivity(), InspectionDataDetailActivity.class,
				extras);
		// Returning false reports the click as unhandled to the list view.
		return false;
	}

	/**
	 * 展开全部
	 */
	@SuppressLint("NewApi")
	private void spreadExpandableListView() {
		// Called after each setAdapter, because a freshly set adapter shows every group collapsed.
		for (int i = 0; i < logContentAdapter.getGroupCount(); i++) {
			elv_log_content.expandGroup(i);
		}
	}

	private void getMyControlSugarGoal() {
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);
			return;
		} else {
			String uid = SharedPrefHelper.getInstance().getUid();
			Request request = RequestMaker.getInstance().getTarget(uid);
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<MyControlSugarTargetResponse>() {
						@Override
						public void onComplete(MyControlSugarTargetResponse result,
								String resultString) {
							// A reply with null resultdata changes nothing, and the built-in or
							// system thresholds stay in force.
							if (result != null && 0 == result.errCode) {
								if (result.resultdata == null) {
									return;
								}
								myControlSugarTarget.id = result.resultdata.id;
								// The numeric response fields are turned into strings so they fit
								// the same fields the system reply fills.
								beforeMealMax = result.resultdata.mealBeforeMax + "";
								beforeMealMin = result.resultdata.mealBeforeMin + "";
								afterMealMax = result.resultdata.mealAfterMax + "";
								afterMealMin = result.resultdata.mealAfterMin + "";
								beforeSleepMax = result.resultdata.sleepBeforeMax + "";
								beforeSleepMin = result.resultdata.sleepBeforeMin + "";
								initMySugarControl();
							}

						}
						
					});
		}
	}

	private void getSystemSugarGoal() {
		if (!NetUtil.isNetAvailable(getActivity())) {
			showToast(R.string.network_is_not_available);
			return;
		} else {
			Request request = RequestMaker.getInstance().getSysSugarGoal();
			getNetWorkDate(request,
					new HttpRequestAsyncTask.OnCompleteListener<SysSugarGoalResponse>() {
						@Override
						public void onComplete(SysSugarGoalResponse result,
								String resultString) {
							// Each of the six fields is replaced. If the personal reply has
							// already been handled, this reply overwrites the personal thresholds.
							if (result != null && 0 == result.errCode) {
								if (result.resultdata == null) {
									return;
								}
								beforeMealMin = result.resultdata.mealBeforeMin;
								beforeMealMax = result.resultdata.mealBeforeMax;
								afterMealMin = result.resultdata.mealAfterMin;
								afterMealMax = result.resultdata.mealAfterMax;
								beforeSleepMin = result.resultdata.sleepBeforeMin;
								beforeSleepMax = result.resultdata.sleepBeforeMax;
								initMySugarControl();
							}

						}

					});
		}
	}

	/**
	 * Copies the six thresholds into myControlSugarTarget as doubles, then derives the overall
	 * band from them.
	 */
	private void initMySugarControl() {
		myControlSugarTarget.mealBeforeMax = Double.parseDouble(beforeMealMax);
		myControlSugarTarget.mealBeforeMin = Double.parseDouble(beforeMealMin);
		myControlSugarTarget.mealAfterMax = Double.parseDouble(afterMealMax);
		myControlSugarTarget.mealAfterMin = Double.parseDouble(afterMealMin);
		myControlSugarTarget.sleepBeforeMax = Double.parseDouble(beforeSleepMax);
		myControlSugarTarget.sleepBeforeMin = Double.parseDouble(beforeSleepMin);
		
		
		// Reset before each pass so an earlier, wider band does not survive new thresholds.
		maxTarge = 0;
		minTarge = 33.3;
		
		// maxValue becomes the largest of the three maxima. With 6.1, 7.8 and 7.8 it is 7.8.
		maxTarge = maxTarge < Double.parseDouble(beforeMealMax) ? Double
				.parseDouble(beforeMealMax) : maxTarge;
		maxTarge = maxTarge < Double.parseDouble(afterMealMax) ? Double
				.parseDouble(afterMealMax) : maxTarge;
		maxTarge = maxTarge < Double.parseDouble(beforeSleepMax) ? Double
				.parseDouble(beforeSleepMax) : maxTarge;

		// minValue becomes the smallest of the three minima, with 33.3 as the starting ceiling.
		// With 3.9 three times it is 3.9. If every minimum exceeds 33.3, it stays 33.3.
		minTarge = minTarge > Double.parseDouble(beforeMealMin) ? Double
				.parseDouble(beforeMealMin) : minTarge;
		minTarge = minTarge > Double.parseDouble(afterMealMin) ? Double
				.parseDouble(afterMealMin) : minTarge;
		minTarge = minTarge > Double.parseDouble(beforeSleepMin) ? Double
				.parseDouble(beforeSleepMin) : minTarge;
		
		myControlSugarTarget.maxValue = maxTarge;
		myControlSugarTarget.minValue = minTarge;
		// Rows already shown (the cached log) take their colours from the new thresholds.
		if (logContentAdapter != null) {
			logContentAdapter.notifyDataSetChanged();
		}
	}
}
