/*
 * Tests the 餐厅 tab and the screens it opens (radar, shake, search, detail) against the backend
 * that all tests in the JVM share. These tests do not reseed. @Before logs out and records the ids
 * in each TOUCHED table, and @After deletes every row whose id was not recorded, then logs out
 * again. Each screen is built from the Intent the previous one recorded, and views are polled with
 * TestEnv.waitFor because their data comes from background requests. Paging is triggered through
 * scrollToEnd, which lays the list out and reports an idle scroll to the screen.
 */
package com.example.lebangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.norronex.View.CaiPinActivity;
import com.norronex.View.CanTingActivity;
import com.norronex.View.CanTingDetail;
import com.norronex.View.FaBuCanTingActivity;
import com.norronex.View.HaoYouInfoActivity;
import com.norronex.View.LeiDaActivity;
import com.norronex.View.LoginActivity;
import com.norronex.View.MoreSearchActivity;
import com.norronex.View.SearchActivity;
import com.norronex.View.SearchResultActivity;
import com.norronex.View.SuiYuanActivity;
import com.norronex.nettools.HttpUtil;

/** The 餐厅 tab and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantJobsTest {

	@Test
	public void restaurantTabShowsTheCityAndSwitchesCityAndGatesAddingARestaurant() throws Exception {
		final CanTingActivity ct = TestEnv.launch().page("餐厅");
		final TextView city = ct.findViewById(R.id.text_city);
		final ListView near = ct.findViewById(R.id.list_fujinct);
		final GridView hot = near.findViewById(R.id.grid_ct);
		final TextView caixi1 = near.findViewById(R.id.caixi1);
		// The nearby list, the hot grid, the cuisine labels and the activity pager fill from
		// separate loads, so the wait needs all four.
		TestEnv.waitFor("city data", () -> near.getCount() > 1 && hot.getAdapter() != null
				&& caixi1.getText().length() > 0 && ((android.support.v4.view.ViewPager) near
						.findViewById(R.id.viewpager_activity)).getAdapter() != null);
		assertEquals("苏州市", city.getText().toString());
		assertEquals(11, near.getCount()); // header + the first 10 nearby restaurants of 苏州
		assertEquals(6, hot.getAdapter().getCount());
		assertEquals(1, ((android.support.v4.view.ViewPager) near.findViewById(R.id.viewpager_activity))
				.getAdapter().getCount()); // 苏州 has one activity of its own
		assertEquals("苏帮菜", caixi1.getText().toString());

		near.findViewById(R.id.lin_change).performClick(); // 换一换: the next 4 cuisines
		TestEnv.waitFor("next cuisines", () -> caixi1.getText().toString().equals("意大利菜"));

		near.performItemClick(null, 1, 0); // the nearest restaurant opens its detail
		Intent detail = shadowOf(ct).getNextStartedActivity();
		assertEquals(CanTingDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(102, detail.getIntExtra("restaurant_id", 0)); // 得月楼 is nearest to 人民路1号

		// After the switch, the first hot restaurant must belong to 南京, which the backend stores
		// as cityId 160.
		switchCity(ct, "南京市");
		hot.performItemClick(null, 0, 0);
		int hotId = shadowOf(ct).getNextStartedActivity().getIntExtra("restaurant_id", 0);
		assertEquals(160, TestEnv.backend().store().find("restaurants", hotId).getInt("cityId"));

		ct.findViewById(R.id.img_jiahao).performClick(); // not logged in: the login opens
		Intent login = waitForStart(ct);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login is started with from="main". After logging in, the same 加号 button opens
		// FaBuCanTingActivity instead.
		assertEquals("main", login.getStringExtra("from"));
		login(login);
		ct.findViewById(R.id.img_jiahao).performClick();
		assertEquals(FaBuCanTingActivity.class.getName(), waitForStart(ct).getComponent().getClassName());
	}

	@Test
	public void radarListsSortsFiltersAndPages() throws Exception {
		for (int i = 0; i < 12; i++) { // 南京 gets 14 restaurants, more than a page
			// Average prices run 20, 35, … 185 (20 + 15·i). Even i get cookType 14 and odd i get
			// 31. Each restaurant sits 0.01° further east than the one before.
			restaurant("金陵小馆" + i, 160, 20 + 15 * i, i % 2 == 0 ? 14 : 31, 118.78 + 0.01 * i, 32.05);
		}
		CanTingActivity ct = TestEnv.launch().page("餐厅");
		switchCity(ct, "南京市");
		((ListView) ct.findViewById(R.id.list_fujinct)).findViewById(R.id.rel_leida).performClick();
		final LeiDaActivity radar = Robolectric.buildActivity(LeiDaActivity.class,
				shadowOf(ct).getNextStartedActivity()).setup().get();
		final ListView list = radar.findViewById(R.id.list_res);
		// 11 rows is the header plus a first page of 10. 15 rows is the header plus all 14 南京
		// restaurants.
		TestEnv.waitFor("nearby page 1", () -> list.getCount() == 11);
		scrollToEnd(radar, list);
		TestEnv.waitFor("nearby page 2", () -> list.getCount() == 15);

		pick(radar, R.id.rel_hot, 2); // 最低价, then the next page in the same order
		// Row 1 must cost 20, which is 金陵小馆0, the cheapest.
		TestEnv.waitFor("cheapest first", () -> list.getCount() == 11 && price(list, 1) == 20);
		scrollToEnd(radar, list);
		TestEnv.waitFor("sorted page 2", () -> list.getCount() == 15);
		// Checks the ascending order from row 1 to row 14, across the page boundary too.
		for (int i = 2; i < 15; i++) {
			assertTrue("row " + i, price(list, i - 1) <= price(list, i));
		}

		pick(radar, R.id.rel_hot, 1); // 最火爆: later pages still show the distance
		TestEnv.waitFor("hottest", () -> ((TextView) radar.findViewById(R.id.text_hot)).getText().toString()
				.equals("最火爆") && list.getCount() == 11);
		scrollToEnd(radar, list);
		TestEnv.waitFor("hot page 2", () -> list.getCount() == 15);
		// Row 14 is on the second page, and it must still end in "km".
		assertTrue(((TextView) list.getAdapter().getView(14, null, list).findViewById(R.id.text_ctjuli)).getText()
				.toString().endsWith("km"));

		pick(radar, R.id.rel_price, 1); // 平民: under ￥50
		// 4 rows is the header plus 3 restaurants under ￥50.
		TestEnv.waitFor("平民", () -> list.getCount() == 4);
		pick(radar, R.id.rel_caixi, 1); // 中餐 ...
		childPick(3); // ... 淮扬菜, the price filter kept
		// Only 金陵小馆0 is left, so the price filter stays in force while the cuisine changes.
		TestEnv.waitFor("平民 淮扬菜", () -> list.getCount() == 2);
		assertEquals("金陵小馆0", name(list, 1));
		assertEquals("淮扬菜", ((TextView) radar.findViewById(R.id.text_caixi)).getText().toString());
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(radar).getNextStartedActivity();
		assertEquals(CanTingDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("金陵小馆0", TestEnv.backend().store().find("restaurants", detail.getIntExtra("restaurant_id", 0))
				.getString("name"));

		pick(radar, R.id.rel_distance, 3); // 开车去: nothing of 南京 within 10 km of 苏州
		TestEnv.waitFor("empty", () -> radar.findViewById(R.id.rel_weikong).getVisibility() == View.VISIBLE);
	}

	@Test
	public void shakeAsksForASurpriseAndOpensIt() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.SENSOR_SERVICE);
		// Robolectric's SensorManager lists no sensors until they are added, so the accelerometer
		// is registered before the shake screen starts.
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		CanTingActivity ct = TestEnv.launch().page("餐厅");
		TestEnv.waitFor("city", () -> ((TextView) ct.findViewById(R.id.text_city)).getText().length() > 0);
		((ListView) ct.findViewById(R.id.list_fujinct)).findViewById(R.id.rel_suiyuan).performClick();
		SuiYuanActivity shake = Robolectric.buildActivity(SuiYuanActivity.class,
				shadowOf(ct).getNextStartedActivity()).setup().get();

		TextView kind = null;
		// Up to 20 tries, until a dialog shows a kind without 邦币 (a restaurant or a dish). A tip
		// dialog has no text_shaketype, which leaves kind null, so the loop goes on.
		for (int i = 0; i < 20 && (kind == null || kind.getText().toString().contains("邦币")); i++) {
			// Kept so the wait can tell a newly shown dialog from the previous one.
			final Dialog before = ShadowDialog.getLatestDialog();
			if (i == 0) { // a shake of about 3 g, then taps on the picture
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer,
						new float[] { 0f, 0f, 30f }).build());
			} else {
				shake.findViewById(R.id.img_anim).performClick();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // the animation
			TestEnv.waitFor("a surprise", () -> ShadowDialog.getLatestDialog() != before);
			kind = ShadowDialog.getLatestDialog().findViewById(R.id.text_shaketype); // null for a tip
		}
		Dialog result = ShadowDialog.getLatestDialog();
		String name = ((TextView) result.findViewById(R.id.text_name)).getText().toString();
		result.findViewById(R.id.img_shakeimg).performClick();
		Intent opened = shadowOf(shake).getNextStartedActivity();
		// The kind text decides which screen the picture opens and which table its id is looked up
		// in.
		if (kind.getText().toString().contains("餐厅")) {
			assertEquals(CanTingDetail.class.getName(), opened.getComponent().getClassName());
			assertEquals(name, TestEnv.backend().store().find("restaurants", opened.getIntExtra("restaurant_id", 0))
					.getString("name"));
		} else {
			assertEquals(CaiPinActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(name, TestEnv.backend().store().find("dishes", opened.getIntExtra("dishes_id", 0))
					.getString("name"));
		}
	}

	@Test
	public void searchShowsEachKindAndMorePagesThroughOne() throws Exception {
		for (int i = 0; i < 12; i++) { // far from 人民路1号, so the nearby lists keep the seed's
			// The names contain 小, so the search term 小 finds all twelve.
			restaurant("湖畔小馆" + i, 170, 60, 11, 120.95, 31.40 + 0.001 * i);
		}
		CanTingActivity ct = TestEnv.launch().page("餐厅");
		TestEnv.waitFor("city", () -> ((TextView) ct.findViewById(R.id.text_city)).getText().length() > 0);
		ct.findViewById(R.id.img_search).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(ct).getNextStartedActivity()).setup().get();
		((EditText) search.findViewById(R.id.searchet)).setText("小");
		search.findViewById(R.id.btn_search).performClick();
		final SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
				shadowOf(search).getNextStartedActivity()).setup().get();
		final GridView users = result.findViewById(R.id.usergv);
		TestEnv.waitFor("results", () -> users.getAdapter() != null);
		ListView rests = (ListView) ((android.view.ViewGroup) result.findViewById(R.id.line_searchct)).getChildAt(0);
		// Four restaurant rows and a visible 更多. Two users with no 更多 row. No dishes, so 暂无内容 is
		// shown.
		assertEquals(4, rests.getAdapter().getCount());
		assertTrue(name(rests, 0).startsWith("湖畔小馆"));
		assertEquals(View.VISIBLE, result.findViewById(R.id.ctmorell).getVisibility());
		assertEquals(2, users.getAdapter().getCount()); // 小明 and 吃货小红
		assertEquals(View.GONE, result.findViewById(R.id.usermorell).getVisibility());
		assertEquals("暂无内容", ((TextView) result.findViewById(R.id.text_cpnull)).getText().toString());
		users.performItemClick(null, 0, 0);
		assertEquals(HaoYouInfoActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent()
				.getClassName());

		result.findViewById(R.id.ctmorell).performClick();
		final MoreSearchActivity more = Robolectric.buildActivity(MoreSearchActivity.class,
				shadowOf(result).getNextStartedActivity()).setup().get();
		final ListView list = more.findViewById(R.id.mslsit);
		// The more screen pages by 10: the first page has 10 rows, the second brings the total to
		// 12, and a third scroll only toasts that the end is reached.
		TestEnv.waitFor("page 1", () -> list.getAdapter() != null && list.getCount() == 10);
		scrollToEnd(more, list);
		TestEnv.waitFor("page 2", () -> list.getCount() == 12);
		scrollToEnd(more, list);
		assertEquals("哎呀，到底了~", ShadowToast.getTextOfLatestToast());
		// Row 11 is the last one, and its detail must be the restaurant of the same name.
		list.performItemClick(null, 11, 0);
		Intent detail = shadowOf(more).getNextStartedActivity();
		assertEquals(name(list, 11), TestEnv.backend().store().find("restaurants", detail.getIntExtra("restaurant_id",
				0)).getString("name"));
	}

	@Test
	public void restaurantDetailBrowsesRefreshesPagesAndTakesPraiseCollectAndCheckIn() throws Exception {
		for (int i = 0; i < 12; i++) { // 得月楼 gets 12 member comments, more than a page
			TestEnv.backend().store().insert("restComments", new JSONObject().put("restaurantId", 102).put("userId", 3)
					.put("content", "评论" + i).put("date", "2015-02-" + (10 + i) + " 12:00:00"));
		}
		CanTingActivity ct = TestEnv.launch().page("餐厅");
		final ListView near = ct.findViewById(R.id.list_fujinct);
		TestEnv.waitFor("nearby", () -> near.getCount() > 1);
		near.performItemClick(null, 1, 0);
		final CanTingDetail detail = Robolectric.buildActivity(CanTingDetail.class,
				shadowOf(ct).getNextStartedActivity()).setup().get();
		final ListView comments = detail.findViewById(R.id.ctdianpinglistview);
		// 11 rows is the head plus 10 comments. After the scroll the list holds 13 rows, and the
		// refresh brings it back to 11.
		TestEnv.waitFor("detail", () -> comments.getCount() == 11 && ((TextView) header(comments).findViewById(
				R.id.ctname)).getText().toString().equals("得月楼"));
		assertEquals("苏州胃", ((TextView) header(comments).findViewById(R.id.vnick)).getText().toString()); // V review
		scrollToEnd(detail, comments);
		TestEnv.waitFor("more comments", () -> comments.getCount() == 13);
		// Calls onRefresh directly, in place of a pull-to-refresh gesture.
		detail.onRefresh(); // pull to refresh: page 1 again
		TestEnv.waitFor("refreshed", () -> comments.getCount() == 11);

		detail.findViewById(R.id.zanll).performClick(); // not logged in
		TestEnv.waitFor("toast", () -> "您还没有登陆".equals(ShadowToast.getTextOfLatestToast()));
		detail.findViewById(R.id.qiandaoll).performClick(); // check in: the login opens
		// The check-in tap opens the login, and login() completes it so the later taps run with a
		// session.
		login(waitForStart(detail));

		detail.findViewById(R.id.zanll).performClick();
		TestEnv.waitFor("praised", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// Type 1 marks a restaurant. The logged-in user is expected to have id 1.
		assertEquals(1, count("praises", "type", 1, "ref", 102, "userId", 1));
		detail.findViewById(R.id.zanll).performClick();
		// A second praise is refused with a toast and writes no new row.
		TestEnv.waitFor("praised once", () -> "您已经赞过了~".equals(ShadowToast.getTextOfLatestToast()));

		detail.findViewById(R.id.ctshoucangimg).performClick();
		TestEnv.waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count("collections", "type", 1, "ref", 102, "userId", 1));
		// A second tap on the collect button removes the collection row again.
		detail.findViewById(R.id.ctshoucangimg).performClick();
		TestEnv.waitFor("uncollected", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count("collections", "type", 1, "ref", 102, "userId", 1));

		final Dialog before = ShadowDialog.getLatestDialog();
		detail.findViewById(R.id.qiandaoll).performClick();
		TestEnv.waitFor("checked in", () -> ShadowDialog.getLatestDialog() != before);
		// The check-in dialog shows the running total of check-ins, here 1. A second check-in on
		// the same day only toasts.
		assertEquals("您已一共签到1次", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.qiandaonum)).getText()
				.toString());
		assertEquals(1, count("signins", "ref", 102, "userId", 1));
		detail.findViewById(R.id.qiandaoll).performClick();
		TestEnv.waitFor("once a day", () -> "您今天已经签过到了哦".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------- helpers

	private static View header(ListView list) {
		return list.getAdapter().getView(0, null, list);
	}

	/** Rows of a backend table whose fields have the given values. */
	private static int count(String table, Object... kv) {
		// Unlike optString, opt(...) + "" turns a missing field into "null", so such a field
		// matches only an expected value of "null".
		int n = 0;
		for (JSONObject row : TestEnv.backend().store().table(table)) {
			boolean all = true;
			for (int i = 0; i < kv.length; i += 2) {
				all &= String.valueOf(kv[i + 1]).equals(row.opt((String) kv[i]) + "");
			}
			n += all ? 1 : 0;
		}
		return n;
	}

	/**
	 * Only rows added to these tables are removed after a test. Rows a test writes to any other
	 * table stay for the tests that follow.
	 */
	private static final String[] TOUCHED = { "restaurants", "restComments", "praises", "collections", "signins",
			"events" };
	/**
	 * JUnit creates a new instance for every test, so this map holds the ids seen at the start of
	 * the current test.
	 */
	private final Map<String, Set<Integer>> before = new HashMap<String, Set<Integer>>();

	@Before
	public void loggedOutNoteRows() {
		// Logging out first means every test starts without a session, whatever the shared HTTP
		// session held before.
		logout();
		for (String table : TOUCHED) {
			before.put(table, ids(table));
		}
	}

	/** The backend and the HTTP session are shared by all tests of the JVM: leave them as found. */
	@After
	public void cleanUp() {
		for (String table : TOUCHED) {
			for (int id : ids(table)) {
				// Only rows whose id was absent before the test are deleted, so the seed rows and
				// older rows are kept.
				if (!before.get(table).contains(id)) {
					TestEnv.backend().store().delete(table, id);
				}
			}
		}
		logout();
	}

	private static Set<Integer> ids(String table) {
		Set<Integer> ids = new HashSet<Integer>();
		for (JSONObject row : TestEnv.backend().store().table(table)) {
			// optInt gives 0 for a row without an id, so such rows all collapse into id 0.
			ids.add(row.optInt("id"));
		}
		return ids;
	}

	/** Adds a restaurant to the backend (removed again after the test). */
	private static void restaurant(String name, int city, int avg, int cookType, double jd, double wd)
			throws Exception {
		TestEnv.backend().store().insert("restaurants", new JSONObject().put("name", name).put("cityId", city).put(
				"avg", avg).put("cookType", cookType).put("jd", jd).put("wd", wd).put("addr", name + "路1号"));
	}

	/** Picks a city in the 餐厅 tab's city dialog and waits for its hot list. */
	private static void switchCity(final CanTingActivity ct, final String name) {
		// Row 0 of the city dialog is skipped. A name that is not in the list walks past the end
		// and fails inside getView.
		ct.findViewById(R.id.line_locate).performClick();
		ListView cities = ShadowDialog.getLatestDialog().findViewById(R.id.list_city);
		int row = 1;
		while (!((TextView) cities.getAdapter().getView(row, null, cities)).getText().toString().equals(name)) {
			row++;
		}
		final GridView hot = ((ListView) ct.findViewById(R.id.list_fujinct)).findViewById(R.id.grid_ct);
		// The city counts as loaded when a new adapter object replaces this one in the hot grid.
		final Object before = hot.getAdapter();
		cities.performItemClick(null, row, 0);
		TestEnv.waitFor(name + "'s hot list", () -> hot.getAdapter() != before);
		assertEquals(name, ((TextView) ct.findViewById(R.id.text_city)).getText().toString());
	}

	/** Opens a radar drop-down and picks a row of its first level. */
	private static void pick(Activity radar, int button, int row) {
		radar.findViewById(button).performClick();
		// The drop-down is the application's latest PopupWindow. Its first-level list is
		// rootcategory, and the second level, used by childPick, is childcategory.
		ListView root = popup().findViewById(R.id.rootcategory);
		root.performItemClick(null, row, 0);
	}

	private static void childPick(int row) {
		((ListView) popup().findViewById(R.id.childcategory)).performItemClick(null, row, 0);
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static String name(ListView list, int row) {
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.text_ctname)).getText()
				.toString();
	}

	private static int price(ListView list, int row) {
		// The price text reads "人均￥N". Stripping the prefix leaves the number, for example "人均￥20"
		// becomes 20.
		return Integer.parseInt(((TextView) list.getAdapter().getView(row, null, list).findViewById(
				R.id.text_ctprice)).getText().toString().replace("人均￥", ""));
	}

	/** Logs in as 小明 on the LoginActivity the app started. */
	private static void login(Intent loginIntent) {
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
		final Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.loginet)).setText("小明");
		((EditText) login.findViewById(R.id.pwdet)).setText("123456");
		login.findViewById(R.id.loginbtn).performClick();
		// The login screen finishing is what marks success. A wrong password leaves the wait to
		// run out.
		TestEnv.waitFor("login", () -> login.isFinishing());
	}

	/** Ends the app's session (the HTTP client and the backend are shared by all tests of the JVM). */
	private static void logout() {
		// The backend is touched first, then the logout goes through HttpUtil, the app's own
		// client, so the session that gets cleared is the app's. Only onSuccess sets the flag, so
		// a failed logout leaves the wait to run out.
		TestEnv.backend();
		final boolean[] done = { false };
		HttpUtil.get("http://x/index.do?method=LB.User.Logout", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject o) {
				done[0] = true;
			}
		});
		TestEnv.waitFor("logout", () -> done[0]);
	}

	private static Intent waitForStart(final Activity a) {
		final Intent[] next = { null };
		// getNextStartedActivity consumes the Intent, so the lambda stores it in next[0] the
		// moment it appears.
		TestEnv.waitFor("a started screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The list comes to rest with its last row in view, as after a fling to the end. */
	static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) {
		// Selecting the last row and laying the list out at 480×800 puts real children at the end.
		// The screen's onScrollStateChanged(IDLE) then sees the last row as visible and loads the
		// next page.
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
