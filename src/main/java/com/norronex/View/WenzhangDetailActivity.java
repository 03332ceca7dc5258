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
 * 文章: shows one article's title and picture, found by its id in the digest list FaXianActivity
 * shows. The server has no method that fetches an article's body.
 */
public class WenzhangDetailActivity extends SwipeBackActivity {
	private String allwenzhangURL = "http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Digest.GetDigests";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenzhangdetail);
		final int digestId = getIntent().getIntExtra("digest_id", 0);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(allwenzhangURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray digests = response.getJSONObject("info").getJSONArray("digests");
					for (int i = 0; i < digests.length(); i++) {
						JSONObject digest = digests.getJSONObject(i);
						if (digest.getInt("id") == digestId) {
							((TextView) findViewById(R.id.info)).setText(digest.getString("title"));
							imageLoader.displayImage("http://image.tastyguide.example" + digest.getString("logo"),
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
