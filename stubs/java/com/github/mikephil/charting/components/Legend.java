// Stand-in for MPAndroidChart 2.x Legend: only its enabled flag and text style are kept (stubs/, not the real library).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
