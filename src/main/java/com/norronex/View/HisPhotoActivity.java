package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * Another user's photos. The server has no method that lists another user's pictures, so it shows
 * whose album it was opened for.
 */
public class HisPhotoActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hisphoto);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String friendId = getIntent().getStringExtra("friend_userID");
		((TextView) findViewById(R.id.info)).setText("用户 " + friendId + " 的相册\n暂无照片");
	}
}
