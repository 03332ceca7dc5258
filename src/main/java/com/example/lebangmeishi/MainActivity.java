/*
 * Hosts the five tab pages and, at startup, registers the app with the WeChat API, installs
 * MyHandler2 on MyAPP, listens for connectivity changes and starts a location client. Each
 * location fix is stored in the addrinfo preferences and passed to the reverse geocoder. The
 * geocoder's city and district names are matched against a province/city/district tree to store
 * their ids. That tree is read from the areainfo preferences, or fetched and cached there when the
 * cached copy can't be used. Each onResume refreshes the static islogin flag from the server.
 */
package com.example.lebangmeishi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TabHost;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.norronex.View.CanTingActivity;
import com.norronex.View.FaXianActivity;
import com.norronex.View.MyInfoActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.View.TouTiaoActivity;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.ConnectionChangeReceiver;
import com.norronex.tools.MyAPP;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 主界面：圈子、餐厅、头条、发现、我的五个标签页，启动时全部创建。
 */
public class MainActivity extends TabActivity implements OnGetGeoCoderResultListener {
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	public static final String APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
	/**
	 * Created and registered in onCreate, so it stays null until the first MainActivity has been
	 * created.
	 */
	public static IWXAPI api;
	/**
	 * Set from info.status of the ifLogin reply on each onResume. It keeps its previous value when
	 * the request fails or the reply lacks that key.
	 */
	public static boolean islogin;
	private String ifloginURL = "http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin";
	private String AREA_URL = "http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Information.Get";
	/**
	 * LABELS[i] titles the tab whose content is PAGES[i], so both arrays must keep the same length
	 * and order. MyHandler2 relies on index 0 being QuanZiNewActivity.
	 */
	private static final String[] LABELS = { "圈子", "餐厅", "头条", "发现", "我的" };
	private static final Class<?>[] PAGES = { QuanZiNewActivity.class, CanTingActivity.class,
			TouTiaoActivity.class, FaXianActivity.class, MyInfoActivity.class };
	private ConnectionChangeReceiver receiver;
	private LocationClient mLocClient;
	private GeoCoder mSearch;
	/**
	 * addrinfosp holds the latest position (jd, wd, detail) plus the matched area names and ids.
	 * areasp caches the area tree JSON under the key areainfo.
	 */
	private SharedPreferences addrinfosp, areasp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		((MyAPP) getApplication()).setHandler2(new MyHandler2());
		addrinfosp = getSharedPreferences("addrinfo", Context.MODE_PRIVATE);
		areasp = getSharedPreferences("areainfo", Context.MODE_PRIVATE);

		TabHost tabHost = getTabHost();
		for (int i = 0; i < PAGES.length; i++) {
			tabHost.addTab(tabHost.newTabSpec(LABELS[i]).setIndicator(LABELS[i])
					.setContent(new Intent(this, PAGES[i])));
		}
		// 从后往前切换一遍，使每个标签页都在启动时创建（其他页面用到圈子的静态成员和我的页面的handler），最后停在圈子
		for (int i = PAGES.length - 1; i >= 0; i--) {
			tabHost.setCurrentTab(i);
		}

		// Registered here and unregistered in onDestroy, so the two calls must stay paired.
		receiver = new ConnectionChangeReceiver();
		registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// The geocoder is created and given its listener before the location client starts,
		// because every fix calls mSearch.reverseGeoCode.
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// A null fix is ignored, so nothing is stored or geocoded for it.
				if (location == null) {
					return;
				}
				// Longitude is stored under jd and latitude under wd, as decimal strings. commit
				// writes synchronously, before the geocode request below is sent.
				addrinfosp.edit().putString("jd", location.getLongitude() + "")
						.putString("wd", location.getLatitude() + "")
						.putString("detail", location.getAddrStr()).commit();
				// The answer arrives in onGetReverseGeoCodeResult, which fills in the city and
				// district.
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(new LatLng(location.getLatitude(), location.getLongitude())));
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		// The fixes come in this coordinate system, and the same coordinates are stored and handed
		// to the geocoder.
		option.setCoorType("bd09ll");
		mLocClient.setLocOption(option);
		// Starts delivering fixes to the listener above; the client is stopped in onDestroy.
		mLocClient.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs each time this screen returns to the foreground, so islogin is rechecked then
		// rather than only at startup.
		HttpUtil.get(ifloginURL, new JsonHttpResponseHandler() {
			public void onSuccess(JSONObject response) {
				try {
					islogin = response.getJSONObject("info").getBoolean("status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Releases the receiver, the location client and the geocoder before the base class tears
		// the activity down.
		unregisterReceiver(receiver);
		mLocClient.stop();
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
		// Without a result or its address detail there is no city or district to match, so nothing
		// is stored.
		if (result == null || result.getAddressDetail() == null) {
			return;
		}
		// 省市区的id来自地区树（与ChooseAreaActivity共用areainfo缓存）
		try {
			// Any JSONException here falls back to downloading the tree. That covers a cached
			// value that won't parse and a cached tree in which saveArea meets an entry lacking an
			// expected key.
			saveArea(new JSONArray(areasp.getString("areainfo", "")), result);
		} catch (JSONException e) {
			HttpUtil.get(AREA_URL, new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject response) {
					try {
						JSONArray provinces = response.getJSONObject("info").getJSONObject("zones")
								.getJSONArray("provinces");
						// The fresh tree is cached before it is used, so later fixes can match
						// without a download.
						areasp.edit().putString("areainfo", provinces.toString()).commit();
						saveArea(provinces, result);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Stores the geocoded city and district names, then walks provinces → citys → cityareas. A
	 * city whose city_name equals the geocoded city writes shengid and shiid, and a cityarea_name
	 * in it equal to the district writes quid. For example, province_id 5 holding city_id 12 with
	 * cityarea_id 30 stores 5, 12 and 30. Ids are written only on a match. A missing key throws
	 * before commit, so none of this call's edits are saved, the names included.
	 */
	private void saveArea(JSONArray provinces, ReverseGeoCodeResult result) throws JSONException {
		SharedPreferences.Editor editor = addrinfosp.edit();
		editor.putString("shiname", result.getAddressDetail().city);
		editor.putString("quname", result.getAddressDetail().district);
		for (int i = 0; i < provinces.length(); i++) {
			JSONArray citys = provinces.getJSONObject(i).getJSONArray("citys");
			for (int j = 0; j < citys.length(); j++) {
				JSONObject city = citys.getJSONObject(j);
				if (!city.getString("city_name").equals(result.getAddressDetail().city)) {
					continue;
				}
				editor.putInt("shengid", provinces.getJSONObject(i).getInt("province_id"));
				editor.putInt("shiid", city.getInt("city_id"));
				JSONArray areas = city.getJSONArray("cityareas");
				for (int k = 0; k < areas.length(); k++) {
					if (areas.getJSONObject(k).getString("cityarea_name").equals(result.getAddressDetail().district)) {
						editor.putInt("quid", areas.getJSONObject(k).getInt("cityarea_id"));
					}
				}
			}
		}
		editor.commit();
	}

	/** 发布随拍后（what==3）切回圈子并刷新 */
	public final class MyHandler2 extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// After the switch to tab 0 the current activity is the QuanZiNewActivity page, given
			// the PAGES order, so the cast holds.
			if (msg.what == 3) {
				getTabHost().setCurrentTab(0);
				((QuanZiNewActivity) getCurrentActivity()).onRefresh();
			}
		}
	}
}
