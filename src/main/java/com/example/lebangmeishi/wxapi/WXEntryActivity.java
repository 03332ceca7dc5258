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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录回调：微信把授权结果交给本页面，用微信账号登录（同QQ登录，见BaseUIListener）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private String thirdnick;
	private String ThirdpartURL = "http://app.recipe-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.OtherWay_login";
	private String ifnameexitURL = "http://app.recipe-service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifExistsNick";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, MainActivity.APP_ID, false).handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
			finish();
			return;
		}
		final SendAuth.Resp auth = (SendAuth.Resp) resp;
		RequestParams params2 = new RequestParams();
		params2.put("nick", auth.nickname);
		HttpUtil.get(ifnameexitURL, params2, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				//判断昵称是否已存在
				try {
					String nick = json.getJSONObject("info").getBoolean("ifexistNick")
							? auth.nickname + BaseUIListener.randomString(3) : auth.nickname;
					thirdnick = URLEncoder.encode(nick, "utf-8");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				RequestParams params = new RequestParams();
				params.put("nick", thirdnick);
				params.put("weixin", auth.openId);
				params.put("headImg", auth.headimgurl);
				HttpUtil.get(ThirdpartURL, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject json) {
						try {
							if (json.getString("result").equals("success")) {
								SharedPreferences.Editor editor = getSharedPreferences("userinfo", MODE_PRIVATE).edit();
								editor.putString("type", "third");
								editor.putBoolean("login", true);
								editor.putString("thirdnick", thirdnick);
								editor.putString("thirdid", auth.openId);
								editor.putString("thirdhead", auth.headimgurl);
								editor.putString("which", "weixin");
								editor.commit();
								Message message = new Message();
								message.what = 1;
								((MyAPP) getApplication()).getHandler().sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						finish();
					}
				});
			}
		});
	}
}
