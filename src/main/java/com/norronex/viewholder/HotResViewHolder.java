/*
 * Holds one ImageView and one TextView for an item; both start null until assigned.
 */
package com.norronex.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class HotResViewHolder {
	public ImageView ctimg;
	public TextView ctname;
}
