package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的点评: a header with my name, head and V mark from the extras MyInfoActivity sends, then my
 * restaurant and dish reviews from LB.MemberCenter.MemberFriend.GetComments in the 点评 row of the V评 list. A row
 * opens the review: DianpingDetailActivity for a restaurant review, CaiPinDianPingdetailActivity for a dish's.
 * HisDianpingActivity is the same list for another user (extra friend_userID), with its own screen and rows.
 */
public class DianPingActivity extends SwipeBackActivity {
	private String dianpingURL = "http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.GetComments";
	protected int layout = R.layout.wodedianping;
	protected JSONArray dianpingja = new JSONArray();
	private String myname, myhead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header();
		final ListView dianpinglist = (ListView) findViewById(R.id.dianpinglist);
		dianpinglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					boolean ct = dianpingja.getJSONObject(position).getInt("type") == 1;
					Intent intent = new Intent(DianPingActivity.this, ct ? DianpingDetailActivity.class
							: CaiPinDianPingdetailActivity.class);
					intent.putExtra("commentid", dianpingja.getJSONObject(position).getInt("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		RequestParams params = new RequestParams();
		// no extra (my own list): the parameter is left out and the server answers with mine
		params.put("friend_userID", getIntent().getStringExtra("friend_userID"));
		params.put("page_no", "1");
		params.put("page_size", "100");
		HttpUtil.get(dianpingURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					dianpingja = response.getJSONObject("info").getJSONArray("items");
					findViewById(R.id.text_null).setVisibility(dianpingja.length() == 0 ? View.VISIBLE : View.GONE);
					loaded(dianpinglist);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The header: my name, head and V mark from the extras. */
	protected void header() {
		myname = getIntent().getStringExtra("myname");
		myhead = getIntent().getStringExtra("myhead");
		((TextView) findViewById(R.id.name)).setText(myname == null ? "" : myname);
		// A type other than 1 is a V user, as in MyDongTaiActivity.
		findViewById(R.id.vimg).setVisibility(getIntent().getIntExtra("vtype", 1) != 1 ? View.VISIBLE : View.GONE);
		if (myhead != null) {
			// Relative head paths live on the image host, as MyInfoActivity stores them.
			myhead = myhead.startsWith("/") ? "http://image.foodshare.example" + myhead : myhead;
			imageLoader.displayImage(myhead, (ImageView) findViewById(R.id.myheadimg), options);
		}
	}

	/** The reviews arrived in dianpingja (none: the empty text shows). */
	protected void loaded(ListView dianpinglist) {
		dianpinglist.setAdapter(new DianPingAdapter());
	}

	class DianPingAdapter extends BaseAdapter {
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
			return 0;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			if (convertview == null) {
				convertview = getLayoutInflater().inflate(R.layout.vpinglunlistitem, null);
				convertview.findViewById(R.id.gengduoimg).setVisibility(View.GONE);
			}
			try {
				JSONObject item = dianpingja.getJSONObject(position);
				((TextView) convertview.findViewById(R.id.name)).setText(myname == null ? "" : myname);
				((TextView) convertview.findViewById(R.id.time)).setText(item.getString("createDate"));
				((TextView) convertview.findViewById(R.id.comment)).setText(item.getString("content"));
				// a dish review names the dish and its restaurant
				((TextView) convertview.findViewById(R.id.ctname)).setText(item.getInt("type") == 1 ? item
						.getString("dinnername") : item.getString("dishname") + " · " + item.getString("dinnername"));
				((TextView) convertview.findViewById(R.id.xiaonum)).setText(item.getInt("good") + "");
				((TextView) convertview.findViewById(R.id.pingnum)).setText(item.getInt("average") + "");
				((TextView) convertview.findViewById(R.id.kunum)).setText(item.getInt("poor") + "");
				if (myhead != null) {
					imageLoader.displayImage(myhead, (ImageView) convertview.findViewById(R.id.jingxuanheadview), options);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertview;
		}
	}
}
