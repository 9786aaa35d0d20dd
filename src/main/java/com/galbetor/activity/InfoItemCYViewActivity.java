/*
 * Shows and posts comments for one shared article through the Changyan SDK. On creation it reads
 * the article's share URL and title from the intent. A background thread then resolves the
 * Changyan topic id for that URL and, once it is known, loads the comment list. fillData turns the
 * JSON into ListObjectItem rows in the shared items list and signals myHandler, which refreshes
 * CYListViewAdapert on the main thread. The send button reads the saved token and anonymity flag
 * from the "cy" preferences and either opens ChangyanOAuthActivity or calls postComments, whose
 * success reloads the list; cy_topicID, the retry counters and postFailedForTopicIdReason are
 * shared by all these network callbacks.
 */
package com.galbetor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbetor.MyApplication;
import com.galbetor.base.AppOper;
import com.galbetor.base.GtActivity;
import com.galbetor.base.ListObjectItem;
import com.galbetor.video.ImageDownloader;
import com.sohu.changyan.Changyan;
import com.sohu.changyan.exception.CYException;
import com.sohu.changyan.http.CYRequestListener;
import com.sohu.changyan.model.response.CYCommentsResponse;
import com.sohu.changyan.model.response.CYLoadInfoResponse;
import com.sohu.changyan.model.response.CYPostCommentResponse;
import com.sohu.changyan.oauthapi.CYAccessToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoItemCYViewActivity extends GtActivity implements AppOper,TextWatcher{
	private ListView mInfoListView;
	private CYListViewAdapert mCYAdaper;
	/**
	 * Backing list shared with the adapter; fillData clears and refills this same instance, and
	 * the adapter reads it whenever the list view redraws.
	 */
	private List<ListObjectItem> items;
	/**
	 * Receives 100 after fillData has rebuilt items and 200 after a parse failure; it is how
	 * background results reach the list view.
	 */
	private Handler myHandler;
	
	private Changyan mChangyan;
	private Button mSendCommentBtn;
	private EditText mPostCommentEditText;
	/**
	 * fillData compares each commenter's nickname to this, ignoring case; a match is shown as the
	 * comment's from value plus a user suffix instead of the nickname.
	 */
	private static String cy_nickname="全景网网友";//默认昵称
	/**
	 * Empty-state background: fillData shows it when a response has no comments, and message 100
	 * hides it again.
	 */
	private LinearLayout mBgLayout;
	/**
	 * Set when an anonymous post fails with error code 10101; a later successful topic lookup then
	 * resends the comment, and a successful anonymous post clears it.
	 */
	boolean postFailedForTopicIdReason;
	private InputMethodManager inputManager;//软键盘输入
	private LinearLayout mRefreshCommentLayout;
	
	/**
	 * Both stay empty strings when the intent carries no extras; they are sent to getTopicInfo to
	 * identify the topic.
	 */
	String sharaUrl="";
	String title="";
	/**
	 * -1 means not yet resolved; fetchChangyanTopicId queries the server only while it holds this
	 * value and otherwise goes straight to loading comments.
	 */
	private long cy_topicID;
	/**
	 * Failure counters for topic lookup, posting and comment loading; each is reset to 0 by its
	 * request's success callback.
	 */
	int retryGetTopic=0;
	int retryPost=0;
	int retryGetComment=0;
	/**
	 * Limit for post and comment retries: a first failure raises its counter to 1, which is not
	 * below 1, so with this value a failed request is not repeated.
	 */
	int retrynum=1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infoitem_cy);
		postFailedForTopicIdReason=false;
		// Created on the main thread in onCreate, so messages sent from fillData on worker threads
		// are handled on the main thread, where the adapter can be notified.
		myHandler=new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					closeWait();
					mBgLayout.setVisibility(View.GONE);
					mCYAdaper.notifyDataSetChanged();//刷新数据
					break;
				case 200:
					closeWait();
					Toast.makeText(InfoItemCYViewActivity.this, "更新失败", 2000).show();
					break;
				}
				return false;
			}
		});
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null)
		{
			sharaUrl=bundle.getString("shareUrl");
			title=bundle.getString("title");
		}
		
		//初始化畅言SDK
		MyApplication myApplication=(MyApplication)getApplicationContext();
		mChangyan=myApplication.getmChangyan();
		
		// Reset to the unresolved marker before the lookup starts, so the lookup thread takes the
		// query branch.
		cy_topicID=-1;
		fetchChangyanTopicId();
		
		
		// The adapter must exist before FindViews attaches it to the list view, and findTitleVies
		// must run before InitData because InitTitle uses the title views it binds.
		items = new ArrayList<ListObjectItem>(20);
		mCYAdaper=new CYListViewAdapert(this, items); 
		
		findTitleVies();
		FindViews();
		InitData();
		// A right swipe closes the screen the same way as the title back button: finish, then a
		// synthetic back key-up passed to onKeyDown.
		mInfoListView.setOnTouchListener(new GtActivity.OnSwipeTouchListener(100,100) {
			public void onSwipeBottom() {}

			public void onSwipeLeft() {
			}

			public void onSwipeRight() {
				finish();
				KeyEvent event=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK);
	   		 	onKeyDown(KeyEvent.KEYCODE_BACK, event);
				
			}

			public void onSwipeTop() {}
	
		});
	}
	@Override
	public  void OnAction(int actionid,Object obj)
	{
		
	}
	@Override
	public void onStart()
	{
		super.onStart();
	}
	
	
	/**
	 * Shared by the title buttons; dispatches by view id to titleOnClick.
	 */
	private View.OnClickListener titleLisener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			titleOnClick(v.getId());
		}
	};
	@Override
	protected void findTitleVies()
	{
		titleTV=(TextView)findViewById(R.id.MyTitleTV);
		smallTitleTV=(TextView)findViewById(R.id.MySmallTitleTV);
		mTitleBackButtonTextView=(TextView)findViewById(R.id.leftBtnTV);
		mTitlesearchButtonTextView=(TextView)findViewById(R.id.right1BtnTV);
		
		mTitleFlashButtonTextView=(TextView)findViewById(R.id.right2BtnTV);
		
		mTitleFlashButtonTextView.setOnClickListener(titleLisener);
		mTitlesearchButtonTextView.setOnClickListener(titleLisener);
		// InitTitle later replaces the back button's listener set here with its own finish
		// handler.
		mTitleBackButtonTextView.setOnClickListener(titleLisener);
		
		findViewById(R.id.MyTitleLayout);
		titleTV.setText("查看评论");
	}
	
	protected void FindViews() 
	{
		// Hidden until fillData finds an empty comment list.
		mBgLayout=(LinearLayout)findViewById(R.id.changyangBackgroundLinearLayout);
		mBgLayout.setVisibility(View.GONE);
		
		mInfoListView=(ListView)findViewById(R.id.InfoListView);
		mInfoListView.setCacheColorHint(0);
		
		
		mInfoListView.setAdapter(mCYAdaper);
		
		mPostCommentEditText=(EditText)findViewById(R.id.ContentEditText);
		mPostCommentEditText.setHint("唠两句");
		mPostCommentEditText.setFocusable(true);  
		mPostCommentEditText.setFocusableInTouchMode(true);  
		// Focus and the soft keyboard are requested at once so a comment can be typed immediately;
		// inputManager is kept so the keyboard can be hidden again before posting.
		mPostCommentEditText.requestFocus(); 
		inputManager = (InputMethodManager) mPostCommentEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mPostCommentEditText, 0);
		
		mSendCommentBtn=(Button)findViewById(R.id.PostButton);
		mSendCommentBtn.setOnClickListener(
				new View.OnClickListener() 
				{
					@Override
					public void onClick(View view) 
					{
						// Preferences are read on every click, so a token saved by the OAuth
						// screen is picked up; a missing token string makes Gson return null,
						// leaving the API without an access token.
						SharedPreferences sharedPref = getSharedPreferences("cy",Context.MODE_PRIVATE);
				        String cyToken = sharedPref.getString("cy_token",null); 
				        boolean cyAnonym= sharedPref.getBoolean("cy_anonym", true);
				        
				        GsonBuilder builder = new GsonBuilder();  
		                Gson gson = builder.create();
		                CYAccessToken cyAccessToken = gson.fromJson(cyToken, CYAccessToken.class);
		                mChangyan.getOAuthApi().setAccessToken(cyAccessToken);
				        
				        // Login is needed only when there is no token and anonymous posting has
				        // been turned off; cy_anonym defaults to true, so without saved settings
				        // the comment is posted anonymously.
				        if(mChangyan.getOAuthApi().getToken()==null&&(cyAnonym!=true))
				        {
				        	//2、启用OAuthActivity接口
					    	Intent intent = new Intent();
					    	intent.setClass(InfoItemCYViewActivity.this, ChangyanOAuthActivity.class);
					    	//3.启动Activity
					    	startActivityForResult(intent, 0);
				        	
				        }
				        else
				        {
							// Empty input is refused with a toast; otherwise the waiting indicator
							// and keyboard are handled here before postComments starts its thread.
							if (mPostCommentEditText.getText().length() > 0)
							{
								showWaiting();
								inputManager.hideSoftInputFromWindow(mPostCommentEditText.getWindowToken(),0);
								postComments();
							}
							else
							{
								Toast.makeText(InfoItemCYViewActivity.this, "不能发送空评论",2000).show();
							}
				        }
					}
				});
		
		
	}
	/**
	 * Dismisses any waiting indicator after delegating to onRestart.
	 */
	public void OnRestart()
	{
		super.onRestart();
		closeWait();
	}
	private void InitData() 
	{
		InitTitle();
		mListData = new ArrayList<>();
		imageDownloader = new ImageDownloader(this);
		// Any message to this handler only closes the waiting indicator.
		UpdateDataHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) 
			{
				closeWait();
				}
			};
	}

	/**
	 * Resolves the topic id for sharaUrl on a new thread and then loads comments; if the id is
	 * already known it only loads comments.
	 */
	private void fetchChangyanTopicId() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {

                       if(InfoItemCYViewActivity.this.cy_topicID==-1){

                              InfoItemCYViewActivity.this.mChangyan.getShareApi().getTopicInfo(InfoItemCYViewActivity.this.sharaUrl,
                                          null, InfoItemCYViewActivity.this.title,
                                          null, null, null, null, 40, new CYRequestListener<CYLoadInfoResponse>() {

                                          @Override
                                          public void onCYRequestSucceeded(CYLoadInfoResponse cyLoadInfoResponse) {

                                                 retryGetTopic=0;
                                                 Log.i("[fetchChangyanTopicId] sucess:", cyLoadInfoResponse.jsonString);
                                                 try {

                                                        JSONObject jsonObject=new JSONObject(new String(cyLoadInfoResponse.jsonString));

                                                        // optLong yields 0 when topic_id is absent; any
                                                        // parse exception is swallowed, so in that case no
                                                        // comments load and no retry happens.
                                                        InfoItemCYViewActivity.this.cy_topicID=jsonObject.optLong("topic_id");
                                                        showWaiting();
                                                        fetchCYComments();

                                                        // Second half of the 10101 recovery in postComments:
                                                        // the comment is resent once the topic id is known.
                                                        if(postFailedForTopicIdReason) {
                                                               postComments();
                                                        }

                                                 }catch (Exception e){

                                                 }
												
                                          }
                                          @Override
                                          public void onCYRequestFailed(CYException cyException) {
                                        	  	
                                                 Log.i("[fetchChangyanTopicId] failed:", cyException.error_friendly_msg);
                                                 // The counter is checked after incrementing, so
                                                 // failures 1 through 6 each start another lookup and
                                                 // the seventh shows the error toast, seven requests
                                                 // in all.
                                                 retryGetTopic++;
                                                 if(retryGetTopic<7)
                                                	 fetchChangyanTopicId();
                                                 else
                                                	 Toast.makeText(InfoItemCYViewActivity.this,
                                                			 		"评论服务器出问题，请重新进入评论页面",2000).show();
												
                                          }
                              });
                       }
                       else{

                              // Topic already resolved, so only the comment list is refreshed.
                              fetchCYComments();
                       }
			}
		});
		t.start();
	}
	
    /**
     * Loads the comment list for cy_topicID on a new thread and hands the raw JSON to fillData.
     */
    private void fetchCYComments() {

           new Thread(new Runnable() {

                  public void run() {

                         // An unresolved id first starts a topic lookup, whose success handler
                         // also calls this method.
                         if(InfoItemCYViewActivity.this.cy_topicID==-1){

                                fetchChangyanTopicId();
                         }

                         // The long topic id is narrowed to int for getCommentList.
                         InfoItemCYViewActivity.this.mChangyan.getShareApi().getCommentList((int)InfoItemCYViewActivity.this.cy_topicID, null, null, 0, 0, new CYRequestListener<CYCommentsResponse>() {

                                @Override
                                public void onCYRequestSucceeded(CYCommentsResponse cyCommentsResponse) {

                                       retryGetComment=0;
                                       Log.i("[fetchCYComments] sucess:", cyCommentsResponse.jsonString);

                                       // The indicator is closed before parsing; fillData then
                                       // posts 100 or 200 to update the screen.
                                       closeWait();
                                       fillData(cyCommentsResponse.jsonString,false);
                                }

                                @Override
                                public void onCYRequestFailed(CYException cyException) {

                                       closeWait();
                                       retryGetComment++;
                                       if(retryGetComment<retrynum)
                                    	   fetchCYComments();
                                       Log.i("[fetchCYComments] failed:", cyException.error_friendly_msg);

                                }
                         });
                  }
           }).start();

    }
    /**
     * Sends the edit box text as a comment on a new thread. The cy_anonym preference picks the
     * OAuth API, which posts as the logged-in user, or the share API, which posts anonymously; on
     * success both clear the box and reload the list.
     */
    private void postComments()
	{

    	new Thread(new Runnable() {

    		public void run() {

                       SharedPreferences sharedPref = getSharedPreferences("cy",Context.MODE_PRIVATE);
                       sharedPref.getString("cy_token", null);
                       boolean anonym = sharedPref.getBoolean("cy_anonym", true);
                       // The text is read when the thread runs, not when the button was clicked.
                       String content=mPostCommentEditText.getText().toString();

                       if(!anonym) {

                              InfoItemCYViewActivity.this.mChangyan.getOAuthApi().postComment(InfoItemCYViewActivity.this.cy_topicID, content, null, -1,
                                                 null, null, new CYRequestListener<CYPostCommentResponse>() {

                                               @Override
                                               public void onCYRequestSucceeded(CYPostCommentResponse cyPostCommentResponse)
                                                        throws JSONException {
                                                        retryPost=0;
                                                        // 打印出JSON字符串
                                                        Log.i("[post sucess]", cyPostCommentResponse.jsonString);
                                                        // 清空评论框
                                                        mPostCommentEditText.setText("");
                                                        fetchCYComments();

                                               }

                                               @Override
                                               public void onCYRequestFailed(CYException cyException) {
                                        	   	   // Once retryPost reaches retrynum, the user is asked
                                        	   	   // to resend, waiting ends and the counter is reset
                                        	   	   // so the next click starts fresh.
                                        	   	   retryPost++;
                                                      Log.i("[post failed]", cyException.error_friendly_msg);
                                                      if(retryPost<retrynum)
                                                    	  postComments();
                                                      else{
                                                    	  Toast.makeText(InfoItemCYViewActivity.this, "服务器繁忙,请重新发布一次", 2000).show();
                                                    	  closeWait();
                                                    	  retryPost=0;
                                                      }
                                               }
                       });

                       }else {
                              InfoItemCYViewActivity.this.mChangyan.getShareApi().postComment(InfoItemCYViewActivity.this.cy_topicID, content, null, -1,
                                                 null, null, new CYRequestListener<CYPostCommentResponse>() {

                                               @Override
                                               public void onCYRequestSucceeded(CYPostCommentResponse cyPostCommentResponse)
                                                        throws JSONException {
                                                        retryPost=0;
                                                        // 清空评论框
                                                        mPostCommentEditText.setText("");

                                                        // 打印出JSON字符串
                                                        Log.i("[post sucess]", cyPostCommentResponse.jsonString);
                                                        fetchCYComments();   //刷新评论列表
                                                        postFailedForTopicIdReason=false;

                                               }

                                               @Override
                                               public void onCYRequestFailed(CYException cyException) {
                                            	   retryPost++;
                                                      // 异常处理
                                            	   if(cyException.error_code==10101) {
                                                    	  postFailedForTopicIdReason=true;
                                                    	  fetchChangyanTopicId();
                                            	   }else{
                                                    	  
                                                    	  if(retryPost<retrynum)
                                                    		  postComments();
                                                    	  else{
                                                    		  Toast.makeText(InfoItemCYViewActivity.this, "服务器繁忙,请重新发布一次", 2000).show();
                                                    		  closeWait();
                                                    		  retryPost=0;
                                                    	  }
                                               	   }
                                                      
                                                      Log.i("[post failed]", cyException.error_friendly_msg);

                                               }
                       });

                }
           }
    	}).start();
	}

	/**
	 * Sets the heading and gives the back button its own listener, replacing titleLisener: it
	 * finishes and forwards a synthetic back key-up to onKeyDown.
	 */
	private void InitTitle() 
	{
		titleTV.setText("查看评论");
		mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView.setBackgroundResource(R.drawable.title_back);
		mTitleBackButtonTextView.setOnClickListener(new View.OnClickListener() 
		{
	   		public void onClick(View v)	
	   		{
	   			finish();
	   			KeyEvent event=new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK);
	   		 	onKeyDown(KeyEvent.KEYCODE_BACK, event);
	   		}
	    });
}
	/**
	 * Adapter over the activity's items list that inflates changyan_item rows with avatar, name,
	 * relative time and text; it holds its own ImageDownloader for avatars.
	 */
	private class CYListViewAdapert extends BaseAdapter 
	{
	    private LayoutInflater inflater = null;
	    private final ImageDownloader imageDownloader;
	    Context context; 
	    List<ListObjectItem> data; //数据

	    public CYListViewAdapert(Context context, List<ListObjectItem> data) 
	    {  
	        this.context = context;  
	        this.data = data;  
	        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        imageDownloader = new ImageDownloader(context);
	    }  
	   
	    public int getCount() 
	    {  
	        return data.size();
	    }  
	   
	    public Object getItem(int position) 
	    {  
	        return data.get(position);  
	    }  

	    public long getItemId(int position)
	    {  
	        // Rows have no stable ids, so the position serves as the id.
	        return position;  
	    }
	    /**
	     * Turns a millisecond timestamp string into relative text for times within the last day,
	     * and into a date otherwise; a non-numeric string makes Long.parseLong throw
	     * NumberFormatException.
	     */
	    private String parseTime(String millseconds) 
		{
			long time_1 = Long.parseLong(millseconds);
			long time_2 = System.currentTimeMillis();

			long diff = time_2 - time_1;
			
			String s = "";
			// The window excludes future times (diff <= 0) and anything a day or older; both fall
			// through to the absolute date format.
			if (diff > 0 && diff < 1000 * 60 * 60 * 24) 
			{
				// Example: a diff of 3,725,000 ms gives hour 1, min (3,725,000 - 3,600,000) /
				// 60,000 = 2 and seconds (125,000 - 120,000) / 1,000 = 5, shown as 1 hour 2
				// minutes ago; values stay within int because diff is under a day.
				int hour = (int) ((diff) / (60 * 60 * 1000));
				int min = (int) (diff - (hour * 60 * 60 * 1000))
						/ (60 * 1000);

				int seconds = (int) (diff
						- (hour * 60 * 60 * 1000) - (min * 60 * 1000)) / 1000 ;

				String format_hour_min = "%d小时%d分钟前";
				String format_min_seconds = "%d分钟前";
				String format_seconds = "%d秒前";
				if (hour > 0) 
				{
					s = String.format(format_hour_min, hour, min);
				} else if (min > 0) 
				{
					// The minutes pattern has one placeholder, so String.format ignores the extra
					// seconds argument.
					s = String.format(format_min_seconds, min,seconds);
				} else {
					s = String.format(format_seconds, seconds);
				}
			} 
			else 
			{
				
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
				long createTime = Long.parseLong(millseconds);
				s = formatter.format(new Date(createTime));
			}
			return s;
		}
	    public View getView(int position, View convertView, ViewGroup parent)
	    {
	    	// A recycled row view is reused and only a missing one is inflated; every field is set
	    	// again, so the previous row's values are overwritten.
	    	View vi = convertView;  
	        if(convertView == null)  
	            vi = inflater.inflate(R.layout.changyan_item, null);
	        ListObjectItem item = (ListObjectItem) getItem(position);
			ImageView headerImgView = (ImageView) vi.findViewById(R.id.imgUser);
			TextView userTextView = (TextView) vi.findViewById(R.id.textUesr);
			TextView timeTextView = (TextView) vi.findViewById(R.id.textTime);
			TextView contentTextView = (TextView) vi.findViewById(R.id.textContent);
			// Rows without an avatar URL get the bundled default header image; fillData stores
			// optString results, so the link is an empty string rather than null when img_url is
			// missing.
			if (!item.getLink().isEmpty()) 
				imageDownloader.download(item.getLink(), headerImgView);
			else 
				headerImgView.setImageResource(R.drawable.cy_header);
			userTextView.setText(item.getReplyName());
			timeTextView.setText(parseTime(item.getReplyTime()));
			contentTextView.setText(item.getReplyContent());
	        return vi;  
	    }
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	/**
	 * Parses a comment-list response into items and signals the main thread. Synchronized so that
	 * overlapping responses from concurrent fetch threads rebuild the list one at a time.
	 */
	private synchronized void fillData(String json,boolean more){
		try {

			JSONObject jsonObject=new JSONObject(new String(json));

			JSONArray commentArray=jsonObject.optJSONArray("comments");
                       jsonObject.optInt("cmt_sum");
                       // A missing or empty comments array leaves the current items in place and
                       // shows the empty background instead of clearing the list.
                       if(commentArray!=null&&commentArray.length()>0){
                              items.clear();
                              for(int i=0;i<commentArray.length();++i){

                                     JSONObject comment =(JSONObject) commentArray.opt(i);
                                     JSONObject passport=comment.optJSONObject("passport");

                                     ListObjectItem item=new ListObjectItem();
                                     item.setLink(passport.optString("img_url"));
                                     item.setReplyContent(comment.optString("content"));
                                     String nickName=passport.optString("nickname");
                                     // Example: a commenter named like cy_nickname, with an empty
                                     // from, is shown as the site label followed by user; any
                                     // other nickname is shown unchanged.
                                     if(nickName.equalsIgnoreCase(cy_nickname)){//默认用户

                                            String from=comment.optString("from");
                                            if(from.isEmpty())
                                                   from="网站";
                                            item.setReplyName(from+" 用户");
                                     }else{
                                            item.setReplyName(nickName);
                                     }

                                     item.setReplyTime(comment.optString("create_time"));
                                     items.add(item);
                              }
                              // The adapter is notified through myHandler so the change reaches
                              // the list view on the main thread.
                              myHandler.sendEmptyMessage(100);   //刷新显示评论

                       }else{

                              mBgLayout.setVisibility(View.VISIBLE);
                       }
		} catch (Exception e) {

			e.printStackTrace();
			// Any exception while parsing, including a comment entry without a passport object,
			// reports failure through message 200.
			myHandler.sendEmptyMessage(200);
		}
    }
    @Override
	public void afterTextChanged(Editable s) {
		
	}
}
