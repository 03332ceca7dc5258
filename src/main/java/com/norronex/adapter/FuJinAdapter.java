/*
 * Binds a JSON array of feed entries into recycled list rows and connects each row's buttons to
 * server calls. getView reads the entry at its position and picks a layout from the integer
 * catetype (1, 2, 3, 31, 4 or 5). It fills texts and images, then attaches click listeners that
 * look the entry up again by the same captured position. Like, rate, report and comment actions
 * each send an HTTP request and update the row's views in the response callback. A share tap
 * copies the entry's title, link, description, image and id into adapter fields, and the chosen
 * popup item later reads them to build a WeChat, Weibo, QQ, Qzone or in-app share.
 */
package com.norronex.adapter;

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
import com.norronex.View.BaseActivity;
import com.norronex.tools.Method;
import com.norronex.View.CaiPinBaoCuoActivity;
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
import com.norronex.viewholder.FuJinViewHolder;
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
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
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
 * Implementing IWeiboHandler.Response lets the Weibo SDK deliver share results to onResponse at
 * the bottom of this class.
 */
public class FuJinAdapter extends BaseAdapter implements IWeiboHandler.Response{
	/**
	 * Used for intents, toasts and dialogs, and cast to Activity in the share paths. It must
	 * therefore be an Activity, and its layout must contain R.id.main, where the share popup is
	 * anchored.
	 */
	private Context context;
	/**
	 * Holds one JSONObject per row. getCount returns its length, and every listener re-reads it by
	 * the captured position. Nothing in this class writes to it, so the counts derived in the rate
	 * handlers always start from the values the entries were loaded with.
	 */
	private JSONArray fujinja;
	/**
	 * Replaced by a new popup on every share tap. itemsOnClick is passed in as the popup's click
	 * handler.
	 */
	private ZiTiPopWindow zitiWindow;
	/**
	 * Holds only the most recently built pager adapter. Each row's ViewPager keeps its own adapter
	 * through setAdapter, so overwriting this field does not affect rows bound earlier.
	 */
	private QuaziSuipaiViewPagerAdapter suipaivpAdapter;
	QuanZiImageAdapter imageAdapter;
	/**
	 * Queried with type and appoint_id; a response whose info.status is true means the item is
	 * already liked. The type codes used here are "1" with restaurant_id, "2" with dishes_id and
	 * "3" with dynamic_id.
	 */
	String checkifdianzanURL = "http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Praise.IfPraised";
	/**
	 * Maps a row position, stored as a decimal string, to the full image URLs of that row's pager.
	 * It is filled only for catetype 3 and 31 entries that have images. The page indicator reads
	 * it for the total count, and the share tap reads it for the first image.
	 */
	Map<String,String[]> map = new HashMap<String,String[]>();
	/**
	 * Set by the share tap and sent unchanged by the in-app share. type reuses the like-check
	 * codes: 1 for a restaurant_id, 2 for a dishes_id and 3 for a dynamic_id.
	 */
	private int typeid,type;
	/**
	 * Share payload written on each share tap and read by whichever popup item the user then
	 * picks. The values persist until the next share tap overwrites them.
	 */
	private String sharetitle,sharedec,shareurl,imgeurl;
	/**
	 * May be null. This happens when the entry has no image, and also while the pager image
	 * download has not finished. Every consumer checks for null before building a thumbnail.
	 */
	private Bitmap sharebitmap;
	/**
	 * Takes restaurantComment_id and rate; the rate buttons send it for catetype 4 entries.
	 */
	private String ctpinglundianzanURL = "http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.RestaurantComments.GivePraise";
	/**
	 * Takes dishesComment_id and rate; the rate buttons send it for catetype 5 entries.
	 */
	private String cppinglundianzanURL = "http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.DishesComments.GivePraise";
	/**
	 * Like request for catetype 1 entries, keyed by dishes_id.
	 */
	private String cpdianzanURL = "http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dishes.GivePraise";
	/**
	 * Like request for catetype 2 entries, keyed by restaurant_id.
	 */
	private String ctdianzanURL = "http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GivePraise";
	/**
	 * Like request for catetype 3 and 31 entries, keyed by dynamic_id.
	 */
	private String dongtaidianzanURL = "http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dynamic.GivePraise";
	/**
	 * In-app share endpoint, called with type and appoint_id. The response's info.status is a
	 * string such as "success" or "shared".
	 */
	private String shareURL = "http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Share.AddShare";
	/**
	 * Error-report endpoint. The entity id goes under a parameter name chosen by entry type, and
	 * the error type id goes under errorReport.errorType.id.
	 */
	private String tijiaobaocuoURL = "http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.ReportError";
	/**
	 * Passed to sendWxUrl, which maps 0 to the session scene and any other value to the timeline
	 * scene.
	 */
	private static final int WXSceneSession = 0;
	private static final int WXSceneTimeline = 1;
	/**
	 * Keeps the caller's context and array without copying them. fujinja must be non-null, because
	 * getCount calls length() on it.
	 */
	public FuJinAdapter(Context context,JSONArray fujinja) {
		super();
		this.context = context;
		this.fujinja = fujinja;
	}
	@Override
	public int getCount() {
		// Row count follows the array length, so the list shows nothing for an empty array.
		return fujinja.length();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns null for every position; getView and the listeners read rows straight from
		// fujinja by position.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup arg2) {
		final FuJinViewHolder holder;
		// First use of a row view: inflate it, look up every child once, and store the holder as
		// the view's tag so later binds skip findViewById.
		if(convertview==null){
			holder = new FuJinViewHolder();
			// Relies on the static inflater in QuanZiNewActivity, which must be set before the
			// list starts binding rows.
			convertview = QuanZiNewActivity.inflater.inflate(R.layout.quanzilistitem, null);
			holder.dingbuxian = (ImageView) convertview.findViewById(R.id.dingbuxian);
			holder.name = (TextView) convertview.findViewById(R.id.name);
			holder.time = (TextView) convertview.findViewById(R.id.time);
			holder.comment = (TextView) convertview.findViewById(R.id.comment);
			holder.xihuannum = (TextView) convertview.findViewById(R.id.xihuannum);
			holder.dianpingnum = (TextView) convertview.findViewById(R.id.dianpingnum);
			holder.xiaonum = (TextView) convertview.findViewById(R.id.xiaonum);
			holder.pingnum= (TextView) convertview.findViewById(R.id.pingnum);
			holder.kunum= (TextView) convertview.findViewById(R.id.kunum);
			holder.pinglunnum= (TextView) convertview.findViewById(R.id.pinglunnum);
			holder.locate = (TextView) convertview.findViewById(R.id.dizhi);
			holder.dizhiLayout = (LinearLayout) convertview.findViewById(R.id.dizhill);
			holder.sharell = (LinearLayout) convertview.findViewById(R.id.fenxiangll);
			holder.caipinimg = (ImageView) convertview.findViewById(R.id.cpimg);
			holder.ctname = (TextView) convertview.findViewById(R.id.ctname);
			holder.vpfl = (FrameLayout) convertview.findViewById(R.id.vpfl);
			holder.vpflag = (TextView) convertview.findViewById(R.id.text_vpflag);
			holder.vp = (ViewPager) convertview.findViewById(R.id.viewpager_img);
			holder.pinglunlayout = (RelativeLayout) convertview.findViewById(R.id.pinglunlayout);
			holder.feipinglunLayou = (LinearLayout) convertview.findViewById(R.id.feipinglunlayout);
			holder.ctLayout = (LinearLayout) convertview.findViewById(R.id.ctlayout);
			holder.fabuctname = (TextView) convertview.findViewById(R.id.fabuctname);
			holder.fabuctimg = (ImageView) convertview.findViewById(R.id.fabuctimg);
			holder.fabuctjiage = (TextView) convertview.findViewById(R.id.fabuctprice);
			holder.fabuctdizhi = (TextView) convertview.findViewById(R.id.fabuctdizhi);
			holder.fabuctrl = (RelativeLayout) convertview.findViewById(R.id.fabuctrl);
			holder.fabuct = (TextView) convertview.findViewById(R.id.fabuct);
			holder.userheadimg = (RoundImageView) convertview.findViewById(R.id.jingxuanheadview);
			holder.comment2=(TextView) convertview.findViewById(R.id.comment2);
			holder.xiaoimg=(ImageView) convertview.findViewById(R.id.xiaoimg);
			holder.pingimg = (ImageView) convertview.findViewById(R.id.pingimg);
			holder.kuimg = (ImageView) convertview.findViewById(R.id.kuimg);
			holder.zanimg = (ImageView) convertview.findViewById(R.id.xihuanimg);
			holder.vimg = (ImageView) convertview.findViewById(R.id.vhuang);
			holder.xiaoll = (LinearLayout) convertview.findViewById(R.id.xiaoll);
			holder.pingll = (LinearLayout) convertview.findViewById(R.id.pingll);
			holder.kull = (LinearLayout) convertview.findViewById(R.id.kull);
			holder.xihuanll = (LinearLayout) convertview.findViewById(R.id.xihuanll);
			holder.pinglunll = (LinearLayout) convertview.findViewById(R.id.pinglunll);
			holder.baocuoll = (LinearLayout) convertview.findViewById(R.id.baocuoll);
			holder.vpinglunhuang = (ImageView) convertview.findViewById(R.id.vpinglunhuang);
			holder.moreimg = (ImageView) convertview.findViewById(R.id.gengduoimg);
			convertview.setTag(holder);
		}else{
			holder = (FuJinViewHolder) convertview.getTag();
		}
			try {
				// The rate icons are reset and then chosen on every bind, from the
				// item at this position. Rate 2 highlights good, 1 highlights average and 0
				// highlights poor.
				holder.xiaoimg.setImageResource(R.drawable.xiaohui);
				holder.pingimg.setImageResource(R.drawable.pinghui);
				holder.kuimg.setImageResource(R.drawable.kuhui);
				if(fujinja.getJSONObject(position).getInt("catetype")==4){
					// Tests the serialized JSON text for the substring rather than checking the
					// key. When no match is found, all three icons keep the grey state set just
					// above.
					if(fujinja.getJSONObject(position).toString().contains("rate")){
						if(fujinja.getJSONObject(position).getInt("rate")==2){
							holder.xiaoimg.setImageResource(R.drawable.xiaohong);
						}
						if(fujinja.getJSONObject(position).getInt("rate")==1){
							holder.pingimg.setImageResource(R.drawable.pinghuang);
						}
						if(fujinja.getJSONObject(position).getInt("rate")==0){
							holder.kuimg.setImageResource(R.drawable.kuhei);
						}
					}
				}else if(fujinja.getJSONObject(position).getInt("catetype")==5){
					if(fujinja.getJSONObject(position).toString().contains("rate")){
						if(fujinja.getJSONObject(position).getInt("rate")==2){
							holder.xiaoimg.setImageResource(R.drawable.xiaohong);
						}
						if(fujinja.getJSONObject(position).getInt("rate")==1){
							holder.pingimg.setImageResource(R.drawable.pinghuang);
						}
						if(fujinja.getJSONObject(position).getInt("rate")==0){
							holder.kuimg.setImageResource(R.drawable.kuhei);
						}
					}
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			}

		// Sets the main image height to 85% of the screen width stored in QuanZiNewActivity. For
		// example, a width of 1080 gives 918 px. This is done on every bind because a recycled row
		// may have come from any type.
		holder.caipinimg.getLayoutParams().height = (int) (0.85*QuanZiNewActivity.width);
		// Visibility 0 is View.VISIBLE and 8 is View.GONE. The top divider shows only on the first
		// row, and recycled rows hide it again.
		if(position==0){
			holder.dingbuxian.setVisibility(0);
		}else{
			holder.dingbuxian.setVisibility(8);
		}
		// Hidden by default; only the catetype 4 and 5 branches can show it again, depending on
		// vtype.
		holder.vpinglunhuang.setVisibility(8);
		try {
			
			// catetype 1 layout: the single large image, the description text and the restaurant
			// strip, with the pager, address strip and rating bar hidden.
			if(fujinja.getJSONObject(position).getInt("catetype")==1){  //菜品item
				holder.caipinimg.setVisibility(0);
				holder.comment.setVisibility(0);
				holder.vpfl.setVisibility(8);
				holder.dizhiLayout.setVisibility(8);
				
				holder.ctLayout.setVisibility(0);
				holder.fabuctrl.setVisibility(8);
				holder.comment2.setVisibility(8);
				holder.feipinglunLayou.setVisibility(0);
				holder.pinglunlayout.setVisibility(8);
				
				holder.fabuct.setVisibility(8);
				
				//名字
				try {
					holder.name.setText(fujinja.getJSONObject(position).getString("nick"));
					// A vtype other than 1 shows the badge, and vtype 1 hides it.
					if(fujinja.getJSONObject(position).getInt("vtype")!=1){
						holder.vimg.setVisibility(0);
					}else{
						holder.vimg.setVisibility(8);
					}
					// Asks the server whether this dishes_id is already liked (type "2") so the
					// heart icon can be coloured.
					RequestParams paramsifdianzan = new RequestParams();
					paramsifdianzan.put("type", "2");
					paramsifdianzan.put("appoint_id", fujinja.getJSONObject(position).getInt("dishes_id")+"");
					// A new tag object for each bind. Before the response arrives, the icon is
					// reset to grey so a recycled row does not show the previous entry's like
					// state.
					final Object zanTag = new Object();
					holder.zanimg.setTag(zanTag);
					holder.zanimg.setImageResource(R.drawable.xihuanhui);
					HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject arg0) {
							super.onSuccess(arg0);
							// The response can arrive after this row view has been rebound to
							// another position. Comparing the tag by identity drops a reply that
							// belongs to an earlier bind.
							if (holder.zanimg.getTag() != zanTag) return;
							try {
								if(arg0.getJSONObject("info").getBoolean("status")){
									holder.zanimg.setImageResource(R.drawable.xihuanhong);
								}else{
									holder.zanimg.setImageResource(R.drawable.xihuanhui);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String csTime = tempDate.format(new java.util.Date())
							.toString();
					try {
						// createDate must match the yyyy-MM-dd HH:mm:ss pattern. If it does not, a
						// ParseException is printed and the time text is left unchanged.
						Date newstime = tempDate.parse(fujinja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						long um1 = cal1.getTimeInMillis();
						long um2 = cal2.getTimeInMillis();
						// Difference in whole seconds between now and createDate. A createDate
						// ahead of the device clock gives a negative value, which also takes the
						// first branch.
						long figure = (um2 - um1) / 1000;
						// figure is the age in whole seconds, so anything under 60 shows "刚刚".
						// After that: the same day shows "今天", the day before shows "昨天", and
						// everything else falls back to month and day.
						if (figure < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							// Minutes under 10 get a leading zero but hours do not, so 9:05 shows
							// as "今天 9:05" and 14:30 as "今天 14:30".
							if (newstime.getMinutes()<10) {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else {
							// Date.getMonth is zero-based, hence the +1. For example, month index
							// 2 shows as 3月, followed by the day of the month.
							holder.time.setText(newstime.getMonth()+1
									+ "月" + newstime.getDate() + "日");
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				//餐厅名字
				holder.ctname.setText(fujinja.getJSONObject(position).getString("dinnername"));
				//喜欢数
				holder.xihuannum.setText(fujinja.getJSONObject(position).getInt("praiseNum")+"");
				//点评数
				holder.dianpingnum.setText(fujinja.getJSONObject(position).getInt("commentsNum")+"");
				//点评内容
				if(!fujinja.getJSONObject(position).getString("desc").equals("")){
					holder.comment.setText(fujinja.getJSONObject(position).getString("desc"));
				}else {
					holder.comment.setVisibility(8);
				}
				//图片
				BaseActivity.imageLoader.displayImage("http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("dishes_img_path")+fujinja.getJSONObject(position).getString("bigimage"), holder.caipinimg, BaseActivity.options);
				//头像
				if(fujinja.getJSONObject(position).toString().contains("defaulthead")){
					if(fujinja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")){
						BaseActivity.imageLoader.displayImage("http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
					}else{
						BaseActivity.imageLoader.displayImage(fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
					}
				}else{
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}
			}else if(fujinja.getJSONObject(position).getInt("catetype")==3){  //随拍item
				
				// catetype 3 layout: the swipeable image pager replaces the single image, and the
				// rating bar and restaurant strip are hidden.
				holder.caipinimg.setVisibility(8);
				holder.comment.setVisibility(8);
				holder.vpfl.setVisibility(0);
				holder.comment2.setVisibility(8);
				
				holder.ctLayout.setVisibility(8);
				holder.feipinglunLayou.setVisibility(0);
				holder.pinglunlayout.setVisibility(8);
				holder.fabuctrl.setVisibility(8);
				holder.fabuct.setVisibility(8);
				
				
				//名字，时间，头像
				holder.vp.getLayoutParams().height = (int) (QuanZiNewActivity.width*0.85);
				try {
					holder.name.setText(fujinja.getJSONObject(position).getString("nick"));
					if(fujinja.getJSONObject(position).getInt("vtype")!=1){
						holder.vimg.setVisibility(0);
					}else{
						holder.vimg.setVisibility(8);
					}
					RequestParams paramsifdianzan = new RequestParams();
					// Type "3" pairs with dynamic_id for this entry kind; the like button for
					// catetype 3 and 31 sends the same pair.
					paramsifdianzan.put("type", "3");
					paramsifdianzan.put("appoint_id", fujinja.getJSONObject(position).getInt("dynamic_id")+"");
					final Object zanTag = new Object();
					holder.zanimg.setTag(zanTag);
					holder.zanimg.setImageResource(R.drawable.xihuanhui);
					HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject arg0) {
							super.onSuccess(arg0);
							if (holder.zanimg.getTag() != zanTag) return;
							try {
								if(arg0.getJSONObject("info").getBoolean("status")){
									holder.zanimg.setImageResource(R.drawable.xihuanhong);
								}else{
									holder.zanimg.setImageResource(R.drawable.xihuanhui);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String csTime = tempDate.format(new java.util.Date())
							.toString();
					try {
						Date newstime = tempDate.parse(fujinja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						long um1 = cal1.getTimeInMillis();
						long um2 = cal2.getTimeInMillis();
						long figure = (um2 - um1) / 1000;
						if (figure < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							if (newstime.getMinutes()<10) {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else {
							holder.time.setText(newstime.getMonth()+1
									+ "月" + newstime.getDate() + "日");
						}
						
						if(fujinja.getJSONObject(position).toString().contains("defaulthead")){
							if(fujinja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")){
								BaseActivity.imageLoader.displayImage("http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
							}else{
								BaseActivity.imageLoader.displayImage(fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
							}
						}else{
							holder.userheadimg.setImageResource(R.drawable.yangmi);
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				//vp
				if (fujinja.getJSONObject(position).getJSONArray("listimgs").length() != 0) {
					holder.vpfl.setVisibility(0);
					JSONArray picArray = fujinja.getJSONObject(
							position).getJSONArray("listimgs");
					// Each URL is the image host, dynamic_img_path, a "/" and the image's imgname.
					// Three images give three URLs and an indicator of "1/3".
					String[] temp = new String[picArray.length()];
					for (int i = 0; i < picArray.length(); i++) {
						temp[i] = "http://img.foodcircle.example"
								+ fujinja.getJSONObject(
										position).getString("dynamic_img_path")
								+ "/"
								+ fujinja
										.getJSONObject(position)
										.getJSONArray("listimgs")
										.getJSONObject(i)
										.getString("imgname");
					}
					// Stored under this position before the page listener and the share tap need
					// it; both look the array up with the same position string.
					map.put(position+"", temp);
					suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(
							temp,context);
					holder.vp.setAdapter(suipaivpAdapter);
					holder.vpflag.setText("1/" + temp.length);
					// With a single image the indicator is made INVISIBLE rather than GONE, so it
					// keeps its space in the frame.
					if (temp.length == 1) {
						holder.vpflag.setVisibility(View.INVISIBLE);
					} else {
						holder.vpflag.setVisibility(View.VISIBLE);
					}
				}else {
					holder.vpfl.setVisibility(8);
				}
				
				//点评内容
				if(fujinja.getJSONObject(position).toString().contains("motto")){
					holder.comment.setVisibility(0);
					holder.comment.setText(fujinja.getJSONObject(position).getString("motto"));
				}else {
					holder.comment.setVisibility(8);
				}
				
				//喜欢数
				holder.xihuannum.setText(fujinja.getJSONObject(position).getInt("praiseNum")+"");
				//点评数
				holder.dianpingnum.setText(fujinja.getJSONObject(position).getInt("commentsNum")+"");
				
				// catetype 3 shows the address strip only when the entry has an addr object, and
				// reads its address field. The strip's click listener below navigates only for
				// catetype 31.
				if(fujinja.getJSONObject(position).toString().contains("addr")){
					holder.dizhiLayout.setVisibility(0);
					holder.locate.setText(fujinja.getJSONObject(position).getJSONObject("addr").getString("address"));
				}else{
					holder.dizhiLayout.setVisibility(8);
				}
				
			
				
			}else if(fujinja.getJSONObject(position).getInt("catetype")==31){  //随拍中活动item
				
				// catetype 31 layout matches catetype 3, except that the address strip is always
				// shown and holds restname. A tap on the strip opens the restaurant detail page.
				holder.caipinimg.setVisibility(8);
				holder.comment.setVisibility(8);
				holder.vpfl.setVisibility(0);
				holder.comment2.setVisibility(8);
				
				holder.ctLayout.setVisibility(8);
				holder.feipinglunLayou.setVisibility(0);
				holder.pinglunlayout.setVisibility(8);
				holder.fabuctrl.setVisibility(8);
				holder.fabuct.setVisibility(8);
				
				holder.dizhiLayout.setVisibility(0);
				//名字，时间，头像
				holder.vp.getLayoutParams().height = (int) (QuanZiNewActivity.width*0.85);
				try {
					holder.name.setText(fujinja.getJSONObject(position).getString("nick"));
					if(fujinja.getJSONObject(position).getInt("vtype")!=1){
						holder.vimg.setVisibility(0);
					}else{
						holder.vimg.setVisibility(8);
					}
					RequestParams paramsifdianzan = new RequestParams();
					// Same type code and id key as catetype 3, because both kinds are liked
					// through dynamic_id.
					paramsifdianzan.put("type", "3");
					paramsifdianzan.put("appoint_id", fujinja.getJSONObject(position).getInt("dynamic_id")+"");
					final Object zanTag = new Object();
					holder.zanimg.setTag(zanTag);
					holder.zanimg.setImageResource(R.drawable.xihuanhui);
					HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject arg0) {
							super.onSuccess(arg0);
							if (holder.zanimg.getTag() != zanTag) return;
							try {
								if(arg0.getJSONObject("info").getBoolean("status")){
									holder.zanimg.setImageResource(R.drawable.xihuanhong);
								}else{
									holder.zanimg.setImageResource(R.drawable.xihuanhui);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String csTime = tempDate.format(new java.util.Date())
							.toString();
					try {
						Date newstime = tempDate.parse(fujinja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						long um1 = cal1.getTimeInMillis();
						long um2 = cal2.getTimeInMillis();
						long figure = (um2 - um1) / 1000;
						if (figure < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							if (newstime.getMinutes()<10) {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else {
							holder.time.setText(newstime.getMonth()+1
									+ "月" + newstime.getDate() + "日");
						}
						
						if(fujinja.getJSONObject(position).toString().contains("defaulthead")){
							if(fujinja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")){
								BaseActivity.imageLoader.displayImage("http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
							}else{
								BaseActivity.imageLoader.displayImage(fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
							}
						}else{
							holder.userheadimg.setImageResource(R.drawable.yangmi);
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				//vp
				if (fujinja.getJSONObject(position).getJSONArray("listimgs").length() != 0) {
					holder.vpfl.setVisibility(0);
					JSONArray picArray = fujinja.getJSONObject(
							position).getJSONArray("listimgs");
					String[] temp = new String[picArray.length()];
					for (int i = 0; i < picArray.length(); i++) {
						temp[i] = "http://img.foodcircle.example"
								+ fujinja.getJSONObject(
										position).getString("dynamic_img_path")
								+ "/"
								+ fujinja
										.getJSONObject(position)
										.getJSONArray("listimgs")
										.getJSONObject(i)
										.getString("imgname");
					}
					map.put(position+"", temp);
					suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(
							temp,context);
					holder.vp.setAdapter(suipaivpAdapter);
					holder.vpflag.setText("1/" + temp.length);
					if (temp.length == 1) {
						holder.vpflag.setVisibility(View.INVISIBLE);
					} else {
						holder.vpflag.setVisibility(View.VISIBLE);
					}
				}else {
					holder.vpfl.setVisibility(8);
				}
				
				//点评内容
				if(fujinja.getJSONObject(position).toString().contains("motto")){
					holder.comment.setVisibility(0);
					holder.comment.setText(fujinja.getJSONObject(position).getString("motto"));
				}else {
					holder.comment.setVisibility(8);
				}
				
				//喜欢数
				holder.xihuannum.setText(fujinja.getJSONObject(position).getInt("praiseNum")+"");
				//点评数
				holder.dianpingnum.setText(fujinja.getJSONObject(position).getInt("commentsNum")+"");
				
				//地址
				holder.locate.setText(fujinja.getJSONObject(position).getString("restname"));
			
				
			}else if(fujinja.getJSONObject(position).getInt("catetype")==4){  //餐厅点评item
				// catetype 4 layout: the rating bar with good, average and poor counts, the
				// comment text and the restaurant strip. The lower like and comment bar is hidden.
				holder.caipinimg.setVisibility(8);
				holder.vpfl.setVisibility(8);
				holder.comment.setVisibility(8);
				holder.feipinglunLayou.setVisibility(8);
				holder.pinglunlayout.setVisibility(0);
				holder.ctLayout.setVisibility(0);
				holder.dizhiLayout.setVisibility(8);
				holder.fabuctrl.setVisibility(8);
				holder.fabuct.setVisibility(8);
				holder.comment2.setVisibility(0);
				try {
					holder.name.setText(fujinja.getJSONObject(position).getString("nick"));
					// For this type, vtype controls both the head badge and a second badge beside
					// the comment.
					if(fujinja.getJSONObject(position).getInt("vtype")!=1){
						holder.vimg.setVisibility(0);
						holder.vpinglunhuang.setVisibility(0);
					}else{
						holder.vimg.setVisibility(8);
						holder.vpinglunhuang.setVisibility(8);
					}
					
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String csTime = tempDate.format(new java.util.Date())
							.toString();
					try {
						Date newstime = tempDate.parse(fujinja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						long um1 = cal1.getTimeInMillis();
						long um2 = cal2.getTimeInMillis();
						long figure = (um2 - um1) / 1000;
						if (figure < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							if (newstime.getMinutes()<10) {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else {
							holder.time.setText(newstime.getMonth()+1
									+ "月" + newstime.getDate() + "日");
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				//餐厅名字
				holder.ctname.setText(fujinja.getJSONObject(position).getString("dinnername"));
				holder.comment2.setText(fujinja.getJSONObject(position).getString("content"));
				// Counts come straight from the entry; the rate handlers below recompute them when
				// the user taps a rating.
				holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
				holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
				holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
				holder.pinglunnum.setText(fujinja.getJSONObject(position).getInt("commentsNum")+"");
				//图片
				JSONArray imgArray = fujinja.getJSONObject(position).getJSONArray("listimgs");
				if(imgArray.length()!=0){
					holder.caipinimg.setVisibility(0);
					BaseActivity.imageLoader.displayImage("http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("rest_comm_img_path")+"/"+imgArray.getJSONObject(0).getString("imgname"), holder.caipinimg, BaseActivity.options);
				}else{
					holder.caipinimg.setVisibility(8);
				}
				//头像
				if(fujinja.getJSONObject(position).toString().contains("defaulthead")){
					if(fujinja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")){
						BaseActivity.imageLoader.displayImage("http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
					}else{
						BaseActivity.imageLoader.displayImage(fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
					}
				}else{
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}
			}else if(fujinja.getJSONObject(position).getInt("catetype")==5){  //菜品点评item
				// catetype 5 layout: the same rating layout as catetype 4, but for a dishesComment
				// entry with images under dishes_comm_img_path.
				holder.caipinimg.setVisibility(8);
				holder.vpfl.setVisibility(8);
				holder.comment.setVisibility(8);
				holder.feipinglunLayou.setVisibility(8);
				holder.pinglunlayout.setVisibility(0);
				holder.ctLayout.setVisibility(0);
				holder.comment2.setVisibility(0);
				holder.dizhiLayout.setVisibility(8);
				holder.fabuctrl.setVisibility(8);
				holder.fabuct.setVisibility(8);
				try {
					holder.name.setText(fujinja.getJSONObject(position).getString("nick"));
					if(fujinja.getJSONObject(position).getInt("vtype")!=1){
						holder.vimg.setVisibility(0);
						holder.vpinglunhuang.setVisibility(0);
					}else{
						holder.vimg.setVisibility(8);
						holder.vpinglunhuang.setVisibility(8);
					}
					
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String csTime = tempDate.format(new java.util.Date())
							.toString();
					try {
						Date newstime = tempDate.parse(fujinja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						long um1 = cal1.getTimeInMillis();
						long um2 = cal2.getTimeInMillis();
						long figure = (um2 - um1) / 1000;
						if (figure < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							if (newstime.getMinutes()<10) {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else {
							holder.time.setText(newstime.getMonth()+1
									+ "月" + newstime.getDate() + "日");
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				//点评内容
				holder.comment2.setText(fujinja.getJSONObject(position).getString("content"));
				holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
				holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
				holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
				holder.pinglunnum.setText(fujinja.getJSONObject(position).getInt("commentsNum")+"");
				holder.ctname.setText(fujinja.getJSONObject(position).getString("dinnername"));
				// With no images the picture is hidden, and the big-image listener would then find
				// no first element to build its URL from.
				if(fujinja.getJSONObject(position).getJSONArray("listimgs").length()!=0){
					holder.caipinimg.setVisibility(0);
					BaseActivity.imageLoader.displayImage("http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("dishes_comm_img_path")+"/"+fujinja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(0).getString("imgname"), holder.caipinimg, BaseActivity.options);
				}else{
					holder.caipinimg.setVisibility(8);
				}
				
				if(fujinja.getJSONObject(position).toString().contains("defaulthead")){
					if(fujinja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")){
						BaseActivity.imageLoader.displayImage("http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
					}else{
						BaseActivity.imageLoader.displayImage(fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
					}
				}else{
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}
			}else if(fujinja.getJSONObject(position).getInt("catetype")==2){  //饭店item
				
				// catetype 2 layout: the compact restaurant card (fabuctrl) with name, address,
				// price and thumbnail, plus the lower like and comment bar.
				holder.caipinimg.setVisibility(8);
				holder.vpfl.setVisibility(8);
				holder.dizhiLayout.setVisibility(8);
				holder.fabuctrl.setVisibility(0);
				holder.ctLayout.setVisibility(8);
				holder.comment2.setVisibility(8);
				holder.fabuct.setVisibility(0);
				holder.comment.setVisibility(8);
				holder.pinglunlayout.setVisibility(8);
				holder.feipinglunLayou.setVisibility(0);
				
				//名字，时间，头像
				try {
					holder.name.setText(fujinja.getJSONObject(position).getString("nick"));
					if(fujinja.getJSONObject(position).getInt("vtype")!=1){
						holder.vimg.setVisibility(0);
					}else{
						holder.vimg.setVisibility(8);
					}
					
					RequestParams params3 = new RequestParams();
					// Type "1" pairs with restaurant_id for this entry kind.
					params3.put("type", "1");
					params3.put("appoint_id", fujinja.getJSONObject(position).getInt("restaurant_id")+"");
					final Object zanTag = new Object();
					holder.zanimg.setTag(zanTag);
					holder.zanimg.setImageResource(R.drawable.xihuanhui);
					HttpUtil.get(checkifdianzanURL, params3, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject arg0) {
							super.onSuccess(arg0);
							if (holder.zanimg.getTag() != zanTag) return;
							try {
								if(arg0.getJSONObject("info").getBoolean("status")){
									holder.zanimg.setImageResource(R.drawable.xihuanhong);
								}else{
									holder.zanimg.setImageResource(R.drawable.xihuanhui);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
					
					
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String csTime = tempDate.format(new java.util.Date())
							.toString();
					try {
						Date newstime = tempDate.parse(fujinja.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());
						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);
						long um1 = cal1.getTimeInMillis();
						long um2 = cal2.getTimeInMillis();
						long figure = (um2 - um1) / 1000;
						if (figure < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							if (newstime.getMinutes()<10) {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("今天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":0"
										+ newstime.getMinutes());
							} else {
								holder.time.setText("昨天 "
										+ newstime.getHours()
										+ ":"
										+ newstime.getMinutes());
							}
						} else {
							holder.time.setText(newstime.getMonth()+1
									+ "月" + newstime.getDate() + "日");
						}
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// This branch reads dinnerName in camel case, whereas the catetype 1, 4 and 5
				// branches read dinnername.
				holder.fabuctname.setText(fujinja.getJSONObject(position).getString("dinnerName"));
				holder.fabuctdizhi.setText("地址："+fujinja.getJSONObject(position).getString("detailAddr"));
				holder.xihuannum.setText(fujinja.getJSONObject(position).getInt("praiseNum")+"");
				holder.dianpingnum.setText(fujinja.getJSONObject(position).getInt("commentsNum")+"");
				// The thumbnail URL is the image host, rest_img_path and smallimg joined directly.
				// The share tap later takes this image view's bitmap as the share thumbnail.
				BaseActivity.imageLoader.displayImage("http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("rest_img_path")+fujinja.getJSONObject(position).getString("smallimg"), holder.fabuctimg, BaseActivity.options);
				// An averagePrice of 0 shows the no-data text. Otherwise a value of 45 shows as
				// "￥：45/人".
				if(fujinja.getJSONObject(position).getInt("averagePrice")!=0){
					holder.fabuctjiage.setText("￥："+fujinja.getJSONObject(position).getInt("averagePrice")+"/人");
				}else{
					holder.fabuctjiage.setText("￥：暂无数据");
				}
				//头像
				if(fujinja.getJSONObject(position).toString().contains("defaulthead")){
					if(fujinja.getJSONObject(position).getString("defaulthead").contains("/images/user/head")){
						BaseActivity.imageLoader.displayImage("http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
					}else{
						BaseActivity.imageLoader.displayImage(fujinja.getJSONObject(position).getString("defaulthead"), holder.userheadimg, BaseActivity.options);
					}
				}else{
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}
				
				
			}
			// Listeners are attached again on every bind and replace the previous ones. Each
			// captures this bind's final position and holder, so a click always acts on the entry
			// currently shown.
			holder.dizhiLayout.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					try {
						// Only catetype 31 rows navigate from the address strip, using their
						// restaurant_id.
						if(fujinja.getJSONObject(position).getInt("catetype")==31){
							Intent intent = new Intent(context, CanTingDetail.class);
							intent.putExtra("restaurant_id", fujinja.getJSONObject(position).getInt("restaurant_id"));
							context.startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			// Opens the poster's profile with userID as friendid. If userID is missing, the
			// exception is printed and the activity still starts without that extra.
			holder.userheadimg.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(context, HaoYouInfoActivity.class);
					try {
						intent.putExtra("friendid", fujinja.getJSONObject(position).getString("userID"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					context.startActivity(intent);
				}
			});
			// The good button sends rate 2 for catetype 4 or 5 rows; other types ignore the tap.
			holder.xiaoll.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					try {
						if (fujinja.getJSONObject(position).getInt(
								"catetype") == 4) {
							// Rate 2 is the good (xiao) choice, 1 is average (ping) and 0 is poor
							// (ku). This is the same mapping used to pick the highlighted icon
							// when the row is bound.
							RequestParams params = new RequestParams();
							params.put(
									"restaurantComment_id",
									fujinja.getJSONObject(position)
											.getInt("restComment_id") + "");
							params.put("rate", "2");
							// The icons are reset in onSuccess regardless of the response body, so
							// any successful reply shows good as the user's choice.
							HttpUtil.get(ctpinglundianzanURL, params,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(
												JSONObject arg0) {
											super.onSuccess(arg0);
											holder.xiaoimg
													.setImageResource(R.drawable.xiaohong);
											holder.pingimg
													.setImageResource(R.drawable.pinghui);
											holder.kuimg
													.setImageResource(R.drawable.kuhui);
											try {
												// Counts are recomputed from the stored entry. For
												// example, with a stored rate of 1, good 5 and
												// average 3, the row shows good 6 and average 2. A
												// stored rate of 2 leaves the counts as they are,
												// and an entry with no rate only adds one to good.
												if (fujinja.getJSONObject(position).toString().contains("rate")) {
													if (fujinja.getJSONObject(position).getInt("rate") == 2) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
													}else if (fujinja.getJSONObject(position).getInt("rate")==1) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+1+"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")-1+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
													}else if (fujinja.getJSONObject(position).getInt("rate")==0) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+1 +"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")-1+"");
													}
												}else{
													holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+1 +"");
													holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
													holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						} else {
							try {
								// Catetype 5 follows the same steps through the dish-comment
								// endpoint, keyed by dishesComment_id.
								if (fujinja.getJSONObject(position).getInt("catetype") == 5) {
									RequestParams params = new RequestParams();
									params.put(
											"dishesComment_id",
											fujinja.getJSONObject(position).getInt(
													"dishesComment_id")
													+ "");
									params.put("rate", "2");
									HttpUtil.get(cppinglundianzanURL, params,
											new JsonHttpResponseHandler() {
												@Override
												public void onSuccess(JSONObject arg0) {
													super.onSuccess(arg0);
													holder.xiaoimg.setImageResource(R.drawable.xiaohong);
													holder.pingimg.setImageResource(R.drawable.pinghui);
													holder.kuimg.setImageResource(R.drawable.kuhui);
													try {
														if (fujinja.getJSONObject(position).toString()
																.contains("rate")) {
															if (fujinja.getJSONObject(position).getInt("rate") == 2) {
																holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
																holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
																holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
															}else if (fujinja.getJSONObject(position).getInt("rate")==1) {
																holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+1+"");
																holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")-1+"");
																holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
															}else if (fujinja.getJSONObject(position).getInt("rate")==0) {
																holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+1 +"");
																holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
																holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")-1+"");
															}
														} else {
															holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+1 +"");
															holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
															holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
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
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});

			// The average button sends rate 1. The catetype 4 and 5 checks sit in separate try
			// blocks, so each is tested on its own.
			holder.pingll.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					try {
						if (fujinja.getJSONObject(position).getInt(
								"catetype") == 4) {
							RequestParams params = new RequestParams();
							params.put(
									"restaurantComment_id",
									fujinja.getJSONObject(position).getInt(
											"restComment_id")
											+ "");
							params.put("rate", "1");
							HttpUtil.get(ctpinglundianzanURL, params,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(
												JSONObject arg0) {
											super.onSuccess(arg0);
											holder.xiaoimg
													.setImageResource(R.drawable.xiaohui);
											holder.pingimg
													.setImageResource(R.drawable.pinghuang);
											holder.kuimg
													.setImageResource(R.drawable.kuhui);
											try {
												// Moving to average from a stored rate of 0 adds one
												// to average and removes one from poor. For example,
												// average 2 and poor 4 become 3 and 3, and a stored
												// rate of 1 leaves all three counts unchanged.
												if (fujinja.getJSONObject(position).toString().contains("rate")) {
													if (fujinja.getJSONObject(position).getInt("rate") == 2) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")-1+"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+1+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
													}else if (fujinja.getJSONObject(position).getInt("rate")==1) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
													}else if (fujinja.getJSONObject(position).getInt("rate")==0) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+1+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")-1+"");
													}
												}else{
													holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
													holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+1+"");
													holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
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
						if (fujinja.getJSONObject(position).getInt(
								"catetype") == 5) {
							RequestParams params = new RequestParams();
							params.put(
									"dishesComment_id",
									fujinja.getJSONObject(position).getInt(
											"dishesComment_id")
											+ "");
							params.put("rate", "1");
							HttpUtil.get(cppinglundianzanURL, params,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											super.onSuccess(arg0);
											holder.xiaoimg.setImageResource(R.drawable.xiaohui);
											holder.pingimg.setImageResource(R.drawable.pinghuang);
											holder.kuimg.setImageResource(R.drawable.kuhui);
											try {
												if (fujinja.getJSONObject(position).toString()
														.contains("rate")) {
													if (fujinja.getJSONObject(position).getInt("rate") == 2) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")-1+"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+1+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
													}else if (fujinja.getJSONObject(position).getInt("rate")==1) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
													}else if (fujinja.getJSONObject(position).getInt("rate")==0) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+1+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")-1+"");
													}
												}else{
													holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
													holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+1+"");
													holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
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
			// The poor button sends rate 0. The dark poor icon is the one highlighted in the
			// response.
			holder.kull.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					try {
						if (fujinja.getJSONObject(position).getInt(
								"catetype") == 4) {
							RequestParams params = new RequestParams();
							params.put("restaurantComment_id", fujinja.getJSONObject(position).getInt("restComment_id")+"");
							params.put("rate", "0");
							HttpUtil.get(ctpinglundianzanURL, params, new JsonHttpResponseHandler(){
								@Override
								public void onSuccess(JSONObject arg0) {
									super.onSuccess(arg0);
									holder.xiaoimg.setImageResource(R.drawable.xiaohui);
									holder.pingimg.setImageResource(R.drawable.pinghui);
									holder.kuimg.setImageResource(R.drawable.kuhei);
									try {
										if (fujinja.getJSONObject(position).toString()
												.contains("rate")) {
											// From a stored rate of 2, good 7 and poor 1 become 6
											// and 2. With no stored rate, only poor goes up by
											// one.
											if (fujinja.getJSONObject(position).getInt("rate") == 2) {
												holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")-1+"");
												holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
												holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+1+"");
											}else if (fujinja.getJSONObject(position).getInt("rate")==1) {
												holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
												holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")-1+"");
												holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+1+"");
											}else if (fujinja.getJSONObject(position).getInt("rate")==0) {
												holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
												holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
												holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
											}
										}else{
											holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
											holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
											holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+1+"");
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
						if (fujinja.getJSONObject(position).getInt(
								"catetype") == 5) {
							RequestParams params = new RequestParams();
							params.put(
									"dishesComment_id",
									fujinja.getJSONObject(position).getInt(
											"dishesComment_id")
											+ "");
							params.put("rate", "0");
							HttpUtil.get(cppinglundianzanURL, params,
									new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg0) {
											super.onSuccess(arg0);
											holder.xiaoimg.setImageResource(R.drawable.xiaohui);
											holder.pingimg.setImageResource(R.drawable.pinghui);
											holder.kuimg.setImageResource(R.drawable.kuhei);
											try {
												if (fujinja.getJSONObject(position).toString()
														.contains("rate")) {
													if (fujinja.getJSONObject(position).getInt("rate") == 2) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")-1+"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+1+"");
													}else if (fujinja.getJSONObject(position).getInt("rate")==1) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")-1+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+1+"");
													}else if (fujinja.getJSONObject(position).getInt("rate")==0) {
														holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
														holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
														holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+"");
													}
												}else{
													holder.xiaonum.setText(fujinja.getJSONObject(position).getInt("good")+"");
													holder.pingnum.setText(fujinja.getJSONObject(position).getInt("average")+"");
													holder.kunum.setText(fujinja.getJSONObject(position).getInt("poor")+1+"");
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
			holder.xihuanll.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					// Three requests are chained. The server login check runs first, then the like
					// check. The praise request is sent only when the like check reports not yet
					// liked. Only catetypes 1, 2, 3 and 31 are handled; other types do nothing after
					// login.
					HttpUtil.get("http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject arg0) {
							try {
								// Here info.status reports whether the session is logged in on the
								// server; the like checks run only when it is true.
								if(arg0.getJSONObject("info").getBoolean("status")){
									try {
										if (fujinja.getJSONObject(position)
												.getInt("catetype") == 1) {
											RequestParams paramsifdianzan = new RequestParams();
											paramsifdianzan.put("type", "2");
											paramsifdianzan
													.put("appoint_id",
															fujinja.getJSONObject(
																	position).getInt(
																	"dishes_id")
																	+ "");
											HttpUtil.get(
													checkifdianzanURL,
													paramsifdianzan,
													new JsonHttpResponseHandler() {
														@Override
														public void onSuccess(JSONObject arg0) {
															super.onSuccess(arg0);
															try {
																if (arg0.getJSONObject(
																		"info").getBoolean(
																		"status")) {
																	// The already-liked toast; no praise request is sent
																	// in this case.
																	Toast.makeText(
																			context,
																			"您已经赞过了~",
																			500).show();
																} else {
																	RequestParams paramsifdianzan = new RequestParams();
																	paramsifdianzan
																			.put("dishes_id",
																					fujinja.getJSONObject(
																							position)
																							.getInt("dishes_id")
																							+ "");
																	HttpUtil.get(
																			cpdianzanURL,
																			paramsifdianzan,
																			new JsonHttpResponseHandler() {
																				@Override
																				public void onSuccess(
																						JSONObject arg0) {
																					super.onSuccess(arg0);
																					holder.zanimg
																							.setImageResource(R.drawable.xihuanhong);
																					// Adds one to the number currently displayed rather
																					// than to praiseNum, so it relies on the bind having
																					// put a plain integer in this text view.
																					holder.xihuannum
																							.setText(Integer
																									.parseInt(holder.xihuannum
																											.getText()
																											.toString())
																									+ 1
																									+ "");
																				}
																			});
																}
															} catch (JSONException e) {
																e.printStackTrace();
															}
														}
													});
										} else if(fujinja.getJSONObject(position).getInt("catetype") == 2){
											// Restaurant rows use the like check with type "1" and
											// then the restaurant like endpoint.
											RequestParams params3 = new RequestParams();
											params3.put("type", "1");
											params3.put("appoint_id", fujinja.getJSONObject(position).getInt("restaurant_id")+"");
											HttpUtil.get(checkifdianzanURL, params3, new JsonHttpResponseHandler(){
												@Override
												public void onSuccess(
														JSONObject arg0) {
													super.onSuccess(arg0);
													try {
														if(arg0.getJSONObject("info").getBoolean("status")){
															Toast.makeText(context, "您已经赞过了~", 500).show();
														}else{
															RequestParams paramsifdianzan = new RequestParams();
															paramsifdianzan.put("restaurant_id", fujinja.getJSONObject(position).getInt("restaurant_id")+"");
															HttpUtil.get(ctdianzanURL, paramsifdianzan, new JsonHttpResponseHandler(){
																@Override
																public void onSuccess(
																		JSONObject arg0) {
																	super.onSuccess(arg0);
																	holder.zanimg.setImageResource(R.drawable.xihuanhong);
																	holder.xihuannum.setText(Integer.parseInt(holder.xihuannum.getText().toString())+1+"");
																}
															});
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											});
										} else if(fujinja.getJSONObject(position).getInt("catetype") == 3||fujinja.getJSONObject(position).getInt("catetype") == 31){
											RequestParams paramsifdianzan = new RequestParams();
											paramsifdianzan.put("type", "3");
											paramsifdianzan
													.put("appoint_id",
															fujinja.getJSONObject(
																	position).getInt(
																	"dynamic_id")
																	+ "");
											HttpUtil.get(
													checkifdianzanURL,
													paramsifdianzan,
													new JsonHttpResponseHandler() {
														@Override
														public void onSuccess(JSONObject arg0) {
															super.onSuccess(arg0);
															try {
																if (arg0.getJSONObject(
																		"info").getBoolean(
																		"status")) {
																	Toast.makeText(
																			context,
																			"您已经赞过了~",
																			500).show();
																} else {
																	RequestParams paramsifdianzan = new RequestParams();
																	paramsifdianzan
																			.put("dynamic_id",
																					fujinja.getJSONObject(
																							position)
																							.getInt("dynamic_id")
																							+ "");
																	HttpUtil.get(
																			dongtaidianzanURL,
																			paramsifdianzan,
																			new JsonHttpResponseHandler() {
																				@Override
																				public void onSuccess(
																						JSONObject arg0) {
																					super.onSuccess(arg0);
																					holder.zanimg
																							.setImageResource(R.drawable.xihuanhong);
																					holder.xihuannum
																							.setText(Integer
																									.parseInt(holder.xihuannum
																											.getText()
																											.toString())
																									+ 1
																									+ "");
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
								}else{
									// Not-logged-in toast; nothing else happens.
									Toast.makeText(context, "您还没有登陆", 500).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			// Page indices are zero-based, so selecting the second of four images shows "2/4". The
			// total comes from the map entry stored when this position was bound.
			holder.vp.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
					holder.vpflag.setText((arg0+1)+"/"+map.get(position+"").length);
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
				
			});
			//评论
			holder.pinglunll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Same server login check as the like button, run before opening a comment
					// screen.
					HttpUtil.get("http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject arg0) {
							super.onSuccess(arg0);
							try {
								if(arg0.getJSONObject("info").getBoolean("status")){
									try {
										// Types 2 and 1 both open DianpingCanTing, with
										// restaurant_id or dishid respectively. Types 3 and 31 open
										// SuiPaiDetailActivity with from set to 1. Other types do
										// nothing after the login check.
										if (fujinja.getJSONObject(position).getInt("catetype") == 2) {
											Intent intent = new Intent(context, DianpingCanTing.class);
											intent.putExtra("restaurant_id", fujinja.getJSONObject(position).getInt("restaurant_id"));
											context.startActivity(intent);
										}else if(fujinja.getJSONObject(position).getInt("catetype") == 3||fujinja.getJSONObject(position).getInt("catetype") == 31){
											Intent intent = new Intent(context, SuiPaiDetailActivity.class);
											intent.putExtra("dynamic_id", fujinja.getJSONObject(position).getInt("dynamic_id"));
											intent.putExtra("from", 1);
											context.startActivity(intent);
										}else if(fujinja.getJSONObject(position).getInt("catetype") == 1){	
											Intent intent = new Intent(context, DianpingCanTing.class);
											intent.putExtra("dishid", fujinja.getJSONObject(position).getInt("dishes_id"));
											context.startActivity(intent);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									Toast.makeText(context, "您还没有登陆", 500).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			//查看大图
			holder.caipinimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, SingleTouchImageViewActivity.class);
					try {
						if (fujinja.getJSONObject(position).getInt("catetype") == 1) {
							intent.putExtra("picurl", "http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("dishes_img_path")+fujinja.getJSONObject(position).getString("bigimage"));
						}else if(fujinja.getJSONObject(position).getInt("catetype") == 4){
							intent.putExtra("picurl", "http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("rest_comm_img_path")+"/"+fujinja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(0).getString("imgname"));
						}else if(fujinja.getJSONObject(position).getInt("catetype") == 5){
							intent.putExtra("picurl", "http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("dishes_comm_img_path")+"/"+fujinja.getJSONObject(position).getJSONArray("listimgs").getJSONObject(0).getString("imgname"));
						}	
					} catch (JSONException e) {
						e.printStackTrace();
					}
					context.startActivity(intent);
				}
			});
			holder.ctLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// catetype 1, 4 and 5 all pass restaurant_id. Other types start the detail
					// activity without that extra.
					Intent intent = new Intent(context, CanTingDetail.class);
					try {
						if(fujinja.getJSONObject(position).getInt("catetype")==4){
							intent.putExtra("restaurant_id", fujinja.getJSONObject(position).getInt("restaurant_id"));
						}else if(fujinja.getJSONObject(position).getInt("catetype")==5){
							intent.putExtra("restaurant_id", fujinja.getJSONObject(position).getInt("restaurant_id"));
						}else if(fujinja.getJSONObject(position).getInt("catetype")==1){
							intent.putExtra("restaurant_id", fujinja.getJSONObject(position).getInt("restaurant_id"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					context.startActivity(intent);
				}
			});
			holder.sharell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The popup is shown first. The share fields are then filled within this same
					// click handler, so they are set before the user can tap any popup item.
					zitiWindow = new ZiTiPopWindow(context, itemsOnClick);

					zitiWindow.showAtLocation((View) ((Activity) context)
							.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					try {
						// Pager entries share their dynamic_id with type 3, a link built from that
						// id, the motto as description, and the first pager image.
						if(fujinja.getJSONObject(position).getInt("catetype")==3||fujinja.getJSONObject(position).getInt("catetype")==31){
							sharetitle = "分享一条好玩的随拍";
							type = 3;
							typeid = fujinja.getJSONObject(position).getInt("dynamic_id");
							shareurl = "http://web.foodcircle.example/memberDynamic/memberDynamic!toMemberDynamic.action?id="+typeid;
							// optString returns an empty string when motto is missing, so the
							// description is never null on this path.
							sharedec = fujinja.getJSONObject(position).optString("motto");
							if(fujinja.getJSONObject(position).getJSONArray("listimgs").length()!=0){
								// The first URL stored for this position in map during the bind.
								imgeurl = map.get(position+"")[0];
								// The bitmap arrives asynchronously. Until the download finishes,
								// sharebitmap is null. A zero-length response
								// body becomes null through Bytes2Bimap.
								sharebitmap = null;
								final String requestedurl = imgeurl;
								HttpUtil.get(imgeurl, new BinaryHttpResponseHandler(){
									@Override
									public void onSuccess(byte[] arg0) {
										super.onSuccess(arg0);
										// A download started by an earlier share tap can finish
										// after a later tap changed imgeurl. This comparison keeps
										// such a late result from replacing the current share's
										// bitmap.
										if (requestedurl.equals(imgeurl)) {
											sharebitmap = Bytes2Bimap(arg0);
										}
									}
								});
							}else{
								// With no images, QQ and Qzone receive a null image URL and the
								// Weibo and WeChat messages carry no picture.
								sharebitmap = null;
								imgeurl = null;
							}
						}else if(fujinja.getJSONObject(position).getInt("catetype")==2){
							// Restaurant entries share type 1 with restaurant_id, use dinnerName
							// as description, and take the thumbnail bitmap already shown in the
							// card.
							type = 1;
							sharetitle = "我发现了一个不错的餐厅";
							typeid = fujinja.getJSONObject(position).getInt("restaurant_id");
							shareurl = "http://web.foodcircle.example/restaurant/restaurant!toRestaurantMobile.action?id="+typeid;
							sharedec = fujinja.getJSONObject(position).getString("dinnerName");
							imgeurl = "http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("rest_img_path")+fujinja.getJSONObject(position).getString("smallimg");
							sharebitmap = ((BitmapDrawable)holder.fabuctimg.getDrawable()).getBitmap();
						}else if(fujinja.getJSONObject(position).getInt("catetype")==1){
							// Dish entries share type 2 with dishes_id, use dishname as
							// description, and take the bitmap currently displayed in the large
							// image.
							type = 2;
							sharetitle = "我发现了一道不错的菜";
							typeid = fujinja.getJSONObject(position).getInt("dishes_id");
							shareurl = "http://web.foodcircle.example/dishes/dishes!toDishesMobile.action?id="+typeid;
							sharedec = fujinja.getJSONObject(position).getString("dishname");
							imgeurl = "http://img.foodcircle.example"+fujinja.getJSONObject(position).getString("dishes_img_path")+fujinja.getJSONObject(position).getString("bigimage");
							sharebitmap = ((BitmapDrawable)holder.caipinimg.getDrawable()).getBitmap();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			holder.moreimg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Uses the static islogin flag in MainActivity instead of asking the server.
					// Only catetype 4 and 5 rows open a report dialog.
					if(MainActivity.islogin){
						try {
							if(fujinja.getJSONObject(position).getInt("catetype")==4){
								AlertDialog.Builder localBuilder = new AlertDialog.Builder(context).setTitle("选择报错类型");
								// The dialog labels come from suipaibaocuoStrings, and the picked
								// index is looked up in suipaibaocuoja for the error type id. The
								// two lists must stay in the same order.
								localBuilder.setItems(QuanZiNewActivity.suipaibaocuoStrings, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface paramDialogInterface, int paramInt) {
										RequestParams params = new RequestParams();
										try {
											// If restComment_id is missing, the exception is
											// printed and the report is still sent without the
											// comment id.
											params.put("errorReport.restaurantComments.id", fujinja.getJSONObject(position).getInt("restComment_id")+"");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										try {
											params.put("errorReport.errorType.id", QuanZiNewActivity.suipaibaocuoja.getJSONObject(paramInt).getInt("id")+"");
											HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
												@Override
												public void onSuccess(JSONObject arg0) {
													Toast.makeText(context, "感谢提交", 500).show();
												}
											});
										} catch (JSONException e) {
											e.printStackTrace();
										}
						        	}
						        }).setNegativeButton("取消", null).show();
							}else{
								try {
									// Dish-comment reports reuse the same error-type lists and
									// name the comment under errorReport.dishesComments.id.
									if(fujinja.getJSONObject(position).getInt("catetype")==5){
										AlertDialog.Builder localBuilder = new AlertDialog.Builder(context).setTitle("选择报错类型");
										localBuilder.setItems(QuanZiNewActivity.suipaibaocuoStrings, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface paramDialogInterface, int paramInt) {
												RequestParams params = new RequestParams();
												try {
													params.put("errorReport.dishesComments.id", fujinja.getJSONObject(position).getInt("dishesComment_id")+"");
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
												try {
													params.put("errorReport.errorType.id", QuanZiNewActivity.suipaibaocuoja.getJSONObject(paramInt).getInt("id")+"");
													HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
														@Override
														public void onSuccess(JSONObject arg0) {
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
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						Toast.makeText(context, "您还没有登陆", 500).show();
					}
				}
			});
			holder.baocuoll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The report button checks the server login first and then branches on
					// catetype. Pager entries get a report dialog, restaurant entries get a dialog
					// with restaurant error types, and dish entries open a separate report screen.
					HttpUtil.get("http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject arg0) {
							super.onSuccess(arg0);
							try {
								if(arg0.getJSONObject("info").getBoolean("status")){
									try {
										if (fujinja.getJSONObject(position).getInt("catetype") == 3||fujinja.getJSONObject(position).getInt("catetype") == 31) { //报错随拍
											AlertDialog.Builder localBuilder = new AlertDialog.Builder(context).setTitle("选择报错类型");
											localBuilder.setItems(QuanZiNewActivity.suipaibaocuoStrings, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface paramDialogInterface, int paramInt) {
													RequestParams params = new RequestParams();
													try {
														// Pager entries are reported under
														// errorReport.memberDynamic.id with their
														// dynamic_id.
														params.put("errorReport.memberDynamic.id", fujinja.getJSONObject(position).getInt("dynamic_id")+"");
													} catch (JSONException e1) {
														e1.printStackTrace();
													}
													try {
														params.put("errorReport.errorType.id", QuanZiNewActivity.suipaibaocuoja.getJSONObject(paramInt).getInt("id")+"");
														HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
															@Override
															public void onSuccess(JSONObject arg0) {
																Toast.makeText(context, "感谢提交", 500).show();
															}
														});
													} catch (JSONException e) {
														e.printStackTrace();
													}
									        	}
									        }).setNegativeButton("取消", null).show();
										}else if(fujinja.getJSONObject(position).getInt("catetype") == 2){
											AlertDialog.Builder localBuilder = new AlertDialog.Builder(context).setTitle("选择报错类型");
											localBuilder.setItems(QuanZiNewActivity.ctbaocuoStrings, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface paramDialogInterface, int paramInt) {
													try {
														// An error type whose id is 3 also opens
														// WolaiwanshanActivity for this restaurant. The
														// report request below is still sent for that
														// choice.
														if(QuanZiNewActivity.ctbaocuoja.getJSONObject(paramInt).getInt("id")==3){
															Intent intent = new Intent(context, WolaiwanshanActivity.class);
															intent.putExtra("restaurant_id", fujinja.getJSONObject(position).getInt("restaurant_id"));
															context.startActivity(intent);
														}
													} catch (JSONException e1) {
														e1.printStackTrace();
													}
													RequestParams params = new RequestParams();
													try {
														params.put("errorReport.restaurant.id", fujinja.getJSONObject(position).getInt("restaurant_id")+"");
													} catch (JSONException e1) {
														e1.printStackTrace();
													}
													try {
														params.put("errorReport.errorType.id", QuanZiNewActivity.ctbaocuoja.getJSONObject(paramInt).getInt("id")+"");
														HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
															@Override
															public void onSuccess(JSONObject arg0) {
																Toast.makeText(context, "感谢提交", 500).show();
															}
														});
													} catch (JSONException e) {
														e.printStackTrace();
													}
									        	}
									        }).setNegativeButton("取消", null).show();
										}else if(fujinja.getJSONObject(position).getInt("catetype") == 1){
											// Passes the dish name, salePrice as a string and
											// dishes_id as an int.
											Intent intent = new Intent(context, CaiPinBaoCuoActivity.class);
											intent.putExtra("cpname", fujinja.getJSONObject(position).getString("dishname"));
											intent.putExtra("cpjiage", fujinja.getJSONObject(position).getInt("salePrice")+"");
											intent.putExtra("dishid", fujinja.getJSONObject(position).getInt("dishes_id"));
											context.startActivity(intent);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}else{
									Toast.makeText(context, "您还没有登陆", 500).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			});
			// Runs after the type branches. A head under a nested userdata object replaces the one
			// set above, and a missing userdata throws into this local catch, which leaves the
			// earlier head in place.
			try {
				if(fujinja.getJSONObject(position).getJSONObject("userdata").toString().contains("defaulthead")){
					if(fujinja.getJSONObject(position).getJSONObject("userdata").getString("defaulthead").contains("/images/user/head")){
						BaseActivity.imageLoader.displayImage("http://img.foodcircle.example"+fujinja.getJSONObject(position).getJSONObject("userdata").getString("defaulthead"), holder.userheadimg, BaseActivity.options);
					}else{
						BaseActivity.imageLoader.displayImage(fujinja.getJSONObject(position).getJSONObject("userdata").getString("defaulthead"), holder.userheadimg, BaseActivity.options);
					}
				}else{
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Returned whether or not binding finished; a JSONException only stops the steps after the
		// failing read.
		return convertview;
	}

	/**
	 * Shows a toast for each Qzone share outcome, including the error message on failure.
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
	
	/**
	 * Posts the share to the main thread through ThreadManager. When QuanZiNewActivity.mTencent is
	 * null, nothing is shared and no callback fires.
	 */
	private void doShareToQzone(final Bundle params) {
		// 切到主线程执行QZone分享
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
	 * QQ share results; a cancel shows nothing, while success and error each show a toast.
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
	 * Same main-thread hand-off as the Qzone path, skipped when mTencent is null.
	 */
	private void doShareToQQ(final Bundle params) {
		// 切到主线程执行QQ分享
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != QuanZiNewActivity.mTencent) {
					QuanZiNewActivity.mTencent.shareToQQ((Activity)context, params,qqShareListener);
				}
			}
		});
	}	
	
	/**
	 * Dispatches the share popup's button by view id. Every branch reads the share fields filled
	 * by the last share tap.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.weixinsharell:
				sendWxUrl(WXSceneSession);
				break;
			case R.id.pengyouquansharell:
				sendWxUrl(WXSceneTimeline);
				break;
			case R.id.weibosharell:
				sendMessage();//分享
				break;
			case R.id.qqsharell:
				// The QQ bundle carries title, link, image URL and summary from the share fields;
				// the image URL may be null for pager entries without images.
				Bundle params = new Bundle();    
				params.putString("title", sharetitle);
				params.putString("targetUrl",shareurl);
				params.putString("imageUrl",imgeurl);
				params.putString("summary", sharedec);
				doShareToQQ(params);
				
				break;
			case R.id.kongjiansharell:
				final Bundle params1 = new Bundle();
				// req_type 1 with a one-element image URL list; the list holds null when imgeurl
				// is null.
				params1.putInt("req_type", 1);
				params1.putString("title", sharetitle);
				params1.putString("summary", sharedec);
				params1.putString("targetUrl", shareurl);
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(imgeurl);
				params1.putStringArrayList("imageUrl", imageUrls);
				doShareToQzone(params1);
				break;
			case R.id.chiyouquansharell:
				// The in-app share checks the server login, asks for confirmation, and then sends
				// type and typeid to shareURL.
				HttpUtil.get("http://api.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						try {
							if(arg0.getJSONObject("info").getBoolean("status")){
								AlertDialog.Builder dialog = new AlertDialog.Builder(context);  
				                dialog.setTitle("确定分享到吃友圈？");
				                dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				                    @Override  
				                    public void onClick(DialogInterface arg0, int arg1) {
				                    	RequestParams params = new RequestParams();
				    					params.put("type", type+"");
				    					params.put("appoint_id", typeid+"");
				    					HttpUtil.get(shareURL, params, new JsonHttpResponseHandler(){
				    						@Override
				    						public void onSuccess(JSONObject arg0) {
				    							super.onSuccess(arg0);
				    							try {
				    								// Only the "success" and "shared" statuses show a
				    								// toast; any other status is ignored.
				    								if(arg0.getJSONObject("info").getString("status").equals("success")){
				    									Toast.makeText(context, "分享成功", 500).show();
				    								}else if(arg0.getJSONObject("info").getString("status").equals("shared")){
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
				                    @Override  
				                    public void onClick(DialogInterface dialog, int arg1) {
				                        dialog.cancel();
				                    }	
				                });
				                dialog.show();
							}else{
								Toast.makeText(context, "您还没有登陆~", 500).show();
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
	 * Weibo entry point; it always sends the multi-part message.
	 */
	private void sendMessage() {
		sendMultiMessage(); //带图文（多媒体）消息
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMultiMessage() {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		weiboMessage.textObject = getTextObj();
		// The image is attached only if sharebitmap is non-null at the moment of the tap, so a
		// pager image that is still downloading is left out.
		if(sharebitmap!=null){
			weiboMessage.imageObject = getImageObj();
		}

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// Reads the stored Weibo token through QuanZiNewActivity.context and passes an empty
		// string when no token has been stored.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(QuanZiNewActivity.context);
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		// Sent through the share API held by QuanZiNewActivity, which must have been created
		// before this tap.
		QuanZiNewActivity.mWeiboShareAPI.sendRequest((Activity)context, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException( WeiboException arg0 ) {
			}

			@Override
			public void onComplete( Bundle bundle ) {
				// A completed authorization stores the new token, so the next share can pass it
				// directly.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
				AccessTokenKeeper.writeAccessToken(QuanZiNewActivity.context, newToken);
				Toast.makeText(QuanZiNewActivity.context, "onAuthorizeComplete", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		// Concatenates title, a colon, description and link, with no separator between the last
		// two. For example, title T, description D and link U give "T:DU".
		textObject.text = sharetitle+":"+sharedec+shareurl;
		return textObject;
	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		// Guarded again so the image object stays empty when called without a bitmap.
		if(sharebitmap!=null){
			imageObject.setImageObject(sharebitmap);
		}
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 *
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		// Builds a Weibo webpage card with a fresh GUID, the share title, description and link,
		// and an 80 by 80 thumbnail when a bitmap exists.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = sharetitle;
		mediaObject.description = sharedec;

		if(sharebitmap!=null){
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
			mediaObject.setThumbImage(thumbBmp);
		}
		mediaObject.actionUrl = shareurl;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}



	/**
	 * 微信分享
	 */
	public void sendWxUrl(int scene) {
		// Builds a WeChat web-page message from the share fields, adds a thumbnail when a bitmap
		// exists, and sends it to the scene chosen by the caller.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareurl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = sharetitle;
		msg.description = sharedec;
		if(sharebitmap!=null){
			// Scaled to exactly 80 by 80 with filtering, so the thumbnail ignores the bitmap's
			// aspect ratio.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
			msg.thumbData = Bitmap2Bytes(thumbBmp);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// 0 selects the chat session scene and any other value selects the timeline.
		if (scene==0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			// 分享到朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		// Sent through the static api in MainActivity, which must be registered before any WeChat
		// share.
		MainActivity.api.sendReq(req);
	}
	private String buildTransaction(final String type) {
		// Prefixes the current time in milliseconds with the type. For example, "webpage" at time
		// 123 gives "webpage123", and a null type gives just the digits.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public byte[] Bitmap2Bytes(Bitmap bm){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 is ignored and the bytes encode the full
		// thumbnail.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error code 0 shows the success string and 1 the cancel string. Code 2 shows the
		// unknown-error text, and any other code shows nothing.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(context, "未知错误", Toast.LENGTH_LONG).show();
				break;
		default:
			break;
		}
	}
	
	private Bitmap Bytes2Bimap(byte[] b) {
	    // An empty body yields null. decodeByteArray also returns null for bytes it cannot decode,
	    // so the share then goes out without an image.
	    if (b.length != 0) {
	        return BitmapFactory.decodeByteArray(b, 0, b.length);
	    }
	    else {
	        return null;
	    }
	}
}
