/*
 * Lets the user write a review, attach at most one album photo, and submit both to the server.
 * onCreate builds one RequestParams holding the target id and wires the back, photo and submit
 * taps. The photo tap starts the picker, and onActivityResult stores the chosen path in imgpath
 * and previews it. The submit tap reads that path when it fills in the rest of the request. The
 * same params object lives for the whole screen, so every submit resends the id and puts content
 * and photo again under the same keys.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.imageloader.ChooseImageActivity;
import com.norronex.imageloader.MyAdapter;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 写点评 for a restaurant (restaurant_id) or a dish (dishid): the text and one photo from the album, as a
 * comment row shows them, sent with LB.Release.CommentRelease. On success
 * it returns a result with extras, on which CanTingDetail and CaiPinActivity reload their comment lists
 * (CaiPinActivity at the first row, where the new review is).
 */
public class DianpingCanTing extends SwipeBackActivity {
	private String fabiaoURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Release.CommentRelease";
	/**
	 * Request code that ties the picker's result back to onActivityResult; results with any other
	 * code are ignored there.
	 */
	private static final int FROMLOCAL = 1357;
	private EditText dianpinget;
	private ImageView addimg;
	/**
	 * Path of the picked photo; it is null until a pick returns and is kept for later submits.
	 */
	private String imgpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dianpingcanting);
		dianpinget = (EditText) findViewById(R.id.dianpinget);
		addimg = (ImageView) findViewById(R.id.addimg);
		final RequestParams params = new RequestParams();
		// A dishid extra makes this a dish review sent as dishes_id; otherwise restaurant_id is
		// used, and a missing extra becomes the string "0".
		if (getIntent().hasExtra("dishid")) {
			((TextView) findViewById(R.id.title)).setText("点评菜品");
			params.put("dishes_id", getIntent().getIntExtra("dishid", 0) + "");
		} else {
			params.put("restaurant_id", getIntent().getIntExtra("restaurant_id", 0) + "");
		}
		findViewById(R.id.backll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		addimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the album allows 9 - choosenum picks: one photo, a new pick
				MyAdapter.mSelectedImage.clear();
				Intent intent = new Intent(DianpingCanTing.this, ChooseImageActivity.class);
				intent.putExtra("choosenum", 8);
				startActivityForResult(intent, FROMLOCAL);
			}
		});
		findViewById(R.id.tijiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only text is refused, but the untrimmed text is what gets sent.
				if (dianpinget.getText().toString().trim().equals("")) {
					Toast.makeText(getApplication(), "点评内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				params.put("content", dianpinget.getText().toString());
				if (imgpath != null) {
					try {
						params.put("commentImages[0].file.file", new File(imgpath));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				HttpUtil.post(fabiaoURL, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// Only info.status true closes the screen. A false status shows the
							// server's message and keeps the draft, and a reply lacking these keys
							// does neither.
							if (response.getJSONObject("info").getBoolean("status")) {
								Toast.makeText(getApplication(), "点评成功", Toast.LENGTH_SHORT).show();
								Intent result = new Intent();
								result.putExtra("position", 1);
								setResult(RESULT_OK, result);
								finish();
							} else {
								Toast.makeText(getApplication(), response.getJSONObject("info").getString("message"),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FROMLOCAL && resultCode == RESULT_OK && data.getStringArrayExtra("imagearray").length != 0) {
			imgpath = data.getStringArrayExtra("imagearray")[0];
			imageLoader.displayImage("file://" + imgpath, addimg, options);
		}
	}
}
