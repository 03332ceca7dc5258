/*
 * Shows the details of one restaurant, whose id arrives as the restaurant_id intent extra and
 * defaults to 0. onCreate binds every view and then calls requestinfo. requestinfo fetches the
 * info object asynchronously. On success it stores the object in jsoninfo and fills in the name,
 * price, hours, address, phone, cover image, contributor avatars, labels and cuisine. The
 * completion and map click handlers read jsoninfo and do nothing until it is set, while the
 * picture, certification, phone and back handlers work without it. Returning from the
 * certification screen (request code 123) runs requestinfo again to refresh the page.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * imageLoader and options, which requestinfo uses to load pictures, are not declared in this
 * class, so by Java's rules they are inherited from SwipeBackActivity or one of its ancestors.
 */
public class CanTingInfoActivity extends SwipeBackActivity{
	/**
	 * Text views written by requestinfo. cttel also supplies the number that showDialog puts in
	 * its title and dials, so a response with an empty tel leaves the dialog using whatever text
	 * the view already holds.
	 */
	private TextView ctname,ctprice,ctcaixi,cttime,ctlocate,picnum,tuijianrenzhengnum,gongxiannum,cttel;
	/**
	 * title and ctname both receive dinnername. biaoqian1 to biaoqian8 take label names in array
	 * order, so a label array longer than eight shows only its first eight entries.
	 */
	private TextView title,biaoqian1,biaoqian2,biaoqian3,biaoqian4,biaoqian5,biaoqian6,biaoqian7,biaoqian8;
	/**
	 * Avatar slots for the authors array, filled by index: gongxianN shows authors[N-1]. Only
	 * gongxian2 to gongxian6 have their visibility changed in this class, and only ever to
	 * VISIBLE.
	 */
	private RoundImageView gongxian1,gongxian2,gongxian3,gongxian4,gongxian5,gongxian6;
	private FrameLayout ctimgfl;
	private ImageView loadimg;
	/**
	 * biaoqianll holds the label area and is hidden when the response carries no labels.
	 */
	private LinearLayout biaoqianLayout1,biaoqianLayout2,biaoqianll;
	private ImageView wolaiwanshan;
	/**
	 * wubiaoqianLayout is hidden as soon as at least one label arrives. tuijianrenzhengrl and
	 * maprl are click targets wired up in onCreate.
	 */
	private RelativeLayout wubiaoqianLayout,tuijianrenzhengrl,maprl;
	ImageView ctimg;
	LinearLayout backll;
	/**
	 * Info object from the most recent successful response, null until then. The click handlers
	 * and the response callback both run on the main thread, so they share it without locking. The
	 * completion and map handlers return early while it is null.
	 */
	private JSONObject jsoninfo;
	/**
	 * Base address of the info method. requestinfo adds restaurant_id as a query parameter.
	 */
	String CtInfoURL="http://app.restaurants.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetBaseInfo";
	/**
	 * Restaurant id from the launching intent. It is sent with every info request and passed on to
	 * each screen opened from here.
	 */
	private int restaurant_id;
	RelativeLayout telLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cantinginfo);
		// getIntExtra returns 0 when the extra is missing, and that 0 is still requested and
		// passed on like a real id.
		restaurant_id=getIntent().getIntExtra("restaurant_id", 0);
		title=(TextView) findViewById(R.id.title);
		ctname=(TextView) findViewById(R.id.ctname);
		ctprice=(TextView) findViewById(R.id.ctprice);
		ctcaixi=(TextView) findViewById(R.id.ctcaixi);
		cttime=(TextView) findViewById(R.id.cttime);
		ctlocate=(TextView) findViewById(R.id.ctlocate);
		ctimgfl=(FrameLayout) findViewById(R.id.ctimg);
		cttel=(TextView) findViewById(R.id.tel);
		maprl=(RelativeLayout) findViewById(R.id.maprl);
		
		// Loading indicator. Only a successful response hides it; after a failure it stays on
		// screen.
		loadimg=(ImageView) findViewById(R.id.jiazaiye);
		
		tuijianrenzhengrl=(RelativeLayout) findViewById(R.id.tuijianrenzhengrl);
		tuijianrenzhengnum=(TextView) findViewById(R.id.renzhengnum);

		wubiaoqianLayout=(RelativeLayout) findViewById(R.id.wubiaoqianlayout);
		biaoqianll=(LinearLayout) findViewById(R.id.biaoqianll);
		biaoqianLayout1=(LinearLayout) findViewById(R.id.biaoqianlayout1);
		biaoqianLayout2=(LinearLayout) findViewById(R.id.biaoqianlayout2);
		biaoqian1=(TextView) findViewById(R.id.biaoqian1);
		biaoqian2=(TextView) findViewById(R.id.biaoqian2);
		biaoqian3=(TextView) findViewById(R.id.biaoqian3);
		biaoqian4=(TextView) findViewById(R.id.biaoqian4);
		biaoqian5=(TextView) findViewById(R.id.biaoqian5);
		biaoqian6=(TextView) findViewById(R.id.biaoqian6);
		biaoqian7=(TextView) findViewById(R.id.biaoqian7);
		biaoqian8=(TextView) findViewById(R.id.biaoqian8);
		gongxian1=(RoundImageView) findViewById(R.id.gongxian1);
		gongxian2=(RoundImageView) findViewById(R.id.gongxian2);
		gongxian3=(RoundImageView) findViewById(R.id.gongxian3);
		gongxian4=(RoundImageView) findViewById(R.id.gongxian4);
		gongxian5=(RoundImageView) findViewById(R.id.gongxian5);
		gongxian6=(RoundImageView) findViewById(R.id.gongxian6);
		gongxiannum=(TextView) findViewById(R.id.gongxiannum);
		wolaiwanshan=(ImageView) findViewById(R.id.wolaiwanshan);

		backll=(LinearLayout) findViewById(R.id.backll);
		
		telLayout=(RelativeLayout) findViewById(R.id.telrl);
		
		ctimg=(ImageView) findViewById(R.id.ctpic);
		picnum=(TextView) findViewById(R.id.picnum);
		// The request is asynchronous and its result is posted back to the main thread, so it
		// cannot be delivered before onCreate returns. That makes it fine to start it before the
		// listeners below are attached.
		requestinfo();
		// Opens the picture screen for this restaurant. It needs only the id, so it works before
		// the info has loaded.
		ctimgfl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingInfoActivity.this,CanTingHuanjingtuActivity.class);
				intent.putExtra("restaurant_id", restaurant_id);
				startActivity(intent);
			}
		});
		
		// Opens the certification screen for a result, so the page can refresh when the user comes
		// back.
		tuijianrenzhengrl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CanTingInfoActivity.this,TuiJianRenZhengActivity.class);
				intent.putExtra("restaurant_id", restaurant_id);
				// 123 is the request code that onActivityResult checks before reloading.
				startActivityForResult(intent, 123);
			}
		});
		// Passes the current restaurant fields to the completion screen so that screen can start
		// pre-filled.
		wolaiwanshan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing to complete until the info has arrived.
				if (jsoninfo == null) {
					return;
				}
				Intent intent=new Intent(CanTingInfoActivity.this,WolaiwanshanActivity.class);
				// Each value is read again from jsoninfo. If a key is missing, the read throws and
				// the remaining puts are skipped. The activity is still started below, with only
				// the extras put before the failure.
				try {
					intent.putExtra("restaurant_id", restaurant_id);
					// The extra keys ctname, shengtv, shangqutv and caixitv carry the JSON values
					// dinnername, addr, zonename and cookType respectively.
					intent.putExtra("ctname", jsoninfo.getJSONObject("restaurant").getString("dinnername"));
					intent.putExtra("shengtv", jsoninfo.getJSONObject("restaurant").getString("addr"));
					intent.putExtra("shangqutv", jsoninfo.getJSONObject("restaurant").getString("zonename"));
					intent.putExtra("caixitv", jsoninfo.getJSONObject("restaurant").getString("cookType"));
					// workTime is optional in the response. Its presence is tested by searching
					// the restaurant object's JSON text for the key name, and the time extra is
					// left out when that text is not found.
					if (jsoninfo.getJSONObject("restaurant").toString().contains("workTime")) {
						intent.putExtra("time", jsoninfo.getJSONObject("restaurant").getString("workTime"));
					}
					intent.putExtra("tel", jsoninfo.getJSONObject("restaurant").getString("tel"));
					// averagePrice is read as an int and sent as a string, so 58 arrives as "58".
					// getInt throws if the value cannot be read as a number.
					intent.putExtra("price", jsoninfo.getJSONObject("restaurant").getInt("averagePrice")+"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached whether or not every extra was put.
				startActivity(intent);
			}
		});
		backll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Asks for confirmation before dialling the number currently shown in cttel.
		telLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		// Opens the map screen with the coordinates from the response.
		maprl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No place to show until the info has arrived.
				if (jsoninfo == null) {
					return;
				}
				Intent intent=new Intent(CanTingInfoActivity.this,LocationDemo.class);
				try {
					// jd and wd are read as strings and passed under the jingdu and weidu keys. If
					// a read throws, the screen is still started with whatever was put before the
					// failure.
					intent.putExtra("jingdu", jsoninfo.getJSONObject("restaurant").getString("jd"));
					intent.putExtra("weidu", jsoninfo.getJSONObject("restaurant").getString("wd"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	

	/**
	 * Only request code 123, the certification screen, triggers a reload. resultCode is not
	 * checked, so backing out of that screen also refreshes the page.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode==123) {
			requestinfo();
		}
	}

	/**
	 * Builds and shows a two-button dialog whose title embeds the current cttel text.
	 */
	public void showDialog() {
		LayoutInflater.from(this);
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		// The number is read from the view when the dialog is built, so it reflects the last
		// response that carried a non-empty tel, or the layout's own text if none has.
		dialog.setTitle(new StringBuilder().append("确定拨打").append(cttel.getText().toString()).append("？").toString());
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.cancel();
				Intent intent = new Intent();
				// ACTION_CALL places the call directly instead of opening the dialler, and the
				// platform requires the CALL_PHONE permission for it.
				intent.setAction(Intent.ACTION_CALL); 
				// The view text follows the tel: scheme unchanged, so any spaces or separators in
				// it go into the URI as they are.
				intent.setData(Uri.parse("tel:" + cttel.getText().toString())); 
				startActivity(intent);
			}
		});
		// The negative button only dismisses the dialog.
		dialog.setNegativeButton("取消",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
		dialog.show();
	}

	/**
	 * Fetches the restaurant info for restaurant_id and fills the views from it. It is called from
	 * onCreate and again after the certification screen returns. Each success overwrites jsoninfo
	 * and rewrites the text fields it reaches.
	 */
	private void requestinfo()
	{
		RequestParams params=new RequestParams();
		// The id is sent as a string parameter; for example, 42 becomes restaurant_id=42 in the
		// query.
		params.put("restaurant_id", restaurant_id+"");
		// HttpUtil.get returns at once. The handler's onSuccess or onFailure below runs later with
		// the outcome.
		HttpUtil.get(CtInfoURL, params, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The indicator is hidden before any parsing, so it disappears even if a later
				// read throws.
				loadimg.setVisibility(View.GONE);
				try {
					// jsoninfo is assigned first, so the handlers that depend on it are enabled
					// even when the reads below fail part-way. Every later value comes from its
					// restaurant object.
					jsoninfo=response.getJSONObject("info");
					// All reads share one try block. The first missing key or wrong type throws
					// JSONException, and every later view keeps its previous content.
					title.setText(jsoninfo.getJSONObject("restaurant").getString("dinnername"));
					ctname.setText(jsoninfo.getJSONObject("restaurant").getString("dinnername"));
					// averagePrice is read as an int and wrapped in a prefix and suffix; for
					// example, 58 gives ￥58/人.
					ctprice.setText("￥"+jsoninfo.getJSONObject("restaurant").getInt("averagePrice")+"/人");
					// There are three cases. If the key text is absent, the no-data message is
					// shown. If the value is empty, cttime is left unchanged. Any other value is
					// shown after the label prefix.
					if(!jsoninfo.getJSONObject("restaurant").toString().contains("workTime"))
					{
						cttime.setText("营业时间：暂无数据");
					}else if (!jsoninfo.getJSONObject("restaurant").getString("workTime").equals("")) {
						cttime.setText("营业时间： "+jsoninfo.getJSONObject("restaurant").getString("workTime"));					
					}
					ctlocate.setText(jsoninfo.getJSONObject("restaurant").getString("addr"));
					// An empty tel leaves cttel with its previous text, and showDialog will still
					// offer to call that text.
					if (!jsoninfo.getJSONObject("restaurant").getString("tel").equals("")) {
						cttel.setText(jsoninfo.getJSONObject("restaurant").getString("tel"));
					}
					// listimageNum is required here; if the key is missing, the read throws and
					// the rest of the page is skipped.
					picnum.setText(jsoninfo.getJSONObject("restaurant").getInt("listimageNum")+"");
					// The cover URL joins the image host, rest_img_path and smallimage with no
					// separator added. For example, /r/12/ and a.jpg give host + /r/12/a.jpg.
					// Without smallimage, the orange drawable is shown.
					if (jsoninfo.getJSONObject("restaurant").toString().contains("smallimage")) {
						imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getString("rest_img_path")+jsoninfo.getJSONObject("restaurant").getString("smallimage"), ctimg,
								options);
					}
					else {
						ctimg.setImageResource(R.drawable.orange);
					}
					// authNum is shown as the string stored in the response.
					tuijianrenzhengnum.setText(jsoninfo.getJSONObject("restaurant").getString("authNum"));
					// gongxiannum gets the full author count, even when there are more than six
					// authors. It is made visible only in the six-or-more branch below.
					gongxiannum.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()+"");
					// Each branch handles one author count and fills that many slots. An empty
					// array fills none, and six or more fill all six slots from the first six
					// entries. A headimg containing /images/user/head is treated as a path and
					// gets the image host prefixed, so /images/user/head/7.jpg becomes host +
					// /images/user/head/7.jpg.
					if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()==1) {
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}else {
							// Any other headimg is passed to the loader unchanged.
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}
					}else if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()==2) {
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}
						// With two authors only the second slot needs revealing; the first slot is
						// loaded without a visibility change.
						gongxian2.setVisibility(View.VISIBLE);
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,
									options);
						}
					}
					else if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()==3) {
						// Three authors: slots 2 and 3 are revealed, and slots 1 to 3 are filled
						// from indexes 0 to 2.
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}
						gongxian2.setVisibility(View.VISIBLE);
						gongxian3.setVisibility(View.VISIBLE);
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,
									options);
						}
					}
					else if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()==4) {
						// Four authors: slots 2 to 4 are revealed, and slots 1 to 4 are filled
						// from indexes 0 to 3.
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}
						gongxian2.setVisibility(View.VISIBLE);
						gongxian3.setVisibility(View.VISIBLE);
						gongxian4.setVisibility(View.VISIBLE);
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,
									options);
						}
					}
					else if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()==5) {
						// Five authors: slots 2 to 5 are revealed first, then all five slots are
						// loaded from indexes 0 to 4.
						gongxian2.setVisibility(View.VISIBLE);
						gongxian3.setVisibility(View.VISIBLE);
						gongxian4.setVisibility(View.VISIBLE);
						gongxian5.setVisibility(View.VISIBLE);
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg"), gongxian5,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg"), gongxian5,
									options);
						}
					}
					else if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").length()>=6) {
						// Six or more authors: all six slots are shown, and authors past index 5
						// get no slot.
						gongxian2.setVisibility(View.VISIBLE);
						gongxian3.setVisibility(View.VISIBLE);
						gongxian4.setVisibility(View.VISIBLE);
						gongxian5.setVisibility(View.VISIBLE);
						gongxian6.setVisibility(View.VISIBLE);
						// This is the only place gongxiannum is revealed, so its count shows only
						// when the slots cannot show every author.
						gongxiannum.setVisibility(View.VISIBLE);
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(0).getString("headimg"), gongxian1,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(1).getString("headimg"), gongxian2,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(2).getString("headimg"), gongxian3,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(3).getString("headimg"), gongxian4,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg"), gongxian5,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(4).getString("headimg"), gongxian5,
									options);
						}
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(5).getString("headimg").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.restaurants.example"+jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(5).getString("headimg"), gongxian6,
									options);
						}else {
							imageLoader.displayImage(jsoninfo.getJSONObject("restaurant").getJSONArray("authors").getJSONObject(5).getString("headimg"), gongxian6,
									options);
						}
					}
					// Labels are optional. If the key text is absent or the array is empty,
					// biaoqianll hides the whole label area.
					if (jsoninfo.getJSONObject("restaurant").toString().contains("label")) {
						// One to four labels fill the first slots in order. The no-label
						// placeholder is hidden once any label exists.
						if (jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()<=4&&jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()>0) {
							wubiaoqianLayout.setVisibility(View.GONE);
							if (jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()==1) {
								biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
								// Filled label slots switch to the heise color; unfilled slots
								// keep their layout styling.
								biaoqian1.setTextColor(getResources().getColor(R.color.heise));
							}
							else if (jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()==2) {
								biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
								biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
								biaoqian1.setTextColor(getResources().getColor(R.color.heise));
								biaoqian2.setTextColor(getResources().getColor(R.color.heise));
							}
							else if (jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()==3) {
								biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
								biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
								biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
								biaoqian1.setTextColor(getResources().getColor(R.color.heise));
								biaoqian2.setTextColor(getResources().getColor(R.color.heise));
								biaoqian3.setTextColor(getResources().getColor(R.color.heise));
							}
							else if (jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()==4) {
								biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
								biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
								biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
								biaoqian4.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(3).getString("labelName"));
								biaoqian1.setTextColor(getResources().getColor(R.color.heise));
								biaoqian2.setTextColor(getResources().getColor(R.color.heise));
								biaoqian3.setTextColor(getResources().getColor(R.color.heise));
								biaoqian4.setTextColor(getResources().getColor(R.color.heise));
							}
						}
						else if (jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()>4) {
							// Five or more labels get the same placeholder handling, then up to
							// eight slots are filled. Labels from the ninth onward are not shown.
							wubiaoqianLayout.setVisibility(View.GONE);
							if (jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()==5) {
								biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
								biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
								biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
								biaoqian4.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(3).getString("labelName"));
								biaoqian5.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(4).getString("labelName"));
								biaoqian1.setTextColor(getResources().getColor(R.color.heise));
								biaoqian2.setTextColor(getResources().getColor(R.color.heise));
								biaoqian3.setTextColor(getResources().getColor(R.color.heise));
								biaoqian4.setTextColor(getResources().getColor(R.color.heise));
								biaoqian5.setTextColor(getResources().getColor(R.color.heise));
							}else if (jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()==6) {
								biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
								biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
								biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
								biaoqian4.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(3).getString("labelName"));
								biaoqian5.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(4).getString("labelName"));
								biaoqian6.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(5).getString("labelName"));
								biaoqian1.setTextColor(getResources().getColor(R.color.heise));
								biaoqian2.setTextColor(getResources().getColor(R.color.heise));
								biaoqian3.setTextColor(getResources().getColor(R.color.heise));
								biaoqian4.setTextColor(getResources().getColor(R.color.heise));
								biaoqian5.setTextColor(getResources().getColor(R.color.heise));
								biaoqian6.setTextColor(getResources().getColor(R.color.heise));
							}else if (jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()==7) {
								biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
								biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
								biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
								biaoqian4.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(3).getString("labelName"));
								biaoqian5.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(4).getString("labelName"));
								biaoqian6.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(5).getString("labelName"));
								biaoqian7.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(6).getString("labelName"));
								biaoqian1.setTextColor(getResources().getColor(R.color.heise));
								biaoqian2.setTextColor(getResources().getColor(R.color.heise));
								biaoqian3.setTextColor(getResources().getColor(R.color.heise));
								biaoqian4.setTextColor(getResources().getColor(R.color.heise));
								biaoqian5.setTextColor(getResources().getColor(R.color.heise));
								biaoqian6.setTextColor(getResources().getColor(R.color.heise));
								biaoqian7.setTextColor(getResources().getColor(R.color.heise));
							}else if (jsoninfo.getJSONObject("restaurant").getJSONArray("label").length()>=8) {
								// With eight or more labels, only indexes 0 to 7 are read.
								biaoqian1.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(0).getString("labelName"));
								biaoqian2.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(1).getString("labelName"));
								biaoqian3.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(2).getString("labelName"));
								biaoqian4.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(3).getString("labelName"));
								biaoqian5.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(4).getString("labelName"));
								biaoqian6.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(5).getString("labelName"));
								biaoqian7.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(6).getString("labelName"));
								biaoqian8.setText(jsoninfo.getJSONObject("restaurant").getJSONArray("label").getJSONObject(7).getString("labelName"));
								biaoqian1.setTextColor(getResources().getColor(R.color.heise));
								biaoqian2.setTextColor(getResources().getColor(R.color.heise));
								biaoqian3.setTextColor(getResources().getColor(R.color.heise));
								biaoqian4.setTextColor(getResources().getColor(R.color.heise));
								biaoqian5.setTextColor(getResources().getColor(R.color.heise));
								biaoqian6.setTextColor(getResources().getColor(R.color.heise));
								biaoqian7.setTextColor(getResources().getColor(R.color.heise));
								biaoqian8.setTextColor(getResources().getColor(R.color.heise));
							}
						} else {
							// Reached only for an empty label array, because a JSON array's length
							// cannot be negative.
							biaoqianll.setVisibility(View.GONE);
						}
					} else {
						// No label key text in the restaurant object.
						biaoqianll.setVisibility(View.GONE);
					}
					// cookType is optional and falls back to a no-data text after the same prefix.
					// Because this step runs last, any earlier exception leaves ctcaixi untouched.
					if (jsoninfo.getJSONObject("restaurant").toString().contains("cookType")) {
						ctcaixi.setText("菜系："+jsoninfo.getJSONObject("restaurant").getString("cookType"));
					}else {
						ctcaixi.setText("菜系：暂无数据");
					}
				} catch (JSONException e) {
					// A JSONException is only printed. The page keeps whatever was set before the
					// failing read, and the user sees no message.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				super.onFailure(error, errorResponse);
				// A request failure only shows a toast. The loader stays visible, jsoninfo keeps
				// any earlier value, and the views keep their previous content.
				Toast.makeText(getApplication(), "网络异常", 1000).show();
			}
		});
	}
	
}
