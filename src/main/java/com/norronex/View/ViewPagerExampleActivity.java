/*
 * Shows full-screen, swipeable, zoomable images from the URLs in the picurl intent extra, starting
 * at the index given by the position extra. Pages are TouchImageViews created on demand by
 * TouchImageAdapter and filled through imageLoader, and tapping any page closes the activity. The
 * save button downloads the currently shown URL again as raw bytes and writes them to a new jpg
 * file under DCIM/NORRONEX on external storage.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.ExtendedViewPager;
import com.norronex.tools.TouchImageView;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;

public class ViewPagerExampleActivity extends BaseActivity {
	private ExtendedViewPager mViewPager;
	private String[] picurl;
	private int position;
	private ImageView saveimg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viewpager_example);
		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0);
		// The caller must supply this array, because getCount and the save handler both index into
		// it.
		picurl = intent.getStringArrayExtra("picurl");
		mViewPager = (ExtendedViewPager) findViewById(R.id.view_pager);
		saveimg = (ImageView) findViewById(R.id.img_save);
		mViewPager.setAdapter(new TouchImageAdapter());
		mViewPager.setCurrentItem(position);

		saveimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The current item is read when the button is clicked, so the saved image is
				// whichever page is showing at that moment.
				if (picurl[mViewPager.getCurrentItem()] != null) {
					HttpUtil.get(picurl[mViewPager.getCurrentItem()],
							new BinaryHttpResponseHandler() {
						@Override
						public void onSuccess(byte[] binaryData) {
							super.onSuccess(binaryData);
							Environment.getExternalStorageDirectory();
							// Images go to DCIM/NORRONEX on external storage. mkdir's result is not
							// checked, so an existing folder is reused.
							File file2 = new File(Environment.getExternalStorageDirectory()+
									"/DCIM/NORRONEX");
							file2.mkdir();
							// Each file is named after the current time in milliseconds, so
							// repeated saves do not overwrite earlier files unless two happen in
							// the same millisecond.
							File f = new File(file2, System.currentTimeMillis() + ".jpg");
							try {
								FileOutputStream oStream = new FileOutputStream(f);
								// The inner finally closes the stream even if writing fails. The
								// outer catch then turns any such error, or a failure to open the
								// file, into the failure toast.
								try {
									oStream.write(binaryData);
									oStream.flush();
								} finally {
									oStream.close();
								}
								Toast.makeText(
										getApplication(),
										"图片已保存到"
												+ Environment.getExternalStorageDirectory() + "/DCIM/NORRONEX", 500).show();
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("hck", e.toString());
								Toast.makeText(getApplication(), "图片保存失败",
										Toast.LENGTH_SHORT).show();
							}
						}
							});
						}
			}
		});
	}

	@Override
		public void setRootView() {

		}

	/**
	 * ViewPager asks this adapter for pages as the user swipes, and each page object is the view
	 * itself.
	 */
	class TouchImageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return picurl.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			TouchImageView img = new TouchImageView(container.getContext());
			imageLoader.displayImage(
					picurl[position], img, options);
			// The page is added to the container here and removed in destroyItem, so the container
			// holds only the pages ViewPager currently keeps.
			container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					
						ViewPagerExampleActivity.this.finish();
					}
			});

			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Since instantiateItem returns the view itself as the page key, an identity
			// comparison is enough to match a page to its view.
			return view == object;
		}
	}

}
