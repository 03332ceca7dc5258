/*
 * Lets the user change their account email in two steps: request a verification code for a new
 * address, then submit that code. A text watcher enables the send link only while the typed text
 * passes isMail. onClick chains an existence check with the code request and starts a one-second
 * Handler countdown. The clickable, counting and recLen fields are shared by the watcher, the
 * click handler and the runnable. On a successful update the activity returns the new address to
 * its caller and finishes.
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

public class ModifyMailActivity extends SwipeBackActivity implements View.OnClickListener {

	private EditText checkcodeEditText, newmobileEditText;
	private TextView checkTextView, finishTextView;
	private LinearLayout backll;
	/**
	 * All three endpoints are called through HttpUtil.get with RequestParams: the profile update,
	 * the code sender and the check for whether an address is already registered.
	 */
	private String modifyURL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.Update";
	private String sendCheckCodeURL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.SendEmailCode";
	private String ifmobileexitURL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifExistsEmail";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modifymail);
		newmobileEditText = (EditText) findViewById(R.id.edit_newmail);
		checkcodeEditText = (EditText) findViewById(R.id.edit_checkcode);
		checkTextView = (TextView) findViewById(R.id.text_check);
		finishTextView = (TextView) findViewById(R.id.btn_finish);
		backll = (LinearLayout) findViewById(R.id.backll);
		checkTextView.setOnClickListener(this);
		finishTextView.setOnClickListener(this);
		backll.setOnClickListener(this);
		newmobileEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// While a countdown runs, edits leave clickable and the link colour alone, so only
				// the runnable can unlock the link again.
				if (counting) return;
				if (isMail(s.toString())) {
					clickable = true;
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
	protected void onDestroy() {
		// Drops any pending tick so the runnable cannot touch views after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.backll:
			finish();
			break;
		case R.id.text_check:
			if(clickable){
				// Cleared before the request so repeated taps during the existence check send
				// nothing more. It is restored only when the address is taken. On a JSON error it
				// stays false until the next edit re-validates the text.
				clickable=false;
				RequestParams ifparams=new RequestParams();
				ifparams.put("email", newmobileEditText.getText().toString());
				HttpUtil.get(ifmobileexitURL, ifparams, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if(response.getJSONObject("info").getBoolean("ifexistEmail")){
								Toast.makeText(ModifyMailActivity.this, "该邮箱已被注册", 500).show();
								clickable=true;
							}else {


								// counting is raised before the first tick, which is posted one
								// second later. The code request then fires without waiting, and
								// its reply is ignored.
								counting=true;
								handler.postDelayed(runnable, 1000);
								RequestParams sendparams=new RequestParams();
								sendparams.put("email", newmobileEditText.getText().toString());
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
			// A blank or whitespace-only code stops here with a toast and no request.
			if (checkcodeEditText.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请先输入验证码", 500).show();
			}else {
				RequestParams params=new RequestParams();
				params.put("email", newmobileEditText.getText().toString());
				// The mobile field is sent blank, so this update carries only the new email and
				// the code.
				params.put("mobile", "");
				params.put("code", checkcodeEditText.getText().toString());
				HttpUtil.get(modifyURL, params, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							// The check order matters: result must be "success", then info is
							// compared as a string to "errorCode" before it is read as an object
							// with a boolean data field. Any JSONException is only logged, so the
							// screen stays as it is.
							if(response.getString("result").equals("success")){	
								if(response.getString("info").equals("errorCode")){
									Toast.makeText(ModifyMailActivity.this, "验证码错误", 500).show();
									checkcodeEditText.setText("");
								}else {
									if(response.getJSONObject("info").getBoolean("data")){
										Toast.makeText(ModifyMailActivity.this, "邮箱修改成功", 500).show();
										Intent intent=new Intent();
										intent.putExtra("newmail", newmobileEditText.getText().toString());
										// The caller receives the new address under the "newmail"
										// extra.
										ModifyMailActivity.this.setResult(RESULT_OK, intent);
										finish();	
									}else {
										Toast.makeText(ModifyMailActivity.this, "修改邮箱失败", 500).show();
									}

								}	
							}else {
								Toast.makeText(ModifyMailActivity.this, "出现未知异常", 500).show();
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
			// Starting from 60, the first run one second after the send shows "59s", and the
			// sixtieth shows "0s". The sixty-first run resets the label, re-enables the link,
			// clears counting and restores 60, so a cycle takes about 61 seconds.
			if(recLen>0) {      
				clickable=false;
				checkTextView.setTextColor(getResources().getColor(R.color.chengse));
				recLen--;   
				checkTextView.setText(recLen+"s");//nFind控件是使验证码的UI更新一次，以到达显示倒计时  
				handler.postDelayed(this, 1000);//每隔1s再次执行次次线程  
			}else {    
				checkTextView.setText("重新发送");
				clickable=true;
				counting=false;
				checkTextView.setTextColor(getResources().getColor(R.color.chengse));
				recLen=60;
			}    
		}   
	};

	public static boolean isMail(String mail){//很长的正则判断  
        String check = "^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+" +  
                "(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";  
        Pattern regex = Pattern.compile(check);  
        Matcher matcher = regex.matcher(mail);  
        boolean isMatched = matcher.matches();  
        return isMatched;  
    } 
}
