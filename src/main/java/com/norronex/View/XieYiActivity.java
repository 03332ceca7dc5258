/*
 * Shows the static agreement layout; besides the swipe-back gesture inherited from
 * SwipeBackActivity, its only behavior is the back button, which finishes the screen.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;

import com.example.lebangmeishi.R;

/**
 * 用户协议: static agreement text, opened from the sign-up screens.
 */
public class XieYiActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xieyi);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
