/*
 * Shows a message wall for one id and lets a logged-in user post to it. onCreate reads the id from
 * the extra, wires the back and send taps, and loads the first page. A send first asks the server
 * whether the user is logged in, then posts and, on success, reloads the list. The protected
 * fields and the posted and show hooks are what a subclass changes to reuse the wall for another
 * target.
 */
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
 * XingQuXiaoZuActivity is the same wall for an interest group, with its own methods, extra and header.
 */
public class LiuYanQiangActivity extends SwipeBackActivity {
	protected String liuyanURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetMessages";
	protected String fabiaoURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.AddMessage";
	/**
	 * A subclass can assign these in its own initializer: superclass field initializers run first,
	 * so the subclass values are in place when onCreate reads them.
	 */
	protected int layout = R.layout.liuyanqiang;
	/**
	 * extra is the intent key the id is read from, and idkey is the request key it is sent under;
	 * the two can differ.
	 */
	protected String extra = "restaurant_id", idkey = "restaurant_id", empty = "留言内容不能为空", done = "留言成功";
	private int restaurantId;
	private EditText liuyanet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		// A missing extra gives 0, which is then sent as the id.
		restaurantId = getIntent().getIntExtra(extra, 0);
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
				// Trimmed and captured at tap time, so the text posted is what the box held when
				// send was tapped, even if it is edited while the login check runs.
				final String content = liuyanet.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(getApplication(), empty, 500).show();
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
		params.put(idkey, restaurantId + "");
		params.put("content", content);
		HttpUtil.get(fabiaoURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// On success the hook runs before the box is cleared and the list is reloaded;
					// a refused post shows nothing.
					if (response.getJSONObject("info").getBoolean("status")) {
						posted();
						liuyanet.setText("");
						Toast.makeText(getApplication(), done, 500).show();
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
		params.put(idkey, restaurantId + "");
		params.put("page_no", "1");
		// Only the first page of 20 is loaded, and each reload swaps in a new adapter rather than
		// appending.
		params.put("page_size", "20");
		HttpUtil.get(liuyanURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONObject info = response.getJSONObject("info");
					// The header is set before the list, so a reply without total_results leaves
					// the old list in place.
					show(info);
					((ListView) findViewById(R.id.liuyanlist)).setAdapter(new LiuYanAdapter(info.getJSONArray("items")));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** A message was left. */
	protected void posted() {
	}

	/** The header over the list. */
	protected void show(JSONObject info) throws JSONException {
		((TextView) findViewById(R.id.info)).setText("共" + info.getInt("total_results") + "条留言");
	}
}
