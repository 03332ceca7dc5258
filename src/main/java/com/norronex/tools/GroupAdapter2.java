package com.norronex.tools;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.norronex.adapter.CityAdapter;

import java.util.List;

/**
 * Rows of the restaurant suggestion popup under the restaurant field: one name per row, as the city
 * chooser's rows, a little tighter and on white.
 */
public class GroupAdapter2 extends CityAdapter {

	public GroupAdapter2(android.content.Context context, List<String> list) {
		super(list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		if (tv != convertView) {
			float density = tv.getResources().getDisplayMetrics().density;
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (40 * density)));
			tv.setPadding((int) (10 * density), 0, (int) (10 * density), 0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setSingleLine(true);
			tv.setBackgroundColor(0xffffffff);
		}
		return tv;
	}
}
