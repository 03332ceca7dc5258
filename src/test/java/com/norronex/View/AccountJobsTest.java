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
import android.view.View;
import android.widget.EditText;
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

/** The 我的 tab and the account screens it opens (jobs J6-J11), from the start of the app. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	@After
	public void seedBackend() {
		TestEnv.freshBackend();
	}

	/** J6: stored credentials sign in silently, the profile and counters come from LB.User.Get; log out. */
	@Test
	public void myTabSignsInFromStoredCredentialsShowsProfileAndLogsOut() throws Exception {
		final MyInfoActivity my = signedIn("小明", "123456");
		assertEquals(View.VISIBLE, my.findViewById(R.id.isloginll).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.nologinrl).getVisibility());
		assertEquals("Lv.2", text(my, R.id.dengjinum));
		assertEquals("吃遍苏州", text(my, R.id.qianming));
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
		assertTrue(!prefs("userinfo").getBoolean("login", true));
		// the server session is closed: a login-gated row now leads to the login screen
		my.findViewById(R.id.photorl).performClick();
		assertEquals(LoginActivity.class.getName(), nextStarted(my).getComponent().getClassName());
	}

	/** J8: feedback needs a contact (prefilled from the profile); the text reaches the backend as typed. */
	@Test
	public void feedbackNeedsAContactAndIsSaved() throws Exception {
		MyInfoActivity my = signedIn("小明", "123456");
		my.findViewById(R.id.fankuirl).performClick();
		FanKuiActivity fankui = open(FanKuiActivity.class, nextStarted(my));
		assertEquals("13800000001", text(fankui, R.id.mobileet));

		((EditText) fankui.findViewById(R.id.mobileet)).setText(" ");
		fankui.findViewById(R.id.tijiao).performClick();
		assertEquals("您还没有留下联系方式呢~~", ShadowToast.getTextOfLatestToast());
		assertTrue(!fankui.isFinishing());

		((EditText) fankui.findViewById(R.id.mobileet)).setText("xiaoming@example.com");
		((EditText) fankui.findViewById(R.id.fankuiet)).setText("希望多一些苏帮菜 & 面馆");
		fankui.findViewById(R.id.tijiao).performClick();
		assertEquals("感谢您的反馈，我们会认真改进的！", ShadowToast.getTextOfLatestToast());
		assertTrue(fankui.isFinishing());
		TestEnv.waitFor("feedback saved", () -> TestEnv.backend().store().table("suggestions").size() == 1);
		JSONObject saved = TestEnv.backend().store().table("suggestions").get(0);
		assertEquals("希望多一些苏帮菜 & 面馆", saved.getString("content"));
		assertEquals("xiaoming@example.com", saved.getString("contact"));
		assertEquals(1, saved.getInt("userId"));
	}

	/** J10: the share popup of the 我的 tab hands the app's message to QQ, Qzone, WeChat and Weibo. */
	@Test
	public void shareTheAppToQqQzoneWeChatAndWeibo() throws Exception {
		MyInfoActivity my = TestEnv.launch().page("我的");
		String title = "乐邦美食:换个吃法，换个活法。", text = "下载有惊喜哦~~", link = "http://www.foodshare.example/app/share.html";
		my.findViewById(R.id.sharerl).performClick();
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();

		menu.findViewById(R.id.qqsharell).performClick();
		TestEnv.waitFor("QQ share", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("qq", Tencent.lastShareTarget);
		assertEquals(title, Tencent.lastShare.getString("title"));
		assertEquals(text, Tencent.lastShare.getString("summary"));
		assertEquals(link, Tencent.lastShare.getString("targetUrl"));

		menu.findViewById(R.id.kongjiansharell).performClick();
		TestEnv.waitFor("Qzone share", () -> "qzone".equals(Tencent.lastShareTarget));
		assertEquals(title, Tencent.lastShare.getString("title"));
		assertEquals(text, Tencent.lastShare.getString("summary"));
		assertEquals(link, Tencent.lastShare.getString("targetUrl"));

		for (int scene : new int[] { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline }) {
			menu.findViewById(scene == 0 ? R.id.weixinsharell : R.id.pengyouquansharell).performClick();
			SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
			assertEquals(scene, req.scene);
			assertEquals(title, req.message.title);
			assertEquals(text, req.message.description);
			assertEquals(link, req.message.mediaObject.webpageUrl);
		}

		ShadowToast.reset();
		menu.findViewById(R.id.weibosharell).performClick();
		assertEquals(title + ":" + text + link, WeiboShareSDK.lastRequest.multiMessage.textObject.text);
		TestEnv.waitFor("Weibo answer", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the app with stored credentials (as a past login left them); the 我的 tab signs in by itself. */
	private static MyInfoActivity signedIn(final String name, String pwd) throws Exception {
		prefs("userinfo").edit().putString("uname", name).putString("upswd", pwd).putString("type", "first")
				.putBoolean("login", true).commit();
		final MyInfoActivity my = TestEnv.launch().page("我的");
		TestEnv.waitFor("signed in as " + name, () -> name.equals(text(my, R.id.myname)));
		return my;
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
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
			n += String.valueOf(value).equals(row.optString(key)) ? 1 : 0;
		}
		return n;
	}

	/** The next Activity the screen starts (waiting for an async answer that starts it). */
	private static Intent nextStarted(final Activity a) {
		final Intent[] next = new Intent[1];
		TestEnv.waitFor("a screen started by " + a.getClass().getSimpleName(),
				() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}
}
