/*
 * Shows one dish, using the id passed in the launching Intent. A header view holds its name,
 * price, like count, source restaurant, a large image and a row of thumbnails, and sits above a
 * paged list of comments. onCreate starts several independent async GETs: comments, details,
 * collected state, praise state and error types. Their handlers fill the header views and the
 * shared fields, and later clicks and shares read those fields. Pull-to-refresh repeats the
 * comment and detail requests, and stopping at the bottom of the list appends further comment
 * pages to the same JSONArray. Photo, comment and detail screens report back through
 * onActivityResult, and Weibo reports back through onNewIntent and onResponse.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.adapter.MyCppinglunAdapter;
import com.norronex.nettools.HttpUtil;
import com.norronex.object.CaiPin;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.SelectPicPopupWindow;
import com.norronex.tools.ThreadManager;
import com.norronex.tools.Util;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

/**
 * Acts as its own listener for refresh, clicks, scroll state and Weibo share responses, so a
 * single instance carries all UI and network state for one dish.
 */
public class CaiPinActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		View.OnClickListener, IWeiboHandler.Response, AbsListView.OnScrollListener {
	/**
	 * Read from the "dishes_id" extra, defaulting to 0 when absent; it is sent with most requests
	 * and appended to every share link.
	 */
	private int dishid;
	/**
	 * Number of 10-item comment pages, derived from total_results in requestcomment;
	 * onScrollStateChanged stops loading once pageno passes it.
	 */
	private int totalpage;
	/**
	 * Comment objects backing the adapter: requestcomment replaces the array, and scroll loading
	 * appends to it in place so the same adapter can simply be notified.
	 */
	private JSONArray caipinpinglunja = new JSONArray();
	@BindView(id = R.id.caipinpinglunlist)
	private ListView cpcommentlist;
	private View headview;
	private CaiPin caipinobject;
	/**
	 * Count of comments held in caipinpinglunja; the next page's items are written starting at
	 * this index.
	 */
	private int count1;
	private LinearLayout wupinglunLayout;
	private MyCppinglunAdapter cpdpadapter;
	/**
	 * Lets the end-of-list toast appear only once until requestcomment resets it to true.
	 */
	private boolean iffirst = true;
	/**
	 * Next comment page to fetch on scroll; it starts at 2 because requestcomment always loads
	 * page 1 itself.
	 */
	private int pageno = 2;
	private FrameLayout mainfl;
	/**
	 * Full image URLs built from the details response; each index matches the id of the thumbnail
	 * view created for it.
	 */
	private String[] myurls;
	/**
	 * Request code shared by the comment detail screen and the comment-writing screen; any result
	 * carrying it triggers a comment reload.
	 */
	private int DIANPINGCODE = 22;
	/**
	 * List position restored by setSelection after the comment adapter is rebuilt.
	 */
	private int currentposition = 0;
	private LinearLayout smallimgLayout;
	/**
	 * Thumbnail views in the same order as myurls, so the highlight can be moved by index.
	 */
	private List<View> viewlist = new ArrayList<View>();
	private TextView fromct;
	private TextView likenum;
	private TextView price;
	private ImageView cpimg;
	private HorizontalScrollView hsView;
	private LinearLayout ctLayout;
	@BindView(id = R.id.backll)
	private LinearLayout backLayout;
	@BindView(id = R.id.cpshoucangimg)
	private ImageView scimg;
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(id = R.id.caipinname)
	private TextView cpname;
	@BindView(id = R.id.dianpingll)
	private LinearLayout dianpingLayout;
	@BindView(id = R.id.photoll)
	private LinearLayout photoLayout;
	@BindView(id = R.id.cpfenxiangimg)
	private ImageView shareimg;
	@BindView(id = R.id.zanll)
	private LinearLayout zanLayout;
	@BindView(id = R.id.zanimg)
	private ImageView zanimg;
	@BindView(id = R.id.baocuoll)
	private LinearLayout baocuoLayout;
	/**
	 * Preferences file holding the path of the last capture file, which is read back when the
	 * camera result arrives.
	 */
	private SharedPreferences sp = null;
	private String checkifcaipindianzanURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Praise.IfPraised";
	private String checkifshoucangURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Collection.IfCollected";
	private String shoucangURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Collection.AddCollection";
	private String shangchuancaipinURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Release.UpdateDishesImage";
	private String caipindianzanURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dishes.GivePraise";
	private String CaipininfoURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dishes.Get";
	private String caipinpinglunURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dishes.Comments.GetList";
	private String shareURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Share.AddShare";
	private String getbaocuotypeURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.GetErrorType";
	/**
	 * Public static and filled only by getBaoCuoinfo's success handler, so these stay null until
	 * that response has been parsed.
	 */
	public static String[] suipaibaocuoStrings;
	public static JSONArray suipaibaocuoja;
	/**
	 * Values handed to sendWxUrl: 0 selects a chat session, and any other value selects the
	 * timeline.
	 */
	private static final int WXSceneSession = 0;
	private static final int WXSceneTimeline = 1;
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * First dish image, decoded from downloaded bytes; it stays null until that download succeeds
	 * and is used as the Weibo image and the WeChat thumbnail.
	 */
	private Bitmap sharebitmap;
	private Tencent mTencent;
	private SelectPicPopupWindow menuWindow; // 自定义一个弹出框类
	private File file;
	/**
	 * External storage root with a trailing slash; capture and upload file names are appended
	 * directly to it.
	 */
	private String SDPATH;
	private Bitmap bm;
	/**
	 * Timestamp string from the latest saveBitmapFile call.
	 */
	private String datetime;

	/**
	 * Registers the share SDKs, binds click handlers, builds the list header and fires the initial
	 * requests; the header must exist before requestcaipininfo's handler writes into its views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",
				this.getApplicationContext());
		// On re-creation, the launching Intent is passed to the Weibo API so that a pending share
		// result can still reach onResponse.
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		sp = getSharedPreferences("fileurl", MODE_PRIVATE);
		SDPATH = Environment.getExternalStorageDirectory() + "/";

		backLayout.setOnClickListener(this);
		photoLayout.setOnClickListener(this);
		scimg.setOnClickListener(this);
		zanLayout.setOnClickListener(this);
		// Shows the spinner at once; only requestcaipininfo's success handler turns it off.
		mSwipeRefreshLayout.setRefreshing(true);
		baocuoLayout.setOnClickListener(this);
		dianpingLayout.setOnClickListener(this);
		shareimg.setOnClickListener(this);
		
		dishid = getIntent().getIntExtra("dishes_id", 0);
		caipinobject = new CaiPin(dishid);
		// =========================================initheadview
		headview = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.caipinheadview2, null);
		price = (TextView) headview.findViewById(R.id.text_price);
		likenum = (TextView) headview.findViewById(R.id.text_zannum);
		cpimg = (ImageView) headview.findViewById(R.id.img_cpimg);
		hsView = (HorizontalScrollView) headview.findViewById(R.id.hs);
		fromct = (TextView) headview.findViewById(R.id.text_fromct);
		ctLayout = (LinearLayout) headview.findViewById(R.id.line_fromct);
		wupinglunLayout = (LinearLayout) headview
				.findViewById(R.id.wupinglunll);
		mainfl = (FrameLayout) headview.findViewById(R.id.fl_caipin);
		// Sets the image frame height to 80% of the width stored in QuanZiNewActivity; for
		// example, a width of 1080 gives 864 px.
		mainfl.getLayoutParams().height = (int) (QuanZiNewActivity.width * 0.8);
		smallimgLayout = (LinearLayout) headview
				.findViewById(R.id.line_smallimg);
		// The header is added before any adapter is set, which ListView requires on older platform
		// versions; it occupies list position 0.
		cpcommentlist.addHeaderView(headview);
		// These five requests run without any ordering between them; each handler writes different
		// views or fields, so their responses can arrive in any order.
		requestcomment();
		requestcaipininfo();
		ifshoucang();
		ifdianzan();
		getBaoCuoinfo();
		ctLayout.setOnClickListener(this);
		cpcommentlist.setOnScrollListener(this);
		cpcommentlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(CaiPinActivity.this,
						CaiPinDianPingdetailActivity.class);
				try {
					// The header shifts positions by one, so list position 1 maps to comment index
					// 0. A tap on the header asks for index -1, which throws a JSONException that
					// is only logged.
					intent.putExtra("commentid", caipinpinglunja
							.getJSONObject(position - 1).getInt("id"));
					// The tapped position travels to the detail screen, and onActivityResult reads
					// it back into currentposition.
					intent.putExtra("position", position);
					startActivityForResult(intent, DIANPINGCODE);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.caipin);
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
	}

	@Override
	public void onRefresh() {
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}

	private void setSwipeRefreshLoadingState() {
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

	private void setListCanPull() {
		mSwipeRefreshLayout.setEnabled(true);
			}

	/**
	 * Reloads comments and details only; collected and praise states are not requested again.
	 */
	private void refurbish() {
		requestcomment();
		requestcaipininfo();
	}

	/**
	 * Fetches page 1 of the comments, 10 per page, and rebuilds the adapter from the result.
	 */
	private void requestcomment() {
		RequestParams params2 = new RequestParams();
		params2.put("dishes_id", String.valueOf(dishid));
		params2.put("page_no", "1");
		params2.put("page_size", "10");
		HttpUtil.get(caipinpinglunURL, params2, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// When total_results is 0, the previous array is kept, the empty-state layout
					// is left untouched, and the adapter is still rebuilt.
					if (response.getJSONObject("info").getInt("total_results") != 0) {
						wupinglunLayout.setVisibility(View.GONE);
						caipinpinglunja = response.getJSONObject("info")
								.getJSONArray("usercomments");
						count1 = caipinpinglunja.length();
						iffirst = true;
						// Resets the paging state so that scroll loading starts again from page 2
						// and the end toast may show again.
						pageno = 2;
						// Ceiling division by the page size: 25 results give 25 % 10 = 5, so 25 /
						// 10 + 1 = 3 pages; 30 results give exactly 3.
						if (response.getJSONObject("info").getInt(
								"total_results")
								% 10 != 0) {
							totalpage = response.getJSONObject("info").getInt(
									"total_results") / 10 + 1;
						} else {
							totalpage = response.getJSONObject("info").getInt(
									"total_results") / 10;
						}
					}
					// A fresh adapter resets the list to the top, so setSelection moves it back to
					// the position saved from a child screen.
					cpdpadapter = new MyCppinglunAdapter(caipinpinglunja,
							CaiPinActivity.this);
					cpcommentlist.setAdapter(cpdpadapter);
					cpcommentlist.setSelection(currentposition);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

	/**
	 * Loads the dish details, fills caipinobject and the header views, and builds the main image,
	 * the share bitmap and the thumbnail strip.
	 */
	private void requestcaipininfo() {
		RequestParams params = new RequestParams();
		params.put("dishes_id", String.valueOf(dishid));

		HttpUtil.get(CaipininfoURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Clears the spinner before parsing, so it stops even when the JSON does not have
				// the expected shape.
				mSwipeRefreshLayout.setRefreshing(false);
				try {
					caipinobject.setCpname(response.getJSONObject("info")
							.getJSONObject("dishes").getString("dishname"));
					caipinobject.setPrice(response.getJSONObject("info")
							.getJSONObject("dishes").getString("salePrice"));
					caipinobject.setLikenum(response.getJSONObject("info")
							.getJSONObject("dishes").getInt("praiseNum"));
					caipinobject.setFromct(response.getJSONObject("info")
							.getJSONObject("dishes").getString("dinnername"));
					caipinobject.setFromctid(response.getJSONObject("info")
							.getJSONObject("dishes").getInt("restaurant_id"));

					cpname.setText(caipinobject.getCpname());
					price.setText(caipinobject.getPrice());
					likenum.setText(String.valueOf(caipinobject.getLikenum()));
					fromct.setText(caipinobject.getFromct());
					// listimg is an array of arrays; the nested loops flatten it in order into a
					// single list of image names.
					JSONArray picArray = response.getJSONObject("info")
							.getJSONObject("dishes").getJSONArray("listimg");
					List<String> list = new ArrayList<String>();
					for (int i = 0; i < picArray.length(); i++) {
						for (int j = 0; j < picArray.getJSONArray(i).length(); j++) {
							list.add(picArray.getJSONArray(i).getJSONObject(j)
									.getString("imgname"));
						}
					}
					myurls = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						// Each URL is the image host, then dishes_img_path, then "/" and the image
						// name.
						myurls[i] = "http://image.dishes.example"
								+ response
										.getJSONObject("info")
										.getJSONObject("dishes")
										.getString("dishes_img_path")
								+ "/" + list.get(i);

					}
					// The main image and the share bitmap are set up only when at least one image
					// exists; with exactly one image, the thumbnail strip is hidden.
					if (myurls.length != 0) {

						imageLoader.displayImage(myurls[0], cpimg, options); // 使用图片缓存
						if (myurls.length == 1) {
							hsView.setVisibility(View.GONE);
						} else {
							hsView.setVisibility(View.VISIBLE);
						}
						// The first image is downloaded again as raw bytes so that a Bitmap is
						// available for sharing; until this completes, the shares go out without
						// an image.
						HttpUtil.get(myurls[0], new BinaryHttpResponseHandler() {
							@Override
							public void onSuccess(byte[] binaryData) {
								super.onSuccess(binaryData);
								sharebitmap = Bytes2Bimap(binaryData); 
							}
						});
					}
					// Clears the old thumbnails first, so a refresh does not add a second set.
					smallimgLayout.removeAllViews();
					viewlist.clear();
					for (int j = 0; j < myurls.length; j++) {
						View view = QuanZiNewActivity.inflater
								.inflate(R.layout.cpsmallimgitem, null);
						LinearLayout ll = (LinearLayout) view
								.findViewById(R.id.imgll);
						// The first thumbnail starts highlighted because the main image shows
						// myurls[0].
						if (j == 0) {
							ll.setBackgroundColor(getResources().getColor(
									R.color.feidianjihuangse));
						} else {
							ll.setBackgroundColor(getResources().getColor(
									R.color.toumingse));
						}
						ImageView imageView = (ImageView) view
								.findViewById(R.id.smallimg);
						imageLoader.displayImage(myurls[j], imageView, options); // 使用图片缓存
						imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
						// Square thumbnails of 30% of the screen width; for example, 1080 gives
						// 324 px.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								(int) (QuanZiNewActivity.width * 0.3),
								(int) (QuanZiNewActivity.width * 0.3));
						// The right margin is 8 times the integer density factor: densityDpi 480
						// gives 3 × 8 = 24 px, while 240 gives 1 × 8 = 8 px because the division
						// truncates.
						lp.setMargins(0, 0, QuanZiNewActivity.densityDpi
								/ DisplayMetrics.DENSITY_DEFAULT * 8, 0);
						view.setLayoutParams(lp);
						// The view id equals the index into myurls, so the default branch of
						// onClick can map a tap back to its image.
						view.setId(j);
						view.setOnClickListener(CaiPinActivity.this);
						smallimgLayout.addView(view);
						viewlist.add(view);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Asks the server whether this dish is already collected (type "2" plus the dish id), then
	 * sets the icon and the flag that the collect click checks.
	 */
	public void ifshoucang() {
		RequestParams paramsifshoucang = new RequestParams();
		paramsifshoucang.put("type", "2");
		paramsifshoucang.put("appoint_id", String.valueOf(dishid));

		HttpUtil.get(checkifshoucangURL, paramsifshoucang,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getJSONObject("info").getBoolean(
									"status")) {
								scimg.setImageResource(R.drawable.shoucanghuang);
								caipinobject.setIfshoucang(true);
							} else {
								scimg.setImageResource(R.drawable.ctshoucangbai);
								caipinobject.setIfshoucang(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}

	/**
	 * Asks whether this dish is already praised and records the answer on caipinobject, which the
	 * praise click reads to refuse a repeat.
	 */
	public void ifdianzan() {
		RequestParams paramsifdianzan = new RequestParams();
		paramsifdianzan.put("type", "2");
		paramsifdianzan.put("appoint_id", String.valueOf(dishid));

		HttpUtil.get(checkifcaipindianzanURL, paramsifdianzan,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getJSONObject("info").getBoolean(
									"status")) {
								zanimg.setImageResource(R.drawable.ctzanhuang);
								caipinobject.setIfdianzan(true);
							} else {
								zanimg.setImageResource(R.drawable.ctzan);
								caipinobject.setIfdianzan(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	}


	/**
	 * Fetches the list of error type names (type "3") into the static fields, keeping the JSON and
	 * a parallel String array of typeName values.
	 */
	public void getBaoCuoinfo() {
		RequestParams typeparams1 = new RequestParams();
		typeparams1.put("type", "3");

		HttpUtil.get(getbaocuotypeURL, typeparams1,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							suipaibaocuoja = response.getJSONObject("info")
									.getJSONArray("errorType");
							suipaibaocuoStrings = new String[suipaibaocuoja
									.length()];
							for (int i = 0; i < suipaibaocuoja.length(); i++) {
								suipaibaocuoStrings[i] = suipaibaocuoja
										.getJSONObject(i).getString("typeName");
							}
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
		case R.id.backll:
			finish();
			break;
		case R.id.cpshoucangimg:
			HttpUtil.get("http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
					new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						if (response.getJSONObject("info").getBoolean("status")) {
							// Uses the flag set by ifshoucang or by an earlier collect. The icon
							// and flag switch on any successful HTTP response, without reading its
							// body.
							if (!caipinobject.isIfshoucang()) {
								RequestParams params = new RequestParams();
								params.put("type", "2");
								params.put("appoint_id",
										String.valueOf(dishid));

								HttpUtil.get(shoucangURL, params,
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);
												scimg.setImageResource(R.drawable.shoucanghuang);
												caipinobject.setIfshoucang(true);
											}
										});
							} else {
								Toast.makeText(getApplication(), "您已经收藏过该菜品了",
										500).show();
							}
						} else {
							Toast.makeText(getApplication(), "您还没有登陆~", 500)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			break;
		case R.id.cpfenxiangimg:
			// Opens the share menu; the option taps are handled by itemsOnClick.
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.cpmain), 117, 0, 0);
			break;
		case R.id.zanll:
			HttpUtil.get("http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
					new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						if (response.getJSONObject("info").getBoolean("status")) {
							// When the praise succeeds, the shown count becomes the stored like
							// count plus one; the stored count itself is not changed.
							if (caipinobject.isIfdianzan()) {
								Toast.makeText(getApplication(), "您已经赞过了~",
										500).show();
							} else {
								RequestParams params = new RequestParams();
								params.put("dishes_id", String.valueOf(dishid));
								HttpUtil.get(caipindianzanURL, params,
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);
												zanimg.setImageResource(R.drawable.ctzanhuang);
												Toast.makeText(getApplication(),
														"点赞成功", 500).show();
												caipinobject.setIfdianzan(true);
												likenum.setText(String
														.valueOf(caipinobject
																.getLikenum() + 1));
											}
										});
							}
						} else {
							Toast.makeText(getApplication(), "您还没有登陆~", 500)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			break;
		case R.id.photoll:
			HttpUtil.get("http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
					new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						if (response.getJSONObject("info").getBoolean("status")) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									CaiPinActivity.this).setTitle("选择相片");
							String[] items = { "拍一张新相片", "从相册中选取" };
							builder.setItems(items,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialogInterface,
												int which) {
											// Item 1 opens the gallery with request code 2, and
											// item 0 falls to the default branch, which starts the
											// camera with request code 1.
											switch (which) {
											case 1:
												Intent lastIntent = new Intent(
														Intent.ACTION_PICK,
														null);
												lastIntent
														.setDataAndType(
																MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
																"image/*");
												startActivityForResult(
														lastIntent,
														2);
												break;
											default:
												getPicFromCapture();
												break;
											}
										}
									}).setNegativeButton("取消", null);
							builder.show();

						} else {
							Toast.makeText(getApplication(), "您还没有登陆", 500)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
			break;
		case R.id.dianpingll:
			HttpUtil.get("http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
					new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					try {
						// When the user is not logged in, this branch shows nothing.
						if (response.getJSONObject("info").getBoolean("status")) {
							Intent intent = new Intent(CaiPinActivity.this,
									DianpingCanTing.class);
							intent.putExtra("dishid", dishid);
							startActivityForResult(intent, DIANPINGCODE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		case R.id.baocuoll:
			Intent intent = new Intent(CaiPinActivity.this,
					CaiPinBaoCuoActivity.class);
			// Passes the name and price loaded by requestcaipininfo, so they reflect whatever
			// details have arrived at the time of the tap.
			intent.putExtra("cpname", caipinobject.getCpname());
			intent.putExtra("cpjiage", caipinobject.getPrice());
			intent.putExtra("dishid", dishid);
			startActivity(intent);
			break;
		case R.id.line_fromct:
			Intent ctIntent = new Intent(this, CanTingDetail.class);
			// Restaurant id comes from the details response and is held on caipinobject.
			ctIntent.putExtra("restaurant_id", caipinobject.getFromctid());
			startActivity(ctIntent);
			break;
		default:
			// Only thumbnail views reach this branch, because their ids are 0..n-1 indexes into
			// myurls; the main image switches, and only the tapped thumbnail keeps the highlight.
			imageLoader.displayImage(myurls[v.getId()], cpimg, options);
			for (int i = 0; i < viewlist.size(); i++) {
				if (v.getId() == i) {

					viewlist.get(i).setBackgroundColor(
							getResources().getColor(R.color.feidianjihuangse));
				} else {
					viewlist.get(i).setBackgroundColor(
							getResources().getColor(R.color.toumingse));
				}
			}
			break;
		}
	}

	/**
	 * Creates an empty file named by timestamp under SDPATH and asks the camera to write into it.
	 * The path is saved to preferences because onActivityResult reads it back from there for
	 * request code 1.
	 */
	private void getPicFromCapture() {
		try {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
			String datetime = tempDate.format(new Date()).toString();
			file = new File(SDPATH + datetime + "norronex.jpg");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("fileurl", SDPATH + datetime + "norronex.jpg");
			editor.commit();
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e) {
				}
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 0) {
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				Util.getPath(this, uri);

			}
		}
		// Any result with this code and non-null data reloads page 1; if extras are missing,
		// position 1 is restored instead.
		if (data != null && requestCode == DIANPINGCODE) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				currentposition = extras.getInt("position");
			} else {
				currentposition = 1;
			}
			requestcomment();
		} else {
		bm = null;
		// The gallery returns a content Uri, and the file path is read from the MediaStore DATA
		// column of the first cursor row.
		if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			String img_path = actualimagecursor
					.getString(actual_image_column_index);
			// When MediaStore gives no file path, the method stops without uploading.
			if (img_path == null) {
				return;
			}

			try {
				bm = getSmallBitmap(img_path);
				RequestParams params = new RequestParams();
				// The resized image is sent as a multipart file under dishesImages[0].file.file
				// together with dishes.id; the server reply's info.status picks which toast is
				// shown.
				params.put("dishesImages[0].file.file", saveBitmapFile(bm));
				params.put("dishes.id", String.valueOf(dishid));
				HttpUtil.post(shangchuancaipinURL, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode, String content) {
								super.onSuccess(statusCode, content);
								try {
									JSONObject jsonObject = new JSONObject(
											content);
									if (jsonObject.getJSONObject("info")
											.getBoolean("status")) {
										Toast.makeText(getApplication(), "上传成功", 500)
												.show();
									} else {
										Toast.makeText(
												getApplication(),
												jsonObject.getJSONObject("info")
														.getString("message"),
												500).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}

		if (requestCode == 1 && resultCode == RESULT_OK) {
			try {
				// The camera returns no path in its Intent, so the path stored by
				// getPicFromCapture is read back from preferences.
				bm = getSmallBitmap(sp.getString("fileurl", ""));
				RequestParams params = new RequestParams();
				params.put("dishesImages[0].file.file", saveBitmapFile(bm));
				params.put("dishes.id", String.valueOf(dishid));
				HttpUtil.post(shangchuancaipinURL, params,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								try {
									JSONObject jsonObject = new JSONObject(
											content.toString());
									if (jsonObject.getJSONObject("info")
											.getBoolean("status")) {
										Toast.makeText(getApplication(), "上传成功", 500)
												.show();

									} else {
										Toast.makeText(
												getApplication(),
												jsonObject.getJSONObject("info")
														.getString("message"),
												500).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
		}
		}
	}

	/**
	 * Returns the smallest integer factor that brings both sides within the target. For example,
	 * 3000×4000 against 640×640 gives ceil(4000/640) = 7 and ceil(3000/640) = 5, so 7; an image
	 * already within the bounds gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = (int) Math.ceil((float) height
					/ (float) reqHeight);
			final int widthRatio = (int) Math.ceil((float) width
					/ (float) reqWidth);
			// 取宽和高中较大的比率作为inSampleSize的值
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 根据计算的inSampleSize，得到压缩后图片
	 */
	public static Bitmap getSmallBitmap(String filePath) {

		// 首先获得图片的长宽
		int degree = readPictureDegree(filePath);
		// A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
		// sample size can be chosen before the real decode.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// 调用上面定义的方法计算inSampleSize值
		options.inSampleSize = calculateInSampleSize(options, 640, 640);

		// 使用获取到的inSampleSize值再次解析图片
		options.inJustDecodeBounds = false;

		// The second decode uses the sample size; the result is then turned upright using the EXIF
		// angle read before decoding.
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
		bitmap = rotaingImageView(degree, bitmap);
		return bitmap;
	}

	/**
	 * Maps EXIF orientation to clockwise degrees; any other orientation, a missing tag or an
	 * IOException gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * Rotates the whole bitmap; createBitmap shifts the rotated result back to the origin, so a
	 * 90-degree turn of 480×640 yields 640×480, and filtering smooths the resampling.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {

		Matrix matrix = new Matrix();
		matrix.postRotate(angle);

		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 to SDPATH plus a timestamp and "4.jpg", and
	 * returns that File even when writing failed, in which case the file may be empty.
	 */
	public File saveBitmapFile(Bitmap bitmap) {
		SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
		datetime = tempDate.format(new Date()).toString();
		File file = new File(SDPATH + datetime + "4.jpg");
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("fileurl", SDPATH + datetime + "norronex.jpg");
		editor.commit();
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
			}
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Shows a toast for success, cancel and failure; any other error code is ignored.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success,
					Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled,
					Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(
					this,
					getString(R.string.weibosdk_demo_toast_share_failed)
							+ "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The Weibo client returns its share result in a new Intent to this activity, which is
		// forwarded to onResponse.
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	private void sendMessage() {
		sendMultiMessage();
	}

	/**
	 * Builds a text message, adding an image only once sharebitmap has loaded, and sends it with
	 * the saved token (an empty string if none). If authorization completes, the new token is
	 * saved for next time.
	 */
	private void sendMultiMessage() {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		weiboMessage.textObject = getTextObj();

		if (sharebitmap != null) {
			weiboMessage.imageObject = getImageObj();
		}
		// 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

	
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(getApplicationContext());
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(this, request, authInfo, token,
				new WeiboAuthListener() {
					@Override
					public void onWeiboException(WeiboException arg0) {
					}
					@Override
					public void onComplete(Bundle bundle) {
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						AccessTokenKeeper.writeAccessToken(
								getApplicationContext(), newToken);
						Toast.makeText(
								getApplicationContext(),
								"onAuthorizeComplete",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// Share text is the dish name directly followed by the web link for this dish id.
		textObject.text = "我刚刚发现了一个很棒的菜："
				+ caipinobject.getCpname()
				+ "http://web.dishes.example/dishes/dishes!toDishesMobile.action?id="
				+ dishid;
		return textObject;
	}

	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(sharebitmap);
		return imageObject;
	}

	private WebpageObject getWebpageObj() {
		// Webpage message with a fresh GUID, the dish name as title, the dish link as action URL,
		// and the thumbnail only when sharebitmap exists.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = caipinobject.getCpname();
		mediaObject.description = "好吃的大家分享";
		if (sharebitmap != null) {
			mediaObject.setThumbImage(sharebitmap);
		}
		mediaObject.actionUrl = "http://web.dishes.example/dishes/dishes!toDishesMobile.action?id="
				+ dishid;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	/**
	 * Shares the dish link as a webpage: scene 0 goes to a chat session and anything else to the
	 * timeline. A thumbnail is attached only when sharebitmap exists, scaled to 80×80 and
	 * PNG-encoded.
	 */
	public void sendWxUrl(int scene) {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://web.dishes.example/dishes/dishes!toDishesMobile.action?id="
				+ dishid;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "分享一个好吃的菜-" + caipinobject.getCpname();
		msg.description = caipinobject.getCpname();
		if (sharebitmap != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80,
					true);
			msg.thumbData = Bitmap2Bytes(thumbBmp);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (scene == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		MainActivity.api.sendReq(req);

	}

	private String buildTransaction(final String type) {
		// The type name followed by the current millisecond count, such as "webpage" plus digits;
		// a null type gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	private Bitmap Bytes2Bimap(byte[] b) {
		// An empty array gives null without calling the decoder; decodeByteArray also returns null
		// for bytes it cannot decode.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	// 自定义的弹出框实现
	View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.kongjiansharell:
				// Qzone share: req_type 1, a title, the dish name as summary, the dish link, and a
				// list that holds the first image URL when one exists.
				final Bundle params = new Bundle();
				params.putInt("req_type", 1);
				params.putString("title", "分享菜品");
			
				params.putString("summary", caipinobject.getCpname());
				params.putString("targetUrl",
						"http://web.dishes.example/dishes/dishes!toDishesMobile.action?id="+dishid);

				ArrayList<String> imageUrls = new ArrayList<String>();
				if (myurls != null && myurls.length > 0) {
					imageUrls.add(myurls[0]); // 图片
				}
				params.putStringArrayList("imageUrl",
						imageUrls);
				doShareToQzone(params);
				break;
			case R.id.qqsharell:
				// QQ share carries the same link and summary, with the first image URL as a single
				// string when available.
				final Bundle parms = new Bundle();
				parms.putString("title", "分享美食");
				parms.putString("targetUrl",
						"http://web.dishes.example/dishes/dishes!toDishesMobile.action?id="+dishid);
				if (myurls != null && myurls.length > 0) {
					parms.putString("imageUrl", myurls[0]); // 图片
				}
				parms.putString("summary",
						caipinobject.getCpname());
				doShareToQQ(parms);
				
			
				break;
			case R.id.weixinsharell:
				sendWxUrl(WXSceneSession);
				break;
			case R.id.pengyouquansharell:
				sendWxUrl(WXSceneTimeline);
				break;
			case R.id.weibosharell:
				sendMessage();
				break;
			case R.id.chiyouquansharell:
				  
				// In-app share: login is checked first, the popup is closed, and a confirmation
				// dialog sends type "2" and the dish id to the share endpoint.
				HttpUtil.get("http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						try {
							if(response.getJSONObject("info").getBoolean("status")){
								menuWindow.dismiss();
								AlertDialog.Builder dialog = new AlertDialog.Builder(CaiPinActivity.this);
								dialog.setTitle("确定分享到吃友圈？");
								dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.cancel();
										RequestParams params = new RequestParams();
										params.put("type", "2");
										params.put("appoint_id", String.valueOf(dishid));
										
										HttpUtil.get(shareURL, params, new JsonHttpResponseHandler(){
											@Override
											public void onSuccess(JSONObject response) {
												super.onSuccess(response);
												try {
													// The status "success" or "shared" each gets a
													// toast; any other status shows nothing.
													if(response.getJSONObject("info").getString("status").equals("success")){
														Toast.makeText(getApplication(),"分享成功", 500).show();
													}else if(response.getJSONObject("info").getString("status").equals("shared")){
														Toast.makeText(getApplication(),"你已经分享过了哟~", 500).show();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
									}
								});
								dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
								dialog.show();
							}else{
								Toast.makeText(getApplication(),"您还没有登陆", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			default:
				break;
			}
		}

	};

	/**
	 * QQ空间分享回调
	 */
	IUiListener qZoneShareListener = new IUiListener() {

		// Qzone outcomes are reported as toasts; a cancel is reported as well.
		@Override
		public void onCancel() {
			Util.toastMessage(CaiPinActivity.this, "onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(CaiPinActivity.this, "onError: "
					+ e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(CaiPinActivity.this, "分享成功");
		}
	};

	/**
	 * QQ分享回调
	 */
	IUiListener qqShareListener = new IUiListener() {

		// A cancelled QQ share is silent, unlike the Qzone listener.
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(CaiPinActivity.this, "分享成功");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(CaiPinActivity.this, "onError: "
					+ e.errorMessage, "e");
		}
	};

	/**
	 * Posts the share to the main thread's handler, and skips it if the Tencent instance was not
	 * created.
	 */
	private void doShareToQQ(final Bundle params) {
		// 在主线程发起QQ分享
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(CaiPinActivity.this, params,
							qqShareListener);

				}
			}
		});

	}

	private void doShareToQzone(final Bundle params) {
		// 在主线程发起QZone分享
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(CaiPinActivity.this, params,
							qZoneShareListener);

				}
			}
		});

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (pageno <= totalpage) {
					final RequestParams params2 = new RequestParams();
					params2.put("dishes_id", String.valueOf(dishid));
					params2.put("page_no", String.valueOf(pageno++));
					params2.put("page_size", "10");
					HttpUtil.get(caipinpinglunURL, params2,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									try {
										JSONArray ja1 = response.getJSONObject(
												"info").getJSONArray(
												"usercomments");
										for (int i = 0; i < ja1.length(); i++) {
											// Writing at count1 + i appends after the current
											// items; count1 is then updated from the array length
											// for the next page.
											caipinpinglunja.put(count1 + i,
													ja1.getJSONObject(i));
										}
										count1 = caipinpinglunja.length();
										cpdpadapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

							});
				} else {
					if (iffirst) {
						Toast.makeText(this, "阿额~到底了~", 500).show();
						iffirst = false;
					}
				}
			}
			break;
		}
	}
}
