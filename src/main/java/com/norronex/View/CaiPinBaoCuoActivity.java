/*
 * Shows the dish name and price from the extras and loads the report types into a plain list. A
 * tap submits a report naming the dish id and the tapped type's id. The errortypes field is the
 * array the row labels were built from, in the same order, so a row position picks that row's
 * type. A successful report shows a thank-you toast and closes the screen; a failed one leaves it
 * open for another try.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 菜品报错: shows the dish's name and price and lists the error types; tapping one reports it.
 * The code names no dish error-type list nor dish key; this uses type 2 and errorReport.dishes.id,
 * after the app's numbering (1 restaurant, 2 dish, 3 随拍) and key form (errorReport.restaurant.id).
 */
public class CaiPinBaoCuoActivity extends SwipeBackActivity {
	private String getbaocuotypeURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.GetErrorType";
	private String tijiaobaocuoURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.ReportError";
	/**
	 * Replaced only when a reply parses. Rows exist only after the adapter is set, which happens
	 * after this assignment, so a tap always indexes a loaded array.
	 */
	private JSONArray errortypes = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.caipinbaocuo);
		// A missing dishid extra reports against dish 0.
		final int dishid = getIntent().getIntExtra("dishid", 0);
		((TextView) findViewById(R.id.cpname)).setText(getIntent().getStringExtra("cpname"));
		((TextView) findViewById(R.id.cpjiage)).setText("￥" + getIntent().getStringExtra("cpjiage"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ListView typelist = (ListView) findViewById(R.id.errortypelist);
		RequestParams params = new RequestParams();
		params.put("type", "2");
		HttpUtil.get(getbaocuotypeURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// A reply where any item lacks typeName throws before the adapter is set, so
					// the list stays empty.
					errortypes = response.getJSONObject("info").getJSONArray("errorType");
					ArrayList<String> names = new ArrayList<String>();
					for (int i = 0; i < errortypes.length(); i++) {
						names.add(errortypes.getJSONObject(i).getString("typeName"));
					}
					typelist.setAdapter(new ArrayAdapter<String>(CaiPinBaoCuoActivity.this,
							android.R.layout.simple_list_item_1, names));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		typelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RequestParams reportparams = new RequestParams();
				reportparams.put("errorReport.dishes.id", dishid + "");
				try {
					reportparams.put("errorReport.errorType.id", errortypes.getJSONObject(position).getInt("id") + "");
				} catch (JSONException e) {
					e.printStackTrace();
					// Without the type id no report is sent, and the screen stays open.
					return;
				}
				HttpUtil.get(tijiaobaocuoURL, reportparams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// The application context is used because this activity finishes right
						// after.
						Toast.makeText(getApplication(), "感谢提交", Toast.LENGTH_SHORT).show();
						finish();
					}
				});
			}
		});
	}
}
