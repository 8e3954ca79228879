/*
 * A compound view of two wheels for hour and minute that keeps the current choice as zero-padded
 * text. onFinishInflate builds the 00..23 and 00..59 lists, scrolls each wheel to the current time
 * and attaches the listeners. Each finished scroll replaces its own field and reports the hour and
 * minute together, so the unchanged field is sent with its earlier value.
 */
package com.brameria.model.widget.wheelview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brameria.ganli.R;

import java.util.ArrayList;
import java.util.Calendar;

public class HourMinPicker extends LinearLayout {
	private ScrollerNumberPicker number_picker_hour;
	private ScrollerNumberPicker number_picker_min;
	private ArrayList<String> hourList;
	private ArrayList<String> minList;
	/**
	 * The current hour, zero-padded, fixed when the view object is built; it is reported for the
	 * hour until the hour wheel is scrolled. min below works the same way.
	 */
	private String hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 10
			? "0" + Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
			: Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + "";
	private String min = Calendar.getInstance().get(Calendar.MINUTE) < 10
			? "0" + Calendar.getInstance().get(Calendar.MINUTE)
			: Calendar.getInstance().get(Calendar.MINUTE) + "";

	@SuppressLint("NewApi")
	public HourMinPicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HourMinPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HourMinPicker(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.hour_min_pick, this);
		number_picker_hour = (ScrollerNumberPicker) findViewById(R.id.number_picker_hour);
		number_picker_min = (ScrollerNumberPicker) findViewById(R.id.number_picker_min);
		initHourMinData();
		// 初始化默认时间
		final Calendar c = Calendar.getInstance();
		number_picker_hour.setData(hourList);
		// The hour doubles as the index because hourList starts at "00"; the minute wheel follows
		// the same rule.
		number_picker_hour.setDefault(c.get(Calendar.HOUR_OF_DAY));
		number_picker_min.setData(minList);
		number_picker_min.setDefault(c.get(Calendar.MINUTE));
		initListener();
	}

	private void initListener() {
		number_picker_hour.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			public void selecting(int id, String text) {
			}

			public void endSelect(int id, String text) {
				// The text is stored and reported only while a listener is set, and it goes out as
				// the padded string, such as "07".
				if (onHourMinChangeListener != null) {
					hour = text;
					onHourMinChangeListener.onHourMinChange(hour, min);
				}
			}
		});

		number_picker_min.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			public void selecting(int id, String text) {
			}

			public void endSelect(int id, String text) {
				if (onHourMinChangeListener != null) {
					min = text;
					onHourMinChangeListener.onHourMinChange(hour, min);
				}
			}
		});
	}

	// 设置小时和分钟数据
	private void initHourMinData() {
		hourList = new ArrayList<String>();
		for (int i = 0; i <= 23; i++) {
			// Pads single digits so 7 becomes "07", matching the format of the hour and min
			// fields.
			if (i < 10) {
				hourList.add("0" + i);
			} else {
				hourList.add(i + "");
			}
		}

		minList = new ArrayList<String>();
		for (int i = 0; i <= 59; i++) {
			if (i < 10) {
				minList.add("0" + i);
			} else {
				minList.add(i + "");
			}
		}
	}

	public interface OnHourMinChangeListener {
		void onHourMinChange(String hour, String minute);
	}

	private OnHourMinChangeListener onHourMinChangeListener;

	public void setOnHourMinChangeListener(OnHourMinChangeListener onHourMinChangeListener) {
		this.onHourMinChangeListener = onHourMinChangeListener;
	}
}
