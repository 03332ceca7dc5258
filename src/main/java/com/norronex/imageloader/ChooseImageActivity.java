/*
 * Picks the folder holding the most images known to MediaStore, falling back to public DCIM, and
 * lists its .jpg, .jpeg and .png files sorted by name. These are shown in a grid through
 * MyAdapter, along with the folder's absolute path. The static choosenum is set from the intent
 * before the adapter is built, and the done button returns MyAdapter's static mSelectedImage as a
 * string array under imagearray.
 */
package com.norronex.imageloader;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.View.SwipeBackActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 相册: a grid of the images in the device's fullest image folder (by MediaStore; DCIM when it knows
 * none), drawn by MyAdapter. 完成 returns the full paths picked (MyAdapter.mSelectedImage) as
 * "imagearray". choosenum is the number of camera photos the caller already holds; MyAdapter allows
 * 9 minus that.
 */
public class ChooseImageActivity extends SwipeBackActivity {
	/**
	 * Set from the choosenum extra on each onCreate, and 0 when the extra is absent.
	 */
	public static int choosenum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chooseimage);
		choosenum = getIntent().getIntExtra("choosenum", 0);
		File dir = findImageDir();
		List<String> names = new ArrayList<String>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				String n = f.getName().toLowerCase();
				if (f.isFile() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png"))) {
					names.add(f.getName());
				}
			}
		}
		// The sort uses exact names, so uppercase names come before lowercase ones.
		Collections.sort(names);
		((TextView) findViewById(R.id.info)).setText(dir.getName() + "（" + names.size() + "张）");
		((GridView) findViewById(R.id.imagegrid)).setAdapter(new MyAdapter(this, names, R.layout.chooseimage_item, dir.getAbsolutePath()));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("imagearray", MyAdapter.mSelectedImage.toArray(new String[0]));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private File findImageDir() {
		HashMap<String, Integer> counts = new HashMap<String, Integer>();
		String best = null;
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String parent = cursor.getString(0) == null ? null : new File(cursor.getString(0)).getParent();
				if (parent != null) {
					// counts maps a folder path to its image rows so far. best switches only when
					// a folder strictly passes it, so on a tie the folder that reached the count
					// first stays. For example, rows in A, B, B give counts A=1 and B=2, so best
					// is B.
					int n = counts.containsKey(parent) ? counts.get(parent) + 1 : 1;
					counts.put(parent, n);
					if (best == null || n > counts.get(best)) {
						best = parent;
					}
				}
			}
			cursor.close();
		}
		return best != null ? new File(best) : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
	}
}
