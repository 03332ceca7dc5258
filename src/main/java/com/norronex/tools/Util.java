package com.norronex.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

/**
 * Small helpers of the share and sign-in callbacks: toasts from any thread, a result dialog, and
 * the file path behind a picked picture's Uri.
 */
public class Util {
	private static final String TAG = "Util";
	/** A waiting dialog, if one is showing; dismissDialog() closes it. */
	private static ProgressDialog mProgressDialog;

	/** Shows the message as a toast on the activity's UI thread. */
	public static void toastMessage(final Activity activity, final String message) {
		toastMessage(activity, message, null);
	}

	/**
	 * Shows the message as a toast on the activity's UI thread, and logs it at the given level
	 * ("e", "w", "i", "d", "v") when there is one.
	 */
	public static void toastMessage(final Activity activity, final String message, String logLevel) {
		if (logLevel != null) {
			if ("e".equals(logLevel)) {
				Log.e(TAG, message);
			} else if ("w".equals(logLevel)) {
				Log.w(TAG, message);
			} else if ("i".equals(logLevel)) {
				Log.i(TAG, message);
			} else if ("v".equals(logLevel)) {
				Log.v(TAG, message);
			} else {
				Log.d(TAG, message);
			}
		}
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Shows msg in a dialog titled title, with an OK button. */
	public static void showResultDialog(Context context, String msg, String title) {
		if (msg == null) {
			return;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg.replace("\\n", "\n"))
				.setNegativeButton("知道了", null).create().show();
	}

	/** Closes the waiting dialog, if one is showing. */
	public static void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	/** The file path of a content:// (media store) or file:// Uri, or null. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		String scheme = uri.getScheme();
		if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (index >= 0) {
						return cursor.getString(index);
					}
				}
			} catch (Exception e) {
				Log.e(TAG, "getPath: " + e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return null;
	}
}
