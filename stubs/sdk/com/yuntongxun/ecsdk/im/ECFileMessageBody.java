// Stand-in for the Yuntongxun SDK's ECFileMessageBody (a file, image or voice attachment given
// by its local path), not the real SDK.
package com.yuntongxun.ecsdk.im;

import com.yuntongxun.ecsdk.ECMessageBody;

public class ECFileMessageBody extends ECMessageBody {
	private final String localUrl;

	public ECFileMessageBody(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
