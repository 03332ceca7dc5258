/*
 * Lists places from a JSONArray, each row showing the "restname", "detailaddr" and "distance"
 * values. A new row is inflated once and its three TextViews are kept in a ChooseZuJiHolder set as
 * the row's tag. Recycled rows read that tag back instead of repeating the lookups. getItem and
 * getItemId return placeholders.
 */
package com.norronex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.norronex.View.QuanZiNewActivity;
import com.norronex.viewholder.ChooseZuJiHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class ChooseZuJiAdapter extends BaseAdapter {
	private JSONArray array;
	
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
		ChooseZuJiHolder holder;
		if (convertView==null) {
			holder=new ChooseZuJiHolder();
			convertView=QuanZiNewActivity.inflater.inflate(R.layout.choosezujilistitem, null);
			holder.ctname=(TextView) convertView.findViewById(R.id.text_name);
			holder.ctaddress=(TextView) convertView.findViewById(R.id.text_address);
			holder.ctjuli=(TextView)convertView.findViewById(R.id.text_distance);
			// The else branch casts this tag back, so every convertView passed in must carry a
			// ChooseZuJiHolder.
			convertView.setTag(holder);
		}else {
			holder=(ChooseZuJiHolder) convertView.getTag();
		}
		// Fields are set in order. If one key is missing, that field is shown empty for this
		// row.
		try {
			// getJSONObject still throws when the element is not an object. In that case none of
			// the three fields is set, and a recycled row keeps the previous row's text.
			holder.ctname.setText(array.getJSONObject(position).optString("restname", ""));
			holder.ctaddress.setText(array.getJSONObject(position).optString("detailaddr", ""));
			holder.ctjuli.setText(array.getJSONObject(position).optString("distance", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return convertView;
	}
	public ChooseZuJiAdapter(JSONArray array) {
		this.array=array;
	}

}
