/*
 * Shows one post and its comments, keyed by the dynamic_id extra. requestsuipai fetches the post
 * with up to 100 comments. The first successful load renders the post through JingXuanAdapter2 as
 * a header view of the comment list; later loads only update the header's comment count and
 * rebuild the comment rows. Sending a non-blank comment posts it, and on a true status clears the
 * box and calls requestsuipai again so the new comment and count appear.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.adapter.JingXuanAdapter2;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随拍 detail: the post (LB.Dynamic.Get) in its 精选 feed row, then its comments; the box at the bottom
 * comments (LB.Dynamic.Comment), and from=1 opens at it. The row itself shows and gives the 赞, as in the feed.
 */
public class SuiPaiDetailActivity extends SwipeBackActivity {
	private String suipaiURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dynamic.Get";
	private String pinglunURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dynamic.Comment";
	private int dynamicId;
	private View headview;
	private ListView pinglunlist;
	private EditText pinglunet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suipaidetail);
		dynamicId = getIntent().getIntExtra("dynamic_id", 0);
		pinglunlist = (ListView) findViewById(R.id.pinglunlist);
		pinglunet = (EditText) findViewById(R.id.pinglunet);
		// With from set to 1, the screen opens with the comment box focused and the soft keyboard
		// shown.
		if (getIntent().getIntExtra("from", 0) == 1) {
			pinglunet.requestFocus();
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		findViewById(R.id.backll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.fasong).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pinglunet.getText().toString().trim().equals("")) {
					Toast.makeText(getApplication(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				RequestParams params = new RequestParams();
				params.put("dynamic_id", dynamicId + "");
				// The emptiness check above trims, but the untrimmed text is what is sent, so
				// leading and trailing spaces reach the server.
				params.put("content", pinglunet.getText().toString());
				HttpUtil.get(pinglunURL, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getJSONObject("info").getBoolean("status")) {
								pinglunet.setText("");
								Toast.makeText(getApplication(), "评论成功", Toast.LENGTH_SHORT).show();
								requestsuipai();
							} else {
								Toast.makeText(getApplication(), response.getJSONObject("info").getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		requestsuipai();
	}

	/** Loads the post and its comments; the post's row is made once, its comment count on each load. */
	private void requestsuipai() {
		RequestParams params = new RequestParams();
		params.put("dynamic_id", dynamicId + "");
		params.put("page_no", "1");
		params.put("page_size", "100");
		HttpUtil.get(suipaiURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONObject info = response.getJSONObject("info");
					// A response without dynamic is treated as a failure and its message is shown;
					// nothing on screen changes.
					if (!info.has("dynamic")) {
						Toast.makeText(getApplication(), info.getString("message"), Toast.LENGTH_SHORT).show();
						return;
					}
					// The header is built only once, because adding one on each reload would stack
					// copies of the post above the comments. The adapter is asked for row 0 of a
					// one-element array, so the post reuses the feed's row layout and bindings.
					if (headview == null) {
						headview = new JingXuanAdapter2(new JSONArray().put(info.getJSONObject("dynamic")),
								SuiPaiDetailActivity.this).getView(0, null, pinglunlist);
						pinglunlist.addHeaderView(headview);
						headview.findViewById(R.id.pinglunll).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pinglunet.requestFocus();
							}
						});
					}
					((TextView) headview.findViewById(R.id.dianpingnum)).setText(info.getInt("total_results") + "");
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					JSONArray items = info.getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						Map<String, String> row = new HashMap<String, String>();
						row.put("nick", items.getJSONObject(i).getJSONObject("memdata").getString("nick"));
						// substring(5, 16) keeps characters 5 through 15 of createDate; for a
						// value shaped yyyy-MM-dd HH:mm:ss that is MM-dd HH:mm.
						row.put("time", items.getJSONObject(i).getString("createDate").substring(5, 16));
						row.put("content", items.getJSONObject(i).getString("content"));
						rows.add(row);
					}
					// A new SimpleAdapter replaces the old one on each load; the header view added
					// earlier stays in place above the rows.
					pinglunlist.setAdapter(new SimpleAdapter(SuiPaiDetailActivity.this, rows,
							R.layout.suipaipinglunitem, new String[] { "nick", "time", "content" }, new int[] {
									R.id.dianpingname, R.id.dianpingtime, R.id.dianpingcontent }));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
