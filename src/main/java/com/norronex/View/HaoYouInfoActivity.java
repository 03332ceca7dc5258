/*
 * Shows another member's profile. onCreate fetches the member named by the "friendid" extra and
 * fills the name, level, counters, signature, certification line, up to four medal icons and the
 * follow label. It then wires taps to follow or unfollow, send a private message, or open that
 * member's posts, photos, reviews, followings, fans and medals. The profile response is kept in
 * haoyoujo, and the nickname and avatar URL in their own fields, so later handlers can reuse them
 * once loading has finished. Follow state lives in ifcare (0 not following, 1 following) and
 * changes only after the server call succeeds.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridLayout;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaoYouInfoActivity extends SwipeBackActivity {

	private RoundImageView headimg;
	private ImageView vimg;
	private TextView nametv, ifcaretv, leveltv, dongtainum, guanzhunum,
			fansnum, dianpingnum, xiangcenum, dengjinum, qianming, authtv;
	private LinearLayout backll;
	private GridLayout xunzhanggl;
	private RelativeLayout hisdongtaill, fasixinrl, hisphotoLayout,
			dianpingrl, authLayout, xunzhangLayout;
	/**
	 * friendid comes from the launching intent; myuserid is the signed-in id read from
	 * preferences, and the two are compared to detect a member viewing their own profile.
	 */
	String friendid, myuserid;
    RelativeLayout careLayout, fansLayout;
	private int densityDpi;
	/**
	 * Written asynchronously by islogin() and read by the followings and fans handlers, so it
	 * holds whatever the last login response reported, false before any arrives.
	 */
	private boolean islogin;
	/**
	 * params carries friend_userID and serves both the profile fetch and the follow request;
	 * params2 is rebuilt on each unfollow tap.
	 */
	RequestParams params, params2;
	String haoyouurlString = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.Get";
	/**
	 * Stays null until the profile request succeeds; the private-message handler returns early
	 * while it is null.
	 */
	JSONObject haoyoujo;
	SharedPreferences sp = null;
	int mfid;
    private String nick;
    private String hisheadimg;
    
    //关注或者决交
    int ifcare=0;
    
    String jiahaoyouurl="http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.addAttens";
  
    String juejiaourl="http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.cancelAttens";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.haoyouinfo3);
		// The return value is not used here; the request only fills the islogin field when its
		// response arrives.
		islogin();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Screen density in dpi; dividing by 160 gives the dp-to-pixel factor used to size the
		// medal icons.
		densityDpi = metric.densityDpi;
		sp = getSharedPreferences("userid", Context.MODE_PRIVATE);
		// Defaults to an empty string when no id is stored, so the self-view checks below do not
		// match a real userID.
		myuserid = sp.getString("myid", "");
		backll = (LinearLayout) findViewById(R.id.backll);
		dengjinum = (TextView) findViewById(R.id.dengjinum);
		careLayout = (RelativeLayout) findViewById(R.id.carell);
		hisphotoLayout = (RelativeLayout) findViewById(R.id.photorl);
		xunzhangLayout = (RelativeLayout) findViewById(R.id.xunzhangrl);
		dianpingrl = (RelativeLayout) findViewById(R.id.dianpingrl);
		fansLayout = (RelativeLayout) findViewById(R.id.fansll);
		xunzhanggl = (GridLayout) findViewById(R.id.xunzhanggl);
		hisdongtaill = (RelativeLayout) findViewById(R.id.hisdongtaill);
		ifcaretv = (TextView) findViewById(R.id.ifcare);
		nametv = (TextView) findViewById(R.id.name);
		qianming = (TextView) findViewById(R.id.qianming);
		leveltv = (TextView) findViewById(R.id.level);
		dongtainum = (TextView) findViewById(R.id.dongtaimun);
		guanzhunum = (TextView) findViewById(R.id.guanzhunum);
		authLayout = (RelativeLayout) findViewById(R.id.rel_auth);
		authtv = (TextView) findViewById(R.id.text_auth);
		fansnum = (TextView) findViewById(R.id.fansnum);
		dianpingnum = (TextView) findViewById(R.id.dianpingsnum);
		vimg = (ImageView) findViewById(R.id.vimg);
		xiangcenum = (TextView) findViewById(R.id.xiangcenum);
		headimg = (RoundImageView) findViewById(R.id.myheadimg);
		vimg = (ImageView) findViewById(R.id.vimg);
		fasixinrl = (RelativeLayout) findViewById(R.id.fasixinrl);
		friendid = getIntent().getStringExtra("friendid");
		params = new RequestParams();
		
		// The profile endpoint identifies the viewed member by friend_userID.
		params.put("friend_userID", friendid);
		HttpUtil.get(haoyouurlString, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {

				super.onSuccess(response);
				try {
					// Every required key is read with a get method, so one missing key throws
					// JSONException and skips all later steps; views filled before that point keep
					// their new text.
					JSONArray xunzhangja = response.getJSONObject("info")
							.getJSONObject("user").getJSONArray("medals");
					haoyoujo = response.getJSONObject("info");
					nick=response.getJSONObject("info")
							.getJSONObject("user").getString("nick");
					nametv.setText(response.getJSONObject("info")
							.getJSONObject("user").getString("nick"));
					leveltv.setText(response.getJSONObject("info")
							.getJSONObject("user").getString("level"));
					dongtainum.setText(response.getJSONObject("info")
							.getJSONObject("user").getInt("dynamicNum") + "");
					guanzhunum.setText(response.getJSONObject("info")
							.getJSONObject("user").getInt("guanzhuNum") + "");
					fansnum.setText(response.getJSONObject("info")
							.getJSONObject("user").getInt("fensiNum") + "");
					// The review and album counts sit directly under info, not under info.user
					// like the other counters.
					dianpingnum.setText(response.getJSONObject("info").getInt(
							"dianpingnum")
							 + "");
					// level_id 3 is shown as "Lv.3", next to the separate level text above.
					dengjinum.setText("Lv."
							+ response.getJSONObject("info")
									.getJSONObject("user").getInt("level_id"));

					// Tests the serialized user object for the key text before reading it, because
					// getString would throw when motto is absent; without it the placeholder
					// signature is shown.
					if (response.getJSONObject("info").getJSONObject("user").toString().contains("motto")) {
						qianming.setText(response.getJSONObject("info")
								.getJSONObject("user").getString("motto"));
					} else {
						qianming.setText("暂无签名");
					}
					// The certification row is shown only when authName appears and is hidden
					// otherwise, so the layout's default visibility does not matter.
					if (response.getJSONObject("info").getJSONObject("user").toString().contains("authName")) {
						authLayout.setVisibility(View.VISIBLE);
						authtv.setText(response.getJSONObject("info")
								.getJSONObject("user").getString("authName"));
					} else {
						authLayout.setVisibility(View.GONE);
					}

					// At most four medals are drawn; with 7 in the array only the first 4 get
					// icons.
					int count = xunzhangja.length();
					if (count > 4) {
						count = 4;
					}

					for (int i = 0; i < count; i++) {

						ImageView xunzhangimg = new ImageView(HaoYouInfoActivity.this);
						imageLoader.displayImage(
								"http://image.example"
										+ xunzhangja
												.getJSONObject(i)
												.getString(
														"icon"),
								xunzhangimg, options);
						GridLayout.LayoutParams lp = new GridLayout.LayoutParams();

						// Each icon is 30dp square with 5dp margins; at 320 dpi the factor is 2,
						// giving 60px icons and 10px margins.
						lp.height = (int) (densityDpi / 160f * 30);
						lp.width = (int) (densityDpi / 160f * 30);
						lp.setMargins((int) (densityDpi / 160f * 5),
								(int) (densityDpi / 160f * 5),
								(int) (densityDpi / 160f * 5),
								(int) (densityDpi / 160f * 5));
						// Icons are appended to the grid in array order.
						xunzhanggl.addView(xunzhangimg, lp);

					}
					xiangcenum.setText(response.getJSONObject("info").getInt(
							"xiangcenum")
							+ "");
					// 如果看的是自己，则隐藏关注按钮
					if (response.getJSONObject("info").getJSONObject("user")
							.getString("userID").equals(myuserid)) {
						// Viewing one's own profile hides the follow label entirely.
						ifcaretv.setVisibility(View.GONE);
					} else {
						// 否则就是别的人啊
						if (response.getJSONObject("info").toString().contains("mf")) {
							Boolean flag = response.getJSONObject("info")
									.getJSONObject("mf")
									.getBoolean("ifattention");
							
							if (flag) {
								ifcaretv.setText("已关注");
								ifcare=1;
							} else {
								ifcaretv.setText("关注");
								ifcare=0;
							}
						}
						
					}

					// Any vtype other than 1 shows the badge image.
					if (response.getJSONObject("info").getJSONObject("user")
							.getInt("vtype") != 1) {
						vimg.setVisibility(View.VISIBLE);
					} else {
						vimg.setVisibility(View.GONE);
					}

					// Avatar paths containing /images/user/head are relative and get the image
					// host prefixed; any other value is used as given. Without a defaulthead key,
					// hisheadimg is left unset and no avatar is loaded.
					if (response.getJSONObject("info").getJSONObject("user").toString().contains("defaulthead")) {
						if (response.getJSONObject("info")
								.getJSONObject("user").getString("defaulthead")
								.contains("/images/user/head")) {
							hisheadimg="http://image.example"
									+ response
											.getJSONObject("info")
											.getJSONObject("user")
											.getString(
													"defaulthead");
						}else{
							hisheadimg= response
									.getJSONObject("info")
									.getJSONObject("user")
									.getString(
											"defaulthead");
						}

						imageLoader.displayImage(
								hisheadimg,
								headimg, options);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, JSONObject errorResponse) {
				super.onFailure(error, errorResponse);
				// Shown for any failed profile request; the views keep their layout defaults.
				Toast.makeText(getApplication(), "网络异常", 1000).show();
			}

		});
		
		//点击头像放大图片
		headimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the avatar in a full-screen viewer, passing whatever URL the profile load
				// stored.
				Intent intent = new Intent(HaoYouInfoActivity.this,SingleTouchImageViewActivity.class);
				intent.putExtra("picurl", hisheadimg);
				startActivity(intent);
			}
		});

		ifcaretv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				//如果没有关注
				if(ifcare==0){
					// Following oneself is refused locally without a network call.
					if(friendid.equals(myuserid))
					{
						Toast.makeText(getApplication(), "你不能关注自己噢！", 1000).show();
					}else{
						// Reuses params, so the follow request sends the same friend_userID as the
						// profile fetch.
						HttpUtil.get(jiahaoyouurl, params ,new JsonHttpResponseHandler(){
							
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								Toast.makeText(getApplication(), "关注成功", 2000).show();
								// Label and ifcare change only after the server confirms, so a
								// failed request leaves the member shown as not followed.
								ifcaretv.setText("已关注");
			            		ifcare=1;
							}
							@Override
							public void onFailure(Throwable error, JSONObject errorResponse) {
								super.onFailure(error, errorResponse);
								Toast.makeText(getApplication(), "失败", 2000).show();
							}
							
						});
					}
				}else {
					//如果已经关注了，点击之后就是取消关注
					params2 = new RequestParams();
					// Unfollowing needs the relation id, so the profile is fetched again to read
					// the current mem_friend value before calling the cancel endpoint.
					params2.put("friend_userID", friendid);
					HttpUtil.get(haoyouurlString, params2, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								haoyoujo=response.getJSONObject("info");
								RequestParams juejiaoP=new RequestParams();
								try {
									// mem_friend is sent as a string; if the key is absent, a
									// failure toast is shown and no cancel request is made.
									juejiaoP.put("mem_friend", haoyoujo.getJSONObject("user").getInt("mem_friend")+"" );
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(getApplication(), "失败", 2000).show();
									return;
								}
								
								HttpUtil.get(juejiaourl, juejiaoP, new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject response) {
										super.onSuccess(response);
										Toast.makeText(getApplication(), "取消关注成功", 2000).show();
										ifcaretv.setText("关注");
					            		// Resetting ifcare to 0 makes the next tap take the follow
					            		// branch again.
					            		ifcare=0;
									}

									@Override
									public void onFailure(Throwable error, JSONObject errorResponse) {
										super.onFailure(error, errorResponse);
										Toast.makeText(getApplication(), "失败", 2000).show();
									}
									
								});
								
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});
					
				}
				
				
			}

		});

		backll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		hisdongtaill.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HaoYouInfoActivity.this,HisDongtaiActvity.class);
				intent.putExtra("friendid", friendid);
				startActivity(intent);
			}
		});

		fasixinrl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Ignores taps until the profile has loaded, since the message screen needs the
				// nickname and relation id from it.
				if (haoyoujo == null) {
					return;
				}
				// Checks login afresh on each tap rather than relying on the islogin field.
				HttpUtil.get("http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						
						try {
							if (response
									.getJSONObject(	"info")
									.getBoolean(
											"status")) {
								Intent intent = new Intent(HaoYouInfoActivity.this,
										SiXinDetailActivity.class);
								intent.putExtra("friendid", friendid);
								intent.putExtra("nick", nick);
								// optInt yields 0 when mem_friend is missing, so the message
								// screen still opens for members with no relation id.
								intent.putExtra("mfid", haoyoujo.getJSONObject("user").optInt("mem_friend"));
								startActivity(intent);
							} else {
								Intent intent = new Intent(HaoYouInfoActivity.this,
										LoginActivity.class);
								// Tells the login screen it was opened from the main flow.
								intent.putExtra("from", "main");
								startActivity(intent);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				
			}

		});
		
		hisphotoLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HaoYouInfoActivity.this,HisPhotoActivity.class);
				intent.putExtra("friend_userID", friendid);
				startActivity(intent);
			}
		});
		
		dianpingrl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HaoYouInfoActivity.this,HisDianpingActivity.class);
				intent.putExtra("friend_userID", friendid);
				startActivity(intent);
			}
		});
		
		careLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the cached islogin field, so a tap before the login response arrives is
				// treated as logged out.
				if(islogin){
            		if(!myuserid.equals(friendid)){
            		Intent intent=new Intent(HaoYouInfoActivity.this,MyCare.class);
            		intent.putExtra("userid", friendid);
            		startActivity(intent);
            		}else{
            			Intent intent=new Intent(HaoYouInfoActivity.this,MyCare.class);
                		intent.putExtra("userid", myuserid);
                		startActivity(intent);
            		}
            	}else{
            	     Toast.makeText(getApplication(), " 登录用户方可查看", 200).show();
            	}
			}
		});
		
		fansLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(islogin){
            		if(!myuserid.equals(friendid)){
            		Intent intent=new Intent(HaoYouInfoActivity.this,MyFans.class);
            		intent.putExtra("userid", friendid);
            		startActivity(intent);
            		}else{
            			Intent intent=new Intent(HaoYouInfoActivity.this,MyFans.class);
                		intent.putExtra("userid", myuserid);
                		startActivity(intent);
            		}
            	
            	}else{
            	    Toast.makeText(getApplication(), " 登录用户方可查看", 200).show();
            	}
			}
		});
		
		xunzhangLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent =new Intent(HaoYouInfoActivity.this,HisXunZhang.class);
				intent.putExtra("friendid", friendid);
				startActivity(intent);
			}
		});
	}

	/**
	 * Starts the login-status request and returns the islogin field immediately; the field is
	 * updated later on the network callback, so the returned value reflects any earlier response,
	 * not this one.
	 */
	private boolean islogin() {

		HttpUtil.get("http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					islogin = response.getJSONObject("info").getBoolean(
							"status");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		return islogin;

	}

}
