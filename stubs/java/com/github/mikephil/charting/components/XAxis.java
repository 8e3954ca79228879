// Stand-in for MPAndroidChart 2.x XAxis: keeps label position, skip count and clipping flag (stubs/, not the real library).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
	public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

	private XAxisPosition mPosition = XAxisPosition.TOP;
	private int mLabelsToSkip;
	private boolean mAvoidFirstLastClipping;

	public void setPosition(XAxisPosition pos) { mPosition = pos; }
	public XAxisPosition getPosition() { return mPosition; }
	/** Draws one label, then skips count labels. */
	public void setLabelsToSkip(int count) { mLabelsToSkip = Math.max(count, 0); }
	public int getLabelsToSkip() { return mLabelsToSkip; }
	public void setAvoidFirstLastClipping(boolean enabled) { mAvoidFirstLastClipping = enabled; }
	public boolean isAvoidFirstLastClippingEnabled() { return mAvoidFirstLastClipping; }
}
