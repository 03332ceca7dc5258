package com.norronex.tools;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of a filter popup (the radar's hot / price / distance choices and the cuisine children):
 * one line of text per item, the item's "name".
 */
public class CategoryListAdapter extends BaseAdapter {
	protected final Context context;
	protected final ArrayList<HashMap<String, Object>> list;

	public CategoryListAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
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
		TextView tv;
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			tv = new TextView(context);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (44 * density)));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding((int) (15 * density), 0, (int) (15 * density), 0);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tv.setTextColor(0xff333333);
		}
		Object name = list.get(position).get("name");
		tv.setText(name == null ? "" : name.toString());
		return tv;
	}
}
