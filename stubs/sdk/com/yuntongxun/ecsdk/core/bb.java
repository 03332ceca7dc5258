// Stand-in for the Yuntongxun SDK's class bb (obfuscated), not the real SDK: on the UI thread,
// gives the listener the result code of its request.
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECMessage;

class bb implements Runnable {
	private final NativeMCMMessageServiceImpl service;
	private final ECDeskManager.OnStartConsultationListener listener;
	private final int code;
	private final ECMessage msg;

	bb(NativeMCMMessageServiceImpl service, ECDeskManager.OnStartConsultationListener listener, int code,
			ECMessage msg) {
		this.service = service;
		this.listener = listener;
		this.code = code;
		this.msg = msg;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onStartConsultation(code, msg.getTo());
		}
	}
}
