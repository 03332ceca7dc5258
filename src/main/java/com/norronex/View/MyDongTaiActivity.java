/*
 * Shows the signed-in user's own activity feed as a paged list, where each entry is a JSON object
 * whose numeric "type" picks how its row looks and where a tap leads. Pages of ten entries are
 * fetched from a remote endpoint into the shared JSONArray chiyouquanja. ChiYouQuanAdapter renders
 * rows straight from that array by position. Pulling down reloads page 1 and replaces the array.
 * Scrolling to the bottom appends the next page, unless a refresh has happened since that page was
 * requested. A delete button asks for confirmation, calls the delete endpoint and then rebuilds
 * the array without that row.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
 * Serves as its own pull-to-refresh listener, through onRefresh, and as the list's scroll
 * listener, through onScrollStateChanged, which drives paging.
 */
public class MyDongTaiActivity extends KJActivity implements SwipeRefreshLayout.OnRefreshListener, OnScrollListener {
	/**
	 * Filled by the base class from the annotation. onCreate uses it right after super.onCreate,
	 * so it must be bound by then.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;// 下拉刷新控件
	/**
	 * Profile values from the launching Intent. Every row shows this same name and head image,
	 * because the list holds only this user's own entries.
	 */
	private String myname;
	private String myhead;
	/**
	 * Defaults to 1 when the extra is missing. A value of 1 hides the jiav badge on every row, and
	 * any other value shows it.
	 */
	private int vtype;
	private String myid;

	private LinearLayout backll;
	/**
	 * Feed endpoint. Each call sends page_no and page_size, and the reply carries info.items plus
	 * info.total_results.
	 */
	private String ChiyoquuanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.Dynamic";
	/**
	 * Delete endpoint. It takes the dynamic_id of one entry and answers with info.status.
	 */
	private String delURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.Dynamic.Delete";
	/**
	 * Backing data for the adapter. The first load, a refresh and a deletion each replace it with
	 * a new array, while paging appends to it in place. getCount dereferences it, so the adapter
	 * is attached only after it has been assigned.
	 */
	JSONArray chiyouquanja;// 用户动态 列表
	private ListView chiyouquanList;
	private ChiYouQuanAdapter adapter;
	/**
	 * Maps a row position, written as a decimal string, to that row's image URLs. It is filled for
	 * type 7 and 71 rows and read by the pager listener to show the total. Rebinding a position
	 * overwrites its entry.
	 */
	Map<String, String[]> map = new HashMap<String, String[]>();
	private ImageAdapter imageAdapter;
	private RelativeLayout wuneirongLayout;
	private ImageView loadimg;
	/**
	 * Next page to request. It starts at 1; the first request sends 1 and leaves 2. A refresh
	 * resets it to 2. Each bottom-of-list fetch increments it as the request is sent.
	 */
	private int pageno = 1;// 访问页面
	/**
	 * Page count rounded up, for example total_results 23 gives (23 + 9) / 10 = 3, and 20 gives 2.
	 */
	private int totalpage;// 总页数
	/**
	 * Bumped on every successful refresh. Page requests remember the value they started with, so a
	 * reply that arrives after a newer refresh can be dropped.
	 */
	private int refreshCount;// 刷新次数
	/**
	 * Set true by each successful load and cleared after the "reached bottom" toast, so that toast
	 * shows at most once per load.
	 */
	private boolean iffirst;// 是否需要提示已到底部

	private int length;// 数量
	/**
	 * Position of the row whose delete button was tapped. It is read later by the dialog's confirm
	 * handler.
	 */
	private int delposition;// 被删除的按钮的位置
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Replaced each time a type 7 or 71 row binds. Each row's ViewPager keeps the adapter it was
	 * given.
	 */
	private QuaziSuipaiViewPagerAdapter suipaivpAdapter;// 轮播适配器
	/**
	 * Shared by every image load in this screen: a stub while loading, placeholders for an empty
	 * URI and for a failed load, memory and disk caching, and RGB_565 decoding, which uses 2 bytes
	 * per pixel instead of 4.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.zhengzaijiazai)
			.showImageForEmptyUri(R.drawable.yangmi).showImageOnFail(R.drawable.jiazaishibai).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run first, because the swipe layout used on the next line is bound by the base
		// class.
		super.onCreate(savedInstanceState);

		// Shows the spinner while page 1 loads. The success callback or showLoadFailed stops it.
		mSwipeRefreshLayout.setRefreshing(true);
		wuneirongLayout = (RelativeLayout) findViewById(R.id.wuneirongrl);
		Intent intent = getIntent();
		myname = intent.getStringExtra("myname");
		myhead = intent.getStringExtra("myhead");
		vtype = intent.getIntExtra("vtype", 1);
		myid = intent.getStringExtra("myid");

		backll = (LinearLayout) findViewById(R.id.backll);
		loadimg = (ImageView) findViewById(R.id.jiazaiye);
		chiyouquanList = (ListView) findViewById(R.id.chiyouquanlist);
		// Paging happens only in this activity's onScrollStateChanged.
		chiyouquanList.setOnScrollListener(this);
		// Created now but attached only inside the success callback, once chiyouquanja holds data
		// that getCount can read.
		adapter = new ChiYouQuanAdapter();
		/* 获取吃友圈数据 */
		RequestParams params = new RequestParams();
		// The post-increment sends "1" and leaves pageno at 2, so the first bottom-of-list fetch
		// asks for page 2.
		params.put("page_no", pageno++ + "");
		params.put("page_size", "10");
		HttpUtil.get(ChiyoquuanURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Hides the full-screen loading image once any reply arrives.
				loadimg.setVisibility(View.GONE);
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					chiyouquanja = response.getJSONObject("info").getJSONArray("items");
					iffirst = true;
					// Rounds up to whole pages of ten, for example 11 results give (11 + 9) / 10 =
					// 2 pages.
					totalpage = (response.getJSONObject("info").getInt("total_results") + 9) / 10;
					length = chiyouquanja.length();
					// Only hides the empty-state view. With zero items it is left as the layout
					// shows it, unlike refurbish, which sets both cases.
					if (!(chiyouquanja.length() == 0)) {
						wuneirongLayout.setVisibility(View.GONE);
					}

					// A JSONException above skips this line, so the list stays without an adapter
					// until a refresh attaches one.
					chiyouquanList.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable e) {
				// Network or HTTP failure: hides the loader, stops the spinner and shows a toast.
				// The list stays empty.
				showLoadFailed();
			}

		});
		/* 动态item 点击事件处理 */
		chiyouquanList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				try {
					// Routes a tap by the entry's type code, the same codes getView renders. Types
					// without a branch here, such as 3 and 9, start nothing when tapped.
					if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
						/* 参厅的详情 */
						Intent intent = new Intent(MyDongTaiActivity.this, CanTingDetail.class);
						// Type 1, a published restaurant: the id is nested under "restaurant".
						intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position)
								.getJSONObject("restaurant").getInt("restaurant_id"));

						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
						// Type 2, a dish: the id is nested under "dishes".
						Intent intent = new Intent(MyDongTaiActivity.this, CaiPinActivity.class);
						intent.putExtra("dishes_id", chiyouquanja.getJSONObject(position)
								.getJSONObject("dishes").getInt("dishes_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
						// Type 5, a restaurant review: the id is nested under "restComm".
						Intent intent = new Intent(MyDongTaiActivity.this, DianpingDetailActivity.class);
						intent.putExtra("commentid", chiyouquanja.getJSONObject(position)
								.getJSONObject("restComm").getInt("restComm_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
						// Type 6, a dish review: the id is nested under "dishComm".
						Intent intent = new Intent(MyDongTaiActivity.this, CaiPinDianPingdetailActivity.class);
						intent.putExtra("commentid", chiyouquanja.getJSONObject(position)
								.getJSONObject("dishComm").getInt("dishComm_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 7
							|| chiyouquanja.getJSONObject(position).getInt("type") == 71) {// 7随拍动态
						// Types 7 and 71 both open the post through its top-level dynamic_id.
						Intent intent = new Intent(MyDongTaiActivity.this, SuiPaiDetailActivity.class);
						intent.putExtra("dynamic_id", chiyouquanja.getJSONObject(position).getInt("dynamic_id"));
						startActivity(intent);
					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 8) {// 8赞
						// praise_type 1 opens a restaurant and 2 opens a dish. Any other
						// praise_type starts nothing.
						if (chiyouquanja.getJSONObject(position).getJSONObject("praise")
								.getInt("praise_type") == 2) {
							Intent intent = new Intent(MyDongTaiActivity.this, CaiPinActivity.class);
							intent.putExtra("dishes_id", chiyouquanja.getJSONObject(position)
									.getJSONObject("praise").getInt("dishes_id"));
							startActivity(intent);
						} else if (chiyouquanja.getJSONObject(position).getJSONObject("praise")
								.getInt("praise_type") == 1) {
							Intent intent = new Intent(MyDongTaiActivity.this, CanTingDetail.class);
							intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position)
									.getJSONObject("praise").getInt("restaurant_id"));
							startActivity(intent);
						}

					} else if (chiyouquanja.getJSONObject(position).getInt("type") == 4) {// 4分享
						// share_type 1 is a restaurant, 2 is a dish and 3 is another user's post.
						// Each reads its id from the nested "share" object.
						if (chiyouquanja.getJSONObject(position).getJSONObject("share")
								.getInt("share_type") == 1) {
							Intent intent = new Intent(MyDongTaiActivity.this, CanTingDetail.class);
							intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position)
									.getJSONObject("share").getInt("restaurant_id"));
							startActivity(intent);
						} else if (chiyouquanja.getJSONObject(position).getJSONObject("share")
								.getInt("share_type") == 2) {
							Intent intent = new Intent(MyDongTaiActivity.this, CaiPinActivity.class);
							intent.putExtra("dishes_id", chiyouquanja.getJSONObject(position)
									.getJSONObject("share").getInt("dishes_id"));
							startActivity(intent);
						} else if (chiyouquanja.getJSONObject(position).getJSONObject("share")
								.getInt("share_type") == 3) {
							Intent intent = new Intent(MyDongTaiActivity.this, SuiPaiDetailActivity.class);
							intent.putExtra("dynamic_id", chiyouquanja.getJSONObject(position)
									.getJSONObject("share").getInt("dynamic_id"));
							startActivity(intent);
						}

					}

				} catch (JSONException e) {
					// A missing key or wrong value type aborts the navigation and only prints the
					// stack trace.
					e.printStackTrace();
				}

			}

		});
		/* 返回按钮处理 */
		backll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes this screen and returns to whichever screen launched it.
				finish();
			}
		});
	}

	@Override
	public void setRootView() {
		// The only place this activity sets its content view. The bound fields and the
		// findViewById calls in onCreate depend on it.
		setContentView(R.layout.mydongtai2);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Pull gestures call onRefresh on this activity. The four colors cycle in the spinner.
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1,
				R.color.swiperefresh_color2, R.color.swiperefresh_color3, R.color.swiperefresh_color4);
	}

	@Override
	public void onRefresh() {
		// Disables pulling before the reload. The next two calls follow in order: refurbish sends
		// the request, and pulling is re-enabled as soon as it returns. The spinner is stopped in
		// refurbish's callbacks.
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}

	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			// Keeps the spinner showing. The null check guards calls made before binding.
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止多次重试
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * 设置事件监听状态
	 */
	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			// Only re-enables the gesture. It does not touch the spinner.
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	private void setListCanPull() {
		// Same as setSwipeRefreshLoadedState but without the null check, so it needs the bound
		// view.
		mSwipeRefreshLayout.setEnabled(true);
		// 允许下拉
	}

	private void showLoadFailed() {
		// Shared failure path for the first load and for refreshes. It clears both loading
		// indicators before the toast.
		loadimg.setVisibility(View.GONE);
		mSwipeRefreshLayout.setRefreshing(false);
		Toast.makeText(getApplication(), "加载失败", 500).show();
	}

	/**
	 * Reloads page 1 and replaces the whole list, as opposed to appending. It attaches the
	 * adapter if the first load in onCreate did not.
	 */
	private void refurbish() {
		/* 获取吃友圈数据 */
		RequestParams params = new RequestParams();
		// Always page 1, whatever pageno holds. The page counter is reset only after a successful
		// reply.
		params.put("page_no", "1");
		params.put("page_size", "10");
		HttpUtil.get(ChiyoquuanURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					// Set to 2 because page 1 is what this reply holds, so the next bottom-of-list
					// fetch continues from page 2.
					pageno = 2;
					iffirst = true;
					totalpage = (response.getJSONObject("info").getInt("total_results") + 9) / 10;
					chiyouquanja = response.getJSONObject("info").getJSONArray("items");
					// Invalidates any page request still in flight, so its late reply cannot
					// append to this new list. It is bumped only on success.
					refreshCount++;
					// Both branches are set here, so the empty-state view also returns when a
					// refresh yields nothing.
					if (!(chiyouquanja.length() == 0)) {
						wuneirongLayout.setVisibility(View.GONE);
					} else {
						wuneirongLayout.setVisibility(View.VISIBLE);
					}
					// Attaches the adapter if the first load never did, for example after it
					// failed. Otherwise it redraws from the replaced array.
					if (chiyouquanList.getAdapter() == null) {
						chiyouquanList.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable e) {
				showLoadFailed();
			}

		});
	}

	/**
	 * Renders rows straight from chiyouquanja by position. getItem and getItemId return
	 * placeholders, so the click handlers read the array themselves.
	 */
	private class ChiYouQuanAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Count follows the shared array. Every change to the array is followed by
			// notifyDataSetChanged so the list stays in step.
			return chiyouquanja.length();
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
		public View getView(final int position, View convertview, ViewGroup arg2) {
			ViewHolder holder;
			// Views are looked up once per new row and kept in a ViewHolder stored as the view's
			// tag. Recycled rows reuse it, so every visible section must be reset on each bind.
			if (convertview == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = getLayoutInflater();
				convertview = inflater.inflate(R.layout.mydongtailistitem, null);
				holder.name = (TextView) convertview.findViewById(R.id.name);
				holder.time = (TextView) convertview.findViewById(R.id.time);
				holder.comment = (TextView) convertview.findViewById(R.id.comment);
				holder.fengxiangdongtaiimg = (ImageView) convertview.findViewById(R.id.fengxiangdongtaiimg);
				holder.locate = (TextView) convertview.findViewById(R.id.dizhi);
				holder.dizhiLayout = (LinearLayout) convertview.findViewById(R.id.dizhill);
				holder.caipinimg = (ImageView) convertview.findViewById(R.id.cpimg);
				holder.ctname = (TextView) convertview.findViewById(R.id.ctname);
				holder.vp = (ViewPager) convertview.findViewById(R.id.viewpager_img);
				holder.vpfl = (FrameLayout) convertview.findViewById(R.id.vpfl);
				holder.vpflag = (TextView) convertview.findViewById(R.id.text_vpflag);
				holder.topline = (ImageView) convertview.findViewById(R.id.topline);
				holder.ctLayout = (LinearLayout) convertview.findViewById(R.id.ctlayout);
				holder.fabuctname = (TextView) convertview.findViewById(R.id.fabuctname);
				holder.fabuctjiage = (TextView) convertview.findViewById(R.id.fabuctprice);
				holder.fabuctdizhi = (TextView) convertview.findViewById(R.id.fabuctdizhi);
				holder.fabuctrl = (RelativeLayout) convertview.findViewById(R.id.fabuctrl);
				holder.fabuctimg = (ImageView) convertview.findViewById(R.id.fabuctimg);
				holder.fabuct = (TextView) convertview.findViewById(R.id.fabuct);
				holder.userheadimg = (RoundImageView) convertview.findViewById(R.id.jingxuanheadview);
				holder.comment2 = (TextView) convertview.findViewById(R.id.comment2);
				holder.fenxiangcpname = (TextView) convertview.findViewById(R.id.shoucangcaipinname);
				holder.fenxiangcpprice = (TextView) convertview.findViewById(R.id.shoucangcaipinprice);
				holder.shoucangcpimg = (ImageView) convertview.findViewById(R.id.shoucangcpimg);
				holder.fenxiangdongtaitv = (TextView) convertview.findViewById(R.id.dongtaitv);
				holder.beiguanzhuname = (TextView) convertview.findViewById(R.id.beiguanzhuname);
				holder.jiav = (ImageView) convertview.findViewById(R.id.jiav);
				holder.shoucangcaipinrl = (RelativeLayout) convertview.findViewById(R.id.shoucangcaipinrl);
				holder.fenxiangdongtairl = (RelativeLayout) convertview.findViewById(R.id.fenxiangdongtairl);
				holder.dizhi = (TextView) convertview.findViewById(R.id.dizhi);
				holder.deshuoshuo = (TextView) convertview.findViewById(R.id.text_deshuoshuo);
				holder.deleteLayout = (RelativeLayout) convertview.findViewById(R.id.rel_delete);
				convertview.setTag(holder);

			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			// The image height is 85% of a static width kept by QuanZiNewActivity, for example 720
			// gives 612.
			holder.caipinimg.getLayoutParams().height = (int) (QuanZiNewActivity.width * 0.85);
			try {
				// Every row shows the owner's name from the Intent, not a name from the entry.
				holder.name.setText(myname);
				// createDate must match this pattern with a 24-hour "HH" field. If parsing fails,
				// the time text keeps whatever the recycled row showed.
				SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date newstime = tempDate.parse(chiyouquanja.getJSONObject(position).getString("createDate"));
					Date nowtime = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();
					cal1.setTime(newstime);
					cal2.setTime(nowtime);
					// Age in seconds, for example an entry posted 45 s ago gives 45 and shows
					// "刚刚". A future timestamp gives a negative value and also shows "刚刚".
					long l = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;

					if (l < 60) {
						holder.time.setText("刚刚");
					} else if (newstime.getDate() == nowtime.getDate() && newstime.getMonth() == nowtime.getMonth()
							&& newstime.getYear() == nowtime.getYear()) {
						// Same calendar day: the hour is not padded but the minute is, so 9:05
						// shows "今天 9:05" and 14:30 shows "今天 14:30".
						if (newstime.getMinutes() < 10) {
							holder.time.setText("今天 " + newstime.getHours() + ":0" + newstime.getMinutes());
						} else {
							holder.time.setText("今天 " + newstime.getHours() + ":" + newstime.getMinutes());
						}

					} else if (Method.isYesterday(newstime, nowtime)) {
						// Yesterday uses the same hour and minute format with "昨天".
						if (newstime.getMinutes() < 10) {
							holder.time.setText("昨天 " + newstime.getHours() + ":0" + newstime.getMinutes());
						} else {
							holder.time.setText("昨天 " + newstime.getHours() + ":" + newstime.getMinutes());
						}
					} else {
						// Older entries show month and day without the year. getMonth is
						// zero-based, so March 7 gives 2 + 1 and shows "3月7日".
						holder.time.setText((newstime.getMonth() + 1) + "月" + newstime.getDate() + "日");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The badge depends only on the Intent's vtype, the same for every row.
				if (vtype == 1) {
					holder.jiav.setVisibility(View.GONE);
				} else {
					holder.jiav.setVisibility(View.VISIBLE);
				}
				// A path containing /images/user/head is relative and gets the image host as a
				// prefix. Other values are used as full URLs. With a null value nothing is loaded,
				// so a recycled row keeps its old head image.
				if (myhead != null) {
					if (myhead.contains("/images/user/head")) {
						imageLoader.displayImage("http://image.foodcircle.example" + myhead, holder.userheadimg, options);
					} else {
						imageLoader.displayImage(myhead, holder.userheadimg, options);
					}
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// Only the first row shows the top divider.
			if (position == 0) {
				holder.topline.setVisibility(View.VISIBLE);
			} else {
				holder.topline.setVisibility(View.GONE);
			}
			// Chooses the row layout by type. Each branch hides or shows the row's sections
			// because the view may have been recycled from another type. An unknown type leaves
			// the recycled layout and texts unchanged, apart from name, time and header.
			try {
				// Type 1, published a restaurant: only the restaurant card is shown, with name,
				// price, address and small image.
				if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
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
					holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("restaurant")
							.getString("dinnername"));
					// A price of 0 shows a "no data" label instead of "￥：0/人".
					if (chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("averagePrice") == 0) {
						holder.fabuctjiage.setText("￥： 暂无数据");
					} else {
						holder.fabuctjiage.setText("￥："
								+ chiyouquanja.getJSONObject(position).getJSONObject("restaurant")
										.getInt("averagePrice") + "/人");
					}

					holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("restaurant")
							.getString("detailaddr"));
					// Built as host + rest_img_path + smallimg with no "/" added between them,
					// unlike the dish and review paths below.
					imageLoader.displayImage(
							"http://image.foodcircle.example"
									+ chiyouquanja.getJSONObject(position).getJSONObject("restaurant")
											.getString("rest_img_path")
									+ chiyouquanja.getJSONObject(position).getJSONObject("restaurant")
											.getString("smallimg"), holder.fabuctimg, options);

				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
					// Type 2, a dish: picture, description and the restaurant name strip, which
					// opens the restaurant when tapped.
					holder.deshuoshuo.setVisibility(View.GONE);
					holder.fabuct.setVisibility(View.GONE);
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

					holder.ctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));

					// An empty description hides the text line.
					if (!chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("desc")
							.equals("")) {
						holder.comment.setVisibility(View.VISIBLE);
						holder.comment.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishes")
								.getString("desc"));
					} else {
						holder.comment.setVisibility(View.GONE);
					}

					// Shows the first image only. An empty imagelist throws here, which ends this
					// bind with the rest of the row as already set.
					imageLoader.displayImage(
							"http://image.foodcircle.example"
									+ chiyouquanja.getJSONObject(position).getJSONObject("dishes")
											.getString("dishes_img_path")
									+ "/"
									+ chiyouquanja.getJSONObject(position).getJSONObject("dishes")
											.getJSONArray("imagelist").getJSONObject(0).getString("imgname"),
							holder.caipinimg, options);
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 3) {
					// Type 3, collected: reads top-level fields. collect_type 1 fills the
					// restaurant card and 2 fills the dish card. For any other value those
					// containers keep their recycled state.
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
					if (chiyouquanja.getJSONObject(position).getInt("collect_type") == 1) {
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));
						holder.fabuctjiage.setText("￥：" + chiyouquanja.getJSONObject(position).getInt("averagePrice")
								+ "/人");
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getString("addrinfo"));
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
					}
					if (chiyouquanja.getJSONObject(position).getInt("collect_type") == 2) {
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position).getString("diskname"));
						holder.fenxiangcpprice.setText("￥" + chiyouquanja.getJSONObject(position).getInt("salePrice") + "/人");
						// A dish with no images shows the bundled default picture.
						if (chiyouquanja.getJSONObject(position).getJSONArray("imagelist").length() != 0) {
							imageLoader.displayImage(
									"http://image.foodcircle.example"
											+ chiyouquanja.getJSONObject(position).getString("dishes_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONArray("imagelist")
													.getJSONObject(0).getString("imgname"), holder.shoucangcpimg, options);
						} else {
							holder.shoucangcpimg.setImageResource(R.drawable.caipindefault);
						}
					}
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 4) {
					// 4分享
					holder.deshuoshuo.setVisibility(View.VISIBLE);
					// Type 4, shared: deshuoshuo labels what was shared, and share_type picks the
					// card.
					holder.fabuct.setVisibility(View.VISIBLE);
					holder.fabuct.setText("分享了");
					holder.beiguanzhuname.setVisibility(View.GONE);
					holder.dizhiLayout.setVisibility(View.GONE);
					holder.caipinimg.setVisibility(View.GONE);
					holder.vpfl.setVisibility(View.GONE);
					holder.ctLayout.setVisibility(View.GONE);
					holder.comment.setVisibility(View.GONE);
					holder.comment2.setVisibility(View.GONE);
					// share_type 1, a restaurant: every field comes from the nested "share"
					// object.
					if (chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type") == 1) {// 被分享成参厅
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.deshuoshuo.setText("餐厅");
						holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("share")
								.getString("dinnername"));
						holder.fabuctjiage.setText("￥"
								+ chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("averagePrice")
								+ "/人");
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("share")
								.getString("detailaddr"));
						// A text search over the serialized object, so it matches "smallimg"
						// anywhere in it. Without a match, a bundled drawable is shown instead.
						if (chiyouquanja.getJSONObject(position).getJSONObject("share").toString()
								.contains("smallimg")) {
							imageLoader.displayImage(
									"http://image.foodcircle.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("share")
													.getString("rest_img_path")
											+ chiyouquanja.getJSONObject(position).getJSONObject("share")
													.getString("smallimg"), holder.fabuctimg, options);
						} else {
							holder.fabuctimg.setImageResource(R.drawable.orange);
						}
					} else if (chiyouquanja.getJSONObject(position).getJSONObject("share")
							.getInt("share_type") == 2) {
						// share_type 2, a dish: the dish card with name, price and first image, or
						// the default picture.
						holder.deshuoshuo.setText("菜品");
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);

						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position).getJSONObject("share")
								.getString("diskname"));
						holder.fenxiangcpprice.setText("￥"
								+ chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("salePrice")
								+ "/人");

						if (chiyouquanja.getJSONObject(position).getJSONObject("share").getJSONArray("imagelist")
								.length() != 0) {

							imageLoader.displayImage(
									"http://image.foodcircle.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("share")
													.getString("dishes_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONObject("share")
													.getJSONArray("imagelist").getJSONObject(0)
													.getString("imgname"), holder.shoucangcpimg, options);
						} else {
							holder.shoucangcpimg.setImageResource(R.drawable.caipindefault);
						}
					} else if (chiyouquanja.getJSONObject(position).getJSONObject("share")
							.getInt("share_type") == 3) {
						// share_type 3, another user's post: beiguanzhuname shows the author's
						// nick, and tapping it opens their profile through md_userID.
						holder.beiguanzhuname.setVisibility(View.VISIBLE);
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.VISIBLE);
						holder.deshuoshuo.setText("的说说");
						holder.beiguanzhuname.setText(chiyouquanja.getJSONObject(position).getJSONObject("share")
								.getString("md_nick"));
						// The text reads "nick:motto", or "nick:分享图片" when the shared post has no
						// motto.
						if (chiyouquanja.getJSONObject(position).getJSONObject("share").toString().contains("motto")) {
							holder.fenxiangdongtaitv
									.setText(chiyouquanja.getJSONObject(position).getJSONObject("share")
											.getString("md_nick")
											+ ":"
											+ chiyouquanja.getJSONObject(position).getJSONObject("share")
													.getString("motto"));
						} else {
							holder.fenxiangdongtaitv.setText(chiyouquanja.getJSONObject(position)
									.getJSONObject("share").getString("md_nick")
									+ ":"
									+ "分享图片");
						}

						if (chiyouquanja.getJSONObject(position).getJSONObject("share").getJSONArray("imagelist")
								.length() == 0) {// 如果没有动态图片,则用用户头像代替
							// Uses the same prefix rule for myhead as the header image.
							if (myhead != null && myhead.contains("/images/user/head")) {
								imageLoader.displayImage("http://image.foodcircle.example" + myhead,
										holder.fengxiangdongtaiimg, options);
							} else {
								imageLoader.displayImage(myhead, holder.fengxiangdongtaiimg, options);
							}
						} else {
							imageLoader.displayImage(
									"http://image.foodcircle.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("share")
													.getString("dynamic_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONObject("share")
													.getJSONArray("imagelist").getJSONObject(0)
													.getString("imgname"), holder.fengxiangdongtaiimg, options);
						}
					}
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {

					// Type 5, a restaurant review: the review text goes in comment2 and the
					// restaurant strip names the place.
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

					holder.ctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));
					holder.comment2
							.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getString("content"));

					// A review without images hides the picture entirely rather than showing a
					// placeholder.
					if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getJSONArray("imagelist")
							.length() == 0) {
						holder.caipinimg.setVisibility(View.GONE);
					} else {
						holder.caipinimg.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								"http://image.foodcircle.example"
										+ chiyouquanja.getJSONObject(position).getJSONObject("restComm")
												.getString("rest_comm_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(position).getJSONObject("restComm")
												.getJSONArray("imagelist").getJSONObject(0).getString("imgname"),
								holder.caipinimg, options);
					}

				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {

					// Type 6, a dish review: handled like type 5, but reads "dishComm" and its own
					// image path key.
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
					holder.ctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));

					holder.comment2
							.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getString("content"));
					if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getJSONArray("imagelist")
							.length() == 0) {
						holder.caipinimg.setVisibility(View.GONE);
					} else {
						holder.caipinimg.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								"http://image.foodcircle.example"
										+ chiyouquanja.getJSONObject(position).getJSONObject("dishComm")
												.getString("dishes_comm_img_path")
										+ "/"
										+ chiyouquanja.getJSONObject(position).getJSONObject("dishComm")
												.getJSONArray("imagelist").getJSONObject(0).getString("imgname"),
								holder.caipinimg, options);
					}
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 7) {
					// Type 7, a photo post: optional address, optional motto text and a swipeable
					// pager of every image.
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
					// The pager height uses the same 85% ratio as the single picture.
					holder.vp.getLayoutParams().height = (int) (QuanZiNewActivity.width * 0.85);
					// Checks the serialized text for the key, then reads addrinfo as an object and
					// shows its address field.
					if (chiyouquanja.getJSONObject(position).toString().contains("addrinfo")) {
						holder.dizhiLayout.setVisibility(View.VISIBLE);
						holder.dizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("addrinfo")
								.getString("address"));
					} else {
						holder.dizhiLayout.setVisibility(View.GONE);
					}
					if (chiyouquanja.getJSONObject(position).toString().contains("motto")) {
						holder.comment.setText(chiyouquanja.getJSONObject(position).getString("motto"));
					} else {
						holder.comment.setVisibility(View.GONE);
					}
					// One full URL per image, host + dynamic_img_path + "/" + imgname, in array
					// order.
					JSONArray picArray = chiyouquanja.getJSONObject(position).getJSONArray("imagelist");

					if (picArray.length() != 0) {

						holder.vpfl.setVisibility(View.VISIBLE);
						String temp[] = new String[picArray.length()];
						for (int k = 0; k < picArray.length(); k++) {
							temp[k] = "http://image.foodcircle.example"
									+ chiyouquanja.getJSONObject(position).getString("dynamic_img_path") + "/"
									+ picArray.getJSONObject(k).getString("imgname");
						}
						// Stored under this position so the page listener can show the total when
						// the user swipes.
						map.put(position + "", temp);
						suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(temp, MyDongTaiActivity.this);
						holder.vp.setAdapter(suipaivpAdapter);
						// The counter starts at "1/N". With one image it is made INVISIBLE, which
						// keeps its space in the layout.
						holder.vpflag.setText("1/" + temp.length);
						if (temp.length == 1) {
							holder.vpflag.setVisibility(View.INVISIBLE);
						} else {
							holder.vpflag.setVisibility(View.VISIBLE);
						}
					} else {
						holder.vpfl.setVisibility(View.GONE);
					}
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 71) {
					// Type 71 renders like type 7, but the address line shows restname. Tapping
					// that line opens the restaurant, which the address listener allows only for
					// type 71.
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
					holder.vp.getLayoutParams().height = (int) (QuanZiNewActivity.width * 0.85);
					holder.dizhi.setText(chiyouquanja.getJSONObject(position)
							.getString("restname"));
					if (chiyouquanja.getJSONObject(position).toString().contains("motto")) {
						holder.comment.setText(chiyouquanja.getJSONObject(position).getString("motto"));
					} else {
						holder.comment.setVisibility(View.GONE);
					}
					JSONArray picArray = chiyouquanja.getJSONObject(position).getJSONArray("imagelist");

					if (picArray.length() != 0) {

						holder.vpfl.setVisibility(View.VISIBLE);
						String temp[] = new String[picArray.length()];
						for (int k = 0; k < picArray.length(); k++) {
							temp[k] = "http://image.foodcircle.example"
									+ chiyouquanja.getJSONObject(position).getString("dynamic_img_path") + "/"
									+ picArray.getJSONObject(k).getString("imgname");
						}
						map.put(position + "", temp);
						suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(temp, MyDongTaiActivity.this);
						holder.vp.setAdapter(suipaivpAdapter);
						holder.vpflag.setText("1/" + temp.length);
						if (temp.length == 1) {
							holder.vpflag.setVisibility(View.INVISIBLE);
						} else {
							holder.vpflag.setVisibility(View.VISIBLE);
						}
					} else {
						holder.vpfl.setVisibility(View.GONE);
					}
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 8) {// 8赞
					// Type 8, liked: praise_type 1 fills the restaurant card and 2 fills the dish
					// card from the nested "praise" object.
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
					if (chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("praise_type") == 1) {// 餐厅
						holder.fabuctrl.setVisibility(View.VISIBLE);
						holder.shoucangcaipinrl.setVisibility(View.GONE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.deshuoshuo.setText("餐厅");
						holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("praise")
								.getString("dinnername"));
						holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("praise")
								.getString("detailaddr"));
						// Same text search as for shares, but this path joins rest_img_path and
						// smallimg with a "/".
						if (chiyouquanja.getJSONObject(position).getJSONObject("praise").toString()
								.contains("smallimg")) {
							imageLoader.displayImage(
									"http://image.foodcircle.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("praise")
													.getString("rest_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONObject("praise")
													.getString("smallimg"), holder.fabuctimg, options);
						} else {
							holder.fabuctimg.setImageResource(R.drawable.orange);
						}

						// A non-zero price is shown per person. Zero shows the "no data" label.
						if (!(chiyouquanja.getJSONObject(position).getJSONObject("praise")
								.getInt("averagePrice") == 0)) {
							holder.fabuctjiage
									.setText("￥： "
											+ chiyouquanja.getJSONObject(position).getJSONObject("praise")
													.getInt("averagePrice") + "/人");
						} else {
							holder.fabuctjiage.setText("￥：暂无数据");
						}

					} else if (chiyouquanja.getJSONObject(position).getJSONObject("praise")
							.getInt("praise_type") == 2) {
						// The dish's images are read from "listimgs" here, not "imagelist". The
						// price is shown without the "/人" suffix.
						holder.fabuctrl.setVisibility(View.GONE);
						holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
						holder.fenxiangdongtairl.setVisibility(View.GONE);
						holder.deshuoshuo.setText("菜品");
						holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position)
								.getJSONObject("praise").getString("diskname"));
						holder.fenxiangcpprice.setText("￥："
								+ chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("salePrice"));
						if (chiyouquanja.getJSONObject(position).getJSONObject("praise").getJSONArray("listimgs")
								.length() != 0) {
							imageLoader.displayImage(
									"http://image.foodcircle.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("praise")
													.getString("dishes_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONObject("praise")
													.getJSONArray("listimgs").getJSONObject(0)
													.getString("imgname"), holder.shoucangcpimg, options);
						} else {
							holder.shoucangcpimg.setImageResource(R.drawable.caipindefault);
						}
					}
				} else if (chiyouquanja.getJSONObject(position).getInt("type") == 9) {// 关注
					// Type 9, followed a user: only the label and the other user's nick are shown.
					// Tapping the nick opens that user through other_userID.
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
				// A JSONException in any branch stops the rest of that branch. The listeners below
				// are still attached.
				e.printStackTrace();
			}
			// Opens the restaurant named by the entry's top-level restaurant_id. The strip is
			// shown for types 2, 5 and 6.
			holder.ctLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyDongTaiActivity.this, CanTingDetail.class);
					try {
						intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position).getInt("restaurant_id"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});

			// Type 9 passes other_userID and type 4 passes share.md_userID as friendid. For any
			// other type, or on a JSON error, the profile screen still starts, just without that
			// extra.
			holder.beiguanzhuname.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyDongTaiActivity.this, HaoYouInfoActivity.class);
					try {
						if (chiyouquanja.getJSONObject(position).getInt("type") == 9) {
							try {
								intent.putExtra("friendid", chiyouquanja.getJSONObject(position).getString("other_userID"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (chiyouquanja.getJSONObject(position).getInt("type") == 4) {
							intent.putExtra("friendid", chiyouquanja.getJSONObject(position).getJSONObject("share").getString("md_userID"));
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					startActivity(intent);

				}
			});
			// Attached again on every bind so it captures this row's position. It relies on map
			// holding an entry for that position.
			holder.vp.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int pageIndex, float option, int offset) {
				}

				@Override
				public void onPageSelected(int pageIndex) {
					// Page indexes are zero-based, so the second of three images shows "2/3".
					holder.vpflag.setText((pageIndex + 1) + "/" + map.get(position + "").length);

				}
			});
			// The address line is shown for types 7 and 71, but a tap acts only for type 71.
			holder.dizhiLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (chiyouquanja.getJSONObject(position).getInt("type") == 71) {
							Intent intent = new Intent(MyDongTaiActivity.this, CanTingDetail.class);
							intent.putExtra("restaurant_id",
									chiyouquanja.getJSONObject(position).getInt("restaurant_id"));
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			holder.caipinimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens a full-screen viewer on the first image of a type 2, 5 or 6 entry. For
					// other types the viewer starts with no picurl extra.
					Intent intent = new Intent(MyDongTaiActivity.this, SingleTouchImageViewActivity.class);
					try {
						if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
							intent.putExtra(
									"picurl",
									"http://image.foodcircle.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("dishes")
													.getString("dishes_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONObject("dishes")
													.getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
						}else if (chiyouquanja.getJSONObject(position).getInt("type") == 5){
							intent.putExtra(
									"picurl",
									"http://image.foodcircle.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("restComm")
													.getString("rest_comm_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONObject("restComm")
													.getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
						}else if (chiyouquanja.getJSONObject(position).getInt("type") == 6){
							intent.putExtra(
									"picurl",
									"http://image.foodcircle.example"
											+ chiyouquanja.getJSONObject(position).getJSONObject("dishComm")
													.getString("dishes_comm_img_path")
											+ "/"
											+ chiyouquanja.getJSONObject(position).getJSONObject("dishComm")
													.getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
						}
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			holder.deleteLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the position in a field because the dialog's confirm callback runs
					// later and reads it from there.
					delposition = position;
					showdelDialog();
				}
			});
			return convertview;
		}
	}

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// Acts only when the last row is visible as the list comes to rest.
			if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
				// With totalpage 3, pages 2 and 3 are fetched in turn. After that pageno is 4 and
				// the bottom toast shows instead. Before any load succeeds, totalpage is 0, and
				// iffirst is still false, so nothing happens.
				if (pageno <= totalpage) {
					RequestParams params = new RequestParams();
					// The post-increment is done when the request is sent, so coming to rest again
					// before the reply asks for the following page.
					params.put("page_no", pageno++ + "");
					params.put("page_size", "10");
					// Snapshot compared in the callback against refreshCount to detect a refresh
					// made meanwhile.
					final int requestRefreshCount = refreshCount;
					HttpUtil.get(ChiyoquuanURL, params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// A page requested before the last refresh belongs to the old list.
							if (requestRefreshCount != refreshCount) {
								return;
							}
							try {
								JSONArray ja1 = response.getJSONObject("info").getJSONArray("items");
								for (int k = 0; k < ja1.length(); k++) {
									// Appends to the current array in place, so rows already shown
									// keep their positions.
									chiyouquanja.put(ja1.getJSONObject(k));
								}
								length = chiyouquanja.length();
								adapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});

				} else {
					// Shown once per load. A refresh or the first load sets iffirst back to true.
					if (iffirst) {
						Toast.makeText(getApplication(), "哎呀，到底了~", 500).show();
						iffirst = false;
					}

				}
			}
			break;
		}

	}

	/**
	 * Grid adapter of image URLs, one cell per URL. A lone image is sized large and several images
	 * are sized as thumbnails.
	 */
	public class ImageAdapter extends BaseAdapter {

		String[] picString;

		public ImageAdapter(String[] picString) {
			this.picString = picString;

		}

		@Override
		public int getCount() {
			return picString.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = (ImageView) getLayoutInflater().inflate(R.layout.gridview_item, parent, false);
			} else {
				imageView = (ImageView) convertView;
			}

			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			// Sizes from the current screen width, for example 1080 gives 918 for one image and
			// 324 per cell for several.
			int screenWidth = display.getWidth();
			display.getHeight();
			if (picString.length == 1) {
				imageView.getLayoutParams().height = (int) (screenWidth * 0.85);
			} else {
				imageView.getLayoutParams().height = (int) (screenWidth * 0.3);
			}
			imageLoader.displayImage(picString[position], imageView, options);
			return imageView;

		}

	}

	/**
	 * View references for one list row, kept in the row's tag so recycled rows skip the lookups.
	 */
	class ViewHolder {
		TextView name;
		TextView time;
		TextView comment;
		TextView locate;
		TextView ctname;
		TextView vpflag;
		LinearLayout dizhiLayout;
		ImageView fengxiangdongtaiimg;
		ImageView caipinimg;
		public ViewPager vp;
		public FrameLayout vpfl;
		ImageView topline;
		LinearLayout ctLayout;
		TextView fabuct;
		TextView fabuctname;
		TextView fabuctjiage;
		TextView fabuctdizhi;
		ImageView fabuctimg;
		RelativeLayout fabuctrl;
		RoundImageView userheadimg;
		TextView comment2;
		TextView fenxiangcpname;
		TextView fenxiangcpprice;
		ImageView shoucangcpimg;
		ImageView jiav;
		TextView beiguanzhuname;
		TextView fenxiangdongtaitv;
		RelativeLayout shoucangcaipinrl;
		RelativeLayout fenxiangdongtairl;
		TextView dizhi;
		TextView deshuoshuo;
		RelativeLayout deleteLayout;
	}

	/**
	 * Confirms and deletes the entry at delposition. Only after the server reports success is the
	 * local array rebuilt without it and the list redrawn.
	 */
	public void showdelDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(MyDongTaiActivity.this);

		dialog.setTitle("确定删除这条动态？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				RequestParams params = new RequestParams();
				try {
					// The id is read when Confirm is pressed, using the position stored by the
					// tapped row's delete button.
					params.put("dynamic_id", new StringBuilder(String.valueOf(chiyouquanja.getJSONObject(delposition).getInt("dynamic_id"))).toString());
				
					HttpUtil.get(delURL, params, new JsonHttpResponseHandler() {

						@SuppressLint("NewApi")
						@Override
						public void onSuccess(JSONObject response) {

							try {
								if (response.getJSONObject("info").getBoolean("status")) {
									// Replaces the shared array with a copy that skips the deleted
									// row, so later rows move up one position.
									chiyouquanja = remove(chiyouquanja, delposition);
									// Removing the last entry brings back the empty-state view.
									if (chiyouquanja.length() == 0) {
										wuneirongLayout.setVisibility(View.VISIBLE);
									}
									adapter.notifyDataSetChanged();
									Toast.makeText(getApplication(), "删除动态成功", 500).show();
								} else {
									// The server answered but status was false: the list is left
									// unchanged.
									Toast.makeText(getApplication(), "出现未知异常", 500).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		});
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	/**
	 * Returns a new array of every element except the one at index, for example three items with
	 * index 1 give [item0, item2]. A negative index, or one above the length, returns an empty
	 * array. An index equal to the length copies all items.
	 */
	public JSONArray remove(JSONArray jsonArray, int index) {
		JSONArray mJsonArray = new JSONArray();
		if (index < 0 || index > jsonArray.length()) {
			return mJsonArray;
		}
		for (int i = 0; i < index; i++) {
			try {
				// An element that is not a JSON object is left out of the copy, with only a stack
				// trace printed.
				mJsonArray.put(jsonArray.getJSONObject(i));
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		for (int i = index + 1; i < jsonArray.length(); i++) {
			try {
				mJsonArray.put(jsonArray.getJSONObject(i));
			} catch (JSONException je) {
				je.printStackTrace();
			}
		}
		return mJsonArray;
	}
}
