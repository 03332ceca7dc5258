/*
 * Holds forty-two public widget references for one list row. These include a RoundImageView, a
 * FrameLayout with a ViewPager, and several LinearLayouts, RelativeLayouts, ImageViews and
 * TextViews. Every field starts null and has no behavior behind it.
 */
package com.norronex.viewholder;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norronex.tools.RoundImageView;

/**
 * Adds vpinglunhuang, dingbuxian and vimg, and lacks several ChiYouQuanViewHolder fields. Code
 * shared between the two row types can only rely on the fields both declare.
 */
public class FuJinViewHolder {
	public ImageView vpinglunhuang;
	public RoundImageView userheadimg;
	public TextView name;
	public LinearLayout baocuoll;
	public TextView comment;
	public FrameLayout vpfl;
	public ViewPager vp;
	public TextView vpflag;
	public TextView time;
	public TextView locate;
	public LinearLayout dizhiLayout;
	public ImageView zanimg;
	public LinearLayout pingll;
	public LinearLayout xiaoll;
	public TextView pinglunnum;
	public TextView xiaonum;
	public TextView kunum;
	public LinearLayout pinglunll;
	public LinearLayout kull;
	public ImageView pingimg;
	public ImageView xiaoimg;
	public ImageView kuimg;
	public LinearLayout xihuanll;
	public TextView xihuannum;
	public LinearLayout sharell;
	public ImageView dingbuxian;
	public LinearLayout ctLayout;
	public ImageView caipinimg;
	public TextView ctname;
	public LinearLayout feipinglunLayou;
	public TextView dianpingnum;
	public TextView comment2;
	public ImageView moreimg;
	public RelativeLayout pinglunlayout;
	public TextView pingnum;
	public ImageView fabuctimg;
	public TextView fabuctname;
	public RelativeLayout fabuctrl;
	public TextView fabuctdizhi;
	public TextView fabuct;
	public ImageView vimg;
	public TextView fabuctjiage;
}
