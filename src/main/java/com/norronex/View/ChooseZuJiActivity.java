/*
 * Lets the user pick a restaurant for a footprint, from a nearby list loaded on start or from a
 * keyword search, or accept the stored GPS address, and returns the choice to the caller. Both
 * requests read the city id and coordinates from the "addrinfo" preferences and replace fujinctja,
 * which feeds a new ChooseZuJiAdapter each time. A header view above the list holds the GPS row,
 * the list title, a loading row and a no-results row, so restaurant positions are offset by one.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.adapter.ChooseZuJiAdapter;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.ClearEditText;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

public class ChooseZuJiActivity extends SwipeBackActivity implements View.OnClickListener{
	@BindView(id=R.id.zujictlist)private ListView zujictlist;
	private View czheadview;
	private ChooseZuJiAdapter czAdapter;
	@BindView(id=R.id.backll)private LinearLayout backLayout;
	private String GetZuJiCtURL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetFootprintList";
	private SharedPreferences addrinfosp=null;
	private TextView gpstv,cttype;
	private RelativeLayout gpsLayout,searchnullLayout,loadLayout;
	/**
	 * Starts empty so the adapter has data before the first response arrives.
	 */
	private JSONArray fujinctja=new JSONArray();
	private String SearchURL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetFuzzyFootPointRestaurant";
	@BindView(id=R.id.searchet)private ClearEditText searchet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView reads the @BindView fields and creates the header and adapter that
		// RequestFujinct's callback updates, so it runs first.
		initView();
		RequestFujinct();
	}
	
	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.choosezuji);
	}
	
	private void initView() {
		addrinfosp=getSharedPreferences("addrinfo", Context.MODE_PRIVATE);
		czheadview=QuanZiNewActivity.inflater.inflate(R.layout.choosezujiheadview, null);
		// Added before setAdapter. It is the only header, and the arg2-1 indexing below depends on
		// that.
		zujictlist.addHeaderView(czheadview);
		gpstv=(TextView) czheadview.findViewById(R.id.gpslocate);
		cttype=(TextView) czheadview.findViewById(R.id.cttype);
		gpsLayout=(RelativeLayout) czheadview.findViewById(R.id.rel_gpslocate);
		searchnullLayout=(RelativeLayout) czheadview.findViewById(R.id.searchweikongrl);
		loadLayout=(RelativeLayout) czheadview.findViewById(R.id.rel_loading);
		backLayout.setOnClickListener(this);
		gpsLayout.setOnClickListener(this);
		gpstv.setText(addrinfosp.getString("detail", "定位失败"));
		czAdapter=new ChooseZuJiAdapter(fujinctja);
		zujictlist.setAdapter(czAdapter);
		zujictlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Taps on the header return early. For example, the first restaurant arrives as
				// arg2 = 1 and reads index 0.
				if (arg2 < zujictlist.getHeaderViewsCount()) {
					return;
				}
				Intent intent=new Intent();
				try {
					// position 0 is the header view
					intent.putExtra("locate", fujinctja.getJSONObject(arg2-1).getString("restname"));
					intent.putExtra("ctid", fujinctja.getJSONObject(arg2-1).getInt("id")+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setResult(RESULT_OK,intent);
				ChooseZuJiActivity.this.finish();

			}
		});
		
		// Enter with text starts a search: the title changes to the search label and the loading
		// row is shown. Returning false lets the key event go on to the default handling.
		searchet.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_ENTER && arg2.getAction() == KeyEvent.ACTION_DOWN) {
					if(searchet.getText().toString().equals("")){
						Toast.makeText(ChooseZuJiActivity.this, "您还没有输入任何内容", 500).show();;
					
					}else{
						cttype.setText("搜索结果");
						loadLayout.setVisibility(View.VISIBLE);
						SeaechRest();
					}
					// The keyboard is hidden after every Enter press, whether the box was empty or
					// not.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchet.getWindowToken(), 0);
					}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backll:
			finish();
			break;
		// Returns the stored GPS address text without a ctid extra, so the caller gets only a
		// locate value.
		case R.id.rel_gpslocate:
			Intent intent=new Intent();
			intent.putExtra("locate", addrinfosp.getString("detail", "定位失败"));
			setResult(RESULT_OK,intent);
			ChooseZuJiActivity.this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches up to 20 matches for the keyword in the stored city. A total_results of zero shows
	 * the no-results row and any other total hides it. The list is rebuilt even if items can't be
	 * read, in which case the previous array is kept.
	 */
	private void SeaechRest() {
		RequestParams params=new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "20");
		params.put("keyword", searchet.getText().toString());
		params.put("city_id", addrinfosp.getInt("shiid", 0)+"");
		params.put("jd", addrinfosp.getString("jd", ""));
		params.put("wd", addrinfosp.getString("wd", ""));
		HttpUtil.get(SearchURL, params, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				loadLayout.setVisibility(View.GONE);
				try {
					if(response.getJSONObject("info").getInt("total_results")==0){
						searchnullLayout.setVisibility(View.VISIBLE);
					}else{
						searchnullLayout.setVisibility(View.GONE);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					fujinctja=response.getJSONObject("info").getJSONArray("items");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				czAdapter=new ChooseZuJiAdapter(fujinctja);
				zujictlist.setAdapter(czAdapter);
			};
			public void onFailure(Throwable e) {
				loadLayout.setVisibility(View.GONE);
				Toast.makeText(ChooseZuJiActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			};
		});
		
	}
	
	/**
	 * Loads the first 10 nearby restaurants. When total_results is 0 the array is left unchanged,
	 * which is empty on the first load.
	 */
	private void RequestFujinct() {
		RequestParams params=new RequestParams();
		params.put("jd", addrinfosp.getString("jd", ""));
		params.put("wd", addrinfosp.getString("wd", ""));
		params.put("city_id", addrinfosp.getInt("shiid", 0)+"");
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(GetZuJiCtURL, params, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				loadLayout.setVisibility(View.GONE);
				try {
					if(response.getJSONObject("info").getInt("total_results")==0){

					}else{
						fujinctja=response.getJSONObject("info").getJSONArray("items");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				czAdapter=new ChooseZuJiAdapter(fujinctja);
				zujictlist.setAdapter(czAdapter);
			};
		});
	}
}
