/*
 * Bottom popup holding six share targets from the bottomsharewindow layout, all wired to the
 * caller's single click listener. The window spans the full width, takes focus, uses the
 * AnimBottom2 animation over a grey background, and closes itself when a touch is lifted above the
 * llctrl panel.
 */
package com.norronex.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.example.lebangmeishi.R;

public class ZiTiPopWindow extends PopupWindow{
	private View mMenuView;
	private RelativeLayout qqshareLayout;
	private RelativeLayout weixinshareLayout;
	private RelativeLayout pengyouquanshareLayout;
	/**
	 * Unlike the other five layouts, this one is public, so callers can reach it directly.
	 */
	public RelativeLayout chiyouquanshareLayout;
	private RelativeLayout weiboshareLayout;
	private RelativeLayout kongjianshareLayout;
	@SuppressWarnings("deprecation")
	public ZiTiPopWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null parent, so layout params on the root tag are ignored; the width and
		// height set below decide the window size instead.
		mMenuView = inflater.inflate(R.layout.bottomsharewindow, null);
		qqshareLayout=(RelativeLayout) mMenuView.findViewById(R.id.qqsharell);
		chiyouquanshareLayout=(RelativeLayout) mMenuView.findViewById(R.id.chiyouquansharell);
		kongjianshareLayout=(RelativeLayout) mMenuView.findViewById(R.id.kongjiansharell);
		pengyouquanshareLayout=(RelativeLayout) mMenuView.findViewById(R.id.pengyouquansharell);
		weixinshareLayout=(RelativeLayout) mMenuView.findViewById(R.id.weixinsharell);
		weiboshareLayout=(RelativeLayout) mMenuView.findViewById(R.id.weibosharell);
		//设置按钮监听
		qqshareLayout.setOnClickListener(itemsOnClick);
		chiyouquanshareLayout.setOnClickListener(itemsOnClick);
		kongjianshareLayout.setOnClickListener(itemsOnClick);
		pengyouquanshareLayout.setOnClickListener(itemsOnClick);
		weixinshareLayout.setOnClickListener(itemsOnClick);
		weiboshareLayout.setOnClickListener(itemsOnClick);

		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom2);
		// 实例化一个ColorDrawable
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.huise));
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// mMenuView添加OnTouchListener监听判断获取触屏位置，如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top edge, in mMenuView's coordinates, is the boundary: a touch
				// lifted above it counts as outside the panel.
				int height = mMenuView.findViewById(R.id.llctrl).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch that reaches the root view, including ones
				// below the boundary, which then do nothing; share items with their own click
				// listeners still receive their touches first.
				return true;
			}
		});

	}
}
