/*
 * Tests the 发现 tab, other users' profiles, private messages and system messages, using users
 * registered through the app's own sign-up screen. start() stores the launched app and its 我的 page
 * in fields, so it must run before register, login, logout or celebrity. Screens are reached by
 * clicking, taking the Intent Robolectric records and building the target activity from it.
 * Results are checked against the backend Store through rows(), which counts rows matching
 * key/value pairs. Switching users goes through logout and then register or login on the same 我的
 * page.
 */
package com.example.lebangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norronex.View.DianpingDetailActivity;
import com.norronex.View.FaXianActivity;
import com.norronex.View.HaoYouInfoActivity;
import com.norronex.View.HisDianpingActivity;
import com.norronex.View.HisPhotoActivity;
import com.norronex.View.HisXunZhang;
import com.norronex.View.LoginActivity;
import com.norronex.View.MyCare;
import com.norronex.View.MyFans;
import com.norronex.View.MyInfoActivity;
import com.norronex.View.OptionActivity;
import com.norronex.View.SignActivity;
import com.norronex.View.SiXinDetailActivity;
import com.norronex.View.SystemMessageActivity;
import com.norronex.View.ViewPagerExampleActivity;
import com.norronex.View.VpingLunActivity;
import com.norronex.View.WenzhangDetailActivity;
import com.norronex.View.XingQuXiaoZuActivity;

/** 发现, another user's profile, private messages and system messages, by new users. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
	/**
	 * Set by start(); the tab pages stay alive for the whole test, so helpers can return to them.
	 */
	private TestEnv.App app;
	/**
	 * The 我的 tab page, used for sign-up, login, logout and settings.
	 */
	private MyInfoActivity my;

	/**
	 * The backend is reset before and after every test, so registered users and their rows never
	 * leak between tests.
	 */
	@Before
	@After
	public void seedBackend() {
		TestEnv.freshBackend();
	}

	/** featured V comment (笑 once signed in on 我的, report, open), article, celebrity, group, V list. */
	@Test
	public void discoverTabVotesReportsAndOpensItsItems() throws Exception {
		start();
		final FaXianActivity fx = app.page("发现");
		// The featured comment is expected to be restComments row 307; its content must appear in
		// the comment view.
		final JSONObject vp = TestEnv.backend().store().find("restComments", 307);
		TestEnv.waitFor("featured comment", () -> vp.getString("content").equals(text(fx, R.id.comment)));
		fx.findViewById(R.id.xiaoll).performClick();
		// Before anyone signs in, the laugh button only shows the not-logged-in toast.
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());

		int me = register("新食客", "13911110001");
		// Pausing and resuming the page after the login lets it go through onResume with the new
		// user before voting.
		show(fx);
		fx.findViewById(R.id.xiaoll).performClick();
		// A laugh is stored as a votes row with rate 2 on comment 307 for the new user, and the
		// shown count goes to 1.
		TestEnv.waitFor("laugh vote", () -> rows("votes", "ref", 307, "userId", me, "rate", 2) == 1);
		TestEnv.waitFor("laugh count", () -> "1".equals(text(fx, R.id.xiaonum)));

		fx.findViewById(R.id.gengduoimg).performClick();
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		// The report dialog is answered with its first item, which must add exactly one reports
		// row for this user.
		shadowOf(pick).clickOnItem(0);
		TestEnv.waitFor("report", () -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows("reports", "userId", me));

		fx.findViewById(R.id.vpingll).performClick();
		assertEquals(307, next(fx, DianpingDetailActivity.class).getIntExtra("commentid", 0));
		((ViewGroup) fx.findViewById(R.id.articlell)).getChildAt(0).performClick();
		// The first child of the article container is expected to open the first digest in the
		// Store.
		assertEquals(TestEnv.backend().store().table("digests").get(0).getInt("id"),
				next(fx, WenzhangDetailActivity.class).getIntExtra("digest_id", 0));
		fx.findViewById(R.id.mingrenll1).performClick();
		// The first celebrity slot opens user 2, passed as the string extra "friendid".
		assertEquals("2", next(fx, HaoYouInfoActivity.class).getStringExtra("friendid"));
		ListView groups = (ListView) fx.findViewById(R.id.xingqulist);
		TestEnv.waitFor("groups", () -> groups.getAdapter().getCount() > 1);
		// Position 1 is clicked, so the wait requires more than one group; the group id only has
		// to be positive.
		groups.performItemClick(null, 1, 0);
		assertTrue(next(fx, XingQuXiaoZuActivity.class).getIntExtra("xuaozuid", 0) > 0);

		fx.findViewById(R.id.vpingmorell).performClick();
		// More V reviews opens a separate list; again its second row is clicked once more than one
		// is loaded.
		VpingLunActivity all = open(VpingLunActivity.class, next(fx, VpingLunActivity.class));
		ListView list = (ListView) all.findViewById(R.id.vpinglunlist);
		TestEnv.waitFor("V reviews", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		list.performItemClick(null, 1, 0);
		assertTrue(next(all, DianpingDetailActivity.class).getIntExtra("commentid", 0) > 0);
	}

	/** 换一批: after a batch of one, the next batch of four shows all four celebrities again. */
	@Test
	public void anotherBatchOfFourShowsAllSlotsAgain() throws Exception {
		// Adds one more celebrity in city 170 before launch. The first batch fills all four slots,
		// the next batch holds only this user, and the one after starts again with four.
		TestEnv.backend().store().insert("users", new JSONObject().put("nick", "观前街老饕").put("vtype", 2)
				.put("cityId", 170));
		start();
		final FaXianActivity fx = app.page("发现");
		TestEnv.waitFor("first batch", () -> "平江路吃客".equals(text(fx, R.id.name4)));
		fx.findViewById(R.id.mingrentuijianmorell).performClick();
		TestEnv.waitFor("batch of one", () -> "观前街老饕".equals(text(fx, R.id.name1)));
		// Unused slots are hidden with INVISIBLE, not GONE, so the layout keeps its place.
		assertEquals(View.INVISIBLE, fx.findViewById(R.id.mingrenll4).getVisibility());
		fx.findViewById(R.id.mingrentuijianmorell).performClick();
		// The third batch starts over with the first celebrity, and all four slots must be visible
		// again.
		TestEnv.waitFor("batch of four", () -> "美食家老王".equals(text(fx, R.id.name1)));
		for (int id : new int[] { R.id.mingrenll2, R.id.mingrenll3, R.id.mingrenll4 }) {
			assertEquals(View.VISIBLE, fx.findViewById(id).getVisibility());
		}
	}

	/** a celebrity's profile: counters, follow, his medals, photos, reviews, fans (me among them, one followed and unfollowed from his row), follows. */
	@Test
	public void profileCountersFollowAndItsListsFromTheBackend() throws Exception {
		start();
		int me = register("新食客", "13911110001");
		HaoYouInfoActivity wang = celebrity("美食家老王");
		// Profile counters are compared with Store rows: photos owned by user 2 and follows
		// pointing to user 2, shown as strings.
		assertEquals(rows("photos", "userId", 2) + "", text(wang, R.id.xiangcenum));
		assertEquals("2", text(wang, R.id.dianpingsnum));
		assertEquals(rows("follows", "to", 2) + "", text(wang, R.id.fansnum));
		// Two medal views are expected in the grid; the medals screen must show the same two.
		assertEquals(2, ((ViewGroup) wang.findViewById(R.id.xunzhanggl)).getChildCount());
		wang.findViewById(R.id.ifcare).performClick();
		TestEnv.waitFor("followed", () -> "已关注".equals(text(wang, R.id.ifcare)));
		assertEquals(1, rows("follows", "from", me, "to", 2));
		// click() keeps clicking until a screen starts, because the profile may ignore clicks
		// until its data has arrived.
		GridLayout medals = (GridLayout) open(HisXunZhang.class, click(wang, R.id.xunzhangrl))
				.findViewById(R.id.xunzhanggl);
		TestEnv.waitFor("his medals", () -> medals.getChildCount() == 2);

		HisPhotoActivity photos = open(HisPhotoActivity.class, click(wang, R.id.photorl));
		GridView grid = (GridView) photos.findViewById(R.id.imggv);
		TestEnv.waitFor("his photos", () -> grid.getAdapter() != null);
		assertEquals(rows("photos", "userId", 2), grid.getAdapter().getCount());
		// Tapping the first photo opens the viewer with every photo's URL, so the array length
		// must equal the grid count.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.image).performClick();
		assertEquals(grid.getAdapter().getCount(),
				next(photos, ViewPagerExampleActivity.class).getStringArrayExtra("picurl").length);

		HisDianpingActivity reviews = open(HisDianpingActivity.class, click(wang, R.id.dianpingrl));
		ListView rlist = (ListView) reviews.findViewById(R.id.dianpinglist);
		TestEnv.waitFor("his reviews", () -> rlist.getAdapter() != null);
		assertEquals(2, rlist.getAdapter().getCount());
		rlist.performItemClick(null, 0, 0);
		// The first row of his reviews is comment 306.
		assertEquals(306, next(reviews, DianpingDetailActivity.class).getIntExtra("commentid", 0));

		MyFans fans = open(MyFans.class, click(wang, R.id.fansll));
		ListView flist = list(fans);
		assertEquals(rows("follows", "to", 2), flist.getAdapter().getCount());
		// follow a fan from his row, then unfollow him from it again
		ImageView follow = (ImageView) flist.getAdapter().getView(at(flist, "小明"), null, flist).findViewById(R.id.yiguanzhu);
		follow.performClick();
		// Follow state is read from the drawable resource the icon was set from:
		// yiguanzhu_haoyou_bt once followed, jiahaoyou after unfollowing.
		TestEnv.waitFor("followed", () -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.yiguanzhu_haoyou_bt);
		assertEquals(1, rows("follows", "from", me, "to", 1));
		follow.performClick();
		TestEnv.waitFor("unfollowed", () -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.jiahaoyou);
		assertEquals(0, rows("follows", "from", me, "to", 1));
		// On one's own profile the follow button is GONE.
		HaoYouInfoActivity self = profile(pick(fans, flist, "新食客"));
		assertEquals(View.GONE, self.findViewById(R.id.ifcare).getVisibility());
		HaoYouInfoActivity ming = profile(pick(fans, flist, "小明"));

		MyCare care = open(MyCare.class, click(ming, R.id.carell));
		ListView clist = list(care);
		assertEquals(rows("follows", "from", 1), clist.getAdapter().getCount());
		// The follows screen of user 1 must hold all his follows rows, and the picked row opens
		// user 3.
		assertEquals("3", pick(care, clist, "吃货小红").getStringExtra("friendid"));
	}

	/** 乙 writes to 甲 from 甲's profile; reopened, the thread shows and 甲 sees it and answers in it. */
	@Test
	public void privateMessagesReachTheOtherUserInOneThread() throws Exception {
		start();
		int jia = register("甲吃货", "13911110001");
		// The first user follows the celebrity so he appears in the celebrity's fans list, which
		// is how the second user reaches his profile.
		celebrity("美食家老王").findViewById(R.id.ifcare).performClick();
		TestEnv.waitFor("甲 follows 老王", () -> rows("follows", "from", jia) == 1);
		logout();
		int yi = register("乙吃货", "13911110002");
		HaoYouInfoActivity wang = celebrity("美食家老王");
		wang.findViewById(R.id.ifcare).performClick();
		TestEnv.waitFor("乙 follows 老王", () -> rows("follows", "from", yi) == 1);
		MyFans fans = open(MyFans.class, click(wang, R.id.fansll));
		HaoYouInfoActivity jiaProfile = profile(pick(fans, list(fans), "甲吃货"));

		SiXinDetailActivity chat = chat(jiaProfile);
		// An empty message is sent first; the later count of exactly one letter shows it created
		// no row.
		say(chat, "");
		say(chat, "你好，周末约饭吗？");
		TestEnv.waitFor("sent", () -> rows("letters", "userId", yi) == 1);
		// Reopening the chat must load the thread from the backend, showing the sent message as
		// the user's own.
		chat = chat(jiaProfile);
		assertEquals("[me:你好，周末约饭吗？]", lines(chat).toString());
		// Counting toasts before the second send makes any toast from a reply inside an existing
		// thread fail the check.
		int toasts = ShadowToast.shownToastCount();
		say(chat, "松鹤楼见");
		TestEnv.waitFor("reply", () -> rows("letters", "userId", yi) == 2);
		assertEquals("no first-chat send", toasts, ShadowToast.shownToastCount());

		logout();
		login("13911110001");
		HaoYouInfoActivity wang2 = celebrity("美食家老王");
		MyFans fans2 = open(MyFans.class, click(wang2, R.id.fansll));
		SiXinDetailActivity back = chat(profile(pick(fans2, list(fans2), "乙吃货")));
		// From the other side both letters show as the other user's.
		assertEquals("[him:你好，周末约饭吗？, him:松鹤楼见]", lines(back).toString());
		say(back, "好的！");
		TestEnv.waitFor("answer", () -> rows("letters", "userId", jia) == 1);
		List<JSONObject> letters = TestEnv.backend().store().table("letters");
		// The thread id of the newest letter must be shared by all three letters, so both users
		// wrote into one thread.
		int thread = letters.get(letters.size() - 1).getInt("threadId");
		assertEquals(3, rows("letters", "threadId", thread));
	}

	/** 我的 → 设置 → 系统消息 shows the welcome and "乙 followed you", which opens 乙's profile. */
	@Test
	public void systemMessagesShowWelcomeAndFollowerWhoOpensHisProfile() throws Exception {
		start();
		register("甲吃货", "13911110001");
		celebrity("美食家老王").findViewById(R.id.ifcare).performClick();
		logout();
		int yi = register("乙吃货", "13911110002");
		MyFans fans = open(MyFans.class, click(celebrity("美食家老王"), R.id.fansll));
		HaoYouInfoActivity jia = profile(pick(fans, list(fans), "甲吃货"));
		jia.findViewById(R.id.ifcare).performClick();
		TestEnv.waitFor("乙 follows 甲", () -> "已关注".equals(text(jia, R.id.ifcare)));
		logout();
		login("13911110001");

		// Settings is opened from the 我的 page, and system messages from settings.
		OptionActivity option = open(OptionActivity.class, click(my, R.id.option2));
		SystemMessageActivity sys = open(SystemMessageActivity.class, click(option, R.id.xitongxiaoxirl));
		ListView msgs = (ListView) sys.findViewById(R.id.xitongxiaoxilist);
		TestEnv.waitFor("system messages", () -> msgs.getAdapter() != null);
		// Two messages are expected: the follow notice first, then the welcome.
		assertEquals(2, msgs.getAdapter().getCount());
		View follow = msgs.getAdapter().getView(0, null, msgs);
		assertEquals("乙吃货", ((TextView) follow.findViewById(R.id.username)).getText().toString());
		assertEquals("欢迎加入乐帮美食！", ((TextView) msgs.getAdapter().getView(1, null, msgs).findViewById(
				R.id.content)).getText().toString());
		follow.findViewById(R.id.username).performClick();
		// Tapping the follower's name opens his profile with his user id as the string extra.
		assertEquals(yi + "", next(sys, HaoYouInfoActivity.class).getStringExtra("friendid"));
	}

	// ---------------------------------------------------------------- helpers

	private void start() throws Exception {
		// Launches the app and keeps its 我的 page; every helper below relies on these two fields.
		app = TestEnv.launch();
		my = app.page("我的");
	}

	/** 我的 → 注册 by mobile; 我的 shows the new user. Returns the new user's id. */
	private int register(final String nick, String mobile) throws Exception {
		// Sign-up is opened by clicking 注册 on 我的 until the screen starts.
		final SignActivity sign = open(SignActivity.class, click(my, R.id.signtv));
		((EditText) sign.findViewById(R.id.nicknameet)).setText(nick);
		((EditText) sign.findViewById(R.id.phoneet)).setText(mobile);
		sign.findViewById(R.id.checktv).performClick();
		// The code is read from the backend once it has recorded one for this mobile.
		TestEnv.waitFor("code", () -> TestEnv.backend().lastCode(mobile) != null);
		((EditText) sign.findViewById(R.id.pwdet)).setText("pwd12345");
		((EditText) sign.findViewById(R.id.checkcodeet)).setText(TestEnv.backend().lastCode(mobile));
		sign.findViewById(R.id.signtv).performClick();
		// A successful sign-up stores the mobile, not the nickname, as uname in userinfo; that is
		// what the wait checks.
		TestEnv.waitFor("registered and signed in", () -> mobile.equals(my.getSharedPreferences("userinfo", 0)
				.getString("uname", "")));
		signedIn(nick);
		// The id is looked up in the backend by nickname after 我的 shows the user.
		return TestEnv.backend().user(nick).getInt("id");
	}

	/** 我的 → 登录 with the mobile and password of a user registered here. */
	private void login(String mobile) throws Exception {
		final LoginActivity login = open(LoginActivity.class, click(my, R.id.logintv));
		((EditText) login.findViewById(R.id.loginet)).setText(mobile);
		((EditText) login.findViewById(R.id.pwdet)).setText("pwd12345");
		login.findViewById(R.id.loginbtn).performClick();
		// The login screen finishes when the login succeeds.
		TestEnv.waitFor("login", login::isFinishing);
		// The login screen was built on its own, so its result is delivered to 我的 by hand, as
		// onActivityResult would receive it.
		shadowOf(my).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		// The backend user is looked up by mobile here and by nickname in register().
		signedIn(TestEnv.backend().user(mobile).getString("nick"));
	}

	/** 我的 comes to the front and shows the signed-in user (and keeps the user's id). */
	private void signedIn(String nick) throws Exception {
		// 我的 must show the nickname and store the user's id in the userid preferences under myid;
		// both are checked together.
		final String id = TestEnv.backend().user(nick).getInt("id") + "";
		show(my);
		TestEnv.waitFor("我的 shows " + nick, () -> nick.equals(text(my, R.id.myname))
				&& id.equals(my.getSharedPreferences("userid", 0).getString("myid", "")));
	}

	private void logout() {
		my.findViewById(R.id.tuichurl).performClick();
		// Logging out needs the confirm dialog's positive button; afterwards the not-logged-in
		// panel must be visible.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor("logged out", () -> my.findViewById(R.id.nologinrl).getVisibility() == View.VISIBLE);
	}

	/** The tab page comes to the front again (as the TabHost resumes it). */
	private static void show(Activity page) {
		// Pausing then resuming copies what the TabHost does when switching back to a tab; idle()
		// then runs the work this starts.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(page);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(page);
		TestEnv.idle();
	}

	/** 发现 → a celebrity of the first batch → his profile. */
	private HaoYouInfoActivity celebrity(final String nick) throws Exception {
		final FaXianActivity fx = app.page("发现");
		int[] names = { R.id.name1, R.id.name2, R.id.name3, R.id.name4 };
		int[] slots = { R.id.mingrenll1, R.id.mingrenll2, R.id.mingrenll3, R.id.mingrenll4 };
		// Waits until the first name slot has text, meaning a batch has loaded.
		TestEnv.waitFor("celebrities", () -> text(fx, R.id.name1).length() > 0);
		// Only the four slots of the current batch are searched; a nickname outside it fails the
		// test.
		for (int i = 0; i < 4; i++) {
			if (nick.equals(text(fx, names[i]))) {
				return profile(click(fx, slots[i]));
			}
		}
		throw new AssertionError("no celebrity " + nick);
	}

	private static HaoYouInfoActivity profile(Intent intent) {
		final HaoYouInfoActivity p = open(HaoYouInfoActivity.class, intent);
		// A profile counts as loaded once both its name and the follow button's text are set.
		TestEnv.waitFor("profile", () -> text(p, R.id.name).length() > 0 && text(p, R.id.ifcare).length() > 0);
		TestEnv.idle();
		return p;
	}

	/** 私信 on a profile opens the thread with that user. */
	private static SiXinDetailActivity chat(HaoYouInfoActivity profile) {
		profile.findViewById(R.id.fasixinrl).performClick();
		final Intent[] i = { null };
		// Waits for the chat's Intent like the other helpers, since sending a private message may
		// first wait for data.
		TestEnv.waitFor("chat started", () -> (i[0] = shadowOf(profile).getNextStartedActivity()) != null);
		SiXinDetailActivity chat = open(SiXinDetailActivity.class, i[0]);
		TestEnv.idle();
		return chat;
	}

	private static void say(SiXinDetailActivity chat, String text) {
		((EditText) chat.findViewById(R.id.chatet)).setText(text);
		chat.findViewById(R.id.send).performClick();
		// idle() after each send runs the request and any list refresh before the next step.
		TestEnv.idle();
	}

	/** The chat's rows as "me:text" or "him:text", top to bottom. */
	private static List<String> lines(SiXinDetailActivity chat) {
		ListView list = (ListView) chat.findViewById(R.id.chatlist);
		List<String> out = new ArrayList<String>();
		// A null adapter gives an empty list instead of failing.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows without rl1 are skipped. When rl1 is visible the row is the other user's and
			// text1 is read, otherwise text2; so a row with rl1 visible and text1 "hi" gives
			// "him:hi".
			if (row.findViewById(R.id.rl1) != null) {
				boolean his = row.findViewById(R.id.rl1).getVisibility() == View.VISIBLE;
				out.add((his ? "him:" : "me:") + text(row, his ? R.id.text1 : R.id.text2));
			}
		}
		return out;
	}

	/** A follow/fans list once loaded. */
	private static ListView list(Activity a) {
		// Both the view and its adapter must exist, since the list may be set only after the data
		// arrives.
		TestEnv.waitFor("list", () -> a.findViewById(R.id.lvContact) != null
				&& ((ListView) a.findViewById(R.id.lvContact)).getAdapter() != null);
		return (ListView) a.findViewById(R.id.lvContact);
	}

	/** Taps the row of a follow/fans list showing the nick; the profile it opens. */
	private static Intent pick(Activity a, ListView list, String nick) {
		// The row id passed is 0; the listener is expected to work from the position alone.
		list.performItemClick(null, at(list, nick), 0);
		return next(a, HaoYouInfoActivity.class);
	}

	/** The position of the row of a follow/fans list showing the nick. */
	private static int at(ListView list, String nick) {
		// Scans rows in order and returns the first whose nickname matches exactly.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (nick.equals(text(list.getAdapter().getView(i, null, list), R.id.contactitem_nick))) {
				return i;
			}
		}
		throw new AssertionError("no row " + nick);
	}

	/** Clicks the view (again while a login answer is still on its way) until it starts a screen. */
	private static Intent click(final Activity a, final int id) {
		final Intent[] i = { null };
		// The click is repeated on every poll, so a click the screen ignored is simply made again
		// until an Intent is recorded.
		TestEnv.waitFor("a screen from " + a.getClass().getSimpleName(), () -> {
			a.findViewById(id).performClick();
			return (i[0] = shadowOf(a).getNextStartedActivity()) != null;
		});
		return i[0];
	}

	private static Intent next(Activity a, Class<?> cls) {
		// Reads the Intent without waiting, so the click must have started the screen
		// synchronously.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Checks the target class before building, so a wrong screen fails here, not later on a
		// cast.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * kv holds key/value pairs and must have even length. Each value is compared as a string with
	 * optString, so the number 307 matches a stored 307, and a missing key reads as "" and matches
	 * nothing else. For example rows("follows", "from", 5, "to", 2) counts rows whose from is 5
	 * and to is 2; the labelled continue drops a row at its first mismatch.
	 */
	private static int rows(String table, Object... kv) {
		int n = 0;
		outer: for (JSONObject row : TestEnv.backend().store().table(table)) {
			for (int i = 0; i < kv.length; i += 2) {
				if (!String.valueOf(kv[i + 1]).equals(row.optString((String) kv[i]))) {
					continue outer;
				}
			}
			n++;
		}
		return n;
	}
}
