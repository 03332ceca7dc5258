/*
 * Loads one article by the digest_id extra, which is 0 when absent, and fills the title, the
 * author line, the body text and the logo image from the digest object of the response.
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
 * 文章: one article of FaXianActivity's 精选文章 (LB.Digest.Get digest_id): its title, picture, author
 * and text.
 */
public class WenzhangDetailActivity extends SwipeBackActivity {
	private String wenzhangURL = "http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Digest.Get";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenzhangdetail);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RequestParams params = new RequestParams();
		params.put("digest_id", getIntent().getIntExtra("digest_id", 0) + "");
		HttpUtil.get(wenzhangURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// A missing required field throws JSONException and stops the remaining fills;
					// views already set keep their values.
					JSONObject digest = response.getJSONObject("info").getJSONObject("digest");
					((TextView) findViewById(R.id.title)).setText(digest.getString("title"));
					((TextView) findViewById(R.id.author)).setText(digest.optString("author") + "  "
							+ digest.getString("createDate"));
					((TextView) findViewById(R.id.info)).setText(digest.getString("content"));
					// logo holds a path that is appended to the image host; imageLoader and
					// options are inherited, not declared here.
					imageLoader.displayImage("http://image.tastyguide.example" + digest.getString("logo"),
							(ImageView) findViewById(R.id.logo), options);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
