/*
 * Sends two independent requests for the restaurant_id extra. One sets the caption from the
 * restaurant's name and its listimageNum count. The other loads up to 120 image records from page
 * 1 and turns each into a full URL in myurls. ImageAdapter reads myurls directly, so the grid gets
 * its adapter only after the array is filled. A tapped cell opens ViewPagerExampleActivity with
 * the whole URL array and the tapped index.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环境图 of a restaurant: its name and picture count (LB.Restaurant.GetBaseInfo), and all its
 * pictures in a grid (LB.Restaurant.GetImages). A tap opens them full screen at the tapped one, as
 * MyPhotoActivity does.
 */
public class CanTingHuanjingtuActivity extends SwipeBackActivity {
	private String CtInfoURL = "http://app.restaurants.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetBaseInfo";
	private String CtImagesURL = "http://app.restaurants.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetImages";
	/**
	 * Empty until the images reply arrives, so the adapter would report zero cells before then.
	 */
	String[] myurls = new String[0];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huanjingtu);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RequestParams params = new RequestParams();
		params.put("restaurant_id", getIntent().getIntExtra("restaurant_id", 0) + "");
		HttpUtil.get(CtInfoURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// The caption reads as the name, two spaces and 共N张. N is the server's count,
					// which can exceed the at most 120 images loaded below.
					JSONObject restaurant = response.getJSONObject("info").getJSONObject("restaurant");
					((TextView) findViewById(R.id.info)).setText(restaurant.getString("dinnername") + "  共"
							+ restaurant.getInt("listimageNum") + "张");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// This request does not wait for the caption request. The two replies touch different
		// views, so the order they arrive in does not matter.
		RequestParams iparams = new RequestParams();
		iparams.put("restaurant_id", getIntent().getIntExtra("restaurant_id", 0) + "");
		iparams.put("page_no", "1");
		iparams.put("page_size", "120");
		HttpUtil.get(CtImagesURL, iparams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray items = response.getJSONObject("info").getJSONArray("items");
					myurls = new String[items.length()];
					for (int i = 0; i < items.length(); i++) {
						// The image host, rest_img_path and imgname are joined as they are, with
						// no separator added.
						myurls[i] = "http://image.restaurants.example" + items.getJSONObject(i).getString("rest_img_path")
								+ items.getJSONObject(i).getString("imgname");
					}
					((NoScrollGridView) findViewById(R.id.imggv)).setAdapter(new ImageAdapter());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return myurls.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call; convertView is not reused.
			convertView = getLayoutInflater().inflate(R.layout.myphotogriditem, parent, false);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
			// Each cell is 30% of the display width tall, e.g. 324 px on a 1080 px wide display;
			// the int cast drops any fraction.
			imageView.getLayoutParams().height = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.3);
			imageLoader.displayImage(myurls[position], imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CanTingHuanjingtuActivity.this, ViewPagerExampleActivity.class);
					// The captured final position is the index the pager opens at.
					intent.putExtra("position", position);
					intent.putExtra("picurl", myurls);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
