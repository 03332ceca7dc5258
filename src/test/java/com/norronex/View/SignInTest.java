package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.example.lebangmeishi.TestEnv.serverLoggedIn;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.example.lebangmeishi.R;
import com.example.lebangmeishi.TestEnv;
import com.example.lebangmeishi.wxapi.WXEntryActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.norronex.nettools.HttpUtil;

/** Signing in: by WeChat, again after sign-up, with '#' in a password; and MainActivity's network notice. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	private static final String API = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method=";
	private MyInfoActivity my;
	private SharedPreferences userinfo;

	@Before
	public void start() throws Exception {
		TestEnv.freshBackend();
		my = TestEnv.launch().page("我的");
		userinfo = my.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	@After
	public void seed() {
		System.clearProperty("lb.signin.wechat");
		TestEnv.freshBackend();
	}

	/** WeChat hands its code to WXEntryActivity, which trades it for the user and creates it; 我的 shows it again after a restart. */
	@Test
	public void weChatSignInCreatesTheUserAndMyTabShowsIt() throws Exception {
		open(WXEntryActivity.class, weChatAnswer("wxopen88|微信新吃友|http://tp.example/wx.jpg"));
		TestEnv.waitFor("wechat login stored", () -> "weixin".equals(userinfo.getString("which", "")));
		JSONObject user = TestEnv.backend().user("微信新吃友");
		assertEquals("wxopen88", user.getString("weixin"));
		assertEquals("http://tp.example/wx.jpg", user.getString("head"));
		HttpUtil.get(API + "LB.User.Logout", new JsonHttpResponseHandler());
		TestEnv.waitFor("session ended", () -> !serverLoggedIn());
		// the app starts again: 我的 signs the user in again and shows the signed-in panel
		MyInfoActivity restarted = TestEnv.launch().page("我的");
		TestEnv.waitFor("我的 shows the user",
				() -> "微信新吃友".equals(((TextView) restarted.findViewById(R.id.myname)).getText().toString()));
		assertEquals(View.VISIBLE, restarted.findViewById(R.id.isloginll).getVisibility());
		assertEquals(View.VISIBLE, restarted.findViewById(R.id.tuichurl).getVisibility());
		assertEquals(View.GONE, restarted.findViewById(R.id.nologinrl).getVisibility());
		assertTrue(serverLoggedIn());
	}

	/** when WeChat's web API cannot be reached, WXEntryActivity closes and nobody is signed in. */
	@Test
	public void weChatSignInClosesWhenTheCodeCannotBeTraded() throws Exception {
		Intent answer = weChatAnswer("wxopen89");
		System.setProperty("lb.backend", "http://127.0.0.1:1");
		WXEntryActivity entry = open(WXEntryActivity.class, answer);
		TestEnv.waitFor("closed", entry::isFinishing);
		TestEnv.backend();
		assertEquals("", userinfo.getString("which", ""));
		assertFalse(serverLoggedIn());
	}

	/** after sign-up by mobile, the 我的 tab signs the user in again once the session has ended. */
	@Test
	public void signedUpUserIsSignedInAgainAfterTheSessionEnds() throws Exception {
		SignActivity sign = open(SignActivity.class, my, R.id.signtv);
		signUp(sign, "再来的吃货", "19912340000", "chihuo88");
		HttpUtil.get(API + "LB.User.Logout", new JsonHttpResponseHandler());
		TestEnv.waitFor("session ended", () -> !serverLoggedIn());
		assertShown("再来的吃货");
		assertTrue(serverLoggedIn());
		TestEnv.assertNoPasswordInUrls();
	}

	/** a password with '#' (taken at sign-up by e-mail) logs in after a log-out. */
	@Test
	public void passwordWithHashLogsIn() throws Exception {
		SignActivity sign = open(SignActivity.class, my, R.id.signtv);
		MailSignActivity mail = open(MailSignActivity.class, sign, R.id.usemail);
		signUp(mail, "井号吃友", "hash@example.com", "mi#ma2024");
		assertEquals("first", userinfo.getString("type", ""));
		my.findViewById(R.id.tuichurl).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor("logged out", () -> !serverLoggedIn());

		LoginActivity login = open(LoginActivity.class, my, R.id.logintv);
		((EditText) login.findViewById(R.id.loginet)).setText("hash@example.com");
		((EditText) login.findViewById(R.id.pwdet)).setText("mi#ma2024");
		login.findViewById(R.id.loginbtn).performClick();
		TestEnv.waitFor("logged in", login::isFinishing);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertTrue(serverLoggedIn());
	}

	/** MainActivity's receiver tells of no network, mobile data and wifi as the connection changes. */
	@Test
	public void networkNoticeOnConnectionChange() throws Exception {
		String[] notices = { "网络不可用", "手机流量模式", "wifi模式" };
		for (int i = 0; i < notices.length; i++) {
			network(ConnectivityManager.TYPE_MOBILE, i == 1);
			network(ConnectivityManager.TYPE_WIFI, i == 2);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			TestEnv.idle();
			assertEquals(notices[i], ShadowToast.getTextOfLatestToast());
		}
	}

	// ---------------------------------------------------------------- helpers

	private static void network(int type, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
	}

	/** 我的 → 登录 → 微信 with WeChat installed and the account set: WeChat's answer for WXEntryActivity. */
	private Intent weChatAnswer(String account) {
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new android.content.pm.ApplicationInfo();
		wechat.applicationInfo.packageName = "com.tencent.mm";
		shadowOf(my.getPackageManager()).installPackage(wechat);
		System.setProperty("lb.signin.wechat", account);
		LoginActivity login = open(LoginActivity.class, my, R.id.logintv);
		login.findViewById(R.id.weixinll).performClick();
		return nextStarted();
	}

	/** Fills the sign-up form (mobile or e-mail), takes the code the backend sent and signs up. */
	private void signUp(Activity form, String nick, String target, String pwd) {
		((EditText) form.findViewById(R.id.nicknameet)).setText(nick);
		((EditText) form.findViewById(R.id.phoneet)).setText(target);
		form.findViewById(R.id.checktv).performClick();
		TestEnv.waitFor("code sent", () -> TestEnv.backend().lastCode(target) != null);
		((EditText) form.findViewById(R.id.pwdet)).setText(pwd);
		((EditText) form.findViewById(R.id.checkcodeet)).setText(TestEnv.backend().lastCode(target));
		form.findViewById(R.id.signtv).performClick();
		TestEnv.waitFor("signed up and in", () -> userinfo.getBoolean("login", false));
	}

	/** The 我的 tab comes back to the front and shows the signed-in user's name. */
	private void assertShown(String nick) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(my);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(my);
		TestEnv.waitFor("我的 shows " + nick, () -> nick.equals(((TextView) my.findViewById(R.id.myname)).getText().toString()));
	}

	private static <T extends Activity> T open(Class<T> cls, Activity from, int button) {
		from.findViewById(button).performClick();
		return open(cls, shadowOf(from).getNextStartedActivity());
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next Activity started (waiting for the answer that starts it). */
	private static Intent nextStarted() {
		final Intent[] next = new Intent[1];
		TestEnv.waitFor("a started screen",
				() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}
}
