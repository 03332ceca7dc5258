/*
 * Fills a grid of popular restaurants from a JSONArray, each cell showing a rounded image and a
 * name. Every getView call inflates a new cell, ignoring convertView. The image URL joins a fixed
 * host prefix with "rest_img_path" and "smallimg", falling back to a bundled drawable. getItem and
 * getItemId return placeholders.
 */
package com.norronex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.View.BaseActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.tools.RoundAngleImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class ReMenGridAdapter extends BaseAdapter {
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
		// Passing parent with attachToRoot false gives the cell layout params, which the final
		// height assignment depends on.
		View view = QuanZiNewActivity.inflater.inflate(R.layout.renmencantingitem, parent, false);
		RoundAngleImageView ctimg = (RoundAngleImageView) view.findViewById(R.id.img_ctimg);
		TextView ctname = (TextView) view.findViewById(R.id.text_ctname);
		try {
			ctname.setText(jsonArray.getJSONObject(position).getString("restname"));
			// The test searches the element's whole JSON text for the substring. The name is set
			// first, so it still shows if an image key then throws.
			if (jsonArray.getJSONObject(position).toString().contains("smallimg")) {
				BaseActivity.imageLoader.displayImage("http://image.foodpics.example" + jsonArray.getJSONObject(position).getString("rest_img_path") + jsonArray.getJSONObject(position).getString("smallimg"), ctimg, BaseActivity.options);
			} else {
				ctimg.setImageResource(R.drawable.orange);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs after the catch, so every cell gets a height even if JSON reading failed; a
		// width of 1080 gives 324 px.
		view.getLayoutParams().height = (int) (QuanZiNewActivity.width*0.3);
		return view;

	}

	public ReMenGridAdapter(JSONArray jsonArray) {
		this.jsonArray = jsonArray;

	}
}
