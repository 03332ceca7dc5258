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
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.lebangmeishi.R;
import com.example.lebangmeishi.TestEnv;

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

	// ---------------------------------------------------------------- helpers

	/** Starts the app with stored credentials (as a past login left them); the 我的 tab signs in by itself. */
	private static MyInfoActivity signedIn(final String name, String pwd) throws Exception {
		prefs("userinfo").edit().putString("uname", name).putString("upswd", pwd).putString("type", "first")
				.putBoolean("login", true).commit();
		final MyInfoActivity my = TestEnv.launch().page("我的");
		TestEnv.waitFor("signed in as " + name, () -> name.equals(text(my, R.id.myname)));
		return my;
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
