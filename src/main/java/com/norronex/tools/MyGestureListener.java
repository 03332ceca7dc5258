/*
 * Closes the hosting Activity on a long, fast fling over a full-screen picture; both limits are in
 * dp and are turned into pixels with the screen density at each fling.
 */
package com.norronex.tools;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures of a full-screen picture: a long fast fling in any direction closes the screen.
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	private static final float MIN_DISTANCE_DP = 100;
	private static final float MIN_VELOCITY_DP = 200;

	private final Context context;

	public MyGestureListener(Context context) {
		this.context = context;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Claiming the down event keeps GestureDetector tracking the gesture, so that onFling can
		// be reported later.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		float density = context.getResources().getDisplayMetrics().density;
		float distance = (float) Math.hypot(e2.getX() - e1.getX(), e2.getY() - e1.getY());
		float velocity = (float) Math.hypot(velocityX, velocityY);
		// With density 2 the fling must cover 200 px and reach 400 px/s; a context that is not an
		// Activity is never closed.
		if (distance >= MIN_DISTANCE_DP * density && velocity >= MIN_VELOCITY_DP * density
				&& context instanceof Activity) {
			((Activity) context).finish();
			return true;
		}
		return false;
	}
}
