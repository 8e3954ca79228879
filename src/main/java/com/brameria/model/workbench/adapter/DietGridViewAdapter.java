/*
 * Shows a grid of image URLs, one square ImageView per string item, loaded by the Universal Image
 * Loader with the grid-view options. The cell side is computed once in the constructor, and every
 * cell shares one LayoutParams object.
 */
package com.brameria.model.workbench.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brameria.ganli.R;
import com.brameria.model.application.ImageLoaderOptions;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.util.DensityUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DietGridViewAdapter extends TuBaseAdapter<String> {

	private Context mContext;
	private LayoutInflater mInflater;
	LinearLayout.LayoutParams params;

	@SuppressWarnings("deprecation")
	public DietGridViewAdapter(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		// Three equal columns share the screen width minus 130 dp. For example, a 1080 px screen
		// where 130 dp converts to 390 px gives (1080 - 390) / 3 = 230 px squares.
		int width = (DensityUtil.getWidth(mContext) - DensityUtil.dip2px(mContext, 130)) / 3;
		params = new LinearLayout.LayoutParams(width, width);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gv_item_dietlist, null);
			viewHolder.iv_diet_gv = (ImageView) convertView.findViewById(R.id.iv_diet_gv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Applied on every bind so both freshly inflated and recycled cells get the square size.
		viewHolder.iv_diet_gv.setLayoutParams(params);
		ImageLoader.getInstance().displayImage(getItemList().get(position), viewHolder.iv_diet_gv,
				ImageLoaderOptions.options_gridview);

		return convertView;
	}

	static class ViewHolder {
		private ImageView iv_diet_gv;
	}

}
