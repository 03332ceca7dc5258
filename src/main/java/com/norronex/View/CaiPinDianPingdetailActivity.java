package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.norronex.adapter.MyCppinglunAdapter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 菜品点评 detail: the 餐厅点评 detail with the dish comment (LB.DishesComments.Get) in CaiPinActivity's
 * comment row, and the dish it is about. Leaving returns the list row it was opened from, where
 * CaiPinActivity reloads its comments and scrolls back to.
 */
public class CaiPinDianPingdetailActivity extends DianpingDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dianpingURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.DishesComments.Get";
		commentKey = "dishesComment_id";
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("position", getIntent().getIntExtra("position", 1));
		setResult(RESULT_OK, result);
	}

	@Override
	protected BaseAdapter adapter(JSONArray items) {
		return new MyCppinglunAdapter(items, this);
	}

	@Override
	protected Intent about() throws JSONException {
		Intent intent = new Intent(this, CaiPinActivity.class);
		intent.putExtra("dishes_id", comment.getInt("dishes_id"));
		return intent;
	}
}
