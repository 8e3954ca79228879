/*
 * Fills each row of a blood-sugar statistics list with one item's month and day labels and its
 * seven readings, formatted for the blood-sugar unit saved in SharedPrefHelper. When the
 * constructor receives a control target, getView also colours each reading against that target's
 * bounds and makes each reading cell report taps to the MyClickListener set through
 * setQueryIDListener. Rows are recycled through a ViewHolder kept in the row view's tag, so the
 * row's views are looked up only when a row is first inflated.
 */
package com.brameria.model.workbench.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.MyBaseAdapter;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.workbench.bean.MyControlSugarTarget;
import com.brameria.model.workbench.bean.StatisticsItemBean;
import com.brameria.model.workbench.utils.MathExtend;
import com.brameria.model.workbench.utils.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 血糖统计
 */
public class StatisticsAdapter extends MyBaseAdapter<StatisticsItemBean> {

	private Context mContext;
	/**
	 * Cached once from mContext so that getView can read strings and colours without asking the
	 * context for every row.
	 */
	private Resources mResource;
	/**
	 * May be null; getView then sets neither text colours nor click listeners, so the readings
	 * only show text.
	 */
	private MyControlSugarTarget myControlSugarTarget;
	/**
	 * Threshold below which a reading is treated as blank. With mealBefore bounds 4 to 7, a
	 * reading of 0.8 is white, 3.9 yellow, 7.0 green and 7.1 red.
	 */
	private float minColoredValue = 1.0f;
	/**
	 * Read by the click handlers at tap time, not when the handlers are created, so it must be set
	 * before the first tap on a reading.
	 */
	private MyClickListener listener;

	/**
	 * Receives the item's date string as stored, the record type of the tapped column and the raw
	 * float reading, not the formatted text.
	 */
	public interface MyClickListener {
		void click(String date, int type, float value);
	}

	/**
	 * The target is kept as given and used for every row drawn afterwards.
	 */
	public StatisticsAdapter(Context context, MyControlSugarTarget myControlSugarTarget) {
		super(context);
		this.mContext = context;
		mResource = mContext.getResources();
		this.myControlSugarTarget = myControlSugarTarget;
	}

	/**
	 * Builds or reuses one row, then fills it in three steps: date labels, formatted readings,
	 * then, only with a target, colours and tap handlers.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its ViewHolder injected once; a recycled row reuses the holder
		// from its tag and skips the view lookups.
		if (convertView == null) {
			// Inflates with the context field inherited from MyBaseAdapter rather than mContext.
			convertView = View.inflate(context, R.layout.item_statistics, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final StatisticsItemBean item = getItem(position);

		try {
			// item.date must match yyyy-MM-dd. If parsing fails or the date is null, the exception
			// is only printed, and tv_month and tv_day keep whatever text the reused or new row
			// already had.
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(item.date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			// Calendar.MONTH counts from 0, so a March date gives 2, which becomes 3 and then "03"
			// with the zero padding.
			int month = calendar.get(Calendar.MONTH) + 1;
			String monthStr = "";
			if (month < 10) {
				monthStr = "0" + month;
			} else {
				monthStr = String.valueOf(month);
			}

			// DAY_OF_MONTH already starts at 1; a fifth day is padded to "05", giving labels like
			// "03月" and "05日".
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			String dayStr = "";
			if (day < 10) {
				dayStr = "0" + day;
			} else {
				dayStr = String.valueOf(day);
			}

			holder.tv_month.setText(monthStr + "月");
			holder.tv_day.setText(dayStr + "日");

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Compares the saved unit with the localized R.string.mg text. On a match each reading's
		// string form goes through StringUtils.unitConver; otherwise it goes through
		// MathExtend.round with 1 as the second argument.
		if (mResource.getString(R.string.mg).equals(SharedPrefHelper.getInstance().getBloodSugarUnit())) {
			holder.tv_limosis.setText(StringUtils.unitConver(String.valueOf(item.limosisValue)));
			holder.tv_after_breakfast.setText(StringUtils.unitConver(String.valueOf(item.afterBreakfastValue)));
			holder.tv_before_lunch.setText(StringUtils.unitConver(String.valueOf(item.beforeLunchValue)));
			holder.tv_after_lunch.setText(StringUtils.unitConver(String.valueOf(item.afterLunchValue)));
			holder.tv_before_supper.setText(StringUtils.unitConver(String.valueOf(item.beforeSupperValue)));
			holder.tv_after_supper.setText(StringUtils.unitConver(String.valueOf(item.afterSupperValue)));
			holder.tv_before_sleep.setText(StringUtils.unitConver(String.valueOf(item.beforeSleepValue)));
		} else {
			holder.tv_limosis.setText(MathExtend.round(String.valueOf(item.limosisValue), 1));
			holder.tv_after_breakfast.setText(MathExtend.round(String.valueOf(item.afterBreakfastValue), 1));
			holder.tv_before_lunch.setText(MathExtend.round(String.valueOf(item.beforeLunchValue), 1));
			holder.tv_after_lunch.setText(MathExtend.round(String.valueOf(item.afterLunchValue), 1));
			holder.tv_before_supper.setText(MathExtend.round(String.valueOf(item.beforeSupperValue), 1));
			holder.tv_after_supper.setText(MathExtend.round(String.valueOf(item.afterSupperValue), 1));
			holder.tv_before_sleep.setText(MathExtend.round(String.valueOf(item.beforeSleepValue), 1));
		}

		if (myControlSugarTarget != null) {

			// Readings below minColoredValue (1.0) are drawn white and are not compared with the target.
			// Limosis, before-lunch and before-supper use the mealBefore bounds, the three after-meal
			// readings the mealAfter bounds and before-sleep the sleepBefore bounds. A reading on a
			// bound is in range; the bounds are compared as floats, as the readings are.
			if (item.limosisValue < minColoredValue) {
				holder.tv_limosis.setTextColor(mResource.getColor(R.color.white));
			} else if (((float) myControlSugarTarget.mealBeforeMin <= item.limosisValue) && (item.limosisValue <= (float) myControlSugarTarget.mealBeforeMax)) {
				holder.tv_limosis.setTextColor(mResource.getColor(R.color.line_green));
			} else if (myControlSugarTarget.mealBeforeMin > item.limosisValue) {
				holder.tv_limosis.setTextColor(mResource.getColor(R.color.line_yellow));
			} else if (myControlSugarTarget.mealBeforeMax < item.limosisValue) {
				holder.tv_limosis.setTextColor(mResource.getColor(R.color.line_red));
			}

			if (item.afterBreakfastValue < minColoredValue) {
				holder.tv_after_breakfast.setTextColor(mResource.getColor(R.color.white));
			} else if (((float) myControlSugarTarget.mealAfterMin <= item.afterBreakfastValue) && (item.afterBreakfastValue <= (float) myControlSugarTarget.mealAfterMax)) {
				holder.tv_after_breakfast.setTextColor(mResource.getColor(R.color.line_green));
			} else if (myControlSugarTarget.mealAfterMin > item.afterBreakfastValue) {
				holder.tv_after_breakfast.setTextColor(mResource.getColor(R.color.line_yellow));
			} else if (myControlSugarTarget.mealAfterMax < item.afterBreakfastValue) {
				holder.tv_after_breakfast.setTextColor(mResource.getColor(R.color.line_red));
			}

			if (item.beforeLunchValue < minColoredValue) {
				holder.tv_before_lunch.setTextColor(mResource.getColor(R.color.white));
			} else if (((float) myControlSugarTarget.mealBeforeMin <= item.beforeLunchValue) && (item.beforeLunchValue <= (float) myControlSugarTarget.mealBeforeMax)) {
				holder.tv_before_lunch.setTextColor(mResource.getColor(R.color.line_green));
			} else if (myControlSugarTarget.mealBeforeMin > item.beforeLunchValue) {
				holder.tv_before_lunch.setTextColor(mResource.getColor(R.color.line_yellow));
			} else if (myControlSugarTarget.mealBeforeMax < item.beforeLunchValue) {
				holder.tv_before_lunch.setTextColor(mResource.getColor(R.color.line_red));
			}

			if (item.afterLunchValue < minColoredValue) {
				holder.tv_after_lunch.setTextColor(mResource.getColor(R.color.white));
			} else if (((float) myControlSugarTarget.mealAfterMin <= item.afterLunchValue) && (item.afterLunchValue <= (float) myControlSugarTarget.mealAfterMax)) {
				holder.tv_after_lunch.setTextColor(mResource.getColor(R.color.line_green));
			} else if (myControlSugarTarget.mealAfterMin > item.afterLunchValue) {
				holder.tv_after_lunch.setTextColor(mResource.getColor(R.color.line_yellow));
			} else if (myControlSugarTarget.mealAfterMax < item.afterLunchValue) {
				holder.tv_after_lunch.setTextColor(mResource.getColor(R.color.line_red));
			}

			if (item.beforeSupperValue < minColoredValue) {
				holder.tv_before_supper.setTextColor(mResource.getColor(R.color.white));
			} else if (((float) myControlSugarTarget.mealBeforeMin <= item.beforeSupperValue) && (item.beforeSupperValue <= (float) myControlSugarTarget.mealBeforeMax)) {
				holder.tv_before_supper.setTextColor(mResource.getColor(R.color.line_green));
			} else if (myControlSugarTarget.mealBeforeMin > item.beforeSupperValue) {
				holder.tv_before_supper.setTextColor(mResource.getColor(R.color.line_yellow));
			} else if (myControlSugarTarget.mealBeforeMax < item.beforeSupperValue) {
				holder.tv_before_supper.setTextColor(mResource.getColor(R.color.line_red));
			}

			if (item.afterSupperValue < minColoredValue) {
				holder.tv_after_supper.setTextColor(mResource.getColor(R.color.white));
			} else if (((float) myControlSugarTarget.mealAfterMin <= item.afterSupperValue) && (item.afterSupperValue <= (float) myControlSugarTarget.mealAfterMax)) {
				holder.tv_after_supper.setTextColor(mResource.getColor(R.color.line_green));
			} else if (myControlSugarTarget.mealAfterMin > item.afterSupperValue) {
				holder.tv_after_supper.setTextColor(mResource.getColor(R.color.line_yellow));
			} else if (myControlSugarTarget.mealAfterMax < item.afterSupperValue) {
				holder.tv_after_supper.setTextColor(mResource.getColor(R.color.line_red));
			}

			if (item.beforeSleepValue < minColoredValue) {
				holder.tv_before_sleep.setTextColor(mResource.getColor(R.color.white));
			} else if (((float) myControlSugarTarget.sleepBeforeMin <= item.beforeSleepValue) && (item.beforeSleepValue <= (float) myControlSugarTarget.sleepBeforeMax)) {
				holder.tv_before_sleep.setTextColor(mResource.getColor(R.color.line_green));
			} else if (myControlSugarTarget.sleepBeforeMin > item.beforeSleepValue) {
				holder.tv_before_sleep.setTextColor(mResource.getColor(R.color.line_yellow));
			} else if (myControlSugarTarget.sleepBeforeMax < item.beforeSleepValue) {
				holder.tv_before_sleep.setTextColor(mResource.getColor(R.color.line_red));
			}

			// The record types passed to click run from 1 for limosis to 7 for before-sleep, in
			// column order. Tapping a cell whose reading is exactly 0 does nothing.
			holder.tv_limosis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The test is for exactly 0, not minColoredValue, so a reading of 0.5 shows
					// white yet still reports a tap.
					if (0 != item.limosisValue) {
						// Calls listener without a null check, which is why setQueryIDListener
						// must have been called before any tap.
						listener.click(item.date, Constants.limosis, item.limosisValue);
					}
				}
			});

			holder.tv_after_breakfast.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (0 != item.afterBreakfastValue) {
						listener.click(item.date, Constants.breakfastAfter, item.afterBreakfastValue);
					}
				}
			});

			holder.tv_before_lunch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (0 != item.beforeLunchValue) {
						listener.click(item.date, Constants.lunchBefore, item.beforeLunchValue);
					}
				}
			});

			holder.tv_after_lunch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (0 != item.afterLunchValue) {
						listener.click(item.date, Constants.lunchAfter, item.afterLunchValue);
					}
				}
			});

			holder.tv_before_supper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (0 != item.beforeSupperValue) {
						listener.click(item.date, Constants.supperBefore, item.beforeSupperValue);
					}
				}
			});

			holder.tv_after_supper.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (0 != item.afterSupperValue) {
						listener.click(item.date, Constants.supperAfter, item.afterSupperValue);
					}
				}
			});

			holder.tv_before_sleep.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (0 != item.beforeSleepValue) {
						listener.click(item.date, Constants.sleepBefore, item.beforeSleepValue);
					}
				}
			});

		}

		// The same view is returned whether it was inflated here or recycled.
		return convertView;
	}

	/**
	 * Inner, non-static class holding the row's views. The holder stays with its row view through
	 * the tag, so recycled rows keep their injected views.
	 */
	class ViewHolder {
		@ViewInject(R.id.tv_month)
		TextView tv_month;
		@ViewInject(R.id.tv_day)
		TextView tv_day;
		@ViewInject(R.id.tv_limosis)
		TextView tv_limosis;
		@ViewInject(R.id.tv_after_breakfast)
		TextView tv_after_breakfast;
		@ViewInject(R.id.tv_before_lunch)
		TextView tv_before_lunch;
		@ViewInject(R.id.tv_after_lunch)
		TextView tv_after_lunch;
		@ViewInject(R.id.tv_before_supper)
		TextView tv_before_supper;
		@ViewInject(R.id.tv_after_supper)
		TextView tv_after_supper;
		@ViewInject(R.id.tv_before_sleep)
		TextView tv_before_sleep;

		ViewHolder(View v) {
			// xUtils fills each @ViewInject field from the view with the matching id in
			// item_statistics; an id the layout lacks leaves that field unset.
			ViewUtils.inject(this, v);
		}
	}

	/**
	 * Registers the callback that receives the date, record type and value of a tapped reading.
	 */
	public void setQueryIDListener(MyClickListener listener) {
		// Replaces any earlier listener. Handlers already attached to rows read the field when
		// tapped, so they use the new listener without the list being redrawn.
		this.listener = listener;
	}

}
