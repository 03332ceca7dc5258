/*
 * Checks the entered nickname and hands the search to MoreSearchActivity. Nothing is fetched here:
 * the keyword, a user type and the city go out as intent extras.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lebangmeishi.R;

/**
 * 找朋友: a keyword box. 搜索 opens MoreSearchActivity on its user list, in the current city
 * (addrinfo shiid, 170 when unknown, as elsewhere in the app).
 */
public class FindFriendActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findfriend);
		final EditText searchet = (EditText) findViewById(R.id.searchet);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Surrounding spaces are dropped, so a blank entry is refused and the kept keyword
				// has no padding.
				String content = searchet.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(getApplication(), "请输入昵称", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(FindFriendActivity.this, MoreSearchActivity.class);
				intent.putExtra("type", "user");
				intent.putExtra("searchcontent", content);
				// Read at tap time, so a city changed since the screen opened is used.
				intent.putExtra("city_id", getSharedPreferences("addrinfo", MODE_PRIVATE).getInt("shiid", 170));
				startActivity(intent);
			}
		});
	}
}
