/*
 * Shows a two-screen watch-list view. Screen 0 lists quotes for the stocks saved in
 * AppInfo.myStockVec, and screen 1 shows news, announcement, research or interaction items for
 * those stocks. Quote requests go through CommandManager: the reply fills MyStockAdapter,
 * refleshUIHandler redraws it, and a Timer repeats the request at the configured interval while
 * the activity is in the foreground. Info tabs are loaded by GetDataTask, which starts a worker
 * thread that calls ds_, parses the JSON into mListData and posts a state code to
 * UpdateDataHandler. That handler builds adapters and toggles the load-more footer on the main
 * thread. Announcement items that point to PDFs are downloaded to a fixed file and opened in an
 * external viewer.
 */
package com.galbetor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.base.GtActivity;
import com.galbetor.base.ListObjectItem;
import com.galbetor.base.RecordStoreManager;
import com.galbetor.base.Stock;
import com.galbetor.info.InfoAdapter;
import com.galbetor.info.NewReplayAdapter;
import com.galbetor.utils.InputStreamUtils;
import com.galbetor.utils.MyListView;
import com.galbetor.utils.NetUtil;
import com.galbetor.utils.SimpleDownload;
import com.galbetor.video.ImageDownloader;
import com.galbetor.widget.QJScrollLayout;
import com.cynetec.datainterface.NF_DataServiceManager;
import com.cynetec.quote.command.CommandListener;
import com.cynetec.quote.command.CommandManager;
import com.cynetec.quote.command.CommandReceiveData;
import com.cynetec.quote.command.StockPriceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ViewChangedListener so the scroll layout reports screen switches, and AppOper so
 * MyListView can ask for further pages through OnAction.
 */
public class StocksActivity extends GtActivity implements QJScrollLayout.ViewChangedListener,AppOper{
	static long lastTime =0;
	/**
	 * Every info-tab request and feed URL lookup goes through this static data service; nothing in
	 * this class assigns it, so it has to be set before a tab loads.
	 */
	public static NF_DataServiceManager ds_ = null;
	private QJScrollLayout mScrollLayout;
	private MyListView mStocksInfoListView; //mystocks list view
	private InfoAdapter mInfoAdapter;       //news/research/announcement list adapter
	private NewReplayAdapter mNewReplayAdapter; // interaction list adapter
	private int maxIndex;
	/**
	 * Index of the visible screen from viewChanged: 0 is the quote list and 1 the info list. The
	 * handlers and title buttons branch on it.
	 */
	private int mCurPage;
	/**
	 * Paging values copied from the "page" object of the last parsed response; their product
	 * compared with mTotalCount decides whether the load-more footer stays.
	 */
	private int mCurPageNum;
	private int mCurPageSize;
	private int mTotalCount;
	/**
	 * Codes for the switchable quote column; they follow the order of listTitleStrs and are the
	 * values MyStockAdapter.curItemIndex holds.
	 */
	private final static int RANKPRE = 0;
	private final static int RANK = 1;
	private final static int VOLUME = 2;
	private final static int AMOUNT = 3;
	private LinearLayout mPointLayout;
	private ImageView mPointImageView1;
	private ImageView mPointImageView2;
	private TextView lsit_header_itemTV;
	/**
	 * Tab buttons in screen order; onClick maps button i to data index {3,0,1,2}[i], so button 0
	 * loads interaction and button 1 loads news.
	 */
	final String[] tableBtnStrs = new String[]{"互动","新闻","公告","研报"};
	private ImageView iv_backward;
	private ImageView iv_forkward;
	private ListView listView;
	private MyStockAdapter mystockAdapter;
	final String[] listTitleStrs = new String[]{"涨跌幅%","涨跌额","成交量","成交额"};
	private int mCurIndex = 0;//current type 
	private TimerTask aTimerTask;
	private Timer aTimer;
	/**
	 * Seconds between automatic quote requests, read from AppInfo in onCreate; processRefresh
	 * schedules nothing when it is 0.
	 */
	private int autoRefleshTIme =0;
	/**
	 * Resolved quote colors: red for a rise, green for a fall and gray for no change, as chosen by
	 * getColor.
	 */
	private int red_price;
	private int gray_price;
	private int green_price;
	
	/**
	 * Quote request string built by requestQuote, with one "code:market|" entry per saved stock.
	 */
	String myStockStr;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_mystocks);	
		// Replaces the field's fallback divider color with the resource value; field initializers
		// run before onCreate, so this value wins.
		defaultDividerColor =getResources().getColor(
				R.color.list_divider_color);
		mScrollLayout = (QJScrollLayout) findViewById(R.id.scrollview);
		mScrollLayout.setListener(this);	
		// The listener is attached before the layout jumps to screen 0; viewChanged does nothing
		// while the title views are still null.
		mScrollLayout.setToScreen(0);
		listView = (ListView) findViewById(R.id.stocklist);		
		mystockAdapter = new MyStockAdapter();
		maxIndex = listTitleStrs.length;
		listView.setAdapter(mystockAdapter);		
		// FindViews has to run before InitData, which uses mStocksInfoListView and the bottom bar
		// views that FindViews looks up.
		FindViews();
		InitData();	
		isCreate = true;	
		// Loads the saved stock list before onResume sends the first quote request, which reads
		// AppInfo.myStockVec.
		AppInfo.myStockVec=RecordStoreManager.getInstance().getAllReadRecord();
		GetAutoRefleshTime();
		
		red_price = getResources().getColor(R.color.stockPrice_Red_color);
		gray_price = getResources().getColor(R.color.stockPrice_Gray_color);
		green_price = getResources().getColor(R.color.stockPrice_Green_color);
		
		AppInfo.MYCOLOR_GRAY = gray_price;
		AppInfo.MYCOLOR_GREEN = green_price;
		AppInfo.MYCOLOR_RED = red_price;
		// The interval comes from the AppInfo table at the stored setting index; a 0 entry turns
		// automatic refresh off in processRefresh.
		autoRefleshTIme = AppInfo.AUTO_REFLESH_TIME_ARRAY[AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX];
	}	
	 /**
	  * Adapter for the quote list. vecStock is replaced as a whole by each quote reply, and
	  * curItemIndex selects which figure fills the third column.
	  */
	 private class MyStockAdapter extends BaseAdapter {
		 private Vector<StockPriceInfo> vecStock;		
		 private int curItemIndex;// 0 for rank pre 1 for rank 2 for volume 3 for amount
		 private void setStocks(Vector<StockPriceInfo> content){
			 this.vecStock = content;
		 }
		 private void setIndex(int index){
			 this.curItemIndex = index;
		 }
		 
		 public int getCount() {
			 // A null vector, before the first reply, gives an empty list.
			 if(vecStock!=null){
				 return vecStock.size();
			 }else{
				 return 0;
			 }
		 }
		 
		 public Object getItem(int position) {
			 if(vecStock!=null){
				 return vecStock.elementAt(position);		
			 }else{
				 return null;
			 }	 
		 }  
		 
		 public long getItemId(int position) {		
			 return position;
		 }
	
		 public View getView(int position, View convertView, ViewGroup parent) {
				ViewTag viewTag; 
				// View-holder reuse: a row is inflated only when no recycled view is offered, and
				// its TextViews are cached in a ViewTag.
				if (convertView == null) {				
					convertView = LayoutInflater.from(StocksActivity.this).inflate(R.layout.stocklist_item, null); 
					viewTag = new ViewTag();
					viewTag.stockname = (TextView) convertView.findViewById(R.id.stockname);
					viewTag.stockcode = (TextView) convertView.findViewById(R.id.stockcode);	
					viewTag.curPrice = (TextView) convertView.findViewById(R.id.currentPrice);
					viewTag.itemValue = (TextView)convertView.findViewById(R.id.list_item_value);
					convertView.setTag(viewTag);
				} else {
					viewTag = (ViewTag) convertView.getTag();
			    }
				
				if(vecStock!=null){
					try{												
						StockPriceInfo spi = vecStock.elementAt(position);
						// The price text color follows the sign of the absolute change: red for a
						// rise, green for a fall, gray when unchanged.
						int tempPriceColor = getColor(spi.m_fDifferRange);
						viewTag.stockname.setText(spi.m_StrStockName);
						viewTag.stockcode.setText(spi.m_StrStockCode);
						viewTag.curPrice.setText(AppInfo.PriceFloatToString(spi.m_fCurPrice,spi.DecimalNum));
						viewTag.curPrice.setTextColor(tempPriceColor);						
						String tempStr = "";
						int thirdColor= Color.WHITE;
						// RANKPRE and RANK draw white text on a sign-colored background. VOLUME
						// and AMOUNT use black text with the background removed, so a recycled row
						// does not keep the previous colored background.
						if(curItemIndex == RANKPRE){
							tempStr =AppInfo.getPercentage(spi.m_fRangePercent,2);
							viewTag.itemValue.setBackgroundResource(getResId(spi.m_fDifferRange));							
						}else if (curItemIndex == RANK){
							tempStr =AppInfo.floatToString(spi.m_fDifferRange,spi.DecimalNum);
							viewTag.itemValue.setBackgroundResource(getResId(spi.m_fDifferRange));
						}else if (curItemIndex == VOLUME){
							thirdColor = Color.BLACK;
							tempStr =AppInfo.floatToStringVol(spi.m_fVol);
							viewTag.itemValue.setBackgroundDrawable(null);
						}else if (curItemIndex == AMOUNT){
							thirdColor = Color.BLACK;
							tempStr =AppInfo.floatToStringVol(spi.m_fAmount);
							viewTag.itemValue.setBackgroundDrawable(null);
						}
						viewTag.itemValue.setText(tempStr);
						viewTag.itemValue.setTextColor(thirdColor);	
					}catch (Exception ex){
						
					}
				}
                return convertView;
            }		
	 }
	 
	 private class ViewTag {
			TextView stockname;
			TextView stockcode;	
			TextView curPrice;
			TextView itemValue;
	 }
	 
	@Override
	public void onClick(View v) {
		// A small id is used directly as the tab index. Larger ids are the column arrows or are
		// passed on to the base class.
		if (v.getId()>=0 && v.getId()<=tableBtnStrs.length){			
			int index = v.getId();
			setTableFoucs(v.getId(),tableBtnStrs);
			// Detaches and hides the old list so the previous tab's items are not shown while the
			// new tab loads.
			mStocksInfoListView.setAdapter(null);
			mStocksInfoListView.setVisibility(View.INVISIBLE);
			mCurrentUrl = "";
			mCurrentIndex = index;
			int[] change = new int[]{0,1,2,3};
			// Maps button order to data index. For example, button 2 becomes 1, the announcement
			// case in GetDataTask and AskData.
			change =new int[]{3,0,1,2};
			mCurrentIndex = change[index];				
			// Message 6 shows the waiting dialog; the load's result message closes it again in
			// handleMessage.
			UpdateDataHandler.sendEmptyMessage(6);
			setListDivider();
			// for check new loading
        	new GetDataTask().execute(mCurrentIndex,0);
		}else{			
			switch (v.getId()) {
			case R.id.backward:
				// mCurIndex stays within 0..maxIndex-1. Reaching an end swaps in the disabled
				// arrow, and moving away restores the opposite arrow.
				if (mCurIndex-1 >= 0) {
					mCurIndex--;
					if (mCurIndex == 0){		                 
		                 iv_backward.setImageResource(R.drawable.arrow_left_disable);
		            }	                
	                lsit_header_itemTV.setText(listTitleStrs[mCurIndex]);
	                iv_forkward.setImageResource(R.drawable.arrow_right);	          
	                // Changing the column index only redraws the visible rows; no new quote
	                // request is sent.
	                mystockAdapter.setIndex(mCurIndex);
	                mystockAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.forkward:
				if (mCurIndex+1 < maxIndex) {
					mCurIndex++;
					if (mCurIndex == maxIndex-1){		                 
		                 iv_forkward.setImageResource(R.drawable.arrow_right_disable);
		            }	                
	                lsit_header_itemTV.setText(listTitleStrs[mCurIndex]);	               
	                iv_backward.setImageResource(R.drawable.arrow_left);
	                mystockAdapter.setIndex(mCurIndex);
	                mystockAdapter.notifyDataSetChanged();
				}
				break;
			default:
				super.onClick(v);
				break;
			}
		}		
	}
	
	@Override
	protected void titleOnClick(int viewId){
		// On the quote screen, the refresh button sends a user-visible quote request;
		// isAutoReflesh is false, so errors are shown. On the info screen it asks the info list to
		// reload.
		if(viewId == R.id.right2BtnTV){
			if(mCurPage == 0) {
				UpdateDataHandler.sendEmptyMessage(6);
				isAutoReflesh = false;
				requestQuote();
			}else{
				mStocksInfoListView.ReflashData();
			}
		}else if (viewId == R.id.right1BtnTV){
			Intent intent =new  Intent();
			intent.setClass(this, StocksSeachActivity.class);
	        startActivity(intent);			
		}else if(viewId == R.id.leftBtnTV){
			Intent intent = new Intent();
			intent.setClass(this, ManageStocksActivity.class);
	        startActivity(intent);
		}
	}

	private void FindViews()
	{
		findTitleVies();
		// The five bottom bar views get this click listener and have their ids replaced with
		// mBottomToolsBarID values, which are what onClick later receives.
		for (int i = 0; i < 5; i++) {
			mBottomToolsBarArray[i] = (ImageView) findViewById(mBottomToolsBarResID[i]);
			mBottomToolsBarArray[i].setOnClickListener(this);
			mBottomToolsBarArray[i].setId(mBottomToolsBarID[i]);
		} 
		mStocksInfoListView = (MyListView) findViewById(R.id.StocksListView);
		// A zero cache color hint keeps the list from drawing an opaque background while
		// scrolling.
		mStocksInfoListView.setCacheColorHint(0);
		mStocksInfoListView.setListener(this);
		lsit_header_itemTV = (TextView)findViewById(R.id.lsit_header_item);		
		mPointLayout = (LinearLayout)findViewById(R.id.PointLayout);
		mPointImageView1 = (ImageView)findViewById(R.id.PointImageView1);
		mPointImageView2 = (ImageView)findViewById(R.id.PointImageView2);
	}		

	/**
	 * Number of items in the last parsed response; fillData() hides the load-more footer when it
	 * differs from AppInfo.LIST_PAGE_SIZE.
	 */
	int backCount=0;
	private void InitData()
	{				
		// Starts on the quote screen. UpdateDataHandler is only created at the end of this method,
		// so nothing may post to it before InitData returns.
		mCurPage =0;
		addTableButtons(tableBtnStrs, this, true);
		mListData =new ArrayList<ListObjectItem>();		
		imageDownloader = new ImageDownloader(this);
		mCurrentUrl = "";
		mToolsBarIndex = TOOLS_BAR_ID_2;
		mBottomToolsBarArray[0].setBackgroundResource(R.drawable.tools_bar1_enable);
		
		InitTitle();
		InitLeftScreenTitle();
		
		iv_backward = (ImageView) findViewById(R.id.backward);
		iv_forkward = (ImageView) findViewById(R.id.forkward);
		iv_backward.setOnClickListener(this);
		iv_forkward.setOnClickListener(this);
		//Create quote listview listeners
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {					
					Intent intent =new Intent();
					Bundle mBundle=new Bundle();
					mBundle.putString("stockCode", ((StockPriceInfo)mystockAdapter.getItem(position)).m_StrStockCode);
					mBundle.putString("stockMarket", ((StockPriceInfo)mystockAdapter.getItem(position)).m_strStockMarketID);
					mBundle.putString("stockName", ((StockPriceInfo)mystockAdapter.getItem(position)).m_StrStockName);
				    intent.putExtras(mBundle);
					intent.setClass(StocksActivity.this, StocksDetailsActivity.class);
			        startActivity(intent);	
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		//Create stock info listview listeners
		mStocksInfoListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {			
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions are shifted down by one before indexing, so position p reads item p-1
				// of the adapter and of mListData.
				if(position<=mListData.size()){
					// This local array shadows the field and is ordered by data index (news,
					// announcement, research, interaction), so the title suffix matches
					// mCurrentIndex rather than button order.
					String[] tableBtnStrs = new String[]{"新闻","公告","研报","互动"};
					if(mCurrentIndex==1){//jump to web view
						// Announcements of type "0" are downloaded and opened locally as
						// documents; other types go to the web view with their document URL as
						// content.
						if(mInfoAdapter.GetEventsTypes(position-1).equals("0"))
						{				//	download a pdf type to access local pdf.

							DownLoadPdf(mInfoAdapter.GetDocumentUrl(position-1));
						}
						else
						{		//	if not pdf, jump the url.
							Intent intent =new Intent();
							intent.setClass(StocksActivity.this, InfoItemWebViewActivity.class);
							Bundle mBundle=new Bundle();
							mBundle.putString("PubDate", mInfoAdapter.GetPubDate(position-1));
							mBundle.putString("Title", mInfoAdapter.GetTitle(position-1));
							mBundle.putString("Content", mInfoAdapter.GetDocumentUrl(position-1));
							mBundle.putString("activityTitle", "自选股"+tableBtnStrs[mCurrentIndex]);
						    intent.putExtras(mBundle);
					        startActivity(intent);
						}
					}
					else if(mCurrentIndex==3){
						ListObjectItem item = mListData.get(position-1);	
						Intent intent =new Intent();
						intent.setClass(StocksActivity.this, StocksInfoDetailsActivity.class);
						Bundle mBundle=new Bundle();
						mBundle.putInt("selcetindex",20003);//default select interaction					
						mBundle.putBoolean("havePriceFlag", false);
						mBundle.putString("stockCode", item.getStkCode());
						mBundle.putString("stockMarket", "");
						mBundle.putString("stockName", item.getStkName());					
						intent.putExtras(mBundle);
						startActivity(intent);	
					}
					else{					
						// News and research open the web view with the jump and share URLs;
						// curindex carries the data index plus 100.
						Intent intent =new Intent();
						intent.setClass(StocksActivity.this, InfoItemWebViewActivity.class);
						Bundle mBundle=new Bundle();
						mBundle.putString("jumpurl", mInfoAdapter.GetJumpUrl(position-1));
						mBundle.putString("shareUrl", mInfoAdapter.GetShareUrl(position-1));
						mBundle.putInt("curindex", mCurrentIndex+100);
						mBundle.putString("activityTitle", "自选股"+tableBtnStrs[mCurrentIndex]);
					    intent.putExtras(mBundle);
				        startActivity(intent);
					}
				}
			}
		});	
		// Pull-to-refresh reloads the current tab with flash flag 1, which skips the waiting
		// dialog in AskNewAllData.
		mStocksInfoListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            public void onRefresh() {
            	new GetDataTask().execute(mCurrentIndex,1);
            }
        });
		
		// State codes from the loaders: -1 no network, 0 failure or empty result, 1 first page
		// parsed, 2 next page parsed, 3 load exception, 4 request for a further page failed, 6
		// show the waiting dialog.
		UpdateDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				// The dialog is closed before every message is handled, so code 6 closes it and
				// then reopens it.
				closeWait();
				int state = msg.what;
				// On the quote screen only code 6 is acted on. Info results that arrive after the
				// user went back are dropped, though the dialog is still closed.
				if(mCurPage == 0 && state != 6) return;
				if(state>=0){					
					switch (state) {
						case 0:	
							if(mStocksInfoListView!=null){
								mStocksInfoListView.RefreshMoreDataButton();
	                			mStocksInfoListView.changeHeaderViewByState();
							}
							// An adapter with two rows or fewer is treated as no data: the list is
							// hidden and the no-data toast shown. Otherwise the update-failed
							// toast is shown.
							if((mStocksInfoListView!=null && mStocksInfoListView.getAdapter()!=null &&  mStocksInfoListView.getAdapter().getCount() <= 2)){
								mStocksInfoListView.setVisibility(View.INVISIBLE);
								Toast.makeText(StocksActivity.this, "对不起，暂无相关数据", Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(StocksActivity.this, "数据更新失败", Toast.LENGTH_SHORT).show();
							}
						break;
						case 1:	
							fillData();
	                		// Records this tab's refresh time and shows it in the list header.
	                		mStocksInfoListView.onRefreshComplete("上次更新于"+SaveLastFlashTime(tableBtnStrs, tableBtnStrs[mCurrentIndex]));
	                		long lasttime = GetLastFlashTime(tableBtnStrs, tableBtnStrs[mCurrentIndex]);   
	                		long currenttime = System.currentTimeMillis();
	                    	// 3600000 ms is one hour; when the stored time is at least that far
	                    	// off, the list is told to reload once more.
	                    	if(Math.abs(currenttime-lasttime)>=3600000L){//少于1小时不做刷新动作
	                    		mStocksInfoListView.ReflashData();
	                    	}   
						break;
						case 2:
							//填充数据
							fillMoreData();
						break;
						case 3:
							if(mStocksInfoListView!=null){
								mStocksInfoListView.RefreshMoreDataButton();
								mStocksInfoListView.changeHeaderViewByState();
							}
						break;	
						case 4:
							if(mStocksInfoListView!=null){
								mStocksInfoListView.RefreshMoreDataButton();
								mStocksInfoListView.changeHeaderViewByState();
							}
							Toast.makeText(StocksActivity.this, "对不起，暂无更多数据", Toast.LENGTH_SHORT).show();
						break;
						
						case 6:
							showWaiting();
						break;
					}
				}else{
					// Negative codes mean no network: a toast is shown and the pull-down header is
					// reset.
					Toast.makeText(StocksActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
					mStocksInfoListView.changeHeaderViewByState();
				}
			}
		};
	}
	
	//Create title data
	private void InitTitle()
	{
		// The left title button opens stock management on the quote screen and returns to screen 0
		// on the info screen; InitLeftScreenTitle and InitRightScreenTitle swap its icon to match.
		this.titleTV.setText("自选股");//menu title		
		mTitlesearchButtonTextView.setBackgroundResource(R.drawable.search);
		mTitleFlashButtonTextView.setBackgroundResource(R.drawable.refresh_icon);
		mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mTitlesearchButtonTextView.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
			Intent intent =new  Intent();
			intent.setClass(StocksActivity.this, StocksSeachActivity.class);
	        startActivity(intent);
			}
		});	
		mTitleBackButtonTextView.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
			if(mCurPage == 0){
				Intent intent = new Intent();
				intent.setClass(StocksActivity.this, ManageStocksActivity.class);
		        startActivity(intent);
			}else{
				mScrollLayout.snapToScreen(0);
			}
		}});		
	}
	
	private void InitLeftScreenTitle()
	{
		//init title
		mTitleBackButtonTextView.setBackgroundResource(R.drawable.edit);	
		mTitlesearchButtonTextView.setVisibility(View.VISIBLE);
		mTitleFlashButtonTextView.setVisibility(View.VISIBLE);
	}

	/**
	 * Info screen title: back icon instead of edit, search hidden, refresh kept.
	 */
	private void InitRightScreenTitle(){	
		mTitleBackButtonTextView.setBackgroundResource(R.drawable.title_back);
		mTitlesearchButtonTextView.setVisibility(View.INVISIBLE);
		mTitleFlashButtonTextView.setVisibility(View.VISIBLE);
	}
	//Fill the data for the list
	private void fillData(){	
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);	
		if(mCurrentIndex==3){
			mNewReplayAdapter = new NewReplayAdapter(this,mListData, false);
			mStocksInfoListView.setAdapter(mNewReplayAdapter);	
		}
		else{
			mInfoAdapter = new InfoAdapter(this,mListData);
			mStocksInfoListView.setAdapter(mInfoAdapter);	
		}
		int footsize = mStocksInfoListView.getFooterViewsCount();
		// A page shorter than LIST_PAGE_SIZE means no more data. Otherwise, for example, page 1 of
		// size 20 with 45 total gives 20<=45 and the footer is added; at page 3, 60>=45 removes an
		// existing footer.
		if(backCount != AppInfo.LIST_PAGE_SIZE)  {
			mStocksInfoListView.HideMoreDataButton();
		} else if(footsize == 0 && mCurPageNum*mCurPageSize<=mTotalCount){ 
			mStocksInfoListView.ShowMoreDataButton();			
		}else if(footsize>0 && mCurPageNum*mCurPageSize>=mTotalCount)
		{			
			mStocksInfoListView.HideMoreDataButton();					
		}	
		mStocksInfoListView.setVisibility(View.VISIBLE);		
	}	
	
	//Fill more the data for the list
	private synchronized void fillMoreData(){	
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		mStocksInfoListView.setVisibility(View.VISIBLE);
		mStocksInfoListView.RefreshMoreDataButton();
		if(mCurPageNum*mCurPageSize>=mTotalCount){
			mStocksInfoListView.HideMoreDataButton();
		}
		if(mCurrentIndex==3){
			mNewReplayAdapter.SetData(mListData);
			mNewReplayAdapter.notifyDataSetChanged();
		}
		else if (mCurrentIndex != 4)
		{
			mInfoAdapter.SetData(mListData);
			mInfoAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * A NaN change matches neither test and stays gray.
	 */
	private int getColor(float a_range){
		int tempR=gray_price;
		if (a_range>0){
			tempR = red_price;
		}else if (a_range<0){
			tempR = green_price;
		}
		return tempR;
	}
	
	/**
	 * Background counterpart of getColor, used for the percentage and change columns.
	 */
	private int getResId(float a_range){
		int tempR=R.drawable.gray_bg;
		if (a_range>0){
			tempR = R.drawable.red_bg;
		}else if (a_range<0){
			tempR = R.drawable.green_bg;
		}
		return tempR;
	}
	
	/**
	 * Called by QJScrollLayout after a screen switch. The null check skips calls made before the
	 * title views are found, and the try block keeps a failure from reaching the scroll layout.
	 */
	public void viewChanged(int preScreen, int newScreen) {
		try{
			if(mTitlesearchButtonTextView!=null && mTitleFlashButtonTextView!=null && mTitleBackButtonTextView!=null ){
				mCurPage = newScreen;
				switch (newScreen) {
				case 0:
					InitLeftScreenTitle();
					mStocksInfoListView.setVisibility(View.INVISIBLE);				
					mPointImageView1.setImageResource(R.drawable.point_select);
					mPointImageView2.setImageResource(R.drawable.point);	
					mPointLayout.setBackgroundColor(0xfff0f0f0);
					break;
				// Entering the info screen resets it to the interaction tab (data index 3, shown
				// by button 0) and loads that tab's first page each time.
				case 1:
					InitRightScreenTitle();			
					showNotice();
					mCurrentIndex = 3;
					setTableFoucs(0,tableBtnStrs);
					UpdateDataHandler.sendEmptyMessage(6);
					// for check new loading
		        	new GetDataTask().execute(mCurrentIndex,0);
		        	setListDivider();
					mPointImageView1.setImageResource(R.drawable.point);
					mPointImageView2.setImageResource(R.drawable.point_select);
					mPointLayout.setBackgroundColor(0xfffafafa);
					break;
				default:break;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	private void requestQuote(){
		// lastTime is static, so this one-second limit is shared by all instances. It is only
		// advanced once a non-empty stock list is found, so an empty list never uses up the
		// window. A request not sent closes the waiting dialog its caller asked for, as a reply
		// does.
		if(System.currentTimeMillis()-lastTime<1000){
			refleshUIHandler.sendEmptyMessage(0);
			return;
		}
		//send requestion 
		myStockStr = "";
		// Example: saved stocks 600000/sh and 000002/sz give "600000:sh|000002:sz|".
		for(int i=0;i<AppInfo.myStockVec.size();i++){
			myStockStr = 
				myStockStr+AppInfo.myStockVec.elementAt(i).getStockCode()
							+":"+AppInfo.myStockVec.elementAt(i).getMarketID()+"|";	
		}		
		if("".equals(myStockStr)){
			refleshUIHandler.sendEmptyMessage(0);
			return;
		}
		lastTime = System.currentTimeMillis();		
		// Timer-driven requests run without the waiting dialog.
		if(!isAutoReflesh) UpdateDataHandler.sendEmptyMessage(6);
		CommandManager.getInstance().askStockPriceInfo(new CommandListener() {			
			@Override
			public void onReceive(CommandReceiveData data) {
				// The reply's vector replaces the adapter data. Restarting the timer after the
				// reply means the next automatic request is counted from this one.
				mystockAdapter.setStocks(data.getOptionStockVec());
				refleshUIHandler.sendEmptyMessage(0);
				stopRefresh();
				processRefresh();
			}			
			@Override
			public void onError(String message) {
				// Errors are reported only while the screen is showing and the request was
				// user-started. Failed automatic requests stay silent and leave the current timer
				// running.
				if (isShow&&!isAutoReflesh){
					closeWait();
					showErrorDialog(message);
				}
			}
		},myStockStr);
	}		
		
	private boolean isAutoReflesh = false;
	boolean isCreate=false;
    /**
     * Closes the waiting dialog and, on the quote screen, redraws the list. It also stands in for
     * the reply when requestQuote skips a request.
     */
    protected Handler refleshUIHandler = new Handler() {
	    public void handleMessage(Message msg) {
	    	closeWait();
	    	if(mCurPage == 0){
	    		mystockAdapter.notifyDataSetChanged();
	    	}
    	}
    };
	
    /**
     * Fixed page parameter, giving "p=[currentPageNo:0;pageSize:30]".
     */
    protected String getParaString(){
		String strPagePara ="p=[currentPageNo:"+Integer.toString(0)+";pageSize:"+Integer.toString(30)+"]";
		return strPagePara;
	}
    
	/**
	 * Each return to the foreground on the quote screen sends a visible quote request, whose reply
	 * restarts the auto-refresh timer that onPause cancelled.
	 */
	protected void onResume() {
		super.onResume();	
		if(mCurPage == 0){
			UpdateDataHandler.sendEmptyMessage(6);
			isAutoReflesh = false;
			requestQuote();
		}
		showNotice();
	}
	
	/**
	 * Closes the shared record store when this activity is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		RecordStoreManager.getInstance().close();		
	}
	
	/**
	 * The first run is detected with the isFirstUserApp preference, which is cleared at once.
	 * After that, the notice is shown only while no stocks are saved.
	 */
	private void showNotice(){
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);// pref
		boolean result = sharedPrefs.getBoolean("isFirstUserApp", true);
		if(result) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
		    editor.putBoolean("isFirstUserApp", false);
		    editor.commit();
		    findViewById(R.id.firstNoticeLayout).setVisibility(View.VISIBLE);//show first notice
		    // The notice's click actions are wired only on this first run; the first one opens
		    // stock search.
		    findViewById(R.id.firstNoticeTv1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					titleOnClick(R.id.right1BtnTV);
				}
			});
		    findViewById(R.id.firstNoticeTv2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showErrorDialog("暂未处理");
				}
			});
		}else{
			if (AppInfo.myStockVec.size() == 0){
				findViewById(R.id.firstNoticeLayout).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.firstNoticeLayout).setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Picks the feed by data index and passes it to AskNewAllData, which starts its own thread;
	 * the task returns null once that thread is started.
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, String[]> {
		private int mAskIndex;
		private int mIsFlash;// 0 for current 1 for flash
		@Override
		protected String[] doInBackground(Integer... params) {
			mAskIndex = params[0];
			mIsFlash = params[1];// 0 for init load
			boolean aFlash =false;
			if(mIsFlash == 1)aFlash = true;
			switch (mAskIndex){
			case 0:// 新闻
				AskNewAllData(aFlash,ds_.getData_url().SELFSTOCKS_NEWS_URL,mAskIndex);
				break;
			case 1:// 公告
				AskNewAllData(aFlash,ds_.getData_url().SELFSTOCKS_ANNOUNCEMENT_URL,mAskIndex);
				break;
			case 2:// 研报
				AskNewAllData(aFlash,ds_.getData_url().SELFSTOCKS_RESEARCH_URL,mAskIndex);
				break;
			case 3:// 互动
				AskNewAllData(aFlash,ds_.getData_url().SELFSTOCKS_INTERACTION_URL,mAskIndex);
				break;
			}
			return null;
		}
	}			
	
	private void AskNewAllData(final boolean aIsFlash,final String url,final int aLastIndex)
	{
		// Only the initial load (aIsFlash false) shows the waiting dialog.
		if(!aIsFlash)UpdateDataHandler.sendEmptyMessage(6);
		NewrequestRSSFeed(aIsFlash,url,aLastIndex);
	}
	
	/**
	 * Loads the first page of the current tab on a background thread.
	 */
	protected void NewrequestRSSFeed(final boolean aIsFlash,final String aUrl,final int aLastIndex) {
		Thread t = new Thread() {
			public void run() {
				super.run();
				int loadingCurrent = 0;
				InputStream input = null;
				try {
					String url = aUrl;
					String wholeJson=null;
					
					if(loadingCurrent==0){
						// Without a network, -1 is posted and wholeJson stays null, so a 0 follows
						// too if the tab is unchanged.
						if (NetUtil.isNetworkAvailable(StocksActivity.this)){
				        	// AskData sends the request and the JSON text is then read back from
				        	// ds_'s json manager, so these two calls have to stay in this order.
				        	if(!AskData(1)) {
				        		UpdateDataHandler.sendEmptyMessage(0);
				        		return;
				        	}
							mIsUpdateFromNet = true;
							wholeJson =ds_.getJsonManager().getJsonString();
						} else {							
							UpdateDataHandler.sendEmptyMessage(-1);
						}
					}else{
						mIsUpdateFromNet = false;
						wholeJson = InputStreamUtils.InputStreamTOString(input);
					}
					// Results are discarded if the user switched tabs while this thread was
					// loading, so a late response cannot overwrite the new tab's list.
					if(aLastIndex==mCurrentIndex){
						if (wholeJson != null) {
							fillData(wholeJson, false);							
							if (mListData.size() == 0) {
								UpdateDataHandler.sendEmptyMessage(0);
							} else {
								// Fresh network data is saved through imageDownloader under the
								// feed URL before code 1 is posted.
								if (mIsUpdateFromNet){
									input = InputStreamUtils.StringTOInputStream(wholeJson);
									imageDownloader.SaveInfoDataFromLocal(url,input);
								}
								UpdateDataHandler.sendEmptyMessage(1);
							}
						} else {
							UpdateDataHandler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = "网络连接异常！";
					errorHandler.sendMessage(msg);
					UpdateDataHandler.sendEmptyMessage(3);
				}
			};
		};
		t.start();
	}
	
	/**
	 * show more data 
	 */
	private void loadMoreData(final int page,final String aUrl){
		Thread t = new Thread() {
			public void run() {
				super.run();
				try {
					String wholeJson="";
					if (NetUtil.isNetworkAvailable(StocksActivity.this)){
						if(!AskData(page)) {
							UpdateDataHandler.sendEmptyMessage(4);
							return;
						}
						wholeJson =ds_.getJsonManager().getJsonString();						
					}else{		
						UpdateDataHandler.sendEmptyMessage(-1);
					}
					if (wholeJson != null) {
						fillData(wholeJson, true);
						if(mListData.size()== 0){
							UpdateDataHandler.sendEmptyMessage(0);
						}else{
							UpdateDataHandler.sendEmptyMessage(2);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = "网络连接异常！";
					errorHandler.sendMessage(msg);
				}
			};
		};
		t.start();
	}
	
	//fill data for list data
	private synchronized void fillData(String str, boolean isMore) {
		try {			
			JSONObject jsonObject 		  = new JSONObject(new String(str));
			JSONObject aJSONObjectPage 	  = (JSONObject) jsonObject.get("page");
			mCurPageNum  = aJSONObjectPage.optInt("currentPageNo");
			mTotalCount  = aJSONObjectPage.optInt("totalCount");
			mCurPageSize = aJSONObjectPage.optInt("pageSize");								
			// A first page replaces the list; a further page (isMore) is appended to it.
			if(!isMore){ mListData.clear();}	
			JSONArray a_jsonObjectInfos = jsonObject.optJSONArray("items");
			backCount = a_jsonObjectInfos.length();
			if (a_jsonObjectInfos.length()>0) {
				JSONObject jsonObjectN = null;					
				for (int i = 0; i < a_jsonObjectInfos.length(); i++) {
					jsonObjectN = (JSONObject) a_jsonObjectInfos.opt(i);
					ListObjectItem aTempItem = new ListObjectItem();
					aTempItem.setPubDate(getItemData(jsonObjectN,"publishedAt"));
					aTempItem.setTitle(getItemData(jsonObjectN,"title"));	
					aTempItem.setMShareLink(getItemData(jsonObjectN,"url"));	
					// The share link prefers "url" and falls back to "link"; announcements then
					// overwrite it with "content".
					if("".equals(aTempItem.getMShareLink())){
						aTempItem.setMShareLink(getItemData(jsonObjectN,"link"));
					}
					// For announcements the "content" field holds the document address. Other tabs
					// keep it as body text and take the address from "documentUrl".
					if(mCurrentIndex ==1){
						aTempItem.setDocumentUrl(getItemData(jsonObjectN,"content"));
						aTempItem.setMShareLink(getItemData(jsonObjectN,"content"));// add for share
					}else{
						aTempItem.setContent(getItemData(jsonObjectN,"content"));
					}
					aTempItem.setLink(getItemData(jsonObjectN,"id"));						
					if(mCurrentIndex !=1){
						aTempItem.setDocumentUrl(getItemData(jsonObjectN,"documentUrl"));
					}
					aTempItem.setQuestion(getItemData(jsonObjectN,"question"));  
					aTempItem.setQuestioner(getItemData(jsonObjectN,"questioner")); 
					aTempItem.setStkCode(getItemData(jsonObjectN,"stkcode"));    
					aTempItem.setStkName(getItemData(jsonObjectN,"stkname"));    
					aTempItem.setQuestionedAt(getItemData(jsonObjectN,"questionedAt"));
					aTempItem.setEventsType(getItemData(jsonObjectN,"type"));
					// Each reply overwrites the previous one, so the item ends with the last
					// reply's time, name and content.
					JSONArray aJSONArray = jsonObjectN.optJSONArray("replies");
					if(aJSONArray!=null && aJSONArray.length()>0){
						for (int j = 0; j < aJSONArray.length(); j++){
							JSONObject  aJSONObject  = (JSONObject) aJSONArray.opt(j);
							aTempItem.setReplyTime(getItemData(aJSONObject,"replyTime"));
							aTempItem.setReplyName(getItemData(aJSONObject,"replyName"));
							aTempItem.setReplyContent(getItemData(aJSONObject,"content"));
						} 
					}						
					mListData.add(aTempItem);
				}					
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing key gives "". Other values are turned into text, so a JSON null becomes "null" and
	 * a number becomes its digits.
	 */
	private String getItemData(JSONObject aJSONObject, String str){
		String itemdata ="";
		try {
			 itemdata = ""+aJSONObject.get(str);
		} catch (JSONException e) {
		}
		return itemdata;
	}
	
	/**
	 * Sends the request for the tab in mCurrentIndex, joining the stock filter from
	 * GetMyStockParaString with the page parameter. An index outside 0..3 returns false.
	 */
	private boolean AskData(int page){
		boolean aIsOk =false;
		switch (mCurrentIndex){
		case 0://新闻
			aIsOk  = ds_.SelfStocksNews(GetMyStockParaString()+getParaString(page));
			break;
		case 1://公告
			aIsOk  = ds_.SelfStocksAnnouncement(GetMyStockParaString()+getParaString(page));
			break;
		case 2://研报
			aIsOk  = ds_.SelfStocksResearch(GetMyStockParaString()+getParaString(page));
			break;
		case 3://互动
			aIsOk  = ds_.SelfStocksInteraction(GetMyStockParaString()+getParaString(page));
			break;	
		}	
		return aIsOk;
	}
	
	/**
	 * Example: saved sh/600000 and sz/000002 give "q=[stkcodes:sh.600000,sz.000002,]&", trailing
	 * comma included; an empty list gives "".
	 */
	private String GetMyStockParaString() {
		String str ="";
		int size = AppInfo.myStockVec.size();		
		if(AppInfo.myStockVec!=null && size>0){
			str ="q=[stkcodes:";			
			for (int i=0; i<size; i++) {
				Stock aStock =AppInfo.myStockVec.get(i);
				if(("000001".equals(aStock.getStockCode()) && "sh".equals(aStock.getMarketID())) ||
				   ("399001".equals(aStock.getStockCode()) && "sz".equals(aStock.getMarketID())) ){
					// the Shanghai and Shenzhen composite indexes are left out
				}else{
					str +=aStock.getMarketID()+"."+aStock.getStockCode()+",";
				}
			}
			str +="]&";
		}
		return str;
	}
	
	/**
	 * Called by MyListView when more rows are wanted; type 0 carries the page number as an
	 * Integer.
	 */
	public void OnAction(int type, Object arg) {	
		switch (type) {       
		case 0://load more
	        int page =  (Integer) arg;
			switch (mCurrentIndex){
			case 0://新闻
				loadMoreData(page, ds_.getData_url().SELFSTOCKS_NEWS_URL);
				break;
			case 1://公告
				loadMoreData(page, ds_.getData_url().SELFSTOCKS_ANNOUNCEMENT_URL);
				break;
			case 2://研报
				loadMoreData(page, ds_.getData_url().SELFSTOCKS_RESEARCH_URL);
				break;
			case 3://互动
				loadMoreData(page, ds_.getData_url().SELFSTOCKS_INTERACTION_URL);
				break;	
			}
			break;
	     }
	}
	  /**
	   * Dialog shared by the download task. Dismissing it in any way sets isCanceled, which the
	   * progress download loop checks after each read.
	   */
	  private ProgressDialog dialog = null;   
	  private boolean isCanceled = false;
	  public void showWaitDialog(Context activity)
	  {
		  dialog = new ProgressDialog(activity);
		  dialog.setMessage("正在下载...");
	      dialog.setIndeterminate(true);
	      dialog.setCancelable(true);
	      dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	      
	      dialog.show();
	      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {			
				@Override
				public void onDismiss(DialogInterface dialog) {
					isCanceled = true;
				}
			});
	  }
	  
	/**
	 * Every download goes to this one fixed path, so a new file replaces the previous one.
	 */
	String localfile = NEW_DOWNLOAD_PDF;
	private static final String NEW_DOWNLOAD_PDF = "/mnt/sdcard/newsDownload.pdf";  
	private void DownLoadPdf(String aUrl)		
	{
		// Only URLs containing ".pdf" in any letter case are downloaded; others are ignored
		// without feedback.
		if(aUrl!=null && aUrl.toLowerCase().contains(".pdf")) {
			if (!NetUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}  else {
				try {
					UpgradeDownloadTask udt = new UpgradeDownloadTask(this,0);
					udt.execute(aUrl, localfile);
				} catch (Exception e) {
					Log.e("download pdf error:", String.valueOf(e));
				}
			}
		}
	}
	/**
	 * Builds a VIEW intent for a local file: ".doc" paths get the Word MIME type, and anything
	 * else is treated as PDF. The NEW_TASK flag lets it start outside an activity task.
	 */
	public Intent getPdfFileIntent( String path )
	{
		Intent i = new Intent( "android.intent.action.VIEW" );
		i.addCategory("android.intent.category.DEFAULT");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);		
		Uri uri = Uri.fromFile( new File(path));
		if(path.endsWith(".doc"))
		{
			i.setDataAndType(uri, "application/msword");
		}
		else{
			i.setDataAndType(uri, "application/pdf" );			
		}
		return i;
	}
	
	//下载任务
	private class UpgradeDownloadTask extends AsyncTask<String, Integer, File> {
		private Context activity;
		private boolean mIsOk;
		private int mDownLoadType ;//0 for simple download , 1 for download with progress
		public UpgradeDownloadTask(Context activity,int type)
		{
			this.activity = activity;
			mDownLoadType = type;
		}
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitDialog(activity);
			mIsOk = false;
		}

		/**
		 * Type 0 checks mIsOk rather than the result, because that path leaves myTempFile null.
		 */
		protected void onPostExecute(File result) {//result =downloaded file
			if(mDownLoadType == 0){
				if(mIsOk)
				{						
					Intent intent = getPdfFileIntent(localfile);
					try{
						StocksActivity.this.startActivity(intent);
					}catch(Exception e){
						showErrorDialog("未找到可打开文件的程序！");
					}
					dialog.dismiss();
				}else{
					dialog.dismiss();
					showErrorDialog("下载失败...");
				}
			}else{
				if((result != null) && (!isCanceled)){				
					Intent intent = getPdfFileIntent(localfile);
					try{
						StocksActivity.this.startActivity(intent);
					}catch(Exception e){
						showErrorDialog("未找到可打开文件的程序！");
					}
					dialog.dismiss();
				}else if(isCanceled){
					dialog.setMessage("下载失败...");
				}
			}
			super.onPostExecute(result);
		}

		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if ((values != null) && (values[0] != null)) {
				dialog.setMessage("正在下载文件，请稍后..." + values[0] + "%");
			}
		}
		
		/**
		 * params[0] is the trimmed source URL and params[1] the target path for type 1; type 0
		 * writes to localfile.
		 */
		protected File doInBackground(String... params) {
			String strPath = params[0].trim();
			String filePath = params[1];
			URL myURL = null;
			try {
				myURL = new URL(strPath);
			} catch (MalformedURLException e) {				
				e.printStackTrace();
				return null;
			}
			
			File myTempFile = null; //保存文件
		    URLConnection conn;
		    // A URL that is not http or https is logged and yields null.
		    if (URLUtil.isNetworkUrl(strPath) == false){
		    	Log.i("", "服务器地址错误！");
		    }else{
		    	if(mDownLoadType == 0){//simple quick down for open file
		    		try {
					mIsOk = SimpleDownload.download(strPath, localfile);
				} catch (IOException e) {
					e.printStackTrace();
					mIsOk = false;
					myTempFile  = null;
				}
		    	}else{//download and show process
			      InputStream is = null;	
			      int fileLength=-1;
			      try{
					  conn = myURL.openConnection();
					  conn.connect();
					  is = conn.getInputStream();
					  if (is == null) {
						  myTempFile  = null;
					  }else{
						  fileLength = conn.getContentLength();//获取网络文件的长度
						  // An unknown or zero content length (getContentLength gives -1 when
						  // unknown) yields null, since the percentage divides by it.
						  if (fileLength<1){
	                          myTempFile  = null;
	                        }else{
	                    		myTempFile = new File(filePath);
	                    		FileOutputStream outf = new FileOutputStream(myTempFile);	
	                        byte[] buf = new byte[1024];
	    					int loopCount = 0;
	    			        int downloadSize = 0;
	    			        int len;	 
	    			        while ((len = is.read(buf)) != -1){    			           
	    			            if(isCanceled){
	    			            	 break;
	    			            }
	    			            loopCount++;
	    			            // Example: after 51200 of 204800 bytes, the progress is
	    			            // 51200*100/204800 = 25.
	    			            downloadSize += len;	
	    			            outf.write(buf, 0, len);
	    			            //计算文件当前下载的百分比
	    			            int progress = (downloadSize * 100 / fileLength);
	    			            //更新进度条
	    			            publishProgress(progress);
	    			        }
	    			      	// 100 is published after the loop, even when the loop stopped early on
	    			      	// cancel.
	    			      	publishProgress(100);
	                  	}
					  }
				} catch (IOException e) {
					e.printStackTrace();
					myTempFile  = null;
				}finally{
					try{
		  				if(is != null){
		  					is.close();
		  					//完成后关闭连接
		  				}  				
		  			}catch(Exception e){
		  				Log.e("NewsListActivity download file error:", String.valueOf(e));
		  	  		}
				}
		    }
		   }	    	    
			return myTempFile;
  		}		   
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Cancels the pending task and the timer thread. A cancelled Timer cannot be reused, so
	 * processRefresh creates a new one.
	 */
	public void stopRefresh(){
		if(aTimerTask != null) aTimerTask.cancel();
		if(aTimer != null) aTimer.cancel();
	}
	
	//when get the data then process the next time 
	public void processRefresh(){		
		// Example: an interval of 10 s gives 10000 ms, so the first automatic request fires 10 s
		// after this reply and then repeats every 10 s; 0 schedules nothing.
		int period = autoRefleshTIme * 1000;
		if(period != 0){
			aTimer = new Timer();
			aTimerTask =new TimerTask(){
				public final void run(){
					// Runs on the Timer's thread; the flag suppresses the waiting dialog and the
					// error dialog for this request.
					isAutoReflesh = true;
					requestQuote();
				}
		    };			
			aTimer.scheduleAtFixedRate(aTimerTask, period,period);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops automatic quote requests while in the background; onResume starts a new round.
		stopRefresh();
	}
	
	private int defaultDividerColor = 0xFF9D9D9D;
	/**
	 * Interaction items get white dividers and 20 px side padding; other tabs get the default
	 * divider color, height 1 and 2 px padding.
	 */
	private void setListDivider() {
		if (mCurrentIndex==3) {
			mStocksInfoListView.setDivider(new ColorDrawable(Color.WHITE));//line white
			mStocksInfoListView.setPadding(20, 0, 20, 0);// size = 20 px
		}else {
			mStocksInfoListView.setDivider(new ColorDrawable(defaultDividerColor));// line
			mStocksInfoListView.setDividerHeight(1);// size = dp
			mStocksInfoListView.setPadding(2, 0, 2, 0);// size = 2 px
		}
	}
}
