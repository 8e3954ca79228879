// Stand-in for MPAndroidChart 2.x XAxis: its labels are not drawn, so their settings are not kept (stubs/, not the real
// library).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
	public enum XAxisPosition { BOTTOM }

	public void setPosition(XAxisPosition pos) {}
	public void setLabelsToSkip(int count) {}
	public void setAvoidFirstLastClipping(boolean enabled) {}
}
