/*
 * Drives a three-tab food feed screen. A ViewPager holds a featured list with an activity-banner
 * header, a friend-circle list and a same-city list, and each list sits in its own pull-to-refresh
 * layout. onCreate builds all three pages, requests two error-type lists and the banner items, and
 * loads the first page of the featured feed; the other two tabs load page 1 the first time their
 * page is selected. currentposition, set on page change, tells onRefresh which tab to reload, and
 * onScrollStateChanged appends the next page when a list settles on its last row. Each list keeps
 * its JSON array, running length, page counter and page total in fields shared by first load,
 * refresh and load-more, while a background thread paces the banner through a Handler until
 * onDestroy stops it.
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
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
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
import com.norronex.adapter.ChiYouQuanAdapter;
import com.norronex.adapter.FuJinAdapter;
import com.norronex.adapter.JingXuanAdapter2;
import com.norronex.adapter.QuanZiViewpagerAdapter;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.ViewPagerScroller;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

/**
 * Acts as its own click, refresh, list-scroll and Weibo-response listener, so one callback of each
 * kind serves every tab; the callbacks tell tabs apart by switching on currentposition or on the
 * view id.
 */
public class QuanZiNewActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, IWeiboHandler.Response{
    /**
     * Screen size and density are captured in onCreate; they are static, so each new instance
     * overwrites the values seen through the class.
     */
    public static int width;
    public static int height;
    public static int densityDpi;
	/**
	 * Outer pager whose pages are view1, view2 and view3; page index 0, 1 or 2 is the value stored
	 * in currentposition and matches the three tab titles.
	 */
	@BindView(id = R.id.viewpager_quanzi)private ViewPager viewpager;
	private List<View> lists = new ArrayList<View>();
    private QuanZiViewpagerAdapter vpadapter;
	/**
	 * Refresh layouts for the featured, friend-circle and same-city pages, in that order; every
	 * switch on currentposition uses the same order.
	 */
	private KJSwipeRefreshLayout mSwipeRefreshLayout,mSwipeRefreshLayout2,mSwipeRefreshLayout3;
	private ListView recyclerview1;
	private ListView list_guanzhu;
	private ListView list_fujin;
	private JingXuanAdapter2 jingXuanAdapter;
	private ChiYouQuanAdapter guanzhuAdapter;
	private FuJinAdapter fuJinAdapter;
	/**
	 * Featured feed endpoint, paged with page_no and a page_size of 10: page 1 on load and
	 * refresh, later pages from onScrollStateChanged.
	 */
	private String JingxuanURL= "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Main.Choice";
	/**
	 * Featured items behind jingXuanAdapter; load-more writes new items onto the end of this same
	 * array, so the adapter shows them after notifyDataSetChanged.
	 */
	private JSONArray jingxuanja;
	/**
	 * Item counts of the three arrays; each one is the index where the first item of the next
	 * fetched page is written.
	 */
	private int length,length2,length3;
	/**
	 * Page totals are total_results rounded up to pages of ten, so 23 results give 3 pages; a
	 * further page is requested only while its counter is at or below this total.
	 */
	private int totalpage,totalpage2,totalpage3;
	/**
	 * Selected tab of the outer pager, updated in its onPageSelected; it stays 0 until the first
	 * page change, so a refresh before then reloads the featured feed.
	 */
	private int currentposition;
	private int which=1;
	@BindView(id = R.id.searchrl)private RelativeLayout sl;
	@BindView(id = R.id.text_jingxuan)private TextView jingxuantv;
	@BindView(id = R.id.text_guanzhu)private TextView guanzhutv;
	@BindView(id = R.id.text_fujin)private TextView fujintv;
	@BindView(id = R.id.img_hongxian1) private ImageView line1;
	@BindView(id = R.id.img_hongxian2) private ImageView line2;
	@BindView(id = R.id.img_hongxian3) private ImageView line3;
	private RelativeLayout guanzhuweikongrl;
	private RelativeLayout fujinweikongrl;
	private View view1,view2 ,view3;
	private SharedPreferences addrinfosp=null;
	/**
	 * True until the friend-circle (secondfirst) or same-city (thirdfirst) tab has had a
	 * successful response; while true, selecting that page fetches page 1 again.
	 */
	private boolean secondfirst=true;
	private boolean thirdfirst=true;
	/**
	 * Next featured page to request; it starts at 2 because page 1 comes from onCreate or
	 * refurbish, which both reset it to 2.
	 */
	private int pageno=2;
    /**
     * Lets the end-of-list toast show once per load; it is set false after the toast and back to
     * true by a fresh page-1 load of that tab.
     */
    private boolean iffirst=true;
	private int pageno2=2;
    private boolean iffirst2=true;
	private int pageno3=2;
    private boolean iffirst3=true;
	/**
	 * Scroller that slows the banner pager's page change animation; it is configured and attached
	 * in onCreate.
	 */
	private ViewPagerScroller scroller;
    private String getbaocuotypeURL= "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.GetErrorType";
	/**
	 * Error-type arrays and their typeName strings, filled by the two type requests in onCreate;
	 * being static, they hold the last values fetched in the process and are null before any
	 * response.
	 */
	public static JSONArray suipaibaocuoja;
	public static JSONArray ctbaocuoja;
	public static String[] suipaibaocuoStrings;
	public static String[] ctbaocuoStrings;
    /**
     * Same-city endpoint; every request to it sends the city id stored under shiid in the addrinfo
     * preferences.
     */
    private String TongchengURL= "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Main.SameCity";
    private JSONArray fujinja;
    //好友圈
    private String ChiyoquuanURL="http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Main.FriendCirle";
    private JSONArray chiyouquanja;

	/**
	 * Layout inflater and application context stored statically in onCreate, so they are reachable
	 * through the class, like the share SDK handles below.
	 */
	public static LayoutInflater inflater;
	public static Context context;

    /**
     * Header row of the featured list, holding the banner pager actPager and the dot row dotll.
     */
    private View jingxuanheadview;
    /**
     * Banner activity endpoint, queried once in onCreate with page_item jx, national yes and an
     * empty city_id.
     */
    private String actURL="http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Activity.GetLocalActivities";
    private ViewPager actPager;
    private LinearLayout dotll;//底部小圆点
    private CanTingActivityViewPagerAdapter actvpAdapter;
    private JSONArray actja;
	// 微博分享 Api
	public static IWeiboShareAPI mWeiboShareAPI = null;
	//QQ分享
	public static Tencent mTencent=null;

    /**
     * Order matters in this method: the header and its banner pager must exist before the banner
     * response sets an adapter and dots on them, the header is added before any adapter is set on
     * its list, and every listener is attached before the featured request is fired at the end.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The scroller is created first but attached to actPager only after that pager is found in
		// the inflated header.
		scroller=new ViewPagerScroller(this);
        addrinfosp = getSharedPreferences("addrinfo", Context.MODE_PRIVATE);
		//新浪微博
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		//QQ
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		// A non-null saved state means the activity is being recreated; the launching intent is
		// then passed to the Weibo API so a share result it carries reaches onResponse.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		inflater = getLayoutInflater();
		context = getApplicationContext();
		// The metrics fill the static width, height and densityDpi; density and scaledDensity stay
		// local to this method.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		jingxuanheadview=inflater.inflate(R.layout.jingxuanlistheadview,null);
        actPager=(ViewPager) jingxuanheadview.findViewById(R.id.viewpager_activity);
		dotll=(LinearLayout) jingxuanheadview.findViewById(R.id.line_dot);
		width = metric.widthPixels;  // 屏幕宽度（像素）
		height = metric.heightPixels;  // 屏幕高度（像素）
		float density = metric.density;  // 屏幕密度
		float scaledDensity = metric.scaledDensity;  // 字体缩放密度
		densityDpi = metric.densityDpi;  // 屏幕密度DPI

		// Banner height follows screen width at a ratio of 0.56, e.g. a 1080-pixel wide screen
		// gives 604.8, truncated to 604 pixels by the int cast.
		actPager.getLayoutParams().height= (int) (0.56*width);
		//设置页面切换动画的时长
		scroller.setScrollDuration(1000);
		scroller.initViewPagerScroll(actPager);
        //获取随拍报错类型
		RequestParams typeparams = new RequestParams();
		typeparams.put("type", "3");
		HttpUtil.get(getbaocuotypeURL, typeparams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);

				try {
					// A missing info or errorType key skips both assignments and keeps the earlier
					// values; a missing typeName ends the loop, leaving the later slots of the new
					// string array null.
					suipaibaocuoja = arg0.getJSONObject("info").getJSONArray("errorType");
					suipaibaocuoStrings=new String[suipaibaocuoja.length()];
					for (int i = 0; i < suipaibaocuoja.length(); i++) {
						suipaibaocuoStrings[i]=suipaibaocuoja.getJSONObject(i).getString("typeName");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
        //获取餐厅报错类型
        RequestParams typeparams2 = new RequestParams();
        typeparams2.put("type", "1");
        HttpUtil.get(getbaocuotypeURL, typeparams2, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject arg0) {
                super.onSuccess(arg0);

                try {
                    ctbaocuoja = arg0.getJSONObject("info").getJSONArray("errorType");
                    ctbaocuoStrings=new String[ctbaocuoja.length()];
                    for (int i = 0; i < ctbaocuoja.length(); i++) {
                        ctbaocuoStrings[i]=ctbaocuoja.getJSONObject(i).getString("typeName");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        //活动
		RequestParams actparams = new RequestParams();
		actparams.put("page_item", "jx");
		actparams.put("national", "yes");
		actparams.put("city_id","");
		// The banner response sets the adapter, decides visibility, starts the carousel thread and
		// builds one dot per item.
		HttpUtil.get(actURL,actparams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				// Dots from any earlier response are removed from the row before rebuilding it.
				dotll.removeAllViews();
				try {
					actja=arg0.getJSONObject("info").getJSONArray("items");
					actvpAdapter=new CanTingActivityViewPagerAdapter(actja, QuanZiNewActivity.this);
					actPager.setAdapter(actvpAdapter);
					// An empty item list hides the banner and starts neither the carousel thread
					// nor any dots.
					if(actja.length()==0){
						actPager.setVisibility(View.GONE);
					}else{
						actPager.setVisibility(View.VISIBLE);
						//轮播线程
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Every 5000 ms the thread posts message 0, and handler moves the
								// banner on the main thread; the loop ends once onDestroy sets
								// actLoopStopped.
								while(!actLoopStopped){
									SystemClock.sleep(5000);
									handler.sendEmptyMessage(0);
								}
							}
						}).start();
						// One dot per item, the first yellow and the rest grey; each dot's id is
						// its index, which the banner's onPageSelected compares with the selected
						// page.
						for (int i = 0; i < actja.length(); i++) {
							ImageView img=new ImageView(QuanZiNewActivity.this);
							if(i==0){
								img.setImageResource(R.drawable.yellow);
							}else{
								img.setImageResource(R.drawable.grey);
							}
							// The params start as wrap_content (-2) in both directions, get a
							// 10-pixel right margin, and are then fixed at 15 by 15 pixels once
							// attached to the view.
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);       //因为imageView是放在LinearLayout中,所以布局参数选择LinearLayout的。（不同布局有不同的布局参数）
							lp.setMargins(0,0,10,0);
							img.setLayoutParams(lp);
							img.getLayoutParams().height=15;
							img.getLayoutParams().width=15;
							img.setId(i);
							// Each dot is kept in list as well as in dotll, so page changes can
							// recolour the dots by index.
							list.add(img);
							dotll.addView(img);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		// The pages are added in tab order; lists is the outer adapter's data, so an index in it
		// is the page index.
		view1 = inflater.inflate(R.layout.quanziitem1, null);
        view2 = inflater.inflate(R.layout.quanziitem2, null);
        view3 = inflater.inflate(R.layout.quanziitem3, null);
        lists.add(view1);
        lists.add(view2);
        lists.add(view3);

        recyclerview1=(ListView) view1.findViewById(R.id.recyclerview_vertical);
        // The header takes position 0 in this list, which is why its item click handler reads
        // jingxuanja at position minus one.
        recyclerview1.addHeaderView(jingxuanheadview);
        list_guanzhu=(ListView) view2.findViewById(R.id.list_guanzhu);
        list_fujin=(ListView) view3.findViewById(R.id.list_fujin);

        mSwipeRefreshLayout=(KJSwipeRefreshLayout)view1.findViewById(R.id.listpull);
        mSwipeRefreshLayout2=(KJSwipeRefreshLayout)view2.findViewById(R.id.listpull2);
        mSwipeRefreshLayout3=(KJSwipeRefreshLayout)view3.findViewById(R.id.listpull3);
        guanzhuweikongrl=(RelativeLayout) view2.findViewById(R.id.rel_guanzhuweikong);
        fujinweikongrl=(RelativeLayout) view3.findViewById(R.id.rel_dingweiweikong);

		// All three layouts report to this activity's onRefresh, which picks the tab by
		// currentposition rather than by which layout was pulled.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout2.setOnRefreshListener(this);
		mSwipeRefreshLayout3.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		mSwipeRefreshLayout2.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		mSwipeRefreshLayout3.setColorSchemeResources(R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
		// Scroll state changes from all three lists come to onScrollStateChanged, which tells them
		// apart by view id.
		recyclerview1.setOnScrollListener(this);
        list_guanzhu.setOnScrollListener(this);
        list_fujin.setOnScrollListener(this);
        sl.setOnClickListener(this);
		//滚动监听
		actPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Storing the selected page here means a manual swipe also moves the point from
				// which the timed carousel continues.
				actcurrentposition = arg0;
				// Each dot is yellow when its id equals the selected page and grey otherwise; this
				// relies on list holding one dot per item of actja, in item order.
				for (int i = 0; i < actja.length(); i++) {
					if (list.get(i).getId() == arg0) {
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
        recyclerview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					// catetype selects the screen: 1 CaiPinActivity, 2 CanTingDetail, 3 or 31
					// SuiPaiDetailActivity, 4 DianpingDetailActivity, 5
					// CaiPinDianPingdetailActivity; any other value opens nothing. Tapping the
					// first feed row gives arg2 1 and reads item 0.
					if(jingxuanja.getJSONObject(arg2-1).getInt("catetype")==1){//菜品
						Intent intent=new Intent(QuanZiNewActivity.this,CaiPinActivity.class);
						intent.putExtra("dishes_id", jingxuanja.getJSONObject(arg2-1).getInt("dishes_id"));
						startActivity(intent);
					}else if(jingxuanja.getJSONObject(arg2-1).getInt("catetype")==2){//餐厅
						Intent intent=new Intent(QuanZiNewActivity.this,CanTingDetail.class);
						intent.putExtra("restaurant_id", jingxuanja.getJSONObject(arg2-1).getInt("restaurant_id"));
						startActivity(intent);
					}else if(jingxuanja.getJSONObject(arg2-1).getInt("catetype")==3||jingxuanja.getJSONObject(arg2-1).getInt("catetype")==31){//随拍
					Intent intent=new Intent(QuanZiNewActivity.this,SuiPaiDetailActivity.class);
						intent.putExtra("dynamic_id", jingxuanja.getJSONObject(arg2-1).getInt("dynamic_id"));
					startActivity(intent);
					}else if(jingxuanja.getJSONObject(arg2-1).getInt("catetype")==4){//餐厅点评
						Intent intent=new Intent(QuanZiNewActivity.this,DianpingDetailActivity.class);
						intent.putExtra("commentid", jingxuanja.getJSONObject(arg2-1).getInt("restComment_id"));
						startActivity(intent);
					}else if(jingxuanja.getJSONObject(arg2-1).getInt("catetype")==5){//菜品点评
						Intent intent=new Intent(QuanZiNewActivity.this,CaiPinDianPingdetailActivity.class);
						intent.putExtra("commentid", jingxuanja.getJSONObject(arg2-1).getInt("dishesComment_id"));
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        });
        //好友圈listview的点击监听
        list_guanzhu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Friend-circle rows have no header, so position indexes chiyouquanja
                    // directly. type picks the screen and the id comes from a nested object: 1
                    // restaurant.restaurant_id, 2 dishes.dishes_id, 5 restComm.restComm_id, 6
                    // dishComm.dishComm_id, while 7 or 71 use the top-level dynamic_id.
                    if(chiyouquanja.getJSONObject(position).getInt("type")==1){//餐厅
						Intent intent=new Intent(QuanZiNewActivity.this,CanTingDetail.class);
						intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id"));
						startActivity(intent);
					}else if(chiyouquanja.getJSONObject(position).getInt("type")==2){//菜品
						Intent intent=new Intent(QuanZiNewActivity.this,CaiPinActivity.class);
						intent.putExtra("dishes_id", chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id"));
						startActivity(intent);
					}else if(chiyouquanja.getJSONObject(position).getInt("type")==5){//餐厅点评
						Intent intent=new Intent(QuanZiNewActivity.this,DianpingDetailActivity.class);
						intent.putExtra("commentid", chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("restComm_id"));
						startActivity(intent);
					}else if(chiyouquanja.getJSONObject(position).getInt("type")==6){//菜品点评
						Intent intent=new Intent(QuanZiNewActivity.this,CaiPinDianPingdetailActivity.class);
						intent.putExtra("commentid", chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("dishComm_id"));
						startActivity(intent);
					}else if(chiyouquanja.getJSONObject(position).getInt("type")==7||chiyouquanja.getJSONObject(position).getInt("type")==71){//随拍
						Intent intent=new Intent(QuanZiNewActivity.this,SuiPaiDetailActivity.class);
						intent.putExtra("dynamic_id", chiyouquanja.getJSONObject(position).getInt("dynamic_id"));
						startActivity(intent);
					}else if(chiyouquanja.getJSONObject(position).getInt("type")==4){//分享
						// Type 4 goes one level deeper: share.share_type 1, 2 or 3 opens the
						// restaurant, dish or SuiPai screen with the id held inside share; type 8
						// does the same with praise.praise_type 2 or 1, and other subtypes open
						// nothing.
						if(chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type")==1){//餐厅分享
							Intent intent=new Intent(QuanZiNewActivity.this,CanTingDetail.class);
							intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("restaurant_id"));
							startActivity(intent);
						}else if(chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type")==2){//菜品分享
							Intent intent=new Intent(QuanZiNewActivity.this,CaiPinActivity.class);
							intent.putExtra("dishes_id", chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("dishes_id"));
							startActivity(intent);
						}else if(chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type")==3){//随拍分享
							Intent intent=new Intent(QuanZiNewActivity.this,SuiPaiDetailActivity.class);
							intent.putExtra("dynamic_id", chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("dynamic_id"));
							startActivity(intent);
						}
					}else if(chiyouquanja.getJSONObject(position).getInt("type")==8){//点赞
						if(chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("praise_type")==2){//菜品点赞
							Intent intent=new Intent(QuanZiNewActivity.this,CaiPinActivity.class);
							intent.putExtra("dishes_id", chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("dishes_id"));
							startActivity(intent);
						}else if(chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("praise_type")==1){//餐厅点赞
							Intent intent=new Intent(QuanZiNewActivity.this,CanTingDetail.class);
							intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("restaurant_id"));
							startActivity(intent);
						}
					}
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

		//附近 listview的点击监听
		list_fujin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// Same catetype-to-screen mapping as the featured list, but the list has no
					// header, so position is used as the array index without an offset.
					if(fujinja.getJSONObject(position).getInt("catetype")==1){//菜品
					Intent intent=new Intent(QuanZiNewActivity.this,CaiPinActivity.class);
					intent.putExtra("dishes_id", fujinja.getJSONObject(position).getInt("dishes_id"));
					startActivity(intent);
				}else if(fujinja.getJSONObject(position).getInt("catetype")==2){//餐厅
					Intent intent=new Intent(QuanZiNewActivity.this,CanTingDetail.class);
					intent.putExtra("restaurant_id", fujinja.getJSONObject(position).getInt("restaurant_id"));
					startActivity(intent);
				}else if(fujinja.getJSONObject(position).getInt("catetype")==3||fujinja.getJSONObject(position).getInt("catetype")==31){//随拍
						Intent intent=new Intent(QuanZiNewActivity.this,SuiPaiDetailActivity.class);
						intent.putExtra("dynamic_id", fujinja.getJSONObject(position).getInt("dynamic_id"));
					startActivity(intent);
				}else if(fujinja.getJSONObject(position).getInt("catetype")==4){//餐厅点评
						Intent intent=new Intent(QuanZiNewActivity.this,DianpingDetailActivity.class);
						intent.putExtra("commentid", fujinja.getJSONObject(position).getInt("restComment_id"));
						startActivity(intent);
				}else if(fujinja.getJSONObject(position).getInt("catetype")==5){//菜品点评
						Intent intent=new Intent(QuanZiNewActivity.this,CaiPinDianPingdetailActivity.class);
						intent.putExtra("commentid", fujinja.getJSONObject(position).getInt("dishesComment_id"));
						startActivity(intent);
				}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		jingxuantv.setOnClickListener(this);
		guanzhutv.setOnClickListener(this);
		fujintv.setOnClickListener(this);
        // Outer pager adapter over the three page views built above.
        vpadapter=new QuanZiViewpagerAdapter(lists);
        viewpager.setAdapter(vpadapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // currentposition is stored before the switch so a later pull-to-refresh targets
                // this page; each case highlights its own title and red line and hides the other
                // two lines.
                currentposition = arg0;
                switch (arg0) {
                    case 0:
					jingxuantv.setTextColor(getResources().getColor(R.color.huangse2));
					guanzhutv.setTextColor(getResources().getColor(R.color.white));
					fujintv.setTextColor(getResources().getColor(R.color.white));
					line1.setVisibility(View.VISIBLE);
					line2.setVisibility(View.GONE);
					line3.setVisibility(View.GONE);
                        break;
                    case 1:
                    	jingxuantv.setTextColor(getResources().getColor(R.color.white));
				guanzhutv.setTextColor(getResources().getColor(R.color.huangse2));
				fujintv.setTextColor(getResources().getColor(R.color.white));
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
				line3.setVisibility(View.GONE);
                        // The friend-circle tab fetches page 1 only while secondfirst is true;
                        // later reloads go through pull-to-refresh.
                        if(secondfirst){
                            mSwipeRefreshLayout2.setRefreshing(true);
							RequestParams params = new RequestParams();
							params.put("page_no", "1");
							params.put("page_size", "10");
                            HttpUtil.get(ChiyoquuanURL, params, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject arg0) {
                                    super.onSuccess(arg0);
                                    // The flag is cleared on any successful response, even one
                                    // whose info has no items, so reselecting the page does not
                                    // fetch again; a failed response leaves it set.
                                    secondfirst=false;
                                    mSwipeRefreshLayout2.setRefreshing(false);
                                    try {
                                    	// The check scans the text of info for the word items;
                                    	// when it is absent no adapter is set and the
                                    	// placeholder's visibility is left unchanged.
                                    	if(arg0.getJSONObject("info").toString().contains("items")){
	                                        chiyouquanja = arg0.getJSONObject("info").getJSONArray("items");
	                                        if(chiyouquanja.length()!=0){
	                                            guanzhuweikongrl.setVisibility(View.GONE);
	                                        }
	                                        iffirst2=true;
	                                        // (total + 9) / 10 is ceiling division: 23 gives 32 /
	                                        // 10 = 3 and 20 gives 29 / 10 = 2, the same result as
	                                        // the modulo form used for the other lists.
	                                        totalpage2=(arg0.getJSONObject("info").getInt("total_results")+9)/10;
	                                        length2=chiyouquanja.length();
	                                        guanzhuAdapter=new ChiYouQuanAdapter(chiyouquanja,QuanZiNewActivity.this);
	                                        list_guanzhu.setAdapter(guanzhuAdapter);
                                    	}
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                        }
                        break;
                    case 2:
                    	jingxuantv.setTextColor(getResources().getColor(R.color.white));
				guanzhutv.setTextColor(getResources().getColor(R.color.white));
				fujintv.setTextColor(getResources().getColor(R.color.huangse2));
				line1.setVisibility(View.GONE);
				line2.setVisibility(View.GONE);
				line3.setVisibility(View.VISIBLE);
                        if(thirdfirst){
                          mSwipeRefreshLayout3.setRefreshing(true);
                            // A stored shiid of 0 means no city is known: no request is made, the
                            // spinner is stopped and a toast is shown, and thirdfirst stays true
                            // so the next selection tries again.
                            if(addrinfosp.getInt("shiid", 0)!=0){
	                            RequestParams tongchengparams = new RequestParams();
								tongchengparams.put("city_id", addrinfosp.getInt("shiid", 0) + "");
								tongchengparams.put("page_no", "1");
								tongchengparams.put("page_size", "10");
								HttpUtil.get(TongchengURL, tongchengparams, new JsonHttpResponseHandler() {
	                                @Override
	                                public void onSuccess(JSONObject arg0) {
	                                    super.onSuccess(arg0);
	                                    // As with the friend-circle tab, only a successful
	                                    // response clears the first-load flag.
	                                    thirdfirst=false;
	                                    mSwipeRefreshLayout3.setRefreshing(false);
	                                    try {
                                        	if(arg0.getJSONObject("info").toString().contains("items")){
	                                            fujinja= arg0.getJSONObject("info").getJSONArray("items");
                                                if(fujinja.length()!=0){
                                                    fujinweikongrl.setVisibility(View.GONE);
                                                }
                                                // Rounds total_results up to whole pages of ten: 23
                                                // gives 23 / 10 + 1 = 3, while 30 gives exactly 3.
                                                if( arg0.getJSONObject("info").getInt("total_results")%10!=0){
	                                            totalpage3=arg0.getJSONObject("info").getInt("total_results")/10+1;
                                                }else{
	                                            totalpage3=arg0.getJSONObject("info").getInt("total_results")/10;
                                                }
	                                            iffirst3=true;
	                                            length3=fujinja.length();
	                                            fuJinAdapter=new FuJinAdapter(QuanZiNewActivity.this, fujinja);
	                                            list_fujin.setAdapter(fuJinAdapter);
                                        	}
                                        } catch (JSONException e) {
	                                        e.printStackTrace();
	                                    }
	                                }

	                            });
                            }else {
                            	mSwipeRefreshLayout3.setRefreshing(false);
                            	Toast.makeText(getApplication(), "获取地理位置信息失败", 500).show();
							}
                        }
                        break;
                    default:
                        break;
                }

            }
        });
		// The first featured page is loaded here directly; this is the only request in the class
		// with an onFailure override, which stops the spinner.
		mSwipeRefreshLayout.setRefreshing(true);
		RequestParams jingxuanparams = new RequestParams();
		jingxuanparams.put("page_no", "1");
		jingxuanparams.put("page_size", "10");
		HttpUtil.get(JingxuanURL, jingxuanparams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					// Resetting pageno makes the next load-more continue from page 2 after this
					// page 1.
					pageno = 2;
					jingxuanja = arg0.getJSONObject("info").getJSONArray("items");
					if( arg0.getJSONObject("info").getInt("total_results")%10!=0){
						totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
					}else{
						totalpage=arg0.getJSONObject("info").getInt("total_results")/10;
					}
					length=jingxuanja.length();
					jingXuanAdapter=new JingXuanAdapter2(jingxuanja,QuanZiNewActivity.this);
					recyclerview1.setAdapter(jingXuanAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0) {
				super.onFailure(arg0);
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
	}




	@Override
	public void setRootView() {
		setContentView(R.layout.quanziv2);
	}
	/**
	 * Handles the search bar and the three tab titles; a title only moves the outer pager, and
	 * that pager's page listener does the styling and lazy loading.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.searchrl:
			// Asks the server for the login status: info.status true opens FaBuDongTaiActivity,
			// false opens LoginActivity with from set to main, and a response without that key
			// opens nothing.
			HttpUtil.get("http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject arg0) {
					super.onSuccess(arg0);
					try {
						if(arg0.getJSONObject("info").getBoolean("status")){
							Intent intent3 = new Intent(QuanZiNewActivity.this, FaBuDongTaiActivity.class);
							startActivity(intent3);
						}else{
							Intent intent3 = new Intent(QuanZiNewActivity.this, LoginActivity.class);
                            intent3.putExtra("from","main");
							startActivity(intent3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
			break;
		case R.id.text_jingxuan:
			viewpager.setCurrentItem(0);
			break;
		case R.id.text_guanzhu:
			viewpager.setCurrentItem(1);
			break;
		case R.id.text_fujin:
			viewpager.setCurrentItem(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Marks the current tab's layout refreshing and disabled, starts its reload, then re-enables
	 * the layout once refurbish returns; the spinner itself is turned off in the response
	 * handlers.
	 */
	@Override
	public void onRefresh() {
		setSwipeRefreshLoadingState();
		/**
		 * 执行数据加载操作
		 * */
		refurbish();
		setSwipeRefreshLoadedState();
	}
	/**
	 * 设置加载状态为true
	 * 此时SwipeRefreshLayout会显示一个进度条
	 */
	private void setSwipeRefreshLoadingState() {
		// Only the selected tab's layout changes; a currentposition outside 0 to 2 changes
		// nothing.
		switch (currentposition) {
		case 0:
			if (mSwipeRefreshLayout != null) {
				mSwipeRefreshLayout.setRefreshing(true);
				// 防止多次重复刷新
				mSwipeRefreshLayout.setEnabled(false);
			}
			break;
         case 1:
             if (mSwipeRefreshLayout2 != null) {
                 mSwipeRefreshLayout2.setRefreshing(true);
                 // 防止多次重复刷新
                 mSwipeRefreshLayout2.setEnabled(false);
             }
             break;
		case 2:
			if (mSwipeRefreshLayout3 != null) {
				mSwipeRefreshLayout3.setRefreshing(true);
				// 防止多次重复刷新
				mSwipeRefreshLayout3.setEnabled(false);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 重新启用当前页的下拉刷新
	 */
	private void setSwipeRefreshLoadedState() {
		// Undoes only the setEnabled(false) from setSwipeRefreshLoadingState; setRefreshing(false)
		// is left to the response handlers.
		switch (currentposition){
		case 0:
			if (mSwipeRefreshLayout != null) {
				mSwipeRefreshLayout.setEnabled(true);
			}
			break;
		case 1:
			if (mSwipeRefreshLayout2 != null) {
				mSwipeRefreshLayout2.setEnabled(true);
			}
			break;
		case 2:
			if (mSwipeRefreshLayout3 != null) {
				mSwipeRefreshLayout3.setEnabled(true);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Reloads page 1 of the selected tab, resets its page counter to 2 and its end-of-list flag,
	 * and replaces the array and adapter so load-more appends to the fresh data.
	 */
	private void refurbish() {
		switch (currentposition){
		case 0:
			RequestParams jingxuanparams = new RequestParams();
			jingxuanparams.put("page_no", "1");
			jingxuanparams.put("page_size", "10");
			HttpUtil.get(JingxuanURL, jingxuanparams, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject arg0) {
					super.onSuccess(arg0);
					mSwipeRefreshLayout.setRefreshing(false);
					try {
                        iffirst=true;
						pageno = 2;
						jingxuanja = arg0.getJSONObject("info").getJSONArray("items");
						if( arg0.getJSONObject("info").getInt("total_results")%10!=0){
							totalpage=arg0.getJSONObject("info").getInt("total_results")/10+1;
						}else{
							totalpage=arg0.getJSONObject("info").getInt("total_results")/10;
						}
						length=jingxuanja.length();
						jingXuanAdapter=new JingXuanAdapter2(jingxuanja,QuanZiNewActivity.this);
						recyclerview1.setAdapter(jingXuanAdapter);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		case 1:
			RequestParams params = new RequestParams();
			params.put("page_no", "1");
			params.put("page_size", "10");
            HttpUtil.get(ChiyoquuanURL, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject arg0) {
                    super.onSuccess(arg0);
                    mSwipeRefreshLayout2.setRefreshing(false);
                    try {
                        // Unlike the first load, a refresh shows the empty placeholder again when
                        // items is missing or empty, and hides it when items has entries.
                        if(arg0.getJSONObject("info").toString().contains("items")){
                            chiyouquanja = arg0.getJSONObject("info").getJSONArray("items");
                            if(chiyouquanja.length()!=0){
                                guanzhuweikongrl.setVisibility(View.GONE);
                            }else{
                                guanzhuweikongrl.setVisibility(View.VISIBLE);
                            }
                          pageno2=2;
                            iffirst2=true;
                            if(arg0.getJSONObject("info").getInt("total_results")%10!=0){
                                totalpage2 = arg0.getJSONObject("info").getInt("total_results") / 10 + 1;
                            }else{
                                totalpage2 = arg0.getJSONObject("info").getInt("total_results") / 10;
                            }
                            length2=chiyouquanja.length();
                            guanzhuAdapter=new ChiYouQuanAdapter(chiyouquanja,QuanZiNewActivity.this);
                            list_guanzhu.setAdapter(guanzhuAdapter);
                        }else{
                            guanzhuweikongrl.setVisibility(View.VISIBLE);}
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            });
			break;
		case 2:
            // With no stored city no request is made and a toast is shown instead.
            if(addrinfosp.getInt("shiid", 0)!=0){
                RequestParams tongchengparams = new RequestParams();
				tongchengparams.put("city_id", addrinfosp.getInt("shiid", 0) + "");
				tongchengparams.put("page_no", "1");
				tongchengparams.put("page_size", "10");
				HttpUtil.get(TongchengURL, tongchengparams, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject arg0) {
                        super.onSuccess(arg0);
                            mSwipeRefreshLayout3.setRefreshing(false);
                        try {
                        	if(arg0.getJSONObject("info").toString().contains("items")){
                                fujinja= arg0.getJSONObject("info").getJSONArray("items");
                                if(fujinja.length()!=0){
                                    fujinweikongrl.setVisibility(View.GONE);
                                }
                                if( arg0.getJSONObject("info").getInt("total_results")%10!=0){
									totalpage3=arg0.getJSONObject("info").getInt("total_results")/10+1;
                                }else{
									totalpage3=arg0.getJSONObject("info").getInt("total_results")/10;
                                }
                            pageno3=2;
								iffirst3=true;
								length3=fujinja.length();
								fuJinAdapter=new FuJinAdapter(QuanZiNewActivity.this, fujinja);
								list_fujin.setAdapter(fuJinAdapter);
                        	}
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
            }else {
            	Toast.makeText(getApplication(), "获取地理位置信息失败", 500).show();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Load-more runs only when scrolling stops on the final row; for the featured list getCount
	 * includes the header, so the last position is still the last feed item.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE://列表静止不动
			switch (view.getId()) {
			case R.id.recyclerview_vertical:
				if(view.getLastVisiblePosition() == view.getCount() - 1) {//加载更多
                    // Example: with totalpage 3 and pageno 2, two stops at the bottom request
                    // pages 2 and 3 and leave pageno at 4; the next stop fails this check and
                    // shows the end toast once.
                    if(pageno<=totalpage){
                    RequestParams jingxuanparams = new RequestParams();
					// pageno++ sends the current value and advances at once, before any response,
					// so a second stop at the bottom asks for the following page rather than
					// repeating this one.
					jingxuanparams.put("page_no", pageno+++"");
					jingxuanparams.put("page_size", "10");
                    HttpUtil.get(JingxuanURL, jingxuanparams, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject arg0) {
                            try {
                            	JSONArray ja1 =arg0.getJSONObject("info").getJSONArray("items");
                                for (int i = 0; i < ja1.length(); i++) {
									// JSONArray.put with an index writes at length + i, which
									// appends after the current items; length is then updated so
									// the next page lands after these.
									jingxuanja.put(length + i, ja1.getJSONObject(i));
                                }
								length = jingxuanja.length();
								jingXuanAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					} else {
                        // Without the flag the toast would repeat on every stop at the bottom; a
                        // page-1 reload sets it back to true.
                        if(iffirst){
						Toast.makeText(getApplication(), "哎呀，到底了~", 500).show();
                            iffirst=false;
                        }
					}
				}
				
				break;
             case R.id.list_guanzhu:
                 if(view.getLastVisiblePosition() == view.getCount() - 1) {//加载更多
                     // Same paging scheme for the friend-circle list, using pageno2, totalpage2
                     // and length2.
                     if(pageno2<=totalpage2){
						RequestParams params = new RequestParams();
						params.put("page_no", pageno2++ + "");
						params.put("page_size", "10");
                         HttpUtil.get(ChiyoquuanURL, params, new JsonHttpResponseHandler() {
                             @Override
                             public void onSuccess(JSONObject arg0) {
                               super.onSuccess(arg0);
                                  try {
									  JSONArray ja1 =arg0.getJSONObject("info").getJSONArray("items");
									  for (int i = 0; i < ja1.length(); i++) {
										  chiyouquanja.put(length2 + i, ja1.getJSONObject(i));
									  }
									  length2 = chiyouquanja.length();
									  guanzhuAdapter.notifyDataSetChanged();
								  } catch (JSONException e) {
									  e.printStackTrace();
								  }
                             }
                         });
					} else {
                         if(iffirst2){
						Toast.makeText(getApplication(), "哎呀，到底了~", 500).show();
                             iffirst2=false;
                         }
					}
				}
                 break;
             case R.id.list_fujin:if(view.getLastVisiblePosition() == view.getCount() - 1) {//加载更多
                 if(pageno3<=totalpage3){
                 RequestParams tongchengparams = new RequestParams();
					 // Later same-city pages repeat the stored city id, so they belong to the same
					 // city as page 1.
					 tongchengparams.put("city_id", addrinfosp.getInt("shiid", 0) + "");
					 tongchengparams.put("page_no", pageno3+++"");
					 tongchengparams.put("page_size", "10");
                 HttpUtil.get(TongchengURL, tongchengparams, new JsonHttpResponseHandler() {
                     @Override
                     public void onSuccess(JSONObject arg0) {
                   super.onSuccess(arg0);
                       try {
						   JSONArray ja1 =arg0.getJSONObject("info").getJSONArray("items");
						   for (int i = 0; i < ja1.length(); i++) {
							   fujinja.put(length3 + i, ja1.getJSONObject(i));
						   }
						   length3 = fujinja.length();
						   fuJinAdapter.notifyDataSetChanged();
					   } catch (JSONException e) {
						   e.printStackTrace();
					   }
                     }
                 });
				} else {
                     if(iffirst3){
					Toast.makeText(getApplication(), "哎呀，到底了~", 500).show();
                         iffirst3=false;
                     }
				}
				}
                 break;
             default:
                 break;
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the thread that created the activity and moves the banner one page for each carousel
	 * message, wrapping to the first page after the last.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// With 3 items the position goes 0, 1, 2 and then back to 0.
			if (actcurrentposition < actja.length()-1) {//判断切换到最后一张之前
				actPager.setCurrentItem(++actcurrentposition);
			} else {//切换到最后一张之后回到第一张
				actPager.setCurrentItem(0);
				actcurrentposition = 0;

			}

		};
	};
	/**
	 * Dot views in item order, each with an id equal to its index.
	 */
	private List<ImageView> list = new ArrayList<ImageView>();
	/**
	 * Banner page shared by the carousel handler and the banner's page listener.
	 */
	private int actcurrentposition;
	/**
	 * volatile so the carousel thread sees the write from onDestroy and leaves its loop after its
	 * current sleep.
	 */
	private volatile boolean actLoopStopped;

	@Override
	protected void onDestroy() {
		actLoopStopped = true;
		// Removes carousel messages already queued, so handleMessage does not move actPager after
		// destroy.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	/**
	 * Maps the Weibo share result code to a long toast: 0 success, 1 cancelled, 2 failed with
	 * errMsg appended; any other code shows nothing.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// 新浪微博分享
		switch (baseResp.errCode) {
			case 0://分享成功
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
				break;
			case 1://取消分享
				Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
				break;
			case 2://分享失败
				Toast.makeText(this,
						getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,
						Toast.LENGTH_LONG).show();
				break;
		}
	}

}
