// Stand-in for the Yuntongxun SDK's class bf (obfuscated), not the real SDK: on the UI thread,
// tells the listener that a text message with no text was not sent (code 170012, the message
// is already FAILED).
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;

class bf implements Runnable {
	static final int EMPTY_TEXT = 170012;

	private final NativeMCMMessageServiceImpl service;
	private final ECDeskManager.OnSendDeskMessageListener listener;
	private final ECMessage msg;

	bf(NativeMCMMessageServiceImpl service, ECDeskManager.OnSendDeskMessageListener listener,
			ECMessage msg) {
		this.service = service;
		this.listener = listener;
		this.msg = msg;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onSendMessageComplete(EMPTY_TEXT, msg);
		}
	}
}
