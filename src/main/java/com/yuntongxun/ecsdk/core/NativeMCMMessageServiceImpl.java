/*
 * Sends customer-desk events and messages and keeps each pending message with its listener until a
 * result arrives. Text, start and finish requests pass through the static a(), which calls
 * IMCMMessageNative.sendMCMMessage and turns the reply into a serial-number key. When a key is
 * returned, the message and listener are stored in a_3 under it. File, image and voice messages
 * get their key from d.f.a instead. access$2800 later removes the entry for a serial number and
 * posts the matching typed callback to the UI thread.
 */
package com.yuntongxun.ecsdk.core;

import android.content.Context;

import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.a.c;
import com.yuntongxun.ecsdk.core.jni.IMCMMessageNative;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;
import com.yuntongxun.ecsdk.platformtools.f;

import java.util.HashMap;
import java.util.UUID;

public class NativeMCMMessageServiceImpl {
	/**
	 * Pending message and listener by key string. The send methods add entries, and access$2800
	 * removes each one on its first lookup, so a repeated serial finds nothing.
	 */
	HashMap<String, k.a> a_3 = new HashMap<String, k.a>();
	private ECHandlerHelper c_3;
	private Context b;

	public NativeMCMMessageServiceImpl(Context context, ECHandlerHelper handlerHelper) {
		this.b = context;
		this.c_3 = handlerHelper;
	}

	/**
	 * Event codes handed to the native layer: user events 1 to 8 and agent events 51 to 61. In
	 * this class only StartAsk, EndAsk and SendMSG are sent.
	 */
	public enum a {
		UserEvt_StartAsk(1), UserEvt_EndAsk(2), UserEvt_SendMSG(3), UserEvt_SendMail(
				4), UserEvt_SendWXMsg(5), UserEvt_GetAGList(6), UserEvt_RespAGList(
				7), UserEvt_IRCN(8), AgentEvt_KFStateOpt(51), AgentEvt_KFStateResp(
				52), AgentEvt_SendMCM(53), AgentEvt_EndUserSession(54), AgentEvt_TransKF(
				55), AgentEvt_TransKFResp(56), AgentEvt_EnterCallService(57), AgentEvt_EnterCallSerResp(
				58), AgentNoty_NewUserAsk(59), AgentNoty_UserEndAsk(60), UserAgentSess_MessageNotify(
				61);
		/**
		 * Each constant passes its own code, so the initial value 1 is always overwritten.
		 */
		private int t = 1;

		private a(int code) {
			this.t = code;
		}

		public final int a() {
			return t;
		}
	}

	public void onMCMMessageServiceCallback(int eventCode, String to,
			int state, int serialNo) {
		c.d("ECSDK.NativeMCMMessageServiceImpl",
				"[onMCMMessageServiceCallback] event:" + eventCode + " ,state:"
						+ state + " ,serialNumber:" + serialNo + " , message:"
						+ to);
		// Only logging and this post through c_3 happen on the calling thread.
		c_3.postRunnOnThead(new az(this, eventCode, state, to,
				serialNo));
	}

	private static String a(a event, String to,
			String message) {
		String data = f.c(message);
		String res = IMCMMessageNative
				.sendMCMMessage(event.a(), to, data);
		bh status = bh.a(res);
		c.b("ECSDK.NativeMCMMessageServiceImpl",
				"[sendMCMMessage] to: %s , message %s , result :%s", to, data,
				res);
		// The key is the decimal serial number, or null when status.c() is false. For example, a
		// status with b() of 42 yields "42".
		return status.c() ? String.valueOf(status.b()) : null;
	}

	// Hands the result of a sent message back to the listener registered under its serial number.
	static void access$2800(NativeMCMMessageServiceImpl service, int code,
			int serialNumber) {
		// Uses the same decimal form that a() returns, so a serial of 42 finds the entry stored
		// under "42".
		k.a pending = service.a_3.remove(String.valueOf(serialNumber));
		if ((pending != null) && (pending.b != null) && (pending.a != null)) {
			ECManager.OnBaseListener listener = pending.b;
			ECMessage msg = pending.a;
			int handled;
			// A start or finish listener gets its own task and never reaches the send branch, even
			// if it also implements OnSendDeskMessageListener.
			if (listener instanceof ECDeskManager.OnStartConsultationListener) {
				ECDeskManager.OnStartConsultationListener startListener = (ECDeskManager.OnStartConsultationListener) listener;
				ECHandlerHelper.postRunnOnUI(new bb(service, startListener,
						code, msg));
				handled = 1;
			} else if (listener instanceof ECDeskManager.OnFinishConsultationListener) {
				ECDeskManager.OnFinishConsultationListener finishListener = (ECDeskManager.OnFinishConsultationListener) listener;
				ECHandlerHelper.postRunnOnUI(new bc(service, finishListener,
						code, msg));
				handled = 1;
			} else {
				handled = 0;
			}
			if ((handled == 0)
					&& (listener instanceof ECDeskManager.OnSendDeskMessageListener)) {
				// Only send listeners see this: code 200 marks SUCCESS, and any other code, such
				// as 170012, marks FAILED.
				msg.setMsgStatus(code == 200 ? ECMessage.MessageStatus.SUCCESS
						: ECMessage.MessageStatus.FAILED);
				ECDeskManager.OnSendDeskMessageListener sendListener = (ECDeskManager.OnSendDeskMessageListener) listener;
				ECHandlerHelper.postRunnOnUI(new ba(service, sendListener,
						code, msg));
			}
		} else {
			c.a("ECSDK.NativeMCMMessageServiceImpl",
					"[handleOnSendMcmMessageEvent] error : mListener:"
							+ (pending != null ? pending.b : null) + " ,msg:"
							+ (pending != null ? pending.a : null));
		}
	}

	public final void a(String agent,
			ECDeskManager.OnStartConsultationListener listener) {
		c.d("ECSDK.NativeMCMMessageServiceImpl",
				"[startConsultation] agent :" + agent);
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(agent);
		// The event is sent with an empty message. It goes out even with a null listener, but then
		// nothing is stored.
		String key = a(a.UserEvt_StartAsk, agent, "");
		if (listener != null) {
			// When f.d accepts the key, a bd task is posted after 500 ms and nothing is stored.
			// Otherwise the entry waits in a_3 for access$2800.
			if (f.d(key)) {
				ECHandlerHelper.postDelayedRunnOnUI(
						new bd(this, listener, agent), 500L);
			} else {
				a_3.put(key, new k.a(msg, listener));
			}
		}
	}

	public final void a(final String agent,
			ECDeskManager.OnFinishConsultationListener listener) {
		c.d("ECSDK.NativeMCMMessageServiceImpl",
				"[finishConsultation] agent :" + agent);
		ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
		msg.setTo(agent);
		// Same flow as the start request, using UserEvt_EndAsk and a be task.
		String key = a(a.UserEvt_EndAsk, agent, "");
		if (listener != null) {
			if (f.d(key))
				ECHandlerHelper.postDelayedRunnOnUI(new be(this, listener,
						agent), 500L);
			else
				a_3.put(key, new k.a(msg, listener));
		}
	}

	public final String a(ECMessage msg,
			ECDeskManager.OnSendDeskMessageListener listener) {
		String key = null;
		if ((msg != null) && (msg.getTo() != null)) {
			ECMessage.Type type = msg.getType();
			// Status and direction are set before the type is checked, so a message of unhandled
			// type is left marked SENDING.
			msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
			msg.setDirection(ECMessage.Direction.SEND);
			if (type == ECMessage.Type.TXT) {
				if (!(msg.getBody() instanceof ECTextMessageBody))
					throw new IllegalArgumentException(
							"ECMessage hsn't ECTextMessageBody .");
				ECTextMessageBody body = (ECTextMessageBody) msg.getBody();
				// 170012 is kept as the code when the text is null or only whitespace, or when
				// the native send returns no key.
				int code = 170012;
				if ((body.getMessage() != null)
						&& (body.getMessage().trim().length() != 0)) {
					key = a(a.UserEvt_SendMSG,
							msg.getTo(), body.getMessage());
					if (key != null) {
						code = 200;
						msg.setMsgStatus(ECMessage.MessageStatus.SENDING);
						msg.setMsgId(com.yuntongxun.ecsdk.core.d.f.a(key));
						a_3.put(key, new k.a(msg, listener));
					}
				}
				// With no key, the message is marked FAILED, gets an id from d.f.a, and a bf task
				// reaches the UI thread after 500 ms.
				if (code != 200) {
					msg.setMsgStatus(ECMessage.MessageStatus.FAILED);
					msg.setMsgId(com.yuntongxun.ecsdk.core.d.f.a("code"));
					ECHandlerHelper.postDelayedRunnOnUI(
							new bf(this, listener, msg), 500L);
				}
				// The caller receives the message id, not the raw key. On success, "42" is stored
				// in a_3 while d.f.a("42") is returned.
				key = msg.getMsgId();
			} else if ((type == ECMessage.Type.FILE)
					|| (type == ECMessage.Type.IMAGE)
					|| (type == ECMessage.Type.VOICE)) {
				// The body is cast unchecked, so these three types must carry an
				// ECFileMessageBody.
				ECFileMessageBody fileMessageBody = (ECFileMessageBody) msg
						.getBody();
				// The key comes from d.f.a using a fresh UUID, the local URL, the receiver, the
				// type's ordinal and MCUSERSIDE. It is then stored in a_3 like a text key.
				key = com.yuntongxun.ecsdk.core.d.f.a(UUID.randomUUID().toString(),
						fileMessageBody.getLocalUrl(), msg.getTo(), "",
						type.ordinal(), com.yuntongxun.ecsdk.core.d.f.a.MCUSERSIDE);
				msg.setMsgId(com.yuntongxun.ecsdk.core.d.f.a(key));
				a_3.put(key, new k.a(msg, listener));
			} else {
				c.a("ECSDK.NativeMCMMessageServiceImpl",
						"[sendMessage]handle unkown message type. "
								+ msg.getType());
			}
		} else
			c.a("ECSDK.NativeMCMMessageServiceImpl",
					"[sendtoDeskMessage] message null or receiver empty.");
		// Null when msg or its receiver is null, or when the type is unhandled.
		return key;
	}
}
