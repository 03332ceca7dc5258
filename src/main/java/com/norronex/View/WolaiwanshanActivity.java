/*
 * Shows a restaurant's details in edit boxes and submits the edited text as an error report of
 * type 3. FIELDS, EXTRAS, KEYS and LABELS are parallel arrays: index i pairs a box with the extra
 * that prefills it, the JSON key that fills it from the server, and the label used in the report.
 * When the caller sent ctname, the extras alone fill the form; otherwise GetBaseInfo is requested
 * for restaurant_id.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我来完善: the restaurant's details in editable fields, prefilled from the extras CanTingInfoActivity
 * sends. Callers that send only restaurant_id get the fields from LB.Restaurant.GetBaseInfo. The
 * server has no method that saves them: 提交 sends them as an error report of type 3 ("信息不完整，我来完善",
 * the type whose 报错 entry opens this screen) with the fields as errorReport.content.
 */
public class WolaiwanshanActivity extends SwipeBackActivity {
	private String CtInfoURL = "http://app.restaurants.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetBaseInfo";
	/**
	 * All four arrays must keep the same length and order. The loops index them together up to
	 * FIELDS.length, so a shorter array throws and a reordered one puts values in the wrong box.
	 */
	private static final int[] FIELDS = { R.id.ctnameet, R.id.addret, R.id.zoneet, R.id.caixiet, R.id.timeet, R.id.telet, R.id.priceet };
	private static final String[] EXTRAS = { "ctname", "shengtv", "shangqutv", "caixitv", "time", "tel", "price" };
	private static final String[] KEYS = { "dinnername", "addr", "zonename", "cookType", "workTime", "tel", "averagePrice" };
	private static final String[] LABELS = { "餐厅名", "地址", "商圈", "菜系", "营业时间", "电话", "人均价格" };
	private String tijiaobaocuoURL = "http://app.restaurants.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.ReportError";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wolaiwanshan);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StringBuilder content = new StringBuilder();
				for (int i = 0; i < FIELDS.length; i++) {
					// Each line is the label, a full-width colon and the trimmed text, and lines
					// are joined by newlines: a name of Noodle House and an empty address give
					// 餐厅名：Noodle House, a newline, then 地址：.
					content.append(i == 0 ? "" : "\n").append(LABELS[i]).append("：")
							.append(((EditText) findViewById(FIELDS[i])).getText().toString().trim());
				}
				RequestParams params = new RequestParams();
				params.put("errorReport.restaurant.id", getIntent().getIntExtra("restaurant_id", 0) + "");
				params.put("errorReport.errorType.id", "3");
				params.put("errorReport.content", content.toString());
				HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						Toast.makeText(getApplication(), "感谢提交", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		});
		for (int i = 0; i < FIELDS.length; i++) {
			if (getIntent().getStringExtra(EXTRAS[i]) != null) {
				((EditText) findViewById(FIELDS[i])).setText(getIntent().getStringExtra(EXTRAS[i]));
			}
		}
		// ctname marks a caller that sent the extras, so the server request is skipped; any box
		// whose extra is null stays blank in that case.
		if (getIntent().hasExtra("ctname")) {
			return;
		}
		RequestParams params = new RequestParams();
		params.put("restaurant_id", getIntent().getIntExtra("restaurant_id", 0) + "");
		HttpUtil.get(CtInfoURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					JSONObject restaurant = response.getJSONObject("info").getJSONObject("restaurant");
					// Keys absent from restaurant are skipped, which leaves any text already in
					// that box.
					for (int i = 0; i < FIELDS.length; i++) {
						// workTime and cookType may be absent.
						if (restaurant.has(KEYS[i])) {
							((EditText) findViewById(FIELDS[i])).setText(restaurant.getString(KEYS[i]));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
