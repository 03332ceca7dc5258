// Stand-in for the Sina Weibo SDK's BaseResponse (not the real SDK): the answer to a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	/** One of WBConstants.ErrorCode. */
	public int errCode;
	public String errMsg;
}
