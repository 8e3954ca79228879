// Stand-in for MPAndroidChart 2.x YAxis: keeps its range; labels are not drawn, so their settings are not kept
// (stubs/, not the real library).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.YAxisValueFormatter;

public class YAxis extends AxisBase {
	public enum AxisDependency { LEFT, RIGHT }

	private final AxisDependency mAxisDependency;
	private float mCustomAxisMin = Float.NaN;
	private float mCustomAxisMax = Float.NaN;
	/** Current range: the custom bound if set, else the data bound (computed by the chart). */
	public float mAxisMinimum;
	public float mAxisMaximum;

	public YAxis(AxisDependency dependency) { mAxisDependency = dependency; }

	public AxisDependency getAxisDependency() { return mAxisDependency; }

	/** As in 2.1: true means a custom minimum of 0, false removes the custom minimum. */
	public void setStartAtZero(boolean startAtZero) { setAxisMinValue(startAtZero ? 0f : Float.NaN); }
	public void setAxisMinValue(float min) { mCustomAxisMin = min; mAxisMinimum = min; }
	public void setAxisMaxValue(float max) { mCustomAxisMax = max; mAxisMaximum = max; }
	public boolean isAxisMinCustom() { return !Float.isNaN(mCustomAxisMin); }
	public boolean isAxisMaxCustom() { return !Float.isNaN(mCustomAxisMax); }

	public void setLabelCount(int count, boolean force) {}
	public void setValueFormatter(YAxisValueFormatter f) {}
}
