/*
 * Lists restaurants from a JSONArray with a bold name and a thumbnail, keeping a HotResViewHolder
 * as each row's tag so recycled rows skip the view lookups. The thumbnail URL joins a fixed host
 * prefix with "rest_img_path" and "smallimg". Rows without "smallimg" show a bundled drawable
 * instead. getItem and getItemId return placeholders.
 */
package com.norronex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.View.BaseActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.viewholder.HotResViewHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class HotResAdapter extends BaseAdapter {
	JSONArray array;

	@Override
	public int getCount() {
		return array.length();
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
		HotResViewHolder holder;
		if (convertView == null) {
			holder = new HotResViewHolder();
			convertView = QuanZiNewActivity.inflater.inflate(R.layout.hotresitem, null);
			holder.ctimg = (ImageView) convertView.findViewById(R.id.img_ctsmall);
			holder.ctname = (TextView) convertView.findViewById(R.id.text_ctname);
			convertView.setTag(holder);
		} else {
			holder = (HotResViewHolder) convertView.getTag();
		}
		// This runs on every bind, so new and recycled rows alike draw the name bold.
		holder.ctname.getPaint().setFakeBoldText(true);
		try {
			holder.ctname.setText(array.getJSONObject(position).getString("restname"));
			// The test searches the element's whole JSON text for the substring, not just its
			// keys. When the branch is taken, both "rest_img_path" and "smallimg" must be present,
			// or the catch skips the image update and a recycled row keeps its old picture.
			if (array.getJSONObject(position).toString().contains("smallimg")) {
				BaseActivity.imageLoader.displayImage("http://image.foodpics.example" + array.getJSONObject(position).getString("rest_img_path") + array.getJSONObject(position).getString("smallimg"), holder.ctimg, BaseActivity.options);
			}else {
				holder.ctimg.setImageResource(R.drawable.orange);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		return convertView;
	}

	public HotResAdapter(JSONArray array) {
		this.array = array;

	}
}
