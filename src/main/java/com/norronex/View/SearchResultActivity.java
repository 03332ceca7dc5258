/*
 * Shows one keyword search as three sections: restaurants, users and dishes. The search text and
 * city id come from the launching intent, and two stored location values come from the "addrinfo"
 * preferences; both feed a single GET request. The JSON reply fills three arrays. Each array
 * drives both its adapter and the item clicks that open detail screens. A "more" row for a section
 * opens MoreSearchActivity for that section's full list, and the back row finishes the activity.
 */
package com.norronex.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.adapter.NearResAdapter;
import com.norronex.adapter.SearchCpAdapter;
import com.norronex.adapter.SearchUserGridAdapter;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.NoScrollGridView;
import com.norronex.tools.ZuJiListView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

public class SearchResultActivity extends SwipeBackActivity implements
		View.OnClickListener {

	@BindView(id = R.id.backll)
	private LinearLayout backLayout;

	@BindView(id = R.id.usermorell)
	private LinearLayout moreuserLayout;

	@BindView(id = R.id.ctmorell)
	private LinearLayout morectLayout;

	@BindView(id = R.id.cpmorell)
	private LinearLayout morecpLayout;

	@BindView(id = R.id.line_searchct)
	private LinearLayout ctLayout;

	@BindView(id = R.id.line_searchcp)
	private LinearLayout cpLayout;

	@BindView(id = R.id.rel_searchnull)
	private RelativeLayout searchnullLayout;

	@BindView(id = R.id.line_searchuser)
	private LinearLayout userLayout;

	@BindView(id = R.id.rel_loading)
	private RelativeLayout loadLayout;

	@BindView(id = R.id.usergv)
	private NoScrollGridView usergridview;

	@BindView(id = R.id.text_morecp)
	private TextView cpTextView;

	@BindView(id = R.id.text_moreuser)
	private TextView userTextView;

	@BindView(id = R.id.text_morect)
	private TextView ctTextView;

	@BindView(id = R.id.text_cpnull)
	private TextView cpkong;

	@BindView(id = R.id.text_usernull)
	private TextView userkong;

	@BindView(id = R.id.text_ctnull)
	private TextView ctkong;

	@BindView(id = R.id.userline)
	private ImageView userline;

	/**
	 * Built in code in initView rather than bound from the layout, so they are null until initView
	 * runs.
	 */
	private ZuJiListView ctlist;

	private ZuJiListView cplist;

	private Intent intent;

	private SearchUserGridAdapter useradapter;

	private NearResAdapter ctadapter;

	private SearchCpAdapter cpadapter;

	private String SearchURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Main.GetNewSearchResult";

	private SharedPreferences addrinfosp = null;

	/**
	 * These start as empty arrays, so the adapters, the item clicks and the all-empty check always
	 * have a non-null array, even for a section the reply reports as having no results.
	 */
	private JSONArray ctja = new JSONArray();
	private JSONArray userja = new JSONArray();

	private JSONArray cpja = new JSONArray();

	/**
	 * initView must run before RequestSearchResult, because the request reads the intent and the
	 * preferences that initView stores.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		RequestSearchResult();
	}

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.searchresultnew);
	}

	private void initView() {
		backLayout.setOnClickListener(this);

		morectLayout.setOnClickListener(this);
		morecpLayout.setOnClickListener(this);
		moreuserLayout.setOnClickListener(this);

		intent = getIntent();

		// Mode 0 is Context.MODE_PRIVATE; the request reads the "jd" and "wd" keys from this
		// store, defaulting each to an empty string.
		addrinfosp = getSharedPreferences("addrinfo", 0);

		// Both lists share one MATCH_PARENT layout-params object, and setting their divider to
		// null removes the separator lines between rows.
		ctlist = new ZuJiListView(this);
		cplist = new ZuJiListView(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		ctlist.setLayoutParams(lp);
		cplist.setLayoutParams(lp);
		ctlist.setDivider(null);
		cplist.setDivider(null);
		ctLayout.addView(ctlist);
		cpLayout.addView(cplist);

		// The clicked position indexes straight into ctja, so the adapter's rows must stay in the
		// same order as the array. If the entry has no int "restaurant_id", the JSONException is
		// caught and nothing opens.
		ctlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(SearchResultActivity.this,
						CanTingDetail.class);
				try {
					intent.putExtra("restaurant_id",
							ctja.getJSONObject(position).getInt(
									"restaurant_id"));

					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		
		// The friend id is passed as a String taken from "userID", while the restaurant and dish
		// ids are passed as ints.
		usergridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchResultActivity.this,
						HaoYouInfoActivity.class);
				
				try {
					intent.putExtra("friendid", userja.getJSONObject(position).getString("userID"));
					SearchResultActivity.this.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});

		// Same lookup as the restaurant list, but using cpja and its "dishes_id" key.
		cplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SearchResultActivity.this,
						CaiPinActivity.class);
				try {
					intent.putExtra("dishes_id", cpja.getJSONObject(position)
							.getInt("dishes_id"));

					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Asks for page 1 with four items per section; the "more" rows below are shown only when a
	 * section's total is higher than that page size.
	 */
	private void RequestSearchResult() {
		RequestParams params = new RequestParams();
		// A missing "cityid" extra is sent as the string "0".
		params.put("city_id", intent.getIntExtra("cityid", 0) + "");
		params.put("keyword", intent.getStringExtra("searchcontent"));
		params.put("page_no", "1");
		params.put("page_size", "4");
		params.put("jd", addrinfosp.getString("jd", ""));
		params.put("wd", addrinfosp.getString("wd", ""));

		HttpUtil.get(SearchURL, params, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);

				// The loading overlay is hidden before parsing, so it goes away even if parsing
				// fails.
				loadLayout.setVisibility(View.GONE);

				// A missing key or array throws at its first lookup, and the catch skips every
				// later section and the adapter setup. For example, a reply with no
				// "user_total_results" leaves the dish section and all three lists empty.
				try {
					
					// Example: a rest_total_results of 7 stores the array and shows the "more"
					// row, 3 stores it and hides the row, and 0 leaves ctja empty and shows the
					// no-content text instead.
					if (response.getJSONObject("info")
							.getInt("rest_total_results") != 0) {
						ctja = response.getJSONObject("info").getJSONArray(
								"restaurantItems");// 餐厅
						if (response.getJSONObject("info").getInt(
								"rest_total_results") <= 4) {
							morectLayout.setVisibility(View.GONE);
							ctkong.setVisibility(View.GONE);
						} else {
							morectLayout.setVisibility(View.VISIBLE);
							ctkong.setVisibility(View.GONE);
						}
					} else {
						ctkong.setVisibility(View.VISIBLE);
						ctkong.setText("暂无内容");
						morectLayout.setVisibility(View.GONE);
					}

					// For users, the grid and its divider image are also hidden when the total is
					// 0, unlike the two list sections.
					if (response.getJSONObject("info").getInt(
							"user_total_results") != 0) {
						userja = response.getJSONObject("info").getJSONArray(
								"userItems");
						userline.setVisibility(View.VISIBLE);
						usergridview.setVisibility(View.VISIBLE);
						if (response.getJSONObject("info").getInt(
								"user_total_results") <= 4) {
							moreuserLayout.setVisibility(View.GONE);
							userkong.setVisibility(View.GONE);
						} else {
							moreuserLayout.setVisibility(View.VISIBLE);
							userkong.setVisibility(View.GONE);
						}
					} else {
						userkong.setVisibility(View.VISIBLE);
						userkong.setText("暂无内容");
						moreuserLayout.setVisibility(View.GONE);
						userline.setVisibility(View.GONE);
						usergridview.setVisibility(View.GONE);
					}

					if (response.getJSONObject("info").getInt(
							"dishes_total_results") != 0) {
						cpja = response.getJSONObject("info").getJSONArray(
								"dishesItems");// 菜肴
						if (response.getJSONObject("info").getInt(
								"dishes_total_results") <= 4) {
							morecpLayout.setVisibility(View.GONE);
							cpkong.setVisibility(View.GONE);
						} else {
							morecpLayout.setVisibility(View.VISIBLE);
							cpkong.setVisibility(View.GONE);
						}
					} else {
						cpkong.setVisibility(View.VISIBLE);
						cpkong.setText("暂无内容");
						morecpLayout.setVisibility(View.GONE);
					}
					
					// The no-results panel depends on the array lengths, not the totals, so it
					// shows only when all three arrays are still empty.
					if (ctja.length() == 0 && userja.length() == 0 && cpja.length() == 0) {
						searchnullLayout.setVisibility(View.VISIBLE);
					} else {
						searchnullLayout.setVisibility(View.GONE);
					}

					// New adapters are built after the arrays are final, so they wrap the same
					// objects the click listeners index into.
					ctadapter = new NearResAdapter(ctja,
							SearchResultActivity.this);
					ctlist.setAdapter(ctadapter);

					useradapter = new SearchUserGridAdapter(userja);
					usergridview.setAdapter(useradapter);

					cpadapter = new SearchCpAdapter(cpja,
							SearchResultActivity.this);
					cplist.setAdapter(cpadapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// On a network failure, all three lists keep no adapter, and only the overlay is
			// hidden and a toast is shown.
			@Override
			public void onFailure(Throwable error) {
				showLoadFailure();
			}
		});
	}

	private void showLoadFailure() {
		loadLayout.setVisibility(View.GONE);
		Toast.makeText(this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Each "more" row passes the city under the key "city_id", while this activity reads it from
	 * "cityid".
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// This local variable shadows the field, so this.intent below refers to the intent that
		// launched this activity.
		Intent intent;
		switch (v.getId()) {

		case R.id.backll:
			finish();
			break;

		// The "type" value ("ct", "user" or "cp") tells MoreSearchActivity which section to list;
		// the keyword and city are passed on unchanged.
		case R.id.ctmorell:
			intent = new Intent(this, MoreSearchActivity.class);
			intent.putExtra("type", "ct");
			intent.putExtra("searchcontent",
					this.intent.getStringExtra("searchcontent"));
			intent.putExtra("city_id", this.intent.getIntExtra("cityid", 0));
			startActivity(intent);
			break;

		case R.id.usermorell:
			intent = new Intent(this, MoreSearchActivity.class);
			intent.putExtra("type", "user");
			intent.putExtra("searchcontent",
					this.intent.getStringExtra("searchcontent"));
			intent.putExtra("city_id", this.intent.getIntExtra("cityid", 0));
			startActivity(intent);
			break;

		case R.id.cpmorell:
			intent = new Intent(this, MoreSearchActivity.class);
			intent.putExtra("type", "cp");
			intent.putExtra("searchcontent",
					this.intent.getStringExtra("searchcontent"));
			intent.putExtra("city_id", this.intent.getIntExtra("cityid", 0));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
