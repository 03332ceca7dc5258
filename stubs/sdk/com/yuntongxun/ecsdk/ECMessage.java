// Stand-in for the Yuntongxun SDK's ECMessage, not the real SDK: a message with its type,
// recipient, body, id, direction and send status.
package com.yuntongxun.ecsdk;

public class ECMessage {
	public enum Type {
		TXT, FILE, IMAGE, VOICE
	}

	public enum MessageStatus {
		SENDING, SUCCESS, FAILED
	}

	public enum Direction {
		SEND
	}

	private final Type type;
	private String to;
	private String msgId;
	private ECMessageBody body;
	private Direction direction;
	private MessageStatus msgStatus;

	private ECMessage(Type type) {
		this.type = type;
	}

	public static ECMessage createECMessage(Type type) {
		return new ECMessage(type);
	}

	public Type getType() {
		return type;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public ECMessageBody getBody() {
		return body;
	}

	public void setBody(ECMessageBody body) {
		this.body = body;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public MessageStatus getMsgStatus() {
		return msgStatus;
	}

	public void setMsgStatus(MessageStatus msgStatus) {
		this.msgStatus = msgStatus;
	}

	@Override
	public String toString() {
		return "ECMessage[" + type + " to=" + to + " id=" + msgId + " " + direction + " " + msgStatus + "]";
	}
}
