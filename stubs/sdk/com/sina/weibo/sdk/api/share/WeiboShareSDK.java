// Stand-in for the Sina Weibo SDK's WeiboShareSDK (not the real SDK). No Weibo service is reached:
// a share request is kept in lastRequest (for tests to read back) and answered as done (ERR_OK)
// on the main thread, through the response handler of the calling Activity when it is an
// IWeiboHandler.Response, as the Weibo client does when it returns to the app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.constant.WBConstants;

public class WeiboShareSDK {
	/** The last share request the app sent, or null. */
	public static volatile SendMultiMessageToWeiboRequest lastRequest;

	static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
	static final String EXTRA_ERRSTR = "_weibo_resp_errstr";
	static final String EXTRA_TRANSACTION = "_weibo_transaction";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareAPI(appKey);
	}

	private static class ShareAPI implements IWeiboShareAPI {
		private final String appKey;
		private boolean registered;

		ShareAPI(String appKey) {
			this.appKey = appKey;
		}

		@Override
		public boolean registerApp() {
			registered = appKey != null && appKey.length() > 0;
			return registered;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
			resp.errMsg = intent.getStringExtra(EXTRA_ERRSTR);
			handler.onResponse(resp);
			return true;
		}

		@Override
		public boolean sendRequest(final Activity activity, final SendMultiMessageToWeiboRequest request,
				AuthInfo authInfo, String token, WeiboAuthListener authListener) {
			if (activity == null || request == null || request.multiMessage == null) {
				return false;
			}
			lastRequest = request;
			final Intent back = new Intent();
			if (registered) {
				back.putExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_OK);
			} else {
				back.putExtra(EXTRA_ERRCODE, WBConstants.ErrorCode.ERR_FAIL);
				back.putExtra(EXTRA_ERRSTR, "app not registered");
			}
			back.putExtra(EXTRA_TRANSACTION, request.transaction);
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (activity instanceof IWeiboHandler.Response) {
						handleWeiboResponse(back, (IWeiboHandler.Response) activity);
					}
				}
			});
			return true;
		}
	}
}
