/*
 * Holds an ImageView and two TextViews for one item; all start null until set.
 */
package com.norronex.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class SearchCpHolder {
	public ImageView searchcphead;
	public TextView searchcpname;
	public TextView searchcpfrom;
}
