/*
 * Holds public references to the widgets of one list item: a RoundImageView, a FrameLayout and a
 * ViewPager, plus several TextViews, ImageViews and LinearLayouts. Fields are plain and start
 * null, so whoever builds the item must assign them before use.
 */
package com.norronex.viewholder;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronex.tools.RoundImageView;

public class CanTingZuJiHolder {
	public TextView time;
	public TextView flag;
	public TextView name;
	public LinearLayout bapcuoll;
	public ImageView bottomline;
	public LinearLayout sharell;
	public TextView comment;
	public RoundImageView headimg;
	public FrameLayout vpfl;
	public ViewPager imgvp;
	public ImageView vimg;
	public LinearLayout pinglunll;
	public TextView xihuannum;
	public LinearLayout xihuanll;
	public ImageView xihuanimg;
	public TextView pinglunnum;
}
