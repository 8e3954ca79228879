package com.brameria.model.framework;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter with a typed getItem; subclasses only write getView.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	protected Context context;
	private List<T> itemList;

	public MyBaseAdapter(Context context) {
		this.context = context;
	}

	public void setItemList(List<T> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
