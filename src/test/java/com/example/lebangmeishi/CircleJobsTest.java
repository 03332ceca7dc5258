/*
 * Robolectric tests drive the 圈子 feeds, post pages, full-screen picture screens and 找朋友 by
 * clicking real views, then check the started intents, toasts, dialogs and the rows the backend
 * store holds. Each test starts from a reset backend, signs users in through the app's own
 * screens, and inserts events and photos straight into the store so the feeds have known content.
 * Feed rows are built through each adapter's getView and clicked, and started screens are built
 * with Robolectric from the intent the previous screen queued. Loads run asynchronously, so every
 * assertion on loaded data first waits on a described condition through TestEnv.waitFor. The
 * static helpers at the end register users, log out, seed posts and run the like, share and report
 * steps that several tests repeat.
 */
package com.example.lebangmeishi;

import static com.example.lebangmeishi.CaiPinActivityTest.indexOf;
import static com.example.lebangmeishi.CaiPinActivityTest.rows;
import static com.example.lebangmeishi.CaiPinActivityTest.text;
import static com.example.lebangmeishi.RestaurantJobsTest.scrollToEnd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norronex.View.BaseActivity;
import com.norronex.View.CaiPinActivity;
import com.norronex.View.FindFriendActivity;
import com.norronex.View.HaoYouInfoActivity;
import com.norronex.View.HisDongtaiActvity;
import com.norronex.View.HuoDongDetailActivity;
import com.norronex.View.MoreSearchActivity;
import com.norronex.View.MyDongTaiActivity;
import com.norronex.View.MyInfoActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.View.SignActivity;
import com.norronex.View.SingleTouchImageViewActivity;
import com.norronex.View.SuiPaiDetailActivity;
import com.norronex.View.TouTiaoActivity;
import com.norronex.View.ViewPagerExampleActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import lbbackend.Store;

/** The 圈子 tab, its feed rows, my and a friend's posts, pictures full screen, 找朋友. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
	/**
	 * Each test starts from the seed data, whatever the tests before it changed, and leaves the seed for the
	 * others (they share one backend).
	 */
	@Before
	@After
	public void seedData() {
		// Running before and after each test means the next test sees the seed data, even when
		// this test fails midway.
		TestEnv.freshBackend();
	}

	/** 精选 with its banner, more on scroll and pull to refresh; 好友圈 shows a new user's own posts; 同城. */
	@Test
	public void circleTabShowsFeaturedFriendsAndSameCityFeeds() throws Exception {
		TestEnv.App app = TestEnv.launch();
		// The new user's own posts are what 好友圈 and 同城 show at their top below.
		int me = register(app, "圈子新人", "13911110001");
		// Twelve posts without pictures, dated 10:00 to 10:11, so 我的第11条 is the newest.
		posts(me, 12, 0);
		final QuanZiNewActivity qz = app.page("圈子");
		final ListView jx = qz.findViewById(R.id.recyclerview_vertical);
		// 11 rows is the banner header row plus a first page of 10 posts, which is why post rows
		// below start at index 1.
		TestEnv.waitFor("精选 page 1", () -> jx.getAdapter() != null && jx.getCount() == 11);
		ViewPager banner = jx.findViewById(R.id.viewpager_activity);
		TestEnv.waitFor("banner", () -> banner.getAdapter() != null);
		assertEquals(1, banner.getAdapter().getCount()); // the national activity of the 精选 page
		((View) banner.getAdapter().instantiateItem(banner, 0)).performClick();
		Intent act = shadowOf(qz).getNextStartedActivity();
		assertEquals(HuoDongDetailActivity.class.getName(), act.getComponent().getClassName());
		assertEquals(601, act.getIntExtra("activityid", 0));
		qz.onRefresh(); // the new posts come on top
		// After the refresh the newest post sits right under the banner row at index 1.
		TestEnv.waitFor("refreshed", () -> indexOf(jx, "我的第11条") == 1);
		scrollToEnd(qz, jx);
		// A second page adds 10 more rows: 1 header + 20 posts.
		TestEnv.waitFor("精选 page 2", () -> jx.getCount() == 21);

		qz.findViewById(R.id.text_guanzhu).performClick();
		final ListView friends = qz.findViewById(R.id.list_guanzhu);
		// 好友圈 has no header row, so the 10 rows are all posts and the newest is at index 0.
		TestEnv.waitFor("好友圈 page 1", () -> friends.getAdapter() != null && friends.getCount() == 10);
		assertEquals(0, indexOf(friends, "我的第11条"));
		scrollToEnd(qz, friends);
		// The user has only 12 posts, so page 2 adds just 2 rows.
		TestEnv.waitFor("好友圈 page 2", () -> friends.getCount() == 12);
		scrollToEnd(qz, friends);
		// A third scroll finds nothing more and the feed reports the end with a toast instead of
		// growing.
		assertEquals("哎呀，到底了~", ShadowToast.getTextOfLatestToast());
		qz.onRefresh();
		// Pull to refresh drops the loaded pages and reloads page 1 only, so the count falls back
		// from 12 to 10.
		TestEnv.waitFor("好友圈 refreshed", () -> friends.getCount() == 10);

		qz.findViewById(R.id.text_fujin).performClick();
		final ListView city = qz.findViewById(R.id.list_fujin);
		TestEnv.waitFor("同城 page 1", () -> city.getAdapter() != null && city.getCount() == 10);
		assertEquals(0, indexOf(city, "我的第11条"));
		scrollToEnd(qz, city);
		// Unlike 好友圈, 同城 fills a second full page of 10, so it holds posts beyond this user's 12.
		TestEnv.waitFor("同城 page 2", () -> city.getCount() == 20);
	}

	/** on a 精选 post row another new user likes, comments, opens the post, profile and pictures, shares, reports. */
	@Test
	public void featuredPostRowLikesCommentsOpensSharesAndReports() throws Exception {
		TestEnv.App app = TestEnv.launch();
		int author = register(app, "随拍作者", "13911110002");
		// One post with two pictures named post_0.jpg and post_1.jpg, so picture index 1 below is
		// the second one.
		int post = posts(author, 1, 2)[0];
		// Logging out and registering a second user makes the like, share and report come from
		// someone other than the author.
		logOut(app);
		int me = register(app, "点赞的人", "13911110003");
		Store store = TestEnv.backend().store();
		final QuanZiNewActivity qz = app.page("圈子");
		final ListView jx = qz.findViewById(R.id.recyclerview_vertical);
		qz.onRefresh();
		TestEnv.waitFor("the post on top", () -> indexOf(jx, "我的第0条") == 1);

		// A null convertView makes the adapter bind a fresh row; idle lets the row's pending work
		// run before its heart is read.
		final View row = jx.getAdapter().getView(1, null, jx);
		TestEnv.idle();
		assertEquals(R.drawable.xihuanhui, heart(row));
		row.findViewById(R.id.xihuanll).performClick();
		// The count text changes only after the like has gone through, so waiting on it orders the
		// store check after it.
		TestEnv.waitFor("liked", () -> text(row, R.id.xihuannum).equals("1"));
		assertEquals(R.drawable.xihuanhong, heart(row));
		assertEquals(1, rows(store, "praises", "type", 3, "ref", post, "userId", me));
		// A second freshly bound row proves the red heart comes from the loaded praised state and
		// not from the click on the first row.
		final View again = jx.getAdapter().getView(1, null, jx); // the heart follows IfPraised
		TestEnv.waitFor("red heart", () -> heart(again) == R.drawable.xihuanhong);
		again.findViewById(R.id.xihuanll).performClick();
		// A repeat like is refused with a toast, and the praises table keeps its single row.
		TestEnv.waitFor("once", () -> "您已经赞过了~".equals(ShadowToast.getTextOfLatestToast()));

		row.findViewById(R.id.pinglunll).performClick();
		// The comment screen is started asynchronously here, so the intent is waited for rather
		// than read at once.
		Intent comment = waitForStart(qz);
		assertEquals(SuiPaiDetailActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(post, comment.getIntExtra("dynamic_id", 0));
		// from=1 is what this feed sends to the detail screen; the assertion pins that value.
		assertEquals(1, comment.getIntExtra("from", 0));
		// Clicking the row itself opens the same post, read from the next queued intent.
		jx.performItemClick(row, 1, 0);
		assertEquals(post, shadowOf(qz).getNextStartedActivity().getIntExtra("dynamic_id", 0));
		row.findViewById(R.id.jingxuanheadview).performClick();
		Intent profile = shadowOf(qz).getNextStartedActivity();
		assertEquals(HaoYouInfoActivity.class.getName(), profile.getComponent().getClassName());
		// The friend id travels as a string extra, so the int is turned into a string for the
		// comparison.
		assertEquals(author + "", profile.getStringExtra("friendid"));
		ViewPager pictures = row.findViewById(R.id.viewpager_img);
		((View) pictures.getAdapter().instantiateItem(pictures, 1)).performClick();
		Intent full = shadowOf(qz).getNextStartedActivity();
		assertEquals(ViewPagerExampleActivity.class.getName(), full.getComponent().getClassName());
		assertEquals(1, full.getIntExtra("position", 0));
		// The full-screen intent carries every picture URL plus the tapped index, here 1 pointing
		// at post_1.jpg.
		assertTrue(full.getStringArrayExtra("picurl")[1].endsWith("/" + post + "_1.jpg"));

		row.findViewById(R.id.fenxiangll).performClick();
		// The share panel is a popup window, so its views are reached through the application
		// shadow's latest popup.
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		panel.findViewById(R.id.qqsharell).performClick();
		TestEnv.idle();
		// Each share target records its last request on a static field, which the assertions read
		// back after idle.
		assertEquals("qq", Tencent.lastShareTarget);
		assertTrue(Tencent.lastShare.getString("targetUrl").endsWith("?id=" + post));
		assertEquals("我的第0条", Tencent.lastShare.getString("summary"));
		panel.findViewById(R.id.kongjiansharell).performClick();
		TestEnv.idle();
		assertEquals("qzone", Tencent.lastShareTarget);
		// Both chat and timeline scenes go through one loop; the button choice relies on
		// WXSceneSession being 0.
		for (int scene : new int[] { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline }) {
			panel.findViewById(scene == 0 ? R.id.weixinsharell : R.id.pengyouquansharell).performClick();
			// No idle is needed here: the request is read right after the click and must already
			// carry the chosen scene.
			SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
			assertEquals(scene, wx.scene);
			assertEquals("我的第0条", wx.message.description);
		}
		panel.findViewById(R.id.weibosharell).performClick();
		TestEnv.idle();
		assertTrue(WeiboShareSDK.lastRequest.multiMessage.textObject.text.contains("我的第0条"));
		confirmShareToChiYouQuan(panel);
		// Sharing to 吃友圈 writes a share row of type 3 for this post and user.
		TestEnv.waitFor("shared", () -> rows(store, "shares", "type", 3, "ref", post, "userId", me) == 1);

		row.findViewById(R.id.baocuoll).performClick();
		TestEnv.waitFor("report types", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Item 1 of the list is 广告信息, which the store records as errorTypeId 6.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 广告信息
		TestEnv.waitFor("reported", () -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		// The report row ties subject, post, reason and reporter, so exactly one row means one
		// report was filed.
		assertEquals(1, rows(store, "reports", "subject", "memberDynamic", "ref", post, "errorTypeId", 6, "userId", me));
	}

	/** a post at a restaurant (catetype 31 in 精选 and 同城, type 71 in 好友圈) likes, shares, reports as any post. */
	@Test
	public void postAtARestaurantLikesSharesToChiYouQuanAndReports() throws Exception {
		TestEnv.App app = TestEnv.launch();
		// The seeded user 小明 is used here, whose seed data already includes a 精选 post at 松鹤楼.
		CaiPinActivityTest.login(app);
		Store store = TestEnv.backend().store();
		int me = TestEnv.backend().user("小明").getInt("id");
		QuanZiNewActivity qz = app.page("圈子");
		ListView jx = qz.findViewById(R.id.recyclerview_vertical);
		TestEnv.waitFor("the post in 精选", () -> indexOf(jx, "松鹤楼打卡") >= 0);
		// The seed post is addressed by its id from the seed data; the helper checks that its
		// like, share and report rows each reach 1.
		likeShareAndReport(jx, indexOf(jx, "松鹤楼打卡"), 503, me);
		// Inserted straight into the store with restaurantId 101, so these are posts at a
		// restaurant and not plain ones.
		int[] mine = new int[2]; // two new posts of mine at 松鹤楼
		for (int i = 0; i < 2; i++) {
			// Dates 10:00 and 10:01 make 我的第1条 the newer of the two.
			mine[i] = store.insert("events", new JSONObject().put("type", 7).put("userId", me).put("restaurantId", 101)
					.put("motto", "我的第" + i + "条").put("cityId", 170).put("date", "2020-01-01 10:0" + i + ":00")).getInt("id");
		}
		qz.findViewById(R.id.text_guanzhu).performClick();
		ListView friends = qz.findViewById(R.id.list_guanzhu);
		TestEnv.waitFor("my post in 好友圈", () -> friends.getAdapter() != null && indexOf(friends, "我的第1条") >= 0);
		// The newer post is used in 好友圈 and the older one in 同城, so each feed's rows are exercised
		// on a different post.
		likeShareAndReport(friends, indexOf(friends, "我的第1条"), mine[1], me);
		qz.findViewById(R.id.text_fujin).performClick();
		ListView city = qz.findViewById(R.id.list_fujin);
		TestEnv.waitFor("my post in 同城", () -> city.getAdapter() != null && indexOf(city, "我的第0条") >= 0);
		likeShareAndReport(city, indexOf(city, "我的第0条"), mine[0], me);
	}

	/**
	 * 好友圈 rows share their own item to 吃友圈 (type and id, as the other feeds send them); the share row of a
	 * user without a head picture is bound in full (its post author's name opens the profile).
	 */
	@Test
	public void friendCircleRowSharesItsPostAndAHeadlessUsersShareRowWorks() throws Exception {
		TestEnv.App app = TestEnv.launch();
		// This registered user has no head picture, which is the case this test covers.
		int me = register(app, "没头像的人", "13911110004");
		int post = posts(me, 1, 0)[0];
		Store store = TestEnv.backend().store();
		QuanZiNewActivity qz = app.page("圈子");
		qz.findViewById(R.id.text_guanzhu).performClick();
		final ListView friends = qz.findViewById(R.id.list_guanzhu);
		TestEnv.waitFor("my post", () -> friends.getAdapter() != null && friends.getCount() == 1);
		friends.getAdapter().getView(0, null, friends).findViewById(R.id.fenxiangll).performClick();
		// The latest popup is the share panel just opened from the 好友圈 row.
		confirmShareToChiYouQuan(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		// The success toast confirms the app got a reply; the share row is then checked in the
		// store.
		TestEnv.waitFor("shared", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(store, "shares", "type", 3, "ref", post, "userId", me));

		qz.onRefresh();
		// After a refresh the share appears as its own newest row above the post, making 2 rows.
		TestEnv.waitFor("the share on top", () -> friends.getCount() == 2);
		View share = friends.getAdapter().getView(0, null, friends);
		// The share row shows the author's name and the post text joined by a colon.
		assertEquals("没头像的人:我的第0条", text(share, R.id.dongtaitv));
		share.findViewById(R.id.beiguanzhuname).performClick();
		Intent author = shadowOf(qz).getNextStartedActivity();
		// A null intent here means the click had no listener, that is, the row was left partly
		// bound.
		assertNotNull("the share row is bound in full", author);
		assertEquals(HaoYouInfoActivity.class.getName(), author.getComponent().getClassName());
		assertEquals(me + "", author.getStringExtra("friendid"));
	}

	/** a 好友圈 "发布了餐厅" row of a restaurant without a picture shares it to 吃友圈; a 收藏了 dish row shows the dish. */
	@Test
	public void friendCircleRowOfARestaurantWithoutAPictureSharesAndACollectedDishShows() throws Exception {
		TestEnv.App app = TestEnv.launch();
		int me = register(app, "开店的人", "13911110005");
		Store store = TestEnv.backend().store();
		// A restaurant inserted with no picture field, owned by the new user.
		int rest = store.insert("restaurants", new JSONObject().put("name", "无图小馆").put("cityId", 170).put("areaId",
				1701).put("addr", "十全街1号").put("userId", me)).getInt("id");
		// An event of type 1 referring to the restaurant is what 好友圈 shows as a 发布了餐厅 row.
		store.insert("events", new JSONObject().put("type", 1).put("ref", rest).put("userId", me).put("date",
				"2020-01-01 10:00:00"));
		collectDish(me);
		QuanZiNewActivity qz = app.page("圈子");
		qz.findViewById(R.id.text_guanzhu).performClick();
		final ListView friends = qz.findViewById(R.id.list_guanzhu);
		TestEnv.waitFor("my restaurant", () -> friends.getAdapter() != null && indexOf(friends, "无图小馆") >= 0);
		// In 好友圈 the dish price is shown bare, unlike the ￥168/人 on the my posts page.
		assertCollectedDish(friends, "￥168");
		friends.getAdapter().getView(indexOf(friends, "无图小馆"), null, friends).findViewById(R.id.fenxiangll).performClick();
		confirmShareToChiYouQuan(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		// A restaurant share is stored with type 1 and the restaurant id, not type 3 like posts.
		TestEnv.waitFor("shared", () -> rows(store, "shares", "type", 1, "ref", rest, "userId", me) == 1);
	}

	/** my posts (browse, more, refresh, delete), then another user opens my profile's posts. */
	@Test
	public void myPostsPageRefreshDeleteAndAFriendSeesThem() throws Exception {
		TestEnv.App app = TestEnv.launch();
		final int me = register(app, "爱发动态", "13911110005");
		// 12 posts plus the collected dish make 13 events for my posts page.
		posts(me, 12, 0);
		// Dated 2019-12-31, the collected dish is older than every post, so it lands on the last
		// row of page 2.
		collectDish(me); // the oldest: the last row of page 2
		MyInfoActivity my = app.page("我的");
		my.findViewById(R.id.mydongtaill).performClick();
		// The tap only queues an intent; the screen is built and set up from it by hand.
		final MyDongTaiActivity mine = Robolectric.buildActivity(MyDongTaiActivity.class,
				shadowOf(my).getNextStartedActivity()).setup().get();
		final ListView list = mine.findViewById(R.id.chiyouquanlist);
		TestEnv.waitFor("page 1", () -> list.getAdapter() != null && list.getCount() == 10);
		assertEquals(0, indexOf(list, "我的第11条"));
		scrollToEnd(mine, list);
		// 13 rows: the 12 posts and the collected dish; this page has no header row.
		TestEnv.waitFor("page 2", () -> list.getCount() == 13);
		assertCollectedDish(list, "￥168/人");
		mine.onRefresh();
		// The refresh drops page 2, back to 10 rows.
		TestEnv.waitFor("refreshed", () -> list.getCount() == 10);
		list.getAdapter().getView(0, null, list).findViewById(R.id.rel_delete).performClick();
		// The delete asks for confirmation; only the positive button removes the post.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor("deleted", () -> "删除动态成功".equals(ShadowToast.getTextOfLatestToast()));
		// The row is removed from the list without a reload: 10 − 1 = 9.
		assertEquals(9, list.getCount());
		assertEquals(-1, indexOf(list, "我的第11条"));
		// The store keeps 11 of the 12 type-7 events; the collected dish is type 3 and not
		// counted.
		assertEquals(11, rows(TestEnv.backend().store(), "events", "userId", me, "type", 7));

		logOut(app);
		register(app, "看动态的人", "13911110006");
		QuanZiNewActivity qz = app.page("圈子");
		final ListView jx = qz.findViewById(R.id.recyclerview_vertical);
		qz.onRefresh();
		// With 我的第11条 deleted, 我的第10条 is the newest and sits under the banner row.
		TestEnv.waitFor("feed", () -> indexOf(jx, "我的第10条") == 1);
		jx.getAdapter().getView(1, null, jx).findViewById(R.id.jingxuanheadview).performClick();
		// Each screen on the way to the posts is built from the intent the previous screen queued.
		HaoYouInfoActivity his = Robolectric.buildActivity(HaoYouInfoActivity.class,
				shadowOf(qz).getNextStartedActivity()).setup().get();
		his.findViewById(R.id.hisdongtaill).performClick();
		final HisDongtaiActvity posts = Robolectric.buildActivity(HisDongtaiActvity.class,
				shadowOf(his).getNextStartedActivity()).setup().get();
		final ListView hisList = posts.findViewById(R.id.chiyouquanlist);
		// This list does have a header row: 1 + 10 posts.
		TestEnv.waitFor("his page 1", () -> hisList.getAdapter() != null && hisList.getCount() == 11);
		assertEquals(1, indexOf(hisList, "我的第10条"));
		ImageView head = hisList.getAdapter().getView(1, null, hisList).findViewById(R.id.jingxuanheadview);
		// A non-null loading URI shows the row asked the image loader for the author's head
		// picture.
		assertTrue("the head picture is asked for", BaseActivity.imageLoader.getLoadingUriForView(head) != null);
		scrollToEnd(posts, hisList);
		// 1 header + 11 posts + the collected dish = 13.
		TestEnv.waitFor("his page 2", () -> hisList.getCount() == 13);
		assertCollectedDish(hisList, "￥168");
	}

	/** a comment's picture full screen is saved; a post's pictures swipe and the shown one is saved. */
	@Test
	public void picturesFullScreenSwipeAndSave() throws Exception {
		TestEnv.App app = TestEnv.launch();
		int me = register(app, "爱看图", "13911110007");
		// Three pictures, post_0 to post_2, for the swipe step.
		int post = posts(me, 1, 3)[0];
		// a device's external storage has a DCIM folder, Robolectric's has not
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// mkdirs gives the save step the folder it expects to exist.
		dcim.mkdirs();
		QuanZiNewActivity qz = app.page("圈子");
		final ListView jx = qz.findViewById(R.id.recyclerview_vertical);
		qz.onRefresh();
		// The wait also requires the seed's dish comment to be loaded, used for the single-picture
		// case.
		TestEnv.waitFor("feed", () -> indexOf(jx, "我的第0条") == 1 && indexOf(jx, "汤头清鲜") > 0);

		View dish = jx.getAdapter().getView(indexOf(jx, "汤头清鲜"), null, jx); // a dish comment
		dish.findViewById(R.id.cpimg).performClick();
		Intent one = shadowOf(qz).getNextStartedActivity();
		assertEquals(SingleTouchImageViewActivity.class.getName(), one.getComponent().getClassName());
		// The dish comment's picture name comes from the seed data.
		assertTrue(one.getStringExtra("picurl").endsWith("/403_1.jpg"));
		SingleTouchImageViewActivity single = Robolectric.buildActivity(SingleTouchImageViewActivity.class, one)
				.setup().get();
		single.findViewById(R.id.img_save).performClick();
		File saved = new File(dcim, "NORRONEX");
		// list() is null until the app creates the NORRONEX folder, so the wait checks for that
		// first.
		TestEnv.waitFor("saved", () -> saved.list() != null && saved.list().length == 1);
		assertEquals("图片已保存到" + Environment.getExternalStorageDirectory() + "/DCIM/NORRONEX",
				ShadowToast.getTextOfLatestToast());

		View row = jx.getAdapter().getView(1, null, jx);
		ViewPager pictures = row.findViewById(R.id.viewpager_img);
		((View) pictures.getAdapter().instantiateItem(pictures, 0)).performClick();
		Intent many = shadowOf(qz).getNextStartedActivity();
		ViewPagerExampleActivity pager = Robolectric.buildActivity(ViewPagerExampleActivity.class, many).setup().get();
		ViewPager swipe = pager.findViewById(R.id.view_pager);
		assertEquals(3, swipe.getAdapter().getCount());
		swipe.setCurrentItem(2);
		pager.findViewById(R.id.img_save).performClick();
		// Saving again after swiping to index 2 adds a second file, the third picture.
		TestEnv.waitFor("saved the third", () -> saved.list().length == 2);
		assertTrue(many.getStringArrayExtra("picurl")[2].endsWith("/" + post + "_2.jpg"));
		// Of the two saved files, the one with the greatest name is taken as the newer one.
		File newest = null;
		for (File f : saved.listFiles()) {
			newest = newest == null || f.getName().compareTo(newest.getName()) > 0 ? f : newest;
		}
		URL served = new URL(TestEnv.backend().url() + "/images/dynamic/" + post + "_2.jpg");
		// The saved bytes must equal what the backend serves for post_2.jpg, so the shown picture
		// and not the first one was saved.
		assertTrue(Arrays.equals(served.openStream().readAllBytes(), Files.readAllBytes(newest.toPath())));
	}

	/** 头条 → 找朋友 asks for a nickname and finds a user who just registered. */
	@Test
	public void findFriendFromTheHeadlinesFindsANewUser() throws Exception {
		TestEnv.App app = TestEnv.launch();
		int friend = register(app, "新来的朋友", "13911110008");
		TouTiaoActivity tt = app.page("头条");
		// 找朋友 is opened from the 头条 tab.
		tt.findViewById(R.id.findfriend).performClick();
		FindFriendActivity find = Robolectric.buildActivity(FindFriendActivity.class,
				shadowOf(tt).getNextStartedActivity()).setup().get();
		find.findViewById(R.id.btn_search).performClick();
		// An empty nickname is refused with a toast and starts no search.
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		((EditText) find.findViewById(R.id.searchet)).setText("来的朋");
		find.findViewById(R.id.btn_search).performClick();
		Intent search = shadowOf(find).getNextStartedActivity();
		assertEquals(MoreSearchActivity.class.getName(), search.getComponent().getClassName());
		final MoreSearchActivity more = Robolectric.buildActivity(MoreSearchActivity.class, search).setup().get();
		final ListView list = more.findViewById(R.id.mslsit);
		TestEnv.waitFor("found", () -> list.getAdapter() != null && list.getCount() == 1);
		assertEquals(0, indexOf(list, "新来的朋友"));
		// A null view is passed; the click listener only needs the position.
		list.performItemClick(null, 0, 0);
		// The found user's row opens the profile with that user's id as a string.
		assertEquals(friend + "", shadowOf(more).getNextStartedActivity().getStringExtra("friendid"));
	}

	// ---------------------------------------------------------------- helpers

	/** Registers a new user through 我的 → 注册 (mobile and code); the app is then signed in as that user. */
	static int register(TestEnv.App app, final String nick, final String mobile) {
		// 我的 is the tab that holds the register link and reads back the profile.
		final MyInfoActivity my = app.page("我的");
		my.findViewById(R.id.signtv).performClick();
		final SignActivity sign = Robolectric.buildActivity(SignActivity.class, shadowOf(my).getNextStartedActivity())
				.setup().get();
		((EditText) sign.findViewById(R.id.nicknameet)).setText(nick);
		((EditText) sign.findViewById(R.id.phoneet)).setText(mobile);
		// Asking for a code makes the backend record one for this mobile, which the wait polls
		// for.
		sign.findViewById(R.id.checktv).performClick();
		TestEnv.waitFor("code sent", () -> TestEnv.backend().lastCode(mobile) != null);
		((EditText) sign.findViewById(R.id.pwdet)).setText("pass" + mobile.substring(7));
		((EditText) sign.findViewById(R.id.checkcodeet)).setText(TestEnv.backend().lastCode(mobile));
		sign.findViewById(R.id.signtv).performClick();
		final SharedPreferences userinfo = my.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		// Signing up finishes the screen and saves login and uname to the userinfo preferences;
		// all three must hold.
		TestEnv.waitFor("registered and signed in", () -> sign.isFinishing() && userinfo.getBoolean("login", false)
				&& mobile.equals(userinfo.getString("uname", "")));
		// back on the 我的 tab, it shows the new profile
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(my);
		// Pausing and resuming the tab makes it reload and show the new profile.
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(my);
		TestEnv.waitFor("profile", () -> nick.equals(text(my, R.id.myname)));
		// optInt returns 0 if the backend user has no id.
		return TestEnv.backend().user(nick).optInt("id");
	}

	/** Logs out through 我的 → 退出登录 and its confirmation. */
	static void logOut(TestEnv.App app) {
		MyInfoActivity my = app.page("我的");
		my.findViewById(R.id.tuichurl).performClick();
		// The logout only happens after the positive button of the confirmation.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor("logged out", () -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The user's own posts 我的第0条 .. (oldest first, newer than the seed's), each with that many pictures. */
	private static int[] posts(int user, int n, int pictures) throws Exception {
		// Posts are written to the store directly, skipping the app's posting screens.
		Store store = TestEnv.backend().store();
		int[] ids = new int[n];
		for (int i = 0; i < n; i++) {
			ids[i] = store.insert("events", new JSONObject().put("type", 7).put("userId", user).put("motto", "我的第" + i
					+ "条").put("cityId", 170).put("date", String.format("2020-01-01 10:%02d:00", i))).getInt("id");
			for (int k = 0; k < pictures; k++) {
				// Pictures are linked by type 3 and the post id, and named postId_k.jpg with k
				// from 0.
				store.insert("photos", new JSONObject().put("type", 3).put("ref", ids[i]).put("userId", user).put(
						"imgname", ids[i] + "_" + k + ".jpg"));
			}
		}
		return ids;
	}

	/** the user collected 松鼠桂鱼 (dish 201, ￥168, with pictures) on 2019-12-31. */
	private static void collectDish(int user) throws Exception {
		// An event of type 3, sub 2, refers to dish 201; the rows show this as a collected dish.
		TestEnv.backend().store().insert("events", new JSONObject().put("type", 3).put("sub", 2).put("ref", 201).put(
				"userId", user).put("date", "2019-12-31 10:00:00"));
	}

	/** the 收藏了 row of 松鼠桂鱼 shows its name, price and first picture. */
	private static void assertCollectedDish(ListView list, String price) {
		// The row is located by the dish name, so only one 松鼠桂鱼 row is expected.
		int i = indexOf(list, "松鼠桂鱼");
		assertTrue("the collected dish's name is shown", i >= 0);
		View row = list.getAdapter().getView(i, null, list);
		// Callers pass the price text their page shows, bare or per person.
		assertEquals(price, text(row, R.id.shoucangcaipinprice));
		ImageView picture = row.findViewById(R.id.shoucangcpimg);
		// The first picture of dish 201 is expected under the name 201_1.jpg.
		assertTrue(BaseActivity.imageLoader.getLoadingUriForView(picture).contains("/201_1.jpg"));
	}

	/** Likes (the heart then follows IfPraised), shares to 吃友圈 and reports (广告信息) the post on a feed's row. */
	private static void likeShareAndReport(ListView feed, int i, int post, int me) {
		Store store = TestEnv.backend().store();
		// A freshly bound row per step keeps the helper independent of the row recycling.
		View row = feed.getAdapter().getView(i, null, feed);
		row.findViewById(R.id.xihuanll).performClick();
		TestEnv.waitFor("liked", () -> rows(store, "praises", "type", 3, "ref", post, "userId", me) == 1);
		View again = feed.getAdapter().getView(i, null, feed);
		// The rebound row must show the red heart from the praised state loaded for it.
		TestEnv.waitFor("red heart", () -> heart(again) == R.drawable.xihuanhong);
		row.findViewById(R.id.fenxiangll).performClick();
		confirmShareToChiYouQuan(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
		TestEnv.waitFor("shared", () -> rows(store, "shares", "type", 3, "ref", post, "userId", me) == 1);
		// The dialog shown before the click is kept, so the wait sees the report dialog and not an
		// earlier share confirmation.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		row.findViewById(R.id.baocuoll).performClick();
		TestEnv.waitFor("report types", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		// Item 1 is 广告信息, stored as errorTypeId 6 as below.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 广告信息
		TestEnv.waitFor("reported", () -> rows(store, "reports", "subject", "memberDynamic", "ref", post, "errorTypeId",
				6, "userId", me) == 1);
	}

	/**
	 * Taps 吃友圈 on an open share panel, checks the confirmation title and confirms; callers then
	 * check the store.
	 */
	private static void confirmShareToChiYouQuan(View panel) {
		final AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		panel.findViewById(R.id.chiyouquansharell).performClick();
		// Comparing with the previous latest dialog waits for the new confirmation.
		TestEnv.waitFor("confirm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		assertEquals("确定分享到吃友圈？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Returns the drawable resource id the heart image was created from, for comparing with
	 * xihuanhui and xihuanhong.
	 */
	private static int heart(View row) {
		return shadowOf(((ImageView) row.findViewById(R.id.xihuanimg)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Waits until the activity has queued a started intent and returns it, for screens that start
	 * one asynchronously.
	 */
	private static Intent waitForStart(final Activity a) {
		// A one-element array lets the lambda store the intent, since getNextStartedActivity takes
		// the intent off the queue and a second call would not return it.
		final Intent[] next = { null };
		TestEnv.waitFor("a started screen", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}
}
