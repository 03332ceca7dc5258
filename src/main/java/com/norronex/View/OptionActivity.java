/*
 * Settings screen with a back button and a system-message row that opens SystemMessageActivity;
 * the row's badge reads the newsnum count from the private userinfo preferences.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * 设置. Its 系统消息 row shows the message count MyInfoActivity saved ("userinfo" newsnum) and
 * opens SystemMessageActivity.
 */
public class OptionActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.xitongxiaoxirl).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(OptionActivity.this, SystemMessageActivity.class));
			}
		});
	}

	/**
	 * The count is reread on every resume, not only in onCreate, so a value changed while another
	 * screen was on top shows on return; zero or less leaves the badge blank.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		int num = getSharedPreferences("userinfo", MODE_PRIVATE).getInt("newsnum", 0);
		((TextView) findViewById(R.id.newsnumtv)).setText(num > 0 ? num + "" : "");
	}
}
