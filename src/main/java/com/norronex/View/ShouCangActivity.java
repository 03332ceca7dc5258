/*
 * Lists the user's collected restaurants and dishes in two lists, filled by two requests to the
 * collection method that differ only in type. Each response replaces the matching JSONArray field
 * and builds a fresh adapter over it. The item click listeners read restaurant_id or dishes_id
 * from those same arrays by position, so a tap opens CanTingDetail or CaiPinActivity for the row
 * shown. An empty result shows that list's empty-state text, and a non-empty one hides it.
 */
package com.norronex.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.example.lebangmeishi.R;
import com.norronex.adapter.NearResAdapter;
import com.norronex.adapter.SearchCpAdapter;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏: the restaurants (rows as the 餐厅 list's) and dishes (rows as search's) I collected, from
 * LB.Collection.GetList. It reloads on every return, so a collect or un-collect made elsewhere shows here.
 */
public class ShouCangActivity extends SwipeBackActivity {
	private String shoucangURL = "http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Collection.GetList";
	private ListView ctlist, cplist;
	private JSONArray ctja = new JSONArray();
	private JSONArray cpja = new JSONArray();
	private SharedPreferences addrinfosp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoucang);
		// Holds the last known position as jd and wd strings, which are sent with each request; an
		// empty string is sent when none was saved.
		addrinfosp = getSharedPreferences("addrinfo", 0);
		ctlist = (ListView) findViewById(R.id.ctlist);
		cplist = (ListView) findViewById(R.id.cplist);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ctlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShouCangActivity.this, CanTingDetail.class);
				try {
					// The position indexes ctja directly, because the list has no header view.
					intent.putExtra("restaurant_id", ctja.getJSONObject(position).getInt("restaurant_id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		cplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShouCangActivity.this, CaiPinActivity.class);
				try {
					intent.putExtra("dishes_id", cpja.getJSONObject(position).getInt("dishes_id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both requests go out at once and their answers can arrive in either order; each callback
		// touches only its own list, array and empty view, so the order does not matter.
		requestShouCang(1);
		requestShouCang(2);
	}

	/** type 1: restaurants, 2: dishes (LB.Collection.AddCollection's types). */
	private void requestShouCang(final int type) {
		RequestParams params = new RequestParams();
		params.put("type", type + "");
		params.put("page_no", "1");
		// One page of up to 100 items; a larger collection shows only its first 100.
		params.put("page_size", "100");
		params.put("jd", addrinfosp.getString("jd", ""));
		params.put("wd", addrinfosp.getString("wd", ""));
		HttpUtil.get(shoucangURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray items = response.getJSONObject("info").getJSONArray("items");
					findViewById(type == 1 ? R.id.text_ctnull : R.id.text_cpnull).setVisibility(
							items.length() == 0 ? View.VISIBLE : View.GONE);
					if (type == 1) {
						ctja = items;
						ctlist.setAdapter(new NearResAdapter(ctja, ShouCangActivity.this));
					} else {
						cpja = items;
						cplist.setAdapter(new SearchCpAdapter(cpja, ShouCangActivity.this));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
