/*
 * Runs a shake-for-a-random-pick screen. A device shake or a tap on the animated image vibrates
 * the phone, plays a 21-frame animation and, after a delay, requests a random result near the
 * location stored in shared preferences. The network callback reads the result's type and opens
 * one of two dialogs: a card for a restaurant, dish or coin reward, or a plain tip text. The
 * shakeable flag blocks new triggers until a dialog is shown or the request ends in error. canshow
 * is true only between onResume and onStop, and keeps dialogs from opening while the screen is
 * hidden.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.MyDialog;
import com.norronex.tools.SceneAnimation;
import com.norronex.tools.ShakeListener;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

/**
 * Handles clicks on the back bar and the animation image, and owns the shake listener, the
 * animation and at most one result dialog, held in the dialog field.
 */
@SuppressLint("HandlerLeak")
public class SuiYuanActivity extends SwipeBackActivity implements View.OnClickListener {
	ShakeListener mShakeListener = null;
	/**
	 * Preferences file "addrinfo", read on every request for the coordinates and the city and
	 * district ids.
	 */
	private SharedPreferences addrinfosp = null;
	private SceneAnimation animation;
	@BindView(id = R.id.backll)
	private LinearLayout backLayout;
	@BindView(id = R.id.img_anim)
	private ImageView donghuaimg;
	private String SuiYuanURL = "http://app.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.RevelGame";
	/**
	 * The "info" object of the last successful response; both dialog builders and the image click
	 * handler read it later, so it must be set before they run.
	 */
	private JSONObject SuiYuanjo;
	private MyDialog dialog;
	private TextView shakename;
	// 1是餐厅，2是菜品，3是邦币，4是提示文案
	private int suiyuantype;
	/**
	 * False from a trigger until a result dialog appears or the request fails; while false, both
	 * shake and tap are ignored, so only one pick runs at a time.
	 */
	private boolean shakeable = true;
	/**
	 * Set in onResume and cleared in onStop, so a response that arrives while the screen is hidden
	 * opens no dialog.
	 */
	private boolean canshow = false;
	/**
	 * City id passed in the intent extra "cityid", 0 when absent, and sent as othercity_id.
	 */
	private int othercityid;

	/**
	 * Fires 1050 ms after a trigger and sends the request only when the dialog field is null,
	 * which the dialogs' dismiss listeners restore.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (dialog == null) {
				RequestParams params = new RequestParams();
				// Missing preference values go out as an empty string for the coordinates and as
				// "0" for the ids.
				params.put("jd", addrinfosp.getString("jd", ""));
				params.put("wd", addrinfosp.getString("wd", ""));
				params.put("city_id", String.valueOf(addrinfosp.getInt("shiid", 0)));
				params.put("cityarea_id", String.valueOf(addrinfosp.getInt("quid", 0)));
				params.put("othercity_id", String.valueOf(othercityid));
				HttpUtil.get(SuiYuanURL, params, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject resultJo) {
						try {
							SuiYuanjo = resultJo.getJSONObject("info");
							// Type 4 gets the tip dialog and any other value gets the card dialog,
							// whose switch leaves the card text empty for values outside 1 to 3.
							suiyuantype = resultJo.getJSONObject("info").getInt("catetype");
							if (suiyuantype != 4) {
								if (canshow)
									showsuccessdialog();
							} else if (canshow) {
								showsuccessdialog2();
							}
							// With the screen hidden no dialog opens, so the flag is reset here;
							// otherwise the show methods reset it.
							if (!canshow)
								shakeable = true;
						} catch (JSONException e) {
							e.printStackTrace();
							// Also reached when "info" or "catetype" is missing, so a malformed
							// reply unlocks shaking just as a failed request does.
							Toast.makeText(SuiYuanActivity.this, "阿额，刚才服务器睡着了~~", 500).show();
							shakeable = true;
						}
					}

					@Override
					public void onFailure(Throwable error) {
						Toast.makeText(SuiYuanActivity.this, "阿额，刚才服务器睡着了~~", 500).show();
						shakeable = true;
					}
				});
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addrinfosp = getSharedPreferences("addrinfo", MODE_PRIVATE);
		othercityid = getIntent().getIntExtra("cityid", 0);
		backLayout.setOnClickListener(this);
		mShakeListener = new ShakeListener(this);
		mShakeListener.setOnShakeListener(new shakeLitener());
		int[] idareray = { R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e, R.drawable.f,
				R.drawable.g, R.drawable.h, R.drawable.i, R.drawable.j, R.drawable.k, R.drawable.l, R.drawable.m,
				R.drawable.n, R.drawable.o, R.drawable.p, R.drawable.q, R.drawable.r, R.drawable.s, R.drawable.t,
				R.drawable.u };
		// Each of the 21 frames lasts 50 ms, 1050 ms in all, the same as the delay before the
		// request is sent.
		int[] durtime = new int[21];
		for (int i = 0; i < 21; i++) {
			durtime[i] = 50;
		}
		animation = new SceneAnimation(donghuaimg, idareray, durtime);
		donghuaimg.setOnClickListener(this);
	}

	private class shakeLitener implements ShakeListener.OnShakeListener {
		@Override
		public void onShake() {
			if (shakeable) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				if (vibrator.hasVibrator()) {
					vibrator.vibrate(500);
				}
				// An open result dialog is closed before a new pick starts.
				if (dialog != null)
					dialog.dismiss();
				shakeable = false;
				animation.play(1);
				handler.sendEmptyMessageDelayed(1, 1050);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mShakeListener.start();
		canshow = true;
	}

	@Override
	public void setRootView() {
		super.setRootView();
		setContentView(R.layout.suiyuan);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.backll:
			finish();
			break;
		// A tap on the image runs the same steps as a shake, so changes to one trigger belong in
		// the other too.
		case R.id.img_anim:
			if (shakeable) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				if (vibrator.hasVibrator()) {
					vibrator.vibrate(500);
				}
				if (dialog != null)
					dialog.dismiss();
				shakeable = false;
				animation.play(1);
				handler.sendEmptyMessageDelayed(1, 1050);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		mShakeListener.stop();
		canshow = false;
	}

	/**
	 * Builds the card dialog for types 1 to 3 from SuiYuanjo, sized to 80% of the screen width (a
	 * 1080 px wide screen gives 864 px), with two decorative images placed around the name.
	 */
	private void showsuccessdialog() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View dialogView = factory.inflate(R.layout.suiyuantanchuang1, null);
		TextView shaketype = (TextView) dialogView.findViewById(R.id.text_shaketype);
		ImageView shakeimg = (ImageView) dialogView.findViewById(R.id.img_shakeimg);
		LinearLayout shakell = (LinearLayout) dialogView.findViewById(R.id.shakell);
		ImageView shakeright = new ImageView(this);
		ImageView shakeleft = new ImageView(this);
		shakeleft.setImageResource(R.drawable.left);
		shakeright.setImageResource(R.drawable.right);
		shakeleft.setScaleType(ImageView.ScaleType.FIT_XY);
		shakeright.setScaleType(ImageView.ScaleType.FIT_XY);
		shakename = (TextView) dialogView.findViewById(R.id.text_name);
		TextView shakeinfo = (TextView) dialogView.findViewById(R.id.text_info);
		TextView shakedetailinfo = (TextView) dialogView.findViewById(R.id.text_detailinfo);
		dialog = new MyDialog(SuiYuanActivity.this, R.style.add_dialog);
		dialog.setContentView(dialogView);
		dialog.show();
		// Shaking is re-enabled as soon as the dialog is up, so a new shake can replace it.
		shakeable = true;
		// 调整dialog的宽度,采用代码的方式
		Window dialogWindow = dialog.getWindow();
		Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);
		switch (suiyuantype) {
		case 1:
			shaketype.setText("哦呀，摇到一个餐厅~");
			try {
				shakename.setText(SuiYuanjo.getString("restname"));
				shakeinfo.setText(
						"人均￥" + SuiYuanjo.getInt("averagePrice") + "\t\t" + "距你" + SuiYuanjo.getString("distance"));
				shakedetailinfo.setText(SuiYuanjo.getString("detailaddr"));
				// The check runs over the whole serialized object, so the text "smallimg" anywhere
				// in it counts; without it a bundled placeholder image is shown.
				if (SuiYuanjo.toString().contains("smallimg")) {
					imageLoader.displayImage(
							"http://image.example" + SuiYuanjo.getString("rest_img_path") + SuiYuanjo.getString("smallimg"),
							shakeimg, options);
				} else {
					shakeimg.setImageResource(R.drawable.orange);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 2:
			shaketype.setText("哦呀，摇到一个美食~");
			try {
				shakename.setText(SuiYuanjo.getString("dishname"));
				shakeinfo.setText("价格￥" + SuiYuanjo.getString("saleprice") + "\t\t" + SuiYuanjo.getString("restname"));
				shakedetailinfo.setText(SuiYuanjo.getString("detailAddr"));
				if (SuiYuanjo.toString().contains("smallimg")) {
					imageLoader.displayImage("http://image.example" + SuiYuanjo.getString("dishes_img_path")
							+ SuiYuanjo.getString("smallimg"), shakeimg, options);
				} else {
					shakeimg.setImageResource(R.drawable.caipindefault);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 3:
			shaketype.setText("哇哦！抽到邦币啦！");
			try {
				shakename.setText("邦币X" + SuiYuanjo.getString("bcoin"));
				shakeinfo.setText("邦币是站内虚拟货币，可兑换实物奖励。");
				shakedetailinfo.setText("");
				// 邦币图片
				shakeimg.setImageResource(R.drawable.suiyuanbangbi);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Measuring with UNSPECIFIED gives the name's natural width before layout, which the right
		// image's margin needs.
		int w = View.MeasureSpec.makeMeasureSpec(0, // 这个是因为父控件没有选择
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		shakename.measure(w, h);
		// The multiplication happens first: 480 dpi gives 480 × 30 / 160 = 90 px high, and 240 dpi
		// gives 45 px.
		LinearLayout.LayoutParams lp2 = new TableLayout.LayoutParams(60, QuanZiNewActivity.densityDpi * 30 / 160);
		// 这里set的值对应xml中布局参数，比如 layout_marginRight
		lp2.setMargins(0, 0, 0, 0);
		shakeleft.setLayoutParams(lp2);
		// Replaces the 60 passed to the constructor with 60 dp in pixels; 480 dpi gives 180 px.
		shakeleft.getLayoutParams().width = QuanZiNewActivity.densityDpi * 60 / 160;
		shakell.addView(shakeleft);
		LinearLayout.LayoutParams lp = new TableLayout.LayoutParams(60, QuanZiNewActivity.densityDpi * 30 / 160);
		// 这里set的值对应xml中布局参数，比如 layout_marginRight
		lp.setMargins(shakename.getMeasuredWidth() - 60, 0, 0, 0);
		shakeright.setLayoutParams(lp);
		shakeright.getLayoutParams().width = QuanZiNewActivity.densityDpi * 60 / 160;
		shakell.addView(shakeright);
		// The parameter shadows the field, so the field is named through SuiYuanActivity.this;
		// clearing it lets the next delayed request run.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SuiYuanActivity.this.dialog = null;
			}
		});
		// Tapping the image opens the detail screen for the picked restaurant or dish with its
		// "id"; coin rewards have no target.
		shakeimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (suiyuantype) {
				case 1:
					Intent intent = new Intent(SuiYuanActivity.this, CanTingDetail.class);
					try {
						intent.putExtra("restaurant_id", SuiYuanjo.getInt("id"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 2:
					Intent intent2 = new Intent(SuiYuanActivity.this, CaiPinActivity.class);
					try {
						intent2.putExtra("dishes_id", SuiYuanjo.getInt("id"));
						startActivity(intent2);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 3:
					// 邦币图片
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * Builds the tip dialog for type 4 with the same width rule and dismiss handling as the card
	 * dialog; if "tips" is missing, the text view keeps its layout text.
	 */
	private void showsuccessdialog2() {
		LayoutInflater factory = LayoutInflater.from(this);
		final View dialogView = factory.inflate(R.layout.suiyuantanchuang2, null);
		TextView wenan = (TextView) dialogView.findViewById(R.id.wenan);
		dialog = new MyDialog(SuiYuanActivity.this, R.style.add_dialog);
		dialog.setContentView(dialogView);
		try {
			wenan.setText(SuiYuanjo.getString("tips"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		dialog.show();
		shakeable = true;
		// 调整dialog的宽度,采用代码的方式
		Window dialogWindow = dialog.getWindow();
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				SuiYuanActivity.this.dialog = null;
			}
		});
	}
}
