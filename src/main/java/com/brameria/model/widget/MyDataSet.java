/*
 * Line data set that colors each line segment and each point by comparing values with a min–max
 * band. setMaxMin and setMap must both be called before drawing, because getColor and
 * getCircleColor read map and the bounds directly. map is read by consecutive integer index, and
 * allEntryMap is keyed by an entry's x index.
 */
package com.brameria.model.widget;

import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.HashMap;
import java.util.List;

public class MyDataSet extends LineDataSet {
	private float max;
	private float min;
	private HashMap<Integer, Entry> map;
	private HashMap<Integer, Float> allEntryMap;

	public MyDataSet(List<Entry> yVals, String label) {
		super(yVals, label);
	}

	public void setMaxMin(float max, float min) {
		this.max = max;
		this.min = min;
	}

	public void setMap(HashMap<Integer, Entry> map, HashMap<Integer, Float> allEntryMap) {
		this.map = map;
		this.allEntryMap = allEntryMap;
	}

	@Override
	public int getColor(int index) {
		int color;
		// The last index has no following entry, so it keeps the default color; for example, with
		// 5 entries in map, index 4 takes super.getColor().
		if ((index + 1) == map.size()) {
			color = super.getColor();
		} else {
			Entry frontEntry = map.get(index);
			Entry laterEntry = map.get(index + 1);
			// A segment counts as low only when both ends are at or below min, and as high only
			// when both are at or above max. With min 60 and max 120, a segment from 50 to 150
			// matches neither and is drawn green.
			if (frontEntry.getVal() <= min && laterEntry.getVal() <= min) {
				color = Color.rgb(237, 187, 112);
			} else if (frontEntry.getVal() >= max && laterEntry.getVal() >= max) {
				color = Color.rgb(242, 72, 84);
			} else {
				color = Color.rgb(102, 205, 92);
			}
		}
		return color;
	}

	@Override
	public int getCircleColor(int index) {
		int color;
		Entry frontEntry = map.get(index);
		// Indexes missing from map fall back to the first circle color.
		if (null == frontEntry) {
			color = super.getCircleColor(0);
		} else {
			// A point exactly on a bound is green only when allEntryMap stores that same value at
			// its x index; otherwise its color is 0, which is fully transparent in ARGB.
			if (frontEntry.getVal() == max || frontEntry.getVal() == min) {
				if (allEntryMap.containsKey(frontEntry.getXIndex())) {
					Float maxOrMin = allEntryMap.get(frontEntry.getXIndex());
					if (maxOrMin.floatValue() == frontEntry.getVal()) {
						color = Color.parseColor("#66CD5C");
					} else {
						color = 0;
					}
				} else {
					color = 0;
				}
			} else {
				// These hex values equal the segment rgb colors. With max 120 and min 60, a point
				// at 130 takes the high color, 50 takes the low color and 90 takes green.
				if (frontEntry.getVal() > max) {
					color = Color.parseColor("#F24854");
				} else if (frontEntry.getVal() < min) {
					color = Color.parseColor("#EDBB70");
				} else {
					color = Color.parseColor("#66CD5C");
				}
			}
		}
		return color;
	}

}
