/*
 * Shows a paged list of nearby restaurants under four drop-down menus (ordering, price, cuisine,
 * distance) and loads every page as JSON over HTTP. onCreate first fetches the cuisine tree and,
 * inside that callback, makes the first list request chosen by the "type" extra, so the cuisine
 * menu data exists before the list appears. Each menu choice builds a fresh request from the
 * shared filter strings, replaces resja and its adapter, and resets pageno to 2. The flags ifhot
 * and ifsort record which endpoint produced the current list, so onScrollStateChanged appends
 * later pages from that same endpoint.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.adapter.LeiDaCaiXiAdapter;
import com.norronex.adapter.LeiDaJuLiAdapter;
import com.norronex.adapter.LeiDaPriceAdapter;
import com.norronex.adapter.NearResAdapter;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.CategoryListAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

/**
 * Screen class that handles taps on the back button and the four menu tabs, and watches list
 * scroll state to fetch further pages.
 */
public class LeiDaActivity extends SwipeBackActivity implements View.OnClickListener, AbsListView.OnScrollListener{
	@BindView(id = R.id.backll)
	private LinearLayout backLayout;
	/**
	 * Anchor view: every popup menu is shown as a drop-down below it.
	 */
	@BindView(id = R.id.category)
	private LinearLayout category;
	/**
	 * 最火爆
	 */
	@BindView(id = R.id.rel_hot)
	private RelativeLayout hotLayout;
	@BindView(id = R.id.text_hot)
	private TextView hottv;
	@BindView(id = R.id.arrow_hot)
	private ImageView hotarror;
	/**
	 * Content view of the most recently opened popup; it is replaced each time any menu opens.
	 */
	private LinearLayout layout;
	/**
	 * One popup per menu, kept apart so each matching Handler (hander1 to hander4) can dismiss its
	 * own window.
	 */
	private PopupWindow mPopWin1, mPopWin2, mPopWin3, mPopWin4;
	/**
	 * Reassigned whenever a popup opens; the cuisine popup's child click listener is attached to
	 * the childList of that popup.
	 */
	private ListView rootList, childList;
	private FrameLayout flChild;
	/**
	 * Rebuilt on each popup open with one map per label, stored under the key "name".
	 */
	private ArrayList<HashMap<String, Object>> itemList, childitemList;
	/**
	 * Ordering menu labels; in showPopupWindowhot position 0 clears all filters, 1 loads the hot
	 * list, and 2 to 4 request the sorted endpoint.
	 */
	private String[] hotitem = { "默认", "最火爆", "最低价", "最高价", "距离最近" };
	/**
	 * Price menu labels; the tapped position, as a string, becomes the averagePrice filter, and
	 * position 0 sends an empty string.
	 */
	private String[] priceitem = { "全部", "平民", "小康", "富裕", "土豪" };
	/**
	 * Distance menu labels; the tapped position, as a string, becomes the distinceType filter, and
	 * position 0 sends an empty string.
	 */
	private String[] juliitem = { "全部", "走着去", "跑着去", "开车去", "UFO" };
	/**
	 * Subcategory names of the cuisine category last tapped, index-aligned with secondja so a
	 * child row position also finds its child_id.
	 */
	private List<String> secondlist = new ArrayList<String>();
	/**
	 * 价格
	 */
	@BindView(id = R.id.rel_price)
	private RelativeLayout priceLayout;
	@BindView(id = R.id.text_price)
	private TextView pricetv;
	@BindView(id = R.id.arror_price)
	private ImageView pricearror;
	/**
	 * 菜系
	 */
	@BindView(id = R.id.rel_caixi)
	private RelativeLayout caixiLayout;
	@BindView(id = R.id.text_caixi)
	private TextView caixitv;
	@BindView(id = R.id.arrow_caixi)
	private ImageView caixiarror;
	/**
	 * 距离
	 */
	@BindView(id = R.id.rel_distance)
	private RelativeLayout distanceLayout;
	@BindView(id = R.id.text_distance)
	private TextView distancetv;
	@BindView(id = R.id.arrow_distance)
	private ImageView distancearror;
	/**
	 * City from the launching intent, 0 when the extra is missing; sent as city_id on every list
	 * request.
	 */
	private int cityid;
	@BindView(id = R.id.list_res)
	private ListView reslist;
	/**
	 * Position of the cuisine category last expanded; it is written to the log only.
	 */
	private int flag = -1;
	/**
	 * Header added to the restaurant list, so adapter positions run one ahead of resja indexes.
	 */
	private View headview;
	/**
	 * Loading indicator, made visible when a request starts and hidden in that request's success
	 * callback.
	 */
	@BindView(id = R.id.line_loading)
	private RelativeLayout loadll;
	/**
	 * nearResAdapter backs default, filtered and sorted lists; hotresadapter backs the hot list,
	 * and each paging branch notifies the adapter of its own mode.
	 */
	private NearResAdapter nearResAdapter,hotresadapter;
	/**
	 * Next page number to request. Fresh loads fetch page 1 and then set this to 2; each scroll
	 * fetch sends the current value and then increments it.
	 */
	private int pageno = 2;
	/**
	 * Lets the end-of-list toast show once per loaded list; fresh loads set it to true and the
	 * toast sets it to false.
	 */
	private boolean iffirst=true;
	/**
	 * Number of items now in resja; each appended page is written starting at this index.
	 */
	private int length;
	/**
	 * Launch mode from the intent: "default", "caixi" or "hot" selects the first request in
	 * onCreate.
	 */
	private String type;
	/**
	 * Empty-state view, shown when a response has no items.
	 */
	@BindView(id = R.id.rel_weikong)
	private RelativeLayout kongll;
	/**
	 * firstItem holds the top-level cuisine labels, with the "all" label at index 0 and index i
	 * naming caixiArray[i-1]; it stays null until the cook-type response arrives, and the cuisine
	 * popup does not open while it is null.
	 */
	private String[] firstItem, secondItem;
	/**
	 * Cook-type tree endpoint; the next three lines are the filtered list, the hot list and the
	 * sorted list endpoints of the same service, each chosen by the method query value.
	 */
	private String getcaixiURL = "http://api.food-radar.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetCookType";
	private String nearResURL = "http://api.food-radar.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetLocalList";
	private String hotResURL = "http://api.food-radar.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetMoreLocalHotList";
	private String ressortURL = "http://api.food-radar.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetLocalListSort";
	/**
	 * Preferences file "addrinfo"; its "jd" and "wd" strings go into every list request, as empty
	 * strings when absent.
	 */
	private SharedPreferences addrinfosp = null;
	/**
	 * resja holds the items of the current list, replaced by each fresh load and grown by paging;
	 * the item click listener reads restaurant ids from it. secondja holds the children of the
	 * cuisine category last tapped.
	 */
	private JSONArray resja = new JSONArray(),secondja,hotresja;
	/**
	 * Cuisine tree from the cook-type endpoint: each entry has a name and a "children" array whose
	 * elements carry child_id and name.
	 */
	private JSONArray caixiArray = new JSONArray();
	/**
	 * Filter values sent with filtered-list requests; an empty string means no filter. pricetype
	 * and distancetype hold a menu position, and caixitype holds a child_id.
	 */
	private String caixitype ="",pricetype="",distancetype="";
	/**
	 * Page count of the current list, rounded up from total_results at 10 per page.
	 */
	private int totalpage ;
	/**
	 * Sent as "from": "leida" for the default launch and "xunwei" for the cuisine launch; it stays
	 * empty when the screen opens in hot mode.
	 */
	private String fromtype="";
	/**
	 * Both false means the current list came from the filtered endpoint. ifsort means the sorted
	 * endpoint and ifhot means the hot endpoint. Fresh-load callbacks set these flags, and paging
	 * branches on them.
	 */
	private boolean ifhot=false,ifsort=false;
	/** The sort key of the sorted list, sent again when it pages. */
	private String sorttype="";
	/**
	 * Reads the launch extras, wires the listeners, adds the list header and starts the cook-type
	 * request, which then makes the first list request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		cityid=intent.getIntExtra("cityid", 0);
		// A caixiid of 0 is treated as absent and leaves caixitype empty, so no cuisine filter is
		// sent.
		if(intent.getIntExtra("caixiid", 0)!=0){
			caixitype = intent.getIntExtra("caixiid", 0)+"";
		}
		
		addrinfosp = getSharedPreferences("addrinfo", Context.MODE_PRIVATE);

		backLayout.setOnClickListener(this);

		hotLayout.setOnClickListener(this);

		caixiLayout.setOnClickListener(this);

		priceLayout.setOnClickListener(this);

		distanceLayout.setOnClickListener(this);

		// Inflated with the static inflater held by QuanZiNewActivity. The header takes list
		// position 0, which is why the item click handler subtracts one.
		headview = QuanZiNewActivity.inflater.inflate(R.layout.chiyouquanheadview, null);
		reslist.addHeaderView(headview);
		reslist.setOnScrollListener(this);
		// Every initial list request is nested in this callback, so a failed cook-type request
		// leaves the list unloaded and the loading view showing.
		HttpUtil.get(getcaixiURL, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				try {
					caixiArray = arg0.getJSONObject("info").getJSONArray("cookTypes");
					// Sized one larger than the category count to hold the leading "all" label;
					// for example, 3 categories give 4 entries, and firstItem[1] is the name of
					// caixiArray[0].
					if(caixiArray.length()!=0){
						firstItem = new String[caixiArray.length()+1];
					}else{
						firstItem = new String[1];
					}
					firstItem[0]="全部";
					for(int i=1;i<caixiArray.length()+1;i++){
						firstItem[i] = caixiArray.getJSONObject(i-1).getString("name");
					}
				
					// The default launch sends the current filter strings, with caixitype set only
					// if a caixiid extra was given, and "from" set to "leida".
					if(type.equals("default")){
						fromtype="leida";
						RequestParams params = new RequestParams();
						params.put("jd", addrinfosp.getString("jd", "") );
						params.put("wd", addrinfosp.getString("wd", "") );
						params.put("city_id",cityid+"");
						params.put("page_no", "1");
						params.put("page_size", "10");
						
						params.put("averagePrice", pricetype);
						params.put("cookType", caixitype);
						params.put("distinceType", distancetype);
						params.put("from", fromtype);
						
						HttpUtil.get(nearResURL, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject arg0) {
								super.onSuccess(arg0);
								loadll.setVisibility(View.GONE);
								
								try {
									// The test looks for the substring "items" in the serialized
									// info object; when it is missing, only the empty view is
									// shown and the list keeps its previous adapter.
									if(arg0.getJSONObject("info").toString().contains("items")){
									
									try {
										resja = arg0.getJSONObject("info").getJSONArray("items");

										 if(resja.length()==0){
												kongll.setVisibility(View.VISIBLE);
											}else{
												kongll.setVisibility(View.GONE);
											}
										// Rounds the page count up: 25 results give 25/10+1 = 3
										// pages, and 30 give exactly 3. With 0 results the count
										// is 0, so pageno 2 already exceeds it and scrolling only
										// shows the end toast.
										if(arg0.getJSONObject("info").getInt("total_results")%10==0){
											totalpage = arg0.getJSONObject("info").getInt("total_results")/10;
										}else{
											totalpage = arg0.getJSONObject("info").getInt("total_results")/10+1;
										}
										 length = resja.length();
										nearResAdapter = new NearResAdapter(resja, LeiDaActivity.this);
										reslist.setAdapter(nearResAdapter);
										
										// The server echoes the distance filter it applied; values
										// 1 to 4 set the matching distance label and highlight it,
										// and other values leave the tab as it was.
										switch (arg0.getJSONObject("info").getInt("distinceType")) {
										case 1:
											distancetv.setText("走着去");
											distancetv.setTextColor(getResources().getColor(R.color.huangse));
											break;
										case 2:
											distancetv.setText("跑着去");
											distancetv.setTextColor(getResources().getColor(R.color.huangse));
											break;
										case 3:
											distancetv.setText("开车去");
											distancetv.setTextColor(getResources().getColor(R.color.huangse));
											break;
										case 4:
											distancetv.setText("UFO");
											distancetv.setTextColor(getResources().getColor(R.color.huangse));
											break;
										case 0:
											
											break;
										default:
											break;
										}
										
										// An empty echoed averagePrice is skipped before
										// Integer.parseInt; 1 to 4 select the matching price
										// label.
										if(!arg0.getJSONObject("info").getString("averagePrice").equals("")){
											switch (Integer.parseInt(arg0.getJSONObject("info").getString("averagePrice"))) {
											case 1:
												pricetv.setText("平民");
												pricetv.setTextColor(getResources().getColor(R.color.huangse));
												break;
											case 2:
												pricetv.setText("小康");
												pricetv.setTextColor(getResources().getColor(R.color.huangse));
												break;
											case 3:
												pricetv.setText("富裕");
												pricetv.setTextColor(getResources().getColor(R.color.huangse));
												break;
											case 4:
												pricetv.setText("土豪");
												pricetv.setTextColor(getResources().getColor(R.color.huangse));
												break;
											default:
												break;
											}
										}
										
										
										// Searches every category's children for a child_id equal
										// to the echoed cookType. The break only leaves the inner
										// loop, so the outer loop goes on through the remaining
										// categories.
										if(!arg0.getJSONObject("info").getString("cookType").equals("")){
											for(int i=0;i<caixiArray.length();i++){
												for(int j=0;j<caixiArray.getJSONObject(i).getJSONArray("children").length();j++){
													if(caixiArray.getJSONObject(i).getJSONArray("children").getJSONObject(j).getInt("child_id")==Integer.parseInt(arg0.getJSONObject("info").getString("cookType"))){
														caixitv.setText(caixiArray.getJSONObject(i).getJSONArray("children").getJSONObject(j).getString("name"));
														caixitv.setTextColor(getResources().getColor(R.color.huangse));
														break;
													}
												}
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
									}else{
										kongll.setVisibility(View.VISIBLE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					
					}else if(type.equals("caixi")){
						// The cuisine launch sends "xunwei" as "from" and the caixiid extra as
						// cookType. The tab text comes from the caixiname extra and is set right
						// away, without waiting for the response.
						fromtype="xunwei";
						RequestParams params = new RequestParams();
						params.put("jd", addrinfosp.getString("jd", "") );
						params.put("wd", addrinfosp.getString("wd", "") );
						params.put("city_id",cityid+"");
						params.put("page_no", "1");
						params.put("page_size", "10");
						
						params.put("averagePrice", pricetype);
						params.put("cookType", caixitype);
						params.put("distinceType", distancetype);
						params.put("from", fromtype);
						
						HttpUtil.get(nearResURL, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject arg0) {
								super.onSuccess(arg0);
								loadll.setVisibility(View.GONE);
								
								try {
									if(arg0.getJSONObject("info").toString().contains("items")){
									resja = arg0.getJSONObject("info").getJSONArray("items");

									 if(resja.length()==0){
											kongll.setVisibility(View.VISIBLE);
										}else{
											kongll.setVisibility(View.GONE);
										}
									 if(arg0.getJSONObject("info").getInt("total_results")%10==0){
											totalpage = arg0.getJSONObject("info").getInt("total_results")/10;
										}else{
											totalpage = arg0.getJSONObject("info").getInt("total_results")/10+1;
										}
									 length = resja.length();
									nearResAdapter = new NearResAdapter(resja, LeiDaActivity.this);
									reslist.setAdapter(nearResAdapter);
									}else{
										kongll.setVisibility(View.VISIBLE);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						caixitv.setText(intent.getStringExtra("caixiname"));
						
						caixitv.setTextColor(getResources().getColor(R.color.huangse));
					}else if(type.equals("hot")){
						// ifhot is set before the request so that paging uses the hot endpoint.
						// The hot request carries only location, city and page values, with no
						// filter strings.
						ifhot=true;
						hottv.setText("最火爆");
						hottv.setTextColor(getResources().getColor(R.color.huangse));
						RequestParams hotparams = new RequestParams();
						hotparams.put("page_no", "1");
						hotparams.put("page_size", "10");
						hotparams.put("city_id", cityid+"");
						hotparams.put("jd",addrinfosp.getString("jd", "") );
						hotparams.put("wd", addrinfosp.getString("wd", "") );
						HttpUtil.get(hotResURL, hotparams, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject arg0) {
								loadll.setVisibility(View.GONE);
								
								try {
									if(arg0.getJSONObject("info").toString().contains("items")){
									resja = arg0.getJSONObject("info").getJSONArray("items");
										 if(resja.length()==0){
											kongll.setVisibility(View.VISIBLE);
										}else{
											kongll.setVisibility(View.GONE);
										}
										// The hot list gets its own adapter, which the hot paging
										// branch notifies.
										hotresadapter = new NearResAdapter(resja, LeiDaActivity.this);
										reslist.setAdapter(hotresadapter);
										if(arg0.getJSONObject("info").getInt("total_results")%10==0){
											totalpage = arg0.getJSONObject("info").getInt("total_results")/10;
										}else{
											totalpage = arg0.getJSONObject("info").getInt("total_results")/10+1;
										}
										 length = resja.length();
									}else{
										kongll.setVisibility(View.VISIBLE);
									}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
						});
							
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Position 0 is the header, so position-1 indexes resja; the restaurant id is passed to
		// the detail screen as "restaurant_id".
		reslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				Intent intent = new Intent(LeiDaActivity.this,CanTingDetail.class);
				try {
					intent.putExtra("restaurant_id",resja.getJSONObject(position-1).getInt("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
					
			}
		});
	}

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.meishileida);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backll:
			finish();
			break;
		case R.id.rel_hot:
			showPopupWindowhot(QuanZiNewActivity.width, QuanZiNewActivity.height, hotitem);
			
			hottv.setTextColor(getResources().getColor(R.color.huangse));
			pricetv.setTextColor(getResources().getColor(R.color.shaixuan));
			distancetv.setTextColor(getResources().getColor(R.color.shaixuan));
			caixitv.setTextColor(getResources().getColor(R.color.shaixuan));
			break;
		case R.id.rel_caixi:
			showPopupWindowcaixi(QuanZiNewActivity.width,QuanZiNewActivity.height);
			
			hottv.setTextColor(getResources().getColor(R.color.shaixuan));
			pricetv.setTextColor(getResources().getColor(R.color.shaixuan));
			distancetv.setTextColor(getResources().getColor(R.color.shaixuan));
			caixitv.setTextColor(getResources().getColor(R.color.huangse));
			break;
		case R.id.rel_price:
			showPopupWindowprice(QuanZiNewActivity.width,QuanZiNewActivity.height,priceitem);
			
			hottv.setTextColor(getResources().getColor(R.color.shaixuan));
			pricetv.setTextColor(getResources().getColor(R.color.huangse));
			distancetv.setTextColor(getResources().getColor(R.color.shaixuan));
			caixitv.setTextColor(getResources().getColor(R.color.shaixuan));
			break;
		case R.id.rel_distance:
			showPopupWindowjuli(QuanZiNewActivity.width, QuanZiNewActivity.height,juliitem);
			
			hottv.setTextColor(getResources().getColor(R.color.shaixuan));
			pricetv.setTextColor(getResources().getColor(R.color.shaixuan));
			distancetv.setTextColor(getResources().getColor(R.color.huangse));
			caixitv.setTextColor(getResources().getColor(R.color.shaixuan));
			break;
		default:
			break;
		}
	}
	
	
	
	/**
	 * Dismisses mPopWin1 when a message with what 1 arrives; 0 and other values do nothing.
	 * Posting the message defers the dismissal to a later turn of the main thread's message loop
	 * instead of the click callback.
	 */
	private Handler hander1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 0) {
				switch (msg.what) {
				case 1:
					if (mPopWin1 != null)
						mPopWin1.dismiss();
					break;

				default:
					break;
				}

			}

		}

	};
	/**
	 * Same as hander1, for the price popup mPopWin2.
	 */
	private Handler hander2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 0) {
				switch (msg.what) {
				case 1:
					if (mPopWin2 != null)
						mPopWin2.dismiss();
					break;

				default:
					break;
				}

			}

		}

	};
	/**
	 * Same as hander1, for the distance popup mPopWin3.
	 */
	private Handler hander3 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 0) {
				switch (msg.what) {
				case 1:
					if (mPopWin3 != null)
						mPopWin3.dismiss();
					break;

				default:
					break;
				}

			}

		}

	};
	/**
	 * Same as hander1, for the cuisine popup mPopWin4.
	 */
	private Handler hander4 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != 0) {
				switch (msg.what) {
				case 1:
					if (mPopWin4 != null)
						mPopWin4.dismiss();
					break;

				default:
					break;
				}

			}

		}

	};
	

	/**
	 * Builds and shows the ordering menu from the given labels. A tapped row sets the tab text,
	 * queues the dismissal and starts a fresh request whose endpoint depends on the position.
	 */
	private void showPopupWindowhot(int width, int height, String[] Item) {
		itemList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < Item.length; i++) {

			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", Item[i]);

			itemList.add(item);
		}

		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category, null);
		rootList =(ListView) layout.findViewById(R.id.rootcategory);
		LinearLayout mainLayout = (LinearLayout) layout.findViewById(R.id.mainll);

		CategoryListAdapter cla = new CategoryListAdapter(this, itemList);

		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.childcategory);
		
		// The ordering menu has no second level, so the child panel stays hidden.
		flChild.setVisibility(View.INVISIBLE);

		// The size comes from QuanZiNewActivity's static width (doubled) and height. The last
		// argument makes the popup focusable.
		mPopWin1 = new PopupWindow(layout, QuanZiNewActivity.width * 2, QuanZiNewActivity.height, true);
		mPopWin1.setBackgroundDrawable(new BitmapDrawable());

		mPopWin1.showAsDropDown(category, 5, 1);
		mPopWin1.update();
		// The tab arrow shows the up image while the popup is open, and the dismiss listener below
		// restores the down image.
		if (mPopWin1 != null && mPopWin1.isShowing()) {

			hotarror.setImageResource(R.drawable.shang);
		}
		mPopWin1.setOnDismissListener(new PopupWindow.OnDismissListener() {// 消失监听
					@Override
					public void onDismiss() {
						hotarror.setImageResource(R.drawable.xia);
					}
				});

		// Tapping the popup's outer container, outside the rows, closes the menu.
		mainLayout.setOnClickListener(new View.OnClickListener() {// 点击空白处，弹出消失掉该窗口

					@Override
					public void onClick(View arg0) {

						mPopWin1.dismiss();

					}
				});

		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				hottv.setText(Item[position]);
				hander1.sendEmptyMessage(1);
				
				loadll.setVisibility(View.VISIBLE);
				// Filled only by the sort positions 2 to 4; positions 0 and 1 build their own
				// requests.
				RequestParams params = new RequestParams();
				switch (position) {
				// "Default" clears all three filter strings and reloads the filtered endpoint,
				// keeping the current fromtype.
				case 0:
					pricetype="";
					caixitype="";
					distancetype="";
					loadll.setVisibility(View.VISIBLE);
					RequestParams mrparams = new RequestParams();
					mrparams.put("jd", addrinfosp.getString("jd", "") );
					mrparams.put("wd", addrinfosp.getString("wd", "") );
					mrparams.put("city_id",cityid+"");
					mrparams.put("page_no", "1");
					mrparams.put("page_size", "10");
					
					mrparams.put("averagePrice", pricetype);
					mrparams.put("cookType", caixitype);
					mrparams.put("distinceType", distancetype);
					mrparams.put("from", fromtype);
					
					HttpUtil.get(nearResURL, mrparams, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject arg0) {
							super.onSuccess(arg0);
							// Mode flags and pageno are reset only when the response arrives, so a
							// scroll before then still pages the old list.
							iffirst = true;
							ifhot=false;
							ifsort=false;
							pageno = 2;
							loadll.setVisibility(View.GONE);
							
							try {
								if(arg0.getJSONObject("info").toString().contains("items")){
								
								try {
									resja = arg0.getJSONObject("info").getJSONArray("items");

									 if(resja.length()==0){
											kongll.setVisibility(View.VISIBLE);
										}else{
											kongll.setVisibility(View.GONE);
										}
									if(arg0.getJSONObject("info").getInt("total_results")%10==0){
										totalpage = arg0.getJSONObject("info").getInt("total_results")/10;
									}else{
										totalpage = arg0.getJSONObject("info").getInt("total_results")/10+1;
									}
									 length = resja.length();
									nearResAdapter = new NearResAdapter(resja, LeiDaActivity.this);
									reslist.setAdapter(nearResAdapter);
									
									// Same echoed-filter handling as the default launch: the
									// distance, price and cuisine tabs are relabelled from the
									// values the server reports.
									switch (arg0.getJSONObject("info").getInt("distinceType")) {
									case 1:
										distancetv.setText("走着去");
										distancetv.setTextColor(getResources().getColor(R.color.huangse));
										break;
									case 2:
										distancetv.setText("跑着去");
										distancetv.setTextColor(getResources().getColor(R.color.huangse));
										break;
									case 3:
										distancetv.setText("开车去");
										distancetv.setTextColor(getResources().getColor(R.color.huangse));
										break;
									case 4:
										distancetv.setText("UFO");
										distancetv.setTextColor(getResources().getColor(R.color.huangse));
										break;
									case 0:
										
										break;
									default:
										break;
									}
									
									if(!arg0.getJSONObject("info").getString("averagePrice").equals("")){
										switch (Integer.parseInt(arg0.getJSONObject("info").getString("averagePrice"))) {
										case 1:
											pricetv.setText("平民");
											pricetv.setTextColor(getResources().getColor(R.color.huangse));
											break;
										case 2:
											pricetv.setText("小康");
											pricetv.setTextColor(getResources().getColor(R.color.huangse));
											break;
										case 3:
											pricetv.setText("富裕");
											pricetv.setTextColor(getResources().getColor(R.color.huangse));
											break;
										case 4:
											pricetv.setText("土豪");
											pricetv.setTextColor(getResources().getColor(R.color.huangse));
											break;
										default:
											break;
										}
									}
									
									
									if(!arg0.getJSONObject("info").getString("cookType").equals("")){
										for(int i=0;i<caixiArray.length();i++){
											for(int j=0;j<caixiArray.getJSONObject(i).getJSONArray("children").length();j++){
												if(caixiArray.getJSONObject(i).getJSONArray("children").getJSONObject(j).getInt("child_id")==Integer.parseInt(arg0.getJSONObject("info").getString("cookType"))){
													caixitv.setText(caixiArray.getJSONObject(i).getJSONArray("children").getJSONObject(j).getString("name"));
													caixitv.setTextColor(getResources().getColor(R.color.huangse));
													break;
												}
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								}else{
									kongll.setVisibility(View.VISIBLE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					break;
				// Hot list: ifhot is set at once and again in the callback, which also resets
				// pageno to 2 and iffirst.
				case 1:
					ifhot=true;
					ifsort=false;
					loadll.setVisibility(View.VISIBLE);
					RequestParams hotparams = new RequestParams();
					hotparams.put("jd", addrinfosp.getString("jd", "") );
					hotparams.put("wd", addrinfosp.getString("wd", "") );
					hotparams.put("page_no", "1");
					hotparams.put("page_size", "10");
					hotparams.put("city_id", cityid+"");
					HttpUtil.get(hotResURL, hotparams, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject arg0) {
							iffirst = true;
							ifhot=true;
							ifsort=false;
							loadll.setVisibility(View.GONE);
							
							try {
								pageno = 2;
								if(arg0.getJSONObject("info").toString().contains("items")){
									resja = arg0.getJSONObject("info").getJSONArray("items");
									 if(resja.length()==0){
											kongll.setVisibility(View.VISIBLE);
										}else{
											kongll.setVisibility(View.GONE);
										}
									 if(arg0.getJSONObject("info").getInt("total_results")%10==0){
											totalpage = arg0.getJSONObject("info").getInt("total_results")/10;
										}else{
											totalpage = arg0.getJSONObject("info").getInt("total_results")/10+1;
										}
									 length = resja.length();
									hotresadapter = new NearResAdapter(resja, LeiDaActivity.this);
									reslist.setAdapter(hotresadapter);
								}else{
									kongll.setVisibility(View.VISIBLE);
								}								} catch (JSONException e) {
									e.printStackTrace();
								}
						}
					});
					break;
				case 2:
					// The assignment inside put also stores the sort key in sorttype, so sort
					// paging sends the same key.
					params.put("sort", sorttype = "lowest");
					break;
				case 3:
					params.put("sort", sorttype = "hightest");
					break;
				case 4:
					params.put("sort", sorttype = "recent");
					break;
				default:
					break;
				}
				// Shared request for the three sort positions; it sends the sort key and "from"
				// but not the price, cuisine or distance filters.
				if(position!=0 && position!=1){
				params.put("jd", addrinfosp.getString("jd", "") );
				params.put("wd", addrinfosp.getString("wd", "") );
				params.put("city_id",cityid+"");
				params.put("page_no", "1");
				params.put("page_size", "10");
				params.put("from", fromtype);
				HttpUtil.get(ressortURL, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						// The sorted list sets ifsort so that later pages come from the sorted
						// endpoint with sorttype.
						iffirst = true;
						ifsort=true;
						ifhot=false;
						loadll.setVisibility(View.GONE);
						
						try {
							
							if(arg0.getJSONObject("info").toString().contains("items")){
							resja = arg0.getJSONObject("info").getJSONArray("items");
							 if(resja.length()==0){
									kongll.setVisibility(View.VISIBLE);
								}else{
									kongll.setVisibility(View.GONE);
								}
							 if(arg0.getJSONObject("info").getInt("total_results")%10==0){
									totalpage = arg0.getJSONObject("info").getInt("total_results")/10;
								}else{
									totalpage = arg0.getJSONObject("info").getInt("total_results")/10+1;
								}
							pageno = 2;
							 length = resja.length();
							nearResAdapter = new NearResAdapter(resja, LeiDaActivity.this);
							reslist.setAdapter(nearResAdapter);
							}else{
								kongll.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				}
				
				
			}
		});
		
	}
	
	/**
	 * Builds and shows the price menu; a tapped row stores the price filter and reloads the
	 * filtered endpoint with all current filters.
	 */
	private void showPopupWindowprice(int width, int height, String[] Item) {
		itemList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < Item.length; i++) {

			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", Item[i]);

			itemList.add(item);
		}

		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category, null);
		rootList =(ListView) layout.findViewById(R.id.rootcategory);
		LinearLayout mainLayout = (LinearLayout) layout.findViewById(R.id.mainll);

		LeiDaPriceAdapter cla = new LeiDaPriceAdapter(this, itemList);

		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.childcategory);
		
		flChild.setVisibility(View.INVISIBLE);

		mPopWin2 = new PopupWindow(layout, QuanZiNewActivity.width * 2, QuanZiNewActivity.height, true);
		mPopWin2.setBackgroundDrawable(new BitmapDrawable());

		mPopWin2.showAsDropDown(category, 5, 1);
		mPopWin2.update();
		if (mPopWin2 != null && mPopWin2.isShowing()) {

			pricearror.setImageResource(R.drawable.shang);
		}
		mPopWin2.setOnDismissListener(new PopupWindow.OnDismissListener() {// 消失监听
					@Override
					public void onDismiss() {
						pricearror.setImageResource(R.drawable.xia);
					}
				});

		mainLayout.setOnClickListener(new View.OnClickListener() {// 点击空白处，弹出消失掉该窗口

					@Override
					public void onClick(View arg0) {

						mPopWin2.dismiss();

					}
				});

		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				loadll.setVisibility(View.VISIBLE);
				// Both flags are cleared before the request, so paging switches to the filtered
				// endpoint right away.
				ifhot=false;
				ifsort=false;
				pricetv.setText(Item[position]);
				hander2.sendEmptyMessage(1);
				// The tapped position becomes the filter value: the third label (position 2) sends
				// averagePrice "2", and position 0 sends an empty string for no price filter.
				if(position!=0){
				pricetype=position+"";
				}else{
				pricetype="";
				}
				
				
				RequestParams params = new RequestParams();
				
				params.put("jd", addrinfosp.getString("jd", "") );
				params.put("wd", addrinfosp.getString("wd", "") );
				params.put("city_id",cityid+"");
				params.put("page_no", "1");
				params.put("page_size", "10");
				
				params.put("averagePrice", pricetype);
				params.put("cookType", caixitype);
				params.put("distinceType", distancetype);
				params.put("from", fromtype);
				
				HttpUtil.get(nearResURL, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						loadll.setVisibility(View.GONE);
						iffirst = true;
						
						try {
							if(arg0.getJSONObject("info").toString().contains("items")){
							
							resja = arg0.getJSONObject("info").getJSONArray("items");

							 if(resja.length()==0){
									kongll.setVisibility(View.VISIBLE);
								}else{
									kongll.setVisibility(View.GONE);
								}
							if(arg0.getJSONObject("info").getInt("total_results")%10==0){
								totalpage = arg0.getJSONObject("info").getInt("total_results")/10;
							}else{
								totalpage = arg0.getJSONObject("info").getInt("total_results")/10+1;
							}
							// Back to page 2 because this response already holds page 1.
							pageno =2;
							 length = resja.length();
							nearResAdapter = new NearResAdapter(resja, LeiDaActivity.this);
							reslist.setAdapter(nearResAdapter);
							}else{
								kongll.setVisibility(View.VISIBLE);
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
				});
			
				
				
			}
		});
		
	}
	
	/**
	 * Builds and shows the distance menu; a tapped row stores the distance filter and reloads the
	 * filtered endpoint with all current filters.
	 */
	private void showPopupWindowjuli(int width, int height, String[] Item) {
		itemList = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < Item.length; i++) {

			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", Item[i]);

			itemList.add(item);
		}

		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category, null);
		rootList =(ListView) layout.findViewById(R.id.rootcategory);
		LinearLayout mainLayout = (LinearLayout) layout.findViewById(R.id.mainll);

		LeiDaJuLiAdapter cla = new LeiDaJuLiAdapter(this, itemList);

		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.childcategory);
		
		flChild.setVisibility(View.INVISIBLE);

		mPopWin3 = new PopupWindow(layout, QuanZiNewActivity.width * 2, QuanZiNewActivity.height, true);
		mPopWin3.setBackgroundDrawable(new BitmapDrawable());

		mPopWin3.showAsDropDown(category, 5, 1);
		mPopWin3.update();
		if (mPopWin3 != null && mPopWin3.isShowing()) {

			distancearror.setImageResource(R.drawable.shang);
		}
		mPopWin3.setOnDismissListener(new PopupWindow.OnDismissListener() {// 消失监听
					@Override
					public void onDismiss() {
						distancearror.setImageResource(R.drawable.xia);
					}
				});

		mainLayout.setOnClickListener(new View.OnClickListener() {// 点击空白处，弹出消失掉该窗口

					@Override
					public void onClick(View arg0) {

						mPopWin3.dismiss();

					}
				});

		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {

				loadll.setVisibility(View.VISIBLE);
				// Only ifhot is cleared here; ifsort is cleared when the response arrives.
				ifhot=false;
				distancetv.setText(Item[position]);
				hander3.sendEmptyMessage(1);
				// Same position-to-value rule as price: "UFO" at position 4 sends distinceType
				// "4", and position 0 sends an empty string.
				if(position!=0){
				distancetype=position+"";
				}else{
				distancetype="";
				}
				
				RequestParams params = new RequestParams();

				params.put("jd", addrinfosp.getString("jd", "") );
				params.put("wd", addrinfosp.getString("wd", "") );
				params.put("city_id",cityid+"");
				params.put("page_no", "1");
				params.put("page_size", "10");
				
				params.put("averagePrice", pricetype);
				params.put("cookType", caixitype);
				params.put("distinceType", distancetype);
				params.put("from", fromtype);
				
				HttpUtil.get(nearResURL, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						iffirst = true;
						ifhot=false;
						ifsort=false;
						loadll.setVisibility(View.GONE);
						try {
							if(arg0.getJSONObject("info").toString().contains("items")){
							resja = arg0.getJSONObject("info").getJSONArray("items");

							 if(resja.length()==0){
									kongll.setVisibility(View.VISIBLE);
								}else{
									kongll.setVisibility(View.GONE);
								}
							if(arg0.getJSONObject("info").getInt("total_results")%10==0){
								totalpage = arg0.getJSONObject("info").getInt("total_results")/10;
							}else{
								totalpage = arg0.getJSONObject("info").getInt("total_results")/10+1;
							}
							pageno=2;
							 length = resja.length();
							nearResAdapter = new NearResAdapter(resja, LeiDaActivity.this);
							reslist.setAdapter(nearResAdapter);
							}else{
								kongll.setVisibility(View.VISIBLE);
							}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
				});
				
				
					
				
			}
		});
		
	}
	
	/**
	 * Builds the two-level cuisine menu. Nothing is shown while firstItem is still null, meaning
	 * the cook-type response has not arrived. The popup uses the single width because the child
	 * panel sits beside the root list.
	 */
	private void showPopupWindowcaixi(int width, int height) {
		itemList = new ArrayList<HashMap<String, Object>>();
		if(firstItem!=null){
		for (int i = 0; i < firstItem.length; i++) {

			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("name", firstItem[i]);

			itemList.add(item);
		}

		layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.popup_category, null);
		rootList =(ListView) layout.findViewById(R.id.rootcategory);
		LinearLayout mainLayout = (LinearLayout) layout.findViewById(R.id.mainll);

		LeiDaCaiXiAdapter cla = new LeiDaCaiXiAdapter(this, itemList);

		rootList.setAdapter(cla);
		cla.notifyDataSetChanged();
		flChild = (FrameLayout) layout.findViewById(R.id.child_lay);
		childList = (ListView) layout.findViewById(R.id.childcategory);
		
		flChild.setVisibility(View.INVISIBLE);
		
		mPopWin4 = new PopupWindow(layout, QuanZiNewActivity.width, QuanZiNewActivity.height, true);
		mPopWin4.setBackgroundDrawable(new BitmapDrawable());

		mPopWin4.showAsDropDown(category, 5, 1);
		mPopWin4.update();
		if (mPopWin4 != null && mPopWin4.isShowing()) {

			caixiarror.setImageResource(R.drawable.shang);
		}
		mPopWin4.setOnDismissListener(new PopupWindow.OnDismissListener() {// 消失监听
					@Override
					public void onDismiss() {
						caixiarror.setImageResource(R.drawable.xia);
					}
				});
				
		// Keeps the tapped category marked while its subcategories are shown.
		rootList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		mainLayout.setOnClickListener(new View.OnClickListener() {// 点击空白处，弹出消失掉该窗口

					@Override
					public void onClick(View arg0) {

						mPopWin4.dismiss();

					}
				});

		rootList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

				// A category row only fills the child panel and makes no request; the list reloads
				// when a child is tapped. Position 0 ("all") clears the cuisine filter, reloads
				// and closes the menu.
				if (position != 0) {

					childitemList = new ArrayList<HashMap<String, Object>>();
					flChild.setVisibility(View.VISIBLE);
					
					// Cleared so names from the previously expanded category do not remain in the
					// panel.
					secondlist.clear();
				
						try {
							// Because of the leading "all" row, root position p corresponds to
							// caixiArray[p-1].
							secondja = caixiArray.getJSONObject(position-1).getJSONArray("children");
							for(int i=0;i<secondja.length();i++){
								secondlist.add(secondja.getJSONObject(i).getString("name"));
							}
						}catch (JSONException e) {
								e.printStackTrace();
							}
					

					int childlength = secondlist.size();
					for (int i = 0; i < childlength; i++) {
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("name", secondlist.get(i));
						
						childitemList.add(item);
					}

					CategoryListAdapter childcla = new CategoryListAdapter(LeiDaActivity.this,childitemList);

					childList.setAdapter(childcla);
					childcla.notifyDataSetChanged();
					flag = position;

					Log.e("flag","flag=="+  position);
				
				} else {// 点击第一个分类
					caixitype="";
					caixitv.setText("全部");
					loadll.setVisibility(View.VISIBLE);
					RequestParams params = new RequestParams();

					params.put("jd", addrinfosp.getString("jd", "") );
					params.put("wd", addrinfosp.getString("wd", "") );
					params.put("city_id",cityid+"");
					params.put("page_no", "1");
					params.put("page_size", "10");
					
					params.put("averagePrice", pricetype);
					params.put("cookType", caixitype);
					params.put("distinceType", distancetype);
					// This request always sends "leida" as "from", not the current fromtype.
					params.put("from", "leida");
					
					HttpUtil.get(nearResURL, params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject arg0) {
							super.onSuccess(arg0);
						
							loadll.setVisibility(View.GONE);
							
							try {
								if(arg0.getJSONObject("info").toString().contains("items")){
								resja = arg0.getJSONObject("info").getJSONArray("items");
								 if(resja.length()==0){
										kongll.setVisibility(View.VISIBLE);
									}else{
										kongll.setVisibility(View.GONE);
									}
								 if(arg0.getJSONObject("info").getInt("total_results")%10==0){
										totalpage = arg0.getJSONObject("info").getInt("total_results")/10;
									}else{
										totalpage = arg0.getJSONObject("info").getInt("total_results")/10+1;
									}
								iffirst = true;
								ifhot=false;
								ifsort=false;
								pageno=2;
								 length = resja.length();
								nearResAdapter = new NearResAdapter(resja, LeiDaActivity.this);
								reslist.setAdapter(nearResAdapter);
								}else{
									kongll.setVisibility(View.VISIBLE);
								}
								} catch (JSONException e) {
									e.printStackTrace();
								}
						}
					});
					
					
					// Closed directly here and again through hander4, which checks for null before
					// dismissing.
					if (mPopWin4 != null) {

						mPopWin4.dismiss();
					}
					hander4.sendEmptyMessage(1);
				}
			}
		});

		// A child tap takes its label from secondlist and its child_id from secondja at the same
		// position, then reloads the filtered endpoint with the new cookType and the existing
		// price and distance filters.
		childList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				loadll.setVisibility(View.VISIBLE);
				ifhot=false;
				Log.e("childList","flag=="+  flag);
				caixitv.setText(secondlist.get(position));
				try {
					// secondja was set by the last category tap, so the child position indexes it
					// directly; if the lookup fails, caixitype keeps its previous value.
					caixitype = secondja.getJSONObject(position).getInt("child_id")+"";
				} catch (JSONException e11) {
					e11.printStackTrace();
				}

				hander4.sendEmptyMessage(1);
				RequestParams params = new RequestParams();

				params.put("jd", addrinfosp.getString("jd", "") );
				params.put("wd", addrinfosp.getString("wd", "") );
				params.put("city_id",cityid+"");
				params.put("page_no", "1");
				params.put("page_size", "10");
				
				params.put("averagePrice", pricetype);
				params.put("cookType", caixitype);
				params.put("distinceType", distancetype);
				params.put("from", fromtype);
				
				HttpUtil.get(nearResURL, params, new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						loadll.setVisibility(View.GONE);
						
						try {
							if(arg0.getJSONObject("info").toString().contains("items")){
							resja = arg0.getJSONObject("info").getJSONArray("items");
							 if(resja.length()==0){
									kongll.setVisibility(View.VISIBLE);
								}else{
									kongll.setVisibility(View.GONE);
								}
							 if(arg0.getJSONObject("info").getInt("total_results")%10==0){
									totalpage = arg0.getJSONObject("info").getInt("total_results")/10;
								}else{
									totalpage = arg0.getJSONObject("info").getInt("total_results")/10+1;
								}
							// These flags are reset only on success, so a failed request leaves
							// the previous paging mode in place.
							iffirst = true;
							ifhot=false;
							ifsort=false;
							pageno=2;
							 length = resja.length();
							nearResAdapter = new NearResAdapter(resja, LeiDaActivity.this);
							reslist.setAdapter(nearResAdapter);
							}else{
								kongll.setVisibility(View.VISIBLE);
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

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

		
	}

	/**
	 * Loads the next page when scrolling stops with the last row visible, choosing the endpoint
	 * from ifhot and ifsort.
	 */
	@Override
	public void onScrollStateChanged(final AbsListView view, int scrollState) {
		
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// getCount includes the header, so count - 1 is the last restaurant row.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// With totalpage 3, pages 2 and 3 are fetched on successive stops; pageno then
				// reaches 4 and the next stop shows the end toast.
				if (pageno <= totalpage) {
					if(ifhot==false&&ifsort==false){
					RequestParams params = new RequestParams();
					params.put("jd", addrinfosp.getString("jd", "") );
					params.put("wd", addrinfosp.getString("wd", "") );
					params.put("city_id",cityid+"");
					// Post-increment sends the current page and advances at once, so stopping
					// again before the response arrives requests the next page, not the same one.
					params.put("page_no", pageno++ +"");
					// Keeps the array this page belongs to; a filter change replaces resja with a
					// new array before the page arrives.
					final JSONArray pagedja = resja;
					params.put("page_size", "10");
					
					params.put("averagePrice", pricetype);
					params.put("cookType", caixitype);
					params.put("distinceType", distancetype);
					params.put("from", fromtype);
					
					HttpUtil.get(nearResURL, params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject arg0) {
							super.onSuccess(arg0);
							
							try {
								
								// A page that belongs to a list that has since been replaced is
								// dropped instead of being appended to the new list.
								if(pagedja!=resja){ return; }
								JSONArray ja1 = arg0.getJSONObject("info").getJSONArray("items");
								for(int i =0;i<ja1.length();i++){
									// Writing at length+i appends after the existing items; for
									// example, with 10 items, the new page fills indexes 10 to 19,
									// and length becomes 20.
									resja.put(length+i, ja1.getJSONObject(i));
								}
								length =resja.length();
								nearResAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
								e.printStackTrace();
								}
						}
					});
					}else if(ifsort==true){
						// Sorted paging sends the stored sorttype and "from", with no filter
						// strings, matching the first sorted request.
						RequestParams params = new RequestParams();

						params.put("jd", addrinfosp.getString("jd", "") );
						params.put("wd", addrinfosp.getString("wd", "") );
						params.put("city_id",cityid+"");
						params.put("page_no", pageno++ +"");
						params.put("page_size", "10");
						params.put("from", fromtype);
						params.put("sort", sorttype);
						HttpUtil.get(ressortURL, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject arg0) {
								super.onSuccess(arg0);
								
								try {
									
									JSONArray ja1 = arg0.getJSONObject("info").getJSONArray("items");
									for(int i =0;i<ja1.length();i++){
										resja.put(length+i, ja1.getJSONObject(i));
									}
									length =resja.length();
									nearResAdapter.notifyDataSetChanged();
									} catch (JSONException e) {
									e.printStackTrace();
									}
							}
						});
					}else if(ifhot==true){
						// Hot paging sends only location, city and page values, and notifies
						// hotresadapter.
						RequestParams hotparams = new RequestParams();
						hotparams.put("page_no", pageno++ +"");
						hotparams.put("page_size", "10");
						hotparams.put("city_id", cityid+"");
						hotparams.put("jd", addrinfosp.getString("jd", ""));
						hotparams.put("wd", addrinfosp.getString("wd", ""));
						HttpUtil.get(hotResURL, hotparams, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject arg0) {
								super.onSuccess(arg0);
								
								try {
									
									JSONArray ja1 = arg0.getJSONObject("info").getJSONArray("items");
									for(int i =0;i<ja1.length();i++){
										resja.put(length+i, ja1.getJSONObject(i));
									}
									length =resja.length();
									hotresadapter.notifyDataSetChanged();
									} catch (JSONException e) {
									e.printStackTrace();
									}
							}
						});
					}
				} else {
					// Past the last page, the toast shows once; a fresh load sets iffirst to true
					// again.
					if(iffirst==true){
						Toast.makeText(getApplication(), "哎呀，到底了~", 500)
						.show();iffirst=false;
					}
				}
			}
			break;
		default:
			break;
		}
	}
}
