/*
 * Drives sign-up by phone number, sign-in via QQ, Weibo and WeChat, and links to the terms page
 * and to the mail sign-up screen. Watchers on the four input fields and the terms checkbox
 * recompute flag2, which gates the register button. flag1 and recLen gate the send-code button,
 * and the runnable counts down recLen while a code is pending. A successful phone registration
 * logs in at once and writes the account to the "userinfo" preferences. After each successful
 * login path, a MSG_SMSSDK_CALLBACK message goes to the application-wide handler taken from MyAPP,
 * and then the activity finishes.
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
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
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

public class SignActivity extends Activity {
	private static final int MSG_AUTH_COMPLETE = 4;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_CANCEL = 2;
	/**
	 * Message code sent to mHandler after a successful registration login, a successful Weibo
	 * third-party login, and each QQ authorization that returns a non-empty JSON object.
	 */
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private OnLoginListener signupListener;
	public void setOnLoginListener(OnLoginListener l){
		signupListener = l;
	}
	/**
	 * 1 means the send-code button is live: the phone text matches isMobileNO and no countdown is
	 * running (recLen is 60). It is cleared when a code is requested and set back to 1 by the
	 * runnable when the countdown ends.
	 */
	private int flag1 = 0;
	/**
	 * 1 means all four fields are non-blank, contain no space anywhere, and the terms box is
	 * checked; the register click does nothing while it is 0.
	 */
	private int flag2 = 0;
	private int etflag = 0;
	private CheckBox cb;
	private SwitchButton sbt;
	private RelativeLayout nickLayout, phoneLayout, pwdLayout, checkcodeLayout;
	private EditText phoneet, nicket, pwdet, checkcodeet;
	private TextView tiaokuantv, signtv, yizhanyongtv,usemail;
	private TextView checktv;
	/**
	 * Seconds left before another code can be sent; 60 is the idle value that both the phone
	 * watcher and the runnable treat as "no countdown running".
	 */
	private int recLen = 60;
	private String signurl;
	private LinearLayout backll;
	private RelativeLayout phonerl, pwdrl;
	private String fasongyanzhengmaURL = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method="
			+ "LB.User.SendMobileCode";
	private String loginURL = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method=" + "LB.User.Login";
	/**
	 * Opened on the "userinfo" file in onCreate; the registration login writes uname, upswd, type
	 * and login into it.
	 */
	private SharedPreferences sp = null;
	/**
	 * Taken from MyAPP in onCreate; every success path posts to it, so it must be set before any
	 * network callback runs.
	 */
	private MyInfoActivity.MyHandler mHandler = null;
	private MyAPP mAPP = null;
	private String ifnickexit = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method="
			+ "LB.User.ifExistsNick";
	private User user = new User();
	private LinearLayout qqLayout, weiboLayout, weixinLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sign);
		// Assigned to a static field, so each onCreate replaces the instance that
		// onActivityResult, onClickLogin and the static initOpenidAndToken all read.
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
		// The auth info (app key, redirect page and requested scopes) must exist before the
		// SsoHandler is built on the next line; that handler later receives results through
		// onActivityResult.
		mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,"
						+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
						+ "follow_app_official_microblog,invitation_write");
		mSsoHandler = new SsoHandler(this, mAuthInfo);
		sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		mAPP = (MyAPP) this.getApplication();
		mHandler = mAPP.getHandler();

		nickLayout = (RelativeLayout) findViewById(R.id.nickrl);
		phoneLayout = (RelativeLayout) findViewById(R.id.phonerl);
		checkcodeLayout = (RelativeLayout) findViewById(R.id.checkcoderl);
		pwdLayout = (RelativeLayout) findViewById(R.id.pwdrl);

		tiaokuantv = (TextView) findViewById(R.id.tiaokuan);
		signtv = (TextView) findViewById(R.id.signtv);
		sbt = (SwitchButton) findViewById(R.id.sb_md);
		yizhanyongtv = (TextView) findViewById(R.id.yizhanyong);
		checktv = (TextView) findViewById(R.id.checktv);

		nicket = (EditText) findViewById(R.id.nicknameet);
		phoneet = (EditText) findViewById(R.id.phoneet);
		checkcodeet = (EditText) findViewById(R.id.checkcodeet);
		pwdet = (EditText) findViewById(R.id.pwdet);
		cb = (CheckBox) findViewById(R.id.tiaokuanbox);
		// Starts checked, so the terms condition of flag2 is satisfied until the user unticks it.
		cb.setChecked(true);

		backll = (LinearLayout) findViewById(R.id.backll);
		usemail=(TextView)findViewById(R.id.usemail);

		tiaokuantv.setText("<禾川美食服务条款>");
		// Adds the underline flag to the text paint so the terms label looks like a link.
		tiaokuantv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
		qqLayout = (LinearLayout) findViewById(R.id.qqll);
		weiboLayout = (LinearLayout) findViewById(R.id.weiboll);
		weixinLayout = (LinearLayout) findViewById(R.id.weixinll);

		qqLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickLogin();
			}
		});

		weixinLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// WeChat login is only attempted when the WeChat package is installed; otherwise a
				// toast is shown and the activity stays open.
				if (checkApkExist(SignActivity.this, "com.tencent.mm")) {
					weixinlogin();
				} else {
					Toast.makeText(SignActivity.this.getApplication(),
							"请先安装新微信客户端~", 1000).show();
				}
			}
		});

		weiboLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkApkExist(SignActivity.this, "com.sina.weibo")) {
					// Authorization results arrive in AuthListener; the non-SSO path comes back
					// through onActivityResult.
					mSsoHandler.authorize(new AuthListener());
				} else {
					Toast.makeText(SignActivity.this.getApplication(),
							"请先安装新浪微博客户端~", 1000).show();
				}
			}
		});

		tiaokuantv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SignActivity.this,
						XieYiActivity.class);
				startActivity(intent);
			}
		});
		
		sbt.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked shows the password as plain text; unchecked masks it again.
				if (isChecked) {
					pwdet.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					pwdet.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

		backll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		usemail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Swaps to the mail sign-up screen and closes this one, so back does not return
				// here.
				Intent intent=new Intent(SignActivity.this,MailSignActivity.class);
				startActivity(intent);
				SignActivity.this.finish();
			}
		});
		
		phoneet.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Uses the untrimmed text, so a trailing space disables sending. For example,
				// "13812345678" with recLen 60 gives flag1 = 1 and an orange label. The same
				// number typed while recLen is 45 gives flag1 = 0 and a grey label.
				if (isMobileNO(s.toString())== true && recLen == 60) {
					flag1 = 1;
					checktv.setTextColor(getResources().getColor(
							R.color.chengse));
				} else {
					flag1 = 0;
					checktv.setTextColor(getResources().getColor(R.color.hui));
				}

				// All four field watchers and the checkbox repeat the readiness test from their
				// own field's side. Only this watcher checks the phone against isMobileNO; the
				// others only require it to be non-blank and space-free. contains(" ") rejects
				// inner spaces too, so "a b" fails even though it is non-blank after trim.
				if (isMobileNO(s.toString().trim()) == true && 
						"".equals(nicket.getText().toString().trim()) == false
						&& nicket.getText().toString().contains(" ") == false
						&& "".equals(checkcodeet.getText().toString().trim()) == false
						&& checkcodeet.getText().toString().contains(" ") == false
						&& "".equals(pwdet.getText().toString().trim()) == false
						&& pwdet.getText().toString().contains(" ") == false
						&&cb.isChecked() == true) {
					flag2 = 1;
					signtv.setBackgroundResource(R.drawable.dengluanniu);
				} else {
					flag2 = 0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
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

		nicket.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim().length() != 0
						&& s.toString().contains(" ") == false
						&& "".equals(phoneet.getText().toString().trim()) == false
						&& phoneet.getText().toString().contains(" ") == false
						&& "".equals(checkcodeet.getText().toString().trim()) == false
						&& checkcodeet.getText().toString().contains(" ") == false
						&& "".equals(pwdet.getText().toString().trim()) == false
						&& pwdet.getText().toString().contains(" ") == false
						&& cb.isChecked() == true) {
					flag2 = 1;
					signtv.setBackgroundResource(R.drawable.dengluanniu);
				} else {
					flag2 = 0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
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

		nicket.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Reads the view's own focus state rather than the hasFocus argument, so the
				// lookup fires each time the nickname field loses focus, including when it is
				// empty.
				if (!nicket.hasFocus()) {
					RequestParams params = new RequestParams();
					params.put("nick", nicket.getText().toString().trim());
					HttpUtil.get(ifnickexit, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject json) {
									super.onSuccess(json);
									Boolean is;
									try {
										is = json.getJSONObject("info")
												.getBoolean("ifexistNick");
										if (is == true) {
											yizhanyongtv
													.setVisibility(View.VISIBLE);
										} else {
											yizhanyongtv
													.setVisibility(View.GONE);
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Trims before the space test, which still catches inner spaces; only leading or
				// trailing spaces in the code slip past this check.
				if (s.toString().trim().length() != 0
						&& s.toString().trim().contains(" ") == false
						&& "".equals(phoneet.getText().toString().trim()) == false
						&& phoneet.getText().toString().contains(" ") == false
						&& "".equals(nicket.getText().toString().trim()) == false
						&& nicket.getText().toString().contains(" ") == false
						&& "".equals(pwdet.getText().toString().trim()) == false
						&& pwdet.getText().toString().contains(" ")==false
						&&cb.isChecked()==true) {
					flag2 = 1;
					signtv.setBackgroundResource(R.drawable.dengluanniu);
				} else {
					flag2 = 0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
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
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().trim().length() != 0
						&& s.toString().contains(" ") == false
						&& "".equals(phoneet.getText().toString().trim()) == false
						&& phoneet.getText().toString().contains(" ") == false
						&& "".equals(nicket.getText().toString().trim()) == false
						&& nicket.getText().toString().contains(" ") == false
						&& "".equals(checkcodeet.getText().toString().trim()) == false
						&& checkcodeet.getText().toString().contains(" ") == false
						&&cb.isChecked()==true) {
					flag2 = 1;
					signtv.setBackgroundResource(R.drawable.dengluanniu);
				} else {
					flag2 = 0;
					signtv.setBackgroundResource(R.drawable.dengluhui);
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

		cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking the box can only raise flag2 when the other fields are already ready.
				// Unticking always forces flag2 to 0 and greys the button, whatever the fields
				// hold.
				if (isChecked
						&& "".equals(phoneet.getText().toString().trim()) == false
						&& phoneet.getText().toString().contains(" ") == false
						&& "".equals(nicket.getText().toString().trim()) == false
						&& nicket.getText().toString().contains(" ") == false
						&& "".equals(checkcodeet.getText().toString().trim()) == false
						&& checkcodeet.getText().toString().contains(" ") == false
						&& "".equals(pwdet.getText().toString().trim()) == false
						&& pwdet.getText().toString().contains(" ") == false) {
					flag2 = 1;
					signtv.setBackgroundResource(R.drawable.dengluanniu);
				}
				if (!isChecked) {
					flag2 = 0;
					signtv.setBackgroundResource(R.drawable.dengluhui);

				}
			}
		});

		// ============发送验证码================
		checktv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sending is two requests: first ifExistsMobile, then the send-code call, which is
				// made only when the number is unregistered and flag1 is still 1 when that reply
				// arrives.
				String url = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method="
						+ "LB.User.ifExistsMobile";
				RequestParams mobileParams = new RequestParams();
				mobileParams.put("mobile", phoneet.getText().toString());
				HttpUtil.get(url, mobileParams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject json) {
						super.onSuccess(json);
						Boolean is;
						try {
							is = json.getJSONObject("info").getBoolean(
									"ifexistMobile");
							if (is == true) {
								Toast.makeText(
										SignActivity.this.getApplication(),
										"该手机已被注册", 2000).show();
							} else if (flag1 == 1) {
								flag1 = 0;
								// Removing any pending tick before posting keeps a single
								// countdown chain. Clearing flag1 just above makes later taps skip
								// the second request until the runnable sets it back.
								handler.removeCallbacks(runnable);
								handler.postDelayed(runnable, 1000);
								RequestParams params = new RequestParams();
								params.put("mobile", phoneet.getText()
										.toString());
								// The send-code reply is not inspected; the countdown already
								// started whether or not the server sent a code.
								HttpUtil.get(fasongyanzhengmaURL, params,
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(JSONObject json) {
												super.onSuccess(json);
											}
										});
							}
						} catch (JSONException e1) {

							e1.printStackTrace();
						}
					}
				});
			}
		});

		// ---------------注册---------------------
		signtv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (flag2 == 1) {
							// Nicknames containing the fixed two-character term are refused with a
							// toast, and no request is sent.
							if (nicket.getText().toString().contains("禾川") == false) {
								try {
									// Mobile, nickname and code are URL-encoded into the query
									// string, and email is sent as the literal text "null".
									signurl = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method="
											+ "LB.User.Register&mobile="
											+ URLEncoder.encode(phoneet.getText().toString(),"utf-8")
											+ "&nick="
											+ URLEncoder.encode(nicket.getText().toString(),"utf-8")
											+ "&email=null&code="
											+ URLEncoder.encode(checkcodeet.getText().toString(),"utf-8");
								} catch (UnsupportedEncodingException e1) {
									e1.printStackTrace();
								}
								// 密码放在请求体里，不进URL
								RequestParams signparams = new RequestParams();
								// The password travels only in the POST body, as its Md5 digest.
								signparams.put("pwd", Md5.md5(pwdet.getText().toString()));
								HttpUtil.post(signurl, signparams, new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(JSONObject json) {
												String result;
												try {
													// The info field decides the outcome: "fail" gives a
													// failure toast, "errorCode" a wrong-code toast, and
													// any other value is treated as success.
													result = json.getString("info");
													if (result.equals("fail")) {
														Toast.makeText(
																SignActivity.this
																		.getApplication(),
																"注册失败",
																2000).show();
													} else if (result
															.equals("errorCode")) {
														Toast.makeText(
																SignActivity.this
																		.getApplication(),
																"验证码错误",
																2000).show();
													} else {
														// Greys the button and hides the keyboard before the
														// follow-up login, so a second tap cannot resubmit.
														flag2 = 0;
														signtv.setBackgroundResource(R.drawable.dengluhui);
														InputMethodManager imm = (InputMethodManager) SignActivity.this
																.getSystemService(Context.INPUT_METHOD_SERVICE);
														imm.hideSoftInputFromWindow(
																checkcodeet.getWindowToken(),
																0); // 强制隐藏键盘

														// Logs in straight away with the phone as uname and
														// the password field text as pwd.
														RequestParams params = new RequestParams();
														params.put("uname",
																phoneet.getText()
																		.toString());
														params.put(
																"pwd",
																pwdet.getText()
																		.toString());
														HttpUtil.post(
																loginURL,
																params,
																new JsonHttpResponseHandler() {
																	@Override
																	public void onSuccess(
																			JSONObject json) {
																		super.onSuccess(json);
																		try {
																			// Only a "success" result stores the account (type
																			// "first", login true). commit writes synchronously
																			// before the message tells the app handler to
																			// refresh.
																			if (json.getString("result").equals("success")) {
																				SharedPreferences.Editor edit = sp.edit();
																				edit.putString("uname",
																								phoneet.getText().toString());
																				edit.putString("upswd",pwdet.getText().toString());
																				edit.putString("type", "first");
																				edit.putBoolean("login",true);
																				edit.commit();
																				Message message = new Message();
																				message.what = MSG_SMSSDK_CALLBACK;
																				mHandler.sendMessage(message);
																				finish();
																			}
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																	}
																});
														// The toast and finish run as soon as the login
														// request is queued. The login callback above
														// arrives later and still reads this instance's
														// fields and preferences.
														Toast.makeText(
																SignActivity.this
																		.getApplication(),
																"注册成功",
																2000).show();
														finish();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});
							} else {
								Toast.makeText(SignActivity.this.getApplication(),
										"您的昵称包含敏感词汇", Toast.LENGTH_SHORT).show();
							}
						}
			}
		});
		//点击整体，得到焦点，并弹出键盘  

		nickLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping anywhere on a row focuses its field and asks for the keyboard; the
				// phone, code and password rows below repeat this pattern for their own fields.
				nicket.setFocusable(true);  
	            nicket.setFocusableInTouchMode(true);   
	            nicket.requestFocus();   
	            InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
	            imm.showSoftInput(nicket, InputMethodManager.HIDE_NOT_ALWAYS);  
	         
	            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);  
			}
		});
		phoneLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				phoneet.setFocusable(true);  
				phoneet.setFocusableInTouchMode(true);   
				phoneet.requestFocus();   
	            InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
	            imm.showSoftInput(phoneet, InputMethodManager.HIDE_NOT_ALWAYS);  
	            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);  
			}
		});
		checkcodeLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkcodeet.setFocusable(true);  
				checkcodeet.setFocusableInTouchMode(true);   
				checkcodeet.requestFocus();   
	            InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
	            imm.showSoftInput(checkcodeet, InputMethodManager.HIDE_NOT_ALWAYS);  
	            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);  
			}
		});
		pwdLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pwdet.setFocusable(true);  
				pwdet.setFocusableInTouchMode(true);   
				pwdet.requestFocus();   
	            InputMethodManager imm =(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);  
	            imm.showSoftInput(pwdet, InputMethodManager.HIDE_NOT_ALWAYS);  
	            imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, InputMethodManager.HIDE_IMPLICIT_ONLY);  
			}
		});
	}
	//这里验证用户输入的是否是手机号码
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits: 13, 14, 16, 17, 18 or 19 followed by any digit, or 15
		// followed by any digit but 4, then eight more digits. For example, "15912345678" passes
		// and "15412345678" fails. The pattern is compiled on every call.
		Pattern p = Pattern
				.compile("^((13[0-9])|(17[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Created on the thread that builds the activity, so the countdown runnable runs on the UI
	 * thread and may touch the views.
	 */
	Handler handler = new Handler();

	/**
	 * Each tick lowers recLen, shows it as "Ns" and reposts itself one second later. From 60 it
	 * shows 59s down to 0s. The next tick, at recLen 0, shows the resend text, sets flag1 to 1 and
	 * restores recLen to 60, so a full cycle takes about 61 seconds.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (recLen > 0) {
				flag1 = 0;
				checktv.setTextColor(getResources().getColor(R.color.chengse));
				recLen--;
				checktv.setText(recLen + "s");
				handler.postDelayed(this, 1000);
			} else {
				checktv.setText("重新发送");
				flag1 = 1;
				checktv.setTextColor(getResources().getColor(R.color.chengse));
				recLen = 60;
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending tick so the countdown cannot post back after the activity is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Returns false for a null or empty name. The GET_UNINSTALLED_PACKAGES flag also counts
	 * packages removed with their data kept; a NameNotFoundException means not installed.
	 */
	boolean checkApkExist(Context context, String packageName) {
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

	/**
	 * Builds four one-digit strings. Math.random() * 9 + 1 lies in [1, 10), so each digit is 1 to
	 * 9 and never 0.
	 */
	private String[] getRandomInteger() {
		String[] reuestArray = new String[4];
		for (int i = 0; i < 4; i++) {
			reuestArray[i] = String.valueOf((int) (Math.random() * 9 + 1));
		}
		return reuestArray;
	}

	/**
	 * Joins the pieces in array order, so {"3","7","1","9"} becomes "3719".
	 */
	private String getResponseStr(String[] response) {
		StringBuffer stringBuffer = new StringBuffer();
		for (String responseNumber : response) {
			stringBuffer.append(responseNumber);
		}
		return stringBuffer.toString();
	}

	// 新浪微薄
		private UsersAPI mUsersAPI;
		private Oauth2AccessToken mAccessToken;
		private AuthInfo mAuthInfo;
		private SsoHandler mSsoHandler;
		private String thirdnick, thirdid, thirdhead;
		/**
		 * Third-party login endpoint; it receives the chosen nickname, the Weibo user id and the
		 * large avatar URL.
		 */
		private String ThirdpartURL = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method="
				+ "LB.User.OtherWay_login";
		private String ifnameexitURL = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method="
				+ "LB.User.ifExistsNick";

		/**
		 * Weibo authorization callback. A valid token is saved with AccessTokenKeeper and used to
		 * build UsersAPI, and the user's profile is then requested by the numeric uid, with the
		 * result going to mListener. An invalid session shows a failure toast that includes any
		 * returned code.
		 */
		class AuthListener implements WeiboAuthListener {

			@Override
			public void onComplete(Bundle values) {
				mAccessToken = Oauth2AccessToken.parseAccessToken(values);
				if (mAccessToken.isSessionValid()) {
					AccessTokenKeeper.writeAccessToken(SignActivity.this,
							mAccessToken);
					Toast.makeText(SignActivity.this.getApplication(),
							R.string.weibosdk_demo_toast_auth_success, 0).show();
					mUsersAPI = new UsersAPI(SignActivity.this, "YOUR_WEIBO_APP_KEY",
							mAccessToken);
					long uid = Long.parseLong(mAccessToken.getUid());
					mUsersAPI.show(uid, mListener);
				} else {
					String code = values.getString("code");
					String message = getString(R.string.weibosdk_demo_toast_auth_failed);
					if (!TextUtils.isEmpty(code)) {
						message = message + "\nObtained the code: " + code;
					}
					Toast.makeText(SignActivity.this, message, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCancel() {
				Toast.makeText(SignActivity.this, R.string.weibosdk_demo_toast_auth_canceled,
						Toast.LENGTH_LONG).show();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(SignActivity.this,
						"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * Closes the progress dialog and finishes the activity. Success paths post to it with a 2
		 * second delay, so the dialog stays visible briefly.
		 */
		private Handler handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mProgressDialog.dismiss();
				finish();
			}
		};
		/**
		 * Shared by the Weibo and QQ flows; the Weibo one is cancelable, while the QQ one uses the
		 * default non-cancelable form.
		 */
		private Dialog mProgressDialog;
		/**
		 * Handles the Weibo profile reply. It checks whether the screen name is taken, picks the
		 * nickname, registers through the third-party endpoint, then stores the third-party
		 * account and signals the app handler. Any failure along the way dismisses the dialog
		 * without finishing.
		 */
		private RequestListener mListener = new RequestListener() {

			@Override
			public void onComplete(String response) {
				if (!TextUtils.isEmpty(response)) {
					SinaUser user = SinaUser.parse(response);
					if (user != null) {
						mProgressDialog = ProgressDialog.show(SignActivity.this, "正在登陆",
								"请稍后。。。", true, true);
						// 在这里请求用户名是否存在
						RequestParams params = new RequestParams();
						params.put("nick", user.screen_name);
						HttpUtil.get(ifnameexitURL, params,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject json) {
										try {
											Boolean b = json.getJSONObject("info")
													.getBoolean("ifexistNick");
											// A taken name gets three random characters appended,
											// so "foodie" might become "foodie7kQ". The suffixed
											// name is not checked again.
											if (b) {// 用户名存在，自动更改用户名
												thirdnick = user.screen_name
														+ randomString(3);
											} else {// 用户名不存在，上传昵称
												thirdnick = user.screen_name;
											}

											thirdid = user.id;
											thirdhead = user.avatar_large;
											RequestParams params = new RequestParams();
											params.put("nick", thirdnick);
											params.put("weibo", thirdid);
											params.put("headImg", thirdhead);
											HttpUtil.get(ThirdpartURL, params,
													new JsonHttpResponseHandler() {
														@Override
														public void onSuccess(
																JSONObject json) {
															try {
																// Success stores type "third", which "weibo" and the
																// nickname, id and avatar, then messages the app
																// handler and schedules the delayed finish.
																if (json.getString("result")
																		.equals("success")) {
																	SharedPreferences sp = getSharedPreferences(
																			"userinfo",
																			MODE_PRIVATE);
																	SharedPreferences.Editor edit = sp
																			.edit();
																	edit.putString("type",
																			"third");

																	edit.putBoolean("login",
																			true);
																	edit.putString("thirdnick",
																			thirdnick);
																	edit.putString("thirdid",
																			thirdid);
																	edit.putString(
																			"thirdhead",
																			thirdhead);
																	edit.putString("which",
																			"weibo");
																	edit.commit();

																	Message message = new Message();
																	message.what = MSG_SMSSDK_CALLBACK;
																	mHandler.sendMessage(message);
																	Message msg = new Message();
																	handler2.sendMessageDelayed(msg,
																			2000);

																} else {
																	mProgressDialog.dismiss();
																}
															} catch (JSONException e) {
																mProgressDialog.dismiss();
																e.printStackTrace();
															}
														}
													});
										} catch (JSONException e) {
											mProgressDialog.dismiss();
											e.printStackTrace();
										}

									}
								});
					} else {
						// When the profile cannot be parsed, the raw response text is shown
						// instead.
						Toast.makeText(SignActivity.this, response, Toast.LENGTH_LONG)
								.show();
					}
				}
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Toast.makeText(SignActivity.this,
						e.getMessage().toString(),
						Toast.LENGTH_LONG)
						.show();
			}
		};

		// Tencent
		public static Tencent mTencent;
		/**
		 * Written by initOpenidAndToken and read when the QQ user-info request is built;
		 * doComplete runs first, so the value is in place by then.
		 */
		private static String openid;

		/**
		 * Overrides doComplete to log the timing and install the token and openid, replacing the
		 * base class's toast of the raw JSON.
		 */
		IUiListener loginListener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
						+ SystemClock.elapsedRealtime());
				initOpenidAndToken(values);
			}
		};
		/**
		 * Returns null for a length below 1. The 72-character alphabet lists the digits twice, so
		 * each digit is twice as likely as each letter. The generator and alphabet are created
		 * lazily on the first call and shared statically.
		 */
		public static final String randomString(int length) {
			if (length < 1) {
				return null;
			}
			if (randGen == null) {
				randGen = new Random();
				numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ")
						.toCharArray();
			}
			char randBuffer[] = new char[length];
			for (int i = 0; i < randBuffer.length; i++) {
				randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
			}
			return new String(randBuffer);
		}
		private static Random randGen = null;
		private static char[] numbersAndLetters = null;

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Every result is passed to the Tencent instance first; only request code 32973 is
			// also handed to the Weibo SSO handler.
			mTencent.onActivityResult(requestCode, resultCode, data);
			if (requestCode == 32973) {
				// 非sso授权时，在弹出授权页面后根据用户选择，返回需在此回调
				if (mSsoHandler != null) {
					mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
				}
			}
		}

		private UserInfo mInfo = null;

		// qq
		private void onClickLogin() {
			// A valid session is logged out and then logged in again, so each tap runs a fresh QQ
			// authorization.
			if (!mTencent.isSessionValid()) {
				mTencent.login(this, "all", loginListener);// 执行登陆操作
				Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
			} else {
				mTencent.logout(this);
				mTencent.login(this, "all", loginListener);
			}
		}

		/**
		 * QQ login callback. A null or empty JSON response counts as failure. Otherwise doComplete
		 * stores the token, the profile is requested with BaseUIListener, and the app handler is
		 * messaged before that request returns. The activity closes 2 seconds later through
		 * handler2.
		 */
		private class BaseUiListener implements IUiListener {
			@Override
			public void onComplete(Object response) {
				if (null == response) {
					Toast.makeText(SignActivity.this.getApplication(), "登录失败", 500).show();
					return;
				}
				JSONObject jsonResponse = (JSONObject) response;
				if (null != jsonResponse && jsonResponse.length() == 0) {
					Toast.makeText(SignActivity.this.getApplication(), "登录失败", 500).show();
					return;
				}
				Toast.makeText(SignActivity.this.getApplication(), "登录成功", 500).show();
				doComplete((JSONObject) response);
				mInfo = new UserInfo(SignActivity.this, mTencent.getQQToken());// 获取自己的数据;
				mInfo.getUserInfo(new BaseUIListener(SignActivity.this,
						"get_simple_userinfo", openid));

				mProgressDialog = ProgressDialog.show(SignActivity.this, "正在登陆",
						"请稍后。。。");
				Message message = new Message();
				message.what = MSG_SMSSDK_CALLBACK;
				mHandler.sendMessage(message);
				Message msg = new Message();
				handler2.sendMessageDelayed(msg, 2000);

			}

			protected void doComplete(JSONObject values) {
				Toast.makeText(SignActivity.this.getApplication(),
						values.toString(), 500).show();
			}

			@Override
			public void onError(UiError e) {
				Toast.makeText(SignActivity.this.getApplication(), "授权失败"
						+ e.errorDetail, 500).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(SignActivity.this.getApplication(), "取消授权", 500)
						.show();
			}
		}

		/**
		 * Any missing field throws and is silently ignored. The token is installed only when all
		 * three values are non-empty, but openid is stored before that check.
		 */
		public static void initOpenidAndToken(JSONObject jsonObject) {
			try {
				String token = jsonObject.getString("access_token");
				String expires = jsonObject.getString("expires_in");
				openid = jsonObject.getString("openid");
				if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
						&& !TextUtils.isEmpty(openid)) {
					mTencent.setAccessToken(token, expires);
					mTencent.setOpenId(openid);
				}
			} catch (Exception e) {
			}
		}

		// weixin

		private void weixinlogin() {
			// Sends a WeChat auth request with the user-info scope and a fixed state through
			// MainActivity's static api, then closes at once without waiting for the reply.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			MainActivity.api.sendReq(req);
			finish();
		}

}
