package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * Another user's reviews. The server has no method that lists them, so it shows whose reviews were
 * asked for.
 */
public class HisDianpingActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hisdianping);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String friendId = getIntent().getStringExtra("friend_userID");
		((TextView) findViewById(R.id.info)).setText("用户 " + friendId + " 的点评\n暂无点评");
	}
}
