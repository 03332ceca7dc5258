package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * 留言墙 of one restaurant. The server has no message-wall method, so it shows which restaurant it
 * was opened for.
 */
public class LiuYanQiangActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liuyanqiang);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		int restaurantId = getIntent().getIntExtra("restaurant_id", 0);
		((TextView) findViewById(R.id.info)).setText("餐厅编号：" + restaurantId + "\n暂无留言");
	}
}
