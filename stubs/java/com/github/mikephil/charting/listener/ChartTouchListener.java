// Stand-in for MPAndroidChart 2.x ChartTouchListener: only its ChartGesture enum is used (stubs/, not the real library).
package com.github.mikephil.charting.listener;

public abstract class ChartTouchListener {
	public enum ChartGesture { NONE, DRAG, SINGLE_TAP }
}
