package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.model.application.SoftApplication;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.spfs.SharedPrefHelper;
import com.brameria.model.login.activity.LoginActivity;
import com.brameria.model.util.CrcUtil;
import com.brameria.model.workbench.activity.MainActivity;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.BackendServer;

/** Base of the app's tests: the backend stand-in on AppConfig.json's port, app singletons reset, screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected BackendServer server;

	@Before
	public void startBackend() throws Exception {
		// App singletons outlive Robolectric's per-test application: drop them so each test starts fresh.
		setStatic(SharedPrefHelper.class, "sharedPrefHelper", null);
		setStatic(SharedPrefHelper.class, "sharedPreferences", null);
		setStatic(RequestMaker.class, "requestMaker", null);
		SoftApplication.unDestroyActivityList.clear();
		server = new BackendServer();
		server.start(configuredPort());
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** The port of serverAddress in the app's own AppConfig.json, where the app will send its requests. */
	static int configuredPort() throws Exception {
		String json = new String(Files.readAllBytes(Paths.get("src/main/assets/AppConfig.json")), StandardCharsets.UTF_8);
		return new URL(JSON.parseObject(json).getString("serverAddress")).getPort();
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** Runs the main looper until cond holds (AsyncTasks finish on other threads), at most 10 s. */
	protected static void waitUntil(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(cond.call())) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(10);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Waits for the activity `from` to start cls, then builds that screen from the same intent. */
	protected static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent.getComponent());
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		v.performClick();
	}

	protected static void click(View parent, int id) {
		parent.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) return cls.cast(f);
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** Row pos of the list (after its headers), bound by the list's own adapter. */
	protected static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + pos, null, lv);
	}

	/** The pull-up: what the screen's pull-to-refresh list calls when it is dragged up at its end. */
	protected static void pullUp(Activity a) throws Exception {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2) f.get(ptr)).onPullUpToRefresh(ptr);
	}

	/** Logs in through LoginActivity with typed mobile and password; returns the MainActivity it opens. */
	protected static MainActivity logIn(String mobile, String password) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_tel, mobile);
		type(login, R.id.et_psw, password);
		click(login, R.id.btn_login);
		return next(login, MainActivity.class);
	}

	/** A user that exists on the backend stand-in; the activation gate passed by the test itself. */
	protected int seedUser(String mobile, String password) throws Exception {
		SharedPrefHelper.getInstance().setHasLoginCode(true);
		return server.addUser(mobile, CrcUtil.MD5(password));
	}
}
