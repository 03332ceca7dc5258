/*
 * Shows the signed-in user's profile screen. On each resume it asks the server whether the session
 * is live; if not, it signs in again from a stored password or a stored third-party identity, then
 * fetches the profile to fill the counters, name, badge and avatar. Those values are cached in the
 * "userinfo" preferences so onCreate can show them before the network answers. Login state is kept
 * in the server session, the "login" preference and the islogin field, and the callbacks update
 * them separately. A share panel sends a fixed title, text, link and an optionally downloaded
 * image to QQ, Qzone, WeChat or Weibo.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.MyAPP;
import com.norronex.tools.MyDialog;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the refresh listener with an empty body, and the Weibo response interface so that
 * share results routed through handleWeiboResponse arrive in onResponse.
 */
public class MyInfoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,IWeiboHandler.Response {
	/**
	 * Boxed flag seeded from the "login" preference in onCreate. It is later overwritten by the
	 * server's ifLogin status in islogin() and by the preference again after logout or a profile
	 * fetch. Only islogin() returns it.
	 */
	private Boolean islogin;
	private MyHandler handler=null;
	private LinearLayout myll;
	private MyAPP mAPP=null;
	private SharedPreferences sp=null;
	/**
	 * All four endpoints are the same service address with the same app key; the method parameter
	 * picks the action: profile fetch here, then password login, logout and third-party login.
	 */
	private String URL = "http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.Get";
	private String loginURL = "http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.Login";
	private String username,userpwd;
	private SharedPreferences sp2=null;
	private String exitloginURL = "http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.Logout";
	private String ThirdpartURL = "http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.OtherWay_login";
	private JSONObject jsuser,jsinfo;
	private LinearLayout editLayout;
	/**
	 * Consecutive-day count returned by the sign-in screen; showsuccessdialog turns it into the
	 * points shown.
	 */
	private int lianxuday;
	private ZiTiPopWindow zitiWindow;
	private String thirdid,thirdnick,thirdhead;
	private RelativeLayout exitlogin,pingfenLayout,careLayout,fansLayout,authrl,dianpingLayout,shoucangLayout,chengjiuLayout,
	mydongtailayout,shareLayout,fankuilaLayout,photoLayout,optionLayout;
	private LinearLayout nologinLayout,isloginLayout;
	private ImageView myheadimg,vimg,img,imgyy,option,option2;
	private TextView authtv,nicktv,leveltv,logintv,signtv,editinfotv,dongtainum,guanzhunum,fansnum,qianming,dengjinum;
	private MyDialog dialog;
	/**
	 * Decoded from the download started in onCreate. It stays null while offline, until that
	 * download finishes, or when the bytes are empty, and every share builder checks it before
	 * attaching a picture.
	 */
	private Bitmap sharebitmap;
	/**
	 * Set once in onCreate and read by every share target, so all targets share the same title,
	 * text, link and image address.
	 */
	private String sharetitle,sharedec,shareurl,imgeurl;
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Local scene codes passed to sendWxUrl, which maps 0 to the SDK's chat scene and any other
	 * value to its timeline scene.
	 */
	private static final int WXSceneSession  = 0; 
	private static final int WXSceneTimeline = 1;
	private int type,typeid;
	private String typename;
	private ImageView loadimg;
	private Tencent mTencent;
	
    /**
     * Routes taps in the share popup by view id. QQ receives a single imageUrl string. Qzone
     * receives req_type 1 and the same address wrapped in a one-element list. WeChat and Weibo
     * build their messages from the share fields and sharebitmap instead of the image address.
     * Unknown ids do nothing.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener(){
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.qqsharell://QQ share
            	Bundle params = new Bundle();  
            	params.putString("title", sharetitle);  
            	params.putString("targetUrl",shareurl);  
            	params.putString("imageUrl",imgeurl);  
            	params.putString("summary",sharedec);  
            	doShareToQQ(params);  
            	break;
			case R.id.kongjiansharell://Qzone share, image and text
				final Bundle params1 = new Bundle();  
				params1.putInt("req_type", 1);  
				params1.putString("title", sharetitle);
				params1.putString("summary", sharedec);
				params1.putString("targetUrl",shareurl);
				ArrayList<String> imageUrls = new ArrayList<String>();  
				imageUrls.add(imgeurl);  
				params1.putStringArrayList("imageUrl", imageUrls);  
				doShareToQzone(params1); 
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
			default:  
                break;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo2);
		// The share texts are fixed escaped strings. They are set before any network work, so the
		// share panel still works offline, just without a picture.
		sharetitle="\u4e50\u90a6\u7f8e\u98df:\u6362\u4e2a\u5403\u6cd5\uff0c\u6362\u4e2a\u6d3b\u6cd5\u3002";
		sharedec="\u4e0b\u8f7d\u6709\u60ca\u559c\u54e6~~";
		shareurl="http://www.foodshare.example/app/share.html";
		imgeurl="http://www.foodshare.example/app/logo.jpg";
		// The share image is requested only when the mobile or Wi-Fi network reports connected. In
		// any other state sharebitmap stays null. The download is asynchronous, so a share tapped
		// before it completes also goes out without an image.
		ConnectivityManager connectivityManager = (ConnectivityManager) MyInfoActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if((mobNetInfo!=null&&mobNetInfo.isConnected())||(wifiNetInfo!=null&&wifiNetInfo.isConnected()))
		{
			HttpUtil.get(imgeurl, new BinaryHttpResponseHandler(){

				@Override
				public void onSuccess(byte[] arg0) {
					super.onSuccess(arg0);
					sharebitmap=Bytes2Bimap(arg0);
				}
			});
		}
		// Registers this app with the Weibo client. After a recreation (savedInstanceState
		// non-null), the launching intent is passed to the Weibo handler so a pending share result
		// still reaches onResponse.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", this.getApplicationContext());
		
		if (savedInstanceState != null) {
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}
		myll=(LinearLayout)findViewById(R.id.myll);
		// "userinfo" holds the login flag, login type, stored credentials, third-party identity
		// and the cached profile values. "userid" holds only the myid written by getuserinfo.
		sp = getSharedPreferences("userinfo",MODE_PRIVATE);
		sp2= getSharedPreferences("userid", MODE_PRIVATE);
		mAPP=(MyAPP)getApplication();
		handler=new MyHandler();
		getLayoutInflater();
		editinfotv=(TextView)findViewById(R.id.editinfotv);
		isloginLayout=(LinearLayout) findViewById(R.id.isloginll);
		nologinLayout=(LinearLayout) findViewById(R.id.nologinrl);
		pingfenLayout=(RelativeLayout) findViewById(R.id.geihaopingrl);
		loadimg=(ImageView) findViewById(R.id.jiazaiye);
		qianming=(TextView)findViewById(R.id.qianming);
		dengjinum=(TextView)findViewById(R.id.dengjinum);
		dongtainum=(TextView)findViewById(R.id.dongtaimun);
		guanzhunum=(TextView)findViewById(R.id.guanzhunum);
		option2=(ImageView)findViewById(R.id.option2);
		fansnum=(TextView)findViewById(R.id.fansnum);
		exitlogin=(RelativeLayout) findViewById(R.id.tuichurl);
		authrl=(RelativeLayout) findViewById(R.id.rel_auth);
		authtv=(TextView) findViewById(R.id.text_auth);
		img=(ImageView) findViewById(R.id.img);
		imgyy=(ImageView) findViewById(R.id.img_yy);
		
		editLayout=(LinearLayout) findViewById(R.id.line_edit);
		myheadimg=(ImageView) findViewById(R.id.myheadimg);
		vimg=(ImageView) findViewById(R.id.vimg);
		nicktv=(TextView) findViewById(R.id.myname);
		leveltv=(TextView) findViewById(R.id.mylevel);
		careLayout=(RelativeLayout) findViewById(R.id.mycarell);
		fansLayout=(RelativeLayout) findViewById(R.id.fansll);
		dianpingLayout=(RelativeLayout) findViewById(R.id.dianpingrl);
		shoucangLayout=(RelativeLayout) findViewById(R.id.shoucangrl);
		chengjiuLayout=(RelativeLayout) findViewById(R.id.chengjiurl);
		mydongtailayout=(RelativeLayout) findViewById(R.id.mydongtaill);
		shareLayout=(RelativeLayout) findViewById(R.id.sharerl);
		fankuilaLayout=(RelativeLayout) findViewById(R.id.fankuirl);
		logintv=(TextView) findViewById(R.id.logintv);
		signtv=(TextView) findViewById(R.id.signtv);
		photoLayout=(RelativeLayout) findViewById(R.id.photorl);
		// Hands this activity's handler to the application object. onDestroy sets it back to null,
		// so the application stops holding it once the activity is gone.
		mAPP.setHandler(handler);
		// The stored flag is only a starting value: islogin() fires an asynchronous server check
		// whose answer replaces the field later.
		islogin=sp.getBoolean("login", false);
		islogin();
		logintv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(MyInfoActivity.this,LoginActivity.class);
				// Started for result with code 123. onActivityResult does not check the code and
				// reacts to whatever extras come back.
				startActivityForResult(i, 123);

			}
			
		});
		pingfenLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Opens the store listing for this app's own package name; the new-task flag lets
				// the market app start in its own task.
				Uri uri = Uri.parse("market://details?id=" + MyInfoActivity.this.getPackageName());  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(intent);  
			}
			
		});
		signtv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(MyInfoActivity.this,SignActivity.class);
				startActivity(i);
			}
			
		});
		exitlogin.setOnClickListener(new View.OnClickListener(){//logout button
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
			
		});
		mydongtailayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(MyInfoActivity.this,MyDongTaiActivity.class);
				try {
					// Before the profile has loaded, jsuser is null and the screen opens with no
					// extras. The defaulthead test searches the serialized user JSON text, so it
					// matches that word anywhere in it. A JSONException part-way (for example a
					// missing type_id) skips the remaining extras, but the screen still opens
					// because startActivity follows the catch.
					if(jsuser!=null)
					{
						i.putExtra("myname", jsuser.getString("nick"));
						if(jsinfo.getJSONObject("user").toString().contains("defaulthead"))
							i.putExtra("myhead", jsinfo.getJSONObject("user").getString("defaulthead"));
						i.putExtra("vtype", jsinfo.getJSONObject("user").getInt("type_id"));
					
						i.putExtra("myid", jsuser.getString("userID"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(i);
			}
			
		});
		fankuilaLayout.setOnClickListener(new View.OnClickListener(){//feedback button
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(MyInfoActivity.this,FanKuiActivity.class);
				startActivity(i);

			}
			
		});
		fansLayout.setOnClickListener(new View.OnClickListener(){//fans button

			@Override
			public void onClick(View v) {
				Intent i=new Intent(MyInfoActivity.this,MyFans.class);
				i.putExtra("userid", "");
				startActivity(i);
			
			}
			
		});
		careLayout.setOnClickListener(new View.OnClickListener(){//following button

			@Override
			public void onClick(View v) {
				Intent i=new Intent(MyInfoActivity.this,MyCare.class);
				i.putExtra("userid", "");
				startActivity(i);
			
			}
			
		});
		option2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i=new Intent(MyInfoActivity.this,OptionActivity.class);
				startActivity(i);
			}
			
		});
		editinfotv.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i=new Intent(MyInfoActivity.this,EditInfoActivity.class);
				startActivity(i);
			}
			
		});
		editLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i=new Intent(MyInfoActivity.this,EditInfoActivity.class);
				startActivity(i);
			}
			
		});
		dianpingLayout.setOnClickListener(new View.OnClickListener(){//my reviews

			@Override
			public void onClick(View v) {
				// Checks the server session first. A status of false opens LoginActivity instead
				// of the reviews screen. A failed request or a reply without info.status opens
				// nothing.
				HttpUtil.get("http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							if(!arg0.getJSONObject("info").getBoolean("status"))
							{
								Intent i=new Intent(MyInfoActivity.this,LoginActivity.class);
								startActivity(i);
							}else{
								Intent i=new Intent(MyInfoActivity.this,DianPingActivity.class);
								try {
									// Same extras as the activity-feed row except myid; with
									// jsuser still null the screen opens without them.
									if(jsuser!=null)
									{
										i.putExtra("myname", jsuser.getString("nick"));
										if(jsinfo.getJSONObject("user").toString().contains("defaulthead"))
											i.putExtra("myhead", jsinfo.getJSONObject("user").getString("defaulthead"));
										i.putExtra("vtype", jsinfo.getJSONObject("user").getInt("type_id"));
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								startActivity(i);
							
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
			}
			
		});
		shoucangLayout.setOnClickListener(new View.OnClickListener(){//my favourites

			@Override
			public void onClick(View v) {
				// Same server session check as the reviews row; only a live session opens the
				// favourites screen.
				HttpUtil.get("http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							if(!arg0.getJSONObject("info").getBoolean("status"))
							{
								Intent i=new Intent(MyInfoActivity.this,LoginActivity.class);
								startActivity(i);
							}else{
								Intent i=new Intent(MyInfoActivity.this,ShouCangActivity.class);
								startActivity(i);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
			}
			
		});
		shareLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				 // A new popup is built on each tap, shown at the bottom centre of the root view,
				 // and then one of its rows is hidden. itemsOnClick handles the remaining share
				 // rows.
				 zitiWindow = new ZiTiPopWindow(MyInfoActivity.this, itemsOnClick);
				zitiWindow.showAtLocation((View) MyInfoActivity.this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				zitiWindow.chiyouquanshareLayout.setVisibility(View.GONE);
			}
			
		});
		exitlogin.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				showDialog();
				
			}
			
		});
		photoLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same session check; a live session opens the photo screen, otherwise the login
				// screen.
				HttpUtil.get("http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							if(!arg0.getJSONObject("info").getBoolean("status"))
							{
								Intent i=new Intent(MyInfoActivity.this,LoginActivity.class);
								startActivity(i);
							}else{
								Intent i=new Intent(MyInfoActivity.this,MyPhotoActivity.class);
								startActivity(i);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				
			}
			
		});
		chengjiuLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same session check guarding the achievements screen.
				HttpUtil.get("http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							if(!arg0.getJSONObject("info").getBoolean("status"))
							{
								Intent i=new Intent(MyInfoActivity.this,LoginActivity.class);
								startActivity(i);
							}else{
								Intent i=new Intent(MyInfoActivity.this,ChengJiuActivity.class);
								startActivity(i);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
			
		});
		// Shows the values cached by the last successful getuserinfo right away. On a first run
		// the counts show 0 and the texts show the literal "null" default until the server answers
		// and overwrites them.
		dongtainum.setText(sp.getInt("dongtainum", 0)+"");

		nicktv.setText(sp.getString("nicktv", "null"));
		leveltv.setText(sp.getString("leveltv", "null"));
		guanzhunum.setText(sp.getInt("guanzhunum", 0)+"");
		fansnum.setText(sp.getInt("fansnum", 0)+"");
		qianming.setText(sp.getString("qianming", "null"));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	// Runs for every child started for result. A bundle without "iffirst" reads as false and shows
	// no dialog. A missing "day" sets lianxuday to 0, which the dialog would show as 30 points.
	super.onActivityResult(requestCode, resultCode, data);
	if(data!=null)
	{
		Bundle bun=data.getExtras();
		if(bun!=null)
		{

			boolean iffirst =bun.getBoolean("iffirst");
			lianxuday=bun.getInt("day");
			if(iffirst)
				showsuccessdialog();
		
		}
	}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause so each visible period of the screen is
		// reported.
		StatService.onResume(this);
		// Resume flow: if the server session is live, show the signed-in layout and fetch the
		// profile. If it is not live but the stored flag asks to stay signed in, sign in again by
		// the stored login type. Otherwise only the loading image is hidden.
		HttpUtil.get("http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				try {
					if(!arg0.getJSONObject("info").getBoolean("status"))//server session is not logged in
					{
						if(sp.getBoolean("login", false))// the stored wish to stay signed in (islogin holds the server status by now)
						{
							// Type "first" is a password sign-in. Both stored name and password
							// must be non-empty; otherwise no request is sent and the loading
							// image stays visible.
							if(sp.getString("type", "").equals("first"))
							{
								username=sp.getString("uname", "");
								userpwd=sp.getString("upswd", "");
								if(!username.equals("")&&!userpwd.equals(""))
								{
									RequestParams loginparams=new RequestParams();
									loginparams.put("pwd", userpwd);
									loginparams.put("uname", username);
									HttpUtil.post(loginURL, loginparams, new JsonHttpResponseHandler(){
			
				
									@Override
									public void onSuccess(JSONObject arg0) {
										super.onSuccess(arg0);
										try {
											// A "success" result restores the session, switches to
											// the signed-in layout and loads the profile. Any
											// other result shows the signed-out layout but leaves
											// the stored login flag true, so the next resume tries
											// again.
											if(arg0.getString("result").equals("success"))
											{
												isloginLayout.setVisibility(View.VISIBLE);
												exitlogin.setVisibility(View.VISIBLE);
												nologinLayout.setVisibility(View.GONE);
												getuserinfo();
											}
											else{
												isloginLayout.setVisibility(View.GONE);
												exitlogin.setVisibility(View.GONE);
												nologinLayout.setVisibility(View.VISIBLE);
												
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									
								
									}
								
						
								});
								}}else if(sp.getString("type", "").equals("third")){
									// Type "third" resends the stored third-party nickname, id and
									// head image. Any type other than "first" or "third" does
									// nothing here.
									thirdnick=sp.getString("thirdnick", "");
									thirdid=sp.getString("thirdid", "");
									thirdhead=sp.getString("thirdhead", "");
									RequestParams params=new RequestParams();
									params.put("nick", thirdnick);
									// The id's parameter name is read from the stored "which"
									// preference. If that preference is absent, the id is sent
									// under an empty key.
									params.put(sp.getString("which", ""), thirdid);
									params.put("headImg", thirdhead);
									HttpUtil.get(ThirdpartURL, params, new JsonHttpResponseHandler() {
										@Override
										public void onSuccess(JSONObject arg1) {
											super.onSuccess(arg1);
											try {
												// On success the same values are written back with
												// login true before the profile loads. On any other
												// result the layouts are left unchanged.
												if(arg1.getString("result").equals("success"))
												{
													SharedPreferences.Editor editor = sp.edit();
													editor.putString("type", "third");
													editor.putBoolean("login", true);
													editor.putString("thirdnick", thirdnick);
													editor.putString("thirdid", thirdid);
													editor.putString("thirdhead", thirdhead);
													editor.commit();
													isloginLayout.setVisibility(View.VISIBLE);
													exitlogin.setVisibility(View.VISIBLE);
													nologinLayout.setVisibility(View.GONE);
													getuserinfo();
													
												}
												
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
										
									});
						}
						}else{
							// The user chose not to stay signed in, so only the loading image is
							// hidden and the layout stays as inflated.
							loadimg.setVisibility(View.GONE);
						}
					}else{
						// The server session is already live, so no credentials are resent.
						isloginLayout.setVisibility(View.VISIBLE);
						exitlogin.setVisibility(View.VISIBLE);
						nologinLayout.setVisibility(View.GONE);
						getuserinfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}


	@Override
	protected void onPause() {
		
		super.onPause();
		StatService.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cleared before super so the application object no longer holds this activity's handler
		// once it is destroyed.
		mAPP.setHandler(null);
		super.onDestroy();
	}

	private boolean islogin()
	{
		// The request is asynchronous, so the return value is islogin as it stands at call time.
		// The response later writes the server's info.status into the field. A reply without that
		// status leaves the field unchanged.
		HttpUtil.get("http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject arg0) {
				super.onSuccess(arg0);
				try {
					
					islogin=arg0.getJSONObject("info").getBoolean("status");
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return islogin;
	}
	
	public  void showDialog() {

		// Confirmation dialog; the title and both button labels are fixed escaped strings.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("\u786e\u5b9a\u9000\u51fa\uff1f");
		dialog.setPositiveButton("\u786e\u5b9a",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.cancel();
						// Sent asynchronously; the local sign-out below runs without waiting for
						// this reply.
						HttpUtil.get(exitloginURL, new JsonHttpResponseHandler(){//send logout request

							@Override
							public void onSuccess(JSONObject arg0) {
								super.onSuccess(arg0);
								try {
									// Only a reply whose info text equals the fixed message string
									// counts. In that case the code shows a toast, clears the flag
									// again and copies it back into islogin. Any other reply
									// changes nothing beyond what the local sign-out already did.
									if(arg0.getString("info").equals("\u9000\u51fa\u767b\u5f55\u6210\u529f"))
									{
										Toast.makeText(getApplication(), "\u9000\u51fa\u6210\u529f", 1000).show();
										SharedPreferences.Editor editor = sp.edit();
										editor.putBoolean("login", false);
										editor.commit();
										islogin=sp.getBoolean("login", false);
										
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
							}
							
						});
						
						// Local sign-out happens at once. Clearing the flag stops the next
						// onResume from signing in again, and message 0 switches the layouts, even
						// if the server request fails.
						SharedPreferences.Editor editor = sp.edit();
						editor.putBoolean("login", false);
						editor.commit();
						Message message = new Message();
						message.what = 0;
						handler.sendMessage(message);
						
					}


				});
		dialog.setNegativeButton("\u53d6\u6d88",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		dialog.show();

	}


	/**
	 * Created in onCreate on the main thread, so messages run there and may touch views. What 1
	 * shows the signed-in layout, what 0 the signed-out one, and other codes are ignored.
	 */
	public final class MyHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if(msg.what==1)//logged in
			{
				isloginLayout.setVisibility(View.VISIBLE);
				exitlogin.setVisibility(View.VISIBLE);
				nologinLayout.setVisibility(View.GONE);
			}else if(msg.what==0){//logged out
				isloginLayout.setVisibility(View.GONE);
				exitlogin.setVisibility(View.GONE);
				nologinLayout.setVisibility(View.VISIBLE);
				imgyy.setVisibility(View.GONE);
				// Restores the default background, which getuserinfo replaces with the avatar, and
				// hides the overlay shown with it.
				img.setImageResource(R.drawable.myback);
			}
		


		}
	}

	/**
	 * Empty; the base class requires it, and this screen inflates its layout in onCreate.
	 */
	@Override
	public void setRootView() {
		
	}

	/**
	 * Empty, so a refresh gesture triggers no reload.
	 */
	@Override
	public void onRefresh() {
		
	}


	/**
	 * Fetches the profile and, on "success", does three things: fills the views, caches the values
	 * in "userinfo" and writes the user id to "userid". It then picks the avatar source by the
	 * stored login type. Callers switch the layouts to signed-in before calling it.
	 */
	public void getuserinfo()
	{
		HttpUtil.get(URL, new JsonHttpResponseHandler(){
	
	    		
	    		@Override
	    		public void onSuccess(JSONObject arg0) {
	    			super.onSuccess(arg0);
	    			try {
	    				// Any result other than "success" shows the signed-out layout and touches
	    				// neither the preferences nor the loading image.
	    				if(!arg0.getString("result").equals("success"))
	    				{
	    					isloginLayout.setVisibility(View.GONE);
	    					exitlogin.setVisibility(View.GONE);
	    					nologinLayout.setVisibility(View.VISIBLE);
	    				}else{
		    				islogin=sp.getBoolean("login", false);
	    					jsuser=arg0.getJSONObject("info").getJSONObject("user");
	    					jsinfo=arg0.getJSONObject("info");
	    					// A type_id other than 1 shows the vimg badge: 2 shows it, 1 hides it.
	    					if(jsinfo.getJSONObject("user").getInt("type_id")!=1)
	    					{
	    						vimg.setVisibility(View.VISIBLE);
	    					}else{
	    						vimg.setVisibility(View.GONE);
	    					}
	    					// Tests the serialized user text for "authName" rather than checking
	    					// the key itself. When it matches, the auth row shows that value;
	    					// otherwise the row is hidden.
	    					if(jsuser.toString().contains("authName"))
	    					{
	    						authrl.setVisibility(View.VISIBLE);
	    						authtv.setText(jsuser.getString("authName"));				
	    					}else{
	    						authrl.setVisibility(View.GONE);
	    					}
	    					dongtainum.setText(jsuser.getInt("dynamicNum")+"");
	    					nicktv.setText(jsuser.getString("nick"));
	    					leveltv.setText(jsuser.getString("level"));
	    					guanzhunum.setText(jsuser.getInt("guanzhuNum")+"");
	    					dengjinum.setText("Lv."+jsuser.getInt("level_id"));
	    					fansnum.setText(jsuser.getInt("fensiNum")+"");
	    					qianming.setText(jsuser.getString("motto"));
	    					// Every value is put before one commit. A missing key (for example
	    					// xiangcenum) throws before the commit, so nothing is saved and the
	    					// loading image stays visible.
	    					SharedPreferences.Editor editor = sp.edit();
	    					editor.putInt("xiangcenum", jsinfo.getInt("xiangcenum"));
	    					editor.putInt("dongtainum", jsuser.getInt("dynamicNum"));
	    					editor.putInt("newsnum", jsinfo.getInt("messagenum"));
	
	   						editor.putString("nicktv", jsuser.getString("nick"));
	    					editor.putString("leveltv", jsuser.getString("level"));
	    					editor.putInt("guanzhunum", jsuser.getInt("guanzhuNum"));
	
	   						editor.putInt("dianpingnum", jsinfo.getInt("dianpingnum"));
	   						editor.putInt("shoucangnum", jsinfo.getInt("collectnum"));
	    					editor.putInt("fansnum", jsuser.getInt("fensiNum"));
	    					editor.putString("qianming", jsuser.getString("motto"));
	    					// Absent mobile or email is stored as an empty string, so readers of
	    					// these keys always find a string.
	    					if(jsuser.toString().contains("mobile"))
	    						editor.putString("mobile", jsuser.getString("mobile"));
	    					else
	    						editor.putString("mobile", "");
	    					if(jsuser.toString().contains("email"))
	    						editor.putString("email", jsuser.getString("email"));
	    					else
	    						editor.putString("email", "");
	    					// Relative head paths get the image host prepended, and absolute ones
	    					// are stored as given. For example, "/images/user/head/5.jpg" becomes
	    					// a full image-host address, while a third-party avatar address is
	    					// kept unchanged. A missing head is stored as "".
	    					if(jsinfo.getJSONObject("user").toString().contains("defaulthead"))
	    					{
	    						// relative head paths live on the image host
	    						if(jsinfo.getJSONObject("user").getString("defaulthead").contains("/images/user/head"))
									editor.putString("myhead","http://image.foodshare.example"+jsinfo.getJSONObject("user").getString("defaulthead"));
	    						else
	    							editor.putString("myhead", jsinfo.getJSONObject("user").getString("defaulthead"));
	    					}else{
	    						editor.putString("myhead","");
	    					}
	    					
	    					editor.commit();
	
	    					SharedPreferences.Editor editor2 = sp2.edit();
	    					// The user id goes to the separate "userid" file and is committed
	    					// after the main cache.
	    					editor2.putString("myid", jsuser.getString("userID"));
	    					editor2.commit();
	    					
	    					loadimg.setVisibility(View.GONE);
							// Login type "first" always prefixes the image host when a head exists
							// and otherwise shows the default drawable. Login type "third"
							// prefixes only relative paths. For "third", a missing defaulthead
							// throws, the catch leaves the images unchanged, and other login types
							// leave them unchanged too.
							if(sp.getString("type", "").equals("first"))
							{
			
								if(jsinfo.getJSONObject("user").toString().contains("defaulthead"))
			    				{
			    					imageLoader.displayImage("http://image.foodshare.example"+jsinfo.getJSONObject("user").getString("defaulthead"), myheadimg, options);
									imgyy.setVisibility(View.VISIBLE);
									imageLoader.displayImage("http://image.foodshare.example"+jsinfo.getJSONObject("user").getString("defaulthead"), img, options);
			
			    				}
			    				else
			    				{
			    					myheadimg.setImageResource(R.drawable.yangmi);
			    				}
							}
							else if(sp.getString("type", "").equals("third"))
							{
			
								if(jsinfo.getJSONObject("user").getString("defaulthead").contains("/images/user/head")){
									imageLoader.displayImage("http://image.foodshare.example"+jsinfo.getJSONObject("user").getString("defaulthead"), myheadimg, options);
									imgyy.setVisibility(View.VISIBLE);
									imageLoader.displayImage("http://image.foodshare.example"+jsinfo.getJSONObject("user").getString("defaulthead"), img, options);
							
								}else{
									imageLoader.displayImage(jsinfo.getJSONObject("user").getString("defaulthead"), myheadimg, options);
									imgyy.setVisibility(View.VISIBLE);
									imageLoader.displayImage(jsinfo.getJSONObject("user").getString("defaulthead"), img, options);
							
								}
			    			
			    			}
			    		}
	    			} catch (JSONException e) {
						e.printStackTrace();
					}
	    		}
	    		
	    	});
	}

	private void showsuccessdialog()
	{
		 // Inflates the streak dialog showing the day count and the points earned.
		 View v1 = LayoutInflater.from(this).inflate(R.layout.denglutanchuang, null);
		 TextView daynum=(TextView)v1.findViewById(R.id.daynum);
		 TextView jingyannum=(TextView)v1.findViewById(R.id.jingyannum);
		 ImageView close=(ImageView)v1.findViewById(R.id.close);
		 daynum.setText(lianxuday+"");
		 // Points by streak: day 1 gives "10", day 2 gives "20", and any other value, including 0
		 // or 7, gives "30".
		 if(lianxuday==1)
			 jingyannum.setText("10");
		 else if(lianxuday==2)
			 jingyannum.setText("20");
		 else
			 jingyannum.setText("30");

		 dialog=new MyDialog(this,R.style.add_dialog);
		dialog.setContentView(v1);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// The width is set after show(): on a 1080-pixel-wide display the dialog becomes 864
		// pixels wide.
		p.width = (int) (d.getWidth() * 0.8); // 80% of the screen width
		dialogWindow.setAttributes(p);

		// Tapping outside the dialog also dismisses it, as does the close icon below.
		dialog.setCanceledOnTouchOutside(true);

		close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
	}

	/**
	 * Single entry point for the Weibo row; it always sends the text-and-image form.
	 */
	private void sendMessage() {  
        sendMultiMessage();  
    }  
    
    /** 
     * Sends a text and image share message to Weibo.
     */  
    private void sendMultiMessage() {  
        // Text is always attached; the image only once sharebitmap has loaded.
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();  
        weiboMessage.textObject = getTextObj();  
        if (sharebitmap!= null) {  
            weiboMessage.imageObject = getImageObj();  
        }  
        
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();  
        // The current time in milliseconds serves as the request's transaction id.
        request.transaction = String.valueOf(System.currentTimeMillis());  
        request.multiMessage = weiboMessage;  
        
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // With no saved token an empty string is passed, and the SDK's auth flow supplies a new
        // token through onComplete.
        Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
        String token = "";
        if (accessToken != null) {
            token = accessToken.getToken();
        }
        mWeiboShareAPI.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {
            
            @Override
            public void onWeiboException( WeiboException arg0 ) {
            }
            
            @Override
            public void onComplete( Bundle bundle ) {
                // Saves the token returned by authorization so the next share can pass it
                // directly.
                Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
                Toast.makeText(getApplicationContext(), "onAuthorizeComplete", Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onCancel() {
            }
        });
        
    }  
  
    /** 
     * Builds the text part of the Weibo share.
     *  
     * @return the text object
     */  
    private TextObject getTextObj() {  
        TextObject textObject = new TextObject();  
        // Joins the three fields with a colon after the title only: title "T", text "D" and link
        // "U" give "T:DU".
        textObject.text = sharetitle+":"+sharedec+shareurl; 
        return textObject;  
    }  
    /** 
     * Builds the image part of the Weibo share.
     *  
     * @return the image object
     */  
    private ImageObject getImageObj() {  
        // Without a bitmap the image object stays empty; sendMultiMessage only calls this after
        // checking sharebitmap.
        ImageObject imageObject = new ImageObject();  
        if(sharebitmap!=null)
        {
        	imageObject.setImageObject(sharebitmap);  
        }
        return imageObject;  
    }  
  
    /** 
     * Handles the Weibo client's share result.
     */  
    @Override  
    public void onResponse(BaseResponse baseResp) {  
        // Codes 0, 1 and 2 each show a toast, and the failure toast appends the SDK's error
        // message. Any other code shows nothing.
        switch (baseResp.errCode) {  
        case 0: // ok
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();  
            break;  
        case 1: // canceled
            Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();  
            break;  
        case 2: // failed
            Toast.makeText(this,   
                    getString(R.string.weibosdk_demo_toast_share_failed) + "Error Message: " + baseResp.errMsg,   
                    Toast.LENGTH_LONG).show();  
            break;  
        }  
    }  
    
    /** 
     * Builds a webpage share object for Weibo.
     *  
     * @return the webpage object
     */  
    private WebpageObject getWebpageObj() {  
        // Builds a webpage share with a fresh GUID, the fixed title, text and link, and a fixed
        // default text.
        WebpageObject mediaObject = new WebpageObject();  
        mediaObject.identify = Utility.generateGUID();  
        mediaObject.title = sharetitle;  
        mediaObject.description = sharedec;  

        // thumbnail is only set when the share image was loaded
        if(sharebitmap!=null)
        {
            // Scales a separate 80x80 copy with filtering for the thumbnail, leaving sharebitmap
            // unchanged.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80, true);
            mediaObject.setThumbImage(thumbBmp);
        }
        mediaObject.actionUrl = shareurl;  
        mediaObject.defaultText = "Webpage \u9ed8\u8ba4\u6587\u6848";  

        return mediaObject;  
    }  

    @Override  
    protected void onNewIntent(Intent intent) {  
        super.onNewIntent(intent);  

        // pass the Weibo client's result back to this activity
        mWeiboShareAPI.handleWeiboResponse(intent, this);  
    }  

    /**
     * Shares the web page to WeChat.
     */

    public void sendWxUrl(int scene){
    	// Builds a WeChat webpage message from the share fields; the thumbnail is added only if
    	// the image has loaded.
    	WXWebpageObject webpage = new WXWebpageObject();
  
    webpage.webpageUrl = shareurl;
    WXMediaMessage msg = new WXMediaMessage(webpage);
    msg.title =sharetitle;
    msg.description =sharedec;
    if(sharebitmap!=null)
    {
	    Bitmap thumbBmp = sharebitmap;
	    // The full-size bitmap is encoded as PNG without scaling to form the thumbnail bytes.
	    msg.thumbData = Bitmap2Bytes(thumbBmp);
    }
    SendMessageToWX.Req req = new SendMessageToWX.Req();
    req.transaction = buildTransaction("webpage");
    req.message = msg;
    // Scene 0 sends to a chat, and any other value, including 1, sends to the timeline.
    if(scene==0)
        req.scene = SendMessageToWX.Req.WXSceneSession;
    else
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
    // Sends through the static api of MainActivity, which must already be initialized when a share
    // row is tapped.
    MainActivity.api.sendReq(req);
    }
    private String buildTransaction(final String type) {  
        // Appends the current milliseconds to the type: "webpage" at time 123 gives "webpage123".
        // A null type gives the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }  
    
  public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        // PNG is lossless, so the quality value 100 has no effect; the whole encoded image is
        // returned as bytes.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);  
        return baos.toByteArray();
	}
    
    private Bitmap Bytes2Bimap(byte[] b) {  
        // An empty array returns null, and decodeByteArray also returns null for bytes it cannot
        // decode. The array itself must not be null.
        if (b.length != 0) {  
            return BitmapFactory.decodeByteArray(b, 0, b.length);  
        }  
        else {  
            return null;  
        }  
    }
    
    /**
     *  QQ share
     * @param params
     */
       private void doShareToQQ(final Bundle params) { 
    	 // QQ share must run on the main thread
           ThreadManager.getMainHandler().post(new Runnable() {
               @Override
               public void run() {
                   // If the SDK instance is null, the share is skipped without notice.
                   if (null != mTencent) {
                       mTencent.shareToQQ(MyInfoActivity.this, params, qqShareListener);
                   }
               }
           });
       }
       
    	/**
    	 *  Qzone share
    	 * @param params
    	 */
       private void doShareToQzone(final Bundle params) {
     
    	   // Qzone share must run on the main thread
           ThreadManager.getMainHandler().post(new Runnable() {  
               @Override  
               public void run() {  
                   // Same main-thread posting and null guard as the QQ share, calling the Qzone
                   // share instead.
                   if (null != mTencent) {  
                       mTencent.shareToQzone(MyInfoActivity.this, params, qZoneShareListener);  
                   }  
               }  
           });  
       }
       
       /**
        * The Qzone listener shows a toast for all three outcomes, with the SDK's message on error.
        */
       IUiListener qZoneShareListener = new IUiListener() {  
           @Override  
           public void onCancel() {  
        	   Util.toastMessage(MyInfoActivity.this, "onCancel: ");
           }  
           @Override  
           public void onError(UiError e) {  
        	   Util.toastMessage(MyInfoActivity.this, "onError: " + e.errorMessage, "e");  
           }  
           @Override  
           public void onComplete(Object response) {  
        	   Util.toastMessage(MyInfoActivity.this, "\u5206\u4eab\u6210\u529f");
           }  
       };
       /**
        * The QQ listener ignores cancellation and shows toasts only for success and error.
        */
       IUiListener qqShareListener = new IUiListener() {  
           @Override  
           public void onCancel() {  
           }  
           @Override  
           public void onComplete(Object response) {  
        	   Util.toastMessage(MyInfoActivity.this, "\u5206\u4eab\u6210\u529f");
           }  
           @Override  
           public void onError(UiError e) {  
        	   Util.toastMessage(MyInfoActivity.this, "onError: " + e.errorMessage, "e");  
           }  
       };

}
