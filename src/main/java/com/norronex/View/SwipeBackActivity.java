package com.norronex.View;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A screen that closes when the user swipes right from its left edge. Subclasses may set their
 * content in setRootView() or, after super.onCreate, with setContentView.
 */
public class SwipeBackActivity extends BaseActivity {
	/** A swipe must start within this part of the width, from the left edge. */
	private static final float EDGE_PART = 0.25f;
	/** and travel at least this part of the width to the right. */
	private static final float DISTANCE_PART = 0.25f;

	private GestureDetector swipeDetector;

	@Override
	public void setRootView() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (swipeDetector == null) {
			swipeDetector = new GestureDetector(this, new SwipeListener());
		}
		swipeDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	private class SwipeListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null || e2 == null) {
				return false;
			}
			int width = getWindow().getDecorView().getWidth();
			if (width <= 0) {
				width = getResources().getDisplayMetrics().widthPixels;
			}
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();
			if (e1.getX() <= width * EDGE_PART && dx >= width * DISTANCE_PART
					&& Math.abs(dy) < dx && velocityX > 0) {
				finish();
				return true;
			}
			return false;
		}
	}
}
