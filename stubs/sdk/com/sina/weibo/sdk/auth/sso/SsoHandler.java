// Stand-in for the Sina Weibo SDK's SsoHandler (not the real SDK). No Weibo service is reached: authorize
// answers on the main thread with the account of the system property lb.signin.weibo ("uid" or
// "uid|name|avatarUrl", uid numeric as Weibo's are), or onCancel when the property is not set.
package com.sina.weibo.sdk.auth.sso;

import java.util.UUID;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	/** Token lifetime handed out, in seconds (the service's default for an app: 5 years). */
	static final String EXPIRES_IN = "157679999";

	private final Activity mActivity;
	private final AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mActivity = activity;
		mAuthInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		final String setting = System.getProperty("lb.signin.weibo");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (setting == null || setting.trim().length() == 0) {
					listener.onCancel();
					return;
				}
				String uid = setting.split("\\|", -1)[0].trim();
				if (!uid.matches("[0-9]+")) {
					listener.onWeiboException(new WeiboException("lb.signin.weibo: uid must be numeric: " + uid));
					return;
				}
				Bundle values = new Bundle();
				values.putString(Oauth2AccessToken.KEY_UID, uid);
				values.putString(Oauth2AccessToken.KEY_ACCESS_TOKEN,
						"2.00" + UUID.randomUUID().toString().replace("-", ""));
				values.putString(Oauth2AccessToken.KEY_EXPIRES_IN, EXPIRES_IN);
				listener.onComplete(values);
			}
		});
	}

	/**
	 * Passes on the result of the SDK's SSO screen. The stand-in starts no such screen (authorize answers
	 * directly), so it never has a result to pass on.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
