package com.norronex.View;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.example.lebangmeishi.R;

/**
 * 预览 of a picked photo (a local file). 删除 returns its path and position so FaBuDongTaiActivity
 * drops it; back returns nothing.
 */
public class YuLanActivity extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yulan);
		final String path = getIntent().getStringExtra("path");
		final int position = getIntent().getIntExtra("position", 0);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Photos are large; a quarter of each side is plenty for a preview.
		opts.inSampleSize = 4;
		((ImageView) findViewById(R.id.yulanimg)).setImageBitmap(BitmapFactory.decodeFile(path, opts));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("position", position);
				intent.putExtra("path", path);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
}
