/*
 * Shows one search category's results in a list and loads more pages as the user reaches its end.
 * The launching intent's "type" extra picks the category: "ct" uses restaurantItems, "user" uses
 * userItems and "cp" uses dishesItems, each with its own adapter, total-count key and detail
 * screen. The first reply sets reArray, totalpage and count1. Each later page is appended to
 * reArray at count1 until pageno passes totalpage.
 */
package com.norronex.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.adapter.NearResAdapter;
import com.norronex.adapter.SearchCpAdapter;
import com.norronex.adapter.SearchUserAdapter;
import com.norronex.nettools.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;

public class MoreSearchActivity extends SwipeBackActivity implements View.OnClickListener,AbsListView.OnScrollListener
{
	@BindView(id = R.id.mslsit)private ListView mslist;
	@BindView(id = R.id.backll)private LinearLayout backLayout;
	
	/**
	 * Holds the "jd" and "wd" values sent with every request; each defaults to an empty string
	 * when absent.
	 */
	private SharedPreferences addrinfosp=null;
	private String SearchURL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Main.GetNewSearchResult";
	/**
	 * Rows currently shown: replaced by the first reply, then extended in place by each further
	 * page, and indexed by list position on a tap.
	 */
	private JSONArray reArray=new JSONArray();
	/**
	 * Page count from the first reply's total, rounded up; 0 until that reply arrives.
	 */
	private int totalpage;
	private boolean iffirst=true;
	private BaseAdapter reAdapter;
	// 下一次加载的页码
	private int pageno=2;
	/**
	 * Number of rows held in reArray, which is also the index where the next page's first row is
	 * written.
	 */
	private int count1;
	private Intent intent;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		init();
		RequestSm();
	
		
		mslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) 
			{
				// The type test reads the launching intent held in the field; the local Intent
				// declared in each branch shadows it only inside that branch. Position indexes
				// reArray directly, so the third row opens the object at index 2.
				if(intent.getStringExtra("type").equals("ct"))
				{
					Intent intent=new Intent(MoreSearchActivity.this,CanTingDetail.class);
					try {
						intent.putExtra("restaurant_id", reArray.getJSONObject(position).getInt("restaurant_id"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				else if(intent.getStringExtra("type").equals("user"))
				{
					Intent intent=new Intent(MoreSearchActivity.this,HaoYouInfoActivity.class);
					try {
						intent.putExtra("friendid", reArray.getJSONObject(position).getString("userID"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				else if(intent.getStringExtra("type").equals("cp"))
				{
					Intent intent=new Intent(MoreSearchActivity.this,CaiPinActivity.class);
					try {
						intent.putExtra("dishes_id", reArray.getJSONObject(position).getInt("dishes_id"));
						startActivity(intent);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
				
			}
		});
		
	
	
	}
	@Override
    public void setRootView() {
        super.setRootView();
        setContentView(R.layout.moresearch);
    }
	/**
	 * Must run before RequestSm and before any scroll, since both read intent and addrinfosp,
	 * which are set only here.
	 */
	private void init()
	{
		intent=getIntent();
		addrinfosp=getSharedPreferences("addrinfo", MODE_PRIVATE);
		
		backLayout.setOnClickListener(this);
		mslist.setOnScrollListener(this);
	}
	private void RequestSm()
	{
		RequestParams params=new RequestParams();
		// A missing city_id extra is sent as "0".
		params.put("city_id",intent.getIntExtra("city_id", 0)+"");
		params.put("keyword",intent.getStringExtra("searchcontent"));
		// Always page 1 of 10 rows; later pages come from onScrollStateChanged with the same size.
		params.put("page_no","1");
		params.put("page_size","10");
		params.put("jd",addrinfosp.getString("jd", ""));
		params.put("wd",addrinfosp.getString("wd", ""));
		
		
		HttpUtil.get(SearchURL, params, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(JSONObject arg0) 
			{
				super.onSuccess(arg0);
				
				
				if(intent.getStringExtra("type").equals("ct"))
				{
					try {
						reArray=arg0.getJSONObject("info").getJSONArray("restaurantItems");
						reAdapter=new NearResAdapter(reArray, MoreSearchActivity.this);
						
						// Rounds the total up to whole pages of 10: 23 results give 23 % 10 = 3,
						// so 23 / 10 + 1 = 3 pages, while 30 give exactly 3 and 0 give 0, so no
						// further page is requested.
						if(arg0.getJSONObject("info").getInt("rest_total_results")%10!=0)
						{
							totalpage=arg0.getJSONObject("info").getInt("rest_total_results")/10+1;
						}
						else {
							totalpage=arg0.getJSONObject("info").getInt("rest_total_results")/10;
						}
						
						count1=reArray.length();
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
					
				}
				else if(intent.getStringExtra("type").equals("user"))
				{
					try {
						reArray=arg0.getJSONObject("info").getJSONArray("userItems");
						reAdapter=new SearchUserAdapter(reArray, MoreSearchActivity.this);
						if(arg0.getJSONObject("info").getInt("user_total_results")%10!=0)
						{
							totalpage=arg0.getJSONObject("info").getInt("user_total_results")/10+1;
						}
						else {
							totalpage=arg0.getJSONObject("info").getInt("user_total_results")/10;
						}
					
						count1=reArray.length();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				else if(intent.getStringExtra("type").equals("cp"))
				{
					try {
						reArray=arg0.getJSONObject("info").getJSONArray("dishesItems");
						reAdapter=new SearchCpAdapter(reArray, MoreSearchActivity.this);
						if(arg0.getJSONObject("info").getInt("dishes_total_results")%10!=0)
						{
							totalpage=arg0.getJSONObject("info").getInt("dishes_total_results")/10+1;
						}
						else {
							totalpage=arg0.getJSONObject("info").getInt("dishes_total_results")/10;
						}
					
						count1=reArray.length();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
				}
				mslist.setAdapter(reAdapter);
			}
		});
		
		
	}
	@Override
	public void onClick(View v) 
	{
		super.onClick(v);
		switch (v.getId()) 
		{
		case R.id.backll:
			finish();
			break;

		default:
			break;
		}
		
	}
	/**
	 * Paging waits for the list to come to rest, so nothing is done on each scroll step.
	 */
	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) 
	{
		
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState) 
		{
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getLastVisiblePosition() == view.getCount() - 1) 
			{
				
				// pageno starts at 2 because page 1 came from RequestSm; with totalpage 3, pages 2
				// and 3 are fetched, and the next idle at the bottom finds 4 > 3 and falls to the
				// toast.
				if(pageno<=totalpage)
				{
					RequestParams params=new RequestParams();
					params.put("city_id",intent.getIntExtra("city_id", 0)+"");
					params.put("keyword",intent.getStringExtra("searchcontent"));
					// Sends the current pageno and then raises it, so the next idle at the bottom
					// asks for the following page.
					params.put("page_no",pageno+++"");
					params.put("page_size","10");
					params.put("jd",addrinfosp.getString("jd", ""));
					params.put("wd",addrinfosp.getString("wd", ""));
					
					HttpUtil.get(SearchURL, params, new JsonHttpResponseHandler()
					{
						@Override
						public void onSuccess(JSONObject arg0) 
						{
							super.onSuccess(arg0);
							
							if(intent.getStringExtra("type").equals("ct"))
							{
								try {
									JSONArray ja1=arg0.getJSONObject("info").getJSONArray("restaurantItems");
									for(int i=0;i<ja1.length();i++)
									{
										// Writes each new row at count1 + i, so with 10 rows held
										// the second page fills indices 10 to 19; count1 is then
										// reset from the array's length.
										reArray.put(count1+i, ja1.getJSONObject(i));
									}
									count1=reArray.length();
									reAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							
		
							}
							else if(intent.getStringExtra("type").equals("user"))
							{
								try {
									JSONArray ja1=arg0.getJSONObject("info").getJSONArray("userItems");
									for(int i=0;i<ja1.length();i++)
									{
										reArray.put(count1+i, ja1.getJSONObject(i));
									}
									count1=reArray.length();
									reAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							
							}
							else if(intent.getStringExtra("type").equals("cp"))
							{
								try {
									JSONArray ja1=arg0.getJSONObject("info").getJSONArray("dishesItems");
									for(int i=0;i<ja1.length();i++)
									{
										reArray.put(count1+i, ja1.getJSONObject(i));
									}
									count1=reArray.length();
									reAdapter.notifyDataSetChanged();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							
							}
							
							
						}
					});
				}
				else if(iffirst)
				{
					Toast.makeText(getApplication(), "哎呀，到底了~", 500).show();
					iffirst=false;
				}
			}
			break;
				
		}
		
	}

}
