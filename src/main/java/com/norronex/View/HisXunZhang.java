/*
 * Shows one user's name and level line and lays out every medal icon as a square in a grid. The
 * user is the friendid extra or, without it, the id saved in prefs, which also retitles the
 * screen. One request fills both the text and the grid.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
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
 * 勋章: a user's level and all medals, from LB.MemberCenter.MemberFriend.Get (HaoYouInfoActivity shows
 * at most 4). Without a friendid extra it shows my own (prefs userid/myid); ChengJiuActivity is that.
 */
public class HisXunZhang extends SwipeBackActivity {
	String haoyouurlString = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.Get";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xunzhang);
		String friendid = getIntent().getStringExtra("friendid");
		if (friendid == null) {
			// If the prefs hold no id, an empty friend_userID is sent.
			friendid = getSharedPreferences("userid", MODE_PRIVATE).getString("myid", "");
			((TextView) findViewById(R.id.title)).setText("我的成就");
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final GridLayout xunzhanggl = (GridLayout) findViewById(R.id.xunzhanggl);
		// This is 60 dp in pixels, truncated: a density of 1.5 gives 90, and a density of 1.33
		// gives 79.
		final int size = (int) (getResources().getDisplayMetrics().density * 60);
		RequestParams params = new RequestParams();
		params.put("friend_userID", friendid);
		HttpUtil.get(haoyouurlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// The info line is set before the medals are read, so a reply without medals
					// still shows it. A JSONException on a later medal leaves the earlier icons in
					// place.
					JSONObject user = response.getJSONObject("info").getJSONObject("user");
					((TextView) findViewById(R.id.info)).setText(user.getString("nick") + "  Lv."
							+ user.getInt("level_id") + " " + user.getString("level"));
					JSONArray medals = user.getJSONArray("medals");
					for (int i = 0; i < medals.length(); i++) {
						ImageView medal = new ImageView(HisXunZhang.this);
						// The icon value is appended to the image host as a path.
						imageLoader.displayImage("http://image.example" + medals.getJSONObject(i).getString("icon"), medal, options);
						GridLayout.LayoutParams lp = new GridLayout.LayoutParams();
						lp.width = size;
						lp.height = size;
						xunzhanggl.addView(medal, lp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
