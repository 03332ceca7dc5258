package com.norronex.View;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Another user's reviews (extra friend_userID): 我的点评's list and its row taps (a restaurant review
 * (type 1) opens DianpingDetailActivity, a dish review (type 2) CaiPinDianPingdetailActivity), on a screen
 * without the header, with rows that name what each review is about.
 */
public class HisDianpingActivity extends DianPingActivity {
	{
		layout = R.layout.hisdianping;
	}

	@Override
	protected void header() {
	}

	@Override
	protected void loaded(ListView dianpingListView) {
		dianpingListView.setAdapter(new DianpingAdapter());
	}

	class DianpingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dianpingja.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.hisdianpinglistitem, null);
			try {
				JSONObject jo = dianpingja.getJSONObject(position);
				((TextView) view.findViewById(R.id.ctname)).setText(jo.getInt("type") == 1 ? jo.getString("dinnername")
						: jo.getString("dishname") + " · " + jo.getString("dinnername"));
				((TextView) view.findViewById(R.id.comment)).setText(jo.getString("content"));
				((TextView) view.findViewById(R.id.time)).setText(jo.getString("createDate"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}
}
