/*
 * Fills a RecyclerView feed from a JSONArray of post objects, one row per element, all inflated
 * from the same item layout. onBindViewHolder reads each element's catetype and, for the values 1
 * to 5, shows or hides whole sections of the row and fills the visible ones from that element's
 * keys. Because holders are recycled between rows of different types, each branch sets the
 * visibility of the row's sections itself rather than relying on the layout defaults. For
 * catetypes 1, 2 and 3 it also sends an asynchronous like-status request, and the reply is matched
 * back to its row through the position stored as the heart icon's tag. Images load through the
 * shared ImageLoader with one options object, and the main picture's height comes from a screen
 * width read when the adapter is built.
 */
package com.norronex.adapter;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.tools.Method;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.NoScrollGridView;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 速食社区精选adapter
 * 
 */
public class JingXuanAdapter extends
		RecyclerView.Adapter<JingXuanAdapter.ViewHolder> {

	/**
	 * Reassigned on every catetype 3 bind that has images, so it only ever refers to the grid
	 * adapter created most recently; each grid keeps its own adapter through setAdapter.
	 */
	QuanZiImageAdapter imageAdapter;

	/**
	 * Like-status endpoint shared by the three like checks; the request adds a type (1 restaurant,
	 * 2 dish, 3 post) and an appoint_id holding the matching id as a string.
	 */
	String checkifdianzanURL = "http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Praise.IfPraised";

	/**
	 * Process-wide ImageLoader instance; it must already be initialised with a configuration
	 * before the first displayImage call in onBindViewHolder.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One options object for every image in the row: a loading placeholder, separate images for an
	 * empty URI and a failed load, memory and disk caching, and RGB_565 decoding, which uses 2
	 * bytes per pixel instead of the 4 of ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.zhengzaijiazai)
			.showImageForEmptyUri(R.drawable.ic_empty) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.jiazaishibai)
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	// 创建配置过得DisplayImageOption对象

	int width = QuanZiNewActivity.width;

	/**
	 * Keyed by the row position as a string, each value being the full image URLs built for a
	 * catetype 3 grid; rebinding the same position overwrites its entry.
	 */
	Map<String, String[]> map = new HashMap<String, String[]>();

	/**
	 * The feed data, held by reference as passed in; positions in the RecyclerView are indexes
	 * into this array.
	 */
	JSONArray jingxuanja;

	/**
	 * Field initialisers run as part of this constructor, so QuanZiNewActivity.width is copied
	 * here once and must already be set; each bind later makes the main picture half that tall,
	 * e.g. 720 gives 360, and 0 would collapse it. The array must not be null, because
	 * getItemCount calls length() on it.
	 */
	public JingXuanAdapter(JSONArray jsonArray) {
		this.jingxuanja = jsonArray;
	}

	@Override
	public int getItemCount() {
		// Row count follows the array length at the moment of the call, so after adding or
		// removing elements the RecyclerView still has to be notified to pick them up.
		return jingxuanja.length();
	}

	/**
	 * Binds one row: marks the holder with its position, resets the rate icons, sizes the main
	 * picture, toggles the top line, then takes the catetype branch that fills the row. Each
	 * branch reads the element again with getJSONObject(position) for every field, so it works on
	 * the live array contents.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {

		// Remembers the bound position so a late like-check reply can be matched to its row.
		holder.zanimg.setTag(position);
		// A JSONException not caught by an inner block, such as a missing catetype, dinnername or
		// praiseNum, ends the whole bind here; views not reached keep whatever the recycled holder
		// showed before.
		try {
			// The rate icons are reset on every bind, then for catetype 4 and 5 the icon matching
			// the value is lit. A rate of 2 turns the 赞 icon red, 1 turns the 中 icon yellow and 0
			// turns the 差 icon black. Other values light none.
			holder.xiaoimg.setImageResource(R.drawable.xiaohui);
			holder.pingimg.setImageResource(R.drawable.pinghui);
			holder.kuimg.setImageResource(R.drawable.kuhui);
			// getInt throws if catetype is missing or not numeric, so every row element needs this
			// key or the bind stops at the outer catch.
			if (jingxuanja.getJSONObject(position).getInt("catetype") == 4) {
				// 解析是否是对这一帖子的说的“好”，“中”，“差”
				if (jingxuanja.getJSONObject(position).toString().contains("rate")) {
					// The rate lookup runs only when the text "rate" appears somewhere in the
					// serialized object; e.g. rate 1 lights only the yellow 中 icon while the other
					// two stay grey from the reset above.
					if (jingxuanja.getJSONObject(position).getInt("rate") == 2) {
						holder.xiaoimg.setImageResource(R.drawable.xiaohong);
					}
					if (jingxuanja.getJSONObject(position).getInt("rate") == 1) {
						holder.pingimg.setImageResource(R.drawable.pinghuang);
					}
					if (jingxuanja.getJSONObject(position).getInt("rate") == 0) {
						holder.kuimg.setImageResource(R.drawable.kuhei);
					}
				}

			} else if (jingxuanja.getJSONObject(position).getInt("catetype") == 5) {

				// 解析是否是对这一帖子的说的“好”，“中”，“差”
				if (jingxuanja.getJSONObject(position).toString().contains("rate")) {

					// Same mapping as the catetype 4 branch, so rate 0 turns only the 差 icon
					// black.
					if (jingxuanja.getJSONObject(position).getInt("rate") == 2) {
						holder.xiaoimg.setImageResource(R.drawable.xiaohong);
					}
					if (jingxuanja.getJSONObject(position).getInt("rate") == 1) {
						holder.pingimg.setImageResource(R.drawable.pinghuang);
					}
					if (jingxuanja.getJSONObject(position).getInt("rate") == 0) {
						holder.kuimg.setImageResource(R.drawable.kuhei);
					}
				}
			}

			// 设置图片高度
			holder.caipinimg.getLayoutParams().height = (int) (width * 0.5);

			// 只有第一条显示顶部线
			if (position == 0) {

				// Both branches set visibility because a holder recycled from row 0 would
				// otherwise keep the top line visible on a later row.
				holder.dingbuxian.setVisibility(View.VISIBLE);

			} else {
				holder.dingbuxian.setVisibility(View.GONE);
			}

			// 先隐藏评论的黄V，评论类型里再判断是否显示
			holder.vpinglunhuang.setVisibility(View.GONE);

			// catetype 1 row: picture, description and restaurant block shown; grid, address,
			// published-restaurant block and review layout hidden.
			if (jingxuanja.getJSONObject(position).getInt("catetype") == 1) {

				// 速食推荐的cateType是1
				holder.caipinimg.setVisibility(View.VISIBLE);
				// 判断comment
				holder.comment.setVisibility(View.VISIBLE);
				// 九宫格图片
				holder.gd.setVisibility(View.GONE);
				// 地址信息
				holder.dizhiLayout.setVisibility(View.GONE);
				// 餐厅信息
				holder.ctLayout.setVisibility(View.VISIBLE);
				// 发布餐厅信息
				holder.fabuctrl.setVisibility(View.GONE);

				// 评论内容
				holder.comment2.setVisibility(View.GONE);
				// 非评论内容
				holder.feipinglunLayou.setVisibility(View.VISIBLE);

				// 最外层评论
				holder.pinglunlayout.setVisibility(View.GONE);

				// 发布的餐厅标题
				holder.fabuct.setVisibility(View.GONE);

				// A JSONException inside this block is printed and skipped, so a missing nick,
				// vtype, dishes_id or createDate leaves the later steps of this block undone while
				// the bind goes on with the restaurant name below.
				try {
					// 用户名
					holder.name.setText(jingxuanja.getJSONObject(position)
							.getString("nick"));

					// 加V的状态
					if (jingxuanja.getJSONObject(position).getInt("vtype") != 1) {
						// Any vtype other than 1, e.g. 0 or 2, shows the V icon.
						holder.vimg.setVisibility(View.VISIBLE);
					} else {
						holder.vimg.setVisibility(View.GONE);
					}

					// 检查是否点赞
					RequestParams paramsifdianzan = new RequestParams();
					// （1：餐厅点赞，2：菜品点赞，3：精选点赞）
					paramsifdianzan.put("type", "2");
					// dishes_id is read as an int and turned into a string with + "", so a
					// non-numeric id throws before any request is sent.
					paramsifdianzan.put("appoint_id", jingxuanja
							.getJSONObject(position).getInt("dishes_id")
							+ "");
					// The reply arrives asynchronously and is dropped if the holder has since been
					// bound to another position. A status of true shows the red heart and false the
					// grey one. A reply without info or status is logged and leaves the heart as it
					// was.
					HttpUtil.get(checkifdianzanURL, paramsifdianzan,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									// equals compares values, so the freshly boxed position
									// matches the Integer stored by setTag even though they are
									// different objects.
									if (!Integer.valueOf(position).equals(
											holder.zanimg.getTag())) {
										return;
									}
									try {
										if (response.getJSONObject("info")
												.getBoolean("status") == true) {
											holder.zanimg
													.setImageResource(R.drawable.xihuanhong);
										} else {
											holder.zanimg
													.setImageResource(R.drawable.xihuanhui);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

					// 时间
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						// createDate must match "yyyy-MM-dd HH:mm:ss". On a ParseException the
						// time label keeps its previous text.
						Date newstime = tempDate.parse(jingxuanja
								.getJSONObject(position).getString("createDate"));
						// The present time is taken at bind time, so the label is fixed until the
						// row is bound again; a row left on screen keeps showing "刚刚" after the
						// minute has passed.
						Date nowtime = new Date(System.currentTimeMillis());

						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						// Both calendars use the default time zone, and their millisecond
						// difference is the same as subtracting the two Dates directly.
						cal1.setTime(newstime);
						cal2.setTime(nowtime);

						// Despite its name the value is in seconds; e.g. posted 45 s ago gives 45
						// and shows "刚刚". A createDate later than now gives a negative value,
						// which is also below 60 and so also shows "刚刚".
						long millis = (cal2.getTimeInMillis() - cal1
								.getTimeInMillis()) / 1000;

						if (millis < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth()
								&& newstime.getYear() == nowtime.getYear()) {

							// Today means the same day of month, month and year. Minutes under
							// 10 get a leading zero, so 9:05 shows as "今天 9:05". Hours are not
							// padded.
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}

						} else if (Method.isYesterday(newstime, nowtime)) {

							// Yesterday means the calendar day before today. Other dates fall through
							// to the month and day form.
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
							// getMonth is zero-based and the expression adds from left to right,
							// so for 5 March getMonth returns 2, 2 + 1 gives 3 before the string
							// starts, and the label reads "3月5日". No year is shown, so dates from
							// earlier years look the same.
							holder.time.setText(newstime.getMonth() + 1 + "月"
									+ newstime.getDate() + "日");
						}

					} catch (ParseException e1) {
						e1.printStackTrace();
					}

				} catch (JSONException e1) {
					// Only failures from the block above land here; everything below still runs
					// and can still end the bind through the outer catch.
					e1.printStackTrace();
				}
				// 餐厅名
				holder.ctname.setText(jingxuanja.getJSONObject(position)
						.getString("dinnername"));
				// 喜欢数
				holder.xihuannum.setText(jingxuanja.getJSONObject(position)
						.getInt("praiseNum") + "");
				// 点评数
				holder.dianpingnum.setText(jingxuanja.getJSONObject(position)
						.getInt("commentsNum") + "");

				// 评论
				if (!jingxuanja.getJSONObject(position).getString("desc")
						.equals("")) {
					// comment was made visible at the top of this branch, so only an empty desc
					// needs to hide it; a missing desc throws and ends the bind instead.
					holder.comment.setText(jingxuanja.getJSONObject(position)
							.getString("desc"));
				} else {
					holder.comment.setVisibility(View.GONE);
				}

				// 菜品图片
				if (jingxuanja.getJSONObject(position).toString()
						.contains("bigimage")) {
					// The URL is the image host, then dishes_img_path, then bigimage joined with
					// no separator, so the path value must already end where the file name begins.
					imageLoader
							.displayImage(
									"http://image.foodapp.example"
											+ jingxuanja
													.getJSONObject(position)
													.getString(
															"dishes_img_path")
											+ jingxuanja.getJSONObject(position)
													.getString("bigimage"),
									holder.caipinimg, options);
				} else {
					// Hidden only in this case; the VISIBLE set at the top of the branch covers
					// rows that have a big image.
					holder.caipinimg.setVisibility(View.GONE);
				}

				// 用户头像
				if (jingxuanja.getJSONObject(position).toString()
						.contains("defaulthead")) {
					// A defaulthead containing "/images/user/head" is a path on the image host and
					// gets the host prefix; any other value is passed to the loader as a complete
					// URI.
					if (jingxuanja.getJSONObject(position)
							.getString("defaulthead")
							.contains("/images/user/head")) {
						imageLoader.displayImage(
								"http://image.foodapp.example"
										+ jingxuanja.getJSONObject(position)
												.getString("defaulthead"),
								holder.userheadimg, options);
					} else {
						imageLoader
								.displayImage(jingxuanja.getJSONObject(position)
										.getString("defaulthead"),
										holder.userheadimg, options);
					}
				} else {
					// No defaulthead text in the element falls back to the bundled avatar so a
					// recycled holder does not keep another user's picture.
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}

			} else if (jingxuanja.getJSONObject(position).getInt("catetype") == 3) {
				// 私房推荐

				// 图片
				holder.caipinimg.setVisibility(View.GONE);
				// 评价
				holder.comment.setVisibility(View.GONE);
				// 九宫格图片
				holder.gd.setVisibility(View.VISIBLE);

				// 菜品内容
				holder.comment2.setVisibility(View.GONE);
				// 餐厅信息
				holder.ctLayout.setVisibility(View.GONE);
				// 非评论Layout
				holder.feipinglunLayou.setVisibility(View.VISIBLE);
				// 评论的Layout
				holder.pinglunlayout.setVisibility(View.GONE);

				// 发布的餐厅信息
				holder.fabuctrl.setVisibility(View.GONE);
				// 发布的餐厅标题
				holder.fabuct.setVisibility(View.GONE);

				// Unlike the catetype 1 branch, the avatar is loaded inside the date-parsing try
				// below, so an unparseable createDate also skips the avatar and leaves the
				// previous picture in place.
				try {
					// 用户名
					holder.name.setText(jingxuanja.getJSONObject(position)
							.getString("nick"));

					// 加V的状态
					if (jingxuanja.getJSONObject(position).getInt("vtype") != 1) {
						holder.vimg.setVisibility(View.VISIBLE);
					} else {
						holder.vimg.setVisibility(View.GONE);
					}

					// 检查是否点赞
					RequestParams paramsifdianzan = new RequestParams();
					// Type 3 with dynamic_id asks whether the current user liked this post, using
					// the same endpoint as the dish check.
					paramsifdianzan.put("type", "3");
					paramsifdianzan.put(
							"appoint_id",
							jingxuanja.getJSONObject(position).getInt(
									"dynamic_id")
									+ "");
					// Same position guard as the dish row, so only the holder still showing this
					// post has its heart updated.
					HttpUtil.get(checkifdianzanURL, paramsifdianzan,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									if (!Integer.valueOf(position).equals(
											holder.zanimg.getTag())) {
										return;
									}
									try {
										if (response.getJSONObject("info")
												.getBoolean("status") == true) {
											holder.zanimg
													.setImageResource(R.drawable.xihuanhong);
										} else {
											holder.zanimg
													.setImageResource(R.drawable.xihuanhui);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

					// 时间
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {

						Date newstime = tempDate.parse(jingxuanja
								.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());

						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);

						long millis = (cal2.getTimeInMillis() - cal1
								.getTimeInMillis()) / 1000;

						if (millis < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth()
								&& newstime.getYear() == nowtime.getYear()) {
							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}
						} else if (Method.isYesterday(newstime, nowtime)) {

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
							holder.time.setText(newstime.getMonth() + 1 + "月"
									+ newstime.getDate() + "日");
						}

						// 用户头像
						if (jingxuanja.getJSONObject(position).toString()
								.contains("defaulthead")) {
							// Same rule as the other branches: a host-relative avatar path gets
							// the image host prefix, anything else is loaded as given.
							if (jingxuanja.getJSONObject(position)
									.getString("defaulthead")
									.contains("/images/user/head")) {
								imageLoader.displayImage(
										"http://image.foodapp.example"
												+ jingxuanja
														.getJSONObject(position)
														.getString(
																"defaulthead"),
										holder.userheadimg, options);
							} else {
								imageLoader
										.displayImage(
												jingxuanja.getJSONObject(
														position).getString(
														"defaulthead"),
												holder.userheadimg, options);
							}
						} else {
							holder.userheadimg
									.setImageResource(R.drawable.yangmi);
						}

					} catch (ParseException e1) {
						// Reached when createDate does not match the pattern; both the time label
						// and the avatar keep their recycled contents.
						e1.printStackTrace();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// listimgs must exist, even if empty; getJSONArray throws when the key is absent
				// and the outer catch ends the bind before motto, counts and address are set.
				if (jingxuanja.getJSONObject(position)
						.getJSONArray("listimgs").length() != 0) {
					holder.gd.setVisibility(View.VISIBLE);
					JSONArray picArray = jingxuanja.getJSONObject(position)
							.getJSONArray("listimgs");
					// One URL per entry in listimgs, in array order, so the grid shows the
					// pictures in the order the server sent them.
					String[] temp = new String[picArray.length()];
					for (int i = 0; i < picArray.length(); i++) {
						// Unlike the dish picture, a "/" is inserted between dynamic_img_path and
						// imgname; e.g. three entries give three URLs sharing the same host and
						// folder.
						temp[i] = "http://image.foodapp.example"
								+ jingxuanja
										.getJSONObject(position)
										.getString("dynamic_img_path")
								+ "/"
								+ jingxuanja.getJSONObject(position)
										.getJSONArray("listimgs")
										.getJSONObject(i).getString("imgname");
					}
					// Stores this row's URLs under its position; a later bind of the same position
					// replaces them.
					map.put(position + "", temp);
					// A new grid adapter is made for every bind, so a recycled grid never shows
					// the previous post's images.
					imageAdapter = new QuanZiImageAdapter(temp);
					holder.gd.setAdapter(imageAdapter);

					// A single picture takes the whole width in one column; any other count uses
					// three columns, e.g. 4 pictures fill one row of 3 and a second row of 1.
					if (temp.length == 1) {
						holder.gd.setNumColumns(1);

					} else {
						holder.gd.setNumColumns(3);
					}
					holder.gd.setAdapter(imageAdapter);
				} else {
					holder.gd.setVisibility(View.GONE);
				}

				// motto is looked up by a substring test of the object's text; if the text matches
				// but the key is absent, getString throws and the rest of the bind stops.
				if (jingxuanja.getJSONObject(position).toString()
						.contains("motto")) {
					holder.comment.setVisibility(View.VISIBLE);
					holder.comment.setText(jingxuanja.getJSONObject(position)
							.getString("motto"));
				} else {
					holder.comment.setVisibility(View.GONE);
				}

				// 喜欢数
				holder.xihuannum.setText(jingxuanja.getJSONObject(position)
						.getInt("praiseNum") + "");
				// 点评数
				holder.dianpingnum.setText(jingxuanja.getJSONObject(position)
						.getInt("commentsNum") + "");

				// When present, addr must be an object holding an address string; the address
				// block is hidden otherwise.
				if (jingxuanja.getJSONObject(position).toString()
						.contains("addr")) {
					// 定位信息
					holder.dizhiLayout.setVisibility(View.VISIBLE);
					holder.locate.setText(jingxuanja.getJSONObject(position)
							.getJSONObject("addr").getString("address"));
				} else {
					holder.dizhiLayout.setVisibility(View.GONE);
				}

			} else if (jingxuanja.getJSONObject(position).getInt("catetype") == 4) {
				// 唯美点评
				// 图片
				holder.caipinimg.setVisibility(View.GONE);
				// 九宫格图片
				holder.gd.setVisibility(View.GONE);
				// 评论信息
				holder.comment.setVisibility(View.GONE);
				// 非评论的Layout
				holder.feipinglunLayou.setVisibility(View.GONE);
				// 评论的Layout
				holder.pinglunlayout.setVisibility(View.VISIBLE);
				// 餐厅信息Layout
				holder.ctLayout.setVisibility(View.VISIBLE);
				// 餐厅地址Layout
				holder.dizhiLayout.setVisibility(View.GONE);
				// 发布的餐厅信息
				holder.fabuctrl.setVisibility(View.GONE);
				// 发布的餐厅标题
				holder.fabuct.setVisibility(View.GONE);
				// 菜品内容
				holder.comment2.setVisibility(View.VISIBLE);

				// catetype 4 and 5 rows use the review layout and send no like request, so the
				// heart icon is not touched in these branches.
				try {
					// 用户名
					holder.name.setText(jingxuanja.getJSONObject(position)
							.getString("nick"));

					// 加V的状态
					if (jingxuanja.getJSONObject(position).getInt("vtype") != 1) {
						holder.vimg.setVisibility(View.VISIBLE);
						// Review rows show a second V badge next to the review text, and hide it
						// for vtype 1 the same way as vimg.
						holder.vpinglunhuang.setVisibility(View.VISIBLE);
					} else {
						holder.vimg.setVisibility(View.GONE);
						holder.vpinglunhuang.setVisibility(View.GONE);
					}

					// 时间
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {

						// Same parsing and label rules as the other branches; a bad createDate
						// only skips the time label here because nothing else sits inside this
						// try.
						Date newstime = tempDate.parse(jingxuanja
								.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());

						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);

						long millis = (cal2.getTimeInMillis() - cal1
								.getTimeInMillis()) / 1000;

						if (millis < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth()
								&& newstime.getYear() == nowtime.getYear()) {

							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}

						} else if (Method.isYesterday(newstime, nowtime)) {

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
							holder.time.setText(newstime.getMonth() + 1 + "月"
									+ newstime.getDate() + "日");
						}

					} catch (ParseException e1) {
						e1.printStackTrace();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 餐厅名
				holder.ctname.setText(jingxuanja.getJSONObject(position)
						.getString("dinnername"));
				// 评论内容
				holder.comment2.setText(jingxuanja.getJSONObject(position)
						.getString("content"));
				// 赞数据
				holder.xiaonum.setText(jingxuanja.getJSONObject(position)
						.getInt("good") + "");
				// 中数据
				holder.pingnum.setText(jingxuanja.getJSONObject(position)
						.getInt("average") + "");
				// 差数据
				holder.kunum.setText(jingxuanja.getJSONObject(position).getInt(
						"poor")
						+ "");
				// 点评数
				holder.pinglunnum.setText(jingxuanja.getJSONObject(position)
						.getInt("commentsNum") + "");

				// 图片
				JSONArray imgArray = jingxuanja.getJSONObject(position)
						.getJSONArray("listimgs");
				// Only the first entry of listimgs is displayed, from rest_comm_img_path; extra
				// images in a review are not shown in the feed.
				if(imgArray.length()!=0){
					holder.caipinimg.setVisibility(View.VISIBLE);
					// The URL joins host, rest_comm_img_path, "/" and the first imgname; listimgs
					// must exist here too, as getJSONArray above throws otherwise.
					imageLoader.displayImage("http://image.foodapp.example"+jingxuanja.getJSONObject(position)
							.getString("rest_comm_img_path")
							+"/"+imgArray.getJSONObject(0).getString("imgname"), holder.caipinimg,options);
				}else{
					holder.caipinimg.setVisibility(View.GONE);
				}


				// 用户头像
				if (jingxuanja.getJSONObject(position).toString()
						.contains("defaulthead")) {
					if (jingxuanja.getJSONObject(position)
							.getString("defaulthead")
							.contains("/images/user/head")) {
						imageLoader.displayImage(
								"http://image.foodapp.example"
										+ jingxuanja.getJSONObject(position)
												.getString("defaulthead"),
								holder.userheadimg, options);
					} else {
						imageLoader
								.displayImage(jingxuanja.getJSONObject(position)
										.getString("defaulthead"),
										holder.userheadimg, options);
					}
				} else {
					// Same bundled fallback as the other branches when the element has no
					// defaulthead text.
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}

			} else if (jingxuanja.getJSONObject(position).getInt("catetype") == 5) {
				// 餐厅评论
				// 图片
				holder.caipinimg.setVisibility(View.GONE);
				// 九宫格图片
				holder.gd.setVisibility(View.GONE);
				// 评论信息
				holder.comment.setVisibility(View.GONE);
				// 非评论的Layout
				holder.feipinglunLayou.setVisibility(View.GONE);
				// 评论的Layout
				holder.pinglunlayout.setVisibility(View.VISIBLE);
				// 餐厅信息Layout
				holder.ctLayout.setVisibility(View.VISIBLE);
				// 菜品内容
				holder.comment2.setVisibility(View.VISIBLE);
				// 餐厅地址Layout
				holder.dizhiLayout.setVisibility(View.GONE);
				// 发布的餐厅信息
				holder.fabuctrl.setVisibility(View.GONE);
				// 发布的餐厅标题
				holder.fabuct.setVisibility(View.GONE);

				// catetype 5 mirrors catetype 4 except that its picture folder key is
				// dishes_comm_img_path.
				try {
					// 用户名
					holder.name.setText(jingxuanja.getJSONObject(position)
							.getString("nick"));

					// 加V的状态
					if (jingxuanja.getJSONObject(position).getInt("vtype") != 1) {
						holder.vimg.setVisibility(View.VISIBLE);
						// Like the catetype 4 branch, this badge was hidden at the top of the bind
						// and is shown again only for vtype other than 1.
						holder.vpinglunhuang.setVisibility(View.VISIBLE);
					} else {
						holder.vimg.setVisibility(View.GONE);
						holder.vpinglunhuang.setVisibility(View.GONE);
					}

					// 时间
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {

						Date newstime = tempDate.parse(jingxuanja
								.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());

						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);

						long millis = (cal2.getTimeInMillis() - cal1
								.getTimeInMillis()) / 1000;

						if (millis < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth()
								&& newstime.getYear() == nowtime.getYear()) {

							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}

						} else if (Method.isYesterday(newstime, nowtime)) {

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
							holder.time.setText(newstime.getMonth() + 1 + "月"
									+ newstime.getDate() + "日");
						}

					} catch (ParseException e1) {
						e1.printStackTrace();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// 评论内容
				holder.comment2.setText(jingxuanja.getJSONObject(position)
						.getString("content"));
				// 赞数据
				holder.xiaonum.setText(jingxuanja.getJSONObject(position)
						.getInt("good") + "");
				// 中数据
				holder.pingnum.setText(jingxuanja.getJSONObject(position)
						.getInt("average") + "");
				// 差数据
				holder.kunum.setText(jingxuanja.getJSONObject(position).getInt(
						"poor")
						+ "");
				// 点评数
				holder.pinglunnum.setText(jingxuanja.getJSONObject(position)
						.getInt("commentsNum") + "");
				// 餐厅名
				holder.ctname.setText(jingxuanja.getJSONObject(position)
						.getString("dinnername"));

				// 图片
				if(jingxuanja.getJSONObject(position)
						.getJSONArray("listimgs").length()!=0){
					holder.caipinimg.setVisibility(View.VISIBLE);
					// Only the first listed image is shown, joined from host,
					// dishes_comm_img_path, "/" and imgname.
					imageLoader.displayImage("http://image.foodapp.example"+jingxuanja.getJSONObject(position)
							.getString("dishes_comm_img_path")
							+"/"+jingxuanja.getJSONObject(position)
									.getJSONArray("listimgs").getJSONObject(0).getString("imgname"), holder.caipinimg, options);
				}else{
					holder.caipinimg.setVisibility(View.GONE);
				}
				


				// 用户头像
				if (jingxuanja.getJSONObject(position).toString()
						.contains("defaulthead")) {
					if (jingxuanja.getJSONObject(position)
							.getString("defaulthead")
							.contains("/images/user/head")) {
						imageLoader.displayImage(
								"http://image.foodapp.example"
										+ jingxuanja.getJSONObject(position)
												.getString("defaulthead"),
								holder.userheadimg, options);
					} else {
						imageLoader
								.displayImage(jingxuanja.getJSONObject(position)
										.getString("defaulthead"),
										holder.userheadimg, options);
					}
				} else {
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}

			} else if (jingxuanja.getJSONObject(position).getInt("catetype") == 2) {
				// catetype 2 row shows the published-restaurant block and its title; the main
				// picture, grid, address, restaurant and review layouts are hidden.
				holder.caipinimg.setVisibility(View.GONE);
				// 九宫格图片
				holder.gd.setVisibility(View.GONE);
				// 地址信息
				holder.dizhiLayout.setVisibility(View.GONE);
				// 发布的餐厅信息
				holder.fabuctrl.setVisibility(View.VISIBLE);
				// 餐厅信息
				holder.ctLayout.setVisibility(View.GONE);
				// 评论信息
				holder.comment2.setVisibility(View.GONE);
				// 发布的餐厅标题
				holder.fabuct.setVisibility(View.VISIBLE);
				holder.comment.setVisibility(View.GONE);
				// 评论的Layout
				holder.pinglunlayout.setVisibility(View.GONE);
				// 非评论内容
				holder.feipinglunLayou.setVisibility(View.VISIBLE);

				try {
					// 用户名
					holder.name.setText(jingxuanja.getJSONObject(position)
							.getString("nick"));

					// 加V的状态
					if (jingxuanja.getJSONObject(position).getInt("vtype") != 1) {
						holder.vimg.setVisibility(View.VISIBLE);
					} else {
						holder.vimg.setVisibility(View.GONE);
					}

					// 检查是否点赞
					RequestParams params3 = new RequestParams();
					// Type 1 with restaurant_id asks whether the current user liked this
					// restaurant.
					params3.put("type", "1");
					params3.put(
							"appoint_id",
							jingxuanja.getJSONObject(position).getInt(
									"restaurant_id")
									+ "");
					// Same position guard and heart update as the dish and post rows.
					HttpUtil.get(checkifdianzanURL, params3,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject response) {
									super.onSuccess(response);
									if (!Integer.valueOf(position).equals(
											holder.zanimg.getTag())) {
										return;
									}
									try {
										if (response.getJSONObject("info")
												.getBoolean("status") == true) {
											holder.zanimg
													.setImageResource(R.drawable.xihuanhong);
										} else {
											holder.zanimg
													.setImageResource(R.drawable.xihuanhui);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});

					// 时间
					SimpleDateFormat tempDate = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					try {
						Date newstime = tempDate.parse(jingxuanja
								.getJSONObject(position).getString("createDate"));
						Date nowtime = new Date(System.currentTimeMillis());

						GregorianCalendar cal1 = new GregorianCalendar();
						GregorianCalendar cal2 = new GregorianCalendar();
						cal1.setTime(newstime);
						cal2.setTime(nowtime);

						long millis = (cal2.getTimeInMillis() - cal1
								.getTimeInMillis()) / 1000;

						if (millis < 60) {
							holder.time.setText("刚刚");
						} else if (newstime.getDate() == nowtime.getDate()
								&& newstime.getMonth() == nowtime.getMonth()
								&& newstime.getYear() == nowtime.getYear()) {

							if (newstime.getMinutes() < 10) {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":0" + newstime.getMinutes());
							} else {
								holder.time.setText("今天 " + newstime.getHours()
										+ ":" + newstime.getMinutes());
							}

						} else if (Method.isYesterday(newstime, nowtime)) {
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
							holder.time.setText(newstime.getMonth() + 1 + "月"
									+ newstime.getDate() + "日");
						}

					} catch (ParseException e1) {
						e1.printStackTrace();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				// 发布的餐厅名
				holder.fabuctname.setText(jingxuanja.getJSONObject(position)
						.getString("dinnerName"));
				// This branch reads dinnerName and detailAddr with these exact key spellings,
				// which differ from the dinnername key used by the review and dish rows.
				holder.fabuctdizhi.setText(jingxuanja.getJSONObject(position)
						.getString("detailAddr"));
				// 喜欢数
				holder.xihuannum.setText(jingxuanja.getJSONObject(position)
						.getInt("praiseNum") + "");
				// 点评数
				holder.dianpingnum.setText(jingxuanja.getJSONObject(position)
						.getInt("commentsNum") + "");

				// 图片
				imageLoader
						.displayImage(
								"http://image.foodapp.example"
										+ jingxuanja.getJSONObject(position)
												.getString("rest_img_path")
										+ jingxuanja.getJSONObject(position)
												.getString("smallimg"),
								holder.fabuctimg, options);

				// 价格
				if (jingxuanja.getJSONObject(position).getInt("averagePrice") != 0) {
					// A non-zero averagePrice shows the per-person price, e.g. 58 gives "￥：58/人";
					// negative values are shown as they are.
					holder.fabuctjiage.setText("￥："
							+ jingxuanja.getJSONObject(position).getInt(
									"averagePrice") + "/人");
				} else {
					// Zero is treated as having no price data.
					holder.fabuctjiage.setText("￥：暂无数据");
				}

				// 用户头像
				if (jingxuanja.getJSONObject(position).toString()
						.contains("defaulthead")) {
					if (jingxuanja.getJSONObject(position)
							.getString("defaulthead")
							.contains("/images/user/head")) {
						imageLoader.displayImage(
								"http://image.foodapp.example"
										+ jingxuanja.getJSONObject(position)
												.getString("defaulthead"),
								holder.userheadimg, options);
					} else {
						imageLoader
								.displayImage(jingxuanja.getJSONObject(position)
										.getString("defaulthead"),
										holder.userheadimg, options);
					}
				} else {
					holder.userheadimg.setImageResource(R.drawable.yangmi);
				}

			}
		} catch (JSONException e1) {
			// The bind ends here on any JSONException not already caught, with the stack trace
			// printed and nothing shown to the user.
			e1.printStackTrace();
		}
	}

	/**
	 * Every row uses the same layout whatever its catetype; the per-type look comes entirely from
	 * visibility changes in onBindViewHolder. Inflating with a null root means the root's layout_
	 * attributes from the XML are not applied against the RecyclerView.
	 */
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View view = View.inflate(viewGroup.getContext(),
				R.layout.quanzilistitem, null);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	/**
	 * Looks up each child view once per inflated row so binding can reach them as fields; the same
	 * holder is reused for rows of any catetype.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		// 第一条
		public ImageView dingbuxian;
		// 名字
		public TextView name;
		// 时间
		public TextView time;

		// 评论
		public TextView comment;
		// 喜欢数
		public TextView xihuannum;
		// 点评数
		public TextView dianpingnum;
		// 赞数
		public TextView xiaonum;
		// 中数
		public TextView pingnum;
		// 差数
		public TextView kunum;
		// 点评数
		public TextView pinglunnum;

		// 地址信息
		public TextView locate;
		// 地址的Layout
		public LinearLayout dizhiLayout;
		// 分享
		public LinearLayout sharell;

		// 菜品图片
		public ImageView caipinimg;
		// 餐厅名
		public TextView ctname;

		// 九宫格
		public NoScrollGridView gd;

		// 评论Layout
		public RelativeLayout pinglunlayout;

		// 非评论Layout
		public LinearLayout feipinglunLayou;

		// 餐厅信息Layout
		public LinearLayout ctLayout;
		// 发布餐厅名
		public TextView fabuctname;
		// 发布餐厅价格
		public TextView fabuctjiage;
		// 发布餐厅图片
		public ImageView fabuctimg;
		// 发布餐厅标题
		public TextView fabuct;
		// 发布餐厅地址
		public TextView fabuctdizhi;

		// 发布餐厅RL
		public RelativeLayout fabuctrl;

		// 用户头像
		public RoundImageView userheadimg;

		// 点评内容
		public TextView comment2;

		// 赞图标
		public ImageView xiaoimg;
		// 中图标
		public ImageView pingimg;
		// 差图标
		public ImageView kuimg;

		// 赞——爱心
		public ImageView zanimg;
		// 加V图标
		public ImageView vimg;

		// 评论的黄V用
		public ImageView vpinglunhuang;

		// 下面点赞和评论
		public LinearLayout xiaoll;
		public LinearLayout pingll;
		public LinearLayout kull;
		public LinearLayout xihuanll;
		public LinearLayout pinglunll;
		public LinearLayout baocuoll;
		// 更多动态
		public ImageView moreimg;

		/**
		 * Every lookup assumes the ids exist in quanzilistitem; a missing id would leave the field
		 * null and fail when onBindViewHolder uses it.
		 */
		public ViewHolder(View convertview) {
			super(convertview);
			dingbuxian = (ImageView) convertview.findViewById(R.id.dingbuxian);
			name = (TextView) convertview.findViewById(R.id.name);
			time = (TextView) convertview.findViewById(R.id.time);
			comment = (TextView) convertview.findViewById(R.id.comment);
			xihuannum = (TextView) convertview.findViewById(R.id.xihuannum);
			dianpingnum = (TextView) convertview
					.findViewById(R.id.dianpingnum);
			xiaonum = (TextView) convertview.findViewById(R.id.xiaonum);
			pingnum = (TextView) convertview.findViewById(R.id.pingnum);
			kunum = (TextView) convertview.findViewById(R.id.kunum);
			pinglunnum = (TextView) convertview.findViewById(R.id.pinglunnum);
			// locate is bound to the view with id dizhi, inside the dizhill address block that is
			// toggled as a whole.
			locate = (TextView) convertview.findViewById(R.id.dizhi);
			dizhiLayout = (LinearLayout) convertview.findViewById(R.id.dizhill);
			sharell = (LinearLayout) convertview.findViewById(R.id.fenxiangll);

			caipinimg = (ImageView) convertview.findViewById(R.id.cpimg);
			ctname = (TextView) convertview.findViewById(R.id.ctname);
			gd = (NoScrollGridView) convertview.findViewById(R.id.imggv);

			pinglunlayout = (RelativeLayout) convertview
					.findViewById(R.id.pinglunlayout);

			feipinglunLayou = (LinearLayout) convertview
					.findViewById(R.id.feipinglunlayout);

			ctLayout = (LinearLayout) convertview.findViewById(R.id.ctlayout);
			fabuctname = (TextView) convertview.findViewById(R.id.fabuctname);
			fabuctimg = (ImageView) convertview.findViewById(R.id.fabuctimg);
			fabuctjiage = (TextView) convertview.findViewById(R.id.fabuctprice);
			fabuctdizhi = (TextView) convertview.findViewById(R.id.fabuctdizhi);
			fabuctrl = (RelativeLayout) convertview.findViewById(R.id.fabuctrl);
			fabuct = (TextView) convertview.findViewById(R.id.fabuct);

			userheadimg = (RoundImageView) convertview
					.findViewById(R.id.jingxuanheadview);
			comment2 = (TextView) convertview.findViewById(R.id.comment2);

			xiaoimg = (ImageView) convertview.findViewById(R.id.xiaoimg);
			pingimg = (ImageView) convertview.findViewById(R.id.pingimg);
			kuimg = (ImageView) convertview.findViewById(R.id.kuimg);

			 // zanimg doubles as the holder's position marker through its tag, set at the start of
			 // each bind and read by the like-status callbacks.
			 zanimg = (ImageView) convertview.findViewById(R.id.xihuanimg);
			 vimg = (ImageView) convertview.findViewById(R.id.vhuang);
		
			 // 点赞和评论
			 xiaoll = (LinearLayout) convertview.findViewById(R.id.xiaoll);
			 pingll = (LinearLayout) convertview.findViewById(R.id.pingll);
			 kull = (LinearLayout) convertview.findViewById(R.id.kull);
			 xihuanll = (LinearLayout) convertview.findViewById(R.id.xihuanll);
			 pinglunll = (LinearLayout) convertview.findViewById(R.id.pinglunll);
			 baocuoll = (LinearLayout) convertview.findViewById(R.id.baocuoll);
			 
			//评论的黄V
			vpinglunhuang = (ImageView) convertview.findViewById(R.id.vpinglunhuang);
			
			//更多的动态
			moreimg = (ImageView) convertview.findViewById(R.id.gengduoimg);
		}
	}
}
