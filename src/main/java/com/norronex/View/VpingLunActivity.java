/*
 * Shows a paged, pull-to-refresh list of user food reviews fetched as JSON from a remote API. Taps
 * open the review, its photo or its restaurant; each review can also be rated or reported. The
 * JSONArray Vpingja holds every loaded item and is the single source the adapter reads. onCreate
 * loads page 1, scrolling to the bottom appends later pages, and a pull replaces the list with a
 * fresh page 1. The counters count1, pageno, totalpage and iffirst must change together, or pages
 * get skipped or repeated. Rating and reporting send their own requests from listeners set up for
 * each row in getView.
 */
package com.norronex.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.Method;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

/**
 * The activity handles pull-to-refresh through onRefresh and listens to its own list's scrolling
 * to decide when to fetch the next page.
 */
public class VpingLunActivity extends SwipeBackActivity implements
		SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {

	ListView vpingListView;

	private int screenWidth, screenHeight, gridwith, itemheight;
	private LinearLayout backll;
	/**
	 * Number of items loaded so far, and the index at which the next page's items are appended. It
	 * is reset to the first page's size on load and refresh.
	 */
	private int count1;
	private MyVpingAdapter myVpingAdapter;
	private Animation animation;

	/**
	 * The list endpoint; each request adds page_no and page_size, and the answer carries
	 * info.items and info.total_results.
	 */
	private String VpingURL = "http://api.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Main.Discovery";

	/**
	 * All loaded review items in display order. It stays null until the first page arrives, which
	 * is why the adapter is attached only inside that response.
	 */
	private JSONArray Vpingja;
	private int vpingpage = 1;

	private ViewHolder holder = null;
	/**
	 * Set by the response started in islogin(); the three rating buttons read it when tapped, and
	 * stay logged out until that answer arrives.
	 */
	private boolean islogin;
	private String ctcommentdianzanURL = "http://api.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.RestaurantComments.GivePraise";
	/**
	 * Report types as returned by the server; their order matches suipaibaocuoStrings, so a dialog
	 * index picks the matching id here.
	 */
	private JSONArray suipaibaocuoja;
	private String getbaocuotypeURL = "http://api.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.GetErrorType";
	/**
	 * The report type names shown in the report dialog, filled in the same order as
	 * suipaibaocuoja.
	 */
	private String[] suipaibaocuoStrings;
	private String tijiaobaocuoURL = "http://api.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.ReportError";
	private RelativeLayout titleLayout;
	/**
	 * Number of pages of 10 items, rounded up from info.total_results; paging stops once pageno
	 * passes it.
	 */
	private int totalpage;
	/**
	 * Lets the "end of list" toast show only once; refurbish sets it back to true.
	 */
	private boolean iffirst = true;

	/**
	 * Starts three independent requests (login status, report types, first page) and wires the
	 * back button and item taps; the list stays empty until the first page answers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the width is used below, to size review photos in getView.
		WindowManager wm = this.getWindowManager();
		Display localDisplay = wm.getDefaultDisplay();
		screenWidth = localDisplay.getWidth();
		screenHeight = localDisplay.getHeight();
		// Only starts the request; the result lands in the islogin field later.
		islogin();
		vpingListView = (ListView) findViewById(R.id.vpinglunlist);
		backll = (LinearLayout) findViewById(R.id.backll);
		titleLayout = (RelativeLayout) findViewById(R.id.titlerl);
		myVpingAdapter = new MyVpingAdapter();
		vpingListView.setOnScrollListener(this);

		animation = AnimationUtils.loadAnimation(VpingLunActivity.this,
				R.anim.xiangshangpingyidonghua);
		animation.setFillAfter(true);

		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Type "3" selects the set of report types offered for these reviews; the names become the
		// report dialog's choices.
		RequestParams baocuoparam = new RequestParams();
		baocuoparam.put("type", "3");
		HttpUtil.get(getbaocuotypeURL, baocuoparam,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							suipaibaocuoja = response.getJSONObject("info")
									.getJSONArray("errorType");
							// Sized to the returned array so that a dialog index maps one to one
							// onto suipaibaocuoja.
							suipaibaocuoStrings = new String[suipaibaocuoja
									.length()];
							for (int i = 0; i < suipaibaocuoja.length(); i++) {
								suipaibaocuoStrings[i] = suipaibaocuoja
										.getJSONObject(i).getString("typeName");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// Page 1 with 10 items; the 10 here must match the divisor used for totalpage and in the
		// paging code.
		RequestParams vparams = new RequestParams();
		vparams.put("page_no", "1");
		vparams.put("page_size", "10");
		HttpUtil.get(VpingURL, vparams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					Vpingja = response.getJSONObject("info").getJSONArray(
							"items");
					// Rounds up: 25 results give 25 / 10 + 1 = 3 pages, 30 results give exactly 3.
					if (response.getJSONObject("info").getInt("total_results") % 10 != 0) {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10 + 1;
					} else {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10;
					}

					// Records how many items are held so the next page is appended after them.
					count1 = Vpingja.length();
					// Attaching the adapter here, after Vpingja is set, keeps getCount from
					// reading a null array.
					vpingListView.setAdapter(myVpingAdapter);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});

		// Opens the review detail with the item's restComment_id. If that field is missing, the
		// detail still opens, without the extra.
		vpingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Intent intent = new Intent(VpingLunActivity.this,
						DianpingDetailActivity.class);
				try {
					intent.putExtra("commentid", Vpingja.getJSONObject(position)
							.getInt("restComment_id"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startActivity(intent);
			}
		});

	}

	/**
	 * Estimates how far the list has scrolled, assuming every row is as tall as the first visible
	 * one; returns 0 when no row is laid out.
	 */
	public int getScrollY() {
		int top = 0;
		View c = vpingListView.getChildAt(0);
		if (c != null) {
			int firstVisiblePosition = vpingListView.getFirstVisiblePosition();
			int top2 = c.getTop();
			// For example, first visible position 3, row height 200 and top -50 give 50 + 3 * 200
			// = 650.
			top = -top2 + firstVisiblePosition * c.getHeight();
		}
		return top;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		getScrollY();

	}

	/**
	 * This is the next page to fetch. It starts at 2 because page 1 comes from onCreate or
	 * refurbish, and refurbish sets it back to 2. It is increased when a page's answer arrives,
	 * and pageloading keeps a single page request out at a time.
	 */
	private int pageno = 2;
	private boolean pageloading = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// A page is fetched only when the list has come to rest with its last row visible, and
			// only while pages remain. A pageno above totalpage means every page has been
			// fetched.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (pageno <= totalpage) {
					// A request is already out; leaving now avoids fetching the same pageno twice.
					if (pageloading) {
						break;
					}
					pageloading = true;
					RequestParams vparams = new RequestParams();
					// Asks for the page pageno points to, with the same size of 10 as the first
					// load.
					vparams.put("page_no", pageno + "");
					vparams.put("page_size", "10");
					HttpUtil.get(VpingURL, vparams,
							new JsonHttpResponseHandler() {
								@SuppressWarnings("deprecation")
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									try {
										JSONArray ja1 = response.getJSONObject(
												"info").getJSONArray("items");
										for (int i = 0; i < ja1.length(); i++) {
											// Writes at count1 + i, the slots just past the
											// current end, so with 10 items held a new page fills
											// indices 10 to 19 and count1 becomes 20.
											Vpingja.put(count1 + i,
													ja1.getJSONObject(i));
										}
										count1 = Vpingja.length();
										myVpingAdapter.notifyDataSetChanged();
										// Advances only after a page has arrived and parsed, so a
										// failed page is requested again on the next stop at the
										// bottom.
										pageno++;

									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFinish() {
									super.onFinish();
									// Runs after success or failure, so the guard never stays
									// stuck and later scrolls can fetch again.
									pageloading = false;
								}

							});
				}
				else {
					// Shows the end-of-list notice once per load; later stops at the bottom stay
					// silent until a refresh.
					if(iffirst){
						Toast.makeText(getApplication(),"哎呀，到底了~",500).show();
						iffirst = false;
					}
				}
			}

			break;
		}
	}

	/**
	 * Sends the login-status request and writes info.status into the islogin field when it
	 * answers. The value returned is whatever the field held when the call was made.
	 */
	private boolean islogin() {
		HttpUtil.get("http://api.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin",
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						try {
							islogin = response.getJSONObject("info").getBoolean(
									"status");
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
		return islogin;
	}

	@Override
	public void setRootView() {
		setContentView(R.layout.vpinglun);
	}

	/**
	 * Filled in by the framework from R.id.listpull before initWidget runs.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Hooks the refresh gesture to onRefresh and sets the spinner's four colours.
	 */
	@Override
	public void initWidget() {
		super.initWidget();
		mSwipeRefreshLayout.setOnRefreshListener(this);
		mSwipeRefreshLayout.setColorSchemeResources(
				R.color.swiperefresh_color1, R.color.swiperefresh_color2,
				R.color.swiperefresh_color3, R.color.swiperefresh_color4);
	}

	@Override
	public void onRefresh() {
		// refurbish only sends the request, so the layout is enabled again right away. The spinner
		// is cleared later, when refurbish's request finishes.
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
	}

	/**
	 * Shows the spinner during a pull; the null check covers a call made before the layout is
	 * bound.
	 */
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			// 防止多次重复刷新
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	/**
	 * Re-enables pulling; the spinner itself is cleared by refurbish's callbacks, not here.
	 */
	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	private void setListCanPull() {
		mSwipeRefreshLayout.setEnabled(true);
	}

	/**
	 * Reloads page 1 and replaces the whole list. It resets paging so that scrolling continues
	 * again from page 2.
	 */
	private void refurbish() {
		RequestParams vparams = new RequestParams();
		vparams.put("page_no", "1");
		vparams.put("page_size", "10");
		HttpUtil.get(VpingURL, vparams, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Stops the spinner as soon as data arrives; onFinish does the same for a
					// failed request.
					mSwipeRefreshLayout.setRefreshing(false);
					Vpingja = response.getJSONObject("info").getJSONArray(
							"items");
					if (response.getJSONObject("info").getInt("total_results") % 10 != 0) {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10 + 1;
					} else {
						totalpage = response.getJSONObject("info").getInt(
								"total_results") / 10;
					}
					count1 = Vpingja.length();
					vpingListView.setAdapter(myVpingAdapter);
					// Page 1 has just been reloaded, so the next page to fetch is 2 again, and the
					// end notice may show again.
					pageno=2;
					iffirst = true;

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Covers failures, where onSuccess never runs, so the spinner always stops.
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});

	}

	/**
	 * Builds rows straight from Vpingja by position; it has no list of its own, so changes to
	 * Vpingja show after notifyDataSetChanged or setAdapter.
	 */
	class MyVpingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads the live array, so pages appended by the scroll code are counted at once.
			return Vpingja.length();
		}

		@Override
		public Object getItem(int position) {
			// Rows read Vpingja directly, so neither the item nor the id is needed here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertview, ViewGroup parent) {

			final ViewHolder holder;

			// A new row is inflated and its views looked up once, then kept in a ViewHolder tag;
			// recycled rows reuse that holder.
			if (convertview == null) {
				holder = new ViewHolder();
				convertview = getLayoutInflater().inflate(
						R.layout.vpinglunlistitem, null);

				holder.name = (TextView) convertview.findViewById(R.id.name);
				holder.time = (TextView) convertview.findViewById(R.id.time);
				holder.comment = (TextView) convertview
						.findViewById(R.id.comment);
				holder.xiaonum = (TextView) convertview
						.findViewById(R.id.xiaonum);
				holder.pingnum = (TextView) convertview
						.findViewById(R.id.pingnum);
				holder.kunum = (TextView) convertview.findViewById(R.id.kunum);
				holder.pinglunnum = (TextView) convertview
						.findViewById(R.id.pinglunnum);
				holder.ctname = (TextView) convertview.findViewById(R.id.ctname);
				holder.vpingimg = (ImageView) convertview
						.findViewById(R.id.vpingimg);
				holder.headimg = (RoundImageView) convertview
						.findViewById(R.id.jingxuanheadview);
				holder.ctLayout = (LinearLayout) convertview
						.findViewById(R.id.ctll);
				holder.xiaoimg = (ImageView) convertview
						.findViewById(R.id.xiaoimg);
				holder.pingimg = (ImageView) convertview
						.findViewById(R.id.pingimg);
				holder.kuimg = (ImageView) convertview.findViewById(R.id.kuimg);
				holder.xiaoll = (LinearLayout) convertview
						.findViewById(R.id.xiaoll);
				holder.pingll = (LinearLayout) convertview
						.findViewById(R.id.pingll);
				holder.kull = (LinearLayout) convertview
						.findViewById(R.id.kull);
				holder.moreimg = (ImageView) convertview
						.findViewById(R.id.gengduoimg);
				convertview.setTag(holder);

			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			// Records which item this row now shows, so late network answers can tell whether the
			// row was recycled in the meantime.
			holder.pos = position;

			try {
				holder.name.setText(Vpingja.getJSONObject(position).getString(
						"nick"));
				// The server's createDate is expected in this form; a parse failure leaves the
				// time text as it was, which may be a recycled row's text.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				try {
					Date newstime = sDateFormat.parse(Vpingja.getJSONObject(
							position).getString("createDate"));
					long thetime = System.currentTimeMillis();
					Date nowtime = new Date(thetime);
					GregorianCalendar cal1 = new GregorianCalendar();
					GregorianCalendar cal2 = new GregorianCalendar();

					cal1.setTime(newstime);
					cal2.setTime(nowtime);

					// Seconds between the review and now; a date in the future gives a negative
					// value and so also counts as just now.
					long secondcha = (cal2.getTimeInMillis() - cal1
							.getTimeInMillis()) / 1000;
					// Under a minute old shows "刚刚"; otherwise today, yesterday or a month-day
					// date is chosen below.
					if (secondcha < 60) {
						holder.time.setText("刚刚");
					} else {
						// The same day of month, month and year count as today. getMonth is
						// zero-based.
						if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth() && newstime.getYear() == nowtime.getYear()) {
							// Pads minutes but not hours, so 9:05 shows as "今天 9:05" and 14:30 as
							// "今天 14:30".
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}
						} else {
							// The calendar day before today counts as yesterday.
							if (Method.isYesterday(newstime, nowtime)) {
								if (newstime.getMinutes() < 10) {
									holder.time.setText("昨天 "
											+ newstime.getHours() + ":0"
											+ newstime.getMinutes());
								} else {
									holder.time.setText("昨天 "
											+ newstime.getHours() + ":"
											+ newstime.getMinutes());
								}
							} else {
								// getMonth is zero-based, hence the +1: a March 7 review shows
								// "3月7日".
								holder.time.setText((newstime.getMonth() + 1)
										+ "月" + newstime.getDate() + "日");
							}
						}
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				holder.comment.setText(Vpingja.getJSONObject(position)
						.getString("content"));
				holder.ctname.setText(Vpingja.getJSONObject(position).getString(
						"dinnername"));
				holder.xiaonum.setText(Vpingja.getJSONObject(position).getInt(
						"good")
						+ "");
				holder.pingnum.setText(Vpingja.getJSONObject(position).getInt(
						"average")
						+ "");
				holder.kunum.setText(Vpingja.getJSONObject(position).getInt(
						"poor")
						+ "");
				holder.pinglunnum.setText(Vpingja.getJSONObject(position)
						.getInt("commentCount")
						+ "");

				// Searches the item's whole JSON text for the key name; without a match the row
				// gets the built-in default head image.
				if (Vpingja.getJSONObject(position).toString()
						.contains("defaulthead")) {
					// A path containing /images/user/head is treated as relative and gets the
					// image host prefixed; anything else is loaded as a full URL.
					if (Vpingja.getJSONObject(position)
							.getString("defaulthead")
							.contains("/images/user/head")) {
						imageLoader.displayImage(
								"http://img.service.example"
										+ Vpingja.getJSONObject(position)
												.getString("defaulthead"),
								holder.headimg, options);
					} else {
						imageLoader.displayImage(
								Vpingja.getJSONObject(position).getString(
										"defaulthead"), holder.headimg, options);
					}
				} else {
					// Set explicitly because a recycled row may still show another user's head.
					holder.headimg.setImageResource(R.drawable.yangmi);
				}
				// Hides the photo when the review has none, and otherwise shows only the first
				// listed image.
				if (Vpingja.getJSONObject(position).getJSONArray("listimgs")
						.length() == 0) {
					holder.vpingimg.setVisibility(View.GONE);
				} else {
					holder.vpingimg.setVisibility(View.VISIBLE);
					ViewGroup.LayoutParams vpinglp = holder.vpingimg
							.getLayoutParams();
					// The photo is 85% of the screen width tall, so 918 pixels on a
					// 1080-pixel-wide screen.
					vpinglp.height = (int) (screenWidth * 0.85);
					imageLoader
							.displayImage(
									"http://img.service.example"
											+ Vpingja.getJSONObject(position)
													.getString(
															"rest_comm_img_path")
											+ "/"
											+ Vpingja
													.getJSONObject(position)
													.getJSONArray("listimgs")
													.getJSONObject(0)
													.getString("imgname"),
									holder.vpingimg, options);
				}
				// All three icons are greyed first because recycled rows keep old icons; then only
				// the one matching rate is highlighted.
				holder.xiaoimg.setImageResource(R.drawable.xiaohui);
				holder.pingimg.setImageResource(R.drawable.pinghui);
				holder.kuimg.setImageResource(R.drawable.kuhui);
				// rate 2, 1 and 0 light up the first, second and third icon; a missing key or any
				// other value leaves all three grey.
				if (Vpingja.getJSONObject(position).toString()
						.contains("rate")) {
					if (Vpingja.getJSONObject(position).getInt("rate") == 2) {
						holder.xiaoimg.setImageResource(R.drawable.xiaohong);
					} else if (Vpingja.getJSONObject(position).getInt("rate") == 1) {
						holder.pingimg.setImageResource(R.drawable.pinghuang);
					} else if (Vpingja.getJSONObject(position).getInt("rate") == 0) {
						holder.kuimg.setImageResource(R.drawable.kuhei);
					}
				}
				// Opens the full-size viewer with the same URL built for the row's photo; it is
				// only visible when listimgs has an entry.
				holder.vpingimg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(VpingLunActivity.this,
								SingleTouchImageViewActivity.class);
						try {
							intent.putExtra(
									"picurl",
									"http://img.service.example"
											+ Vpingja
													.getJSONObject(position)
													.getString(
															"rest_comm_img_path")
											+ "/"
											+ Vpingja
													.getJSONObject(position)
													.getJSONArray("listimgs")
													.getJSONObject(0)
													.getString("imgname"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

				holder.moreimg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								VpingLunActivity.this).setTitle("选择报错类型");
						// The dialog lists the names loaded in onCreate; if that request has not
						// answered, the array is null.
						builder.setItems(suipaibaocuoStrings,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										RequestParams params = new RequestParams();
										try {
											// Identifies the reported review; if the field is
											// missing, the report is still sent without it.
											params.put(
													"errorReport.restaurantComments.id",
													Vpingja.getJSONObject(
															position).getInt(
															"restComment_id")
															+ "");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										try {
											// The chosen index is looked up in suipaibaocuoja to
											// send the type's server id, not its name.
											params.put(
													"errorReport.errorType.id",
													suipaibaocuoja
															.getJSONObject(which)
															.getInt("id")
															+ "");
											HttpUtil.get(tijiaobaocuoURL,
													params,
													new JsonHttpResponseHandler() {
														@Override
														public void onSuccess(
																JSONObject response) {
															Toast.makeText(
																	getApplication(),
																	"感谢提交",
																	500).show();
														}
													});
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								})
								.setNegativeButton("取消", null).show();
					}
				});

				// First rating button, sent as rate 2; only works when islogin is true.
				holder.xiaoll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Logged-out taps only show a notice and send nothing.
						if (islogin) {
							RequestParams params = new RequestParams();
							try {
								params.put(
										"restaurantComment_id",
										Vpingja.getJSONObject(position).getInt(
												"restComment_id")
												+ "");
								// The same endpoint serves all three buttons; only the rate value
								// changes: 2, 1 or 0.
								params.put("rate", "2");
								HttpUtil.get(
										ctcommentdianzanURL,
										params,
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);
												// The row was recycled for another item before the
												// answer came, so its views must not be touched.
												if (holder.pos != position) {
													return;
												}
												// Once the server answers, and if the row still shows
												// this comment, the chosen icon is highlighted and the
												// other two are greyed.
												holder.xiaoimg
														.setImageResource(R.drawable.xiaohong);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);

												try {
													// Displayed counts are derived from the item's
													// stored counts and its previous rate. The old vote
													// is moved to the new choice, and the same choice
													// leaves the numbers unchanged. Only the row's views
													// change; the item in Vpingja keeps its old rate and
													// counts.
													if (Vpingja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (Vpingja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															holder.xiaonum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"good")
																			+ "");
															holder.pingnum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"average")
																			+ "");
															holder.kunum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"poor")
																			+ "");
														} else if (Vpingja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															// Previous rate 1: with good 4 and average 2 stored,
															// the row shows good 5 and average 1.
															holder.xiaonum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"good")
																			+ 1
																			+ "");
															holder.pingnum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"average")
																			- 1
																			+ "");
															holder.kunum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"poor")
																			+ "");
														} else if (Vpingja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"good")
																			+ 1
																			+ "");
															holder.pingnum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"average")
																			+ "");
															holder.kunum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"poor")
																			- 1
																			+ "");
														}
													} else {
														// No earlier vote, so only good goes up by one.
														holder.xiaonum
																.setText(Vpingja
																		.getJSONObject(
																				position)
																		.getInt(
																				"good")
																		+ 1
																		+ "");
														holder.pingnum
																.setText(Vpingja
																		.getJSONObject(
																				position)
																		.getInt(
																				"average")
																		+ "");
														holder.kunum
																.setText(Vpingja
																		.getJSONObject(
																				position)
																		.getInt(
																				"poor")
																		+ "");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

										});
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							Toast.makeText(getApplication(), "您还没有登陆", 500)
									.show();
						}
					}
				});

				// Second rating button, sent as rate 1, with the same login check, recycle guard
				// and count rules as the first.
				holder.pingll.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (islogin) {
							RequestParams params = new RequestParams();
							try {
								params.put(
										"restaurantComment_id",
										Vpingja.getJSONObject(position).getInt(
												"restComment_id")
												+ "");
								params.put("rate", "1");
								HttpUtil.get(
										ctcommentdianzanURL,
										params,
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);
												if (holder.pos != position) {
													return;
												}
												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghuang);
												holder.kuimg
														.setImageResource(R.drawable.kuhui);

												try {
													if (Vpingja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (Vpingja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															// Previous rate 2: with good 4 and average 2 stored,
															// the row shows good 3 and average 3.
															holder.xiaonum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"good")
																			- 1
																			+ "");
															holder.pingnum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"average")
																			+ 1
																			+ "");
															holder.kunum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"poor")
																			+ "");
														} else if (Vpingja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"good")
																			+ "");
															holder.pingnum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"average")
																			+ "");
															holder.kunum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"poor")
																			+ "");
														} else if (Vpingja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"good")
																			+ "");
															holder.pingnum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"average")
																			+ 1
																			+ "");
															holder.kunum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"poor")
																			- 1
																			+ "");
														}
													} else {
														holder.xiaonum
																.setText(Vpingja
																		.getJSONObject(
																				position)
																		.getInt(
																				"good")
																		+ "");
														holder.pingnum
																.setText(Vpingja
																		.getJSONObject(
																				position)
																		.getInt(
																				"average")
																		+ 1
																		+ "");
														holder.kunum
																.setText(Vpingja
																		.getJSONObject(
																				position)
																		.getInt(
																				"poor")
																		+ "");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

										});
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							Toast.makeText(getApplication(), "您还没有登陆", 500)
									.show();
						}
					}
				});

				// Third rating button, sent as rate 0; the counts move toward poor as in the other
				// two buttons.
				holder.kull.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (islogin) {
							RequestParams params = new RequestParams();
							try {
								params.put(
										"restaurantComment_id",
										Vpingja.getJSONObject(position).getInt(
												"restComment_id")
												+ "");
								params.put("rate", "0");
								HttpUtil.get(
										ctcommentdianzanURL,
										params,
										new JsonHttpResponseHandler() {
											@Override
											public void onSuccess(
													JSONObject response) {
												super.onSuccess(response);
												if (holder.pos != position) {
													return;
												}
												holder.xiaoimg
														.setImageResource(R.drawable.xiaohui);
												holder.pingimg
														.setImageResource(R.drawable.pinghui);
												holder.kuimg
														.setImageResource(R.drawable.kuhei);

												try {
													if (Vpingja
															.getJSONObject(
																	position)
															.toString()
															.contains("rate")) {
														if (Vpingja
																.getJSONObject(
																		position)
																.getInt("rate") == 2) {
															// Previous rate 2: with good 4 and poor 1 stored,
															// the row shows good 3 and poor 2.
															holder.xiaonum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"good")
																			- 1
																			+ "");
															holder.pingnum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"average")
																			+ "");
															holder.kunum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"poor")
																			+ 1
																			+ "");
														} else if (Vpingja
																.getJSONObject(
																		position)
																.getInt("rate") == 1) {
															holder.xiaonum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"good")
																			+ "");
															holder.pingnum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"average")
																			- 1
																			+ "");
															holder.kunum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"poor")
																			+ 1
																			+ "");
														} else if (Vpingja
																.getJSONObject(
																		position)
																.getInt("rate") == 0) {
															holder.xiaonum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"good")
																			+ "");
															holder.pingnum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"average")
																			+ "");
															holder.kunum
																	.setText(Vpingja
																			.getJSONObject(
																					position)
																			.getInt(
																					"poor")
																			+ "");
														}
													} else {
														holder.xiaonum
																.setText(Vpingja
																		.getJSONObject(
																				position)
																		.getInt(
																				"good")
																		+ "");
														holder.pingnum
																.setText(Vpingja
																		.getJSONObject(
																				position)
																		.getInt(
																				"average")
																		+ "");
														holder.kunum
																.setText(Vpingja
																		.getJSONObject(
																				position)
																		.getInt(
																				"poor")
																		+ 1
																		+ "");
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

										});
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							Toast.makeText(getApplication(), "您还没有登陆", 500)
									.show();
						}
					}
				});

				// Tapping the restaurant name opens its detail page by restaurant_id; the activity
				// only starts if the id can be read.
				holder.ctname.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(VpingLunActivity.this,
								CanTingDetail.class);
						try {
							intent.putExtra(
									"restaurant_id",
									Vpingja.getJSONObject(position).getInt(
											"restaurant_id"));
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Set outside the try, so the restaurant area stays tappable even when an earlier
			// field of the item failed to parse.
			holder.ctLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(VpingLunActivity.this,
							CanTingDetail.class);
					try {
						intent.putExtra(
								"restaurant_id",
								Vpingja.getJSONObject(position).getInt(
										"restaurant_id"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					startActivity(intent);
				}
			});

			return convertview;
		}

	}

	/**
	 * Caches a row's views so recycled rows skip the lookups; one instance lives in each row's
	 * tag.
	 */
	class ViewHolder {
		RoundImageView headimg;
		TextView name, time, comment, xiaonum, pingnum, kunum, pinglunnum,
				ctname;
		ImageView vpingimg;
		ImageView xiaoimg, pingimg, kuimg, moreimg;
		LinearLayout xiaoll, pingll, kull;
		LinearLayout ctLayout;
		/**
		 * The position last bound to this row, checked by rating callbacks before they update the
		 * views.
		 */
		int pos;
	}

}
