/*
 * Lists nearby restaurants from a JSONArray, each row showing a thumbnail, a bold name, the
 * average price, the address and the distance. A NearResViewHolder kept as the row's tag lets
 * recycled rows skip the view lookups. Each bind first blanks the four text fields, then loads the
 * image and fills the texts in order, all inside one try block. getItem and getItemId return
 * placeholders.
 */
package com.norronex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.View.BaseActivity;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.viewholder.NearResViewHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class NearResAdapter extends BaseAdapter {
	 JSONArray jsonArray;
	 Context context;

	public NearResAdapter(JSONArray jsonArray, Context context) {
		this.jsonArray = jsonArray;
		this.context = context;
	}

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
		NearResViewHolder holder;
		if (convertView==null) {
			holder=new NearResViewHolder();
			convertView=QuanZiNewActivity.inflater.inflate(R.layout.fujincantinglistitem, null);
			holder.ctimg=(ImageView) convertView.findViewById(R.id.img_ctsmall);
			holder.ctname=(TextView) convertView.findViewById(R.id.text_ctname);
			holder.ctprice=(TextView) convertView.findViewById(R.id.text_ctprice);
			holder.ctdizhi=(TextView) convertView.findViewById(R.id.text_ctlocate);
			holder.ctjuli=(TextView) convertView.findViewById(R.id.text_ctjuli);
			convertView.setTag(holder);
		}else {
			holder=(NearResViewHolder) convertView.getTag();
		}
		holder.ctname.getPaint().setFakeBoldText(true);
		// Clearing first means a recycled row never keeps the previous restaurant's text when a
		// later key throws; only the fields set before the throw are shown.
		holder.ctname.setText("");
		holder.ctprice.setText("");
		holder.ctdizhi.setText("");
		holder.ctjuli.setText("");
		try {
			// The test searches the element's whole JSON text for the substring. Because the image
			// is handled before any text, a missing "rest_img_path" or "smallimg" here leaves all
			// four text fields blank.
			if (jsonArray.getJSONObject(position).toString().contains("smallimg")) {
				BaseActivity.imageLoader.displayImage("http://image.foodpics.example" + jsonArray.getJSONObject(position).getString("rest_img_path") + jsonArray.getJSONObject(position).getString("smallimg"), holder.ctimg, BaseActivity.options);
			}else {
				holder.ctimg.setImageResource(R.drawable.orange);
			}
			
			holder.ctname.setText(jsonArray.getJSONObject(position).getString("restname"));
			// getInt needs "averagePrice" to be a number or a numeric string; a value of 68
			// displays as 人均￥68 (per person ¥68).
			holder.ctprice.setText("人均￥"+jsonArray.getJSONObject(position).getInt("averagePrice"));
			holder.ctdizhi.setText(jsonArray.getJSONObject(position).getString("detailaddr"));
			holder.ctjuli.setText(jsonArray.getJSONObject(position).getString("distance"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		return convertView;
	}
	
}
