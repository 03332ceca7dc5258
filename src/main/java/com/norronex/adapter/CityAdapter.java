package com.norronex.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the city chooser dialog: one city name per row.
 */
public class CityAdapter extends BaseAdapter {
	private final List<String> list;

	public CityAdapter(List<String> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = textRow(convertView, parent, 15);
		tv.setText(list.get(position));
		return tv;
	}

	/** A row of one line of text (44dp high, text of the given sp size): convertView when it is one, else a new one. */
	public static TextView textRow(View convertView, ViewGroup parent, int sp) {
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		Context context = parent.getContext();
		float density = context.getResources().getDisplayMetrics().density;
		TextView tv = new TextView(context);
		tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				(int) (44 * density)));
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setTextColor(0xff333333);
		return tv;
	}
}
