package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;

/**
 * 菜品点评 detail: the 餐厅点评 detail with the dish comment's vote (LB.DishesComments.GivePraise).
 * Leaving returns the list row it was opened from, where CaiPinActivity scrolls back to.
 */
public class CaiPinDianPingdetailActivity extends DianpingDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		dianzanURL = "http://app.dishes.example/index.do?APPKey=YOUR_APP_KEY&method=LB.DishesComments.GivePraise";
		commentKey = "dishesComment_id";
		super.onCreate(savedInstanceState);
		Intent result = new Intent();
		result.putExtra("position", getIntent().getIntExtra("position", 1));
		setResult(RESULT_OK, result);
	}
}
