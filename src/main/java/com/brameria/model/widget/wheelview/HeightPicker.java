/*
 * Fills one ScrollerNumberPicker with heights as strings and passes on the value the wheel settles
 * on. The wheel is built in onFinishInflate, which runs when the view is inflated from XML; a
 * listener may be set at any time because it is read only when a drag ends.
 */
package com.brameria.model.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brameria.ganli.R;

import java.util.ArrayList;

/**
 * One wheel of whole centimetres, 50 to 250, starting at 170 (PatientInfoActivity's default).
 */
public class HeightPicker extends LinearLayout {

	private ScrollerNumberPicker snp_height;
	private OnHeightChangeListener onHeightChangeListener;

	public HeightPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeightPicker(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The one wheel comes from R.layout.weight_picker, shared by the one-value pickers.
		LayoutInflater.from(getContext()).inflate(R.layout.weight_picker, this);
		// The shared layout names its wheel snp_weight, so that id is used here.
		snp_height = (ScrollerNumberPicker) findViewById(R.id.snp_weight);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 50; i <= 250; i++) {
			list.add(String.valueOf(i));
		}
		snp_height.setData(list);
		// setDefault takes an index, not a height: 170 − 50 = 120 is where "170" sits in the list.
		snp_height.setDefault(170 - 50);
		snp_height.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void endSelect(int id, String text) {
				if (onHeightChangeListener != null) {
					// Only the settled value is reported, as text; the selecting calls during a
					// drag are ignored.
					onHeightChangeListener.onHeightChange(text);
				}
			}

			public void selecting(int id, String text) {
			}
		});
	}

	public void setOnHeightChangeListener(OnHeightChangeListener onHeightChangeListener) {
		this.onHeightChangeListener = onHeightChangeListener;
	}

	public interface OnHeightChangeListener {
		void onHeightChange(String height);
	}
}
