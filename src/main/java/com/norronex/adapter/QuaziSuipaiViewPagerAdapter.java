/*
 * Pages through an array of image URLs in a ViewPager, each page holding one image 85% of
 * QuanZiNewActivity.width tall. Tapping a page opens ViewPagerExampleActivity, passing the page
 * index as "position" and the whole array as "picurl". The page view is returned as its own key,
 * which is why isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.norronex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.lebangmeishi.R;
import com.norronex.View.BaseActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.View.ViewPagerExampleActivity;

public class QuaziSuipaiViewPagerAdapter extends PagerAdapter {
	String[] temp;
	Context context;

	@Override
	public int getCount() {
		return temp.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		View view = QuanZiNewActivity.inflater.inflate(R.layout.suipaivpitem, null);
		ImageView huodongimg = (ImageView) view.findViewById(R.id.img_suipaiimg);
		// A width of 1080 gives (int) 918.0 = 918 px.
		huodongimg.getLayoutParams().height = (int) (QuanZiNewActivity.width * 0.85);
		BaseActivity.imageLoader.displayImage(temp[position], huodongimg, BaseActivity.options);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i = new Intent(context, ViewPagerExampleActivity.class);
				// Because position is final, each page's listener keeps the index of the page that
				// created it.
				i.putExtra("position", position);
				i.putExtra("picurl", temp);
				context.startActivity(i);
			}
		});

		((ViewPager) container).addView(view);
		return view;
	}

	public QuaziSuipaiViewPagerAdapter(String[] temp, Context context) {
		this.temp = temp;
		this.context = context;

	}
}
