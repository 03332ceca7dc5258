/*
 * Shows a restaurant home screen for one city: a rotating activity banner, four classic cuisine
 * tags, a hot-restaurant grid and a paged list of nearby restaurants, all filled from JSON web
 * calls. onCreate first loads the open-city list and picks the current city from the stored
 * location in the "addrinfo" preferences; only after that does requestDada fetch the
 * city-dependent sections. The nearby list loads its first page in requestDada and later pages
 * from onScrollStateChanged, with pageno, totalpage and length shared between them. A background
 * thread posts to handler every five seconds to turn the banner, and onDestroy stops both so no
 * page flips run after the screen is gone.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.adapter.CanTingActivityViewPagerAdapter;
import com.norronex.adapter.CityAdapter;
import com.norronex.adapter.NearResAdapter;
import com.norronex.adapter.ReMenGridAdapter;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.MyDialog;
import com.norronex.tools.NoScrollGridView;
import com.norronex.tools.ViewPagerScroller;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

public class CanTingActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * Holds the stored location: longitude "jd", latitude "wd", city id "shiid" and city name
	 * "shiname"; nearby-list requests always read the city id from here rather than from cityid.
	 */
	private SharedPreferences addrinfosp = null;
	@BindView(id = R.id.img_search)
	private ImageView searchView;
	private String nearResURL = "http://app.food-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetLocalList";
	private String hotResURL = "http://app.food-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetLocalHotList";
	private String actURL = "http://app.food-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Activity.GetLocalActivities";
	private String getclassiccaiiURL = "http://app.food-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetClassicCookTypes";
	private String getcitylistURL = "http://app.food-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Main.OpenCity";

	@BindView(id = R.id.text_city)
	private TextView citytv;
	/**
	 * Open cities from the city-list call, in the same order as citylist, so row i of the city
	 * dialog maps to cityja item i.
	 */
	private JSONArray cityja;
	private JSONArray actja;
	/**
	 * Nearby restaurants shown by nearResAdapter; the first-page load replaces it and scroll
	 * paging appends to it.
	 */
	private JSONArray resja;
	private CanTingActivityViewPagerAdapter actvpAdapter;
	private JSONArray caixija = new JSONArray();
	/**
	 * Page count of the nearby list, rounded up from total_results with 10 per page.
	 */
	private int totalpage;
	/**
	 * Page count of the cuisine tags, total_results divided by 4 with the remainder dropped.
	 */
	private int caixitotalpage;
	private MyDialog dialog;
	@BindView(id = R.id.line_locate)
	private LinearLayout locateLayout;
	private ViewPagerScroller scroller;
	private ViewPager activityPager;
	@BindView(id = R.id.list_fujinct)
	private ListView fujinctlist;
	@BindView(id = R.id.img_jiahao)
	private ImageView fabuimg;
	private JSONArray hotresja;
	private NoScrollGridView hotgridview;
	private RelativeLayout suiyuanLayout;

	private RelativeLayout caixirl1;
	private RelativeLayout caixirl2;
	private RelativeLayout caixirl3;
	private RelativeLayout caixirl4;
	private RelativeLayout leidaLayout;

	// head
	private TextView caixi1, caixi2, caixi3, caixi4;
	private LinearLayout changell, renmenmorell;
	/**
	 * Next nearby page to fetch on scroll; starts at 2 because requestDada always loads page 1.
	 */
	private int pageno = 2;
	/**
	 * Lets the end-of-list toast and footer appear once; reset when the stored city is chosen
	 * again.
	 */
	private boolean iffirst = true;
	/**
	 * Next cuisine page to ask for; each request uses the current value and then increments it.
	 */
	private int caixipageno = 1;

	private ReMenGridAdapter remengridadapter;
	private NearResAdapter nearResAdapter;

	private RelativeLayout fujinweikongrl;
	private View footView;
	private View headview;
	@BindView(id = R.id.rel_loading)
	private RelativeLayout loadLayout;
	private LinearLayout dotll;
	/**
	 * Banner dot views, where the dot for page i has view id i so onPageSelected can match it by
	 * id.
	 */
	private List<ImageView> list = new ArrayList<ImageView>();
	private List<String> citylist = new ArrayList<String>();
	private int cityid;
	/**
	 * Set true once the stored city id is found among the open cities.
	 */
	private boolean havecity = false;
	/**
	 * Number of items in resja after the last load, used as the index where the next page is
	 * appended.
	 */
	private int length;

	/**
	 * Tag backgrounds that the cuisine "change" action reorders with ramdon.
	 */
	private int[] bgid = {R.drawable.textstyleroundred, R.drawable.textstyleroundgreen, R.drawable.textstyleroundyellow,
			R.drawable.textstyleroundblue};

	// activity ViewPager轮播
	Message message = new Message();
	/**
	 * Created on the main thread, so its messages run there and may move the pager; each message
	 * shows the next banner page, wrapping from the last page back to 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// Example: with 3 activities, positions go 0, 1, 2 and then back to 0.
			if (currentposition < actja.length() - 1) {

				activityPager.setCurrentItem(++currentposition);
			} else {
				activityPager.setCurrentItem(0);
				currentposition = 0;
			}
		}
	};
	/**
	 * Banner page shown now; kept equal to the pager by onPageSelected, so swipes by hand also
	 * move where auto-advance starts.
	 */
	private int currentposition = 0;
	/**
	 * When true, requestDada also reloads page 1 of the nearby list; it is cleared after a
	 * successful load.
	 */
	private boolean first = true;
	/**
	 * Background loop that times the banner; replaced each time activity data arrives.
	 */
	private Thread actThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		resja = new JSONArray();
		cityja = new JSONArray();
		scroller = new ViewPagerScroller(this);
		addrinfosp = getSharedPreferences("addrinfo", Context.MODE_PRIVATE);

		fabuimg.setOnClickListener(this);
		searchView.setOnClickListener(this);
		locateLayout.setOnClickListener(this);
		fujinctlist.setOnScrollListener(this);

		// head
		headview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.cantingheadview, null);
		// Footer is only attached once the last nearby page has been passed.
		footView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.listfootview, null);
		suiyuanLayout = (RelativeLayout) headview.findViewById(R.id.rel_suiyuan);
		caixi1 = (TextView) headview.findViewById(R.id.caixi1);
		caixi2 = (TextView) headview.findViewById(R.id.caixi2);
		caixi3 = (TextView) headview.findViewById(R.id.caixi3);
		caixi4 = (TextView) headview.findViewById(R.id.caixi4);
		caixirl1 = (RelativeLayout) headview.findViewById(R.id.rel_caixi1);
		caixirl2 = (RelativeLayout) headview.findViewById(R.id.rel_caixi2);
		caixirl3 = (RelativeLayout) headview.findViewById(R.id.rel_caixi3);
		caixirl4 = (RelativeLayout) headview.findViewById(R.id.rel_caixi4);
		changell = (LinearLayout) headview.findViewById(R.id.lin_change);
		renmenmorell = (LinearLayout) headview.findViewById(R.id.lin_more);
		fujinweikongrl = (RelativeLayout) headview.findViewById(R.id.fujinweikong);
		caixirl1.setOnClickListener(this);
		caixirl2.setOnClickListener(this);
		caixirl3.setOnClickListener(this);
		caixirl4.setOnClickListener(this);
		changell.setOnClickListener(this);
		renmenmorell.setOnClickListener(this);
		suiyuanLayout.setOnClickListener(this);

		activityPager = (ViewPager) headview.findViewById(R.id.viewpager_activity);
		hotgridview = (NoScrollGridView) headview.findViewById(R.id.grid_ct);
		dotll = (LinearLayout) headview.findViewById(R.id.line_dot);
		leidaLayout = (RelativeLayout) headview.findViewById(R.id.rel_leida);
		// The header is the list's first row, so list positions are one greater than resja
		// indexes.
		fujinctlist.addHeaderView(headview);
		nearResAdapter = new NearResAdapter(resja, CanTingActivity.this);
		fujinctlist.setAdapter(nearResAdapter);

		leidaLayout.setOnClickListener(this);
		// head

		activityPager.getLayoutParams().height = (int) (QuanZiNewActivity.width * 0.56);


		// Sets the pager's page-change animation to 1000 ms through the custom scroller.
		scroller.setScrollDuration(1000);
		scroller.initViewPagerScroll(activityPager);

		HttpUtil.get(getcitylistURL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Names go into citylist in server order, so the dialog adapter and cityja
					// stay aligned by index.
					cityja = response.getJSONArray("info");
					if (cityja.length() != 0) {
						for (int i = 0; i < cityja.length(); i++) {
							citylist.add(cityja.getJSONObject(i).getString("name"));
						}
					}


					// Looks for the stored city among the open cities; a stored id of 0 means no
					// location, and the label shows the failure text instead.
					for (int i = 0; i < cityja.length(); i++) {
						try {
							if (addrinfosp.getInt("shiid", 0) != 0) {
								if (cityja.getJSONObject(i).getInt("id") == addrinfosp.getInt("shiid", 0)) {
									havecity = true;
									cityid = addrinfosp.getInt("shiid", 0);
									citytv.setText(addrinfosp.getString("shiname", ""));
									break;
								}
							}

							else {
								citytv.setText("定位失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// No match, or no stored city: use a fixed fallback city id and its name so
					// the sections below can still load.
					if (!havecity) {
						cityid = 170;
						citytv.setText("苏州市");
					}

					// City-dependent sections load only here, after cityid is known.
					requestDada();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// First cuisine page is 1; after this call caixipageno is 2, ready for the change action.
		RequestParams caixiparams = new RequestParams();
		caixiparams.put("page_no", (caixipageno++) + "");
		caixiparams.put("page_size", "4");
		HttpUtil.get(getclassiccaiiURL, caixiparams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Either this response or the activity response hides the loading overlay,
				// whichever comes first.
				loadLayout.setVisibility(View.GONE);
				try {
					// Integer division, e.g. 10 results gives 2 pages, so a short last page is
					// never shown.
					caixitotalpage = response.getJSONObject("info").getInt("total_results") / 4;
					caixija = response.getJSONObject("info").getJSONArray("items");
					// The four tag views are filled from items 0 to 3 in order; the tag click
					// cases read the same indexes.
					caixi1.setText(caixija.getJSONObject(0).getString("name"));
					caixi2.setText(caixija.getJSONObject(1).getString("name"));
					caixi3.setText(caixija.getJSONObject(2).getString("name"));
					caixi4.setText(caixija.getJSONObject(3).getString("name"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		activityPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentposition = position;
				// Marks the dot whose id equals the new page in yellow and greys the rest.
				for (int i = 0; i < actja.length(); i++) {
					if (list.get(i).getId() == position) {
						list.get(i).setImageResource(R.drawable.yellow);

					} else {
						list.get(i).setImageResource(R.drawable.grey);

					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		hotgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(CanTingActivity.this, CanTingDetail.class);
				try {
					// The grid has no header, so the position is used as the hotresja index as is.
					intent.putExtra("restaurant_id", hotresja.getJSONObject(position).getInt("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		fujinctlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent(CanTingActivity.this, CanTingDetail.class);
				try {
					// Subtract 1 for the header row.
					intent.putExtra("restaurant_id", resja.getJSONObject(position - 1).getInt("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.line_locate:
				showsuccessdialog();
				break;
			case R.id.img_jiahao:
				HttpUtil.get("http://app.food-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// The server's login status chooses the next screen: the publish
							// screen if logged in, else login with "from" set to "main".
							if (response.getJSONObject("info").getBoolean("status")) {
								Intent intent = new Intent(CanTingActivity.this, FaBuCanTingActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(CanTingActivity.this, LoginActivity.class);
								intent.putExtra("from", "main");
								startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});

				break;
			case R.id.img_search:
				Intent intent = new Intent(CanTingActivity.this, SearchActivity.class);
				intent.putExtra("cityid", cityid);
				startActivity(intent);
				break;
			case R.id.rel_leida:
				Intent intent2 = new Intent(CanTingActivity.this, LeiDaActivity.class);
				intent2.putExtra("type", "default");
				intent2.putExtra("cityid", cityid);
				startActivity(intent2);
				break;
			case R.id.rel_suiyuan:
				Intent suiyuanintent = new Intent(CanTingActivity.this, SuiYuanActivity.class);
				suiyuanintent.putExtra("cityid", cityid);
				startActivity(suiyuanintent);
				break;
			case R.id.lin_change:
				// Wraps back to page 1 after the last full page; e.g. with caixitotalpage 2 the
				// pages go 1, 2, 1, 2.
				if (caixipageno > caixitotalpage) {
					caixipageno = 1;
				}
				RequestParams caixiparams = new RequestParams();
				caixiparams.put("page_no", (caixipageno++) + "");
				caixiparams.put("page_size", "4");

				HttpUtil.get(getclassiccaiiURL, caixiparams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							caixitotalpage = response.getJSONObject("info").getInt("total_results") / 4;

							caixija = response.getJSONObject("info").getJSONArray("items");
							caixi1.setText(caixija.getJSONObject(0).getString("name"));
							caixi2.setText(caixija.getJSONObject(1).getString("name"));
							caixi3.setText(caixija.getJSONObject(2).getString("name"));
							caixi4.setText(caixija.getJSONObject(3).getString("name"));

							// Gives the four tags a new order of the same four backgrounds on each
							// change.
							int[] newbdid = ramdon(bgid);
							caixi1.setBackgroundResource(newbdid[0]);
							caixi2.setBackgroundResource(newbdid[1]);
							caixi3.setBackgroundResource(newbdid[2]);
							caixi4.setBackgroundResource(newbdid[3]);

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case R.id.rel_caixi1:
				Intent intent3 = new Intent(CanTingActivity.this, LeiDaActivity.class);
				intent3.putExtra("type", "caixi");
				try {
					// Tag 1 opens the list screen in cuisine mode with that cuisine's id and name
					// from caixija item 0.
					intent3.putExtra("caixiid", caixija.getJSONObject(0).getInt("cookType_id"));
					intent3.putExtra("caixiname", caixija.getJSONObject(0).getString("name"));
					intent3.putExtra("cityid", cityid);
					intent3.putExtra("cityid", cityid);
					startActivity(intent3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.rel_caixi2:
				Intent intent4 = new Intent(CanTingActivity.this, LeiDaActivity.class);
				intent4.putExtra("type", "caixi");
				try {
					intent4.putExtra("caixiid", caixija.getJSONObject(1).getInt("cookType_id"));
					intent4.putExtra("caixiname", caixija.getJSONObject(1).getString("name"));
					intent4.putExtra("cityid", cityid);
					startActivity(intent4);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.rel_caixi3:
				Intent intent5 = new Intent(CanTingActivity.this, LeiDaActivity.class);
				intent5.putExtra("type", "caixi");
				try {
					intent5.putExtra("caixiid", caixija.getJSONObject(2).getInt("cookType_id"));
					intent5.putExtra("caixiname", caixija.getJSONObject(2).getString("name"));
					intent5.putExtra("cityid", cityid);
					startActivity(intent5);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case R.id.rel_caixi4:
				Intent intent6 = new Intent(CanTingActivity.this, LeiDaActivity.class);
				intent6.putExtra("type", "caixi");
				try {
					intent6.putExtra("caixiid", caixija.getJSONObject(3).getInt("cookType_id"));
					intent6.putExtra("caixiname", caixija.getJSONObject(3).getString("name"));
					intent6.putExtra("cityid", cityid);
					startActivity(intent6);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Opens the list screen in hot mode for the current city.
			case R.id.lin_more:
				Intent intent7 = new Intent(CanTingActivity.this, LeiDaActivity.class);
				intent7.putExtra("type", "hot");
				intent7.putExtra("cityid", cityid);
				startActivity(intent7);
			default:
				break;
		}

	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
			// Paging is only checked once scrolling stops, and only when the last row, including
			// the header and any footer, is visible.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
					// Example: 25 results give totalpage 3, so pages 2 and 3 are fetched, then
					// pageno is 4 and the end-of-list path runs.
					if (pageno <= totalpage) {
						RequestParams params = new RequestParams();
						params.put("jd", addrinfosp.getString("jd", ""));
						params.put("wd", addrinfosp.getString("wd", ""));
						params.put("city_id", addrinfosp.getInt("shiid", 0) + "");
						// Post-increment: this request asks for the current page and the next
						// scroll asks for the one after.
						params.put("page_no", (pageno++) + "");
						params.put("page_size", "10");
						params.put("averagePrice", "");
						params.put("cookType", "");
						params.put("distinceType", "");
						params.put("from", "fujin");

						HttpUtil.get(nearResURL, params, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								try {
									JSONArray ja1 = response.getJSONObject("info").getJSONArray("items");
									for (int i = 0; i < ja1.length(); i++) {
										// Appends after the existing rows; length is updated only
										// after the loop so all indexes in one page start from the
										// same base.
										resja.put(length + i, ja1.getJSONObject(i));
									}
									length = resja.length();
									nearResAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
					} else {
						 if (iffirst) {
						 // Shown just once per city until iffirst is reset; the footer is added at
						 // the same time.
						 Toast.makeText(getApplication(), "哎呀，到底了~", 500).show();
						 this.iffirst = false;
							fujinctlist.addFooterView(footView);
						 }
					}
				}
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	// 把 des 的前 4 个元素随机打乱后返回
	private int[] ramdon(int[] des) {
		// Builds a random order of 0 to 3 by drawing until it gets a value not yet used, then maps
		// each output slot to that input slot.
		int length = 4;
		int[] num = new int[length];
		for (int i = 0, j, k = 0; i < length; i++) {
			makenum:
			while (true) {
				k++;
				int a = (int) (Math.random() * length);
				for (j = 0; j < i; j++) {
					if (a==num[j]){
						continue makenum;
					}
				}
				num[i]=a;
				break;
			}
		}
		int[] arr = new int[des.length];
		for (int i = 0; i < des.length; i++) {
			// Example: num {2, 0, 3, 1} gives {des[2], des[0], des[3], des[1]}.
			arr[i] = des[num[i]];
		}
		return arr;
	}

	@Override
	public void setRootView() {
		// Sets the screen layout that the @BindView ids refer to.
		setContentView(R.layout.canting);
	}

	@Override
	protected void onDestroy() {
		if (actThread != null) {
			// Stops the banner loop; it checks the flag after each sleep, so no further messages
			// are posted.
			actThread.interrupt();
		}
		// Drops any page-turn message already queued, so the handler does not touch the pager
		// after destroy.
		handler.removeMessages(0);
		super.onDestroy();
	}

	/**
	 * Opens the city chooser: a header row for the stored location city and a row for each open
	 * city.
	 */
	private void showsuccessdialog() {
		View v1 = LayoutInflater.from(CanTingActivity.this).inflate(R.layout.chooseareawindow, null);
		ListView citylistview = (ListView) v1.findViewById(R.id.list_city);
		View cityheadview = QuanZiNewActivity.inflater.inflate(R.layout.cityewindowheadview, null);
		TextView gpstv = (TextView) cityheadview.findViewById(R.id.text_gpscity);
		// cityid is 0 only before the city list has been handled, in which case the header shows
		// the failure text.
		if (cityid != 0) {
			for (int i = 0; i < cityja.length(); i++) {
				try {
					if (cityja.getJSONObject(i).getInt("id") == addrinfosp.getInt("shiid", 0)) {
						havecity = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A stored city that is open shows in the normal colour and can be picked; otherwise
			// its name gets a "not open" suffix and the header does nothing on click.
			if (havecity) {
				gpstv.setText(addrinfosp.getString("shiname", ""));
				gpstv.setTextColor(getResources().getColor(R.color.heise));
			} else {
				gpstv.setText(addrinfosp.getString("shiname", "") + "(未开放)");
			}

		} else {
			gpstv.setText("定位失败");

		}
		citylistview.addHeaderView(cityheadview);
		CityAdapter cityAdapter = new CityAdapter(citylist);
		citylistview.setAdapter(cityAdapter);
		dialog = new MyDialog(CanTingActivity.this, R.style.add_dialog);
		dialog.setContentView(v1);
		dialog.show();

		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// Dialog takes 60% of the screen height and 65% of its width; e.g. 1920 by 1080 gives 1152
		// by 702.
		p.height = (int) (d.getHeight() * 0.6); // 高度设置为屏幕的0.6
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		dialogWindow.setAttributes(p);

		dialog.setCanceledOnTouchOutside(true);
		cityheadview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Choosing the stored city resets all nearby paging state and sets first, so
				// requestDada reloads page 1 as well as the other sections.
				if (havecity) {
					cityid = addrinfosp.getInt("shiid", 0);
					citytv.setText(addrinfosp.getString("shiname", ""));
					first = true;
					requestDada();
					pageno = 2;
					iffirst = true;
					dialog.dismiss();
				}

			}
		});
		citylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					// Position 0 is the header, so position - 1 indexes cityja; this path does not
					// set first, so only the hot grid and banner are reloaded.
					cityid = (cityja.getJSONObject(position - 1).getInt("id"));
					citytv.setText(cityja.getJSONObject(position - 1).getString("name"));
					requestDada();
					dialog.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}


	private void requestDada() {
		// Nothing is fetched without a city; a toast reports it instead.
		if (cityid != 0) {
			if (first) {
				RequestParams params = new RequestParams();
				params.put("jd", addrinfosp.getString("jd", ""));
				params.put("wd", addrinfosp.getString("wd", ""));
				// City id comes from the stored location, not from cityid, so the nearby list
				// follows the stored city.
				params.put("city_id", addrinfosp.getInt("shiid", 0) + "");
				params.put("page_no", "1");
				params.put("page_size", "10");
				params.put("averagePrice", "");
				params.put("cookType", "");
				params.put("distinceType", "");
				params.put("from", "fujin");

				HttpUtil.get(nearResURL, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// A reply whose info has no "items" key is treated as empty and shows
							// the empty-list view.
							if (response.getJSONObject("info").toString().contains("items")) {
								resja = response.getJSONObject("info").getJSONArray("items");
								if (resja.length() != 0) {
									fujinweikongrl.setVisibility(View.GONE);
								} else {
									fujinweikongrl.setVisibility(View.VISIBLE);
								}
								// Rounds up to whole pages of 10: 30 results give 3 pages, 31 give
								// 4.
								if (response.getJSONObject("info").getInt("total_results") % 10 == 0) {
									totalpage = response.getJSONObject("info").getInt("total_results") / 10;
								} else {
									totalpage = response.getJSONObject("info").getInt("total_results") / 10 + 1;
								}
								length = resja.length();
								// resja is now a new array, so a new adapter is needed; the old
								// one still refers to the previous array.
								nearResAdapter = new NearResAdapter(resja, CanTingActivity.this);
								fujinctlist.setAdapter(nearResAdapter);
								first = false;
							} else {
								fujinweikongrl.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

			RequestParams hotparams = new RequestParams();
			hotparams.put("page_no", "1");
			// Hot grid shows the first 6 hot restaurants of the selected city.
			hotparams.put("page_size", "6");
			hotparams.put("city_id", cityid + "");

			HttpUtil.get(hotResURL, hotparams, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						hotresja = response.getJSONObject("info").getJSONArray("items");
						remengridadapter = new ReMenGridAdapter(hotresja);
						hotgridview.setAdapter(remengridadapter);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			RequestParams actparams = new RequestParams();
			actparams.put("page_item", "ct");
			actparams.put("national", "no");
			actparams.put("city_id", cityid + "");
			HttpUtil.get(actURL, actparams, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					loadLayout.setVisibility(View.GONE);
					try {
						// Dots and the id list are rebuilt from scratch so their count matches the
						// new activities.
						list.clear();
						dotll.removeAllViews();
						actja = response.getJSONObject("info").getJSONArray("items");
						actvpAdapter = new CanTingActivityViewPagerAdapter(actja, CanTingActivity.this);
						activityPager.setAdapter(actvpAdapter);
						// Stops the previous rotation loop before a new one may start, so city
						// changes do not leave several loops posting.
						if (actThread != null) {
							actThread.interrupt();
						}
						if (actja.length() == 0) {
							activityPager.setVisibility(View.GONE);
						} else {
							activityPager.setVisibility(View.VISIBLE);
							actThread = new Thread(new Runnable() {
								@Override
								public void run() {
									while (!Thread.currentThread().isInterrupted()) {
										// SystemClock.sleep ignores interrupts while it waits, so
										// the interrupt is only seen by the check that follows.
										SystemClock.sleep(5000);
										if (Thread.currentThread().isInterrupted()) {
											break;
										}
										// 发送消息给主线程，切换到下一页
										handler.sendEmptyMessage(0);
									}

								}
							});
							actThread.start();

							for (int i = 0; i < actja.length(); i++) {
								ImageView img = new ImageView(CanTingActivity.this);
								if (i == 0) {
									img.setImageResource(R.drawable.yellow);
								} else {
									img.setImageResource(R.drawable.grey);
								}
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.setMargins(0, 0, 10, 0);
								img.setLayoutParams(lp);
								// Each dot is 15 by 15 px with a 10 px gap on its right.
								img.getLayoutParams().height = 15;
								img.getLayoutParams().width = 15;
								// The id doubles as the page index that onPageSelected compares
								// against.
								img.setId(i);
								list.add(img);
								dotll.addView(img);

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} else {
			Toast.makeText(getApplication(), "获取定位城市失败", 500).show();
		}

	}

}
