// Stand-in for the Yuntongxun SDK's native MCM (desk message) layer, not the real SDK: nothing
// leaves the device. sendMCMMessage accepts a request to a non-empty recipient, answers
// "<result>,<serialNumber>" ("0,<n>" accepted, "-1,0" refused) and, later on the main looper,
// calls the registered service's onMCMMessageServiceCallback with that serial number and the
// state from the system property lb.mcm.state (default 200, success). In the real SDK the
// native library is given its callback object when the SDK starts; here that is
// setCallback(service). With no service registered every request is refused.
package com.yuntongxun.ecsdk.core.jni;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.core.NativeMCMMessageServiceImpl;

import java.util.concurrent.atomic.AtomicInteger;

public class IMCMMessageNative {
	public static final String STATE_PROPERTY = "lb.mcm.state";
	public static final int STATE_SUCCESS = 200;

	private static final AtomicInteger serials = new AtomicInteger();
	private static volatile NativeMCMMessageServiceImpl callback;

	public static void setCallback(NativeMCMMessageServiceImpl service) {
		callback = service;
	}

	public static String sendMCMMessage(final int event, final String to, String data) {
		final NativeMCMMessageServiceImpl target = callback;
		if (target == null || to == null || to.length() == 0) {
			return "-1,0";
		}
		final int serial = serials.incrementAndGet();
		final int state = Integer.getInteger(STATE_PROPERTY, STATE_SUCCESS);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onMCMMessageServiceCallback(event, to, state, serial);
			}
		});
		return "0," + serial;
	}
}
