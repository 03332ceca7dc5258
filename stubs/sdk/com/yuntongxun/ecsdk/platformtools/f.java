// Stand-in for the Yuntongxun SDK's string helper (obfuscated name f), not the real SDK.
package com.yuntongxun.ecsdk.platformtools;

public class f {
	/** null becomes "". */
	public static String c(String s) {
		return s == null ? "" : s;
	}

	/** true for null or "". */
	public static boolean d(String s) {
		return s == null || s.length() == 0;
	}
}
