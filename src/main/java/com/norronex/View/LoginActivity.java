/*
 * Runs the login screen: account-and-password login posted to the recipe server, with a local
 * four-digit image captcha required once three attempts have failed, plus third-party login
 * through the QQ, Weibo and WeChat SDKs. Text watchers keep the flag field in step with the
 * inputs, and the login button does nothing unless flag is 1. A successful login writes the
 * "userinfo" SharedPreferences, sends MSG_SMSSDK_CALLBACK to the handler taken from the
 * application, and finishes the activity. Weibo goes SsoHandler, then onActivityResult, then
 * AuthListener, UsersAPI.show and mListener, which checks the nickname, calls the third-party
 * login and finishes two seconds later.
 */
package com.norronex.View;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.BaseUIListener;
import com.norronex.tools.MyAPP;
import com.norronex.tools.OnLoginListener;
import com.norronex.tools.User;
import com.norronex.tools.ValidateImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.SinaUser;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Swipe-back login screen; the OnClickListener interface it implements is satisfied by the empty
 * onClick below, since every view gets its own listener in onCreate.
 */
public class LoginActivity extends SwipeBackActivity implements OnClickListener {
	TextView logintv ;
	private OnLoginListener signupListener ; 
	/**
	 * Weibo profile values chosen in mListener before the third-party login request, then stored
	 * in preferences when that request succeeds.
	 */
	private String thirdnick ;
	private String thirdid ;
	
	private String thirdhead ;
    EditText loginet ;
    TextView signtv ;
    LinearLayout backll ;
    TextView forgetpwdtv ;
    EditText pwdet ;
    /**
     * What field sent to mHandler after every successful login path, whether by password, Weibo or
     * QQ.
     */
    private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;  
	private MyAPP mAPP = null ;
	/**
	 * 1 when the login button is enabled and a tap may send a request, 0 otherwise; set by
	 * onCreate's prefill check and the three text watchers.
	 */
	private int flag = 0 ;
	//登陆累计次数达到三次，需要输入验证码
	private int logincount = 0 ;
	/**
	 * Captcha image added to the "linear" container; a tap on it draws new digits.
	 */
	private ValidateImageView view = null ;
	/**
	 * The four digit strings the current captcha image was drawn with; getResponseStr joins them
	 * into the answer compared with checkcodeet.
	 */
	private  String[] responseArray = null ;
    private EditText checkcodeet ;
    private RelativeLayout phonerl ;
    private RelativeLayout pwdrl ;
    public static Tencent mTencent; 
	/**
	 * Assigned from the application in onCreate and static, so the nested SDK callbacks and other
	 * screens reach the same handler.
	 */
	public static MyInfoActivity.MyHandler mHandler = null ;
	private String loginurl ;
	/**
	 * Base request address; the handler appends a method name, for example "LB.User.Login" on each
	 * login tap.
	 */
	private  String URL ="http://app.recipe-service.example/index.do?APPKey=YOUR_APP_KEY&method="; 
	SharedPreferences sp = null ; 
	private User user  = new User() ;
	//第三方登陆URL
	private String ThirdpartURL ="http://app.recipe-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.OtherWay_login" ;
	private UserInfo mInfo = null ;
	/**
	 * Any message dismisses mProgressDialog and finishes the screen; both senders create the
	 * dialog first and post here with a 2000 ms delay, so the dialog is visible while the login
	 * broadcast is handled.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mProgressDialog.dismiss() ;
			LoginActivity.this.finish() ;
		}
	} ;
	/**
	 * Asked with a "nick" parameter whether a nickname is already taken, before a Weibo user is
	 * registered.
	 */
	private String ifnameexitURL = "http://app.recipe-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifExistsNick" ;
	/**
	 * Intent extra "from"; when it equals "main" a password login neither notifies mHandler nor
	 * sets a result Intent, it only finishes.
	 */
	private String from = "";
    /**
     * Created lazily together with numbersAndLetters on the first randomString call.
     */
    private static Random randGen = null;
    private static char[] numbersAndLetters = null;
    LinearLayout isloginLayout ;
    LinearLayout nologinLayout ;
    /** 微博 Web 授权类，提供登陆等功能  */
    private AuthInfo mAuthInfo ;
    private SsoHandler mSsoHandler;
    /** 当前 Token 信息 */
    private Oauth2AccessToken mAccessToken;
    /** 用于获取用户信息的接口  */
    private UsersAPI mUsersAPI;
    private LinearLayout qqLayout ;
    private LinearLayout weiboLayout ;
    private LinearLayout weixinLayout ;
    /**
     * Static so initOpenidAndToken can set it; read when the QQ user-info request is made in
     * BaseUiListener.
     */
    private static String openid;

	/**
	 * Stores the listener in signupListener.
	 */
	public void setOnLoginListener(OnLoginListener listener) {
		signupListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		//第三方登录需要
		mTencent= Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", 
				"email,direct_messages_read,direct_messages_write," +
			    "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
			    "follow_app_official_microblog," + "invitation_write");
		// Must exist before any Weibo authorize call and before onActivityResult forwards the SSO
		// result to it.
		mSsoHandler = new SsoHandler(LoginActivity.this, mAuthInfo);
		sp = getSharedPreferences("userinfo",MODE_PRIVATE) ; 
		mAPP = (MyAPP)getApplication();
		mHandler = mAPP.getHandler() ;
		// view1 is inflated but never attached, so isloginLayout and nologinLayout refer to views
		// that are not on this screen.
		View view1 = getLayoutInflater().inflate(R.layout.myinfo2, null) ;
		from = getIntent().getStringExtra("from") ;
		isloginLayout = (LinearLayout)view1.findViewById(R.id.isloginll) ;
		checkLayout = (RelativeLayout)findViewById(R.id.checkrl) ;
		nologinLayout = (LinearLayout) view1.findViewById(R.id.nologinrl) ;
		loginet = (EditText) findViewById(R.id.loginet) ;
		qqLayout = (LinearLayout)findViewById(R.id.qqll) ;
		weiboLayout = (LinearLayout)findViewById(R.id.weiboll) ;
		weixinLayout = (LinearLayout)findViewById(R.id.weixinll) ;
		// Restores the account saved by the last successful password login; a null default leaves
		// the field empty.
		loginet.setText(sp.getString("uname", null));
		forgetpwdtv = (TextView) findViewById(R.id.forgetpwd) ;
		pwdet = (EditText) findViewById(R.id.pwdet) ;
		pwdet.setText(sp.getString("upswd", null));
		backll = (LinearLayout) findViewById(R.id.backll) ;
		logintv = (TextView) findViewById(R.id.loginbtn) ;
		signtv = (TextView) findViewById(R.id.signtv) ;
		checkcodeet = (EditText) findViewById(R.id.checkcodeet) ;
		LinearLayout linear=(LinearLayout) findViewById(R.id.linear);
		view = new ValidateImageView(this) ;	
		linear.addView(view) ;
		// Draws the first captcha now so responseArray is non-null before any comparison.
		responseArray = view.getValidataAndSetImage(getRandomInteger());//获得验证码
		checkcodeet = (EditText) findViewById(R.id.checkcodeet) ;
        phonerl = (RelativeLayout) findViewById(R.id.phonerl) ;
        pwdrl = (RelativeLayout) findViewById(R.id.pwdrl) ;
		// Needed because the setText calls above run before the text watchers are attached, so
		// prefilled fields would otherwise leave the button disabled.
		if(!loginet.getText().toString().trim().equals("") && !pwdet.getText().toString().trim().equals("")){
			flag = 1  ;
			logintv.setBackgroundResource(R.drawable.dengluanniu) ;
			logintv.setTextColor(getResources().getColor(R.color.white)) ;
		}
		//手机号焦点
       phonerl.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			loginet.setFocusable(true);
			loginet.setFocusableInTouchMode(true);
			loginet.requestFocus() ;
			
		}
	     });
       //密码焦点
       pwdrl.setOnClickListener(new OnClickListener() {
   		
   		@Override
   		public void onClick(View v) {
   			pwdet.setFocusable(true);
			pwdet.setFocusableInTouchMode(true);
			pwdet.requestFocus() ;
			
   		}
   	     });  
		// A new image replaces responseArray, so the digits shown before the tap are no longer
		// accepted.
		view.setOnClickListener(new OnClickListener() {//验证码图片单击刷新
			
			@Override
			public void onClick(View v) {
				responseArray = view.getValidataAndSetImage(getRandomInteger()) ;
			}
		});
		
		backll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoginActivity.this.finish() ;
				
			}
		});
		//qq登陆
		qqLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				onClickLogin();
			}
		});
		//微信登录
		weixinLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// WeChat login is only started when the client package is installed; otherwise a
				// toast asks the user to install it.
				if(checkApkExist(LoginActivity.this,"com.tencent.mm")){
					weixinlogin() ;
				}
				else{
					Toast.makeText(getApplication(), "请先安装新微信客户端~", 1000).show();
				}
				
			}
		});
		//微博登录
		weiboLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(checkApkExist(LoginActivity.this,"com.sina.weibo")){
					// The result comes back through onActivityResult, which must forward it to
					// mSsoHandler before AuthListener is called.
					mSsoHandler.authorize(new AuthListener()) ;
				}
				else{
					Toast.makeText(getApplication(), "请先安装新浪微博客户端~", 1000).show();
				}
				
	
			}
		});
		loginet.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Below three failures the button needs a non-empty account and password, and the
				// trimmed account must have no inner space ("a b" disables it, " ab" does not);
				// from three failures on, the captcha field must also be non-empty and the space
				// check is dropped.
				if(logincount<3){
					if (s.length() == 0||("").equals(pwdet.getText().toString())||(s.toString().trim().contains(" "))){
						flag = 0 ;
						logintv.setBackgroundResource(R.drawable.dengluhui) ;
						logintv.setTextColor(getResources().getColor(R.color.huise2)) ;
					}else{
						flag = 1 ;
						logintv.setBackgroundResource(R.drawable.dengluanniu) ;
						logintv.setTextColor(getResources().getColor(R.color.white)) ;
				}
				}else{
					if (s.length() == 0||("").equals(pwdet.getText().toString())||("").equals(checkcodeet.getText().toString())){
						flag = 0 ;
						logintv.setBackgroundResource(R.drawable.dengluhui) ;
						logintv.setTextColor(getResources().getColor(R.color.huise2)) ;
					}else{
						flag = 1 ;
						logintv.setBackgroundResource(R.drawable.dengluanniu) ;
						logintv.setTextColor(getResources().getColor(R.color.white)) ;
				}

				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		pwdet.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Mirrors the account watcher with the roles swapped: the space check applies to
				// the trimmed password, and the captcha field only counts after three failures.
				if(logincount<3){
					if (s.length() == 0||("").equals(loginet.getText().toString())||(s.toString().trim().contains(" "))){
						flag = 0 ;
						logintv.setBackgroundResource(R.drawable.dengluhui) ;
						logintv.setTextColor(getResources().getColor(R.color.huise2)) ;
					}else{
						flag = 1 ;
						logintv.setBackgroundResource(R.drawable.dengluanniu) ;
						logintv.setTextColor(getResources().getColor(R.color.white)) ;
				}
				}else{
					if (s.length() == 0||("").equals(loginet.getText().toString())||("").equals(checkcodeet.getText().toString())){
						flag = 0 ;
						logintv.setBackgroundResource(R.drawable.dengluhui) ;
						logintv.setTextColor(getResources().getColor(R.color.huise2)) ;
					}else{
						flag = 1 ;
						logintv.setBackgroundResource(R.drawable.dengluanniu) ;
						logintv.setTextColor(getResources().getColor(R.color.white)) ;
				}

				}
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		checkcodeet.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Applies the captcha rule at any failure count but changes only the background,
				// not the text colour the other watchers set.
				if (s.length() == 0||(loginet.getText().toString().equals(""))||(pwdet.getText().toString().equals(""))){
					flag = 0 ;
					logintv.setBackgroundResource(R.drawable.dengluhui) ;
				}else{
					flag = 1 ;
					logintv.setBackgroundResource(R.drawable.dengluanniu) ;
			}
			    
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		logintv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//用户名和密码放在请求体里，不进URL
				loginurl = URL+"LB.User.Login" ;
				RequestParams loginparams = new RequestParams() ;
				loginparams.put("pwd", pwdet.getText().toString()) ;
				loginparams.put("uname", loginet.getText().toString()) ;
				// With flag 0 the tap is ignored, so a disabled-looking button sends nothing.
				if(flag  == 1){
					// Fewer than three failures: post directly with no captcha check.
					if(logincount<3){
					HttpUtil.post(loginurl, loginparams, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject json) {
							super.onSuccess(json);
					               
								        try {
										    Log.i("myjson", json.toString());
									        
												// The server reports the outcome in "result";
												// anything other than "success" is treated as a
												// rejected login.
												if(json.getString("result").equals("success")){
													Toast.makeText(getApplication(), "登陆成功", 2000).show();
													// Saves the account and password, marks the login
													// type as "first" and login as true; commit writes
													// synchronously before the screen closes.
													SharedPreferences.Editor editor = sp.edit() ;
													editor.putString("uname", loginet.getText().toString()) ;
													editor.putString("type", "first") ;
													editor.putString("upswd", pwdet.getText().toString()) ;
													editor.putBoolean("login", true) ;
													editor.commit() ;
													//判断页面跳转
													if(from==null||!from.equals("main")){
														//不是面板页面登陆的 所以
														Message message = new Message() ;
														// Tells the handler from the application that a
														// login happened, so whichever screen owns it can
														// refresh.
														message.what = MSG_SMSSDK_CALLBACK ;
														mHandler.sendMessage(message) ;
														//面板页面跳转
														Intent intent = new Intent() ;
														// The caller gets info.period as "iffirst" and
														// info.loginDays as "day"; a missing key throws
														// JSONException, which is caught below, so finish is
														// then skipped.
														intent.putExtra("iffirst", json.getJSONObject("info").getBoolean("period")) ;
														intent.putExtra("day", json.getJSONObject("info").getInt("loginDays")) ;
														setResult(Activity.RESULT_OK,intent)  ;
													}
													
													// Finishes whether or not a result Intent was set.
													LoginActivity.this.finish() ;
		
												}else{
													// Shows the server's err_msg, clears both fields,
													// refocuses the account field and counts the
													// failure.
													Toast.makeText(getApplication(), json.getJSONObject("info").getString("err_msg"), 2000).show() ;
													loginet.setText("");
													loginet.setFocusable(true);
													loginet.setFocusableInTouchMode(true);
													loginet.requestFocus() ;
													pwdet.setText("");
													logincount++ ;
													// Exactly the third failure reveals the captcha row;
													// for example the count goes 2 to 3, checkrl becomes
													// visible, and the next tap takes the captcha
													// branches below.
													if(logincount==3){
														checkLayout.setVisibility(View.VISIBLE) ;
														
													}
													
												}
												
										} catch (JSONException e) {
											e.printStackTrace();
										}
								    }
						
						//用户登陆失败==服务器异常
						@Override
						public void onFailure(Throwable error,
								JSONObject errorResponse) {
							super.onFailure(error, errorResponse);
							Toast.makeText(getApplication(), "服务器异常", 2000).show() ;
						}
					});
				}else if(!checkcodeet.getText().toString().equals(getResponseStr(responseArray))){
					//验证码先在本地核对，错误时不发登录请求
					Toast.makeText(getApplication(), "验证码输入有误，请重新输入", 1000).show();
					// A wrong answer draws new digits and clears the field, and that clearing runs
					// the captcha watcher, which sets flag to 0 until a new answer is typed.
					responseArray = view.getValidataAndSetImage(getRandomInteger()) ;
					checkcodeet.setText("");
				}else{
					// The captcha matched locally, so the login request is sent.
					HttpUtil.post(loginurl, loginparams, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject json) {
							super.onSuccess(json);
							String re = null;
								try {
									re = json.getString("result") ;
									// Checked again against responseArray as it stands when the
									// response arrives, so a tap on the image during the request
									// makes even a correct server answer fail here.
									if(!checkcodeet.getText().toString().equals(getResponseStr(responseArray))){
							        	 Toast.makeText(getApplication(), "验证码输入有误，请重新输入", 1000).show();
							        	 responseArray = view.getValidataAndSetImage(getRandomInteger()) ;
							        	 checkcodeet.setText("");
							        	 }else{
							        		 if(re.equals("success")){
														SharedPreferences.Editor editor = sp.edit() ;
														editor.putString("uname", loginet.getText().toString()) ;
														editor.putString("upswd", pwdet.getText().toString()) ;
														editor.putString("type", "first") ;
														editor.putBoolean("login", true) ;
														editor.commit();
														Toast.makeText(getApplication(), "登陆成功", 2000).show();
														//判断页面条状
														if(from==null||!from.equals("main")){
															//不是面板页面登陆的 所以
															Message message = new Message() ;
															message.what = MSG_SMSSDK_CALLBACK ;
															mHandler.sendMessage(message) ;
															//面板页面跳转
															Intent intent = new Intent() ;
															intent.putExtra("iffirst", json.getJSONObject("info").getBoolean("period")) ;
															intent.putExtra("day", json.getJSONObject("info").getInt("loginDays")) ;
															setResult(Activity.RESULT_OK,intent)  ;
														}
															LoginActivity.this.finish() ;
											 }else{
												 Toast.makeText(getApplication(), json.getJSONObject("info").getString("err_msg"), 2000).show() ;
												 loginet.setText("");
												 loginet.setFocusable(true);
												 loginet.setFocusableInTouchMode(true);
												 loginet.requestFocus() ;
												 pwdet.setText("");
												 // After a server rejection in captcha mode the image
												 // is redrawn, and logincount keeps rising past 3, so
												 // the captcha stays required.
												 responseArray = view.getValidataAndSetImage(getRandomInteger()) ;
									        	 checkcodeet.setText("");
												 logincount++ ;
											 }
							        	 
									}
										
										
								} catch (JSONException e) {
									e.printStackTrace();
								}
						
								    }
					});
					
				}
					
				}
				
						
			}
		});

		signtv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new  Intent (LoginActivity.this,SignActivity.class) ;
				 startActivity(intent);
				 LoginActivity.this.finish() ; ;
				
			}
		});
		
		forgetpwdtv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent intent = new  Intent (LoginActivity.this,FindPWDActivity.class) ;
				 startActivity(intent);
				
			}
		});
		
	}
	/**
	 * Each entry is (int)(Math.random()*9+1); the product lies in [0, 9), so the digits range over
	 * 1 to 9 and 0 never appears.
	 */
	private String[] getRandomInteger(){
    	String[] reuestArray = new String[4] ;
    	for(int i = 0 ;i<4;i++){
    		reuestArray[i] = String.valueOf((int) (Math.random()*9+1));
    	}
    	return reuestArray;
    }
    
    /**
     * Concatenates in order, for example {"3","7","1","9"} gives "3719", the text the user must
     * type.
     */
    private String getResponseStr(String[] response){
    	StringBuffer stringBuffer = new StringBuffer() ;
    	for(String str:response){
    		stringBuffer.append(str) ;
    	}
    	return stringBuffer.toString() ;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every activity result goes to the Tencent SDK first so a pending QQ login can finish.
		mTencent.onActivityResult(requestCode, resultCode, data);
		//32973 为微博 SSO 授权的请求码
		if (requestCode != 10100 && requestCode == 32973 && mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	
    /**
     * 微博认证授权回调类。
     * 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     *    该回调才会被执行。
     * 2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     * 当授权成功后，请保存该 access_token、expires_in、uid 等信息到 SharedPreferences 中。
     */
    class AuthListener implements WeiboAuthListener {
        
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid session saves the token through AccessTokenKeeper and then requests the
            // profile; otherwise the failure toast includes any "code" value found in the bundle.
            if (mAccessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.writeAccessToken(LoginActivity.this, mAccessToken);
                Toast.makeText(getApplication(), R.string.weibosdk_demo_toast_auth_success, 
                        Toast.LENGTH_SHORT).show();
                mUsersAPI = new UsersAPI(LoginActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
                // The uid comes back as a string and is parsed to the long that UsersAPI.show
                // takes.
                long uid = Long.parseLong(mAccessToken.getUid());
                // mListener receives the profile JSON and continues the login.
                mUsersAPI.show(uid, mListener);
            } else{
                String code = values.getString("code");
                String message = getString(R.string.weibosdk_demo_toast_auth_failed);
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginActivity.this, R.string.weibosdk_demo_toast_auth_canceled, 
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this, 
                    "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener mListener = new  RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response is ignored without any message.
            if (!TextUtils.isEmpty(response)) {
            	 //取得用户资料
                SinaUser user = SinaUser.parse(response); 
                // A null parse shows the raw response text instead of logging in.
                if (user != null) {
                    // The dialog is cancelable; the nested callbacks dismiss it on failure, and on
                    // success the delayed handler message does.
                    mProgressDialog = ProgressDialog.show(LoginActivity.this, "正在登陆", "请稍后。。。", true, true) ;
                    RequestParams params2 = new RequestParams() ;
            		params2.put("nick", user.screen_name) ;
            		// Asks whether the Weibo screen name is already a nickname here before
            		// registering it.
            		HttpUtil.get(ifnameexitURL, params2, new JsonHttpResponseHandler(){
        				@Override
        				public void onSuccess(JSONObject json) {
        					try {  	
        						// A taken name gets three random characters appended, for example
        						// "cook" may become "cook7Qa"; the new name is not checked again.
        						if(json.getJSONObject("info").getBoolean("ifexistNick")){
										thirdnick = user.screen_name+randomString(3) ;
        						}else{
											thirdnick = user.screen_name ;
        						}
        						  // The Weibo user id and large avatar address become the
        						  // third-party id and head image.
        						  thirdid = user.id ;
        						  thirdhead = user.avatar_large ;
        						RequestParams params  = new RequestParams() ;
        						params.put("nick", thirdnick) ;
        						params.put("weibo", thirdid) ;
        						params.put("headImg", thirdhead) ;
        						
        						// Registers or logs in the Weibo user with nick, weibo id and
        						// headImg as query parameters.
        						HttpUtil.get(ThirdpartURL, params, new JsonHttpResponseHandler(){

        							@Override
        							public void onSuccess(JSONObject json) {
        								try {
        			  						if(json.getString("result").equals("success")){
        			  							// Opens the same "userinfo" file as the field sp, so
        			  							// type "third" replaces any earlier "first".
        			  							SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE) ;
        			  							SharedPreferences.Editor editor = sp.edit() ;
        			  							editor.putString("type", "third") ;
        			  							editor.putBoolean("login", true) ;
        			  							editor.putString("thirdnick",thirdnick) ;
        			  							editor.putString("thirdid", thirdid) ;
        			  							editor.putString("thirdhead",thirdhead) ;
        			  							editor.putString("which", "weibo") ;
        			  							editor.commit() ;		
        			  							 Message message = new Message() ;
        			  							 message.what = MSG_SMSSDK_CALLBACK ;
        			  					         mHandler.sendMessage(message) ;
        			  					         Message msg = new Message() ;
        			  					         // Finishes two seconds later through handler, which
        			  					         // also dismisses the dialog.
        			  					         handler.sendMessageDelayed(msg,2000) ;
        			  						} else {
        			  							// A non-success result only dismisses the dialog, so
        			  							// the user stays on this screen.
        			  							mProgressDialog.dismiss() ;
        			  						}
        								} catch (JSONException e) {
        									mProgressDialog.dismiss() ;
        									e.printStackTrace();
        								}
        							}
        							
        						});
        						
        					} catch (JSONException e1) {
        						mProgressDialog.dismiss() ;
        						e1.printStackTrace();
        					}
        	
        				}

        			});
                    
                  
                } else {
                    Toast.makeText(LoginActivity.this, response, Toast.LENGTH_LONG).show();
                }
            }
        }
        
        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginActivity.this, 
                    e.getMessage().toString(), Toast.LENGTH_LONG).show();
        }
    };
	
	/**
	 * Does nothing; each view gets its own anonymous listener in onCreate.
	 */
	@Override
	public void onClick(View v) {
		
		
	}

	/**
	 * 
	 *微信登陆
	*/
	private void weixinlogin(){
		// Asks WeChat for the user-info scope through MainActivity.api and then finishes right
		// away, so nothing in this class waits for the WeChat reply.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		MainActivity.api.sendReq(req);
		LoginActivity.this.finish() ;
	}
	
	/**
	 * Replaces the default doComplete, which toasts the raw JSON, with logging and token storage.
	 */
	IUiListener loginListener = new BaseUiListener() {
	    @Override
	    protected void doComplete(JSONObject values) {
	    	
	        // Logs the elapsed-realtime timestamp at which authorization completed.
	        Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
	        initOpenidAndToken(values);
	        
	    }
	};
	private void onClickLogin() {
	   
	    // With no valid session a login starts directly; an existing session is logged out first,
	    // so the authorization screen is always shown.
	    if (!mTencent.isSessionValid()) {
	    	mTencent.login(this, "all", loginListener);
	        
	        Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
	    } else {
	    	mTencent.logout(this);
	    	mTencent.login(this, "all", loginListener);
	    	
	    }
	}
	/*若用户已登录qq（即已通过qq客户端授权登录），则通过验证的qq 可以直接获取openid和access_token等信息*/
	public static void initOpenidAndToken(JSONObject jsonObject) {
	    // Token and expiry go into the Tencent client only when all three values are non-empty,
	    // yet openid is assigned even when they are not; any exception, such as a missing key, is
	    // swallowed and leaves the client unchanged.
	    try {
	        String token =  jsonObject.getString("access_token");
	        String expires =  jsonObject.getString("expires_in");
	         openid = jsonObject.getString("openid");
	        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
	                && !TextUtils.isEmpty(openid)) {
	        	mTencent.setAccessToken(token, expires); 
	        	mTencent.setOpenId(openid);
	        }
	    } catch(Exception e) {
	    }
	}
	/**
	 * 获取指定长度的随机字符串
	*/
	public static final String randomString(int length) {  
	     // A length below 1 returns null instead of an empty string.
	     if (length < 1) {
	       return null;
	     }

	     // The alphabet lists the digits twice, 72 characters in all, so each digit has a 2/72
	     // chance per position and each letter 1/72.
	     if (randGen == null) {
	        randGen = new Random();
	        numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" 
	             + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
	     }

	     char [] randBuffer = new char[length];

	    for (int i=0; i<randBuffer.length; i++) {
	      // nextInt(72) picks an index from 0 to 71, always inside the array.
	      randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
	    }

	    return new String(randBuffer);
	} 
	/**
	 * Found in the main layout in onCreate; made visible after the third failed password login.
	 */
	RelativeLayout checkLayout ;
	   /**
	    * Shared by the Weibo and QQ flows and dismissed by handler or by the failure branches in
	    * mListener.
	    */
	   private Dialog mProgressDialog;
	   /**
	    * QQ login callback; loginListener extends it and supplies doComplete.
	    */
	   private class BaseUiListener implements IUiListener {
		   
		    
	    @Override
	    public void onComplete(Object response) {
	        // A null response or an empty JSON object counts as a failed login and stops here.
	        if (null == response) {
	            Toast.makeText(getApplication(), "登录失败", 500).show();
	            return;
	        }
	        JSONObject jsonResponse = (JSONObject) response;
	        if (null != jsonResponse && jsonResponse.length() == 0) {
	        	Toast.makeText(getApplication(), "登录失败", 500).show();
	            return;
	        }
	        
	        	Toast.makeText(getApplication(), "登录成功", 500).show();
	        
	        // Runs the subclass hook first so the token and openid are stored before the user-info
	        // request reads them.
	        doComplete((JSONObject)response);
	        mInfo = new UserInfo(LoginActivity.this,  mTencent.getQQToken());
	        // Passes openid to BaseUIListener along with the get_simple_userinfo tag; the reply is
	        // handled in that class.
	        mInfo.getUserInfo(new BaseUIListener(LoginActivity.this, "get_simple_userinfo", openid));
	       
	        // Unlike the Weibo flow, the dialog is not cancelable; the screen finishes two seconds
	        // later without waiting for the user-info reply.
	        mProgressDialog = ProgressDialog.show(LoginActivity.this, "正在登陆", "请稍后。。。") ;
	        Message message = new Message() ;
			message.what = MSG_SMSSDK_CALLBACK ;
	         mHandler.sendMessage(message) ;
	         Message msg = new Message() ;
	         handler.sendMessageDelayed(msg,2000) ;
	    }

	    protected void doComplete(JSONObject values) {
	    	Toast.makeText(getApplication(), values.toString(), 500).show();
	        
	    }

	    @Override
	    public void onError(UiError e) {
	    	Toast.makeText(getApplication(), "授权失败" + e.errorDetail , 500).show();
	    
	    }

	    @Override
	    public void onCancel() {
	    	Toast.makeText(getApplication(), "取消授权", 500).show();
	        
	    }
	}
	
	 /**
	  * 是否安装指定应用
	 */
	boolean checkApkExist(Context context, String packagename) {  
	  // A null or empty package name reports not installed without asking the package manager.
	  if (packagename == null || "".equals(packagename))    
	   return false;    
	  try {    
	    // A lookup that throws NameNotFoundException means the package is absent; any other result
	    // counts as installed.
	    context.getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);    
	    return true;    
	  } catch (PackageManager.NameNotFoundException e) {    
	    return false;    
	  }    
	 }
}
