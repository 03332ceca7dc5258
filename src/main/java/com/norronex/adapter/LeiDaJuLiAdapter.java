/*
 * Lists distance filter options from a list of maps. Each row shows the map's "name" and, for
 * positions 1 to 4, a fixed distance band label. Every getView call inflates a new leidapriceitem
 * row with the adapter's Context, ignoring convertView. getItem returns the map at the position
 * and getItemId the position itself.
 */
package com.norronex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LeiDaJuLiAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> itemList;

	public LeiDaJuLiAdapter(Context context, ArrayList<HashMap<String, Object>> item) {
		this.context = context;
		itemList = item;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return itemList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Datalist data = new Datalist();
		View rowView = LayoutInflater.from(context).inflate(R.layout.leidapriceitem, null);

		data.mNameTextView = (TextView) rowView.findViewById(R.id.name);
		data.mImage = (ImageView) rowView.findViewById(R.id.haschild);
		data.iv_my = (ImageView) rowView.findViewById(R.id.iv_my);
		data.cate = (TextView) rowView.findViewById(R.id.cate);
		// Every map must hold a non-null "name", otherwise toString throws a NullPointerException.
		String textname = itemList.get(position).get("name").toString();
		data.mNameTextView.setText(textname);
		// Position 0 and positions above 4 keep the layout's own cate text. Positions 1 to 4 read
		// within 1 km, within 3 km, within 10 km and over 10 km.
		switch (position) {
		case 1:
			data.cate.setText("1公里以内");
			break;
		case 2:
			data.cate.setText("3公里以内");
			break;
		case 3:
			data.cate.setText("10公里以内");
			break;
		case 4:
			data.cate.setText("10公里以上");
			break;
		default:
			break;
		}
		return rowView;
	}

	/**
	 * Holds the looked-up row views for a single getView call; it is not attached to the row.
	 */
	private class Datalist {
		public TextView mNameTextView;
		public ImageView iv_my;
		public TextView cate;
		public ImageView mImage;
	}
}
