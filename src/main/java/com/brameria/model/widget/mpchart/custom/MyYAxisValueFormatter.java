package com.brameria.model.widget.mpchart.custom;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Blood-sugar axis labels: whole numbers in mg/dL, one decimal in mmol/L. The axis values are
 * already in the chosen unit.
 */
public class MyYAxisValueFormatter implements YAxisValueFormatter {

	private final DecimalFormat format;

	public MyYAxisValueFormatter(boolean isMGUnit) {
		format = new DecimalFormat(isMGUnit ? "0" : "0.0");
	}

	@Override
	public String getFormattedValue(float value, YAxis yAxis) {
		return format.format(value);
	}
}
