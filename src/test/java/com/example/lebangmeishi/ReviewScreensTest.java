/*
 * Drives three review flows end to end under Robolectric, each on a freshly seeded backend. The
 * first writes a restaurant review with an album photo. The second comments on and praises a feed
 * post. The third votes on a restaurant review and on a dish review. Each flow builds the next
 * screen from the Intent the previous one started, hands results back with receiveResult so the
 * caller reloads, and checks both the widgets and the backend store's rows; waits use
 * TestEnv.waitFor, which idles the main looper until the condition holds or 30 s pass.
 */
package com.example.lebangmeishi;

import static com.example.lebangmeishi.CaiPinActivityTest.indexOf;
import static com.example.lebangmeishi.CaiPinActivityTest.rows;
import static com.example.lebangmeishi.CaiPinActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.norronex.View.CaiPinActivity;
import com.norronex.View.CaiPinDianPingdetailActivity;
import com.norronex.View.CanTingDetail;
import com.norronex.View.DianpingCanTing;
import com.norronex.View.DianpingDetailActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.View.SuiPaiDetailActivity;
import com.norronex.imageloader.ChooseImageActivity;

import lbbackend.Store;

/** 写点评, 随拍 detail, one review: each from the start, as 小明. */
@RunWith(RobolectricTestRunner.class)
public class ReviewScreensTest {
	/**
	 * Every test starts from the seed with nobody signed in, so the reviews, comments and votes
	 * written here do not depend on what other classes sharing this backend and HttpUtil cookie
	 * left behind.
	 */
	@Before
	public void seedData() {
		TestEnv.freshBackend();
	}

	/**
	 * The backend lives for the whole test JVM; without this reset the next class would still see
	 * the review, comment and votes written here.
	 */
	@After
	public void leaveSeed() {
		TestEnv.freshBackend();
	}

	/** 餐厅 → 松鹤楼 → 点评: an empty review is refused; one written with a photo is first in the comments. */
	@Test
	public void writeARestaurantReviewAndSeeItFirstInTheComments() throws Exception {
		final CanTingDetail detail = CaiPinActivityTest.openRestaurant("松鹤楼");
		final ListView comments = (ListView) detail.findViewById(R.id.ctdianpinglistview);
		// The seeded review must sit at the first data row, right after the header views, before
		// anything is written; the later check puts the new review at that same position, which
		// proves it went ahead of the old one.
		TestEnv.waitFor("comments", () -> indexOf(comments, "价格有点贵，味道还行。") == comments.getHeaderViewsCount());
		detail.findViewById(R.id.dianpingll).performClick();
		// Writing is started for a result; the Intent is kept so the writer's result can later be
		// fed back to the detail screen under the same request.
		Intent write = nextForResult(detail, DianpingCanTing.class);
		DianpingCanTing dp = Robolectric.buildActivity(DianpingCanTing.class, write).setup().get();

		// Submitting with nothing typed must be refused at once with a toast while the screen
		// stays open.
		dp.findViewById(R.id.tijiao).performClick();
		assertEquals("点评内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(dp.isFinishing());

		// a photo from the album
		CaiPinActivityTest.writeJpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"review.jpg"), 320, 240);
		// The JPEG written into DCIM just before is what the chooser grid is expected to show as
		// its first tile.
		dp.findViewById(R.id.addimg).performClick();
		Intent album = nextForResult(dp, ChooseImageActivity.class);
		ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, album).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.imagegrid);
		// Idling the main looper a few rounds lets queued work run, so the grid has a child at
		// position 0 before it is tapped.
		TestEnv.idle();
		grid.getChildAt(0).findViewById(R.id.id_item_image).performClick();
		chooser.findViewById(R.id.btn_done).performClick();
		// Separately built Activities do not pass results to each other, so the chooser's result
		// code and Intent are handed to the review screen by hand, together with the Intent it was
		// started with.
		shadowOf(dp).receiveResult(album, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());

		((EditText) dp.findViewById(R.id.dianpinget)).setText("蟹粉豆腐鲜得很");
		dp.findViewById(R.id.tijiao).performClick();
		// Submission finishes the screen only later, so the test polls isFinishing instead of
		// asserting right after the click.
		TestEnv.waitFor("sent", dp::isFinishing);
		// The detail screen gets the writer's result under the original request, after which its
		// comment list must show the new review.
		shadowOf(detail).receiveResult(write, shadowOf(dp).getResultCode(), shadowOf(dp).getResultIntent());
		TestEnv.waitFor("new review first", () -> indexOf(comments, "蟹粉豆腐鲜得很") == comments.getHeaderViewsCount());
		// The row is rebuilt from the adapter rather than read from the ListView's children, so
		// its fields show the adapter's data even when nothing is laid out.
		View row = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
		assertEquals("小明", text(row, R.id.dianpingname));
		// A visible picture slot shows that the chosen photo travelled with the review.
		assertEquals(View.VISIBLE, row.findViewById(R.id.pinglunimg).getVisibility());
	}

	/** 圈子 → a post's 评论 (a post at a restaurant) opens the detail at the comment box; comment and praise; the feed row counts it. */
	@Test
	public void commentAndPraiseAPostFromTheFeed() throws Exception {
		TestEnv.App app = TestEnv.launch();
		CaiPinActivityTest.login(app);
		final QuanZiNewActivity qz = app.page("圈子");
		final ListView feed = (ListView) qz.findViewById(R.id.recyclerview_vertical);
		TestEnv.waitFor("post in the feed", () -> indexOf(feed, "松鹤楼打卡") >= 0);
		View row = feed.getAdapter().getView(indexOf(feed, "松鹤楼打卡"), null, feed);
		// The seeded post starts with zero comments; this is the baseline for both counter checks,
		// after commenting and after the feed refresh.
		assertEquals("0", text(row, R.id.dianpingnum));
		row.findViewById(R.id.pinglunll).performClick();
		// Polling with peek leaves the Intent queued until the detail screen is built from it with
		// getNextStartedActivity.
		TestEnv.waitFor("detail started", () -> shadowOf(qz).peekNextStartedActivity() != null);
		SuiPaiDetailActivity sp = Robolectric.buildActivity(SuiPaiDetailActivity.class,
				shadowOf(qz).getNextStartedActivity()).setup().get();
		// Arriving through the 评论 button must put focus straight into the comment box.
		assertTrue(sp.findViewById(R.id.pinglunet).hasFocus());
		final ListView list = (ListView) sp.findViewById(R.id.pinglunlist);
		// The post itself is the list's single header view, so comments start at position 1 and
		// the header's counters change in place.
		TestEnv.waitFor("post shown", () -> list.getHeaderViewsCount() == 1);
		final View head = list.getAdapter().getView(0, null, list);
		assertEquals("松鹤楼打卡", text(head, R.id.comment));

		((EditText) sp.findViewById(R.id.pinglunet)).setText("夜景真美");
		sp.findViewById(R.id.fasong).performClick();
		// Both parts must hold together: the new comment directly below the header, and the header
		// counter raised from 0 to 1.
		TestEnv.waitFor("comment listed", () -> indexOf(list, "夜景真美") == 1 && "1".equals(text(head, R.id.dianpingnum)));
		assertEquals("", text(sp, R.id.pinglunet));

		// The praise button lives in the header view captured above, so its counter can be read
		// from that same view after the tap.
		head.findViewById(R.id.xihuanll).performClick();
		TestEnv.waitFor("praised", () -> "1".equals(text(head, R.id.xihuannum)));
		int me = TestEnv.backend().user("小明").getInt("id");
		// Exactly one praise row must exist for this user and post; a second row would mean a
		// duplicate praise was stored.
		assertEquals(1, rows(TestEnv.backend().store(), "praises", "type", 3, "ref", 503, "userId", me));

		// The feed keeps its old counts until it is refreshed; after onRefresh the row is looked
		// up again because the reload can move it.
		qz.onRefresh();
		TestEnv.waitFor("feed counts the comment", () -> indexOf(feed, "松鹤楼打卡") >= 0 && "1".equals(text(
				feed.getAdapter().getView(indexOf(feed, "松鹤楼打卡"), null, feed), R.id.dianpingnum)));
	}

	/** a restaurant review and a dish review open from their comment lists, show what they are about, take a vote. */
	@Test
	public void openAndRateARestaurantReviewAndADishReview() throws Exception {
		final CanTingDetail detail = CaiPinActivityTest.openRestaurant("松鹤楼");
		final ListView comments = (ListView) detail.findViewById(R.id.ctdianpinglistview);
		TestEnv.waitFor("comments", () -> indexOf(comments, "价格有点贵，味道还行。") >= 0);
		// A null view leaves only the list's item listener to act, at the position found in this
		// same list.
		comments.performItemClick(null, indexOf(comments, "价格有点贵，味道还行。"), 0);
		DianpingDetailActivity review = Robolectric.buildActivity(DianpingDetailActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		final ListView one = (ListView) review.findViewById(R.id.dianpinglist);
		TestEnv.waitFor("review shown", () -> indexOf(one, "价格有点贵，味道还行。") == 0);
		assertEquals("松鹤楼", text(review, R.id.ctname));
		final View row = one.getAdapter().getView(0, null, one);
		row.findViewById(R.id.xiaoll).performClick();
		// The 笑 count must go from nothing to 1 for this single vote.
		TestEnv.waitFor("笑 counted", () -> "1".equals(text(row, R.id.zannum)));
		Store store = TestEnv.backend().store();
		int me = TestEnv.backend().user("小明").getInt("id");
		// The vote is stored as one row, and the test pins its kind, the review id, the voter and
		// the rate recorded for 笑.
		assertEquals(1, rows(store, "votes", "kind", "rc", "ref", 303, "userId", me, "rate", 2));
		review.findViewById(R.id.ctname).performClick();
		// Tapping the restaurant name starts the restaurant screen with the restaurant_id extra;
		// the default of 0 would fail the check if the extra were missing.
		assertEquals(101, shadowOf(review).getNextStartedActivity().getIntExtra("restaurant_id", 0));

		// The dish grid lives on the restaurant detail screen opened at the start, which stays
		// usable after the review screen was built.
		final GridView dishes = (GridView) detail.findViewById(R.id.grid_cp);
		TestEnv.waitFor("dish grid", () -> indexOf(dishes, "松鼠桂鱼") >= 0);
		dishes.performItemClick(null, indexOf(dishes, "松鼠桂鱼"), 0);
		final CaiPinActivity dish = Robolectric.buildActivity(CaiPinActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		final ListView dishComments = (ListView) dish.findViewById(R.id.caipinpinglunlist);
		TestEnv.waitFor("dish comments", () -> indexOf(dishComments, "造型漂亮，适合拍照。") >= 0);
		// pos is kept because the same row is read again after the result comes back, so the
		// reload must keep the order of the comments.
		int pos = indexOf(dishComments, "造型漂亮，适合拍照。");
		dishComments.performItemClick(null, pos, 0);
		// The dish review is opened for a result, and its back button must return RESULT_OK to the
		// dish screen.
		Intent open = nextForResult(dish, CaiPinDianPingdetailActivity.class);
		CaiPinDianPingdetailActivity dishReview = Robolectric.buildActivity(CaiPinDianPingdetailActivity.class, open)
				.setup().get();
		final ListView dishOne = (ListView) dishReview.findViewById(R.id.dianpinglist);
		TestEnv.waitFor("dish review shown", () -> indexOf(dishOne, "造型漂亮，适合拍照。") == 0);
		assertEquals("松鼠桂鱼 · 松鹤楼", text(dishReview, R.id.ctname));
		final View dishRow = dishOne.getAdapter().getView(0, null, dishOne);
		dishRow.findViewById(R.id.kull).performClick();
		TestEnv.waitFor("哭 counted", () -> "1".equals(text(dishRow, R.id.chedan)));
		// The 哭 vote is stored under kind dc with the dish review id and rate 0, next to the
		// restaurant-review vote made earlier by the same user.
		assertEquals(1, rows(store, "votes", "kind", "dc", "ref", 402, "userId", me, "rate", 0));

		dishReview.findViewById(R.id.backll).performClick();
		assertTrue(dishReview.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(dishReview).getResultCode());
		// Once the dish review's result comes back under its original Intent, the dish screen must
		// show the vote in the same row's counter.
		shadowOf(dish).receiveResult(open, Activity.RESULT_OK, shadowOf(dishReview).getResultIntent());
		TestEnv.waitFor("dish comments reloaded with the vote", () -> "1".equals(text(dishComments.getAdapter()
				.getView(pos, null, dishComments), R.id.chedan)));
	}

	/** The screen's next start of that class (the list holds every start so far, the plain ones too). */
	private static Intent nextForResult(final Activity a, final Class<?> cls) {
		// The for-result queue also holds plain starts, so entries of any other class are dropped
		// one by one until a matching one is at the front; peeking keeps the match queued.
		TestEnv.waitFor(cls.getSimpleName() + " started", () -> {
			ShadowActivity.IntentForResult next = shadowOf(a).peekNextStartedActivityForResult();
			// For example, if a plain start of another screen came first, it is consumed here and
			// the next poll looks at the entry after it.
			if (next != null && !cls.getName().equals(next.intent.getComponent().getClassName())) {
				shadowOf(a).getNextStartedActivityForResult();
				return false;
			}
			return next != null;
		});
		// Only now is the match taken off the queue, so a later call sees the start that follows
		// it.
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}
}
