package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norronex.nettools.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another user's reviews (extra friend_userID), from MemberFriend.GetComments: a restaurant review
 * (type 1) opens DianpingDetailActivity, a dish review (type 2) CaiPinDianPingdetailActivity.
 */
public class HisDianpingActivity extends SwipeBackActivity {
	private String dianpingURL = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.GetComments";
	private JSONArray dianpingja = new JSONArray();
	private ListView dianpingListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hisdianping);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dianpingListView = (ListView) findViewById(R.id.dianpinglist);
		RequestParams params = new RequestParams();
		params.put("friend_userID", getIntent().getStringExtra("friend_userID"));
		params.put("page_no", "1");
		params.put("page_size", "100");
		HttpUtil.get(dianpingURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					dianpingja = response.getJSONObject("info").getJSONArray("items");
					dianpingListView.setAdapter(new DianpingAdapter());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		dianpingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Intent intent = new Intent(HisDianpingActivity.this, dianpingja.getJSONObject(position).getInt("type") == 1
							? DianpingDetailActivity.class : CaiPinDianPingdetailActivity.class);
					intent.putExtra("commentid", dianpingja.getJSONObject(position).getInt("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	class DianpingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dianpingja.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.hisdianpinglistitem, null);
			try {
				JSONObject jo = dianpingja.getJSONObject(position);
				((TextView) view.findViewById(R.id.ctname)).setText(jo.getInt("type") == 1 ? jo.getString("dinnername")
						: jo.getString("dishname") + " · " + jo.getString("dinnername"));
				((TextView) view.findViewById(R.id.comment)).setText(jo.getString("content"));
				((TextView) view.findViewById(R.id.time)).setText(jo.getString("createDate"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}
}
