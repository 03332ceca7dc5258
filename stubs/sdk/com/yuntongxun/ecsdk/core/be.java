// Stand-in for the Yuntongxun SDK's class be (obfuscated), not the real SDK: on the UI thread,
// tells the listener that the request to the agent could not be sent (code bh.NOT_SENT).
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;

class be implements Runnable {
	private final NativeMCMMessageServiceImpl service;
	private final ECDeskManager.OnFinishConsultationListener listener;
	private final String agent;

	be(NativeMCMMessageServiceImpl service, ECDeskManager.OnFinishConsultationListener listener, String agent) {
		this.service = service;
		this.listener = listener;
		this.agent = agent;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onFinishConsultation(bh.NOT_SENT, agent);
		}
	}
}
