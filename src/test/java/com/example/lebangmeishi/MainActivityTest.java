/*
 * Launches the app and checks its main screen from the first start. It checks that all five tab
 * tags are registered and the first tab is current, that each tag hosts its page class, and that
 * the shared api object is set. It then checks that the location fields land in the addrinfo
 * preferences.
 */
package com.example.lebangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.norronex.View.CanTingActivity;
import com.norronex.View.FaXianActivity;
import com.norronex.View.MyInfoActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.View.TouTiaoActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startOpensAllFiveTabsOnQuanZiAndWritesTheLocation() throws Exception {
		TestEnv.App app = TestEnv.launch();
		final MainActivity main = app.main;

		String[] tags = TestEnv.App.TAGS;
		for (String tag : tags) {
			assertTrue(tag, shadowOf(main.getTabHost()).getSpecByTag(tag) != null);
		}
		assertEquals(0, main.getTabHost().getCurrentTab());
		// Listed in the same order as TestEnv.App.TAGS, so index i pairs each tag with its page
		// class.
		Class<?>[] pages = { QuanZiNewActivity.class, CanTingActivity.class, TouTiaoActivity.class,
				FaXianActivity.class, MyInfoActivity.class };
		for (int i = 0; i < tags.length; i++) {
			Activity page = app.page(tags[i]);
			assertTrue(tags[i], pages[i].isInstance(page));
		}
		assertTrue(MainActivity.api != null);

		final SharedPreferences addr = main.getSharedPreferences("addrinfo", Context.MODE_PRIVATE);
		// The location is polled on the city id, since 0 is the getInt default for a key not yet
		// written; the other fields are read only once it is set.
		TestEnv.waitFor("addrinfo written", () -> addr.getInt("shiid", 0) != 0);
		assertEquals("120.62", addr.getString("jd", ""));
		assertEquals("31.32", addr.getString("wd", ""));
		assertEquals("人民路1号", addr.getString("detail", ""));
		assertEquals("苏州市", addr.getString("shiname", ""));
		assertEquals("姑苏区", addr.getString("quname", ""));
		assertTrue(addr.getInt("shengid", 0) != 0);
		assertTrue(addr.getInt("quid", 0) != 0);
	}
}
