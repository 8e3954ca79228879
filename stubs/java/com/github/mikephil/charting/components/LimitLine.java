// Stand-in for MPAndroidChart 2.x LimitLine: a horizontal line at a value, with its colour (stubs/, not the real library).
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {
	private final float mLimit;
	private int mLineColor = Color.rgb(237, 91, 91);

	public LimitLine(float limit) { mLimit = limit; }

	public float getLimit() { return mLimit; }
	public void setLineColor(int color) { mLineColor = color; }
	public int getLineColor() { return mLineColor; }
}
