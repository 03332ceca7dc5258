// Stand-in for the WeChat SDK's WXAPIFactory (not the real SDK). No WeChat service is reached. sendReq keeps
// the app's request in lastRequest and, on the main thread, puts WeChat's answer in lastResponse (the app
// registers no IWXAPIEventHandler / WXEntryActivity, so nothing of its own receives it; tests read both):
// - SendMessageToWX.Req: done (ERR_OK);
// - SendAuth.Req: the account of the system property lb.signin.wechat ("id" or "id|name|avatarUrl") as
//   openId and code, or ERR_USER_CANCEL when the property is not set.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	/** The last request the app sent through sendReq, or null. */
	public static volatile BaseReq lastRequest;
	/** WeChat's answer to lastRequest, once given (on the main thread), or null. */
	public static volatile BaseResp lastResponse;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(appId);
	}

	private static class WXApi implements IWXAPI {
		private String appId;

		WXApi(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId == null || appId.length() == 0) {
				return false;
			}
			this.appId = appId;
			return true;
		}

		@Override
		public boolean sendReq(final BaseReq req) {
			if (req == null || appId == null || appId.length() == 0) {
				return false;
			}
			if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message == null) {
				return false;
			}
			lastRequest = req;
			lastResponse = null;
			final String setting = System.getProperty("lb.signin.wechat");
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					BaseResp resp;
					if (req instanceof SendAuth.Req) {
						SendAuth.Resp auth = new SendAuth.Resp();
						auth.state = ((SendAuth.Req) req).state;
						if (setting == null || setting.trim().length() == 0) {
							auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
						} else {
							auth.errCode = BaseResp.ErrCode.ERR_OK;
							auth.openId = setting.split("\\|", -1)[0].trim();
							auth.code = auth.openId;
						}
						resp = auth;
					} else {
						resp = new SendMessageToWX.Resp();
						resp.errCode = BaseResp.ErrCode.ERR_OK;
					}
					resp.transaction = req.transaction;
					lastResponse = resp;
				}
			});
			return true;
		}
	}
}
