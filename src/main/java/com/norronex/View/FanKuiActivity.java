/*
 * Sends user feedback: the contact field is prefilled from the stored profile, and the submit
 * button sends the feedback text and contact as query parameters to the suggestion endpoint. Only
 * a non-blank contact is required before sending. On success the activity closes; on failure it
 * stays open with an error toast.
 */
package com.norronex.View;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FanKuiActivity extends SwipeBackActivity {
	private String FankuiURL = "http://service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Suggest.Save";
	EditText fankuiet,mobileet;
	private LinearLayout backll;
	SharedPreferences sp = null;
	String mobile;
	TextView tvtijiao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fankui);
		// The stored mobile number is preferred; when it is missing or empty the email is used,
		// and if both are empty the contact field starts blank.
		sp=getSharedPreferences("userinfo", 0);
		mobile = sp.getString("mobile", "");
		if(mobile.equals("")){
			mobile=sp.getString("email", "");
		}
		backll = (LinearLayout) findViewById(R.id.backll);
		fankuiet = (EditText) findViewById(R.id.fankuiet);
		mobileet = (EditText) findViewById(R.id.mobileet);
		tvtijiao = (TextView) findViewById(R.id.tijiao);
		mobileet.setText(mobile);
		backll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				FanKuiActivity.this.finish();
			}
			
		});
		// The hint is cleared on the first tap and is not put back later.
		fankuiet.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				fankuiet.setHint("");
			}
		});
		tvtijiao.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Only the contact is checked; an empty feedback text is still submitted.
				if(mobileet.getText().toString().trim().equals("")){
					Toast.makeText(getApplication(), "您还没有留下联系方式呢~~", 500).show();
				}else{
					RequestParams params=new RequestParams();
					try {
						// The feedback text is URL-encoded here before being handed to
						// RequestParams, while the contact is passed as typed.
						params.put("content", URLEncoder.encode(fankuiet.getText().toString(),"utf-8") );
						params.put("contact", mobileet.getText().toString());
						HttpUtil.get(FankuiURL, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject response) {
								// The response body is not inspected; any successful reply counts
								// as accepted.
								Toast.makeText(getApplicationContext(), "感谢您的反馈，我们会认真改进的！", 2000).show();
								FanKuiActivity.this.finish();
							}

							@Override
							public void onFailure(Throwable error) {
								Toast.makeText(getApplicationContext(), "提交失败，请稍后重试", 2000).show();
							}
						});
				 
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
