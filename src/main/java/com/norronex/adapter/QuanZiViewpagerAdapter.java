/*
 * Feeds a fixed list of prebuilt page views to a ViewPager, attaching each view to the container
 * when its position is requested and detaching it when the pager discards it.
 */
package com.norronex.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the 圈子 screen (精选 / 关注 / 附近): each page is one of the given views.
 */
public class QuanZiViewpagerAdapter extends PagerAdapter {
	private final List<View> views;

	public QuanZiViewpagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = views.get(position);
		// A page still attached to another parent is detached first, because a view can have only
		// one parent and addView would throw.
		if (page.getParent() != container) {
			if (page.getParent() instanceof ViewGroup) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			container.addView(page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
