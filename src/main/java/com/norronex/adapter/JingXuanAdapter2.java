/*
 * Binds a JSON array of feed rows to list items and handles the taps on them: praise, rating,
 * comment screens, error reports and sharing. getView picks a layout by each row's catetype (1, 2,
 * 3, 31, 4 or 5) and fills a reused ViewHolder. It sends asynchronous server checks whose replies
 * repaint that holder later, and attaches click listeners that read the row again from jingxuanja
 * when tapped. A tap on a row's share area copies that row's title, text, link, image and server
 * type into adapter fields, and the popup's buttons send those fields to WeChat, Weibo, QQ, Qzone
 * or the in-app share endpoint. Several actions first ask the server whether the user is logged in
 * and stop with a toast when not.
 */
package com.norronex.adapter;

import static com.norronex.View.BaseActivity.imageLoader;
import static com.norronex.View.BaseActivity.options;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.View.CaiPinBaoCuoActivity;
import com.norronex.tools.Method;
import com.norronex.View.CanTingDetail;
import com.norronex.View.DianpingCanTing;
import com.norronex.View.HaoYouInfoActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.View.SingleTouchImageViewActivity;
import com.norronex.View.SuiPaiDetailActivity;
import com.norronex.View.WolaiwanshanActivity;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.RoundImageView;
import com.norronex.tools.ThreadManager;
import com.norronex.tools.Util;
import com.norronex.tools.ZiTiPopWindow;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onResponse turns a Weibo share result code into a toast; the rest of the class is the list
 * adapter and its share helpers.
 */
public class JingXuanAdapter2 extends BaseAdapter implements IWeiboHandler.Response {
	
	/**
	 * Scene tags for sendWxUrl: a tag of 0 sends to a chat session and any other tag, 1 included,
	 * posts to the timeline.
	 */
	private static final int WXSceneSession = 0;
	private static final int WXSceneTimeline = 1;
	/**
	 * type and typeid are set by a share tap and sent as type and appoint_id to the share
	 * endpoint. type is 3 for 随拍 rows (catetype 3 or 31), 1 for restaurants (catetype 2) and 2 for
	 * dishes (catetype 1), the same codes the praise check uses. Both stay 0 until the first such
	 * tap.
	 */
	private int typeid;
	private int type;
	private String typename;
	/**
	 * Share payload of the last row whose share area set it: title, text, target link, image link
	 * and thumbnail bitmap. All start as null, and every share button reads them only at the
	 * moment it is pressed.
	 */
	private String sharetitle;
	private String sharedec;
	private String shareurl;
	private String imgeurl;
	private Bitmap sharebitmap;
	/**
	 * Praise-status query. It takes type and appoint_id and replies with info.status true when the
	 * current user has already praised the item; getView uses it to paint zanimg and the praise
	 * tap uses it to decide whether to send a praise.
	 */
	String checkifdianzanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Praise.IfPraised";
	Context context;
	JSONArray jingxuanja =null;
	/**
	 * Copied from the static width once, when the adapter is created, so a later change to
	 * QuanZiNewActivity.width does not reach the caipinimg height. The pager height reads the
	 * static directly on each bind.
	 */
	int width=QuanZiNewActivity.width;
	/**
	 * Image URLs of each 随拍 row, keyed by the row position as a string, for example row 4 under
	 * "4". getView fills it for catetype 3 and 31 rows that have images, and the page indicator
	 * and the share tap read it back.
	 */
	public Map<String, String[]> map = new HashMap<String, String[]>();
	/**
	 * Builds a WeChat web-page message from the share fields and sends it through the app-wide API
	 * held by MainActivity.
	 */
	public void sendWxUrl(int tag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareurl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = sharetitle;
		msg.description = sharedec;
		// A thumbnail is attached only when a share bitmap exists; it is scaled to 80 by 80 and
		// sent as PNG bytes, so its size does not depend on the source bitmap.
		if (sharebitmap!=null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
			msg.thumbData = Bitmap2Bytes(thumbBmp);		
		}		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (tag==0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}	
		MainActivity.api.sendReq(req);	}
	 /**
	  * Encodes the bitmap as PNG into memory and returns the bytes. PNG is lossless, so the
	  * quality value 100 has no effect; the size follows the pixel count, and sendWxUrl scales to
	  * 80 by 80 before calling this.
	  */
	 public byte[] Bitmap2Bytes(Bitmap bm){
	    	ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    	bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
	    	return baos.toByteArray();  
	    } 
	/**
	 * Makes each request tag distinct by appending the current time in milliseconds, for example
	 * "webpage" at 1000 ms gives "webpage1000"; a null type gives just the digits.
	 */
	private String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
		}
	/**
	 * Keeps the array and context by reference. getCount and getView read jingxuanja directly on
	 * every call, and listeners read it again when tapped, so each row's JSON must stay at its
	 * index while the list shows it.
	 */
	public JingXuanAdapter2(JSONArray jingxuanja, Context context) {
		super();
		this.jingxuanja = jingxuanja;
		this.context = context;
	}

	/**
	 * One list row per array element; an empty array shows no rows.
	 */
	@Override
	public int getCount() {
		return jingxuanja.length();
	}

	/**
	 * getItem and getItemId return null and 0 for every position, so rows are identified only by
	 * their index into jingxuanja.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	QuanZiImageAdapter imageAdapter;
	
	/**
	 * Replaced each time a 随拍 row with images is bound, so it refers to the adapter of the most
	 * recently bound row and not to any particular pager.
	 */
	private QuaziSuipaiViewPagerAdapter suipaivpAdapter;
	/**
	 * A new popup is made on every share tap; this field holds the latest one.
	 */
	private ZiTiPopWindow zitiWindow;
	/**
	 * The rating endpoints for restaurant and dish comments take the comment id and a rate of 2, 1
	 * or 0. The praise endpoints take the dish, restaurant or dynamic id, shareURL takes type and
	 * appoint_id, and tijiaobaocuoURL takes the errorReport fields built in the report dialogs.
	 */
	private String ctpinglundianzanURL="http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.RestaurantComments.GivePraise";
	private String cppinglundianzanURL="http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.DishesComments.GivePraise";
	private String cpdianzanURL="http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dishes.GivePraise";
	private String ctdianzanURL="http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GivePraise";
	private String dongtaidianzanURL="http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dynamic.GivePraise";
	private String shareURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Share.AddShare";
	private String tijiaobaocuoURL="http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.ReportError";

	/**
	 * Binds one row. The holder is shared by whatever positions reuse this view, so each branch
	 * resets the visibility of the layout parts before filling them. Asynchronous handlers capture
	 * position and holder and act on them when the reply comes back, which can be after the view
	 * shows another row.
	 */
	@Override
	public View getView(final int position, View convertview, ViewGroup arg2) {
		
		final ViewHolder holder;
		// A new row view: every child view is looked up once and kept in a holder that is stored
		// as the view's tag.
		if (convertview == null) {
			holder = new ViewHolder();
			convertview = LayoutInflater.from(context).inflate(R.layout.quanzilistitem, null);
			holder.dingbuxian = (ImageView) convertview.findViewById(R.id.dingbuxian);
			holder.name = (TextView) convertview.findViewById(R.id.name);
			holder.time = (TextView) convertview.findViewById(R.id.time);
			holder.comment = (TextView) convertview.findViewById(R.id.comment);
			holder.xihuannum = (TextView) convertview.findViewById(R.id.xihuannum);
			holder.dianpingnum = (TextView) convertview.findViewById(R.id.dianpingnum);
			holder.xiaonum=(TextView)convertview.findViewById(R.id.xiaonum);
			holder.pingnum=(TextView)convertview.findViewById(R.id.pingnum);
			holder.kunum=(TextView)convertview.findViewById(R.id.kunum);
			holder.pinglunnum=(TextView)convertview.findViewById(R.id.pinglunnum);
			holder.locate = (TextView) convertview.findViewById(R.id.dizhi);
			holder.dizhiLayout=(LinearLayout)convertview.findViewById(R.id.dizhill);
			holder.sharell=(LinearLayout)convertview.findViewById(R.id.fenxiangll);
			holder.caipinimg=(ImageView)convertview.findViewById(R.id.cpimg);
			holder.ctname=(TextView)convertview.findViewById(R.id.ctname);
			holder.vp=(ViewPager)convertview.findViewById(R.id.viewpager_img);
			holder.pinglunlayout=(RelativeLayout)convertview.findViewById(R.id.pinglunlayout);
			holder.feipinglunLayou=(LinearLayout)convertview.findViewById(R.id.feipinglunlayout);
			holder.ctLayout=(LinearLayout)convertview.findViewById(R.id.ctlayout);
			holder.fabuctname=(TextView)convertview.findViewById(R.id.fabuctname);
			holder.fabuctimg=(ImageView)convertview.findViewById(R.id.fabuctimg);
			holder.fabuctjiage=(TextView)convertview.findViewById(R.id.fabuctprice);
			holder.fabuctdizhi=(TextView)convertview.findViewById(R.id.fabuctdizhi);
			holder.fabuctrl=(RelativeLayout)convertview.findViewById(R.id.fabuctrl);
			holder.fabuct=(TextView)convertview.findViewById(R.id.fabuct);
			holder.userheadimg=(RoundImageView)convertview.findViewById(R.id.jingxuanheadview);
			holder.comment2=(TextView)convertview.findViewById(R.id.comment2);
			holder.xiaoimg=(ImageView)convertview.findViewById(R.id.xiaoimg);
			holder.pingimg=(ImageView)convertview.findViewById(R.id.pingimg);
			holder.kuimg=(ImageView)convertview.findViewById(R.id.kuimg);
			holder.zanimg=(ImageView)convertview.findViewById(R.id.xihuanimg);
			holder.vimg=(ImageView)convertview.findViewById(R.id.vhuang);
			holder.xiaoll=(LinearLayout)convertview.findViewById(R.id.xiaoll);
			holder.pingll=(LinearLayout)convertview.findViewById(R.id.pingll);
			holder.kull=(LinearLayout)convertview.findViewById(R.id.kull);
			holder.xihuanll=(LinearLayout)convertview.findViewById(R.id.xihuanll);
			holder.pinglunll=(LinearLayout)convertview.findViewById(R.id.pinglunll);
			holder.vpflag=(TextView)convertview.findViewById(R.id.text_vpflag);
			holder.baocuoll=(LinearLayout)convertview.findViewById(R.id.baocuoll);

			holder.vpinglunhuang=(ImageView)convertview.findViewById(R.id.vpinglunhuang);
			holder.moreimg=(ImageView)convertview.findViewById(R.id.gengduoimg);
			holder.vpfl=(FrameLayout)convertview.findViewById(R.id.vpfl);
			
			// This runs only when a row view is first inflated, so the rate icons come from the
			// row at that first position. A recycled view has its icons repainted for its new row
			// in the else branch below.
			try {
				if (jingxuanja.getJSONObject(position).getInt("catetype")==4) {	
					if (jingxuanja.getJSONObject(position).toString().contains("rate")) {
						if (jingxuanja.getJSONObject(position).getInt("rate") == 2) {
							holder.xiaoimg.setImageResource(R.drawable.xiaohong);
						}
						if (jingxuanja.getJSONObject(position).getInt("rate")==1) {
							holder.pingimg.setImageResource(R.drawable.pinghuang);
						}
						if (jingxuanja.getJSONObject(position).getInt("rate")==0) {
							holder.kuimg.setImageResource(R.drawable.kuhei);
						}
					}
				}
				else if (jingxuanja.getJSONObject(position).getInt("catetype")==5) {
					if (jingxuanja.getJSONObject(position).toString().contains("rate")) {
						if (jingxuanja.getJSONObject(position).getInt("rate") == 2) {
							holder.xiaoimg.setImageResource(R.drawable.xiaohong);
						}
						if (jingxuanja.getJSONObject(position).getInt("rate")==1) {
							holder.pingimg.setImageResource(R.drawable.pinghuang);
						}
						if (jingxuanja.getJSONObject(position).getInt("rate")==0) {
							holder.kuimg.setImageResource(R.drawable.kuhei);
						}
					}
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Storing the holder lets a recycled view skip the lookups on later binds.
			convertview.setTag(holder);
		} else {
			holder = (ViewHolder) convertview.getTag();
			try {
				// bindRateIcons clears all three rating icons to grey before lighting the one
				// matching this row's rate, so a reused view keeps no highlight from its previous
				// row.
				bindRateIcons(holder, jingxuanja.getJSONObject(position));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The single image is 0.85 of the stored width; for example a width of 720 gives a height
		// of 612 pixels.
		holder.caipinimg.getLayoutParams().height=(int) (width*0.85);
		// Only the first row shows dingbuxian; the else branch hides it again when a recycled view
		// lands on another position.
		if (position==0) {
			holder.dingbuxian.setVisibility(View.VISIBLE);
		}else {
			holder.dingbuxian.setVisibility(View.GONE);
		}
		// Hidden here for every row; only the catetype 4 and 5 branches show it again, when vtype
		// is not 1.
		holder.vpinglunhuang.setVisibility(View.GONE);
		// Each praise-check reply compares this tag with the position it was sent for, so it must
		// be set before any request below goes out.
		holder.zanimg.setTag(position);
		try {
			// Dish row: one large image with its description, the restaurant name, praise and
			// comment counts, and a praise check sent with type 2 and the dish id.
			if (jingxuanja.getJSONObject(position).getInt("catetype") == 1) { // 菜品

				holder.caipinimg.setVisibility(View.VISIBLE);
				holder.comment.setVisibility(View.VISIBLE);
				holder.vp.setVisibility(View.GONE);
				holder.vpfl.setVisibility(View.GONE);
				holder.dizhiLayout.setVisibility(View.GONE);
				holder.ctLayout.setVisibility(View.VISIBLE);
				holder.fabuctrl.setVisibility(View.GONE);
				holder.comment2.setVisibility(View.GONE);
				holder.feipinglunLayou.setVisibility(View.VISIBLE);
				holder.pinglunlayout.setVisibility(View.GONE);
				holder.fabuct.setVisibility(View.GONE);
				
				try {
					holder.name.setText(jingxuanja.getJSONObject(position).getString("nick"));
					// vimg shows for every vtype except 1.
					if (jingxuanja.getJSONObject(position).getInt("vtype")!=1) {
						holder.vimg.setVisibility(View.VISIBLE);
					}else {
						holder.vimg.setVisibility(View.GONE);
					}
					
					
					// The reply is compared with zanimg's tag before painting; see the comment on
					// the request below.
					RequestParams paramsifdianzan = new RequestParams();
					paramsifdianzan.put("type", "2");
					paramsifdianzan.put("appoint_id", jingxuanja.getJSONObject(position).getInt("dishes_id")+"");
					// The reply arrives after getView has returned and paints zanimg on this
					// holder only while it still shows this position. A true status paints the red
					// icon; every other status paints the grey one.
					HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(org.json.JSONObject arg0) {
							super.onSuccess(arg0);
							if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
								return;
							}
							try {
								if (arg0.getJSONObject("info").getBoolean("status")) { //status==true 已经赞过了
									holder.zanimg.setImageResource(R.drawable.xihuanhong);
								} else {
									holder.zanimg.setImageResource(R.drawable.xihuanhui);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					});

					
					SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						// createDate must match yyyy-MM-dd HH:mm:ss. On a ParseException the time
						// label keeps whatever text the view already had.
						Date newstime = tempDate.parse(jingxuanja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						// Age in whole seconds. Anything under 60, including a createDate later
						// than now, shows 刚刚; a post 30 seconds old and one 5 seconds in the
						// future both print 刚刚. The parse and the Date getters use the device's
						// default time zone.
						long i = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;
						if (i < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate() && newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							// Same calendar day as now: 今天 plus hour and minute. Minutes under 10
							// get a leading zero but hours do not, so 8:05 prints 今天 8:05 and
							// 14:30 prints 今天 14:30.
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							// Method.isYesterday picks the 昨天 case, which uses the same
							// hour:minute format and zero padding as today.
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else {
							// Older posts show month and day only; getMonth is zero-based, so
							// January prints 1月.
							holder.time.setText((newstime.getMonth() + 1) + "月" + newstime.getDate() + "日");
						}
					} catch (ParseException e2) {
						e2.printStackTrace();
					}
					
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// These reads sit outside the inner try, so a missing key jumps to the catch at
				// the end of getView and skips every listener set further down.
				holder.ctname.setText(jingxuanja.getJSONObject(position).getString("dinnername"));
				holder.xihuannum.setText(jingxuanja.getJSONObject(position).getInt("praiseNum")+ "");
				holder.dianpingnum.setText(jingxuanja.getJSONObject(position).getInt("commentsNum")+ "");
				// An empty desc hides the comment view instead of showing blank text.
				if(!jingxuanja.getJSONObject(position).getString("desc").equals("")){
					holder.comment.setText(jingxuanja.getJSONObject(position).getString("desc"));
				}
				else {
					holder.comment.setVisibility(View.GONE);
				}
				// The text check matches bigimage anywhere in the row's JSON. The URL is host +
				// dishes_img_path + bigimage with no separator, while the listimgs URLs further
				// down insert a slash.
				if (jingxuanja.getJSONObject(position).toString().contains("bigimage")) {
					imageLoader.displayImage("http://image.foodcircle.example" + jingxuanja.getJSONObject(position).getString("dishes_img_path")
							+ jingxuanja.getJSONObject(position).getString("bigimage"), holder.caipinimg, options);
				} else {
					holder.caipinimg.setVisibility(View.GONE);
				}
				// A defaulthead containing /images/user/head is a path on the image host and gets
				// the host prefix; any other value is loaded as it is, and a row without it shows
				// the yangmi drawable. The userdata block at the end of getView can replace this
				// image.
				if (jingxuanja.getJSONObject(position).toString().contains("defaulthead")) {
					if (jingxuanja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")) {
						imageLoader.displayImage("http://image.foodcircle.example"+jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
					}else {
						imageLoader.displayImage(jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
					}
				}
				else {
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}
				
				
				
			} else if (jingxuanja.getJSONObject(position).getInt("catetype") == 3) { // 随拍
				
				// 随拍 row: an image pager replaces the single image, motto is the text, the address
				// is optional, and the praise check goes out with type 3 and the dynamic id.
				holder.caipinimg.setVisibility(View.GONE);
				holder.comment.setVisibility(View.GONE);
				holder.vp.setVisibility(View.VISIBLE);
				holder.vpfl.setVisibility(View.VISIBLE);
				holder.comment2.setVisibility(View.GONE);
				holder.ctLayout.setVisibility(View.GONE);
				holder.feipinglunLayou.setVisibility(View.VISIBLE);
				holder.pinglunlayout.setVisibility(View.GONE);
				holder.fabuctrl.setVisibility(View.GONE);
				holder.fabuct.setVisibility(View.GONE);
				// Reads the static width on each bind, unlike caipinimg, which uses the copy taken
				// when the adapter was created.
				holder.vp.getLayoutParams().height=(int) (QuanZiNewActivity.width*0.85);
				try {
					holder.name.setText(jingxuanja.getJSONObject(position).getString("nick"));
					if (jingxuanja.getJSONObject(position).getInt("vtype")!=1) {
						holder.vimg.setVisibility(View.VISIBLE);
					}else {
						holder.vimg.setVisibility(View.GONE);
					}
					
	
					// Same tag-checked praise check as the dish row, but keyed by dynamic_id.
					RequestParams paramsifdianzan = new RequestParams();
					paramsifdianzan.put("type", "3");
					paramsifdianzan.put("appoint_id", jingxuanja.getJSONObject(position).getInt("dynamic_id")+"");
					HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(org.json.JSONObject arg0) {
							super.onSuccess(arg0);
							if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
								return;
							}
							try {
								if (arg0.getJSONObject("info").getBoolean("status")) { //status==true 已经赞过了
									holder.zanimg.setImageResource(R.drawable.xihuanhong);
								} else {
									holder.zanimg.setImageResource(R.drawable.xihuanhui);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					});

					
					SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date newstime = tempDate.parse(jingxuanja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						long i = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;
						if (i < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate() && newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else {
							holder.time.setText((newstime.getMonth() + 1) + "月" + newstime.getDate() + "日");
						}
						// In this branch the head image is set inside the ParseException try, so a
						// createDate that fails to parse leaves the head image as the view last
						// had it.
						if (jingxuanja.getJSONObject(position).toString().contains("defaulthead")) {
							if (jingxuanja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")) {
								imageLoader.displayImage("http://image.foodcircle.example"+jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
							}else {
								imageLoader.displayImage(jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
							}
						}
						else {
							holder.userheadimg.setImageResource(R.drawable.yangmi);
						}

						
					} catch (ParseException e2) {
						e2.printStackTrace();
					}
				
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				
				// One URL per image, built as host + dynamic_img_path + "/" + imgname. A new pager
				// adapter is made on every bind, and the indicator starts at "1/n"; three images
				// give "1/3", and a single image hides the indicator while keeping its space
				// (INVISIBLE).
				if (jingxuanja.getJSONObject(position).getJSONArray("listimgs").length()!=0) {
					holder.vp.setVisibility(View.VISIBLE);
					JSONArray picArray = jingxuanja.getJSONObject(position).getJSONArray("listimgs");
					String[] temp = new String[picArray.length()];
					for (int i = 0; i < picArray.length(); i++) {
						temp[i] = "http://image.foodcircle.example" + jingxuanja.getJSONObject(position).getString("dynamic_img_path") + "/"
								+ jingxuanja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(i).getString("imgname");
					}
					// Saved for the page listener and the share tap; a later bind of the same
					// position overwrites the entry.
					map.put(position + "", temp);
					suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(temp, context);
					holder.vp.setAdapter(suipaivpAdapter);

					holder.vpflag.setText("1/" + temp.length);
					if (temp.length==1) {
						holder.vpflag.setVisibility(View.INVISIBLE);
					}else {
						holder.vpflag.setVisibility(View.VISIBLE);
					}
				}else {
					// With no images only the pager is hidden; vpfl stays visible as set at the
					// top of this branch.
					holder.vp.setVisibility(View.GONE);
				}
				
				// Matches motto anywhere in the row text; when present its value becomes the
				// comment, otherwise the comment view is hidden.
				if(jingxuanja.getJSONObject(position).toString().contains("motto")){
					holder.comment.setVisibility(View.VISIBLE);
					holder.comment.setText(jingxuanja.getJSONObject(position).getString("motto"));
				}
				else {
					holder.comment.setVisibility(View.GONE);
				}
					
				holder.xihuannum.setText(jingxuanja.getJSONObject(position).getInt("praiseNum")+ "");
				holder.dianpingnum.setText(jingxuanja.getJSONObject(position).getInt("commentsNum")+ "");
				// When the row text contains addr, the address line shows the address field of the
				// addr object; otherwise the whole line is hidden.
				if (jingxuanja.getJSONObject(position).toString().contains("addr")) {
					holder.dizhiLayout.setVisibility(View.VISIBLE);
					holder.locate.setText(jingxuanja.getJSONObject(position).getJSONObject("addr").getString("address"));
				}
				else {
					holder.dizhiLayout.setVisibility(View.GONE);
				}
			}
			else if (jingxuanja.getJSONObject(position).getInt("catetype") == 31) { // 随拍 
				// Catetype 31 is laid out like catetype 3, but its address line is shown for every
				// row, holds restname, and opens the restaurant page when tapped.
				holder.caipinimg.setVisibility(View.GONE);
				holder.comment.setVisibility(View.GONE);
				holder.vp.setVisibility(View.VISIBLE);
				holder.vpfl.setVisibility(View.VISIBLE);
				holder.comment2.setVisibility(View.GONE);
				holder.ctLayout.setVisibility(View.GONE);
				holder.feipinglunLayou.setVisibility(View.VISIBLE);
				holder.pinglunlayout.setVisibility(View.GONE);
				holder.fabuctrl.setVisibility(View.GONE);
				holder.fabuct.setVisibility(View.GONE);
				holder.dizhiLayout.setVisibility(View.VISIBLE);
				holder.vp.getLayoutParams().height=(int) (QuanZiNewActivity.width*0.85);
				try {
					holder.name.setText(jingxuanja.getJSONObject(position).getString("nick"));
					if (jingxuanja.getJSONObject(position).getInt("vtype")!=1) {
						holder.vimg.setVisibility(View.VISIBLE);
					}else {
						holder.vimg.setVisibility(View.GONE);
					}
					
	
					RequestParams paramsifdianzan = new RequestParams();
					paramsifdianzan.put("type", "3");
					paramsifdianzan.put("appoint_id", jingxuanja.getJSONObject(position).getInt("dynamic_id")+"");
					HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(org.json.JSONObject arg0) {
							super.onSuccess(arg0);
							if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
								return;
							}
							try {
								if (arg0.getJSONObject("info").getBoolean("status")) { //status==true 已经赞过了
									holder.zanimg.setImageResource(R.drawable.xihuanhong);
								} else {
									holder.zanimg.setImageResource(R.drawable.xihuanhui);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					});

					
					SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date newstime = tempDate.parse(jingxuanja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						long i = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;
						if (i < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate() && newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else {
							holder.time.setText((newstime.getMonth() + 1) + "月" + newstime.getDate() + "日");
						}
						if (jingxuanja.getJSONObject(position).toString().contains("defaulthead")) {
							if (jingxuanja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")) {
								imageLoader.displayImage("http://image.foodcircle.example"+jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
							}else {
								imageLoader.displayImage(jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
							}
						}
						else {
							holder.userheadimg.setImageResource(R.drawable.yangmi);
						}

						
					} catch (ParseException e2) {
						e2.printStackTrace();
					}
				
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				
				if (jingxuanja.getJSONObject(position).getJSONArray("listimgs").length()!=0) {
					holder.vp.setVisibility(View.VISIBLE);
					JSONArray picArray = jingxuanja.getJSONObject(position).getJSONArray("listimgs");
					String[] temp = new String[picArray.length()];
					for (int i = 0; i < picArray.length(); i++) {
						temp[i] = "http://image.foodcircle.example" + jingxuanja.getJSONObject(position).getString("dynamic_img_path") + "/"
								+ jingxuanja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(i).getString("imgname");
					}
					map.put(position + "", temp);
					suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(temp, context);
					holder.vp.setAdapter(suipaivpAdapter);

					holder.vpflag.setText("1/" + temp.length);
					if (temp.length==1) {
						holder.vpflag.setVisibility(View.INVISIBLE);
					}else {
						holder.vpflag.setVisibility(View.VISIBLE);
					}
				}else {
					holder.vp.setVisibility(View.GONE);
				}
				
				if(jingxuanja.getJSONObject(position).toString().contains("motto")){
					holder.comment.setVisibility(View.VISIBLE);
					holder.comment.setText(jingxuanja.getJSONObject(position).getString("motto"));
				}
				else {
					holder.comment.setVisibility(View.GONE);
				}
					
				holder.xihuannum.setText(jingxuanja.getJSONObject(position).getInt("praiseNum")+ "");
				holder.dianpingnum.setText(jingxuanja.getJSONObject(position).getInt("commentsNum")+ "");

				// restname is read outside the inner try, so a row without it skips the listeners
				// below through the outer catch.
				holder.locate.setText(jingxuanja.getJSONObject(position).getString("restname"));
			
				
			}
			else if (jingxuanja.getJSONObject(position).getInt("catetype") == 4) { // 餐厅的点评列表
				// Restaurant comment row: content goes to comment2 with the three rating counts
				// and the comment count, and the first listimgs image is shown. No praise check is
				// sent, so zanimg keeps whatever image the view last had.
				holder.caipinimg.setVisibility(View.GONE);
				holder.vpfl.setVisibility(View.GONE);
				holder.vp.setVisibility(View.GONE);
				holder.comment.setVisibility(View.GONE);
				holder.feipinglunLayou.setVisibility(View.GONE);
				holder.pinglunlayout.setVisibility(View.VISIBLE);
				holder.ctLayout.setVisibility(View.VISIBLE);
				holder.dizhiLayout.setVisibility(View.GONE);
				holder.fabuctrl.setVisibility(View.GONE);
				holder.fabuct.setVisibility(View.GONE);
				holder.comment2.setVisibility(View.VISIBLE);
				try {
					holder.name.setText(jingxuanja.getJSONObject(position).getString("nick"));
					if (jingxuanja.getJSONObject(position).getInt("vtype")!=1) {
						holder.vimg.setVisibility(View.VISIBLE);
						holder.vpinglunhuang.setVisibility(View.VISIBLE);
					}else {
						holder.vimg.setVisibility(View.GONE);
						holder.vpinglunhuang.setVisibility(View.GONE);
					}
					
					SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date newstime = tempDate.parse(jingxuanja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						long i = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;
						if (i < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate() && newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else {
							holder.time.setText((newstime.getMonth() + 1) + "月" + newstime.getDate() + "日");
						}
					} catch (ParseException e2) {
						e2.printStackTrace();
					}
				
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				
				holder.ctname.setText(jingxuanja.getJSONObject(position).getString("dinnername"));
				holder.comment2.setText(jingxuanja.getJSONObject(position).getString("content"));
				holder.xiaonum.setText(jingxuanja.getJSONObject(position).getInt("good")+"");
				holder.pingnum.setText(jingxuanja.getJSONObject(position).getInt("average")+"");
				holder.kunum.setText(jingxuanja.getJSONObject(position).getInt("poor")+"");
				holder.pinglunnum.setText(jingxuanja.getJSONObject(position).getInt("commentsNum")+"");
				// Only the first image of listimgs is shown, built as host + rest_comm_img_path +
				// "/" + imgname; an empty list hides the image view.
				JSONArray imgArray=jingxuanja.getJSONObject(position).getJSONArray("listimgs");
				if (imgArray.length() != 0) {
					holder.caipinimg.setVisibility(View.VISIBLE);
					
					imageLoader.displayImage("http://image.foodcircle.example"
							+ jingxuanja.getJSONObject(position).getString("rest_comm_img_path") + "/"
							+ imgArray.getJSONObject(0).getString("imgname"), holder.caipinimg, options);
				} else {
					holder.caipinimg.setVisibility(View.GONE);
				}
				if (jingxuanja.getJSONObject(position).toString().contains("defaulthead")) {
					
					if (jingxuanja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")) {
						imageLoader.displayImage("http://image.foodcircle.example"+jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
					}else {
						imageLoader.displayImage(jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
					}
				}
				else {
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}
			} else if (jingxuanja.getJSONObject(position).getInt("catetype") == 5) { // 菜品的点评列表
				// Dish comment row: the same layout and counts as the restaurant comment row, with
				// the image built from dishes_comm_img_path and no praise check.
				holder.caipinimg.setVisibility(View.GONE);
				holder.vp.setVisibility(View.GONE);
				holder.vpfl.setVisibility(View.GONE);
				holder.comment.setVisibility(View.GONE);
				holder.feipinglunLayou.setVisibility(View.GONE);
				holder.pinglunlayout.setVisibility(View.VISIBLE);
				holder.ctLayout.setVisibility(View.VISIBLE);
				holder.comment2.setVisibility(View.VISIBLE);
				holder.dizhiLayout.setVisibility(View.GONE);
				holder.fabuctrl.setVisibility(View.GONE);
				holder.fabuct.setVisibility(View.GONE);
				try {
					holder.name.setText(jingxuanja.getJSONObject(position).getString("nick"));
					if (jingxuanja.getJSONObject(position).getInt("vtype")!=1) {
						holder.vimg.setVisibility(View.VISIBLE);
						holder.vpinglunhuang.setVisibility(View.VISIBLE);
					}else {
						holder.vimg.setVisibility(View.GONE);
						holder.vpinglunhuang.setVisibility(View.GONE);
					}
					
					SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date newstime = tempDate.parse(jingxuanja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						long i = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;
						if (i < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate() && newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else {
							holder.time.setText((newstime.getMonth() + 1) + "月" + newstime.getDate() + "日");
						}
					} catch (ParseException e2) {
						e2.printStackTrace();
					}
				
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				
				holder.comment2.setText(jingxuanja.getJSONObject(position).getString("content"));
				holder.xiaonum.setText(jingxuanja.getJSONObject(position).getInt("good")+"");
				holder.pingnum.setText(jingxuanja.getJSONObject(position).getInt("average")+"");
				holder.kunum.setText(jingxuanja.getJSONObject(position).getInt("poor")+"");
				holder.pinglunnum.setText(jingxuanja.getJSONObject(position).getInt("commentsNum")+"");
				holder.ctname.setText(jingxuanja.getJSONObject(position).getString("dinnername"));
				if (jingxuanja.getJSONObject(position).getJSONArray("listimgs").length() != 0) {
					holder.caipinimg.setVisibility(View.VISIBLE);
					
					imageLoader.displayImage("http://image.foodcircle.example" + jingxuanja.getJSONObject(position).getString("dishes_comm_img_path") + "/"
							+ jingxuanja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(0).getString("imgname"), holder.caipinimg, options);
				} else {
					holder.caipinimg.setVisibility(View.GONE);
				}
				if (jingxuanja.getJSONObject(position).toString().contains("defaulthead")) {
					if (jingxuanja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")) {
						imageLoader.displayImage("http://image.foodcircle.example"+jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
					}else {
						imageLoader.displayImage(jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
					}
				}
				else {
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}
				
			} else if (jingxuanja.getJSONObject(position).getInt("catetype") == 2) { // 发布的餐厅列表
				// Published restaurant row: the fabuct panel with name, address, price and small
				// image, and a praise check sent with type 1 and the restaurant id.
				holder.caipinimg.setVisibility(View.GONE);
				holder.vp.setVisibility(View.GONE);
				holder.vpfl.setVisibility(View.GONE);
				holder.dizhiLayout.setVisibility(View.GONE);
				holder.fabuctrl.setVisibility(View.VISIBLE);
				holder.ctLayout.setVisibility(View.GONE);
				holder.comment2.setVisibility(View.GONE);
				holder.fabuct.setVisibility(View.VISIBLE);
				holder.comment.setVisibility(View.GONE);
				holder.pinglunlayout.setVisibility(View.GONE);
				holder.feipinglunLayou.setVisibility(View.VISIBLE);
				try {
					holder.name.setText(jingxuanja.getJSONObject(position).getString("nick"));
					if (jingxuanja.getJSONObject(position).getInt("vtype")!=1) {
						holder.vimg.setVisibility(View.VISIBLE);
					}else {
						holder.vimg.setVisibility(View.GONE);
					}
					
					// Same tag-checked praise check as the other rows, keyed by restaurant_id.
					RequestParams params3 = new RequestParams();
					params3.put("type", "1");
					params3.put("appoint_id", jingxuanja.getJSONObject(position).getInt("restaurant_id")+"");
					HttpUtil.get(checkifdianzanURL, params3, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(org.json.JSONObject arg0) {
							super.onSuccess(arg0);
							if (!Integer.valueOf(position).equals(holder.zanimg.getTag())) {
								return;
							}
							try {
								if (arg0.getJSONObject("info").getBoolean("status")) { //status==true 已经赞过了
									holder.zanimg.setImageResource(R.drawable.xihuanhong);
								}else {
									holder.zanimg.setImageResource(R.drawable.xihuanhui);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					});

					
					SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date newstime = tempDate.parse(jingxuanja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						long i = (cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000;
						if (i < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate() && newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + "0" + newstime.getMinutes());
							} else {
								holder.time.setText("昨天" + " " + newstime.getHours() + ":" + newstime.getMinutes());
							}
						} else {
							holder.time.setText((newstime.getMonth() + 1) + "月" + newstime.getDate() + "日");
						}
					} catch (ParseException e2) {
						e2.printStackTrace();
					}
				
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				
				// This row type uses dinnerName and detailAddr, spelled differently from the
				// dinnername key of the other types.
				holder.fabuctname.setText(jingxuanja.getJSONObject(position).getString("dinnerName"));
				holder.fabuctdizhi.setText(jingxuanja.getJSONObject(position).getString("detailAddr"));
				holder.xihuannum.setText(jingxuanja.getJSONObject(position).getInt("praiseNum")+ "");
				holder.dianpingnum.setText(jingxuanja.getJSONObject(position).getInt("commentsNum")+ "");
				// smallimg is appended to rest_img_path with no separator.
				imageLoader.displayImage("http://image.foodcircle.example" + jingxuanja.getJSONObject(position).getString("rest_img_path")
						+ jingxuanja.getJSONObject(position).getString("smallimg"), holder.fabuctimg, options);
				// An averagePrice of 0 prints the no-data text; 45 prints ￥：45/人.
				if (jingxuanja.getJSONObject(position).getInt("averagePrice")!=0) {
					holder.fabuctjiage.setText("￥："+ jingxuanja.getJSONObject(position).getInt("averagePrice")+"/人");
				}else {
					holder.fabuctjiage.setText("￥：暂无数据");
				}
				if (jingxuanja.getJSONObject(position).toString().contains("defaulthead")) {
					if (jingxuanja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")) {
						imageLoader.displayImage("http://image.foodcircle.example"+jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
					}else {
						imageLoader.displayImage(jingxuanja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, options);
					}
				}
				else {
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}
			}
				
				// Set on the pager of every row, whatever its type. The page index is zero-based,
				// so selecting index 2 of a three-image row shows 3/3; the count comes from map,
				// read at swipe time with the position captured when this listener was made.
				holder.vp.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						holder.vpflag.setText((arg0 + 1) + "/" + map.get(position + "").length);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
				// Opens the restaurant page only for catetype 31 rows, passing restaurant_id; taps
				// on other rows' address lines do nothing.
				holder.dizhiLayout.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						try {
							if(jingxuanja.getJSONObject(position).getInt("catetype")==31){
								Intent intent = new Intent(context,CanTingDetail.class);
								intent.putExtra("restaurant_id", jingxuanja.getJSONObject(position).getInt("restaurant_id"));
								context.startActivity(intent);
							}							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
					
				});
				// Opens the friend page with the row's userID as a string extra; a row without
				// userID starts nothing.
				holder.userheadimg.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent =new Intent(context,HaoYouInfoActivity.class);
						try {
							intent.putExtra("friendid",jingxuanja.getJSONObject(position).getString("userID"));
							context.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				
				// Rates the comment 2. Only catetype 4 and 5 rows send anything: restaurant
				// comments send restComment_id to the restaurant endpoint, dish comments send
				// dishesComment_id to the dish endpoint, and the reply is handled the same way for
				// both.
				holder.xiaoll.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						try {
							if (jingxuanja.getJSONObject(position).getInt("catetype") == 4) {
								RequestParams params = new RequestParams();
								params.put("restaurantComment_id", jingxuanja.getJSONObject(position).getInt("restComment_id")+"");
								params.put("rate", 2+"");
								HttpUtil.get(ctpinglundianzanURL, params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(org.json.JSONObject arg0) {
										super.onSuccess(arg0);
										// Any successful reply, whatever its content, switches the
										// icons to this choice. The handler does not compare
										// zanimg's tag, so it writes to this holder even if the
										// view has been bound to another row since the tap.
										holder.xiaoimg.setImageResource(R.drawable.xiaohong);
										holder.pingimg.setImageResource(R.drawable.pinghui);
										holder.kuimg.setImageResource(R.drawable.kuhui);
										
										try {
											
											// Counts are recomputed from the loaded row, whose
											// rate is the earlier vote, not from the screen. With
											// rate 1, good 5 and average 3 the labels show 6 and
											// 2; rate 2 leaves the counts as loaded; no rate adds
											// 1 to good only. jingxuanja is not updated, so a
											// second tap shows the same numbers.
											if (jingxuanja.getJSONObject(position).toString().contains("rate")) {
												if (jingxuanja.getJSONObject(position).getInt("rate")==2) {	
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==1) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good")+1)+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average")-1)+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==0) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good")+1)+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor")-1)+"");
												}
											}
											else {
												holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good")+1)+"");
												holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
												holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
											}						
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								});
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							// A separate check from the catetype 4 one above, so exactly one of
							// the two sends for a comment row and neither sends for other rows.
							if (jingxuanja.getJSONObject(position).getInt("catetype") == 5) {
								RequestParams params = new RequestParams();
								params.put("dishesComment_id", jingxuanja.getJSONObject(position).getInt("dishesComment_id")+"");
								params.put("rate", 2+"");
								HttpUtil.get(cppinglundianzanURL, params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(org.json.JSONObject arg0) {
										super.onSuccess(arg0);
										holder.xiaoimg.setImageResource(R.drawable.xiaohong);
										holder.pingimg.setImageResource(R.drawable.pinghui);
										holder.kuimg.setImageResource(R.drawable.kuhui);
										
										try {
											
											// Same count rules as the restaurant comment handler,
											// taken from this dish comment row.
											if (jingxuanja.getJSONObject(position).toString().contains("rate")) {
												if (jingxuanja.getJSONObject(position).getInt("rate")==2) {	
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==1) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good")+1)+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average")-1)+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==0) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good")+1)+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor")-1)+"");
												}
											}
											else {
												holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good")+1)+"");
												holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
												holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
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
				// Rates the comment 1, with the same endpoint choice by catetype as the 2 rating.
				holder.pingll.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						
						try {
							if (jingxuanja.getJSONObject(position).getInt("catetype") == 4) {
								RequestParams params = new RequestParams();
								params.put("restaurantComment_id", jingxuanja.getJSONObject(position).getInt("restComment_id")+"");
								params.put("rate", 1+"");
								HttpUtil.get(ctpinglundianzanURL, params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(org.json.JSONObject arg0) {
										super.onSuccess(arg0);
										// The icons switch to this choice on any successful reply,
										// with no check that the view still shows this row.
										holder.xiaoimg.setImageResource(R.drawable.xiaohui);
										holder.pingimg.setImageResource(R.drawable.pinghuang);
										holder.kuimg.setImageResource(R.drawable.kuhui);
												
										try {
											
											// With an earlier rate of 2, good 5 and average 3
											// become 4 and 4; an earlier 0 moves one from poor to
											// average; an earlier 1 leaves the counts as loaded;
											// no rate adds 1 to average.
											if (jingxuanja.getJSONObject(position).toString().contains("rate")) {
												if (jingxuanja.getJSONObject(position).getInt("rate")==2) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good")-1)+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average")+1)+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==1) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==0) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average")+1)+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor")-1)+"");
												}
											}
											else {
												holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
												holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average")+1)+"");
												holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
											}						
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								});
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							// Dish comment rating of 1, sent to the dish comment endpoint with
							// dishesComment_id.
							if (jingxuanja.getJSONObject(position).getInt("catetype") == 5) {
								RequestParams params = new RequestParams();
								params.put("dishesComment_id", jingxuanja.getJSONObject(position).getInt("dishesComment_id")+"");
								params.put("rate", 1+"");
								HttpUtil.get(cppinglundianzanURL, params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(org.json.JSONObject arg0) {
										super.onSuccess(arg0);
										holder.xiaoimg.setImageResource(R.drawable.xiaohui);
										holder.pingimg.setImageResource(R.drawable.pinghuang);
										holder.kuimg.setImageResource(R.drawable.kuhui);
												
										try {
											
											if (jingxuanja.getJSONObject(position).toString().contains("rate")) {
												if (jingxuanja.getJSONObject(position).getInt("rate")==2) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good")-1)+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average")+1)+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==1) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==0) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average")+1)+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor")-1)+"");
												}
											}
											else {
												holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
												holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average")+1)+"");
												holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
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
				// Rates the comment 0, with the same endpoint choice by catetype as the other two
				// ratings.
				holder.kull.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						
						try {
							if (jingxuanja.getJSONObject(position).getInt("catetype") == 4) {
								RequestParams params = new RequestParams();
								params.put("restaurantComment_id", jingxuanja.getJSONObject(position).getInt("restComment_id")+"");
								params.put("rate", 0+"");
								HttpUtil.get(ctpinglundianzanURL, params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(org.json.JSONObject arg0) {
										super.onSuccess(arg0);
										// The icons switch to this choice on any successful reply,
										// with no check that the view still shows this row.
										holder.xiaoimg.setImageResource(R.drawable.xiaohui);
										holder.pingimg.setImageResource(R.drawable.pinghui);
										holder.kuimg.setImageResource(R.drawable.kuhei);
										
										try {
											
											// With an earlier rate of 1, average 3 and poor 2
											// become 2 and 3; an earlier 2 moves one from good to
											// poor; an earlier 0 leaves the counts as loaded; no
											// rate adds 1 to poor.
											if (jingxuanja.getJSONObject(position).toString().contains("rate")) {
												if (jingxuanja.getJSONObject(position).getInt("rate")==2) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good")-1)+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor")+1)+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==1) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average")-1)+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor")+1)+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==0) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
												}
											}
											else {
												holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
												holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
												holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor")+1)+"");
											}						
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								});
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						try {
							// Dish comment rating of 0, sent to the dish comment endpoint with
							// dishesComment_id.
							if (jingxuanja.getJSONObject(position).getInt("catetype") == 5) {
								RequestParams params = new RequestParams();
								params.put("dishesComment_id", jingxuanja.getJSONObject(position).getInt("dishesComment_id")+"");
								params.put("rate", 0+"");
								HttpUtil.get(cppinglundianzanURL, params, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(org.json.JSONObject arg0) {
										super.onSuccess(arg0);
										holder.xiaoimg.setImageResource(R.drawable.xiaohui);
										holder.pingimg.setImageResource(R.drawable.pinghui);
										holder.kuimg.setImageResource(R.drawable.kuhei);
										
										try {
											
											if (jingxuanja.getJSONObject(position).toString().contains("rate")) {
												if (jingxuanja.getJSONObject(position).getInt("rate")==2) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good")-1)+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor")+1)+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==1) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average")-1)+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor")+1)+"");
												}
												else if(jingxuanja.getJSONObject(position).getInt("rate")==0) {
													holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
													holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
													holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor"))+"");
												}
											}
											else {
												holder.xiaonum.setText((jingxuanja.getJSONObject(position).getInt("good"))+"");
												holder.pingnum.setText((jingxuanja.getJSONObject(position).getInt("average"))+"");
												holder.kunum.setText((jingxuanja.getJSONObject(position).getInt("poor")+1)+"");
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
				holder.xihuanll.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// 判断是否登陆
						HttpUtil.get("http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
								new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject arg0) {
								super.onSuccess(arg0);
								try {
									if (arg0.getJSONObject("info").getBoolean("status")) {// 登陆了
										// Login is checked on the server before anything else.
										// Only catetype 1, 2, 3 and 31 rows send a praise; other types
										// do nothing after login.
										try {
											// 判断是否是菜品
											if (jingxuanja.getJSONObject(position).getInt("catetype") == 1) { 
												RequestParams paramsifdianzan = new RequestParams();
												paramsifdianzan.put("type", "2");
												paramsifdianzan.put("appoint_id", jingxuanja.getJSONObject(position).getInt("dishes_id")+"");
												// A praise is sent only when the check says not yet
												// praised; otherwise a toast reports it. On success
												// the icon turns red and the shown count rises by
												// one, parsed from the label's own text, so 12
												// becomes 13 no matter what the server now holds.
												HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
													@Override
													public void onSuccess(org.json.JSONObject arg0) {
														super.onSuccess(arg0);
														try {
															if (arg0.getJSONObject("info").getBoolean("status")) { //status==true 已经赞过了
																Toast.makeText(context, "您已经赞过了~", 500).show();
															} else {
																RequestParams paramsifdianzan = new RequestParams();
																paramsifdianzan.put("dishes_id", jingxuanja.getJSONObject(position).getInt("dishes_id")+"");
																HttpUtil.get(cpdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
																	@Override
																	public void onSuccess(org.json.JSONObject arg0) {
																		super.onSuccess(arg0);
																		holder.zanimg.setImageResource(R.drawable.xihuanhong);
																		holder.xihuannum.setText((Integer.parseInt(holder.xihuannum.getText().toString())+1)+"");
																	}
																	
																});
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
													
												});
											}
											else if (jingxuanja.getJSONObject(position).getInt("catetype") == 2) {
												// Restaurants follow the same flow: a check with
												// type 1, then a praise by restaurant_id.
												RequestParams params3 = new RequestParams();
												params3.put("type", "1");
												params3.put("appoint_id", jingxuanja.getJSONObject(position).getInt("restaurant_id")+"");
												HttpUtil.get(checkifdianzanURL, params3, new JsonHttpResponseHandler(){
													@Override
													public void onSuccess(org.json.JSONObject arg0) {
														super.onSuccess(arg0);
														try {
															if (arg0.getJSONObject("info").getBoolean("status")) { //status==true 已经赞过了
																Toast.makeText(context, "您已经赞过了~", 500).show();
															}else {
																RequestParams paramsifdianzan = new RequestParams();
																paramsifdianzan.put("restaurant_id", jingxuanja.getJSONObject(position).getInt("restaurant_id")+"");
																HttpUtil.get(ctdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
																	
																	@Override
																	public void onSuccess(org.json.JSONObject arg0) {
																		super.onSuccess(arg0);
																		holder.zanimg.setImageResource(R.drawable.xihuanhong);
																		holder.xihuannum.setText((Integer.parseInt(holder.xihuannum.getText().toString())+1)+"");
																	}
																	
																});
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													}
													
												});
											}
											else if (jingxuanja.getJSONObject(position).getInt("catetype") == 3
													|| jingxuanja.getJSONObject(position).getInt("catetype") == 31) {

												// 随拍 rows check with type 3 and praise through the
												// dynamic endpoint with dynamic_id.
												RequestParams paramsifdianzan = new RequestParams();
												paramsifdianzan.put("type", "3");
												paramsifdianzan.put("appoint_id", jingxuanja.getJSONObject(position).getInt("dynamic_id")+"");
												HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
													@Override
													public void onSuccess(org.json.JSONObject arg0) {
														super.onSuccess(arg0);
														try {
															if (arg0.getJSONObject("info").getBoolean("status")) { //status==true 已经赞过了
																Toast.makeText(context, "您已经赞过了~", 500).show();
															} else {
																RequestParams paramsifdianzan = new RequestParams();
																paramsifdianzan.put("dynamic_id", jingxuanja.getJSONObject(position).getInt("dynamic_id")+"");
																HttpUtil.get(dongtaidianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
																	
																	@Override
																	public void onSuccess(org.json.JSONObject arg0) {
																		super.onSuccess(arg0);
																		holder.zanimg.setImageResource(R.drawable.xihuanhong);
																		holder.xihuannum.setText((Integer.parseInt(holder.xihuannum.getText().toString())+1)+"");
																	}
																	
																});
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
									else {
										Toast.makeText(context, "您还没有登录", 500).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						
					}

					});


				
				// After a login check, opens the comment screen. Restaurant rows pass
				// restaurant_id to DianpingCanTing, 随拍 rows open SuiPaiDetailActivity with
				// dynamic_id and from set to 1, and dish rows pass dishid to DianpingCanTing;
				// comment rows (4 and 5) do nothing.
				holder.pinglunll.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// 判断是否登陆
						HttpUtil.get("http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
								new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject arg0) {
								super.onSuccess(arg0);
								try {
									if (arg0.getJSONObject("info").getBoolean("status")) {// 登陆了
										try {
											if (jingxuanja.getJSONObject(position).getInt("catetype") == 2) {
												Intent intent = new Intent(context, DianpingCanTing.class);
												intent.putExtra("restaurant_id", jingxuanja.getJSONObject(position).getInt("restaurant_id"));
												context.startActivity(intent);
											}
											else if (jingxuanja.getJSONObject(position).getInt("catetype") == 3
													|| jingxuanja.getJSONObject(position).getInt("catetype") == 31) {
												Intent intent = new Intent(context, SuiPaiDetailActivity.class);
												intent.putExtra("dynamic_id", jingxuanja.getJSONObject(position).getInt("dynamic_id"));
												intent.putExtra("from", 1);
												context.startActivity(intent);
											}
											else if (jingxuanja.getJSONObject(position).getInt("catetype") == 1) {
												Intent intent = new Intent(context, DianpingCanTing.class);
												intent.putExtra("dishid", jingxuanja.getJSONObject(position).getInt("dishes_id"));
												context.startActivity(intent);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
									else {
										Toast.makeText(context, "您还没有登陆", 500).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
					
				});
				// Opens the full-size viewer with picurl built the same way as the displayed image
				// for catetype 1, 4 and 5. For other types, or when a key is missing, the viewer
				// still starts, without a picurl extra.
				holder.caipinimg.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						Intent intent =new Intent(context,SingleTouchImageViewActivity.class);
						try {
							if (jingxuanja.getJSONObject(position).getInt("catetype") == 1) {
								intent.putExtra("picurl", "http://image.foodcircle.example" 
										+ jingxuanja.getJSONObject(position).getString("dishes_img_path")
										+ jingxuanja.getJSONObject(position).getString("bigimage"));
							}
							else if (jingxuanja.getJSONObject(position).getInt("catetype") == 4) {
								intent.putExtra("picurl", "http://image.foodcircle.example" 
										+ jingxuanja.getJSONObject(position).getString("rest_comm_img_path") + "/"
										+ jingxuanja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(0).getString("imgname"));
							}
							else if (jingxuanja.getJSONObject(position).getInt("catetype") == 5) {
								intent.putExtra("picurl", "http://image.foodcircle.example" 
										+ jingxuanja.getJSONObject(position).getString("dishes_comm_img_path") + "/"
										+ jingxuanja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(0).getString("imgname"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						context.startActivity(intent);
						
					}
					
				});
				
				// Starts the restaurant page for any catetype; restaurant_id is added only for
				// catetype 1, 4 and 5, and a missing restaurant_id skips the start through the
				// catch.
				holder.ctLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent =new Intent(context,CanTingDetail.class);
						try {
							if (jingxuanja.getJSONObject(position).getInt("catetype") == 4) {
								intent.putExtra("restaurant_id", jingxuanja.getJSONObject(position).getInt("restaurant_id"));
							}
							else if (jingxuanja.getJSONObject(position).getInt("catetype") == 5) {
								intent.putExtra("restaurant_id", jingxuanja.getJSONObject(position).getInt("restaurant_id"));
							}
							else if (jingxuanja.getJSONObject(position).getInt("catetype") == 1) {
								intent.putExtra("restaurant_id", jingxuanja.getJSONObject(position).getInt("restaurant_id"));
							}
							context.startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				
				// Shows the popup first and fills the share fields afterwards; the popup buttons
				// read those fields only when pressed. context must be an Activity whose layout
				// has a view with the id main.
				holder.sharell.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						
						zitiWindow = new ZiTiPopWindow(context, itemsOnClick);
						zitiWindow.showAtLocation((View) ((Activity)context).findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						// The share fields belong to the adapter, not to a row, so the last row
						// tapped wins. Catetype 4 and 5 rows leave every field as the previous
						// share set it.
						try {
							if (jingxuanja.getJSONObject(position).getInt("catetype") == 3
									|| jingxuanja.getJSONObject(position).getInt("catetype") == 31) {
								sharetitle = "分享一条好玩的随拍";
								type = 3;
								typeid = jingxuanja.getJSONObject(position).getInt("dynamic_id");
								shareurl = "http://web.foodcircle.example/memberDynamic/memberDynamic!toMemberDynamic.action?id=" + typeid;
								sharedec = jingxuanja.getJSONObject(position).optString("motto");
								// The 随拍 thumbnail is downloaded from the first URL stored in map.
								// sharebitmap is set only when the bytes arrive, so a button
								// pressed before then sends the earlier bitmap; with no images
								// both image fields are cleared.
								if (jingxuanja.getJSONObject(position).getJSONArray("listimgs").length() != 0) {
									imgeurl = map.get(position + "")[0];
									HttpUtil.get(imgeurl, new BinaryHttpResponseHandler(){
										@Override
										public void onSuccess(byte[] arg0) {
											super.onSuccess(arg0);
											sharebitmap = Bytes2Bimap(arg0);
										}
										
									});
								} else {
									sharebitmap = null;
									imgeurl = null;
								}
							}
							else if(jingxuanja.getJSONObject(position).getInt("catetype") == 2) {
								type = 1;
								sharetitle = "我发现了一个不错的餐厅";
								typeid = jingxuanja.getJSONObject(position).getInt("restaurant_id");
								shareurl = "http://web.foodcircle.example/restaurant/restaurant!toRestaurantMobile.action?id=" + typeid;
								sharedec = jingxuanja.getJSONObject(position).getString("dinnerName");
								imgeurl = "http://image.foodcircle.example" + jingxuanja.getJSONObject(position).getString("rest_img_path")
										+ jingxuanja.getJSONObject(position).getString("smallimg");
								// Restaurant and dish shares take the bitmap already drawn in the
								// row's image view, so it is whatever the image loader has
								// displayed at tap time.
								sharebitmap = ((BitmapDrawable) holder.fabuctimg.getDrawable()).getBitmap();
							}
							else if (jingxuanja.getJSONObject(position).getInt("catetype") == 1) {
								type = 2;
								sharetitle = "我发现了一道不错的菜";
								typeid = jingxuanja.getJSONObject(position).getInt("dishes_id");
								shareurl = "http://web.foodcircle.example/dishes/dishes!toDishesMobile.action?id=" + typeid;
								sharedec = jingxuanja.getJSONObject(position).getString("dishname");
								imgeurl = "http://image.foodcircle.example" + jingxuanja.getJSONObject(position).getString("dishes_img_path")
										+ jingxuanja.getJSONObject(position).getString("bigimage");
								sharebitmap = ((BitmapDrawable) holder.caipinimg.getDrawable()).getBitmap();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				
				// After a login check, only catetype 4 rows open a report dialog, listing the 随拍
				// error types and sending restComm_id; other row types do nothing.
				holder.moreimg.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// 判断是否登陆
						HttpUtil.get("http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
								new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject arg0) {
								try {
									if (arg0.getJSONObject("info").getBoolean("status")) {// 登陆了
										try {
											if (jingxuanja.getJSONObject(position).getInt("catetype") == 4) {
												AlertDialog.Builder localBuilder = new AlertDialog.Builder(context).setTitle("选择报错类型");
												localBuilder.setItems(QuanZiNewActivity.suipaibaocuoStrings, new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface paramDialogInterface, int paramInt) {
														RequestParams params=new RequestParams();
														try {
															// If the id is missing the report is still sent,
															// carrying only the error type.
															params.put("errorReport.restaurantComments.id", jingxuanja.getJSONObject(position).getInt("restComm_id")+"");
														} catch (JSONException e) {
															e.printStackTrace();
														}
														try {
															params.put("errorReport.errorType.id", QuanZiNewActivity.suipaibaocuoja.getJSONObject(paramInt).getInt("id")+"");
															HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
																@Override
																public void onSuccess(org.json.JSONObject arg0) {
																	Toast.makeText(context, "感谢提交", 500).show();
																}
																
															});
														} catch (JSONException e) {
															e.printStackTrace();
														}
														
														
													}
												}).setNegativeButton("取消", null).show();
											
									}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
									else {
										Toast.makeText(context, "您还没有登录", 500).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					
					}
					
				});

				holder.baocuoll.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						// 判断是否登陆
						HttpUtil.get("http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
								new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject arg0) {
								super.onSuccess(arg0);
								try {
									if (arg0.getJSONObject("info").getBoolean("status")) {// 登陆了
										try {
											// Catetype 3 and 31 use the 随拍 error list, catetype 2 uses
											// the restaurant list, and catetype 1 opens a separate
											// dish form. Other types do nothing.
											if (jingxuanja.getJSONObject(position).getInt("catetype") == 3
													|| jingxuanja.getJSONObject(position).getInt("catetype") == 31) {																							
												AlertDialog.Builder localBuilder = new AlertDialog.Builder(context).setTitle("选择报错类型");
												localBuilder.setItems(QuanZiNewActivity.suipaibaocuoStrings, new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface paramDialogInterface, int paramInt) {
														RequestParams params=new RequestParams();
														try {
															params.put("errorReport.memberDynamic.id", jingxuanja.getJSONObject(position).getInt("dynamic_id")+"");
														} catch (JSONException e) {
															e.printStackTrace();
														}
														try {
															// paramInt is the tapped item's index in
															// suipaibaocuoStrings and picks the error type id at
															// the same index of suipaibaocuoja, so both static
															// lists must stay in the same order.
															params.put("errorReport.errorType.id", QuanZiNewActivity.suipaibaocuoja.getJSONObject(paramInt).getInt("id")+"");
															HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
																@Override
																public void onSuccess(org.json.JSONObject arg0) {
																	Toast.makeText(context, "感谢提交", 500).show();
																}
																
															});
														} catch (JSONException e) {
															e.printStackTrace();
														}
														
														
													}
												}).setNegativeButton("取消", null).show();
											}		
											else if (jingxuanja.getJSONObject(position).getInt("catetype") == 2) {
												AlertDialog.Builder localBuilder = new AlertDialog.Builder(context).setTitle("选择报错类型");
												localBuilder.setItems(QuanZiNewActivity.ctbaocuoStrings, new DialogInterface.OnClickListener() {

													@Override
													public void onClick(DialogInterface paramDialogInterface, int paramInt) {
														
														try {
															// An error type id of 3 also opens
															// WolaiwanshanActivity for this restaurant; the
															// report below is sent for every chosen type, 3
															// included.
															if (QuanZiNewActivity.ctbaocuoja.getJSONObject(paramInt).getInt("id") == 3) {
																Intent intent =new Intent(context,WolaiwanshanActivity.class);
																intent.putExtra("restaurant_id", jingxuanja.getJSONObject(position).getInt("restaurant_id"));
																context.startActivity(intent);
															}															
														} catch (JSONException e1) {
															e1.printStackTrace();
														}
														// ctbaocuoStrings and ctbaocuoja are indexed
														// together the same way as the 随拍 lists.
														RequestParams params=new RequestParams();
														try {
															params.put("errorReport.restaurant.id", jingxuanja.getJSONObject(position).getInt("restaurant_id")+"");
														} catch (JSONException e) {
															e.printStackTrace();
														}
														try {
															params.put("errorReport.errorType.id", QuanZiNewActivity.ctbaocuoja.getJSONObject(paramInt).getInt("id")+"");
															HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
																@Override
																public void onSuccess(org.json.JSONObject arg0) {
																	Toast.makeText(context, "感谢提交", 500).show();
																}
																
															});
														} catch (JSONException e) {
															e.printStackTrace();
														}
														
														
													}
												}).setNegativeButton("取消", null).show();
											}	
											else if (jingxuanja.getJSONObject(position).getInt("catetype") == 1) {
												// Dish rows open a separate report screen with the
												// dish name, salePrice as text and the dish id.
												Intent intent =new Intent(context,CaiPinBaoCuoActivity.class);
												intent.putExtra("cpname", jingxuanja.getJSONObject(position).getString("dishname"));
												intent.putExtra("cpjiage", jingxuanja.getJSONObject(position).getInt("salePrice")+"");
												intent.putExtra("dishid", jingxuanja.getJSONObject(position).getInt("dishes_id"));
												context.startActivity(intent);
											}
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
								else {
									Toast.makeText(context, "您还没有登陆", 500).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					

					}
					
				});
				
				// Runs after every catetype branch. When the row has a userdata object, its
				// defaulthead, or the yangmi drawable, replaces the head image set in the branch;
				// a row without userdata throws here, after all listeners are set, and the catch
				// below prints it.
				if (jingxuanja.getJSONObject(position).getJSONObject("userdata").toString().contains("defaulthead")) {
					if (jingxuanja.getJSONObject(position).getJSONObject("userdata").getString("defaulthead").contains("/images/user/head")) {
						imageLoader.displayImage("http://image.foodcircle.example"+jingxuanja.getJSONObject(position).getJSONObject("userdata").getString("defaulthead"), holder.userheadimg, options);
					}else {
						imageLoader.displayImage(jingxuanja.getJSONObject(position).getJSONObject("userdata").getString("defaulthead"), holder.userheadimg, options);
					}
				}
				else {
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				} 

		} catch (JSONException e2) {
			e2.printStackTrace();
		}
				
		// Returns the view even after a JSONException, holding whatever the steps before the
		// exception had set.
		return convertview;
		
		
	}
	/**
	 * Maps the Weibo result code to a toast: success, cancel or failure; other codes show nothing.
	 */
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
			break;
		}
	}
	/**
	 * Shared by every popup button; each case reads the adapter's share fields as they stand at
	 * the moment of the press.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.weixinsharell:
				sendWxUrl(0);
				break;
			case R.id.pengyouquansharell:
				sendWxUrl(1);
				break;
			case R.id.weibosharell:		
				    sendMessage();
				    break;
			case R.id.chiyouquansharell:
				// Checks login, asks for confirmation, then sends type and typeid to the share
				// endpoint. A reply status of success or shared shows its toast and any other
				// status shows nothing; before any share tap both values are 0.
				HttpUtil.get("http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
						new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						try {
							if (arg0.getJSONObject("info").getBoolean("status")) {// 登陆了
								AlertDialog.Builder dialog = new AlertDialog.Builder(context);
						        dialog.setTitle("确定分享到吃友圈？");
						        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface arg0, int arg1) {
						            	RequestParams params = new RequestParams();
										params.put("type", type + "");
										params.put("appoint_id", typeid + "");
										HttpUtil.get(shareURL, params, new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(org.json.JSONObject arg0) {
												super.onSuccess(arg0);
												try {
													if (arg0.getJSONObject("info").getString("status").equals("success")) {// 分享成功
														Toast.makeText(context, "分享成功", 500).show();
													}else if (arg0.getJSONObject("info").getString("status").equals("shared")) {
														Toast.makeText(context, "你已经分享过了哟~", 500).show();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
						            }
						        });
						        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						            public void onClick(DialogInterface dialog, int which) {
						            	dialog.cancel();
						            }
						        });
						        dialog.show();
							} else {
								Toast.makeText(context, "您还没有登陆~", 500).show();								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
							
			
				break;
			// Passes the share fields as they are, so any that are still null go in as null.
			case R.id.qqsharell:	
				final Bundle params = new Bundle();
				params.putString(QQShare.SHARE_TO_QQ_TITLE, sharetitle);
				params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareurl);
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, imgeurl);
				params.putString(QQShare.SHARE_TO_QQ_SUMMARY, sharedec);
				doShareToQQ(params);
				
				break;
			// Image-and-text Qzone share; the single image URL is wrapped in a one-element list,
			// which holds null when no image was set.
			case R.id.kongjiansharell:
				final Bundle params1 = new Bundle();
				params1.putInt(QzoneShare.SHARE_TO_QZONE_KEY_TYPE,QzoneShare.SHARE_TO_QZONE_TYPE_IMAGE_TEXT);
				params1.putString(QzoneShare.SHARE_TO_QQ_TITLE, sharetitle);
				params1.putString(QzoneShare.SHARE_TO_QQ_SUMMARY, sharedec);
				params1.putString(QzoneShare.SHARE_TO_QQ_TARGET_URL, shareurl);
				ArrayList<String> imgeUrls = new ArrayList<String>();
				imgeUrls.add(imgeurl);
				params1.putStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL,imgeUrls);
				doShareToQzone(params1);
				

				break;

			default:
				break;
			}
	}
	};
	/**
	 * Weibo share entry point; it only forwards to sendMultiMessage.
	 */
	private void sendMessage(){
		sendMultiMessage();
	}
	/**
	 * Builds a Weibo message with text and, when a share bitmap exists, the image, then sends it
	 * with an AuthInfo built from the app key, redirect URL and scope list.
	 */
	private void sendMultiMessage() {
			WeiboMultiMessage weiboMessage;
		// 1. 初始化微博的分享消息
			weiboMessage = new WeiboMultiMessage();
			weiboMessage.textObject = getTextObj();
			if (sharebitmap!=null) {
				weiboMessage.imageObject = getImageObj();
			}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds tags the request.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面

				AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
						"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
				// Uses the saved Weibo token when one exists and an empty string otherwise.
				Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(QuanZiNewActivity.context);
				String token = "";
				if (accessToken != null) {
					token = accessToken.getToken();
				}

		QuanZiNewActivity.mWeiboShareAPI.sendRequest(((Activity)context), request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException( WeiboException e ) {
			}

			@Override
			public void onComplete( Bundle bundle ) {
				// After a completed authorization the new token is saved, so the next share reads
				// it back above.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(QuanZiNewActivity.context, newToken);
								
				Toast.makeText(QuanZiNewActivity.context, "onAuthorizeComplete", 0).show();
			}

			@Override
			public void onCancel() {
			}
		});
	}
	/**
	 * The text is title + ":" + description + link with no space before the link, so "T", "D" and
	 * "U" give "T:DU"; unset fields print as null.
	 */
	private TextObject getTextObj() {
			TextObject textObject = new TextObject();
			textObject.text=sharetitle +":"+sharedec+shareurl;
			return textObject;
		}
	/**
	 * The image object is empty when no bitmap is set; sendMultiMessage attaches it only when a
	 * bitmap exists.
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		if (sharebitmap!=null) {
			imageObject.setImageObject(sharebitmap);
		}
		return imageObject;
	}
	/**
	 * Builds a Weibo web-page object with a fresh GUID, the share fields and, when a bitmap
	 * exists, an 80 by 80 thumbnail.
	 */
	private  WebpageObject getWebpageObj() {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = sharetitle;
		mediaObject.description = sharedec;
		if (sharebitmap!=null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
			mediaObject.setThumbImage(thumbBmp);	
		}
		mediaObject.actionUrl = shareurl;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}
	/**
	 * Sets all three rating icons to grey, then lights at most one: for a catetype 4 or 5 row with
	 * a rate key, 2 lights the first, 1 the second and 0 the third. Any other rate or row type
	 * leaves all three grey.
	 */
	private void bindRateIcons(ViewHolder holder, JSONObject row) throws JSONException {
		holder.xiaoimg.setImageResource(R.drawable.xiaohui);
		holder.pingimg.setImageResource(R.drawable.pinghui);
		holder.kuimg.setImageResource(R.drawable.kuhui);
		int catetype = row.getInt("catetype");
		// has() checks for the key itself, unlike the text searches for rate elsewhere, which
		// match anywhere in the row's JSON.
		if ((catetype == 4 || catetype == 5) && row.has("rate")) {
			int rate = row.getInt("rate");
			if (rate == 2) {
				holder.xiaoimg.setImageResource(R.drawable.xiaohong);
			} else if (rate == 1) {
				holder.pingimg.setImageResource(R.drawable.pinghuang);
			} else if (rate == 0) {
				holder.kuimg.setImageResource(R.drawable.kuhei);
			}
		}
	}
	/**
	 * Decodes downloaded bytes into a bitmap; an empty array gives null, and BitmapFactory also
	 * returns null for bytes it cannot decode.
	 */
	private Bitmap Bytes2Bimap(byte[] b) {
		if (b.length != 0) {
		return BitmapFactory.decodeByteArray(b, 0, b.length); 
		} else {
		return null;
		}
		}
	/**
	 * Posts the QQ share to the main thread; if the shared Tencent instance is null, nothing is
	 * sent and no listener fires.
	 */
	private void doShareToQQ(final Bundle params) {
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if (null != QuanZiNewActivity.mTencent) {
					QuanZiNewActivity.mTencent.shareToQQ((Activity)context, params, qqShareListener);
					}
			}
		});
	
	}
	/**
	 * A completed QQ share shows a success toast and an error shows its message; a cancel shows
	 * nothing.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}
		@Override
		public void onComplete(Object response) {
			Util.toastMessage((Activity)context, "分享成功");
			}
		@Override
		
		public void onError(UiError e) {
			Util.toastMessage((Activity)context, "onError: " + e.errorMessage, "e");

			}
		};
		/**
		 * Posts the Qzone share to the main thread, skipped when the shared Tencent instance is
		 * null.
		 */
		private void doShareToQzone(final Bundle params) {

			ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != QuanZiNewActivity.mTencent) {
					QuanZiNewActivity.mTencent.shareToQzone((Activity)context, params, qZoneShareListener);
					}
			}
			});
		}
		/**
		 * Unlike the QQ listener, a cancelled Qzone share also shows a toast.
		 */
		IUiListener qZoneShareListener = new IUiListener() {

			@Override
			public void onCancel() {
				Util.toastMessage((Activity)context, "onCancel: ");
			}
			@Override
			public void onError(UiError e) {
				Util.toastMessage((Activity)context, "onError: " + e.errorMessage, "e");
			}
			@Override
			public void onComplete(Object response) {
				Util.toastMessage((Activity)context, "分享成功");
			}
			};

}
