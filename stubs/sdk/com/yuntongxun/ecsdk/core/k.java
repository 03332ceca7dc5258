// Stand-in for the Yuntongxun SDK's class k (obfuscated), not the real SDK: k.a is a request
// waiting for its result, the message and the listener to report it to.
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECManager;
import com.yuntongxun.ecsdk.ECMessage;

class k {
	static class a {
		final ECMessage a;
		final ECManager.OnBaseListener b;

		a(ECMessage message, ECManager.OnBaseListener listener) {
			this.a = message;
			this.b = listener;
		}
	}
}
