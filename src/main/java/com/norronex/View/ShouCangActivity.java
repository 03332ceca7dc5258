package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * 我的收藏. The server has no method that lists favourites, so it shows the count MyInfoActivity
 * saved in the "userinfo" preferences.
 */
public class ShouCangActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoucang);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int num = getSharedPreferences("userinfo", MODE_PRIVATE).getInt("shoucangnum", 0);
		((TextView) findViewById(R.id.info)).setText("共 " + num + " 个收藏");
	}
}
