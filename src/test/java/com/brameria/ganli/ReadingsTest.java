/*
 * Robolectric tests for entering blood-sugar readings and for the screens that show them, built on
 * ReadingsHarness's login, enter and spin helpers. A successful submit finishes the entry screen,
 * so waitFinished follows it; a refused entry keeps the screen open with a toast. Passing an hour
 * to enter places the reading on today's date a year back at that hour, so tests can put one
 * reading in the current week and one a year earlier. Results are checked against the fake
 * server's records and against the chart, list and detail views.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.widget.wheelview.SportsTypePicker;
import com.brameria.model.workbench.activity.CollectDetailActivity;
import com.brameria.model.workbench.activity.HardwareInspectingBloodSugarValueActivity;
import com.brameria.model.workbench.activity.HealthDetailAct;
import com.brameria.model.workbench.activity.InspectionDataDetailActivity;
import com.brameria.model.workbench.activity.InspectionRecordsActivity;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.bean.SportsTypeAndMedicineBean;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ReadingsTest extends ReadingsHarness {

	/**
	 * Today's date shifted back by yearsBack years, in yyyy-MM-dd, the form that collectionTime
	 * and the date header start with.
	 */
	private static String day(int yearsBack) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -yearsBack);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private static void waitFinished(final Activity a) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	@Test
	public void readingWithItsTimePeriodAndExtrasIsStoredAndTheSameTimeAndPeriodAgainIsRefused() throws Exception {
		MainActivity main = login().get();
		// "7.24" before lunch, at 08 a year back, taking the default sport, insulin and drug the
		// pickers offer.
		HardwareInspectingBloodSugarValueActivity entry = enter(main, "7.24", R.id.tv_before_lunch, 8, true);
		waitFinished(entry);
		assertEquals("录入数据成功", toast());
		List<JSONObject> recs = server.records(uid);
		assertEquals(1, recs.size());
		JSONObject r = recs.get(0);
		// The stored value keeps one decimal, so 7.24 arrives as 7.2.
		assertEquals(7.2, r.getDoubleValue("bloodValue"), 1e-9);
		// Before lunch is stored as type 3.
		assertEquals(3, r.getIntValue("type"));
		// The minute wheel was spun to 0, so the time must start with 08:00 on the date a year
		// back; the seconds are not checked.
		assertTrue(r.getString("collectionTime"), r.getString("collectionTime").startsWith(day(1) + " 08:00:"));
		// enter confirms each extra's popup without spinning, so these ids are the pickers'
		// defaults, while times and doses are compared with what the screen showed.
		assertEquals("2", r.getString("sportId"));
		assertEquals(text(entry, R.id.tv_sports_time), r.getString("sportTime"));
		assertEquals("11", r.getString("insulinId"));
		assertEquals(text(entry, R.id.tv_insulin_dose), r.getString("insulinDose"));
		assertEquals("21", r.getString("hypoglycemicId"));
		assertEquals(text(entry, R.id.tv_deduce_sugar_medicine_dose), r.getString("hypoglycemicDose"));

		// Same time and period again: the screen must stay open with the duplicate toast, and the
		// server must still hold one record.
		HardwareInspectingBloodSugarValueActivity again = enter(main, "5.0", R.id.tv_before_lunch, 8, false);
		waitForToast("该时间已有相同时段的测量记录");
		assertFalse(again.isFinishing());
		assertEquals(1, server.records(uid).size());
	}

	@Test
	public void emptyOrMalformedValuesAreRefusedByTheScreen() throws Exception {
		MainActivity main = login().get();
		// Each case pairs a typed value with its expected toast: empty input, letters, and a value
		// with no digit before the point.
		String[][] cases = { { "", "请您填写血糖值" }, { "abc", "请您填写正确的血糖值" }, { ".5", "请您填写正确的血糖值" } };
		for (String[] c : cases) {
			// An hour of -1 skips the time popup, so the screen's default time is kept.
			HardwareInspectingBloodSugarValueActivity entry = enter(main, c[0], R.id.tv_limosis, -1, false);
			assertEquals(c[1], toast());
			assertFalse(entry.isFinishing());
		}
		assertEquals(0, server.records(uid).size());
	}

	@Test
	public void aTimeScrolledToButCancelledIsNotTheOneStored() throws Exception {
		MainActivity main = login().get();
		click(main, R.id.iv_blood_sugar_inspection);
		HardwareInspectingBloodSugarValueActivity entry = next(main, HardwareInspectingBloodSugarValueActivity.class);
		type(entry, R.id.et_blood_value, "6.0");
		// The label shows the time up to the minute; after the cancel it must be unchanged, and
		// the stored time must extend it with ":" and seconds.
		String shown = text(entry, R.id.tv_time);
		click(entry, R.id.ll_choose_time);
		spin(popup(R.id.snp_year), 1);
		popup(R.id.tv_cancel).performClick();
		assertEquals(shown, text(entry, R.id.tv_time));
		click(entry, R.id.btn_submit);
		waitFinished(entry);
		String at = server.records(uid).get(0).getString("collectionTime");
		assertTrue(at, at.startsWith(shown + ":"));
	}

	private static LineDataSet sugarSet(LineChart chart) {
		// Data set index 1 holds the readings; it stays null until the chart has loaded its data,
		// hence the waits on it.
		return chart.getData().getDataSetByIndex(1);
	}

	@Test
	public void homeTabPlotsTheWeekAgainstTheTargetOpensAPointAndMovesToAPickedDate() throws Exception {
		ActivityController<MainActivity> mc = login();
		final MainActivity main = mc.get();
		waitFinished(enter(main, "9.0", R.id.tv_after_lunch, -1, true));
		waitFinished(enter(main, "5.0", R.id.tv_limosis, 8, false));
		// Pausing and resuming main makes the home tab reload the week with both new readings.
		mc.pause().resume();
		final LineChart chart = (LineChart) main.findViewById(R.id.chart);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return sugarSet(chart) != null;
			}
		});
		LineDataSet set = sugarSet(chart);
		// Only this week's reading appears; the one from a year back is outside the plotted week.
		assertEquals(1, set.getEntryCount());
		Entry e = set.getYVals().get(0);
		assertEquals(9.0f, e.getVal(), 0f);
		String at = server.records(uid).get(0).getString("collectionTime");
		// X is an hourly slot over seven days with today as day 6; for example, a reading at 14:xx
		// lands at 6 × 24 + 14 = 158.
		assertEquals(6 * 24 + Integer.parseInt(at.substring(11, 13)), e.getXIndex());
		assertEquals(Color.parseColor("#F24854"), set.getCircleColor(0)); // above the system target's 7.8

		// the three newest articles
		List<JSONObject> manuals = server.manuals();
		// The home tab lists the server's three newest articles; the first and third titles are
		// checked.
		assertEquals(manuals.get(0).getString("title"), text(main, R.id.tv_health_title_1));
		assertEquals(manuals.get(2).getString("title"), text(main, R.id.tv_health_title_3));
		click(main, R.id.ll_health_1);
		Intent health = shadowOf(main).getNextStartedActivity();
		assertEquals(HealthDetailAct.class.getName(), health.getComponent().getClassName());
		assertEquals(manuals.get(0).getString("url"), health.getStringExtra("healthUrl"));

		// a tap on the point opens its record
		float x = e.getXIndex() * chart.getWidth() / 167f;
		float y = chart.getHeight() * (1 - (e.getVal() - 1.1f) / (23f - 1.1f));
		// Guards against an unlaid-out chart, where a zero width would send the tap to x = 0.
		assertTrue(chart.getWidth() > 0);
		long t = SystemClock.uptimeMillis();
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		final CollectDetailActivity detail = next(main, CollectDetailActivity.class);
		assertEquals("9.0", text(detail, R.id.blood_value));
		assertEquals("午餐后", text(detail, R.id.tv_diet_span_type));
		// The sport line is filled in after the screen opens, so the test waits for it before
		// checking the exact text.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail, R.id.tv_sports_type).startsWith("慢跑");
			}
		});
		assertEquals("慢跑 10分钟", text(detail, R.id.tv_sports_type));
		assertTrue(text(detail, R.id.tv_insulin).startsWith("甘精胰岛素 "));
		assertTrue(text(detail, R.id.tv_deduce_sugar_medicine).startsWith("阿卡波糖 "));

		// the week of the same day a year back holds the other reading
		click(main, R.id.txt_header_title);
		spin(popup(R.id.snp_year), 1);
		popup(R.id.tv_confirm).performClick();
		assertEquals(day(1), text(main, R.id.txt_header_title));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return sugarSet(chart) != null;
			}
		});
		assertEquals(5.0f, sugarSet(chart).getYVals().get(0).getVal(), 0f);
		// The year-old reading was entered at 08, so it sits at slot 6 × 24 + 8 = 152 in that
		// week.
		assertEquals(6 * 24 + 8, sugarSet(chart).getYVals().get(0).getXIndex());
	}

	@Test
	public void logGroupsReadingsByDayInTargetColoursAndADetailDeletesItsRecord() throws Exception {
		MainActivity main = login().get();
		waitFinished(enter(main, "9.0", R.id.tv_after_lunch, -1, true));
		waitFinished(enter(main, "3.0", R.id.tv_limosis, 8, false));
		click(main, R.id.btn_header_right);
		final InspectionRecordsActivity records = next(main, InspectionRecordsActivity.class);
		final ExpandableListView list = (ExpandableListView) records.findViewById(R.id.elv_log_content);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Four rows: a day header and one reading for today, then a header and one reading
				// for a year back.
				return list.getChildCount() == 4;
			}
		});
		// Today's date is taken from the stored record, so the check does not depend on the clock
		// at assertion time.
		String today = server.records(uid).get(0).getString("collectionTime").substring(0, 10);
		assertTrue(text(list.getChildAt(0), R.id.tv_head).startsWith(today + " 周"));
		assertEquals("午餐后", text(list.getChildAt(1), R.id.tv_status));
		assertEquals("9.0mmol/l", text(list.getChildAt(1), R.id.tv_sugar_value));
		// 9.0 is shown in line_red and the 3.0 reading further down in line_yellow.
		assertEquals(records.getResources().getColor(R.color.line_red), ((TextView) list.getChildAt(1).findViewById(R.id.tv_sugar_value)).getCurrentTextColor());
		assertTrue(text(list.getChildAt(2), R.id.tv_head).startsWith(day(1) + " 周"));
		assertEquals("08:00", text(list.getChildAt(3), R.id.tv_time));
		assertEquals(records.getResources().getColor(R.color.line_yellow), ((TextView) list.getChildAt(3).findViewById(R.id.tv_sugar_value)).getCurrentTextColor());

		// Row 1 is today's reading; clicking it opens its detail screen.
		list.performItemClick(list.getChildAt(1), 1, 0);
		InspectionDataDetailActivity detail = next(records, InspectionDataDetailActivity.class);
		assertEquals("9.0", text(detail, R.id.tv_sugar_blood_value));
		assertEquals("午餐后", text(detail, R.id.tv_diet_type));
		assertTrue(text(detail, R.id.tv_date).startsWith(today));
		assertEquals("慢跑", text(detail, R.id.tv_sports_info));
		assertEquals("10分钟", text(detail, R.id.tv_sports_info_value));
		assertEquals("甘精胰岛素", text(detail, R.id.tv_insulin));
		assertEquals("阿卡波糖", text(detail, R.id.tv_hypoglycemic));

		// Deleting must toast, finish the detail screen and shrink the list to the year-old header
		// and its 08:00 reading.
		click(detail, R.id.btn_delete_data);
		waitForToast("删除成功");
		assertTrue(detail.isFinishing());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getChildCount() == 2;
			}
		});
		assertEquals("08:00", text(list.getChildAt(1), R.id.tv_time));
		assertEquals(1, server.records(uid).size());
	}

	private static ArrayList<SportsTypeAndMedicineBean> sports(String... names) {
		// Ids are assigned "1", "2", … in argument order, so id 4 below is the fourth name passed.
		ArrayList<SportsTypeAndMedicineBean> beans = new ArrayList<SportsTypeAndMedicineBean>();
		for (String n : names) {
			SportsTypeAndMedicineBean b = new SportsTypeAndMedicineBean();
			b.id = String.valueOf(beans.size() + 1);
			b.name = n;
			beans.add(b);
		}
		return beans;
	}

	@Test
	public void sportsPickerGivenNewSportsReportsTheOneItsWheelShows() throws Exception {
		// The picker is first built with three sports, then given four new ones, so the listener
		// must report from the replacing list.
		SportsTypePicker picker = new SportsTypePicker(RuntimeEnvironment.getApplication(), sports("散步", "慢跑", "游泳"));
		final String[] got = new String[3];
		picker.setOnSportsTypeDataChangeListener((id, name, span) -> {
			got[0] = id;
			got[1] = name;
			got[2] = String.valueOf(span);
		});
		picker.setData(sports("太极", "骑车", "跳绳", "爬山"));
		// Moving the timespan wheel to index 3 reports span 20, together with the sport the name
		// wheel shows, id 2.
		spin(picker.findViewById(R.id.snp_sports_timespan), 3);
		assertEquals("[2, 骑车, 20]", Arrays.toString(got));
		// Moving the name wheel to index 3 reports the fourth new sport, id 4, while the span
		// stays 20.
		spin(picker.findViewById(R.id.snp_sports_type_name), 3);
		assertEquals("[4, 爬山, 20]", Arrays.toString(got));
	}
}
