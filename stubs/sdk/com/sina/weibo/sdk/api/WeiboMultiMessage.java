// Stand-in for the Sina Weibo SDK's WeiboMultiMessage (not the real SDK): text, picture and link of one share.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
