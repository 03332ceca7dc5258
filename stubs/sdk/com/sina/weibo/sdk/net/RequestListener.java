// Stand-in for the Sina Weibo SDK's RequestListener (not the real SDK): the answer of an OpenAPI call.
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
