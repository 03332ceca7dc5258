/*
 * Reads a keyword from the search box and, when it is not blank, starts SearchResultActivity with
 * that keyword under searchcontent and the cityid this screen received, which is 0 when the caller
 * passed none.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.lebangmeishi.R;

/**
 * 搜索: a keyword box. 搜索 opens SearchResultActivity with the keyword and the city it was given.
 */
public class SearchActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		final int cityid = getIntent().getIntExtra("cityid", 0);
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
				// Trimming first means input of only spaces counts as empty and shows the prompt
				// toast instead of starting a search; the trimmed text is what gets sent.
				String content = searchet.getText().toString().trim();
				if (content.equals("")) {
					Toast.makeText(getApplication(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
				intent.putExtra("cityid", cityid);
				intent.putExtra("searchcontent", content);
				startActivity(intent);
			}
		});
	}
}
