// Stand-in for the Yuntongxun SDK's class bh (obfuscated), not the real SDK: the answer of a
// native send, "<result>,<serialNumber>" as IMCMMessageNative gives it. c() is true when the
// request was accepted (result 0) and b() is its serial number.
package com.yuntongxun.ecsdk.core;

public class bh {
	/** The code reported when the native layer did not accept a request. */
	static final int NOT_SENT = -1;

	private final int result;
	private final int serialNumber;

	private bh(int result, int serialNumber) {
		this.result = result;
		this.serialNumber = serialNumber;
	}

	public static bh a(String res) {
		if (res != null) {
			String[] parts = res.split(",");
			if (parts.length == 2) {
				try {
					return new bh(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()));
				} catch (NumberFormatException e) {
					// unreadable: not accepted
				}
			}
		}
		return new bh(NOT_SENT, 0);
	}

	public int b() {
		return serialNumber;
	}

	public boolean c() {
		return result == 0 && serialNumber > 0;
	}
}
