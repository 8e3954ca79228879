// Stand-in for MPAndroidChart 2.x ComponentBase: enabled flag and text style of a chart part, not drawn, so not kept
// (stubs/, not the real library).
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {
	public void setEnabled(boolean enabled) {}
	public void setTextColor(int color) {}
	public void setTextSize(float size) {}
	public void setTypeface(Typeface tf) {}
}
