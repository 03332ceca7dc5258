package com.norronex.View;

import android.os.Bundle;
import android.widget.TextView;

import com.example.lebangmeishi.R;

/**
 * 粉丝 of the user of the extra userid (mine when it is "" or my own id): MyCare's list, fed by
 * GetFansList instead of GetAttensList.
 */
public class MyFans extends MyCare {
	public MyFans() {
		guanzhuurl = "http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.GetFansList";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.title)).setText("粉丝");
	}
}
