// Stand-in for MPAndroidChart 2.x AxisBase: the limit lines of an axis; grid/axis-line settings are not drawn, so not
// kept (stubs/, not the real library).
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {
	private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();

	public void setDrawGridLines(boolean enabled) {}
	public void setDrawAxisLine(boolean enabled) {}
	public void setAxisLineColor(int color) {}

	public void addLimitLine(LimitLine l) { mLimitLines.add(l); }
	public void removeAllLimitLines() { mLimitLines.clear(); }
	public List<LimitLine> getLimitLines() { return mLimitLines; }
}
