// Stand-in for the Yuntongxun SDK's ECDeskManager (customer-service desk), not the real SDK:
// only its three listeners. Each gets the result code of its request (200 = done).
package com.yuntongxun.ecsdk;

public interface ECDeskManager {
	interface OnStartConsultationListener extends ECManager.OnBaseListener {
		void onStartConsultation(int code, String agent);
	}

	interface OnFinishConsultationListener extends ECManager.OnBaseListener {
		void onFinishConsultation(int code, String agent);
	}

	interface OnSendDeskMessageListener extends ECManager.OnBaseListener {
		void onSendMessageComplete(int code, ECMessage message);
	}
}
