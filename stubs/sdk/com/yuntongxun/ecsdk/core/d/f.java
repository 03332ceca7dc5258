// Stand-in for the Yuntongxun SDK's class core.d.f (obfuscated), not the real SDK: message ids,
// and the send of a file (image, voice) message, which goes through the same native stand-in
// as text and answers the serial number to wait for (null when refused).
package com.yuntongxun.ecsdk.core.d;

import com.yuntongxun.ecsdk.core.NativeMCMMessageServiceImpl;
import com.yuntongxun.ecsdk.core.bh;
import com.yuntongxun.ecsdk.core.jni.IMCMMessageNative;

import java.util.concurrent.atomic.AtomicInteger;

public class f {
	/** Which side of a desk session sends. */
	public enum a {
		MCUSERSIDE
	}

	private static final AtomicInteger ids = new AtomicInteger();

	/** A new message id made from the request's key: "<key>|<n>". */
	public static String a(String key) {
		return (key == null ? "" : key) + "|" + ids.incrementAndGet();
	}

	public static String a(String id, String localUrl, String to, String userData, int type,
			a side) {
		if (localUrl == null || localUrl.length() == 0) {
			return null;
		}
		String res = IMCMMessageNative.sendMCMMessage(
				NativeMCMMessageServiceImpl.a.UserEvt_SendMSG.a(), to, localUrl);
		bh status = bh.a(res);
		return status.c() ? String.valueOf(status.b()) : null;
	}
}
