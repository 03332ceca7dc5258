/*
 * Backs a grid of found users. Unlike the list adapters, it ignores convertView and inflates a new
 * searchusergriditem view on every getView call, so it keeps no holder. It depends on the static
 * QuanZiNewActivity.inflater already being set when the grid first draws.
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
import com.norronex.tools.RoundImageView;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchUserGridAdapter extends BaseAdapter{
    JSONArray jsonArray;

    public SearchUserGridAdapter(JSONArray jsonArray) {
        this.jsonArray = jsonArray;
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
        // Passing the parent with attachToRoot false lets the grid's layout params apply while the
        // grid adds the view itself.
        View view = QuanZiNewActivity.inflater.inflate(
                R.layout.searchusergriditem, parent, false);

        RoundImageView headimg = (RoundImageView) view
                .findViewById(R.id.headimg);

        ImageView vimg = (ImageView) view.findViewById(R.id.vhuang);
        TextView username = (TextView) view.findViewById(R.id.name);

        try {
            if (jsonArray.getJSONObject(position).toString()
                    .contains("defaulthead")) {
                BaseActivity.imageLoader.displayImage("http://image.example"+jsonArray.getJSONObject(position).getString("defaulthead"), headimg, BaseActivity.options);
            } else {
                // Used whenever the object's JSON text lacks "defaulthead".
                headimg.setImageResource(R.drawable.yangmi);
            }
            // Same rule as the list adapter: only vtype 1 hides the badge.
            if (jsonArray.getJSONObject(position).getInt("vtype") == 1) {
                vimg.setVisibility(View.GONE);
            } else {
                vimg.setVisibility(View.VISIBLE);
            }
            // The nickname is set last, so a JSON error above leaves it blank on this freshly
            // inflated view.
            username.setText(jsonArray.getJSONObject(position).getString("nick"));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return view;
    }
}
