/*
 * Feeds a list view with dish search results held in a JSONArray, one row per array element.
 * getView inflates the searchcplistitem layout only when no recycled view arrives. It then caches
 * the row's three widgets in a SearchCpHolder stored as the view's tag, and fills the name, source
 * text and picture from the element at that position. Pictures go through the image loader and
 * display options kept as statics on BaseActivity.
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
import com.norronex.viewholder.SearchCpHolder;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchCpAdapter extends BaseAdapter{

    JSONArray array;
    Context context;
    public SearchCpAdapter(JSONArray array,Context context)
    {
        this.array=array;
        this.context=context;
    }
    @Override
    public int getCount() {
        // The row count comes straight from the array, which is held by reference, so a null array
        // throws here.
        return array.length();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; getView reads its data from the array directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchCpHolder viewHolder;
        if(convertView==null)
        {
            // Inflated with no parent, so the list's layout params are not applied to the row
            // root.
            convertView=LayoutInflater.from(context).inflate(R.layout.searchcplistitem,null);
            viewHolder=new SearchCpHolder();
            viewHolder.searchcphead=(ImageView)convertView.findViewById(R.id.searchcpimg);
            viewHolder.searchcpname=(TextView)convertView.findViewById(R.id.searchcpname);
            viewHolder.searchcpfrom=(TextView)convertView.findViewById(R.id.from);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder=(SearchCpHolder)convertView.getTag();
        }

        try {
            viewHolder.searchcpname.setText(array.getJSONObject(position).getString("diskname"));
            viewHolder.searchcpfrom.setText("来自"+array.getJSONObject(position).getString("dinnername"));
            if(array.getJSONObject(position).toString().contains("smallimg"))
            {
                BaseActivity.imageLoader.displayImage("http://image.example"+array.getJSONObject(position).getString("dishes_img_path")
                        +array.getJSONObject(position).getString("smallimg"),
                        viewHolder.searchcphead,BaseActivity.options);
            }
            else
            {
                // The default is set explicitly so a recycled row does not keep another dish's
                // picture.
                viewHolder.searchcphead.setImageResource(R.drawable.caipindefault);
            }
        } catch (JSONException e) {
            // A missing key only prints the stack trace; the row is returned with whatever was set
            // before the failure.
            e.printStackTrace();
        }
        return convertView;
    }
}
