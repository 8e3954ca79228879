package com.brameria.ganli;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.login.activity.LoginActivity;
import com.brameria.model.splash.SplashActivity;
import com.brameria.model.workbench.activity.HardwareInspectingBloodSugarValueActivity;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.widget.wheelview.ScrollerNumberPicker;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the readings, targets and reminders tests: log-in from the launcher, popups, wheels, entering a reading. */
abstract class ReadingsHarness extends AppHarness {
	protected int uid;

	@Before
	public void freshProcess() throws Exception {
		setStatic(SoftApplication.class, "userInfo", null);
		setStatic(SoftApplication.class, "mSugarControlTarget", null);
	}

	/** Launcher → LoginActivity (typed mobile and password) → MainActivity. */
	protected ActivityController<MainActivity> login() throws Exception {
		uid = seedUser("13800000001", "secret1");
		LoginActivity login = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
		type(login, R.id.et_tel, "13800000001");
		type(login, R.id.et_psw, "secret1");
		click(login, R.id.btn_login);
		return started(login, MainActivity.class);
	}

	/** Waits for `from` to start cls and builds it from that intent, keeping its controller. */
	protected static <T extends Activity> ActivityController<T> started(final Activity from, Class<T> cls) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
		return Robolectric.buildActivity(cls, intent).setup();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitText(final Activity a, final int id, final String want) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(text(a, id));
			}
		});
	}

	/** A view of the popup window shown last. */
	protected static View popup(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		return p.getContentView().findViewById(id);
	}

	/** Drags a wheel (40dp rows) until it rests on index. */
	protected static void spin(View wheel, int index) {
		float row = 40 * wheel.getResources().getDisplayMetrics().density;
		float dy = (((ScrollerNumberPicker) wheel).getSelected() - index) * row;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}

	/**
	 * From the home tab: types value, optionally picks a time a year back at hour:00 on the DateTimePicker, picks the
	 * period (popup view id), optionally takes the offered sport, insulin and drug, and submits.
	 */
	protected HardwareInspectingBloodSugarValueActivity enter(MainActivity main, String value, int period, int hourLastYear,
			boolean extras) throws Exception {
		click(main, R.id.iv_blood_sugar_inspection);
		final HardwareInspectingBloodSugarValueActivity entry = next(main, HardwareInspectingBloodSugarValueActivity.class);
		waitUntil(new Callable<Boolean>() { // the dictionary the pickers offer (stored per user)
			public Boolean call() {
				return SharedPrefHelper.getObj(entry, "sports") != null;
			}
		});
		type(entry, R.id.et_blood_value, value);
		if (hourLastYear >= 0) {
			click(entry, R.id.ll_choose_time);
			spin(popup(R.id.snp_year), 1);
			spin(popup(R.id.snp_hour), hourLastYear);
			spin(popup(R.id.snp_minute), 0);
			popup(R.id.tv_confirm).performClick();
		}
		click(entry, R.id.ll_diet_span_type);
		popup(period).performClick();
		if (extras) {
			click(entry, R.id.ll_choose_sports_type);
			popup(R.id.tv_confirm1).performClick();
			click(entry, R.id.ll_choose_insulin);
			popup(R.id.tv_confirm2).performClick();
			click(entry, R.id.ll_deduce_sugar_medicine);
			popup(R.id.tv_confirm3).performClick();
		}
		click(entry, R.id.btn_submit);
		return entry;
	}
}
