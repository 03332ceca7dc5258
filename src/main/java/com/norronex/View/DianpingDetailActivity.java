package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.adapter.MyCtpinglunAdapter;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 餐厅点评 detail: the restaurant it is about (a tap opens it) and the comment, fetched with
 * LB.RestaurantComments.Get, in the comment row of CanTingDetail's list, whose 笑/平/哭 vote as there.
 */
public class DianpingDetailActivity extends SwipeBackActivity implements View.OnClickListener {
	protected String dianpingURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.RestaurantComments.Get";
	/** The key that names the comment in the request. */
	protected String commentKey = "restaurantComment_id";
	private int commentid;
	private TextView ctname;
	private ListView dianpinglist;
	protected JSONObject comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianpingdetail);
		commentid = getIntent().getIntExtra("commentid", 0);
		ctname = (TextView) findViewById(R.id.ctname);
		dianpinglist = (ListView) findViewById(R.id.dianpinglist);
		findViewById(R.id.backll).setOnClickListener(this);
		ctname.setOnClickListener(this);
		RequestParams params = new RequestParams();
		params.put(commentKey, commentid + "");
		HttpUtil.get(dianpingURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONArray items = response.getJSONObject("info").getJSONArray("items");
					if (items.length() != 0) {
						comment = items.getJSONObject(0);
						ctname.setText(comment.has("dishname") ? comment.getString("dishname") + " · "
								+ comment.getString("dinnername") : comment.getString("dinnername"));
						dianpinglist.setAdapter(adapter(items));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/** The comment list's row adapter over the one comment. */
	protected BaseAdapter adapter(JSONArray items) {
		return new MyCtpinglunAdapter(items, this);
	}

	/** What a tap on the name opens: the restaurant. */
	protected Intent about() throws JSONException {
		Intent intent = new Intent(this, CanTingDetail.class);
		intent.putExtra("restaurant_id", comment.getInt("restaurant_id"));
		return intent;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ctname) {
			if (comment != null) {
				try {
					startActivity(about());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			finish();
		}
	}
}
