/*
 * Shows a private-message conversation with one friend and lets the user send new messages.
 * onCreate reads the friend and thread ids from the launching Intent, loads the first page of
 * history into chatja, and flattens it into chatlist, which MychatAdapter renders. Pulling to
 * refresh loads the next page and puts older messages in front of the current ones. chatja keeps
 * server records newest-first, while chatlist holds the text oldest-first plus any locally sent
 * messages at the end, so the adapter maps row position p to chatja index chatja.length()-p-1.
 */
package com.norronex.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.Method;
import com.norronex.tools.MyListView;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiXinDetailActivity extends SwipeBackActivity {
	private MyListView chatliListView;
	private EditText chatet;
	private ImageView send;
	private LinearLayout backll;
	private String friendid;//好友id
	private String checksixinrecordURL="http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.MemberFriednLetter";
	private String fasongsixinURL="http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.SendMessageMem";
	private String replysixinURL="http://app.foodapp.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.ReplyMessageMem";
	/**
	 * Text of every row shown, oldest first; the adapter holds this same list instance, so
	 * clearing and refilling it only needs notifyDataSetChanged.
	 */
	private List<String> chatlist =new ArrayList<String>();
	private MychatAdapter adapter;
	private TextView nick;
	private String myhead;
	private String hishead;
	/**
	 * Thread id sent as mf_id; starts from the Intent (0 if absent) and is replaced by the mf_id
	 * of the first record of each loaded page.
	 */
	private int mfid;
	String myuserid;
	String type;
	/**
	 * Holder of the row being bound, shared at activity level and reassigned on every getView
	 * call.
	 */
	private ViewHolder holder = null;
	/**
	 * Next history page to request; each request posts the current value and then increments it,
	 * so the first load asks for page 1 and each refresh asks for the next page.
	 */
	int count=1;
	/**
	 * True until a history page with at least one item arrives; decides whether Send starts a new
	 * thread or replies to mf_id.
	 */
	boolean isfirst =true;
	SharedPreferences sp =null;
	SharedPreferences mysp =null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sixinliaotian);
		backll=(LinearLayout)findViewById(R.id.backll);
		// "userid" preferences supply the current user's id; "userinfo" supplies the own avatar
		// used for locally sent rows.
		sp=getSharedPreferences("userid", 0);
		mysp=getSharedPreferences("userinfo", 0);
		myuserid=sp.getString("myid", "");
		chatliListView=(MyListView)findViewById(R.id.chatlist);
		send=(ImageView) findViewById(R.id.send);
		Intent intent =getIntent();
		friendid=intent.getStringExtra("friendid");
		mfid =intent.getIntExtra("mfid", 0);
		chatet=(EditText)findViewById(R.id.chatet);
		nick=(TextView)findViewById(R.id.nick);
		nick.setText(intent.getStringExtra("nick"));
		backll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no history the message goes to the send endpoint addressed by friend id;
				// otherwise it goes to the reply endpoint addressed by thread id.
				if(isfirst){
					//如果输入的不为空
					if(!chatet.getText().toString().equals("")){
						chatlist.add(chatet.getText().toString());
						// The text is shown at once as the last row before the request is made,
						// and the list scrolls to it.
						adapter =new MychatAdapter(SiXinDetailActivity.this,chatlist);
						chatliListView.setAdapter(adapter);
						chatliListView.setSelection(chatlist.size()-1);
						RequestParams params=new RequestParams();
						params.put("friend_userID", friendid);
						params.put("message", chatet.getText().toString());
						// The response is not handled, so the row stays on screen whatever the
						// server returns.
						HttpUtil.get(fasongsixinURL, params, new JsonHttpResponseHandler(){
						});
						chatet.setText("");
					}
				}else{
					//如果输入的不为空
					if(!chatet.getText().toString().equals("")){
						chatlist.add(chatet.getText().toString());
						adapter =new MychatAdapter(SiXinDetailActivity.this,chatlist);
						chatliListView.setAdapter(adapter);;
						chatliListView.setSelection(chatlist.size()-1);
						RequestParams params=new RequestParams();
						params.put("mf_id",mfid+"");
						params.put("reply",chatet.getText().toString());
						// On success a history request is made with these same reply params, and
						// its response is not handled either.
						HttpUtil.get(replysixinURL, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject response) {
								HttpUtil.get(checksixinrecordURL, params, new JsonHttpResponseHandler(){
									
								});
							}
						});
					}
					// In this branch the input box is cleared even when it was empty.
					chatet.setText("");
				}
				
			}
		});
		RequestParams params =new RequestParams();
		params.put("mf_id", mfid+"");
		// Posts "1" and leaves count at 2.
		params.put("page_no", count+++"");
		params.put("page_size", "10");
		HttpUtil.get(checksixinrecordURL, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				try {
					// Items arrive newest first; chatja keeps that order and later pages are
					// appended after them.
					chatja =response.getJSONObject("info").getJSONArray("items");
					//获取对方的头像
					for(int i =0;i<chatja.length();i++){
						if(!chatja.getJSONObject(i).getString("userID").equals(myuserid)){
							if(chatja.getJSONObject(i).toString().contains("defaulthead")){
								// A value containing the site's head-image path is prefixed with
								// the image host, any other value is used as given, and a record
								// whose JSON text lacks "defaulthead" gives an empty avatar.
								if(chatja.getJSONObject(i).getString("defaulthead").contains("/images/user/head")){
									hishead="http://image.foodapp.example"+chatja.getJSONObject(i).getString("defaulthead");
								}else{
									hishead=chatja.getJSONObject(i).getString("defaulthead");
								}
							}else{
								hishead="";
							}
							break;
						}
					}
				//获取我的头像
					for(int i =0;i<chatja.length();i++){
						if(chatja.getJSONObject(i).getString("userID").equals(myuserid)){
							if(chatja.getJSONObject(i).toString().contains("defaulthead")){
								if(chatja.getJSONObject(i).getString("defaulthead").contains("/images/user/head")){
									myhead="http://image.foodapp.example"+chatja.getJSONObject(i).getString("defaulthead");
								}else{
									myhead=chatja.getJSONObject(i).getString("defaulthead");
								}
							}else{
								myhead="";
							}
							break;
						}
					}
					//判断是否是第一次聊天，若不是第一次聊天，则获取MFid
					if(chatja.length()!=0){
						isfirst =false;
					}
					// For an empty items array this throws JSONException, so the catch skips
					// filling the list and isfirst stays true.
					mfid=chatja.getJSONObject(0).getInt("mf_id");
					// Reverses the newest-first items: items [c, b, a] become rows a, b, c, and
					// row 0 maps back to chatja index 2.
					for(int i = chatja.length()-1; i>=0 ;i--){
						chatlist.add(chatja.getJSONObject(i).getString("letter"));
					}
					adapter =new MychatAdapter(SiXinDetailActivity.this, chatlist);
					chatliListView.setAdapter(adapter);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		//下拉刷新
	chatliListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Sleeps one second on a background thread so the refresh indicator is visible,
				// then does the request from onPostExecute on the UI thread.
				AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>(){
					@Override
					protected Void doInBackground(Void... params) {
						try {
				// 简单暂停当前线程1秒钟，用以显示“刷新图标”
							Thread.sleep(1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
							return null;
					}
					@Override
					protected void onPostExecute(Void result) {
						super.onPostExecute(result);
						RequestParams params=new RequestParams();
						params.put("mf_id",mfid+"");
						params.put("page_no",count+++"");
						params.put("page_size","10");
						HttpUtil.get(checksixinrecordURL, params, new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								try {
									
									JSONArray tempja =response.getJSONObject("info").getJSONArray("items");
									//获取原数组的长度
									int lenth =chatja.length();
									for(int i =0;i<tempja.length();i++){
										chatja.put(lenth+i,tempja.getJSONObject(i));
									}
									mfid=tempja.getJSONObject(0).getInt("mf_id");
										List<String> list=new ArrayList<String>();
										List<String> oldlist =new ArrayList<String>();
										// Rebuilds chatlist as the reversed new page followed by
										// the previous rows; the example above gives y, z, a, b,
										// c, and row 0 still maps to index 5-0-1 = 4, which is y.
										for(int i =0;i<chatlist.size();i++){
											oldlist.add(chatlist.get(i));
										}
										chatlist.clear();
									for(int i =tempja.length()-1;i>=0;i--){
										
										list.add(tempja.getJSONObject(i).getString("letter"));
									}
									for(int i =0;i<list.size();i++)
										chatlist.add(list.get(i));
									for(int i =0;i<oldlist.size();i++){
										chatlist.add(oldlist.get(i));
									}
									adapter.notifyDataSetChanged();
									list.clear();
									oldlist.clear();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
						// if refresh data finished.
						// must call this method hide refreshing view !!!
						if(adapter!=null){
							adapter.notifyDataSetChanged();
						}
						chatliListView.onRefreshComplete();
					}
				};
				asyncTask.execute(null,null,null);
			}
		});
		
		
	}
	/**
	 * Renders each chatlist string as a friend's row on one side or an own row on the other, with
	 * a relative time label taken from the matching chatja record.
	 */
	class MychatAdapter extends BaseAdapter{
		private List<String> list;
		private Context mContext;
		/**
		 * Keeps a reference to the passed list rather than a copy.
		 */
		public MychatAdapter(Context mContext,List<String> list){
			this.mContext=mContext;
			this.list=list;
		}
		public MychatAdapter(){
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 判断convertView是否为空，为否则从复用对象中获取View，以节省资源加速View对象的创建
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.chatlistitem, null);
				holder.time=(TextView)convertView.findViewById(R.id.time);
				holder.rl1=(RelativeLayout)convertView.findViewById(R.id.rl1);
				holder.rl2=(RelativeLayout)convertView.findViewById(R.id.rl2);
				holder.head1=(RoundImageView)convertView.findViewById(R.id.chathead1);
				holder.head2=(RoundImageView)convertView.findViewById(R.id.chathead2);
				holder.text1 = (TextView)convertView.findViewById(R.id.text1);		
				holder.text2 = (TextView)convertView.findViewById(R.id.text2);		
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			//通过ViewHolder中的控件展示数据
			//时间
			SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            java.util.Date newstime;
			try {
				// createDate is parsed from the record at the reversed index; for a locally sent
				// row past the end of chatja that index is negative, the lookup throws
				// JSONException, and the label is set in the sender step below.
				newstime = tempDate.parse(chatja.getJSONObject(chatja.length()-position-1).getString("createDate"));
				 Date nowtime = new Date(System.currentTimeMillis()); 
				 GregorianCalendar cal1 = new GregorianCalendar();    
			     GregorianCalendar cal2 = new GregorianCalendar();    
				 // 获取时间
			     cal1.setTime(newstime);    
			     cal2.setTime(nowtime);    
			     long millis1 = cal1.getTimeInMillis();    
			     long millis2 = cal2.getTimeInMillis();    
			     // Under 60 seconds, including any timestamp later than now, shows "just now".
			     if((millis2-millis1)/1000<60){
			    	 holder.time.setText("刚刚");
			     }else if(newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()&&newstime.getYear()==nowtime.getYear()){
			    	
			    	 // Minutes are zero-padded by hand but hours are not, so 9:05 shows as "9:05".
			    	 if(newstime.getMinutes()<10){
			    		 holder.time.setText("今天 "+newstime.getHours()+":0"+newstime.getMinutes());
			    	 }else{
			    		 holder.time.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());
			    	 }
			     }else if(Method.isYesterday(newstime, nowtime)){
			    	 if(newstime.getMinutes()<10){
			    		 holder.time.setText("昨天 "+newstime.getHours()+":0"+newstime.getMinutes());
			    	 }else{
			    		 holder.time.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());
			    	 }
			     }else{
			    	 // Date.getMonth is zero-based, so 1 is added; e.g. month index 2 prints as
			    	 // 3月.
			    	 holder.time.setText( (newstime.getMonth()+1)+"月"+newstime.getDate()+"日");
			     }
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
            
			try {
				//判断发消息的是不是自己
				if(position<=chatja.length()-1){
					if(!chatja.getJSONObject(chatja.length()-position-1).getString("userID").equals(myuserid)){
						//不是我发的
						holder.rl2.setVisibility(View.GONE);
						holder.rl1.setVisibility(View.VISIBLE);
						imageLoader.displayImage(hishead,holder.head1,options);
						holder.text1.setText(list.get(position));	
					}else{
						holder.rl1.setVisibility(View.GONE);
						holder.rl2.setVisibility(View.VISIBLE);
						holder.text2.setText(list.get(position));
						imageLoader.displayImage(myhead,holder.head2,options);
					}
				}else{
				//是自己发的
				holder.rl1.setVisibility(View.GONE);
				holder.rl2.setVisibility(View.VISIBLE);
				holder.text2.setText(list.get(position));
				imageLoader.displayImage(mysp.getString("myhead", ""),holder.head2,options);
				SimpleDateFormat  sDateFormat   =   new  SimpleDateFormat("yyyy-MM-dd    hh:mm:ss");    
	            String  date    =   sDateFormat.format(new    java.util.Date());  
	            holder.time.setText("刚刚");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
	// ViewHolder持有列表项Layout下需要展示数据的控件
class ViewHolder{
	TextView time;
	RelativeLayout rl1;
	RelativeLayout rl2;
	RoundImageView head1;
	RoundImageView head2;
	TextView text1;
	TextView text2;
}
	/**
	 * Server records for every loaded page, newest first, indexed from the end by adapter
	 * position.
	 */
	private JSONArray chatja = new JSONArray();
	

}
