/*
 * ViewPager that, on each intercept check, tests whether the touch lies inside the visible
 * rectangle of a given child view and, if so, asks its ancestors not to intercept the gesture.
 * With the one-argument constructor no view is set, so the flag is always cleared.
 */
package com.norronex.tools;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

public class MyViewPager extends ViewPager {
	View view;
	public MyViewPager(Context context) {
		super(context);
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (touchScrollLayout(ev)) {
			requestDisallowInterceptTouchEvent(true);
		} else {
			requestDisallowInterceptTouchEvent(false);
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean touchScrollLayout(MotionEvent ev) {
		if (view == null) {
			return false;
		}
		Rect rect = new Rect();
		view.getGlobalVisibleRect(rect);
		Point offset = new Point();
		getGlobalVisibleRect(new Rect(), offset);
		// Event coordinates are relative to the pager, so adding its global offset moves them into
		// rect's space: a touch at (10, 20) in a pager placed at (0, 300) is tested at (10, 320).
		int x = (int) ev.getX() + offset.x;
		int y = (int) ev.getY() + offset.y;
		return rect.contains(x, y);
	}
	public MyViewPager(Context context, View view) {
		super(context);
		this.view = view;
	}
}
