/*
 * Robolectric tests of the dish page, CaiPinActivity: browsing its pictures, praising, collecting,
 * voting on comments, sharing, paging through comments and uploading a camera photo. Each test
 * starts from the backend's seed data, reaches the dish through real navigation (openDish() calls
 * openRestaurant(), which calls login()), then checks both the screen and the rows in the backend
 * Store. rows() counts Store rows that match field/value pairs; indexOf() finds the list or grid
 * item that shows a given text. Toasts, popups, dialogs and the SDK test doubles' last requests
 * stand in for what a user would see.
 */
package com.example.lebangmeishi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norronex.View.BaseActivity;
import com.norronex.View.CaiPinActivity;
import com.norronex.View.CanTingActivity;
import com.norronex.View.CanTingDetail;
import com.norronex.View.LoginActivity;
import com.norronex.View.MyInfoActivity;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import lbbackend.Store;

@RunWith(RobolectricTestRunner.class)
public class CaiPinActivityTest {
	/** Each test starts from the seed data, whatever the tests before it changed (they share one backend). */
	@Before
	public void seedData() {
		// Restores the seed data, because every test writes praises, collections, votes, shares or
		// photos into the one shared Store.
		TestEnv.freshBackend();
	}


	/** browse a dish, switch its picture, praise, collect, rate a comment, share it six ways, refresh, page. */
	@Test
	public void browsePraiseCollectRateShareRefreshAndPageADish() throws Exception {
		final CaiPinActivity cp = openDish("松鹤楼", "松鼠桂鱼");
		final Store store = TestEnv.backend().store();
		final ListView list = (ListView) cp.findViewById(R.id.caipinpinglunlist);
		// Waits until the restaurant name and all three seeded comments have loaded.
		TestEnv.waitFor("dish and comments", () -> text(cp, R.id.text_fromct).equals("松鹤楼") && list.getCount() == 3);
		assertEquals("松鼠桂鱼", text(cp, R.id.caipinname));
		assertEquals("168", text(cp, R.id.text_price));
		assertEquals("1", text(cp, R.id.text_zannum));
		assertEquals(View.GONE, cp.findViewById(R.id.wupinglunll).getVisibility());

		// two pictures: tapping the second thumbnail loads it as the big picture and highlights it alone
		ViewGroup thumbs = (ViewGroup) cp.findViewById(R.id.line_smallimg);
		// Only the tapped thumbnail gets the yellow background; the other one keeps a different
		// colour.
		assertEquals(2, thumbs.getChildCount());
		thumbs.getChildAt(1).performClick();
		assertTrue(BaseActivity.imageLoader.getLoadingUriForView((ImageView) cp.findViewById(R.id.img_cpimg))
				.contains("/201_2.jpg"));
		int yellow = cp.getResources().getColor(R.color.feidianjihuangse);
		assertEquals(yellow, ((ColorDrawable) thumbs.getChildAt(1).getBackground()).getColor());
		assertTrue(yellow != ((ColorDrawable) thumbs.getChildAt(0).getBackground()).getColor());

		// The logged-in user's id, used to match the rows written by the taps below.
		int me = TestEnv.backend().user("小明").getInt("id");
		cp.findViewById(R.id.zanll).performClick();
		TestEnv.waitFor("praised", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("2", text(cp, R.id.text_zannum));
		// The praise count goes from 1 to 2, and exactly one praise row exists for this user.
		assertEquals(1, rows(store, "praises", "type", 2, "ref", 201, "userId", me));
		cp.findViewById(R.id.cpshoucangimg).performClick();
		TestEnv.waitFor("collected", () -> rows(store, "collections", "type", 2, "ref", 201, "userId", me) == 1);
		// idle() lets the star icon update run before its drawable is checked.
		TestEnv.idle();
		assertEquals(R.drawable.shoucanghuang, shadowOf(((ImageView) cp.findViewById(R.id.cpshoucangimg)).getDrawable())
				.getCreatedFromResId());

		// the newest comment (402, nobody voted yet): 笑, then 平, then 哭; each vote replaces the last
		list.setSelection(1);
		TestEnv.idle();
		// After setSelection(1), the first visible child is the row at position 1.
		final View row = list.getChildAt(0);
		assertEquals("造型漂亮，适合拍照。", text(row, R.id.dianpingcontent));
		int[] buttons = { R.id.xiaoll, R.id.pingll, R.id.kull };
		int[] counts = { R.id.zannum, R.id.yibannum, R.id.chedan };
		// rate runs 2, 1, 0 and b runs 0, 1, 2: 笑 and zannum first, then 平 and yibannum, then 哭
		// and chedan. Each time the new count is 1 and exactly one vote row exists with that rate.
		for (int rate = 2; rate >= 0; rate--) {
			final int b = 2 - rate;
			row.findViewById(buttons[b]).performClick();
			TestEnv.waitFor("vote " + rate, () -> text(row, counts[b]).equals("1"));
			assertEquals(1, rows(store, "votes", "kind", "dc", "ref", 402, "userId", me, "rate", rate));
		}
		// The earlier votes' counts are back at 0, so each vote replaced the one before it.
		assertEquals("0", text(row, R.id.zannum));
		assertEquals("0", text(row, R.id.yibannum));

		// shares: QQ, Qzone, WeChat chat and timeline, Weibo, then 吃友圈 after the confirm dialog
		cp.findViewById(R.id.cpfenxiangimg).performClick();
		// The share panel is a PopupWindow; its content view holds the six share buttons.
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		panel.findViewById(R.id.qqsharell).performClick();
		TestEnv.idle();
		assertEquals("qq", Tencent.lastShareTarget);
		assertTrue(Tencent.lastShare.getString("imageUrl").endsWith("/201_1.jpg"));
		// The shared link ends in the dish's id query, and the picture is its first image.
		assertTrue(Tencent.lastShare.getString("targetUrl").endsWith("?id=201"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		panel.findViewById(R.id.kongjiansharell).performClick();
		TestEnv.idle();
		assertEquals("qzone", Tencent.lastShareTarget);
		assertEquals("松鼠桂鱼", Tencent.lastShare.getString("summary"));
		for (int scene : new int[] { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline }) {
			// Scene 0 clicks the chat button, and the timeline scene clicks the timeline button.
			panel.findViewById(scene == 0 ? R.id.weixinsharell : R.id.pengyouquansharell).performClick();
			SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastRequest;
			assertEquals(scene, wx.scene);
			assertEquals("分享一个好吃的菜-松鼠桂鱼", wx.message.title);
			// The WeChat message must carry non-empty thumbnail bytes.
			assertTrue(wx.message.thumbData.length > 0);
		}
		panel.findViewById(R.id.weibosharell).performClick();
		TestEnv.idle();
		assertTrue(WeiboShareSDK.lastRequest.multiMessage.textObject.text.contains("松鼠桂鱼"));
		assertTrue(WeiboShareSDK.lastRequest.multiMessage.imageObject != null);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		panel.findViewById(R.id.chiyouquansharell).performClick();
		TestEnv.waitFor("confirm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A 吃友圈 share is written to the backend only after the dialog is confirmed.
		TestEnv.waitFor("shared to 吃友圈", () -> rows(store, "shares", "type", 2, "ref", 201, "userId", me) == 1);
		TestEnv.idle();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		// meanwhile ten more comments are written: pull to refresh shows the first page, scrolling the second
		List<Integer> added = new ArrayList<Integer>();
		// The finally block deletes the ten inserted comments, even when an assertion fails.
		try {
			for (int i = 0; i < 10; i++) {
				// Each comment gets a different time from i, so they sort in a fixed order.
				added.add(store.insert("dishComments", new JSONObject().put("dishId", 201).put("userId", 3)
						.put("content", "老味道" + i).put("date", "2015-01-1" + i + " 12:00:00")).getInt("id"));
			}
			// The test calls the refresh and scroll callbacks itself, as a pull and a fling would.
			cp.onRefresh();
			TestEnv.waitFor("page 1", () -> list.getCount() == 11);
			list.setSelection(list.getCount() - 1);
			TestEnv.idle();
			cp.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			// Scrolling to the end while idle loads the next page: the count goes from 11 to 13.
			TestEnv.waitFor("page 2", () -> list.getCount() == 13);
			list.setSelection(list.getCount() - 1);
			TestEnv.idle();
			// A further scroll finds no more comments and only shows the end-of-list toast.
			cp.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			assertEquals("阿额~到底了~", ShadowToast.getTextOfLatestToast());
			// The last row is 老味道0, the inserted comment with the earliest time, so the list runs
			// newest first.
			assertEquals("老味道0", text(list.getChildAt(list.getChildCount() - 1), R.id.dianpingcontent));
		} finally {
			for (int id : added) {
				store.delete("dishComments", id);
			}
		}
	}

	/** AddCollection toggles on the server: a second tap on the star must not un-collect a dish shown as collected. */
	@Test
	public void aSecondTapOnTheStarKeepsTheDishCollected() throws Exception {
		final CaiPinActivity cp = openDish("松鹤楼", "响油鳝糊");
		final Store store = TestEnv.backend().store();
		final int me = TestEnv.backend().user("小明").getInt("id");
		TestEnv.waitFor("dish", () -> text(cp, R.id.text_fromct).equals("松鹤楼"));
		cp.findViewById(R.id.cpshoucangimg).performClick();
		TestEnv.waitFor("collected", () -> rows(store, "collections", "type", 2, "ref", 202, "userId", me) == 1);
		TestEnv.idle();
		cp.findViewById(R.id.cpshoucangimg).performClick();
		// The second tap must not remove the collection: it only shows the already-collected
		// toast.
		TestEnv.waitFor("second tap answered", () -> "您已经收藏过该菜品了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(store, "collections", "type", 2, "ref", 202, "userId", me));
	}

	/** take a photo of a dish; it is uploaded (multipart), served back, and shown after a refresh. */
	@Test
	public void uploadADishPhotoFromTheCamera() throws Exception {
		final CaiPinActivity cp = openDish("松鹤楼", "清炒虾仁");
		Store store = TestEnv.backend().store();
		TestEnv.waitFor("dish", () -> text(cp, R.id.text_fromct).equals("松鹤楼"));
		final int before = ((ViewGroup) cp.findViewById(R.id.line_smallimg)).getChildCount();
		int me = TestEnv.backend().user("小明").getInt("id");
		// Photo rows before the upload; afterwards there must be exactly one more.
		int photos = rows(store, "photos", "type", 2, "ref", 203, "userId", me);

		cp.findViewById(R.id.photoll).performClick();
		TestEnv.waitFor("photo dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Item 0 of the photo dialog starts the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拍一张新相片
		Intent camera = shadowOf(cp).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Writes the image where the app asked the camera to save it (EXTRA_OUTPUT), as a camera
		// app would.
		writeJpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 800, 600);
		// RESULT_OK comes with null data, so the app has to read the file it named itself.
		shadowOf(cp).receiveResult(camera, Activity.RESULT_OK, null);
		TestEnv.waitFor("uploaded", () -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject ph : store.table("photos")) {
			if (ph.optInt("type") == 2 && ph.optInt("ref") == 203 && ph.optInt("userId") == me) {
				mine.add(ph);
			}
		}
		assertEquals(photos + 1, mine.size());
		// The newest of this user's photo rows names the uploaded file, which the backend serves
		// under /images/dishes/.
		HttpURLConnection c = (HttpURLConnection) new URL(TestEnv.backend().url() + "/images/dishes/"
				+ mine.get(mine.size() - 1).getString("imgname")).openConnection();
		assertEquals(200, c.getResponseCode());
		assertEquals("image/jpeg", c.getContentType());
		BufferedImage served = ImageIO.read(c.getInputStream());
		assertEquals(400, served.getWidth()); // scaled down to fit 640 px: 800x600 decoded at 1/2
		assertEquals(300, served.getHeight());
		cp.onRefresh();
		// After a refresh there is one more thumbnail, and the thumbnail strip is visible.
		TestEnv.waitFor("new thumbnail", () -> ((ViewGroup) cp.findViewById(R.id.line_smallimg)).getChildCount() == before + 1);
		assertEquals(View.VISIBLE, cp.findViewById(R.id.hs).getVisibility());
	}

	/** A JPEG file of the given size, as a camera writes it. */
	static void writeJpeg(File f, int w, int h) throws Exception {
		f.getParentFile().mkdirs();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// A gradient: red follows x, green follows y, blue is fixed at 0x40. For w = 800,
				// x = 400 gives red 127.
				img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 0x40);
			}
		}
		// ImageIO.write returns false when it has no JPEG writer, so a file that was never written
		// fails here.
		assertTrue(ImageIO.write(img, "jpg", f));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** How many rows of a backend table have all the given field values. */
	static int rows(Store store, Object... kv) {
		int n = 0;
		outer: for (JSONObject row : store.table((String) kv[0])) {
			for (int i = 1; i < kv.length; i += 2) {
				if (!String.valueOf(kv[i + 1]).equals(String.valueOf(row.opt((String) kv[i])))) {
					continue outer;
				}
			}
			n++;
		}
		return n;
	}

	/** Starts the app, logs 小明 in, and opens the dish from 餐厅 → restaurant → the restaurant's dish grid. */
	static CaiPinActivity openDish(String restName, String dishName) throws Exception {
		CanTingDetail detail = openRestaurant(restName);
		final GridView grid = (GridView) detail.findViewById(R.id.grid_cp);
		TestEnv.waitFor("dish grid", () -> indexOf(grid, dishName) >= 0);
		// Clicks the grid item through its listener; no item view is passed.
		grid.performItemClick(null, indexOf(grid, dishName), 0);
		Intent dish = shadowOf(detail).getNextStartedActivity();
		return Robolectric.buildActivity(CaiPinActivity.class, dish).setup().get();
	}

	/** Starts the app, logs 小明 in, and opens the restaurant from the 餐厅 tab's nearby list. */
	static CanTingDetail openRestaurant(String restName) throws Exception {
		TestEnv.App app = TestEnv.launch();
		login(app);
		final CanTingActivity ct = app.page("餐厅");
		final ListView near = (ListView) ct.findViewById(R.id.list_fujinct);
		TestEnv.waitFor("nearby restaurants", () -> indexOf(near, restName) >= 0);
		near.performItemClick(null, indexOf(near, restName), 0);
		return Robolectric.buildActivity(CanTingDetail.class, shadowOf(ct).getNextStartedActivity()).setup().get();
	}

	/** Position in an adapter view (after the headers) of the row that shows the text, or -1. */
	static int indexOf(AdapterView<?> view, String text) {
		Adapter a = view.getAdapter();
		// A ListView's adapter counts header rows too, so the search starts after them.
		int first = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
		for (int i = first; a != null && i < a.getCount(); i++) {
			ArrayList<View> out = new ArrayList<View>();
			// Builds each item's view fresh, with no view to reuse, and looks for views showing
			// the text.
			a.getView(i, null, view).findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
			if (!out.isEmpty()) {
				return i;
			}
		}
		return -1;
	}

	/** Logs 小明 in through 我的 → 登录 (LoginActivity). */
	static void login(TestEnv.App app) throws Exception {
		MyInfoActivity my = app.page("我的");
		my.findViewById(R.id.logintv).performClick();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(my).getNextStartedActivity())
				.setup().get();
		((EditText) login.findViewById(R.id.loginet)).setText("小明");
		((EditText) login.findViewById(R.id.pwdet)).setText("123456");
		login.findViewById(R.id.loginbtn).performClick();
		TestEnv.waitFor("login", () -> login.isFinishing());
	}
}
