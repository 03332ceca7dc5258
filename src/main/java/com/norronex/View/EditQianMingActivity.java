/*
 * Lets the user edit their signature: the finish button sends the field's text, URL-encoded, as
 * the motto parameter of the update endpoint. On success it finishes with RESULT_OK and the text
 * under the "newqianming" extra. Unlike the nick screen there is no validation, so empty or
 * space-filled text is sent as is.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class EditQianMingActivity extends SwipeBackActivity{
private EditText qianminget;
private LinearLayout backll;
private TextView wanchengTextView;
private String editqianmingURL = "http://service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.UpdateInfo&motto=";
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.editqianming);
	qianminget = (EditText) findViewById(R.id.qianminget);
	wanchengTextView = (TextView) findViewById(R.id.wancheng);
	backll = (LinearLayout) findViewById(R.id.backll);
	backll.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			EditQianMingActivity.this.finish();
		}
		
	});
	wanchengTextView.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View arg0) {
			try {
				// The text is not trimmed before encoding, so leading and trailing spaces reach
				// the server and the caller.
				HttpUtil.get(editqianmingURL+URLEncoder.encode(qianminget.getText().toString(),"utf-8"), new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						Toast.makeText(getApplication(), "签名修改成功", 1000).show();
						Intent intent = new Intent();
						intent.putExtra("newqianming", qianminget.getText().toString());
						setResult(RESULT_OK, intent);
						EditQianMingActivity.this.finish();
					}

					@Override
					public void onFailure(Throwable arg0) {
						// On failure the activity stays open so the user can press finish again.
						super.onFailure(arg0);
						Toast.makeText(getApplication(), "签名修改出现未知错误", 1000).show();
					}
				});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	});
	}

}
