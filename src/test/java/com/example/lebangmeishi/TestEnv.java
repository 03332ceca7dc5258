package com.example.lebangmeishi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.norronex.nettools.HttpUtil;

import lbbackend.Backend;

/** Test helpers: one backend replacement per test JVM, the app's settings, and waiting for async answers. */
public final class TestEnv {
	public static final String LOCATION = "120.62,31.32,江苏省,苏州市,姑苏区,人民路1号";
	private static Backend backend;

	private TestEnv() {
	}

	/** Starts the backend replacement (once) and points the app and the location stand-in at it. */
	public static synchronized Backend backend() {
		if (backend == null) {
			backend = Backend.start(0);
		}
		System.setProperty("lb.backend", backend.url());
		System.setProperty("lb.location", LOCATION);
		return backend;
	}

	/**
	 * Replaces the backend replacement by a fresh one loaded from the seed. All test classes share one
	 * sandbox (so one backend and one HttpUtil cookie): tests that change shared data call this before
	 * (known state, nobody signed in) and after (leave the seed for the others).
	 */
	public static synchronized Backend freshBackend() {
		if (backend != null) {
			backend.stop();
			backend = null;
		}
		return backend();
	}

	/**
	 * Starts the app as the launcher does (the launch intent of the manifest). Robolectric's TabHost
	 * starts no tab content, so this plays the TabHost: it starts each tab's Activity from its tab
	 * spec's intent, in tab order, and makes 圈子 the current one.
	 */
	public static App launch() throws Exception {
		backend();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		MainActivity main = (MainActivity) Robolectric.buildActivity(cls, intent).setup().get();
		// the location fix and its area ids arrive before the tab pages ask for their data (a page
		// reads addrinfo when it loads, as on any start after the first)
		final SharedPreferences addr = main.getSharedPreferences("addrinfo", Context.MODE_PRIVATE);
		waitFor("location written", () -> addr.getInt("shiid", 0) != 0);
		App app = new App(main);
		for (String tag : App.TAGS) {
			Intent page = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> pageClass = (Class<? extends Activity>) Class.forName(page.getComponent().getClassName());
			app.pages.put(tag, Robolectric.buildActivity(pageClass, page).setup().get());
		}
		shadowOf(main).setCurrentActivity(app.page("圈子"));
		idle();
		return app;
	}

	/** The started app: MainActivity and its tab pages. */
	public static final class App {
		public static final String[] TAGS = { "圈子", "餐厅", "头条", "发现", "我的" };
		public final MainActivity main;
		final Map<String, Activity> pages = new LinkedHashMap<String, Activity>();

		App(MainActivity main) {
			this.main = main;
		}

		@SuppressWarnings("unchecked")
		public <T extends Activity> T page(String tag) {
			return (T) pages.get(tag);
		}
	}

	/** What the backend says of the app's session (LB.User.ifLogin through the app's client). */
	public static boolean serverLoggedIn() {
		final AtomicReference<Boolean> status = new AtomicReference<Boolean>();
		HttpUtil.get("http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject json) {
						status.set(json.optJSONObject("info").optBoolean("status"));
					}
				});
		waitFor("ifLogin", () -> status.get() != null);
		return status.get();
	}

	/** No API call so far carried a password in its URL, where servers and proxies log it. */
	public static void assertNoPasswordInUrls() {
		synchronized (backend().queries) {
			for (String query : backend().queries) {
				if (query.contains("pwd=")) {
					fail("password in the URL: " + query);
				}
			}
		}
	}

	/** Runs what is queued on the main looper, letting the HTTP threads deliver, a few rounds. */
	public static void idle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(30);
		}
	}

	/** Idles the main looper until the condition holds (at most 30 s). */
	public static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 30000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for: " + what);
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
