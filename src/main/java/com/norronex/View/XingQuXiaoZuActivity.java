package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣小组: shows one group (title, logo, count), found by its theme_id in the same list
 * FaXianActivity shows. The server has no method for a group's contents. Leaving returns RESULT_OK,
 * on which FaXianActivity reloads its group list.
 */
public class XingQuXiaoZuActivity extends SwipeBackActivity {
	private String XingquURL = "http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Interest.GetInterestTheme";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingquxiaozu);
		setResult(RESULT_OK);
		final int themeId = getIntent().getIntExtra("xuaozuid", 0);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "20");
		HttpUtil.get(XingquURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray themes = response.getJSONObject("info").getJSONArray("theme");
					for (int i = 0; i < themes.length(); i++) {
						JSONObject theme = themes.getJSONObject(i);
						if (theme.getInt("theme_id") == themeId) {
							((TextView) findViewById(R.id.title)).setText(theme.getString("title"));
							((TextView) findViewById(R.id.info)).setText(theme.getInt("count") + " 条");
							imageLoader.displayImage("http://image.tastyguide.example" + theme.getString("logo"),
									(ImageView) findViewById(R.id.logo), options);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
