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
		/** The sign-in code (the stand-in hands the account id). */
		public String code;
		public String state;
		/** Stand-in only: the nickname and head image WeChat's user info gives for this sign-in (the real app
		 * asks WeChat's web API with the code; here they come from the setting, name defaulting to the id). */
		public String nickname;
		public String headimgurl;
	}
}
