/*
 * Lets a user recommend a restaurant whose id arrives in the launching intent. Tapping the image
 * first asks the server whether the user is logged in. Only when info.status is true is the
 * recommendation request sent with restaurant_id, and its outcome is shown as a toast. The back
 * layout closes the activity.
 */
package com.norronex.View;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class TuiJianRenZhengActivity extends SwipeBackActivity {
	private ImageView tuijianrenzheng;
	private LinearLayout backll;
	private int restaurant_id;
	private String TuijianrenzhengURL="http://app.foodapi.example/index.do?" +
    		"APPKey=YOUR_APP_KEY&method=LB.Restaurant.RecommendCerf";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuijianrenzheng);
		// Falls back to 0 when the intent lacks restaurant_id, and that 0 is then sent unchanged
		// as the id.
		restaurant_id=getIntent().getIntExtra("restaurant_id", 0);
		backll = (LinearLayout) findViewById(R.id.backll);
		tuijianrenzheng=(ImageView) findViewById(R.id.tuijianimg);
		tuijianrenzheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String userLoing = "http://app.foodapi.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin";
				// The two requests are chained: the recommendation call is issued only from inside
				// this login check's onSuccess. This handler overrides only onSuccess, so a failed
				// login check shows nothing.
				HttpUtil.get(userLoing, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						try {
							boolean ifLogin = response.getJSONObject("info").getBoolean("status");
							if(ifLogin){
									RequestParams params= new RequestParams();
									params.put("restaurant_id", restaurant_id+"");
									HttpUtil.get(TuijianrenzhengURL, params, new JsonHttpResponseHandler(){
										@Override
										public void onSuccess(JSONObject response) {
												super.onSuccess(response);
												try {
													// The feedback values success and recommended each
													// get their own toast. Any other value shows no
													// message.
													if(response.getJSONObject("info").getString("feedback").equals("success")){
														Toast.makeText(getApplication(), "推荐认证成功", 500).show();
													}else if(response.getJSONObject("info").getString("feedback").equals("recommended")){
														Toast.makeText(getApplication(), "您已经推荐过了哟！#^_^#", 500).show();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
										}
										@Override
										public void onFailure(Throwable e, JSONObject errorResponse) {
											super.onFailure(e, errorResponse);
											Toast.makeText(getApplication(), "推荐认证失败！", 500).show();
											
										}
									});
							}else{
								Toast.makeText(getApplication(), "您还没有登陆~", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
				
				
			}
		});
		
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				TuiJianRenZhengActivity.this.finish();
			}
		});
	}
}
