/*
 * Shows one image full screen in a zoomable view, loaded from the "picurl" Intent extra or a
 * bundled drawable when that extra is absent. Tapping the image closes the screen. The save button
 * downloads the image bytes again and writes them to a timestamped JPEG in a folder under external
 * storage. Touch events that reach the activity are passed to a GestureDetector.
 */
package com.norronex.View;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.MyGestureListener;
import com.norronex.tools.TouchImageView;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 带手势缩放的图片查看页面
 */
public class SingleTouchImageViewActivity extends BaseActivity {
	private ImageView saveimg;
	private TouchImageView image;
	private String picurl;
	private GestureDetector mGestureDetector;
	private RelativeLayout mainrl;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_touchimageview);
		// Touches the activity receives are handed to this detector through onTouchEvent below.
		mGestureDetector=new GestureDetector(this, new MyGestureListener(SingleTouchImageViewActivity.this));
		picurl=getIntent().getStringExtra("picurl");
		mainrl=(RelativeLayout)findViewById(R.id.mainrl);
		image =(TouchImageView)findViewById(R.id.img);
		saveimg=(ImageView) findViewById(R.id.img_save);
		if(picurl!=null){
			imageLoader.displayImage(picurl, image, options);
		}else{
			image.setImageResource(R.drawable.yangmi);
		}
		image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
			
			@Override
			public void onMove() {
				PointF point = image.getScrollPosition();
				RectF rect = image.getZoomedRect();
				float currentZoom = image.getCurrentZoom();
				boolean isZoomed = image.isZoomed();
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		saveimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(picurl!=null){
					// Fetches the raw bytes again rather than reading the displayed bitmap, so
					// saving needs the network.
					HttpUtil.get(picurl, new BinaryHttpResponseHandler(){

						@Override
						public void onSuccess(byte[] binaryData) {
							super.onSuccess(binaryData);
		                    File dir1 = Environment.getExternalStorageDirectory();
		                    // mkdir creates only this last folder and its result is ignored, so an
		                    // existing folder is reused.
		                    final File dir = new File(Environment.getExternalStorageDirectory()+"/"+"DCIM"+"/"+"NORRONEX");
		                    dir.mkdir();
		                    // The name is the current epoch millisecond count, so saves made at
		                    // different milliseconds do not overwrite each other.
		                    final File file = new File(dir, System.currentTimeMillis() + ".jpg");
		                    // 将下载的图片写入文件
		                    FileOutputStream os = null;
		                    try {
		                    	os = new FileOutputStream(file);
								os.write(binaryData);
								os.flush();
								os.close();
								Toast.makeText(getApplication(), "图片已保存到"+Environment.getExternalStorageDirectory()+"/DCIM/NORRONEX",500).show();
							} catch (Exception e) {
								e.printStackTrace();
								Log.i("hck", e.toString());
								Toast.makeText(getApplication(), "图片保存失败", Toast.LENGTH_SHORT).show();
							} finally {
								// Closes the stream if writing threw before the close in the try
								// block, and ignores any error from that close.
								if (os != null) {
									try {
										os.close();
									} catch (Exception ignored) {
									}
								}
							}
		                    
						}
						
					});
				}
			}
		});
	}
	@Override
	public void setRootView() {
		
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
