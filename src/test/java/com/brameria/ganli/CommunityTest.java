/*
 * Drives the community features end to end. Each test seeds users on the server, logs in through
 * the UI, and then works the community tab, the publish screen, the review screens and the
 * personal tab's lists of own posts, comments and collections. Assertions check both what the
 * screens show and what the server stored, read back through server queries keyed by the user id
 * that seedUser returns. Screens opened for a result are finished by the app, and the test then
 * hands their result to the caller through the shadow's receiveResult, so the caller's
 * onActivityResult runs before rows are counted. Waits poll a row count, a toast or a finished
 * flag through waitUntil and waitForToast.
 */
package com.brameria.ganli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.bramerel.ImageItem;
import com.brameria.model.application.SoftApplication;
import com.brameria.model.workbench.activity.CollectionDetailAct;
import com.brameria.model.workbench.activity.CommentDetailAct;
import com.brameria.model.workbench.activity.HealthDetailAct;
import com.brameria.model.workbench.activity.InterReviewListAct;
import com.brameria.model.workbench.activity.InteractionPublishActivity;
import com.brameria.model.workbench.activity.MainActivity;
import com.brameria.model.workbench.activity.MyCollectionAct;
import com.brameria.model.workbench.activity.MyCommentsAct;
import com.brameria.model.workbench.activity.MyPublishAct;
import com.brameria.model.workbench.fragment.InteractionFragment;
import com.brameria.model.workbench.fragment.PersonalCenteralFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CommunityTest extends AppHarness {
	/**
	 * Two account names sharing one password; tests that log in as both users rely on the names
	 * differing.
	 */
	private static final String PSW = "abc123", ALICE = "13800000001", BOB = "13800000002";

	@Test
	public void aPostPublishedWithAPhotoHeadsTheListAndShowsForAnotherUser() throws Exception {
		int alice = seedUser(ALICE, PSW);
		MainActivity main = community(logIn(ALICE, PSW));
		publish(main, "今天血糖控制得不错", true);
		ListView lv = postList(main);
		waitUntil(rowsAre(lv, 1));
		List<JSONObject> posts = server.posts(alice);
		assertEquals(1, posts.size());
		// The whole imgs string must match one upload path ending in .jpg with no comma in it, so
		// exactly one photo was uploaded: the one publish adds when asked.
		assertTrue(posts.get(0).getString("imgs").matches("upload/publish/[^,]+\\.jpg"));
		View row = row(lv, 0);
		assertEquals("今天血糖控制得不错", text(row, R.id.tv_desc));
		assertEquals(View.VISIBLE, row.findViewById(R.id.mgv_diet_imgs).getVisibility());

		// A second user sees the same post with the author's account name and zero likes and
		// comments, showing that the row is built from server data and not from the author's
		// session.
		seedUser(BOB, PSW);
		lv = postList(community(logIn(BOB, PSW)));
		waitUntil(rowsAre(lv, 1));
		row = row(lv, 0);
		assertEquals(ALICE, text(row, R.id.tv_name));
		assertEquals("今天血糖控制得不错", text(row, R.id.tv_desc));
		assertEquals("0", text(row, R.id.tv_laud_count));
		assertEquals("0", text(row, R.id.tv_comment_count));
	}

	@Test
	public void emptyTextWithoutPhotosSendsNothing() throws Exception {
		int alice = seedUser(ALICE, PSW);
		InteractionPublishActivity pub = openPublish(community(logIn(ALICE, PSW)));
		click(pub, R.id.btn_header_right);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(pub.isFinishing());
		assertTrue(server.posts(alice).isEmpty());
	}

	@Test
	public void anotherUserLikesAndUnlikesAPostInTheList() throws Exception {
		seedUser(ALICE, PSW);
		publish(community(logIn(ALICE, PSW)), "晚饭后散步半小时", false);
		int bob = seedUser(BOB, PSW);
		MainActivity main = community(logIn(BOB, PSW));
		ListView lv = postList(main);
		waitUntil(rowsAre(lv, 1));

		// The unliked icon is tapped straight from the list row; the like toast confirms the call
		// returned, and one laud stored for bob confirms what was sent.
		row(lv, 0).findViewById(R.id.iv_like_false).performClick();
		waitForToast("点赞成功!");
		assertEquals(1, server.lauds(bob).size());
		refresh(main); // the list as the server now has it
		View row = row(lv, 0);
		// After the refresh, the row shows the server's count of 1 and swaps the liked icon in for
		// the unliked one.
		assertEquals("1", text(row, R.id.tv_laud_count));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_like_true).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.iv_like_false).getVisibility());

		// Unliking is checked without another refresh, so the row itself must drop the count back
		// to 0 and show the unliked icon again.
		row.findViewById(R.id.iv_like_true).performClick();
		waitForToast("取消赞成功!");
		assertTrue(server.lauds(bob).isEmpty());
		row = row(lv, 0);
		assertEquals("0", text(row, R.id.tv_laud_count));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_like_false).getVisibility());
	}

	@Test
	public void anOfflinePullOfTheListStops() throws Exception {
		seedUser(ALICE, PSW);
		MainActivity main = community(logIn(ALICE, PSW));
		// The empty-list toast marks the end of the first load, so the network is cut only after
		// that load is done.
		waitForToast("暂时没有互动交流");
		// With no active network info, the pull is expected to stop with the not-available toast
		// rather than request a page.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		PullToRefreshListView p = (PullToRefreshListView) fragment(main, InteractionFragment.class).getView()
				.findViewById(R.id.pull_refresh_list);
		DietTest.drag(p, 10, 600); // pulls down
		waitForToast(main.getString(R.string.network_is_not_available));
		// The spinner must be stopped, not left turning with no request behind it.
		assertFalse(p.isRefreshing());
	}

	@Test
	public void aReviewAndTheAuthorsReplyShowInTheDetail() throws Exception {
		int alice = seedUser(ALICE, PSW);
		publish(community(logIn(ALICE, PSW)), "分享一个控糖食谱", false);
		int bob = seedUser(BOB, PSW);
		ListView lv = postList(community(logIn(BOB, PSW)));
		waitUntil(rowsAre(lv, 1));
		review(lv, "学习了");
		assertEquals("1", text(row(lv, 0), R.id.tv_comment_count)); // the list follows the new review
		assertEquals("学习了", server.reviews(bob).get(0).getString("content"));

		// The author logs back in on a new screen, so the review count of 1 shown here is read
		// from the server rather than carried over from bob's screen.
		MainActivity main = community(logIn(ALICE, PSW));
		lv = postList(main);
		waitUntil(rowsAre(lv, 1));
		assertEquals("1", text(row(lv, 0), R.id.tv_comment_count));
		row(lv, 0).findViewById(R.id.ll_show_comment).performClick();
		InterReviewListAct detail = next(main, InterReviewListAct.class);
		final ListView rv = (ListView) detail.findViewById(R.id.lv_myevaluate);
		waitUntil(rowsAre(rv, 1));
		View review = row(rv, 0);
		assertEquals(BOB, text(review, R.id.tv_name));
		assertEquals("学习了", text(review, R.id.tv_review));
		// Tapping a review switches the input to reply mode, and the button text changes to the
		// reply label to show it.
		review.findViewById(R.id.ll_root_comment).performClick();
		assertEquals("回复", text(detail.getWindow().getDecorView(), R.id.tv_make_comment));
		click(detail, R.id.tv_make_comment);
		// An empty reply is refused with its own toast, which differs from the one an empty review
		// gets in review().
		assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.et_make_comment, "谢谢支持");
		click(detail, R.id.tv_make_comment);
		// The reply shows inside the review's row as a nested list, not as a new top-level row, so
		// the wait checks both lists.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(rv) == 1 && rows((ListView) row(rv, 0).findViewById(R.id.lv_replay)) == 1;
			}
		});
		View reply = row((ListView) row(rv, 0).findViewById(R.id.lv_replay), 0);
		assertEquals(ALICE + " 回复 " + BOB + ": 谢谢支持", text(reply, R.id.tv_replay_content));
		// The reply is stored as alice's review, and its rootId holds the id of bob's review; that
		// link is what ties the thread together on the server.
		assertEquals(server.reviews(bob).get(0).get("id"), server.reviews(alice).get(0).get("rootId"));
	}

	@Test
	public void myPostsListsTheAuthorsPostAndDeletesIt() throws Exception {
		int alice = seedUser(ALICE, PSW);
		MainActivity main = community(logIn(ALICE, PSW));
		publish(main, "第一次发帖", false);
		// Ten more posts go in through request, making eleven: one more than the first page of
		// ten, so the oldest post is reached only by paging.
		for (int k = 2; k <= 11; k++) {
			request("publishInteractive", "{\"uid\":" + alice + ",\"title\":\"第" + k + "帖\"}");
		}
		MyPublishAct mine = next(personal(main, R.id.sv_my_publish), MyPublishAct.class);
		ListView lv = list(mine);
		waitUntil(rowsAre(lv, 10));
		pullUp(mine);
		waitUntil(rowsAre(lv, 11));
		int first = 0;
		while (!"第一次发帖".equals(text(row(lv, first), R.id.tv_desc))) first++;
		row(lv, first).findViewById(R.id.ll_delete_mypublish).performClick();
		waitForToast("删除成功!");
		assertEquals(10, rows(lv));
		// Ten rows on screen and ten posts on the server show that the delete removed exactly that
		// post.
		assertEquals(10, server.posts(alice).size());
	}

	@Test
	public void myPostsOfflinePullsStopTheirSpinnerAndSkipNoPage() throws Exception {
		int alice = seedUser(ALICE, PSW);
		MainActivity main = logIn(ALICE, PSW);
		for (int k = 1; k <= 11; k++) {
			request("publishInteractive", "{\"uid\":" + alice + ",\"title\":\"第" + k + "帖\"}");
		}
		MyPublishAct mine = next(personal(main, R.id.sv_my_publish), MyPublishAct.class);
		waitUntil(rowsAre(list(mine), 10));
		HealthLibTest.pullOffline(mine);
		// After the offline pulls, a normal pull-up must still fetch the eleventh post, so a
		// failed pull-up must not move the page counter on.
		pullUp(mine);
		waitUntil(rowsAre(list(mine), 11));
	}

	@Test
	public void myCommentsListsTheReviewAndOpensItsPostToLikeAndUnlike() throws Exception {
		seedUser(ALICE, PSW);
		publish(community(logIn(ALICE, PSW)), "今天的早餐", false);
		int bob = seedUser(BOB, PSW);
		MainActivity main = community(logIn(BOB, PSW));
		ListView lv = postList(main);
		waitUntil(rowsAre(lv, 1));
		review(lv, "看起来很健康");

		MyCommentsAct mine = next(personal(main, R.id.sv_my_comments), MyCommentsAct.class);
		ListView cl = list(mine);
		waitUntil(rowsAre(cl, 1));
		View row = row(cl, 0);
		// The row prefixes the user's own review with the self label, and the name shown is the
		// post's author, not the reviewer.
		assertEquals("我 : 看起来很健康", text(row, R.id.tv_mycomment));
		assertEquals("今天的早餐", text(row, R.id.tv_title));
		assertEquals(ALICE, text(row, R.id.tv_name));
		row.findViewById(R.id.ll_root_comment).performClick();
		final CommentDetailAct detail = next(mine, CommentDetailAct.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "今天的早餐".equals(text(detail.getWindow().getDecorView(), R.id.tv_desc));
			}
		});
		// The comment count of 1 is bob's review, loaded into the detail screen opened from My
		// comments.
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_comment_count));
		// Liking and unliking in the detail update its count in place and add or remove the laud
		// on the server.
		click(detail, R.id.iv_like_false);
		waitForToast("点赞成功!");
		assertEquals("1", text(detail.getWindow().getDecorView(), R.id.tv_laud_count));
		assertEquals(1, server.lauds(bob).size());
		click(detail, R.id.iv_like_true);
		waitForToast("取消赞成功!");
		assertEquals("0", text(detail.getWindow().getDecorView(), R.id.tv_laud_count));
		assertTrue(server.lauds(bob).isEmpty());
	}

	@Test
	public void myCommentsOfflinePullsStopTheirSpinnerAndSkipNoPage() throws Exception {
		int alice = seedUser(ALICE, PSW);
		request("publishInteractive", "{\"uid\":" + alice + ",\"title\":\"早餐\"}");
		int bob = seedUser(BOB, PSW);
		MainActivity main = logIn(BOB, PSW);
		for (int k = 1; k <= 11; k++) {
			// Eleven root reviews go on the one post; its id is read from the server list.
			request("publishRootReview", "{\"uid\":" + bob + ",\"publishId\":" + server.posts(alice).get(0).get("id")
					+ ",\"content\":\"第" + k + "评\"}");
		}
		MyCommentsAct mine = next(personal(main, R.id.sv_my_comments), MyCommentsAct.class);
		waitUntil(rowsAre(list(mine), 10));
		HealthLibTest.pullOffline(mine);
		pullUp(mine);
		waitUntil(rowsAre(list(mine), 11));
	}

	@Test
	public void aCollectedArticleShowsInMyCollectionsUntilCancelled() throws Exception {
		int bob = seedUser(BOB, PSW);
		MainActivity main = logIn(BOB, PSW);
		// The article detail opens directly with its extras. With isCollect 0, the tap on the
		// collection icon is expected to add the article, as the add toast then confirms.
		Intent article = new Intent(main, HealthDetailAct.class).putExtra("healthUrl", "manual/1.html")
				.putExtra("isCollect", 0).putExtra("manualId", 1);
		HealthDetailAct health = Robolectric.buildActivity(HealthDetailAct.class, article).setup().get();
		click(health, R.id.iv_del_collection);
		waitForToast("添加收藏成功");
		// Manual ids 2 to 11 give eleven collections in all, so the one made through the UI is on
		// page two or below.
		for (int k = 2; k <= 11; k++) {
			request("addCollect", "{\"uid\":" + bob + ",\"manualId\":" + k + "}");
		}

		MyCollectionAct mine = next(personal(main, R.id.sv_my_collection), MyCollectionAct.class);
		ListView lv = list(mine);
		waitUntil(rowsAre(lv, 10));
		pullUp(mine);
		waitUntil(rowsAre(lv, 11));
		int first = 0;
		while (!"糖尿病饮食的基本原则".equals(text(row(lv, first), R.id.tv_title))) first++;
		// performItemClick takes the adapter position, so the header count is added to the data
		// index that row uses.
		lv.performItemClick(row(lv, first), lv.getHeaderViewsCount() + first, 0);
		CollectionDetailAct detail = next(mine, CollectionDetailAct.class);
		// The detail loads the article from the server base plus the app path and the healthUrl
		// extra passed in at the start.
		assertEquals(server.baseUrl() + "/ganli-app/manual/1.html", 
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		click(detail, R.id.common_title_bar_right_rl);
		waitForToast("取消收藏成功");
		waitUntil(finished(detail));
		// The detail's result code and intent go to the collection list, so its onActivityResult
		// runs before the rows are counted.
		shadowOf(mine).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals(10, rows(lv));
		assertEquals(10, server.collects(bob).size());
	}

	@Test
	public void myCollectionsOfflinePullsStopTheirSpinnerAndSkipNoPage() throws Exception {
		int bob = seedUser(BOB, PSW);
		MainActivity main = logIn(BOB, PSW);
		for (int k = 1; k <= 11; k++) {
			request("addCollect", "{\"uid\":" + bob + ",\"manualId\":" + k + "}");
		}
		MyCollectionAct mine = next(personal(main, R.id.sv_my_collection), MyCollectionAct.class);
		waitUntil(rowsAre(list(mine), 10));
		HealthLibTest.pullOffline(mine);
		pullUp(mine);
		waitUntil(rowsAre(list(mine), 11));
	}

	// ---- helpers ----

	/** Sends one request to the backend stand-in as the app does (form field info), for data made elsewhere. */
	private void request(String op, String info) throws Exception {
		// Each op maps to its own .do endpoint under the common path.
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/ganli-app/common/" + op + ".do").openConnection();
		c.setDoOutput(true);
		// The JSON goes as a single url-encoded form field named info.
		c.getOutputStream().write(("info=" + URLEncoder.encode(info, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		// The \A delimiter reads the whole reply in one token; anything other than errCode 0 fails
		// the test right away, so seed data that the server refuses never goes unnoticed.
		assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("\"errCode\":0"));
	}

	/**
	 * Taps the community tab; it returns the same activity so calls can be chained.
	 */
	private static MainActivity community(MainActivity main) {
		click(main, R.id.rb_interaction);
		return main;
	}

	/** Opens the personal tab and taps one of its entries; returns the activity that starts the next screen. */
	private static MainActivity personal(MainActivity main, int entry) {
		click(main, R.id.rb_personal_centeral);
		// The entry is looked up in the personal fragment's view, so the tab must be selected
		// first, as the line above does.
		fragment(main, PersonalCenteralFragment.class).getView().findViewById(entry).performClick();
		return main;
	}

	private static ListView postList(MainActivity main) {
		return pullList(fragment(main, InteractionFragment.class).getView());
	}

	private static ListView list(Activity a) {
		return pullList(a.getWindow().getDecorView());
	}

	private static ListView pullList(View root) {
		// The pull-to-refresh wrapper holds the ListView whose rows the tests count.
		return ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Pulls the community list down by touch and waits for page 1 to come back from the server. */
	private static void refresh(MainActivity main) throws Exception {
		final PullToRefreshListView p = (PullToRefreshListView) fragment(main, InteractionFragment.class).getView()
				.findViewById(R.id.pull_refresh_list);
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 0 and then moves in 20-pixel steps to y 600: 31 events, each
		// 20 ms apart.
		for (int y = 0; y <= 600; y += 20) { // slowly, so the header passes "pull" before "release"
			p.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		// It lifts at y 600, 20 ms after the last move.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 620, MotionEvent.ACTION_UP, 50, 600, 0));
		// Refreshing right after the finger lifts proves the drag passed the release point; the
		// wait then lets page 1 come back.
		assertTrue(p.isRefreshing());
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !p.isRefreshing();
			}
		});
	}

	private static InteractionPublishActivity openPublish(MainActivity main) throws Exception {
		// The add button is in the community fragment's header, and it starts the publish screen
		// that next returns.
		fragment(main, InteractionFragment.class).getView().findViewById(R.id.btn_header_right).performClick();
		return next(main, InteractionPublishActivity.class);
	}

	/** Types text, adds a camera photo when asked (as the camera path does), submits and hands the result back. */
	private static void publish(MainActivity main, String text, boolean photo) throws Exception {
		InteractionPublishActivity pub = openPublish(main);
		type(pub, R.id.et_add_desc, text);
		if (photo) {
			// An 8 by 8 red bitmap is saved as a JPEG at quality 90 in the app's cache dir.
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
			Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			b.eraseColor(Color.RED);
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			ImageItem item = new ImageItem();
			item.setImagePath(f.getPath());
			// The photo path is added to the app's shared list of selected images, the list the
			// publish screen takes its photos from.
			SoftApplication.softApplication.tempSelectBitmap.add(item);
		}
		click(pub, R.id.btn_header_right);
		waitForToast("发布交流成功");
		// The result is handed back only after the screen has finished, when the result code and
		// intent are final.
		waitUntil(finished(pub));
		shadowOf(main).receiveResult(pub.getIntent(), shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());
		// Each caller publishes the only post at that point, so one row means the list has
		// reloaded.
		waitUntil(rowsAre(postList(main), 1));
	}

	/** From the first row of the community list: opens its reviews, checks the empty review is refused, writes one. */
	private static void review(ListView lv, String text) throws Exception {
		row(lv, 0).findViewById(R.id.ll_show_comment).performClick();
		// The list's context is taken as the activity hosting it, which is the one that starts the
		// review screen.
		InterReviewListAct detail = next((Activity) lv.getContext(), InterReviewListAct.class);
		// Waiting for the no-reviews toast makes the first load finish before anything is typed.
		waitForToast("还没有评论");
		click(detail, R.id.tv_make_comment);
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		type(detail, R.id.et_make_comment, text);
		click(detail, R.id.tv_make_comment);
		waitUntil(rowsAre((ListView) detail.findViewById(R.id.lv_myevaluate), 1));
	}

	private static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private static int rows(ListView lv) {
		// Counts data rows only: adapter count minus header and footer views, and 0 before any
		// adapter is set, so polling can start before the first load. For example, 12 adapter
		// items with one header and one footer give 10.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * A condition for waitUntil that reads the count fresh on each poll.
	 */
	private static Callable<Boolean> rowsAre(final ListView lv, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) == n;
			}
		};
	}
}
