/*
 * Fetches one restaurant's details and lists each item of its VrestComments array as the author's
 * nick and the comment text, joined by a full-width colon. A tapped row opens
 * DianpingDetailActivity with that comment's id as commentid. vcomments keeps the array the rows
 * were built from, in the same order, so positions line up.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * V评 of one restaurant: every item of LB.Restaurant.Get info.VrestComments (CanTingDetail shows only
 * the first). A row opens DianpingDetailActivity.
 */
public class CantingVpingActivity extends SwipeBackActivity {
	private String CanTingdetailURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.Get";
	/**
	 * Empty until a reply parses; the list has no adapter and no rows before then.
	 */
	private JSONArray vcomments = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cantingvping);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ListView vpinglist = (ListView) findViewById(R.id.vpinglist);
		RequestParams params = new RequestParams();
		// A missing extra sends restaurant id 0.
		params.put("restaurant_id", getIntent().getIntExtra("restaurant_id", 0) + "");
		HttpUtil.get(CanTingdetailURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONObject info = response.getJSONObject("info");
					// A reply without VrestComments gets an empty list.
					vcomments = info.has("VrestComments") ? info.getJSONArray("VrestComments") : new JSONArray();
					ArrayList<String> rows = new ArrayList<String>();
					for (int i = 0; i < vcomments.length(); i++) {
						JSONObject vc = vcomments.getJSONObject(i);
						// A comment without vmemdata.nick or content throws here, and the list is
						// then left without an adapter.
						rows.add(vc.getJSONObject("vmemdata").getString("nick") + "：" + vc.getString("content"));
					}
					vpinglist.setAdapter(new ArrayAdapter<String>(CantingVpingActivity.this,
							android.R.layout.simple_list_item_1, rows));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		vpinglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CantingVpingActivity.this, DianpingDetailActivity.class);
				try {
					intent.putExtra("commentid", vcomments.getJSONObject(position).getInt("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
