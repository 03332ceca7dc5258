/*
 * Loads one event by the activityid extra. It fills the title, a two-line date and place text, the
 * description and the banner image from the reply.
 */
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
 * 活动 detail, opened from a banner page (LB.Activity.Get activity_id): the banner picture, title,
 * dates, place and what the event is.
 */
public class HuoDongDetailActivity extends SwipeBackActivity {
	private String huodongURL = "http://app.food-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Activity.Get";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodongdetail);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RequestParams params = new RequestParams();
		// A missing extra sends activity_id 0.
		params.put("activity_id", getIntent().getIntExtra("activityid", 0) + "");
		HttpUtil.get(huodongURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Fields are filled in order, so a JSONException on one leaves the later ones
					// unset. For example, a missing address leaves the time, the description and
					// the picture unset.
					JSONObject activity = response.getJSONObject("info").getJSONObject("activity");
					((TextView) findViewById(R.id.title)).setText(activity.getString("title"));
					((TextView) findViewById(R.id.time)).setText("时间：" + activity.getString("startDate") + " 至 "
							+ activity.getString("endDate") + "\n地点：" + activity.getString("address"));
					((TextView) findViewById(R.id.info)).setText(activity.getString("content"));
					// The logo value is appended to the image host as a path.
					imageLoader.displayImage("http://image.foodpics.example" + activity.getString("logo"),
							(ImageView) findViewById(R.id.logo), options);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
