package com.example.lebangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.norronex.View.CanTingActivity;
import com.norronex.View.CanTingDetail;
import com.norronex.View.FaBuCanTingActivity;
import com.norronex.View.LoginActivity;
import com.norronex.nettools.HttpUtil;

/** The 餐厅 tab and the screens it opens (J12-J16). */
@RunWith(RobolectricTestRunner.class)
public class RestaurantJobsTest {

	@Test
	public void restaurantTabShowsTheCityAndSwitchesCityAndGatesAddingARestaurant() throws Exception {
		logout();
		final CanTingActivity ct = TestEnv.launch().page("餐厅");
		final TextView city = ct.findViewById(R.id.text_city);
		final ListView near = ct.findViewById(R.id.list_fujinct);
		final GridView hot = near.findViewById(R.id.grid_ct);
		final TextView caixi1 = near.findViewById(R.id.caixi1);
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

		ct.findViewById(R.id.line_locate).performClick(); // switch city to 南京
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView cities = dialog.findViewById(R.id.list_city);
		int nanjing = 1;
		while (!((TextView) cities.getAdapter().getView(nanjing, null, cities)).getText().toString().equals("南京市")) {
			nanjing++;
		}
		cities.performItemClick(null, nanjing, 0);
		TestEnv.waitFor("南京's hot list", () -> hot.getAdapter().getCount() == 2);
		assertTrue(city.getText().toString().startsWith("南京"));
		hot.performItemClick(null, 0, 0);
		int hotId = shadowOf(ct).getNextStartedActivity().getIntExtra("restaurant_id", 0);
		assertTrue(hotId == 111 || hotId == 112);

		ct.findViewById(R.id.img_jiahao).performClick(); // not logged in: the login opens
		Intent login = waitForStart(ct);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("main", login.getStringExtra("from"));
		login(login);
		ct.findViewById(R.id.img_jiahao).performClick();
		assertEquals(FaBuCanTingActivity.class.getName(), waitForStart(ct).getComponent().getClassName());
		logout();
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in as 小明 on the LoginActivity the app started. */
	private static void login(Intent loginIntent) {
		final Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		((EditText) login.findViewById(R.id.loginet)).setText("小明");
		((EditText) login.findViewById(R.id.pwdet)).setText("123456");
		login.findViewById(R.id.loginbtn).performClick();
		TestEnv.waitFor("login", () -> login.isFinishing());
	}

	/** Ends the app's session (the HTTP client and the backend are shared by all tests of the JVM). */
	private static void logout() {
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
		TestEnv.waitFor("a started screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The list comes to rest with its last row in view, as after a fling to the end. */
	static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) {
		list.setSelection(list.getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void noop(Object o) {
		assertNotNull(o);
	}
}
