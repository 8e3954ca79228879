// Stand-in for MPAndroidChart 2.x LineData: x labels and line data sets of a chart (stubs/, not the real library).
package com.github.mikephil.charting.data;

import android.util.Log;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.List;

public class LineData {
	private final List<String> mXVals;
	private final List<LineDataSet> mDataSets;

	public LineData() {
		this(new ArrayList<String>(), new ArrayList<LineDataSet>());
	}

	/** Keeps the given lists themselves, so later changes to them show in the chart. */
	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public int getXValCount() { return mXVals.size(); }
	public void addXValue(String xVal) { mXVals.add(xVal); }

	public List<LineDataSet> getDataSets() { return mDataSets; }
	public int getDataSetCount() { return mDataSets.size(); }

	/** Null when index is out of range. */
	public LineDataSet getDataSetByIndex(int index) {
		return index < 0 || index >= mDataSets.size() ? null : mDataSets.get(index);
	}

	public void addDataSet(LineDataSet d) {
		if (d != null) mDataSets.add(d);
	}

	public void addEntry(Entry e, int dataSetIndex) {
		if (dataSetIndex >= 0 && dataSetIndex < mDataSets.size()) mDataSets.get(dataSetIndex).addEntry(e);
		else Log.e("addEntry", "Cannot add Entry because dataSetIndex too high or too low.");
	}

	/** Removes all data sets; the x labels stay. */
	public void clearValues() {
		mDataSets.clear();
	}

	public Entry getEntryForHighlight(Highlight h) {
		LineDataSet set = getDataSetByIndex(h.getDataSetIndex());
		return set == null ? null : set.getEntryForXIndex(h.getXIndex());
	}
}
