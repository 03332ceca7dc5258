/*
 * Collects a dish's name, price, description and photo plus the restaurant it belongs to, then
 * uploads them. Typing a restaurant name fetches suggestions that drop down under the field, and
 * picking one or typing an exact match sets ctid. The photo comes from the camera, written to a
 * file whose path is kept in SharedPreferences, or from the gallery; it is decoded at reduced size
 * and rotated per EXIF into bm. Publishing first checks the form, then asks the server whether the
 * restaurant exists, and only then writes bm to a file and posts it, showing status-bar notices
 * while sending and on success.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.GroupAdapter2;
import com.norronex.tools.MyDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the listeners built in onCreate, by onActivityResult and by
 * showWindow.
 */
public class FaBuCaiPinActivity extends SwipeBackActivity {
	/**
	 * Assigned only in showsuccessdialog; the handler dismisses it on any message, so it must be
	 * set before a message arrives.
	 */
	private MyDialog dialog;
	/**
	 * Restaurant names for the suggestion list; entry i matches ctja entry i because both are
	 * appended in the same loop.
	 */
	private List<String> groups;
	// 餐厅联想地址
	private String ctLianxiangURL = "http://api.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.GetFuzzyRestaurant";// 联想餐厅的URL
	/**
	 * Multipart POST target; its parameters use dotted keys under dishes and an indexed key for
	 * the image file.
	 */
	private String FaBucaipinURL = "http://api.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Release.DishesRelease";// 发布菜品的URL
	//验证餐厅是否存在的URL
	private String ifctexitURL = "http://api.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Restaurant.IfHasRest";
	private TextView fabutv, zinum;// 发布按钮、字数统计
	private EditText ctet, jiageet, caipinet, nameet;// 餐厅名称输入框等
	private String ctnameString;// 获取到的餐厅名字
	private PopupWindow popupWindow;// 弹出框
	ImageView weiboImageView, weixinImageView, qqImageView;// 分享到微博、微信、QQ
	private ImageView caipinimg;// 菜品图片
	/**
	 * The share flags only flip between 0 and 1 and are read only by their own click handlers to
	 * pick the lit or dim icon.
	 */
	private int count = 0, weibo = 0, weixin = 0, qq = 0;// 分别标记字数、微博、微信、QQ
	private View view;
	private ListView lv_group;// 餐厅联想列表
	/**
	 * Refreshed on every pre-draw of ctet, so the popup matches the field's current measured
	 * width.
	 */
	private int width;// 弹出框宽度
	JSONArray ctja;// 联想返回的餐厅组
	/**
	 * 0 means no known restaurant; set from the intent, from an exact suggestion match, or from a
	 * list pick, and sent as dishes.restaurant.id.
	 */
	int ctid;// 装入返回的id
	private LinearLayout backll;// 返回的线性布局
	/**
	 * Decoded photo; null blocks publishing. It is recycled and cleared after a successful upload.
	 */
	Bitmap bm;
	/**
	 * Ends with a slash so file names can be appended directly.
	 */
	String SDPATH;//本地文件存放路径
	private File file;
	/**
	 * Holds the camera output path under "fileurl", because the camera result is read back from
	 * this path rather than from the returned intent.
	 */
	private SharedPreferences sp=null;
	private static final int NOTICE_ID = 1222;//配置本地状态栏的id
	/**
	 * A separate id lets the "publishing" notice be cancelled without removing the success notice.
	 */
	private static final int NOTICE_SUCCESSID = 1223;//配置本地状态栏的id
	private final int IMAGE_CODE = 0;    //这里的IMAGE_CODE是自己任意定义的
	private final String IMAGE_TYPE = "image/*";
	/**
	 * IMAGE_CODE and REQUSTCODE are used by showdialog2's intents; onActivityResult branches on
	 * codes 1 (camera) and 2 (gallery).
	 */
	private int REQUSTCODE = 11;
	 /**
	  * 1 lets the next suggestion response open the popup; a list pick sets 0 so the response to
	  * its own setText does not reopen the list, and that response sets it back to 1.
	  */
	 private int flag=1;
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			dialog.dismiss();
		};

	};
	String datetime;
	private SharedPreferences addrinfosp=null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.fabucaipin);
		// Supplies the selected city id under "shiid" for suggestion requests.
		addrinfosp=this.getSharedPreferences("addrinfo", MODE_PRIVATE);
		sp = this.getSharedPreferences("fileurl", MODE_PRIVATE);
		Intent intent = this.getIntent();
		ctnameString = intent.getStringExtra("ctname");// 获取传递过来的餐厅名字
		// Defaults to 0 when the caller passes no id.
		ctid = intent.getIntExtra("restaurant_id", 0);// 获取传递过来的餐厅id
		 SDPATH=Environment.getExternalStorageDirectory()+"/lebangmeishi/";
		// Creates the app folder so the later createNewFile calls for camera and upload files have
		// a parent; the result is not checked.
		new File(SDPATH).mkdirs();
		groups = new ArrayList<String>();
		backll = (LinearLayout) findViewById(R.id.backll);// 返回布局
		caipinet = (EditText) findViewById(R.id.caipinet);// 菜品信息输入框
		nameet = (EditText) findViewById(R.id.nameet);// 菜品信息输入框菜品名称
		jiageet = (EditText) findViewById(R.id.jiageet);// 菜品信息输入框
		ctet = (EditText) findViewById(R.id.ctet);// 餐厅信息输入框
		zinum = (TextView) findViewById(R.id.zinum);// 字数统计
		fabutv = (TextView) findViewById(R.id.fabu);// 发布图片
		qqImageView = (ImageView) findViewById(R.id.qqimg);// QQ分享
		weixinImageView = (ImageView) findViewById(R.id.weixinimg);// 微信分享
		weiboImageView = (ImageView) findViewById(R.id.weiboimg);// 微博分享
		caipinimg = (ImageView) findViewById(R.id.caipinimg);//添加菜品图片
		// Runs before the ctet watcher is attached, so the passed name sends no suggestion request
		// and the intent's ctid survives.
		ctet.setText(ctnameString);// 设置传递过来的餐厅名字
		// Each share icon toggles between its lit and dim image on every tap.
		qqImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(qq==0)
				{qqImageView.setImageResource(R.drawable.qqliang);
				qq=1;
				}else{
					qqImageView.setImageResource(R.drawable.qqan);
					qq=0;
				}
			}
		});
		weixinImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(weixin==0)
				{
					weixinImageView.setImageResource(R.drawable.weixinliang);
					weixin=1;
				}else{
					weixinImageView.setImageResource(R.drawable.weixinan);
					weixin=0;
				}
			}
		});
		weiboImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(weibo==0)
				{weiboImageView.setImageResource(R.drawable.weiboliang);
				weibo=1;
				}else{
					weiboImageView.setImageResource(R.drawable.weiboan);
					weibo=0;
				}
			}
		});
		// The listener returns true so drawing proceeds; it keeps firing on each frame, so width
		// tracks ctet's size.
		ViewTreeObserver treeObserver = ctet.getViewTreeObserver();
		treeObserver
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					@SuppressWarnings("deprecation")
					@Override
					public boolean onPreDraw() {
						width = ctet.getMeasuredWidth();
						return true;
					}
				});

		caipinet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// count holds the description length. zinum shows how many of 120 characters
				// remain, which goes negative past the limit. The text turns red above 120.
				FaBuCaiPinActivity.this.count = calculateLength(s);
				// Example: 130 characters shows "-10" in red; 120 shows "0" in grey.
				zinum.setText(120 - calculateLength(s) + "");
				if (calculateLength(s) > 120) {
					zinum.setTextColor(getResources().getColor(
							R.color.hongse));
				} else {
					zinum.setTextColor(getResources()
							.getColor(R.color.huise2));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Item 0 of the chooser falls to the default branch and opens the camera; item 1 opens the
		// gallery with request code 2.
		caipinimg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder1 = new AlertDialog.Builder(FaBuCaiPinActivity.this)
				.setTitle("选择相片");
				String[] items ={"拍一张新相片","从相册中选取"};
				
				builder1.setItems(items, new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch(which){
						case 1:
							// ACTION_PICK on the media store returns a content Uri that
							// onActivityResult resolves to a file path.
							Intent xiangcIntent = new Intent(Intent.ACTION_PICK, null);
							xiangcIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							startActivityForResult(xiangcIntent, 2);
							break;
						default:
							getPicFromCapture();
							break;
						}
					}
				})
				.setNegativeButton("取消",null)
				.show();
			}
		});
		backll.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FaBuCaiPinActivity.this.finish();
			}
		});
//根据输入的文字联想餐厅
		ctet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank or whitespace-only input sends no request and just closes any open
				// suggestion list.
				if (!s.toString().trim().equals("")) {
					groups.clear();
					final RequestParams params = new RequestParams();
					params.put("keyword", ctet.getText().toString());
					//所选城市的id，默认170
					params.put("city_id", addrinfosp.getInt("shiid", 170)+"");
					params.put("page_no", "1");
					params.put("page_size", "10");
					int size = groups.size();
					 
					// Each text change sends its own request, and each response rebuilds groups,
					// ctja and ctid from scratch.
					HttpUtil.get(ctLianxiangURL, params,
							new JsonHttpResponseHandler() {
								@Override
								public void onSuccess(JSONObject json) {
									super.onSuccess(json);
									try {
										groups.clear();
										ctja = new JSONArray();
										// The typed name keeps an id only when a suggestion carries
										// exactly that name.
										ctid = 0;
										if (json.getJSONObject("info").getInt(
												"total_results") != 0) {
											JSONArray items = json.getJSONObject("info")
													.getJSONArray("items");
											for (int i = 0; i < items.length(); i++) {
												// 添加上Item
												if (items.getJSONObject(i).toString().contains("restname")) {
													ctja.put(items.getJSONObject(i));
													groups.add(items.getJSONObject(i).getString("restname"));
													// Example: typed "  Noodle Bar " is trimmed to
													// "Noodle Bar", and a suggestion with that exact
													// name supplies ctid.
													if (items.getJSONObject(i).getString("restname").equals(ctet.getText().toString().trim())) {
														ctid = items.getJSONObject(i).getInt("id");
													}
												}													
											}
										}
											if(flag==1){
												showWindow(ctet);
											}
											flag=1;
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					if (null != popupWindow) {
						// 销毁弹出框
						popupWindow.dismiss();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		fabutv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Restaurant, dish name, price and photo are required; the description is optional
				// apart from its length limit.
				if (ctet.getText().toString().trim().equals("")
						|| nameet.getText().toString().trim().equals("")
						|| jiageet.getText().toString().trim().equals("")
						|| bm == null) {
					Toast.makeText(FaBuCaiPinActivity.this.getApplication(), "请补充完整必填项信息", 500).show();
				} else {
					if (count > 120) {
						Toast.makeText(FaBuCaiPinActivity.this.getApplication(), "您的字数已经超出限制",
								1000).show();
					} else {
						//判断餐厅是否存在
						RequestParams params2 = new RequestParams();
						// All spaces are removed for the existence check, so "Noodle Bar" is sent
						// as "NoodleBar", while the suggestion match compares only the trimmed
						// name.
						params2.put("dinnername", ctet.getText().toString().trim().replace(" ", ""));
						HttpUtil.get(ifctexitURL, params2,
								new JsonHttpResponseHandler() {
									@Override
									public void onSuccess(JSONObject json) {
										try {
											// A response without info.existed throws
											// JSONException, which is caught and only logged, so
											// nothing is published and no toast appears.
											boolean rejsonboolean=json.getJSONObject("info").getBoolean("existed");
											// The dish is uploaded only when the server reports
											// that the restaurant exists. ctid comes from the
											// intent, from the last pick in the list, or from the
											// suggestion with the typed name (else 0).
											if(rejsonboolean){
												//配置上传文件
												RequestParams params = new RequestParams();
												params.put("dishes.diskname", nameet.getText()
														.toString());// 菜品名称
												params.put("dishes.salePrice", jiageet.getText()
														.toString());// 菜品的价格
												params.put("dishes.restaurant.id", ctid + "");// 餐厅id
												params.put("dishes.description", caipinet.getText()
														.toString().trim());// 设置菜品的描述
												try {
													// saveBitmapFile writes bm to a new timestamped
													// JPEG; if the write fails it deletes the file but
													// still returns it.
													params.put("dishesImages[0].file.file", saveBitmapFile(bm));
												} catch (FileNotFoundException e) {
													e.printStackTrace();
												}
												HttpUtil.post(FaBucaipinURL, params,
														new AsyncHttpResponseHandler() {
															public void onSuccess(
																	String content) {
																((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTICE_ID);
																try {
																	JSONObject reJsonObject = new JSONObject(
																			content);
																	if (reJsonObject.getJSONObject("info").getBoolean("status")) {
																		Toast.makeText(FaBuCaiPinActivity.this.getApplication(),
																				"成功发布", 500).show();
																		// After this the photo can no longer be reused; the
																		// activity has already finished by the time this
																		// runs.
																		bm.recycle();
																		bm=null;
																		notitysuccess();// 发布成功之后通过通知栏通知
																	} else {
																		Toast.makeText(FaBuCaiPinActivity.this.getApplication(), reJsonObject.getJSONObject("info").getString("message"), 500).show();
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}

															}

															@Override
															public void onFailure(Throwable error,
																	String content) {
																((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTICE_ID);
																Toast.makeText(FaBuCaiPinActivity.this.getApplication(), "发布失败" + content, 1000).show();
															}
														});
													// The notice is posted and the activity closed right
													// after the POST is queued, before any response; the
													// handlers still run and use the application context
													// for their toasts.
													notityMe();// 通过notification状态栏通知正在发布
													FaBuCaiPinActivity.this.finish();
												
												
											}else{
												//提示用户该餐厅不存在
												Toast.makeText(FaBuCaiPinActivity.this.getApplication(), "您发布美食所在餐厅还未被收录，可以先去新建餐厅哦~~", 500).show();
												
											
										}
										
									} catch (JSONException e) {
										e.printStackTrace();
									}

						
									
								}
							});
				}
			}}
		});

	}
	/**
	 * Creates the target file first, saves its path in sp, then starts the camera with that file
	 * as EXTRA_OUTPUT and request code 1.
	 */
	private void getPicFromCapture() {    
        try {    
            //调用拍照功能  
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);    
// hh is a 12-hour hour, so 21:05:07 on a given day formats as ...090507 in the file name.
SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
//取得系统的当前时间和日期并转为String赋与datetime
String datetime = tempDate.format(new Date()).toString();
file=new File(SDPATH+datetime+"norronex.jpg");
SharedPreferences.Editor editor = sp.edit();
// commit writes synchronously, so the path is stored before the camera starts and can be read back
// even if this activity is recreated meanwhile.
editor.putString("fileurl", SDPATH+datetime+"norronex.jpg");
editor.commit();
if (!file.exists()) {
	try {
		file.createNewFile();
	} catch (Exception e) {
	}
}
intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));//把拍到的照片存在应用文件夹下
startActivityForResult(intent,1);
        } catch (Exception e) {    
            e.printStackTrace();    
        }    
    }    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result first clears bm, so a failed decode leaves no photo selected.
		if (resultCode == RESULT_OK) {
			bm=null;
		  // The camera branch sits outside this null check because a capture with EXTRA_OUTPUT may
		  // return no intent data.
		  if (data != null) {
			  if(requestCode == 2){
			   Uri uri = data.getData();
			   String[] pojo = {MediaStore.Images.Media.DATA};
			   // Reads the DATA column to get the file path for the picked content Uri; the
			   // activity manages the cursor's lifetime.
			   Cursor cursor = managedQuery(uri, pojo, null, null, null);
			   int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			   cursor.moveToFirst();
			   String imagePath = cursor.getString(columnIndex);
			   bm=imagePath == null ? null : getSmallBitmap(imagePath);
			   caipinimg.setImageBitmap(bm);  
			   
			  }
			}
			if (requestCode==1) {
				// Decodes the file the camera wrote to; if decoding fails, bm stays null and the
				// image view keeps its previous picture.
				bm = getSmallBitmap(sp.getString("fileurl", ""));
				if(bm!=null){
				 caipinimg.setImageBitmap(bm);
				}

			}
			}
		}
		
	/**
	 * Each call inflates a fresh list over the current groups and replaces the previous popup;
	 * NewApi is suppressed for the four-argument showAsDropDown.
	 */
	@SuppressLint("NewApi")
	private void showWindow(View parent) {
		if (popupWindow == null) {
			view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.ct_list, null);
			lv_group = (ListView) view.findViewById(R.id.lvGroup);// 餐厅联想列表
			
			GroupAdapter2 groupAdapter = new GroupAdapter2(
					FaBuCaiPinActivity.this, groups);
			lv_group.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(view, 300, 350);
		}
		view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.ct_list, null);
		lv_group = (ListView) view.findViewById(R.id.lvGroup);// 餐厅联想列表
		
		GroupAdapter2 groupAdapter = new GroupAdapter2(
				FaBuCaiPinActivity.this, groups);
		lv_group.setAdapter(groupAdapter);
		
		// The old popup is closed before its reference is replaced, so only one list shows at a
		// time.
		popupWindow.dismiss();
		popupWindow = new PopupWindow(view, 300, 350);
		popupWindow.setFocusable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
		popupWindow.setOutsideTouchable(true);
		// Overrides the 300 given to the constructor with ctet's measured width.
		popupWindow.setWidth(width);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// 获得屏幕宽度
		int xPos = wm.getDefaultDisplay().getWidth() / 2
				- popupWindow.getWidth() / 2;
		Log.i("coder", "xPos:" + xPos);
		popupWindow.showAsDropDown(parent, 0, 0, 0);

		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
					// setText fires the ctet watcher and a new request; flag=0 below keeps that
					// response from reopening the list.
					ctet.setText(groups.get(position));
					try {
						// The position indexes ctja directly because it is filled in step with
						// groups.
						ctid = ctja.getJSONObject(position).getInt("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					popupWindow.dismiss();
					flag=0;
			}
		});
	}

	// 计算文字字数
	private int calculateLength(CharSequence c) {
		return c.length();
	}

	/**
	 * Sizes the dialog to 65% of screen width and 20% of height, e.g. 1080x1920 gives 702x384.
	 */
	private void showdialog2() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialogphoto,
				null);
		final MyDialog dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(view);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);

		RelativeLayout text1 = (RelativeLayout) view
				.findViewById(R.id.text1rl);
		RelativeLayout text2 = (RelativeLayout) view
				.findViewById(R.id.text2rl);
		text1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, REQUSTCODE);
				dialog.dismiss();
			}
		});
		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType(IMAGE_TYPE);
				// ACTION_GET_CONTENT lets any app that serves images supply one.
				startActivityForResult(getAlbum, IMAGE_CODE);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Writes the bitmap at JPEG quality 100 to a new timestamped file. When writing fails, the
	 * file is deleted before it is returned.
	 */
	public File saveBitmapFile(Bitmap bitmap){
		 // Each call creates a new file named by the current time, so successive uploads do not
		 // overwrite one another within different seconds.
		 SimpleDateFormat tempDate2 = new SimpleDateFormat("yyyyMMddhhmmss");
	        //取得系统的当前时间和日期并转为String赋与datetime
	        datetime = tempDate2.format(new Date()).toString();
	       File file=new File(SDPATH+datetime+"caipin2.jpg");//将要保存图片的路径
	      if (!file.exists()) {
	 		 try {
	 			file.createNewFile();
	 		} catch (Exception e) {
	 		}
		}
	    BufferedOutputStream bos = null;
	    try {
	    	bos = new BufferedOutputStream(new FileOutputStream(file));
	    	// A false result from compress is turned into an IOException so the catch deletes the
	    	// partial file.
	    	if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
	    		throw new IOException("compress failed");
	    	}
	    	bos.flush();
	    	bos.close();
	    	// Clearing bos after a normal close stops the finally block from closing it a second
	    	// time.
	    	bos = null;
	    } catch (IOException e) {
	     e.printStackTrace();
	     file.delete();
	    } finally {
	    	if (bos != null) {
	    		try {
	    			bos.close();
	    		} catch (IOException e) {
	    		}
	    	}
	    }
	    return file;
	   }

	// 显示菜品发布成功对话框
	private void showsuccessdialog() {
		// Shows fixed reward text; dismissing the dialog finishes the activity.
		View view = LayoutInflater.from(this).inflate(
				R.layout.fabuchenggongtanchuang, null);
		TextView tv1=(TextView) view
				.findViewById(R.id.jingyan);
		TextView tv2=(TextView) view
				.findViewById(R.id.bangbi);
		tv1.setText("20"+"经验");
		tv2.setText("2"+"邦币");
		dialog = new MyDialog(this, R.style.add_dialog);
		dialog.setContentView(view);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager m = this.getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = dialogWindow
				.getAttributes(); // 获取对话框当前的参数值
		// Only the width is set, e.g. 65% of 1080 gives 702; height stays as the layout measures
		// it.
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);
dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		FaBuCaiPinActivity.this.finish();
	}
});
		
	}
	
	/**
	 * Example: a 3264x2448 image with a 640x640 target gives heightRatio round(3.825)=4 and
	 * widthRatio round(5.1)=5, so 4 is returned; images within the target return 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
	    // 源图片的高度和宽度
	    final int height = options.outHeight;
	    final int width = options.outWidth;
	    int inSampleSize = 1;
	    if (height > reqHeight || width > reqWidth)
	    {
	        // 计算出实际宽高和目标宽高的比率
	       final int heightRatio = Math.round((float) height / (float) reqHeight);
	       final int widthRatio = Math.round((float) width / (float) reqWidth);
	        // 选择宽和高中最小的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
	        // 一定都会大于等于目标的宽和高。
	        inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
	    }
	    return inSampleSize;
	}
	 /**
	  * Reads the EXIF angle, decodes at a reduced sample size aiming at 640x640, then rotates;
	  * returns null when the file cannot be decoded.
	  */
	 public static Bitmap getSmallBitmap(String filePath) {  
		  int degree = readPictureDegree(filePath); //获取相片拍摄角度
	        final BitmapFactory.Options options = new BitmapFactory.Options();  
	        options.inJustDecodeBounds = true;  
	        // With inJustDecodeBounds set, this call only fills outWidth and outHeight without
	        // allocating pixels.
	        BitmapFactory.decodeFile(filePath, options);  
	  
	        options.inSampleSize = calculateInSampleSize(options, 640, 640);  
	  
	        options.inJustDecodeBounds = false;  
	        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
	        if (bitmap == null) {
	        	return null;
	        }
	    	// Rotation builds a new bitmap; for 90 or 270 degrees the width and height swap.
	    	bitmap=rotaingImageView(degree,bitmap);//旋转照片
	        return bitmap;  
	    }  
	    /** 
	     * 读取照片exif信息中的旋转角度 
	     *  
	     * @param path 
	     *            照片路径 
	     * @return角度 
	     */  
	    public static int readPictureDegree(String path) {  
	        // Orientations other than the three rotations, and any read error, give 0.
	        int degree = 0;  
	        try {  
	            ExifInterface exifInterface = new ExifInterface(path);  
	            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);  
	            switch (orientation) { 
	    
	            case ExifInterface.ORIENTATION_ROTATE_90:  
	                degree = 90;  
	                break;  
	            case ExifInterface.ORIENTATION_ROTATE_180:  
	                degree = 180;  
	                break;  
	            case ExifInterface.ORIENTATION_ROTATE_270:  
	                degree = 270;  
	                break;  
	            }  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	        return degree;  
	    }  
	    /** 
	     * 旋转照片 
	     *  
	     * @param angle 
	     * @param bitmap 
	     * @return Bitmap 
	     */  
	    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {  
	        //旋转图片 动作  
	        Matrix matrix = new Matrix();;  
	        // postRotate turns about the origin; createBitmap places the rotated result, and
	        // filtering smooths it.
	        matrix.postRotate(angle);  
	        System.out.println("angle2=" + angle);  
	        // 创建新的图片  
	        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,  
	                bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
	        return resizedBitmap;  
	    }  
	    /**
	     * The "publishing" notice uses NOTICE_ID, and tapping it opens MainActivity. It has no
	     * auto-cancel flag and is cancelled in code once the upload returns.
	     */
	    private void notityMe() {
			/**
			 * 构造通知栏
			 */
			NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.notiicon,
					"正在发布...", System.currentTimeMillis());
			// Both notices use request code 0 with the same intent, so they share one
			// PendingIntent that opens MainActivity.
			PendingIntent pintent = PendingIntent.getActivity(getApplication(), 0,
					new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
			notification.setLatestEventInfo(getApplication(), "吃货日记", "正在发布...",
					pintent);
			mManager.notify(NOTICE_ID, notification);
		}
		/**
		 * The success notice uses its own id so it is not removed by the cancel of NOTICE_ID, and
		 * auto-cancel clears it once tapped.
		 */
		private void notitysuccess() {
			/**
			 * 构造通知栏
			 */
			NotificationManager mManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			Notification notification = new Notification(R.drawable.notiicon,
					"发布成功", System.currentTimeMillis());
			PendingIntent pintent = PendingIntent.getActivity(getApplication(), 0,
					new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
			notification.setLatestEventInfo(getApplication(), "菜品发布成功", "恭喜你获得20点经验，2邦币",
					pintent);
			notification.flags=Notification.FLAG_AUTO_CANCEL;
			mManager.notify(NOTICE_SUCCESSID, notification);
		}

}
