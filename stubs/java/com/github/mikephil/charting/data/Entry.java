// Stand-in for MPAndroidChart 2.x Entry: a y value at an x index (stubs/, not the real library).
package com.github.mikephil.charting.data;

public class Entry {
	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() { return mVal; }
	public int getXIndex() { return mXIndex; }

	@Override
	public String toString() {
		return "Entry, xIndex: " + mXIndex + " val (sum): " + mVal;
	}
}
