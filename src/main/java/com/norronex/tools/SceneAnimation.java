package com.norronex.tools;

import android.widget.ImageView;

/**
 * Frame animation on an ImageView: each frame (a drawable id) is shown for its own duration in
 * ms. play(times) runs the frames that many times, then rests on the first frame.
 */
public class SceneAnimation {
	private final ImageView mView;
	private final int[] mFrameRess;
	private final int[] mDurations;
	/** Bumped by each play(), so the frames of an earlier play stop. */
	private int mRun;

	public SceneAnimation(ImageView view, int[] frameRess, int[] durations) {
		mView = view;
		mFrameRess = frameRess;
		mDurations = durations;
	}

	public void play(int times) {
		mRun++;
		if (times <= 0 || mFrameRess.length == 0) {
			return;
		}
		showFrame(mRun, 0, times);
	}

	private void showFrame(final int run, final int frame, final int timesLeft) {
		mView.setImageResource(mFrameRess[frame]);
		mView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (run != mRun) {
					return;
				}
				if (frame + 1 < mFrameRess.length) {
					showFrame(run, frame + 1, timesLeft);
				} else if (timesLeft > 1) {
					showFrame(run, 0, timesLeft - 1);
				} else {
					mView.setImageResource(mFrameRess[0]);
				}
			}
		}, mDurations[frame]);
	}
}
