/*
 * Holds public references to the widgets of one list item: a RoundImageView, several TextViews and
 * ImageViews, and three LinearLayouts. It has no logic or constructor, so each field stays null
 * until the caller assigns it.
 */
package com.norronex.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronex.tools.RoundImageView;

public class CaiPinPingLunViewHolder {
	public RoundImageView userhead;
	public TextView dianpingname;
	public TextView dianpingneirong;
	public ImageView vhuang;
	public LinearLayout xiaoll;
	public ImageView xiaoimg;
	public TextView yibannum;
	public LinearLayout kull;
	public ImageView kuimg;
	public TextView chedannum;
	public TextView dianpingtime;
	public LinearLayout pingll;
	public ImageView pingimg;
	public TextView zannum;
	public ImageView pinglunimg;
	public TextView pinglunnum;
	public ImageView line;
	public ImageView line2;
}
