// Stand-in for the Yuntongxun SDK's class az (obfuscated), not the real SDK: runs on the
// handler thread for each native callback. The answers to the user's own requests (start, end,
// send) go to the pending request of their serial number; agent-side events are only logged.
package com.yuntongxun.ecsdk.core;

import com.yuntongxun.ecsdk.a.c;

class az implements Runnable {
	private final NativeMCMMessageServiceImpl service;
	private final int eventCode;
	private final int state;
	private final String to;
	private final int serialNo;

	az(NativeMCMMessageServiceImpl service, int eventCode, int state, String to, int serialNo) {
		this.service = service;
		this.eventCode = eventCode;
		this.state = state;
		this.to = to;
		this.serialNo = serialNo;
	}

	@Override
	public void run() {
		if (eventCode == NativeMCMMessageServiceImpl.a.UserEvt_StartAsk.a()
				|| eventCode == NativeMCMMessageServiceImpl.a.UserEvt_EndAsk.a()
				|| eventCode == NativeMCMMessageServiceImpl.a.UserEvt_SendMSG.a()) {
			NativeMCMMessageServiceImpl.access$2800(service, state, serialNo);
		} else {
			c.d("ECSDK.NativeMCMMessageServiceImpl", "[onMCMMessageServiceCallback] event "
					+ eventCode + " from " + to + " not handled");
		}
	}
}
