package com.norronex.View;

import android.os.Bundle;
import android.view.View;

import com.example.lebangmeishi.R;

/**
 * 新建餐厅. The server has no method that creates a restaurant, so the screen only says so.
 */
public class FaBuCanTingActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabucanting);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
