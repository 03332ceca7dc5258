// Stand-in for the Yuntongxun SDK's logger (obfuscated name c), not the real SDK: writes to
// android.util.Log. a = error, b = info with a format, d = debug.
package com.yuntongxun.ecsdk.a;

import android.util.Log;

public class c {
	public static void a(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void b(String tag, String format, Object... args) {
		Log.i(tag, String.format(format, args));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
