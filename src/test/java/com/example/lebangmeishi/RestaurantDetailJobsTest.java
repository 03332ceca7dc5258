/*
 * Drives the restaurant-detail flows end to end under Robolectric. Each test launches the app
 * through TestEnv, logs in through the 我的 page when asked, finds a restaurant row in the 餐厅 tab's
 * nearby list, and builds the CanTingDetail that the row click started. Every later screen is
 * built from the Intent the previous activity recorded, so each step depends on a click in the
 * step before. Results are checked in two places: the views, polled with TestEnv.waitFor because
 * the app answers from background HTTP calls, and the rows of the shared backend's tables,
 * searched by has and vote. The share SDK classes keep their last request in static fields, which
 * the share test reads after each tap.
 */
package com.example.lebangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norronex.View.AllDishActivity;
import com.norronex.View.CaiPinActivity;
import com.norronex.View.CantingVpingActivity;
import com.norronex.View.DianpingDetailActivity;
import com.norronex.View.CaiPinBaoCuoActivity;
import com.norronex.View.CanTingActivity;
import com.norronex.View.CanTingDetail;
import com.norronex.View.CanTingInfoActivity;
import com.norronex.View.CanTingMoreZuJiActivity;
import com.norronex.View.SuiPaiDetailActivity;
import com.norronex.View.LocationDemo;
import com.norronex.View.TuiJianRenZhengActivity;
import com.norronex.View.WolaiwanshanActivity;
import com.norronex.View.LoginActivity;
import com.norronex.View.MyInfoActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/** The restaurant jobs, each from the start through 餐厅 → CanTingDetail. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantDetailJobsTest {
	/** Each test starts from the seed data, whatever the tests before it changed (they share one backend). */
	@Before
	public void seedData() {
		// Without the reseed, rows that one test adds (shares, reports, votes, praises) would
		// stay, and has() or vote() in a later test would pass or fail depending on the order the
		// tests run in.
		TestEnv.freshBackend();
	}

	/**
	 * The targetUrl expected for every share of restaurant 101. The same id appears as ref in the
	 * shares row that the 吃友圈 share writes.
	 */
	private static final String LINK = "http://web.foodapp.example/restaurant/restaurant!toRestaurantMobile.action?id=101";
	/**
	 * Set by openRestaurant so the launched app, and its pages, stay reachable for the rest of the
	 * test.
	 */
	private TestEnv.App app;

	@Test
	public void shareRestaurantToQqQzoneWeChatWeiboAndChiYouQuan() throws Exception {
		// The login is needed because the 吃友圈 share at the end writes a row under the logged-in
		// user's id.
		CanTingDetail detail = openRestaurant("松鹤楼", true);

		// The QQ and Qzone results are polled through lastShareTarget. The WeChat and Weibo
		// requests are read as soon as share() has idled the looper.
		share(detail, R.id.qqsharell);
		TestEnv.waitFor("QQ share", () -> "qq".equals(Tencent.lastShareTarget));
		// The title is a fixed slogan and the summary is the restaurant name. WeChat joins the two
		// with "-" in one title, and Weibo joins them with "：" in its text.
		assertEquals("独乐乐不如众乐乐，推荐一家超赞的餐厅", Tencent.lastShare.getString("title"));
		assertEquals("松鹤楼", Tencent.lastShare.getString("summary"));
		assertEquals(LINK, Tencent.lastShare.getString("targetUrl"));
		share(detail, R.id.kongjiansharell);
		TestEnv.waitFor("Qzone share", () -> "qzone".equals(Tencent.lastShareTarget));
		assertEquals(LINK, Tencent.lastShare.getString("targetUrl"));
		assertEquals("松鹤楼", Tencent.lastShare.getString("summary"));

		// Both WeChat targets send a SendMessageToWX.Req and differ only in scene, so for the
		// timeline share only the scene is checked.
		share(detail, R.id.weixinsharell);
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
		assertEquals("独乐乐不如众乐乐，推荐一家超赞的餐厅-松鹤楼", wx.message.title);
		assertEquals(LINK, ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
		share(detail, R.id.pengyouquansharell);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastRequest).scene);

		share(detail, R.id.weibosharell);
		assertNotNull(WeiboShareSDK.lastRequest);
		assertEquals("独乐乐不如众乐乐，推荐一家超赞的餐厅：松鹤楼", WeiboShareSDK.lastRequest.multiMessage.textObject.text);
		assertEquals(LINK, WeiboShareSDK.lastRequest.multiMessage.mediaObject.actionUrl);

		ShadowToast.reset(); // the QQ shares toasted 分享成功 too
		share(detail, R.id.chiyouquansharell);
		// The shares row is only expected after 确定 is tapped on the confirmation dialog. Type 1
		// marks a restaurant, against type 3 for a footprint in the footprint test.
		confirmChiYouQuan();
		TestEnv.waitFor("分享成功", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(has("shares", "type", 1, "ref", 101, "userId", TestEnv.backend().user("小明").getInt("id")));
	}

	@Test
	public void reportErrorsOnRestaurantCommentAndDish() throws Exception {
		CanTingDetail detail = openRestaurant("松鹤楼", true);
		// The logged-in user's backend id, used to match the rows this test writes.
		int me = TestEnv.backend().user("小明").getInt("id");

		// the bottom bar's 报错 (footprint rows in the list have their own baocuoll)
		((View) detail.findViewById(R.id.dianpingll).getParent()).findViewById(R.id.baocuoll).performClick();
		// pickInDialog waits for the list dialog that the click opens. Picking 餐厅已关闭 is expected
		// to store errorTypeId 4 with subject "restaurant".
		pickInDialog("餐厅已关闭");
		TestEnv.waitFor("感谢提交", () -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(has("reports", "subject", "restaurant", "ref", 101, "errorTypeId", 4, "userId", me));

		ListView comments = (ListView) detail.findViewById(R.id.ctdianpinglistview);
		// Position getHeaderViewsCount() is the first comment row after the restaurant head, which
		// sits at position 0. With the seed data this row is comment 303.
		View row = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
		// Clearing the toasts makes the wait below see a new 感谢提交, not the one left by the
		// restaurant report.
		ShadowToast.reset();
		row.findViewById(R.id.gengduoimg).performClick();
		pickInDialog("广告信息");
		TestEnv.waitFor("感谢提交", () -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(has("reports", "subject", "restaurantComments", "ref", 303, "errorTypeId", 6, "userId", me));

		// The dish grid lives in the list's head view, so it is reached through detailHead rather
		// than through the activity.
		GridView dishes = (GridView) detailHead(detail).findViewById(R.id.grid_cp);
		View cell = dishes.getAdapter().getView(0, null, dishes);
		dishes.performItemClick(cell, 0, 0);
		// Robolectric only records a started Intent and does not create the activity, so the
		// Intent is replayed into a new CaiPinActivity.
		CaiPinActivity dish = Robolectric.buildActivity(CaiPinActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		// The dish screen shows its restaurant name once its data has arrived. 报错 is only tapped
		// after that.
		TestEnv.waitFor("dish loaded", () -> "松鹤楼".equals(text(dish, R.id.text_fromct)));
		dish.findViewById(R.id.baocuoll).performClick();
		CaiPinBaoCuoActivity baocuo = Robolectric.buildActivity(CaiPinBaoCuoActivity.class,
				shadowOf(dish).getNextStartedActivity()).setup().get();
		final ListView types = (ListView) baocuo.findViewById(R.id.errortypelist);
		// The error types are loaded from the backend, so a click made before the adapter has
		// items would hit nothing.
		TestEnv.waitFor("dish error types", () -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
		ShadowToast.reset();
		assertEquals("松鼠桂鱼", ((TextView) baocuo.findViewById(R.id.cpname)).getText().toString());
		// Position 1 of the dish error types is expected to be stored as errorTypeId 10, and the
		// screen finishes after its toast.
		types.performItemClick(null, 1, 1);
		TestEnv.waitFor("感谢提交", () -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(baocuo.isFinishing());
		assertTrue(has("reports", "subject", "dishes", "ref", 201, "errorTypeId", 10, "userId", me));
	}

	@Test
	public void rateCommentsInTheDetailAndInTheCommentList() throws Exception {
		CanTingDetail detail = openRestaurant("松鹤楼", true);
		int me = TestEnv.backend().user("小明").getInt("id");

		// the featured V comment 301: 小明 voted 笑 in the seed (笑 2, 平 1, 哭 0); 哭 moves his vote
		View head = detailHead(detail);
		assertEquals("2", text(head, R.id.xiaonum));
		// Tapping 哭 moves the seeded vote instead of adding one: 笑 goes from 2 to 1, 平 stays at 1,
		// 哭 goes to 1, and the stored rate becomes 0.
		head.findViewById(R.id.kull).performClick();
		TestEnv.waitFor("哭 counted", () -> "1".equals(text(head, R.id.kunum)));
		assertEquals("1", text(head, R.id.xiaonum));
		assertEquals("1", text(head, R.id.pingnum));
		assertEquals(0, vote(301, me));

		// the list's first row, comment 303 with no votes: 平
		ListView comments = (ListView) detail.findViewById(R.id.ctdianpinglistview);
		// The wait below reads this same row view again, so the test relies on the click updating
		// these counters in place.
		View row = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
		assertEquals("0", text(row, R.id.yibannum));
		row.findViewById(R.id.pingll).performClick();
		TestEnv.waitFor("平 counted", () -> "1".equals(text(row, R.id.yibannum)));
		assertEquals("0", text(row, R.id.zannum));
		// After 平 the stored rate is 1, and 赞 stays at 0.
		assertEquals(1, vote(303, me));
	}

	/** the map and 完善 rows start nothing before the info arrives; nine labels fill all eight slots. */
	@Test
	public void restaurantInfoRowsWaitForTheInfoAndManyLabelsFillTheSlots() throws Exception {
		// Nine labels against eight biaoqian slots. The screen is expected to show the first
		// eight: "一" in slot 1 and "八" in slot 8.
		int rest = TestEnv.backend().store().insert("restaurants", new JSONObject().put("name", "九签小馆").put("cityId",
				170).put("areaId", 1701).put("addr", "十全街9号").put("avg", 60).put("labels", new JSONArray(
						"[\"一\",\"二\",\"三\",\"四\",\"五\",\"六\",\"七\",\"八\",\"九\"]"))).getInt("id");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CanTingInfoActivity.class).putExtra(
				"restaurant_id", rest);
		// lb.backend is pointed at a local port-1 address before the first screen is built, so its
		// info request cannot be answered when the two rows are tapped.
		System.setProperty("lb.backend", "http://127.0.0.1:1");
		CanTingInfoActivity early = Robolectric.buildActivity(CanTingInfoActivity.class, intent).setup().get();
		early.findViewById(R.id.maprl).performClick();
		early.findViewById(R.id.wolaiwanshan).performClick();
		assertEquals(null, shadowOf(early).getNextStartedActivity());
		// This call comes before the second screen is built, and that screen must load. The test
		// relies on the call making the backend reachable again.
		TestEnv.backend();

		CanTingInfoActivity info = Robolectric.buildActivity(CanTingInfoActivity.class, intent).setup().get();
		TestEnv.waitFor("info loaded", () -> "九签小馆".equals(text(info, R.id.ctname)));
		assertEquals("一", text(info, R.id.biaoqian1));
		assertEquals("八", text(info, R.id.biaoqian8));
	}

	@Test
	public void restaurantInfoMapRecommendAndCompleteTheInfo() throws Exception {
		CanTingDetail detail = openRestaurant("松鹤楼", true);
		// The banner image in the detail head opens CanTingInfoActivity for this restaurant.
		detailHead(detail).findViewById(R.id.ctbannerimg).performClick();
		CanTingInfoActivity info = Robolectric.buildActivity(CanTingInfoActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		TestEnv.waitFor("info loaded", () -> "松鹤楼".equals(text(info, R.id.ctname)));
		assertEquals("￥150/人", text(info, R.id.ctprice));
		assertEquals("营业时间： 10:00-21:00", text(info, R.id.cttime));
		assertEquals("观前街72号", text(info, R.id.ctlocate));
		assertEquals("0512-67277006", text(info, R.id.tel));
		assertEquals("老字号", text(info, R.id.biaoqian1));
		assertEquals("0", text(info, R.id.renzhengnum));

		info.findViewById(R.id.maprl).performClick();
		LocationDemo map = Robolectric.buildActivity(LocationDemo.class, shadowOf(info).getNextStartedActivity())
				.setup().get();
		assertEquals("经度：120.6285\n纬度：31.3145", text(map, R.id.info));

		info.findViewById(R.id.tuijianrenzhengrl).performClick();
		Intent ti = shadowOf(info).getNextStartedActivity();
		TuiJianRenZhengActivity tj = Robolectric.buildActivity(TuiJianRenZhengActivity.class, ti).setup().get();
		tj.findViewById(R.id.tuijianimg).performClick();
		TestEnv.waitFor("推荐认证成功", () -> "推荐认证成功".equals(ShadowToast.getTextOfLatestToast()));
		// After the reseed the certs table starts empty, so one row means exactly one
		// recommendation was stored.
		assertEquals(1, TestEnv.backend().store().table("certs").size());
		tj.findViewById(R.id.backll).performClick();
		assertTrue(tj.isFinishing());
		// Robolectric does not send the result of the finished screen by itself, so
		// RESULT_CANCELED is delivered by hand. The count is expected to reload even on a cancel,
		// from 0 to 1.
		shadowOf(info).receiveResult(ti, Activity.RESULT_CANCELED, null);
		TestEnv.waitFor("count reloaded", () -> "1".equals(text(info, R.id.renzhengnum)));

		info.findViewById(R.id.wolaiwanshan).performClick();
		WolaiwanshanActivity ws = Robolectric.buildActivity(WolaiwanshanActivity.class,
				shadowOf(info).getNextStartedActivity()).setup().get();
		// 完善 opens with the name and the average price already filled in from the info.
		assertEquals("松鹤楼", text(ws, R.id.ctnameet));
		assertEquals("150", text(ws, R.id.priceet));
		((EditText) ws.findViewById(R.id.timeet)).setText("10:00-22:00");
		ws.findViewById(R.id.btn_submit).performClick();
		TestEnv.waitFor("感谢提交", () -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> reports = TestEnv.backend().store().table("reports");
		// The last reports row is taken to be the one just submitted. The form is expected to
		// store errorTypeId 3 and to carry the edited hours in content.
		JSONObject report = reports.get(reports.size() - 1);
		assertEquals(101, report.getInt("ref"));
		assertEquals(3, report.getInt("errorTypeId"));
		// The content is passed as the assertion message, so a failure shows what was actually
		// stored.
		assertTrue(report.getString("content"), report.getString("content").contains("营业时间：10:00-22:00"));
	}

	@Test
	public void footprintsInTheDetailAndTheMoreScreen() throws Exception {
		CanTingDetail detail = openRestaurant("松鹤楼", true);
		int me = TestEnv.backend().user("小明").getInt("id");
		View head = detailHead(detail);
		// The footprint list is the first child of line_zuji inside the head. It shows 2 entries
		// with 更多 visible, while the more screen lists 3.
		ListView zuji = (ListView) ((ViewGroup) head.findViewById(R.id.line_zuji)).getChildAt(0);
		assertEquals(2, zuji.getAdapter().getCount());
		assertEquals(View.VISIBLE, head.findViewById(R.id.zujimorell).getVisibility());

		// like the newest footprint (504) in the detail
		View first = zuji.getAdapter().getView(0, null, zuji);
		assertEquals("0", text(first, R.id.xihuannum));
		first.findViewById(R.id.xihuanll).performClick();
		TestEnv.waitFor("liked", () -> "1".equals(text(first, R.id.xihuannum)));
		// Type 3 in praises marks a footprint, here 504.
		assertTrue(has("praises", "type", 3, "ref", 504, "userId", me));

		head.findViewById(R.id.zujimorell).performClick();
		CanTingMoreZuJiActivity more = Robolectric.buildActivity(CanTingMoreZuJiActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView all = (ListView) more.findViewById(R.id.zujilist);
		// The more screen loads its list from the backend, so the test waits for all 3 rows.
		TestEnv.waitFor("all footprints", () -> all.getAdapter().getCount() == 3);
		// Row 1 on the more screen is footprint 503, the one that the comment, share and report
		// checks below use.
		View row = all.getAdapter().getView(1, null, all);
		assertEquals("松鹤楼打卡", text(row, R.id.comment));

		row.findViewById(R.id.pinglunll).performClick();
		// The comment screen starts asynchronously. Peek polls without consuming the Intent, and
		// the next call then takes it.
		TestEnv.waitFor("comment screen", () -> shadowOf(more).peekNextStartedActivity() != null);
		Intent comment = shadowOf(more).getNextStartedActivity();
		assertEquals(SuiPaiDetailActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(503, comment.getIntExtra("dynamic_id", 0));

		row.findViewById(R.id.fenxiangll).performClick();
		// The share popup is found as the application's latest PopupWindow, which is the one that
		// fenxiangll just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.weixinsharell).performClick();
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
		assertEquals("分享一条好玩的随拍", wx.message.title);
		assertEquals("松鹤楼打卡", wx.message.description);
		assertEquals("http://web.tastyapp.example/memberDynamic/memberDynamic!toMemberDynamic.action?id=503",
				((WXWebpageObject) wx.message.mediaObject).webpageUrl);
		ShadowToast.reset();
		popup.getContentView().findViewById(R.id.chiyouquansharell).performClick();
		confirmChiYouQuan();
		TestEnv.waitFor("分享成功", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(has("shares", "type", 3, "ref", 503, "userId", me));

		row.findViewById(R.id.baocuoll).performClick();
		// This is the footprint row's own 报错. 其他 is expected to be stored as errorTypeId 8, and
		// this check does not include userId.
		pickInDialog("其他");
		TestEnv.waitFor("感谢提交", () -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(has("reports", "subject", "memberDynamic", "ref", 503, "errorTypeId", 8));
	}

	@Test
	public void allDishesAndVReviewsOfARestaurant() throws Exception {
		// No login: browsing all dishes and V reviews works without a session.
		CanTingDetail detail = openRestaurant("松鹤楼", false);
		View head = detailHead(detail);
		assertEquals(View.VISIBLE, head.findViewById(R.id.line_moredish).getVisibility());
		head.findViewById(R.id.line_moredish).performClick();
		AllDishActivity dishes = Robolectric.buildActivity(AllDishActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("松鹤楼", text(dishes, R.id.title));
		GridView grid = (GridView) dishes.findViewById(R.id.dishgrid);
		TestEnv.waitFor("dishes", () -> grid.getAdapter() != null);
		// Six dishes are expected. Cell 1 is 响油鳝糊, which opens CaiPinActivity with dishes_id 202.
		assertEquals(6, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertTrue(hasText(cell, "响油鳝糊"));
		grid.performItemClick(cell, 1, 1);
		Intent dish = shadowOf(dishes).getNextStartedActivity();
		assertEquals(CaiPinActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals(202, dish.getIntExtra("dishes_id", 0));

		head.findViewById(R.id.vpingmorell).performClick();
		CantingVpingActivity vping = Robolectric.buildActivity(CantingVpingActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView list = (ListView) vping.findViewById(R.id.vpinglist);
		TestEnv.waitFor("V reviews", () -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// Each V-review row is a bare TextView that reads "author：content".
		assertEquals("美食家老王：百年老店，松鼠桂鱼名不虚传。", ((TextView) row).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent review = shadowOf(vping).getNextStartedActivity();
		assertEquals(DianpingDetailActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(301, review.getIntExtra("commentid", 0));
	}

	// ---------------------------------------------------------------- helpers

	/** Whether a backend table has a row with these values. */
	private static boolean has(String table, Object... kv) throws Exception {
		// kv alternates field names and values, and an odd count throws on kv[i + 1]. Values are
		// compared as strings through optString, so 101 matches a stored 101 or "101". A missing
		// field reads as "". An empty kv matches the first row of a non-empty table.
		for (JSONObject row : TestEnv.backend().store().table(table)) {
			boolean all = true;
			for (int i = 0; i < kv.length; i += 2) {
				all &= String.valueOf(kv[i + 1]).equals(row.optString((String) kv[i]));
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The rate the user gave a restaurant comment in the backend, or -1. */
	private static int vote(int comment, int user) throws Exception {
		// Only rows of kind "rc" count, and the first match wins. -1 means the user has no vote on
		// that comment.
		for (JSONObject v : TestEnv.backend().store().table("votes")) {
			if (v.getString("kind").equals("rc") && v.getInt("ref") == comment && v.getInt("userId") == user) {
				return v.getInt("rate");
			}
		}
		return -1;
	}

	/** Waits for the 吃友圈 confirmation and taps 确定. */
	private static void confirmChiYouQuan() {
		// The check is on the title, not just on any dialog, because the latest dialog may still
		// be an earlier one.
		TestEnv.waitFor("confirm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "确定分享到吃友圈？".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the main-looper work the click posted, so the share request is sent before the test
		// waits on the toast.
		TestEnv.idle();
	}

	/** Waits for the latest dialog to list the item, then taps it. */
	private static void pickInDialog(String item) {
		// The items only appear after the click's work has run, so the test polls first. itemIndex
		// is then read again on the same latest dialog to get the position to click.
		TestEnv.waitFor("dialog item " + item, () -> itemIndex(item) >= 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(itemIndex(item));
		TestEnv.idle();
	}

	private static int itemIndex(String item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns -1 both when no dialog exists yet and when the latest dialog has no item list.
		CharSequence[] items = d == null ? null : shadowOf(d).getItems();
		for (int i = 0; items != null && i < items.length; i++) {
			if (item.equals(items[i].toString())) {
				return i;
			}
		}
		return -1;
	}

	/** Starts the app, logs in as 小明 through 我的 → 登录 when asked, and opens the restaurant's row of 餐厅's list. */
	private CanTingDetail openRestaurant(String name, boolean login) throws Exception {
		app = TestEnv.launch();
		if (login) {
			// The Intent that logintv recorded is replayed into a LoginActivity. The screen
			// finishing is what marks a successful login.
			MyInfoActivity my = app.page("我的");
			my.findViewById(R.id.logintv).performClick();
			Intent li = shadowOf(my).getNextStartedActivity();
			LoginActivity la = Robolectric.buildActivity(LoginActivity.class, li).setup().get();
			((EditText) la.findViewById(R.id.loginet)).setText("小明");
			((EditText) la.findViewById(R.id.pwdet)).setText("123456");
			la.findViewById(R.id.loginbtn).performClick();
			TestEnv.waitFor("logged in", la::isFinishing);
		}
		CanTingActivity ct = app.page("餐厅");
		final ListView list = (ListView) ct.findViewById(R.id.list_fujinct);
		// The nearby list counts as loaded only when it has rows beyond the headers.
		TestEnv.waitFor("nearby list", () -> list.getAdapter().getCount() > list.getHeaderViewsCount());
		// Scans row by row for the name anywhere in each row's view tree. If no row matches, the
		// test fails with AssertionError.
		for (int pos = list.getHeaderViewsCount(); pos < list.getAdapter().getCount(); pos++) {
			View row = list.getAdapter().getView(pos, null, list);
			if (hasText(row, name)) {
				// The position passed to performItemClick includes the headers, matching how the
				// list reports clicks.
				list.performItemClick(row, pos, pos);
				Intent intent = shadowOf(ct).getNextStartedActivity();
				CanTingDetail detail = Robolectric.buildActivity(CanTingDetail.class, intent).setup().get();
				final ListView comments = (ListView) detail.findViewById(R.id.ctdianpinglistview);
				// Waits for both the comments adapter and the name in the head, then idles so that
				// work still posted has run before the test clicks.
				TestEnv.waitFor("detail loaded", () -> comments.getAdapter() != null
						&& hasText(detailHead(detail), name));
				TestEnv.idle();
				return detail;
			}
		}
		throw new AssertionError("no row " + name);
	}

	private static View detailHead(CanTingDetail detail) {
		// Position 0 of the comments list is the restaurant head. For a header, the list's adapter
		// returns the header view itself when given a null convertView, so clicks reach the live
		// views.
		ListView l = (ListView) detail.findViewById(R.id.ctdianpinglistview);
		return l.getAdapter().getView(0, null, l);
	}

	private static boolean hasText(View v, String text) {
		// A depth-first search that requires an exact match on a TextView's whole text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (hasText(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Opens the share popup of the detail and taps one target. */
	private static void share(CanTingDetail detail, int target) {
		// The popup is opened again for every share, and the tap goes to the newest popup's target
		// row.
		detail.findViewById(R.id.ctfenxiangimg).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(target).performClick();
		TestEnv.idle();
	}
}
