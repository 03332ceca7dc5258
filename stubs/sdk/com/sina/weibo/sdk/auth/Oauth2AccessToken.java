// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (not the real SDK): uid, token and expiry of a sign-in.
// The setters and no-arg constructor are there for the app's AccessTokenKeeper, which stores the token.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
	public static final String KEY_UID = "uid";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_EXPIRES_IN = "expires_in";

	private String mUid = "";
	private String mAccessToken = "";
	/** When the token ends, in ms since the epoch; 0 means unknown. */
	private long mExpiresTime = 0;

	public Oauth2AccessToken() {
	}

	public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
		if (bundle == null) {
			return null;
		}
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(bundle.getString(KEY_UID, ""));
		token.setToken(bundle.getString(KEY_ACCESS_TOKEN, ""));
		String expiresIn = bundle.getString(KEY_EXPIRES_IN);
		if (!TextUtils.isEmpty(expiresIn)) {
			try {
				long seconds = Long.parseLong(expiresIn);
				if (seconds != 0) {
					token.setExpiresTime(System.currentTimeMillis() + seconds * 1000L);
				}
			} catch (NumberFormatException e) {
				token.setExpiresTime(0);
			}
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken)
				&& (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		mUid = uid == null ? "" : uid;
	}

	public String getToken() {
		return mAccessToken;
	}

	public void setToken(String token) {
		mAccessToken = token == null ? "" : token;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
