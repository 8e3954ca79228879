/*
 * Holds the item list behind a BaseAdapter: setItemList replaces it, addList appends a page, and
 * the count, item and id methods all read it, so subclasses supply only getView.
 */
package com.brameria.model.framework;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a replaceable item list; subclasses only write getView.
 */
public abstract class TuBaseAdapter<T> extends BaseAdapter {
	private List<T> itemList;

	/**
	 * The context is not kept here; MyBaseAdapter stores it.
	 */
	public TuBaseAdapter(Context context) {
	}

	/**
	 * Keeps the caller's list object, so later changes to it show through; notifyDataSetChanged is
	 * still needed to redraw.
	 */
	public void setItemList(List<T> itemList) {
		this.itemList = itemList;
	}

	/** Appends a page of items. */
	public void addList(List<T> list) {
		// Creates the list on demand so pages can be appended before any setItemList; a null page
		// adds nothing.
		if (itemList == null) {
			itemList = new ArrayList<T>();
		}
		if (list != null) {
			itemList.addAll(list);
		}
	}

	public List<T> getItemList() {
		return itemList;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public T getItem(int position) {
		// Precondition: a list is set and position is below getCount().
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
