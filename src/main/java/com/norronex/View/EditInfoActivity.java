package com.norronex.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * 编辑资料: one row per profile field, showing what MyInfoActivity saved in "userinfo" (and the area
 * from "addrinfo"). Each row opens its editor for a result and shows the text it returns.
 */
public class EditInfoActivity extends SwipeBackActivity implements View.OnClickListener {
	private static final int[] ROWS = { R.id.nickrl, R.id.qianmingrl, R.id.mobilerl, R.id.emailrl, R.id.arearl };
	private static final int[] VALUES = { R.id.nicktv, R.id.qianmingtv, R.id.mobiletv, R.id.emailtv, R.id.areatv };
	private static final String[] KEYS = { "newnick", "newqianming", "newmobile", "newmail", "newlocate" };
	private static final Class<?>[] EDITORS = { EditNickActivity.class, EditQianMingActivity.class,
			ModifyMobileActivity.class, ModifyMailActivity.class, ChooseAreaActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editinfo);
		findViewById(R.id.btn_back).setOnClickListener(this);
		SharedPreferences sp = getSharedPreferences("userinfo", MODE_PRIVATE);
		SharedPreferences addr = getSharedPreferences("addrinfo", MODE_PRIVATE);
		String[] shown = { sp.getString("nicktv", ""), sp.getString("qianming", ""), sp.getString("mobile", ""),
				sp.getString("email", ""), addr.getString("shiname", "") + addr.getString("quname", "") };
		for (int i = 0; i < ROWS.length; i++) {
			((TextView) findViewById(VALUES[i])).setText(shown[i]);
			findViewById(ROWS[i]).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		for (int i = 0; i < ROWS.length; i++) {
			if (v.getId() == ROWS[i]) {
				// The row index is the request code, so the result goes back into the same row.
				startActivityForResult(new Intent(this, EDITORS[i]), i);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null && requestCode >= 0 && requestCode < ROWS.length
				&& data.getStringExtra(KEYS[requestCode]) != null) {
			((TextView) findViewById(VALUES[requestCode])).setText(data.getStringExtra(KEYS[requestCode]));
		}
	}
}
