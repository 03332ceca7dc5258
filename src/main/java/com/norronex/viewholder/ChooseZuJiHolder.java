package com.norronex.viewholder;

import android.widget.TextView;

/**
 * Holds the three text views of one row. Each stays null until set.
 */
public class ChooseZuJiHolder {
	// 餐厅名称
	public TextView ctname;
	// 餐厅地址 区域
	public TextView ctaddress;
	// 距离
	public TextView ctjuli;
}
