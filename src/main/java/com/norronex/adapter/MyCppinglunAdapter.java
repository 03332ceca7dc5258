/*
 * Binds a JSONArray of dish comments to list rows and lets the user rate each comment as good (2),
 * average (1) or poor (0). Each row shows the author, a relative post time, the text, the three
 * counts, an avatar and the first attached image. A rating click first asks the server whether the
 * user is logged in, then sends the rating, then updates the row's icons and counts and records
 * the choice in the row's JSONObject through saveRate, so the next render of that row starts from
 * the new state. The adapter keeps the caller's JSONArray reference and changes its items in
 * place. The overflow icon opens a dialog of error types and sends an error report for the
 * comment.
 */
package com.norronex.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.View.BaseActivity;
import com.norronex.tools.Method;
import com.norronex.View.CaiPinActivity;
import com.norronex.View.HaoYouInfoActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.View.SingleTouchImageViewActivity;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.RoundImageView;
import com.norronex.viewholder.CaiPinPingLunViewHolder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCppinglunAdapter extends BaseAdapter {
	
	/**
	 * Rating endpoint; each rating click sends a request here with dishesComment_id and a rate of
	 * 0, 1 or 2.
	 */
	private String cpcommentdianzanURL ="http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.DishesComments.GivePraise";
	/**
	 * Row data, one JSONObject per comment, read by position. Items carry id, content, good,
	 * average, poor, replyNum, createDate, listimage, dishes_comm_img_path, a memdata object and,
	 * once rated, rate.
	 */
	private JSONArray caipinpinglunja;
	/**
	 * Used to start the profile and image activities, to build the report dialog and to show
	 * toasts.
	 */
	private Context context;
	/**
	 * Endpoint for the error report sent from the overflow dialog.
	 */
	private String tijiaobaocuoURL="http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.ReportError";
	
	public MyCppinglunAdapter(JSONArray caipinpinglunja,Context context){
		this.caipinpinglunja = caipinpinglunja;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One row per array element. The count follows the array, so items changed in place by
		// saveRate need no count change.
		return caipinpinglunja.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CaiPinPingLunViewHolder holder;
		if(convertView == null){
			// A new row is inflated only when no recycled view is offered. Every lookup is cached
			// in the holder stored as the view's tag, and the else branch reuses it.
			convertView = QuanZiNewActivity.inflater.inflate(R.layout.cantingpinglunlistitem, null);
			holder = new CaiPinPingLunViewHolder();
			holder.dianpingname = (TextView) convertView.findViewById(R.id.dianpingname);
			holder.dianpingtime = (TextView) convertView.findViewById(R.id.dianpingtime);
			holder.dianpingneirong = (TextView) convertView.findViewById(R.id.dianpingcontent);
			holder.zannum = (TextView) convertView.findViewById(R.id.zannum);
			holder.yibannum = (TextView) convertView.findViewById(R.id.yibannum);
			holder.chedannum = (TextView) convertView.findViewById(R.id.chedan);
			holder.userhead = (RoundImageView) convertView.findViewById(R.id.dianpingheadimg);
			holder.pinglunimg = (ImageView) convertView.findViewById(R.id.pinglunimg);
			holder.vhuang = (ImageView) convertView.findViewById(R.id.vimg);
			holder.pinglunnum = (TextView) convertView.findViewById(R.id.pinglunnum);
			holder.xiaoll = (LinearLayout) convertView.findViewById(R.id.xiaoll);
			holder.pingll = (LinearLayout) convertView.findViewById(R.id.pingll);
			holder.kull = (LinearLayout) convertView.findViewById(R.id.kull);
			holder.xiaoimg = (ImageView) convertView.findViewById(R.id.xiaoimg);
			holder.pingimg = (ImageView) convertView.findViewById(R.id.pingimg);
			holder.line = (ImageView) convertView.findViewById(R.id.line);
			holder.line2 = (ImageView) convertView.findViewById(R.id.line2);
			holder.kuimg = (ImageView) convertView.findViewById(R.id.kuimg);
			convertView.setTag(holder);
		}else{
			holder = (CaiPinPingLunViewHolder)convertView.getTag();
		}
		
		try {
			// The three rating icons are reset on every bind because views are recycled. A stored
			// rate picks which icon gets the highlighted drawable; with no rate, all three get the
			// plain drawables. A rate outside 0..2 leaves the icons as they were.
			if (caipinpinglunja.getJSONObject(position).toString().contains("rate")) {
				if (caipinpinglunja.getJSONObject(position).getInt("rate") == 2) {
					holder.xiaoimg.setImageResource(R.drawable.xiaohong);
					holder.pingimg.setImageResource(R.drawable.pinghui);
					holder.kuimg.setImageResource(R.drawable.kuhui);
				}else if (caipinpinglunja.getJSONObject(position).getInt("rate") == 1) {
					holder.xiaoimg.setImageResource(R.drawable.xiaohui);
					holder.pingimg.setImageResource(R.drawable.pinghuang);
					holder.kuimg.setImageResource(R.drawable.kuhui);
				}else if (caipinpinglunja.getJSONObject(position).getInt("rate") == 0) {
					holder.xiaoimg.setImageResource(R.drawable.xiaohui);
					holder.pingimg.setImageResource(R.drawable.pinghui);
					holder.kuimg.setImageResource(R.drawable.kuhei);
				}
			}else {
				holder.xiaoimg.setImageResource(R.drawable.xiaohui);
				holder.pingimg.setImageResource(R.drawable.pinghui);
				holder.kuimg.setImageResource(R.drawable.kuhui);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// With a single comment the row swaps the separator line for line2.
		if(caipinpinglunja.length() == 1){
			holder.line.setVisibility(View.GONE);
			holder.line2.setVisibility(View.VISIBLE);
		}
		
		try {
			holder.dianpingname.setText(caipinpinglunja.getJSONObject(position).getJSONObject("memdata").getString("nick"));
			// The vhuang badge is shown for every vtype except 1.
			if(caipinpinglunja.getJSONObject(position).getJSONObject("memdata").getInt("vtype") != 1){
				holder.vhuang.setVisibility(View.VISIBLE);
			}else{
				holder.vhuang.setVisibility(View.GONE);
			}
			
			// createDate must match this pattern. If parsing fails, the time view keeps whatever
			// text the recycled row last had.
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
			Date newstime;
			try {
				newstime = tempDate.parse(caipinpinglunja.getJSONObject(position).getString("createDate"));
				Date nowtime = new Date(System.currentTimeMillis());
				
				GregorianCalendar cal1=new GregorianCalendar();
		        GregorianCalendar cal2=new GregorianCalendar();
		        cal1.setTime(newstime);
		        cal2.setTime(nowtime);
		        long difms=cal2.getTimeInMillis()-cal1.getTimeInMillis();
				// Under 60 seconds shows "刚刚" (just now). The same calendar year and day-of-year
				// shows "今天" (today) with the time, a day found by Method.isYesterday shows "昨天"
				// (yesterday), and anything older shows only the month and day.
				if (difms/1000 < 60) {
					holder.dianpingtime.setText("刚刚");
				}else{
					if((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))&&(cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR))){
						// Minutes are padded by hand and hours are not. For example, 9 hours and 5
						// minutes prints "今天 9:05".
						if(newstime.getMinutes()<10){
						holder.dianpingtime.setText("今天 "+newstime.getHours()+":0"+newstime.getMinutes());
						}else{
						holder.dianpingtime.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());
						}
					}else if(Method.isYesterday(newstime, nowtime)){
						if(newstime.getMinutes()<10){
							holder.dianpingtime.setText("昨天 "+newstime.getHours()+":0"+newstime.getMinutes());
							}else{
								holder.dianpingtime.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
							}
					}else{
						// Date.getMonth is zero-based. The int addition runs before string
						// concatenation, so month index 2 and date 7 print "3月7日".
						holder.dianpingtime.setText(newstime.getMonth()+1+"月"+newstime.getDate()+"日");
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			holder.dianpingneirong.setText(caipinpinglunja.getJSONObject(position).getString("content"));
			holder.zannum.setText(caipinpinglunja.getJSONObject(position).getInt("good")+"");
			holder.yibannum.setText(caipinpinglunja.getJSONObject(position).getInt("average")+"");
			holder.chedannum.setText(caipinpinglunja.getJSONObject(position).getInt("poor")+"");
			holder.pinglunnum.setText(caipinpinglunja.getJSONObject(position).getString("replyNum"));
			// The check searches memdata's JSON text for a defaulthead entry. Paths containing
			// /images/user/head get the image host prefixed; other values are passed to the loader
			// unchanged. Without an entry, the bundled yangmi drawable is used.
			if(caipinpinglunja.getJSONObject(position).getJSONObject("memdata").toString().contains("defaulthead")){
				if(caipinpinglunja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead").contains("/images/user/head")){
					BaseActivity.imageLoader.displayImage("http://image.foodshare.example"+caipinpinglunja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead"), holder.userhead, BaseActivity.options);
				}else{
					BaseActivity.imageLoader.displayImage(caipinpinglunja.getJSONObject(position).getJSONObject("memdata").getString("defaulthead"), holder.userhead, BaseActivity.options);
				}
			}else{
				holder.userhead.setImageResource(R.drawable.yangmi);
			}
			
			// The position is stored on the avatar view and read back when it is clicked. The
			// listener reads it again at click time, so a recycled view opens the profile of the
			// comment it now shows.
			holder.userhead.setTag(position);
			holder.userhead.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int index =  (Integer) v.getTag();
					Intent intent = new Intent(context,HaoYouInfoActivity.class);
					try {
						// If memdata or userID is missing, the exception is printed and the
						// profile activity still starts without a friendid extra.
						intent.putExtra("friendid", caipinpinglunja.getJSONObject(index).getJSONObject("memdata").getString("userID"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					context.startActivity(intent);
				}
			});
			// Only the first entry of listimage is shown. Its URL is the image host, then
			// dishes_comm_img_path, then "/" and imgname. The same URL is rebuilt for the
			// full-screen viewer.
			if(caipinpinglunja.getJSONObject(position).getJSONArray("listimage").length() != 0){
				holder.pinglunimg.setVisibility(View.VISIBLE);
				BaseActivity.imageLoader.displayImage("http://image.foodshare.example"+caipinpinglunja.getJSONObject(position).getString("dishes_comm_img_path")+"/"+caipinpinglunja.getJSONObject(position).getJSONArray("listimage").getJSONObject(0).getString("imgname"), holder.pinglunimg, BaseActivity.options);
			}else{
				holder.pinglunimg.setVisibility(View.GONE);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		
		// The rating listeners are replaced on every bind, so they always act on the current
		// position and holder.
		holder.xiaoll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpUtil.get("http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler(){
					public void onSuccess(org.json.JSONObject response) {
						super.onSuccess(response);
						try {
							// The rating is sent only when info.status is true; otherwise a "not
							// logged in" toast is shown and nothing changes.
							if (response.getJSONObject("info").getBoolean("status")) {
								RequestParams params = new RequestParams();
								try {
			 						// The server receives the comment id and rate 2 as strings.
			 						params.put("dishesComment_id", caipinpinglunja.getJSONObject(position).getInt("id")+"");
			 						params.put("rate", 2+"");
				 					HttpUtil.get(cpcommentdianzanURL, params, new JsonHttpResponseHandler(){
										public void onSuccess(org.json.JSONObject response) {
											// The icons and counts change only after the rating
											// request succeeds.
											holder.xiaoimg.setImageResource(R.drawable.xiaohong);
											holder.pingimg.setImageResource(R.drawable.pinghui);
											holder.kuimg.setImageResource(R.drawable.kuhui);
											// shift the displayed counts from the previous rating to the new one
											try {
												// The counts shown are worked out from the stored
												// counts and the previous rate before saveRate
												// changes them. For example, with good 5, average 3
												// and stored rate 1, the row shows 6 and 2, and then
												// saveRate stores the same values. If the stored
												// rate is already 2, the counts are shown unchanged.
												if (caipinpinglunja.getJSONObject(position).toString().contains("rate")) {
													if (caipinpinglunja.getJSONObject(position).getInt("rate") == 2) {
														holder.zannum.setText(caipinpinglunja.getJSONObject(position).getInt("good")+"");
														holder.yibannum.setText(caipinpinglunja.getJSONObject(position).getInt("average")+"");
														holder.chedannum.setText(caipinpinglunja.getJSONObject(position).getInt("poor")+"");
													}else if (caipinpinglunja.getJSONObject(position).getInt("rate") == 1) {
														holder.zannum.setText((caipinpinglunja.getJSONObject(position).getInt("good")+1)+"");
														holder.yibannum.setText((caipinpinglunja.getJSONObject(position).getInt("average")-1)+"");
														holder.chedannum.setText(caipinpinglunja.getJSONObject(position).getInt("poor")+"");
													}else if (caipinpinglunja.getJSONObject(position).getInt("rate") == 0) {
														holder.zannum.setText((caipinpinglunja.getJSONObject(position).getInt("good")+1)+"");
														holder.yibannum.setText(caipinpinglunja.getJSONObject(position).getInt("average")+"");
														holder.chedannum.setText((caipinpinglunja.getJSONObject(position).getInt("poor")-1)+"");
													}
												}else {
													holder.zannum.setText((caipinpinglunja.getJSONObject(position).getInt("good")+1)+"");
													holder.yibannum.setText(caipinpinglunja.getJSONObject(position).getInt("average")+"");
													holder.chedannum.setText(caipinpinglunja.getJSONObject(position).getInt("poor")+"");
												}
												// Stores the new rate and counts in the item so
												// rebinding the row or clicking again works from the
												// updated numbers.
												saveRate(position, 2);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										};
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else {
								Toast.makeText(context, "您还没有登陆", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
			}
		});
		
		
		holder.pinglunimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the full-screen viewer with the same first-image URL built during binding.
				// If the item has no image, the exception stops the activity from starting.
				Intent intent = new Intent(context,SingleTouchImageViewActivity.class);
				try {
					intent.putExtra("picurl", "http://image.foodshare.example"+caipinpinglunja.getJSONObject(position).getString("dishes_comm_img_path")+"/"+caipinpinglunja.getJSONObject(position).getJSONArray("listimage").getJSONObject(0).getString("imgname"));
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		// This is the average (rate 1) handler, following the same login check, request, and icon
		// and count update as the good handler.
		holder.pingll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpUtil.get("http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler(){
					public void onSuccess(org.json.JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getJSONObject("info").getBoolean("status")) {
								RequestParams params = new RequestParams();
								try {
			 						params.put("dishesComment_id", caipinpinglunja.getJSONObject(position).getInt("id")+"");
			 						params.put("rate", 1+"");
				 					HttpUtil.get(cpcommentdianzanURL, params, new JsonHttpResponseHandler(){
										public void onSuccess(org.json.JSONObject response) {
											holder.xiaoimg.setImageResource(R.drawable.xiaohui);
											holder.pingimg.setImageResource(R.drawable.pinghuang);
											holder.kuimg.setImageResource(R.drawable.kuhui);
											// shift the displayed counts from the previous rating to the new one
											try {
												// Average goes up by one and the previous choice
												// goes down by one. For example, a stored rate of 0
												// with average 2 and poor 4 shows 3 and 3. With no
												// earlier rate, only average goes up.
												if (caipinpinglunja.getJSONObject(position).toString().contains("rate")) {
													if (caipinpinglunja.getJSONObject(position).getInt("rate") == 2) {
														holder.zannum.setText((caipinpinglunja.getJSONObject(position).getInt("good")-1)+"");
														holder.yibannum.setText((caipinpinglunja.getJSONObject(position).getInt("average")+1)+"");
														holder.chedannum.setText(caipinpinglunja.getJSONObject(position).getInt("poor")+"");
													}else if (caipinpinglunja.getJSONObject(position).getInt("rate") == 1) {
														holder.zannum.setText(caipinpinglunja.getJSONObject(position).getInt("good")+"");
														holder.yibannum.setText(caipinpinglunja.getJSONObject(position).getInt("average")+"");
														holder.chedannum.setText(caipinpinglunja.getJSONObject(position).getInt("poor")+"");
													}else if (caipinpinglunja.getJSONObject(position).getInt("rate") == 0) {
														holder.zannum.setText(caipinpinglunja.getJSONObject(position).getInt("good")+"");
														holder.yibannum.setText((caipinpinglunja.getJSONObject(position).getInt("average")+1)+"");
														holder.chedannum.setText((caipinpinglunja.getJSONObject(position).getInt("poor")-1)+"");
													}
												}else {
													holder.zannum.setText(caipinpinglunja.getJSONObject(position).getInt("good")+"");
													holder.yibannum.setText((caipinpinglunja.getJSONObject(position).getInt("average")+1)+"");
													holder.chedannum.setText(caipinpinglunja.getJSONObject(position).getInt("poor")+"");
												}
												// Keeps the item's stored rate 1 and counts matching
												// what the row now shows.
												saveRate(position, 1);
												
											} catch (JSONException e) {
												e.printStackTrace();
											}
										};
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else {
								Toast.makeText(context, "您还没有登陆", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
			}
		});
		
		
		// This is the poor (rate 0) handler, with the same flow as the other two rating handlers.
		holder.kull.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HttpUtil.get("http://app.foodshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler(){
					public void onSuccess(org.json.JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getJSONObject("info").getBoolean("status")) {
								RequestParams params = new RequestParams();
								try {
			 						params.put("dishesComment_id", caipinpinglunja.getJSONObject(position).getInt("id")+"");
			 						params.put("rate", 0+"");
				 					HttpUtil.get(cpcommentdianzanURL, params, new JsonHttpResponseHandler(){
										public void onSuccess(org.json.JSONObject response) {
											holder.xiaoimg.setImageResource(R.drawable.xiaohui);
											holder.pingimg.setImageResource(R.drawable.pinghui);
											holder.kuimg.setImageResource(R.drawable.kuhei);
											// shift the displayed counts from the previous rating to the new one
											try {
												// Poor goes up by one and the count of the previous
												// choice goes down by one. For example, a stored
												// rate of 2 with good 7 and poor 1 shows 6 and 2.
												// Choosing poor again leaves all three counts as
												// they are.
												if (caipinpinglunja.getJSONObject(position).toString().contains("rate")) {
													if (caipinpinglunja.getJSONObject(position).getInt("rate") == 2) {
														holder.zannum.setText((caipinpinglunja.getJSONObject(position).getInt("good")-1)+"");
														holder.yibannum.setText(caipinpinglunja.getJSONObject(position).getInt("average")+"");
														holder.chedannum.setText((caipinpinglunja.getJSONObject(position).getInt("poor")+1)+"");
													}else if (caipinpinglunja.getJSONObject(position).getInt("rate") == 1) {
														holder.zannum.setText(caipinpinglunja.getJSONObject(position).getInt("good")+"");
														holder.yibannum.setText((caipinpinglunja.getJSONObject(position).getInt("average")-1)+"");
														holder.chedannum.setText((caipinpinglunja.getJSONObject(position).getInt("poor")+1)+"");
													}else if (caipinpinglunja.getJSONObject(position).getInt("rate") == 0) {
														holder.zannum.setText(caipinpinglunja.getJSONObject(position).getInt("good")+"");
														holder.yibannum.setText(caipinpinglunja.getJSONObject(position).getInt("average")+"");
														holder.chedannum.setText(caipinpinglunja.getJSONObject(position).getInt("poor")+"");
													}
												}else {
													holder.zannum.setText(caipinpinglunja.getJSONObject(position).getInt("good")+"");
													holder.yibannum.setText(caipinpinglunja.getJSONObject(position).getInt("average")+"");
													holder.chedannum.setText((caipinpinglunja.getJSONObject(position).getInt("poor")+1)+"");
												}
												// Keeps the item's stored rate 0 and counts matching
												// what the row now shows.
												saveRate(position, 0);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										};
									});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}else {
								Toast.makeText(context, "您还没有登陆", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					};
				});
			}
		});
		
		
		
		// This view is looked up on every bind instead of being cached in the holder.
		ImageView moreimg = (ImageView) convertView.findViewById(R.id.gengduoimg);
		moreimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(context).setTitle("选择报错类型");
				// The dialog items come from CaiPinActivity.suipaibaocuoStrings. The chosen index
				// is used to read the error type id from CaiPinActivity.suipaibaocuoja, so both
				// arrays must list the types in the same order.
				localBuilder.setItems(CaiPinActivity.suipaibaocuoStrings, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
						RequestParams params = new RequestParams();
						try {
							// Sends the comment's id as errorReport.dishesComments.id. If the
							// lookup throws, the report is still sent with only the error type.
							params.put("errorReport.dishesComments.id", caipinpinglunja.getJSONObject(position).getInt("id")+"");
						} catch (JSONException e) {
							e.printStackTrace();
						} 
						try {
							params.put("errorReport.errorType.id", CaiPinActivity.suipaibaocuoja.getJSONObject(paramAnonymousInt).getInt("id")+"");
							HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
								public void onSuccess(org.json.JSONObject response) {
									// A thank-you toast appears only when the request succeeds.
									Toast.makeText(context, "感谢提交", 500).show();
								};
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		
		
		return convertView;
	}

	/**
	 * Keeps an item's counts matching its rate. The rate value is the index into keys: 0 is poor,
	 * 1 is average and 2 is good. For example, with stored rate 0, poor 4 and rate 2 passed in,
	 * poor becomes 3, good goes up by one and rate becomes 2. Choosing the same rate again changes
	 * nothing, because the method returns early.
	 */
	private void saveRate(int position, int rate) throws JSONException {
		String[] keys = {"poor", "average", "good"};
		JSONObject item = caipinpinglunja.getJSONObject(position);
		if (item.has("rate")) {
			int old = item.getInt("rate");
			if (old == rate) return;
			// A stored rate outside 0..2 removes nothing and only adds the new choice.
			if (old >= 0 && old < keys.length) item.put(keys[old], item.getInt(keys[old]) - 1);
		}
		// The rate passed in must be 0, 1 or 2, or indexing keys throws. The item must already
		// have the matching count key, or getInt throws JSONException to the caller.
		item.put(keys[rate], item.getInt(keys[rate]) + 1);
		item.put("rate", rate);
	}

}
