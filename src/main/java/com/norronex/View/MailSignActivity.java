/*
 * Runs an email sign-up screen that also offers QQ, WeChat and Weibo login. Text watchers on the
 * nickname, email, code and password fields and the terms checkbox recompute flag2, and the
 * register button acts only when it is 1. flag1 and recLen gate the "send code" button, and the
 * runnable counts down on handler while a code request is in progress. A successful registration
 * or third-party login writes the "userinfo" preferences and sends MSG_SMSSDK_CALLBACK to the
 * application's handler. For Weibo, the path runs from authorize, through AuthListener and
 * mListener, to the nick check and the third-party login; handler2 then closes the dialog and the
 * screen.
 */
package com.norronex.View;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.kyleduo.switchbutton.SwitchButton;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.BaseUIListener;
import com.norronex.tools.Md5;
import com.norronex.tools.MyAPP;
import com.norronex.tools.OnLoginListener;
import com.norronex.tools.User;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MailSignActivity extends  Activity {

	private ImageView checkline;
	private Oauth2AccessToken mAccessToken;
	private UsersAPI mUsersAPI;
	/**
	 * The only message code this class sends; it goes to the application's handler after each
	 * successful login path.
	 */
	private static final int MSG_SMSSDK_CALLBACK = 1;
	/** 授权取消 */
	private static final int MSG_AUTH_CANCEL = 2;
	/** 授权失败 */
	private static final int MSG_AUTH_ERROR = 3;
	/** 授权成功 */
	private static final int MSG_AUTH_COMPLETE = 4;
	private AuthInfo mAuthInfo;

	private LinearLayout qqLayout;

	private LinearLayout weixinLayout;
	private LinearLayout weiboLayout;
	private TextView signtv;
	private TextView tiaokuantv;
	private TextView usephone;
	private RelativeLayout nickLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout checkcodeLayout;
	private RelativeLayout pwdLayout;
	private RelativeLayout pwdrl;
	private TextView yizhanyongtv;
	private RelativeLayout phonerl;
	private TextView checktv;
	private EditText nicket;
	private EditText phoneet;
	private EditText checkcodeet;
	private EditText pwdet;
	private LinearLayout backll;
	private SwitchButton sbt;
	private CheckBox cb;
	private OnLoginListener signupListener;
	String signurl;
	/**
	 * 1 when the email field holds a valid address and no countdown is running. The send-code
	 * click does nothing unless it is 1.
	 */
	private int flag1=0;
	/**
	 * 1 when all four fields are non-empty and free of spaces and the terms box is ticked. The
	 * register click is ignored otherwise.
	 */
	private int flag2=0;
	private int etflag=0;
	/**
	 * Seconds left in the resend countdown. The value 60 means idle: the email watcher only
	 * enables sending at 60, and the runnable resets it to 60 when it finishes.
	 */
	private int recLen=60;
	private String fasongyouxiangyanzhengmaURL="http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.SendEmailCode";
	private String loginURL="http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.Login";
	SharedPreferences sp;
	/**
	 * Handler owned by MyAPP. This screen only sends it MSG_SMSSDK_CALLBACK to report a login.
	 */
	private MyInfoActivity.MyHandler mHandler=null;
	private MyAPP mAPP=null;
	private String ifnickexit="http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifExistsNick";

	private User user=new User();


	private SsoHandler mSsoHandler;
	private  String ThirdpartURL="http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.OtherWay_login";

	/**
	 * Static so that the static initOpenidAndToken can set the token and openid on the same
	 * instance that onClickLogin uses.
	 */
	public  static Tencent mTencent;
	private UserInfo mInfo = null;
	private Dialog mProgressDialog;
	/**
	 * Filled by initOpenidAndToken during QQ login, before BaseUiListener passes it to
	 * BaseUIListener for the user-info request.
	 */
	private static String openid = null;
	/**
	 * Any message dismisses the progress dialog and closes the screen. Messages built with new
	 * Message() have what 0, which is what the hasMessages(0) check in the Weibo login callback
	 * looks for.
	 */
	private Handler handler2=new Handler(){
		public void handleMessage(android.os.Message msg) {
			mProgressDialog.dismiss();
			finish();
		};
	};

	private  String thirdnick;
	private  String thirdid;
	private  String thirdhead;
	private  String ifnameexitURL="http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifExistsNick";
	/**
	 * Created lazily on the first randomString call, together with numbersAndLetters.
	 */
	private static Random randGen = null;
	private static char[] numbersAndLetters = null;

	public void setOnLoginListener(OnLoginListener l) {
		signupListener = l;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mailsign);
		//initiate the QQ denglu
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",  this.getApplicationContext());
		//sina weibo denglu
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,"
						+ "invitation_write");
		// Must exist before the Weibo button is tapped, and onActivityResult forwards the SSO
		// result to it.
		mSsoHandler = new SsoHandler(MailSignActivity.this, mAuthInfo);
		// get shared preferences
		sp = getSharedPreferences("userinfo", 0);
		mAPP = (MyAPP) getApplication();
		mHandler=mAPP.getHandler();
		nickLayout=(RelativeLayout) findViewById(R.id.nickrl);
		phoneLayout=(RelativeLayout) findViewById(R.id.phonerl);
		checkcodeLayout=(RelativeLayout) findViewById(R.id.checkcoderl);
		pwdLayout = (RelativeLayout) findViewById(R.id.pwdrl);
		tiaokuantv=(TextView) findViewById(R.id.tiaokuan);
		signtv=(TextView) findViewById(R.id.signtv);
		usephone=(TextView) findViewById(R.id.usephone);
		sbt=(SwitchButton) findViewById(R.id.sb_md);
		checkline=(ImageView) findViewById(R.id.checkline);
		yizhanyongtv=(TextView) findViewById(R.id.yizhanyong);
		checktv=(TextView) findViewById(R.id.checktv);
		nicket=(EditText) findViewById(R.id.nicknameet);
		phoneet=(EditText) findViewById(R.id.phoneet);
		checkcodeet=(EditText) findViewById(R.id.checkcodeet);
		pwdet=(EditText) findViewById(R.id.pwdet);
		cb=(CheckBox) findViewById(R.id.tiaokuanbox);
		// Starting ticked lets the field watchers reach flag2 = 1 without the user touching the
		// box.
		cb.setChecked(true);
		backll=(LinearLayout) findViewById(R.id.backll);
		tiaokuantv.setText("<悦享餐饮服务条款>");
		tiaokuantv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线


		qqLayout = (LinearLayout) this.findViewById(R.id.qqll);
		weiboLayout = (LinearLayout) this.findViewById(R.id.weiboll);
		weixinLayout = (LinearLayout) this.findViewById(R.id.weixinll);
		qqLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				onClickLogin();
			}
		});
		weixinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// WeChat login is attempted only if the package lookup in checkApkExist succeeds.
				if(checkApkExist(MailSignActivity.this,"com.tencent.mm")){
					weixinlogin();
				} else {
					Toast.makeText(getApplication(), "请先安装新微信客户端~", 1000).show();
				}
			}
		});

		weiboLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Weibo SSO authorization; its outcome arrives in AuthListener through
				// onActivityResult.
				if(checkApkExist(MailSignActivity.this,"com.sina.weibo")) {
					mSsoHandler.authorize(new AuthListener());
				} else {
					Toast.makeText(getApplication(), "请先安装新浪微博客户端~", 1000).show();
				}

			}
		});

		tiaokuantv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(MailSignActivity.this,XieYiActivity.class);
				startActivity(i);
			}
		});
		usephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Switches to the phone sign-up screen and closes this one, so back does not
				// return here.
				Intent i=new Intent(MailSignActivity.this,SignActivity.class);
				startActivity(i);
				MailSignActivity.this.finish();
			}
		});
		//服务条款
		tiaokuantv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(MailSignActivity.this,XieYiActivity.class);
				startActivity(i);
			}
		});
		//点击返回
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MailSignActivity.this.finish();
			}
		});

		sbt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Checked shows the password in plain text; unchecked masks it again.
				if (isChecked) {
					// case the password to be shown
					pwdet.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					// case the password to be hiden
					pwdet.setTransformationMethod(PasswordTransformationMethod.getInstance());

				}
			}
		});

		//邮箱监听
		phoneet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
				// Sending needs both a valid address and an idle countdown. For example, editing
				// the address while recLen is 45 keeps flag1 at 0 and the button grey.
				if(isMail(arg0.toString())&&recLen==60){
					flag1=1;
					checktv.setTextColor(getResources().getColor(R.color.chengse));
				}else{
					flag1=0;
					checktv.setTextColor(getResources().getColor(R.color.hui));

				}
				//能否注册
				if(isMail(arg0.toString().trim())&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")&&cb.isChecked()){
					flag2=1;
					signtv.setBackgroundResource(R.drawable.textstylefankuitijiao);
				}else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});

		nicket.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Nickname copy of the register rule; the nickname comes from arg0, and the other
				// fields are read from their views.
				if(arg0.toString().trim().length()!=0&&!arg0.toString().contains(" ")&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")&&cb.isChecked()){
					flag2=1;
					signtv.setBackgroundResource(R.drawable.textstylefankuitijiao);

				}else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
				}
			}


			@Override
			public void afterTextChanged(Editable arg0) {

			}

		});

		//昵称是否被占用
		nicket.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				// Runs only when the nickname field loses focus, including when it is empty. The
				// reply only shows or hides the "taken" label and never changes flag2.
				if(!nicket.hasFocus()){
			RequestParams params=new RequestParams();
			params.put("nick", nicket.getText().toString().trim());
					HttpUtil.get(ifnickexit, params, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								Boolean is=response.getJSONObject("info").getBoolean("ifexistNick");
								if(is){
									yizhanyongtv.setVisibility(View.VISIBLE);
								}else{
									yizhanyongtv.setVisibility(View.GONE);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});
				}
			}
		});
		checkcodeet.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Verification-code copy of the register rule; here arg0 is trimmed before the
				// space check.
				if(arg0.toString().trim().length()!=0&&!arg0.toString().trim().contains(" ")&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")&&cb.isChecked()){
					flag2=1;
					signtv.setBackgroundResource(R.drawable.textstylefankuitijiao);

				}else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}

		});
		//密码
		pwdet.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Password copy of the register rule, reading the password from arg0.
				if(arg0.toString().trim().length()!=0&&!arg0.toString().contains(" ")&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&cb.isChecked()){
					flag2=1;
					signtv.setBackgroundResource(R.drawable.textstylefankuitijiao);

				}else{
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}

		});
		//同意条款
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				// Ticking the box sets flag2 = 1 only when the fields are already complete.
				// Unticking always forces 0, and ticking with incomplete fields leaves the 0 that
				// unticking set.
				if(arg1&&!"".equals(phoneet.getText().toString().trim())&&!phoneet.getText().toString().contains(" ")&&!"".equals(nicket.getText().toString().trim())&&!nicket.getText().toString().contains(" ")&&!"".equals(checkcodeet.getText().toString().trim())&&!checkcodeet.getText().toString().contains(" ")&&!"".equals(pwdet.getText().toString().trim())&&!pwdet.getText().toString().contains(" ")){
					flag2=1;
					signtv.setBackgroundResource(R.drawable.textstylefankuitijiao);
				}
				if(!arg1){
					flag2=0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
				}

			}
		});

		//////////////////////////////////发送验证码/////////////////////////////
		checktv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				/**
				 * 检测该邮箱是否已被注册
				 */
				String ifmailexitURL="http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifExistsEmail&email="+phoneet.getText().toString();
				HttpUtil.get(ifmailexitURL, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							Boolean is=response.getJSONObject("info").getBoolean("ifexistEmail");
							if(is){
								Toast.makeText(getApplication(), "该邮箱已被注册", 2000).show();
							}else{
								if(flag1==1){
									// flag1 is cleared at once so a second tap cannot start
									// another request. removeCallbacks before postDelayed keeps a
									// single countdown chain running.
									flag1=0;
									handler.removeCallbacks(runnable);
									handler.postDelayed(runnable, 1000);
									RequestParams params=new RequestParams();
									params.put("email", phoneet.getText().toString());
									// The send-code reply is not inspected; the countdown runs
									// whatever it returns.
									HttpUtil.get(fasongyouxiangyanzhengmaURL, params, new JsonHttpResponseHandler(){
										@Override
										public void onSuccess(JSONObject response) {
											super.onSuccess(response);
										}
									});
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});


			}
		});

		///注册///////////////////////////////////
		signtv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(flag2==1){
					try {
						// The nickname, email and code are URL-encoded as UTF-8 into the query,
						// and mobile is sent as the literal text null.
						signurl="http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.Register&mobile=null&nick="+URLEncoder.encode(nicket.getText().toString(), "utf-8")+"&email="+URLEncoder.encode(phoneet.getText().toString(), "utf-8")+"&code="+URLEncoder.encode(checkcodeet.getText().toString(), "utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					//密码放在请求体里，不进URL
					RequestParams signparams=new RequestParams();
					// The password travels in the POST body as an MD5 digest rather than in the
					// URL.
					signparams.put("pwd", Md5.md5(pwdet.getText().toString()));
					HttpUtil.post(signurl, signparams, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject response) {
							try {
								String result=response.getString("info");
								// The server's info string decides the outcome: "fail" means
								// failure, "errorCode" means a wrong code, and any other value
								// counts as success.
								if(result.equals("fail")){
									Toast.makeText(getApplication(), "注册失败", 2000).show();
								}else if(result.equals("errorCode")){
									Toast.makeText(getApplication(), "验证码错误", 2000).show();
								}else{
									/**
									 * 自动登录
									 */
									RequestParams params=new RequestParams();
									// Auto-login uses the email as uname and sends the password
									// text as typed, not the MD5 digest.
									params.put("uname", phoneet.getText().toString());
									params.put("pwd", pwdet.getText().toString());
									HttpUtil.post(loginURL, params, new JsonHttpResponseHandler(){
										@Override
										public void onSuccess(JSONObject response) {
											super.onSuccess(response);
											try {
												// On result "success" the session is saved with type
												// "first" and login true. The application handler is
												// then notified before the screen closes.
												if(response.getString("result").equals("success")){
													SharedPreferences.Editor editor = sp.edit();
													editor.putString("uname", phoneet.getText().toString());
													editor.putString("upswd", pwdet.getText().toString());
													editor.putString("type", "first");
													editor.putBoolean("login", true);
													editor.commit();
													Message message=new Message();
													message.what=MSG_SMSSDK_CALLBACK;
													mHandler.sendMessage(message);
													MailSignActivity.this.finish();
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
									// This toast and finish run as soon as the login request is
									// queued, without waiting for its reply.
									Toast.makeText(getApplication(), "注册成功", 2000).show();
									MailSignActivity.this.finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});



				}

			}
		});
		//////////////点击昵称,文字输入模式//////////////////////////////
		nickLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each row tap gives its field focus and raises the soft keyboard; the other three
				// rows below do the same for their own fields.
				nicket.setFocusable(true);
				nicket.setFocusableInTouchMode(true);
				nicket.requestFocus();
				//主动打开输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(nicket, InputMethodManager.SHOW_FORCED);
				//切换输入模式
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		phoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				phoneet.setFocusable(true);
				phoneet.setFocusableInTouchMode(true);
				phoneet.requestFocus();
				//主动打开输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(phoneet, InputMethodManager.SHOW_FORCED);
				//切换输入模式
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});
		checkcodeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				checkcodeet.setFocusable(true);
				checkcodeet.setFocusableInTouchMode(true);
				checkcodeet.requestFocus();
				//主动打开输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(checkcodeet, InputMethodManager.SHOW_FORCED);
				//切换输入模式
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

			}
		});
		pwdLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pwdet.setFocusable(true);
				pwdet.setFocusableInTouchMode(true);
				pwdet.requestFocus();
				//主动打开输入法
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(pwdet, InputMethodManager.SHOW_FORCED);
				//切换输入模式
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		});

	}
	public static boolean isMail(String mail) {
		String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern regex = Pattern.compile(check);
		Matcher matcher = regex.matcher(mail);
		boolean isMatched = matcher.matches();
		return isMatched;
	}

	//读秒
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		public void run() {
			// Each tick lowers recLen and re-posts itself one second later. Starting at 60, the
			// first tick shows "59s" and the sixtieth shows "0s". The next tick, about 61 seconds
			// after the tap, shows the resend text, sets flag1 to 1 without re-checking the
			// address, and resets recLen to 60.
			if(recLen>0){
				// handler自带方法实现定时器
				flag1=0;
				checktv.setTextColor(getResources().getColor(R.color.hui));
				recLen--;
				checktv.setText(recLen+"s");
				handler.postDelayed(this, 1000);
			}else{
				checktv.setText("没有收到？重新发送");
				flag1=1;
				checktv.setTextColor(getResources().getColor(R.color.chengse));
				recLen=60;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the runnable stops posting and touching checktv after destroy.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Returns false for a null or empty name. Otherwise it looks the package up, with the flag
	 * that also covers uninstalled packages whose data is kept, and treats NameNotFoundException
	 * as absent.
	 */
	boolean checkApkExist(Context context,String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//验证码
	private String[] getRandomInteger() {
		// Builds four single-digit strings. Math.random() * 9 + 1 lies in 1.0 to just under 10, so
		// each digit is 1 to 9 and never 0; for example, 0.5 gives 5.5, which becomes 5.
		String[] reuestArray = new String[4];
		int randomInteger;
		for (int i = 0; i < reuestArray.length; i++) {
			randomInteger = (int) (Math.random() * 9 + 1);
			reuestArray[i] = String.valueOf(randomInteger);
		}
		return reuestArray;
	}

	private String getResponseStr(String[] response) {
		// Joins the strings in order, so {"3","7","1","9"} becomes "3719".
		StringBuffer stringBuffer = new StringBuffer();
		for (String itemString : response) {
			stringBuffer.append(itemString);
		}
		return stringBuffer.toString();
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// With a valid session, the token is persisted, the user id is parsed from it as a
			// long, and the profile is requested, with the reply delivered to mListener.
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			if (mAccessToken.isSessionValid()) {
				AccessTokenKeeper.writeAccessToken(MailSignActivity.this, mAccessToken);
				Toast.makeText(getApplication(),
						R.string.weibosdk_demo_toast_auth_success, Toast.LENGTH_SHORT).show();
				mUsersAPI = new UsersAPI(MailSignActivity.this, "YOUR_WEIBO_APP_KEY", mAccessToken);
				long uid = Long.parseLong(mAccessToken.getUid());
				mUsersAPI.show(uid, mListener);
			} else {
				// Without a valid session, the failure message includes the "code" value from the
				// bundle when one is present.
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				Toast.makeText(MailSignActivity.this, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onCancel() {
			Toast.makeText(MailSignActivity.this,
					R.string.weibosdk_demo_toast_auth_canceled, Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(MailSignActivity.this,
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Turns a Weibo profile into an app login. It checks whether screen_name is taken as a
	 * nickname and, if so, appends three random characters, for example "foo" to "fooA7k". It then
	 * calls the third-party login with that nick, the Weibo id and the large avatar URL.
	 */
	private RequestListener mListener = new RequestListener() {
		@Override
		public void onComplete(String response) {
			if (!TextUtils.isEmpty(response)) {
				SinaUser android_user = SinaUser.parse(response);
				if (android_user!=null) {
					// The dialog stays up across both requests; the sent flag and handler2 decide
					// which step dismisses it.
					mProgressDialog =  ProgressDialog.show(MailSignActivity.this, "正在登陆", "请稍后。。。");
					RequestParams params = new RequestParams();
					params.put("nick", android_user.screen_name);

					HttpUtil.get(ifnameexitURL, params, new JsonHttpResponseHandler() {
						// Set just before the login request starts. If the nick check ends without
						// starting it, for example on a JSON error, onFinish dismisses the dialog
						// here; otherwise the inner handler owns it.
						private boolean sent;

						@Override
						public void onFinish() {
							super.onFinish();
							if (!sent) {
								mProgressDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(JSONObject response) {
							try {
								boolean o = response.getJSONObject("info").getBoolean("ifexistNick");
								if (o) {
									thirdnick = android_user.screen_name+randomString(3);
								}else {
									thirdnick = android_user.screen_name;
								}
								thirdid = android_user.id;
								thirdhead = android_user.avatar_large;
								RequestParams params = new RequestParams();
								params.put("nick", thirdnick);
								params.put("weibo", thirdid);
								params.put("headImg", thirdhead);
								sent = true;
								HttpUtil.get(ThirdpartURL, params, new JsonHttpResponseHandler() {
									@Override
									public void onFinish() {
										super.onFinish();
										// After a success, handler2 holds a pending what-0
										// message, so the dialog is left for it to dismiss along
										// with the screen two seconds later. On any other outcome
										// it is dismissed here.
										if (!handler2.hasMessages(0)) {
											mProgressDialog.dismiss();
										}
									}

									@Override
									public void onSuccess(JSONObject response) {
										try {
											String result = response.getString("result");
											if (result.equals("success")) {
												// This local shadows the field but opens the same
												// "userinfo" file, marking the session as
												// third-party with which set to "weibo".
												SharedPreferences sp = getSharedPreferences("userinfo", 0);
												SharedPreferences.Editor editor = sp.edit();
												editor.putString("type", "third");
												editor.putBoolean("login", true);
												editor.putString("thirdnick", thirdnick);
												editor.putString("thirdid", thirdid);
												editor.putString("thirdhead", thirdhead);
												editor.putString("which", "weibo");
												editor.commit();
												Message message = new Message();
												message.what = MSG_SMSSDK_CALLBACK;
												mHandler.sendMessage(message);
												Message mmm = new Message();
												handler2.sendMessageDelayed(mmm, 2000);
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


				} else {
					// When the response parses to no user, the raw response text is shown instead.
					Toast.makeText(MailSignActivity.this, response, Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(MailSignActivity.this, e.getMessage().toString(), Toast.LENGTH_LONG).show();
		}
	};


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result is handed to the Tencent SDK first. The Weibo SSO handler receives only
		// results whose request code matches the value checked here.
		mTencent.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10100) {

		} else if (requestCode == 32973) {
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	//微信登录
	private void weixinlogin(){
		// Sends a WeChat authorization request for user-info scope through MainActivity.api, then
		// closes this screen without waiting for an answer.
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		MainActivity.api.sendReq(req);
		finish();
	}

	//QQ登录
	private void onClickLogin() {
		// A valid existing session is logged out first, so every tap runs a fresh QQ authorization
		// through loginListener.
		if (!mTencent.isSessionValid()) {
			mTencent.login(this, "all", loginListener);
			Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
		} else {
			mTencent.logout(this);
			mTencent.login(this, "all", loginListener);

		}
	}

	/**
	 * Overrides doComplete so that a successful QQ reply stores the token and openid instead of
	 * showing the raw JSON.
	 */
	IUiListener loginListener = new BaseUiListener() {
		@Override
		protected void doComplete(JSONObject values) {
			Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
			MailSignActivity.initOpenidAndToken(values);
		}
	};

	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			// A null reply or an empty JSON object counts as failure. Otherwise doComplete runs
			// first, so openid is set before it is passed to BaseUIListener. The screen then shows
			// the dialog, notifies the application handler, and lets handler2 close everything
			// after two seconds.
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
			doComplete((JSONObject) response);
			mInfo = new UserInfo(MailSignActivity.this, mTencent.getQQToken());
			mInfo.getUserInfo(new BaseUIListener(MailSignActivity.this, "get_simple_userinfo" , openid));
			mProgressDialog = ProgressDialog.show(MailSignActivity.this, "正在登陆", "请稍后。。。");
			Message message=new Message();
			message.what=MSG_SMSSDK_CALLBACK;
			mHandler.sendMessage(message);
			Message msg = new Message();
			handler2.sendMessageDelayed(msg, 2000);
		}

		/**
		 * Default completion step, which shows the reply JSON; loginListener replaces it.
		 */
		protected void doComplete(JSONObject values) {
			Toast.makeText(getApplication(), values.toString(), 500).show();
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(getApplication(), "授权失败" + e.errorDetail, 500).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplication(), "取消授权", 500).show();
		}

	}

	/**
	 * A missing key throws and is swallowed, leaving the token unset. openid is assigned before
	 * the emptiness check, so it can change even when the token is not applied.
	 */
	public static void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			openid = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openid)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openid);
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Returns null for lengths below 1. The 72-character alphabet lists the digits twice, so each
	 * digit is drawn with probability 2/72 and each letter with 1/72.
	 */
	public static final String randomString(int length) {
		if (length < 1) {
			return null;
		}
		if (randGen == null) {
			randGen = new Random();
			numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
		}
		char[] randBuffer = new char[length];
		for (int i=0; i<randBuffer.length; i++) {
			randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
		}
		return new String(randBuffer);
	}
}
