/*
 * Renders each JSON object of a JSONArray as a list row showing an avatar, nickname, time, an
 * image pager, like and comment counts and an optional motto. getView binds these views through a
 * reused CanTingZuJiHolder and starts an asynchronous like-status check for the row. It also
 * attaches click handlers for liking, opening the author's profile, commenting, sharing and
 * reporting errors. Image URL arrays built for each row are cached in map, which the pager
 * listener and the share handler read later. Tapping share on a row fills the adapter-wide share
 * fields and opens a ZiTiPopWindow; itemsOnClick then sends those fields to WeChat, Weibo, QQ,
 * Qzone or the in-app share endpoint, so every target uses the row that was shared last.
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

public class ZuJiMoreAdapter extends BaseAdapter implements IWeiboHandler.Response {

	private Context context;

	private JSONArray array;

	/**
	 * Keyed by the row position as a decimal string, for example "3", with the row's full image
	 * URLs as the value. An entry is overwritten whenever that position is bound again and is
	 * never removed.
	 */
	public Map<String, String[]> map = new HashMap<String, String[]>();

	/**
	 * Replaced on every bind of a row that has images, so it holds only the latest pager adapter;
	 * each ViewPager keeps its own.
	 */
	private QuaziSuipaiViewPagerAdapter suipaivpAdapter;

	/**
	 * Checks whether the current user has liked a record; each call here sends type "3" and the
	 * record's dynamic_id as appoint_id.
	 */
	private String checkifdianzanURL = "http://app.tastyapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Praise.IfPraised";

	private String dongtaidianzanURL = "http://app.tastyapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Dynamic.GivePraise";

	/**
	 * Used only by the in-app share target, with type and typeid as its parameters.
	 */
	private String shareURL = "http://app.tastyapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Share.AddShare";

	private String tijiaobaocuoURL = "http://app.tastyapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.ReportError";

	/**
	 * Together with typeid, set in the row share handler (to 3 and the row's dynamic_id) and sent
	 * later to shareURL as type and appoint_id.
	 */
	private int type;

	private int typeid;

	/**
	 * Decoded first image of the row being shared, filled asynchronously. It stays null until the
	 * download finishes or when the row has no images, so a target chosen earlier is sent without
	 * an image or thumbnail.
	 */
	private Bitmap sharebitmap;

	private String shareurl;

	private String sharedec;

	private String sharetitle;

	/**
	 * First image URL of the shared row, or null. It also tags the pending download so that a
	 * stale result can be told apart.
	 */
	private String imgeurl;

	private String typename;

	/**
	 * A new popup is created on every share tap and kept here.
	 */
	private ZiTiPopWindow zitiWindow;

	public ZuJiMoreAdapter(Context context, JSONArray array) {
		super();
		this.context = context;
		// The adapter reads rows straight from this array by position; getCount and every handler
		// in getView index into it.
		this.array = array;
	}

	@Override
	public int getCount() {
		// An empty array yields an empty list, and getView is then not called.
		return array.length();
	}

	@Override
	public Object getItem(int position) {
		// Rows are read from array inside getView, so callers of getItem get no row object.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertview, ViewGroup parent) {
		final CanTingZuJiHolder holder;

		// Child views are looked up only when a new row is inflated; recycled rows get the same
		// holder back through the view tag.
		if (convertview == null) {

			holder = new CanTingZuJiHolder();
			// Depends on the static inflater in QuanZiNewActivity being set before the list is
			// shown.
			convertview = QuanZiNewActivity.inflater.inflate(
					R.layout.zujimorelistitem, null);
			holder.headimg = (RoundImageView) convertview
					.findViewById(R.id.jingxuanheadview);
			holder.name = (TextView) convertview.findViewById(R.id.name);
			holder.vimg = (ImageView) convertview.findViewById(R.id.vhuang);
			holder.time = (TextView) convertview.findViewById(R.id.time);
			holder.imgvp = (ViewPager) convertview
					.findViewById(R.id.viewpager_img);
			holder.flag = (TextView) convertview.findViewById(R.id.text_vpflag);

			holder.comment = (TextView) convertview
					.findViewById(R.id.comment);

			holder.xihuanimg = (ImageView) convertview
					.findViewById(R.id.xihuanimg);

			holder.xihuanll = (LinearLayout) convertview
					.findViewById(R.id.xihuanll);

			holder.pinglunll = (LinearLayout) convertview
					.findViewById(R.id.pinglunll);

			holder.sharell = (LinearLayout) convertview
					.findViewById(R.id.fenxiangll);

			holder.bapcuoll = (LinearLayout) convertview
					.findViewById(R.id.baocuoll);

			holder.xihuannum = (TextView) convertview
					.findViewById(R.id.xihuannum);

			holder.pinglunnum = (TextView) convertview
					.findViewById(R.id.dianpingnum);
			holder.vpfl = (FrameLayout) convertview.findViewById(R.id.vpfl);
			holder.bottomline = (ImageView) convertview
					.findViewById(R.id.bottomline);

			convertview.setTag(holder);

		} else {

			holder = (CanTingZuJiHolder) convertview.getTag();
		}

		// All JSON reads share one try, so a missing key stops the rest of this row's binding and
		// leaves whatever a recycled row showed. The listeners below sit outside the try and are
		// still attached.
		try {
			// Tests the serialized memdata text for the substring, which matches the key name.
			// When it matches, the image loader fetches the path appended to the image host;
			// otherwise a bundled drawable is shown.
			if (array.getJSONObject(position).getJSONObject("memdata")
					.toString().contains("defaulthead")) {
				BaseActivity.imageLoader.displayImage(
						"http://image.tastyapp.example"
								+ array.getJSONObject(position)
										.getJSONObject("memdata")
										.getString("defaulthead"),
						holder.headimg, BaseActivity.options);

			} else {
				holder.headimg.setImageResource(R.drawable.yangmi);
			}

			// A vtype of 1 hides the badge, and any other value shows it.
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

			// The pager is shown only for a non-empty imagelist.
			if (array.getJSONObject(position).getJSONArray("imagelist")
					.length() != 0) {
				holder.vpfl.setVisibility(View.VISIBLE);
				final JSONArray picArray = array.getJSONObject(position)
						.getJSONArray("imagelist");
				String[] temp = new String[picArray.length()];
				for (int i = 0; i < picArray.length(); i++) {

					// Each URL is the image host, then the row's dynamic_img_path, then the
					// imgname of image i; a path "/d/" and name "a.jpg" give host + "/d/a.jpg".
					temp[i] = "http://image.tastyapp.example"
							+ array.getJSONObject(position).getString(
									"dynamic_img_path")
							+ array.getJSONObject(position)
									.getJSONArray("imagelist")
									.getJSONObject(i).getString("imgname");

				}
				// Cached so the page listener and the share handler can reuse the URLs without
				// rebuilding them.
				map.put(position + "", temp);
				// Sets the pager height to 85% of the screen width stored in QuanZiNewActivity; a
				// width of 720 gives 612 px, with the cast truncating any fraction.
				holder.imgvp.getLayoutParams().height = (int) (QuanZiNewActivity.width * 0.85);
				suipaivpAdapter = new QuaziSuipaiViewPagerAdapter(temp, context);

				holder.imgvp.setAdapter(suipaivpAdapter);
				
				// The counter starts at 1/N. With a single image it is INVISIBLE, which keeps its
				// space in the layout.
				holder.flag.setText("1/" + temp.length);
				if (temp.length == 1) {
					holder.flag.setVisibility(View.INVISIBLE);
				} else {
					holder.flag.setVisibility(View.VISIBLE);
				}

			} else {
				// The whole frame is removed. An earlier map entry for this position, if any,
				// stays.
				holder.vpfl.setVisibility(View.GONE);
			}

			// Appending "" turns the count into text; passing a bare int to setText would be read
			// as a string resource id.
			holder.xihuannum
					.setText(array.getJSONObject(position).getInt("praiseNum")
							+ "");
			holder.pinglunnum.setText(array.getJSONObject(position).getInt(
					"replyNum")
					+ "");

			// The else branch is needed because a recycled view may still show the line from an
			// earlier last row.
			if (position == array.length() - 1) {
				holder.bottomline.setVisibility(View.VISIBLE);
			} else {
				holder.bottomline.setVisibility(View.GONE);
			}
			// The same substring test on the whole row text decides whether the motto is shown.
			if (array.getJSONObject(position).toString().contains("motto")) {
				holder.comment.setVisibility(View.VISIBLE);
				holder.comment.setText(array.getJSONObject(position).getString(
						"motto"));
			} else {
				holder.comment.setVisibility(View.GONE);
			}

			RequestParams paramsifdianzan = new RequestParams();
			paramsifdianzan.put("type", "3");
			paramsifdianzan.put(
					"appoint_id",
					array.getJSONObject(position).getInt("dynamic_id") + "");

			final CanTingZuJiHolder holder1 = holder;
			// The position is stored in the heart image's tag before the request. If the view is
			// recycled for another row while the request runs, the tag changes and the old
			// response is dropped below.
			holder1.xihuanimg.setTag(position);

			HttpUtil.get(checkifdianzanURL, paramsifdianzan,
					new JsonHttpResponseHandler() {
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// For example, a check sent for position 2 that returns after the view
							// was rebound to position 9 sees tag 9 and returns without touching
							// the icon.
							if (!Integer.valueOf(position).equals(holder1.xihuanimg.getTag())) {
								return;
							}
							String info = response.toString();
							try {
								// A true status shows the red heart, and anything else shows the
								// grey one.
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

						};
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 设置viewpager监听事件
		final CanTingZuJiHolder holder1 = holder;
		// Attached outside the try, so it is set even when binding failed. It reads the URL count
		// from map for this position.
		holder.imgvp
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(final int arg0) {

						// Page indexes start at zero, so the second of four pages shows "2/4".
						holder1.flag.setText(arg0 + 1 + "/"
								+ map.get(position + "").length);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged(int arg0) {

					}
				});
		
		// Liking runs three requests, each started from the previous one's success callback: a
		// login check, a fresh like-status check, then the like itself. A logged-out user gets a
		// toast and no further request.
		holder.xihuanll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HttpUtil.get(
						"http://app.tastyapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
						new JsonHttpResponseHandler() {
							public void onSuccess(JSONObject loginResponse) {
								super.onSuccess(loginResponse);
								try {
									if (loginResponse.getJSONObject("info")
											.getBoolean("status")) {

										RequestParams paramsifdianzan = new RequestParams();
										paramsifdianzan.put("type", "3");
										paramsifdianzan.put(
												"appoint_id",
												array.getJSONObject(position).getInt(
														"dynamic_id")
														+ "");

										HttpUtil.get(checkifdianzanURL, paramsifdianzan,
												new JsonHttpResponseHandler() {
													public void onSuccess(JSONObject response) {
														super.onSuccess(response);
														String info = response.toString();
														try {
															if (response.getJSONObject("info")
																	.getBoolean("status") == true) {
																// An already-liked record gets only a toast and no
																// like request.
																Toast.makeText(context, "您已经赞过了~",
																		500).show();

															} else {
																RequestParams paramsifdianzan = new RequestParams();
																paramsifdianzan
																		.put("dynamic_id",
																				array
																						.getJSONObject(
																								position)
																						.getInt(
																								"dynamic_id")
																						+ "");

																HttpUtil.get(
																		dongtaidianzanURL,
																		paramsifdianzan,
																		new JsonHttpResponseHandler() {
																			public void onSuccess(
																					JSONObject response) {
																				super.onSuccess(response);
																				// The response body is not read. The heart turns red
																				// and the shown count is parsed and increased, so
																				// "12" becomes "13". The praiseNum in array stays as
																				// it was, so a later rebind shows the stored value
																				// again.
																				holder.xihuanimg
																						.setImageResource(R.drawable.xihuanhong);
																				holder.xihuannum.setText(""
																						+ (Integer
																								.parseInt(holder.xihuannum
																										.getText()
																										.toString()) + 1));
																			};
																		});
															}
														} catch (JSONException e) {
															e.printStackTrace();
														}
													};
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
		
		// Opens the author's profile with memdata.userID as "friendid". If userID is missing, the
		// activity is not started because the start call follows putExtra inside the try.
		holder.headimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, HaoYouInfoActivity.class);
				try {
					intent.putExtra(
							"friendid",
							array.getJSONObject(position)
									.getJSONObject("memdata").getString(
											"userID"));
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
		
		// Commenting needs a login check first; on success the detail screen opens with the record
		// id and from set to 1.
		holder.pinglunll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				HttpUtil.get(
						"http://app.tastyapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
						new JsonHttpResponseHandler() {
							public void onSuccess(JSONObject loginResponse) {
								super.onSuccess(loginResponse);
								try {
									if (loginResponse.getJSONObject("info")
											.getBoolean("status")) {
										// 登录成功
										try {

											Intent intent = new Intent(context,
													SuiPaiDetailActivity.class);
											intent.putExtra("dynamic_id", array.getJSONObject(
													position).getInt("dynamic_id"));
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
		
		// Share is two-stage: this handler shows the target popup and fills the share fields, and
		// the chosen target in itemsOnClick sends them.
		holder.sharell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cast needs context to be an Activity; the popup is anchored at the bottom
				// center of that activity's R.id.zjmmain view.
				zitiWindow = new ZiTiPopWindow(context, itemsOnClick);
				// 显示窗口
				zitiWindow.showAtLocation(
						(View) ((Activity) context).findViewById(R.id.zjmmain),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置

				try {

					// The share fields are filled in this same click handler, so they are ready
					// before any target in the popup can be tapped.
					sharetitle = "分享一条好玩的随拍";
					type = 3;
					typeid = array.getJSONObject(position)
							.getInt("dynamic_id");
					shareurl = "http://web.tastyapp.example/memberDynamic/memberDynamic!toMemberDynamic.action?id="
							+ typeid;
					// optString yields "" when there is no motto, so the share text never gets a
					// null description.
					sharedec = array.getJSONObject(position)
							.optString("motto");

					if (array.getJSONObject(position).getJSONArray("imagelist")
							.length() != 0) {

						// Relies on getView having cached this position's URLs, which it does for
						// any bound row with a non-empty imagelist.
						imgeurl = map
								.get(position + "")[0];
						// Cleared so the previous row's bitmap is not shared while this download
						// is pending.
						sharebitmap = null;
						final String url = imgeurl;

						HttpUtil.get(imgeurl,
								new BinaryHttpResponseHandler() {

									@Override
									public void onSuccess(byte[] binaryData) {
										super.onSuccess(binaryData);

										// Discards the result when another share tap changed
										// imgeurl meanwhile; tapping row A and then row B drops
										// A's late download.
										if (url.equals(imgeurl)) {
											sharebitmap = Bytes2Bimap(binaryData);
										}
									}

								});
					} else {
						sharebitmap = null;
						imgeurl = null;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		// Shows the report types from QuanZiNewActivity.suipaibaocuoStrings. The chosen index is
		// then used on suipaibaocuoja, so both must list the types in the same order.
		holder.bapcuoll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder localBuilder = new AlertDialog.Builder(context)
						.setTitle("选择报错类型");
				localBuilder.setItems(QuanZiNewActivity.suipaibaocuoStrings,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface paramAnonymousDialogInterface,
														int paramAnonymousInt) {
								RequestParams params = new RequestParams();
								try {
									// A failure here is only logged; the request below is still
									// built and sent without the record id.
									params.put(
											"errorReport.memberDynamic.id",
											array.getJSONObject(
													position)
													.getInt(
															"dynamic_id")
													+ "");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								try {
									params.put(
											"errorReport.errorType.id",
											QuanZiNewActivity.suipaibaocuoja
													.getJSONObject(
															paramAnonymousInt)
													.getInt("id")
													+ "");

									HttpUtil.get(tijiaobaocuoURL, params,
											new JsonHttpResponseHandler() {

												// The thank-you toast appears for any JSON success,
												// whatever the response says.
												public void onSuccess(JSONObject response) {
													Toast.makeText(
																	context, "感谢提交",
																	500).show();
												};
											});

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						}).setNegativeButton("取消", null).show();
			}
		});
		
		// A tap on the row itself opens the detail screen with only the record id, with no login
		// check and no from extra.
		convertview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SuiPaiDetailActivity.class);
				try {
					intent.putExtra("dynamic_id", array.getJSONObject(position)
							.getInt("dynamic_id"));
					context.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		
		return convertview;

	}

	// --------------------------新浪平台分享相关方法开始--------------------------
	private void sendMessage() {
		sendMultiMessage(); // 图文分享
	}

	/**
	 * 第三方应用发送请求消息到微博，唤起微博分享界面。
	 */
	private void sendMultiMessage() {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// The text is always attached, while the image is attached only once the download has
		// filled sharebitmap.
		weiboMessage.textObject = getTextObj();
		if (sharebitmap != null) {

			weiboMessage.imageObject = getImageObj();
		}
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// 用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(context, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// The token stays "" when no saved token is read; the listener below saves any token
		// returned by authorization.
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(QuanZiNewActivity.context);
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		QuanZiNewActivity.mWeiboShareAPI.sendRequest((Activity) context,
				request, authInfo, token, new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException arg0) {
					}

					@Override
					public void onComplete(Bundle bundle) {
						// The parsed token is written back so that later shares can reuse it.
						Oauth2AccessToken newToken = Oauth2AccessToken
								.parseAccessToken(bundle);
						AccessTokenKeeper.writeAccessToken(
								QuanZiNewActivity.context, newToken);
						Toast.makeText(QuanZiNewActivity.context,
								"onAuthorizeComplete",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel() {
					}
				});
	}

	/**
	 * 创建文本消息对象。
	 * 
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj() {

		TextObject textObject = new TextObject();

		// The description and URL are joined with no separator; title "T", description "d" and URL
		// "u" give "T:du".
		textObject.text = sharetitle + ":" + sharedec + shareurl;

		return textObject;

	}

	/**
	 * 创建图片消息对象。
	 * 
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj() {
		// The image object stays empty when there is no bitmap, but sendMultiMessage calls this
		// only when one exists.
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
		// Builds a web-page object with a fresh GUID, the share title, description and URL, plus
		// an 80x80 thumbnail when a bitmap exists.
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = sharetitle;
		mediaObject.description = sharedec;

		// 设置缩略图
		if (sharebitmap != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80,
					true);
			mediaObject.setThumbImage(thumbBmp);
		}
		mediaObject.actionUrl = shareurl;
		mediaObject.defaultText = "Webpage 默认文案";
		return mediaObject;
	}

	// --------------------------微信分享方法开始------------------------------

	public void sendWxUrl(int scene) {

		// Scene 0 goes to a chat session, and any other value goes to the timeline. The thumbnail
		// is scaled to 80x80 and sent as PNG bytes.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareurl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = sharetitle;
		msg.description = sharedec;

		if (sharebitmap != null) {
			Bitmap thumbBmp = Bitmap.createScaledBitmap(sharebitmap, 80, 80,
					true);

			msg.thumbData = Bitmap2Bytes(thumbBmp);

		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();

		req.transaction = buildTransaction("webpage");
		req.message = msg;
		if (scene == WXSceneSession) {

			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		// 调用api接口发送数据到微信
		MainActivity.api.sendReq(req);

	}

	/**
	 * Local codes passed in from itemsOnClick; sendWxUrl maps them to the SDK's own scene
	 * constants.
	 */
	private static final int WXSceneSession = 0;
	private static final int WXSceneTimeline = 1;

	private String buildTransaction(final String type) {
		// A type of "webpage" at 1234 ms gives "webpage1234"; a null type gives only the
		// milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// -----------------------图片处理开始-------------------------

	// bitmap转成字节数组
	public byte[] Bitmap2Bytes(Bitmap bm) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 is ignored by the compressor.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// 字节数组转成Bitmap图片
	private Bitmap Bytes2Bimap(byte[] b) {

		// An empty array returns null without decoding; BitmapFactory also returns null for data
		// it cannot decode.
		if (b.length != 0) {
			return BitmapFactory.decodeByteArray(b, 0, b.length);
		} else {
			return null;
		}
	}

	// ---------------------------Qq空间分享开始------------------------
	// qq空间回调
	IUiListener qZoneShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			Util.toastMessage(
					(Activity) context,
					"onCancel: ");
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(
					(Activity) context,
					"onError: " + e.errorMessage, "e");
		}

		@Override
		public void onComplete(Object response) {
			Util.toastMessage(
					(Activity) context,
					"分享成功");
		}

	};

	// qq空间
	private void doShareToQzone(final Bundle params) {
		// Posts the SDK call to the main thread; nothing is shared when QuanZiNewActivity.mTencent
		// is null.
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

	/**
	 * For QQ shares, cancel is silent, while success and error each show a toast.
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

			Util.toastMessage((Activity) context, "onError: "
					+ e.errorMessage, "e");
		}
	};

	/**
	 * qq分享
	 * 
	 */
	private void doShareToQQ(final Bundle params) {
		// Same main-thread posting and null guard as the Qzone share.
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (null != QuanZiNewActivity.mTencent) {
					QuanZiNewActivity.mTencent.shareToQQ((Activity) context,
							params, qqShareListener);

				}

			}

		});
	}

	// 点击分享触发的监听
	private OnClickListener itemsOnClick = new OnClickListener() {

		// Dispatches on the tapped view's id in the popup; each target reads the share fields set
		// by the last row share tap.
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.weixinsharell:

				sendWxUrl(WXSceneSession);

				break;
			case R.id.pengyouquansharell:

				sendWxUrl(WXSceneTimeline);

				break;
			case R.id.weibosharell:

				sendMessage();
				break;
			case R.id.qqsharell:

				// The imageUrl entry is null when the shared row has no images.
				Bundle params = new Bundle();
				params.putString("title", sharetitle);
				params.putString("targetUrl", shareurl);
				params.putString("imageUrl", imgeurl);
				params.putString("summary", sharedec);

				doShareToQQ(params);

				break;

			case R.id.kongjiansharell:

				// The image list holds imgeurl as its single entry, which can be null.
				Bundle params1 = new Bundle();
				params1.putInt(
						"req_type",
						1);
				params1.putString(
						"targetUrl",
						shareurl);
				params1.putString(
						"title", sharetitle);
				params1.putString(
						"summary", sharedec);

				ArrayList<String> list = new ArrayList<String>();
				list.add(imgeurl);

				params1.putStringArrayList(
						"imageUrl", list);

				doShareToQzone(params1);

				break;
			case R.id.chiyouquansharell:
				// Sharing in-app runs a login check, then a confirm dialog, then the share request
				// with type and typeid. A status of "success" or "shared" gets its own toast, and
				// any other status shows nothing.
				HttpUtil.get(
						"http://app.tastyapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
						new JsonHttpResponseHandler() {
							public void onSuccess(JSONObject loginResponse) {
								try {
									if (loginResponse.getJSONObject("info")
											.getBoolean("status")) {

										AlertDialog.Builder dialog = new AlertDialog.Builder(context);
										dialog.setTitle("确定分享到吃友圈？");
										dialog.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialogInterface, int which) {
														RequestParams params11 = new RequestParams();
														params11.put("type", type + "");
														params11.put("appoint_id", typeid + "");

														HttpUtil.get(shareURL, params11,
																new JsonHttpResponseHandler() {
																	public void onSuccess(JSONObject response) {
																		super.onSuccess(response);

																		try {
																			if (response.getJSONObject("info")
																					.getString("status")
																					.equals("success")) {
																				Toast.makeText(context, "分享成功",
																						500).show();

																			} else if (response
																					.getJSONObject("info")
																					.getString("status")
																					.equals("shared")) {
																				Toast.makeText(context, "你已经分享过了哟~",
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
													public void onClick(DialogInterface dialogInterface, int which) {
														dialogInterface.cancel();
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

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes other than the three handled here are ignored.
		switch (baseResp.errCode) {
		case 0: // 分享成功
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_success,
					Toast.LENGTH_LONG).show();
			break;
		case 1: // 分享取消
			Toast.makeText(context, R.string.weibosdk_demo_toast_share_canceled,
					Toast.LENGTH_LONG).show();
			break;
		case 2: // 分享失败
			Toast.makeText(context,
					"未知错误", Toast.LENGTH_LONG)
					.show();
			break;
		default:
			break;
		}
	}

}
