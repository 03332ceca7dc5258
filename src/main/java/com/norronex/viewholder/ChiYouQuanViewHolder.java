/*
 * Holds fifty-two public widget references for one list row. They cover a RoundImageView, a
 * FrameLayout with a ViewPager, and several RelativeLayouts, LinearLayouts, ImageViews and
 * TextViews. The class carries no logic and every field is null until assigned, so code using a
 * row must only read the widgets it has set.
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
 * Shares many field names with FuJinViewHolder, but the two are unrelated classes. A holder made
 * as one cannot be cast to the other.
 */
public class ChiYouQuanViewHolder {
	public RoundImageView userheadimg;
	public TextView name;
	public TextView comment;
	public FrameLayout vpfl;
	public ViewPager vp;
	public TextView vpflag;
	public TextView time;
	public TextView locate;
	public TextView dizhi;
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
	public LinearLayout dingbull;
	public TextView xihuannum;
	public LinearLayout feipinglunLayou;
	public LinearLayout sharell;
	public ImageView fengexian;
	public LinearLayout ctLayout;
	public ImageView caipinimg;
	public TextView ctname;
	public ImageView jiav;
	public TextView deshuoshuo;
	public LinearLayout baocuoll;
	public TextView dianpingnum;
	public TextView comment2;
	public ImageView moreimg;
	public RelativeLayout pinglunlayout;
	public TextView beiguanzhuname;
	public TextView pingnum;
	public ImageView fabuctimg;
	public TextView fabuctname;
	public TextView fabuctjiage;
	public RelativeLayout fabuctrl;
	public TextView fabuctdizhi;
	public TextView fabuct;
	public RelativeLayout shoucangcaipinrl;
	public ImageView shoucangcpimg;
	public TextView fenxiangcpname;
	public ImageView fengxiangdongtaiimg;
	public TextView fenxiangdongtaitv;
	public RelativeLayout fenxiangdongtairl;
	public TextView fenxiangcpprice;
}
