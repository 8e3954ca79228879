/*
 * Exercises the diet tab: recording a meal with text and a camera photo, paging the list by touch,
 * deleting entries, saving two records at once, a reply that is a page instead of JSON, and
 * offline pulls. Meals are seeded through the app's own request classes in addDiet and read back
 * from the server by user id. The camera is played by answering the capture intent with a JPEG
 * written to its output uri. Gestures are built from raw MotionEvents in drag, and list sizes
 * count data rows without headers or footers. Some helpers are package-visible so other tests can
 * use them.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.contant.Constants;
import com.brameria.model.framework.network.RequestMaker;
import com.brameria.model.framework.uploadimage.HttpRequester;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.activity.RecordDietActivity;
import com.brameria.model.workbench.fragment.DietFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DietTest extends AppHarness {

	@Test
	public void recordedMealIsStoredWithItsPhotoAndListed() throws Exception {
		int uid = seedUser("13900000001", "secret1");
		MediaStoreProvider.install();
		MainActivity main = logIn("13900000001", "secret1");
		ListView list = dietList(main);
		waitForToast("您还没有发布过饮食!");
		click(fragment(main, DietFragment.class).getView(), R.id.btn_header_right);
		RecordDietActivity record = next(main, RecordDietActivity.class);

		// Text of spaces only is refused like empty text, and nothing reaches the server.
		type(record, R.id.et_add_desc, "   ");
		click(record, R.id.btn_header_right);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.diets(uid).isEmpty());

		// The add cell opens the image popup, and its camera button starts the capture that shoot
		// answers with a 64 by 48 photo.
		addCellThen(record, R.id.item_popupwindows_camera);
		shoot(record, 64, 48);
		type(record, R.id.et_add_desc, "燕麦粥和鸡蛋");
		click(record, R.id.btn_header_right);
		waitForToast("记录饮食成功");
		// A successful save finishes the record screen.
		assertTrue(record.isFinishing());

		List<JSONObject> stored = server.diets(uid);
		assertEquals(1, stored.size());
		assertEquals("燕麦粥和鸡蛋", stored.get(0).getString("description"));
		// The stored imgs path is joined to Constants.PIC_PRE and fetched over HTTP; the served
		// size matching 64 by 48 shows the photo was uploaded at its shot size.
		String url = Constants.PIC_PRE + stored.get(0).getString("imgs");
		BufferedImage served = ImageIO.read(new URL(url));
		assertEquals(64, served.getWidth());
		assertEquals(48, served.getHeight());

		// RESULT_OK with the record screen's result intent goes back to MainActivity, which is
		// expected to reload the list with the new meal.
		shadowOf(main).receiveResult(record.getIntent(), Activity.RESULT_OK, shadowOf(record).getResultIntent());
		waitUntil(rowCount(list, 1));
		View row = row(list, 0);
		assertEquals("燕麦粥和鸡蛋", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
		GridView photos = (GridView) row.findViewById(R.id.mgv_diet_imgs);
		// The photo grid's first item is the full URL, the same one fetched above.
		assertEquals(url, photos.getAdapter().getItem(0));
	}

	@Test
	public void pullingUpLoadsTheNextPageAndADeleteKeepsTheRest() throws Exception {
		int uid = seedUser("13900000002", "secret2");
		MainActivity main = logIn("13900000002", "secret2");
		ListView list = twelveMealsListed(main, uid);
		// The newest meal is listed first.
		assertEquals("第12餐", ((TextView) row(list, 0).findViewById(R.id.tv_desc)).getText().toString());

		PullToRefreshListView ptr = (PullToRefreshListView) fragment(main, DietFragment.class).getView().findViewById(R.id.pull_refresh_list);
		// The first drag runs to the list's end, idling lets the scroll settle, and the second
		// drag pulls past the end to trigger the next page.
		drag(ptr, ptr.getHeight() - 10, -2000); // scrolls to the end
		shadowOf(Looper.getMainLooper()).idle();
		drag(ptr, ptr.getHeight() - 10, -300); // pulls up past the end
		// Ten from page one plus the two remaining meals make 12.
		waitUntil(rowCount(list, 12));
		assertEquals("第1餐", ((TextView) row(list, 11).findViewById(R.id.tv_desc)).getText().toString());

		// A delete after paging keeps the other rows of both pages.
		row(list, 0).findViewById(R.id.iv_diet_delete).performClick();
		waitForToast("删除成功!");
		assertEquals(11, server.diets(uid).size());
		waitUntil(rowCount(list, 11));
		// The next newest moves to the top, and page two's rows stay.
		assertEquals("第11餐", ((TextView) row(list, 0).findViewById(R.id.tv_desc)).getText().toString());
	}

	@Test
	public void deletingAMealRemovesItAndARefusalKeepsTheRow() throws Exception {
		int uid = seedUser("13900000003", "secret3");
		MainActivity main = logIn("13900000003", "secret3");
		// The second meal gets the later time, so it is listed first and is the one removed by the
		// row-0 delete below.
		addDiet(uid, "午饭", "2024-05-01 12:00:00");
		addDiet(uid, "晚饭", "2024-05-01 18:00:00");
		ListView list = dietList(main);
		waitUntil(rowCount(list, 2));

		row(list, 0).findViewById(R.id.iv_diet_delete).performClick();
		waitForToast("删除成功!");
		assertEquals(1, server.diets(uid).size());
		assertEquals("午饭", server.diets(uid).get(0).getString("description"));
		waitUntil(rowCount(list, 1));
		assertEquals("午饭", ((TextView) row(list, 0).findViewById(R.id.tv_desc)).getText().toString());

		// Already deleted elsewhere: the server refuses and the row stays.
		HttpRequester.postFileByHttpClient(RequestMaker.getInstance().delDietItem(server.diets(uid).get(0).getIntValue("id")));
		row(list, 0).findViewById(R.id.iv_diet_delete).performClick();
		waitForToast("饮食记录不存在");
		// The refused delete leaves the row in place.
		assertEquals(1, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
	}

	@Test
	public void twoMealsSavedTogetherEachCloseTheirOwnScreenAtTheTimeShown() throws Exception {
		int uid = seedUser("13900000004", "secret4");
		MainActivity main = logIn("13900000004", "secret4");
		dietList(main);
		// Two record screens are open at the same time, and each must finish on its own save.
		final RecordDietActivity first = record(main, "早饭"), second = record(main, "午饭");
		String shown = text(first, R.id.tv_time);
		click(first, R.id.ll_choose_time);
		// The picker's year is spun by one and then cancelled, so the time shown must stay what it
		// was.
		ReadingsHarness.spin(ReadingsHarness.popup(R.id.snp_year), 1);
		ReadingsHarness.popup(R.id.tv_cancel).performClick();
		click(first, R.id.btn_header_right);
		click(second, R.id.btn_header_right);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return first.isFinishing() && second.isFinishing();
			}
		});
		assertEquals(2, server.diets(uid).size());
		String at = server.diets(uid).get(0).getString("addTime");
		// The stored addTime must begin with the shown time plus a colon, so the seconds are
		// appended to what was shown; the message prints the stored value if the check fails.
		assertTrue(at, at.startsWith(shown + ":"));
	}

	@Test
	public void aSaveAnsweredWithAPageInsteadOfJsonFailsOnTheScreen() throws Exception {
		seedUser("13900000005", "secret5");
		MainActivity main = logIn("13900000005", "secret5");
		dietList(main);
		RecordDietActivity record = record(main, "早饭");
		// A loopback server on a free port (port 0) answers every path with an HTML page and
		// status 200.
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		page.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = "<html>gateway</html>".getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				ex.getResponseBody().write(body);
				ex.close();
			}
		});
		page.start();
		// The app's server address points at that page server, so the save gets HTML in place of
		// JSON.
		SoftApplication.softApplication.getAppInfo().serverAddress = "http://127.0.0.1:" + page.getAddress().getPort();
		try {
			click(record, R.id.btn_header_right);
			waitForToast("记录饮食失败");
			assertFalse(record.isFinishing());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			page.stop(0);
		}
	}

	/** The diet tab's add button, then a typed description. */
	private static RecordDietActivity record(MainActivity main, String text) throws Exception {
		click(fragment(main, DietFragment.class).getView(), R.id.btn_header_right);
		RecordDietActivity record = next(main, RecordDietActivity.class);
		type(record, R.id.et_add_desc, text);
		return record;
	}

	@Test
	public void offlinePullsStopAndAFailedPullUpLoadsItsPageLater() throws Exception {
		int uid = seedUser("13900000005", "secret5");
		MainActivity main = logIn("13900000005", "secret5");
		ListView list = twelveMealsListed(main, uid);
		PullToRefreshListView ptr = (PullToRefreshListView) fragment(main, DietFragment.class).getView().findViewById(R.id.pull_refresh_list);
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be restored after the offline pulls.
		NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		String offline = main.getString(R.string.network_is_not_available);

		drag(ptr, 10, 600); // pulls down
		waitForToast(offline);
		assertFalse(ptr.isRefreshing());
		// Clearing the toasts makes the second wait need a new offline toast, not the one the
		// pull-down left behind.
		ShadowToast.reset();
		pullUpAtEnd(ptr);
		waitForToast(offline);
		assertFalse(ptr.isRefreshing());

		// Back online, a pull-up must load page two, showing the failed pull-up left the page
		// where it was.
		shadowOf(cm).setActiveNetworkInfo(online);
		pullUpAtEnd(ptr);
		waitUntil(rowCount(list, 12));
		assertEquals("第1餐", ((TextView) row(list, 11).findViewById(R.id.tv_desc)).getText().toString());
	}

	@Test
	public void aPullUpAfterAMealIsAddedLoadsPageTwo() throws Exception {
		int uid = seedUser("13900000006", "secret6");
		MainActivity main = logIn("13900000006", "secret6");
		ListView list = twelveMealsListed(main, uid);
		PullToRefreshListView ptr = (PullToRefreshListView) fragment(main, DietFragment.class).getView().findViewById(R.id.pull_refresh_list);
		pullUpAtEnd(ptr);
		waitUntil(rowCount(list, 12));

		addDiet(uid, "第13餐", "2024-05-13 08:00:00"); // as RecordDietActivity stores it, then hands back its result
		click(fragment(main, DietFragment.class).getView(), R.id.btn_header_right);
		// The started record intent is answered directly with RESULT_OK and the ADDTAG extra,
		// without running that screen.
		Intent record = shadowOf(main).getNextStartedActivity();
		shadowOf(main).receiveResult(record, Activity.RESULT_OK, new Intent().putExtra("addDiet", RecordDietActivity.ADDTAG));
		// The list goes back to a first page of 10 out of the 13 meals, with the new meal on top.
		waitUntil(rowCount(list, 10));
		assertEquals("第13餐", ((TextView) row(list, 0).findViewById(R.id.tv_desc)).getText().toString());
		pullUpAtEnd(ptr);
		// Page two then holds the remaining 3 meals, for 13 rows.
		waitUntil(rowCount(list, 13));
	}

	// ---- helpers shared with PicturesTest ----

	/** Opens the diet tab and returns its list. */
	static ListView dietList(MainActivity main) throws Exception {
		click(main, R.id.rb_diet);
		// Idling the main looper lets the diet fragment attach before its view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return ((PullToRefreshListView) fragment(main, DietFragment.class).getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	static Callable<Boolean> rowCount(final ListView list, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Uses the list's own count, which includes header and footer views, so they are
				// subtracted.
				return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n;
			}
		};
	}

	/** Taps the trailing add cell of a photo grid, then the given button of the add-image popup. */
	static void addCellThen(Activity a, int button) {
		GridView grid = (GridView) a.findViewById(R.id.gv_add_image);
		// The add cell is the last adapter position of the grid.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, 0);
		// The popup is the latest one the application shadow recorded, opened by the tap on the
		// add cell.
		shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
	}

	/** Plays the camera: answers the started capture intent with a w x h JPEG at its output path. */
	static void shoot(Activity a, int w, int h) throws Exception {
		// The last activity started for a result must be the image capture; its output uri is
		// where the photo goes.
		Intent capture = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		OutputStream out = a.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertTrue(ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", out));
		out.close();
		// The camera result comes back with no data intent, since the photo is already at the
		// output uri.
		shadowOf(a).receiveResult(capture, Activity.RESULT_OK, null);
	}

	static File writeJpeg(File f, int w, int h) throws Exception {
		// Parent directories are created so the write works on a fresh path.
		f.getParentFile().mkdirs();
		assertTrue(ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f));
		return f;
	}

	/** Stores a diet entry through the app's own multipart request. */
	/** Twelve meals on the server (第1餐 oldest), then the diet tab showing its first page of 10. */
	private static ListView twelveMealsListed(MainActivity main, int uid) throws Exception {
		for (int i = 1; i <= 12; i++) {
			// Each meal gets a later time than the one before, so 第12餐 is newest and 第1餐 oldest.
			addDiet(uid, String.format("第%d餐", i), String.format("2024-05-%02d 08:00:00", i));
		}
		ListView list = dietList(main);
		waitUntil(rowCount(list, 10));
		return list;
	}

	static void addDiet(int uid, String text, String time, File... photos) {
		ArrayList<File> files = new ArrayList<File>();
		// The photo varargs are copied into the list type the request builder takes; with no
		// photos, an empty list is sent.
		for (File f : photos) {
			files.add(f);
		}
		// The save passes unless the reply contains errCode 1.
		assertFalse(HttpRequester.postFileByHttpClient(
				RequestMaker.getInstance().addDeit(uid + "", "1", text, time, files)).contains("\"errCode\":1"));
	}

	/** Scrolls the list to its end, then pulls it up past the end. */
	private static void pullUpAtEnd(PullToRefreshListView ptr) {
		drag(ptr, ptr.getHeight() - 10, -2000);
		shadowOf(Looper.getMainLooper()).idle();
		drag(ptr, ptr.getHeight() - 10, -300);
	}

	/** A finger pulling the view by dy pixels from y, in 10-pixel steps. */
	static void drag(View v, float y, float dy) {
		long t = SystemClock.uptimeMillis();
		// The number of steps is |dy| / 10, cut to an int: dy -300 gives 30 moves of -10 pixels
		// each, ending with the finger lifting at t + 310. With |dy| under 10, no moves are sent,
		// only down and up.
		int n = (int) Math.abs(dy / 10);
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int k = 1; k <= n; k++) {
			// Each move sits at a straight-line fraction k / n of dy and comes 10 ms after the one
			// before.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, 10, y + dy * k / n, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + n * 10 + 10, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}
}
