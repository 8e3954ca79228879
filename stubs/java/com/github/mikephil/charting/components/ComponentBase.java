// Stand-in for MPAndroidChart 2.x ComponentBase: enabled flag and text style of a chart part (stubs/, not the real library).
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.Typeface;

public abstract class ComponentBase {
	private boolean mEnabled = true;
	private int mTextColor = Color.BLACK;
	private float mTextSize = 10f;
	private Typeface mTypeface;

	public void setEnabled(boolean enabled) { mEnabled = enabled; }
	public boolean isEnabled() { return mEnabled; }
	public void setTextColor(int color) { mTextColor = color; }
	public int getTextColor() { return mTextColor; }
	public void setTextSize(float size) { mTextSize = size; }
	public float getTextSize() { return mTextSize; }
	public void setTypeface(Typeface tf) { mTypeface = tf; }
	public Typeface getTypeface() { return mTypeface; }
}
