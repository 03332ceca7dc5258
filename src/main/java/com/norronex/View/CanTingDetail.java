/*
 * Shows the detail screen for one restaurant. onCreate reads the restaurant id from the launching
 * intent and starts independent asynchronous requests for error-report types, restaurant info, the
 * first comment page, footprints, and two yes/no flags (IfCollected and IfPraised). Their
 * callbacks fill a header view that sits above the comment ListView. The shared state is ctobject:
 * requestctinfo stores the name, banner URL, first V comment and dishes in it, and the click
 * handlers and share helpers read those values back. Most actions that change server state first
 * call the login-check method and go on only when info.status is true. Sharing goes through a
 * popup whose listener sends to QQ, Qzone, WeChat, Weibo or an in-app share request.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.adapter.CanTingDishAdapter;
import com.norronex.adapter.CanTingZuJiAdapter;
import com.norronex.adapter.MyCtpinglunAdapter;
import com.norronex.nettools.HttpUtil;
import com.norronex.object.CanTing;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.Method;
import com.norronex.tools.MyDialog;
import com.norronex.tools.NoScrollGridView;
import com.norronex.tools.RoundImageView;
import com.norronex.tools.SelectPicPopupWindow;
import com.norronex.tools.ThreadManager;
import com.norronex.tools.Util;
import com.norronex.tools.ZuJiListView;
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
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

public class CanTingDetail extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, IWeiboHandler.Response{
	
	@BindView(id = R.id.ctshoucangimg)
	private ImageView scimg;
	@BindView(id = R.id.ctfenxiangimg)
	private ImageView ctshareimg;
	/**
	 * Hidden in the success callback of requestctinfo. That request has no failure handler, so a
	 * failed request leaves this view showing.
	 */
	@BindView(id = R.id.rel_loading)
	private RelativeLayout loadLayout;
	@BindView(id = R.id.zanll)
	private LinearLayout dianzanLayout;
	/**
	 * Icon changed by ifdz and by a successful zanll request.
	 */
	@BindView(id = R.id.zanimg)
	private ImageView dzimg;
	/**
	 * Comment list. ctheadView is added as its header, so item positions and getCount both include
	 * that extra row.
	 */
	@BindView(id = R.id.ctdianpinglistview)
	private ListView ctdplist;
	@BindView(id = R.id.dianpingll)
	private LinearLayout dianpingLayout;
	@BindView(id = R.id.qiandaoll)
	private LinearLayout qiandaoLayout;
	@BindView(id = R.id.baocuoll)
	private LinearLayout baocuoLayout;
	/**
	 * Pull-to-refresh container. initView starts it spinning, and the spinner stops only in the
	 * success callback of requestctinfo.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	@BindView(id=R.id.backll)
	private LinearLayout backLayout;
	/**
	 * Created in onCreate and used by doShareToQQ and doShareToQzone, which skip the share when it
	 * is null.
	 */
	private Tencent mTencent;
	/**
	 * The restaurant being shown. Its id comes from the restaurant_id extra, and the restaurant
	 * requests send that id. requestctinfo, RequestZuJi, ifSc and ifdz write their results back
	 * into this object.
	 */
	private CanTing ctobject;
	private Intent intent;    
	//头布局
	private View ctheadView;
	private TextView ctname, cttime, imagenum,vptime,vpcontent,fromct,vpname;
	private ImageView bannerimg,vpimg;
	private RoundImageView vpheadimg;
	private RelativeLayout wucaipinLayout,liuyanLayout,meiyoupinglunLayout,linerl,wuvpLayout;
	private LinearLayout xiaoLayout,pingLayout,kuLayout;
	private FrameLayout vpfl;
	private TextView xiaonum,pingnum,kunum,pinglunnum;
	private ImageView xiaoimg,pingimg,kuimg,pinglunimg,baocuoimg;
	private LinearLayout moredishLayout,vpingmoreLayout;
	// 菜品
	private NoScrollGridView cpgridview;
	private CanTingDishAdapter cpgridadapter;

	/**
	 * A new adapter is built each time the first comment page loads. When later pages are appended
	 * to commentja, the existing adapter is only notified.
	 */
	private MyCtpinglunAdapter ctcommentadapter;
	/**
	 * Passed to SelectPicPopupWindow on each share-icon tap. It routes the popup's buttons by view
	 * id to a single share target.
	 */
	private View.OnClickListener itemsOnClick;
	private TextView wolaishangchuan;

	private String CanTingdetailURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.Get";
	/**
	 * Comment rows loaded so far, in page order. It starts as an empty array. requestctinfo does
	 * not touch it; requestctcomment replaces it only when total_results is nonzero.
	 */
	private JSONArray commentja = new JSONArray();

	/**
	 * Row count of commentja. The scroll pager writes new rows starting at this index, then sets
	 * it to the new length.
	 */
	private int count1;
	/**
	 * Request code for the startActivityForResult call in the dianpingll branch. onActivityResult
	 * reloads comments only for this code.
	 */
	private int DIANPINGCODE=22;
	
	/**
	 * Set to true whenever page one loads and cleared after the end-of-list toast. The toast
	 * therefore appears once per load, not on every idle scroll at the bottom.
	 */
	private boolean iffirst;
	/**
	 * Banner image decoded from the download in requestctinfo. sendWxUrl adds a thumbnail only
	 * when this is non-null, so a WeChat share sent before the download finishes has no thumbnail.
	 */
	private Bitmap sharebitmap;

	/**
	 * Dialog labels kept parallel to ctbaocuoja, so index i in both refers to the same type-1
	 * error type.
	 */
	private String ctbaocuoStrings[];
	/**
	 * Static labels kept parallel to suipaibaocuoja (type-3 error types). Because they are static,
	 * they are shared by every instance of this class, and the most recent load replaces them.
	 */
	public static String suipaibaocuoStrings[];
	private JSONArray ctbaocuoja;
	public static	JSONArray suipaibaocuoja;
	/**
	 * Info object from the last successful check-in reply. showsuccessdialog reads signNum,
	 * gradepoint and bcoin from this field rather than from a parameter.
	 */
	private JSONObject qiandaojo;
	private MyDialog dialog;

	private ZuJiListView zujilist;
	private LinearLayout zujimorell,zujiLayout;
	private CanTingZuJiAdapter ctzjadapter;
	/**
	 * Next comment page to request. Page 1 comes from the initial load, so each page-one load
	 * resets this to 2, and the pager post-increments it on every request.
	 */
	private int pageno = 2;
	/**
	 * Count of 10-row comment pages; the pager stops once pageno passes it. It stays 0 until a
	 * load reports comments, so with no comments the pager never sends a request.
	 */
	private int totalpage;
	/**
	 * The share popup currently shown. A new one is made on each tap, and the in-app share path
	 * dismisses it before opening its confirm dialog.
	 */
	private SelectPicPopupWindow menuWindow;

	private String getbaocuotypeURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.GetErrorType";
	private String PinglunURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.Comments.GetList";
	private String checkifshoucangURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Collection.IfCollected";
	private String checkifdianzanURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Praise.IfPraised";
	private String ctdianzanURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GivePraise";
	private String ctshoucangURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Collection.AddCollection";
	private String cantingqiandaoURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.SignIn";
	private String tijiaobaocuoURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.ReportError";
	private String ctcommentdianzanURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.RestaurantComments.GivePraise";
	private String shareURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Share.AddShare";
	private String getCtZuJiURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetRestFootPoints";
	
	/**
	 * Local scene codes for sendWxUrl. Any value other than WXSceneSession goes to the SDK's
	 * timeline scene.
	 */
	private static final int WXSceneSession = 0;
	private static final int WXSceneTimeline = 1;

	/**
	 * Builds the share listener first, then the QQ and Weibo handles, then initView. initView
	 * creates ctobject and binds the header widgets, and every restaurant request after it reads
	 * ctobject's id. The requests run in parallel, and their callbacks can finish in any order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		itemsOnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					// QQ bundle: the title, this restaurant's mobile page as target, the banner
					// URL only when requestctinfo found one, and the restaurant name as summary.
					case R.id.qqsharell:
						final Bundle params = new Bundle();
						params.putString("title",
								"独乐乐不如众乐乐，推荐一家超赞的餐厅");
						params.putString("targetUrl",
								"http://web.foodapp.example/restaurant/restaurant!toRestaurantMobile.action?id="
										+ ctobject.getCtid());
						if (ctobject.getBigimageurl() != null) {
							params.putString("imageUrl",
									ctobject.getBigimageurl());
								
						}
						params.putString("summary",
								ctobject.getCtname());
						doShareToQQ(params);
						break;
					// Qzone takes req_type 1 and a list of image URLs. The list stays empty when
					// there is no banner URL.
					case R.id.kongjiansharell:
						final Bundle params1 = new Bundle();
						params1.putInt("req_type", 1);
						params1.putString("title",
								"独乐乐不如众乐乐，推荐一家超赞的餐厅");
						params1.putString("summary",
								ctobject.getCtname());
						params1.putString("targetUrl",
								"http://web.foodapp.example/restaurant/restaurant!toRestaurantMobile.action?id="
										+ ctobject.getCtid());
						ArrayList<String> imageUrls = new ArrayList<String>();
						if (ctobject.getBigimageurl() != null) {
							imageUrls.add(ctobject.getBigimageurl());
						}
						params1.putStringArrayList("imageUrl", imageUrls);
						doShareToQzone(params1);
						break;
					// Both WeChat buttons go through sendWxUrl, which only checks whether the
					// scene equals WXSceneSession.
					case R.id.weixinsharell:
						sendWxUrl( WXSceneSession);
						break;
					case R.id.pengyouquansharell:
						sendWxUrl( WXSceneTimeline);
						break;
					case R.id.weibosharell:
						sendMessage();
						
						break;
					// In-app share: check login, close the popup, confirm in a dialog, then send
					// type 1 plus the restaurant id to shareURL. A reply status of success or
					// shared picks the toast; any other status shows nothing.
					case R.id.chiyouquansharell:
						HttpUtil.get("http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject arg0) {
								try {
									// If info or status is missing, getJSONObject or getBoolean
									// throws JSONException. It is only logged, so the tap has no
									// visible effect.
									if (arg0.getJSONObject("info").getBoolean("status")) {
										if (menuWindow != null) {
											menuWindow.dismiss();
										}
										AlertDialog.Builder dialog = new AlertDialog.Builder(
												CanTingDetail.this);
										dialog.setTitle("确定分享到吃友圈？");
										dialog.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int whichButton) {
														dialog.cancel();
														RequestParams params = new RequestParams();
														params.put("type", "1");
														params.put("appoint_id",
																ctobject.getCtid() + "");
														HttpUtil.get(shareURL,
																params,
																new JsonHttpResponseHandler() {
																	@Override
																	public void onSuccess(
																			JSONObject arg0) {
																		super.onSuccess(arg0);
																		try {
																			if (arg0.getJSONObject(
																					"info")
																					.getString(
																							"status")
																					.equals("success")) {
																				Toast.makeText(
																						getApplication(),
																						"分享成功",
																						500)
																						.show();
																			} else if (arg0.getJSONObject(
																					"info")
																					.getString(
																							"status")
																					.equals("shared")) {
																				Toast.makeText(
																								getApplication(),
																								"你已经分享过了哟~",
																								500)
																						.show();
																			}
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																	}
																});
													}
												});
										dialog.setNegativeButton("取消",
												new android.content.DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.cancel();
													}

												});
										dialog.show();
									} else {
										Toast.makeText(getApplication(),"您还没有登陆", 500)
												.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						break;
				}
			}
		};
		// createInstance receives the application context; the activity itself is passed later, in
		// each share call.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this
				.getApplicationContext());
		// The Weibo app is registered before any share is sent. When the activity is recreated,
		// its launching intent is passed to handleWeiboResponse so a pending share result reaches
		// onResponse.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		if (savedInstanceState !=null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		// The restaurant requests below rely on this call, because it sets ctobject from the
		// intent and binds the widgets their callbacks write into.
		initView();
		// Loads both error-type lists that the two report dialogs show as their items.
		requestbaocuoinfo();

		requestctinfo();

		requestctcomment();
		
		// Footprints load only here. refurbish does not call this, so pull-to-refresh leaves them
		// as they are.
		RequestZuJi();
		ifSc();
		ifdz();
		// Grid positions map one to one onto ctobject's dish array, so the dish id is read at the
		// clicked position and sent as dishes_id.
		cpgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(CanTingDetail.this,
						CaiPinActivity.class);
				try {
					intent.putExtra("dishes_id", ctobject.getDishArray()
							.getJSONObject(position).getInt("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// A tap on the header itself gives position 0 and index -1. JSONArray rejects that index
		// with a JSONException, which is caught and logged, so nothing opens.
		ctdplist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(CanTingDetail.this,
						DianpingDetailActivity.class);
				try {
					// the list has a header view, so item positions start at 1
					intent.putExtra("commentid",
							commentja.getJSONObject(position - 1).getInt("id"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public void setRootView() {
		setContentView(R.layout.cantingdetail);
	}

	/**
	 * Connects pull-to-refresh to onRefresh and sets its four spinner colours.
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
						R.color.swiperefresh_color1, R.color.swiperefresh_color2,
						R.color.swiperefresh_color3, R.color.swiperefresh_color4);
	}

	/**
	 * Disables the gesture, sends the requests in refurbish, then re-enables the gesture. Those
	 * requests are asynchronous, so the spinner is stopped later by the success callback of
	 * requestctinfo, not here.
	 */
	@Override
	public void onRefresh() {
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}

	
	/**
	 * Registers click listeners, finds the header widgets, adds a footprint list built in code
	 * into the header, creates ctobject from the intent and attaches the header to the comment
	 * list. The header is added here, before requestctcomment later sets an adapter; the platform
	 * expects headers to be added before setAdapter.
	 */
	public void initView() {
		backLayout.setOnClickListener(this);
		scimg.setOnClickListener(this);
		ctshareimg.setOnClickListener(this);
		qiandaoLayout.setOnClickListener(this);
		dianzanLayout.setOnClickListener(this);
		dianpingLayout.setOnClickListener(this);
		baocuoLayout.setOnClickListener(this);
		ctheadView  = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.ctnewheadview, null);
		ctname = (TextView) ctheadView.findViewById(R.id.ctname);
		cttime = (TextView) ctheadView.findViewById(R.id.updatetime);
		imagenum = (TextView) ctheadView.findViewById(R.id.picnum);
		bannerimg = (ImageView)ctheadView.findViewById(R.id.ctbannerimg);
		wuvpLayout = (RelativeLayout) ctheadView.findViewById(R.id.zanwuvpingrl);
		vpfl = (FrameLayout)ctheadView.findViewById(R.id.fl_vp);
		vpimg = (ImageView) ctheadView.findViewById(R.id.vpingimg);
		vpname = (TextView)ctheadView.findViewById(R.id.vnick);
		vptime = (TextView)ctheadView.findViewById(R.id.time);
		vpcontent = (TextView) ctheadView.findViewById(R.id.comment);
		fromct = (TextView) ctheadView.findViewById(R.id.fromctname);
		vpheadimg = (RoundImageView) ctheadView.findViewById(R.id.vpheadview);
		moredishLayout = (LinearLayout) ctheadView.findViewById(R.id.line_moredish);
		xiaoLayout = (LinearLayout) ctheadView.findViewById(R.id.xiaoll);
		pingLayout = (LinearLayout) ctheadView.findViewById(R.id.pingll);
		kuLayout = (LinearLayout) ctheadView.findViewById(R.id.kull);
		xiaonum = (TextView) ctheadView.findViewById(R.id.xiaonum);
		pingnum = (TextView) ctheadView.findViewById(R.id.pingnum);
		kunum = (TextView) ctheadView.findViewById(R.id.kunum);
		xiaoimg = (ImageView) ctheadView.findViewById(R.id.xiaoimg);
		pingimg = (ImageView) ctheadView.findViewById(R.id.pingimg);
		kuimg = (ImageView) ctheadView.findViewById(R.id.kuimg);
		pinglunimg = (ImageView) ctheadView.findViewById(R.id.pinglunimg);
		baocuoimg = (ImageView) ctheadView.findViewById(R.id.gengduoimg);
		pinglunnum = (TextView) ctheadView.findViewById(R.id.pinglunnum);
		vpingmoreLayout = (LinearLayout) ctheadView.findViewById(R.id.vpingmorell);
		linerl = (RelativeLayout) ctheadView.findViewById(R.id.rel_line);
		meiyoupinglunLayout = (RelativeLayout) ctheadView.findViewById(R.id.meiyoupinglun);
		wucaipinLayout = (RelativeLayout) ctheadView.findViewById(R.id.zanwucaipinrl);
		wolaishangchuan = (TextView) ctheadView.findViewById(R.id.wolaishangchuan);
		cpgridview = (NoScrollGridView) ctheadView.findViewById(R.id.grid_cp);
		liuyanLayout = (RelativeLayout) ctheadView.findViewById(R.id.liuyanrl);
		// The footprint list is created in code rather than found in the layout. It is then placed
		// inside zujiLayout so that it scrolls with the header.
		zujilist = new ZuJiListView(CanTingDetail.this);
		zujimorell = (LinearLayout) ctheadView.findViewById(R.id.zujimorell);
		zujiLayout = (LinearLayout) ctheadView.findViewById(R.id.line_zuji);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		zujilist.setLayoutParams(lp);
		zujilist.setDivider(null);
		zujiLayout.addView(zujilist);
		intent = getIntent();
		// A missing restaurant_id extra gives id 0, and 0 is then sent as the id in every
		// restaurant request.
		ctobject = new CanTing(intent.getIntExtra("restaurant_id", 0));
		ctdplist.addHeaderView(ctheadView);
		moredishLayout.setOnClickListener(this);
		liuyanLayout.setOnClickListener(this);
		vpingmoreLayout.setOnClickListener(this);
		bannerimg.setOnClickListener(this);
		vpfl.setOnClickListener(this);
		vpheadimg.setOnClickListener(this);
		baocuoimg.setOnClickListener(this);
		xiaoLayout.setOnClickListener(this);
		pingLayout.setOnClickListener(this);
		kuLayout.setOnClickListener(this);
		zujimorell.setOnClickListener(this);
		wolaishangchuan.setOnClickListener(this);
		// The spinner shows until the info request succeeds.
		mSwipeRefreshLayout.setRefreshing(true);
		ctdplist.setOnScrollListener(this);
	}

	/**
	 * The loading and loaded helpers both do nothing when the layout field is null.
	 */
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// Prevent multiple requests
			mSwipeRefreshLayout.setEnabled(false);
		}
	}
	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	/**
	 * Re-enables the pull gesture, without the null check that setSwipeRefreshLoadedState has.
	 */
	private void setListCanPull() {
		mSwipeRefreshLayout.setEnabled(true);
	}
	
	/**
	 * Reload set for pull-to-refresh: restaurant info, comment page one, and the two flag queries.
	 * Error types and footprints are not reloaded.
	 */
	private void refurbish() {
		requestctinfo();
		requestctcomment();
		ifSc();
		ifdz();
	}
	/**
	 * Dispatches the clicks registered in initView by view id, after the base class's onClick.
	 * Branches that read ctobject's V comment need requestctinfo to have stored at least one
	 * entry; otherwise getJSONObject(0) throws and is only logged.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backll:
			finish();
			break;
		// After the login check, sends ctdianzanURL only while ctobject's ifdz flag is false. On
		// success it sets the icon and the flag locally, so a second tap shows a toast instead of
		// sending again.
		case R.id.zanll:
			HttpUtil.get("http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject arg0) {
					super.onSuccess(arg0);
					try {
						if (arg0.getJSONObject("info").getBoolean("status")) {
							if (!ctobject.isIfdz()) {
								RequestParams params = new RequestParams();
								params.put("restaurant_id",ctobject.getCtid()+"");
								HttpUtil.get(ctdianzanURL, params,
										new JsonHttpResponseHandler() {
											public void onSuccess(JSONObject arg0) {
											super.onSuccess(arg0);
											dzimg.setImageResource(R.drawable.ctzanhuang);
											Toast.makeText(getApplication(), "点赞成功", 500)
											.show();
											ctobject.setIfdz(true);
											};
										});
							}else{
								Toast.makeText(getApplication(), "您已经赞过了~", 500).show();
							}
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
		// Starts DianpingCanTing for a result under DIANPINGCODE. onActivityResult reloads the
		// first comment page when it returns data with extras.
		case R.id.dianpingll:
			HttpUtil.get("http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject arg0) {
					super.onSuccess(arg0);
					try {
						if (arg0.getJSONObject("info").getBoolean("status")) {
							Intent intent = new Intent(CanTingDetail.this,
									DianpingCanTing.class);
							intent.putExtra("restaurant_id", ctobject.getCtid());
							startActivityForResult(intent, DIANPINGCODE);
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
		// Lists ctbaocuoStrings and uses the chosen index to read the matching entry in
		// ctbaocuoja. Type id 3 opens WolaiwanshanActivity instead of submitting; any other id is
		// sent to tijiaobaocuoURL together with the restaurant id.
		case R.id.baocuoll:
			HttpUtil.get("http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject arg0) {
					super.onSuccess(arg0);
					try {
						if (arg0.getJSONObject("info").getBoolean("status")) {
							AlertDialog.Builder localBuilder = new AlertDialog.Builder(CanTingDetail.this).setTitle("选择报错类型");
							localBuilder.setItems(ctbaocuoStrings,new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface paramDialogInterface, int paramInt) {
									try {
										if (ctbaocuoja.getJSONObject(paramInt).getInt("id") == 3) {
											Intent intent = new Intent(CanTingDetail.this,WolaiwanshanActivity.class);
											intent.putExtra("restaurant_id", ctobject.getCtid());
											startActivity(intent);
										}else{
											RequestParams params = new RequestParams();
											params.put("errorReport.restaurant.id", ctobject.getCtid()+"");
											params.put("errorReport.errorType.id", ctbaocuoja.getJSONObject(paramInt).getInt("id")+"");
											HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
												@Override
												public void onSuccess(JSONObject arg0) {
													Toast.makeText(getApplication(), "感谢提交", 500).show();
												}
											});
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							})
							.setNegativeButton("取消", null).show();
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
		// Sends the same type and appoint_id pair as ifSc. The reply's info.status, not the local
		// flag, chooses the icon and toast. ctobject's ifSc flag is not updated here.
		case R.id.ctshoucangimg:
			HttpUtil.get("http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
				public void onSuccess(JSONObject arg0) {
					super.onSuccess(arg0);
					try {
						if (arg0.getJSONObject("info").getBoolean("status")) {
							RequestParams params = new RequestParams();
							params.put("type", "1");
							params.put("appoint_id", ctobject.getCtid() + "");
							HttpUtil.get(ctshoucangURL, params,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											super.onSuccess(arg0);
											try {
												if (arg0.getJSONObject("info").getBoolean("status")) {
													scimg.setImageResource(R.drawable.shoucanghuang);
													Toast.makeText(CanTingDetail.this, "收藏成功", 500)
															.show();
												} else {
													scimg.setImageResource(R.drawable.ctshoucangbai);
													Toast.makeText(CanTingDetail.this, "取消收藏", 500)
															.show();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										};
									});
						} else {
							Toast.makeText(CanTingDetail.this, "您还没有登陆", 500)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		// A new popup is built on each tap and shown against the ctmain view; its buttons go to
		// itemsOnClick.
		case R.id.ctfenxiangimg:
			menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.ctmain),
					117, 0, 0);
			break;
		// Unlike the other actions, a logged-out user here is sent to LoginActivity with from set
		// to main, rather than shown a toast. A feedback of success opens the dialog; any other
		// feedback shows the already-checked-in toast.
		case R.id.qiandaoll:
			HttpUtil.get("http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject arg0) {
					super.onSuccess(arg0);
					try {
						if (arg0.getJSONObject("info").getBoolean("status")) {
							final RequestParams paramsqiandao = new RequestParams();
							paramsqiandao.put("restaurant_id", ctobject.getCtid() + "");
							HttpUtil.get(cantingqiandaoURL, paramsqiandao,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											super.onSuccess(arg0);
											try {
												// Stored before the feedback test, because
												// showsuccessdialog reads this field.
												qiandaojo = arg0.getJSONObject("info");
												
												if (arg0.getJSONObject("info").getString(
														"feedback").equals("success")) {
													showsuccessdialog();
												} else {
													Toast.makeText(getApplication(),"您今天已经签过到了哦", 500).show();

												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										};
									});
						} else {
							Intent intent = new Intent(CanTingDetail.this,LoginActivity.class);
							intent.putExtra("from", "main");
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		case R.id.ctbannerimg:
			Intent bnintent = new Intent(this, CanTingInfoActivity.class);
			bnintent.putExtra("restaurant_id", ctobject.getCtid());
			startActivity(bnintent);
			break;
		// Passes the restaurant name as well as its id.
		case R.id.wolaishangchuan:
			Intent scintent = new Intent(this, FaBuCaiPinActivity.class);
			scintent.putExtra("ctname", ctobject.getCtname());
			scintent.putExtra("restaurant_id", ctobject.getCtid());
			startActivity(scintent);
			break;
		case R.id.liuyanrl:
			Intent lyintent = new Intent(this, LiuYanQiangActivity.class);
			lyintent.putExtra("restaurant_id", ctobject.getCtid());
			startActivity(lyintent);
			break;
		// Sends rate 2 for the first V comment. On success it recomputes the three counters from
		// the cached good, average and poor counts and that comment's stored rate. With 5/3/1
		// cached: old rate 2 keeps 5/3/1, old rate 1 gives 6/2/1, old rate 0 gives 6/3/0, and no
		// rate gives 6/3/1. The cached JSON is never updated, so every tap recomputes from the
		// counts that requestctinfo loaded.
		case R.id.xiaoll:
			HttpUtil.get("http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject arg0) {
					super.onSuccess(arg0);
					try {
						if (arg0.getJSONObject("info").getBoolean("status")) {
							RequestParams params = new RequestParams();
							try {
								// With an empty V comment array this throws JSONException, which
								// the catch below logs, so no request is sent.
								params.put("restaurantComment_id",ctobject.getVComment().getJSONObject(0).getInt("id")+"");
								params.put("rate","2");
								HttpUtil.get(ctcommentdianzanURL, params,new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject arg0) {
										xiaoimg.setImageResource(R.drawable.xiaohong);
										pingimg.setImageResource(R.drawable.pinghui);
										kuimg.setImageResource(R.drawable.kuhui);
										try {
											// A rate in the cached comment counts as the previous
											// choice: that counter loses one and the new choice
											// gains one. A rate outside 0 to 2 matches no branch
											// and leaves the texts as they were.
											if (ctobject.getVComment().getJSONObject(0).toString().contains("rate")) {
													if (ctobject.getVComment().getJSONObject(0).getInt("rate")==2) {
														xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")+"");
														pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")+"");
														kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")+"");
													}else if (ctobject.getVComment().getJSONObject(0).getInt("rate")==1) {
														xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")+1+"");
														pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")-1+"");
														kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")+"");
													}else if (ctobject.getVComment().getJSONObject(0).getInt("rate")==0) {
														xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")+1+"");
														pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")+"");
														kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")-1+"");
													}
											}else{
												xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")+1+"");
												pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")+"");
												kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")+"");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									};
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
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
		// Same scheme for rate 1, highlighting the middle icon. With 5/3/1 cached: old rate 2
		// gives 4/4/1, old rate 1 keeps 5/3/1, old rate 0 gives 5/4/0, and no rate gives 5/4/1.
		case R.id.pingll:
			HttpUtil.get("http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject arg0) {
					super.onSuccess(arg0);
					try {
						if (arg0.getJSONObject("info").getBoolean("status")) {
							RequestParams params = new RequestParams();
							try {
								params.put("restaurantComment_id", ctobject.getVComment().getJSONObject(0).getInt("id")+"");
								params.put("rate","1");
								HttpUtil.get(ctcommentdianzanURL, params,new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject arg0) {
										xiaoimg.setImageResource(R.drawable.xiaohui);
										pingimg.setImageResource(R.drawable.pinghuang);
										kuimg.setImageResource(R.drawable.kuhui);
										try {
											if (ctobject.getVComment().getJSONObject(0).toString().contains("rate")) {
												if (ctobject.getVComment().getJSONObject(0).getInt("rate")==2) {
														xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")-1+"");
														pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")+1+"");
														kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")+"");
												}else if (ctobject.getVComment().getJSONObject(0).getInt("rate")==1) {
														xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")+"");
														pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")+"");
														kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")+"");
												}else if (ctobject.getVComment().getJSONObject(0).getInt("rate")==0) {
														xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")+"");
														pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")+1+"");
														kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")-1+"");
												}
											}else{
												xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")+"");
												pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")+1+"");
												kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")+"");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									};
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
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
		// Same scheme for rate 0, highlighting the last icon. With 5/3/1 cached: old rate 2 gives
		// 4/3/2, old rate 1 gives 5/2/2, old rate 0 keeps 5/3/1, and no rate gives 5/3/2.
		case R.id.kull:
			HttpUtil.get("http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(JSONObject arg0) {
					super.onSuccess(arg0);
					try {
						if (arg0.getJSONObject("info").getBoolean("status")) {
							RequestParams params = new RequestParams();
							try {
								params.put("restaurantComment_id", ctobject.getVComment().getJSONObject(0).getInt("id")+"");
								params.put("rate","0");
								HttpUtil.get(ctcommentdianzanURL, params,new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject arg0) {
										xiaoimg.setImageResource(R.drawable.xiaohui);
										pingimg.setImageResource(R.drawable.pinghui);
										kuimg.setImageResource(R.drawable.kuhei);
										try {
											if (ctobject.getVComment().getJSONObject(0).toString().contains("rate")) {
												if (ctobject.getVComment().getJSONObject(0).getInt("rate")==2) {
														xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")-1+"");
														pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")+"");
														kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")+1+"");
												}else if (ctobject.getVComment().getJSONObject(0).getInt("rate")==1) {
														xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")+"");
														pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")-1+"");
														kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")+1+"");
												}else if (ctobject.getVComment().getJSONObject(0).getInt("rate")==0) {
														xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")+"");
														pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")+"");
														kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")+"");
												}
											}else{
												xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")+"");
												pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")+"");
												kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")+1+"");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									};
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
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
		// Reports the first V comment using the static type-3 lists, with no login check. If no V
		// comment is cached, the comment id is left out and the report is still sent with only the
		// type id.
		case R.id.gengduoimg:
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(this).setTitle("选择报错类型");
			localBuilder.setItems(suipaibaocuoStrings,new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface paramDialogInterface, int paramInt) {
						RequestParams params = new RequestParams();
						try {
							params.put("errorReport.restaurantComments.id", ctobject.getVComment().getJSONObject(0).getInt("id")+"");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							params.put("errorReport.errorType.id", suipaibaocuoja.getJSONObject(paramInt).getInt("id")+"");
							HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
								@Override
								public void onSuccess(JSONObject arg0) {
									Toast.makeText(getApplication(), "感谢提交", 500).show();
								}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
			})
			.setNegativeButton("取消", null).show();
			break;
		case R.id.line_moredish:
			Intent intent = new Intent(this,AllDishActivity.class);
			intent.putExtra("ctname", ctobject.getCtname());
			intent.putExtra("restaurant_id", ctobject.getCtid());
			startActivity(intent);
			break;
		case R.id.vpingmorell:
			Intent mvintent = new Intent(this, CantingVpingActivity.class);
			mvintent.putExtra("restaurant_id", ctobject.getCtid());
			startActivity(mvintent);
			break;
		// Opens the detail of the first V comment. With none cached, getJSONObject(0) throws and
		// the click does nothing.
		case R.id.fl_vp:
			Intent vpIntent = new Intent(this,DianpingDetailActivity.class);
			try {
				vpIntent.putExtra("commentid", ctobject.getVComment().getJSONObject(0).getInt("id"));
				startActivity(vpIntent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Passes the userID from the first V comment's vmemdata as friendid.
		case R.id.vpheadview:
			Intent hyintent = new Intent(this,HaoYouInfoActivity.class);
			try {
				hyintent.putExtra("friendid",ctobject.getVComment().getJSONObject(0).getJSONObject("vmemdata").getString("userID"));
				startActivity(hyintent);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			break;
		case R.id.zujimorell:
			Intent zmintent = new Intent(this,CanTingMoreZuJiActivity.class);
			zmintent.putExtra("restaurant_id", ctobject.getCtid());
			startActivity(zmintent);
			break;

		default:
			break;
		}
	}

	/**
	 * Two independent requests: type 3 fills the static pair used by gengduoimg, and type 1 fills
	 * the instance pair used by baocuoll. Each sizes its label array to the reply's length and
	 * copies typeName by index, which keeps labels aligned with their entries.
	 */
	private void requestbaocuoinfo() {
		RequestParams typeparams1 = new RequestParams();
		typeparams1.put("type", "3");
		HttpUtil.get(getbaocuotypeURL, typeparams1,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							suipaibaocuoja = arg0.getJSONObject("info").getJSONArray("errorType");
							suipaibaocuoStrings = new String[suipaibaocuoja.length()];
							for (int i=0;i<suipaibaocuoja.length();i++) {
								suipaibaocuoStrings[i] = suipaibaocuoja.getJSONObject(i).getString("typeName");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
		RequestParams typeparams = new RequestParams();
		typeparams.put("type", "1");
		HttpUtil.get(getbaocuotypeURL, typeparams,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							ctbaocuoja = arg0.getJSONObject("info").getJSONArray("errorType");
							ctbaocuoStrings = new String[ctbaocuoja.length()];
							for (int i=0;i<ctbaocuoja.length();i++) {
								ctbaocuoStrings[i] = ctbaocuoja.getJSONObject(i).getString("typeName");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}


	/**
	 * Loads the restaurant record into ctobject and the header. The spinner and overlay are
	 * cleared before parsing, so a JSONException partway through leaves the screen usable with the
	 * fields set so far. The banner URL is set before the share download and the banner display
	 * read it.
	 */
	private void requestctinfo() {
		RequestParams params = new RequestParams();
		params.put("restaurant_id",ctobject.getCtid()+"");
		HttpUtil.get(CanTingdetailURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				mSwipeRefreshLayout.setRefreshing(false);
				loadLayout.setVisibility(View.GONE);
				try {
					ctobject.setCtname(arg0.getJSONObject("info").getJSONObject("restaurant").getString("dinnername"));
					ctobject.setCttime(arg0.getJSONObject("info").getJSONObject("restaurant").getString("upDate"));
					ctobject.setImagenum(arg0.getJSONObject("info").getJSONObject("restaurant").getInt("listimageNum"));
					// When the serialized record contains bigimage, the banner URL is the image
					// host plus rest_img_path plus bigimage; otherwise it is null. A null URL
					// skips the download, the banner display and the QQ image.
					if (arg0.getJSONObject("info").getJSONObject("restaurant").toString().contains("bigimage")) {
						ctobject.setBigimageurl("http://image.foodapp.example"+arg0.getJSONObject("info").getJSONObject("restaurant").getString("rest_img_path")+ arg0.getJSONObject("info").getJSONObject("restaurant").getString("bigimage"));
					}else{
						ctobject.setBigimageurl(null);
					}
					if (ctobject.getBigimageurl() != null) {
						// Downloaded separately from the banner display so sendWxUrl has a bitmap
						// to scale. An empty body leaves sharebitmap null through Bytes2Bimap.
						HttpUtil.get(ctobject.getBigimageurl(),  new BinaryHttpResponseHandler(){
							@Override
							public void onSuccess(byte[] arg0) {
								super.onSuccess(arg0);
								sharebitmap = Bytes2Bimap(arg0);
							}
						});
					}
					
					// Without VrestComments, or with none in it, the cached comment list becomes an
					// empty array, so later code tests its length rather than null.
					if (arg0.getJSONObject("info").toString().contains("VrestComments") && arg0.getJSONObject("info").getJSONArray("VrestComments").length()!=0) {
						ctobject.setVComment(arg0.getJSONObject("info").getJSONArray("VrestComments"));
						vpfl.setVisibility(View.VISIBLE);
						wuvpLayout.setVisibility(View.GONE);
						vpname.setText(ctobject.getVComment().getJSONObject(0).getJSONObject("vmemdata").getString("nick"));
						vptime.setText(Method.ChangeTime(ctobject.getVComment().getJSONObject(0).getString("createDate")));
						vpcontent.setText(ctobject.getVComment().getJSONObject(0).getString("content"));
						fromct.setText(ctobject.getCtname());
						xiaonum.setText(ctobject.getVComment().getJSONObject(0).getInt("good")+"");
						pingnum.setText(ctobject.getVComment().getJSONObject(0).getInt("average")+"");
						kunum.setText(ctobject.getVComment().getJSONObject(0).getInt("poor")+"");
						pinglunnum.setText(ctobject.getVComment().getJSONObject(0).getInt("replyNum")+"");
						// Only the first image of the comment is shown, at a height of 0.85 times
						// QuanZiNewActivity.width; a width of 1000 gives 850.
						if (ctobject.getVComment().getJSONObject(0).getJSONArray("listimage").length()!=0) {
							vpimg.setVisibility(View.VISIBLE);
							vpimg.getLayoutParams().height = (int) (QuanZiNewActivity.width * 0.85);
							imageLoader.displayImage("http://image.foodapp.example"
									+ ctobject.getVComment().getJSONObject(0).getString("rest_comm_img_path")
									+ "/"
									+ ctobject.getVComment().getJSONObject(0).getJSONArray("listimage").getJSONObject(0).getString("imgname"), vpimg, options);
						}else{
							vpimg.setVisibility(View.GONE);
						}
							// The head image loads only when vmemdata has defaulthead. Otherwise
							// vpheadimg keeps whatever it showed before.
							if (ctobject.getVComment().getJSONObject(0).getJSONObject("vmemdata").toString().contains("defaulthead")) {
								imageLoader.displayImage(
										"http://image.foodapp.example"+ctobject.getVComment().getJSONObject(0).getJSONObject("vmemdata").getString("defaulthead")
												, vpheadimg, options);
							}
					}else{
						ctobject.setVComment(new JSONArray());
						vpfl.setVisibility(View.GONE);
						wuvpLayout.setVisibility(View.VISIBLE);
					}
					// The more link shows only when at least one V comment exists.
					if (ctobject.getVComment().length() == 0) {
						vpingmoreLayout.setVisibility(View.GONE);
					}else{
						vpingmoreLayout.setVisibility(View.VISIBLE);
					}
						// Highlights the icon for the cached rate. Only that one icon is set here,
						// so on a refresh the other two keep their current images.
						if (ctobject.getVComment().length()!=0) {
							if (ctobject.getVComment().getJSONObject(0).toString().contains("rate") ) {
								if (ctobject.getVComment().getJSONObject(0).getInt("rate") == 2) {
									xiaoimg.setImageResource(R.drawable.xiaohong);
								}else if (ctobject.getVComment().getJSONObject(0).getInt("rate") == 1) {
									pingimg.setImageResource(R.drawable.pinghuang);
								}else if (ctobject.getVComment().getJSONObject(0).getInt("rate") == 0) {
									kuimg.setImageResource(R.drawable.kuhei);
								}
							}
						}
					// A missing or empty dish list shows the placeholder and hides the grid and
					// the more link. Otherwise fewer than 6 dishes hide the link, so 5 dishes show
					// no link and 6 show it.
					if ((arg0.getJSONObject("info").toString().contains("dishes")) && (arg0.getJSONObject("info").getJSONArray("dishes").length()!=0)) {
						ctobject.setDishArray(arg0.getJSONObject("info").getJSONArray("dishes"));
						wucaipinLayout.setVisibility(View.GONE);
						cpgridview.setVisibility(View.VISIBLE);
						cpgridadapter = new CanTingDishAdapter(ctobject.getDishArray());
						cpgridview.setAdapter(cpgridadapter);
						if (ctobject.getDishArray().length()<6) {
							moredishLayout.setVisibility(View.GONE);
						}else
						{
							moredishLayout.setVisibility(View.VISIBLE);
						}
					} else {
						ctobject.setDishArray(new JSONArray());
						wucaipinLayout.setVisibility(View.VISIBLE);
						cpgridview.setVisibility(View.GONE);
						moredishLayout.setVisibility(View.GONE);
					}
					//头布局
					ctname.setText(ctobject.getCtname());
					cttime.setText(ctobject.getCttime());
					imagenum.setText(ctobject.getImagenum()+"");
					if (ctobject.getBigimageurl() != null) {
						imageLoader.displayImage(ctobject.getBigimageurl(),
								bannerimg, options);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}
	/**
	 * Fetches only page 1 with page size 2 for the header preview. total_results of 0 hides the
	 * section, 1 or 2 show it without the more link, and 3 or more also show the link. The adapter
	 * is set even when the list is empty.
	 */
	private void RequestZuJi() {
		RequestParams zujiparams = new RequestParams();
		zujiparams.put("restaurant_id",ctobject.getCtid()+"");
		zujiparams.put("page_no", "1");
		zujiparams.put("page_size", "2");
		HttpUtil.get(getCtZuJiURL, zujiparams, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				try {
					if (arg0.getJSONObject("info").getInt("total_results")==0) {
						ctobject.setZuJi(new JSONArray());
					}else{
						ctobject.setZuJi(arg0.getJSONObject("info").getJSONArray("items"));
					}
					if (arg0.getJSONObject("info").getInt("total_results")==0) {
						zujiLayout.setVisibility(View.GONE);
					}else if (arg0.getJSONObject("info").getInt("total_results")<=2) {
						zujiLayout.setVisibility(View.VISIBLE);
						zujimorell.setVisibility(View.GONE);
					}else {
						zujiLayout.setVisibility(View.VISIBLE);
						zujimorell.setVisibility(View.VISIBLE);
					}
					ctzjadapter = new CanTingZuJiAdapter(CanTingDetail.this,ctobject.getZuJi());
					zujilist.setAdapter(ctzjadapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Loads page 1 of ten comments with mem_type 1. With results, it replaces commentja and resets
	 * count1, iffirst and pageno, so paging restarts at page 2. With zero results, it only swaps
	 * the empty-state views and keeps the old commentja. In both cases a new adapter is set over
	 * commentja.
	 */
	private void requestctcomment() {
		RequestParams params2 = new RequestParams();
		params2.put("restaurant_id",ctobject.getCtid()+"");
		params2.put("mem_type", "1");
		params2.put("page_no", "1");
		params2.put("page_size", "10");
		HttpUtil.get(PinglunURL, params2, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);

				try {
					if (arg0.getJSONObject("info").getInt("total_results") != 0) {
						commentja = arg0.getJSONObject("info").getJSONArray("usercomments");
						count1 = commentja.length();
						iffirst = true;
						pageno = 2;
						// totalpage is total_results/10 rounded up, so 23 comments give 3 pages
						// of 10.
						if ((arg0.getJSONObject("info").getInt("total_results"))%10!=0) {
							totalpage = arg0.getJSONObject("info").getInt("total_results")/10 +1;  
						}else
						{
							totalpage = arg0.getJSONObject("info").getInt("total_results")/10;
						}
						meiyoupinglunLayout.setVisibility(View.GONE);
						linerl.setVisibility(View.VISIBLE);
						
					}else{
						meiyoupinglunLayout.setVisibility(View.VISIBLE);
						linerl.setVisibility(View.GONE);
					}
					ctcommentadapter = new MyCtpinglunAdapter(commentja,
							CanTingDetail.this);
					ctdplist.setAdapter(ctcommentadapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// On a network failure it shows a toast and leaves the list and paging state
			// unchanged.
			@Override
			public void onFailure(Throwable arg0,
					JSONObject arg1) {
				super.onFailure(arg0, arg1);
				Toast.makeText(getApplication(), "网络延时", 1000).show();	
				}

		});
	}
	/**
	 * Sets the icon and ctobject's flag from info.status; false and true each map to one of the
	 * two icons.
	 */
	public void ifSc() {
		RequestParams params4 = new RequestParams();
		params4.put("type", "1");
		params4.put("appoint_id", ctobject.getCtid() + "");
		HttpUtil.get(checkifshoucangURL, params4, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				try {
					if (!arg0.getJSONObject("info").getBoolean("status")) {
						scimg.setImageResource(R.drawable.ctshoucangbai);
						ctobject.setIfSc(false);
					}else{
						scimg.setImageResource(R.drawable.shoucanghuang);
						ctobject.setIfSc(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Same query shape as ifSc, sent to checkifdianzanURL. The flag stored here is the one the
	 * zanll branch tests before sending.
	 */
	public void ifdz() {
		RequestParams params3 = new RequestParams();
		params3.put("type", "1");
		params3.put("appoint_id", ctobject.getCtid() + "");
		HttpUtil.get(checkifdianzanURL, params3, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							if (!arg0.getJSONObject("info").getBoolean("status")) {
									dzimg.setImageResource(R.drawable.ctzan);
									ctobject.setIfdz(false);
							}else{
								dzimg.setImageResource(R.drawable.ctzanhuang);
								ctobject.setIfdz(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fills a dialog from the success layout with three values from qiandaojo, then sets its width
	 * after show(). A 1080-pixel-wide screen gives a width of 702. Tapping outside the dialog
	 * closes it.
	 */
	private void showsuccessdialog() {
		View v1 = LayoutInflater.from(this).inflate(R.layout.qiandaochenggongtanchuang,
				null);
		TextView jingyannum = (TextView) v1.findViewById(R.id.jingyannum);
		TextView bangbinum = (TextView) v1.findViewById(R.id.bangbinum);
		TextView qiandaonum = (TextView) v1.findViewById(R.id.qiandaonum);
		dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(v1);
		dialog.show();

		try {
			qiandaonum.setText("您已一共签到"+ qiandaojo.getInt("signNum") + "次");
			jingyannum.setText(qiandaojo.getInt("gradepoint") + "经验");
			bangbinum.setText(qiandaojo.getInt("bcoin") + "邦币");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.65); //宽度为屏幕的0.65
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);
		
	}
	/**
	 * Reloads comments only when data, extras and DIANPINGCODE are all present; resultCode is not
	 * checked. Unlike requestctcomment, this replaces commentja without testing total_results, and
	 * it can hide the empty-state view but never shows it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 发表点评
		if (data != null) {
			if (requestCode == DIANPINGCODE) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					RequestParams params2 = new RequestParams();
					params2.put("restaurant_id", ctobject.getCtid()
							+ "");
					params2.put("mem_type", "1");
					params2.put("page_no", "1");
					params2.put("page_size", "10");
					HttpUtil.get(PinglunURL, params2,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject arg0) {
									super.onSuccess(arg0);
									try {
										commentja = arg0.getJSONObject(
												"info")
												.getJSONArray(
														"usercomments");
										count1 = commentja.length();
										pageno=2;
										iffirst = true;
										// Same page count as requestctcomment: 23 results give 3.
										totalpage = (arg0
												.getJSONObject("info")
												.getInt("total_results") + 9)
												/ 10;
										if (commentja.length()!=0) {
											meiyoupinglunLayout.setVisibility(View.GONE);
											linerl.setVisibility(View.VISIBLE);
										}
										ctcommentadapter = new MyCtpinglunAdapter(
												commentja,
												CanTingDetail.this);
										ctdplist.setAdapter(ctcommentadapter);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								@Override
								public void onFailure(
										Throwable arg0,
										JSONObject arg1) {
									super.onFailure(arg0, arg1);
									Toast.makeText(getApplication(), "网络延时", 1000).show();	
									}

								});

				}
			}
		}
	}

	/**
	 * Paging is driven only by onScrollStateChanged; this callback does nothing.
	 */
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}

	/**
	 * When scrolling stops with the last row visible, requests the next page while pageno has not
	 * passed totalpage. With 23 comments totalpage is 3, so idle scrolls at the bottom load pages
	 * 2 and 3; then pageno 4 is past 3 and the end toast shows once.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		// 当不滚动时
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 判断滚动到底部
			if (view.getLastVisiblePosition() == (view.getCount() - 1) ) {
				if (pageno <= totalpage) {
					RequestParams params2 = new RequestParams();
					params2.put("restaurant_id", ctobject.getCtid()
							+ "");
					params2.put("mem_type", "1");
					// The post-increment sends the current page and advances pageno at send time,
					// so a second idle event before the reply asks for the next page.
					params2.put("page_no", pageno++ + "");
					params2.put("page_size", "10");
					HttpUtil.get(PinglunURL, params2,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject arg0) {
									super.onSuccess(arg0);
									try {
										JSONArray ja1 = arg0
												.getJSONObject("info")
												.getJSONArray("usercomments");
										for (int i = 0; i < ja1
												.length(); i++) {
											// Rows are put at count1 + i. Since count1 equals the
											// array length, this appends them, and
											// notifyDataSetChanged then asks the adapter to
											// redraw.
											commentja.put(count1 + i,
													ja1.getJSONObject(i));
										}
										count1 = commentja.length();
										ctcommentadapter
												.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

				}else{
					if (iffirst) {
					Toast.makeText(getApplication(), "哎呀，到底了~", 500).show();
					iffirst = false ;
					}
				}
			}
			break;
		}

	}
	//微博分享
	private IWeiboShareAPI  mWeiboShareAPI = null;
	
	/**
	 * Receives Weibo share results passed through handleWeiboResponse from onCreate or
	 * onNewIntent. Success, cancel and failure each show a toast (failure includes the SDK's
	 * message); other codes show nothing.
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case com.sina.weibo.sdk.constant.WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(this, 
					getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg, 
					Toast.LENGTH_LONG).show();
			break;
		}
	}
	
	/**
	 * A share result arriving in a new intent is handed to handleWeiboResponse, which reports to
	 * onResponse.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
	
	/**
	 * Weibo entry point called from the share popup.
	 */
	private void sendMessage() {
		sendMultiMessage();
	}
	
	/**
	 * Builds a message with text, the banner bitmap and a webpage card. It uses the current time
	 * in milliseconds as the transaction id and sends the message with the stored access token.
	 */
	private void sendMultiMessage() {

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		weiboMessage.imageObject = getImageObj();

		weiboMessage.mediaObject = getWebpageObj();
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// A missing stored token is sent as an empty string rather than null.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(this,request, authInfo, token, new WeiboAuthListener() {
			
			@Override
			public void onWeiboException(WeiboException arg0) {
			}
			
			@Override
			public void onComplete(Bundle bundle) {
				// Saves the token from the authorization bundle so later shares can send it.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
				Toast.makeText(getApplicationContext(), "onAuthorizeComplete", 0).show();
			}
			
			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * Share text: a fixed sentence followed by the restaurant name.
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = "独乐乐不如众乐乐，推荐一家超赞的餐厅："+ctobject.getCtname();
		return textObject;
	}
	
	/**
	 * Casts the banner's current drawable to BitmapDrawable, so this relies on the banner image
	 * having been displayed.
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(((BitmapDrawable)bannerimg.getDrawable()).getBitmap());
		return imageObject;
	}
	
	/**
	 * The card gets a fresh GUID per share, the name already shown in the header as its title, the
	 * banner scaled to 80x80 as its thumbnail, and the mobile page for this id as its link.
	 */
	private WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = ctname.getText().toString();
		mediaObject.description = "这家餐厅不错";
		
		Bitmap thumbBmp = Bitmap.createScaledBitmap(((BitmapDrawable)bannerimg.getDrawable()).getBitmap(), 80, 80, true);
		mediaObject.setThumbImage(thumbBmp);
		mediaObject.actionUrl = "http://web.foodapp.example/restaurant/restaurant!toRestaurantMobile.action?id="+ctobject.getCtid();
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}
	//微信分享
	public void sendWxUrl(int scene) {
		// Builds a webpage message pointing to this restaurant's mobile page, adds an 80x80 PNG
		// thumbnail from sharebitmap when one exists, and sends it through MainActivity.api.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://web.foodapp.example/restaurant/restaurant!toRestaurantMobile.action?id="
				+ ctobject.getCtid();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "独乐乐不如众乐乐，推荐一家超赞的餐厅-"+ ctobject.getCtname();
		if (sharebitmap != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
			msg.thumbData = Bitmap2Bytes(thumbBmp);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is webpage followed by the current milliseconds, so consecutive requests
		// get different ids unless they share a millisecond.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		
		if (scene == WXSceneSession) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		MainActivity.api.sendReq(req);

	}
	/**
	 * Appends the current time in milliseconds to type; a null type gives the time alone. For
	 * example, webpage at 12345 gives webpage12345.
	 */
	private String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	/**
	 * PNG is lossless, so the quality argument 100 has no effect. The result becomes the WeChat
	 * thumbData.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	/**
	 * Returns null for an empty body; otherwise the result of decodeByteArray, which is itself
	 * null for bytes it cannot decode.
	 */
	private Bitmap Bytes2Bimap(byte[] b) {
		return (b.length != 0) ? BitmapFactory.decodeByteArray(b, 0, b.length): null;
	}

	// QQ分享
	IUiListener qqShareListener = new IUiListener() {
		// For QQ shares a cancel is silent, while completion and errors show a toast.
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(CanTingDetail.this, "分享成功");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(CanTingDetail.this, "onError: "
					+ e.errorMessage, "e");
		}
	};
	/**
	 * Same as qqShareListener except that cancel also shows a toast.
	 */
	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Util.toastMessage(CanTingDetail.this, "onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(CanTingDetail.this, "onError: "
					+ e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(CanTingDetail.this, "分享成功");
		}

	};
	/**
	 * Posts the share to ThreadManager's main handler instead of calling the SDK directly, and
	 * skips it when mTencent is null.
	 */
	private void doShareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(CanTingDetail.this, params, qqShareListener);
				}
			}
		});

	}

	/**
	 * Same posting and null check as doShareToQQ, but shares to Qzone with qZoneShareListener.
	 */
	private void doShareToQzone(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQzone(CanTingDetail.this, params, qZoneShareListener);
				}
			}
		});

	}
}
