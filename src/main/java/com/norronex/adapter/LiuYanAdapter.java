/*
 * Adapts a JSONArray of messages to rows of the system-message layout, inflated through
 * QuanZiNewActivity's static inflater. Each row shows createDate as the time, and nick and content
 * joined by a full-width colon.
 */
package com.norronex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.View.QuanZiNewActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Messages of a 留言墙 or entries of a 兴趣小组, in the system-message row: the time, then
 * "nick：content". Each element needs nick, content and createDate.
 */
public class LiuYanAdapter extends BaseAdapter {
	JSONArray jsonArray;

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// QuanZiNewActivity.inflater must already be set when rows are drawn, since this adapter
		// has no inflater of its own.
		View view = QuanZiNewActivity.inflater.inflate(R.layout.xitongxiaoxilistitem, parent, false);
		TextView time = (TextView) view.findViewById(R.id.time);
		TextView content = (TextView) view.findViewById(R.id.content);
		try {
			// A missing key throws, which leaves the remaining text empty; the row is still
			// returned.
			time.setText(jsonArray.getJSONObject(position).getString("createDate"));
			content.setText(jsonArray.getJSONObject(position).getString("nick") + "："
					+ jsonArray.getJSONObject(position).getString("content"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}

	public LiuYanAdapter(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}
}
