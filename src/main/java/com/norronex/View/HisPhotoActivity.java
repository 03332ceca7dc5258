package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * Another user's photos (extra friend_userID): MyPhotoActivity's grid, which asks MyPictures for
 * that user, without the delete mode.
 */
public class HisPhotoActivity extends MyPhotoActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText("TA的相册");
		findViewById(R.id.fl_del).setVisibility(View.GONE);
	}
}
