// Stand-in for the WeChat SDK's SendAuth (not the real SDK): a WeChat sign-in request and its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		/** The sign-in code, which the app trades at WeChat's web API (the stand-in hands the account, see
		 * WXAPIFactory). */
		public String code;
		public String state;
	}
}
