/*
 * Holds a RoundImageView, an ImageView and two TextViews for one item; there is no logic, and each
 * field is null until assigned.
 */
package com.norronex.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.norronex.tools.RoundImageView;

public class SearchUserViewHolder {
	public RoundImageView searchuserhead;
	public TextView name;
	public ImageView vimg;
	public TextView motto;
}
