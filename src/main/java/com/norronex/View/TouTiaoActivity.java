/*
 * Shows a list of ten rows, each holding a non-scrolling grid of the same five remote images, plus
 * a button that opens FindFriendActivity. onCreate initializes imageLoader with its default
 * configuration before attaching the list adapter, because every grid cell loads its image through
 * imageLoader.displayImage using the imageLoader and options fields from BaseActivity.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.lebangmeishi.R;
import com.norronex.tools.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class TouTiaoActivity extends BaseActivity{
	ImageView findfriend;
	ListView listView;
	ImageView imageView;
	ImageView[] img;
	/**
	 * 存放图片的url
	 */
	String[] picurls = {
			"http://h.hiphotos.baidu.com/image/pic/item/30adcbef76094b365b2055e4a0cc7cd98d109d0d.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/bf096b63f6246b60dc4ef253e8f81a4c510fa251.jpg",
			"http://a.hiphotos.baidu.com/image/pic/item/023b5bb5c9ea15ce6e182b05b4003af33b87b2cc.jpg",
			"http://g.hiphotos.baidu.com/image/pic/item/6609c93d70cf3bc7d17797efd200baa1cd112ab9.jpg",
			"http://g.hiphotos.baidu.com/image/pic/item/ca1349540923dd54e0b17b69d209b3de9d8248f5.jpg" };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.toutiao);
		// Must run before any grid cell is built, since ImageAdapter.getView calls
		// imageLoader.displayImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		findfriend=(ImageView) findViewById(R.id.findfriend);
		
		findfriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(TouTiaoActivity.this,FindFriendActivity.class);
				startActivity(intent);
			}
		});
		listView=(ListView) findViewById(R.id.toutiaolistview);
		getLayoutInflater();
		listView.setAdapter(new MytoutiaolistAdapter());
	}

	@Override
	public void setRootView() {
		
	}
	
	/**
	 * Produces one grid cell per entry in picurls. It reuses convertView when the grid supplies
	 * one and inflates gridview_item otherwise, then loads that cell's URL asynchronously into the
	 * ImageView.
	 */
	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return picurls.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(final int positon, View convertView,
				ViewGroup paret) {
			ImageView imageView = null;
			if (convertView == null)
				imageView = (ImageView) getLayoutInflater().inflate(
						R.layout.gridview_item, paret, false);
			else
				imageView = (ImageView) convertView;
			imageLoader.displayImage(
					picurls[positon], imageView, options);
		
			return imageView;
		}
	}
	
	/**
	 * Always reports ten rows. Each getView inflates a fresh row and gives its grid a new
	 * ImageAdapter, so every row shows the same five images in the same order.
	 */
	private class MytoutiaolistAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			display.getWidth();
			View view=getLayoutInflater().inflate(R.layout.toutiaolistitem, null);
			// NoScrollGridView lets each row's grid sit inside the scrolling list and show all
			// five cells.
			NoScrollGridView gd=(NoScrollGridView) view.findViewById(R.id.imggv);
			ImageAdapter adapter=new ImageAdapter();
			gd.setAdapter(adapter);
			return view;
		}
		
	}
	
}
