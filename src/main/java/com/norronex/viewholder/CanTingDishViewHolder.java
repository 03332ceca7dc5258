/*
 * Holds public widget references for one list item, with the same fields as
 * CaiPinPingLunViewHolder except its two line images. It has no behavior, and fields stay null
 * until set.
 */
package com.norronex.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronex.tools.RoundImageView;

public class CanTingDishViewHolder {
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
	public ImageView pingimg;
	public TextView zannum;
	public ImageView pinglunimg;
	public TextView pinglunnum;
	public LinearLayout pingll;
}
