package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 环境图 of a restaurant. The server lists no restaurant photos; LB.Restaurant.GetBaseInfo gives the
 * picture count and the one picture shown on CanTingInfoActivity, so this shows those.
 */
public class CanTingHuanjingtuActivity extends SwipeBackActivity {
	private String CtInfoURL = "http://app.restaurants.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetBaseInfo";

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
					JSONObject restaurant = response.getJSONObject("info").getJSONObject("restaurant");
					((TextView) findViewById(R.id.info)).setText(restaurant.getString("dinnername") + "  共"
							+ restaurant.getInt("listimageNum") + "张");
					if (restaurant.has("smallimage")) {
						imageLoader.displayImage("http://image.restaurants.example" + restaurant.getString("rest_img_path")
								+ restaurant.getString("smallimage"), (ImageView) findViewById(R.id.ctpic), options);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
