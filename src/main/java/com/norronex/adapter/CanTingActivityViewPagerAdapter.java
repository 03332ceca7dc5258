/*
 * Pages through a JSONArray of activity entries in a ViewPager. For each index, instantiateItem
 * inflates a page and sizes its image from QuanZiNewActivity.width. It then loads the image from
 * the entry's "logo" path and adds a click that opens HuoDongDetailActivity. The page view itself
 * is returned as the page key, which is why isViewFromObject compares by identity and destroyItem
 * removes that same view from the container. The static QuanZiNewActivity.inflater and width must
 * be set before the first page is built.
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
import com.norronex.View.HuoDongDetailActivity;
import com.norronex.View.QuanZiNewActivity;

import org.json.JSONArray;
import org.json.JSONException;

public class CanTingActivityViewPagerAdapter extends PagerAdapter {
 JSONArray jsonArray;
 Context context;
	@Override
	public int getCount() {
		return jsonArray.length();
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
		View view = QuanZiNewActivity.inflater.inflate(R.layout.cantinghuodongvpitem, null);
		ImageView huodongimg=(ImageView) view.findViewById(R.id.img_huodongimg);
		// The image height is 0.56 of the stored width; a width of 1080 gives (int) 604.8 = 604
		// px.
		huodongimg.getLayoutParams().height = (int) (QuanZiNewActivity.width*0.56);
		try {
			// If "logo" is missing, the catch only logs, and the page is still added with no image
			// loaded.
			BaseActivity.imageLoader.displayImage("http://image.foodpics.example"+jsonArray.getJSONObject(position).getString("logo"), huodongimg, BaseActivity.options);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent i=new Intent(context,HuoDongDetailActivity.class);
				try {
					// The "id" is read when the page is tapped, not when it is built, so a missing
					// or non-integer "id" skips startActivity and only logs.
					i.putExtra("activityid", jsonArray.getJSONObject(position).getInt("id"));
					context.startActivity(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		((ViewPager) container).addView(view);
		return view;
	}
	public CanTingActivityViewPagerAdapter(JSONArray jsonArray,Context context) {
		this.jsonArray = jsonArray;
		this.context = context;
		
	}

}
