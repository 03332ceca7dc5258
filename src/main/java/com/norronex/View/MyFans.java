package com.norronex.View;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * 粉丝 of a user (mine when userid is "" or my own id). The server has no fans-list method, so it
 * shows whose fans were asked for and, for my own, the count MyInfoActivity saved in "userinfo".
 */
public class MyFans extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myfans);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String userid = getIntent().getStringExtra("userid");
		String myid = getSharedPreferences("userid", MODE_PRIVATE).getString("myid", "");
		TextView info = (TextView) findViewById(R.id.info);
		if (userid == null || userid.equals("") || userid.equals(myid)) {
			SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
			info.setText("我的粉丝：" + sp.getInt("fansnum", 0) + " 人");
		} else {
			info.setText("用户 " + userid + " 的粉丝");
		}
	}
}
