package com.brameria.model.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brameria.ganli.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * One wheel of years from the current year back to 1900, starting at the current year.
 */
public class YearPicker extends LinearLayout {

	private ScrollerNumberPicker snp_year;
	private OnYearChangeListener onYearChangeListener;

	public YearPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YearPicker(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The one wheel comes from R.layout.weight_picker, shared by the one-value pickers.
		LayoutInflater.from(getContext()).inflate(R.layout.weight_picker, this);
		snp_year = (ScrollerNumberPicker) findViewById(R.id.snp_weight);
		ArrayList<String> list = new ArrayList<String>();
		// Newest first, so index 0 is the current year.
		for (int i = Calendar.getInstance().get(Calendar.YEAR); i >= 1900; i--) {
			list.add(String.valueOf(i));
		}
		snp_year.setData(list);
		snp_year.setDefault(0);
		snp_year.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void endSelect(int id, String text) {
				if (onYearChangeListener != null) {
					onYearChangeListener.onYearChange(text);
				}
			}

			public void selecting(int id, String text) {
			}
		});
	}

	public void setOnYearChangeListener(OnYearChangeListener onYearChangeListener) {
		this.onYearChangeListener = onYearChangeListener;
	}

	public interface OnYearChangeListener {
		void onYearChange(String year);
	}
}
