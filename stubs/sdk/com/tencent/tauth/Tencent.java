// Stand-in for the Tencent QQ SDK's Tencent (not the real SDK). No QQ service is reached; every call answers
// through the app's IUiListener on the main thread.
// - login: the account of the system property lb.signin.qq ("openid" or "openid|name|avatarUrl"), answered
//   as the service does (openid, access_token, expires_in); onCancel when the property is not set.
// - shareToQQ / shareToQzone: answered as done ({"ret":0}); the app's Bundle is kept in lastShare
//   (and "qq" or "qzone" in lastShareTarget) for tests to read back.
package com.tencent.tauth;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

public class Tencent {
	/** The last share the app sent (a copy of its Bundle), or null. */
	public static volatile Bundle lastShare;
	/** "qq" or "qzone": where lastShare went. */
	public static volatile String lastShareTarget;

	/** Token lifetime handed out, in seconds (the service's: 90 days). */
	static final String EXPIRES_IN = "7776000";

	private static final Map<String, Tencent> sInstances = new HashMap<String, Tencent>();

	private final QQToken mToken;

	private Tencent(String appId) {
		mToken = new QQToken(appId);
	}

	/** One instance per app id, as the SDK keeps it. */
	public static synchronized Tencent createInstance(String appId, Context context) {
		Tencent t = sInstances.get(appId);
		if (t == null) {
			t = new Tencent(appId);
			sInstances.put(appId, t);
		}
		return t;
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public boolean isSessionValid() {
		return mToken.isSessionValid();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		mToken.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		mToken.setOpenId(openId);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String setting = System.getProperty("lb.signin.qq");
		post(new Runnable() {
			@Override
			public void run() {
				if (setting == null || setting.trim().length() == 0) {
					listener.onCancel();
					return;
				}
				String openId = setting.split("\\|", -1)[0].trim();
				String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
				mToken.setOpenId(openId);
				mToken.setAccessToken(token, EXPIRES_IN);
				try {
					JSONObject jo = new JSONObject();
					jo.put("ret", 0);
					jo.put("openid", openId);
					jo.put("access_token", token);
					jo.put("pay_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
					jo.put("expires_in", EXPIRES_IN);
					jo.put("msg", "");
					listener.onComplete(jo);
				} catch (JSONException e) {
					listener.onError(new UiError(-4, e.getMessage(), null));
				}
			}
		});
		return 0;
	}

	public void logout(Context context) {
		mToken.setAccessToken(null, null);
		mToken.setOpenId(null);
	}

	/**
	 * Passes on the result of the SDK's own screens. The stand-in starts none (its calls answer directly),
	 * so no result is ever its own.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("qq", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("qzone", params, listener);
	}

	private void share(String target, Bundle params, final IUiListener listener) {
		lastShare = params == null ? null : new Bundle(params);
		lastShareTarget = target;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				try {
					listener.onComplete(new JSONObject().put("ret", 0));
				} catch (JSONException e) {
					listener.onError(new UiError(-4, e.getMessage(), null));
				}
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
