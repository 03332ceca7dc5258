/*
 * Fetches the followed-user list for the userid extra, keeps the whole reply in fansja1 and shows
 * fansja, which starts as the same array. Typing in the filter box rebuilds fansja from fansja1
 * and notifies ContactAdapter, whose rows read fansja by position. Filtered arrays hold the same
 * JSONObjects as fansja1, so a follow or unfollow written into a row's object stays when the
 * filter is cleared. findView runs only after the list reply, so the adapter and row taps exist
 * only from then on.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.ClearEditText;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the users the user of the extra userid follows (this account's own when it is "" or mine).
 * They come in one request of up to 200 entries, are filtered locally by nickname, and each row has
 * a follow toggle that shows whether this account follows that user.
 */
public class MyCare extends SwipeBackActivity
{

	private ListView lvContact;
	ContactAdapter adapter;
	private ClearEditText mClearEditText;
	SharedPreferences sp=null;
	private LinearLayout backll;
	private RelativeLayout wuneirongLayout;
	private ImageView loadimg;
	String userid;
	String[] str;
	// 获得屏幕宽和高
	private int width;
	private int height;
	private int densityDpi;
	RequestParams params;
	/**
	 * Returns the followed-user list; jiahaoyouurl and juejiaourl add and cancel a follow.
	 */
	String guanzhuurl="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.GetAttensList";
	String jiahaoyouurl="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.addAttens";
	String juejiaourl="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.cancelAttens";
	private String panduanguanxiURL="http://app.service.example/index.do?APPKey=YOUR_APP_KEY&method=LB.MemberCenter.MemberFriend.GetOtherAndMemRelate";
	
	int page=1;
	/**
	 * Rows shown: either the same array as fansja1 or a filtered array holding fansja1's objects.
	 */
	JSONArray fansja=new JSONArray();
	/**
	 * Full list from the last successful reply; never filtered.
	 */
	JSONArray fansja1=new JSONArray();
	List<String> list=new ArrayList<String >();
	boolean flag=true;
	private ArrayList<String> filterlist=new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycare);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）
		height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 /1.5）
		float scaledDensity = metric.scaledDensity; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240 )
		
		wuneirongLayout=(RelativeLayout)findViewById(R.id.wuneirongrl);
		sp=getSharedPreferences("userid", MODE_PRIVATE);
        userid=getIntent().getStringExtra("userid");
        
        
        
        params =new RequestParams();
        params.put("friend_userID", userid);
        // Only page 1 is fetched, so page_size caps the list.
        params.put("page_no","1");
		params.put("page_size","200");
		
		HttpUtil.get(guanzhuurl, params, new JsonHttpResponseHandler()
		{
			@Override
			public void onSuccess(JSONObject arg0) 
			{
				super.onSuccess(arg0);
				// Both handlers hide the loading image, which onCreate assigns after starting the
				// request.
				loadimg.setVisibility(View.GONE);
				try {
					fansja1=arg0.getJSONObject("info").getJSONArray("attentions");
					// The empty-state layout stays visible when the list is empty and is hidden
					// otherwise.
					if(fansja1.length()!=0)
					{
						wuneirongLayout.setVisibility(View.GONE);
					}
					// fansja now aliases fansja1 until filter text is typed.
					fansja=fansja1;
					// The adapter is built only now, once fansja holds data.
					findView();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable arg0, JSONObject arg1) 
			{
				
				super.onFailure(arg0, arg1);
				loadimg.setVisibility(View.GONE);
				Toast.makeText(getApplication(), "请求失败", 1000).show();
			}
		});
     	
        
        
		mWindowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		loadimg=(ImageView)findViewById(R.id.jiazaiye);
		
		backll=(LinearLayout)findViewById(R.id.backll);
		backll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});
		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() 
		{
			@SuppressLint("NewApi")
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3)
			{
				// n is the next free index in the filtered array, keeping matches packed from 0.
				int n=0;
				
				try {
					// A fresh array is needed because fansja may alias fansja1, and writing
					// matches into it would overwrite the full list.
					fansja=new JSONArray("[]");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				// Blank or whitespace-only text restores the whole list by aliasing fansja1 again.
				if(arg0.toString().trim().equals(""))
					{
						fansja=fansja1;
					}
				else
				{
				for(int i=0;i<fansja1.length();i++)
				{
					
					try {
						// Case-sensitive substring match on the untrimmed text: with nicks Ann,
						// Dan and bob, typing an keeps only Dan, at index 0.
						if(fansja1.getJSONObject(i).getString("f_nick").contains(arg0.toString()))
						{
							fansja.put(n++, fansja1.getJSONObject(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}
				// 列表加载完成前还没有适配器
				if(adapter!=null)
				{
					adapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			public void afterTextChanged(Editable arg0) {
			}
		});

	
	}
	private static String[] insert(String[] arr, String str) 
	{
		int size = arr.length;

		String[] tmp = new String[size + 1];

		tmp[size] = str;

		return tmp;

	}

	private void findView()
	{
		lvContact = (ListView) findViewById(R.id.lvContact);
		adapter = new ContactAdapter(this);

		lvContact.setAdapter(adapter);
		lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) 
			{
				
				try {
					Intent intent=new Intent(MyCare.this,HaoYouInfoActivity.class);
					// position counts rows of fansja, so under a filter the second visible row
					// opens the second match, not fansja1's second entry.
					intent.putExtra("friendid", fansja.getJSONObject(position).getString("friendID"));
					intent.putExtra("ifcare", fansja.getJSONObject(position).getBoolean("ifattention"));
					startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				
			}
		});

	}

	// 汉字转拼音首字母
	public static String converterToFirstSpell(String chines) 
	{
		// Characters above code 128 become the first letter of their first listed reading,
		// uppercase and toneless; the rest are copied as they are, so "a1" stays "a1".
		String pinyinName = "";
		char[] nameChar = chines.toCharArray();
		HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		for (int i = 0; i < nameChar.length; i++) {
			if (nameChar[i] > 128) 
			{
				try
				{
					pinyinName += PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0].charAt(0);
				}
				catch (BadHanyuPinyinOutputFormatCombination e) 
				{
					e.printStackTrace();
				}
			} 
			else 
			{
				pinyinName += nameChar[i];
			}
		}
		return pinyinName;
	}

	private WindowManager mWindowManager;
	

	class ContactAdapter extends BaseAdapter 
	{
		private Context mContext;
		
		 

		public ContactAdapter(Context mContext) 
		{
			this.mContext = mContext;
		}

		public int getCount() {
			// Read on every call, so reassigning fansja and notifying changes the row count.
			return fansja.length();
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder viewHolder;
			// Rows are reused: a new view stores its ViewHolder as a tag and a recycled one gets
			// it back, so every field below must be set for each position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item_guanzhu, null);
				
				viewHolder = new ViewHolder();
				
				viewHolder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
				viewHolder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
				viewHolder.guanzhuImageView = (ImageView) convertView.findViewById(R.id.yiguanzhu);
				viewHolder.qianming=(TextView)convertView.findViewById(R.id.friendsign);
				viewHolder.vimg=(ImageView)convertView.findViewById(R.id.vimg);
			
			
				
				convertView.setTag(viewHolder);
			} 
			else 
			{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			
			try {
				// The key is looked for in the object's JSON text; the motto is cleared otherwise
				// so a reused row doesn't keep the previous one.
				if(fansja.getJSONObject(position).toString().contains("f_motto"))
				{
					viewHolder.qianming.setText(fansja.getJSONObject(position).getString("f_motto"));
				}
				else 
				{
					viewHolder.qianming.setText("");
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		
			
			
			try {
				imageLoader.displayImage(null, viewHolder.ivAvatar, options);
				if(fansja.getJSONObject(position).toString().contains("f_defaulthead"))
				{
					// Paths containing /images/user/head are prefixed with the image host; other
					// values are used as given.
					if(fansja.getJSONObject(position).getString("f_defaulthead").contains("/images/user/head"))
					{
						imageLoader.displayImage("http://image.service.example"+fansja.getJSONObject(position).getString("f_defaulthead"), viewHolder.ivAvatar, options);
				
					}
					else 
					{
						imageLoader.displayImage(fansja.getJSONObject(position).getString("f_defaulthead"), viewHolder.ivAvatar, options);
					}
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			
			try {
				// The button shows followed or follow from ifattention; vimg is shown for any
				// f_vtype other than 1, so 2 shows it and 1 hides it.
				viewHolder.guanzhuImageView.setImageResource(fansja.getJSONObject(position).getBoolean("ifattention")?R.drawable.yiguanzhu_haoyou_bt:R.drawable.jiahaoyou);
				if(fansja.getJSONObject(position).getInt("f_vtype")!=1)
				{
					viewHolder.vimg.setVisibility(View.VISIBLE);
				}
				else 
				{
					viewHolder.vimg.setVisibility(View.GONE);
				}
				
			} catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
		
			try {
				viewHolder.tvNick.setText(fansja.getJSONObject(position).getString("f_nick"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			// Final copy so the response handlers below reach this row's button.
			final ViewHolder holder=viewHolder;
			viewHolder.guanzhuImageView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					
					try 
					{
						// item is taken now so the reply updates the object that was tapped, even
						// if filtering changes fansja before the reply arrives.
						final JSONObject item=fansja.getJSONObject(position);
						// A followed row sends its mem_friend to cancel; any other row sends
						// friendID to add a follow.
						if(fansja.getJSONObject(position).getBoolean("ifattention"))
						{
							RequestParams params=new RequestParams();
					        try {
								// mem_friend comes from the list reply or, after a follow from
								// this row, from the add reply.
								params.put("mem_friend",fansja.getJSONObject(position).getInt("mem_friend")+"");
								
								HttpUtil.get(juejiaourl, params, new JsonHttpResponseHandler(){
									@Override
									public void onSuccess(JSONObject arg0) 
									{
										Toast.makeText(getApplication(), "取消关注成功", 2000).show();
										try {
											item.put("ifattention",false);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// ifattention has been flipped before the refresh, so
										// getView redraws this row as not followed.
										holder.guanzhuImageView.setImageResource(R.drawable.jiahaoyou);
										ContactAdapter.this.notifyDataSetChanged();
									}
									@Override
									public void onFailure(Throwable arg0, JSONObject arg1) 
									{
										Toast.makeText(getApplication(), "取消关注失败", 2000).show();
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						else 
						{
							RequestParams params=new RequestParams();
							params.put("friend_userID",fansja.getJSONObject(position).getString("friendID")+"");
							
							HttpUtil.get(jiahaoyouurl, params, new JsonHttpResponseHandler()
							{
								@Override
								public void onSuccess(JSONObject arg0) 
								{
									Toast.makeText(getApplication(), "关注成功", 2000).show();
									try {
										item.put("ifattention",true);
										// the new follow's mem_friend, which an unfollow from this row sends
										item.put("mem_friend",arg0.getJSONObject("info").getInt("mem_friend"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									holder.guanzhuImageView.setImageResource(R.drawable.yiguanzhu_haoyou_bt);
									ContactAdapter.this.notifyDataSetChanged();
								}
							});
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
					
				}
			});

			return convertView;
		}

		class ViewHolder {
			RoundImageView ivAvatar;
			TextView tvNick;
			ImageView guanzhuImageView;
			ImageView vimg;
			TextView qianming;
		}
	}
	public void isguanxi(String userid)
	{
	}

}
