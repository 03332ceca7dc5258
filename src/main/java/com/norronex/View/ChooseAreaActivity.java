/*
 * Lets the user pick a province, city and district from a three-level list, or accept the location
 * in the GPS row, then sends the choice to the server and returns it to the caller as the
 * "newlocate" extra. The province tree is cached as a JSON string in the "areainfo" preferences
 * and is downloaded only when that cache is empty. One ListView swaps between three adapters: flag
 * records which level is shown, and count and count2 keep the tapped province and city indices for
 * the final request. A location client feeds a reverse geocoder that keeps the GPS row's text
 * current.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAreaActivity extends SwipeBackActivity implements OnGetGeoCoderResultListener{
	private LinearLayout backll;
	private ListView locateListView;
	/**
	 * shengArray comes from the cache or the download; shiArray and quArray hold the children of
	 * the last tapped province and city and are replaced on each tap.
	 */
	JSONArray shengArray,shiArray,quArray;
	MyShengAdapter shengAdapter;
	MyShiAdapter shiAdapter;
	MyQuAdapter quAdapter;
	private RelativeLayout gpsLayout;
	String AREA_URL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Information.Get";
	// list level shown: 0 = provinces, 1 = cities, 2 = districts
	int flag=0;
	/**
	 * Index of the tapped province in shengArray; the district tap reads province_id through it.
	 */
	int count=0;
	/**
	 * Index of the tapped city in shiArray; used with count to build the update request.
	 */
	int count2=0;
	SharedPreferences sp,addrinfosp;
	/**
	 * Server method that stores the chosen province, city and district ids; both the GPS row and a
	 * district tap call it.
	 */
	String ChoooseAreaURL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.UpdateInfo";
	TextView gpslocate;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	LocationClient mLocClient;
	private double jingduString;
	private double weiduString;
	double jingdu,weidu;
	public MyLocationListenner myListener = new MyLocationListenner();
	GeoCoder mSearch=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosearea);
		addrinfosp=getSharedPreferences("addrinfo", Context.MODE_PRIVATE);
		sp=getSharedPreferences("areainfo", Context.MODE_PRIVATE);
		backll=(LinearLayout) findViewById(R.id.backll);
		locateListView=(ListView) findViewById(R.id.locatelist);
		gpsLayout=(RelativeLayout) findViewById(R.id.gpsrl);
		gpslocate=(TextView) findViewById(R.id.gpslocate);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option=new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix about every 1000 ms, so the listener, and with it a reverse geocode, runs
		// repeatedly while the activity lives.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		
		mSearch = GeoCoder.newInstance();
		// Reverse geocode results come back to this activity through onGetReverseGeoCodeResult.
		mSearch.setOnGetGeoCodeResultListener(this);
		
		
		shengAdapter=new MyShengAdapter();
		shiAdapter=new MyShiAdapter();
		quAdapter=new MyQuAdapter();
		// Back steps up one level instead of closing: districts return to cities and cities to
		// provinces, and only the province level finishes. shiArray is left as is, so the city
		// list still shows the last tapped province.
		backll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(flag==0){
					ChooseAreaActivity.this.finish();
				}else if(flag==1){
					locateListView.setAdapter(shengAdapter);
					flag=0;
				}else{
					locateListView.setAdapter(shiAdapter);
					flag=1;
				}
				
			}
		});
		
	// Accepting the GPS row sends the ids stored under shengid, shiid and quid in "addrinfo" (0
	// when missing) and returns shiname plus quname, not the geocoded text shown in the row. The
	// activity finishes without waiting for the server reply.
	gpsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RequestParams params=new RequestParams();
				params.put("province", addrinfosp.getInt("shengid", 0)+"");
				params.put("city",""+addrinfosp.getInt("shiid", 0));
				params.put("cityarea",""+addrinfosp.getInt("quid", 0));
				HttpUtil.get(ChoooseAreaURL, params, new JsonHttpResponseHandler(){
					public void onSuccess(org.json.JSONObject response) {
						Toast.makeText(getApplication(), "修改地区成功", 1000).show();
					};
				});
				Intent intent=new Intent();
				intent.putExtra("newlocate", addrinfosp.getString("shiname", "")+addrinfosp.getString("quname", ""));
				setResult(RESULT_OK,intent);
				ChooseAreaActivity.this.finish();
			}
		});
		
		
		// On success the provinces array is stored as a string, so later launches skip this
		// request.
		if(sp.getString("areainfo", "").equals("")){
		HttpUtil.get(AREA_URL, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(org.json.JSONObject response) {
				super.onSuccess(response);
				try {
					// Expected shape: info.zones.provinces; each province holds citys, and each
					// city holds cityareas.
					JSONArray jaarea=response.getJSONObject("info").getJSONObject("zones").getJSONArray("provinces");
					shengArray=jaarea;
					SharedPreferences.Editor editor=sp.edit();
					editor.putString("areainfo", jaarea.toString());
					editor.commit();
					locateListView.setAdapter(shengAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			};
			@Override
			public void onFailure(Throwable error,
					org.json.JSONObject response) {
				super.onFailure(error, response);
				Toast.makeText(getApplication(), "获取城市信息失败", 2000).show();
			}
		});
	}
	// Runs on every launch. With a cache the province list appears at once; with an empty cache
	// the parse throws a JSONException that is only printed, and the download callback sets the
	// list later.
	try {
		shengArray=new JSONArray(sp.getString("areainfo", ""));
		locateListView.setAdapter(shengAdapter);
	} catch (JSONException e) {
		e.printStackTrace();
	}
	}
	/**
	 * Province level: shows province_name for each entry and, on tap, moves down to that
	 * province's cities.
	 */
	private class MyShengAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return shengArray.length();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			final ViewHolder viewHolder;
			if(convertView==null){
				convertView=LayoutInflater.from(ChooseAreaActivity.this).inflate(R.layout.locatelistitem, null);
				viewHolder=new ViewHolder();
				viewHolder.locatetv=(TextView) convertView.findViewById(R.id.locate);
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			try {
				viewHolder.locatetv.setText(shengArray.getJSONObject(position).getString("province_name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The listener is set again on each bind because recycled rows change position; it
			// captures this bind's position.
			convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						shiArray=shengArray.getJSONObject(position).getJSONArray("citys");
						locateListView.setAdapter(shiAdapter);
						flag=1;
						count=position;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};
			});
			return convertView;
		}
		
	}
	
		/**
		 * City level: lists city_name from shiArray and, on tap, loads that city's cityareas into
		 * quArray.
		 */
		private class MyShiAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return shiArray.length();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final ViewHolder viewHolder;
				if(convertView==null){
					convertView=LayoutInflater.from(ChooseAreaActivity.this).inflate(R.layout.locatelistitem, null);
					viewHolder=new ViewHolder();
					viewHolder.locatetv=(TextView) convertView.findViewById(R.id.locate);
					convertView.setTag(viewHolder);
				}else{
					viewHolder=(ViewHolder) convertView.getTag();
				}
				try {
					viewHolder.locatetv.setText(shiArray.getJSONObject(position).getString("city_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							quArray=shiArray.getJSONObject(position).getJSONArray("cityareas");
							locateListView.setAdapter(quAdapter);
							flag=2;
							count2=position;
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				return convertView;
			}
		
	}
	
		/**
		 * District level, the last step: a tap sends the full selection and closes the activity.
		 */
		private class MyQuAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				return quArray.length();
			}

			@Override
			public Object getItem(int arg0) {
				return null;
			}

			@Override
			public long getItemId(int arg0) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup arg2) {
				final ViewHolder viewHolder;
				if(convertView==null){
					convertView=LayoutInflater.from(ChooseAreaActivity.this).inflate(R.layout.locatelistitem, null);
					viewHolder=new ViewHolder();
					viewHolder.locatetv=(TextView) convertView.findViewById(R.id.locate);
					convertView.setTag(viewHolder);
				}else{
					viewHolder=(ViewHolder) convertView.getTag();
				}
				try {
					viewHolder.locatetv.setText(quArray.getJSONObject(position).getString("cityarea_name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							RequestParams params=new RequestParams();
							// count and count2 come from the earlier taps. For example, province
							// 3, city 0, district 5 sends shengArray[3].province_id,
							// shiArray[0].city_id and quArray[5].cityarea_id.
							params.put("province", shengArray.getJSONObject(count).getInt("province_id")+"");
							params.put("city",""+shiArray.getJSONObject(count2).getInt("city_id"));
							params.put("cityarea",""+quArray.getJSONObject(position).getInt("cityarea_id"));
							HttpUtil.get(ChoooseAreaURL, params, new JsonHttpResponseHandler(){
								public void onSuccess(org.json.JSONObject response) {
									Toast.makeText(getApplication(), "修改地区成功", 1000).show();
								};
							});
							Intent intent=new Intent();
							// Only the district name is returned here, unlike the GPS row, which
							// returns city plus district.
							intent.putExtra("newlocate", quArray.getJSONObject(position).getString("cityarea_name"));
							setResult(RESULT_OK,intent);
							ChooseAreaActivity.this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
				return convertView;
			}
		
	}
	
		
		/**
		 * Turns each location fix into a reverse geocode request; null fixes are dropped.
		 */
		public class MyLocationListenner implements BDLocationListener {

			@Override
			public void onReceiveLocation(BDLocation location) {
				//Receive Location
				if (location == null) {
					return ;
				}
				// The bd09ll coordinates set in the client options are passed straight to the
				// geocoder.
				LatLng ptCenter = new LatLng(location.getLatitude(),location.getLongitude());
				mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		}
		
		class ViewHolder{
			TextView locatetv;
		}

		@Override
		protected void onDestroy() {
			// Stops the periodic fixes before the geocoder is released, so the listener issues no
			// further reverse geocodes.
			mLocClient.stop();
			mSearch.destroy();
			super.onDestroy();
		}

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
			
		}

		@Override
		public void onGetReverseGeoCodeResult(
				ReverseGeoCodeResult arg0) {
			// The row keeps its previous text unless both the result and its address detail are
			// present.
			if (arg0 !=null && arg0.getAddressDetail() != null) {
				// City and district are joined with no separator.
				gpslocate.setText(arg0.getAddressDetail().city+arg0.getAddressDetail().district);
			} 
		}
		
}
