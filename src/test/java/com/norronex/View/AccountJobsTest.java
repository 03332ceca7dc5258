/*
 * Exercises the 我的 tab and the account screens it opens. Sign-in works by seeding the userinfo
 * preferences before launch, so the tab logs in by itself. Each test walks a chain of screens: a
 * click starts an Activity, the helper builds it from the recorded Intent, and returnTo hands a
 * finished editor's result back with that same Intent so the caller refreshes. Assertions compare
 * what the screens show with rows counted or fetched from the backend store, where user 1 is the
 * signed-in account. Two tests point lb.backend at an unreachable port to check failure handling,
 * then restore it through TestEnv.backend().
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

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

import com.example.lebangmeishi.R;
import com.example.lebangmeishi.TestEnv;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/** The 我的 tab and the account screens it opens, from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	@After
	public void seedBackend() {
		TestEnv.freshBackend();
	}

	/** stored credentials sign in silently, the profile and counters come from LB.User.Get; log out. */
	@Test
	public void myTabSignsInFromStoredCredentialsShowsProfileAndLogsOut() throws Exception {
		// Credentials placed in userinfo before launch make the 我的 tab sign in by itself; the
		// helper waits until the name shows.
		final MyInfoActivity my = signedIn("小明", "123456");
		assertEquals(View.VISIBLE, my.findViewById(R.id.isloginll).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.nologinrl).getVisibility());
		assertEquals("Lv.2", text(my, R.id.dengjinum));
		assertEquals("吃遍苏州", text(my, R.id.qianming));
		// Counters are compared with rows counted in the backend store rather than with fixed
		// numbers: follows from user 1, follows to user 1, and events by user 1.
		assertEquals(count("follows", "from", 1) + "", text(my, R.id.guanzhunum));
		assertEquals(count("follows", "to", 1) + "", text(my, R.id.fansnum));
		assertEquals(count("events", "userId", 1) + "", text(my, R.id.dongtaimun));

		my.findViewById(R.id.tuichurl).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出？", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor("logout answer", () -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, my.findViewById(R.id.nologinrl).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.isloginll).getVisibility());
		// The default of true means a missing key also fails, so logout must store login as false.
		assertTrue(!prefs("userinfo").getBoolean("login", true));
		// the server session is closed: a login-gated row now leads to the login screen
		my.findViewById(R.id.photorl).performClick();
		// The gate is checked through the started screen's class name, not just through the fact
		// that some screen started.
		assertEquals(LoginActivity.class.getName(), nextStarted(my).getComponent().getClassName());
	}

	/** feedback needs a contact (prefilled from the profile); the text reaches the backend as typed. */
	@Test
	public void feedbackNeedsAContactAndIsSaved() throws Exception {
		MyInfoActivity my = signedIn("小明", "123456");
		my.findViewById(R.id.fankuirl).performClick();
		// The contact field is prefilled with the profile's mobile number.
		FanKuiActivity fankui = open(FanKuiActivity.class, nextStarted(my));
		assertEquals("13800000001", text(fankui, R.id.mobileet));

		((EditText) fankui.findViewById(R.id.mobileet)).setText(" ");
		fankui.findViewById(R.id.tijiao).performClick();
		assertEquals("您还没有留下联系方式呢~~", ShadowToast.getTextOfLatestToast());
		assertTrue(!fankui.isFinishing());

		((EditText) fankui.findViewById(R.id.mobileet)).setText("xiaoming@example.com");
		((EditText) fankui.findViewById(R.id.fankuiet)).setText("希望多一些苏帮菜 & 面馆");
		// the backend cannot be reached: the feedback is not taken as sent and the screen stays
		System.setProperty("lb.backend", "http://127.0.0.1:1");
		// Nothing listens on port 1 of the loopback address, so this submit fails in the client;
		// the failure toast must show and the form must remain open.
		fankui.findViewById(R.id.tijiao).performClick();
		TestEnv.waitFor("feedback failure", () -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!fankui.isFinishing());
		// backend() sets lb.backend back to the running backend's URL, which undoes the
		// unreachable address for the retry.
		TestEnv.backend();

		// The same form is submitted again unchanged, so the saved text shows that the failed
		// attempt lost or altered nothing.
		fankui.findViewById(R.id.tijiao).performClick();
		TestEnv.waitFor("feedback answer", () -> "感谢您的反馈，我们会认真改进的！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(fankui.isFinishing());
		// Exactly one suggestion row must exist, so the failed attempt must not have been stored.
		assertEquals(1, TestEnv.backend().store().table("suggestions").size());
		JSONObject saved = TestEnv.backend().store().table("suggestions").get(0);
		// The ampersand and the spaces must arrive exactly as typed.
		assertEquals("希望多一些苏帮菜 & 面馆", saved.getString("content"));
		assertEquals("xiaoming@example.com", saved.getString("contact"));
		assertEquals(1, saved.getInt("userId"));
	}

	/** the share popup of the 我的 tab hands the app's message to QQ, Qzone, WeChat and Weibo. */
	@Test
	public void shareTheAppToQqQzoneWeChatAndWeibo() throws Exception {
		// Sharing needs no sign-in, only the launch.
		MyInfoActivity my = TestEnv.launch().page("我的");
		String title = "乐邦美食:换个吃法，换个活法。", text = "下载有惊喜哦~~", link = "http://www.foodshare.example/app/share.html";
		my.findViewById(R.id.sharerl).performClick();
		// The share menu is a PopupWindow taken from the application's latest popup, and this same
		// menu is tapped for every target below.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		menu.findViewById(R.id.qqsharell).performClick();
		// Tencent.lastShareTarget and lastShare hold what the app passed, and the success toast
		// comes from the share callback.
		TestEnv.waitFor("QQ share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("qq", Tencent.lastShareTarget);
		assertEquals(title, Tencent.lastShare.getString("title"));
		assertEquals(text, Tencent.lastShare.getString("summary"));
		assertEquals(link, Tencent.lastShare.getString("targetUrl"));

		menu.findViewById(R.id.kongjiansharell).performClick();
		// The Qzone share is detected through the change of target alone, because its toast text
		// would equal the QQ one.
		TestEnv.waitFor("Qzone share", () -> "qzone".equals(Tencent.lastShareTarget));
		assertEquals(title, Tencent.lastShare.getString("title"));
		assertEquals(text, Tencent.lastShare.getString("summary"));
		assertEquals(link, Tencent.lastShare.getString("targetUrl"));

		// Both WeChat scenes are covered by one loop: the session scene taps the chat row and the
		// other taps the moments row. The request the factory captured must carry that scene and
		// the same message.
		for (int scene : new int[] { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline }) {
			menu.findViewById(scene == 0 ? R.id.weixinsharell : R.id.pengyouquansharell).performClick();
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
			assertEquals(scene, req.scene);
			assertEquals(title, req.message.title);
			assertEquals(text, req.message.description);
			assertEquals(link, req.message.mediaObject.webpageUrl);
		}

		// The toast is reset so the wait below cannot pass on the earlier QQ success toast.
		ShadowToast.reset();
		menu.findViewById(R.id.weibosharell).performClick();
		// Weibo gets a single text: the title, a colon, then the summary and the link run together
		// with no separator.
		assertEquals(title + ":" + text + link, WeiboShareSDK.lastRequest.multiMessage.textObject.text);
		TestEnv.waitFor("Weibo answer", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** each row of 编辑资料 opens its editor, which saves on the backend and shows the new value back. */
	@Test
	public void editProfileNickSignatureMobileEmailAndRegion() throws Exception {
		MyInfoActivity my = signedIn("小明", "123456");
		my.findViewById(R.id.editinfotv).performClick();
		// Each row below opens an editor started for a result; returnTo feeds the editor's result
		// back so the row shows the new value.
		EditInfoActivity info = open(EditInfoActivity.class, nextStarted(my));
		assertEquals("小明", text(info, R.id.nicktv));
		assertEquals("13800000001", text(info, R.id.mobiletv));
		assertEquals("xiaoming@example.com", text(info, R.id.emailtv));

		// nickname: taken (checked on the server as it is typed), empty, with a space, then a free one
		EditNickActivity nick = openRow(info, R.id.nickrl, EditNickActivity.class);
		final EditText nicket = (EditText) nick.findViewById(R.id.nicket);
		final View nickerror = nick.findViewById(R.id.nickerror);
		nicket.setText("美食家老王");
		// The taken check runs on the server as the text changes, so the error view appears only
		// after the server answers.
		TestEnv.waitFor("nick taken", () -> nickerror.getVisibility() == View.VISIBLE);
		// While the name is taken, 完成 must keep the editor open.
		nick.findViewById(R.id.wancheng).performClick();
		assertTrue(!nick.isFinishing());
		// A lone space counts as empty, while a space inside the name is refused with its own
		// message.
		nicket.setText(" ");
		nick.findViewById(R.id.wancheng).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		nicket.setText("小明 同学");
		nick.findViewById(R.id.wancheng).performClick();
		assertEquals("昵称不能含有空格", ShadowToast.getTextOfLatestToast());
		nicket.setText("小明同学");
		TestEnv.waitFor("nick free", () -> nickerror.getVisibility() == View.GONE);
		nick.findViewById(R.id.wancheng).performClick();
		TestEnv.waitFor("nick answer", () -> "昵称修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The backend row already holds the new nick by the time the success toast shows.
		assertEquals("小明同学", me().optString("nick"));
		returnTo(info, nick);
		assertEquals("小明同学", text(info, R.id.nicktv));

		EditQianMingActivity motto = openRow(info, R.id.qianmingrl, EditQianMingActivity.class);
		((EditText) motto.findViewById(R.id.qianminget)).setText("苏帮菜 & 面");
		// the backend cannot be reached: the motto is not taken as saved and the screen stays
		System.setProperty("lb.backend", "http://127.0.0.1:1");
		// The unreachable port makes the save fail: the editor must show the unknown-error toast
		// and stay open.
		motto.findViewById(R.id.wancheng).performClick();
		TestEnv.waitFor("motto failure", () -> "签名修改出现未知错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!motto.isFinishing());
		// This restores lb.backend to the running backend for the retry.
		TestEnv.backend();
		motto.findViewById(R.id.wancheng).performClick();
		TestEnv.waitFor("motto answer", () -> "签名修改成功".equals(ShadowToast.getTextOfLatestToast()));
		returnTo(info, motto);
		assertEquals("苏帮菜 & 面", text(info, R.id.qianmingtv));
		// The stored motto is polled, so the check does not assume the store is written by the
		// time the screen shows the value.
		TestEnv.waitFor("signature saved", () -> "苏帮菜 & 面".equals(me().optString("motto")));

		// mobile and e-mail: a code is sent to the new address and must come back
		changeWithCode(info, R.id.mobilerl, ModifyMobileActivity.class, R.id.edit_newmobile, "13900000009",
				R.id.mobiletv, "手机号码修改成功");
		assertEquals("13900000009", me().getString("mobile"));
		changeWithCode(info, R.id.emailrl, ModifyMailActivity.class, R.id.edit_newmail, "ming@example.com",
				R.id.emailtv, "邮箱修改成功");
		assertEquals("ming@example.com", me().getString("email"));

		// region: province, city, district
		final ChooseAreaActivity area = openRow(info, R.id.arearl, ChooseAreaActivity.class);
		final ListView list = (ListView) area.findViewById(R.id.locatelist);
		// The list has no adapter until the area tree is loaded, so the wait is on the adapter.
		TestEnv.waitFor("area tree", () -> list.getAdapter() != null);
		// Each tap goes down one level, province then city then district, and the last pick
		// finishes the chooser.
		clickRow(list, "江苏省");
		clickRow(list, "南京市");
		clickRow(list, "鼓楼区");
		returnTo(info, area);
		assertEquals("鼓楼区", text(info, R.id.areatv));
		// Only the district id is polled; once it is stored, the province and city ids are checked
		// as plain values.
		TestEnv.waitFor("region saved", () -> me().optInt("areaId") == 1602);
		assertEquals(16, me().getInt("provinceId"));
		assertEquals(160, me().getInt("cityId"));
	}

	/**
	 * Shared by the mobile and e-mail editors. It types the new address, asks for a code, copies
	 * the code the backend recorded for that address, and finishes. The editor must then close
	 * with the given toast, and the profile row must show the new address.
	 */
	private static <T extends Activity> void changeWithCode(EditInfoActivity info, int row, Class<T> cls, int field,
			final String target, int shown, String toast) throws Exception {
		final T editor = openRow(info, row, cls);
		((EditText) editor.findViewById(field)).setText(target);
		editor.findViewById(R.id.text_check).performClick();
		// lastCode stays null until a code has been sent to that address, so this waits for the
		// request to reach the backend.
		TestEnv.waitFor("code sent to " + target, () -> TestEnv.backend().lastCode(target) != null);
		((EditText) editor.findViewById(R.id.edit_checkcode)).setText(TestEnv.backend().lastCode(target));
		editor.findViewById(R.id.btn_finish).performClick();
		// Closing the editor is polled, and the toast is read only after the editor has finished.
		TestEnv.waitFor(toast, () -> editor.isFinishing());
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		returnTo(info, editor);
		assertEquals(target, text(info, shown));
	}

	/** my photos (login-gated row): one opens full screen; two selected are deleted on screen and backend. */
	@Test
	public void myPhotosOpenFullScreenAndDeleteSelected() throws Exception {
		MyInfoActivity my = signedIn("小明", "123456");
		my.findViewById(R.id.photorl).performClick();
		MyPhotoActivity photos = open(MyPhotoActivity.class, nextStarted(my));
		final GridView grid = (GridView) photos.findViewById(R.id.imggv);
		TestEnv.waitFor("my photos", () -> grid.getAdapter() != null);
		// n is counted from the store, so the grid is compared with the seed as it stands.
		final int n = count("photos", "userId", 1);
		// At least four photos are needed: tile 1 is opened, tiles 0 and 2 are deleted, and at
		// least two tiles must remain afterwards.
		assertTrue(n > 3);
		assertEquals(n, grid.getAdapter().getCount());

		// Outside delete mode a tap opens the full-screen pager at that index, with every photo
		// URL in picurl.
		tile(grid, 1).findViewById(R.id.image).performClick();
		Intent full = shadowOf(photos).getNextStartedActivity();
		ViewPagerExampleActivity pager = open(ViewPagerExampleActivity.class, full);
		String[] urls = full.getStringArrayExtra("picurl");
		assertEquals(n, urls.length);
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getCurrentItem());
		assertEquals(n, ((ViewPager) pager.findViewById(R.id.view_pager)).getAdapter().getCount());

		// The first tap on the delete control enters selection mode; the second tap further down
		// deletes what was selected.
		photos.findViewById(R.id.fl_del).performClick();
		assertEquals(View.VISIBLE, photos.findViewById(R.id.text_del).getVisibility());
		for (int i : new int[] { 0, 2 }) {
			View tile = tile(grid, i);
			tile.findViewById(R.id.image).performClick();
			// The mark is checked on the same adapter-built tile view that was tapped.
			assertEquals(View.VISIBLE, tile.findViewById(R.id.img_delyy).getVisibility());
		}
		photos.findViewById(R.id.fl_del).performClick();
		TestEnv.waitFor("photos deleted", () -> grid.getAdapter().getCount() == n - 2);
		assertEquals(n - 2, count("photos", "userId", 1));
		// No remaining row may name the first or third photo's file, matched against the last path
		// part of its URL.
		for (JSONObject left : TestEnv.backend().store().table("photos")) {
			assertTrue(!urls[0].endsWith("/" + left.getString("imgname")));
			assertTrue(!urls[2].endsWith("/" + left.getString("imgname")));
		}
		tile(grid, 0).findViewById(R.id.image).performClick();
		// After positions 0 and 2 are deleted, the old position 1 moves to the front; with five
		// photos, for example, old tiles 1, 3 and 4 become tiles 0, 1 and 2, so picurl must begin
		// with urls[1].
		assertEquals(urls[1], shadowOf(photos).getNextStartedActivity().getStringArrayExtra("picurl")[0]);
	}

	/** my follows, filtered by name; unfollow and follow again from the list and from a profile. */
	@Test
	public void myFollowsFilterAndFollowUnfollowFromListAndProfile() throws Exception {
		MyInfoActivity my = signedIn("小明", "123456");
		my.findViewById(R.id.mycarell).performClick();
		MyCare care = open(MyCare.class, nextStarted(my));
		final ListView list = (ListView) care.findViewById(R.id.lvContact);
		TestEnv.waitFor("my follows", () -> list.getAdapter() != null);
		// The list holds one entry for each follow row of user 1.
		assertEquals(count("follows", "from", 1), list.getAdapter().getCount());

		EditText filter = (EditText) care.findViewById(R.id.filter_edit);
		// The filter narrows the adapter right away, so no wait is needed.
		filter.setText("小红");
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("吃货小红", ((TextView) row.findViewById(R.id.contactitem_nick)).getText().toString());
		// the row's icon toggles: unfollow, follow again, unfollow again
		String[] toasts = { "取消关注成功", "关注成功", "取消关注成功" };
		for (int i = 0; i < toasts.length; i++) {
			// Toasts are reset each round, so the third round cannot pass on the equal toast left
			// by the first.
			ShadowToast.reset();
			row.findViewById(R.id.yiguanzhu).performClick();
			final String toast = toasts[i];
			TestEnv.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
			// The follow row from user 1 to user 3 exists only after the second tap: after taps
			// one, two and three the count is 0, 1, 0.
			assertEquals(i == 1 ? 1 : 0, count("follows", "from_to", "1>3"));
		}
		filter.setText("");
		assertEquals(2, list.getAdapter().getCount());

		// a profile from the list: unfollow, then follow again
		filter.setText("老王");
		// The row view passed here is built by the adapter, so the item listener gets a real view.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		final HaoYouInfoActivity his = open(HaoYouInfoActivity.class, shadowOf(care).getNextStartedActivity());
		TestEnv.waitFor("profile", () -> "美食家老王".equals(text(his, R.id.name)));
		assertEquals("已关注", text(his, R.id.ifcare));
		his.findViewById(R.id.ifcare).performClick();
		TestEnv.waitFor("unfollowed", () -> "关注".equals(text(his, R.id.ifcare)));
		// The follow row from user 1 to user 2 is checked after each toggle.
		assertEquals(0, count("follows", "from_to", "1>2"));
		his.findViewById(R.id.ifcare).performClick();
		TestEnv.waitFor("followed", () -> "已关注".equals(text(his, R.id.ifcare)));
		assertEquals(1, count("follows", "from_to", "1>2"));
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the app with stored credentials (as a past login left them); the 我的 tab signs in by itself. */
	private static MyInfoActivity signedIn(final String name, String pwd) throws Exception {
		// These keys and the login flag stand for a past login; commit writes them synchronously,
		// so the tab reads them when launch builds it.
		prefs("userinfo").edit().putString("uname", name).putString("upswd", pwd).putString("type", "first")
				.putBoolean("login", true).commit();
		final MyInfoActivity my = TestEnv.launch().page("我的");
		TestEnv.waitFor("signed in as " + name, () -> name.equals(text(my, R.id.myname)));
		return my;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// Asserting the class first gives a clear failure when a tap started a different screen
		// from the one expected.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps a row that opens an editor for a result, and builds the editor from the Intent it started. */
	private static <T extends Activity> T openRow(Activity from, int row, Class<T> cls) {
		from.findViewById(row).performClick();
		// peek leaves the Intent on the queue, so returnTo can later take the same Intent and pair
		// it with the editor's result.
		return open(cls, shadowOf(from).peekNextStartedActivity());
	}

	/** Hands the finished editor's result back to the screen that started it. */
	private static void returnTo(Activity from, Activity editor) {
		assertTrue(editor.isFinishing());
		// The Intent taken here is the one openRow peeked, so the result arrives under the request
		// the screen made.
		shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivity(), shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
	}

	/** Taps the list row that shows the text (its own click listener, as a finger on it does). */
	private static void clickRow(ListView list, String label) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// Rows are matched by the text of their locate label.
			if (label.equals(((TextView) row.findViewById(R.id.locate)).getText().toString())) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + label);
	}

	/** A photo tile as the grid draws it. */
	private static View tile(GridView grid, int i) {
		return grid.getAdapter().getView(i, null, grid);
	}

	private static JSONObject me() {
		// User 1 is the account signed in as 小明; it is looked up anew on each call, so later
		// updates are seen.
		return TestEnv.backend().store().find("users", 1);
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int count(String table, String key, Object value) {
		int n = 0;
		for (JSONObject row : TestEnv.backend().store().table(table)) {
			// from_to is not a stored column: it joins a row's from and to with >, so the value
			// 1>3 matches from 1 to 3. Values are compared as strings, so the int 1 matches a
			// stored 1, and a missing key reads as empty.
			String v = key.equals("from_to") ? row.optString("from") + ">" + row.optString("to") : row.optString(key);
			n += String.valueOf(value).equals(v) ? 1 : 0;
		}
		return n;
	}

	/** The next Activity the screen starts (waiting for an async answer that starts it). */
	private static Intent nextStarted(final Activity a) {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity takes the Intent off the queue, so the lambda keeps it, because a
		// second call would return the next start or null.
		TestEnv.waitFor("a screen started by " + a.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}
}
