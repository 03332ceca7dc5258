package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * 活动 detail, opened from a banner page. The server has no method that fetches one event, so it
 * shows the event id.
 */
public class HuoDongDetailActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.huodongdetail);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int activityId = getIntent().getIntExtra("activityid", 0);
		((TextView) findViewById(R.id.info)).setText("活动编号：" + activityId);
	}
}
