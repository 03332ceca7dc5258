/*
 * Lets the user change their account mobile number by requesting an SMS code and then submitting
 * it. A text watcher enables the send link only for input that isMobileNO accepts. onClick chains
 * an existence check, a code request and a one-second Handler countdown. The clickable, counting
 * and recLen fields are shared by the watcher, the click handler and the runnable. A successful
 * update hands the number back to the caller and finishes.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMobileActivity extends SwipeBackActivity implements View.OnClickListener {

	private EditText checkcodeEditText, newmobileEditText;
	private TextView checkTextView, finishTextView;
	private LinearLayout backll;
	/**
	 * The three endpoints are the profile update, the SMS code sender and the check for whether a
	 * number is already registered. All are called with HttpUtil.get.
	 */
	private String modifyURL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.Update";
	private String sendCheckCodeURL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.SendMobileCode";
	private String ifmobileexitURL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifExistsMobile";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifymobile);
		newmobileEditText = (EditText) findViewById(R.id.edit_newmobile);
		checkcodeEditText = (EditText) findViewById(R.id.edit_checkcode);
		checkTextView = (TextView) findViewById(R.id.text_check);
		finishTextView = (TextView) findViewById(R.id.btn_finish);
		backll = (LinearLayout) findViewById(R.id.backll);
		checkTextView.setOnClickListener(this);
		finishTextView.setOnClickListener(this);
		backll.setOnClickListener(this);
		newmobileEditText.addTextChangedListener(new TextWatcher() {//监听输入新的手机号码事件

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (isMobileNO(s.toString())) {
					// A valid number re-enables the link only when no countdown is running, though
					// the link is recoloured either way.
					clickable = !counting;
					checkTextView.setTextColor(getResources().getColor(R.color.chengse));
				} else {
					clickable = false;
					checkTextView.setTextColor(getResources().getColor(R.color.hui));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.backll:
			finish();
			break;
		case R.id.text_check:
			if(clickable){
				// Cleared first so taps during the existence check are ignored. It is set back
				// only when the number is already registered. A JSON error leaves it false until
				// the next edit.
				clickable=false;
				// 添加短信倒计时
				RequestParams ifparams=new RequestParams();
				ifparams.put("mobile", newmobileEditText.getText().toString());
				HttpUtil.get(ifmobileexitURL, ifparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if(response.getJSONObject("info").getBoolean("ifexistMobile")){
								clickable=true;
								Toast.makeText(ModifyMobileActivity.this, "该号码已被注册", 500).show();						
							}else {


								// The countdown starts before the code request is sent, and the
								// request's reply is not inspected.
								counting=true;
								handler.postDelayed(runnable, 1000);
								RequestParams sendparams=new RequestParams();
								sendparams.put("mobile", newmobileEditText.getText().toString());
								HttpUtil.get(sendCheckCodeURL, sendparams, new JsonHttpResponseHandler(){
									@Override
									public void onSuccess(JSONObject response) {
									}
								});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});


			}
			break;
		case R.id.btn_finish:
			// Whitespace-only input counts as empty, so no update request is made.
			if (checkcodeEditText.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请先输入验证码", 500).show();
			}else {
				RequestParams params=new RequestParams();
				params.put("mobile", newmobileEditText.getText().toString());
				// email is left blank so the update carries only the new number and the code.
				params.put("email", "");
				params.put("code", checkcodeEditText.getText().toString());
				HttpUtil.get(modifyURL, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// result must equal "success"; info is first compared as a string to
							// "errorCode", then read as an object whose boolean data decides
							// success. A JSONException is only logged.
							if(response.getString("result").equals("success")){	
								if(response.getString("info").equals("errorCode")){
									Toast.makeText(ModifyMobileActivity.this, "验证码错误", 500).show();
									checkcodeEditText.setText("");
								}else {
									if(response.getJSONObject("info").getBoolean("data")){
										Toast.makeText(ModifyMobileActivity.this, "手机号码修改成功", 500).show();
										Intent intent=new Intent();
										intent.putExtra("newmobile", newmobileEditText.getText().toString());
										// The caller receives the new number under the "newmobile"
										// extra.
										ModifyMobileActivity.this.setResult(RESULT_OK, intent);
										finish();	
									}else {
										Toast.makeText(ModifyMobileActivity.this, "修改手机号码失败", 500).show();
									}

								}	
							}else {
								Toast.makeText(ModifyMobileActivity.this, "出现未知异常", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
			}

			break;
		}

	}

	@Override
	protected void onDestroy() {
		// Removes the queued tick so no countdown step runs against a destroyed activity.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * clickable gates the send link, counting marks a running countdown, and recLen holds the
	 * seconds left.
	 */
	private boolean clickable=false;
	private boolean counting=false;
	private int recLen=60;
	Handler handler = new Handler();              
	Runnable runnable = new Runnable() {  
		@Override  
		public void run() {  
			// From 60, the label steps "59s" through "0s" over sixty runs one second apart. The
			// next run sets the resend label, re-enables the link and resets recLen to 60 and
			// counting to false.
			if(recLen>0) {      
				clickable=false;
				checkTextView.setTextColor(getResources().getColor(R.color.chengse));
				recLen--;   
				checkTextView.setText(recLen+"s");//nFind控件是使验证码的UI更新一次，以到达显示倒计时  
				handler.postDelayed(this, 1000);//每隔1s再次执行次次线程  
			}else {    
				checkTextView.setText("重新发送");
				clickable=true;
				checkTextView.setTextColor(getResources().getColor(R.color.chengse));
				recLen=60;
				counting=false;
			}    
		}   
	};
	/**
	 * Requires exactly 11 digits: a two-digit prefix from 13, 14 or 16 to 19, or 15 followed by
	 * any digit except 4, then 8 more digits. So "13812345678" matches and "15412345678" does not.
	 */
	public static boolean isMobileNO(String mobiles){  
		Pattern p = Pattern  
				.compile("^((13[0-9])|(17[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");  
		Matcher m = p.matcher(mobiles);  
		return m.matches();  
	} 
}
