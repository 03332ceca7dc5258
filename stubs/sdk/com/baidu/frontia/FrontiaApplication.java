// Stand-in for Baidu Frontia's FrontiaApplication (push/cloud services), not the real SDK.
// It keeps the application context it is given; no service is contacted.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {
	private static Context appContext;

	public static void initFrontiaApplication(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context must not be null");
		}
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
