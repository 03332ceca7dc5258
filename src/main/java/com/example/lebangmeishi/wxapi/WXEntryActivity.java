/*
 * Receives the WeChat callback intent and turns a successful authorization response into an app
 * login. The code is exchanged for an access token and openid, and the token then fetches the
 * user's nickname and head image. The nickname is checked against existing nicks, and the account
 * is logged in through the third-party login endpoint. Each request starts only inside the
 * previous one's success callback. A successful login is stored in the userinfo preferences,
 * MyAPP's handler gets message 1, and the page finishes.
 */
package com.example.lebangmeishi.wxapi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;

import com.example.lebangmeishi.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.BaseUIListener;
import com.norronex.tools.MyAPP;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;


import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录回调：微信把授权结果（code）交给本页面，向微信换取用户信息后用微信账号登录（同QQ登录，见BaseUIListener）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Written by the nick check and read by the login reply handler, so it carries the possibly
	 * suffixed nick between the two callbacks.
	 */
	private String thirdnick;
	private String ThirdpartURL = "http://app.recipe-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.OtherWay_login";
	private String ifnameexitURL = "http://app.recipe-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifExistsNick";
	private String accesstokenURL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private String userinfoURL = "https://api.weixin.qq.com/sns/userinfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent dispatches the incoming intent to onReq or onResp below.
		WXAPIFactory.createWXAPI(this, MainActivity.APP_ID, false).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are not handled; the page just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only a successful SendAuth response carries a code. Cancellations, denials and other
		// response types close the page without sending any request.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
			finish();
			return;
		}
		//用微信给的code换取access_token和openid，再取用户的昵称和头像
		RequestParams tokenparams = new RequestParams();
		tokenparams.put("appid", MainActivity.APP_ID);
		tokenparams.put("secret", MainActivity.APP_SECRET);
		tokenparams.put("code", ((SendAuth.Resp) resp).code);
		tokenparams.put("grant_type", "authorization_code");
		HttpUtil.get(accesstokenURL, tokenparams, new Answer() {
			@Override
			public void onSuccess(JSONObject token) {
				// The token reply is used only if it carries openid; otherwise the page closes.
				if (!token.has("openid")) {
					finish();
					return;
				}
				RequestParams userparams = new RequestParams();
				userparams.put("access_token", token.optString("access_token"));
				userparams.put("openid", token.optString("openid"));
				HttpUtil.get(userinfoURL, userparams, new Answer() {
					@Override
					public void onSuccess(JSONObject user) {
						if (!user.has("openid")) {
							finish();
							return;
						}
						login(user.optString("openid"), user.optString("nickname"), user.optString("headimgurl"));
					}
				});
			}
		});
	}

	/** 用微信账号登录 */
	private void login(final String openid, final String nickname, final String headimgurl) {
		RequestParams params2 = new RequestParams();
		params2.put("nick", nickname);
		HttpUtil.get(ifnameexitURL, params2, new Answer() {
			@Override
			public void onSuccess(JSONObject json) {
				//判断昵称是否已存在
				try {
					// If the nick is already taken, BaseUIListener.randomString(3) is appended to
					// it. A reply without info.ifexistNick closes the page without logging in.
					thirdnick = json.getJSONObject("info").getBoolean("ifexistNick")
							? nickname + BaseUIListener.randomString(3) : nickname;
				} catch (JSONException e) {
					e.printStackTrace();
					finish();
					return;
				}
				RequestParams params = new RequestParams();
				params.put("nick", thirdnick);
				params.put("weixin", openid);
				params.put("headImg", headimgurl);
				HttpUtil.get(ThirdpartURL, params, new Answer() {
					@Override
					public void onSuccess(JSONObject json) {
						try {
							// Only a result of success stores the login. Any other result, or a
							// reply without result, just closes the page.
							if (json.getString("result").equals("success")) {
								SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
								editor.putString("type", "third");
								editor.putBoolean("login", true);
								editor.putString("thirdnick", thirdnick);
								editor.putString("thirdid", openid);
								editor.putString("thirdhead", headimgurl);
								editor.putString("which", "weixin");
								editor.commit();
								// The message is built only after commit, so the stored login is
								// already written when the handler receives it.
								Message message = new Message();
								message.what = 1;
								((MyAPP) getApplication()).getHandler().sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after success and after a JSON error alike, so this
						// callback-only screen closes either way.
						finish();
					}
				});
			}
		});
	}

	/** 请求失败时关闭本页面 */
	private class Answer extends JsonHttpResponseHandler {
		/**
		 * Every request in this chain uses Answer, so this failure callback closes the page
		 * instead of leaving an empty screen open.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			finish();
		}
	}
}
