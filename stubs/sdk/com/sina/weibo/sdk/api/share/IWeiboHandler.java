// Stand-in for the Sina Weibo SDK's IWeiboHandler (not the real SDK).
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	/** Receives the answer to a share request (through IWeiboShareAPI.handleWeiboResponse). */
	public interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
