/*
 * Binds each MyCollectionBean to a lv_item_mycollection row, showing its title and manualTime
 * fields.
 */
package com.brameria.model.workbench.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.ganli.R;
import com.brameria.model.framework.TuBaseAdapter;
import com.brameria.model.workbench.response.MyCollectionBean;

/**
 * Collected articles: title and collection time.
 */
public class MyCollectionAdapter extends TuBaseAdapter<MyCollectionBean> {

	private Context mContext;

	public MyCollectionAdapter(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list has none to reuse; a reused row just gets new text,
		// so each field shown must be set for every position.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.lv_item_mycollection, null);
		}
		MyCollectionBean bean = getItemList().get(position);
		((TextView) convertView.findViewById(R.id.tv_title)).setText(bean.title);
		((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.manualTime);
		return convertView;
	}
}
