/*
 * Builds the parent rows of a category list in code instead of inflating a layout: each row is a
 * horizontal LinearLayout holding a name TextView and an arrow TextView. The list and context come
 * from CategoryListAdapter. The row background is a StateListDrawable, white when the row is
 * activated and light grey otherwise, so a row the list marks activated stands out.
 */
package com.norronex.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norronex.tools.CategoryListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parent rows of the radar's cuisine popup: the item's "name", and an arrow on every row but the
 * first ("全部"), since those open a list of children. The chosen row stays highlighted.
 */
public class LeiDaCaiXiAdapter extends CategoryListAdapter {

	public LeiDaCaiXiAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		TextView name;
		TextView arrow;
		// A recycled row is recognized by its type and its two children are found by index, so the
		// order of name then arrow added below must stay.
		if (convertView instanceof LinearLayout) {
			row = (LinearLayout) convertView;
			name = (TextView) row.getChildAt(0);
			arrow = (TextView) row.getChildAt(1);
		} else {
			float density = context.getResources().getDisplayMetrics().density;
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					(int) (44 * density)));
			row.setPadding((int) (15 * density), 0, (int) (10 * density), 0);
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_activated }, new ColorDrawable(0xffffffff));
			background.addState(new int[] {}, new ColorDrawable(0xfff2f2f2));
			row.setBackgroundDrawable(background);
			name = new TextView(context);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			name.setTextColor(0xff333333);
			// Weight 1 with zero width lets the name take the space the arrow leaves.
			row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			arrow = new TextView(context);
			arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			arrow.setTextColor(0xff999999);
			arrow.setText("›");
			row.addView(arrow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		Object value = list.get(position).get("name");
		name.setText(value == null ? "" : value.toString());
		// INVISIBLE rather than GONE keeps row 0's name aligned with the others, and setting
		// visibility on every bind keeps a recycled row from carrying the previous row's arrow
		// state.
		arrow.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		return row;
	}
}
