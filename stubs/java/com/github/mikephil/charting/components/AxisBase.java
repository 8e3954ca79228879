// Stand-in for MPAndroidChart 2.x AxisBase: grid/axis-line flags and limit lines of an axis (stubs/, not the real library).
package com.github.mikephil.charting.components;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
	private boolean mDrawGridLines = true;
	private boolean mDrawAxisLine = true;
	private int mAxisLineColor = Color.GRAY;
	private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();

	public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
	public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
	public void setDrawAxisLine(boolean enabled) { mDrawAxisLine = enabled; }
	public boolean isDrawAxisLineEnabled() { return mDrawAxisLine; }
	public void setAxisLineColor(int color) { mAxisLineColor = color; }
	public int getAxisLineColor() { return mAxisLineColor; }

	public void addLimitLine(LimitLine l) { mLimitLines.add(l); }
	public void removeAllLimitLines() { mLimitLines.clear(); }
	public List<LimitLine> getLimitLines() { return mLimitLines; }
}
