/*
 * Holds one ImageView and four TextViews for an item, with no behavior; each starts null until
 * assigned.
 */
package com.norronex.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class NearResViewHolder {
	public ImageView ctimg;
	public TextView ctname;
	public TextView ctdizhi;
	public TextView ctjuli;
	public TextView ctprice;
}
