/*
 * Runs the screen for composing and publishing a post: text of up to 140 characters, up to nine
 * pictures from the camera or the album, and an optional location chosen on another screen.
 * Pictures pass from activity results into per-source bitmap and path lists. Those lists are
 * merged into picList/pathList, which the grid adapter draws with one extra "add" cell counted by
 * count1. On publish, every picture is re-encoded to a file and sent in a multipart request, and
 * the activity closes at once. Notifications and a message to the handler taken from the
 * application report the server's answer later.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.norronex.imageloader.ChooseImageActivity;
import com.norronex.imageloader.MyAdapter;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.MyAPP;
import com.norronex.tools.MyDialog;
import com.norronex.tools.NoScrollGridView;
import com.loopj.android.http.AsyncHttpResponseHandler;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FaBuDongTaiActivity extends SwipeBackActivity {

	private LinearLayout backll;
	private EditText caipinet;
	private TextView zinum;
	private TextView fabutv;
	private ImageView photo;
	/**
	 * Length of the text as measured by calculateLength in onTextChanged; publishing is refused
	 * while it exceeds 140.
	 */
	private int count = 0;
	/**
	 * Number of grid cells: pictures plus one "add" cell, so it starts at 1 with no pictures and
	 * reaches 10 with nine.
	 */
	private int count1 = 1;
	private NoScrollGridView gridview;
	private File file; //缓存的照片
	private ImageAdapter gdAdapter;
	private ImageView qqImageView,weiboImageView,weixinImageView;
	/**
	 * Each flag is 0 or 1 and only selects which icon its ImageView shows; a click flips it.
	 */
	private int weibo=0,weixin=0,qq=0;
	private TextView gpslocat;
	private RelativeLayout choooselocatLayout;
	private LinearLayout mainll;
	private static final int ZUJICODE = 1010;
	private String FabudongtaiURL = "http://api.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Release.DynamicRelease";
	private final String IMAGE_TYPE = "image/*";
	private int FROMLOCAL = 1357;	// 选择相册
	private final int IMAGE_CODE = 0;	  // 这里的IMAGE_CODE是自己任意定义的
	private int REQUSTCODE = 11;
	private boolean ischoose = false; 
	String ceshiURL = "http://api.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Upload.UploadTempImg";
	/**
	 * picList and pathList are parallel, index for index, and hold the grid's pictures in order;
	 * the camera and album lists below are each parallel pairs too, and picList shares their
	 * Bitmap objects.
	 */
	List<Bitmap> picList = new ArrayList<Bitmap>();
	List<Bitmap> cameraList = new ArrayList<Bitmap>();
	List<Bitmap> localList = new ArrayList<Bitmap>();
	List<String> pathList = new ArrayList<String>();
	List<String> camerapathList = new ArrayList<String>();
	List<String> localpathList = new ArrayList<String>();
	private int YULANCODE = 1223;
	SharedPreferences addrinfosp = null;
	private static final int NOTICE_ID = 1222;
	private static final int NOTICE_SUCCESSID = 1223;
	String datetime;
	private Dialog mProgressDialog;
	/**
	 * Suffix counter for saveBitmapFile, so two bitmaps saved in the same second get distinct
	 * names, such as ...0dongtai.jpg and ...1dongtai.jpg.
	 */
	private int filename = 0;
	/**
	 * Set in onCreate from the application; the success callback sends it a message with what 3
	 * after this activity has already finished.
	 */
	public static MainActivity.MyHandler2 mHandler = null;
	private MyAPP mAPP = null;
	/**
	 * Closes the loading dialog opened before the album screen; onActivityResult posts an empty
	 * message here with a 2 second delay on every result.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
		}
	};
	/**
	 * True once any picture is present, which lets a post with blank text still be published.
	 */
	private boolean havepic = false;
	String SDPATH;
	private String picurl = "";
	private SharedPreferences sp = null;
	/**
	 * Restaurant id returned by ChooseZuJiActivity as "ctid"; it stays empty and is still sent
	 * when no location was chosen.
	 */
	private String zujiid = "";
	@SuppressLint("ShowToast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fabudongtai);
		// the album's picks belong to this post alone
		MyAdapter.mSelectedImage.clear();
		mAPP = (MyAPP) getApplication();
		mHandler = mAPP.getHandler2();
		// The "fileurl" entry holds the camera's target path; the camera-result branch reads the
		// path back from here instead of from a field.
		sp = getSharedPreferences("fileurl", MODE_PRIVATE);
		addrinfosp = getSharedPreferences("addrinfo", MODE_PRIVATE);
		SDPATH = Environment.getExternalStorageDirectory() + "/lebangmeishi/";
		// Makes the folder for camera shots and for the JPEGs encoded at publish time.
		new File(SDPATH).mkdirs();
		backll = (LinearLayout) findViewById(R.id.backll);
		caipinet = (EditText) findViewById(R.id.caipinet);
		zinum = (TextView) findViewById(R.id.zinum);
		fabutv = (TextView) findViewById(R.id.fabu);
		gpslocat = (TextView) findViewById(R.id.gpslocate);
		gridview = (NoScrollGridView)findViewById(R.id.imggv);
		qqImageView = (ImageView)findViewById(R.id.qqimg);
		weixinImageView = (ImageView)findViewById(R.id.weixinimg);
		weiboImageView = (ImageView)findViewById(R.id.weiboimg);
		choooselocatLayout = (RelativeLayout)findViewById(R.id.rel_chooselocate);
		mainll = (LinearLayout)findViewById(R.id.mainll);
		gdAdapter = new ImageAdapter();
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridview.setAdapter(gdAdapter);
		// A tap on the page background hides the soft keyboard by using the tapped view's window
		// token.
		mainll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(getApplication(),"1234",500).show();
				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0);
				
			}
		});
		choooselocatLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(FaBuDongTaiActivity.this,ChooseZuJiActivity.class);
				startActivityForResult(intent, ZUJICODE);
			}
		});
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The add cell is at index count1 - 1. With 3 pictures, count1 is 4 and cell 3
				// opens the chooser. With nine pictures, count1 is 10 and getCount shows only 9
				// cells, so every tap opens the preview.
				if (position == count1 - 1 && count1 <= 9) {
					AlertDialog.Builder localBuilder = new AlertDialog.Builder(
							FaBuDongTaiActivity.this).setTitle("选择相片");
					String[] arrayOfString = { "拍一张新相片", "从相册中选取" };
					localBuilder
					.setItems(arrayOfString,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface paramDialogInterface,
										int paramInt) {
									// Item 0 (the camera) falls to default; item 1 opens the album
									// after a loading dialog that the handler closes 2 seconds
									// after a result returns.
									switch (paramInt) {
									default:
										getPicFromCapture();
										break;
									case 1:
										Intent intent = new Intent(FaBuDongTaiActivity.this,ChooseImageActivity.class);
										mProgressDialog = ProgressDialog.show(FaBuDongTaiActivity.this, "正在加载",
												"请稍后。。。");
										// Passes the number of camera pictures already in the post
										// to the album screen.
										intent.putExtra("choosenum", cameraList.size());
										startActivityForResult(intent, FROMLOCAL);
										break;
									}
								}
							}).setNegativeButton("取消", null).show();
				}else{
					// The preview gets the path and grid index; if it returns RESULT_OK,
					// onActivityResult removes the picture at that index.
					Intent intent = new Intent(FaBuDongTaiActivity.this,YuLanActivity.class);
					intent.putExtra("path", pathList.get(position));
					intent.putExtra("position", position);
					startActivityForResult(intent, YULANCODE);
				}
			}
		});
		
		qqImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(qq == 0){
					qqImageView.setImageResource(R.drawable.qqliang);
					qq = 1;
				}else{
					qqImageView.setImageResource(R.drawable.qqan);
					qq = 0;
				}
			}
		});
		weixinImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(weixin == 0){
					weixinImageView.setImageResource(R.drawable.weixinliang);
					weixin = 1;
				}else{
					weixinImageView.setImageResource(R.drawable.weixinan);
					weixin = 0;
				}
			}
		});
		weiboImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(weibo == 0){
					weiboImageView.setImageResource(R.drawable.weiboliang);
					weibo = 1;
				}else{
					weiboImageView.setImageResource(R.drawable.weiboan);
					weibo = 0;
				}
			}
		});
		caipinet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Qualified because the parameter named count shadows the field.
				FaBuDongTaiActivity.this.count = calculateLength(s);
				// Shows the characters left, which go negative past the limit: 150 characters
				// shows -10 in the red colour.
				zinum.setText("" + (140 - (calculateLength(s))));
				if (calculateLength(s) > 140) {
					zinum.setTextColor(getResources().getColor(R.color.hongse));
				} else {
					zinum.setTextColor(getResources().getColor(R.color.huise2));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// 输入之前
			}

			@Override
			public void afterTextChanged(Editable s) {
				// 输入完毕
			}
		});
		backll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		fabutv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refuses only when the trimmed text is empty and there is no picture.
				if (caipinet.getText().toString().trim().equals("")&&!havepic) {
					Toast.makeText(getApplication(), "内容不能为空", 1000).show();
				}else {
					if(count<=140){
						RequestParams params = new RequestParams();
						// The test uses the untrimmed text, so whitespace-only text posted with
						// pictures still sends motto, as an empty string after trim.
						if(!caipinet.getText().toString().equals("")){
							params.put("memberDynamic.motto", caipinet.getText().toString().trim());
						}
						params.put("memberDynamic.ifrelease", "1");
						// Each bitmap is written to a new JPEG file and attached as
						// albumsImages[0], albumsImages[1] and so on, in grid order.
						for (int i = 0; i < picList.size(); i++) {
							try {
								params.put("albumsImages["+i+"].file.file",saveBitmapFile(picList.get(i)));
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
						// Only a location picked on ChooseZuJiActivity adds addrinfo: JSON holding
						// the shown address and "jd,wd" built from the addrinfo preferences.
						if(ischoose){
							JSONObject addrjo = new JSONObject();
							try {
								addrjo.put("address", gpslocat.getText().toString());
								addrjo.put("jdwd", addrinfosp.getString("jd", "")+","+addrinfosp.getString("wd", ""));
								params.put("memberDynamic.addrinfo", addrjo.toString());
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						params.put("memberDynamic.restaurant.id",zujiid+"");
						// City id comes from the addrinfo preferences and is 170 when none is
						// stored.
						params.put("memberDynamic.city.id",addrinfosp.getInt("shiid", 170)+"");
						HttpUtil.post(FabudongtaiURL, params,
								new AsyncHttpResponseHandler() {
							@SuppressLint("ShowToast")
							public void onSuccess(String response) {
								try {
									JSONObject reJsonObject = new JSONObject(
											response);
									if (reJsonObject
											.getJSONObject("info")
											.getBoolean("status")) {
										Toast.makeText(
												getApplication(),
												"成功发布",
												500).show();
										// All three lists are recycled because picList holds the
										// same Bitmap objects as the camera and album lists, and
										// pictures may exist in only one of them.
										for (int i = 0; i < picList.size(); i++) {
											picList.get(i).recycle();
										}
										for (int i = 0; i < localList.size(); i++) {
											localList.get(i).recycle();
										}
										for (int i = 0; i < cameraList.size(); i++) {
											cameraList.get(i).recycle();
										}
										picList.clear();
										picList = null;
										localList.clear();
										localList = null;
										cameraList.clear();
										cameraList = null;
										// Replaces the ongoing "publishing" notification with the
										// success one, which has its own id.
										NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
										mNM.cancel(NOTICE_ID);
										notitysuccess();
										Message message  = new Message();
										message.what = 3;
										mHandler.sendMessage(message);
									} else {
										Toast.makeText(
												getApplication(),
												reJsonObject
												.getJSONObject("info")
												.getString(
														"message"),500)
														.show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							};

							// Failure only removes the ongoing notification; no success notice or
							// handler message follows.
							public void onFailure(
									Throwable error,
									String content) {
								super.onFailure(error,
										content);
								NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
								mNM.cancel(NOTICE_ID);
							}
						});	
						// The progress notification is posted and the screen closes without
						// waiting for the server.
						notityMe();
						finish();
					}else{
						Toast.makeText(getApplication(), "您的字数已经超出限制", 1000).show();
					}
				}
			}
		});
	}
	/**
	 * Asks the camera to write into a new timestamped file under SDPATH, first saving the path in
	 * preferences and picurl; the result returns with request code 1.
	 */
	private void getPicFromCapture() {

		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			//用时间作为文件名
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
			String datetime = tempDate.format(new java.util.Date()).toString();

			file = new File(SDPATH + datetime + "norronex.jpg");
			SharedPreferences.Editor et = sp.edit();
			et.putString("fileurl", SDPATH + datetime + "norronex.jpg");
			et.commit();
			picurl =SDPATH + datetime + "norronex.jpg";
			// The empty file is created before the camera starts, and any creation error is
			// ignored.
			if (!file.exists()) {
				try {
					file.createNewFile();
				} catch (Exception e) {
				}
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("ShowToast")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Sent for every result, whatever its code, so a loading dialog opened for the album is
		// closed 2 seconds later.
		Message msg = new Message(); 
		handler.sendMessageDelayed(msg,2000);
			// Only RESULT_OK results change state; a cancelled camera or album leaves the lists as
			// they were.
			if (resultCode == RESULT_OK) {
				// Deleting from the preview removes the picture by index from the merged lists,
				// then by path from whichever source list holds it and from the shared album
				// selection, keeping every parallel pair aligned.
				if(data!=null&&requestCode==YULANCODE){
					Bundle extras = data.getExtras();
					if (extras != null) {
						int postion = extras.getInt("position");
						String delpath = extras.getString("path");
						picList.remove(postion);
						pathList.remove(postion);
						// One fewer picture means one fewer cell; the add cell reappears once
						// fewer than nine pictures remain.
						count1 -=1;
						if(picList.size()==0){
							havepic = false;
						}
						gdAdapter.notifyDataSetChanged();
						for (int i = 0; i < localpathList.size(); i++) {
							if(localpathList.get(i).equals(delpath)){
								localpathList.remove(i);
								localList.remove(i);
								break;
							}
						}
						for (int i = 0; i < camerapathList.size(); i++) {
							if(camerapathList.get(i).equals(delpath)){
								camerapathList.remove(i);
								cameraList.remove(i);
								break;
							}
						}
						for (int i = 0; i < MyAdapter.mSelectedImage.size(); i++) {
							if(MyAdapter.mSelectedImage.get(i).equals(delpath)){
								MyAdapter.mSelectedImage.remove(i);
								break;
							}
						}
					}
				}else if(data!=null&&requestCode==FROMLOCAL){
					//从相册回调
					localList.clear();
					localpathList.clear();
					picList.clear();
					pathList.clear();
					// Example: with 2 camera pictures and 3 returned paths of which 1 fails to
					// decode, count1 goes from 3 to 5, giving 4 pictures and the add cell.
					count1 = cameraList.size()+1;
					for (int i = 0; i < cameraList.size(); i++) {
						picList.add(cameraList.get(i));
						pathList.add(camerapathList.get(i));
					}
					Bundle extras = data.getExtras();
					String[] imageString = extras.getStringArray("imagearray");
					for (int i = 0; i < imageString.length; i++) {
						Bitmap image = getSmallBitmap(imageString[i]);
						// An unreadable path is dropped from both album lists together so their
						// indexes stay matched.
						if (image == null) {
							continue;
						}
						localList.add(image);
						localpathList.add(imageString[i]);
					}
					for (int i = 0; i < localList.size(); i++) {
						picList.add(localList.get(i));
						pathList.add(localpathList.get(i));
					}
					// This branch can set havepic but never clears it, even if the rebuilt list is
					// empty.
					if(picList.size()!=0){
						havepic = true;
					}
					count1+=localList.size();
					gdAdapter.notifyDataSetChanged();
				}
				// The capture is read from the saved path, so this branch does not need the
				// returned Intent, which may be null when a target file was given.
				if (requestCode == 1) { //从相机回调
					Bitmap image = getSmallBitmap(sp.getString("fileurl", ""));
					if(image!=null){
						cameraList.add(image);
						camerapathList.add(sp.getString("fileurl", ""));
						picList.add(image);
						pathList.add(sp.getString("fileurl", ""));
						if(picList.size()!=0){
							havepic = true;
						}
						count1 +=1;
						gdAdapter.notifyDataSetChanged();
					}
				}else if(requestCode == ZUJICODE && data !=null){
					Bundle extras = data.getExtras();
					if (extras != null) {
						// If the key is absent, the default text is shown in its place; either way
						// ischoose turns on addrinfo for the post.
						gpslocat.setText(extras.getString("locate", "定位失败"));
						zujiid = extras.getString("ctid", "");
						ischoose = true;
					}
				}
	    }
	}

	/**
	 * 计算已经输入的字符个数
	 */
	private int calculateLength(CharSequence c) {
		// Counts UTF-16 units: every Chinese character or letter counts as one, and a character
		// outside the Basic Multilingual Plane counts as two.
		return c.length();
	}

	// 生成dialog
	private void showdialog2() {
		// Builds a picture-source dialog whose rows start the camera with request code 11 or a
		// generic image picker with IMAGE_CODE.
		View v1 = LayoutInflater.from(FaBuDongTaiActivity.this).inflate(
				R.layout.dialogphoto, null);
		final MyDialog dialog = new MyDialog(FaBuDongTaiActivity.this,
				R.style.add_dialog);
		dialog.setContentView(v1);
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// On a 1080x1920 screen the window becomes 702 wide and 384 high.
		p.height = (int) (d.getHeight() * 0.2); // 高度设置为屏幕的0.2
		p.width = (int) (d.getWidth() * 0.65); // 宽度设置为屏幕的0.65
		dialogWindow.setAttributes(p);
		dialog.setCanceledOnTouchOutside(true);
		RelativeLayout text1 = (RelativeLayout) v1.findViewById(R.id.text1rl);
		RelativeLayout text2 = (RelativeLayout) v1.findViewById(R.id.text2rl);
		text1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, REQUSTCODE);
				dialog.dismiss();
			}
		});
		text2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent getAlbum = new Intent(Intent.ACTION_GET_CONTENT);
				getAlbum.setType(IMAGE_TYPE);
				startActivityForResult(getAlbum, IMAGE_CODE);
				dialog.dismiss();
			}
		});
	}
	/**
	 * Draws count1 cells, at most 9: one per picture, plus a trailing add cell while fewer than
	 * nine pictures exist.
	 */
	public class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Caps the cell count at 9: count1 of 4 gives 4 cells, and count1 of 10 gives 9.
			return count1 < 10 ? count1 : 9;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {// 获得选择的照片索引位置
			return arg0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			WindowManager wm = getWindowManager();
			Display display = wm.getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			ImageView image;
			// New cells are sized to 24% of the screen width, 259 pixels on a 1080-wide screen;
			// recycled views keep their height.
			if (view == null) {
				image = (ImageView) getLayoutInflater().inflate(R.layout.gridview_item, arg2, false);
				image.getLayoutParams().height = (int) (0.24 * width);
			} else {
				image = (ImageView) view;
			}
			// The last cell shows the add image only while there are fewer than nine pictures;
			// otherwise every position maps to picList.
			if (position == count1 - 1&&count1<=9&&picList.size()<9) {
				//把最后一个image换成拍照
				image.setImageResource(R.drawable.tianjiazhaopiankong);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
			} else{
				image.setImageBitmap(picList.get(position));
			}
			return image;
		}
	}
	/**
	 * Encodes the bitmap into a new file under SDPATH named by the timestamp plus the filename
	 * counter and returns that File to the caller.
	 */
	public File saveBitmapFile(Bitmap bitmap) {
		//用时间作为文件名
		SimpleDateFormat tempDate = new SimpleDateFormat("yyyyMMddhhmmss");
		datetime = tempDate.format(new java.util.Date()).toString();
		File file = new File(SDPATH + datetime+(filename++) +"dongtai.jpg");//将要保存图片的路径
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
			}
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// Writes a quality-100 JPEG. If writing fails the file is deleted, so it is not sent.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();
			bos = null;
		} catch (IOException e) {
			e.printStackTrace();
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e2) {
				}
			}
			file.delete();
		}
		return file;
	}
	/**
	 * Finds a decode scale from the bounds in options. Both ratios are rounded up and the larger
	 * is used. A 3000x4000 image with a 640x640 limit gives width 5 and height 7, so it returns 7;
	 * images within the limit return 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int heightRatio = (int) Math.ceil((float) height
					/ (float) reqHeight);
			final int widthRatio = (int) Math.ceil((float) width
					/ (float) reqWidth);
			// 选择宽和高中最大的比率作为inSampleSize的值，这样可以保证最终图片的宽和高
			// 一定都会小于等于目标的宽和高。
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 按640x640缩小解码图片，并按EXIF方向旋转
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		// The orientation is read from the file's EXIF data before decoding, because the decoded
		// bitmap does not keep it.
		int degree = readPictureDegree(filePath);
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only pass fills outWidth and outHeight without allocating pixels, so
		// calculateInSampleSize can pick the scale.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		// Calculate inSampleSize
		int width = calculateInSampleSize(options, 640, 640);
		options.inSampleSize = width;
		// RGB_565 uses 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inJustDecodeBounds = false;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		// decodeFile gives null for a missing or non-image file; callers skip the picture in that
		// case.
		if (bm == null) {
			return null;
		}

		return rotaingImageView(degree, bm);
	}
	/**
	 * Returns 90, 180 or 270 for the matching EXIF rotation tags; any other tag, a missing tag or
	 * a read error gives 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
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
	 * Returns a filtered copy of the bitmap rotated by angle degrees. A 90 or 270 degree turn
	 * swaps the sides, so 480x640 becomes 640x480.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);

		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}
	/**
	 * Posts the ongoing notification under NOTICE_ID; tapping it opens MainActivity, and the
	 * request's success or failure callback cancels it.
	 */
	private void notityMe(){
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notiicon, "正在发布...",System.currentTimeMillis());
		@SuppressWarnings("static-access")
		PendingIntent intent = PendingIntent.getActivity(getApplication(), 0,new Intent(FaBuDongTaiActivity.this,MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(getApplication(), "乐邦美食","正在发布...", intent);
		mNM.notify(NOTICE_ID, notification);
	}
	/**
	 * Uses NOTICE_SUCCESSID so that it stays after NOTICE_ID is cancelled; FLAG_AUTO_CANCEL
	 * removes it when tapped.
	 */
	private void notitysuccess(){
		NotificationManager mNM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.notiicon, "发布成功",System.currentTimeMillis());
		@SuppressWarnings("static-access")
		PendingIntent intent = PendingIntent.getActivity(getApplication(), 0,new Intent(FaBuDongTaiActivity.this,MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
		notification.setLatestEventInfo(getApplication(), "随拍发布成功","恭喜你获得10点经验，1邦币", intent);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		mNM.notify(NOTICE_SUCCESSID, notification);
	}
}
