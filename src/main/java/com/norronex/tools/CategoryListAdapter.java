package com.norronex.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norronex.adapter.CityAdapter;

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
		TextView tv = CityAdapter.textRow(convertView, parent, 14);
		Object name = list.get(position).get("name");
		tv.setText(name == null ? "" : name.toString());
		return tv;
	}
}
