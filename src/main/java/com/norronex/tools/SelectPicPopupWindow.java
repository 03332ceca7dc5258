package com.norronex.tools;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.widget.PopupWindow;

import com.example.lebangmeishi.R;

/**
 * The share panel that slides up from the bottom of a screen: one entry per share target
 * (QQ, QQ空间, 微信, 朋友圈, 微博, 吃友圈), each reported to the given listener by its id. A touch
 * above the panel closes it.
 */
public class SelectPicPopupWindow extends PopupWindow {
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		mMenuView = inflater.inflate(R.layout.bottomsharewindow, null);
		int[] ids = { R.id.qqsharell, R.id.kongjiansharell, R.id.weixinsharell, R.id.pengyouquansharell,
				R.id.weibosharell, R.id.chiyouquansharell };
		for (int id : ids) {
			View item = mMenuView.findViewById(id);
			if (item != null) {
				item.setOnClickListener(itemsOnClick);
			}
		}
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom2);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.huise)));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				View panel = mMenuView.findViewById(R.id.llctrl);
				int top = panel == null ? 0 : panel.getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
					dismiss();
				}
				return true;
			}
		});
	}
}
