package com.norronex.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Gives the handler of the main (UI) thread, for callbacks that arrive on other threads.
 */
public class ThreadManager {
	private static Handler mainHandler;

	public static synchronized Handler getMainHandler() {
		Looper main = Looper.getMainLooper();
		if (mainHandler == null || mainHandler.getLooper() != main) {
			mainHandler = new Handler(main);
		}
		return mainHandler;
	}
}
