package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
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
 * comments (LB.Dynamic.Comment), and from=1 opens at it. 赞 asks IfPraised (type 3), then
 * Dynamic.GivePraise, as the feed adapters do.
 */
public class SuiPaiDetailActivity extends SwipeBackActivity {
	private String checkifdianzanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Praise.IfPraised";
	private String dianzanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dynamic.GivePraise";
	private String suipaiURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dynamic.Get";
	private String pinglunURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dynamic.Comment";
	private int dynamicId;
	private boolean praised = false;
	private View headview;
	private ImageView zanimg;
	private TextView zannum;
	private ListView pinglunlist;
	private EditText pinglunet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suipaidetail);
		dynamicId = getIntent().getIntExtra("dynamic_id", 0);
		pinglunlist = (ListView) findViewById(R.id.pinglunlist);
		pinglunet = (EditText) findViewById(R.id.pinglunet);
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
					if (!info.has("dynamic")) {
						Toast.makeText(getApplication(), info.getString("message"), Toast.LENGTH_SHORT).show();
						return;
					}
					if (headview == null) {
						headview = new JingXuanAdapter2(new JSONArray().put(info.getJSONObject("dynamic")),
								SuiPaiDetailActivity.this).getView(0, null, pinglunlist);
						pinglunlist.addHeaderView(headview);
						zanimg = (ImageView) headview.findViewById(R.id.xihuanimg);
						zannum = (TextView) headview.findViewById(R.id.xihuannum);
						headview.findViewById(R.id.xihuanll).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dianzan();
							}
						});
						headview.findViewById(R.id.pinglunll).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pinglunet.requestFocus();
							}
						});
						ifdianzan();
					}
					((TextView) headview.findViewById(R.id.dianpingnum)).setText(info.getInt("total_results") + "");
					List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
					JSONArray items = info.getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						Map<String, String> row = new HashMap<String, String>();
						row.put("nick", items.getJSONObject(i).getJSONObject("memdata").getString("nick"));
						row.put("time", items.getJSONObject(i).getString("createDate").substring(5, 16));
						row.put("content", items.getJSONObject(i).getString("content"));
						rows.add(row);
					}
					pinglunlist.setAdapter(new SimpleAdapter(SuiPaiDetailActivity.this, rows,
							R.layout.suipaipinglunitem, new String[] { "nick", "time", "content" }, new int[] {
									R.id.dianpingname, R.id.dianpingtime, R.id.dianpingcontent }));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void ifdianzan() {
		RequestParams params = new RequestParams();
		params.put("type", "3");
		params.put("appoint_id", dynamicId + "");
		HttpUtil.get(checkifdianzanURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					praised = response.getJSONObject("info").getBoolean("status");
					zanimg.setImageResource(praised ? R.drawable.xihuanhong : R.drawable.xihuanhui);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void dianzan() {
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
				try {
					if (response.getJSONObject("info").getBoolean("status")) {
						praised = true;
						zanimg.setImageResource(R.drawable.xihuanhong);
						zannum.setText(response.getJSONObject("info").getInt("praiseNum") + "");
						Toast.makeText(getApplication(), "点赞成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplication(), "您还没有登录", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
