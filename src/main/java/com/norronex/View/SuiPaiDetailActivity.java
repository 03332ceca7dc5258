package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 随拍 detail. The server has no method that fetches one dynamic or its comments, so it shows the
 * dynamic's id and offers the one action the server has for it: 赞 (IfPraised type 3, then
 * Dynamic.GivePraise), as the feed adapters do.
 */
public class SuiPaiDetailActivity extends SwipeBackActivity {
	private String checkifdianzanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Praise.IfPraised";
	private String dianzanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dynamic.GivePraise";
	private int dynamicId;
	private boolean praised = false;
	private Button zanbtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suipaidetail);
		dynamicId = getIntent().getIntExtra("dynamic_id", 0);
		((TextView) findViewById(R.id.info)).setText("随拍编号：" + dynamicId);
		zanbtn = (Button) findViewById(R.id.btn_zan);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RequestParams params = new RequestParams();
		params.put("type", "3");
		params.put("appoint_id", dynamicId + "");
		HttpUtil.get(checkifdianzanURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					praised = response.getJSONObject("info").getBoolean("status");
					zanbtn.setText(praised ? "已赞" : "赞");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		zanbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (praised) {
					Toast.makeText(getApplication(), "您已经赞过了~", Toast.LENGTH_SHORT).show();
					return;
				}
				RequestParams zanparams = new RequestParams();
				zanparams.put("dynamic_id", dynamicId + "");
				HttpUtil.get(dianzanURL, zanparams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						praised = true;
						zanbtn.setText("已赞");
						Toast.makeText(getApplication(), "点赞成功", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
