// Stand-in for the Tencent QQ SDK's UserInfo (not the real SDK). No QQ service is reached: getUserInfo answers
// on the main thread with the account of the system property lb.signin.qq ("openid" or
// "openid|name|avatarUrl") when the token's session is valid and is that account, else with the
// service's token error through onError.
package com.tencent.connect;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final QQToken mToken;

	public UserInfo(Context context, QQToken token) {
		mToken = token;
	}

	public void getUserInfo(final IUiListener listener) {
		final String setting = System.getProperty("lb.signin.qq");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String[] parts = setting == null ? new String[0] : setting.split("\\|", -1);
				String openId = parts.length > 0 ? parts[0].trim() : "";
				if (mToken == null || !mToken.isSessionValid() || !openId.equals(mToken.getOpenId())) {
					listener.onError(new UiError(100016, "access token check failed",
							"{\"ret\":100016,\"msg\":\"access token check failed\"}"));
					return;
				}
				String name = parts.length > 1 && parts[1].length() > 0 ? parts[1] : openId;
				String avatar = parts.length > 2 ? parts[2] : "";
				try {
					JSONObject jo = new JSONObject();
					jo.put("ret", 0);
					jo.put("msg", "");
					jo.put("nickname", name);
					jo.put("figureurl_qq_1", avatar);
					jo.put("figureurl_qq_2", avatar);
					listener.onComplete(jo);
				} catch (JSONException e) {
					listener.onError(new UiError(-4, e.getMessage(), null));
				}
			}
		});
	}
}
