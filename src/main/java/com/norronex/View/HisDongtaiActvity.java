/*
 * Shows the activity feed of the user whose id arrives in the friendid intent extra, as a
 * pull-to-refresh list of mixed entries. onCreate requests page 1 of ten items and stores the
 * items array in chiyouquanja. Only after that does it attach ChiYouQuanAdapter, which builds each
 * row straight from that shared array according to the item's numeric type. refurbish replaces the
 * array when the user pulls down, and onScrollStateChanged appends later pages when the list comes
 * to rest on its last row. Paging state lives in pageno, totalpage, count1 and iffirst, and a
 * successful refresh resets all four together. Taps on rows and on child views open detail, image
 * or user screens, chosen from the same type codes.
 */
package com.norronex.View;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.adapter.QuaziSuipaiViewPagerAdapter;
import com.norronex.tools.Method;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

/**
 * Registers itself both as the refresh listener of the swipe layout and as the scroll listener of
 * the list, so pull-down reloads and end-of-list paging work on the same fields below.
 */
public class HisDongtaiActvity extends KJActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener{

	/**
	 * Filled from the listpull id by the BindView annotation, not by findViewById. initWidget and
	 * the refresh helpers all depend on it being bound.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * One instance lasts for the activity's whole life. It holds no data of its own and reads
	 * chiyouquanja on each call, so replacing or growing the array and then calling
	 * notifyDataSetChanged is all an update needs.
	 */
	private ChiYouQuanAdapter adapter;
	private LinearLayout backll;
	/**
	 * Header row added to the list. Because of it, list positions are one higher than indexes into
	 * chiyouquanja in the row click handler.
	 */
	private View headview;
	private ListView chiyouquanList;
	/**
	 * Feed endpoint. Every request adds friend_userID, page_no and page_size, and page size is
	 * fixed at 10, which the page arithmetic in the handlers assumes.
	 */
	private String ChiyoquuanURL="http://app.foodfeed.example/index.do?APPKey=YOUR_APP_KEY"
			+ "&method=LB.MemberCenter.Dynamic.GetFriendDynamics";
	/**
	 * Number of items currently held in chiyouquanja. The next page's items are written starting
	 * at this index, and it is then set to the new length.
	 */
	private int count1;
	/**
	 * Items from every loaded page, in display order. It is null until the first response arrives,
	 * which is why the adapter is attached only after that.
	 */
	JSONArray chiyouquanja;
	private ImageAdapter imageAdapter;
	/**
	 * Lets the end-of-list toast show once per load. It is set true by each successful first-page
	 * load and false right after the toast appears.
	 */
	private boolean iffirst;
	private String friendid;
	private QuaziSuipaiViewPagerAdapter suipaivpAdapter;
	/**
	 * Keyed by row position as a string and holding the image URLs built for that row's pager, so
	 * the page-change listener can read the total for its counter.
	 */
	Map<String, String[]> map=new HashMap<String, String[]>();
	private ImageView loadimg;
	/**
	 * Page count from total_results, rounded up. For example, 23 results give 3 pages and 30 give
	 * 3. Zero results give 0, so the first stop at the end goes straight to the toast.
	 */
	private int totalpage;
	/**
	 * Next page to request. It starts at 2 because onCreate and refurbish fetch page 1 themselves.
	 */
	private int pageno=2;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Shared by every displayImage call in this class. It sets stub, empty-URI and failure
	 * drawables, caches in memory and on disc, and uses RGB_565, which takes two bytes per pixel
	 * instead of four.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.zhengzaijiazai)
			.showImageForEmptyUri(R.drawable.yangmi)
			.showImageOnFail(R.drawable.jiazaishibai).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lookups below come after super.onCreate, because the views they find belong to the
		// hisdongtai layout given by setRootView.
		super.onCreate(savedInstanceState);
		// May be null if the extra is missing; it is sent unchanged as friend_userID in every
		// request.
		friendid=getIntent().getStringExtra("friendid");
		backll=(LinearLayout) findViewById(R.id.backll);
		loadimg=(ImageView) findViewById(R.id.jiazaiye);
		chiyouquanList=(ListView) findViewById(R.id.chiyouquanlist);
		headview = getLayoutInflater().inflate(
				R.layout.chiyouquanheadview, null);
		// The activity handles scroll-state changes itself so it can drive paging.
		chiyouquanList.setOnScrollListener(this);
		// Called before setAdapter, which platforms before KitKat require for header views.
		chiyouquanList.addHeaderView(headview);
		// Created here but attached only in the response handler, once chiyouquanja exists for
		// getCount to read.
		adapter = new ChiYouQuanAdapter();
		RequestParams params1 = new RequestParams();
		params1.put("friend_userID", friendid);
		params1.put("page_no", "1");
		params1.put("page_size", "10");
		// Loads page 1 asynchronously. Nothing is listed until onSuccess runs and attaches the
		// adapter.
		HttpUtil.get(ChiyoquuanURL, params1,
				new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONObject returnjo = response;
						// Hides the loading image as soon as any success response arrives, even if
						// its JSON then fails to parse.
						loadimg.setVisibility(View.GONE);
						try {
							chiyouquanja=returnjo.getJSONObject("info").getJSONArray("items");
							iffirst=true;
							// Rounds total_results up to whole pages of 10. 41 gives 41/10+1 = 5,
							// while 40 gives exactly 4.
							if(returnjo.getJSONObject("info").getInt("total_results")%10!=0){
								totalpage=returnjo.getJSONObject("info").getInt("total_results")/10+1;
							}else{
								totalpage=returnjo.getJSONObject("info").getInt("total_results")/10;
							}
							// Records the array length so that the first appended page starts
							// writing at index count1.
							count1=chiyouquanja.length();
							// Attaching here rather than earlier keeps getCount from reading a
							// null chiyouquanja.
							chiyouquanList.setAdapter(adapter);
						} catch (JSONException e) {
							// A missing key only logs the trace. setAdapter is then skipped, and
							// the list stays empty until refurbish succeeds and attaches the
							// adapter itself.
							e.printStackTrace();
						}
						
					}
				});
		// Routes a tapped row by its type code. 1 opens a restaurant, 2 a dish, 5 and 6 comment
		// details, 7 and 71 the dynamic detail, 8 goes by praise_type and 4 by share_type. Types 3
		// and 9 open nothing.
		chiyouquanList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有头部视图，数据下标为 position-1
				try {
					// Tapping the header gives position 0 and index -1. JSONArray.getJSONObject
					// then throws a JSONException, which is caught below, so nothing opens.
					if(chiyouquanja.getJSONObject(position-1).getInt("type")==1){
						Intent intent=new Intent(HisDongtaiActvity.this,CanTingDetail.class);
						// Restaurant ids travel as int extras under restaurant_id, so the
						// receiving screen has to read them as int.
						intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position-1).getJSONObject("restaurant").getInt("restaurant_id"));
						startActivity(intent);
					}else if(chiyouquanja.getJSONObject(position-1).getInt("type")==2){
						Intent intent=new Intent(HisDongtaiActvity.this,CaiPinActivity.class);
						intent.putExtra("dishes_id", chiyouquanja.getJSONObject(position-1).getJSONObject("dishes").getInt("dishes_id"));
						startActivity(intent);
					}else if(chiyouquanja.getJSONObject(position-1).getInt("type")==5){
						Intent intent=new Intent(HisDongtaiActvity.this,DianpingDetailActivity.class);
						// Both comment detail kinds use the commentid key, but the id comes from
						// restComm here and from dishComm for type 6.
						intent.putExtra("commentid", chiyouquanja.getJSONObject(position-1).getJSONObject("restComm").getInt("restComm_id"));
						startActivity(intent);
					}else if(chiyouquanja.getJSONObject(position-1).getInt("type")==6){
						Intent intent=new Intent(HisDongtaiActvity.this,CaiPinDianPingdetailActivity.class);
						intent.putExtra("commentid", chiyouquanja.getJSONObject(position-1).getJSONObject("dishComm").getInt("dishComm_id"));
						startActivity(intent);
					}else if(chiyouquanja.getJSONObject(position-1).getInt("type")==7||chiyouquanja.getJSONObject(position-1).getInt("type")==71){
						Intent intent=new Intent(HisDongtaiActvity.this,SuiPaiDetailActivity.class);
						// Types 7 and 71 read dynamic_id from the item itself, not from a nested
						// object.
						intent.putExtra("dynamic_id", chiyouquanja.getJSONObject(position-1).getInt("dynamic_id"));
						startActivity(intent);
					}else if(chiyouquanja.getJSONObject(position-1).getInt("type")==8){
						// A praise_type of 2 is a dish and 1 is a restaurant. Any other praise
						// type opens nothing.
						if(chiyouquanja.getJSONObject(position-1).getJSONObject("praise").getInt("praise_type")==2){
							Intent intent=new Intent(HisDongtaiActvity.this,CaiPinActivity.class);
							intent.putExtra("dishes_id", chiyouquanja.getJSONObject(position-1).getJSONObject("praise").getInt("dishes_id"));
							startActivity(intent);
						}else if(chiyouquanja.getJSONObject(position-1).getJSONObject("praise").getInt("praise_type")==1){
							Intent intent=new Intent(HisDongtaiActvity.this,CanTingDetail.class);
							intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position-1).getJSONObject("praise").getInt("restaurant_id"));
							startActivity(intent);
						}
					}else if(chiyouquanja.getJSONObject(position-1).getInt("type")==4){
						// share_type 1, 2 and 3 map to the restaurant, dish and dynamic screens,
						// matching how getView draws the shared card.
						if(chiyouquanja.getJSONObject(position-1).getJSONObject("share").getInt("share_type")==1){
							Intent intent=new Intent(HisDongtaiActvity.this,CanTingDetail.class);
							intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position-1).getJSONObject("share").getInt("restaurant_id"));
							startActivity(intent);
						}else if(chiyouquanja.getJSONObject(position-1).getJSONObject("share").getInt("share_type")==2){
							Intent intent=new Intent(HisDongtaiActvity.this,CaiPinActivity.class);
							intent.putExtra("dishes_id", chiyouquanja.getJSONObject(position-1).getJSONObject("share").getInt("dishes_id"));
							startActivity(intent);
						}else if(chiyouquanja.getJSONObject(position-1).getJSONObject("share").getInt("share_type")==3){
							Intent intent=new Intent(HisDongtaiActvity.this,SuiPaiDetailActivity.class);
							intent.putExtra("dynamic_id", chiyouquanja.getJSONObject(position-1).getJSONObject("share").getInt("dynamic_id"));
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		// The back area just finishes the activity, returning to the previous screen.
		backll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void setRootView() {
		// Supplies the layout that both the BindView field and the findViewById calls in onCreate
		// resolve against.
		setContentView(R.layout.hisdongtai);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		// Pull-to-refresh is wired here rather than in onCreate, and it depends on
		// mSwipeRefreshLayout already being bound.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
	}
	/**
	 * refurbish only starts the request, so the loaded state below re-enables the layout at once.
	 * The spinner itself is stopped in the response handler when the request finishes, whether or
	 * not it succeeds.
	 */
	@Override
	public void onRefresh() {
		// Shows the spinner and disables the layout while the refresh request is being set up.
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}
	private void setSwipeRefreshLoadingState() {
		// Guarded against a null field; in that case the calls are skipped.
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			mSwipeRefreshLayout.setEnabled(false);
		}

	}

	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	// SwipeRefreshLayout 刷新完毕之后设置ListView 可以上拉
	private void setListCanPull() {
		mSwipeRefreshLayout.setEnabled(true);
	}
	// 重新加载第一页数据
	private void refurbish() {
		// Same request as the one in onCreate. The two have to stay in step with the paging fields
		// they reset.
		RequestParams params1 = new RequestParams();
		params1.put("friend_userID", friendid);
		params1.put("page_no", "1");
		params1.put("page_size", "10");
		HttpUtil.get(ChiyoquuanURL, params1,
				new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONObject returnjo = response;
						loadimg.setVisibility(View.GONE);
						// Stops the spinner that onRefresh started. onFinish below also clears it
						// when the request fails.
						mSwipeRefreshLayout.setRefreshing(false);
						try {
							// Resets paging so the next stop at the end asks for page 2 again.
							// Pages appended earlier are dropped along with the old array.
							pageno=2;
							chiyouquanja=returnjo.getJSONObject("info").getJSONArray("items");
							// Re-arms the one-time end-of-list toast.
							iffirst=true;
							if(returnjo.getJSONObject("info").getInt("total_results")%10!=0){
								totalpage=returnjo.getJSONObject("info").getInt("total_results")/10+1;
							}else{
								totalpage=returnjo.getJSONObject("info").getInt("total_results")/10;
							}
							// count1 now equals the length of the new first page, so later pages
							// append after it rather than after the old items.
							count1=chiyouquanja.length();
							// The adapter reads chiyouquanja on every call, so replacing the array
							// and notifying is enough to show the new first page once it is
							// attached; it is attached here if the first load never succeeded.
							if (chiyouquanList.getAdapter() == null) {
								chiyouquanList.setAdapter(adapter);
							}
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					public void onFinish() {
						super.onFinish();
						mSwipeRefreshLayout.setRefreshing(false);
					}
				});
	}
	/**
	 * Draws feed rows straight from chiyouquanja. getView uses the item's type to pick which
	 * sections of the single shared row layout are visible, then fills them.
	 */
	private class ChiYouQuanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts only data items. The ListView adds the header itself, so view.getCount in the
			// scroll handler is this value plus one.
			return chiyouquanja.length();
		}

		@Override
		public Object getItem(int position) {
			// Rows are bound by position from chiyouquanja, so getItem and getItemId carry no
			// data.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertview,
				ViewGroup parent) {
			// Screen width sizes the single dish image and is read again on every bind.
			WindowManager wm = getWindowManager();
			Display d = wm.getDefaultDisplay();
			int widthScreen = d.getWidth();
			int hightScreen = d.getHeight();
			ViewHolder holder;
			// Inflates and caches the children once per new row; a recycled row reuses the holder
			// stored in its tag. Since a recycled row keeps the previous row's visibility and
			// text, each type branch below sets the visibility of the sections it uses.
			if (convertview == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = getLayoutInflater();
				convertview = inflater.inflate(R.layout.chiyouquanlistitem,
						null);
				holder.name = (TextView) convertview.findViewById(R.id.name);
				holder.time = (TextView) convertview.findViewById(R.id.time);
				holder.comment = (TextView) convertview
						.findViewById(R.id.comment);
				holder.locate = (TextView) convertview.findViewById(R.id.dizhi);
				holder.dizhiLayout = (LinearLayout) convertview.findViewById(R.id.dizhill);
				holder.caipinimg = (ImageView) convertview
						.findViewById(R.id.cpimg);
				holder.ctname = (TextView) convertview
						.findViewById(R.id.ctname);
				holder.vp = (ViewPager) convertview.findViewById(R.id.viewpager_img);
				holder.vpfl=(FrameLayout) convertview.findViewById(R.id.vpfl);
				holder.vpflag=(TextView) convertview.findViewById(R.id.text_vpflag);
				holder.ctLayout = (LinearLayout) convertview
						.findViewById(R.id.ctlayout);
				holder.fabuctname=(TextView) convertview.findViewById(R.id.fabuctname);
				holder.fabuctjiage=(TextView) convertview.findViewById(R.id.fabuctprice);
				holder.fabuctdizhi=(TextView) convertview.findViewById(R.id.fabuctdizhi);
				holder.fabuctrl=(RelativeLayout) convertview.findViewById(R.id.fabuctrl);
				holder.fabuctimg=(ImageView) convertview.findViewById(R.id.fabuctimg);
				holder.fabuct=(TextView) convertview.findViewById(R.id.fabuct);
				holder.fengxiangdongtaiimg=(ImageView) convertview.findViewById(R.id.fengxiangdongtaiimg);
				holder.userheadimg=(RoundImageView) convertview.findViewById(R.id.jingxuanheadview);
				holder.comment2=(TextView) convertview
						.findViewById(R.id.comment2);
				holder.fenxiangcpname=(TextView) convertview.findViewById(R.id.shoucangcaipinname);
				holder.fenxiangcpprice=(TextView) convertview.findViewById(R.id.shoucangcaipinprice);
				holder.shoucangcpimg=(ImageView) convertview.findViewById(R.id.shoucangcpimg);
				holder.fenxiangdongtaitv=(TextView) convertview.findViewById(R.id.dongtaitv);
				holder.beiguanzhuname=(TextView) convertview.findViewById(R.id.beiguanzhuname);
				holder.jiav=(ImageView) convertview.findViewById(R.id.jiav);
				holder.shoucangcaipinrl=(RelativeLayout) convertview.findViewById(R.id.shoucangcaipinrl);
				holder.fenxiangdongtairl=(RelativeLayout) convertview.findViewById(R.id.fenxiangdongtairl);
				holder.dizhi=(TextView) convertview.findViewById(R.id.dizhi);
				holder.deshuoshuo=(TextView) convertview.findViewById(R.id.text_deshuoshuo);
				
				convertview.setTag(holder);
			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			try {
				// Nick, time, badge and avatar are common to all types. A missing key here skips
				// the rest of this block but not the type branch below.
				holder.name.setText(chiyouquanja.getJSONObject(position).getJSONObject("userinfo").getString("nick"));
				// A fresh formatter per bind, which parses createDate in the device's default time
				// zone.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

				try {
					Date newstime = sdf.parse(chiyouquanja
							.getJSONObject(position).getString("createDate"));
					Date nowtime = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();
					cal1.setTime(newstime);
					cal2.setTime(nowtime);
					// Age in whole seconds. A createDate in the future gives a negative value and
					// so also gets the under-a-minute label.
					long sec = (cal2.getTimeInMillis() - cal1
							.getTimeInMillis()) / 1000;
					if (sec < 60) {
						holder.time.setText("刚刚");
					} else {
						// "Today" and "yesterday" compare calendar year and day of year.
						if (cal1.get(GregorianCalendar.YEAR) == cal2.get(GregorianCalendar.YEAR)
								&& cal1.get(GregorianCalendar.DAY_OF_YEAR) == cal2.get(GregorianCalendar.DAY_OF_YEAR)) {
							// Only minutes below 10 get a leading zero, and hours are never
							// padded. For example, 9 h 5 min shows as 9:05 and 14 h 30 min as
							// 14:30.
							if (newstime.getMinutes() < 10) {
								holder.time
										.setText("今天 "
												+ newstime.getHours()
												+ ":"
												+ ("0" + newstime
														.getMinutes()));
							} else {
								holder.time
										.setText("今天 "
												+ newstime.getHours()
												+ ":"
												+ newstime
														.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							// Reached when Method.isYesterday holds. Hour and minute are formatted
							// the same way as for today.
							if (newstime.getMinutes() < 10) {
								holder.time
										.setText("昨天 "
												+ newstime.getHours()
												+ ":"
												+ ("0" + newstime
														.getMinutes()));
							} else {
								holder.time
										.setText("昨天 "
												+ newstime.getHours()
												+ ":"
												+ newstime
														.getMinutes());
							}
						} else {
							// Older entries show month and day only. getMonth is zero-based, so
							// March 7 gives 3 and 7 around the month and day labels.
							holder.time
									.setText(newstime.getMonth()
											+ 1 + "月"
											+ newstime.getDate()
											+ "日");
						}
					}
				} catch (ParseException e) {
					// An unparsable createDate only logs the trace; the time text is not set on
					// this pass.
					e.printStackTrace();
				}
				// A vtype of 1 hides the jiav badge, and any other value shows it.
				if (chiyouquanja.getJSONObject(position)
						.getJSONObject("userinfo").getInt("vtype") == 1) {
					holder.jiav.setVisibility(View.GONE);
				} else {
					holder.jiav.setVisibility(View.VISIBLE);
				}
				
				// The avatar URL is the image host prefix followed by the defaulthead path.
				imageLoader.displayImage(
						"http://image.foodfeed.example"
								+ chiyouquanja.getJSONObject(position)
										.getJSONObject("userinfo")
										.getString("defaulthead"),
						holder.userheadimg, options);

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Dish image height is 85% of screen width, for example 918 px on a 1080 px screen. It
			// is set before any branch shows the image.
			holder.caipinimg.getLayoutParams().height = (int) (widthScreen * 0.85);
			try {
				// Type 1, a published restaurant. Only the fabuctrl card and the fabuct label are
				// shown.
				if(chiyouquanja.getJSONObject(position).getInt("type")==1){
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.deshuoshuo.setVisibility(View.GONE);
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.vpfl.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.fabuct.setText("发布了餐厅");
					holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("dinnername"));
					// An averagePrice of 0 shows a placeholder instead of a price. Otherwise, for
					// example, 58 shows as ￥：58/人.
					if(chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("averagePrice")==0){
						holder.fabuctjiage.setText("￥： 暂无数据");
					}else{
						holder.fabuctjiage.setText("￥："+chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("averagePrice")+"/人");
					}
					holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("detailaddr"));
					// The restaurant image path and smallimg are joined directly, with no
					// separator added between them.
					imageLoader.displayImage(
							"http://image.foodfeed.example"
									+ chiyouquanja.getJSONObject(position)
											.getJSONObject("restaurant")
											.getString("rest_img_path")
									+ chiyouquanja.getJSONObject(position)
									.getJSONObject("restaurant")
									.getString("smallimg"),
							holder.fabuctimg, options);
				}else if(chiyouquanja.getJSONObject(position).getInt("type")==2){
					// Type 2, a dish. Shows the restaurant bar, the dish image and the dish
					// description.
					holder.fabuct.setVisibility(View.GONE);
					holder.deshuoshuo.setVisibility(View.GONE);
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.GONE);
					holder.vpfl.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.VISIBLE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.ctname.setText(chiyouquanja
							.getJSONObject(position)
							.getString("dinnername"));
					// An empty desc hides the comment view, even though it was made visible a few
					// lines above.
					if (!chiyouquanja.getJSONObject(position)
							.getJSONObject("dishes").getString("desc")
							.equals("")) {
						holder.comment.setVisibility(View.VISIBLE);
						holder.comment.setText(chiyouquanja
								.getJSONObject(position)
								.getJSONObject("dishes").getString(
										"desc"));
					} else {
						holder.comment.setVisibility(View.GONE);
					}
					// Shows only the first entry of the dish's imagelist, built from the dish
					// image path, a slash and imgname.
					imageLoader.displayImage(
							"http://image.foodfeed.example"
									+ chiyouquanja
											.getJSONObject(position)
											.getJSONObject("dishes")
											.getString(
													"dishes_img_path")
									+ "/"
									+ chiyouquanja
											.getJSONObject(position)
											.getJSONObject("dishes")
											.getJSONArray(
													"imagelist")
											.getJSONObject(0)
											.getString(
													"imgname"),
							holder.caipinimg, options);
				}else if(chiyouquanja.getJSONObject(position).getInt("type")==3){
					// Type 3, a collection. collect_type 1 shows the restaurant card and 2 shows
					// the dish card.
					holder.deshuoshuo.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("收藏了");
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.vpfl.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					// Restaurant fields here come from the item's top level, not from a nested
					// object.
					if(chiyouquanja.getJSONObject(position).getInt("collect_type")==1){
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));
						holder.fabuctjiage.setText("￥："+chiyouquanja.getJSONObject(position).getInt("averagePrice")+"/人");
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getString("addrinfo"));
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
					}
					if(chiyouquanja.getJSONObject(position).getInt("collect_type")==2){
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position).getString("diskname"));
						holder.fenxiangcpprice.setText("￥"+chiyouquanja.getJSONObject(position).getInt("salePrice"));
						// An empty imagelist falls back to the caipindefault drawable instead of
						// loading a URL.
						if(chiyouquanja.getJSONObject(position).getJSONArray("imagelist").length()!=0){
							imageLoader.displayImage("http://image.foodfeed.example"
								+chiyouquanja.getJSONObject(position).getString("dishes_img_path")+"/"+
								chiyouquanja.getJSONObject(position).getJSONArray("imagelist").getJSONObject(0).getString("imgname"), holder.shoucangcpimg, options);
						}else{
							holder.shoucangcpimg.setImageResource(R.drawable.caipindefault);
						}
					}
				}else if(chiyouquanja.getJSONObject(position).getInt("type")==4){
					// Type 4, a share. deshuoshuo names what was shared, and share_type picks
					// which card to show.
					holder.deshuoshuo.setVisibility(View.VISIBLE);
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("分享了");
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.vpfl.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					if(chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type")==1){
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.deshuoshuo.setText("餐厅");
						holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("dinnername"));
						holder.fabuctjiage.setText("￥"+chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("averagePrice")+"/人");
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("detailaddr"));
						// contains tests the whole serialized share text, so smallimg counts if it
						// appears anywhere in it, as a key or a value. When it is absent, the
						// orange drawable is shown instead.
						if(chiyouquanja.getJSONObject(position).getJSONObject("share").toString().contains("smallimg")){
							imageLoader.displayImage("http://image.foodfeed.example"
									+chiyouquanja.getJSONObject(position).getJSONObject("share").getString("rest_img_path")+
									chiyouquanja.getJSONObject(position).getJSONObject("share").getString("smallimg"), holder.fabuctimg, options);
						}else{
							holder.fabuctimg.setImageResource(R.drawable.orange);
						}
					}else if(chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type")==2){
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.deshuoshuo.setText("菜品");
						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("diskname"));
						holder.fenxiangcpprice.setText("￥"+chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("salePrice"));
						if(chiyouquanja.getJSONObject(position).getJSONObject("share").getJSONArray("imagelist").length()!=0){
							imageLoader.displayImage("http://image.foodfeed.example"
								+chiyouquanja.getJSONObject(position).getJSONObject("share").getString("dishes_img_path")+"/"+
								chiyouquanja.getJSONObject(position).getJSONObject("share").getJSONArray("imagelist").getJSONObject(0).getString("imgname"), holder.shoucangcpimg, options);
						}else{
							holder.shoucangcpimg.setImageResource(R.drawable.caipindefault);
						}
					}else if(chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type")==3){
						// share_type 3 shows the original poster's nick; a tap on it opens that
						// user via share.md_userID.
						holder.beiguanzhuname.setVisibility(View.VISIBLE);
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.VISIBLE);
						holder.deshuoshuo.setText("的说说");
						holder.beiguanzhuname.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("md_nick"));
						
						// Without a motto, the text falls back to the poster's nick followed by a
						// fixed label.
						if(chiyouquanja.getJSONObject(position).getJSONObject("share").toString().contains("motto")){
							holder.fenxiangdongtaitv.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("md_nick")+":"+chiyouquanja.getJSONObject(position).getJSONObject("share").getString("motto"));
						}else{
							holder.fenxiangdongtaitv.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("md_nick")+":"+"分享图片");
						}
						// A share with no images shows the row author's avatar instead, taken from
						// userinfo rather than from share.
						if(chiyouquanja.getJSONObject(position).getJSONObject("share").getJSONArray("imagelist").length()==0){
							imageLoader.displayImage("http://image.foodfeed.example"
									+chiyouquanja.getJSONObject(position).getJSONObject("userinfo").getString("defaulthead"), holder.fengxiangdongtaiimg, options);
						}else{
							imageLoader.displayImage("http://image.foodfeed.example"
								+chiyouquanja.getJSONObject(position).getJSONObject("share").getString("dynamic_img_path")+"/"+
								chiyouquanja.getJSONObject(position).getJSONObject("share").getJSONArray("imagelist").getJSONObject(0).getString("imgname"), holder.fengxiangdongtaiimg, options);
						}
					}
				}else if(chiyouquanja.getJSONObject(position).getInt("type")==5){
					// Type 5, a restaurant comment. The content goes into comment2 and the first
					// comment image, if any, into the dish image view.
					holder.deshuoshuo.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.GONE);
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.VISIBLE);
					holder.vpfl.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.ctname.setText(chiyouquanja
							.getJSONObject(position)
							.getString("dinnername"));
					holder.comment2.setText(chiyouquanja.getJSONObject(
							position).getJSONObject("restComm")
							.getString("content"));
					if (chiyouquanja.getJSONObject(position)
							.getJSONObject("restComm").getJSONArray(
									"imagelist").length() == 0) {
						holder.caipinimg.setVisibility(View.GONE);
					} else {
						holder.caipinimg.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								"http://image.foodfeed.example"
										+ chiyouquanja
												.getJSONObject(
														position)
												.getJSONObject(
														"restComm")
												.getString(
														"rest_comm_img_path")
										+ "/"
										+ chiyouquanja
												.getJSONObject(
														position)
												.getJSONObject(
														"restComm")
												.getJSONArray(
														"imagelist")
												.getJSONObject(0)
												.getString(
														"imgname"),
								holder.caipinimg, options);
					}
				}else if(chiyouquanja.getJSONObject(position).getInt("type")==6){
					// Type 6, a dish comment. It uses the same layout as type 5 but reads dishComm
					// and its own image path.
					holder.deshuoshuo.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.GONE);
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.GONE);
					holder.vpfl.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.VISIBLE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.ctname.setText(chiyouquanja
							.getJSONObject(position)
							.getString("dinnername"));
					holder.comment2.setText(chiyouquanja.getJSONObject(
							position).getJSONObject("dishComm")
							.getString("content"));
					if (chiyouquanja.getJSONObject(position)
							.getJSONObject("dishComm").getJSONArray(
									"imagelist").length() != 0) {
						holder.caipinimg.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								"http://image.foodfeed.example"
										+ chiyouquanja
												.getJSONObject(
														position)
												.getJSONObject(
														"dishComm")
												.getString(
														"dishes_comm_img_path")
										+ "/"
										+ chiyouquanja
												.getJSONObject(
														position)
												.getJSONObject(
														"dishComm")
												.getJSONArray(
														"imagelist")
												.getJSONObject(0)
												.getString(
														"imgname"),
								holder.caipinimg, options);
					} else {
						holder.caipinimg.setVisibility(View.GONE);
					}
				}else if(chiyouquanja.getJSONObject(position).getInt("type")==7){
					// Type 7, a dynamic post with a swipeable image pager, an optional address and
					// an optional motto.
					holder.deshuoshuo.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.GONE);
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.vpfl.setVisibility(View.VISIBLE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					// Pager height is 85% of QuanZiNewActivity.width, a value read from that class
					// rather than measured here.
					holder.vp.getLayoutParams().height = (int) (QuanZiNewActivity.width*0.85);
					// Whether addrinfo exists is tested on the item's JSON text. When present, it
					// has to be an object holding an address string.
					if(chiyouquanja.getJSONObject(position).toString().contains("addrinfo")){
						holder.dizhiLayout.setVisibility(View.VISIBLE);
						holder.dizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("addrinfo").getString("address"));
					}else{
						holder.dizhiLayout.setVisibility(View.GONE);
					}
					if(chiyouquanja.getJSONObject(position).toString().contains("motto")){
						holder.comment.setText(chiyouquanja.getJSONObject(position).getString("motto"));
					}else{
						holder.comment.setVisibility(View.GONE);
					}
					// Builds one URL per image: the prefix, dynamic_img_path, a slash, then
					// imgname.
					JSONArray picArray = chiyouquanja.getJSONObject(
							position).getJSONArray("imagelist");
					if (picArray.length() != 0) {
						holder.vpfl.setVisibility(View.VISIBLE);
						String[] temp = new String[picArray.length()];
						for (int i = 0; i < picArray.length(); i++) {
							temp[i] = "http://image.foodfeed.example"
									+ chiyouquanja.getJSONObject(
											position).getString(
											"dynamic_img_path")
									+ "/"
									+ picArray.getJSONObject(
											i).getString("imgname");
						}
						// Stored so that onPageSelected can later read this row's image count.
						map.put(position+"", temp);
						// A new pager adapter on every bind replaces the images a recycled row was
						// showing.
						suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(
								temp, HisDongtaiActvity.this);
						holder.vp
								.setAdapter(suipaivpAdapter);
						// The counter starts at 1/N, for example 1/3 for three images. When N is 1
						// it is made invisible but keeps its space.
						holder.vpflag.setText("1"
								+ "/" + temp.length);
						if (temp.length == 1) {
							holder.vpflag.setVisibility(View.INVISIBLE);
						} else {
							holder.vpflag.setVisibility(View.VISIBLE);
						}
					}else{
						holder.vpfl.setVisibility(View.GONE);
					}
				}else if(chiyouquanja.getJSONObject(position).getInt("type")==71){
					// Type 71 works like type 7, except that the address bar shows restname and a
					// tap on it opens that restaurant.
					holder.deshuoshuo.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.GONE);
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.VISIBLE);
					holder.comment.setVisibility(View.VISIBLE);
					holder.comment2.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.vpfl.setVisibility(View.VISIBLE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.VISIBLE);
					holder.vp.getLayoutParams().height = (int) (QuanZiNewActivity.width*0.85);
					// restname has to be present here, and the dizhiLayout listener reads
					// restaurant_id from the same item.
					holder.dizhi.setText(chiyouquanja.getJSONObject(position).getString("restname"));
					if(chiyouquanja.getJSONObject(position).toString().contains("motto")){
						holder.comment.setText(chiyouquanja.getJSONObject(position).getString("motto"));
					}else{
						holder.comment.setVisibility(View.GONE);
					}
					JSONArray picArray = chiyouquanja.getJSONObject(
							position).getJSONArray("imagelist");
					if (picArray.length() != 0) {
						holder.vpfl.setVisibility(View.VISIBLE);
						String[] temp = new String[picArray.length()];
						for (int i = 0; i < picArray.length(); i++) {
							temp[i] = "http://image.foodfeed.example"
									+ chiyouquanja.getJSONObject(
											position).getString(
											"dynamic_img_path")
									+ "/"
									+ picArray.getJSONObject(
											i).getString("imgname");
						}
						map.put(position+"", temp);
						suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(
								temp, HisDongtaiActvity.this);
						holder.vp
								.setAdapter(suipaivpAdapter);
						holder.vpflag.setText("1"
								+ "/" + temp.length);
						if (temp.length == 1) {
							holder.vpflag.setVisibility(View.INVISIBLE);
						} else {
							holder.vpflag.setVisibility(View.VISIBLE);
						}
					}else{
						holder.vpfl.setVisibility(View.GONE);
					}
				}else if(chiyouquanja.getJSONObject(position).getInt("type")==8){
					// Type 8, a praise. praise_type 1 shows the restaurant card and 2 shows the
					// dish card.
					holder.deshuoshuo.setVisibility(View.VISIBLE);
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("赞了");
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.vpfl.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					if(chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("praise_type")==1){
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.deshuoshuo.setText("餐厅");
						holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("dinnername"));
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("detailaddr"));
						if(chiyouquanja.getJSONObject(position).getJSONObject("praise").toString().contains("smallimg")){
							// Unlike type 1, a slash is placed between rest_img_path and smallimg.
							imageLoader.displayImage("http://image.foodfeed.example"
									+chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("rest_img_path")+"/"+
									chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("smallimg"), holder.fabuctimg, options);
						}else{
							holder.fabuctimg.setImageResource(R.drawable.orange);
						}
						// A zero price shows the placeholder, as in type 1.
						if(chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("averagePrice")!=0){
							holder.fabuctjiage.setText("￥： "+chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("averagePrice")+"/人");
						}else{
							holder.fabuctjiage.setText("￥：暂无数据");
						}
					}else if(chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("praise_type")==2){
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.deshuoshuo.setText("菜品");
						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("diskname"));
						holder.fenxiangcpprice.setText("￥："+chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("salePrice"));
						// Dish praises list their images under listimgs, not imagelist.
						if(chiyouquanja.getJSONObject(position).getJSONObject("praise").getJSONArray("listimgs").length()!=0){
							imageLoader.displayImage("http://image.foodfeed.example"
								+chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("dishes_img_path")+"/"+
								chiyouquanja.getJSONObject(position).getJSONObject("praise").getJSONArray("listimgs").getJSONObject(0).getString("imgname"), holder.shoucangcpimg, options);
						}else{
							holder.shoucangcpimg.setImageResource(R.drawable.caipindefault);
						}
					}
				}else if(chiyouquanja.getJSONObject(position).getInt("type")==9){
					// Type 9, a follow. Shows the followed user's nick, and a tap on it opens that
					// user.
					holder.deshuoshuo.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("关注了");
					holder.beiguanzhuname.setVisibility(View.VISIBLE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.vpfl.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.fabuctrl.setVisibility(View.GONE);
					holder.shoucangcaipinrl.setVisibility(View.GONE);
					holder.fenxiangdongtairl.setVisibility(View.GONE);
					holder.beiguanzhuname.setText(chiyouquanja.getJSONObject(position).getString("other_nick"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Listeners are set again on every bind so a recycled row acts on its current
			// position, which is captured as final.
			holder.dizhiLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
						// Only type 71 rows react to an address tap; for type 7 the bar is visible
						// but the tap does nothing.
						if(chiyouquanja.getJSONObject(position).getInt("type")==71){
							Intent intent=new Intent(HisDongtaiActvity.this,CanTingDetail.class);
							intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position).getInt("restaurant_id"));
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Reads restaurant_id from the item's top level for every type that shows the
			// restaurant bar.
			holder.ctLayout.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent(HisDongtaiActvity.this,CanTingDetail.class);
							try {
								intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position).getInt("restaurant_id"));
								startActivity(intent);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			// Opens HaoYouInfoActivity for the user behind the name: other_userID for type 9 and
			// share.md_userID for type 4.
			holder.beiguanzhuname.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HisDongtaiActvity.this,HaoYouInfoActivity.class);
					try {
						if(chiyouquanja.getJSONObject(position).getInt("type")==9){
							try {
								intent.putExtra("friendid", chiyouquanja.getJSONObject(position).getString("other_userID"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(chiyouquanja.getJSONObject(position).getInt("type")==4){
							intent.putExtra("friendid", chiyouquanja.getJSONObject(position).getJSONObject("share").getString("md_userID"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// Started even when no id was found, in which case the friendid extra is
					// absent.
					startActivity(intent);
				}
			});
			// A final copy of the holder, so that the anonymous listener below can capture it.
			final ViewHolder holder1= holder;
			// Updates the counter as the page changes; for example, index 1 of three images gives
			// 2/3.
			holder.vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					// The total comes from map, which was filled when this position was last bound
					// as type 7 or 71.
					holder1.vpflag.setText((arg0 + 1)
							+ "/"
							+ map.get(position+"").length);
				}

			});
			// Opens the tapped image full screen, rebuilding the same first-image URL that getView
			// used for types 2, 5 and 6.
			holder.caipinimg.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(HisDongtaiActvity.this,SingleTouchImageViewActivity.class);
					try {
						if(chiyouquanja.getJSONObject(position).getInt("type")==2){
							intent.putExtra("picurl", "http://image.foodfeed.example"+chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("dishes_img_path")+"/"+
									chiyouquanja.getJSONObject(position).getJSONObject("dishes").getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
						}else if(chiyouquanja.getJSONObject(position).getInt("type")==5){
							intent.putExtra("picurl", "http://image.foodfeed.example"+chiyouquanja.getJSONObject(position).getJSONObject("restComm").getString("rest_comm_img_path")+"/"+
									chiyouquanja.getJSONObject(position).getJSONObject("restComm").getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
						}else if(chiyouquanja.getJSONObject(position).getInt("type")==6){
							intent.putExtra("picurl", "http://image.foodfeed.example"+chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getString("dishes_comm_img_path")+"/"+
									chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
						}
						// For any other type, the activity is started with no picurl extra.
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			});
			return convertview;
		}
	}

	/**
	 * Per-row cache of child views, stored in the row's tag. Its fields cover every section that
	 * any type may show.
	 */
	class ViewHolder {
		TextView name;
		TextView time;
		TextView comment;
		TextView comment2;
		TextView locate;
		LinearLayout dizhiLayout;
		LinearLayout ctLayout;
		ImageView caipinimg;
		TextView ctname;
		public FrameLayout vpfl;
		public ViewPager vp;
		TextView vpflag;
		TextView fabuctname;
		TextView fabuctjiage;
		TextView fabuctdizhi;
		RelativeLayout fabuctrl;
		ImageView fabuctimg;
		TextView fabuct;
		ImageView fengxiangdongtaiimg;
		RoundImageView userheadimg;
		TextView fenxiangcpname;
		TextView fenxiangcpprice;
		ImageView shoucangcpimg;
		TextView fenxiangdongtaitv;
		TextView beiguanzhuname;
		ImageView jiav;
		RelativeLayout shoucangcaipinrl;
		RelativeLayout fenxiangdongtairl;
		TextView dizhi;
		TextView deshuoshuo;
	}

	/**
	 * Position callback left empty; paging reacts only when scrolling stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// True only when the final row is on screen, with the header included in the count.
			// For example, header plus 10 items gives count 11 and a last index of 10.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// Pages run from 2 to totalpage inclusive. With 3 pages, two stops at the end
				// fetch pages 2 and 3, and the third stop shows the toast.
				if (pageno <=totalpage) {
					RequestParams params1 = new RequestParams();
					params1.put("friend_userID", friendid);
					// Remembered so that onFinish can roll pageno back if this page does not load.
					final int requestedpage = pageno;
					// pageno advances when the request is sent, not when it returns, so a second
					// stop before the reply asks for the page after this one.
					params1.put("page_no", (pageno++)+"");
					params1.put("page_size", "10");
					HttpUtil.get(ChiyoquuanURL, params1,
							new JsonHttpResponseHandler() {
								// Set by onSuccess; onFinish runs after it and checks the flag.
								private boolean loaded;
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									loaded = true;
									JSONObject zjcyjdhfjo = response;
									JSONArray ja1 = null;
									try {
										ja1 = zjcyjdhfjo.getJSONObject(
												"info").getJSONArray("items");
										// Writes each new item at index count1 + i, which appends
										// because count1 is the current length.
										for (int i = 0; i < (ja1.length()); i++) {
											chiyouquanja.put(count1 + i,
													ja1.getJSONObject(i));
										}
										count1 = chiyouquanja.length();
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								public void onFinish() {
									super.onFinish();
									// A page that did not load is requested again next time,
									// unless a later request has already moved pageno on.
									if (!loaded && pageno == requestedpage + 1) {
										pageno = requestedpage;
									}
								}
							});
				} else {
					// iffirst limits the toast to one showing until the next successful first-page
					// load.
					if(iffirst){
						Toast.makeText(getApplication(),
								"哎呀，到底了~", 500).show();
						iffirst=false;
					}
				}
			}
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;

		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		default:
			break;
		}
		
	}
	/**
	 * 图片网格适配器
	 * 
	 */
	public class ImageAdapter extends BaseAdapter {
		/**
		 * URLs of the images to show, one per grid cell.
		 */
		String[] picString;

		public ImageAdapter(String[] picString) {
			super();
			this.picString = picString;
		}

		// 由Adapter来决定界面展示几张图片
		@Override
		public int getCount() {
			// One cell per URL.
			return picString.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.gridview_item, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}
			WindowManager wm = getWindowManager();
			Display d = wm.getDefaultDisplay();
			int widthScreen = d.getWidth();
			int hightScreen = d.getHeight();
			// A single image is drawn large, at 85% of screen width. Two or more images use 30%
			// each, for example 324 px on a 1080 px screen.
			if (picString.length == 1) {
				imageView.getLayoutParams().height = (int) (widthScreen * 0.85);
			} else {
				imageView.getLayoutParams().height = (int) (widthScreen * 0.3);
			}

			// Loads through the shared loader and options, so each cell shows the stub drawable
			// until its image arrives.
			imageLoader.displayImage(picString[position], imageView, options);
			return imageView;
		}
	}
}
