// Stand-in for the Sina Weibo SDK's UsersAPI (not the real SDK). No Weibo service is reached: show(uid)
// answers on the main thread with the account of the system property lb.signin.weibo ("uid" or
// "uid|name|avatarUrl") when uid is that account and the token is valid, else with the service's
// "user does not exist" error.
package com.sina.weibo.sdk.openapi;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
	private final String mAppKey;
	private final Oauth2AccessToken mAccessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	public void show(final long uid, final RequestListener listener) {
		final String setting = System.getProperty("lb.signin.weibo");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (mAccessToken == null || !mAccessToken.isSessionValid()) {
					listener.onWeiboException(new WeiboException(
							"{\"error\":\"expired_token\",\"error_code\":21327,\"request\":\"/2/users/show.json\"}"));
					return;
				}
				String[] parts = setting == null ? new String[0] : setting.split("\\|", -1);
				String id = parts.length > 0 ? parts[0].trim() : "";
				if (!id.equals(String.valueOf(uid))) {
					listener.onWeiboException(new WeiboException(
							"{\"error\":\"User does not exists!\",\"error_code\":20003,\"request\":\"/2/users/show.json\"}"));
					return;
				}
				String name = parts.length > 1 && parts[1].length() > 0 ? parts[1] : id;
				String avatar = parts.length > 2 ? parts[2] : "";
				try {
					JSONObject jo = new JSONObject();
					jo.put("id", uid);
					jo.put("idstr", id);
					jo.put("screen_name", name);
					jo.put("name", name);
					jo.put("profile_image_url", avatar);
					jo.put("avatar_large", avatar);
					listener.onComplete(jo.toString());
				} catch (JSONException e) {
					listener.onWeiboException(new WeiboException(e.getMessage()));
				}
			}
		});
	}
}
