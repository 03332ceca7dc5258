package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.adapter.LiuYanAdapter;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣小组: one group (title, logo, count of entries) and its entries, newest first
 * (LB.Interest.GetThemeEntries theme_id). A logged-in user posts an entry
 * (LB.Interest.AddThemeEntry), which raises the group's count; then the screen returns RESULT_OK,
 * on which FaXianActivity reloads its group list.
 */
public class XingQuXiaoZuActivity extends SwipeBackActivity {
	private String XingquURL = "http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Interest.GetThemeEntries";
	private String fabiaoURL = "http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Interest.AddThemeEntry";
	private int themeId;
	private EditText entryet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingquxiaozu);
		themeId = getIntent().getIntExtra("xuaozuid", 0);
		entryet = (EditText) findViewById(R.id.liuyanet);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = entryet.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(getApplication(), "内容不能为空", 500).show();
					return;
				}
				HttpUtil.get("http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							if (arg0.getJSONObject("info").getBoolean("status")) {
								fabiao(content);
							} else {
								Intent intent = new Intent(XingQuXiaoZuActivity.this, LoginActivity.class);
								intent.putExtra("from", "main");
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		requestentries();
	}

	private void fabiao(String content) {
		RequestParams params = new RequestParams();
		params.put("theme_id", themeId + "");
		params.put("content", content);
		HttpUtil.get(fabiaoURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					if (response.getJSONObject("info").getBoolean("status")) {
						setResult(RESULT_OK);
						entryet.setText("");
						Toast.makeText(getApplication(), "发表成功", 500).show();
						requestentries();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void requestentries() {
		RequestParams params = new RequestParams();
		params.put("theme_id", themeId + "");
		params.put("page_no", "1");
		params.put("page_size", "20");
		HttpUtil.get(XingquURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONObject theme = response.getJSONObject("info").getJSONObject("theme");
					((TextView) findViewById(R.id.title)).setText(theme.getString("title"));
					((TextView) findViewById(R.id.info)).setText(theme.getInt("count") + " 条");
					imageLoader.displayImage("http://image.tastyguide.example" + theme.getString("logo"),
							(ImageView) findViewById(R.id.logo), options);
					((ListView) findViewById(R.id.liuyanlist)).setAdapter(new LiuYanAdapter(response
							.getJSONObject("info").getJSONArray("items")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
