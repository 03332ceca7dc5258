// Stand-in for KJFrame's org.kymjs.kjframe.widget.KJSwipeRefreshLayout (not the real KJFrame
// library): the support library's pull-to-refresh layout under KJFrame's name.
package org.kymjs.kjframe.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

public class KJSwipeRefreshLayout extends SwipeRefreshLayout {

	public KJSwipeRefreshLayout(Context context) {
		super(context);
	}

	public KJSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
