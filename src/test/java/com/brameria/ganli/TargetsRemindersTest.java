/*
 * Drives the app's screens under Robolectric against the in-memory BackendServer held in the
 * harness field server, for the user uid, and covers two features: blood-sugar control targets and
 * inspection reminders. Target tests read ranges on the statistics tab, save through
 * EditControlSugarGoalActivity, then check the server row, the record list's text colour and the
 * home chart's circle colour. Reminder tests add rows through the hour/minute popup, then compare
 * three copies of the same state: the server's remind rows, the local
 * BloodSugarInspectionRemindDao table and the alarms in ShadowAlarmManager. Each test first logs
 * in, because server.target(uid) and server.reminds(uid) are read for that uid.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.splash.SplashActivity;
import com.brameria.model.workbench.activity.BloodRemindActivity;
import com.brameria.model.workbench.activity.EditControlSugarGoalActivity;
import com.brameria.model.workbench.activity.InspectionRecordsActivity;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.activity.SettingActivity;
import com.brameria.model.workbench.bean.BloodRemindBean;
import com.brameria.model.workbench.dao.BloodSugarInspectionRemindDao;
import com.brameria.model.workbench.receiver.AlarmReceiver;
import com.github.mikephil.charting.charts.LineChart;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Relies on ReadingsHarness for server, uid and the UI helpers such as click, next, type, waitText
 * and waitUntil.
 */
public class TargetsRemindersTest extends ReadingsHarness {

	/** Home title's records button → statistics tab, once its targets arrived. */
	private static InspectionRecordsActivity statistics(MainActivity main, String beforeMeal) throws Exception {
		click(main, R.id.btn_header_right);
		InspectionRecordsActivity records = next(main, InspectionRecordsActivity.class);
		click(records, R.id.rb_statistics);
		// Waiting for this text means the targets reply has been shown before callers tap
		// anything; "3.9-6.1" is the server's default mealBeforeMin-mealBeforeMax pair.
		waitText(records, R.id.tv_before_meal, beforeMeal);
		return records;
	}

	/**
	 * Opens the records screen from the home title and polls until the first tv_sugar_value found
	 * has the given text colour; this wait is the whole check.
	 */
	private static void waitLogColour(MainActivity main, final int colour) throws Exception {
		click(main, R.id.btn_header_right);
		final InspectionRecordsActivity records = next(main, InspectionRecordsActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				TextView v = (TextView) records.findViewById(R.id.tv_sugar_value);
				return v != null && v.getCurrentTextColor() == colour;
			}
		});
	}

	@Test
	public void targetSavedAfterAColdStartIsStoredAndColoursTheLogAndTheHomeChart() throws Exception {
		MainActivity first = login().get();
		// 9.0 lies above the default after-meal maximum of 7.8 and inside the 3.9-10.0 range saved
		// later, so the green colour checked at the end can only come from the new target.
		enter(first, "9.0", R.id.tv_after_lunch, -1, false);
		// The record must reach the server before the process is killed, or the cold start would
		// find nothing to colour.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.records(uid).size() == 1;
			}
		});
		// the process dies; the launcher opens MainActivity from the stored log-in
		freshProcess();
		ActivityController<MainActivity> mc = started(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
		MainActivity main = mc.get();

		InspectionRecordsActivity records = statistics(main, "3.9-6.1");
		click(records, R.id.ll_my_control_sugar_goal);
		EditControlSugarGoalActivity goal = next(records, EditControlSugarGoalActivity.class);
		// Both the recommendation and the editable field start at the server default mealAfterMax
		// of 7.8.
		assertEquals("7.8", text(goal, R.id.afterMealMaxRecom));
		assertEquals("7.8", text(goal, R.id.et_meal_after_max));
		type(goal, R.id.et_meal_after_max, "10.0");
		click(goal, R.id.btn_add_target);
		waitForToast("保存成功");
		assertTrue(goal.isFinishing());
		JSONObject t = server.target(uid);
		// Only mealAfterMax was edited; the other bounds and the string sugarValue keep the server
		// defaults.
		assertEquals(10.0, t.getDoubleValue("mealAfterMax"), 1e-9);
		assertEquals(6.1, t.getDoubleValue("mealBeforeMax"), 1e-9);
		assertEquals("6.9", t.getString("sugarValue"));
		waitText(records, R.id.tv_after_meal, "3.9-10.0");
		// The app's in-memory control target carries the server's id, which shows it was refreshed
		// after the save even after a cold start.
		assertEquals(t.getString("id"), SoftApplication.softApplication.getSugarControl().id);

		waitLogColour(main, main.getResources().getColor(R.color.line_green));
		// Pausing and resuming MainActivity makes the home chart reload, so it picks up the new
		// target.
		mc.pause().resume();
		final LineChart chart = (LineChart) main.findViewById(R.id.chart);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return chart.getData().getDataSetByIndex(1) != null;
			}
		});
		// A reading inside the new range is drawn with this circle colour on the second data set.
		assertEquals(Color.parseColor("#66CD5C"), chart.getData().getDataSetByIndex(1).getCircleColor(0));
	}

	@Test
	public void boundsTheCodeRejectsAreRefusedAndASecondSaveEditsTheTarget() throws Exception {
		MainActivity main = login().get();
		InspectionRecordsActivity records = statistics(main, "3.9-6.1");
		click(records, R.id.ll_my_control_sugar_goal);
		EditControlSugarGoalActivity goal = next(records, EditControlSugarGoalActivity.class);
		// An empty field and a lone "." both fail as malformed numbers before any range check
		// runs.
		type(goal, R.id.et_meal_before_min, "");
		click(goal, R.id.btn_add_target);
		assertEquals("目标值填写有误！", toast());
		type(goal, R.id.et_meal_before_min, ".");
		click(goal, R.id.btn_add_target);
		assertEquals("目标值填写有误！", toast());
		type(goal, R.id.et_meal_before_min, "1");
		click(goal, R.id.btn_add_target);
		// "1" parses but falls below the allowed 1.1-33.3 range.
		assertEquals("输入范围在1.1-33.3", toast());
		type(goal, R.id.et_meal_before_min, "40");
		// The field clamps 40 to 33.3 as it is typed, before any save is attempted.
		assertEquals("33.3", text(goal, R.id.et_meal_before_min));
		type(goal, R.id.et_meal_before_min, "8.0");
		click(goal, R.id.btn_add_target);
		// A minimum of 8.0 exceeds the unchanged before-meal maximum of 6.1, so nothing is sent,
		// the server keeps no target and the screen stays open.
		waitForToast("控糖目标下限不能大于上限");
		assertNull(server.target(uid));
		assertFalse(goal.isFinishing());

		type(goal, R.id.et_meal_before_min, "4.4");
		click(goal, R.id.btn_add_target);
		waitForToast("保存成功");
		waitText(records, R.id.tv_before_meal, "4.4-6.1");
		// The id is kept so the second save can be checked as an edit of this row rather than a
		// new one.
		String id = server.target(uid).getString("id");

		click(records, R.id.ll_my_control_sugar_goal);
		goal = next(records, EditControlSugarGoalActivity.class);
		// The edit screen reopens with the value saved a moment ago.
		assertEquals("4.4", text(goal, R.id.et_meal_before_min));
		type(goal, R.id.et_sleep_before_max, ".");
		click(goal, R.id.btn_add_target);
		assertEquals("目标值填写有误！", toast());
		type(goal, R.id.et_sleep_before_max, "9.0");
		click(goal, R.id.btn_add_target);
		waitText(records, R.id.tv_before_sleep, "3.9-9.0");
		JSONObject t = server.target(uid);
		// The stored row keeps its id and carries both the earlier 4.4 and the new 9.0.
		assertEquals(id, t.getString("id"));
		assertEquals(4.4, t.getDoubleValue("mealBeforeMin"), 1e-9);
		assertEquals(9.0, t.getDoubleValue("sleepBeforeMax"), 1e-9);
	}

	private BloodRemindActivity reminders() throws Exception {
		login();
		// Opens SettingActivity directly after logging in, instead of navigating to it from the
		// home screen.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.ll_blood_sugar_inspection_remind);
		return next(setting, BloodRemindActivity.class);
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

	/** Adds a reminder at hh:mm through the title's add button and the HourMinPicker. */
	private void add(final BloodRemindActivity a, int hh, int mm, final int count) throws Exception {
		click(a, R.id.btn_header_right);
		// The popup is read while the add dialog is open; the hour is set before the minute.
		spin(popup(R.id.number_picker_hour), hh);
		spin(popup(R.id.number_picker_min), mm);
		popup(R.id.tv_confirm).performClick();
		final ListView list = (ListView) a.findViewById(R.id.lv_remind_list);
		// count is the total number of rows expected after this add, not one per call; the second
		// add in a test passes 2. Both the list view and the local table must reach it before
		// returning.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				List<BloodRemindBean> local = new BloodSugarInspectionRemindDao(a).getBloodSugarInspectionRemindValues();
				return list.getChildCount() == count && local != null && local.size() == count;
			}
		});
	}

	/** Hours of day of the scheduled alarms, ascending. */
	private static List<Integer> alarmHours() {
		List<Integer> hours = new java.util.ArrayList<Integer>();
		Calendar at = Calendar.getInstance();
		for (ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			// Every scheduled alarm must repeat daily; any other interval fails here.
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
			at.setTimeInMillis(alarm.getTriggerAtMs());
			hours.add(at.get(Calendar.HOUR_OF_DAY));
		}
		// Sorting makes the comparisons independent of the order in which alarms were scheduled.
		java.util.Collections.sort(hours);
		return hours;
	}

	private static String row(BloodRemindActivity a, int i) {
		ListView list = (ListView) a.findViewById(R.id.lv_remind_list);
		// getChildAt counts only the rows currently laid out, so i indexes the visible list.
		return ((TextView) list.getChildAt(i).findViewById(R.id.tv_remind_time)).getText().toString();
	}

	@Test
	public void reminderAddedIsOnTheServerInTheDatabaseAndScheduledDaily() throws Exception {
		BloodRemindActivity a = reminders();
		add(a, 7, 30, 1);
		JSONObject r = server.reminds(uid).get(0);
		assertEquals("07:30", r.getString("remindTime"));
		assertEquals("07:30", row(a, 0));
		// The local table is looked up by the "HH:mm" time text.
		BloodRemindBean local = new BloodSugarInspectionRemindDao(a).getBloodSugarInspectionRemindValueById("07:30");
		// The local row stores the server's id, which later edits rely on to address the same
		// reminder.
		assertEquals(r.getIntValue("id"), local.id);
		assertTrue(local.isOpen);

		List<ScheduledAlarm> scheduled = alarms().getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.getTriggerAtMs());
		assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, at.get(Calendar.MINUTE));
		// The first trigger is the next 07:30 still to come, never one in the past.
		assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
		// The alarm's PendingIntent delivers its broadcast to AlarmReceiver.
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void switchingOffCancelsAndStoresIsOpenChangingTheTimeReschedulesAndDeletingRemovesItEverywhere() throws Exception {
		final BloodRemindActivity a = reminders();
		add(a, 7, 30, 1);
		add(a, 21, 0, 2);
		// The first server row is the 07:30 reminder, which is row 0 of the list.
		int id = server.reminds(uid).get(0).getIntValue("id");
		ListView list = (ListView) a.findViewById(R.id.lv_remind_list);

		// Switching off sets isStop to 1 on the server, clears isOpen locally and cancels only
		// that alarm, leaving 21:00.
		list.getChildAt(0).findViewById(R.id.iv_switch).performClick();
		waitForToast("关闭提醒成功");
		assertEquals(1, server.reminds(uid).get(0).getIntValue("isStop"));
		assertFalse(new BloodSugarInspectionRemindDao(a).getBloodSugarInspectionRemindValueById("07:30").isOpen);
		assertEquals(java.util.Arrays.asList(21), alarmHours());
		list.getChildAt(0).findViewById(R.id.iv_switch).performClick();
		waitForToast("打开提醒成功");
		assertTrue(new BloodSugarInspectionRemindDao(a).getBloodSugarInspectionRemindValueById("07:30").isOpen);
		assertEquals(java.util.Arrays.asList(7, 21), alarmHours());

		// Tapping a time opens the edit popup, whose pickers sit under hourMinPicker_del.
		list.getChildAt(0).findViewById(R.id.tv_remind_time).performClick();
		spin(popup(R.id.hourMinPicker_del).findViewById(R.id.number_picker_hour), 8);
		spin(popup(R.id.hourMinPicker_del).findViewById(R.id.number_picker_min), 15);
		popup(R.id.tv_confirm_del).performClick();
		waitForToast("修改闹钟成功");
		waitText(a, R.id.tv_remind_time, "08:15");
		assertEquals("08:15", server.reminds(uid).get(0).getString("remindTime"));
		// The same id is now found under the new 08:15 key, so the time was edited in place.
		assertEquals(id, new BloodSugarInspectionRemindDao(a).getBloodSugarInspectionRemindValueById("08:15").id);
		assertEquals(java.util.Arrays.asList(8, 21), alarmHours());

		// After deleting row 0 the 21:00 row moves to the top, which is why waitText then finds it
		// in the first tv_remind_time.
		list.getChildAt(0).findViewById(R.id.tv_remind_time).performClick();
		popup(R.id.tv_delete_del).performClick();
		waitForToast("删除闹钟成功");
		waitText(a, R.id.tv_remind_time, "21:00");
		assertEquals(1, server.reminds(uid).size());
		assertEquals(1, new BloodSugarInspectionRemindDao(a).getBloodSugarInspectionRemindValues().size());
		assertEquals(java.util.Arrays.asList(21), alarmHours());
	}

	@Test
	public void aSwitchTappedOfflineKeepsItsStateAndAStoppedReminderGivenANewTimeStaysSilent() throws Exception {
		BloodRemindActivity a = reminders();
		add(a, 7, 30, 1);
		ListView list = (ListView) a.findViewById(R.id.lv_remind_list);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Clearing the active network makes the switch show the offline toast without calling the
		// server.
		shadowOf(cm).setActiveNetworkInfo(null);
		list.getChildAt(0).findViewById(R.id.iv_switch).performClick();
		assertEquals(a.getString(R.string.network_is_not_available), toast());
		shadowOf(cm).setActiveNetworkInfo(online);
		// Going online again, this tap switches the reminder off, which shows the offline tap had
		// left it on.
		list.getChildAt(0).findViewById(R.id.iv_switch).performClick();
		waitForToast("关闭提醒成功");
		assertEquals(1, server.reminds(uid).get(0).getIntValue("isStop"));

		list.getChildAt(0).findViewById(R.id.tv_remind_time).performClick();
		spin(popup(R.id.hourMinPicker_del).findViewById(R.id.number_picker_hour), 8);
		// Only the hour changes; the minute stays 30.
		popup(R.id.tv_confirm_del).performClick();
		waitForToast("修改闹钟成功");
		// A stopped reminder given a new time gets no alarm.
		assertTrue(alarmHours().isEmpty());
	}

	@Test
	public void firedAlarmPostsTheNotificationThatOpensTheApp() throws Exception {
		BloodRemindActivity a = reminders();
		add(a, 7, 30, 1);
		alarms().fireAlarm(alarms().getScheduledAlarms().get(0));
		// Idling the main looper lets AlarmReceiver handle the broadcast and post its
		// notification.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("新消息", shadowOf(n).getContentTitle().toString());
		assertEquals("小糖提醒您:检测血糖时间到啦!", shadowOf(n).getContentText().toString());
		// Sending the content intent must start SplashActivity, the app's entry screen.
		n.contentIntent.send();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
	}
}
