package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * 写点评 for a restaurant (restaurant_id) or a dish (dishid). The server has no method that posts a
 * review, so it shows what is to be reviewed. It returns a result with extras, on which CanTingDetail
 * and CaiPinActivity reload their comment lists (CaiPinActivity at the first row).
 */
public class DianpingCanTing extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianpingcanting);
		TextView info = (TextView) findViewById(R.id.info);
		if (getIntent().hasExtra("dishid")) {
			info.setText("点评菜品：" + getIntent().getIntExtra("dishid", 0));
		} else {
			info.setText("点评餐厅：" + getIntent().getIntExtra("restaurant_id", 0));
		}
		Intent result = new Intent();
		result.putExtra("position", 1);
		setResult(RESULT_OK, result);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
