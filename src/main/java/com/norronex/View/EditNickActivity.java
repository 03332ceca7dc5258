/*
 * Lets the user change their nickname: each edit asks the server whether the nick is taken, and
 * the finish button sends the trimmed nick to the update endpoint and returns it to the caller.
 * The text watcher writes the shared ifexit flag from its lookup replies, and the finish handler
 * reads that flag. A submit goes out only if the latest matching lookup said the nick is free, or
 * before any lookup has answered. On success the activity finishes with RESULT_OK and the new nick
 * under the "newnick" extra.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EditNickActivity extends SwipeBackActivity {
	private EditText nicket;
	private LinearLayout backll;
	private TextView wancheng,nickerror;
	/**
	 * The encoded nick is appended directly after nick=, so this string must keep that parameter
	 * last.
	 */
	String editnickURL="http://service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.UpdateInfo&nick=";
	String ifexitURL = "http://service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifExistsNick";
	/**
	 * Set by the lookup replies and read by the finish handler; it starts false, so a submit is
	 * allowed until a lookup reports the nick as taken.
	 */
	private boolean ifexit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editnick);
		nicket = (EditText) findViewById(R.id.nicket);
		nickerror = (TextView) findViewById(R.id.nickerror);
		wancheng = (TextView) findViewById(R.id.wancheng);
		backll = (LinearLayout) findViewById(R.id.backll);
		backll.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				EditNickActivity.this.finish();
			}
			
		});
		wancheng.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Checks run in order: blank after trimming, then any space, then the taken flag,
				// then the fixed word; only input that passes all four is sent.
				if(nicket.getText().toString().trim().equals("")){
					Toast.makeText(getApplication(), "昵称不能为空", 1000).show();
				}else if(nicket.getText().toString().contains(" ")){
					Toast.makeText(getApplication(), "昵称不能含有空格", 1000).show();
				}else{
					// When ifexit is true the click does nothing here; the visible nickerror view
					// is the only signal to the user.
					if(!ifexit){
						if(!nicket.getText().toString().contains("星厨")){
							try {
								HttpUtil.get(editnickURL+URLEncoder.encode(nicket.getText().toString().trim(), "utf-8"), new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject arg0) {
										super.onSuccess(arg0);
										Toast.makeText(getApplication(), "昵称修改成功", 1000).show();
										Intent intent = new Intent();
										// The field is read again when the reply arrives, not when
										// the request was sent.
										intent.putExtra("newnick", nicket.getText().toString());
										EditNickActivity.this.setResult(RESULT_OK, intent);
										EditNickActivity.this.finish();
										
									}
									
									@Override
									public void onFailure(Throwable arg0) {
										super.onFailure(arg0);
										Toast.makeText(getApplication(), "昵称修改出现未知错误", 1000).show();
									}
									
								});

							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(getApplication(), "您的昵称含有敏感词汇", 1000).show();
						}
					
					}
				}
			}
		});
		// Ask the server on every edit whether the nick is already taken
		nicket.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				RequestParams params=new RequestParams();//requestparams用来封装服务器要求提交的参数
				final String nick = s.toString();
				params.put("nick", nick);
				HttpUtil.get(ifexitURL,params, new JsonHttpResponseHandler() {
					
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						// Replies can arrive out of order, so a result is applied only when it
						// belongs to the current text; e.g. typing "ab" then "abc" drops the reply
						// for "ab" if it arrives after "abc" was entered.
						if(!nick.equals(nicket.getText().toString())){
							return;
						}
						// A failed lookup or unparsable JSON leaves ifexit and the error view as
						// they were.
						try {
							if(arg0.getJSONObject("info").getBoolean("ifexistNick")){
								nickerror.setVisibility(View.VISIBLE);
								ifexit=true;
							}else{
								nickerror.setVisibility(View.GONE);
								ifexit=false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}

				});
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
}
