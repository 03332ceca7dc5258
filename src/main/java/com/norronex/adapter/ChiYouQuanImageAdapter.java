/*
 * Shows each URL of a string array as an image in a grid, reusing convertView when one is
 * supplied. A single URL is drawn large at 85% of QuanZiNewActivity.width. With two or more URLs,
 * each cell is 30% of that width. getItemId returns the position.
 */
package com.norronex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.lebangmeishi.R;
import com.norronex.View.BaseActivity;
import com.norronex.View.QuanZiNewActivity;

public class ChiYouQuanImageAdapter extends BaseAdapter {
	String[] picString;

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
		if (convertView == null) {
			imageView = (ImageView) QuanZiNewActivity.inflater.inflate(R.layout.gridview_item, parent, false);
		} else {
			imageView = (ImageView) convertView;
		}
		int mWidth = QuanZiNewActivity.width;
		int mHeight = QuanZiNewActivity.height;
		// This first height is replaced by the branch after the image load, which sets the final
		// size.
		imageView.getLayoutParams().height = (int) (mWidth * 0.3);
		BaseActivity.imageLoader.displayImage(picString[position], imageView, BaseActivity.options);
		// A width of 1080 gives 918 px for a lone image and 324 px per cell otherwise.
		if (picString.length==1) {
			imageView.getLayoutParams().height = (int) (mWidth * 0.85);
		}else {
			imageView.getLayoutParams().height = (int) (mWidth * 0.3);
		}
		return imageView;

	}

	public ChiYouQuanImageAdapter(String[] picString) {
		this.picString = picString;
	}

}
