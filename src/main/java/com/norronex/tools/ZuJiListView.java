package com.norronex.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that is as tall as all its rows (the footprint and search lists placed inside a
 * scrolling page), so it does not scroll by itself.
 */
public class ZuJiListView extends ListView {

	public ZuJiListView(Context context) {
		super(context);
	}

	public ZuJiListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZuJiListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
