/*
 * Renders diet records as rows with a date header, meal-type icon, description, clock time, an
 * image grid and a delete button. Each row builds its own DietGridViewAdapter from the
 * comma-separated imgs field, prefixing every name with Constants.PIC_PRE. Tapping a grid cell
 * opens ImagePreviewActivity with the full URL list and the tapped index. The delete tap hands the
 * bean to the listener held by DelDietListenerUtil. A day header appears only where an item's date
 * prefix differs from the previous item's, so same-day items must be adjacent to share one header.
 */
package com.brameria.model.workbench.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.util.CommonUtil;
import com.brameria.model.util.DateUtil;
import com.brameria.model.util.StringUtil;
import com.brameria.model.util.listener.DelDietListenerUtil;
import com.brameria.model.widget.MyGridView;
import com.brameria.model.workbench.activity.ImagePreviewActivity;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.bean.DietListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DietListAdapter extends TuBaseAdapter<DietListBean> {

	private Context mContext;
	private LayoutInflater mInflater;

	public DietListAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_dietlist, null);
			viewHolder.top_date = (TextView) convertView.findViewById(R.id.top_date);
			viewHolder.iv_eat_type = (ImageView) convertView.findViewById(R.id.iv_eat_type);
			viewHolder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.iv_diet_delete = (ImageView) convertView.findViewById(R.id.iv_diet_delete);
			viewHolder.mgv_diet_imgs = (MyGridView) convertView.findViewById(R.id.mgv_diet_imgs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Final so the delete listener passes this row's bean even after the view is recycled.
		final DietListBean dietListBean = getItemList().get(position);

		// addTime must be at least 16 characters long, or subSequence throws. Characters 0 to 9
		// serve as the day key shown with its weekday, and characters 11 to 15 are the clock time
		// shown in tv_time.
		String time = dietListBean.addTime;
		String dateForWeek = (String) time.subSequence(0, 10);
		String timeForDay = (String) time.subSequence(11, 16);

		String weekDay = DateUtil.getWeekday(dateForWeek);
		viewHolder.top_date.setText(dateForWeek + " " + weekDay);

		// The header is shown on the first row and wherever the day key changes. For example, if
		// rows 3 and 4 share their first ten characters, row 4 hides its header, while row 5 on a
		// new day shows one. Visibility is set in every branch because recycled rows carry the
		// previous state.
		if (position == 0) {
			viewHolder.top_date.setVisibility(View.VISIBLE);
		} else if (position > 0) {
			DietListBean dietListBeanBefore = getItemList().get(position - 1);
			String beforeTime = dietListBeanBefore.addTime;
			if (dietListBean.addTime.substring(0, 10).equals(beforeTime.substring(0, 10))) {
				viewHolder.top_date.setVisibility(View.GONE);
			} else {
				viewHolder.top_date.setVisibility(View.VISIBLE);
			}
		} else {
			viewHolder.top_date.setVisibility(View.GONE);
		}

		// 1.早餐，2.午餐，3.晚餐,4.小夜
		if (dietListBean.type == 1) {
			viewHolder.iv_eat_type.setImageResource(R.drawable.zaocan);
		} else if (dietListBean.type == 2) {
			viewHolder.iv_eat_type.setImageResource(R.drawable.wucan);
		} else if (dietListBean.type == 3) {
			viewHolder.iv_eat_type.setImageResource(R.drawable.wancan);
		} else if (dietListBean.type == 4) {
			viewHolder.iv_eat_type.setImageResource(R.drawable.xiaoye);
		} else {
			// Any type outside 1 to 4 falls back to the same icon as type 1.
			viewHolder.iv_eat_type.setImageResource(R.drawable.zaocan);
		}

		viewHolder.tv_desc.setText(dietListBean.description);
		viewHolder.tv_time.setText(timeForDay);
		// A new list and grid adapter are built on every bind. The item-click listener below
		// captures this list, so previews always use the current row's images.
		final List<String> imgUrls = new ArrayList<String>();
		final DietGridViewAdapter dietGridViewAdapter = new DietGridViewAdapter(mContext);
		// For example, "a.jpg,b.jpg" yields PIC_PRE + "a.jpg" and PIC_PRE + "b.jpg". A single name
		// without a comma takes the next branch and gives a one-element list, so both branches
		// produce the same shape.
		if (!StringUtil.isNullOrEmpty(dietListBean.imgs) && dietListBean.imgs.contains(",")) {
			String[] urls = dietListBean.imgs.split(",");
			for (String url : urls) {
				imgUrls.add(Constants.PIC_PRE + url);
			}
			dietGridViewAdapter.setItemList(imgUrls);
			viewHolder.mgv_diet_imgs.setVisibility(View.VISIBLE);
			viewHolder.mgv_diet_imgs.setAdapter(dietGridViewAdapter);
		} else if (!StringUtil.isNullOrEmpty(dietListBean.imgs) && !dietListBean.imgs.contains(",")) {
			String url = dietListBean.imgs;
			imgUrls.add(Constants.PIC_PRE + url);
			dietGridViewAdapter.setItemList(imgUrls);
			viewHolder.mgv_diet_imgs.setVisibility(View.VISIBLE);
			viewHolder.mgv_diet_imgs.setAdapter(dietGridViewAdapter);
		} else {
			// With null or empty imgs the grid is hidden and imgUrls stays empty, so a stray item
			// click does nothing.
			viewHolder.mgv_diet_imgs.setVisibility(View.GONE);
		}
		viewHolder.mgv_diet_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The grid position indexes imgUrls directly, because the grid adapter was given
				// that same list. mContext must be a MainActivity for the skip call.
				if (!CommonUtil.isListNull(imgUrls)) {
					Bundle extras = new Bundle();
					extras.putSerializable("imgUrlList", (Serializable) imgUrls);
					extras.putInt("position", position);
					CommonUtil.skip((MainActivity) mContext, ImagePreviewActivity.class, extras);
				}
			}
		});
		viewHolder.iv_diet_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DelDietListenerUtil.getIntence().getOnDelDietListener().callBackDelDiet(dietListBean);
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views in the convertView tag so each rebind reuses them.
	 */
	static class ViewHolder {
		private TextView top_date;
		private ImageView iv_eat_type;
		private TextView tv_desc;
		private TextView tv_time;

		private MyGridView mgv_diet_imgs;
		private ImageView iv_diet_delete;
	}

}
