/*
 * Fills one ScrollerNumberPicker with weights as strings and passes on the value the wheel settles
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
 * One wheel of whole kilograms, 20 to 200, starting at 60 (PatientInfoActivity's default).
 */
public class WeightPicker extends LinearLayout {

	private ScrollerNumberPicker snp_weight;
	private OnWeightChangeListener onWeightChangeListener;

	public WeightPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WeightPicker(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The one wheel comes from R.layout.weight_picker, shared by the one-value pickers.
		LayoutInflater.from(getContext()).inflate(R.layout.weight_picker, this);
		// The shared layout's wheel id is snp_weight for every one-value picker.
		snp_weight = (ScrollerNumberPicker) findViewById(R.id.snp_weight);
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 20; i <= 200; i++) {
			list.add(String.valueOf(i));
		}
		snp_weight.setData(list);
		// setDefault takes an index, not a weight: 60 − 20 = 40 is where "60" sits in the list.
		snp_weight.setDefault(60 - 20);
		snp_weight.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void endSelect(int id, String text) {
				if (onWeightChangeListener != null) {
					// Only the settled value is reported, as text; the selecting calls during a
					// drag are ignored.
					onWeightChangeListener.onWeightChange(text);
				}
			}

			public void selecting(int id, String text) {
			}
		});
	}

	public void setOnWeightChangeListener(OnWeightChangeListener onWeightChangeListener) {
		this.onWeightChangeListener = onWeightChangeListener;
	}

	public interface OnWeightChangeListener {
		void onWeightChange(String weight);
	}
}
