/*
 * Fetches one restaurant's details by the restaurant_id extra and shows its dishes array in a grid
 * through CanTingDishAdapter, titled with the ctname extra. The dishes field holds the same array
 * the adapter was built from. A tapped grid position therefore indexes the item whose id is sent
 * to CaiPinActivity.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.adapter.CanTingDishAdapter;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部菜品 of one restaurant: LB.Restaurant.Get info.dishes in a grid (CanTingDetail shows six). A tap
 * opens CaiPinActivity.
 */
public class AllDishActivity extends SwipeBackActivity {
	private String CanTingdetailURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.Get";
	/**
	 * Starts empty, so a reply without dishes still gets an empty grid.
	 */
	private JSONArray dishes = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alldish);
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("ctname"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final GridView dishgrid = (GridView) findViewById(R.id.dishgrid);
		RequestParams params = new RequestParams();
		// A missing extra sends restaurant id 0.
		params.put("restaurant_id", getIntent().getIntExtra("restaurant_id", 0) + "");
		HttpUtil.get(CanTingdetailURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONObject info = response.getJSONObject("info");
					if (info.has("dishes")) {
						dishes = info.getJSONArray("dishes");
					}
					dishgrid.setAdapter(new CanTingDishAdapter(dishes));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Taps can only come once the reply has set the adapter, so position indexes into dishes
		// as loaded.
		dishgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AllDishActivity.this, CaiPinActivity.class);
				try {
					// dishes_id is the same extra key CaiPinDianPingdetailActivity uses to open
					// CaiPinActivity.
					intent.putExtra("dishes_id", dishes.getJSONObject(position).getInt("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
