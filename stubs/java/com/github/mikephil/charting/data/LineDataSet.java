// Stand-in for MPAndroidChart 2.x LineDataSet: the entries of one line and its drawing settings (stubs/, not the real library).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
	private final List<Entry> mYVals;
	private List<Integer> mColors = new ArrayList<Integer>();
	private List<Integer> mCircleColors = new ArrayList<Integer>();
	private float mLineWidth = 2.5f;
	private float mCircleSize = 8f;
	private boolean mHighlightEnabled = true;
	private YAxis.AxisDependency mAxisDependency = YAxis.AxisDependency.LEFT;

	/** Keeps the given list itself (a new one when null), as the real library does; the label is not drawn. */
	public LineDataSet(List<Entry> yVals, String label) {
		mYVals = yVals != null ? yVals : new ArrayList<Entry>();
		mColors.add(Color.rgb(140, 234, 255));
		mCircleColors.add(Color.rgb(140, 234, 255));
	}

	public List<Entry> getYVals() { return mYVals; }
	public int getEntryCount() { return mYVals.size(); }

	public void addEntry(Entry e) {
		if (e != null) mYVals.add(e);
	}

	/** The entry whose x index is closest to xIndex (first of equals), or null when empty. */
	public Entry getEntryForXIndex(int xIndex) {
		Entry best = null;
		for (Entry e : mYVals) {
			if (best == null || Math.abs(e.getXIndex() - xIndex) < Math.abs(best.getXIndex() - xIndex)) best = e;
		}
		return best;
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (Entry e : mYVals) min = Math.min(min, e.getVal());
		return min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (Entry e : mYVals) max = Math.max(max, e.getVal());
		return max;
	}

	public List<Integer> getColors() { return mColors; }
	public int getColor() { return mColors.get(0); }
	public int getColor(int index) { return mColors.get(index % mColors.size()); }
	public void setColor(int color) { mColors = new ArrayList<Integer>(); mColors.add(color); }
	public void setColors(int[] colors) { mColors = toList(colors); }

	public int getCircleColor(int index) { return mCircleColors.get(index % mCircleColors.size()); }
	public void setCircleColor(int color) { mCircleColors = new ArrayList<Integer>(); mCircleColors.add(color); }
	public void setCircleColors(int[] colors) { mCircleColors = toList(colors); }

	public void setLineWidth(float width) { mLineWidth = Math.min(Math.max(width, 0.2f), 10f); }
	public float getLineWidth() { return mLineWidth; }
	public void setCircleSize(float size) { mCircleSize = size; }
	public float getCircleSize() { return mCircleSize; }
	public void setHighlightEnabled(boolean enabled) { mHighlightEnabled = enabled; }
	public boolean isHighlightEnabled() { return mHighlightEnabled; }
	/** Not drawn: circle holes, values, the highlight. */
	public void setDrawCircleHole(boolean enabled) {}
	public void setDrawValues(boolean enabled) {}
	public void setHighLightColor(int color) {}
	public void setValueTextColor(int color) {}
	public void setValueTextSize(float size) {}
	public void setAxisDependency(YAxis.AxisDependency dependency) { mAxisDependency = dependency; }
	public YAxis.AxisDependency getAxisDependency() { return mAxisDependency; }

	private static List<Integer> toList(int[] colors) {
		List<Integer> list = new ArrayList<Integer>();
		for (int c : colors) list.add(c);
		return list;
	}
}
