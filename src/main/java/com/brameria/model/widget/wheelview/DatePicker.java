/*
 * A compound view of three wheels for year, month and day that is set up once it has been inflated
 * and reports every finished selection. onFinishInflate seeds the selected values from today,
 * builds the text lists, hands them to the wheels and then attaches the select listeners. A change
 * of year or month rebuilds the day list for the new month length and pulls the selected day back
 * inside it before notifying. One Calendar is shared as scratch space by the list builders.
 */
package com.brameria.model.widget.wheelview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.brameria.ganli.R;

import java.util.ArrayList;
import java.util.Calendar;

public class DatePicker extends LinearLayout {

	private ScrollerNumberPicker snp_year;
	private ScrollerNumberPicker snp_month;
	private ScrollerNumberPicker snp_day;

	/**
	 * Years as text, newest first, filled once by initYearData, so index 0 is the current year.
	 */
	private ArrayList<String> yearList = new ArrayList<String>();
	private ArrayList<String> monthList;
	private ArrayList<String> dayList;

	private int currentYear;
	private int currentMonth;
	private int currentDay;
	/**
	 * The selected values follow the wheels: month is kept 0-based like Calendar.MONTH, while day
	 * is 1-based.
	 */
	private int selectedYear;
	private int selectedMonth;
	private int selectedDay;

	private Calendar calendar;
	private Context context;

	public DatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public DatePicker(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.date_picker, this);
		snp_year = (ScrollerNumberPicker) findViewById(R.id.snp_year);
		snp_month = (ScrollerNumberPicker) findViewById(R.id.snp_month);
		snp_day = (ScrollerNumberPicker) findViewById(R.id.snp_day);

		calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		selectedYear = currentYear;
		currentMonth = calendar.get(Calendar.MONTH);
		selectedMonth = currentMonth;
		currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		selectedDay = currentDay;

		initYearData();
		snp_year.setData(yearList);
		snp_year.setDefault(0);

		initMonthData(currentYear);
		snp_month.setData(monthList);
		// The month list holds "1".."12", so the 0-based Calendar month is also its index.
		snp_month.setDefault(currentMonth);

		initDayData(currentYear, currentMonth);
		snp_day.setData(dayList);
		// The day list starts at "1", so the index is the day minus one.
		snp_day.setDefault(currentDay - 1);

		initListener();
	}

	private void initListener() {
		snp_year.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			public void endSelect(int id, String text) {
				if (!TextUtils.isEmpty(text)) {
					selectedYear = Integer.parseInt(text);

					calendar.set(Calendar.YEAR, selectedYear);
					initDayData(selectedYear, selectedMonth);
					snp_day.setData(dayList);

					// A day past the new month's end is clamped: a selected 31 moving to a 30-day
					// month becomes 30 and is shown at index 29.
					if (selectedDay >= dayList.size()) {
						selectedDay = dayList.size();
					}
					snp_day.setDefault(selectedDay - 1);

					if (onDateChangeListener != null)
						onDateChangeListener.onDateChange(selectedYear, selectedMonth, selectedDay);
				}
			}

			public void selecting(int id, String text) {

			}
		});

		snp_month.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			public void endSelect(int id, String text) {
				if (!TextUtils.isEmpty(text)) {
					selectedMonth = Integer.parseInt(text);
					// Turns the wheel's 1..12 text back into the 0-based month that initDayData
					// and the listener expect.
					selectedMonth -= 1;

					initDayData(selectedYear, selectedMonth);
					snp_day.setData(dayList);

					if (selectedDay >= dayList.size()) {
						selectedDay = dayList.size();
					}
					snp_day.setDefault(selectedDay - 1);

					if (onDateChangeListener != null)
						onDateChangeListener.onDateChange(selectedYear, selectedMonth, selectedDay);
				}
			}

			public void selecting(int id, String text) {

			}
		});

		snp_day.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {

			public void endSelect(int id, String text) {
				if (!TextUtils.isEmpty(text)) {
					selectedDay = Integer.parseInt(text);
					if (onDateChangeListener != null)
						onDateChangeListener.onDateChange(selectedYear, selectedMonth, selectedDay);
				}
			}

			public void selecting(int id, String text) {

			}
		});
	}

	private void initDayData(int year, int month) {

		int daynum = 0;

		calendar.set(Calendar.YEAR, year);
		// Gets the month length by going to the first day of the next month and stepping back one
		// day. With a lenient Calendar, month 11 plus one rolls into January of the next year, so
		// December still gives 31. The shared calendar is left on that last day.
		calendar.set(Calendar.MONTH, month + 1);
		calendar.set(Calendar.DATE, 1);
		calendar.add(Calendar.DATE, -1);
		daynum = calendar.get(Calendar.DAY_OF_MONTH);
		dayList = new ArrayList<String>();
		for (int j = 1; j <= daynum; j++) {
			dayList.add(j + "");
		}
	}

	private void initMonthData(int year) {

		calendar.set(Calendar.YEAR, year);
		monthList = new ArrayList<String>();
		for (int i = 1; i <= 12; i++) {
			monthList.add(i + "");
		}
	}

	private void initYearData() {
		// Counts down from the current year to 1000 inclusive, giving currentYear - 999 entries.
		for (int i = currentYear; i >= 1000; i--) {
			yearList.add(i + "");
		}
	}

	/**
	 * Gets the date after each finished scroll, with a 0-based month and a 1-based day.
	 */
	public interface OnDateChangeListener {
		void onDateChange(int year, int month, int day);
	}

	OnDateChangeListener onDateChangeListener;

	public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
		this.onDateChangeListener = onDateChangeListener;
	}
}
