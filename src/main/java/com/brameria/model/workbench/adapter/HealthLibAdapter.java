/*
 * Fills each health-library row with an image, title and content from a HealthLibBean. A non-empty
 * img name is prefixed with Constants.PIC_PRE and loaded by the Universal Image Loader. Otherwise
 * the default head drawable is set.
 */
package com.brameria.model.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.application.ImageLoaderOptions;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.util.StringUtil;
import com.brameria.model.workbench.bean.HealthLibBean;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HealthLibAdapter extends TuBaseAdapter<HealthLibBean> {

	private Context mContext;
	private LayoutInflater mInflater;

	public HealthLibAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lv_item_healthlib, null);
			viewHolder.iv_health = (ImageView) convertView.findViewById(R.id.iv_health);
			viewHolder.tv_health_title = (TextView) convertView.findViewById(R.id.tv_health_title);
			viewHolder.tv_health_content = (TextView) convertView.findViewById(R.id.tv_health_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HealthLibBean itemBean = getItemList().get(position);
		// The explicit fallback matters because a recycled row would otherwise keep the previous
		// item's picture when img is null or empty.
		if (!StringUtil.isNullOrEmpty(itemBean.img)) {
			ImageLoader.getInstance().displayImage(Constants.PIC_PRE + itemBean.img, viewHolder.iv_health,
					ImageLoaderOptions.options_gv);
		} else {
			viewHolder.iv_health.setImageResource(R.drawable.default_head);
		}
		viewHolder.tv_health_title.setText(itemBean.title);
		viewHolder.tv_health_content.setText(itemBean.content);
		return convertView;
	}

	/**
	 * Cached in the convertView tag so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		private ImageView iv_health;
		private TextView tv_health_title;
		private TextView tv_health_content;
	}

}
