package com.example.lebangmeishi;

import static com.example.lebangmeishi.CaiPinActivityTest.rows;
import static com.example.lebangmeishi.CaiPinActivityTest.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norronex.View.CanTingDetail;
import com.norronex.View.ChooseZuJiActivity;
import com.norronex.View.FaBuCaiPinActivity;
import com.norronex.View.FaBuDongTaiActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.View.YuLanActivity;
import com.norronex.imageloader.ChooseImageActivity;

import lbbackend.Store;

@RunWith(RobolectricTestRunner.class)
public class FaBuTest {
	/** Each test starts from the seed data, whatever the tests before it changed (they share one backend). */
	@Before
	public void seedData() {
		TestEnv.freshBackend();
	}


	/** publish a dish from a restaurant's "我来上传": suggestions, the restaurant must exist, a gallery photo. */
	@Test
	public void publishADishWithASuggestedRestaurantAndAGalleryPhoto() throws Exception {
		CanTingDetail detail = CaiPinActivityTest.openRestaurant("松鹤楼");
		TestEnv.waitFor("restaurant", () -> ((GridView) detail.findViewById(R.id.grid_cp)).getAdapter() != null);
		detail.findViewById(R.id.wolaishangchuan).performClick();
		final FaBuCaiPinActivity fb = Robolectric.buildActivity(FaBuCaiPinActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		Store store = TestEnv.backend().store();
		EditText ctet = (EditText) fb.findViewById(R.id.ctet);
		assertEquals("松鹤楼", ctet.getText().toString());
		((EditText) fb.findViewById(R.id.nameet)).setText("得月童子鸡");
		((EditText) fb.findViewById(R.id.jiageet)).setText("98");
		((EditText) fb.findViewById(R.id.caipinet)).setText("荷叶包着烤");

		pickGalleryPhoto(fb);

		// a restaurant nobody has entered is refused
		ctet.setText("不存在的饭店");
		TestEnv.idle();
		fb.findViewById(R.id.fabu).performClick();
		TestEnv.waitFor("refused", () -> "您发布美食所在餐厅还未被收录，可以先去新建餐厅哦~~".equals(ShadowToast.getTextOfLatestToast()));

		// typing part of a name offers the restaurants; picking one sets it
		ctet.setText("得月");
		TestEnv.waitFor("suggestions", () -> suggestions().getAdapter().getCount() == 1
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		ListView suggestions = suggestions();
		suggestions.performItemClick(null, 0, 0);
		assertEquals("得月楼", ctet.getText().toString());
		TestEnv.idle();

		fb.findViewById(R.id.fabu).performClick();
		runUntil("sent", () -> fb.isFinishing()); // the screen closes as the upload starts, with a "publishing" notice
		NotificationManager nm = (NotificationManager) fb.getSystemService(Context.NOTIFICATION_SERVICE);
		assertOpensTheApp(shadowOf(nm).getNotification(1222), "正在发布...");
		TestEnv.waitFor("published", () -> "成功发布".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(nm).getNotification(1222));
		assertOpensTheApp(shadowOf(nm).getNotification(1223), "恭喜你获得20点经验，2邦币");
		JSONObject dish = dish(store, "得月童子鸡");
		assertEquals(102, dish.getInt("restaurantId"));
		assertEquals(98, dish.getInt("price"));
		assertEquals("荷叶包着烤", dish.getString("desc"));
		assertEquals(1, rows(store, "photos", "type", 2, "ref", dish.getInt("id")));

		// a name typed in full by hand, without a pick, files the dish under that restaurant, not the screen's
		detail.findViewById(R.id.wolaishangchuan).performClick();
		final FaBuCaiPinActivity typed = Robolectric.buildActivity(FaBuCaiPinActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		((EditText) typed.findViewById(R.id.nameet)).setText("得月酱方");
		((EditText) typed.findViewById(R.id.jiageet)).setText("88");
		pickGalleryPhoto(typed);
		((EditText) typed.findViewById(R.id.ctet)).setText("得月楼");
		TestEnv.waitFor("suggestions", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		typed.findViewById(R.id.fabu).performClick();
		TestEnv.waitFor("published by hand", () -> dish(store, "得月酱方") != null);
		assertEquals(102, dish(store, "得月酱方").getInt("restaurantId"));
	}

	private static JSONObject dish(Store store, String name) {
		for (JSONObject d : store.table("dishes")) {
			if (d.optString("name").equals(name)) {
				return d;
			}
		}
		return null;
	}

	/** a photo picked in the gallery (the media provider answers the picked item's file path) */
	private static void pickGalleryPhoto(Activity fb) throws Exception {
		File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "dish25.jpg");
		writeJpeg(photo, 640, 480);
		fb.findViewById(R.id.caipinimg).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册中选取
		Intent pick = shadowOf(fb).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Gallery.path = photo.getPath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Uri item = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/25");
		shadowOf(fb).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(item));
	}

	/**
	 * publish a post from 圈子: text, a camera photo plus album picks up to nine in all, one deleted in the
	 * preview, a place (GPS row, then a searched restaurant); afterwards the 圈子 tab shows it on top.
	 */
	@Test
	public void publishAPostWithPhotosAndAPlaceAndSeeItInTheCircle() throws Exception {
		TestEnv.App app = TestEnv.launch();
		CaiPinActivityTest.login(app);
		QuanZiNewActivity qz = app.page("圈子");
		Store store = TestEnv.backend().store();
		int me = TestEnv.backend().user("小明").getInt("id");
		qz.findViewById(R.id.searchrl).performClick();
		TestEnv.waitFor("publish screen", () -> shadowOf(qz).peekNextStartedActivity() != null);
		final FaBuDongTaiActivity fb = Robolectric.buildActivity(FaBuDongTaiActivity.class,
				shadowOf(qz).getNextStartedActivity()).setup().get();
		((EditText) fb.findViewById(R.id.caipinet)).setText("周末的面");
		GridView photos = (GridView) fb.findViewById(R.id.imggv);

		// a camera photo: the add tile, 拍一张新相片, the camera writes the file it was given
		photos.performItemClick(null, 0, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(fb).getNextStartedActivityForResult().intent;
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writeJpeg(shot, 1280, 960);
		shadowOf(fb).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2, photos.getAdapter().getCount());

		// the album (ChooseImageActivity) allows 9 - 1 more picks out of ten pictures
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		for (int i = 0; i < 10; i++) {
			writeJpeg(new File(dcim, "post" + i + ".jpg"), 320, 240);
		}
		photos.performItemClick(null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(fb).getNextStartedActivityForResult().intent;
		ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, album).setup().get();
		GridView grid = (GridView) chooser.findViewById(R.id.imagegrid);
		for (int i = 0; i < 9; i++) {
			grid.setSelection(i);
			TestEnv.idle();
			cell(grid, i).findViewById(R.id.id_item_image).performClick();
		}
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		chooser.findViewById(R.id.btn_done).performClick();
		returnTo(fb, chooser);
		assertEquals(9, photos.getAdapter().getCount()); // nine pictures, no add tile

		// preview the camera photo and delete it: the add tile comes back
		photos.performItemClick(null, 0, 0);
		Intent preview = shadowOf(fb).getNextStartedActivityForResult().intent;
		assertEquals(shot.getPath(), preview.getStringExtra("path"));
		YuLanActivity yulan = Robolectric.buildActivity(YuLanActivity.class, preview).setup().get();
		yulan.findViewById(R.id.btn_delete).performClick();
		returnTo(fb, yulan);
		assertEquals(9, photos.getAdapter().getCount()); // eight pictures and the add tile

		// the place: first the GPS row, then a restaurant found by search
		TextView place = (TextView) fb.findViewById(R.id.gpslocate);
		ChooseZuJiActivity zuji = choosePlace(fb);
		final ListView places = (ListView) zuji.findViewById(R.id.zujictlist);
		TestEnv.waitFor("nearby places", () -> places.getAdapter().getCount() > places.getHeaderViewsCount());
		zuji.findViewById(R.id.rel_gpslocate).performClick();
		returnTo(fb, zuji);
		assertEquals("人民路1号", place.getText().toString());
		zuji = choosePlace(fb);
		final ListView found = (ListView) zuji.findViewById(R.id.zujictlist);
		EditText search = (EditText) zuji.findViewById(R.id.searchet);
		search.setText("松鹤");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TestEnv.waitFor("search results", () -> CaiPinActivityTest.indexOf(found, "松鹤楼") >= 0
				&& found.getAdapter().getCount() == found.getHeaderViewsCount() + 1);
		found.performItemClick(null, CaiPinActivityTest.indexOf(found, "松鹤楼"), 0);
		returnTo(fb, zuji);
		assertEquals("松鹤楼", place.getText().toString());

		fb.findViewById(R.id.fabu).performClick();
		runUntil("sent", () -> fb.isFinishing());
		NotificationManager nm = (NotificationManager) fb.getSystemService(Context.NOTIFICATION_SERVICE);
		assertOpensTheApp(shadowOf(nm).getNotification(1222), "正在发布...");
		TestEnv.waitFor("published", () -> "成功发布".equals(ShadowToast.getTextOfLatestToast()));
		assertOpensTheApp(shadowOf(nm).getNotification(1223), "恭喜你获得10点经验，1邦币");
		JSONObject post = null;
		for (JSONObject e : store.table("events")) {
			if (e.optInt("type") == 7 && "周末的面".equals(e.optString("motto"))) {
				post = e;
			}
		}
		assertEquals(me, post.getInt("userId"));
		assertEquals(101, post.getInt("restaurantId"));
		assertEquals("松鹤楼", post.getJSONObject("addrinfo").getString("address"));
		assertEquals("120.62,31.32", post.getJSONObject("addrinfo").getString("jdwd"));
		assertEquals(8, rows(store, "photos", "type", 3, "ref", post.getInt("id")));

		// MainActivity's handler turns to 圈子 and refreshes it: the post is the newest row of 精选
		final ListView feed = (ListView) qz.findViewById(R.id.recyclerview_vertical);
		TestEnv.waitFor("feed shows the post", () -> CaiPinActivityTest.indexOf(feed, "周末的面") == feed.getHeaderViewsCount());
		assertEquals(0, app.main.getTabHost().getCurrentTab());
	}

	/**
	 * two posts in a row, each with the one album picture picked for it; the 圈子 row of the second shows its
	 * picture, loaded from the backend.
	 */
	@Test
	public void twoPostsInARowEachWithItsOwnPictureShownInTheCircle() throws Exception {
		TestEnv.App app = TestEnv.launch();
		CaiPinActivityTest.login(app);
		QuanZiNewActivity qz = app.page("圈子");
		Store store = TestEnv.backend().store();
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		writeJpeg(new File(dcim, "a.jpg"), 320, 240);
		writeJpeg(new File(dcim, "b.jpg"), 200, 150);
		final ListView feed = (ListView) qz.findViewById(R.id.recyclerview_vertical);
		String[] texts = { "第一条", "第二条" };
		for (int n = 0; n < 2; n++) {
			qz.findViewById(R.id.searchrl).performClick();
			TestEnv.waitFor("publish screen", () -> shadowOf(qz).peekNextStartedActivity() != null);
			final FaBuDongTaiActivity fb = Robolectric.buildActivity(FaBuDongTaiActivity.class,
					shadowOf(qz).getNextStartedActivity()).setup().get();
			((EditText) fb.findViewById(R.id.caipinet)).setText(texts[n]);
			((GridView) fb.findViewById(R.id.imggv)).performItemClick(null, 0, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
			ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class,
					shadowOf(fb).getNextStartedActivityForResult().intent).setup().get();
			cell((GridView) chooser.findViewById(R.id.imagegrid), n).findViewById(R.id.id_item_image).performClick();
			chooser.findViewById(R.id.btn_done).performClick();
			returnTo(fb, chooser);
			fb.findViewById(R.id.fabu).performClick();
			runUntil("sent", () -> fb.isFinishing());
			String text = texts[n];
			TestEnv.waitFor("feed shows " + text, () -> CaiPinActivityTest.indexOf(feed, text) >= 0);
		}
		for (JSONObject e : store.table("events")) {
			if (e.optInt("type") == 7 && e.optString("motto").startsWith("第")) {
				assertEquals(1, rows(store, "photos", "type", 3, "ref", e.getInt("id")));
			}
		}

		// the row's picture (its pager's page, made once the row is on the screen) is the loaded 200x150 one
		feed.setSelection(CaiPinActivityTest.indexOf(feed, "第二条"));
		TestEnv.idle();
		View row = feed.getChildAt(CaiPinActivityTest.indexOf(feed, "第二条") - feed.getFirstVisiblePosition());
		final ImageView picture = (ImageView) row.findViewById(R.id.img_suipaiimg);
		TestEnv.waitFor("picture loaded or failed",
				() -> shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.zhengzaijiazai);
		assertEquals(200, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	private static ChooseZuJiActivity choosePlace(FaBuDongTaiActivity fb) {
		fb.findViewById(R.id.rel_chooselocate).performClick();
		return Robolectric.buildActivity(ChooseZuJiActivity.class, shadowOf(fb).getNextStartedActivityForResult().intent)
				.setup().get();
	}

	/** Hands the finished screen's result back to the screen that started it for a result. */
	private static void returnTo(Activity caller, Activity finished) {
		assertTrue(finished.isFinishing());
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
	}

	/** The grid's shown cell for an adapter position. */
	private static View cell(GridView grid, int position) {
		return grid.getChildAt(position - grid.getFirstVisiblePosition());
	}

	/** A notice with this text whose tap opens MainActivity (an immutable PendingIntent, as Android 12+ requires). */
	static void assertOpensTheApp(Notification n, String text) {
		assertEquals(text, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(n.contentIntent.isImmutable());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/** Runs main-looper tasks one at a time until the condition holds, so no later answer slips in before the check. */
	static void runUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < end);
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				Thread.sleep(5);
			} else {
				shadowOf(Looper.getMainLooper()).runOneTask();
			}
		}
	}

	private static ListView suggestions() {
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lvGroup);
	}

	/** The device's media provider, as far as a gallery pick needs it: the picked picture's file path. */
	public static class Gallery extends ContentProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
