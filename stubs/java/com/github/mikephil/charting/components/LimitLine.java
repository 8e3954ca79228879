// Stand-in for MPAndroidChart 2.x LimitLine: a horizontal line at a value; its colour is not kept (stubs/, not the real
// library).
package com.github.mikephil.charting.components;

public class LimitLine {
	private final float mLimit;

	public LimitLine(float limit) { mLimit = limit; }

	public float getLimit() { return mLimit; }
	public void setLineColor(int color) {}
}
