/*
 * Feeds a ListView with one row per element of a JSONArray of activity entries, using each entry's
 * integer "type" to decide which parts of one shared row layout to show and what to fill them
 * with. getView reuses rows through a view holder, fills a common header, starts background HTTP
 * checks for the like and rating icons, and then attaches click listeners that rate comments, like
 * items, file error reports, open detail screens or start a share. A share click stores a title,
 * link, description, image URL and bitmap in fields. The popup's itemsOnClick later reads those
 * fields and sends them to QQ, Qzone, WeChat, Weibo or the app's own feed.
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
import android.view.Gravity;
import android.view.View;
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
import com.norronex.viewholder.ChiYouQuanViewHolder;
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWeiboHandler.Response so that onResponse can turn a Weibo share result code into a
 * toast. Only the constructor assigns the data array and the Context. The Context is cast to
 * Activity for the share popup, the QQ, Qzone and Weibo calls and the QQ toasts, so it must be an
 * Activity whose layout contains R.id.main.
 */
public class ChiYouQuanAdapter extends BaseAdapter implements IWeiboHandler.Response {
    // 微信分享用到的变量
    private static final int WXSceneSession = 0;
    /**
     * Both constants are passed to sendWxUrl, which tests only flag == 0. Session, 0, therefore
     * selects a chat, and Timeline, 1, like any other nonzero value, selects the timeline scene.
     */
    private static final int WXSceneTimeline = 1;

    /**
     * Share state is written by the share button listener in getView for the row that was tapped,
     * and read later by itemsOnClick and by the QQ, WeChat and Weibo builders. imgeurl stays null
     * when no image is known, which keeps it out of the Qzone image list. sharebitmap stays null
     * until a bitmap is found, and each builder then skips its image or thumbnail.
     */
    private String imgeurl;
    private Bitmap sharebitmap;
    private String sharedec;
    private String sharetitle;
    private String shareurl;
    /**
     * type is the kind code set by the share listener: 1 for a restaurant, 2 for a dish, 3 for a
     * dynamic post of type 7 or 71. typeid is that item's id. Both are sent as "type" and
     * "appoint_id" to the in-app share endpoint.
     */
    private int type;
    private int typeid;
    private String typename;

    /**
     * This endpoint is queried with a type code (1 restaurant, 2 dish, 3 dynamic post) and
     * appoint_id. The boolean info.status in its reply is true when the current user has already
     * liked that item. getView uses it to color the heart, and the like listener uses it to stop a
     * second like.
     */
    private String checkifdianzanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Praise.IfPraised";
    /**
     * Each error report sends the target's id under a key that names its kind, for example
     * errorReport.restaurant.id, together with errorReport.errorType.id taken from the list entry
     * the user picked.
     */
    private String tijiaobaocuoURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.ReportError";

    /**
     * These are the rating endpoints for restaurant comments and dish comments. Each takes the
     * comment id and a rate of 2, 1 or 0, sent by the smile, neutral and cry buttons.
     */
    private String ctpinglundianzanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.RestaurantComments.GivePraise";
    private String cppinglundianzanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.DishesComments.GivePraise";

    /**
     * These are the like endpoints for a restaurant, a dish and a dynamic post. The like listener
     * calls one of them only after the IfPraised check reports that the item is not yet liked.
     */
    private String ctdianzanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GivePraise";
    private String cpdianzanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dishes.GivePraise";
    private String dongtaidianzanURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dynamic.GivePraise";
    /**
     * The in-app share endpoint is called from the chiyouquansharell branch of itemsOnClick. The
     * string info.status in its reply is "success" for a new share and "shared" when the item was
     * shared before.
     */
    private String shareURL = "http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Share.AddShare";

    private Context context;
    /**
     * These are the source rows. Every listener and callback reads the entry at its captured
     * position again when it fires, so the array must keep the same order while its rows are on
     * screen.
     */
    private JSONArray chiyouquanja;
    private ChiYouQuanImageAdapter imageAdapter;
    /**
     * This field is replaced by a new pager adapter each time a row of type 7 or 71 with images is
     * bound. Each ViewPager keeps its own adapter through setAdapter, so the field only holds the
     * last one made.
     */
    private QuaziSuipaiViewPagerAdapter suipaivpAdapter;
    /**
     * Holds the image URL arrays of dynamic posts, keyed by row position as a string such as "4".
     * getView fills it for types 7 and 71 that have images. The page-change listener reads it for
     * the page count and the share listener reads its first URL. An entry stays until the same
     * position is bound again with images.
     */
    Map<String, String[]> map = new HashMap<>();

    /**
     * The array is stored by reference with no copy, so changes made to it through another
     * reference show up in rows bound later.
     */
    public ChiYouQuanAdapter(JSONArray chiyouquanja, Context context) {
        this.chiyouquanja = chiyouquanja;
        this.context = context;
    }

    @Override
    public int getCount() {
        // There is one row per array element, and an empty array gives an empty list.
        return chiyouquanja.length();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }


    /**
     * Binds one row in order. It reuses or inflates the layout, resets the like and rating icons
     * and starts a network check for likeable types, fills the header with nick, relative time, V
     * badge and avatar, then picks one content card by type. Last it attaches every click listener
     * again with this position captured. Each JSON lookup throws on a missing key, and each try
     * block catches it. A missing field stops the rest of its block but keeps the updates already
     * made.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Both names hold the same holder object. The anonymous callbacks use itemHolder, which is
        // final and assigned in both branches.
        final ChiYouQuanViewHolder itemHolder;
        final ChiYouQuanViewHolder holder;
        // A new row is inflated through the static inflater of QuanZiNewActivity. Its child views
        // are looked up once and kept in the holder, which becomes the view's tag, so recycled
        // rows skip findViewById. With a null parent, the inflater does not apply the layout
        // parameters of the XML root.
        if (convertView == null) {
            holder = new ChiYouQuanViewHolder();
            convertView = QuanZiNewActivity.inflater.inflate(R.layout.chiyouquanlistitem1, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.comment = (TextView) convertView.findViewById(R.id.comment);
            holder.xihuannum = (TextView) convertView.findViewById(R.id.xihuannum);
            holder.dianpingnum = (TextView) convertView.findViewById(R.id.dianpingnum);
            holder.deshuoshuo = (TextView) convertView.findViewById(R.id.text_deshuoshuo);
            holder.xiaonum = (TextView) convertView.findViewById(R.id.xiaonum);
            holder.pingnum = (TextView) convertView.findViewById(R.id.pingnum);
            holder.kunum = (TextView) convertView.findViewById(R.id.kunum);

            holder.xiaoimg = (ImageView) convertView.findViewById(R.id.xiaoimg);
            holder.pingimg = (ImageView) convertView.findViewById(R.id.pingimg);
            holder.kuimg = (ImageView) convertView.findViewById(R.id.kuimg);
            // Some field names differ from their ids: zanimg is xihuanimg, userheadimg is
            // jingxuanheadview, moreimg is gengduoimg, dingbull is dingbuxian, sharell is
            // fenxiangll, and the fenxiangcp fields are the shoucangcaipin views. Match by id when
            // editing the layout.
            holder.zanimg = (ImageView) convertView.findViewById(R.id.xihuanimg);
            holder.xiaoll = (LinearLayout) convertView.findViewById(R.id.xiaoll);
            holder.pingll = (LinearLayout) convertView.findViewById(R.id.pingll);
            holder.kull = (LinearLayout) convertView.findViewById(R.id.kull);
            holder.xihuanll = (LinearLayout) convertView.findViewById(R.id.xihuanll);
            holder.pinglunnum = (TextView) convertView.findViewById(R.id.pinglunnum);
            holder.locate = (TextView) convertView.findViewById(R.id.dizhi);
            holder.dizhiLayout = (LinearLayout) convertView.findViewById(R.id.dizhill);
            holder.caipinimg = (ImageView) convertView.findViewById(R.id.cpimg);
            holder.ctname = (TextView) convertView.findViewById(R.id.ctname);
            holder.vp = (ViewPager) convertView.findViewById(R.id.viewpager_img);
            holder.vpfl = (FrameLayout) convertView.findViewById(R.id.vpfl);
            holder.vpflag = (TextView) convertView.findViewById(R.id.text_vpflag);
            holder.pinglunlayout = (RelativeLayout) convertView.findViewById(R.id.pinglunlayout);
            holder.feipinglunLayou = (LinearLayout) convertView.findViewById(R.id.feipinglunlayout);
            holder.ctLayout = (LinearLayout) convertView.findViewById(R.id.ctlayout);
            holder.fabuctname = (TextView) convertView.findViewById(R.id.fabuctname);
            holder.fabuctjiage = (TextView) convertView.findViewById(R.id.fabuctprice);
            holder.fabuctdizhi = (TextView) convertView.findViewById(R.id.fabuctdizhi);
            holder.fabuctrl = (RelativeLayout) convertView.findViewById(R.id.fabuctrl);
            holder.fabuctimg = (ImageView) convertView.findViewById(R.id.fabuctimg);
            holder.fabuct = (TextView) convertView.findViewById(R.id.fabuct);
            holder.userheadimg = (RoundImageView) convertView.findViewById(R.id.jingxuanheadview);
            holder.comment2 = (TextView) convertView.findViewById(R.id.comment2);
            holder.fenxiangcpname = (TextView) convertView.findViewById(R.id.shoucangcaipinname);
            holder.fenxiangcpprice = (TextView) convertView.findViewById(R.id.shoucangcaipinprice);
            holder.shoucangcpimg = (ImageView) convertView.findViewById(R.id.shoucangcpimg);
            holder.fenxiangdongtaitv = (TextView) convertView.findViewById(R.id.dongtaitv);
            holder.beiguanzhuname = (TextView) convertView.findViewById(R.id.beiguanzhuname);
            holder.jiav = (ImageView) convertView.findViewById(R.id.jiav);
            holder.shoucangcaipinrl = (RelativeLayout) convertView.findViewById(R.id.shoucangcaipinrl);
            holder.fenxiangdongtairl = (RelativeLayout) convertView.findViewById(R.id.fenxiangdongtairl);
            // dizhi looks up the same id as locate, so both fields refer to one TextView.
            holder.dizhi = (TextView) convertView.findViewById(R.id.dizhi);
            holder.fengexian = (ImageView) convertView.findViewById(R.id.fengexian);
            holder.fengxiangdongtaiimg = (ImageView) convertView.findViewById(R.id.fenxiangdongtaiimg);
            holder.baocuoll = (LinearLayout) convertView.findViewById(R.id.baocuoll);
            holder.sharell = (LinearLayout) convertView.findViewById(R.id.fenxiangll);
            holder.moreimg = (ImageView) convertView.findViewById(R.id.gengduoimg);
            holder.dingbull = (LinearLayout) convertView.findViewById(R.id.dingbuxian);
            holder.pinglunll = (LinearLayout) convertView.findViewById(R.id.pinglunll);
            itemHolder = holder;
            convertView.setTag(holder);
        } else {

            // A recycled row brings back the holder from its first inflation, with the icons,
            // texts and visibilities of whatever entry it showed before. For that reason the code
            // below sets each view it uses again instead of relying on layout defaults.
            holder = (ChiYouQuanViewHolder) convertView.getTag();
            itemHolder = holder;
        }
            try {
                // The heart is reset to grey and tagged with this position before any check
                // starts. When the like-state reply arrives, its callback compares this tag with
                // its own position and drops the reply if the row has been recycled for another
                // entry. Without the tag, a late reply could color a heart in a row that now shows
                // a different item.
                holder.zanimg.setImageResource(R.drawable.xihuanhui);
                holder.zanimg.setTag(position);
                // For comment types 5 and 6, the face icons mirror the rate stored in the comment:
                // 2 lights the smile red, 1 the neutral face yellow, 0 the cry face dark, and the
                // other two stay grey. The key is found by searching the comment's JSON text for
                // "rate", and without it all three are grey. A rate outside 0 to 2 changes none of
                // them.
                if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
                    if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").toString().contains("rate")) {
                        if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 2) {
                            holder.xiaoimg.setImageResource(R.drawable.xiaohong);
                            holder.pingimg.setImageResource(R.drawable.pinghui);
                            holder.kuimg.setImageResource(R.drawable.kuhui);
                        } else if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 1) {
                            holder.pingimg.setImageResource(R.drawable.pinghuang);
                            holder.xiaoimg.setImageResource(R.drawable.xiaohui);
                            holder.kuimg.setImageResource(R.drawable.kuhui);
                        } else if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 0) {
                            holder.kuimg.setImageResource(R.drawable.kuhei);
                            holder.xiaoimg.setImageResource(R.drawable.xiaohui);
                            holder.pingimg.setImageResource(R.drawable.pinghui);
                        }
                    } else {
                        holder.kuimg.setImageResource(R.drawable.kuhui);
                        holder.xiaoimg.setImageResource(R.drawable.xiaohui);
                        holder.pingimg.setImageResource(R.drawable.pinghui);
                    }
                } else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
                    if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").toString().contains("rate")) {
                        if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 2) {
                            holder.xiaoimg.setImageResource(R.drawable.xiaohong);
                            holder.pingimg.setImageResource(R.drawable.pinghui);
                            holder.kuimg.setImageResource(R.drawable.kuhui);
                        } else if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 1) {
                            holder.pingimg.setImageResource(R.drawable.pinghuang);
                            holder.xiaoimg.setImageResource(R.drawable.xiaohui);
                            holder.kuimg.setImageResource(R.drawable.kuhui);
                        } else if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 0) {
                            holder.kuimg.setImageResource(R.drawable.kuhei);
                            holder.xiaoimg.setImageResource(R.drawable.xiaohui);
                            holder.pingimg.setImageResource(R.drawable.pinghui);
                        }
                    } else {
                        holder.kuimg.setImageResource(R.drawable.kuhui);
                        holder.xiaoimg.setImageResource(R.drawable.xiaohui);
                        holder.pingimg.setImageResource(R.drawable.pinghui);
                    }
                } else if (chiyouquanja.getJSONObject(position).getInt("type") == 7
                        || chiyouquanja.getJSONObject(position).getInt("type") == 71) {
                    // 喜欢按钮图片显示
                    RequestParams paramsifdianzan = new RequestParams();
                    // Types 7 and 71 ask with type code 3 and the post's top-level dynamic_id.
                    // Type 1 asks with code 1 and type 2 with code 2. All other types send no
                    // request and keep the grey heart set above.
                    paramsifdianzan.put("type", "3");
                    paramsifdianzan.put("appoint_id", chiyouquanja.getJSONObject(position).getInt("dynamic_id") + "");
                    HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            // position is boxed so that equals compares values with the Integer
                            // stored as the tag. A mismatch means the row now shows another entry,
                            // and the reply is ignored.
                            if (!Integer.valueOf(position).equals(itemHolder.zanimg.getTag())) {
                                return;
                            }
                            try {
                                // A true status means already liked and gives the red heart, while
                                // false gives the grey one. A reply without info or status throws,
                                // and the heart stays as it was.
                                if (response.getJSONObject("info").getBoolean("status")) {
                                    itemHolder.zanimg.setImageResource(R.drawable.xihuanhong);
                                } else {
                                    itemHolder.zanimg.setImageResource(R.drawable.xihuanhui);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                } else if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
                    // 喜欢按钮图片显示
                    RequestParams params3 = new RequestParams();
                    params3.put("type", "1");
                    // Type 1 keeps its id inside the restaurant object and type 2 inside dishes,
                    // unlike dynamic posts, which carry dynamic_id at the top level of the entry.
                    params3.put("appoint_id", chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id") + "");
                    HttpUtil.get(checkifdianzanURL, params3, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            if (!Integer.valueOf(position).equals(itemHolder.zanimg.getTag())) {
                                return;
                            }
                            try {
                                if (response.getJSONObject("info").getBoolean("status")) {
                                    itemHolder.zanimg.setImageResource(R.drawable.xihuanhong);
                                } else {
                                    itemHolder.zanimg.setImageResource(R.drawable.xihuanhui);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
                    RequestParams paramsifdianzan = new RequestParams();
                    paramsifdianzan.put("type", "2");
                    paramsifdianzan.put("appoint_id", chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id") + "");
                    HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            if (!Integer.valueOf(position).equals(itemHolder.zanimg.getTag())) {
                                return;
                            }
                            try {
                                if (response.getJSONObject("info").getBoolean("status")) {
                                    itemHolder.zanimg.setImageResource(R.drawable.xihuanhong);
                                } else {
                                    itemHolder.zanimg.setImageResource(R.drawable.xihuanhui);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    });
                }

            } catch (JSONException e) {
                // A JSON error while choosing icons is only logged. The row still gets its header
                // and content below, because those sections have their own try blocks.
                e.printStackTrace();
            }
        // Only row 0 shows the dingbull layout. Every other row hides it again, so a recycled
        // first row does not carry it further down the list.
        if (position == 0) {
            holder.dingbull.setVisibility(View.VISIBLE);
        } else {
            holder.dingbull.setVisibility(View.GONE);
        }
        // 根据屏幕宽度设置图片高度
        holder.caipinimg.getLayoutParams().height = (int) (0.85 * QuanZiNewActivity.width);


        try {
            // The poster's nick comes from the entry's userinfo object. If userinfo or nick is
            // missing, the outer catch also skips the time, the badge and the avatar, which then
            // keep their values from the row's previous use.
            holder.name.setText(chiyouquanja.getJSONObject(position).getJSONObject("userinfo").getString("nick"));
            // ======计算发布时间===========
            SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date newstime;
            try {
                newstime = tempDate.parse(chiyouquanja.getJSONObject(position).getString("createDate"));
                Date nowtime = new Date(System.currentTimeMillis());
                GregorianCalendar cal1 = new GregorianCalendar();
                GregorianCalendar cal2 = new GregorianCalendar();
                cal1.setTime(newstime);
                cal2.setTime(nowtime);
                // A difference under 60 seconds shows "刚刚". A createDate later than the device
                // clock gives a negative difference, which also counts as under 60.
                if (((cal2.getTimeInMillis() - cal1.getTimeInMillis()) / 1000) < 60) {
                    holder.time.setText("刚刚");
                } else if (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) {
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
                }else {
                    holder.time.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // ===========是否显示加V标识======================
            if (chiyouquanja.getJSONObject(position).getJSONObject("userinfo").getInt("vtype") == 1) {
                holder.jiav.setVisibility(View.GONE);
            } else {
                holder.jiav.setVisibility(View.VISIBLE);
            }
            // The avatar is handled by its form. A path containing /images/user/head is relative
            // and gets the image host put in front. Any other value goes to the loader as a full
            // URL. With no defaulthead key, found by searching the userinfo JSON text, the local
            // yangmi drawable is shown.
            if (chiyouquanja.getJSONObject(position).getJSONObject("userinfo").toString().contains("defaulthead")) {
                if (chiyouquanja.getJSONObject(position).getJSONObject("userinfo").getString("defaulthead").contains("/images/user/head")) {
                    BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("userinfo").getString("defaulthead"), holder.userheadimg, BaseActivity.options);
                } else {
                    BaseActivity.imageLoader.displayImage(chiyouquanja.getJSONObject(position).getJSONObject("userinfo").getString("defaulthead"), holder.userheadimg, BaseActivity.options);

                }
            } else {

                holder.userheadimg.setImageResource(R.drawable.yangmi);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each type branch sets the visibility of the views it uses, because the holder may still
        // show the layout of another type. Views a branch does not touch keep what the previous
        // entry set; for example, type 3 with a collect_type other than 1 or 2 sets no card.
        try {
            // ==================发布了餐厅=================
            if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
                // Type 1 shows the restaurant card, fabuctrl, with name, price per person and
                // detailaddr, and the like and comment bar, feipinglunLayou, with praiseNum and
                // commentCount. All values come from the restaurant object.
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
                holder.fengexian.setVisibility(View.VISIBLE);
                holder.shoucangcaipinrl.setVisibility(View.GONE);
                holder.fenxiangdongtairl.setVisibility(View.GONE);
                holder.pinglunlayout.setVisibility(View.GONE);
                holder.feipinglunLayou.setVisibility(View.VISIBLE);

                holder.fabuct.setText("发布了餐厅");
                holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("dinnername"));
                // An averagePrice of 0 is treated as unknown and prints "￥： 暂无数据" instead of a
                // price of zero.
                if (chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("averagePrice") == 0) {
                    holder.fabuctjiage.setText("￥： 暂无数据");
                } else {
                    holder.fabuctjiage.setText("￥：" + chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("averagePrice") + "/人");
                }
                holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("detailaddr"));

                // The URL is the host followed by rest_img_path and smallimg with no separator
                // added. The separating slash must therefore already be part of one of the two
                // values; type 8 below inserts a "/" between them itself.
                BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("rest_img_path") + chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("smallimg"), holder.fabuctimg, BaseActivity.options);
                holder.xihuannum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("praiseNum") + "");
                holder.dianpingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("commentCount") + "");

            }
            // ======================发布了菜品=================
            else if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
                // Type 2 shows the dish photo, caipinimg, under the restaurant name bar, ctLayout.
                // The name is read from the entry's top-level dinnername, while text, image and
                // counts come from the dishes object.
                holder.fabuct.setVisibility(View.GONE);

                holder.beiguanzhuname.setVisibility(View.GONE);
                holder.dizhiLayout.setVisibility(View.GONE);
                holder.caipinimg.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.VISIBLE);
                holder.comment2.setVisibility(View.GONE);
                holder.vpfl.setVisibility(View.GONE);
                holder.ctLayout.setVisibility(View.VISIBLE);
                holder.deshuoshuo.setVisibility(View.GONE);
                holder.fabuctrl.setVisibility(View.GONE);
                holder.shoucangcaipinrl.setVisibility(View.GONE);
                holder.fenxiangdongtairl.setVisibility(View.GONE);
                holder.pinglunlayout.setVisibility(View.GONE);
                holder.fengexian.setVisibility(View.VISIBLE);
                holder.feipinglunLayou.setVisibility(View.VISIBLE);

                holder.ctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));
                // An empty desc hides the text instead of leaving a blank line. A missing desc
                // throws and ends the content block.
                if (!chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("desc").equals("")) {
                    holder.comment.setVisibility(View.VISIBLE);
                    holder.comment.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("desc"));
                } else {
                    holder.comment.setVisibility(View.GONE);
                }
                // Only the first element of imagelist is shown, at the host followed by
                // dishes_img_path, "/" and imgname. An empty list shows the caipindefault
                // drawable.
                if (chiyouquanja.getJSONObject(position).getJSONObject("dishes").getJSONArray("imagelist").length() != 0) {
                    BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("dishes_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONObject("dishes").getJSONArray("imagelist").getJSONObject(0).getString("imgname"), holder.caipinimg, BaseActivity.options);
                } else {
                    holder.caipinimg.setImageResource(R.drawable.caipindefault);
                }
                holder.xihuannum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("praiseNum") + "");
                holder.dianpingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("commentCount") + "");

            }
            // ======================收藏了菜品或者餐厅的通用界面=================
            else if (chiyouquanja.getJSONObject(position).getInt("type") == 3) {
                // Type 3 hides the like and comment bar. collect_type 1 fills the restaurant card
                // from top-level dinnername, averagePrice and addrinfo. collect_type 2 fills the
                // dish card from diskname, salePrice and the first image. Unlike type 1, an
                // averagePrice of 0 prints as "￥：0/人".
                holder.fabuct.setVisibility(View.VISIBLE);
                holder.deshuoshuo.setVisibility(View.GONE);
                holder.fabuct.setText("收藏了");
                holder.beiguanzhuname.setVisibility(View.GONE);
                holder.dizhiLayout.setVisibility(View.GONE);
                holder.caipinimg.setVisibility(View.GONE);
                holder.vpfl.setVisibility(View.GONE);
                holder.ctLayout.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
                holder.comment2.setVisibility(View.GONE);
                holder.fengexian.setVisibility(View.GONE);
                if (chiyouquanja.getJSONObject(position).getInt("collect_type") == 1) {
                    holder.fabuctrl.setVisibility(View.VISIBLE);
                    holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));
                    holder.fabuctjiage.setText("￥：" + chiyouquanja.getJSONObject(position).getInt("averagePrice") + "/人");
                    holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getString("addrinfo"));
                    holder.shoucangcaipinrl.setVisibility(View.GONE);
                    holder.fenxiangdongtairl.setVisibility(View.GONE);
                    holder.pinglunlayout.setVisibility(View.GONE);
                    holder.feipinglunLayou.setVisibility(View.GONE);
                }
                if (chiyouquanja.getJSONObject(position).getInt("collect_type") == 2) {
                    holder.fabuctrl.setVisibility(View.GONE);
                    holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
                    holder.fenxiangdongtairl.setVisibility(View.GONE);
                    holder.pinglunlayout.setVisibility(View.GONE);
                    holder.feipinglunLayou.setVisibility(View.GONE);
                    holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position).getString("diskname"));
                    holder.fenxiangcpprice.setText("￥" + chiyouquanja.getJSONObject(position).getInt("salePrice"));
                    if (chiyouquanja.getJSONObject(position).getJSONArray("imagelist").length() != 0) {
                        BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getString("dishes_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONArray("imagelist").getJSONObject(0).getString("imgname"), holder.shoucangcpimg, BaseActivity.options);
                    } else {
                        holder.shoucangcpimg.setImageResource(R.drawable.caipindefault);
                    }
                }
            }

            // =================分享了餐厅、菜品或说说的通用界面===========================
            else if (chiyouquanja.getJSONObject(position).getInt("type") == 4) {
                // Type 4 reads all its values from the share object. share_type 1 fills the
                // restaurant card, 2 the dish card, and 3 the card for another user's post.
                // deshuoshuo names the kind that was shared.
                holder.fabuct.setVisibility(View.VISIBLE);
                holder.fabuct.setText("分享了");
                holder.deshuoshuo.setVisibility(View.VISIBLE);
                holder.beiguanzhuname.setVisibility(View.GONE);
                holder.dizhiLayout.setVisibility(View.GONE);
                holder.caipinimg.setVisibility(View.GONE);
                holder.vpfl.setVisibility(View.GONE);
                holder.ctLayout.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
                holder.comment2.setVisibility(View.GONE);
                holder.fengexian.setVisibility(View.VISIBLE);
                if (chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type") == 1) {
                    holder.fabuctrl.setVisibility(View.VISIBLE);
                    holder.shoucangcaipinrl.setVisibility(View.GONE);
                    holder.fenxiangdongtairl.setVisibility(View.GONE);
                    holder.pinglunlayout.setVisibility(View.GONE);
                    holder.feipinglunLayou.setVisibility(View.GONE);
                    holder.deshuoshuo.setText("餐厅");
                    holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("dinnername"));
                    holder.fabuctjiage.setText("￥" + chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("averagePrice") + "/人");
                    holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("detailaddr"));
                    // The presence of smallimg is tested on the share object's JSON text. When it
                    // is absent, the orange drawable is shown.
                    if (chiyouquanja.getJSONObject(position).getJSONObject("share").toString().contains("smallimg")) {
                        BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("share").getString("rest_img_path") + chiyouquanja.getJSONObject(position).getJSONObject("share").getString("smallimg"), holder.fabuctimg, BaseActivity.options);
                    } else {
                        holder.fabuctimg.setImageResource(R.drawable.orange);
                    }
                } else if (chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type") == 2) {
                    holder.fabuctrl.setVisibility(View.GONE);
                    holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
                    holder.fenxiangdongtairl.setVisibility(View.GONE);
                    holder.pinglunlayout.setVisibility(View.GONE);
                    holder.feipinglunLayou.setVisibility(View.GONE);
                    holder.deshuoshuo.setText("菜品");
                    holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("diskname"));
                    holder.fenxiangcpprice.setText("￥" + chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("salePrice"));
                    if (chiyouquanja.getJSONObject(position).getJSONObject("share").getJSONArray("imagelist").length() != 0) {

                        BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("share").getString("dishes_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONObject("share").getJSONArray("imagelist").getJSONObject(0).getString("imgname"), holder.shoucangcpimg, BaseActivity.options);
                    } else {
                        holder.shoucangcpimg.setImageResource(R.drawable.caipindefault);
                    }
                } else if (chiyouquanja.getJSONObject(position).getJSONObject("share").getInt("share_type") == 3) {
                    holder.deshuoshuo.setVisibility(View.VISIBLE);

                    holder.fabuctrl.setVisibility(View.GONE);
                    holder.shoucangcaipinrl.setVisibility(View.GONE);
                    // For a shared post, the author's md_nick appears in beiguanzhuname, which
                    // opens that user's page when clicked, and again before the motto in the card
                    // text. A missing or empty motto is replaced by "分享图片".
                    holder.beiguanzhuname.setVisibility(View.VISIBLE);
                    holder.fenxiangdongtairl.setVisibility(View.VISIBLE);
                    holder.pinglunlayout.setVisibility(View.GONE);
                    holder.feipinglunLayou.setVisibility(View.GONE);

                    holder.deshuoshuo.setText("的说说");
                    holder.beiguanzhuname.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("md_nick"));
                    if (chiyouquanja.getJSONObject(position).getJSONObject("share").toString().contains("motto")) {
                        holder.fenxiangdongtaitv.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("md_nick") + ":" + chiyouquanja.getJSONObject(position).getJSONObject("share").getString("motto"));
                        if ((chiyouquanja.getJSONObject(position).getJSONObject("share").getString("motto")).equals("")) {
                            holder.fenxiangdongtaitv.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("md_nick") + ":" + "分享图片");

                        }
                    } else {
                        holder.fenxiangdongtaitv.setText(chiyouquanja.getJSONObject(position).getJSONObject("share").getString("md_nick") + ":" + "分享图片");

                    }
                    // With no images, the card shows the entry poster's defaulthead. Here the host
                    // is always put in front of it, with no check for the /images/user/head form
                    // that the header avatar uses.
                    if (chiyouquanja.getJSONObject(position).getJSONObject("share").getJSONArray("imagelist").length() == 0) {
                        BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("userinfo").getString("defaulthead"), holder.fengxiangdongtaiimg, BaseActivity.options);
                    } else {
                        BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("share").getString("dynamic_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONObject("share").getJSONArray("imagelist").getJSONObject(0).getString("imgname"), holder.fengxiangdongtaiimg, BaseActivity.options);
                    }
                }
            }

            //===================点评餐厅的界面=============================
            else if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
                // Type 5 shows a restaurant comment: its text in comment2, its first image if any,
                // the counts good, average and poor, and commentCount, all taken from restComm.
                // pinglunlayout takes the place of the like and comment bar.
                holder.deshuoshuo.setVisibility(View.GONE);
                holder.fabuct.setVisibility(View.GONE);
                holder.beiguanzhuname.setVisibility(View.GONE);
                holder.dizhiLayout.setVisibility(View.GONE);
                holder.caipinimg.setVisibility(View.VISIBLE);
                holder.vpfl.setVisibility(View.GONE);
                holder.ctLayout.setVisibility(View.VISIBLE);
                holder.comment2.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.GONE);
                holder.fengexian.setVisibility(View.VISIBLE);
                holder.fabuctrl.setVisibility(View.GONE);
                holder.shoucangcaipinrl.setVisibility(View.GONE);
                holder.fenxiangdongtairl.setVisibility(View.GONE);
                holder.pinglunlayout.setVisibility(View.VISIBLE);
                holder.feipinglunLayou.setVisibility(View.GONE);

                holder.ctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));
                holder.comment2.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getString("content"));
                //================判断点评的餐厅是不是有图片==============
                if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getJSONArray("imagelist").length() == 0) {
                    // A comment with no images hides caipinimg, which was made visible just above,
                    // so the row collapses to text only.
                    holder.caipinimg.setVisibility(View.GONE);
                } else {
                    holder.caipinimg.setVisibility(View.VISIBLE);
                    BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("restComm").getString("rest_comm_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONObject("restComm").getJSONArray("imagelist").getJSONObject(0).getString("imgname"), holder.caipinimg, BaseActivity.options);
                }
                holder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") + "");
                holder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") + "");
                holder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") + "");
                holder.pinglunnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("commentCount") + "");

            }
            //======================点评菜品的界面===============================
            else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
                // Type 6 works like type 5 but reads dishComm and dishes_comm_img_path in place of
                // restComm and rest_comm_img_path.
                holder.deshuoshuo.setVisibility(View.GONE);
                holder.fabuct.setVisibility(View.GONE);
                holder.beiguanzhuname.setVisibility(View.GONE);
                holder.dizhiLayout.setVisibility(View.GONE);
                holder.caipinimg.setVisibility(View.VISIBLE);
                holder.comment2.setVisibility(View.VISIBLE);
                holder.comment.setVisibility(View.GONE);
                holder.ctLayout.setVisibility(View.VISIBLE);
                holder.fabuctrl.setVisibility(View.GONE);
                holder.shoucangcaipinrl.setVisibility(View.GONE);
                holder.fenxiangdongtairl.setVisibility(View.GONE);
                holder.pinglunlayout.setVisibility(View.VISIBLE);
                holder.feipinglunLayou.setVisibility(View.GONE);
                holder.fengexian.setVisibility(View.VISIBLE);
                holder.ctname.setText(chiyouquanja.getJSONObject(position).getString("dinnername"));
                holder.comment2.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getString("content"));
                if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getJSONArray("imagelist").length() != 0) {
                    holder.caipinimg.setVisibility(View.VISIBLE);
                    BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getString("dishes_comm_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getJSONArray("imagelist").getJSONObject(0).getString("imgname"), holder.caipinimg, BaseActivity.options);
                } else {
                    holder.caipinimg.setVisibility(View.GONE);
                }
                holder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") + "");
                holder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + "");
                holder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") + "");
                holder.pinglunnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("commentCount") + "");
            }
            //======================发布了随拍=================
            else if (chiyouquanja.getJSONObject(position).getInt("type") == 7) {
                // Type 7, a dynamic post, shows its images in the ViewPager inside vpfl, its motto
                // as comment, an optional address line, and praiseNum and replyNum in the like and
                // comment bar.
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
                holder.pinglunlayout.setVisibility(View.GONE);
                holder.feipinglunLayou.setVisibility(View.VISIBLE);
                holder.fengexian.setVisibility(View.VISIBLE);
                //      根据屏幕宽度设置图片高度
                holder.vp.getLayoutParams().height = (int) (0.85 * QuanZiNewActivity.width);
                // The address is detected by searching the whole entry's JSON text for "addrinfo".
                // When the text is found, addrinfo must be an object with an address field, or the
                // lookup throws and ends the block.
                if (chiyouquanja.getJSONObject(position).toString().contains("addrinfo")) {
                    holder.dizhiLayout.setVisibility(View.VISIBLE);
                    holder.dizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("addrinfo").getString("address"));
                } else {
                    holder.dizhiLayout.setVisibility(View.GONE);
                }

                // comment was made visible above, so its visibility follows the motto key on each
                // bind, including after a recycled row had hidden it.
                if (chiyouquanja.getJSONObject(position).toString().contains("motto")) {
                    holder.comment.setText(chiyouquanja.getJSONObject(position).getString("motto"));
                } else {
                    holder.comment.setVisibility(View.GONE);
                }
                // Each image URL is the host, dynamic_img_path, "/" and imgname. The array is
                // stored in map under this position for the page counter and the share button, and
                // given to a new pager adapter. The counter starts at "1/N", so three images show
                // "1/3". A single image hides the counter with INVISIBLE, which keeps its space in
                // the layout.
                JSONArray picArray = chiyouquanja.getJSONObject(position).getJSONArray("imagelist");
                if (picArray.length() != 0) {
                    holder.vpfl.setVisibility(View.VISIBLE);
                    String[] temp = new String[picArray.length()];
                    for (int i = 0; i < picArray.length(); i++) {
                        temp[i] = "http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getString("dynamic_img_path") + "/" + picArray.getJSONObject(i).getString("imgname");
                    }
                    map.put(position + "", temp);
                    suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(temp, context);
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
                holder.xihuannum.setText(chiyouquanja.getJSONObject(position).getInt("praiseNum") + "");
                holder.dianpingnum.setText(chiyouquanja.getJSONObject(position).getInt("replyNum") + "");

            }
            //===============================type==71 关联了餐厅的随拍=============================
            else if (chiyouquanja.getJSONObject(position).getInt("type") == 71) {
                // Type 71 is laid out like type 7, but the address line always shows and holds
                // restname. Clicking that line opens the restaurant, as the dizhiLayout listener
                // below handles type 71 only.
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
                holder.pinglunlayout.setVisibility(View.GONE);
                holder.feipinglunLayou.setVisibility(View.VISIBLE);
                holder.fengexian.setVisibility(View.VISIBLE);

                holder.dizhiLayout.setVisibility(View.VISIBLE);

//      根据屏幕宽度设置图片高度
                holder.vp.getLayoutParams().height = (int) (0.85 * QuanZiNewActivity.width);
                holder.dizhi.setText(chiyouquanja.getJSONObject(position).getString("restname"));
                if (chiyouquanja.getJSONObject(position).toString().contains("motto")) {
                    holder.comment.setText(chiyouquanja.getJSONObject(position).getString("motto"));
                } else {
                    holder.comment.setVisibility(View.GONE);
                }
                JSONArray picArray = chiyouquanja.getJSONObject(position).getJSONArray("imagelist");
                if (picArray.length() != 0) {
                    holder.vpfl.setVisibility(View.VISIBLE);
                    String[] temp = new String[picArray.length()];
                    for (int i = 0; i < picArray.length(); i++) {
                        temp[i] = "http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getString("dynamic_img_path") + "/" + picArray.getJSONObject(i).getString("imgname");
                    }
                    // The same per-position storage as in type 7 lets the page counter and the
                    // share image work the same way for both types.
                    map.put(position + "", temp);
                    suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(temp, context);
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
                holder.xihuannum.setText(chiyouquanja.getJSONObject(position).getInt("praiseNum") + "");
                holder.dianpingnum.setText(chiyouquanja.getJSONObject(position).getInt("replyNum") + "");

            }

            //======================发布了赞餐厅或者菜品=================
            else if (chiyouquanja.getJSONObject(position).getInt("type") == 8) {
                // Type 8 reads from the praise object. praise_type 1 fills the restaurant card,
                // with a "/" between rest_img_path and smallimg. praise_type 2 fills the dish card
                // from listimgs, not imagelist. deshuoshuo names the kind that was liked.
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
                holder.fengexian.setVisibility(View.VISIBLE);
                if (chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("praise_type") == 1) {
                    holder.fabuctrl.setVisibility(View.VISIBLE);
                    holder.shoucangcaipinrl.setVisibility(View.GONE);
                    holder.fenxiangdongtairl.setVisibility(View.GONE);
                    holder.pinglunlayout.setVisibility(View.GONE);
                    holder.feipinglunLayou.setVisibility(View.GONE);
                    holder.deshuoshuo.setText("餐厅");
                    holder.fabuctname.setText(chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("dinnername"));
                    holder.fabuctdizhi.setText(chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("detailaddr"));
                    if (chiyouquanja.getJSONObject(position).getJSONObject("praise").toString().contains("smallimg")) {
                        BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("rest_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("smallimg"), holder.fabuctimg, BaseActivity.options);
                    } else {
                        holder.fabuctimg.setImageResource(R.drawable.orange);
                    }
                    // A nonzero averagePrice prints a price per person, and 0 prints "￥：暂无数据".
                    if (chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("averagePrice") != 0) {
                        holder.fabuctjiage.setText("￥： " + chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("averagePrice") + "/人");
                    } else {
                        holder.fabuctjiage.setText("￥：暂无数据");
                    }
                }
                if (chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("praise_type") == 2) {
                    holder.fabuctrl.setVisibility(View.GONE);
                    holder.shoucangcaipinrl.setVisibility(View.VISIBLE);
                    holder.fenxiangdongtairl.setVisibility(View.GONE);
                    holder.pinglunlayout.setVisibility(View.GONE);
                    holder.feipinglunLayou.setVisibility(View.GONE);
                    holder.deshuoshuo.setText("菜品");
                    holder.fenxiangcpname.setText(chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("diskname"));
                    holder.fenxiangcpprice.setText("￥：" + chiyouquanja.getJSONObject(position).getJSONObject("praise").getInt("salePrice"));

                    if (chiyouquanja.getJSONObject(position).getJSONObject("praise").getJSONArray("listimgs").length() != 0) {
                        BaseActivity.imageLoader.displayImage("http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("praise").getString("dishes_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONObject("praise").getJSONArray("listimgs").getJSONObject(0).getString("imgname"), holder.shoucangcpimg, BaseActivity.options);
                    } else {
                        holder.shoucangcpimg.setImageResource(R.drawable.caipindefault);
                    }
                }
            }

            //================关注了用户=========================
            else if (chiyouquanja.getJSONObject(position).getInt("type") == 9) {
                // Type 9 shows only the header line with "关注了" and the followed user's other_nick,
                // which opens that user's page when clicked. Every card and both bars are hidden.
                holder.deshuoshuo.setVisibility(View.GONE);
                holder.fabuct.setVisibility(View.VISIBLE);
                holder.fabuct.setText("关注了");
                holder.beiguanzhuname.setVisibility(View.VISIBLE);
                holder.dizhiLayout.setVisibility(View.GONE);
                holder.comment.setVisibility(View.GONE);
                holder.comment2.setVisibility(View.GONE);
                holder.caipinimg.setVisibility(View.GONE);
                holder.vpfl.setVisibility(View.GONE);
                holder.fengexian.setVisibility(View.GONE);

                holder.ctLayout.setVisibility(View.GONE);
                holder.fabuctrl.setVisibility(View.GONE);
                holder.shoucangcaipinrl.setVisibility(View.GONE);
                holder.fenxiangdongtairl.setVisibility(View.GONE);
                holder.pinglunlayout.setVisibility(View.GONE);
                holder.feipinglunLayou.setVisibility(View.GONE);

                holder.beiguanzhuname.setText(chiyouquanja.getJSONObject(position).getString("other_nick"));

            }


            // ===================点击餐厅栏跳转餐厅界面=========================
            holder.ctLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Listeners are set on every bind and replace those of the row's previous
                    // entry. Each one captures position, so it reads the entry the row shows now.
                    // This one opens CanTingDetail with the entry's top-level restaurant_id. A
                    // missing key throws before startActivity, and the click then does nothing.
                    Intent intent = new Intent(context, CanTingDetail.class);
                    try {
                        intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position).getInt("restaurant_id"));
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            // ===================点击随拍定位跳转餐厅界面=========================
            holder.dizhiLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Only type 71 addresses lead to a screen. For type 7 the address is plain
                        // text and the click is ignored.
                        if (chiyouquanja.getJSONObject(position).getInt("type") == 71) {
                            Intent intent = new Intent(context, CanTingDetail.class);
                            intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position).getInt("restaurant_id"));
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });
            // ===================分享ll=====================
            holder.sharell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup opens before the share fields are filled. itemsOnClick reads them
                    // only when the user taps a target later, after this method has returned. The
                    // reset below keeps an earlier share's image, link or text out of this one.
                    zitiWindow = new ZiTiPopWindow(context, itemsOnClick);
                    // The popup is anchored at the bottom center of the view R.id.main found in
                    // the Activity, so the Context must be an Activity whose content has that id.
                    zitiWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    imgeurl = null;
                    sharebitmap = null;
                    sharetitle = "";
                    shareurl = "";
                    sharedec = "";
                    try {
                        // Dynamic posts are shared as type 3, with a link built from dynamic_id
                        // and the motto as description. optString returns "" when there is no
                        // motto.
                        if (chiyouquanja.getJSONObject(position).getInt("type") == 7
                                || chiyouquanja.getJSONObject(position).getInt("type") == 71) {
                            type = 3;
                            typeid = chiyouquanja.getJSONObject(position).getInt("dynamic_id");
                            sharetitle = "我发现了一个好玩的随拍";
                            shareurl = "http://web.foodcircle.example/memberDynamic/memberDynamic!toMemberDynamic.action?id=" + chiyouquanja.getJSONObject(position).getInt("dynamic_id");
                            sharedec = chiyouquanja.getJSONObject(position).optString("motto");
                            // The first image URL comes from map, which was filled when this row
                            // was bound. The bitmap is downloaded in the background and stored
                            // only if the download succeeds. Weibo and WeChat send no image or
                            // thumbnail if the user picks them before that, while QQ and Qzone use
                            // the URL and do not wait.
                            if (chiyouquanja.getJSONObject(position).getJSONArray("imagelist").length() != 0) {
                                imgeurl = map.get(position + "")[0];
                                HttpUtil.get(imgeurl, new BinaryHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(byte[] binaryData) {
                                        super.onSuccess(binaryData);
                                        sharebitmap = Bytes2Bimap(binaryData);
                                    }
                                });

                            }
                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
                            // Restaurants are shared as type 1 and dishes as type 2, each with its
                            // own page link and its name as description. Their bitmap is not
                            // downloaded; it is read from the drawable the row's image view holds
                            // at click time.
                            type = 1;
                            typeid = chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id");
                            sharetitle = "我发现了一个不错的餐厅";
                            shareurl = "http://web.foodcircle.example/restaurant/restaurant!toRestaurantMobile.action?id=" + chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id");
                            sharedec = chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("dinnername");
                            imgeurl = "http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("rest_img_path") + chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getString("smallimg");
                            sharebitmap = ((BitmapDrawable) itemHolder.fabuctimg.getDrawable()).getBitmap();
                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
                            type = 2;
                            typeid = chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id");
                            sharetitle = "我发现了一道很不错的菜";
                            shareurl = "http://web.foodcircle.example/dishes/dishes!toDishesMobile.action?id=" + chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id");
                            sharedec = chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("diskname");
                            // For dishes the image URL uses the first element of imagelist. An
                            // empty list throws JSONException, which the catch below only logs; by
                            // then the title, link and description are already set.
                            imgeurl = "http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("dishes_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONObject("dishes").getJSONArray("imagelist").getJSONObject(0).getString("imgname");
                            sharebitmap = ((BitmapDrawable) itemHolder.caipinimg.getDrawable()).getBitmap();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });

            // =========================更多 用于举报=============================
            holder.moreimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The more icon reports comments only: type 5 sends restComm_id and type 6
                        // sends dishComm_id. Both dialogs show suipaibaocuoStrings, and the tapped
                        // index i selects element i of suipaibaocuoja for the error type id. The
                        // two static arrays must therefore list the same types in the same order.
                        if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("选择报错类型");
                            builder.setItems(QuanZiNewActivity.suipaibaocuoStrings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    RequestParams params4 = new RequestParams();
                                    try {
                                        // If the comment id is missing, it is left out, and the
                                        // report is still sent with the error type alone.
                                        params4.put("errorReport.restaurantComments.id", chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("restComm_id") + "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        params4.put("errorReport.errorType.id", QuanZiNewActivity.suipaibaocuoja.getJSONObject(i).getInt("id") + "");
                                        HttpUtil.get(tijiaobaocuoURL, params4, new JsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                // The toast shows for any successful HTTP reply,
                                                // whatever its body contains.
                                                Toast.makeText(context, "感谢提交", 500).show();
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).setNegativeButton("取消", null).show();

                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("选择报错类型");
                            builder.setItems(QuanZiNewActivity.suipaibaocuoStrings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    RequestParams params4 = new RequestParams();
                                    try {
                                        params4.put("errorReport.dishesComments.id", chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("dishComm_id") + "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        params4.put("errorReport.errorType.id", QuanZiNewActivity.suipaibaocuoja.getJSONObject(i).getInt("id") + "");
                                        HttpUtil.get(tijiaobaocuoURL, params4, new JsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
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
            });
            // =========================报错 用于举报=============================
            holder.baocuoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The report bar handles three kinds. Dynamic posts are reported by
                        // memberDynamic id through the same suipai list. Restaurants use
                        // ctbaocuoStrings and ctbaocuoja. Dishes open CaiPinBaoCuoActivity with
                        // name, price and id instead of a dialog. Other types ignore the click.
                        if (chiyouquanja.getJSONObject(position).getInt("type") == 7
                                || chiyouquanja.getJSONObject(position).getInt("type") == 71) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("选择报错类型");
                            builder.setItems(QuanZiNewActivity.suipaibaocuoStrings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    RequestParams params4 = new RequestParams();
                                    try {
                                        params4.put("errorReport.memberDynamic.id", chiyouquanja.getJSONObject(position).getInt("dynamic_id") + "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        params4.put("errorReport.errorType.id", QuanZiNewActivity.suipaibaocuoja.getJSONObject(i).getInt("id") + "");
                                        HttpUtil.get(tijiaobaocuoURL, params4, new JsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                Toast.makeText(context, "感谢提交", 500).show();
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).setNegativeButton("取消", null).show();
                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("选择报错类型");
                            builder.setItems(QuanZiNewActivity.ctbaocuoStrings, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try {
                                        // Choosing error type id 3 also opens WolaiwanshanActivity
                                        // for the restaurant. The report below is still sent for
                                        // that choice, as for every other one.
                                        if (QuanZiNewActivity.ctbaocuoja.getJSONObject(i).getInt("id") == 3) {
                                            Intent intent = new Intent(context, WolaiwanshanActivity.class);
                                            intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id"));
                                            context.startActivity(intent);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    RequestParams params4 = new RequestParams();
                                    try {
                                        params4.put("errorReport.restaurant.id", chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id") + "");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        params4.put("errorReport.errorType.id", QuanZiNewActivity.ctbaocuoja.getJSONObject(i).getInt("id") + "");
                                        HttpUtil.get(tijiaobaocuoURL, params4, new JsonHttpResponseHandler() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                Toast.makeText(context, "感谢提交", 500).show();
                                            }
                                        });
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }).setNegativeButton("取消", null).show();
                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
                            Intent intent = new Intent(context, CaiPinBaoCuoActivity.class);
                            intent.putExtra("cpname", chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("diskname"));
                            // The price is passed as a String extra while dishid stays an int
                            // extra, so the receiving activity has to read each with the matching
                            // getter.
                            intent.putExtra("cpjiage", chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("salePrice") + "");
                            intent.putExtra("dishid", chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id"));
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });


            // =========================关注的人的名字点击事件=============================
            holder.beiguanzhuname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, HaoYouInfoActivity.class);

                    try {
                        // The friend id, a String extra, comes from other_userID for type 9 and
                        // from share.md_userID for type 4. For any other type, or when the key is
                        // missing, the intent has no friendid, but the activity is still started.
                        if (chiyouquanja.getJSONObject(position).getInt("type") == 9) {

                            try {
                                intent.putExtra("friendid", chiyouquanja.getJSONObject(position).getString("other_userID"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        //点击说说分享图片跳转个人界面
                        else if (chiyouquanja.getJSONObject(position).getInt("type") == 4) {
                            intent.putExtra("friendid", chiyouquanja.getJSONObject(position).getJSONObject("share").getString("md_userID"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    context.startActivity(intent);
                }
            });
            //=========================头像点击事件================
            holder.userheadimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, HaoYouInfoActivity.class);
                    try {
                        // Opens the poster's page using userinfo.userID. A missing id throws
                        // before startActivity, so nothing opens.
                        intent.putExtra("friendid", chiyouquanja.getJSONObject(position).getJSONObject("userinfo").getString("userID"));
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            });

            // =======点击图片进行缩放=================
            holder.caipinimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SingleTouchImageViewActivity.class);
                    try {
                        // The full-size URL is rebuilt from the first image, as getView displayed
                        // it, for types 2, 5 and 6. For other types the intent has no picurl but
                        // is still started. caipinimg is visible only for these three types, and
                        // for 5 and 6 only when images exist.
                        if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
                            intent.putExtra("picurl", "http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("dishes").getString("dishes_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONObject("dishes").getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {
                            intent.putExtra("picurl", "http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("restComm").getString("rest_comm_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONObject("restComm").getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
                            intent.putExtra("picurl", "http://image.foodcircle.example" + chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getString("dishes_comm_img_path") + "/" + chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getJSONArray("imagelist").getJSONObject(0).getString("imgname"));
                        }
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // ====================点击笑脸按钮（好评）=====================
            holder.xiaoll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The smile button sends rate 2. The reply body is not read: any
                        // successful reply lights the smile and computes the three counts again
                        // from the values stored in the entry. The stored rate is taken as the
                        // earlier vote, so the counts move away from it.
                        if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {

                            // ==============点赞餐厅评论好评===========
                            RequestParams params = new RequestParams();
                            params.put("restaurantComment_id", chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("restComm_id") + "");
                            params.put("rate", "2");// 2为好评 1为中评 0为差评
                            HttpUtil.get(ctpinglundianzanURL, params, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    // 如果点击不成功就不执行下面的程序
                                    itemHolder.xiaoimg.setImageResource(R.drawable.xiaohong);
                                    itemHolder.pingimg.setImageResource(R.drawable.pinghui);
                                    itemHolder.kuimg.setImageResource(R.drawable.kuhui);
                                    try {
                                        // Example with good 4, average 2, poor 1. A stored rate of
                                        // 1 shows 5, 1, 1; a stored 0 shows 5, 2, 0; a stored 2
                                        // leaves 4, 2, 1; no stored rate shows 5, 2, 1. The
                                        // entry's rate and counts are never rewritten here, so
                                        // each later tap starts from the same stored values.
                                        if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").toString().contains("rate")) {
                                            if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 2) {
                                                itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") + "");
                                                itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") + "");
                                                itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") + "");

                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 1) {
                                                itemHolder.xiaonum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") + 1) + "");
                                                itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") - 1) + "");
                                                itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") + "");
                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 0) {
                                                itemHolder.xiaonum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") + 1) + "");
                                                itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average")) + "");
                                                itemHolder.kunum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") - 1) + "");
                                            }
                                        } else {
                                            itemHolder.xiaonum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") + 1) + "");
                                            itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") + "");
                                            itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") + "");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            });


                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
                            // ==============点赞菜品评论好评===========
                            RequestParams params = new RequestParams();
                            // Dish comments send dishComm_id to the dish rating endpoint and use
                            // the same count arithmetic on dishComm.
                            params.put("dishesComment_id", chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("dishComm_id") + "");
                            params.put("rate", "2");// 2为好评 1为中评 0为差评
                            HttpUtil.get(cppinglundianzanURL, params, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    itemHolder.xiaoimg.setImageResource(R.drawable.xiaohong);
                                    itemHolder.pingimg.setImageResource(R.drawable.pinghui);
                                    itemHolder.kuimg.setImageResource(R.drawable.kuhui);
                                    try {
                                        if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").toString().contains("rate")) {
                                            if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 2) {
                                                itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") + "");
                                                itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + "");
                                                itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") + "");
                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 1) {
                                                itemHolder.xiaonum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") + 1) + "");
                                                itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") - 1) + "");
                                                itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") + "");
                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 0) {
                                                itemHolder.xiaonum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") + 1) + "");
                                                itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average")) + "");
                                                itemHolder.kunum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") - 1) + "");
                                            }
                                        } else {
                                            itemHolder.xiaonum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") + 1) + "");
                                            itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + "");
                                            itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") + "");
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

            // ================中评按钮=======================
            holder.pingll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The neutral button sends rate 1 and moves one vote into average. From a
                        // stored 2 it takes one from good, from 0 one from poor, and with no
                        // stored rate it only adds to average; a stored 1 changes nothing.
                        // Example: good 4, average 2, poor 1 with a stored rate of 2 shows 3, 3,
                        // 1.
                        if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {

                            // ==============点赞餐厅评论中评===========
                            RequestParams params = new RequestParams();
                            params.put("restaurantComment_id", chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("restComm_id") + "");
                            params.put("rate", "1");// 2为好评 1为中评 0为差评
                            HttpUtil.get(ctpinglundianzanURL, params, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {// 如果点击不成功就不执行下面的程序
                                    itemHolder.xiaoimg.setImageResource(R.drawable.xiaohui);
                                    itemHolder.pingimg.setImageResource(R.drawable.pinghuang);
                                    itemHolder.kuimg.setImageResource(R.drawable.kuhui);
                                    try {
                                        if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").toString().contains("rate")) {
                                            if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 2) {
                                                itemHolder.xiaonum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") - 1) + "");
                                                itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") + 1) + "");
                                                itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") + "");

                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 1) {
                                                itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") + "");
                                                itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") + "");
                                                itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") + "");
                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 0) {
                                                itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") + "");
                                                itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") + 1) + "");
                                                itemHolder.kunum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") - 1) + "");
                                            }
                                        } else {
                                            itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") + "");
                                            itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") + 1) + "");
                                            itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") + "");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }


                                }
                            });


                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
                            // ==============点赞菜品评论中评===========
                            RequestParams params = new RequestParams();
                            params.put("dishesComment_id", chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("dishComm_id") + "");
                            params.put("rate", "1");// 2为好评 1为中评 0为差评
                            HttpUtil.get(cppinglundianzanURL, params, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    itemHolder.xiaoimg.setImageResource(R.drawable.xiaohui);
                                    itemHolder.pingimg.setImageResource(R.drawable.pinghuang);
                                    itemHolder.kuimg.setImageResource(R.drawable.kuhui);
                                    try {
                                        if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").toString().contains("rate")) {
                                            if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 2) {
                                                itemHolder.xiaonum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") - 1) + "");
                                                itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + 1) + "");
                                                itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") + "");

                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 1) {
                                                itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") + "");
                                                itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + "");
                                                itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") + "");
                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 0) {
                                                itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") + "");
                                                itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + 1) + "");
                                                itemHolder.kunum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") - 1) + "");
                                            }
                                        } else {
                                            itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") + "");
                                            itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + 1) + "");
                                            itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") + "");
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
            // ================差评  评论按钮=======================
            holder.kull.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // The cry button sends rate 0 and moves one vote into poor. A stored 2
                        // takes one from good, a stored 1 one from average, a stored 0 changes
                        // nothing, and no stored rate adds one to poor. Example: good 4, average
                        // 2, poor 1 with a stored rate of 1 shows 4, 1, 2.
                        if (chiyouquanja.getJSONObject(position).getInt("type") == 5) {

                            // ==============点赞餐厅差评===========
                            RequestParams params = new RequestParams();
                            params.put("restaurantComment_id", chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("restComm_id") + "");
                            params.put("rate", "0");// 2为好评 1为中评 0为差评
                            HttpUtil.get(ctpinglundianzanURL, params, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) { // 如果点击不成功就不执行下面的程序
                                    itemHolder.xiaoimg.setImageResource(R.drawable.xiaohui);
                                    itemHolder.pingimg.setImageResource(R.drawable.pinghui);
                                    itemHolder.kuimg.setImageResource(R.drawable.kuhei);
                                    try {
                                        if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").toString().contains("rate")) {
                                            if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 2) {
                                                itemHolder.xiaonum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") - 1) + "");
                                                itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") + "");
                                                itemHolder.kunum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") + 1) + "");

                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 1) {
                                                itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") + "");
                                                itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") - 1) + "");
                                                itemHolder.kunum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") + 1) + "");
                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("rate") == 0) {
                                                itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") + "");
                                                itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") + "");
                                                itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") + "");
                                            }
                                        } else {
                                            itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("good") + "");
                                            itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("average") + "");
                                            itemHolder.kunum.setText((chiyouquanja.getJSONObject(position).getJSONObject("restComm").getInt("poor") + 1) + "");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });


                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 6) {
                            // ==============点赞菜品差评===========
                            RequestParams params = new RequestParams();
                            params.put("dishesComment_id", chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("dishComm_id") + "");
                            params.put("rate", "0");// 2为好评 1为中评 0为差评
                            HttpUtil.get(cppinglundianzanURL, params, new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    super.onSuccess(response);
                                    itemHolder.xiaoimg.setImageResource(R.drawable.xiaohui);
                                    itemHolder.pingimg.setImageResource(R.drawable.pinghui);
                                    itemHolder.kuimg.setImageResource(R.drawable.kuhei);
                                    try {
                                        if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").toString().contains("rate")) {
                                            if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 2) {
                                                itemHolder.xiaonum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") - 1) + "");
                                                itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + "");
                                                itemHolder.kunum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") + 1) + "");

                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 1) {
                                                itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") + "");
                                                itemHolder.pingnum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") - 1) + "");
                                                itemHolder.kunum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") + 1) + "");
                                            } else if (chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("rate") == 0) {
                                                itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") + "");
                                                itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + "");
                                                itemHolder.kunum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") + "");
                                            }
                                        } else {
                                            itemHolder.xiaonum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("good") + "");
                                            itemHolder.pingnum.setText(chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("average") + "");
                                            itemHolder.kunum.setText((chiyouquanja.getJSONObject(position).getJSONObject("dishComm").getInt("poor") + 1) + "");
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


            // ViewPager翻页时更新页码
            holder.vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // The page index i is zero-based, so the third of three pages reads "3/3". The
                    // length comes from the map entry for this position, which was written when
                    // the row bound its images.
                    itemHolder.vpflag.setText((i + 1) + "/" + map.get(position + "").length);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

            // ======点击喜欢按钮==========
            holder.xihuanll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Liking is a chain of three requests: a login check, then IfPraised for the
                    // item, then the like endpoint for its kind. Only when all three succeed does
                    // the heart turn red and the shown count rise by one. Types other than 1, 2, 7
                    // and 71 stop after the login check, and a logged-out user gets a toast.
                    HttpUtil.get("http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            try {
                                if (response.getJSONObject("info").getBoolean("status")) {
                                    try {
                                        if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
                                            RequestParams params3 = new RequestParams();
                                            params3.put("type", "1");
                                            params3.put("appoint_id", chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id") + "");
                                            HttpUtil.get(checkifdianzanURL, params3, new JsonHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    try {
                                                        // A true status ends the chain with a toast, so the
                                                        // like endpoint is not called again for an item that
                                                        // is already liked.
                                                        if (response.getJSONObject("info").getBoolean("status")) {
                                                            Toast.makeText(context, "您已经赞过了~", 500).show();
                                                        } else {
                                                            RequestParams paramsifdianzan = new RequestParams();
                                                            paramsifdianzan.put("restaurant_id", chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id") + "");
                                                            HttpUtil.get(ctdianzanURL, paramsifdianzan, new JsonHttpResponseHandler() {
                                                                @Override
                                                                public void onSuccess(JSONObject response) {
                                                                    super.onSuccess(response);
                                                                    itemHolder.zanimg.setImageResource(R.drawable.xihuanhong);
                                                                    // The new count is the shown text plus one, so 12
                                                                    // becomes 13. This depends on xihuannum holding the
                                                                    // plain number that getView wrote, because parseInt
                                                                    // accepts digits only.
                                                                    itemHolder.xihuannum.setText((Integer.parseInt(itemHolder.xihuannum.getText().toString()) + 1) + "");
                                                                }

                                                            });
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

                                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
                                            RequestParams paramsifdianzan = new RequestParams();
                                            paramsifdianzan.put("type", "2");
                                            paramsifdianzan.put("appoint_id", chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id") + "");
                                            HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    super.onSuccess(response);
                                                    try {
                                                        if (response.getJSONObject("info").getBoolean("status")) {
                                                            Toast.makeText(context, "您已经赞过了~", 500).show();
                                                        } else {
                                                            RequestParams paramsifdianzan = new RequestParams();
                                                            paramsifdianzan.put("dishes_id", chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id") + "");
                                                            HttpUtil.get(cpdianzanURL, paramsifdianzan, new JsonHttpResponseHandler() {
                                                                @Override
                                                                public void onSuccess(JSONObject response) {
                                                                    super.onSuccess(response);
                                                                    itemHolder.zanimg.setImageResource(R.drawable.xihuanhong);
                                                                    itemHolder.xihuannum.setText((Integer.parseInt(itemHolder.xihuannum.getText().toString()) + 1) + "");
                                                                }

                                                            });
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                            });

                                        } else if (chiyouquanja.getJSONObject(position).getInt("type") == 7
                                                || chiyouquanja.getJSONObject(position).getInt("type") == 71) {
                                            RequestParams paramsifdianzan = new RequestParams();
                                            paramsifdianzan.put("type", "3");
                                            paramsifdianzan.put("appoint_id", chiyouquanja.getJSONObject(position).getInt("dynamic_id") + "");
                                            HttpUtil.get(checkifdianzanURL, paramsifdianzan, new JsonHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    super.onSuccess(response);
                                                    try {
                                                        if (response.getJSONObject("info").getBoolean("status")) {
                                                            Toast.makeText(context, "您已经赞过了~", 500).show();
                                                        } else {
                                                            RequestParams paramsifdianzan = new RequestParams();
                                                            paramsifdianzan.put("dynamic_id", chiyouquanja.getJSONObject(position).getInt("dynamic_id") + "");
                                                            HttpUtil.get(dongtaidianzanURL, paramsifdianzan, new JsonHttpResponseHandler() {
                                                                @Override
                                                                public void onSuccess(JSONObject response) {
                                                                    super.onSuccess(response);
                                                                    itemHolder.zanimg.setImageResource(R.drawable.xihuanhong);
                                                                    itemHolder.xihuannum.setText((Integer.parseInt(itemHolder.xihuannum.getText().toString()) + 1) + "");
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
                                } else {

                                    Toast.makeText(context, "您还没有登陆", 500).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });


                }
            });
            // ======点击评论按钮==========
            holder.pinglunll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Commenting also needs a login. Type 1 then opens DianpingCanTing with
                    // restaurant_id, type 2 opens the same activity with dishid, and types 7 and
                    // 71 open SuiPaiDetailActivity with dynamic_id and from set to 1. Other
                    // logged-in types do nothing.
                    HttpUtil.get("http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            super.onSuccess(response);
                            try {
                                if (response.getJSONObject("info").getBoolean("status")) {
                                    if (chiyouquanja.getJSONObject(position).getInt("type") == 1) {
                                        Intent intent = new Intent(context, DianpingCanTing.class);
                                        intent.putExtra("restaurant_id", chiyouquanja.getJSONObject(position).getJSONObject("restaurant").getInt("restaurant_id"));
                                        context.startActivity(intent);
                                    } else if (chiyouquanja.getJSONObject(position).getInt("type") == 2) {
                                        Intent intent = new Intent(context, DianpingCanTing.class);
                                        intent.putExtra("dishid", chiyouquanja.getJSONObject(position).getJSONObject("dishes").getInt("dishes_id"));
                                        context.startActivity(intent);
                                    } else if (chiyouquanja.getJSONObject(position).getInt("type") == 7
                                            || chiyouquanja.getJSONObject(position).getInt("type") == 71) {
                                        Intent intent = new Intent(context, SuiPaiDetailActivity.class);
                                        intent.putExtra("dynamic_id", chiyouquanja.getJSONObject(position).getInt("dynamic_id"));
                                        intent.putExtra("from", 1);
                                        context.startActivity(intent);
                                    }

                                } else {
                                    Toast.makeText(context, "您还没有登陆", 500).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                }
            });


        } catch (JSONException e) {
            // A JSON error inside the type branches also skips the setOnClickListener calls that
            // follow. A recycled row then keeps the listeners of its previous entry, and they
            // point to that entry's position.
            e.printStackTrace();
        }
        return convertView;
    }


    // //=================分享===================================

    private ZiTiPopWindow zitiWindow;

    /**
     * Handles taps in the share popup by view id, using the share fields set by the row's share
     * listener. QQ gets title, target URL, image URL and summary. WeChat chat and timeline go
     * through sendWxUrl, Weibo through sendMessage, and the in-app option posts type and typeid
     * after a login check and a confirm dialog.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.qqsharell:

                    Bundle params = new Bundle();
                    params.putString("title", sharetitle);
                    params.putString("targetUrl", shareurl);
                    // imgeurl may still be null here, and it is put into the bundle as null.
                    params.putString("imageUrl", imgeurl);
                    params.putString("summary", sharedec);
                    doShareToQQ(params);
                    break;
                case R.id.kongjiansharell:
                    final Bundle params2 = new Bundle();
                    // Qzone gets req_type 1 and a list of image URLs. The list holds imgeurl only
                    // when it is not null, so rows without an image send an empty list.
                    params2.putInt("req_type", 1);
                    params2.putString("title", sharetitle);
                    params2.putString("summary", sharedec);
                    params2.putString("targetUrl", shareurl);
                    ArrayList<String> imageUrls = new ArrayList<String>();
                    if (imgeurl != null) {
                        imageUrls.add(imgeurl);
                    }

                    params2.putStringArrayList("imageUrl", imageUrls);
                    doShareToQzone(params2);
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

                    // The in-app share needs a login. The boolean info.status in the ifLogin reply
                    // decides whether the confirm dialog appears, and a logged-out user sees only
                    // a toast.
                    HttpUtil.get("http://app.foodcircle.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                if (response.getJSONObject("info").getBoolean("status")) {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                                    dialog.setTitle("确定分享到吃友圈？");
                                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            RequestParams params = new RequestParams();
                                            // type and typeid are read when OK is tapped, so they
                                            // hold what the most recent share button click set.
                                            params.put("type", type + "");
                                            params.put("appoint_id", typeid + "");
                                            HttpUtil.get(shareURL, params, new JsonHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(JSONObject response) {
                                                    super.onSuccess(response);
                                                    try {
                                                        // Here the reply's info.status is a String, not a
                                                        // boolean. "success" and "shared" each get a toast,
                                                        // and any other value shows nothing.
                                                        if (response.getJSONObject("info").getString("status").equals("success")) {
                                                            Toast.makeText(context, "分享成功", 500).show();
                                                        } else if (response.getJSONObject("info").getString("status").equals("shared")) {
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

                default:
                    break;
            }
        }

    };


    /**
     * Weibo sharing always uses the multi-message form.
     */
    private void sendMessage() {
        sendMultiMessage();
    }

    /**
     * Builds a Weibo message with the share text and, when a bitmap exists, the image. It sends
     * the message through the activity's static Weibo share API with the auth info and the saved
     * access token, which is "" when none is saved. When an authorization completes, the returned
     * bundle is parsed into a token and saved for later sends.
     */
    private void sendMultiMessage() {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj();
        if (sharebitmap != null) {
            weiboMessage.imageObject = getImageObj();
        }

        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;

            // AuthInfo carries the app key, redirect URL and permission scopes that the SDK uses
            // if it has to ask the user to authorize.
            AuthInfo authInfo = new AuthInfo(context,"YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(QuanZiNewActivity.context);
                String token = "";
                if (accessToken != null) {
                    token = accessToken.getToken();
                }
                // sendRequest needs an Activity, so the adapter's Context is cast. The token,
                // however, is read and written through QuanZiNewActivity.context.
                QuanZiNewActivity.mWeiboShareAPI.sendRequest((Activity) context, request, authInfo, token, new WeiboAuthListener() {
                    @Override
                    public void onWeiboException(WeiboException arg0) {
                    }

                    @Override
                    public void onComplete(Bundle bundle) {
                        // Saving the new token lets the next share pass it directly, so the user
                        // is not asked to authorize again while it is valid.
                        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                        AccessTokenKeeper.writeAccessToken(QuanZiNewActivity.context, newToken);
                        Toast.makeText(QuanZiNewActivity.context, "onAuthorizeComplete", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel() {
                    }

                } );


    }
    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        // The text is the title, a colon, the description and the link, with nothing between
        // description and link: "T", "D" and "u" give "T:Du".
        TextObject textObject = new TextObject();
        textObject.text = sharetitle + ":" + sharedec + shareurl;

        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        if (sharebitmap != null) {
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
        // Builds a Weibo webpage object with a newly generated GUID as identify, the share title,
        // description and link, and an 80 by 80 thumbnail when a bitmap exists.
        WebpageObject mediaObject = new WebpageObject();
        mediaObject.identify = Utility.generateGUID();
        mediaObject.title = sharetitle;
        mediaObject.description = sharedec;

        // 设置 80x80 的缩略图
        if (sharebitmap != null) {
            // createScaledBitmap stretches the image to exactly 80 by 80 without keeping the
            // aspect ratio, so a 400 by 200 image becomes square; true turns on filtering for a
            // smoother result.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
            mediaObject.setThumbImage(thumbBmp);
        }

        mediaObject.actionUrl = shareurl;
        mediaObject.defaultText = "Webpage 默认文案";

        return mediaObject;
    }

    /**
     * 微信分享网页
     *
     * @param flag(0:分享到微信好友，1：分享到微信朋友圈)
     */

    public void sendWxUrl(int flag) {

        // Shares the link as a WeChat webpage message with title and description. The thumbnail is
        // the share bitmap scaled to 80 by 80 and encoded as PNG. The request goes through the
        // static api of MainActivity, which must already be set up.
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareurl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = sharetitle;
        msg.description = sharedec;

        // 设置 80x80 的缩略图
        if (sharebitmap != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
            msg.thumbData = Bitmap2Bytes(thumbBmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;

        // Only 0 selects a chat. Any other flag, not just 1, selects the timeline.
        if (flag == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        MainActivity.api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // The transaction tag is the type followed by the current time in milliseconds, so
        // "webpage" plus the millisecond count. A null type gives the milliseconds alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Encodes a bitmap as PNG at its own size. PNG is lossless, so the quality value of 100 has no
     * effect on the output.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {//这是原尺寸
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 将字节数组解码为位图，空数组返回 null
     *
     * @param buffer
     * @return
     */
    private Bitmap Bytes2Bimap(byte[] buffer) {
        // An empty array returns null without decoding. Non-empty bytes that BitmapFactory cannot
        // decode also give null.
        if (buffer.length != 0) {
            return BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        } else {
            return null;
        }
    }


    // ======QQ 分享==========
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object response) {
            // Success shows a toast, an error shows the SDK's message, and a cancel does nothing.
            Util.toastMessage((Activity) context, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage((Activity) context, "onError: " + e.errorMessage, "e");
        }

    };

    private void doShareToQQ(final Bundle params) {
        // QQ分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // Posting to the main handler runs the share on the UI thread. If the static
                // Tencent instance has not been created, nothing happens and no listener is
                // called.
                if (null != QuanZiNewActivity.mTencent) {
                    QuanZiNewActivity.mTencent.shareToQQ((Activity) context, params, qqShareListener);
                }
            }
        });

    }

    /**
     * This listener differs from the QQ one only in that it also shows a toast on cancel.
     */
    IUiListener qZoneShareListener = new IUiListener() {

        @Override
        public void onCancel() {
            Util.toastMessage((Activity) context, "onCancel: ");
        }

        @Override
        public void onComplete(Object response) {
            Util.toastMessage((Activity) context, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            Util.toastMessage((Activity) context, "onError: " + e.errorMessage, "e");
        }
    };

    /**
     * QQ空间分享，在主线程中执行
     *
     * @param params
     */
    private void doShareToQzone(final Bundle params) {
        // QQ空间分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null != QuanZiNewActivity.mTencent) {
                    QuanZiNewActivity.mTencent.shareToQzone((Activity) context, params, qZoneShareListener);
                }
            }
        });
    }

    @Override
    public void onResponse(BaseResponse baseResp) {
        // Code 0 and code 1 show the success and cancel string resources, code 2 shows a fixed
        // error text, and any other code shows nothing.
        switch (baseResp.errCode) {
            case 0:
                Toast.makeText(context, R.string.weibosdk_demo_toast_share_success,
                        Toast.LENGTH_LONG).show();
                break;
            case 1:
                Toast.makeText(context, R.string.weibosdk_demo_toast_share_canceled,
                        Toast.LENGTH_LONG).show();
                break;
            case 2:
                Toast.makeText(context,
                        "未知错误",
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }

    }
}
