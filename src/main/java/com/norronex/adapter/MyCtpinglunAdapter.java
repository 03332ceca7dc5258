/*
 * Binds a JSON array of restaurant comments to list rows, showing the author's nickname and
 * avatar, a relative posting time, the text, the first attached picture, three vote counts and
 * which of the three the user picked. getView fills a new or recycled row through a
 * CanTingDishViewHolder, then reattaches click listeners that capture the row's position: the
 * picture opens a full-screen viewer, the avatar opens the author's profile, the more icon sends
 * an error report, and each of the three vote areas checks login, sends a vote and updates the
 * counts when the server answers. A vote never changes the array, so each answer recomputes counts
 * from the stored values plus the move from the stored rate to the new one. The row's bound
 * position is kept as a tag on xiaoll, so late answers for rows that now show another comment are
 * dropped.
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
import com.norronex.View.CanTingDetail;
import com.norronex.View.HaoYouInfoActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.View.SingleTouchImageViewActivity;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.RoundImageView;
import com.norronex.viewholder.CanTingDishViewHolder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCtpinglunAdapter extends BaseAdapter{

	/**
	 * Comment objects read by index on every bind and in every callback; each is expected to carry
	 * id, content, createDate, good, average, poor, replyNum, listimage, rest_comm_img_path and a
	 * memdata object with nick, vtype and userID, while defaulthead and rate may be absent.
	 */
	private JSONArray commentja;
	/**
	 * Used to start the viewer and profile activities, build the report dialog and show toasts;
	 * building an AlertDialog needs an Activity context.
	 */
	private Context context;
	/**
	 * Vote endpoint; each call sends restaurantComment_id and a rate of 2, 1 or 0 for the xiaoll,
	 * pingll and kull areas in that order.
	 */
	private String ctcommentdianzanURL = "http://app.dining.example/index.do?APPKey=YOUR_APP_KEY&method=LB.RestaurantComments.GivePraise";
	/**
	 * Error-report endpoint; it receives the comment id and the error type id picked in the more
	 * menu.
	 */
	private String tijiaobaocuoURL = "http://app.dining.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.ReportError";

	/**
	 * Keeps a reference to the caller's array, not a copy, so later changes to it appear in rows
	 * that are bound after the change.
	 */
	public MyCtpinglunAdapter(JSONArray commentja,Context context) {
		this.commentja = commentja;
		this.context = context;
	}

	@Override
	public int getCount() {
		// One row per array element; a null array makes this throw.
		return commentja.length();
	}

	@Override
	public Object getItem(int arg0) {
		// Rows read commentja by position directly, so neither getItem nor getItemId is used by
		// this class.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Fills one row, then replaces every listener on it so that clicks act on this position's
	 * comment.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CanTingDishViewHolder viewHolder;
		// Inflation and the view lookups happen only for a new row; a reused row gets its holder
		// back from the tag set below.
		if (convertView == null) {

			convertView = QuanZiNewActivity.inflater.inflate(
					R.layout.cantingpinglunlistitem, null);

			viewHolder = new CanTingDishViewHolder();
			viewHolder.dianpingname = (TextView) convertView
					.findViewById(R.id.dianpingname);
			viewHolder.dianpingtime = (TextView) convertView
					.findViewById(R.id.dianpingtime);
			viewHolder.dianpingneirong = (TextView) convertView
					.findViewById(R.id.dianpingcontent);
			viewHolder.zannum = (TextView) convertView
					.findViewById(R.id.zannum);
			viewHolder.yibannum = (TextView) convertView
					.findViewById(R.id.yibannum);
			viewHolder.chedannum = (TextView) convertView
					.findViewById(R.id.chedan);
			viewHolder.userhead = (RoundImageView) convertView
					.findViewById(R.id.dianpingheadimg);
			viewHolder.pinglunimg = (ImageView) convertView
					.findViewById(R.id.pinglunimg);
			viewHolder.vhuang = (ImageView) convertView.findViewById(R.id.vimg);
			viewHolder.pinglunnum = (TextView) convertView
					.findViewById(R.id.pinglunnum);
			viewHolder.xiaoll = (LinearLayout) convertView
					.findViewById(R.id.xiaoll);
			viewHolder.pingll = (LinearLayout) convertView
					.findViewById(R.id.pingll);
			viewHolder.kull = (LinearLayout) convertView
					.findViewById(R.id.kull);
			viewHolder.xiaoimg = (ImageView) convertView
					.findViewById(R.id.xiaoimg);
			viewHolder.pingimg = (ImageView) convertView
					.findViewById(R.id.pingimg);
			viewHolder.kuimg = (ImageView) convertView.findViewById(R.id.kuimg);
			convertView.setTag(viewHolder);

		} else {
			// A reused row keeps its previous comment's images, texts and listeners until the code
			// below overwrites them, which is why each visual state is set in both branches of
			// every check.
			viewHolder = (CanTingDishViewHolder) convertView.getTag();
		}

		//判断用户点赞情况
		try {
			// Tests the row's serialized text rather than its keys, so the word appearing anywhere
			// in the object enters this branch; rate 2 highlights xiaoimg, 1 highlights pingimg, 0
			// highlights kuimg, and any other value leaves all three grey.
			if(commentja.getJSONObject(position).toString().contains("rate")){
				
				// reset recycled row state before highlighting the current rate
				viewHolder.xiaoimg.setImageResource(R.drawable.xiaohui);
				viewHolder.pingimg.setImageResource(R.drawable.pinghui);
				viewHolder.kuimg.setImageResource(R.drawable.kuhui);
				
				if(commentja.getJSONObject(position).getInt("rate")==2){
					
					viewHolder.xiaoimg.setImageResource(R.drawable.xiaohong);
					
				}else if(commentja.getJSONObject(position).getInt("rate")==1){
					
					viewHolder.pingimg.setImageResource(R.drawable.pinghuang);
					
				}else if(commentja.getJSONObject(position).getInt("rate")==0){
					
					viewHolder.kuimg.setImageResource(R.drawable.kuhei);
					
				}
			}else{
				// With no rate the three icons go back to grey, which also clears a highlight left
				// by the row's previous comment.
				viewHolder.xiaoimg.setImageResource(R.drawable.xiaohui);
				viewHolder.pingimg.setImageResource(R.drawable.pinghui);
				viewHolder.kuimg.setImageResource(R.drawable.kuhui);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// One try block covers every text field, so a missing key stops the fill at that point and
		// the views after it keep whatever the row showed before.
		try {
			viewHolder.dianpingname.setText(commentja.getJSONObject(position)
					.getJSONObject("memdata").getString("nick"));
			// The avatar path counts as relative when it contains /images/user/head and then gets
			// the image host prefixed; any other value is loaded as a full URL.
			if (commentja.getJSONObject(position).getJSONObject("memdata")
					.toString().contains("defaulthead")) {
				if (commentja.getJSONObject(position).getJSONObject("memdata")
						.getString("defaulthead").contains("/images/user/head")) {
					BaseActivity.imageLoader.displayImage(
							"http://image.dining.example"
									+ commentja.getJSONObject(position)
											.getJSONObject("memdata")
											.getString("defaulthead"),
							viewHolder.userhead, BaseActivity.options);
				} else {
					BaseActivity.imageLoader.displayImage(
							commentja.getJSONObject(position)
									.getJSONObject("memdata")
									.getString("defaulthead"),
							viewHolder.userhead, BaseActivity.options);
				}
			} else {
				// When memdata's text has no defaulthead, the bundled yangmi drawable is shown
				// instead.
				viewHolder.userhead.setImageResource(R.drawable.yangmi);
			}
			// createDate is parsed in the device's default time zone with this pattern; text in
			// another format throws ParseException, which is only logged and leaves the time view
			// unchanged.
			SimpleDateFormat tempDate = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				Date newstime = tempDate.parse(commentja
						.getJSONObject(position).getString("createDate"));
				Date nowtime = new Date(System.currentTimeMillis());

				GregorianCalendar cal1 = new GregorianCalendar();
				GregorianCalendar cal2 = new GregorianCalendar();
				cal1.setTime(newstime);
				cal2.setTime(nowtime);

				long firstmillis = cal1.getTimeInMillis();
				long secondmillis = cal2.getTimeInMillis();

				// Seconds elapsed since the comment; anything under a minute, including a
				// createDate later than the device clock (a negative value), shows 刚刚. Example: 59
				// seconds old gives 刚刚, while 60 seconds moves on to the day checks.
				long timedeviation = (secondmillis - firstmillis) / 1000;
				if (timedeviation < 60) {
					viewHolder.dianpingtime.setText("刚刚");
				} else if (newstime.getDate() == nowtime.getDate()
						&& newstime.getMonth() == nowtime.getMonth()
						&& newstime.getYear() == nowtime.getYear()) {
					// "Today" here means the same day of month, the same month and the same year.
					// Minutes are zero-padded but hours are not, e.g. 9:05 shows "今天
					// 9:05".
					if (newstime.getMinutes() < 10) {
						viewHolder.dianpingtime
								.setText("今天 " + newstime.getHours() + ":0"
										+ newstime.getMinutes());
					} else {
						viewHolder.dianpingtime.setText("今天 "
								+ newstime.getHours() + ":"
								+ newstime.getMinutes());
					}
				} else if (Method.isYesterday(newstime, nowtime)) {
					// Yesterday is the calendar day before today, also across a month's end.
					if (newstime.getMinutes() < 10) {
						viewHolder.dianpingtime
								.setText("昨天 " + newstime.getHours() + ":0"
										+ newstime.getMinutes());
					} else {
						viewHolder.dianpingtime.setText("昨天 "
								+ newstime.getHours() + ":"
								+ newstime.getMinutes());
					}
				} else {
					// Older comments show only month and day; getMonth counts January as 0, hence
					// the added 1. No year is shown, so a comment from an earlier year looks like
					// one from this year.
					viewHolder.dianpingtime.setText(""
							+ (newstime.getMonth() + 1) + "月"
							+ newstime.getDate() + "日");
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The three counts are shown as stored; the vote callbacks below derive their numbers
			// from these same stored values.
			viewHolder.dianpingneirong.setText(commentja.getJSONObject(
					position).getString("content"));
			viewHolder.zannum.setText("" + commentja.getJSONObject(position)
					.getInt("good"));
			viewHolder.yibannum.setText("" + commentja.getJSONObject(position)
					.getInt("average"));
			viewHolder.chedannum.setText("" + commentja.getJSONObject(position)
					.getInt("poor"));
			// replyNum is read with getString, so a numeric value is shown in its JSON text form.
			viewHolder.pinglunnum.setText(commentja.getJSONObject(position).getString("replyNum"));

			// Only the first entry of listimage is shown; an empty list sets the view to GONE so
			// it takes no space in the row.
			if (commentja.getJSONObject(position).getJSONArray("listimage")
					.length() != 0) {
				viewHolder.pinglunimg.setVisibility(View.VISIBLE);
				// The picture height is half of QuanZiNewActivity.width, set before loading so the
				// row has its final size while the image arrives.
				viewHolder.pinglunimg.getLayoutParams().height = (int) (QuanZiNewActivity.width * 0.5);
				BaseActivity.imageLoader.displayImage(
						"http://image.dining.example"
								+ commentja.getJSONObject(position).getString(
										"rest_comm_img_path")
								+ "/"
								+ commentja.getJSONObject(position)
										.getJSONArray("listimage")
										.getJSONObject(0).getString("imgname"),
						viewHolder.pinglunimg, BaseActivity.options);
			} else {
				viewHolder.pinglunimg.setVisibility(View.GONE);
			}

			//V黄
			if(commentja.getJSONObject(position).getJSONObject("memdata").getInt("vtype")!=1){
				// The badge shows for every vtype except 1, so any value other than 1 counts as
				// badged.
				viewHolder.vhuang.setVisibility(View.VISIBLE);
			}else{
				viewHolder.vhuang.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		// The picture URL is rebuilt at click time the same way as for display, from the position
		// captured in this bind.
		viewHolder.pinglunimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent intent = new Intent(context, SingleTouchImageViewActivity.class);
				try {
					intent.putExtra(
							"picurl", "http://image.dining.example" + commentja
							.getJSONObject(position).getString(
									"rest_comm_img_path")
							+ "/"
							+ commentja.getJSONObject(position)
									.getJSONArray("listimage")
									.getJSONObject(0).getString("imgname"));
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
		
		// Opens the author's profile, passing memdata.userID as friendid; an unreadable id is only
		// logged and nothing opens.
		viewHolder.userhead.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {

				Intent intent;
				try {
					intent = new Intent(context,
							HaoYouInfoActivity.class);
					intent.putExtra("friendid", commentja.getJSONObject(position)
							.getJSONObject("memdata").getString("userID"));
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		// gengduoimg is looked up on each bind instead of being kept in the holder.
		final ImageView moreimg = (ImageView) convertView.findViewById(R.id.gengduoimg);
		moreimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Labels come from CanTingDetail.suipaibaocuoStrings while the chosen index which
				// reads the error type id from CanTingDetail.suipaibaocuoja, so both must list the
				// types in the same order; the cancel button only dismisses.
				new AlertDialog.Builder(context)
				.setTitle("选择报错类型")
				.setItems(
						CanTingDetail.suipaibaocuoStrings,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									final int which) {
								RequestParams params = new RequestParams();
								// An unreadable comment id is only logged and the report is still
								// sent without it, because the request is made in the next block;
								// an unreadable error type id stops the request.
								try {
									params.put(
											"errorReport.restaurantComments.id",
											""
													+ commentja
															.getJSONObject(
																	position)
															.getInt("id"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								try {
									params.put(
											"errorReport.errorType.id",
											""
													+ CanTingDetail.suipaibaocuoja
															.getJSONObject(
																	which)
															.getInt("id"));
									// Only a successful JSON answer is handled, with a thank-you
									// toast; a failed request shows nothing.
									HttpUtil.get(tijiaobaocuoURL,
											params,
											new JsonHttpResponseHandler() {

												@Override
												public void onSuccess(
														JSONObject arg0) {
													Toast.makeText(
															context,
															"感谢提交",
															500)
															.show();
												}

											});
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						})
				.setNegativeButton("取消", null)
				.show();
				
			}
		});
		
		// The vote callbacks write into this holder when the response arrives. By then the row may
		// have been recycled to show another position, so the bound position is kept on the row.
		final CanTingDishViewHolder holder = viewHolder;
		// Set again on every bind, so the tag always names the comment the row shows now; all
		// three vote callbacks compare against this one tag.
		viewHolder.xiaoll.setTag(R.id.xiaoll, position);

		// xiaoll votes with rate 2.
		viewHolder.xiaoll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String iflogin = "http://app.dining.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin";
				// Each vote is two requests in sequence: ifLogin first, then the vote only when
				// info.status is true; an unreadable ifLogin answer is only logged and sends
				// nothing.
				HttpUtil.get(iflogin, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							if (arg0.getJSONObject("info").getBoolean("status")) {

								RequestParams params = new RequestParams();
								try {
									params.put(
											"restaurantComment_id",
											""
													+ commentja
															.getJSONObject(
																	position)
															.getInt("id"));
									params.put("rate", "2");
									HttpUtil.get(ctcommentdianzanURL, params,
											new JsonHttpResponseHandler() {

												@Override
												public void onSuccess(
														JSONObject arg0) {
													
													
													// Dropped when the row now shows another position,
													// so an answer for this comment never overwrites the
													// icons and counts of a different one.
													if (!Integer.valueOf(position).equals(holder.xiaoll.getTag(R.id.xiaoll))) {
														return;
													}
													holder.xiaoimg.setImageResource(R.drawable.xiaohong);
													holder.pingimg.setImageResource(R.drawable.pinghui);
													holder.kuimg.setImageResource(R.drawable.kuhui);
													
													try {
														
														// The counts are the stored ones shifted by moving
														// the user's vote from the stored rate to 2.
														// Example: good 5, average 3, poor 1 with rate 1
														// shows 6, 2, 1; with rate 0 it shows 6, 3, 0; with
														// rate 2 the stored counts show unchanged; with no
														// rate only good grows by one.
														if (commentja
																.getJSONObject(
																		position)
																.has("rate")) {

															if (commentja
																	.getJSONObject(
																			position)
																	.getInt("rate") == 2) {

																// Because the stored values never change, tapping
																// the same area again shows the same numbers instead
																// of adding up.
																holder.zannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("good"));

																holder.yibannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("average"));

																holder.chedannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("poor"));

															} else if (commentja
																	.getJSONObject(
																			position)
																	.getInt("rate") == 1) {

																holder.zannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("good") + 1));

																holder.yibannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("average") - 1));

																holder.chedannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("poor"));

															} else if (commentja
																	.getJSONObject(
																			position)
																	.getInt("rate") == 0) {

																holder.zannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("good") + 1));

																holder.yibannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("average"));

																holder.chedannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("poor") - 1));

															}

														} else {

															holder.zannum
																	.setText(""
																			+ (commentja
																					.getJSONObject(
																							position)
																					.getInt("good") + 1));
															holder.yibannum
																	.setText(""
																			+ (commentja
																					.getJSONObject(
																							position)
																					.getInt("average")));
															holder.chedannum
																	.setText(""
																			+ (commentja
																					.getJSONObject(
																							position)
																					.getInt("poor")));

														}
														
													} catch (JSONException e) {
														
														e.printStackTrace();
														
													}
													
												}

											});

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								
								// A false login status shows this toast and no vote is sent.
								Toast.makeText(context, "您还没有登陆", 500).show();
								
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
				
			}
		});

		// pingll votes with rate 1 through the same login-then-vote sequence as xiaoll.
		viewHolder.pingll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String iflogin = "http://app.dining.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin";
				HttpUtil.get(iflogin, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							if (arg0.getJSONObject("info").getBoolean("status")) {

								RequestParams params = new RequestParams();
								try {
									params.put(
											"restaurantComment_id",
											""
													+ commentja
															.getJSONObject(
																	position)
															.getInt("id"));
									params.put("rate", "1");
									HttpUtil.get(ctcommentdianzanURL, params,
											new JsonHttpResponseHandler() {

												@Override
												public void onSuccess(
														JSONObject arg0) {
													
													
													// The stale-row check reads the tag on xiaoll here
													// too, since that view alone carries the bound
													// position.
													if (!Integer.valueOf(position).equals(holder.xiaoll.getTag(R.id.xiaoll))) {
														return;
													}
													holder.xiaoimg.setImageResource(R.drawable.xiaohui);
													holder.pingimg.setImageResource(R.drawable.pinghuang);
													holder.kuimg.setImageResource(R.drawable.kuhui);
													
													try {
														
														// Same derivation for a move to rate 1. Example:
														// good 5, average 3, poor 1 with rate 0 shows 5, 4,
														// 0; with rate 2 it shows 4, 4, 1; with rate 1 the
														// stored counts show; with no rate only average
														// grows by one.
														if (commentja
																.getJSONObject(
																		position)
																.has("rate")) {

															if (commentja
																	.getJSONObject(
																			position)
																	.getInt("rate") == 2) {

																holder.zannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("good") - 1));

																holder.yibannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("average") + 1));

																holder.chedannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("poor"));

															} else if (commentja
																	.getJSONObject(
																			position)
																	.getInt("rate") == 1) {

																holder.zannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("good"));

																holder.yibannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("average")));

																holder.chedannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("poor"));

															} else if (commentja
																	.getJSONObject(
																			position)
																	.getInt("rate") == 0) {

																holder.zannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("good"));

																holder.yibannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("average") + 1));

																holder.chedannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("poor") - 1));

															}

														} else {

															holder.zannum
																	.setText(""
																			+ (commentja
																					.getJSONObject(
																							position)
																					.getInt("good")));
															holder.yibannum
																	.setText(""
																			+ (commentja
																					.getJSONObject(
																							position)
																					.getInt("average") + 1));
															holder.chedannum
																	.setText(""
																			+ (commentja
																					.getJSONObject(
																							position)
																					.getInt("poor")));

														}

													} catch (JSONException e) {

														e.printStackTrace();

													}

												}

											});

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								// A false login status shows this toast and no vote is sent.
								Toast.makeText(context, "您还没有登陆", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
				
			}
		});

		// kull votes with rate 0 through the same login-then-vote sequence as xiaoll.
		viewHolder.kull.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String iflogin = "http://app.dining.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin";
				HttpUtil.get(iflogin, new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject arg0) {
						super.onSuccess(arg0);
						try {
							if (arg0.getJSONObject("info").getBoolean("status")) {

								RequestParams params = new RequestParams();
								try {
									params.put(
											"restaurantComment_id",
											""
													+ commentja
															.getJSONObject(
																	position)
															.getInt("id"));
									params.put("rate", "0");
									HttpUtil.get(ctcommentdianzanURL, params,
											new JsonHttpResponseHandler() {

												@Override
												public void onSuccess(
														JSONObject arg0) {
													
													// As in the other vote callbacks, the check uses the
													// position tag on xiaoll.
													if (!Integer.valueOf(position).equals(holder.xiaoll.getTag(R.id.xiaoll))) {
														return;
													}
													holder.xiaoimg.setImageResource(R.drawable.xiaohui);
													holder.pingimg.setImageResource(R.drawable.pinghui);
													holder.kuimg.setImageResource(R.drawable.kuhei);
													
													try {

														// Same derivation for a move to rate 0. Example:
														// good 5, average 3, poor 1 with rate 2 shows 4, 3,
														// 2; with rate 1 it shows 5, 2, 2; with rate 0 the
														// stored counts show; with no rate only poor grows
														// by one.
														if (commentja
																.getJSONObject(
																		position)
																.has("rate")) {

															if (commentja
																	.getJSONObject(
																			position)
																	.getInt("rate") == 2) {

																holder.zannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("good") - 1));

																holder.yibannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("average"));

																holder.chedannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("poor") + 1));

															} else if (commentja
																	.getJSONObject(
																			position)
																	.getInt("rate") == 1) {

																holder.zannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("good"));

																holder.yibannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("average") - 1));

																holder.chedannum
																		.setText(""
																				+ (commentja
																						.getJSONObject(
																								position)
																						.getInt("poor") + 1));

															} else if (commentja
																	.getJSONObject(
																			position)
																	.getInt("rate") == 0) {

																holder.zannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("good"));

																holder.yibannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("average"));

																holder.chedannum
																		.setText(""
																				+ commentja
																						.getJSONObject(
																								position)
																						.getInt("poor"));

															}

														} else {

															holder.zannum
																	.setText(""
																			+ commentja
																					.getJSONObject(
																							position)
																					.getInt("good"));
															holder.yibannum
																	.setText(""
																			+ commentja
																					.getJSONObject(
																							position)
																					.getInt("average"));
															holder.chedannum
																	.setText(""
																			+ (commentja
																					.getJSONObject(
																							position)
																					.getInt("poor") + 1));

														}
													} catch (JSONException e) {
														
														e.printStackTrace();
														
													}

												}

											});

								} catch (JSONException e) {
									e.printStackTrace();
								}

							} else {
								// A false login status shows this toast and no vote is sent.
								Toast.makeText(context, "您还没有登陆", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
				
			}
		});

		// The same view is returned whether it was inflated or recycled; its holder, tag and
		// listeners now all refer to this position.
		return convertView;
	}

}
