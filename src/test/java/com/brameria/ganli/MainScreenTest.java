/*
 * Covers the main screen after login. Each bottom tab shows its fragment with the user's data. A
 * newer server version brings up an update dialog: its confirm button opens the download and its
 * other button only closes it. With the adapter on, Bluetooth LE setup starts, binds and scans;
 * with it off, a dialog asks to enable it; without the LE feature, the screen reports no support.
 * tab() selects a tab and finds the fragment on screen, and dialogs are found among Robolectric's
 * shown dialogs by their content text or buttons.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.activity.SettingActivity;
import com.brameria.model.workbench.fragment.BloodSugarInspectionFragment;
import com.brameria.model.workbench.fragment.DietFragment;
import com.brameria.model.workbench.fragment.GanLiProductFragment;
import com.brameria.model.workbench.fragment.InteractionFragment;
import com.brameria.model.workbench.fragment.PersonalCenteralFragment;
import com.brameria.model.workbench.service.BLEService;
import com.github.mikephil.charting.charts.LineChart;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppHarness {
	/**
	 * The update prompt's text, used to pick that dialog out from all shown dialogs.
	 */
	private static final String UPDATE = "有最新版本,您是否要更新?";

	/** Picks a tab and returns its fragment, checking that its view is the one shown in fl_main_content. */
	private static Fragment tab(MainActivity main, int radio, Class<?> cls) throws Exception {
		click(main, radio);
		// Idling commits the fragment change the tab click posted, so the visibility check below
		// sees the new tab.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) main.findViewById(R.id.fl_main_content);
		View shown = null;
		for (int k = 0; k < content.getChildCount(); k++) {
			if (content.getChildAt(k).getVisibility() == View.VISIBLE) {
				// At most one child of fl_main_content may be visible, so a second visible child
				// fails here.
				assertNull("two tabs shown", shown);
				shown = content.getChildAt(k);
			}
		}
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			// Matching both the class and the shown view proves that this fragment is the one on
			// screen, not just one held by the manager.
			if (cls.isInstance(f) && f.getView() == shown) return f;
		}
		throw new AssertionError(cls.getSimpleName() + " not shown");
	}

	private static Dialog shownDialog(String text) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs are told apart by their tv_content text, and dialogs without that view are
			// skipped.
			TextView tv = (TextView) d.findViewById(R.id.tv_content);
			if (d.isShowing() && tv != null && text.equals(tv.getText().toString())) return d;
		}
		return null;
	}

	private static Dialog bleDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// The Bluetooth prompt is the showing dialog that has a tv_open button.
			if (d.isShowing() && d.findViewById(R.id.tv_open) != null) return d;
		}
		return null;
	}

	private static Dialog awaitDialog(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shownDialog(text) != null;
			}
		});
		// The dialog is looked up again after the wait, because the polling callable can only
		// return a Boolean.
		return shownDialog(text);
	}

	@Test
	public void afterLoginEachTabShowsTheUsersData() throws Exception {
		seedUser("13800138000", "abc123456");
		// The server's user record gets a name and a head-image path before login, so the personal
		// tab has both to show.
		server.findUser("13800138000").fluentPut("username", "张三").put("img", "manual/1.png");
		MainActivity main = logIn("13800138000", "abc123456");
		// home: the stand-in's first articles, and a chart with no points for a user with no readings
		Fragment home = tab(main, R.id.rb_blood_sugar_inspection, BloodSugarInspectionFragment.class);
		final TextView title1 = (TextView) home.getView().findViewById(R.id.tv_health_title_1);
		final LineChart chart = (LineChart) home.getView().findViewById(R.id.chart);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Article titles and chart data arrive asynchronously. The chart counts as loaded
				// once it holds a data set.
				return "糖尿病饮食的基本原则".equals(title1.getText().toString()) && chart.getData().getDataSetCount() > 0;
			}
		});
		assertEquals("如何正确测量血糖", text(home, R.id.tv_health_title_2));
		// A user with no readings gets one data set with zero entries.
		assertEquals(0, chart.getData().getDataSetByIndex(0).getEntryCount());

		tab(main, R.id.rb_diet, DietFragment.class);
		waitForToast("您还没有发布过饮食!");
		tab(main, R.id.rb_interaction, InteractionFragment.class);
		waitForToast("暂时没有互动交流");
		Fragment product = tab(main, R.id.rb_gan_li_product, GanLiProductFragment.class);
		// The product tab's first child is a TextView holding the tab's title text.
		assertEquals("甘李产品", ((TextView) ((ViewGroup) product.getView()).getChildAt(0)).getText().toString());
		final Fragment me = tab(main, R.id.rb_personal_centeral, PersonalCenteralFragment.class);
		assertEquals("张三", text(me, R.id.tv_username));
		// the head image is the stand-in's 16x16 picture, not the bundled 48x48 default
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				Object d = ((ImageView) me.getView().findViewById(R.id.headImg_civ)).getDrawable();
				return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 16;
			}
		});
		// Returning to the first tab yields the same fragment instance, so tabs are kept instead
		// of being recreated.
		assertSame(home, tab(main, R.id.rb_blood_sugar_inspection, BloodSugarInspectionFragment.class));
	}

	@Test
	public void aNewerServerVersionOpensTheUpdateDialogWhoseYesOpensTheDownload() throws Exception {
		// This version is newer than the app's, and its download path is relative to the server.
		server.setVersion("1.1", "apk/ganli-1.1.apk");
		seedUser("13800138000", "abc123456");
		MainActivity main = logIn("13800138000", "abc123456");
		Dialog d = awaitDialog(UPDATE);
		// tv_left is the confirming button: it closes the dialog and starts a view intent for the
		// download.
		d.findViewById(R.id.tv_left).performClick();
		assertFalse(d.isShowing());
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The relative apk path is resolved under the server's /ganli-app/ path.
		assertEquals(server.baseUrl() + "/ganli-app/apk/ganli-1.1.apk", view.getDataString());
	}

	@Test
	public void theSameVersionOpensNoDialogAndSettingsChecksOnDemand() throws Exception {
		seedUser("13800138000", "abc123456");
		MainActivity main = logIn("13800138000", "abc123456");
		tab(main, R.id.rb_personal_centeral, PersonalCenteralFragment.class);
		click(main, R.id.common_title_bar_right_rl);
		SettingActivity settings = next(main, SettingActivity.class);
		click(settings, R.id.ll_version_update);
		waitForToast("您已经是最新版本");
		assertNull(shownDialog(UPDATE)); // requests run in order: MainActivity's check is done too

		// An absolute download URL is used unchanged, as the last assertion shows.
		server.setVersion("2.0", "http://127.0.0.1/ganli-2.0.apk");
		click(settings, R.id.ll_version_update);
		Dialog d = awaitDialog(UPDATE);
		d.findViewById(R.id.tv_right).performClick(); // "否" only closes it
		assertFalse(d.isShowing());
		// Declining starts no activity.
		assertNull(shadowOf(settings).getNextStartedActivity());
		click(settings, R.id.ll_version_update);
		awaitDialog(UPDATE).findViewById(R.id.tv_left).performClick();
		assertEquals("http://127.0.0.1/ganli-2.0.apk", shadowOf(settings).getNextStartedActivity().getDataString());
	}

	/** Bluetooth LE present, the adapter in the given state, BLEService bound as Android would bind it. */
	private BluetoothAdapter bluetooth(boolean on) {
		Application app = RuntimeEnvironment.getApplication();
		// Declaring FEATURE_BLUETOOTH_LE makes the app take its Bluetooth path instead of showing
		// the not-supported toast.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(on);
		BLEService service = Robolectric.buildService(BLEService.class).create().get();
		Intent intent = new Intent(app, BLEService.class);
		// The service's binder is registered for this intent, so the app's bindService call
		// connects to this very instance.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
		return adapter;
	}

	@Test
	public void withBluetoothOnTheMainScreenStartsAndBindsTheServiceAndScans() throws Exception {
		BluetoothAdapter adapter = bluetooth(true);
		seedUser("13800138000", "abc123456");
		MainActivity main = logIn("13800138000", "abc123456");
		Application app = RuntimeEnvironment.getApplication();
		// The service is both started and bound, and scanning registers exactly one LE callback.
		assertEquals(BLEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
		assertNull(bleDialog());
	}

	@Test
	public void withBluetoothOffTheOpenDialogEnablesItAndScans() throws Exception {
		BluetoothAdapter adapter = bluetooth(false);
		seedUser("13800138000", "abc123456");
		MainActivity main = logIn("13800138000", "abc123456");
		Dialog d = bleDialog();
		assertNotNull(d.findViewById(R.id.tv_not_open));
		// No scan runs while the adapter is off.
		assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());
		d.findViewById(R.id.tv_open).performClick();
		assertFalse(d.isShowing());
		assertTrue(adapter.isEnabled());
		// The scan is checked only after the main looper has advanced 1500 ms past the enable.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(1, shadowOf(adapter).getLeScanCallbacks().size());
	}

	@Test
	public void withoutBluetoothLeTheMainScreenSaysSoAndBindsNothing() throws Exception {
		seedUser("13800138000", "abc123456");
		MainActivity main = logIn("13800138000", "abc123456");
		// No bluetooth() call here, so the LE feature stays undeclared: the app shows the
		// not-supported toast and binds no service.
		assertTrue(ShadowToast.showedToast(main.getString(R.string.ble_not_supported)));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
	}

	private static String text(Fragment f, int id) {
		// Reads a text view inside the fragment's view, so the fragment must already have a view.
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}
}
