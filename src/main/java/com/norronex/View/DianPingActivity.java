package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * 我的点评: a header with my name, head and V mark from the extras MyInfoActivity sends. The server
 * has no method that lists my reviews, so the count saved in "userinfo" is shown instead.
 */
public class DianPingActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wodedianping);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		String myname = getIntent().getStringExtra("myname");
		String myhead = getIntent().getStringExtra("myhead");
		((TextView) findViewById(R.id.name)).setText(myname == null ? "" : myname);
		// A type other than 1 is a V user, as in MyDongTaiActivity.
		findViewById(R.id.vimg).setVisibility(getIntent().getIntExtra("vtype", 1) != 1 ? View.VISIBLE : View.GONE);
		if (myhead != null) {
			// Relative head paths live on the image host, as MyInfoActivity stores them.
			imageLoader.displayImage(myhead.startsWith("/") ? "http://image.foodshare.example" + myhead : myhead,
					(ImageView) findViewById(R.id.myheadimg), options);
		}
		int num = getSharedPreferences("userinfo", MODE_PRIVATE).getInt("dianpingnum", 0);
		((TextView) findViewById(R.id.info)).setText("共 " + num + " 条点评");
	}
}
