// Stand-in for MPAndroidChart 2.x Highlight: the x index and data set index of a selected value (stubs/, not the real library).
package com.github.mikephil.charting.highlight;

public class Highlight {
	private final int mXIndex;
	private final int mDataSetIndex;

	public Highlight(int x, int dataSet) {
		mXIndex = x;
		mDataSetIndex = dataSet;
	}

	public int getXIndex() { return mXIndex; }
	public int getDataSetIndex() { return mDataSetIndex; }

	public boolean equalTo(Highlight h) {
		return h != null && h.mXIndex == mXIndex && h.mDataSetIndex == mDataSetIndex;
	}
}
