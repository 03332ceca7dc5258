/*
 * Shows each URL of a string array as a center-cropped image in a grid, reusing convertView when
 * one is supplied. A single URL makes one image 85% of QuanZiNewActivity.width tall; two or more
 * make cells 30% of that width. The picString field must be set before the adapter is attached,
 * because getCount reads its length.
 */
package com.norronex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.lebangmeishi.R;
import com.norronex.View.BaseActivity;
import com.norronex.View.QuanZiNewActivity;

public class QuanZiImageAdapter extends BaseAdapter {
	String []picString;

	@Override
	public int getCount() {
		return picString.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		int mWidth = QuanZiNewActivity.width;
		int mHeight = QuanZiNewActivity.height;
		if (convertView == null) {
			imageView = (ImageView) QuanZiNewActivity.inflater.inflate(R.layout.gridview_item, parent, false);
		} else {
			imageView = (ImageView) convertView;
		}
		// A width of 1080 gives 918 px for a lone image and 324 px per cell otherwise.
		if (picString.length==1) {
			imageView.getLayoutParams().height = (int) (mWidth * 0.85);
		}else {
			imageView.getLayoutParams().height = (int) (mWidth * 0.3);
		}
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		BaseActivity.imageLoader.displayImage(picString[position], imageView, BaseActivity.options);
		return imageView;

	}
	public QuanZiImageAdapter(String[]picString){
		this.picString = picString;
	}
	public QuanZiImageAdapter(){
		
	}
	
}
