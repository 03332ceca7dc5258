package com.norronex.View;

import android.os.Bundle;
import android.view.View;

import com.example.lebangmeishi.R;

/**
 * 找回密码. The server has no password-reset method, so the screen only says how to proceed.
 */
public class FindPWDActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
