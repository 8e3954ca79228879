package com.brameria.model.framework;

import android.content.Context;

/**
 * TuBaseAdapter that keeps the context for its subclasses.
 */
public abstract class MyBaseAdapter<T> extends TuBaseAdapter<T> {
	protected Context context;

	public MyBaseAdapter(Context context) {
		super(context);
		this.context = context;
	}
}
