/*
 * These Robolectric tests drive the article, event, interest-group, restaurant-picture and
 * message-wall screens against a test backend that is reset before and after each test. Each test
 * launches the app, clicks a row, card or banner, and builds the started Activity from the Intent
 * Robolectric recorded. It then waits for text that loads asynchronously to appear. The private
 * helpers read text from freshly built adapter rows and search view trees for it, so a test never
 * depends on which rows are on screen.
 */
package com.example.lebangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import com.norronex.View.CanTingActivity;
import com.norronex.View.CanTingDetail;
import com.norronex.View.CanTingHuanjingtuActivity;
import com.norronex.View.CanTingInfoActivity;
import com.norronex.View.FaXianActivity;
import com.norronex.View.HuoDongDetailActivity;
import com.norronex.View.LiuYanQiangActivity;
import com.norronex.View.LoginActivity;
import com.norronex.View.MyInfoActivity;
import com.norronex.View.ViewPagerExampleActivity;
import com.norronex.View.WenzhangDetailActivity;
import com.norronex.View.XingQuXiaoZuActivity;

/** 文章, 活动, 兴趣小组, 环境图 and 留言墙, each from the start. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {
	/**
	 * Set by each test or by openRestaurant; login() reads it, so the app must be launched before
	 * logging in.
	 */
	private TestEnv.App app;

	@Before
	public void seedData() {
		TestEnv.freshBackend();
	}

	@After
	public void leaveSeed() {
		// Resetting again after the test keeps group entries and wall messages written here from
		// reaching tests in other classes.
		TestEnv.freshBackend();
	}

	@Test
	public void articleFromTheDiscoveryTab() throws Exception {
		app = TestEnv.launch();
		FaXianActivity fx = app.page("发现");
		ListView groups = (ListView) fx.findViewById(R.id.xingqulist);
		// Row 0 is built anew (null convertView) and its article strip is filled asynchronously,
		// hence the wait for three cards before clicking the third.
		LinearLayout cards = (LinearLayout) groups.getAdapter().getView(0, null, groups).findViewById(R.id.articlell);
		TestEnv.waitFor("article cards", () -> cards.getChildCount() == 3);
		cards.getChildAt(2).performClick();
		WenzhangDetailActivity article = next(fx, WenzhangDetailActivity.class);
		TestEnv.waitFor("article", () -> "金鸡湖畔的西餐厅".equals(text(article, R.id.title)));
		assertEquals("园林食客  2015-03-24 10:00:00", text(article, R.id.author));
		assertTrue(text(article, R.id.info).startsWith("湖景、晚霞"));
	}

	@Test
	public void eventFromTheRestaurantTabBanner() throws Exception {
		app = TestEnv.launch();
		CanTingActivity ct = app.page("餐厅");
		ListView list = (ListView) ct.findViewById(R.id.list_fujinct);
		ViewPager banner = (ViewPager) list.getAdapter().getView(0, null, list).findViewById(R.id.viewpager_activity);
		// The banner's adapter is only set once event data arrives; the seed yields exactly one
		// page.
		TestEnv.waitFor("banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 1);
		((View) banner.getAdapter().instantiateItem((ViewGroup) banner, 0)).performClick();
		// instantiateItem creates page 0's view, and clicking it starts the event detail screen.
		HuoDongDetailActivity event = next(ct, HuoDongDetailActivity.class);
		TestEnv.waitFor("event", () -> "苏帮菜品鉴会".equals(text(event, R.id.title)));
		assertEquals("时间：2015-04-11 至 2015-04-11\n地点：松鹤楼 观前街72号", text(event, R.id.time));
		assertTrue(text(event, R.id.info).startsWith("名厨现场讲解"));
	}

	@Test
	public void groupEntryRaisesTheCountTheDiscoveryTabShows() throws Exception {
		app = TestEnv.launch();
		// Posting a group entry below requires the 小明 login.
		login();
		FaXianActivity fx = app.page("发现");
		ListView groups = (ListView) fx.findViewById(R.id.xingqulist);
		TestEnv.waitFor("groups", () -> groups.getAdapter().getCount() == 5);
		// Row 1 is opened for a result, so the discovery tab can reload its counts when the group
		// screen returns.
		groups.performItemClick(groups.getAdapter().getView(1, null, groups), 1, 1);
		ShadowActivity.IntentForResult forResult = shadowOf(fx).getNextStartedActivityForResult();
		// The same request Intent is kept so it can be passed back in receiveResult to match this
		// request.
		XingQuXiaoZuActivity group = Robolectric.buildActivity(XingQuXiaoZuActivity.class, forResult.intent).setup().get();
		ListView entries = (ListView) group.findViewById(R.id.liuyanlist);
		// The "2 条" count shows the entries have loaded, not just the adapter being set.
		TestEnv.waitFor("group", () -> entries.getAdapter() != null && "2 条".equals(text(group, R.id.info)));
		assertEquals("面控俱乐部", text(group, R.id.title));
		assertEquals("小明：朱鸿兴的焖肉面，汤头很鲜。", row(entries, 0));

		((EditText) group.findViewById(R.id.liuyanet)).setText("十全街的面馆也不错");
		group.findViewById(R.id.btn_send).performClick();
		// Entries are listed newest first, so the new entry takes row 0 and the count goes from 2
		// to 3.
		TestEnv.waitFor("entry shown", () -> "3 条".equals(text(group, R.id.info)) && entries.getAdapter().getCount() == 3);
		assertEquals("小明：十全街的面馆也不错", row(entries, 0));

		group.findViewById(R.id.btn_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(group).getResultCode());
		// Delivering the result to the discovery tab makes it reload; the rebuilt row 1 must then
		// show 3.
		shadowOf(fx).receiveResult(forResult.intent, shadowOf(group).getResultCode(), shadowOf(group).getResultIntent());
		TestEnv.waitFor("groups reloaded", () -> "3".equals(text(groups.getAdapter().getView(1, null, groups), R.id.xingqutiaoshu)));
	}

	@Test
	public void restaurantPicturesOpenFullScreen() throws Exception {
		// Viewing pictures needs no login.
		CanTingDetail detail = openRestaurant(false);
		// The banner image sits in the comment list's first row, which detailHead builds.
		detailHead(detail).findViewById(R.id.ctbannerimg).performClick();
		CanTingInfoActivity info = next(detail, CanTingInfoActivity.class);
		info.findViewById(R.id.ctimg).performClick();
		CanTingHuanjingtuActivity pics = next(info, CanTingHuanjingtuActivity.class);
		GridView grid = (GridView) pics.findViewById(R.id.imggv);
		TestEnv.waitFor("pictures", () -> "松鹤楼  共2张".equals(text(pics, R.id.info)) && grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.image).performClick();
		Intent full = shadowOf(pics).getNextStartedActivity();
		// getIntExtra defaults to 0, so reading 1 proves the tapped index was passed.
		assertEquals(1, full.getIntExtra("position", 0));
		String[] urls = full.getStringArrayExtra("picurl");
		assertEquals(2, urls.length);
		assertTrue(urls[1], urls[1].endsWith("/images/restaurant/101_2.jpg"));
		ViewPagerExampleActivity pager = Robolectric.buildActivity(ViewPagerExampleActivity.class, full).setup().get();
		// The full-screen pager must open on the tapped picture, not on the first.
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
	}

	@Test
	public void messageWallListsNewestFirstAndRefusesAnEmptyMessage() throws Exception {
		CanTingDetail detail = openRestaurant(true);
		detailHead(detail).findViewById(R.id.liuyanrl).performClick();
		LiuYanQiangActivity wall = next(detail, LiuYanQiangActivity.class);
		ListView list = (ListView) wall.findViewById(R.id.liuyanlist);
		TestEnv.waitFor("messages", () -> list.getAdapter() != null);
		// The two seeded messages must appear with the newer one in row 0.
		assertEquals("共2条留言", text(wall, R.id.info));
		assertEquals("吃货小红：周末去记得提前订位。", row(list, 0));
		assertEquals("美食家老王：松鼠桂鱼一定要趁热吃！", row(list, 1));

		// Resetting ensures the asserted toast comes from this empty send.
		ShadowToast.reset();
		wall.findViewById(R.id.btn_send).performClick();
		assertEquals("留言内容不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) wall.findViewById(R.id.liuyanet)).setText("清炒虾仁很新鲜");
		wall.findViewById(R.id.btn_send).performClick();
		TestEnv.waitFor("message shown", () -> list.getAdapter().getCount() == 3);
		assertEquals("小明：清炒虾仁很新鲜", row(list, 0));
		assertEquals("共3条留言", text(wall, R.id.info));
		// Counting store rows checks that exactly one message was saved for restaurant 101 and
		// this user; optInt gives 0 for a row without restaurantId, so such rows are not counted.
		int me = TestEnv.backend().user("小明").getInt("id");
		int found = 0;
		for (JSONObject l : TestEnv.backend().store().table("letters")) {
			if (l.optInt("restaurantId") == 101 && l.getInt("userId") == me) {
				found++;
			}
		}
		assertEquals(1, found);
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in as 小明 through 我的 → 登录. */
	private void login() {
		MyInfoActivity my = app.page("我的");
		my.findViewById(R.id.logintv).performClick();
		LoginActivity la = next(my, LoginActivity.class);
		((EditText) la.findViewById(R.id.loginet)).setText("小明");
		((EditText) la.findViewById(R.id.pwdet)).setText("123456");
		la.findViewById(R.id.loginbtn).performClick();
		// The login screen finishing is the sign that login succeeded.
		TestEnv.waitFor("logged in", la::isFinishing);
	}

	/** Starts the app (logged in as 小明 if asked) and opens 松鹤楼 from 餐厅's list. */
	private CanTingDetail openRestaurant(boolean login) throws Exception {
		app = TestEnv.launch();
		if (login) {
			login();
		}
		CanTingActivity ct = app.page("餐厅");
		ListView list = (ListView) ct.findViewById(R.id.list_fujinct);
		// The list also counts header views, so a real restaurant row exists only once the count
		// exceeds the header count.
		TestEnv.waitFor("nearby list", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Rows are scanned from the first non-header position; the match must be exact, so a row
		// with a longer name containing 松鹤楼 would not match.
		for (int pos = list.getHeaderViewsCount(); pos < list.getAdapter().getCount(); pos++) {
			View r = list.getAdapter().getView(pos, null, list);
			if (hasText(r, "松鹤楼")) {
				list.performItemClick(r, pos, pos);
				CanTingDetail detail = next(ct, CanTingDetail.class);
				ListView comments = (ListView) detail.findViewById(R.id.ctdianpinglistview);
				// The detail is ready once the comment adapter exists and the head row shows the
				// restaurant name.
				TestEnv.waitFor("detail loaded", () -> comments.getAdapter() != null
						&& hasText(detailHead(detail), "松鹤楼"));
				return detail;
			}
		}
		// Reached only when no data row contains the exact name.
		throw new AssertionError("no row 松鹤楼");
	}

	/** Builds the Activity the given one started last. */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// This consumes the recorded Intent, so a second call returns the next one; the class
		// check fails fast if a different screen was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static View detailHead(CanTingDetail detail) {
		ListView l = (ListView) detail.findViewById(R.id.ctdianpinglistview);
		// Position 0 is the restaurant head; a new view is built on each call, so it reflects the
		// current data.
		return l.getAdapter().getView(0, null, l);
	}

	private static String row(ListView list, int position) {
		// Reads the content TextView of a freshly built row at that adapter position.
		return text(list.getAdapter().getView(position, null, list), R.id.content);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static boolean hasText(View v, String text) {
		// Searches depth first for a TextView whose whole text equals the argument.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		// The instanceof test in the loop condition ends the loop at once for views that have no
		// children.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (hasText(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}
}
