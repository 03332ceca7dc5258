// Stand-in for the Yuntongxun SDK's class bc (obfuscated), not the real SDK: on the UI thread,
// gives the listener the result code of its request.
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;

class bc implements Runnable {
	private final NativeMCMMessageServiceImpl service;
	private final ECDeskManager.OnFinishConsultationListener listener;
	private final int code;
	private final ECMessage msg;

	bc(NativeMCMMessageServiceImpl service, ECDeskManager.OnFinishConsultationListener listener, int code,
			ECMessage msg) {
		this.service = service;
		this.listener = listener;
		this.code = code;
		this.msg = msg;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onFinishConsultation(code, msg.getTo());
		}
	}
}
