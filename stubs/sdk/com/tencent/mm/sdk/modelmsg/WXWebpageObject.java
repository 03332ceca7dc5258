// Stand-in for the WeChat SDK's WXWebpageObject (not the real SDK): the link of a WeChat share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
