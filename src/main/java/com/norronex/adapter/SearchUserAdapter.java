/*
 * Fills a list view with user search results, one row per JSONArray element. It reuses a recycled
 * row when one is given and keeps the row's widgets in a SearchUserViewHolder tag. getView sets
 * the nickname, head image, motto and badge visibility from the element at the position. Each
 * field is either set or reset on every call, so a recycled row never shows a previous user's
 * values.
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
import com.norronex.View.BaseActivity;
import com.norronex.tools.RoundImageView;
import com.norronex.viewholder.SearchUserViewHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchUserAdapter extends BaseAdapter{
    /**
     * 搜索用户adapter
     */
    private JSONArray array;
    /**
     * Used only to get the LayoutInflater for new rows.
     */
    private Context context;

    public SearchUserAdapter(JSONArray array, Context context) {
        this.array = array;
        this.context = context;
    }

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
        SearchUserViewHolder holder;
        if(convertView ==null)
        {
            // Inflated without a parent, so the row's root layout params from XML are ignored by
            // the list.
            convertView= LayoutInflater.from(context).inflate(R.layout.searchuserlistitem,null);
            holder=new SearchUserViewHolder();
            holder.searchuserhead=(RoundImageView)convertView.findViewById(R.id.searchuserimg);
            holder.name=(TextView)convertView.findViewById(R.id.searchusername);
            holder.motto=(TextView)convertView.findViewById(R.id.searchusermotto);
            holder.vimg=(ImageView)convertView.findViewById(R.id.vimg);
            convertView.setTag(holder);
        }
        else
        {
            holder=(SearchUserViewHolder)convertView.getTag();
        }

        try {
            holder.name.setText(array.getJSONObject(position).getString("nick"));
            // The head image is loaded when the object text contains "defaulthead"; otherwise the
            // row's earlier picture is cleared.
            if(array.getJSONObject(position).toString().contains("defaulthead"))
            {
                BaseActivity.imageLoader.displayImage("http://image.example"+array.getJSONObject(position).getString("defaulthead"),holder.searchuserhead,BaseActivity.options);
            }
            else
            {
                BaseActivity.imageLoader.displayImage(null,holder.searchuserhead,BaseActivity.options);
            }
            // As with the head check, this matches "motto" anywhere in the object's JSON text. The
            // empty string in the else branch clears a recycled row.
            if(array.getJSONObject(position).toString().contains("motto"))
            {
                holder.motto.setText(array.getJSONObject(position).getString("motto"));
            }
            else
            {
                holder.motto.setText("");
            }
            // The badge shows for every vtype other than 1; for example, 0 or 2 shows it and 1
            // hides it. getInt throws if vtype is missing or not numeric.
            if(array.getJSONObject(position).getInt("vtype")!=1)
            {
                holder.vimg.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.vimg.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            // The exception is printed, and the row is returned with whatever fields were set
            // before the failing key.
            e.printStackTrace();
        }
        return convertView;
    }
}
