/*
 * Receives the result of a Tencent QQ login and turns it into an app login. Each SDK callback is
 * wrapped in a Message and handed to mHandler. On completion the handler asks the server whether
 * the QQ nickname is taken, then registers the user with a possibly suffixed nickname, the openid
 * and the avatar URL. On success it records the login in the "userinfo" preferences, and cancel()
 * turns every later callback into a no-op.
 */
package com.norronex.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUIListener implements IUiListener {
	private JSONObject userjo;
	private String thirdid;
	private String thirdnick;
	private String thirdhead;
	private Context mContext;
	/**
	 * Set only by cancel() and checked before posting, so messages already queued are still
	 * handled.
	 */
	private boolean mIsCaneled;
	private String mScope;
	private String openid;
	private static Random randGen = null;
	private static char[] numbersAndLetters = null;
	public BaseUIListener(Context context) {
		this.mContext = context;
	}
	/**
	 * Only this constructor sets openid; with the one-argument form the login request sends a null
	 * "qq" value and stores null as "thirdid".
	 */
	public BaseUIListener(Context context, String scope, String openId) {
		this.mContext = context;
		this.mScope = scope;
		this.openid = openId;
	}

	public void cancel() {
		mIsCaneled = true;
	}

	public void onComplete(Object response) {
		if (!mIsCaneled) {
			Message msg = mHandler.obtainMessage();
			msg.what = ON_COMPLETE;
			msg.obj = response;
			mHandler.sendMessage(msg);
		}
	}

	public void onError(UiError e) {
		if (!mIsCaneled) {
			Message msg = mHandler.obtainMessage();
			msg.what = ON_ERROR;
			msg.obj = e;
			mHandler.sendMessage(msg);
		}
	}

	public void onCancel() {
		if (!mIsCaneled) {
			Message msg = mHandler.obtainMessage();
			msg.what = ON_CANCEL;
			mHandler.sendMessage(msg);
		}
	}
	private static final int ON_COMPLETE = 0;
	private static final int ON_ERROR = 1;
	private static final int ON_CANCEL = 2;
     private String ThirdpartURL="http://api.example/index.do?APPKey=YOUR_APP_KEY"+"&method=LB.User.OtherWay_login";
    private String ifnameexitURL="http://api.example/index.do?APPKey=YOUR_APP_KEY"+"&method=LB.User.ifExistsNick";
    
    
    
	/**
	 * Created without a Looper, so it binds to the thread that constructs the listener, and
	 * handleMessage runs there whichever thread the SDK calls back on.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ON_COMPLETE:
				// The payload must be a JSONObject with "nickname" and "figureurl_qq_2"; a missing
				// key throws JSONException, which is only printed, and the login stops there.
				final JSONObject response = (JSONObject) msg.obj;
				RequestParams params2=new RequestParams();
				try {
					params2.put("nick", response.getString("nickname"));
					HttpUtil.get(ifnameexitURL, params2, new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(JSONObject json) {
							//判断昵称是否已存在
							try {
								// A taken nickname gets three random characters appended, so "Tom"
								// becomes something like "Tomk3Z"; the server is not asked again
								// before the suffixed name is sent.
								if(json.getJSONObject("info").getBoolean("ifexistNick")){
									thirdnick=response.getString("nickname")+randomString(3);
								}
								else {
									thirdnick=response.getString("nickname");
								}
								thirdid=openid;
								thirdhead=response.getString("figureurl_qq_2");
								RequestParams params=new RequestParams();
								params.put("nick", thirdnick);
								params.put("qq", thirdid);
								params.put("headImg", thirdhead);
								HttpUtil.get(ThirdpartURL, params, new JsonHttpResponseHandler(){
									@Override
									public void onSuccess(JSONObject json) {
										super.onSuccess(json);
										//这里进行盛放用户信息
										try {
											// Preferences are written only when "result" is
											// exactly "success"; any other reply leaves the stored
											// login state as it was.
											if(json.getString("result").equals("success"))
											{
												SharedPreferences sp=mContext.getSharedPreferences("userinfo", 0);
												SharedPreferences.Editor editor=sp.edit();
												editor.putString("type", "third");
												editor.putBoolean("login", true);
												editor.putString("thirdnick", thirdnick);
												editor.putString("thirdid", openid);
												editor.putString("thirdhead", thirdhead);
												editor.putString("which", "qq");
												editor.commit();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						}});
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				break;
			case ON_ERROR:
				UiError e = (UiError) msg.obj;
				Util.showResultDialog(mContext, "errorMsg:" + e.errorMessage
						+ "errorDetail:" + e.errorDetail, "onError");
				Util.dismissDialog();
				break;
			case ON_CANCEL:
				// The cast means the listener must be built with an Activity context for a cancel
				// to be shown.
				Util.toastMessage((Activity) mContext, "onCancel");
				break;
			}
		}

	};
	public Context getmContext() {
		return mContext;
	}
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
    /**
     * Returns null for a length below 1. The alphabet holds 72 characters with the ten digits
     * listed twice, so each digit is drawn with chance 2/72 and each letter with 1/72.
     */
    public static final String randomString(int length) {
        if (length < 1) {
            return null;
        }

        // The generator and alphabet are built on the first call and reused by every later one.
        if (randGen == null) {
            randGen = new Random();
            numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" + "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ")
                    .toCharArray();
        }

        char[] randBuffer = new char[length];
        for (int i = 0; i < randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
        }
        return new String(randBuffer);
    }
}
