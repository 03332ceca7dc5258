/*
 * Shows a grid of the pictures a user has posted and lets them pick some for deletion on the
 * server. onCreate requests up to 120 picture records, turns each image into a URL, a file name
 * and a record id, and stores them in parallel lists at matching indexes. The same index also keys
 * the selection flags in list2. The grid adapter reads these lists. Tapping the delete button
 * switches edit mode on; tapping it again sends the marked pictures to the server and trims the
 * lists once the server answers.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.ImageAndText;
import com.norronex.tools.NoScrollGridView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPhotoActivity extends SwipeBackActivity {
	private int count1,totalpage;
	/**
	 * Array copy of list handed to the pager screen; it is rebuilt whenever list changes so the
	 * two stay the same length.
	 */
	String[] myurls;
	private NoScrollGridView picScrollGridView;
	private ImageAdapter adapter;
	private String PhotoURL = "http://app.photoshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MyPictures";
	private String delphotoURL = "http://app.photoshare.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.DeleteMyPictures";
	/**
	 * Full image URLs, one per grid cell; namelist and idlist hold that image's file name and
	 * record id at the same index.
	 */
	List<String> list = new ArrayList<String>();
	List<String> namelist = new ArrayList<String>();;
	private LinearLayout backll;
	private List<ImageAndText> listImageAndText;
	private boolean iffirst = true;
	private int pageno = 2;
	private FrameLayout delLayout;
	private ImageView delimg;
	private TextView deltv;
	/**
	 * True while the user is picking pictures to delete; a tap on a grid cell then toggles its
	 * selection instead of opening the pager.
	 */
	private boolean ifedit = false;
	/**
	 * Selection flag per grid cell, "1" for marked and "0" for not, kept the same length as list.
	 */
	List<String> list2 = new ArrayList<String>();
	/**
	 * Record ids as strings; a record with several images puts its id here once per image, so
	 * duplicates are expected.
	 */
	List<String> idlist = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myphoto);
		adapter = new ImageAdapter();
		picScrollGridView = (NoScrollGridView) this.findViewById(R.id.imggv);
		backll = (LinearLayout) this.findViewById(R.id.backll);
		delLayout = (FrameLayout) findViewById(R.id.fl_del);
		delimg = (ImageView) findViewById(R.id.img_del);
		deltv = (TextView) findViewById(R.id.text_del);
		// Only the first page is requested, with a page size of 120, so at most 120 records are
		// shown.
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("friend_userID", getIntent().getStringExtra("friend_userID"));
		params.put("page_size", 120 + "");
		HttpUtil.get(PhotoURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject jo) {
				super.onSuccess(jo);
				String s = jo.toString();
				try {
					// A missing "info" or "items" key throws JSONException, which skips setAdapter
					// below and leaves the grid empty.
					JSONArray ja1 = jo.getJSONObject("info").getJSONArray("items");
					int i = 0, j = 0;
					// Each record i adds one entry per element j of its imagelist; a record with
					// an empty imagelist adds nothing.
					for (i = 0; i < ja1.length(); i++) {
						for (j = 0; j < ja1.getJSONObject(i).getJSONArray("imagelist").length(); j++) {
							// The record type picks which path field prefixes the file name, for
							// example type 2 uses dishes_img_path, giving host + path + "/" +
							// imgname; types other than 1 to 5 are skipped.
							if(ja1.getJSONObject(i).getInt("type")==3){
							if (ja1.getJSONObject(i).getJSONArray("imagelist").length() != 0) {
								list.add("http://image.photoshare.example"
										+ ja1.getJSONObject(i).getString("dynamic_img_path")
										+ "/"
										+ ja1.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j)
												.getString("imgname"));
								namelist.add(ja1.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j)
										.getString("imgname"));

								idlist.add(ja1.getJSONObject(i).getInt("id")+"");
							}
							}
							else if(ja1.getJSONObject(i).getInt("type")==2){
								if (ja1.getJSONObject(i).getJSONArray("imagelist").length() != 0) {
									list.add("http://image.photoshare.example"
											+ ja1.getJSONObject(i).getString("dishes_img_path")
											+ "/"
											+ ja1.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j)
													.getString("imgname"));
									namelist.add(ja1.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j)
											.getString("imgname"));
									idlist.add(ja1.getJSONObject(i).getInt("id")+"");
								}
								}
							else if(ja1.getJSONObject(i).getInt("type")==1){
								if (ja1.getJSONObject(i).getJSONArray("imagelist").length() != 0) {
									list.add("http://image.photoshare.example"
											+ ja1.getJSONObject(i).getString("rest_img_path")
											+ "/"
											+ ja1.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j)
													.getString("imgname"));
									namelist.add(ja1.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j)
											.getString("imgname"));

									idlist.add(ja1.getJSONObject(i).getInt("id")+"");
								}
								}
							else if(ja1.getJSONObject(i).getInt("type")==4){
								if (ja1.getJSONObject(i).getJSONArray("imagelist").length() != 0) {
									list.add("http://image.photoshare.example"
											+ ja1.getJSONObject(i).getString("rest_comm_img_path")
											+ "/"
											+ ja1.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j)
													.getString("imgname"));
									namelist.add(ja1.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j)
											.getString("imgname"));
									idlist.add(ja1.getJSONObject(i).getInt("id")+"");
								}
								}
							
							else if(ja1.getJSONObject(i).getInt("type")==5){
								if (ja1.getJSONObject(i).getJSONArray("imagelist").length() != 0) {
									list.add("http://image.photoshare.example"
											+ ja1.getJSONObject(i).getString("dishes_comm_img_path")
											+ "/"
											+ ja1.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j)
													.getString("imgname"));
									namelist.add(ja1.getJSONObject(i).getJSONArray("imagelist").getJSONObject(j)
											.getString("imgname"));
									idlist.add(ja1.getJSONObject(i).getInt("id")+"");
								}
								}
						}

					}
					// Copies every URL into myurls and starts every selection flag at "0", so all
					// four lists have equal length before the adapter is attached.
					myurls = new String[list.size()];

					for (i = 0; i < list.size(); i++) {
						myurls[i] = list.get(i);
						list2.add("0");
					}

					// The adapter is attached only after parsing finishes, so getView never sees
					// partly filled lists.
					picScrollGridView.setAdapter(adapter);

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		});

		backll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		delLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In edit mode this tap ends editing and deletes the marked pictures; otherwise it
				// only enters edit mode.
				if (ifedit) {
					deltv.setVisibility(View.GONE);
					delimg.setVisibility(View.VISIBLE);
					ifedit = ifedit ? false : true;
					// 删除选中的照片
					JSONObject jo;
					// Each marked picture becomes a one-key object mapping its record id to its
					// file name, e.g. [{"12":"a.jpg"},{"12":"b.jpg"}].
					JSONArray ja = new JSONArray();
					int num = 0;
					for (int i = 0; i < list2.size(); i++) {
						if (list2.get(i).equals("1")) {
							jo = new JSONObject();
							try {
								jo.put(idlist.get(i), namelist.get(i));
								ja.put(num++, jo);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					RequestParams params = new RequestParams();
					params.put("pic_array", ja + "");

					// The selection is copied before the flags are reset, so the success callback
					// still knows which indexes to remove after new taps change list2.
					final List<String> selected = new ArrayList<String>(list2);
					list2.clear();
					for (int i = 0; i < list.size(); i++) {
						list2.add("0");
					}
					adapter.notifyDataSetChanged();

					// The whole array goes out as one string parameter in a single request.
					HttpUtil.get(delphotoURL, params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject jo) {
							// 删除后数据更新
							int removed = 0;
							// The local lists are compacted only once the request succeeds; if it
							// fails, the photos stay listed.
							for (int i = 0; i < selected.size(); i++) {
								// Each removal shifts later entries left by one, so i - removed
								// maps an original index to its current one; for flags [0,1,1,0],
								// i=1 removes index 1, then i=2 removes index 1 again, leaving the
								// original entries 0 and 3.
								if (selected.get(i).equals("1")) {
									namelist.remove(i - removed);
									idlist.remove(i - removed);
									list.remove(i - removed);
									removed++;
								}
							}
							// The callback does not read the response body; any successful JSON
							// reply compacts the lists. The URL array and flags are then rebuilt
							// to the new length.
							myurls = new String[list.size()];
							list2.clear();
							for (int i = 0; i < list.size(); i++) {
								myurls[i] = list.get(i);
								list2.add("0");
							}
							adapter.notifyDataSetChanged();
						}
					});
				} else {
					deltv.setVisibility(View.VISIBLE);
					delimg.setVisibility(View.GONE);
					ifedit = ifedit ? false : true;
				}
			}
		});
	}

	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ViewPagerExampleActivity.class);
		intent.putExtra("picurl", myurls);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	/**
	 * Feeds the grid straight from list and list2; the count follows list, so the lists must be
	 * changed before notifyDataSetChanged.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are never fetched through the adapter; click handlers read the lists by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		public View getView(final int position, View convertView, ViewGroup parent) {
			WindowManager wm = MyPhotoActivity.this.getWindowManager();
			Display display = wm.getDefaultDisplay();
			int w = display.getWidth();
			int h = display.getHeight();
			// A fresh cell is inflated on every call and convertView is not reused, so no old
			// click listener or overlay state carries over.
			convertView = getLayoutInflater().inflate(R.layout.myphotogriditem, parent, false);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
			final ImageView delyy = (ImageView) convertView.findViewById(R.id.img_delyy);

			// Cells are square-ish at 30% of the screen width, e.g. 1080 px wide gives 324 px
			// high, for both the photo and the selection overlay.
			imageView.getLayoutParams().height = (int) (w * 0.3);
			delyy.getLayoutParams().height = (int) (w * 0.3);
			imageLoader.displayImage(list.get(position), imageView, options);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is captured when the cell is built; it stays correct because each
					// data change triggers notifyDataSetChanged, which rebuilds the cells.
					if (ifedit) {
						if (list2.get(position).equals("0")) {
							delyy.setVisibility(View.VISIBLE);
							list2.set(position, "1");
						} else {
							delyy.setVisibility(View.GONE);
							list2.set(position, "0");
						}
					} else {

						// Opens the pager at the tapped index with the full URL array so the user
						// can swipe to the other photos.
						Intent intent = new Intent(MyPhotoActivity.this, ViewPagerExampleActivity.class);
						intent.putExtra("position", position);
						intent.putExtra("picurl", myurls);
						startActivity(intent);
					}

				}
			});
			return convertView;
		}

	}
}
