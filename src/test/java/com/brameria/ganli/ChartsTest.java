/*
 * Drives the blood-sugar record screens end to end under Robolectric: each test logs a seeded user
 * in, posts readings over HTTP to the server AppHarness starts, opens the records or charts
 * screen, and reads back chart points, list rows, texts and colors. Chart contents are compared as
 * "value@x" strings built by the two points helpers, while waitForPoints and waitUntil run the
 * main looper until the screen's background loads land. Paging and date changes are driven by
 * synthetic touch events on the charts and on the date popup's wheels. The default time zone is
 * pinned per test, so day(offset) and the app agree on where each day begins.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.sharecontent.ShareContent1;

import com.brameria.model.application.SoftApplication;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.util.DateUtil;
import com.brameria.model.workbench.activity.ChartsActivity;
import com.brameria.model.workbench.activity.CollectDetailActivity;
import com.brameria.model.workbench.activity.EditControlSugarGoalActivity;
import com.brameria.model.workbench.activity.InspectionRecordsActivity;
import com.brameria.model.workbench.fragment.FourteenDaysFragment;
import com.brameria.model.workbench.fragment.FourteenDaysFragment2;
import com.brameria.model.workbench.bean.InspectionBloodValueBean;
import com.brameria.model.workbench.fragment.LogFragment;
import com.brameria.model.workbench.fragment.OneDayChartsFragment;
import com.brameria.model.workbench.fragment.StatisticsFragment;
import com.brameria.model.workbench.fragment.ThirtyDaysFragment;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import lecho.lib.hellocharts.computator.ChartComputator;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

public class ChartsTest extends AppHarness {
	/**
	 * Set by logIn and sent by addReading as the owner of each reading, so logIn has to run before
	 * any addReading.
	 */
	private int uid;
	private TimeZone zone;

	/** Hour-per-point axes: a zone without daylight saving keeps every day 24 points long. */
	@Before
	public void fixZone() {
		// Kept so that restoreZone can put back the zone the JVM had before this test.
		zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
		DateUtil.yyyyMMdd.setTimeZone(zone); // a shared formatter first made under this test's zone
	}

	@Test
	public void oneDayChartShowsTheDaysReadingsAgainstTheTargetAndATapOpensTheReading() throws Exception {
		seedReadings();
		ChartsActivity charts = openCharts();
		LineChart chart = mpChart(fragment(charts, OneDayChartsFragment.class));
		// 8.4 leaves the band: a point on the band edge (7.8) is drawn where the line crosses it
		waitForPoints(chart, "5.6@7 7.8@9 8.4@9");
		// With every period shown, the band runs 3.9 to 7.8. The crossing point in the string
		// above lies at 7 + 2 × (7.8 − 5.6)/(8.4 − 5.6) ≈ 8.57 and is expected at x 9.
		assertBand(chart, 3.9f, 7.8f);

		// The fasting tab keeps only the type-1 reading, 5.6 at 07:10. It narrows the band to the
		// default before-meal target of 3.9 to 6.1.
		click(charts, R.id.rb_limosis);
		assertEquals("5.6@7", points(chart));
		assertBand(chart, 3.9f, 6.1f);

		// At 24 points a day across the width, hour 7 (the 5.6 reading) sits at 7/24 of the width.
		// The tap is at mid-height.
		tap(chart, 7f / 24 * chart.getWidth(), chart.getHeight() / 2f);
		CollectDetailActivity detail = next(charts, CollectDetailActivity.class);
		assertEquals("5.6", text(detail, R.id.blood_value));

		// Yesterday holds a single reading, 6.0 at 07:00, so after the date pick the chart shows
		// only that point at hour 7.
		click(charts, R.id.ll_date);
		pickDate(day(-1));
		assertEquals(day(-1), text(charts, R.id.tv_choose_date));
		waitForPoints(chart, "6.0@7");
	}

	@Test
	public void fourteenAndThirtyDayChartsPlaceTheReadingsHourByHour() throws Exception {
		seedReadings();
		ChartsActivity charts = openCharts();
		click(charts, R.id.rb_fourteen_days);
		LineChart chart14 = mpChart(fragment(charts, FourteenDaysFragment.class));
		// x = hours since 00:00 fourteen days back; 9.0 -> 6.0 crosses the band edge at x 192
		waitForPoints(chart14, "9.0@108 7.8@192 6.0@319 5.6@343 7.8@345 8.4@345");
		// 6.0 of yesterday at 07:00 is 13 × 24 + 7 = 319. From 9.0 at 108, the line falls 3.0 over
		// 211 hours, so it meets 7.8 at 108 + 211 × 1.2/3.0 ≈ 192.4. The 3.5 of day −20 falls
		// before this window.
		assertBand(chart14, 3.9f, 7.8f);

		click(charts, R.id.rb_thirty_days);
		ThirtyDaysFragment f30 = fragment(charts, ThirtyDaysFragment.class);
		final LineChartView chart30 = (LineChartView) f30.getView().findViewById(R.id.chart);
		// x = hours since 00:00 twenty-nine days back; lines 1 and 2 are the target band
		waitForPoints(chart30, "3.5@237 9.0@468 6.0@679 5.6@703 8.4@705");
		List<Line> lines = chart30.getLineChartData().getLines();
		assertEquals(3.9f, lines.get(1).getValues().get(0).getY(), 0.001f);
		assertEquals(7.8f, lines.get(2).getValues().get(1).getY(), 0.001f);

		// The second reading point is the 9.0 of ten days ago at 12:00 (x 468). computeRawX/Y turn
		// its chart values into view pixels for the tap.
		PointValue p = lines.get(0).getValues().get(1);
		ChartComputator at = chart30.getChartComputator();
		tap(chart30, at.computeRawX(p.getX()), at.computeRawY(p.getY()));
		CollectDetailActivity detail = next(charts, CollectDetailActivity.class);
		assertEquals("9.0", text(detail, R.id.blood_value));

		// Picking day −10 ends the 30-day window on that day, so x counts from 00:00 thirty-nine
		// days back. The 5.1 of day −35 at 08:00 lands at 4 × 24 + 8 = 104, and the 9.0 at 29 × 24
		// + 12 = 708.
		click(charts, R.id.ll_date);
		pickDate(day(-10));
		waitForPoints(chart30, "5.1@104 3.5@477 9.0@708");

		// back on the first tab its chart is the one shown, still showing every reading
		click(charts, R.id.rb_one_day);
		OneDayChartsFragment f1 = fragment(charts, OneDayChartsFragment.class);
		ViewGroup content = (ViewGroup) charts.findViewById(R.id.fl_chart_content);
		assertSame(f1.getView(), shownChild(content));
		assertEquals("5.6@7 7.8@9 8.4@9", points(mpChart(f1)));
	}

	@Test
	public void fourteenDayChartInMgKeepsItsAxisAndAnOlderPageHoldsEveryPeriod() throws Exception {
		seedReadings();
		// The unit preference is set before the charts open, so the first load is already drawn in
		// mg/dl.
		SharedPrefHelper.getInstance().setBloodSugarUnit(RuntimeEnvironment.getApplication().getString(R.string.mg));
		ChartsActivity charts = openCharts();
		click(charts, R.id.rb_fourteen_days);
		FourteenDaysFragment f = fragment(charts, FourteenDaysFragment.class);
		LineChart chart = mpChart(f);
		// Each value is the mmol/l reading times 18, rounded: 9.0 → 162, 5.6 → 100.8 → 101, and
		// the band top 7.8 → 140.4 → 140. The crossing moves to 194 because 108 + 211 × (162 −
		// 140)/(162 − 108) ≈ 193.96.
		waitForPoints(chart, "162.0@108 140.0@194 108.0@319 101.0@343 140.0@345 151.0@345");

		// the page before, asked for while one period is shown, still holds the other periods
		click(f.getView(), R.id.rb_before_lunch);
		// Under the before-lunch filter only the 9.0 remains. The page before starts at 00:00
		// twenty-eight days back, which puts day −10 at 12:00 at 18 × 24 + 12 = 444.
		swipeRight(chart);
		waitForPoints(chart, "162.0@444");
		click(f.getView(), R.id.rb_all);
		// The newer readings shift by 336 hours (108 → 444, 319 → 655). The 3.5 of day −20 appears
		// as 63 at 213, with band crossings of 70 at 229 and 140 at 393 on either side of it.
		assertEquals("63.0@213 70.0@229 140.0@393 162.0@444 140.0@530 108.0@655 101.0@679 140.0@681 151.0@681", points(chart));

		// a view built again, as a pager does, keeps the axis at 23 and 1.1 mmol/l in mg/dl
		charts.getSupportFragmentManager().beginTransaction().detach(f).commit();
		// Running the pending detach right away destroys the fragment's view before the attach
		// below builds a new one.
		charts.getSupportFragmentManager().executePendingTransactions();
		charts.getSupportFragmentManager().beginTransaction().attach(f).commit();
		charts.getSupportFragmentManager().executePendingTransactions();
		// 23 × 18 = 414, and 1.1 × 18 = 19.8 is expected as 20.
		assertEquals(414f, mpChart(f).getAxisLeft().mAxisMaximum, 0f);
		assertEquals(20f, mpChart(f).getAxisLeft().mAxisMinimum, 0f);
	}

	@Test
	public void thirtyDayChartTakesWholeDaysAndAnOlderPageOnlyOnceItLoads() throws Exception {
		seedReadings();
		// The 4.4 at 00:00 of day −29 tests that the window's first hour is included. The 7.0 on
		// day −40 can only appear on the page before.
		addReading(4.4, 1, day(-29) + " 00:00:00");
		addReading(7.0, 2, day(-40) + " 10:00:00");
		ChartsActivity charts = openCharts();
		click(charts, R.id.rb_thirty_days);
		View f = fragment(charts, ThirtyDaysFragment.class).getView();
		LineChartView chart = (LineChartView) f.findViewById(R.id.chart);
		// the first hour of the first day is on the axis and fetched
		waitForPoints(chart, "4.4@0 3.5@237 9.0@468 6.0@679 5.6@703 8.4@705");

		// a swipe for the page before while offline loads nothing; the next one loads the 30 days before
		// (x from 00:00 fifty-nine days back), with every period though fasting is shown
		setOnline(charts, false);
		// The offline swipe must leave the page where it is. The online swipe that follows should
		// then land exactly one page back, not two.
		swipeRight(chart);
		setOnline(charts, true);
		click(f, R.id.rb_limosis);
		swipeRight(chart);
		// From 00:00 fifty-nine days back, the 5.1 of day −35 at 08:00 is 24 × 24 + 8 = 584, and
		// the 4.4 of day −29 is 30 × 24 = 720.
		waitForPoints(chart, "5.1@584 4.4@720 6.0@1399 5.6@1423");
		click(f, R.id.rb_all);
		// The 7.0 of day −40 at 10:00 is an after-breakfast reading, so it only shows under
		// rb_all, at 19 × 24 + 10 = 466.
		assertEquals("7.0@466 5.1@584 4.4@720 3.5@957 9.0@1188 6.0@1399 5.6@1423 8.4@1425", points(chart));
	}

	@Test
	public void hourlyFourteenDayChartTakesWholeDaysAndAnOlderPageOnlyOnceItLoads() throws Exception {
		seedReadings();
		addReading(4.4, 1, day(-13) + " 00:00:00");
		ChartsActivity charts = openCharts();
		// The test adds this fragment to the tab container itself instead of reaching it through a
		// tab button.
		FourteenDaysFragment2 f = new FourteenDaysFragment2();
		charts.getSupportFragmentManager().beginTransaction().add(R.id.fl_chart_content, f).commit();
		charts.getSupportFragmentManager().executePendingTransactions();
		LineChartView chart = (LineChartView) f.getView().findViewById(R.id.chart);
		// x = hours since 00:00 thirteen days back
		waitForPoints(chart, "4.4@0 9.0@84 6.0@295 5.6@319 8.4@321");

		setOnline(charts, false);
		swipeRight(chart);
		setOnline(charts, true);
		swipeRight(chart);
		// One page back, the origin is 00:00 twenty-seven days back. The 3.5 of day −20 at 21:00
		// is 7 × 24 + 21 = 189, and the earlier 4.4 moves from 0 to 336.
		waitForPoints(chart, "3.5@189 4.4@336 9.0@420 6.0@631 5.6@655 8.4@657");
	}

	@Test
	public void statisticsCountTheLastThreeMonthsAndListTheMonthByDay() throws Exception {
		seedReadings();
		InspectionRecordsActivity records = openRecords();
		click(records, R.id.rb_statistics);
		final View s = fragment(records, StatisticsFragment.class).getView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A maximum of 9.0 together with four rows means both the summary and the day list
				// have loaded.
				return "9.0".equals(text(s, R.id.tv_blood_value_max)) && listRows(s) == 4;
			}
		});
		// 90 days: 5.6 8.4 6.0 9.0 3.5 5.1 (the 20.0 of 100 days ago is left out)
		assertEquals("3.5 6.3 5.6 9.0 8.4 3.5", text(s, R.id.tv_blood_value_min) + " " + text(s, R.id.tv_blood_value_avg)
				+ " " + text(s, R.id.tv_limosis) + " " + text(s, R.id.tv_meal_before) + " " + text(s, R.id.tv_meal_after)
				+ " " + text(s, R.id.tv_sleep_before));
		// The average is 37.6 / 6 ≈ 6.27, shown as 6.3. Against the default targets, the fasting
		// 5.6, 6.0 and 5.1 are inside, the 8.4 after breakfast and 9.0 before lunch are above, and
		// the 3.5 before sleep is below. That gives 3, 2 and 1 of 6, or 50.0, 33.3 and 16.7
		// percent.
		assertEquals("3次 2次 1次 正常50.0% 偏高33.3% 偏低16.7%", text(s, R.id.tv_nomal_number) + " "
				+ text(s, R.id.tv_highter_number) + " " + text(s, R.id.tv_lower_number) + " " + text(s, R.id.tv_nomal_percent)
				+ " " + text(s, R.id.tv_highter_percent) + " " + text(s, R.id.tv_lower_percent));
		// above the target red, below it yellow, inside green
		assertEquals(color(records, R.color.line_red), ((TextView) s.findViewById(R.id.tv_blood_value_max)).getCurrentTextColor());
		assertEquals(color(records, R.color.line_yellow), ((TextView) s.findViewById(R.id.tv_blood_value_min)).getCurrentTextColor());
		assertEquals(color(records, R.color.line_green), ((TextView) s.findViewById(R.id.tv_limosis)).getCurrentTextColor());

		// the last 30 days, newest day first, one column per period
		ListView list = (ListView) s.findViewById(R.id.lv_statistics);
		// The rows are the days within the last 30 that hold readings: today, yesterday, day −10
		// and day −20. Day −35 falls outside.
		assertEquals("5.6 8.4", text(list.getChildAt(0), R.id.tv_limosis) + " " + text(list.getChildAt(0), R.id.tv_after_breakfast));
		assertEquals("3.5", text(list.getChildAt(3), R.id.tv_before_sleep));
		// Row 2 is day −10, and its before-lunch cell is the 9.0 at 12:00, so the detail opened
		// carries that reading's time.
		list.getChildAt(2).findViewById(R.id.tv_before_lunch).performClick();
		assertEquals(day(-10) + " 12:00:00", detailOpened(records).getCollectionTime());

		// Picking day −30 turns the list into the 30 days up to that date, which hold only the 5.1
		// of day −35.
		click(s, R.id.tv_search);
		pickDate(day(-30));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return listRows(s) == 1;
			}
		});
		assertEquals("5.1", text(((ListView) s.findViewById(R.id.lv_statistics)).getChildAt(0), R.id.tv_limosis));

		assertEquals("3.9-6.1", text(s, R.id.tv_before_meal));
		// The goal editor saves 4.0–7.0, and the same statistics view is expected to pick up the
		// new before-meal target.
		s.findViewById(R.id.ll_my_control_sugar_goal).performClick();
		EditControlSugarGoalActivity goal = next(records, EditControlSugarGoalActivity.class);
		type(goal, R.id.et_meal_before_min, "4.0");
		type(goal, R.id.et_meal_before_max, "7.0");
		click(goal, R.id.btn_add_target);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "4.0-7.0".equals(text(s, R.id.tv_before_meal));
			}
		});

		// Switching to the log tab must leave only the log's view visible in the container.
		click(records, R.id.rb_log);
		ViewGroup content = (ViewGroup) records.findViewById(R.id.fl_inspection_records_content);
		assertSame(fragment(records, LogFragment.class).getView(), shownChild(content));
	}

	@Test
	public void logAndStatisticsShowReadingsOnATargetBoundInRangeAndAnUnturnedDatePickerQueriesToday() throws Exception {
		// Each reading below sits exactly on an edge of its period's default target. All of them
		// must come out green, so both bounds count as inside.
		logIn();
		// default target: before meals 3.9-6.1, after meals 3.9-7.8, before sleep 3.9-7.8
		addReading(6.1, 1, day(0) + " 07:00:00");
		addReading(7.8, 2, day(0) + " 09:00:00");
		addReading(3.9, 3, day(0) + " 11:00:00");
		addReading(7.8, 7, day(0) + " 21:00:00");
		InspectionRecordsActivity records = openRecords();
		int green = color(records, R.color.line_green);
		final ExpandableListView log = (ExpandableListView) records.findViewById(R.id.elv_log_content);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return log.getChildCount() == 5;
			}
		});
		// Child 0 is left unchecked; children 1 to 4 are asserted green, with the shown value as
		// the failure message.
		for (int i = 1; i < 5; i++) {
			assertEquals(text(log.getChildAt(i), R.id.tv_sugar_value), green, ((TextView) log.getChildAt(i).findViewById(R.id.tv_sugar_value)).getCurrentTextColor());
		}

		click(records, R.id.rb_statistics);
		final View s = fragment(records, StatisticsFragment.class).getView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return listRows(s) == 1;
			}
		});
		View row = ((ListView) s.findViewById(R.id.lv_statistics)).getChildAt(0);
		for (int id : new int[] { R.id.tv_limosis, R.id.tv_after_breakfast, R.id.tv_before_lunch, R.id.tv_before_sleep }) {
			assertEquals(s.getResources().getResourceEntryName(id), green, ((TextView) row.findViewById(id)).getCurrentTextColor());
		}

		// the date popup confirmed as it opens (on today): the 30 days up to today again
		addReading(5.0, 1, day(-3) + " 07:00:00");
		// Confirming without turning any wheel queries the 30 days up to today. These now also
		// hold the new 5.0 of day −3, giving two rows.
		click(s, R.id.tv_search);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return listRows(s) == 2;
			}
		});
	}

	@Test
	public void shareWritesAScreenshotAndHandsItToTheShareMenu() throws Exception {
		seedReadings();
		ChartsActivity charts = openCharts();
		// lastShown is static, so clearing it first makes the assertion see only what this click
		// shared.
		OnekeyShare.lastShown = null;
		click(charts, R.id.ll_share);
		assertShared(Constants.imageDir + "myShot_curve.jpg");

		InspectionRecordsActivity records = openRecords();
		OnekeyShare.lastShown = null;
		click(records, R.id.iv_share);
		assertShared(Constants.imageDir + "myShot_log.jpg");
	}

	@Test
	public void withoutANetworkTheChartSaysSoAndStaysEmpty() throws Exception {
		seedReadings();
		InspectionRecordsActivity records = openRecords();
		ConnectivityManager cm = (ConnectivityManager) records.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, opening the chart tab is expected to toast and leave the chart
		// empty.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(records, R.id.rb_chart);
		ChartsActivity charts = next(records, ChartsActivity.class);
		assertEquals(records.getString(R.string.network_is_not_available), ShadowToast.getTextOfLatestToast());
		// The pause and idle give any background task time to land before the chart is checked for
		// emptiness.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", points(mpChart(fragment(charts, OneDayChartsFragment.class))));
	}

	// ---- helpers ----

	/** Readings on several days; the last is older than three months. */
	private void seedReadings() throws Exception {
		logIn();
		// The types seen in the statistics columns are 1 fasting, 2 after breakfast, 3 before
		// lunch and 7 before sleep.
		addReading(5.6, 1, day(0) + " 07:10:00");
		addReading(8.4, 2, day(0) + " 09:20:00");
		addReading(6.0, 1, day(-1) + " 07:00:00");
		addReading(9.0, 3, day(-10) + " 12:00:00");
		addReading(3.5, 7, day(-20) + " 21:00:00");
		addReading(5.1, 1, day(-35) + " 08:00:00");
		// This reading is older than the 90-day statistics window and the 30-day list, so no
		// expected value includes it.
		addReading(20.0, 1, day(-100) + " 08:00:00");
	}

	private void logIn() throws Exception {
		uid = seedUser("13800138000", "secret1");
		logIn("13800138000", "secret1");
		// The uid the app stored after login must be the one the server assigned to the seeded
		// user.
		assertEquals(String.valueOf(uid), SharedPrefHelper.getInstance().getUid());
	}

	/** The records screen; its log tab loads the user's target. */
	private static InspectionRecordsActivity openRecords() throws Exception {
		InspectionRecordsActivity records = Robolectric.buildActivity(InspectionRecordsActivity.class).setup().get();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// maxValue is checked for rising above zero as the sign that the user's target has
				// been loaded.
				return SoftApplication.softApplication.getSugarControl().maxValue > 0;
			}
		});
		return records;
	}

	private static ChartsActivity openCharts() throws Exception {
		InspectionRecordsActivity records = openRecords();
		click(records, R.id.rb_chart);
		return next(records, ChartsActivity.class);
	}

	private static InspectionBloodValueBean detailOpened(Activity from) {
		// getNextStartedActivity removes the intent from the queue, so a later next() on the same
		// activity sees only newer starts.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(CollectDetailActivity.class.getName(), i.getComponent().getClassName());
		return (InspectionBloodValueBean) i.getSerializableExtra("inspectionBloodValueBean");
	}

	private static void assertShared(String path) throws Exception {
		assertEquals(path, OnekeyShare.lastShown.imagePath);
		assertTrue(OnekeyShare.lastShown.customizeCallback instanceof ShareContent1);
		// A JPEG begins with the bytes 0xFF 0xD8, and the length check rejects a near-empty file.
		byte[] jpeg = Files.readAllBytes(Paths.get(path));
		assertTrue(jpeg.length > 100 && (jpeg[0] & 0xff) == 0xff && (jpeg[1] & 0xff) == 0xd8);
	}

	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		// A new formatter on each call takes the current default zone, which fixZone pinned.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Enters a reading as the app's collectionData request does. */
	private void addReading(double value, int type, String time) throws Exception {
		// The value goes in through Java's double-to-string conversion, for example 5.6 as "5.6".
		String info = "{\"uid\":\"" + uid + "\",\"bloodValue\":\"" + value + "\",\"type\":\"" + type
				+ "\",\"collectionTime\":\"" + time + "\"}";
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/ganli-app/collection/collectionData.do")
				.openConnection();
		c.setDoOutput(true);
		OutputStream os = c.getOutputStream();
		// The body is a form with a single field, info, holding the URL-encoded JSON.
		os.write(("info=" + URLEncoder.encode(info, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		os.close();
		// The "\\A" delimiter makes the whole reply one token, so next() returns the entire body.
		String reply = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(reply, reply.contains("\"errCode\":0"));
	}

	private static int color(Activity a, int id) {
		return a.getResources().getColor(id);
	}

	private static int listRows(View statistics) {
		ListView list = (ListView) statistics.findViewById(R.id.lv_statistics);
		// Returning −1 before an adapter is set keeps "not loaded yet" apart from an empty list.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount();
	}

	private static LineChart mpChart(Fragment f) {
		return (LineChart) f.getView().findViewById(R.id.chart);
	}

	/** The chart's entries as "value@xIndex", in order. */
	private static String points(LineChart chart) {
		StringBuilder sb = new StringBuilder();
		// Every data set is walked, so the band-crossing points the chart adds appear among the
		// readings.
		for (LineDataSet s : chart.getData().getDataSets()) {
			for (Entry e : s.getYVals()) {
				sb.append(sb.length() > 0 ? " " : "").append(e.getVal()).append('@').append(e.getXIndex());
			}
		}
		return sb.toString();
	}

	/** The hellocharts chart's reading line as "value@x". */
	private static String points(LineChartView chart) {
		StringBuilder sb = new StringBuilder();
		for (PointValue p : chart.getLineChartData().getLines().get(0).getValues()) {
			sb.append(sb.length() > 0 ? " " : "").append(p.getY()).append('@').append((int) p.getX());
		}
		return sb.toString();
	}

	private static void waitForPoints(final View chart, final String expected) throws Exception {
		try {
			waitUntil(new Callable<Boolean>() {
				public Boolean call() {
					return expected.equals(chart instanceof LineChart ? points((LineChart) chart) : points((LineChartView) chart));
				}
			});
		} catch (AssertionError e) {
			// Repeating the comparison after a timeout turns the bare timeout into a message
			// showing the expected and actual strings.
			assertEquals(expected, chart instanceof LineChart ? points((LineChart) chart) : points((LineChartView) chart));
		}
	}

	/** The target band: limit lines from min up to max, 0.05 apart. */
	private static void assertBand(LineChart chart, float min, float max) {
		List<LimitLine> lines = chart.getAxisLeft().getLimitLines();
		assertEquals(min, lines.get(0).getLimit(), 0.001f);
		assertEquals(max, lines.get(lines.size() - 1).getLimit(), 0.051f);
		// For example, a band from 3.9 to 7.8 needs about 78 lines, and one from 3.9 to 6.1 about
		// 44. One line more or fewer is allowed.
		assertEquals(Math.round((max - min) / 0.05f), lines.size(), 1);
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// The down and up events are 50 ms apart at the same point, so the chart receives a tap,
		// not a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static void drag(View v, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		// The drag starts at the view's center and moves vertically by dy with no move events in
		// between.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** A drag to the right over most of the view, as a finger asking for the page before. */
	private static void swipeRight(View v) {
		long t = SystemClock.uptimeMillis();
		// The move covers 80% of the width, from 10% to 90%, at mid-height.
		float x = v.getWidth() * 0.1f, dx = v.getWidth() * 0.8f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
		// Idling runs whatever the swipe posted to the main looper before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Holds the live network info while offline. setOnline(false) has to come before
	 * setOnline(true) so there is something to restore.
	 */
	private static NetworkInfo network;

	private static void setOnline(Activity a, boolean online) {
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!online) network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(online ? network : null);
	}

	/** Turns the wheels of the date popup last shown to the date (yyyy-MM-dd) and confirms. */
	private static void pickDate(String date) {
		View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// One wheel item is taken as 40 dp, converted to pixels.
		float unit = 40 * p.getResources().getDisplayMetrics().density;
		int[] ymd = { Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)),
				Integer.parseInt(date.substring(8)) };
		// The year wheel counts down from the current year, and month and day count up from 1. The
		// 7th of a month, for example, needs 6 day steps.
		int[] steps = { Calendar.getInstance().get(Calendar.YEAR) - ymd[0], ymd[1] - 1, ymd[2] - 1 };
		int[] wheels = { R.id.snp_year, R.id.snp_month, R.id.snp_day };
		for (int k = 0; k < 3; k++) {
			View w = p.findViewById(wheels[k]);
			drag(w, 100000f); // to the first item
			// A negative dy moves the wheel up by the given number of items from the first one.
			drag(w, -steps[k] * unit);
		}
		p.findViewById(R.id.tv_confirm).performClick();
	}

	/** The one child of a tab container that is shown; the other tabs' views are hidden. */
	private static View shownChild(ViewGroup content) {
		View shown = null;
		// At most one child may be visible. The method returns null when none is.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertNull("two tabs shown", shown);
				shown = content.getChildAt(i);
			}
		}
		return shown;
	}
}
