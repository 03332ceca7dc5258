// Stand-in for the Yuntongxun SDK's ECHandlerHelper, not the real SDK. Each instance has its
// own worker thread (postRunnOnThead, spelled as the SDK spells it); the static methods post to
// the main (UI) looper.
package com.yuntongxun.ecsdk.platformtools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ECHandlerHelper {
	private final Handler threadHandler;

	public ECHandlerHelper() {
		HandlerThread thread = new HandlerThread("ECSDK.ECHandlerHelper");
		thread.start();
		threadHandler = new Handler(thread.getLooper());
	}

	public void postRunnOnThead(Runnable r) {
		threadHandler.post(r);
	}

	public static void postRunnOnUI(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public static void postDelayedRunnOnUI(Runnable r, long delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(r, delayMillis);
	}
}
