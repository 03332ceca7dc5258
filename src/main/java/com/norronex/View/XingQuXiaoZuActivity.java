package com.norronex.View;

import android.widget.ImageView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣小组: one group (title, logo, count of entries) and its entries, newest first
 * (LB.Interest.GetThemeEntries theme_id), on the 留言墙's screen. A logged-in user posts an entry
 * (LB.Interest.AddThemeEntry), which raises the group's count; then the screen returns RESULT_OK,
 * on which FaXianActivity reloads its group list.
 */
public class XingQuXiaoZuActivity extends LiuYanQiangActivity {
	{
		liuyanURL = "http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Interest.GetThemeEntries";
		fabiaoURL = "http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Interest.AddThemeEntry";
		layout = R.layout.xingquxiaozu;
		extra = "xuaozuid";
		idkey = "theme_id";
		empty = "内容不能为空";
		done = "发表成功";
	}

	@Override
	protected void posted() {
		setResult(RESULT_OK);
	}

	@Override
	protected void show(JSONObject info) throws JSONException {
		JSONObject theme = info.getJSONObject("theme");
		((TextView) findViewById(R.id.title)).setText(theme.getString("title"));
		((TextView) findViewById(R.id.info)).setText(theme.getInt("count") + " 条");
		imageLoader.displayImage("http://image.tastyguide.example" + theme.getString("logo"),
				(ImageView) findViewById(R.id.logo), options);
	}
}
