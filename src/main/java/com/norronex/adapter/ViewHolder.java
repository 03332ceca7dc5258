/*
 * Package-private holder that caches the widget references of one feed-style list row, so they are
 * looked up once per inflated view instead of on every bind. It has no behaviour of its own. Every
 * field stays null until an adapter assigns it, and widgets absent from a given layout stay null.
 * It is separate from com.norronex.utils.ViewHolder.
 */
package com.norronex.adapter;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norronex.tools.RoundImageView;

class ViewHolder {
	ImageView dingbuxian;
	RoundImageView userheadimg;
	TextView name;
	TextView locate;
	TextView time;
	RelativeLayout pinglunlayout;
	TextView fabuctname;
	TextView fabuctjiage;
	TextView fabuctdizhi;
	ImageView fabuctimg;
	ImageView caipinimg;
	TextView fabuct;
	LinearLayout xihuanll;
	ImageView vimg;
	ImageView kuimg;
	LinearLayout sharell;

	LinearLayout kull;
	TextView kunum;

	LinearLayout pinglunll;
	TextView pingnum;

	LinearLayout xiaoll;
	ImageView xiaoimg;
	TextView xiaonum;

	TextView dianpingnum;
	TextView pinglunnum;

	TextView xihuannum;

	LinearLayout ctLayout;
	LinearLayout dizhiLayout;
	LinearLayout baocuoll;
	RelativeLayout fabuctrl;
	LinearLayout feipinglunLayou;
	ImageView zanimg;
	TextView comment;
	LinearLayout pingll;
	TextView comment2;
	ImageView pingimg;
	// 图片
	FrameLayout vpfl;
	TextView vpflag;
	ViewPager vp;
	ImageView vpinglunhuang;
	ImageView moreimg;
	TextView ctname;
}
