// Stand-in for the Tencent QQ SDK's QQToken (not the real SDK): app id, open id and access token of a session.
package com.tencent.connect.auth;

import android.text.TextUtils;

public class QQToken {
	private final String mAppId;
	private String mOpenId;
	private String mAccessToken;
	/** When the token ends, in ms since the epoch; -1 when there is none. */
	private long mExpireTime = -1;

	public QQToken(String appId) {
		mAppId = appId;
	}

	public String getOpenId() {
		return mOpenId;
	}

	public void setOpenId(String openId) {
		mOpenId = openId;
	}

	/** expiresIn: lifetime in seconds, as the service gives it. */
	public void setAccessToken(String accessToken, String expiresIn) {
		mAccessToken = accessToken;
		mExpireTime = -1;
		if (accessToken != null && !TextUtils.isEmpty(expiresIn)) {
			try {
				mExpireTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
			} catch (NumberFormatException e) {
				mExpireTime = -1;
			}
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mAccessToken) && !TextUtils.isEmpty(mOpenId)
				&& System.currentTimeMillis() < mExpireTime;
	}
}
