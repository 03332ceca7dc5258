/*
 * Robolectric tests of the account screens against the TestEnv backend: password login with its
 * captcha, sign-up by mobile or by e-mail, and sign-in through three third-party accounts. start()
 * ends any server session and waits until the 我的 page shows its logged-out panel. Each test then
 * opens screens with open() or follow(), which take the Activity the last click started and build
 * it. click() records the toast count so that waitToast() matches only toasts shown after that
 * click. The lb.signin.* system properties set the account each third-party sign-in returns, and
 * clearSignInAccounts() removes them after every test.
 */
package com.example.lebangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.example.lebangmeishi.TestEnv.serverLoggedIn;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.norronex.View.LoginActivity;
import com.norronex.View.MailSignActivity;
import com.norronex.View.MyInfoActivity;
import com.norronex.View.SignActivity;
import com.norronex.View.XieYiActivity;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.ValidateImageView;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Account jobs: password login, sign-up by mobile and e-mail, third-party sign-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Base request URL; the API method name goes on the end, as in the logout call in start().
	 */
	private static final String API = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method=";
	private MyInfoActivity my;
	private SharedPreferences userinfo;
	/**
	 * Toast count just before the latest click(); waitToast() waits for more toasts than this.
	 */
	private int toasts;

	@Test
	public void passwordLoginRefusesBadFieldsAsksCaptchaAfterThreeFailuresAndLogsIn() throws Exception {
		LoginActivity login = open(LoginActivity.class, my, R.id.logintv);
		int before = ShadowToast.shownToastCount();
		// An empty password and a password with a space in it must produce no toast, even after
		// idle().
		logIn(login, "小明", "", null);
		logIn(login, "小明", "123 456", null);
		TestEnv.idle();
		assertEquals("empty or spaced fields send nothing", before, ShadowToast.shownToastCount());

		View captchaRow = login.findViewById(R.id.checkrl);
		// The captcha row stays hidden through the first three failed logins and shows after the
		// third.
		for (int i = 0; i < 3; i++) {
			assertEquals(View.GONE, captchaRow.getVisibility());
			logIn(login, "小明", "wrong" + i, null);
			waitToast("用户名或密码错误");
		}
		assertEquals(View.VISIBLE, captchaRow.getVisibility());

		// The captcha view is the first child of the R.id.linear container.
		ValidateImageView captcha = (ValidateImageView) ((ViewGroup) login.findViewById(R.id.linear)).getChildAt(0);
		// Right password but wrong captcha: the login must be refused before any session is
		// opened.
		logIn(login, "小明", "123456", "0000");
		waitToast("验证码输入有误，请重新输入");
		assertFalse("a wrong captcha must not log in", serverLoggedIn());
		assertFalse(login.isFinishing());

		// The view's content description holds exactly the characters it draws, so this enters the
		// correct captcha.
		text(login, R.id.checkcodeet, captcha.getContentDescription().toString());
		click(login, R.id.loginbtn);
		TestEnv.waitFor("login finished", login::isFinishing);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertTrue(userinfo.getBoolean("login", false));
		assertEquals("小明", userinfo.getString("uname", ""));
		assertEquals("first", userinfo.getString("type", ""));
		assertTrue(serverLoggedIn());
		TestEnv.assertNoPasswordInUrls();

		// Passes LoginActivity's result code and intent to the 我的 page by hand, because the test
		// built both activities itself.
		shadowOf(my).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertLoggedInPanel();
		// Pausing and resuming the 我的 page is what makes the profile name appear.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(my);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(my);
		TestEnv.waitFor("profile shown", () -> "小明".equals(text(my, R.id.myname)));
	}

	@Test
	public void registerByMobileChecksNickAndMobileSendsCodeAndLogsIn() throws Exception {
		SignActivity sign = open(SignActivity.class, my, R.id.signtv);
		String nick = "新来的吃货", mobile = "13912345678", pwd = "chihuo88";
		View taken = sign.findViewById(R.id.yizhanyong);
		text(sign, R.id.nicknameet, "小明");
		// The nick check runs when the nick field loses focus; "小明" is taken, so the taken marker
		// has to appear.
		blurNick(sign);
		TestEnv.waitFor("nick taken shown", () -> taken.getVisibility() == View.VISIBLE);
		text(sign, R.id.nicknameet, nick);
		blurNick(sign);
		TestEnv.waitFor("nick free", () -> taken.getVisibility() == View.GONE);

		// A mobile that is already registered is refused before any code is sent.
		text(sign, R.id.phoneet, "13800000001");
		click(sign, R.id.checktv);
		waitToast("该手机已被注册");
		text(sign, R.id.phoneet, mobile);
		click(sign, R.id.checktv);
		// The backend keeps the last code it sent to each address; it is read again when the code
		// field is filled.
		TestEnv.waitFor("code sent", () -> TestEnv.backend().lastCode(mobile) != null);

		// The terms link opens XieYiActivity, and its back button finishes it.
		sign.findViewById(R.id.tiaokuan).performClick();
		XieYiActivity terms = follow(sign, XieYiActivity.class);
		terms.findViewById(R.id.btn_back).performClick();
		assertTrue(terms.isFinishing());

		text(sign, R.id.pwdet, pwd);
		text(sign, R.id.checkcodeet, TestEnv.backend().lastCode(mobile));
		click(sign, R.id.signtv);
		// After sign-up the stored uname is the mobile, not the nick.
		assertRegisteredAndLoggedIn(sign, mobile);
		JSONObject user = TestEnv.backend().user(nick);
		assertEquals(mobile, user.getString("mobile"));
		// A mobile sign-up must store no e-mail on the user.
		assertFalse(user.has("email"));
	}

	@Test
	public void registerByMailFromTheMobileFormAndLogsIn() throws Exception {
		SignActivity sign = open(SignActivity.class, my, R.id.signtv);
		// Switching from the mail form back to the phone form finishes the mail form; the next
		// line checks this.
		MailSignActivity mail = open(MailSignActivity.class, sign, R.id.usemail);
		sign = open(SignActivity.class, mail, R.id.usephone);
		assertTrue(mail.isFinishing());
		mail = open(MailSignActivity.class, sign, R.id.usemail);

		String nick = "邮箱吃友", email = "newbie@example.com", pwd = "mail2024";
		text(mail, R.id.nicknameet, nick);
		text(mail, R.id.phoneet, "xiaoming@example.com");
		click(mail, R.id.checktv);
		waitToast("该邮箱已被注册");
		text(mail, R.id.phoneet, email);
		click(mail, R.id.checktv);
		TestEnv.waitFor("code sent", () -> TestEnv.backend().lastCode(email) != null);
		mail.findViewById(R.id.tiaokuan).performClick();
		follow(mail, XieYiActivity.class);

		text(mail, R.id.pwdet, pwd);
		text(mail, R.id.checkcodeet, TestEnv.backend().lastCode(email));
		click(mail, R.id.signtv);
		// The uname stored after an e-mail sign-up is the e-mail address.
		assertRegisteredAndLoggedIn(mail, email);
		JSONObject user = TestEnv.backend().user(nick);
		assertEquals(email, user.getString("email"));
		assertFalse(user.has("mobile"));
	}

	@Test
	public void signInWithWeiboQqAndWeChat() throws Exception {
		// Registers these package names on the device so that the app finds the Weibo and WeChat
		// clients installed.
		shadowOf(my.getPackageManager()).installPackage(pkg("com.sina.weibo"));
		shadowOf(my.getPackageManager()).installPackage(pkg("com.tencent.mm"));

		// Each value reads id|nick|head; assertThirdLogin() checks the same three fields.
		System.setProperty("lb.signin.weibo", "5500001|微博新吃货|http://tp.example/wb.jpg");
		LoginActivity login = open(LoginActivity.class, my, R.id.logintv);
		login.findViewById(R.id.weiboll).performClick();
		// The "which" preference names the provider that finished the sign-in.
		TestEnv.waitFor("weibo login stored", () -> "weibo".equals(userinfo.getString("which", "")));
		assertThirdLogin("weibo", "5500001", "微博新吃货", "http://tp.example/wb.jpg");
		logOut();

		System.setProperty("lb.signin.qq", "QQOPENID42|QQ吃友|http://tp.example/qq.jpg");
		login = open(LoginActivity.class, my, R.id.logintv);
		login.findViewById(R.id.qqll).performClick();
		TestEnv.waitFor("qq login stored", () -> "qq".equals(userinfo.getString("which", "")));
		assertThirdLogin("qq", "QQOPENID42", "QQ吃友", "http://tp.example/qq.jpg");
		logOut();

		// WeChat: the app sends the sign-in request and closes; WeChat's answer goes to WXEntryActivity
		// (its sign-in: SignInTest)
		System.setProperty("lb.signin.wechat", "wxopen77|微信吃友");
		login = open(LoginActivity.class, my, R.id.logintv);
		login.findViewById(R.id.weixinll).performClick();
		assertTrue(login.isFinishing());
		// The SDK test double keeps the last request it was sent; the request goes out as the
		// login screen closes.
		SendAuth.Req req = (SendAuth.Req) WXAPIFactory.lastRequest;
		assertEquals("snsapi_userinfo", req.scope);
		assertEquals("wechat_sdk_demo_test", req.state);
	}

	// ---------------------------------------------------------------- helpers

	@Before
	public void start() throws Exception {
		// Gets the shared backend before the first request goes out.
		TestEnv.backend();
		// Ends any server session an earlier test left open, so every test starts logged out.
		HttpUtil.get(API + "LB.User.Logout", new JsonHttpResponseHandler());
		TestEnv.waitFor("logged out", () -> !serverLoggedIn());
		my = TestEnv.launch().page("我的");
		userinfo = my.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		TestEnv.waitFor("logged-out panel", () -> my.findViewById(R.id.nologinrl).getVisibility() == View.VISIBLE);
	}

	@After
	public void clearSignInAccounts() {
		// Cleared so that one test's sign-in accounts never reach the next test.
		for (String s : new String[] { "weibo", "qq", "wechat" }) {
			System.clearProperty("lb.signin." + s);
		}
	}

	/** Clicks the view on the screen and builds the Activity it started. */
	private <T extends Activity> T open(Class<T> cls, Activity from, int button) {
		from.findViewById(button).performClick();
		return follow(from, cls);
	}

	private <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Asserts that the last click started cls, then builds and sets up that Activity with the
		// same intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(cls.getSimpleName() + " started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static void text(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * A null captcha leaves the captcha field as it was.
	 */
	private void logIn(LoginActivity login, String name, String pwd, String captcha) {
		text(login, R.id.loginet, name);
		text(login, R.id.pwdet, pwd);
		if (captcha != null) {
			text(login, R.id.checkcodeet, captcha);
		}
		click(login, R.id.loginbtn);
	}

	/** The nick row, then the phone row, as a user taps them: the nick field loses focus. */
	private static void blurNick(Activity a) {
		// Clicking the phone row moves focus off the nick field, which starts the nick check.
		a.findViewById(R.id.nickrl).performClick();
		a.findViewById(R.id.phonerl).performClick();
	}

	/** Waits for a toast with this text, shown after the last click(). */
	private void waitToast(String text) {
		// The count check keeps an older toast with the same text from matching, as when the same
		// error toast shows three times in a row.
		TestEnv.waitFor("toast " + text,
				() -> ShadowToast.shownToastCount() > toasts && text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private void click(Activity a, int id) {
		// Taken before the click, so toasts shown during performClick() still count as new.
		toasts = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
	}

	/**
	 * uname is the mobile or e-mail the account was registered with.
	 */
	private void assertRegisteredAndLoggedIn(Activity form, String uname) throws Exception {
		waitToast("注册成功");
		assertTrue(form.isFinishing());
		TestEnv.waitFor("logged in after sign-up", () -> userinfo.getBoolean("login", false));
		assertEquals(uname, userinfo.getString("uname", ""));
		assertLoggedInPanel();
		assertTrue(serverLoggedIn());
		TestEnv.assertNoPasswordInUrls();
	}

	private void assertLoggedInPanel() {
		assertEquals(View.VISIBLE, my.findViewById(R.id.isloginll).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.nologinrl).getVisibility());
	}

	/**
	 * which is also the backend user's field that holds the third-party id.
	 */
	private void assertThirdLogin(String which, String id, String nick, String head) throws Exception {
		TestEnv.waitFor("session", TestEnv::serverLoggedIn);
		assertEquals("third", userinfo.getString("type", ""));
		assertTrue(userinfo.getBoolean("login", false));
		assertEquals(id, userinfo.getString("thirdid", ""));
		assertLoggedInPanel();
		JSONObject user = TestEnv.backend().user(nick);
		assertNotNull(nick + " created", user);
		assertEquals(id, user.getString(which));
		assertEquals(head, user.getString("head"));
	}

	/** Logs out through the 我的 tab's exit row and its confirmation dialog. */
	private void logOut() {
		my.findViewById(R.id.tuichurl).performClick();
		// The dialog's positive button confirms the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor("logged out", () -> !serverLoggedIn());
		assertEquals(View.VISIBLE, my.findViewById(R.id.nologinrl).getVisibility());
	}

	/**
	 * Just enough PackageInfo for the package manager to list the package as installed.
	 */
	private static PackageInfo pkg(String name) {
		PackageInfo p = new PackageInfo();
		p.packageName = name;
		p.applicationInfo = new android.content.pm.ApplicationInfo();
		p.applicationInfo.packageName = name;
		return p;
	}
}
