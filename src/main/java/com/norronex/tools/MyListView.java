/*
 * Adds a pull-to-refresh header above the rows. The header is a row hidden by a negative top
 * padding, and onTouchEvent brings it into view while a downward drag starts at the top. The drag
 * drives the state field through DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING.
 * showState() lays the header out for DONE or REFRESHING. Once the list is refreshing, drags no
 * longer move the header, so the caller must end the refresh with onRefreshComplete().
 */
package com.norronex.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A ListView with pull to refresh: pulling down at the top shows a header; letting go once it is
 * fully shown calls OnRefreshListener.onRefresh() and keeps the header ("正在刷新...") until
 * onRefreshComplete() is called.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Finger travel per pixel of header shown. */
	private static final int RATIO = 2;

	private LinearLayout headView;
	private TextView tipsText;
	private ProgressBar progressBar;
	private int headHeight;
	private int state = DONE;
	private boolean tracking;
	private float startY;
	private OnRefreshListener refreshListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		headHeight = (int) (50 * density);
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.HORIZONTAL);
		content.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progressBar.setVisibility(View.GONE);
		content.addView(progressBar);
		tipsText = new TextView(context);
		tipsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tipsText.setTextColor(0xff888888);
		tipsText.setPadding((int) (8 * density), 0, 0, 0);
		tipsText.setText("下拉刷新");
		content.addView(tipsText);
		headView.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headHeight));
		headView.setPadding(0, -headHeight, 0, 0);
		// Added as a non-selectable row, so the header cannot be picked like a list item.
		addHeaderView(headView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** Hides the header again after a refresh. */
	public void onRefreshComplete() {
		state = DONE;
		showState();
	}

	private boolean atTop() {
		if (getFirstVisiblePosition() != 0) {
			return false;
		}
		View first = getChildAt(0);
		// Position 0 is the header itself; the list counts as at top while that row sits no higher
		// than its hidden place, or when no child is laid out yet.
		return first == null || first.getTop() >= getListPaddingTop() - headHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tracking = atTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && atTop()) {
				tracking = true;
				// When a drag reaches the top partway through, the pull is measured from that
				// point, so the header does not jump by the distance already scrolled.
				startY = ev.getY();
			}
			if (tracking && state != REFRESHING) {
				// With headHeight 50 px, a 120 px drag gives offset 60. That is at least 50, so
				// the state becomes RELEASE_TO_REFRESH, and the top padding is min(60, 100) - 50 =
				// 10 px.
				int offset = (int) ((ev.getY() - startY) / RATIO);
				if (offset > 0) {
					state = offset >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					headView.setPadding(0, Math.min(offset, headHeight * 2) - headHeight, 0, 0);
					tipsText.setText(state == RELEASE_TO_REFRESH ? "松开刷新" : "下拉刷新");
					setSelection(0);
					// Returning here without calling super keeps the list from scrolling while the
					// header is being pulled.
					return true;
				} else if (state != DONE) {
					state = DONE;
					showState();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a lift in RELEASE_TO_REFRESH starts a refresh. A cancel just hides the header,
			// and a REFRESHING state is left untouched.
			if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
				state = REFRESHING;
				showState();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (state == PULL_TO_REFRESH || state == RELEASE_TO_REFRESH) {
				state = DONE;
				showState();
			}
			tracking = false;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void showState() {
		if (state == REFRESHING) {
			headView.setPadding(0, 0, 0, 0);
			progressBar.setVisibility(View.VISIBLE);
			tipsText.setText("正在刷新...");
		} else {
			headView.setPadding(0, -headHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			tipsText.setText("下拉刷新");
		}
	}
}
