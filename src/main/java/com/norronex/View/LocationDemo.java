/*
 * Shows the longitude and latitude passed in the jingdu and weidu extras. The open-map button asks
 * the system for any app that handles a geo: URI; when none is installed, the launch throws and a
 * short toast appears instead.
 */
package com.norronex.View;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;

/**
 * 餐厅位置: shows the restaurant's coordinates (jingdu = longitude, weidu = latitude, as strings) and
 * hands them to a map app on the device.
 */
public class LocationDemo extends SwipeBackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationdemo);
		final String jingdu = getIntent().getStringExtra("jingdu");
		final String weidu = getIntent().getStringExtra("weidu");
		((TextView) findViewById(R.id.info)).setText("经度：" + jingdu + "\n纬度：" + weidu);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_openmap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A geo URI puts latitude before longitude, so weidu comes first: jingdu 116.4
					// and weidu 39.9 give geo:39.9,116.4. A missing extra is concatenated as the
					// text null.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + weidu + "," + jingdu)));
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getApplication(), "没有可用的地图应用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
