// Stand-in for Baidu Mobile Statistics' StatService, not the real SDK. Nothing is sent: page
// visits are only counted in memory, per page (the Activity's class name).
package com.baidu.mobstat;

import android.content.Context;

import java.util.HashMap;

public class StatService {
	private static final HashMap<String, Integer> resumes = new HashMap<String, Integer>();
	private static final HashMap<String, Integer> pauses = new HashMap<String, Integer>();

	public static synchronized void onResume(Context context) {
		count(resumes, context);
	}

	public static synchronized void onPause(Context context) {
		count(pauses, context);
	}

	private static void count(HashMap<String, Integer> counts, Context context) {
		if (context == null) {
			return;
		}
		String page = context.getClass().getName();
		Integer n = counts.get(page);
		counts.put(page, n == null ? 1 : n + 1);
	}
}
