// Stand-in for the Baidu map SDK's SDKInitializer, not the real SDK. It keeps the global
// application context the map classes need; nothing is loaded or contacted.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	public static void initialize(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
