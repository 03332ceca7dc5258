/*
 * Runs password recovery in two taps that share the account field. The code tap checks that the
 * account is registered and, if so, asks for a code and starts a countdown. The finish tap sends
 * the account, the code and the hashed new password. Every tap works out again whether the account
 * is an e-mail or a mobile number, so editing the field between taps changes which keys and server
 * methods are used. clickable and recLen hold the countdown state that the code tap, the network
 * reply and the runnable all read.
 */
package com.norronex.View;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.Md5;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码: a code goes to the account's mobile or e-mail (LB.User.SendMobileCode / SendEmailCode, as
 * the sign-up screens send it, with the same 60 s wait), then LB.User.ResetPwd sets the new password
 * (MD5-hashed, as at sign-up). A wrong code is refused.
 */
public class FindPWDActivity extends SwipeBackActivity implements View.OnClickListener {
	private String URL = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method=";
	private EditText accountet, checkcodeet, newpwdet;
	private TextView checktv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpwd);
		accountet = (EditText) findViewById(R.id.edit_account);
		checkcodeet = (EditText) findViewById(R.id.edit_checkcode);
		newpwdet = (EditText) findViewById(R.id.edit_newpwd);
		checktv = (TextView) findViewById(R.id.text_check);
		checktv.setOnClickListener(this);
		findViewById(R.id.btn_finish).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// an account with "@" is an e-mail, any other a mobile number
		final String key = accountet.getText().toString().contains("@") ? "email" : "mobile";
		final String account = accountet.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.text_check:
			// Both checks run before any request, so taps during the countdown or with an empty
			// account do nothing.
			if (clickable && !account.equals("")) {
				String ifexistURL = URL + (key.equals("email") ? "LB.User.ifExistsEmail" : "LB.User.ifExistsMobile");
				RequestParams ifparams = new RequestParams();
				ifparams.put(key, account);
				HttpUtil.get(ifexistURL, ifparams, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (!response.getJSONObject("info").getBoolean(
									key.equals("email") ? "ifexistEmail" : "ifexistMobile")) {
								Toast.makeText(FindPWDActivity.this, "该账号还未注册", 500).show();
							} else if (clickable) {
								clickable = false;
								handler.postDelayed(runnable, 1000);
								RequestParams sendparams = new RequestParams();
								sendparams.put(key, account);
								HttpUtil.get(URL + (key.equals("email") ? "LB.User.SendEmailCode"
										: "LB.User.SendMobileCode"), sendparams, new JsonHttpResponseHandler() {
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
			if (checkcodeet.getText().toString().trim().equals("")) {
				Toast.makeText(this, "请先输入验证码", 500).show();
			} else if (newpwdet.getText().toString().equals("")) {
				Toast.makeText(this, "请输入新密码", 500).show();
			} else {
				RequestParams params = new RequestParams();
				params.put(key, account);
				params.put("code", checkcodeet.getText().toString().trim());
				// The code is trimmed, but the password is hashed exactly as typed, spaces
				// included.
				params.put("pwd", Md5.md5(newpwdet.getText().toString()));
				HttpUtil.post(URL + "LB.User.ResetPwd", params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getJSONObject("info").getBoolean("status")) {
								Toast.makeText(FindPWDActivity.this, "密码已重置，请用新密码登录", 500).show();
								finish();
							} else {
								Toast.makeText(FindPWDActivity.this, response.getJSONObject("info").getString("message"),
										500).show();
								// The code field is cleared after a refusal so a new code must be
								// entered; the password field is kept.
								checkcodeet.setText("");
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
		// Stops the pending tick so the countdown does not keep posting after the screen is gone.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	private boolean clickable = true;
	private int recLen = 60;
	Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Each tick lowers recLen by one and shows it. The first tick, one second after the
			// code request, shows 59s and the sixtieth shows 0s. The next tick restores 重新发送 and
			// resets recLen to 60, about 61 seconds in all.
			if (recLen > 0) {
				clickable = false;
				recLen--;
				checktv.setText(recLen + "s");
				handler.postDelayed(this, 1000);
			} else {
				checktv.setText("重新发送");
				clickable = true;
				recLen = 60;
			}
		}
	};
}
