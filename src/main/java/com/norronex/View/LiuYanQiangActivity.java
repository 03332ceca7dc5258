package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
 * 留言墙 of one restaurant: its messages, newest first (LB.Restaurant.GetMessages restaurant_id). A
 * logged-in user leaves a message (LB.Restaurant.AddMessage); an empty one is refused.
 */
public class LiuYanQiangActivity extends SwipeBackActivity {
	private String liuyanURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetMessages";
	private String fabiaoURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.AddMessage";
	private int restaurantId;
	private EditText liuyanet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liuyanqiang);
		restaurantId = getIntent().getIntExtra("restaurant_id", 0);
		liuyanet = (EditText) findViewById(R.id.liuyanet);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String content = liuyanet.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(getApplication(), "留言内容不能为空", 500).show();
					return;
				}
				HttpUtil.get("http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							if (arg0.getJSONObject("info").getBoolean("status")) {
								liuyan(content);
							} else {
								Intent intent = new Intent(LiuYanQiangActivity.this, LoginActivity.class);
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
		requestliuyan();
	}

	private void liuyan(String content) {
		RequestParams params = new RequestParams();
		params.put("restaurant_id", restaurantId + "");
		params.put("content", content);
		HttpUtil.get(fabiaoURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					if (response.getJSONObject("info").getBoolean("status")) {
						liuyanet.setText("");
						Toast.makeText(getApplication(), "留言成功", 500).show();
						requestliuyan();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void requestliuyan() {
		RequestParams params = new RequestParams();
		params.put("restaurant_id", restaurantId + "");
		params.put("page_no", "1");
		params.put("page_size", "20");
		HttpUtil.get(liuyanURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONObject info = response.getJSONObject("info");
					((TextView) findViewById(R.id.info)).setText("共" + info.getInt("total_results") + "条留言");
					((ListView) findViewById(R.id.liuyanlist)).setAdapter(new LiuYanAdapter(info.getJSONArray("items")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
