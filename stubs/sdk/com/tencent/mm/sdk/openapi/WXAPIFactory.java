// Stand-in for the WeChat SDK's WXAPIFactory (not the real SDK). No WeChat service is reached. sendReq keeps
// the app's request in lastRequest (tests read it) and, on the main thread, answers it:
// - SendMessageToWX.Req: done, with no answer handed on;
// - SendAuth.Req: the account of the system property lb.signin.wechat ("id" or "id|name|avatarUrl") as the
//   code, which the app trades at WeChat's web API (its stand-in, lbbackend.WeChatWeb, reads the account from
//   it), or ERR_USER_CANCEL when the property is not set. As WeChat does, it hands this answer to the app's
//   <package>.wxapi.WXEntryActivity, started with the answer in its intent, which passes it on through
//   handleIntent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {
	/** The last request the app sent through sendReq, or null. */
	public static volatile BaseReq lastRequest;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context, appId);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context.getApplicationContext();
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
			if (!(req instanceof SendAuth.Req)) {
				return true;
			}
			final String setting = System.getProperty("lb.signin.wechat");
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.state = ((SendAuth.Req) req).state;
					if (setting == null || setting.trim().length() == 0) {
						auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
					} else {
						auth.errCode = BaseResp.ErrCode.ERR_OK;
						auth.code = setting.trim();
					}
					auth.transaction = req.transaction;
					Intent entry = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
							.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("_wxapi_command_type", 1)
							.putExtra("errCode", auth.errCode).putExtra("transaction", auth.transaction)
							.putExtra("code", auth.code).putExtra("state", auth.state);
					context.startActivity(entry);
				}
			});
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || handler == null || intent.getIntExtra("_wxapi_command_type", 0) != 1) {
				return false;
			}
			SendAuth.Resp auth = new SendAuth.Resp();
			auth.errCode = intent.getIntExtra("errCode", 0);
			auth.transaction = intent.getStringExtra("transaction");
			auth.code = intent.getStringExtra("code");
			auth.state = intent.getStringExtra("state");
			handler.onResp(auth);
			return true;
		}
	}
}
