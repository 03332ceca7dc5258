/*
 * Binds a JSON array of posts (author data under memdata, an image list, praise and reply counts,
 * an optional motto) into list rows, and wires each row's buttons to server calls and share
 * targets. getView fills a recycled holder, saves each row's full image URLs in the public map
 * keyed by position, and starts an async praise-status check whose result is applied only if the
 * row still shows the same position. Tapping share stores the chosen post's title, link, text,
 * image URL and type in shared fields and downloads its first image into sharebitmap. The share
 * panel's listener then reads those fields to post to QQ, Qzone, WeChat, Weibo or the app's own
 * circle. Several actions first ask the server whether the user is logged in and go on only when
 * info.status is true.
 */
package com.norronex.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.View.BaseActivity;
import com.norronex.View.HaoYouInfoActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.View.SuiPaiDetailActivity;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.AccessTokenKeeper;
import com.norronex.tools.Method;
import com.norronex.tools.RoundImageView;
import com.norronex.tools.ThreadManager;
import com.norronex.tools.Util;
import com.norronex.tools.ZiTiPopWindow;
import com.norronex.viewholder.CanTingZuJiHolder;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the Weibo share response callback through onResponse. It keeps no item objects
 * and reads the JSONArray afresh on every call, so row content follows whatever the array holds at
 * bind time.
 */
public class CanTingZuJiAdapter extends BaseAdapter implements
		IWeiboHandler.Response {

	/**
	 * Cast to Activity for the share popup, the QQ and Weibo SDK calls and toasts, so the adapter
	 * must be built with an Activity.
	 */
	private Context context;
	private JSONArray array;
	/**
	 * Filled by getView, keyed by position as a string, for example "3", with that row's full
	 * image URLs. The page indicator reads it for the total, and share reads it for the first
	 * image. Rebinding a position overwrites its entry.
	 */
	public Map<String, String[]> map = new HashMap<String, String[]>();
	@SuppressWarnings("unused")
	private QuaziSuipaiViewPagerAdapter suipaivpAdapter;// 轮播图适配器
	private ZiTiPopWindow zitiWindow;

	/**
	 * type and typeid are set by the share click (type 3, typeid the post's dynamic_id) and sent
	 * as type and appoint_id when sharing to the circle.
	 */
	private int type;
	private int typeid;
	/**
	 * Set asynchronously once the share click's image download finishes, and cleared for posts
	 * with no images. Every share target adds a thumbnail or image only when this is non-null.
	 */
	private Bitmap sharebitmap;
	private String typename;
	/**
	 * Called with type 3 and appoint_id; info.status true means the current user has already
	 * praised the post.
	 */
	private String checkifdianzanURL = "http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method="
			+ "LB.Praise.IfPraised";

	/**
	 * Records a praise; takes only dynamic_id.
	 */
	private String dongtaidianzanURL = "http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method="
			+ "LB.Dynamic.GivePraise";

	/**
	 * Records a circle share; the reply's info.status is "success" or "shared".
	 */
	private String shareURL = "http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method="
			+ "LB.Share.AddShare";

	/**
	 * Sends an error report with the post id and the chosen error type id.
	 */
	private String tijiaobaocuoURL = "http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method="
			+ "LB.Error.ReportError";

	/**
	 * The four share fields below are overwritten on each share click and read later by
	 * itemsOnClick, so a share always uses the post whose share button was tapped last.
	 */
	private String imgeurl;

	private String shareurl;

	private String sharetitle;

	private String sharedec;

	/**
	 * Local scene codes for sendWxUrl, which maps 0 to a chat share and any other value to the
	 * timeline.
	 */
	private static final int WXSceneSession = 0;
	private static final int WXSceneTimeline = 1;

	/**
	 * Passed to ZiTiPopWindow and dispatched on the clicked view's id. Every branch relies on the
	 * share fields already set by the row's share click.
	 */
	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.qqsharell:
				// QQ share takes single string values for title, link, image URL and summary.
				Bundle params = new Bundle();
				params.putString("title", sharetitle);
				params.putString("targetUrl", shareurl);
				params.putString("imageUrl", imgeurl);
				params.putString("summary", sharedec);
				doShareToQQ(params);
				break;
			case R.id.kongjiansharell:
				// Qzone needs the image URLs as a string list under imageUrl, with req_type set to
				// 1. When the post has no image, the list holds one null.
				Bundle params1 = new Bundle();
				params1.putInt("req_type", 1);
				params1.putString("title", sharetitle);
				params1.putString("summary", sharedec);
				params1.putString("targetUrl", shareurl);
				ArrayList<String> imageUrls = new ArrayList<String>();
				imageUrls.add(imgeurl);
				params1.putStringArrayList("imageUrl", imageUrls);
				doShareToQzone(params1);
				break;
			case R.id.weixinsharell:
				sendWxUrl(WXSceneSession);
				break;
			case R.id.pengyouquansharell:
				sendWxUrl(WXSceneTimeline);
				break;
			case R.id.weibosharell:
				sendMessage();
				break;
			case R.id.chiyouquansharell:
				// Sharing to the circle runs three steps: a login check, a confirm dialog, and
				// then the share record request.
				HttpUtil.get(
						"http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
						new JsonHttpResponseHandler() {

							@Override
							public void onSuccess(JSONObject response) {
								try {
									if (response.getJSONObject("info").getBoolean("status") == true) {
										AlertDialog.Builder dialog = new AlertDialog.Builder(
												context);
										dialog.setTitle("确定分享到吃友圈？");
										dialog.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialogInterface,
															int which) {
														RequestParams params = new RequestParams();
														// type and typeid are read when the confirm button
														// is pressed, not when the panel opened.
														params.put("type", type + "");
														params.put("appoint_id", typeid + "");
														HttpUtil.get(shareURL, params,
																new JsonHttpResponseHandler() {

																	@Override
																	public void onSuccess(
																			JSONObject response) {
																		super.onSuccess(response);
																		try {
																			// A status other than "success" or "shared" shows
																			// nothing.
																			if (response.getJSONObject("info")
																					.getString("status")
																					.equals("success")) {
																				Toast.makeText(context,
																						"分享成功", 500)
																						.show();
																			} else if (response
																					.getJSONObject("info")
																					.getString("status")
																					.equals("shared")) {
																				Toast.makeText(context,
																						"你已经分享过了哟~",
																						500).show();
																			}
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																	}
																});
													}
												});
										dialog.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.cancel();
													}
												});
										dialog.show();
									} else {
										Toast.makeText(context, "您还没有登陆~", 500).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Qzone result handler: every outcome, including cancel, shows a toast through
	 * Util.toastMessage.
	 */
	IUiListener qZoneShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			Util.toastMessage((Activity) context, "onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage((Activity) context,
					"onError: " + e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage((Activity) context, "分享成功");
		}
	};

	/**
	 * QQ result handler: a cancel shows nothing, and success or error shows a toast.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage((Activity) context, "分享成功");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage((Activity) context,
					"onError: " + e.errorMessage, "e");
		}
	};

	/**
	 * Only keeps the references; nothing is read until getView or getCount runs.
	 */
	public CanTingZuJiAdapter(Context context1, JSONArray array1) {
		context = context1;
		array = array1;
	}

	/**
	 * Binds one row and attaches all of its click handlers. Each call also sends one praise-status
	 * request, so scrolling produces network traffic per bound row.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final CanTingZuJiHolder holder;
		// Standard holder reuse: views are looked up only when a row is first inflated, and
		// recycled rows get the holder back from the tag.
		if (convertView == null) {
			holder = new CanTingZuJiHolder();
			// Uses the static inflater held by QuanZiNewActivity, which must be set before the
			// list is shown.
			convertView = QuanZiNewActivity.inflater.inflate(R.layout.cantingzujilistitem, null);
			holder.headimg = (RoundImageView) convertView
					.findViewById(R.id.jingxuanheadview);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.vimg = (ImageView) convertView.findViewById(R.id.vhuang);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.imgvp = (ViewPager) convertView.findViewById(R.id.viewpager_img);
			holder.flag = (TextView) convertView.findViewById(R.id.text_vpflag);
			holder.comment = (TextView) convertView.findViewById(R.id.comment);
			holder.xihuanimg = (ImageView) convertView.findViewById(R.id.xihuanimg);
			holder.xihuanll = (LinearLayout) convertView.findViewById(R.id.xihuanll);
			holder.pinglunll = (LinearLayout) convertView.findViewById(R.id.pinglunll);
			holder.sharell = (LinearLayout) convertView.findViewById(R.id.fenxiangll);
			holder.bapcuoll = (LinearLayout) convertView.findViewById(R.id.baocuoll);
			holder.xihuannum = (TextView) convertView.findViewById(R.id.xihuannum);
			holder.pinglunnum = (TextView) convertView.findViewById(R.id.dianpingnum);
			holder.vpfl = (FrameLayout) convertView.findViewById(R.id.vpfl);
			holder.bottomline = (ImageView) convertView.findViewById(R.id.bottomline);
			convertView.setTag(holder);
		} else {
			holder = (CanTingZuJiHolder) convertView.getTag();
		}

		try {
			// Tests the serialized memdata text for the substring defaulthead rather than the key
			// itself. When it is missing, a bundled placeholder avatar is shown.
			if (array.getJSONObject(position).getJSONObject("memdata")
					.toString().contains("defaulthead")) {
				BaseActivity.imageLoader.displayImage(
						"http://image.service.example"
								+ array.getJSONObject(position)
										.getJSONObject("memdata")
										.getString("defaulthead"),
						holder.headimg, BaseActivity.options);
			} else {
				holder.headimg.setImageResource(R.drawable.yangmi);
			}
			// vtype 1 hides the badge; any other value shows it.
			if (array.getJSONObject(position).getJSONObject("memdata")
					.getInt("vtype") == 1) {
				holder.vimg.setVisibility(View.GONE);
			} else {
				holder.vimg.setVisibility(View.VISIBLE);
			}
			holder.name.setText(array.getJSONObject(position)
					.getJSONObject("memdata").getString("nick"));
			holder.time.setText(Method.ChangeTime(array.getJSONObject(position)
					.getString("createDate")));
			// An empty imagelist hides the whole pager frame. A missing imagelist throws and skips
			// the rest of this try block.
			if (array.getJSONObject(position).getJSONArray("imagelist")
					.length() != 0) {
				holder.vpfl.setVisibility(View.VISIBLE);
				JSONArray picArray = array.getJSONObject(position)
						.getJSONArray("imagelist");
				String[] temp = new String[picArray.length()];
				 for (int i=0; i < picArray.length(); i++) {
                     // URL = image host + the post's dynamic_img_path + each imgname. For example,
                     // path "/d/" and imgname "a.jpg" give host + "/d/a.jpg".
                     temp[i] =     "http://image.service.example"
                                 + array.getJSONObject(position).getString("dynamic_img_path")
                                 + array.getJSONObject(position).getJSONArray("imagelist").getJSONObject(i).getString("imgname");
			    }
				map.put(position + "", temp);
				// Pager height is 85% of QuanZiNewActivity.width; a width of 1080 gives 918
				// pixels.
				holder.imgvp.getLayoutParams().height = (int) (QuanZiNewActivity.width * 0.85);
				suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(temp, context);
				
				holder.imgvp.setAdapter(suipaivpAdapter);
				// The counter starts at "1/N" and is hidden when there is a single image.
				holder.flag.setText("1/" + temp.length);
				if (temp.length == 1) {
					holder.flag.setVisibility(View.INVISIBLE);
				} else {
					holder.flag.setVisibility(View.VISIBLE);
				}
			} else {
				holder.vpfl.setVisibility(View.GONE);
			}
			holder.xihuannum.setText(array.getJSONObject(position).getInt(
					"praiseNum")
					+ "");
			holder.pinglunnum.setText(array.getJSONObject(position).getInt(
					"replyNum")
					+ "");

			// Like the avatar check, this tests the serialized row text for the substring motto.
			if (array.getJSONObject(position).toString().contains("motto")) {
				holder.comment.setVisibility(View.VISIBLE);
				holder.comment.setText(array.getJSONObject(position).getString(
						"motto"));
			} else {
				holder.comment.setVisibility(View.GONE);
			}
			final CanTingZuJiHolder holder1 = holder;
			// Tagging the heart with the position lets the async reply detect that this recycled
			// view now shows another row.
			holder.xihuanimg.setTag(position);
			RequestParams paramsifdianzan = new RequestParams();
			paramsifdianzan.put("type", 3 + "");
			paramsifdianzan.put("appoint_id", array.getJSONObject(position)
					.getInt("dynamic_id")
					+ "");
			HttpUtil.get(checkifdianzanURL, paramsifdianzan,
					new JsonHttpResponseHandler() {

						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							try {
								// A stale reply for a position the view no longer shows is
								// dropped, so it cannot color another row's heart.
								if (!Integer.valueOf(position).equals(
										holder1.xihuanimg.getTag())) {
									return;
								}
								if (response.getJSONObject("info").getBoolean(
										"status") == true) {
									holder1.xihuanimg
											.setImageResource(R.drawable.xihuanhong);
								} else {
									holder1.xihuanimg
											.setImageResource(R.drawable.xihuanhui);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The last row hides its divider line.
		if (position == array.length() - 1) {
			holder.bottomline.setVisibility(View.GONE);
		} else {
			holder.bottomline.setVisibility(View.VISIBLE);
		}
		final CanTingZuJiHolder holder11 = holder;
		holder11.imgvp.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				// page is zero-based, so page 2 of a 5-image post shows "3/5". The total comes
				// from map for this position.
				holder11.flag.setText(new StringBuilder().append(page + 1)
						.append("/")
						.append(map.get(position + "").length).toString());
			}

			@Override
			public void onPageScrolled(int page, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Praising is a chain of three requests: a login check, the praise-status check, and the
		// praise itself only when the post is not yet praised.
		holder.xihuanll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HttpUtil.get("http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
						new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getJSONObject("info").getBoolean("status") == true) {
								RequestParams paramsifdianzan = new RequestParams();
								paramsifdianzan.put("type", 3 + "");
								paramsifdianzan.put("appoint_id", array
										.getJSONObject(position).getInt(
												"dynamic_id")
										+ "");
								HttpUtil.get(checkifdianzanURL,
										paramsifdianzan,
										new JsonHttpResponseHandler() {

											@Override
											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);
												try {
													if (response.getJSONObject(
															"info").getBoolean(
															"status") == true) {
														Toast.makeText(context,
																"您已经赞过了~",
																500).show();
													} else {
														RequestParams paramsifdianzan = new RequestParams();
														paramsifdianzan.put(
																"dynamic_id",
																array.getJSONObject(
																		position)
																		.getInt("dynamic_id")
																		+ "");
														HttpUtil.get(
																dongtaidianzanURL,
																paramsifdianzan,
																new JsonHttpResponseHandler() {

																	@Override
																	public void onSuccess(
																			JSONObject response) {
																		super.onSuccess(response);
																		// On success, the icon and count are updated locally
																		// without reading the reply, for example "7" becomes
																		// "8". This parses whatever text the count view
																		// holds at that moment.
																		holder11.xihuanimg
																				.setImageResource(R.drawable.xihuanhong);
																		holder11.xihuannum
																				.setText((Integer
																						.parseInt(holder11.xihuannum
																								.getText()
																								.toString()) + 1)
																						+ "");
																	}

																});

													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										});

							} else {
								Toast.makeText(context, "您还没有登陆~", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			}
		});
		// Avatar tap opens the friend page with memdata.userID as friendid, with no login check.
		holder.headimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, HaoYouInfoActivity.class);
				try {
					intent.putExtra(
							"friendid",
							array.getJSONObject(position)
									.getJSONObject("memdata")
									.getString("userID"));
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// Comment tap requires login, then opens the detail page with the post id and from set to
		// 1.
		holder.pinglunll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HttpUtil.get("http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
						new JsonHttpResponseHandler() {

					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							if (response.getJSONObject("info").getBoolean("status") == true) {
								try {
									Intent intent = new Intent(context,
											SuiPaiDetailActivity.class);
									intent.putExtra("dynamic_id", array
											.getJSONObject(position).getInt(
													"dynamic_id"));
									intent.putExtra("from", 1);
									context.startActivity(intent);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(context, "您还没有登陆", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		// Opens the share panel at the bottom of the activity's ctmain view, then records this
		// post's share data. The fields are filled after the panel is shown, but before any panel
		// button can be tapped.
		holder.sharell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				zitiWindow = new ZiTiPopWindow(context, itemsOnClick);
				zitiWindow.showAtLocation(
						(View) ((Activity) context).findViewById(R.id.ctmain),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				try {
					sharetitle = "分享一条好玩的随拍";
					type = 3;
					typeid = array.getJSONObject(position).getInt("dynamic_id");
					shareurl = "http://web.service.example/memberDynamic/memberDynamic!toMemberDynamic.action?id="
							+ typeid;
					sharedec = array.getJSONObject(position)
							.optString("motto");
					if (array.getJSONObject(position).getJSONArray("imagelist")
							.length() != 0) {
						// Takes the first URL that getView stored for this position when the row
						// was bound.
						imgeurl = map.get(position + "")[0];
						// Downloads the first image so that WeChat and Weibo can attach it as a
						// bitmap. It is decoded into sharebitmap only when the download succeeds.
						HttpUtil.get(imgeurl, new BinaryHttpResponseHandler() {

							@Override
							public void onSuccess(byte[] data) {
								super.onSuccess(data);
								sharebitmap = Bytes2Bimap(data);
							}
						});
					} else {
						// No images: both are cleared so that share targets skip the image.
						sharebitmap = null;
						imgeurl = null;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// The dialog lists QuanZiNewActivity.suipaibaocuoStrings, and the chosen index selects the
		// type id at the same index in suipaibaocuoja, so the two must stay in the same order.
		holder.bapcuoll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						context).setTitle("选择报错类型");
				localBuilder.setItems(QuanZiNewActivity.suipaibaocuoStrings,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface paramDialogInterface,
									int paramInt) {
								RequestParams params = new RequestParams();
									try {
										// If dynamic_id cannot be read, the report is still sent
										// without it.
										params.put("errorReport.memberDynamic.id", array.getJSONObject(position).getInt("dynamic_id")+""
												);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								try {
									params.put("errorReport.errorType.id", QuanZiNewActivity.suipaibaocuoja.getJSONObject(paramInt).getInt("id")+""
											);
									HttpUtil.get(tijiaobaocuoURL, params,
											new JsonHttpResponseHandler() {

												@Override
												public void onSuccess(
														JSONObject response) {
													Toast.makeText(context, "感谢提交", 500).show();
												}
											});
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}).setNegativeButton("取消", null).show();
			}
		});

		// A tap on the row body opens the detail page without a login check and without the from
		// extra.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SuiPaiDetailActivity.class);
				try {
					intent.putExtra("dynamic_id",
							array.getJSONObject(position).getInt("dynamic_id"));
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}

	@Override
	public int getCount() {
		// One row per array element; the array is read live.
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed as item objects; callers must read the JSONArray directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Uses the position itself as the id.
		return position;
	}

	private void sendMessage() {
			sendMultiMessage();
	}

	/**
	 * Always sends the text, and adds the image only when sharebitmap is ready. A stored access
	 * token is passed when one exists, and a fresh one from the authorize flow is saved on
	 * completion.
	 */
	private void sendMultiMessage() {
		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		
		weiboMessage.textObject = getTextObj();
		if (sharebitmap != null) {
			weiboMessage.imageObject = getImageObj();
		}
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(QuanZiNewActivity.context);
		// With no stored token, an empty token is passed and the SDK may run its authorize flow.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		QuanZiNewActivity.mWeiboShareAPI.sendRequest((Activity) context,
				request, authInfo, token, new WeiboAuthListener() {
					@Override
					public void onWeiboException(WeiboException e) {
					}

					@Override
					public void onComplete(Bundle bundle) {
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						AccessTokenKeeper.writeAccessToken(
								QuanZiNewActivity.context, newToken);
						Toast.makeText(
								QuanZiNewActivity.context,
								"onAuthorizeComplete",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * Concatenates title, a colon, the description and the link with no separator before the link.
	 * Title "T", text "hi" and link "u" give "T:hiu". Null fields appear as the word null.
	 */
	private TextObject getTextObj() {
		TextObject textObject = new TextObject();
		textObject.text = sharetitle + ":" + sharedec + shareurl;
		return textObject;
	}

	/**
	 * Wraps the pending share bitmap; the caller only uses it when the bitmap is non-null.
	 */
	private ImageObject getImageObj() {
		ImageObject imageObject = new ImageObject();
		if (sharebitmap != null) {
			imageObject.setImageObject(sharebitmap);
		}
		return imageObject;
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * 
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj() {
		// Builds a Weibo webpage card from the share fields, with a random identify value and an
		// 80x80 thumbnail when a bitmap is ready.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = sharetitle;
		mediaObject.description = sharedec;
		if (sharebitmap != null) {
			// 设置缩略图
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80,
					true);
			mediaObject.setThumbImage(thumbBmp);
		}
		mediaObject.actionUrl = shareurl;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	// 分享链接到微信
	public void sendWxUrl(int scene) {

		// Shares the stored link as a WeChat webpage card through the shared MainActivity.api,
		// which must already be registered.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareurl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = sharetitle;
		msg.description = sharedec;
		// WeChat takes the thumbnail as bytes, so an 80x80 scaled copy is PNG-encoded.
		if (sharebitmap != null) {
			// 设置缩略图
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80,
					true);
			msg.thumbData = Bitmap2Bytes(thumbBmp);
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Maps this class's local scene code to the SDK constant; only 0 gives a chat share.
		if (scene == 0) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		MainActivity.api.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// Prefixes the current millis with the type, so "webpage" at 12345 ms gives
		// "webpage12345". A null type yields the millis alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * @param b
	 * @return 图片byte转bitmap
	 */
	private Bitmap Bytes2Bimap(byte[] b) {
		// An empty array returns null; decodeByteArray also returns null for bytes it cannot
		// decode, so callers must handle a null result.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	/**
	 * Posts the QQ share onto the main thread through ThreadManager, and does nothing when
	 * QuanZiNewActivity.mTencent is null.
	 */
	private void doShareToQQ(final Bundle params) {
		// QQ分享在主线程执行
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != QuanZiNewActivity.mTencent) {
					QuanZiNewActivity.mTencent.shareToQQ(
							(Activity) context, params,
							qqShareListener);
				}

			}
		});
	}

	/**
	 * Same as the QQ share, but calls shareToQzone with the Qzone listener.
	 */
	private void doShareToQzone(final Bundle params) {
		// QZone分享在主线程执行
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != QuanZiNewActivity.mTencent) {
					QuanZiNewActivity.mTencent.shareToQzone(
							(Activity) context, params,
							qZoneShareListener);
				}
			}
		});
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes 0, 1 and 2 show success, cancel and failure toasts; any other code is
		// ignored.
		switch (baseResp.errCode) {
		case 0: // 成功
			Toast.makeText(context,
					R.string.weibosdk_demo_toast_share_success, Toast.LENGTH_LONG).show();
			break;
		case 1: // 取消
			Toast.makeText(context,
					R.string.weibosdk_demo_toast_share_canceled, Toast.LENGTH_LONG).show();
			break;
		case 2: // 失败
			Toast.makeText(context, "未知错误", Toast.LENGTH_LONG)
					.show();
			break;
		default:
			break;
		}
	}

}
