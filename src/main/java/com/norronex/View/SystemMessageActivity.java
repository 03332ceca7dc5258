/*
 * Shows a paged list of system messages fetched as JSON, with pull-to-refresh and loading more on
 * scroll. onCreate requests page 1 with a page size of 10 and attaches the adapter only once that
 * response arrives. refurbish reloads page 1 and resets paging. onScrollStateChanged appends the
 * next page when the list stops at its last row. All three share systemmsgArray, count1, pageno
 * and totalpage, and the adapter reads systemmsgArray directly in getCount and getView, so the
 * array must be set before the adapter is attached.
 */
package com.norronex.View;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.Method;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.widget.KJSwipeRefreshLayout;

public class SystemMessageActivity extends SwipeBackActivity implements 
SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener{
	ListView newslsit;
	private JSONArray systemmsgArray;
	private String systemmsgURL = "http://app.foodapi.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.System.GetSystemListByMember";
	private LinearLayout backLayout;
	/**
	 * Number of entries currently held in systemmsgArray, used as the first index where the next
	 * page's items are written.
	 */
	private int count1;
	/**
	 * Next page to request when the list reaches its end. It starts at 2 because page 1 comes from
	 * onCreate or refurbish, and refurbish sets it back to 2.
	 */
	private int pageno = 2;
	/**
	 * Page count derived from total_results by rounding the division by the page size of 10
	 * upward.
	 */
	private int totalpage;
	private Myadapter myadapter;
	/**
	 * Lets the end-of-list toast show once after each page-1 load. Each load sets it true and the
	 * toast clears it.
	 */
	private boolean iffirst;
	/**
	 * Filled from the view with id listpull through the BindView annotation; initWidget and the
	 * refresh methods use it.
	 */
	@BindView(id = R.id.listpull)
	private KJSwipeRefreshLayout mSwipeRefreshLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		newslsit = (ListView) findViewById(R.id.xitongxiaoxilist);
		backLayout = (LinearLayout) findViewById(R.id.backll);
		myadapter = new Myadapter();
		// The activity itself listens for scroll state changes, which drive the loading of later
		// pages.
		newslsit.setOnScrollListener(this);
		RequestParams params = new RequestParams();
		params.put("page_no", "1");
		params.put("page_size", "10");
		// The request completes asynchronously, and the adapter is attached only in onSuccess, so
		// getCount is never called while systemmsgArray is still null.
		HttpUtil.get(systemmsgURL, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				try {
					iffirst = true;
					// Rounds the page count up: 23 results gives 23 % 10 = 3, so 23 / 10 + 1 = 3
					// pages; 20 results gives exactly 2 pages; 0 results gives 0 pages.
					if(response.getJSONObject("info").getInt("total_results")%10!=0){
						totalpage=response.getJSONObject("info").getInt("total_results")/10+1;
					}else{
						totalpage=response.getJSONObject("info").getInt("total_results")/10;
					}
				systemmsgArray=response.getJSONObject("info").getJSONArray("items");
				count1 = systemmsgArray.length();
				newslsit.setAdapter(myadapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SystemMessageActivity.this.finish();
			}
		});

	}
	
	public void setRootView() {
		setContentView(R.layout.xitongxiaoxi);
	}
	@Override
	public void initWidget() {
		super.initWidget();
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// 设置下拉进度的主题颜色
				mSwipeRefreshLayout.setColorSchemeResources(R.color.swiperefresh_color1, 
						R.color.swiperefresh_color2,R.color.swiperefresh_color3,
						R.color.swiperefresh_color4);
	}
	/**
	 * The spinner is turned off when refurbish's request finishes. setSwipeRefreshLoadedState only
	 * re-enables pulling.
	 */
	@Override
	public void onRefresh() {
		setSwipeRefreshLoadingState();
		refurbish();
		setSwipeRefreshLoadedState();
			
	}
	
	/**
	 * Shows the spinner and disables the pull gesture, so a second pull cannot start a parallel
	 * refresh while one is in progress.
	 */
	private void setSwipeRefreshLoadingState() {
		if (mSwipeRefreshLayout != null) {
			mSwipeRefreshLayout.setRefreshing(true);
			mSwipeRefreshLayout.setEnabled(false);
		}
	}

	private void setSwipeRefreshLoadedState() {
		if (mSwipeRefreshLayout != null) {
			
			mSwipeRefreshLayout.setEnabled(true);
		}
	}

	

	private void setListCanPull() {
		mSwipeRefreshLayout.setEnabled(true);
	}
		
	/**
	 * Reloads page 1 and replaces systemmsgArray with it. It also resets pageno to 2 and rearms
	 * the end-of-list toast. The spinner is cleared in onSuccess and again in onFinish, so it
	 * stops even when the request fails.
	 */
	private void refurbish(){
		RequestParams p1=new RequestParams();
		p1.put("page_no", "1");
		p1.put("page_size", "10");
		HttpUtil.get(systemmsgURL, p1,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
					mSwipeRefreshLayout.setRefreshing(false);
					try {
						pageno = 2;
						iffirst = true;
					if(response.getJSONObject("info").getInt("total_results")%10!=0){
						totalpage=response.getJSONObject("info").getInt("total_results")/10+1;
					}else{
						totalpage=response.getJSONObject("info").getInt("total_results")/10;
					}
					systemmsgArray=response.getJSONObject("info").getJSONArray("items");
					count1 = systemmsgArray.length();
					// The adapter reads systemmsgArray directly, so notifying it is enough to
					// display the replaced array.
					myadapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});
	
	}

	/**
	 * Reports as many rows as systemmsgArray holds and builds each row from that array's entry at
	 * the given position. getItem and getItemId return placeholders, so callers get nothing useful
	 * from them.
	 */
	class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return systemmsgArray.length();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			LayoutInflater inflater=getLayoutInflater();
			// Inflates a new row on every call rather than reusing arg1, so no state from a
			// previous row carries over.
			View view=inflater.inflate(R.layout.xitongxiaoxilistitem, null);
			TextView time=(TextView) view.findViewById(R.id.time);
			TextView content=(TextView) view.findViewById(R.id.content);
			LinearLayout guanzhuLayout=(LinearLayout)view.findViewById(R.id.guanzhull);
			TextView username=(TextView)view.findViewById(R.id.username);
			
			try {
				// createDate must match this pattern. On a ParseException the time view keeps its
				// inflated text and the rest of the row is still filled.
				SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
				
				try { 
					 Date newstime = tempDate.parse(systemmsgArray.getJSONObject(position).getString("createDate")); 
				                        //将创建时间String类型转换成Date类型
				                        Date nowtime = new Date(System.currentTimeMillis());
					GregorianCalendar cal1 = new GregorianCalendar();
			        GregorianCalendar cal2 = new GregorianCalendar();
			        cal1.setTime(newstime); 
			        cal2.setTime(nowtime); //判断是否在一分钟之内 
			        // Under 60 seconds shows 刚刚. The same day, month and year shows 今天 H:MM. The
			        // day before shows 昨天 H:MM. Anything else shows month and day, with month +1
			        // because getMonth is 0-based. Only minutes are zero-padded, e.g. 9:05.
			        if((cal2.getTimeInMillis()-cal1.getTimeInMillis())/1000<60){
			        	time.setText("刚刚");                 
			        }else if(newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()&&newstime.getYear()==nowtime.getYear()){
			        	if(newstime.getMinutes()<10){
			        		time.setText("今天 "+newstime.getHours()+":0"+newstime.getMinutes());         
			        	}else{
			        		time.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());
			        	}
			        }else if(Method.isYesterday(newstime, nowtime)){
			        	if(newstime.getMinutes()<10){
			        		time.setText("昨天 "+newstime.getHours()+":0"+newstime.getMinutes());
			        	}else{
			        		time.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
			        	}
			        	
			        }else {               
			        	time.setText((newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
			        	}
					} catch (ParseException e) { 
					e.printStackTrace(); 
				    } 
					
				
				// For type 1, content is a plain string shown as text. For type 2, content is an
				// object that becomes either a follow notice or its info text. For any other type,
				// both views keep their inflated state.
				if(systemmsgArray.getJSONObject(position).getInt("type")==1){
					guanzhuLayout.setVisibility(View.GONE);
					content.setVisibility(View.VISIBLE);
					content.setText(systemmsgArray.getJSONObject(position).getString("content"));
				}else if(systemmsgArray.getJSONObject(position).getInt("type")==2){
					// The test runs on the serialized JSON text, so it matches the key nick or any
					// value containing that word.
					if(systemmsgArray.getJSONObject(position).getJSONObject("content").toString().contains("nick")){
						username.setText(systemmsgArray.getJSONObject(position).getJSONObject("content").getString("nick"));
						guanzhuLayout.setVisibility(View.VISIBLE);
						content.setVisibility(View.GONE);
					}else{
						guanzhuLayout.setVisibility(View.GONE);
						content.setVisibility(View.VISIBLE);
						content.setText(systemmsgArray.getJSONObject(position).getJSONObject("content").getString("info"));
					}
				
				}
				
				// Opens HaoYouInfoActivity with friend_userID from this row's content object. If
				// that lookup throws, the activity still starts, but without the friendid extra.
				username.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent=new Intent(SystemMessageActivity.this,HaoYouInfoActivity.class);
						try {
							intent.putExtra("friendid", systemmsgArray.getJSONObject(position).getJSONObject("content").getString("friend_userID"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						startActivity(intent);
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			return view;
		}
		
	}

	/**
	 * Left empty because paging reacts only to scroll-state changes, not to every scroll step.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch(scrollState){
		    case SCROLL_STATE_IDLE:
		      // Fires only when scrolling has come to rest and the final row of the list is
		      // visible.
		      if(view.getLastVisiblePosition()== view.getCount()-1){
		    	 
		    	if(pageno<=totalpage){
		    		RequestParams params = new RequestParams();
					// Post-increment sends the current page and then advances it. For example,
					// pageno 2 sends "2" and leaves pageno at 3 before the response arrives.
					params.put("page_no", pageno+++"");
					params.put("page_size", "10");
					HttpUtil.get(systemmsgURL, params, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
								
							try {
							
							JSONArray ja1=response.getJSONObject("info").getJSONArray("items");
							
							for(int i =0;i<ja1.length();i++){
								
								// Writing at index count1 + i, which starts at the current length,
								// appends the new items after the existing ones in order.
								systemmsgArray.put(count1+i, ja1.getJSONObject(i));
							}
							count1 = systemmsgArray.length();
							myadapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		    	}else{
		    		// Past the last page, the toast is shown once. Further scrolls to the end stay
		    		// silent until a page-1 load sets iffirst again.
		    		if(iffirst ==true ){
		    			Toast.makeText(getApplication(), "哎呀，到底了~", 500).show();
		        		iffirst =false;
		        	}
		    	}
		  }
		  break;
		}
	}
	
}
