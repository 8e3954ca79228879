/*
 * Drives the health-article screens from end to end against the harness's server. Home shows the
 * first article, and the library lists ten articles, then two more after a pull-up. A pull made
 * without a network neither loads nor skips a page. An article opened from home can be collected,
 * then uncollected from the library. main() logs in a seeded user and waits for the home title, so
 * each test starts from loaded data. List rows are read through the adapter, whose position 0 is
 * the pull-to-refresh header.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.model.workbench.activity.HealthDetailAct;
import com.brameria.model.workbench.activity.HealthLibListAct;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.activity.MyCollectionAct;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HealthLibTest extends AppHarness {
	/** Title of the stand-in's k-th article, in the library's order. */
	private String title(int k) {
		// Articles come from server.manuals() in list order, so title(k) is the expected text of
		// the k-th row.
		return server.manuals().get(k).getString("title");
	}

	private MainActivity main() throws Exception {
		seedUser("13800138000", "abc123456");
		final MainActivity main = logIn("13800138000", "abc123456");
		// Logging in does not wait for the home screen's article request, so polling for the first
		// title makes later steps see loaded data.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return title(0).equals(text(main, R.id.tv_health_title_1));
			}
		});
		return main;
	}

	private static ListView list(android.app.Activity a) {
		// The pull-to-refresh wrapper holds the real ListView, and its adapter also counts the
		// header and footer views.
		return ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Waits until the screen's list holds n rows (besides the pull-to-refresh header and footer). */
	private static ListAdapter awaitRows(final android.app.Activity a, final int n) throws Exception {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				ListView l = list(a);
				// Only article rows are counted. For example, 12 adapter items with one header and
				// one footer give 10.
				return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == n;
			}
		});
		return list(a).getAdapter();
	}

	private static String rowTitle(ListAdapter adapter, int row) {
		// Adapter position 0 is the header, so article row k sits at position k + 1. This assumes
		// a single header view.
		View v = adapter.getView(row + 1, null, null);
		return ((TextView) v.findViewById(R.id.tv_health_title)).getText().toString();
	}

	@Test
	public void theLibraryListsTheArticlesInOrderAndThePullUpLoadsTheNextPage() throws Exception {
		MainActivity main = main();
		click(main, R.id.tv_loadMore);
		HealthLibListAct lib = next(main, HealthLibListAct.class);
		ListAdapter rows = awaitRows(lib, 10);
		for (int k = 0; k < 10; k++) {
			assertEquals(title(k), rowTitle(rows, k));
		}
		// Position 1 is the first article. Its picture arrives asynchronously, so the test polls
		// for the bitmap instead of asserting at once.
		final ImageView pic = (ImageView) rows.getView(1, null, null).findViewById(R.id.iv_health);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() { // the stand-in's 16x16 picture
				return pic.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 16;
			}
		});

		// the pull-up: what the pull-to-refresh view calls when the list is dragged up at its end
		pullUp(lib);
		// Ten rows become twelve because the second page holds articles 10 and 11.
		rows = awaitRows(lib, 12);
		assertEquals(title(10), rowTitle(rows, 10));
		assertEquals(title(11), rowTitle(rows, 11));
	}

	@Test
	public void offlinePullsStopTheirSpinnerAndTheNextPullUpSkipsNoPage() throws Exception {
		MainActivity main = main();
		click(main, R.id.tv_loadMore);
		HealthLibListAct lib = next(main, HealthLibListAct.class);
		awaitRows(lib, 10);
		pullOffline(lib);
		pullUp(lib);
		// Row 10 must still be article 10. If the offline pull-up had advanced the page, this
		// pull-up would fetch a later page and the titles would not match.
		assertEquals(title(10), rowTitle(awaitRows(lib, 12), 10));
	}

	/** Without a network: a pull-down by touch shows so and stops its spinner, and a pull-up loads nothing; then the network is back. */
	static void pullOffline(Activity a) throws Exception {
		// The current network is saved here and restored at the end, so later network steps in the
		// calling test still work.
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.pull_refresh_list);
		// A touch drag down the list starts a pull-down refresh, which must stop early because
		// there is no network.
		DietTest.drag(ptr, 10, 600);
		assertEquals(a.getString(R.string.network_is_not_available), ShadowToast.getTextOfLatestToast());
		// Idling runs the main-thread tasks the refresh posted, so the spinner has had its chance
		// to stop before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ptr.isRefreshing());
		// This pull-up runs with no network. The caller checks its effect afterwards.
		pullUp(a);
		shadowOf(cm).setActiveNetworkInfo(net);
	}

	private MyCollectionAct myCollections(MainActivity main) throws Exception {
		click(main, R.id.rb_personal_centeral);
		// Idling puts the personal tab's fragment in place before its collection entry is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		click(main, R.id.sv_my_collection);
		return next(main, MyCollectionAct.class);
	}

	@Test
	public void anArticleOpensItsPageAndCanBeCollectedAndUncollected() throws Exception {
		MainActivity main = main();
		click(main, R.id.ll_health_1);
		HealthDetailAct detail = next(main, HealthDetailAct.class);
		// The detail screen loads the first article's page from the server at this path.
		String url = server.baseUrl() + "/ganli-app/manual/1.html";
		assertEquals(url, shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes Scanner return the whole stream as one token, so the whole page
		// body is searched for the article's heading.
		assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("<h1>" + title(0) + "</h1>"));
		in.close();
		// Before collecting, iv_del_collection is the visible control. Clicking it collects the
		// article, and the two controls then swap visibility.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_del_collection).getVisibility());

		click(detail, R.id.iv_del_collection);
		waitForToast("添加收藏成功");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_make_collection).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.iv_del_collection).getVisibility());
		MyCollectionAct mine = myCollections(main);
		ListAdapter rows = awaitRows(mine, 1);
		View row = rows.getView(1, null, null);
		// row.toString() serves only as the failure message.
		assertTrue(row.toString(), ((TextView) row.findViewById(R.id.tv_title)).getText().toString().equals(title(0)));

		// the library now shows the article as collected; cancelling there removes it from my collections
		click(main, R.id.rb_blood_sugar_inspection);
		// Returning to the home tab first makes its load-more link reachable again.
		click(main, R.id.tv_loadMore);
		HealthLibListAct lib = next(main, HealthLibListAct.class);
		awaitRows(lib, 10);
		// Position 1 is the first article, just past the header. Its detail screen opens already
		// in the collected state.
		list(lib).performItemClick(null, 1, 0);
		detail = next(lib, HealthDetailAct.class);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_make_collection).getVisibility());
		click(detail, R.id.iv_make_collection);
		waitForToast("取消收藏成功");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_del_collection).getVisibility());
		mine = myCollections(main);
		// An empty collection list shows a toast and then has no rows.
		waitForToast("请您先收藏");
		awaitRows(mine, 0);
	}
}
