/*
 * Collects the fields of a new restaurant and submits them with the stored location. onCreate
 * prefills the address from the saved location, loads the cuisine list into the spinner, and wires
 * the publish tap. caixija is the state that the load and the publish tap share, and spinner
 * positions match its indexes one for one. The location ids and coordinates are read from addrinfo
 * at publish time, not when the screen opens.
 */
package com.norronex.View;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新建餐厅: what a restaurant row shows (name, address, phone, average price) and its cuisine, placed at
 * the current location ("addrinfo"), sent with LB.Release.RestaurantRelease. A missing name is refused.
 */
public class FaBuCanTingActivity extends SwipeBackActivity {
	private String caixiURL = "http://api.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetClassicCookTypes";
	private String fabuctURL = "http://api.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Release.RestaurantRelease";
	private EditText ctnameet, addret, telet, priceet;
	private Spinner caixisp;
	/**
	 * Starts empty, so a publish before the cuisine list arrives, or after the load failed, sends
	 * no cuisine instead of failing on a missing index.
	 */
	private JSONArray caixija = new JSONArray();
	private SharedPreferences addrinfosp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabucanting);
		addrinfosp = getSharedPreferences("addrinfo", 0);
		ctnameet = (EditText) findViewById(R.id.ctnameet);
		addret = (EditText) findViewById(R.id.addret);
		telet = (EditText) findViewById(R.id.telet);
		priceet = (EditText) findViewById(R.id.priceet);
		caixisp = (Spinner) findViewById(R.id.caixisp);
		addret.setText(addrinfosp.getString("detail", ""));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		RequestParams caixiparams = new RequestParams();
		// Only the first page of up to 100 cuisines is loaded; any beyond that cannot be chosen.
		caixiparams.put("page_no", "1");
		caixiparams.put("page_size", "100");
		HttpUtil.get(caixiURL, caixiparams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					caixija = response.getJSONObject("info").getJSONArray("items");
					// Names are added in array order, so spinner position i is caixija entry i,
					// which the publish tap relies on.
					List<String> names = new ArrayList<String>();
					for (int i = 0; i < caixija.length(); i++) {
						names.add(caixija.getJSONObject(i).getString("name"));
					}
					caixisp.setAdapter(new ArrayAdapter<String>(FaBuCanTingActivity.this,
							android.R.layout.simple_spinner_item, names));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		findViewById(R.id.fabu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is required; the address, phone and price go out trimmed even when
				// they are empty.
				if (ctnameet.getText().toString().trim().equals("")) {
					Toast.makeText(getApplication(), "请输入餐厅名称", 500).show();
					return;
				}
				RequestParams params = new RequestParams();
				params.put("restaurant.dinnername", ctnameet.getText().toString().trim());
				params.put("restaurant.detailAddr", addret.getText().toString().trim());
				params.put("restaurant.tel", telet.getText().toString().trim());
				params.put("restaurant.averagePrice", priceet.getText().toString().trim());
				try {
					// The position is -1 while the spinner has no selection or adapter, so in that
					// case the cuisine is skipped.
					if (caixisp.getSelectedItemPosition() >= 0 && caixija.length() > 0) {
						params.put("restaurant.cookType.id", caixija.getJSONObject(caixisp.getSelectedItemPosition())
								.getInt("cookType_id") + "");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Missing location values fall back to 0 for the ids and to an empty string for
				// the coordinates.
				params.put("restaurant.city.id", addrinfosp.getInt("shiid", 0) + "");
				params.put("restaurant.cityarea.id", addrinfosp.getInt("quid", 0) + "");
				params.put("restaurant.jd", addrinfosp.getString("jd", ""));
				params.put("restaurant.wd", addrinfosp.getString("wd", ""));
				HttpUtil.get(fabuctURL, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// Success closes the screen; otherwise the server's message is shown
							// and the form stays filled.
							if (response.getJSONObject("info").getBoolean("status")) {
								Toast.makeText(getApplication(), "新建餐厅成功", 500).show();
								finish();
							} else {
								Toast.makeText(getApplication(), response.getJSONObject("info").getString("message"), 500)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}
}
