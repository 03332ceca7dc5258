// Stand-in for the Yuntongxun SDK's class bd (obfuscated), not the real SDK: on the UI thread,
// tells the listener that the request to the agent could not be sent (code bh.NOT_SENT).
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.ECDeskManager;

class bd implements Runnable {
	private final NativeMCMMessageServiceImpl service;
	private final ECDeskManager.OnStartConsultationListener listener;
	private final String agent;

	bd(NativeMCMMessageServiceImpl service, ECDeskManager.OnStartConsultationListener listener, String agent) {
		this.service = service;
		this.listener = listener;
		this.agent = agent;
	}

	@Override
	public void run() {
		if (listener != null) {
			listener.onStartConsultation(bh.NOT_SENT, agent);
		}
	}
}
