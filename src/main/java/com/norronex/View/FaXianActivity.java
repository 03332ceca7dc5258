/*
 * Builds a discovery screen whose ListView carries a header with three server-fed sections above a
 * list of interest themes: an article list, one featured restaurant comment, and a four-slot strip
 * of recommended users. onCreate inflates the header, wires its views, then fires independent
 * asynchronous HttpUtil requests. Each JsonHttpResponseHandler stores its JSON in a field
 * (wenzhangja, vpjo, mingrenja, xingquArray, suipaibaocuoja) and fills the matching views when the
 * response arrives. Click handlers read those same fields later, so they act only on data that has
 * already landed. The login flag is re-queried on every resume and gates the three rating rows,
 * and an OK result from a theme screen reloads the theme list.
 */
package com.norronex.View;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.example.lebangmeishi.R;
import com.norronex.nettools.HttpUtil;
import com.norronex.tools.Method;
import com.norronex.tools.RoundImageView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so the activity itself handles taps on article rows; each row's view
 * id is set to its index in wenzhangja, and onClick maps that id back to an article.
 */
public class FaXianActivity extends BaseActivity implements OnClickListener{
	/**
	 * Featured-comment endpoint; onCreate asks it for page 1 with page_size 1, so only the first
	 * returned item is ever shown.
	 */
	private String VpingURL="http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Main.Discovery";
	private ListView xingquListView;
	private View headView;
	private ImageView loadimg;
	private TextView time,comment,ctname,nick;
	/**
	 * These three are looked up with the same ids as xiaonum, pingnum and kunum, so each pair
	 * refers to one TextView; the rating handlers write through these names.
	 */
	private TextView zannum,yibannum,huainum;//点赞的数量
	private TextView xiaonum,pingnum,kunum;
	private TextView pinglunnum;
	private ImageView xiaoimg,pingimg,kuimg,moreimg;
	private ImageView vpingimg;
	private RoundImageView headImageView;
	private boolean isxiao=false,isping=false,isku=false;
	private LinearLayout pingll,xiaoll,kull;
	private LinearLayout vpingLayout,vpingmoreLayout;
	/**
	 * vpjo is the single featured comment taken from vpjaArray; it stays null until that response
	 * parses, and the report dialog and rating rows check for null before using it.
	 */
	private JSONArray vpjaArray;
	private JSONObject vpjo;
	private JSONArray wenzhangja;
	/**
	 * suipaibaocuoja keeps the full error-type objects and suipaibaocuoStrings their typeName
	 * values in the same order, so a dialog index selects the matching id.
	 */
	private JSONArray suipaibaocuoja;
	private String[] suipaibaocuoStrings;
    private	TextView huanyipi;
    LinearLayout mingrenll1,mingrenll2,mingrenll3,mingrenll4;//明人推荐的布局
    private LinearLayout mingrenLayout;
/**
 * Current page of at most four recommended users; slot n's click handler reads index n-1 of
 * whatever page is loaded now.
 */
private	JSONArray mingrenja;
private TextView name1,name2,name3,name4;
private RoundImageView head1,head2,head3,head4;
private ImageView jiav1,jiav2,jiav3,jiav4;
private String MingRentuijianURL="http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Main.FansRecommend";
/**
 * width comes from the display metrics and sizes the article images (0.6 of it) and the featured
 * comment image (0.85 of it).
 */
private int width,height;
int gridwith;
/**
 * Next page number to request; every request post-increments it, and the "more" handler wraps it
 * back to 1 once it passes totalpage.
 */
private int mingrenpage=1;
    /**
     * Number of four-user pages, computed as the ceiling of total_results / 4 on each response; 0
     * until the first response.
     */
    private int totalpage;
	private String XingquURL="http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Interest.GetInterestTheme";
private JSONArray xingquArray;
private LinearLayout articlell;
private XingQuAdapter adapter;
/**
 * Index in xingquArray of the first theme whose listOrder is 2; the row just before it draws the
 * group separator.
 */
private int fengeposition;

 /**
  * Screen dots per inch, used to turn a dp margin into pixels when article rows are added.
  */
 private int densityDpi;
 /**
  * Last login status reported by the ifLogin endpoint; false until the first response arrives.
  */
 private boolean islogin=false;
 private String ctcommentdianzanURL="http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.RestaurantComments.GivePraise";
 private String allwenzhangURL="http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Digest.GetDigests";
 private List<View> list=new ArrayList<View>();
 private String getbaocuotypeURL="http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.GetErrorType";
 private String tijiaobaocuoURL="http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.Error.ReportError";
 /**
  * Request code for the theme screen; onActivityResult checks only the result code, not this
  * value.
  */
 private int XINGQUXIAOZUCODE=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faxian);
		
		// Metrics are read first because width and densityDpi are used inside the response
		// callbacks below.
		DisplayMetrics metric = new DisplayMetrics();  	     
   	     getWindowManager().getDefaultDisplay().getMetrics(metric);  	     
		 width = metric.widthPixels;     // 屏幕宽度（像素）  	     
   	     height = metric.heightPixels;   // 屏幕高度（像素）  	     
   	     float density = metric.density;      // 屏幕密度（0.75 / 1.0 / 1.5）  	     
   	     float scaledDensity = metric.scaledDensity; // 屏幕密度（像素比例：0.75 / 1.0 / 1.5）  	     
   	    densityDpi = metric.densityDpi;  // 屏幕密度（每寸像素：120 / 160 / 240）  	    
   	    // Only starts the login check; the status reaches the field later, when the response
   	    // arrives.
   	    islogin();
   	    
		// The header is inflated without a parent and every section view is found on headView;
		// only loadimg and xingquListView come from the activity layout.
		headView=getLayoutInflater().inflate(R.layout.faxianheadview, null);
		vpingmoreLayout=(LinearLayout) headView.findViewById(R.id.vpingmorell);//清马上看更多按钮
		mingrenLayout=(LinearLayout) headView.findViewById(R.id.mingrentuijianmorell);//清马上看更多按钮
		huanyipi=(TextView) headView.findViewById(R.id.huanyipi);
		loadimg=(ImageView) findViewById(R.id.jiazaiye);
		
		vpingimg=(ImageView) headView.findViewById(R.id.vpingimg);
		moreimg=(ImageView) headView.findViewById(R.id.gengduoimg);
		
		nick=(TextView) headView.findViewById(R.id.vnick);
		time=(TextView) headView.findViewById(R.id.time);
		comment=(TextView) headView.findViewById(R.id.comment);
		ctname=(TextView) headView.findViewById(R.id.ctname);
		xiaonum=(TextView) headView.findViewById(R.id.xiaonum);
		pingnum=(TextView) headView.findViewById(R.id.pingnum);
		kunum=(TextView) headView.findViewById(R.id.kunum);
		pinglunnum=(TextView) headView.findViewById(R.id.pinglunnum);
		xiaoimg=(ImageView) headView.findViewById(R.id.xiaoimg);
		pingimg=(ImageView) headView.findViewById(R.id.pingimg);
		kuimg=(ImageView) headView.findViewById(R.id.kuimg);
		jiav1=(ImageView) headView.findViewById(R.id.jiav1);
		jiav2=(ImageView) headView.findViewById(R.id.jiav2);
		jiav3=(ImageView) headView.findViewById(R.id.jiav3);
		jiav4=(ImageView) headView.findViewById(R.id.jiav4);
		name1=(TextView) headView.findViewById(R.id.name1);
		name2=(TextView) headView.findViewById(R.id.name2);
		name3=(TextView) headView.findViewById(R.id.name3);
		name4=(TextView) headView.findViewById(R.id.name4);
		head1=(RoundImageView) headView.findViewById(R.id.head1);
		head2=(RoundImageView) headView.findViewById(R.id.head2);
		head3=(RoundImageView) headView.findViewById(R.id.head3);
		head4=(RoundImageView) headView.findViewById(R.id.head4);
		articlell=(LinearLayout) headView.findViewById(R.id.articlell);
		mingrenll1=(LinearLayout) headView.findViewById(R.id.mingrenll1);
		mingrenll2=(LinearLayout) headView.findViewById(R.id.mingrenll2);
		mingrenll3=(LinearLayout) headView.findViewById(R.id.mingrenll3);
		mingrenll4=(LinearLayout) headView.findViewById(R.id.mingrenll4);
		vpingLayout=(LinearLayout) headView.findViewById(R.id.vpingll);
		xiaoll=(LinearLayout) headView.findViewById(R.id.xiaoll);
		pingll=(LinearLayout) headView.findViewById(R.id.pingll);
		kull=(LinearLayout) headView.findViewById(R.id.kull);
		// Same ids as the lookups for xiaonum, pingnum and kunum above, so these fields alias
		// those views.
		zannum=(TextView) headView.findViewById(R.id.xiaonum);
		yibannum=(TextView) headView.findViewById(R.id.pingnum);
		huainum=(TextView) headView.findViewById(R.id.kunum);
		headImageView=(RoundImageView) headView.findViewById(R.id.jingxuanheadview);
		xingquListView=(ListView) findViewById(R.id.xingqulist);
		adapter=new XingQuAdapter();
		// The header goes in before setAdapter, an order that older platform versions require;
		// with the header in place, list positions are shifted by one.
		xingquListView.addHeaderView(headView);
		xingquListView.setAdapter(adapter);
		//获取报错类型列表
		RequestParams typeparams=new RequestParams();
		typeparams.put("type","3");
		// Error-type list for the report dialog; if parsing fails partway, the string array keeps
		// nulls in its unfilled slots.
		HttpUtil.get(getbaocuotypeURL, typeparams, new JsonHttpResponseHandler(){
			public void onSuccess(org.json.JSONObject response) {
				
				super.onSuccess(response);
				try {
					suipaibaocuoja=response.getJSONObject("info").getJSONArray("errorType");
					suipaibaocuoStrings=new String[suipaibaocuoja.length()];
					for (int i = 0; i < suipaibaocuoja.length(); i++) {
						
						suipaibaocuoStrings[i]=suipaibaocuoja.getJSONObject(i).getString("typeName");
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				
			}
		});
		
		//查询精选文章
		RequestParams wparams=new RequestParams();
		// First page of up to 10 articles, each rendered as its own row inside articlell rather
		// than as a ListView item.
		wparams.put("page_no","1");
		wparams.put("page_size","10");
		HttpUtil.get(allwenzhangURL, wparams, new JsonHttpResponseHandler(){
			@SuppressLint("NewApi")
			public void onSuccess(org.json.JSONObject response) {
				
				super.onSuccess(response);
				try {
					wenzhangja=response.getJSONObject("info").getJSONArray("digests");
					for (int i = 0; i < wenzhangja.length(); i++) {
						
						// One row is inflated per article and appended to articlell in response
						// order.
						View view=getLayoutInflater().inflate(R.layout.wenzhangtitlelayout, null);
						
						ImageView imageView=(ImageView) view.findViewById(R.id.image);
						TextView textView=(TextView) view.findViewById(R.id.title);
						// The logo is a path appended to the image host, not a full URL.
						imageLoader.displayImage("http://image.tastyguide.example"+wenzhangja.getJSONObject(i).getString("logo"), imageView,options);
					    // Image height is 0.6 of the screen width, e.g. 1080 px wide gives 648 px,
					    // set on the existing layout params before the row is laid out.
					    imageView.getLayoutParams().height=(int) (width*0.6);
					    textView.setText(wenzhangja.getJSONObject(i).getString("title"));
					    LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
					    // Bottom margin of 10 dp converted to pixels: at 160 dpi this is 10 px, at
					    // 480 dpi it is 30 px.
					    lp.setMargins(0, 0, 0, densityDpi*10/160);
					    view.setLayoutParams(lp);
					    // The view id equals the article index (0..9 here), which onClick uses
					    // with v.getId() to pick the article back out of wenzhangja.
					    view.setId(i);
					    view.setOnClickListener(FaXianActivity.this);
					   
					    articlell.addView(view);
					    // The loading image is hidden once the first row is added; if the digests
					    // array is empty it stays visible.
					    loadimg.setVisibility(View.GONE);
						
					}
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				
			}
		});
		
		//默认去第一条数据
		RequestParams vparams=new RequestParams();
		// Only one featured comment is requested, and the code reads index 0.
		vparams.put("page_no","1");
		vparams.put("page_size","1");
		HttpUtil.get(VpingURL, vparams, new JsonHttpResponseHandler(){
			public void onSuccess(org.json.JSONObject response) {
				
				super.onSuccess(response);
				try {
					vpjaArray=response.getJSONObject("info").getJSONArray("items");
					// An empty items array makes getJSONObject(0) throw; the outer catch then
					// skips filling every view and vpjo stays null.
					vpjo=vpjaArray.getJSONObject(0);
					nick.setText(vpjo.getString("nick"));
					 // createDate is parsed as device-local time in yyyy-MM-dd HH:mm:ss form.
					 SimpleDateFormat tempDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
				        try {
				        	Date newstime=tempDate.parse(vpjo.getString("createDate"));
				        	java.util.Date nowtime=new java.util.Date(System.currentTimeMillis());
				        	java.util.GregorianCalendar  cal1=new java.util.GregorianCalendar();
				        	java.util.GregorianCalendar  cal2=new java.util.GregorianCalendar ();
				        	cal1.setTime(newstime);
				        	cal2.setTime(nowtime);
					            
					            //得到时间戳   按毫秒来算的
					            long time1=cal1.getTimeInMillis();
					           
					            long time2=cal2.getTimeInMillis();  
					            //将两个时间差转为  秒
					            long betweenhour=(time2-time1)/1000;
					            if(betweenhour<60){
					            	time.setText("刚刚");
					            }else{
					            	
					                // Same-day test compares day of month, month and year through
					                // the Date getters; the getYear offset is the same on both
					                // sides, so the comparison still holds.
					                if (newstime.getDate()==nowtime.getDate()&&newstime.getMonth()==nowtime.getMonth()&&newstime.getYear()==nowtime.getYear()) {
					                    
					                	// Minutes are zero-padded but hours are not, so 9:05 shows
					                	// as "今天 9:05" and 14:30 as "今天 14:30".
					                	if(newstime.getMinutes()<10){
					                		time.setText("今天 "+newstime.getHours()+":"+"0"+newstime.getMinutes());	
					                	}else{
					                		time.setText("今天 "+newstime.getHours()+":"+newstime.getMinutes());	
					                	}
					                
					                }else if(Method.isYesterday(newstime, nowtime)){
					                	if(newstime.getMinutes()<10){
					                		time.setText("昨天 "+newstime.getHours()+":"+"0"+newstime.getMinutes());	
					                	}else{
					                		time.setText("昨天 "+newstime.getHours()+":"+newstime.getMinutes());	
					                	}
					                	
					                }else{
					                	// getMonth is zero-based, hence +1: a comment from 3 March
					                	// gives month 2 and shows "3月3日"; no year is shown.
					                	time.setText(newstime.getMonth()+1+"月"+newstime.getDate()+"日");
					                }
					        	}   
				            
				        } catch (ParseException e) {
							e.printStackTrace();
						} 
							comment.setText(vpjo.getString("content"));
							ctname.setText(vpjo.getString("dinnername"));
							xiaonum.setText(vpjo.getInt("good")+"");
							pingnum.setText(vpjo.getInt("average")+"");
							kunum.setText(vpjo.getInt("poor")+"");
							pinglunnum.setText(vpjo.getInt("commentCount")+"");
							// The test runs on the whole serialized object, so it is true when the
							// key exists but also when any value contains that text.
							if(vpjo.toString().contains("defaulthead")){
								// Values containing "/images/user/head" are relative and get the
								// image host prefixed; other values are used as complete URLs, and
								// a missing value falls back to the bundled drawable.
								if (vpjo.getString("defaulthead").contains("/images/user/head")) {
									imageLoader.displayImage("http://image.tastyguide.example"+vpjo.getString("defaulthead"), headImageView,options);	
								} else {
									imageLoader.displayImage(vpjo.getString("defaulthead"), headImageView, options);
								}
								
							}else{
								headImageView.setImageResource(R.drawable.yangmi);
							}
							// With at least one image, the first one is shown at 0.85 of screen
							// width (1080 px gives 918 px); its URL is host + rest_comm_img_path +
							// "/" + imgname.
							if(vpjo.getJSONArray("listimgs").length()!=0){
								vpingimg.setVisibility(View.VISIBLE);
							    vpingimg.getLayoutParams().height=(int)(width*0.85);
							    imageLoader.displayImage("http://image.tastyguide.example"+vpjo.getString("rest_comm_img_path")+"/"+vpjo.getJSONArray("listimgs").getJSONObject(0).getString("imgname"), vpingimg,options);
							}else{
								vpingimg.setVisibility(View.GONE);
							}
							
							
							// When a rate is present, one icon is highlighted: 2 for the xiao
							// icon, 1 for ping, 0 for ku; any other value leaves the layout's
							// icons as they are.
							if(vpjo.toString().contains("rate")){
								if (vpjo.getInt("rate")==2) {
									xiaoimg.setImageResource(R.drawable.xiaohong);
								}else if(vpjo.getInt("rate")==1){
									pingimg.setImageResource(R.drawable.pinghuang);
								}else if(vpjo.getInt("rate")==0){
									kuimg.setImageResource(R.drawable.kuhei);
								}
								
							}
							// Repeats the visibility decision made at the image block above, with
							// the same outcome.
							if(vpjo.getJSONArray("listimgs").length()!=0){
								vpingimg.setVisibility(View.VISIBLE);
							}else{
								vpingimg.setVisibility(View.GONE);
							}
							
							
							
						
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				
			}

			

		});
		
		moreimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog lists suipaibaocuoStrings; the tapped index which selects the
				// matching entry of suipaibaocuoja to get the error-type id.
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(FaXianActivity.this).setTitle("选择报错类型");
				localBuilder.setItems(suipaibaocuoStrings, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A null vpjo means the featured comment never loaded, so no report is
						// sent.
						if(vpjo==null){return;}
						RequestParams params=new RequestParams();
						try {
							// A missing restComment_id is only printed; execution continues and
							// the report is sent with just the error type.
							params.put("errorReport.restaurantComments.id",vpjo.getInt("restComment_id")+"");
						} catch (JSONException e2) {
							e2.printStackTrace();
						}
						try {
							params.put("errorReport.errorType.id",suipaibaocuoja.getJSONObject(which).getInt("id")+"");
							
							HttpUtil.get(tijiaobaocuoURL, params, new JsonHttpResponseHandler(){
								public void onSuccess(org.json.JSONObject response) {
									
									// Any successful response shows the thanks toast; the response
									// body is not inspected.
									Toast.makeText(getApplication(), "感谢提交", 500).show();
									
								}

								
								
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}).setNegativeButton("取消", null).show();
			}
		});
		vpingimg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens a full-screen viewer with the same URL built for vpingimg; if listimgs is
				// empty the lookup throws and nothing is started.
				Intent intent=new Intent(FaXianActivity.this, SingleTouchImageViewActivity.class);
				try {
					intent.putExtra("picurl", "http://image.tastyguide.example"+vpjo.getString("rest_comm_img_path")+"/"+vpjo.getJSONArray("listimgs").getJSONObject(0).getString("imgname"));
					startActivity(intent);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
		});
		vpingLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(vpjo==null){return;}
				// startActivity sits outside the try, so the detail screen opens even if
				// restComment_id is missing, just without the extra.
				Intent intent=new Intent(FaXianActivity.this, DianpingDetailActivity.class);
				try {
					intent.putExtra("commentid", vpjo.getInt("restComment_id"));
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				startActivity(intent);
				
			}
		});
		ctname.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// startActivity sits inside the try, so a missing restaurant_id means no
				// navigation.
				Intent intent=new Intent(FaXianActivity.this, CanTingDetail.class);
				try {
					intent.putExtra("restaurant_id", vpjo.getInt("restaurant_id"));
					startActivity(intent);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
		});
		//默认去4个明人推荐
		RequestParams mingrenparams=new RequestParams();
		// Page size 4 matches the four fixed slots in the header.
		mingrenparams.put("city_id","170");
		// Post-increment: page 1 is sent and mingrenpage becomes 2, ready for the first "more"
		// tap.
		mingrenparams.put("page_no",mingrenpage+++"");
		mingrenparams.put("page_size","4");
		HttpUtil.get(MingRentuijianURL, mingrenparams, new JsonHttpResponseHandler(){
			public void onSuccess(org.json.JSONObject response) {
				
				super.onSuccess(response);
				try {
					mingrenja=response.getJSONObject("info").getJSONArray("items");
					// Ceiling division: 10 results gives 10/4+1 = 3 pages, 8 gives 2, 0 gives 0.
					if (response.getJSONObject("info").getInt("total_results")%4!=0) {
						totalpage=response.getJSONObject("info").getInt("total_results")/4+1;
					} else {
						totalpage=response.getJSONObject("info").getInt("total_results")/4;
					}
					
					
					
					// One branch per page length fills slots 1..n and sets the unused slots
					// INVISIBLE, which keeps their space in the row; a length of 0 or above 4
					// matches no branch.
					if(mingrenja.length()==1){
						mingrenll2.setVisibility(View.INVISIBLE);
						mingrenll3.setVisibility(View.INVISIBLE);
						mingrenll4.setVisibility(View.INVISIBLE);
						name1.setText(mingrenja.getJSONObject(0).getString("nick") );
						// Same head-image rule as the featured comment: host prefix for relative
						// paths, URL as given otherwise, bundled drawable when absent.
						if (mingrenja.getJSONObject(0).toString().contains("defaulthead")) {
							if (mingrenja.getJSONObject(0).getString("defaulthead").contains("/images/user/head")) {
								imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
							} else {
								imageLoader.displayImage(mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
							}
							
							
						}else{
							head1.setImageResource(R.drawable.yangmi);
						}
					}
					if(mingrenja.length()==2){
						mingrenll3.setVisibility(View.INVISIBLE);
						mingrenll4.setVisibility(View.INVISIBLE);
						name1.setText(mingrenja.getJSONObject(0).getString("nick") );
						if (mingrenja.getJSONObject(0).toString().contains("defaulthead")) {
							if (mingrenja.getJSONObject(0).getString("defaulthead").contains("/images/user/head")) {
								imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
							} else {
								imageLoader.displayImage(mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
							}
							
							
						}else{
							head1.setImageResource(R.drawable.yangmi);
						}
					name2.setText(mingrenja.getJSONObject(1).getString("nick") );
					if (mingrenja.getJSONObject(1).toString().contains("defaulthead")) {
						if (mingrenja.getJSONObject(1).getString("defaulthead").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
						} else {
							imageLoader.displayImage(mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
						}
						
						
					}else{
						head2.setImageResource(R.drawable.yangmi);
					}
					}
					if(mingrenja.length()==3){
						mingrenll4.setVisibility(View.INVISIBLE);
						name1.setText(mingrenja.getJSONObject(0).getString("nick") );
						if (mingrenja.getJSONObject(0).toString().contains("defaulthead")) {
							if (mingrenja.getJSONObject(0).getString("defaulthead").contains("/images/user/head")) {
								imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
							} else {
								imageLoader.displayImage(mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
							}
							
							
						}else{
							head1.setImageResource(R.drawable.yangmi);
						}
					name2.setText(mingrenja.getJSONObject(1).getString("nick") );
					if (mingrenja.getJSONObject(1).toString().contains("defaulthead")) {
						if (mingrenja.getJSONObject(1).getString("defaulthead").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
						} else {
							imageLoader.displayImage(mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
						}
						
						
					}else{
						head2.setImageResource(R.drawable.yangmi);
					}
					name3.setText(mingrenja.getJSONObject(2).getString("nick") );
					if (mingrenja.getJSONObject(2).toString().contains("defaulthead")) {
						if (mingrenja.getJSONObject(2).getString("defaulthead").contains("/images/user/head")) {
							imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(2).getString("defaulthead"), head3, options);	
						} else {
							imageLoader.displayImage(mingrenja.getJSONObject(2).getString("defaulthead"), head3, options);
						}
						
						
					}else{
						head3.setImageResource(R.drawable.yangmi);
					}
					}
					
					if(mingrenja.length()==4){
						name1.setText(mingrenja.getJSONObject(0).getString("nick") );
						if (mingrenja.getJSONObject(0).toString().contains("defaulthead")) {
							if (mingrenja.getJSONObject(0).getString("defaulthead").contains("/images/user/head")) {
								imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
							} else {
								imageLoader.displayImage(mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
							}
							
							
						}else{
							head1.setImageResource(R.drawable.yangmi);
						}
						name2.setText(mingrenja.getJSONObject(1).getString("nick") );
						if (mingrenja.getJSONObject(1).toString().contains("defaulthead")) {
							if (mingrenja.getJSONObject(1).getString("defaulthead").contains("/images/user/head")) {
								imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
							} else {
								imageLoader.displayImage(mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
							}
							
							
						}else{
							head2.setImageResource(R.drawable.yangmi);
						}
						name3.setText(mingrenja.getJSONObject(2).getString("nick") );
						if (mingrenja.getJSONObject(2).toString().contains("defaulthead")) {
							if (mingrenja.getJSONObject(2).getString("defaulthead").contains("/images/user/head")) {
								imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(2).getString("defaulthead"), head3, options);	
							} else {
								imageLoader.displayImage(mingrenja.getJSONObject(2).getString("defaulthead"), head3, options);
							}
							
							
						}else{
							head3.setImageResource(R.drawable.yangmi);
						}
						name4.setText(mingrenja.getJSONObject(3).getString("nick") );
						if (mingrenja.getJSONObject(3).toString().contains("defaulthead")) {
							if (mingrenja.getJSONObject(3).getString("defaulthead").contains("/images/user/head")) {
								imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(3).getString("defaulthead"), head4, options);	
							} else {
								imageLoader.displayImage(mingrenja.getJSONObject(3).getString("defaulthead"), head4, options);
							}
							
							
						}else{
							head4.setImageResource(R.drawable.yangmi);
						}
					}
					
					
					// vtype 1 hides a slot's badge; indices 0-3 are read in order, so with fewer
					// than four users the first missing index throws and the catch skips the
					// remaining checks.
					if(mingrenja.getJSONObject(0).getInt("vtype")==1){
						jiav1.setVisibility(View.INVISIBLE);
					}
					if(mingrenja.getJSONObject(1).getInt("vtype")==1){
						jiav2.setVisibility(View.INVISIBLE);
					}
					if(mingrenja.getJSONObject(2).getInt("vtype")==1){
						jiav3.setVisibility(View.INVISIBLE);
					}
					if(mingrenja.getJSONObject(3).getInt("vtype")==1){
						jiav4.setVisibility(View.INVISIBLE);
					}
					
					
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				
			}
		});
		// Loads the next page of four users into the same slots, cycling through the pages.
		mingrenLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Wraps paging: with totalpage 3, successive taps request 2, 3, then 1 once
				// mingrenpage reaches 4; before the first response totalpage is 0, so a tap
				// requests page 1.
				if(mingrenpage>totalpage){
					mingrenpage=1;
				}
				RequestParams mingrenparams=new RequestParams();
				mingrenparams.put("city_id","170");
				mingrenparams.put("page_no",mingrenpage+++"");
				mingrenparams.put("page_size","4");
				HttpUtil.get(MingRentuijianURL, mingrenparams, new JsonHttpResponseHandler(){
					public void onSuccess(org.json.JSONObject response) {
						
						super.onSuccess(response);
						try {
							mingrenja=response.getJSONObject("info").getJSONArray("items");
							if (response.getJSONObject("info").getInt("total_results")%4!=0) {
								totalpage=response.getJSONObject("info").getInt("total_results")/4+1;
							} else {
								totalpage=response.getJSONObject("info").getInt("total_results")/4;
							}
							// All slots and badges are made visible again first, because the
							// previous page may have hidden some; the length branches below then
							// hide whatever this page does not fill.
							mingrenll2.setVisibility(View.VISIBLE);
							mingrenll3.setVisibility(View.VISIBLE);
							mingrenll4.setVisibility(View.VISIBLE);
							jiav1.setVisibility(View.VISIBLE);
							jiav2.setVisibility(View.VISIBLE);
							jiav3.setVisibility(View.VISIBLE);
							jiav4.setVisibility(View.VISIBLE);
							if(mingrenja.length()==1){
								mingrenll2.setVisibility(View.INVISIBLE);
								mingrenll3.setVisibility(View.INVISIBLE);
								mingrenll4.setVisibility(View.INVISIBLE);
								name1.setText(mingrenja.getJSONObject(0).getString("nick") );
								if (mingrenja.getJSONObject(0).toString().contains("defaulthead")) {
									if (mingrenja.getJSONObject(0).getString("defaulthead").contains("/images/user/head")) {
										imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
									} else {
										imageLoader.displayImage(mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
									}
									
									
								}else{
									head1.setImageResource(R.drawable.yangmi);
								}
							}
							if(mingrenja.length()==2){
								mingrenll3.setVisibility(View.INVISIBLE);
								mingrenll4.setVisibility(View.INVISIBLE);
								name1.setText(mingrenja.getJSONObject(0).getString("nick") );
								if (mingrenja.getJSONObject(0).toString().contains("defaulthead")) {
									if (mingrenja.getJSONObject(0).getString("defaulthead").contains("/images/user/head")) {
										imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
									} else {
										imageLoader.displayImage(mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
									}
									
									
								}else{
									head1.setImageResource(R.drawable.yangmi);
								}
							name2.setText(mingrenja.getJSONObject(1).getString("nick") );
							if (mingrenja.getJSONObject(1).toString().contains("defaulthead")) {
								if (mingrenja.getJSONObject(1).getString("defaulthead").contains("/images/user/head")) {
									imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
								} else {
									imageLoader.displayImage(mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
								}
								
								
							}else{
								head2.setImageResource(R.drawable.yangmi);
							}
							}
							if(mingrenja.length()==3){
								mingrenll4.setVisibility(View.INVISIBLE);
								name1.setText(mingrenja.getJSONObject(0).getString("nick") );
								if (mingrenja.getJSONObject(0).toString().contains("defaulthead")) {
									if (mingrenja.getJSONObject(0).getString("defaulthead").contains("/images/user/head")) {
										imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
									} else {
										imageLoader.displayImage(mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
									}
									
									
								}else{
									head1.setImageResource(R.drawable.yangmi);
								}
							name2.setText(mingrenja.getJSONObject(1).getString("nick") );
							if (mingrenja.getJSONObject(1).toString().contains("defaulthead")) {
								if (mingrenja.getJSONObject(1).getString("defaulthead").contains("/images/user/head")) {
									imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
								} else {
									imageLoader.displayImage(mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
								}
								
								
							}else{
								head2.setImageResource(R.drawable.yangmi);
							}
							name3.setText(mingrenja.getJSONObject(2).getString("nick") );
							if (mingrenja.getJSONObject(2).toString().contains("defaulthead")) {
								if (mingrenja.getJSONObject(2).getString("defaulthead").contains("/images/user/head")) {
									imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(2).getString("defaulthead"), head3, options);	
								} else {
									imageLoader.displayImage(mingrenja.getJSONObject(2).getString("defaulthead"), head3, options);
								}
								
								
							}else{
								head3.setImageResource(R.drawable.yangmi);
							}
							}
							
							if(mingrenja.length()==4){
								name1.setText(mingrenja.getJSONObject(0).getString("nick") );
								if (mingrenja.getJSONObject(0).toString().contains("defaulthead")) {
									if (mingrenja.getJSONObject(0).getString("defaulthead").contains("/images/user/head")) {
										imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
									} else {
										imageLoader.displayImage(mingrenja.getJSONObject(0).getString("defaulthead"), head1, options);
									}
									
									
								}else{
									head1.setImageResource(R.drawable.yangmi);
								}
								name2.setText(mingrenja.getJSONObject(1).getString("nick") );
								if (mingrenja.getJSONObject(1).toString().contains("defaulthead")) {
									if (mingrenja.getJSONObject(1).getString("defaulthead").contains("/images/user/head")) {
										imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
									} else {
										imageLoader.displayImage(mingrenja.getJSONObject(1).getString("defaulthead"), head2, options);
									}
									
									
								}else{
									head2.setImageResource(R.drawable.yangmi);
								}
								name3.setText(mingrenja.getJSONObject(2).getString("nick") );
								if (mingrenja.getJSONObject(2).toString().contains("defaulthead")) {
									if (mingrenja.getJSONObject(2).getString("defaulthead").contains("/images/user/head")) {
										imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(2).getString("defaulthead"), head3, options);	
									} else {
										imageLoader.displayImage(mingrenja.getJSONObject(2).getString("defaulthead"), head3, options);
									}
									
									
								}else{
									head3.setImageResource(R.drawable.yangmi);
								}
								name4.setText(mingrenja.getJSONObject(3).getString("nick") );
								if (mingrenja.getJSONObject(3).toString().contains("defaulthead")) {
									if (mingrenja.getJSONObject(3).getString("defaulthead").contains("/images/user/head")) {
										imageLoader.displayImage("http://image.tastyguide.example"+mingrenja.getJSONObject(3).getString("defaulthead"), head4, options);	
									} else {
										imageLoader.displayImage(mingrenja.getJSONObject(3).getString("defaulthead"), head4, options);
									}
									
									
								}else{
									head4.setImageResource(R.drawable.yangmi);
								}
							}
							
							
							if(mingrenja.getJSONObject(0).getInt("vtype")==1){
								jiav1.setVisibility(View.INVISIBLE);
							}
							if(mingrenja.getJSONObject(1).getInt("vtype")==1){
								jiav2.setVisibility(View.INVISIBLE);
							}
							if(mingrenja.getJSONObject(2).getInt("vtype")==1){
								jiav3.setVisibility(View.INVISIBLE);
							}
							if(mingrenja.getJSONObject(3).getInt("vtype")==1){
								jiav4.setVisibility(View.INVISIBLE);
							}
							
							
							
						} catch (JSONException e) {
							
							e.printStackTrace();
						}
						
						
					}
				});
				
			}
		});
		// Each slot opens the profile for the userID at its fixed index in the current page.
		mingrenll1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FaXianActivity.this,HaoYouInfoActivity.class);
				try {
					intent.putExtra("friendid", mingrenja.getJSONObject(0).getString("userID"));
					startActivity(intent);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
		});
		mingrenll2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FaXianActivity.this,HaoYouInfoActivity.class);
				try {
					intent.putExtra("friendid", mingrenja.getJSONObject(1).getString("userID"));
					startActivity(intent);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
		});
		mingrenll3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FaXianActivity.this,HaoYouInfoActivity.class);
				try {
					intent.putExtra("friendid", mingrenja.getJSONObject(2).getString("userID"));
					startActivity(intent);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
		});
		mingrenll4.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(FaXianActivity.this,HaoYouInfoActivity.class);
				try {
					intent.putExtra("friendid", mingrenja.getJSONObject(3).getString("userID"));
					startActivity(intent);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
			}
		});
		
		// 判断是否登陆  给用户点赞信息
		xiaoll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Rating taps act only when the last login check reported true; otherwise a toast
				// is shown and nothing is sent.
				if(islogin){
					RequestParams params=new RequestParams();
					try {
						// The return sits inside the try, before any request is sent.
						if(vpjo==null){return;}
						params.put("restaurantComment_id",vpjo.getInt("restComment_id")+"");
						// This row sends rate 2; pingll sends 1 and kull sends 0, the same values
						// the loader maps to icons.
						params.put("rate","2");
						HttpUtil.get(ctcommentdianzanURL, params, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								
								super.onSuccess(response);
								// On success only the chosen icon keeps its colored drawable and
								// the other two get their alternate drawables.
								xiaoimg.setImageResource(R.drawable.xiaohong);
								pingimg.setImageResource(R.drawable.pinghui);
								kuimg.setImageResource(R.drawable.kuhui);
								
								
								 try {
									 // Shown counts are derived from vpjo's loaded counts and
									 // original rate, not from the response: moving from rate 1
									 // with good 5 and average 3 shows 6 and 2, re-choosing rate 2
									 // shows the counts unchanged, and no prior rate gives good+1.
									 if (vpjo.toString().contains("rate")) {
										if (vpjo.getInt("rate")==2) {
											zannum.setText(vpjo.getInt("good")+"");
											yibannum.setText(vpjo.getInt("average")+"");
											huainum.setText(vpjo.getInt("poor")+"");
										}else if(vpjo.getInt("rate")==1){
											zannum.setText(vpjo.getInt("good")+1+"");
											yibannum.setText(vpjo.getInt("average")-1+"");
											huainum.setText(vpjo.getInt("poor")+"");
										}else if(vpjo.getInt("rate")==0){
											zannum.setText(vpjo.getInt("good")+1+"");
											yibannum.setText(vpjo.getInt("average")+"");
											huainum.setText(vpjo.getInt("poor")-1+"");
										}
									
									}else{
										 zannum.setText(vpjo.getInt("good")+1+"");
										 yibannum.setText(vpjo.getInt("average")+"");
										 huainum.setText(vpjo.getInt("poor")+"");
									}
									
								} catch (JSONException e) {
									
									e.printStackTrace();
								}
								 
								
								
							
							}
							
						});
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				
				}else{
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
				
			}
		});
		pingll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same flow as the first rating row, but it sends rate 1 and highlights the ping
				// icon.
				if(islogin){
					RequestParams params=new RequestParams();
					try {
						if(vpjo==null){return;}
						params.put("restaurantComment_id",vpjo.getInt("restComment_id")+"");
						params.put("rate","1");
						HttpUtil.get(ctcommentdianzanURL, params, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								
								super.onSuccess(response);
								xiaoimg.setImageResource(R.drawable.xiaohui);
								pingimg.setImageResource(R.drawable.pinghuang);
								kuimg.setImageResource(R.drawable.kuhui);
								
								
								 try {
									 // Counts are again recomputed from the unchanged vpjo: from
									 // rate 2, good drops by one and average rises by one; from
									 // rate 0, poor drops and average rises.
									 if (vpjo.toString().contains("rate")) {
										if (vpjo.getInt("rate")==2) {
											zannum.setText(vpjo.getInt("good")-1+"");
											yibannum.setText(vpjo.getInt("average")+1+"");
											huainum.setText(vpjo.getInt("poor")+"");
										}else if(vpjo.getInt("rate")==1){
											zannum.setText(vpjo.getInt("good")+"");
											yibannum.setText(vpjo.getInt("average")+"");
											huainum.setText(vpjo.getInt("poor")+"");
										}else if(vpjo.getInt("rate")==0){
											zannum.setText(vpjo.getInt("good")+"");
											yibannum.setText(vpjo.getInt("average")+1+"");
											huainum.setText(vpjo.getInt("poor")-1+"");
										}
									
									}else{
										 zannum.setText(vpjo.getInt("good")+"");
										 yibannum.setText(vpjo.getInt("average")+1+"");
										 huainum.setText(vpjo.getInt("poor")+"");
									}
									
								} catch (JSONException e) {
									
									e.printStackTrace();
								}
								 
								
								
							
							}
							
						});
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				
				}else{
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
				
			}
		});
		kull.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same flow, but it sends rate 0 and highlights the ku icon.
				if(islogin){
					RequestParams params=new RequestParams();
					try {
						if(vpjo==null){return;}
						params.put("restaurantComment_id",vpjo.getInt("restComment_id")+"");
						params.put("rate","0");
						HttpUtil.get(ctcommentdianzanURL, params, new JsonHttpResponseHandler() {
							@Override
							public void onSuccess(JSONObject response) {
								
								super.onSuccess(response);
								xiaoimg.setImageResource(R.drawable.xiaohui);
								pingimg.setImageResource(R.drawable.pinghui);
								kuimg.setImageResource(R.drawable.kuhei);
								
								
								 try {
									 // From rate 2, good drops by one and poor rises; from rate 1,
									 // average drops and poor rises; with no prior rate only poor
									 // rises.
									 if (vpjo.toString().contains("rate")) {
										if (vpjo.getInt("rate")==2) {
											zannum.setText(vpjo.getInt("good")-1+"");
											yibannum.setText(vpjo.getInt("average")+"");
											huainum.setText(vpjo.getInt("poor")+1+"");
										}else if(vpjo.getInt("rate")==1){
											zannum.setText(vpjo.getInt("good")+"");
											yibannum.setText(vpjo.getInt("average")-1+"");
											huainum.setText(vpjo.getInt("poor")+1+"");
										}else if(vpjo.getInt("rate")==0){
											zannum.setText(vpjo.getInt("good")+"");
											yibannum.setText(vpjo.getInt("average")+"");
											huainum.setText(vpjo.getInt("poor")+"");
										}
									
									}else{
										 zannum.setText(vpjo.getInt("good")+"");
										 yibannum.setText(vpjo.getInt("average")+"");
										 huainum.setText(vpjo.getInt("poor")+1+"");
									}
									
								} catch (JSONException e) {
									
									e.printStackTrace();
								}
								 
								
								
							
							}
							
						});
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
				
				}else{
					Toast.makeText(getApplication(), "您还没有登陆", 500).show();
				}
				
			}
		});
		
		vpingmoreLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the full list screen; no data is passed.
				Intent intent=new Intent(FaXianActivity.this, VpingLunActivity.class);
				startActivity(intent);
			}
		});
		xingquListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=null;
				intent=new Intent(FaXianActivity.this, XingQuXiaoZuActivity.class);
			
				
				try {
					// position - 1 skips the header row: tapping the first theme gives position 1
					// and index 0, while tapping the header gives index -1, which throws and is
					// caught.
					intent.putExtra("xuaozuid",xingquArray.getJSONObject(position-1).getInt("theme_id") );
					// Started for a result so that onActivityResult can reload the themes after an
					// OK result.
					startActivityForResult(intent,XINGQUXIAOZUCODE);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				
				
				
				
			}
			
		});
		//默认去兴趣小组数据
		RequestParams params=new RequestParams();
		// First page of up to 20 themes.
		params.put("page_no","1");
		params.put("page_size","20");
		HttpUtil.get(XingquURL, params, new JsonHttpResponseHandler(){
			public void onSuccess(org.json.JSONObject response) {
				
				super.onSuccess(response);
				try {
					
					int c1=0;int c2=0;
					JSONArray ja1=new JSONArray();
					JSONArray ja2=new JSONArray();
					// Themes are split by listOrder, value 1 into ja1 and every other value into
					// ja2, keeping their order; put(c++, …) appends at the next free index.
					for (int i = 0; i < response.getJSONObject("info").getJSONArray("theme").length(); i++) {
						if (response.getJSONObject("info").getJSONArray("theme").getJSONObject(i).getInt("listOrder")==1) {
							ja1.put(c1++, response.getJSONObject("info").getJSONArray("theme").getJSONObject(i));
						}else{
							ja2.put(c2++, response.getJSONObject("info").getJSONArray("theme").getJSONObject(i));
						}
						
					}
					// Concatenation puts the listOrder-1 group first, e.g. listOrder sequence
					// [2,1,2,1] becomes [1,1,2,2], and the scan below then sets fengeposition to
					// 2.
					xingquArray=toArray(ja1, ja2);
					// If no theme has listOrder 2, fengeposition keeps its previous value.
					for (int i = 0; i < xingquArray.length(); i++) {
						if(xingquArray.getJSONObject(i).getInt("listOrder")==2){
							fengeposition=i;
							break;
						}
						
					}
					
					// Re-setting the adapter rebuilds the rows now that xingquArray is non-null.
					xingquListView.setAdapter(adapter);
					
					
					
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				
				
			}
		});
	}
	/**
	 * Reads xingquArray and fengeposition straight from the activity; getItem and getItemId return
	 * fixed values, so the click handler works from the position alone.
	 */
	class XingQuAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			// Zero rows until the themes load, so only the header shows.
			return xingquArray!=null?xingquArray.length():0;
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused.
			View view=getLayoutInflater().inflate(R.layout.xingquxiaozulistitem, null);
			
			TextView xiaozuName=(TextView) view.findViewById(R.id.xingquname);
			TextView xiaozuTiaoshu=(TextView) view.findViewById(R.id.xingqutiaoshu);
			ImageView dibuxian=(ImageView) view.findViewById(R.id.dibuxian);
			LinearLayout fengell=(LinearLayout) view.findViewById(R.id.fengexianll);
			ImageView logo=(ImageView) view.findViewById(R.id.xingqupic);
			JSONArray array=xingquArray;
			
			
			try {
				if (array!=null) {
					xiaozuName.setText(xingquArray.getJSONObject(position).getString("title"));
					xiaozuTiaoshu.setText(xingquArray.getJSONObject(position).getInt("count")+"");
					// The last row of the first group swaps its bottom line for the separator:
					// fengeposition 3 marks row 2, while fengeposition 0 gives -1 and no row shows
					// a separator.
					if(position==fengeposition-1){
						dibuxian.setVisibility(View.GONE);
						fengell.setVisibility(View.VISIBLE);
					}else{
						dibuxian.setVisibility(View.VISIBLE);
						fengell.setVisibility(View.GONE);
					}
					// The theme logo is a path appended to the image host.
					imageLoader.displayImage("http://image.tastyguide.example"+xingquArray.getJSONObject(position).getString("logo"), logo,options);
				}
				
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
			
			return view;
		}
		
		
		
	}
	
	
	
	@Override
	public void setRootView() {
		

	}
	@Override
	protected void onResume(){
		super.onResume();		
		 // StatService is told of resume here and of pause in onPause, so those two calls stay
		 // paired.
		 StatService.onResume(this);
		 // The login check is repeated on each resume so the rating rows see any login that
		 // happened on another screen.
		 islogin();
	}
	@Override
	protected void onPause() {
		
		super.onPause();
		 StatService.onPause(this);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result triggers the reload, whatever the request code.
		if (resultCode==RESULT_OK) {
			//默认去兴趣小组数据
			RequestParams params=new RequestParams();
			params.put("page_no","1");
			params.put("page_size","20");
			HttpUtil.get(XingquURL, params, new JsonHttpResponseHandler(){
				public void onSuccess(org.json.JSONObject response) {
					
					super.onSuccess(response);
					// The loading image is hidden on this path too, covering the case where no
					// article row hid it.
					loadimg.setVisibility(View.GONE);
					try {
						int c1=0;int c2=0;
						JSONArray ja1=new JSONArray();
						JSONArray ja2=new JSONArray();
						for (int i = 0; i < response.getJSONObject("info").getJSONArray("theme").length(); i++) {
							if (response.getJSONObject("info").getJSONArray("theme").getJSONObject(i).getInt("listOrder")==1) {
								ja1.put(c1++, response.getJSONObject("info").getJSONArray("theme").getJSONObject(i));
							}else{
								ja2.put(c2++, response.getJSONObject("info").getJSONArray("theme").getJSONObject(i));
							}
							
						}
						xingquArray=toArray(ja1, ja2);
						for (int i = 0; i < xingquArray.length(); i++) {
							if(xingquArray.getJSONObject(i).getInt("listOrder")==2){
								fengeposition=i;
								break;
							}
							
						}
						
						
						// The adapter is already attached, so notifying it is enough to redraw
						// with the new array and separator index.
						adapter.notifyDataSetChanged();
						
						
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					
					
				}
			});
			
		}
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	@Override
	public void onClick(View v) {
		// The base class handling runs first, then the article row is opened.
		super.onClick(v);
		Intent intent=new Intent(FaXianActivity.this, WenzhangDetailActivity.class);
		// Both branches open the article at index v.getId(); case 0 just spells out index 0.
		switch (v.getId()) {
		case 0:
			try {
				intent.putExtra("digest_id", wenzhangja.getJSONObject(0).getInt("id"));
				startActivity(intent);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
			
			break;
        default:
			try {
				intent.putExtra("digest_id", wenzhangja.getJSONObject(v.getId()).getInt("id"));
				startActivity(intent);
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
			
			break;
		}
		
		
	}
	
	/**
	 * Starts the ifLogin request and returns the field's value at call time; the callback later
	 * writes info.status into the field, and both callers ignore the return value.
	 */
	private boolean islogin(){
		 HttpUtil.get("http://app.tastyguide.example/index.do?APPKey=YOUR_APP_KEY&method=LB.User.ifLogin", new JsonHttpResponseHandler(){
	        	public void onSuccess(org.json.JSONObject response) {
					
					super.onSuccess(response);	
					
					
					try {
						islogin=response.getJSONObject("info").getBoolean("status");
					} catch (JSONException e) {
						
						e.printStackTrace();
					}
					
					
				}

				
	        }); 
		return islogin;
	}
	
	/**
	 * Returns a new array holding every element of ja1 followed by every element of ja2; because
	 * count++ runs before getJSONObject, a non-object element still uses up an index, and the next
	 * put leaves a null there.
	 */
	private JSONArray toArray(JSONArray ja1,JSONArray ja2){
		JSONArray reArray=new JSONArray();
		int count=0;
		for (int i = 0; i < ja1.length(); i++) {
			
			try {
				reArray.put(count++, ja1.getJSONObject(i));
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		for (int i = 0; i < ja2.length(); i++) {
			
			try {
				reArray.put(count++, ja2.getJSONObject(i));
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}
		return reArray;
		
	}
}
