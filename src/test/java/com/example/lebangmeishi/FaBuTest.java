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
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.norronex.View.CanTingDetail;
import com.norronex.View.FaBuCaiPinActivity;

import lbbackend.Store;

@RunWith(RobolectricTestRunner.class)
public class FaBuTest {

	/** J25: publish a dish from a restaurant's "我来上传": suggestions, the restaurant must exist, a gallery photo. */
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

		// a photo picked in the gallery (the media provider answers the picked item's file path)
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
		JSONObject dish = null;
		for (JSONObject d : store.table("dishes")) {
			if (d.optString("name").equals("得月童子鸡")) {
				dish = d;
			}
		}
		assertEquals(102, dish.getInt("restaurantId"));
		assertEquals(98, dish.getInt("price"));
		assertEquals("荷叶包着烤", dish.getString("desc"));
		assertEquals(1, rows(store, "photos", "type", 2, "ref", dish.getInt("id")));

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
