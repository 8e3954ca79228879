// Stand-in for MPAndroidChart 2.x YAxis: keeps range, label count and value formatter (stubs/, not the real library).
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
	private int mLabelCount = 6;
	private boolean mForceLabels;
	private YAxisValueFormatter mValueFormatter;

	public YAxis(AxisDependency dependency) { mAxisDependency = dependency; }

	public AxisDependency getAxisDependency() { return mAxisDependency; }

	/** As in 2.1: true means a custom minimum of 0, false removes the custom minimum. */
	public void setStartAtZero(boolean startAtZero) { setAxisMinValue(startAtZero ? 0f : Float.NaN); }
	public void setAxisMinValue(float min) { mCustomAxisMin = min; mAxisMinimum = min; }
	public void setAxisMaxValue(float max) { mCustomAxisMax = max; mAxisMaximum = max; }
	public boolean isAxisMinCustom() { return !Float.isNaN(mCustomAxisMin); }
	public boolean isAxisMaxCustom() { return !Float.isNaN(mCustomAxisMax); }
	public float getAxisMinValue() { return mAxisMinimum; }
	public float getAxisMaxValue() { return mAxisMaximum; }

	public void setLabelCount(int count, boolean force) {
		mLabelCount = Math.min(Math.max(count, 2), 25);
		mForceLabels = force;
	}
	public int getLabelCount() { return mLabelCount; }
	public boolean isForceLabelsEnabled() { return mForceLabels; }

	public void setValueFormatter(YAxisValueFormatter f) { mValueFormatter = f; }
	public YAxisValueFormatter getValueFormatter() { return mValueFormatter; }
}
