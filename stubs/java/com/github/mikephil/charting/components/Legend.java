// Stand-in for MPAndroidChart 2.x Legend: not drawn (stubs/, not the real library).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
