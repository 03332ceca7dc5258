package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 餐厅点评 detail. The server has no method that fetches one comment, so it shows the comment's id
 * and offers the 好/中/差 vote the server has for it (LB.RestaurantComments.GivePraise).
 */
public class DianpingDetailActivity extends SwipeBackActivity implements View.OnClickListener {
	protected String dianzanURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.RestaurantComments.GivePraise";
	/** The key that names the comment in the vote request. */
	protected String commentKey = "restaurantComment_id";
	private int commentid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianpingdetail);
		commentid = getIntent().getIntExtra("commentid", 0);
		((TextView) findViewById(R.id.info)).setText("点评编号：" + commentid);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.xiaoll).setOnClickListener(this);
		findViewById(R.id.pingll).setOnClickListener(this);
		findViewById(R.id.kull).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The vote's rate is 2 for 好, 1 for 中 and 0 for 差, as in the comment lists.
		String rate;
		if (v.getId() == R.id.xiaoll) {
			rate = "2";
		} else if (v.getId() == R.id.pingll) {
			rate = "1";
		} else if (v.getId() == R.id.kull) {
			rate = "0";
		} else {
			finish();
			return;
		}
		RequestParams params = new RequestParams();
		params.put(commentKey, commentid + "");
		params.put("rate", rate);
		HttpUtil.get(dianzanURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				Toast.makeText(getApplication(), "评价成功", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
