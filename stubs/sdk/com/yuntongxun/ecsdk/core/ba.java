// Stand-in for the Yuntongxun SDK's class ba (obfuscated), not the real SDK: on the UI thread,
// gives the listener the result code of its request.
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;

class ba implements Runnable {
	private final NativeMCMMessageServiceImpl service;
	private final ECDeskManager.OnSendDeskMessageListener listener;
	private final int code;
	private final ECMessage msg;

	ba(NativeMCMMessageServiceImpl service, ECDeskManager.OnSendDeskMessageListener listener, int code,
			ECMessage msg) {
		this.service = service;
		this.listener = listener;
		this.code = code;
		this.msg = msg;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onSendMessageComplete(code, msg);
		}
	}
}
