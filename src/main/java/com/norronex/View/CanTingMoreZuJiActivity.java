/*
 * Pages through one restaurant's footprint records, ten at a time, appending each page to the
 * items array the ZuJiMoreAdapter was built on. A page is requested at start and again whenever
 * scrolling stops with the last row visible. requestZuJi drops calls while a request is in flight,
 * and once all total_results are loaded.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.lebangmeishi.R;
import com.norronex.adapter.ZuJiMoreAdapter;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部足迹 of one restaurant: LB.Restaurant.GetRestFootPoints, 10 a page, more on scrolling to the end,
 * drawn by ZuJiMoreAdapter. The layout's root is zjmmain, where the adapter anchors its share popup.
 */
public class CanTingMoreZuJiActivity extends SwipeBackActivity {
	private String getCtZuJiURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetRestFootPoints";
	private JSONArray items = new JSONArray();
	private ZuJiMoreAdapter adapter;
	/**
	 * total starts at 1 so the first call passes the items.length() >= total check. pageno counts
	 * the pages loaded so far.
	 */
	private int restaurantId, pageno = 0, total = 1;
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cantingmorezuji);
		restaurantId = getIntent().getIntExtra("restaurant_id", 0);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView zujilist = (ListView) findViewById(R.id.zujilist);
		adapter = new ZuJiMoreAdapter(this, items);
		zujilist.setAdapter(adapter);
		zujilist.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only an idle list showing its last row asks for more, so a fling triggers at
				// most one request, when it stops.
				if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
					requestZuJi();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		requestZuJi();
	}

	private void requestZuJi() {
		// Example: total_results 23 loads pages 1, 2 and 3 with 10, 10 and 3 items, and at 23
		// items further calls return here. A total of 0 stops paging after the first reply.
		if (loading || items.length() >= total) {
			return;
		}
		loading = true;
		RequestParams params = new RequestParams();
		params.put("restaurant_id", restaurantId + "");
		params.put("page_no", (pageno + 1) + "");
		params.put("page_size", "10");
		HttpUtil.get(getCtZuJiURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				loading = false;
				try {
					JSONObject info = response.getJSONObject("info");
					total = info.getInt("total_results");
					// pageno advances only on a parsed reply, so a failed page is requested again
					// on the next scroll.
					pageno++;
					if (total > 0) {
						JSONArray page = info.getJSONArray("items");
						for (int i = 0; i < page.length(); i++) {
							// Items are put into the same array object the adapter holds, so
							// notifying it is enough to show them.
							items.put(page.get(i));
						}
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// Clearing the flag lets a later scroll retry the same page.
				loading = false;
			}
		});
	}
}
