/*
 * Drives screens from app start against a backend reset around every test, checking both what the
 * screens show and the rows in the backend Store. Robolectric only records the Intent a click
 * starts, so the helpers take the next started Intent from the caller's shadow, assert its target
 * class and build that activity with setup(). Every step therefore needs the activity that made
 * the click. The earlier activities stay alive, so a test can click on a screen it opened before,
 * such as the restaurant detail or the login screen.
 */
package com.example.lebangmeishi;

import static com.example.lebangmeishi.CaiPinActivityTest.indexOf;
import static com.example.lebangmeishi.CaiPinActivityTest.rows;
import static com.example.lebangmeishi.CaiPinActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.norronex.View.CaiPinActivity;
import com.norronex.View.CaiPinDianPingdetailActivity;
import com.norronex.View.CanTingActivity;
import com.norronex.View.CanTingDetail;
import com.norronex.View.DianPingActivity;
import com.norronex.View.DianpingDetailActivity;
import com.norronex.View.FaBuCanTingActivity;
import com.norronex.View.FindPWDActivity;
import com.norronex.View.LoginActivity;
import com.norronex.View.MyInfoActivity;
import com.norronex.View.SearchActivity;
import com.norronex.View.SearchResultActivity;
import com.norronex.View.ShouCangActivity;

import lbbackend.Store;

/** 我的收藏 and 我的点评, 新建餐厅 and 找回密码, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
	/**
	 * Running before and after each test means each test starts from the seed data and leaves no
	 * rows behind for the next one.
	 */
	@Before
	@After
	public void seedData() {
		TestEnv.freshBackend();
	}

	/** what I collect (and un-collect) shows in 我的收藏, my reviews in 我的点评; each row opens its screen. */
	@Test
	public void myCollectionsAndMyReviewsListWhatIDidAndOpenIt() throws Exception {
		// signed in as a past login left it: the 我的 tab signs in by itself and shows my profile
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("uname", "小明")
				.putString("upswd", "123456").putString("type", "first").putBoolean("login", true).commit();
		// Launched only after the userinfo preferences are committed, so the 我的 tab finds the
		// remembered login when it is created.
		TestEnv.App app = TestEnv.launch();
		final MyInfoActivity my = app.page("我的");
		TestEnv.waitFor("my profile", () -> "小明".equals(text(my, R.id.myname)));
		Store store = TestEnv.backend().store();
		CanTingActivity ct = app.page("餐厅");
		final ListView near = (ListView) ct.findViewById(R.id.list_fujinct);
		TestEnv.waitFor("nearby restaurants", () -> indexOf(near, "松鹤楼") >= 0);
		// The position comes from indexOf on the adapter; the clicked view is null and the row id
		// 0, which a listener that only uses the position accepts.
		near.performItemClick(null, indexOf(near, "松鹤楼"), 0);
		CanTingDetail detail = open(CanTingDetail.class, ct);
		detail.findViewById(R.id.ctshoucangimg).performClick();
		TestEnv.waitFor("restaurant collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		final GridView dishes = (GridView) detail.findViewById(R.id.grid_cp);
		TestEnv.waitFor("dish grid", () -> indexOf(dishes, "松鼠桂鱼") >= 0);
		dishes.performItemClick(null, indexOf(dishes, "松鼠桂鱼"), 0);
		CaiPinActivity cp = open(CaiPinActivity.class, detail);
		cp.findViewById(R.id.cpshoucangimg).performClick();
		// The dish collection is checked in the Store rather than through a toast: exactly one
		// collections row with type 2, ref 201 and userId 1 must exist.
		TestEnv.waitFor("dish collected", () -> rows(store, "collections", "type", 2, "ref", 201, "userId", 1) == 1);

		my.findViewById(R.id.shoucangrl).performClick();
		// The controller is kept, not just the activity, so the test can pause and resume this
		// screen later.
		ActivityController<ShouCangActivity> sc = Robolectric.buildActivity(ShouCangActivity.class, next(my)).setup();
		final ListView ctlist = (ListView) sc.get().findViewById(R.id.ctlist);
		final ListView cplist = (ListView) sc.get().findViewById(R.id.cplist);
		TestEnv.waitFor("my collections", () -> indexOf(ctlist, "松鹤楼") == 0 && indexOf(cplist, "松鼠桂鱼") == 0);
		ctlist.performItemClick(null, 0, 0);
		// Each row opens its own detail screen, carrying the seeded restaurant id 101 and then the
		// dish id 201 as extras.
		assertEquals(101, next(sc.get(), CanTingDetail.class).getIntExtra("restaurant_id", 0));
		cplist.performItemClick(null, 0, 0);
		assertEquals(201, next(sc.get(), CaiPinActivity.class).getIntExtra("dishes_id", 0));
		// un-collected in the restaurant's screen: gone from the list on coming back
		detail.findViewById(R.id.ctshoucangimg).performClick();
		TestEnv.waitFor("uncollected", () -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		// Pausing and resuming makes the collections screen go through onResume again, which is
		// when the list is expected to reload without the restaurant.
		sc.pause().resume();
		TestEnv.waitFor("restaurant gone", () -> ctlist.getAdapter().getCount() == 0
				&& sc.get().findViewById(R.id.text_ctnull).getVisibility() == View.VISIBLE);
		// Only the restaurant was un-collected, so the dish list keeps its one row.
		assertEquals(1, cplist.getAdapter().getCount());

		my.findViewById(R.id.dianpingrl).performClick();
		DianPingActivity dp = Robolectric.buildActivity(DianPingActivity.class, next(my)).setup().get();
		assertEquals("小明", text(dp, R.id.name));
		final ListView reviews = (ListView) dp.findViewById(R.id.dianpinglist);
		// Four reviews by this user are expected from the seed data; the wait also covers the
		// adapter not being set yet.
		TestEnv.waitFor("my reviews", () -> reviews.getAdapter() != null && reviews.getAdapter().getCount() == 4);
		reviews.performItemClick(null, indexOf(reviews, "环境不错，就是周末要排队。"), 0);
		assertEquals(302, next(dp, DianpingDetailActivity.class).getIntExtra("commentid", 0));
		int dishReview = indexOf(reviews, "外皮酥脆，酱汁酸甜。");
		// A dish review's row shows the dish and its restaurant joined by " · "; the row is built
		// through getView with no recycled view.
		assertEquals("松鼠桂鱼 · 松鹤楼", text(reviews.getAdapter().getView(dishReview, null, reviews), R.id.ctname));
		reviews.performItemClick(null, dishReview, 0);
		// Restaurant reviews open DianpingDetailActivity (302) and dish reviews open
		// CaiPinDianPingdetailActivity (401), so both kinds are clicked.
		assertEquals(401, next(dp, CaiPinDianPingdetailActivity.class).getIntExtra("commentid", 0));
	}

	/** 新建餐厅 from 餐厅's +: a name is required; the restaurant sent is found by 搜索 and in the 餐厅 list. */
	@Test
	public void newRestaurantIsFoundBySearchAndInTheRestaurantList() throws Exception {
		TestEnv.App app = TestEnv.launch();
		CaiPinActivityTest.login(app);
		Store store = TestEnv.backend().store();
		CanTingActivity ct = app.page("餐厅");
		ct.findViewById(R.id.img_jiahao).performClick();
		final FaBuCanTingActivity fb = open(FaBuCanTingActivity.class, ct);
		// The address field starts filled from the addrinfo detail saved at launch; the "?"
		// default only matches if the field literally shows "?".
		assertEquals(fb.getSharedPreferences("addrinfo", 0).getString("detail", "?"), text(fb, R.id.addret));
		final Spinner caixi = (Spinner) fb.findViewById(R.id.caixisp);
		// The cuisine spinner fills asynchronously, so the test waits for a non-empty adapter
		// before choosing from it.
		TestEnv.waitFor("cuisines", () -> caixi.getAdapter() != null && caixi.getAdapter().getCount() > 0);
		int restaurants = store.table("restaurants").size();
		fb.findViewById(R.id.fabu).performClick();
		assertEquals("请输入餐厅名称", ShadowToast.getTextOfLatestToast());
		// Idling first lets any request the click might have sent finish, so an unchanged table
		// size proves nothing was created.
		TestEnv.idle();
		assertEquals(restaurants, store.table("restaurants").size());

		((EditText) fb.findViewById(R.id.ctnameet)).setText("平江小面馆");
		((EditText) fb.findViewById(R.id.telet)).setText("0512-65550000");
		((EditText) fb.findViewById(R.id.priceet)).setText("32");
		// The loop does not break, so if several items read 面馆 the last one is selected.
		for (int i = 0; i < caixi.getAdapter().getCount(); i++) {
			if ("面馆".equals(caixi.getAdapter().getItem(i))) {
				caixi.setSelection(i);
			}
		}
		fb.findViewById(R.id.fabu).performClick();
		TestEnv.waitFor("sent", () -> fb.isFinishing());
		assertEquals("新建餐厅成功", ShadowToast.getTextOfLatestToast());
		// The row must hold the typed name, phone and price (stored as avg), a city id of 170,
		// cuisine type 31 and userId 1.
		assertEquals(1, rows(store, "restaurants", "name", "平江小面馆", "cityId", 170, "avg", 32, "cookType", 31,
				"tel", "0512-65550000", "userId", 1));

		ct.findViewById(R.id.img_search).performClick();
		SearchActivity search = open(SearchActivity.class, ct);
		((EditText) search.findViewById(R.id.searchet)).setText("平江");
		search.findViewById(R.id.btn_search).performClick();
		SearchResultActivity result = open(SearchResultActivity.class, search);
		// The results list is read as the first child of the line_searchct container, not by its
		// own id.
		final ListView found = (ListView) ((ViewGroup) result.findViewById(R.id.line_searchct)).getChildAt(0);
		TestEnv.waitFor("found by search", () -> indexOf(found, "平江小面馆") >= 0);

		// placed where I am: the nearest in the 餐厅 tab's nearby list
		final ListView near = (ListView) TestEnv.launch().page("餐厅").findViewById(R.id.list_fujinct);
		// A position equal to the header count is the first data row, that is, the nearest
		// restaurant.
		TestEnv.waitFor("in the nearby list", () -> indexOf(near, "平江小面馆") == near.getHeaderViewsCount());
	}

	/** 忘记密码 → a code to the account's mobile; a wrong code is refused; then only the new password logs in. */
	@Test
	public void resetPasswordWithACodeThenOnlyTheNewPasswordLogsIn() throws Exception {
		MyInfoActivity my = TestEnv.launch().page("我的");
		my.findViewById(R.id.logintv).performClick();
		final LoginActivity login = open(LoginActivity.class, my);
		login.findViewById(R.id.forgetpwd).performClick();
		final FindPWDActivity find = open(FindPWDActivity.class, login);
		((EditText) find.findViewById(R.id.edit_account)).setText("13800000001");
		find.findViewById(R.id.text_check).performClick();
		// The backend records each code it sends per mobile, and the test reads it from there;
		// null means nothing was sent yet.
		TestEnv.waitFor("code sent", () -> TestEnv.backend().lastCode("13800000001") != null);
		String code = TestEnv.backend().lastCode("13800000001");

		((EditText) find.findViewById(R.id.edit_checkcode)).setText(code.equals("123456") ? "654321" : "123456");
		((EditText) find.findViewById(R.id.edit_newpwd)).setText("newpass8");
		find.findViewById(R.id.btn_finish).performClick();
		TestEnv.waitFor("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code must leave the reset screen open so the user can retry.
		assertFalse(find.isFinishing());
		((EditText) find.findViewById(R.id.edit_checkcode)).setText(code);
		find.findViewById(R.id.btn_finish).performClick();
		TestEnv.waitFor("reset", () -> find.isFinishing());

		// The login screen opened before 忘记密码 is still alive and is reused for both attempts.
		signIn(login, "123456");
		TestEnv.waitFor("old password refused", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		signIn(login, "newpass8");
		TestEnv.waitFor("new password logs in", () -> login.isFinishing());
		// Ends by checking the backend's record of requests for passwords in URLs.
		TestEnv.assertNoPasswordInUrls();
	}

	/**
	 * Always signs in with the same fixed nickname; only the password varies between calls.
	 */
	private static void signIn(Activity login, String pwd) {
		((EditText) login.findViewById(R.id.loginet)).setText("小明");
		((EditText) login.findViewById(R.id.pwdet)).setText(pwd);
		login.findViewById(R.id.loginbtn).performClick();
	}

	/** The screen the caller started (waiting for an answer that starts it), built from its Intent. */
	private static <T extends Activity> T open(Class<T> cls, Activity caller) {
		// setup() takes the activity through create, start and resume, so its initial loading
		// starts at once.
		return Robolectric.buildActivity(cls, next(caller, cls)).setup().get();
	}

	private static Intent next(Activity caller, Class<?> cls) {
		Intent intent = next(caller);
		// Fails when the caller started a screen other than the expected class.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Intent next(final Activity caller) {
		// A one-element array holds the result because the lambda cannot assign a local variable.
		// getNextStartedActivity removes the Intent it returns, so each started screen is handed
		// out only once.
		final Intent[] next = { null };
		TestEnv.waitFor("a screen started by " + caller.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(caller).getNextStartedActivity()) != null);
		return next[0];
	}
}
