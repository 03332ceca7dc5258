/*
 * Fills one grid cell per element of a JSONArray of dishes, showing the name, the price or a fixed
 * delisted label, and a thumbnail. Each getView call inflates a fresh cell and ignores
 * convertView. getItem and getItemId return placeholders, so callers can rely only on the
 * position.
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

import org.json.JSONArray;
import org.json.JSONException;

public class CanTingDishAdapter extends BaseAdapter {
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
		// Passing parent with attachToRoot false gives the view layout params, which the height
		// assignment after the try block depends on.
		View view = QuanZiNewActivity.inflater.inflate(R.layout.ctcaipingriditem, parent, false);
		ImageView cpimg = (ImageView) view.findViewById(R.id.img_cpimg);
		TextView cpname = (TextView) view.findViewById(R.id.text_cpname);
		TextView price = (TextView) view.findViewById(R.id.cpprice);
		try {
			cpname.setText(jsonArray.getJSONObject(position).getString("name"));
			// When "enabled" is false, the fixed label 已下架 (delisted) replaces "salePrice". If
			// "enabled" is missing, the catch is reached with the name already shown but the price
			// and image left unset.
			if (jsonArray.getJSONObject(position).getBoolean("enabled")) {
				price.setText(jsonArray.getJSONObject(position).getString("salePrice"));
			}else {
				price.setText("已下架");
			}
			
			// This tests the element for a non-null "smallimg" key. When it is present,
			// "dishes_img_path" is also required.
			if (jsonArray.getJSONObject(position).has("smallimg") && !jsonArray.getJSONObject(position).isNull("smallimg")) {
				BaseActivity.imageLoader.displayImage("http://image.foodpics.example" + jsonArray.getJSONObject(position).getString("dishes_img_path") + jsonArray.getJSONObject(position).getString("smallimg"), cpimg, BaseActivity.options);
			} else {
				cpimg.setImageResource(R.drawable.caipindefault);
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// This runs after the catch, so the cell gets its height even when JSON reading failed; a
		// width of 720 gives 360 px.
		view.getLayoutParams().height = (int) (QuanZiNewActivity.width*0.5);
		return view;
	}

	public CanTingDishAdapter(JSONArray jsonArray) {
		this.jsonArray = jsonArray;

	}
}
