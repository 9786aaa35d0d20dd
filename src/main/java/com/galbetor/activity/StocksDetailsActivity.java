/*
 * Shows one stock's quote screen: price fields, a chart area that switches between an intraday
 * chart and day, week or month K-lines, a second scroll screen of eight sentiment pages in three
 * groups, and a bottom bar that opens StocksInfoDetailsActivity. The first onResume starts
 * requestMinData on a worker thread. Each CommandManager reply stores its data, redraws the chart
 * for the current orientation and posts the quote to UpdateDataHandler, which fills the price
 * views. stopRefresh and processRefresh then schedule a new Timer that repeats the request for the
 * tab held in m_OptcurrentTableIndex. The title button adds or removes the stock in
 * AppInfo.myStockVec and RecordStoreManager, then updates push tags and posts the code list
 * through UpLoadStockToServer.
 */
package com.galbetor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.base.GtActivity;
import com.galbetor.base.RecordStoreManager;
import com.galbetor.base.Stock;
import com.galbetor.layout.AttentionWeekLayout;
import com.galbetor.layout.OpinionAttentionIndustryMarketLayout;
import com.galbetor.layout.OpinionAttentionMarketLayout;
import com.galbetor.layout.OpinionAttentionRegionMarketLayout;
import com.galbetor.layout.OpinionAttentionReviewLayout;
import com.galbetor.layout.OpinionMarketLayout;
import com.galbetor.layout.OpinionSourceMajorMediaLayout;
import com.galbetor.layout.OpinionSourceReviewLayout;
import com.galbetor.layout.OpinionWarningIndustryMarketLayout;
import com.galbetor.layout.OpinionWarningRegionMarketLayout;
import com.galbetor.layout.OpinionWarningReviewLayout;
import com.galbetor.layout.OpinionWeekLayout;
import com.galbetor.myviews.KLine;
import com.galbetor.myviews.MinChart;
import com.galbetor.push.MyPushMessageReceiver;
import com.galbetor.push.Utils;
import com.galbetor.utils.ClassicScrollLayout;
import com.cynetec.quote.command.CommandListener;
import com.cynetec.quote.command.CommandManager;
import com.cynetec.quote.command.CommandReceiveData;
import com.cynetec.quote.command.KData;
import com.cynetec.quote.command.MinData;
import com.cynetec.quote.command.StockPriceInfo;
import com.cynetec.utils.NF_DataUrl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class StocksDetailsActivity extends GtActivity implements ClassicScrollLayout.ViewChangedListener,AppOper{	
	
	/**
	 * Period flags and bar counts passed as the last two arguments of requestKData; all three
	 * counts ask for 200 bars.
	 */
	public static final String DAYFLAG = "day";
	public static final String DAYCOUNT = "200";
	public static final String WEEKFLAG = "week";
	public static final String WEEKCOUNT = "200";
	public static final String MONTHFLAG = "month";
	public static final String MONTHCOUNT = "200";
	/**
	 * Name of the SharedPreferences file that saveOptionStocks opens.
	 */
	public static final String OPTION_STOCKCODES_FILENAME = "option_stkcodes_filename";
	
	/**
	 * Chart tab IDs set in FindViews; onClick switches on them, and any click ID missing from its
	 * switch falls to the default branch that opens the detail activity.
	 */
	private static final int STOCKS_TAB_BAR_V_1_ID = 20014;  //避免和父类定义的ID  相同
	private static final int STOCKS_TAB_BAR_V_2_ID = 20015;
	private static final int STOCKS_TAB_BAR_V_3_ID = 20016;
	private static final int STOCKS_TAB_BAR_V_4_ID = 20017;
	
	private static final int STOCKS_TAB_BAR_H_1_ID = 20018;
	private static final int STOCKS_TAB_BAR_H_2_ID = 20019;
	private static final int STOCKS_TAB_BAR_H_3_ID = 20020;
	private static final int STOCKS_TAB_BAR_H_4_ID = 20021;

	/**
	 * IDs given in InitData to the three sentiment group tabs; onClick maps each one to a tool bar
	 * and its first page.
	 */
	private static final int DETAILS_TAB_BAR_1_ID = 20011;
	private static final int DETAILS_TAB_BAR_2_ID = 20012;
	private static final int DETAILS_TAB_BAR_3_ID = 20013;
	
	
	/**
	 * Argument that every upload helper passes to execute.
	 */
	public static final int UPLOAD_ONE = 1;
	public static final int UPLOAD_TWO = 2;
	public static final int UPLOAD_THREE = 3;
	public static final int UPLOAD_FOUR = 4;
	
	/**
	 * Cycle codes passed as cycleFunc to askStockKData for the day, week and month tabs.
	 */
	private static String KLINE_CYCLE_DAY = "10001";
	private static String KLINE_CYCLE_WEEK = "10002";
	private static String KLINE_CYCLE_MONTH = "10003";
	/** 底部按钮显示内容数组 */
	protected static final String[] BOTTOM_ITEM_ARRAY =
	{
		"点评",
		"互动",
		"提问",
		"新闻",
		"公告",
		"研报",
		"事件",
		"盈测",
		"评级",
		"调研"
	};
	
	
	/**
	 * Created together in processRefresh and cancelled in stopRefresh; each schedule builds a
	 * fresh pair, because a cancelled Timer cannot be scheduled again.
	 */
	private TimerTask aTimerTask;
	private Timer aTimer;
	/**
	 * Seconds between auto refreshes, read from AppInfo in onCreate; processRefresh multiplies it
	 * by 1000, and 0 schedules nothing.
	 */
	private int autoRefleshTIme;
	/**
	 * Set in onCreate when the shorter screen side is at most 480 px; UpdateStockPriceInfo then
	 * shrinks the change fields and widens the first column for prices of other lengths.
	 */
	private boolean isAuto800_Font = false;	
	/**
	 * True only for 000001/sh and 399001/sz; InitBottomBar hides the whole bottom bar when it is
	 * set.
	 */
	private boolean isIndexFlag = false;	
	
	/**
	 * Two-screen scroller: screen 0 holds quote and charts, screen 1 the sentiment pages; it calls
	 * viewChanged on each switch.
	 */
	private ClassicScrollLayout mClassicScrollLayout;
	private LinearLayout mVLayout;
	private LinearLayout mHLayout;
	
	/**
	 * Bottom bar buttons, rebuilt by every call to InitBottomBar.
	 */
	protected TextView[] m_btnBottomToolsBar=null;
	
	private LinearLayout mHFirstColLayout;

	/**
	 * Page indicator dots that viewChanged swaps between selected and plain.
	 */
	private ImageView mPointImageView1;
	private ImageView mPointImageView2;

	/** 竖屏状态下的股票选项卡文本框数组 */
	private TextView[] mStockTabVTextViewArray;
	/** 横屏状态下的股票选项卡文本框数组 */
	private TextView[] mStockTabHTextViewArray;

	/** 舆情指标框摘要布局 */
	private LinearLayout mToolsBarLayout, stockMinChartLayout,stockMinchartLayoutHor;
	/** 当前选定的舆情指标页面索引 */
	public static int mCurSelectIndex = 0;
	
	/**
	 * Container that SetToolsBarData empties and refills with one sentiment page at a time.
	 */
	private LinearLayout mYuQingLayout;
	/**
	 * updateDateTv shows the reply's m_nStockDate as plain text.
	 */
	private TextView mTabTextView1,mTabTextView2,mTabTextView3,updateDateTv;
	/** 舆情指标配置文件 */
	private final String[] mToolsBarNamesArray1 = new String[]
		{
			"舆情指标概述", "一周走势", "全市场对比",
			"关注指标概述", "一周走势", "全市场对比",
			"来源分布概述", "重要媒体"
		};
	
	/** 竖屏状态下的股票选项卡文本框ID数组,两行,第一行是TextView的ID，第二行是BarButton的ID */
	private final int[][] mVStockTabTextViewIDArray = new int[][]
		{
			{R.id.VStocksTabTextView1, R.id.VStocksTabTextView2, R.id.VStocksTabTextView3, R.id.VStocksTabTextView4},
			{STOCKS_TAB_BAR_V_1_ID, STOCKS_TAB_BAR_V_2_ID, STOCKS_TAB_BAR_V_3_ID, STOCKS_TAB_BAR_V_4_ID}
		};
		
	/** 横屏状态下的股票选项卡文本框ID数组 */
	private final int[][] mHStockTabTextViewIDArray = new int[][]
			{
			{R.id.HStocksTabTextView1, R.id.HStocksTabTextView2, R.id.HStocksTabTextView3, R.id.HStocksTabTextView4},
			{STOCKS_TAB_BAR_H_1_ID, STOCKS_TAB_BAR_H_2_ID, STOCKS_TAB_BAR_H_3_ID, STOCKS_TAB_BAR_H_4_ID}
				
			};
		
	/** 股票选项卡文本框背景图片资源 */
	private final int[][] mStockTabTextViewResArray = new int[][]
			{
				{R.drawable.stocks_min_left, R.drawable.stocks_min_mid, 
					R.drawable.stocks_min_mid, R.drawable.stocks_min_right},
				{R.drawable.stocks_min_left_select, R.drawable.stocks_min_mid_select, 
				R.drawable.stocks_min_mid_select, R.drawable.stocks_min_right_select}
			};
	
	/** 股票行情信息明细显示文本框数组 */
	private TextView[] mStickPriceInfoTextViewArray = null;
	/** 股票行情信息明细显示文本框对应资源ID数组 */
	private final int[] mStockPriceInfoResIDArray = new int[]
		{
			R.id.CurPriceTextView,				//当前价格
			R.id.DifferRangeTextView,			//涨跌价格
			R.id.RangePercentTextView,			//涨跌幅度
			R.id.PreClosePriceTextView,			//昨收价
			R.id.OpenPriceTextView,				//开盘价
			R.id.VolTextView,					//成交量
			R.id.HuanShouTextView,				//换手量
			
			R.id.StockPriceTextView1,			//最高价
			R.id.StockPriceTextView2,			//最低价
			R.id.StockPriceTextView3,			//成交额
			R.id.StockPriceTextView4,			//总市值
			R.id.StockPriceTextView5,			//市盈率
			R.id.StockPriceTextView6,			//内盘
			R.id.StockPriceTextView7,			//外盘
			R.id.StockPriceTextView8,			//流通市值
			
			R.id.HStocksTextView1,				//股票名称
			R.id.HStocksTextView2,				//股票代码
			R.id.HStocksTextView3,				//股票价格1
			R.id.HStocksTextView4,				//涨跌幅度
			R.id.HStocksTextView5,				//成交量
			R.id.HStocksTextView6,				//成交额
			R.id.HStocksTextView7				//换手量
		};
	
	/**主题内容listview*/	
	ListView m_listView_holdingChange;
	/**无数据提示*/	
	protected Handler upDateHoldingHandler = new Handler(){
		// A message with what 0 shows the NoDataMsg string as a short toast; other codes do
		// nothing.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(StocksDetailsActivity.this,
						StocksDetailsActivity.this.getResources().getString(R.string.NoDataMsg), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	/**周走势布局*/	
	OpinionWeekLayout mOpinionWeekLayout;
	/**预警点评布局*/
	OpinionWarningReviewLayout mOpinionWarningReviewLayout;
	/**行业市场布局*/
	OpinionWarningIndustryMarketLayout mOpinionWarningIndustryMarketLayout;
	/**地域市场布局*/
	OpinionWarningRegionMarketLayout mOpinionWarningRegionMarketLayout;
	/** 指标与全市场对比布局 */
	OpinionMarketLayout mOpinionMarketLayout;
	/** 关注指标布局 */ 
	OpinionAttentionReviewLayout mOpinionAttentionReviewLayout;
	/** 关注指标一周走势 */ 
	AttentionWeekLayout mAttentionWeekLayout;
	/** 关注指标全市场对比 */
	OpinionAttentionMarketLayout mOpinionAttentionMarketLayout;
	/** 关注指标行业对比布局 */ 
	OpinionAttentionIndustryMarketLayout mOpinionAttentionIndustryMarketLayout;
	/** 关注指标地域对比布局 */
	OpinionAttentionRegionMarketLayout mOpinionAttentionRegionMarketLayout;
	/** 来源分布概述布局 */
	OpinionSourceReviewLayout mOpinionSourceReviewLayout;
	/** 来源分布重要媒体 */
	OpinionSourceMajorMediaLayout mOpinionSourceMajorMediaLayout;
	/**股票代码*/
	String stkCode="600000";
	/**股票市场*/
	String stkMarket="SH";
	/**股票名称*/
	String stkName = "--";
	/**
	 * Last quote from either request; onClick copies its fields into the detail bundle only when
	 * it is not null.
	 */
	StockPriceInfo mStockPriceInfo;
	/**
	 * Time of the last chart request of either kind; requestMinData drops calls made within 600 ms
	 * of it.
	 */
	long lastTime;
	
	/**
	 * Pixel sizes for the current price, loaded in onCreate; UpdateStockPriceInfo picks one by the
	 * length of the formatted price.
	 */
	private int fontCurPriceSize,fontCurPriceSize1,fontCurPriceSize1H;
	private int fontCurPriceSize2 = 12;
	private int fontCurPriceSizeH;
	private int fontCurPriceSize2H = 12;
	private int font_800_sacle1 = 12;
	/**
	 * Portrait and landscape versions of each chart; only the view for the current orientation is
	 * given data, and onConfigurationChanged redraws the other on rotation.
	 */
	private MinChart mc, mcLand;
	private MinData md;
	private KLine kline, klineLand;
	private KData kdata;
	/**
	 * Legend labels, looked up on the first call to addKlineToLayout and null until then;
	 * addMinChartToLayout skips them while null.
	 */
	TextView demoTitleTV1, demoTitleTV2, demoTitleTV3,
			demoAreaTV1, demoAreaTV2, demoAreaTV3;
	public String OPTION_STOCKCODES = "option_stockcodes";
	public String optionstocks_size = "optionstocks_size";
	/**
	 * True from onCreate to the first onResume, so that only the first resume does the initial
	 * load.
	 */
	boolean isCreate = false;
	
	/**
	 * Background task that posts a comma-separated code list with the push user ID to the push
	 * server; success is only logged or passed to the delegate.
	 */
	public static class UpLoadStockToServer extends AsyncTask<Integer,Void,Boolean>
	{
		/**
		 * Called from post on the background thread after a reply containing "success", and only
		 * when a delegate was given.
		 */
		public interface iDelegate{
			public void notifyPostStocksSucess(Context context);
		}
		
		Context context;
		iDelegate delegate = null;
		/**
		 * post sends only codes; alldelcodes is stored by the two-list constructors.
		 */
		String codes;
		String alldelcodes;
		 
		public UpLoadStockToServer(Context _context,String _codes)
		{ 
			this.context = _context;
			this.codes = _codes;
		}
		public UpLoadStockToServer(Context _context,String newcode,iDelegate _delegate)
		{ 
			this.context = _context;
			this.codes = newcode;
			this.delegate = _delegate;
		}
		
		/**
		 * Used by upLoadOneStockToServer, whose new-stock codes arrive here as _alldelcodes, so
		 * the server gets the whole list in _allcodes.
		 */
		public UpLoadStockToServer(Context _context,String _alldelcodes,String _allcodes)
		{ 
			this.context = _context;
			this.codes = _allcodes;
			this.alldelcodes = _alldelcodes;
		}
		
		/**
		 * Leaves context null; post reads context only to pass it to the delegate, which is also
		 * null here.
		 */
		public UpLoadStockToServer(String _alldelcodes,String _allcodes)
		{ 
			this.codes = _allcodes;
			this.alldelcodes = _alldelcodes;
		}
		
		/**
		 * Returns true whatever post does; failures only reach the log.
		 */
		@Override
		protected Boolean doInBackground(Integer... params) {
			 post(codes);
			 return true;
		}
		
		/**
		 * Joins lines with no separator, so a body of "a\nb" becomes "ab"; a read error stops the
		 * loop and returns what was read so far.
		 */
		private String convertStreamToString(InputStream is)
		{
			final StringBuilder total = new StringBuilder();
			final BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			String line;
			try 
			{
				while ((line = rd.readLine()) != null) 
				{
					total.append(line);
				}
			} 
			catch (Exception e) 
			{}
			return total.toString();
		}
		
		/**
		 * Takes out the "yaowen" entry before sending; "yaowen,A,B" becomes "A,B", and the bare
		 * form covers a trailing "yaowen" with no comma after it.
		 */
		public void post(String tempcodes)
		{
			if (tempcodes.contains("yaowen,")) {
				tempcodes= tempcodes.replace("yaowen,", "");
		   	}else if (tempcodes.contains("yaowen")) {
				tempcodes= tempcodes.replace("yaowen", "");
		   	}
		    
			// Target URL comes from NF_DataUrl's PUSH_ZXG_INTERFACE field.
			NF_DataUrl constant = new NF_DataUrl();
			final String URL = constant.PUSH_ZXG_INTERFACE;

			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			HttpClient client = new DefaultHttpClient(parms);
			
			HttpPost post = new HttpPost(URL);
			post.addHeader("charset", "UTF-8");
			
			
			try 
			{
				// Form body with the push user ID as uid and the code list as code, URL-encoded as
				// UTF-8.
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("uid", MyPushMessageReceiver.user_id));	
				nameValuePairs.add(new BasicNameValuePair("code", tempcodes));
				post.setEntity(new UrlEncodedFormEntity(nameValuePairs,"UTF-8"));
				
				HttpResponse httpresponse = client.execute(post);
				HttpEntity resultentity = httpresponse.getEntity();
				InputStream inputstream = resultentity.getContent();
				// Unwraps the body only when the server declares gzip; otherwise the raw stream is
				// read.
				Header contentencoding = httpresponse.getFirstHeader("Content-Encoding");
				if (contentencoding != null && contentencoding.getValue().equalsIgnoreCase("gzip")) 
				{
					inputstream = new GZIPInputStream(inputstream);
				}
				
				String resultstring = convertStreamToString(inputstream);
				inputstream.close();
				
				// Any body that contains "success" counts as accepted; nothing else is parsed.
				if (resultstring.contains("success"))
				{
					Log.d("AAA","success");
					if (delegate != null)
						delegate.notifyPostStocksSucess(this.context);
				}
				else
				{
					Log.d("AAA","error");
				}
			} 
			catch (Exception ex) 
			{ ex.printStackTrace(); }
		}

	}
	/**
	 * Order matters: FindViews must run before InitData, which uses the views and builds the
	 * sentiment layouts. InitToolsBar must come before SetToolsBarFoucs, which reads the tool bar
	 * text views, and SetToolsBarData(0) needs the warning layout built in InitData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stocks_details);
		isCreate=true;
		// When the activity is rebuilt from saved state, it fills the static colors and the
		// watchlist again from resources and RecordStoreManager, and reloads the refresh time,
		// before any view uses them.
		if (savedInstanceState != null)
		{
			AppInfo.MYCOLOR_RED=getResources().getColor(R.color.stockPrice_Red_color);
			AppInfo.MYCOLOR_GRAY=getResources().getColor(R.color.stockPrice_Gray_color);
			AppInfo.MYCOLOR_GREEN=getResources().getColor(R.color.stockPrice_Green_color);
			
			AppInfo.myStockVec = RecordStoreManager.getInstance().getAllReadRecord();
			GetAutoRefleshTime();
		}
		FindViews();
		InitData();
		InitToolsBar();		
		SetToolsBarData(0, false);
		SetToolsBar(0);
		SetToolsBarFoucs(0, false);
		addMinChartToLayout();
		
		fontCurPriceSize = getResources().getDimensionPixelSize(
				R.dimen.quote_price_big_font_size);
		fontCurPriceSize2 = getResources().getDimensionPixelSize(
				R.dimen.quote_price_bigTwoDig_font_size);
		fontCurPriceSize1 = getResources().getDimensionPixelSize(
				R.dimen.quote_price_bigOneDig_font_size);
		fontCurPriceSizeH = getResources().getDimensionPixelSize(
				R.dimen.quote_price_bigH_font_size);
		fontCurPriceSize1H = getResources().getDimensionPixelSize(
				R.dimen.quote_price_bigOneDigH_font_size);
		fontCurPriceSize2H = getResources().getDimensionPixelSize(
				R.dimen.quote_price_bigTwoDigH_font_size);
		
		// For example, a 480x800 screen gives a minimum of 480, so the 800-sized fonts replace the
		// big-price sizes loaded just above.
		if (Math.min(activityHei, activityWid) <= 480) {
			isAuto800_Font = true;

			fontCurPriceSize = getResources().getDimensionPixelSize(
					R.dimen.quote_price_big_800_font_size);
			fontCurPriceSizeH = getResources().getDimensionPixelSize(
					R.dimen.quote_price_bigH_800_font_size);
			font_800_sacle1 = getResources().getDimensionPixelSize(
					R.dimen.quote_price_scale1_800_font_size);
		}
		
		// QUOTE_AUTOREFLESH_TIME_INDEX selects one entry of AUTO_REFLESH_TIME_ARRAY as the refresh
		// period in seconds.
		autoRefleshTIme =AppInfo.AUTO_REFLESH_TIME_ARRAY[AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX];
		
		
	}
	
	/**
	 * The first resume builds the bottom bar with nothing selected and loads the intraday chart on
	 * a worker thread. Later resumes only restart the timer, so fresh data arrives after one
	 * period.
	 */
	@Override
	protected void onResume() {
		super.onResume();	
		if(isCreate)
		{
			isCreate=false;
			InitBottomBar(-1);
			showWaiting();
			new RequestData().start();
		}else
		{					
			stopRefresh();
			processRefresh();
		}
	}

	/** 请求分时数据 */
	private void requestMinData(boolean isAuto) {
		// Set before the throttle check; the listener reads this shared field to hide error
		// dialogs for timer requests, so the latest caller's value wins.
		isAutoReflesh = isAuto;
		// For example, a tab tap at t=1000 ms and a refresh tap at t=1400 ms: the second is
		// dropped and only its waiting indicator is closed.
		if (System.currentTimeMillis() - lastTime < 600) {
			closeWait();
			return;
		}
		// Cleared so that a rotation before the reply draws nothing, because updateMinChartUI
		// returns early on null.
		md = null;
		lastTime = System.currentTimeMillis();
		CommandManager.getInstance().askStockMinData(new CommandListener() {
			@Override
			public void onError(String message) {
				closeWait();
				if (isShow && !isAutoReflesh) {
					showErrorDialog(message);
				}
			}

			@Override
			public void onReceive(CommandReceiveData data) {
				// The reply carries both the chart data and the quote, so one request refreshes
				// both the chart and the price views.
				md = data.getMinData();
				updateMinChartUI();

				StockPriceInfo sp = data.getSingleStockInfo();
				mStockPriceInfo = sp;
				// The quote goes through UpdateDataHandler, created in InitData, because
				// UpdateStockPriceInfo writes to views.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = sp;
				UpdateDataHandler.sendMessage(msg);
				closeWait();
				// Cancelling first keeps one timer alive when a reply arrives while a schedule is
				// already running.
				stopRefresh();
				processRefresh();
			}

		}, stkCode, stkMarket, "0");

	}

	// 更新分时图界面
	private void updateMinChartUI() {
		// Only the chart for the current orientation gets data; the hidden one is filled by
		// onConfigurationChanged after rotation.
		if (md == null) {
			return;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (mcLand != null) {
				mcLand.setData(md);
			}

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (mc != null) {
				mc.setData(md);
			}
		}
	}

	// 更新K线界面
	private void updateKlinetUI() {
		// Same orientation rule as updateMinChartUI, applied to the K-line views.
		if (kdata == null) {
			return;
		}
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			if (klineLand != null) {
				klineLand.setData(kdata);
			}
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (kline != null) 
				kline.setData(kdata);
		}

	}
	
	/** 请求K线数据 */
	private void requestKData(String cycleFunc,boolean isAuto,String count,String cycleflag) {
		// Unlike requestMinData, there is no 600 ms throttle here, but lastTime is still updated
		// so a following intraday request can be dropped.
		isAutoReflesh = isAuto;
		// Slot width is 6 px before the K-line exists, else its bar width plus 1.
		int klineWid = 6;
		if (kline != null)
			klineWid = kline.getM_nKLineWidth()+1;
		// Bars requested are the longer screen side divided by the slot width, plus 1; for
		// example, 800 / 6 + 1 gives 134.
		int tempWId = Math.max(activityHei, activityWid);
		lastTime = System.currentTimeMillis();
		CommandManager.getInstance().askStockKData(new CommandListener() {

			@Override
			public void onError(String message) {
				closeWait();
				if (isShow && !isAutoReflesh) {
					showErrorDialog(message);
				}
			}
			@Override
			public void onReceive(CommandReceiveData data) {
				StockPriceInfo spi = data.getSingleStockInfo();
				mStockPriceInfo = spi;				
				kdata = data.getKData();
				updateKlinetUI();
				closeWait();
				stopRefresh();
				processRefresh();
			}

		}, stkCode, stkMarket,
				String.valueOf(tempWId /klineWid + 1), cycleFunc , count,cycleflag);

	}

	
	/**设置竖屏状态下的股票选项卡焦点
	 * @param index
	 */
	private void SetStocksVTabFoucs(int index)
	{
		// index must be 0 to 3. It clears the previous tab's selected background in both the
		// portrait and landscape rows, then marks the new one in both, so the two rows stay in
		// step across rotation.
		m_OptcurrentTableIndex = index;
		mStockTabVTextViewArray[m_LastOptcurrentTableIndex].setBackgroundResource(mStockTabTextViewResArray[0][m_LastOptcurrentTableIndex]);
		mStockTabHTextViewArray[m_LastOptcurrentTableIndex].setBackgroundResource(mStockTabTextViewResArray[0][m_LastOptcurrentTableIndex]);
		mStockTabVTextViewArray[m_OptcurrentTableIndex].setBackgroundResource(mStockTabTextViewResArray[1][m_OptcurrentTableIndex]);
		mStockTabHTextViewArray[m_OptcurrentTableIndex].setBackgroundResource(mStockTabTextViewResArray[1][m_OptcurrentTableIndex]);
		m_LastOptcurrentTableIndex = m_OptcurrentTableIndex;
	}
	
	/**查找Activity视图控件*/
	private void FindViews()
	{
		mPointImageView1 = (ImageView)findViewById(R.id.PointImageView1);
		mPointImageView2 = (ImageView)findViewById(R.id.PointImageView2);
		findTitleVies();
		// Charts are built once and reused across tab switches; the landscape chart is flagged as
		// such.
		if (mc == null) {
			mc = new MinChart(this, null);
		}
		if (mcLand == null) {
			mcLand = new MinChart(this, null);
			mcLand.setViewLand(true);
		}

		mClassicScrollLayout = (ClassicScrollLayout)findViewById(R.id.scrollview);
		mToolsBarLayout = (LinearLayout)findViewById(R.id.ToolsBarLayout);
		
		mTabTextView1=(TextView)findViewById(R.id.Stocks_Details_TabTextView1);
		mTabTextView2=(TextView)findViewById(R.id.Stocks_Details_TabTextView2);
		mTabTextView3=(TextView)findViewById(R.id.Stocks_Details_TabTextView3);
		updateDateTv = (TextView) findViewById(R.id.dataUpdateDateTv);

		mVLayout = (LinearLayout)findViewById(R.id.VerticalLayout);
		mHLayout = (LinearLayout)findViewById(R.id.HorizontalLayout);
		// Each chart host is looked up inside its own orientation layout.
		stockMinChartLayout=(LinearLayout)mVLayout.findViewById(R.id.stockMinChartLayout);													 
		stockMinchartLayoutHor=(LinearLayout)mHLayout.findViewById(R.id.stockMinChartHLayout);
		
		
		mYuQingLayout=(LinearLayout)findViewById(R.id.YuQingLayout);
		mHFirstColLayout = (LinearLayout) findViewById(R.id.firstPartLayout);

		m_listView_holdingChange =(ListView) findViewById(R.id.holdingsChangeListView);

		mStockTabVTextViewArray = new TextView[4];
		int i = 0;
		for(i = 0; i < 4; ++i)
		{
			// Each tab is found by its layout ID and then renumbered, so onClick can switch on the
			// class constants; after this, findViewById with the layout ID no longer finds it.
			mStockTabVTextViewArray[i] = (TextView)findViewById(mVStockTabTextViewIDArray[0][i]);
			mStockTabVTextViewArray[i].setOnClickListener(this);
			mStockTabVTextViewArray[i].setId(mVStockTabTextViewIDArray[1][i]);
		}
		
		mStockTabHTextViewArray = new TextView[4];
		for(i = 0; i < 4; ++i)
		{
			mStockTabHTextViewArray[i] = (TextView)findViewById(mHStockTabTextViewIDArray[0][i]);
			mStockTabHTextViewArray[i].setOnClickListener(this);
			mStockTabHTextViewArray[i].setId(mVStockTabTextViewIDArray[1][i]);
		}

		// Filled in the same order as mStockPriceInfoResIDArray; UpdateStockPriceInfo relies on
		// indexes 0 to 21 keeping that order.
		mStickPriceInfoTextViewArray = new TextView[mStockPriceInfoResIDArray.length];
		for(i = 0; i < mStockPriceInfoResIDArray.length; ++i)
		{
			mStickPriceInfoTextViewArray[i] = (TextView)findViewById(mStockPriceInfoResIDArray[i]);
		}
		
		
	}
	
	/**初始化数据*/
	private void InitData()
	{
		// Intent extras replace the default code and market; the market is lower-cased so the
		// "sh"/"sz" comparisons below and in initStkCode can match.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null)
		{
			stkCode = bundle.getString("stockCode");
			stkMarket = bundle.getString("stockMarket");
			stkMarket = stkMarket.toLowerCase();
			stkName=bundle.getString("stockName");
		}
		
	
		// Must follow the extras, since the title shows stkName and stkCode and picks the add or
		// delete icon from the watchlist.
		InitTitle();
		if(("000001".equals(stkCode) && "sh".equals(stkMarket)) ||
				("399001".equals(stkCode) && "sz".equals(stkMarket))){
			isIndexFlag = true;
		}
		
		// Starts on the intraday tab, matching the addMinChartToLayout call in onCreate.
		SetStocksVTabFoucs(0);
		mClassicScrollLayout.setListener(this);
		mTabTextView1.setId(DETAILS_TAB_BAR_1_ID);
		mTabTextView1.setOnClickListener(this);
		mTabTextView2.setId(DETAILS_TAB_BAR_2_ID);
		mTabTextView2.setOnClickListener(this);
		mTabTextView3.setId(DETAILS_TAB_BAR_3_ID);
		mTabTextView3.setOnClickListener(this);


		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // 横竖屏幕自动切换
		 mVLayout.setVisibility(View.VISIBLE);
		 mHLayout.setVisibility(View.GONE);
		 
		// Runs on the main thread; what 0 carries a StockPriceInfo, and any message closes the
		// waiting indicator.
		UpdateDataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				closeWait();
				int state = msg.what;
				switch (state) {
					case 0:
						StockPriceInfo sp = (StockPriceInfo)msg.obj;
						UpdateStockPriceInfo(sp);
						break;
					default:
						break;
				}
			}
		};
		// Each sentiment page gets the stock code and has this activity as its listener, so
		// OnAction can show or hide the waiting indicator during its loads.
		mOpinionWarningReviewLayout = new OpinionWarningReviewLayout(this, stkCode,activityWid);/*预警指标布局*/
		mOpinionWarningReviewLayout.setListener(this);
		mOpinionWeekLayout = new OpinionWeekLayout(this, stkCode,1,activityWid);
		mOpinionWeekLayout.setListener(this);
		mOpinionMarketLayout=new OpinionMarketLayout(this, stkCode,2);
		mOpinionMarketLayout.setListener(this);
		mOpinionWarningRegionMarketLayout = new OpinionWarningRegionMarketLayout(this, stkCode,3);/*舆情预警地域布局*/
		mOpinionWarningRegionMarketLayout.setListener(this);
		mOpinionWarningIndustryMarketLayout = new OpinionWarningIndustryMarketLayout(this, stkCode,4);/*舆情预警行业布局*/
		mOpinionWarningIndustryMarketLayout.setListener(this);
		mOpinionAttentionReviewLayout = new OpinionAttentionReviewLayout(this, stkCode,activityWid);/*舆情关注指标布局*/
		mOpinionAttentionReviewLayout.setListener(this);
		mAttentionWeekLayout = new AttentionWeekLayout(this,stkCode,4,activityWid);/*舆情关注一周走势布局*/
		mAttentionWeekLayout.setListener(this);
		mOpinionAttentionMarketLayout=new OpinionAttentionMarketLayout(this, stkCode,5);/*舆情关注全市场布局*/
		mOpinionAttentionMarketLayout.setListener(this);
		mOpinionAttentionRegionMarketLayout = new OpinionAttentionRegionMarketLayout(this, stkCode,8);/*舆情关注地域布局*/
		mOpinionAttentionRegionMarketLayout.setListener(this);
		mOpinionAttentionIndustryMarketLayout = new OpinionAttentionIndustryMarketLayout(this, stkCode,9);/*舆情关注行业布局*/
		mOpinionAttentionIndustryMarketLayout.setListener(this);
		mOpinionSourceReviewLayout = new OpinionSourceReviewLayout(this, stkCode);/*来源分布概述布局*/
		mOpinionSourceReviewLayout.setListener(this);
		mOpinionSourceMajorMediaLayout = new OpinionSourceMajorMediaLayout(this, stkCode);/*来源分布重要媒体*/
		mOpinionSourceMajorMediaLayout.setListener(this);
		
		
		

	}
	
	/**
	 * Colors compare each price with the previous close through getUpDownColor; inner and outer
	 * volume (12, 13) are always green and red.
	 */
	private void UpdateStockPriceInfo(StockPriceInfo aStockPriceInfo)
	{		
		updateDateTv.setText(""+aStockPriceInfo.m_nStockDate);
		
		int aColor = AppInfo.getUpDownColor(aStockPriceInfo.m_fCurPrice, aStockPriceInfo.m_fPreClosePrice);
		mStickPriceInfoTextViewArray[0].setTextColor(aColor);
		mStickPriceInfoTextViewArray[1].setTextColor(aColor);
		mStickPriceInfoTextViewArray[2].setTextColor(aColor);	
		aColor = AppInfo.getUpDownColor(aStockPriceInfo.m_fOpenPrice, aStockPriceInfo.m_fPreClosePrice);
		mStickPriceInfoTextViewArray[4].setTextColor(aColor);
		aColor = AppInfo.getUpDownColor(aStockPriceInfo.m_fHighPrice, aStockPriceInfo.m_fPreClosePrice);
		mStickPriceInfoTextViewArray[7].setTextColor(aColor);
		aColor = AppInfo.getUpDownColor(aStockPriceInfo.m_fLowPrice, aStockPriceInfo.m_fPreClosePrice);
		mStickPriceInfoTextViewArray[8].setTextColor(aColor);
		mStickPriceInfoTextViewArray[12].setTextColor(AppInfo.MYCOLOR_GREEN);
		mStickPriceInfoTextViewArray[13].setTextColor(AppInfo.MYCOLOR_RED);		
		String priceStr=AppInfo.PriceFloatToString(aStockPriceInfo.m_fCurPrice, aStockPriceInfo.DecimalNum);
		// Font is chosen by price text length: "12.34" (5) uses the two-digit size, "9.87" (4) the
		// one-digit size, and "123.45" the big size.
		if (priceStr.length() == 5) {
			mStickPriceInfoTextViewArray[0].setTextSize(
					TypedValue.COMPLEX_UNIT_PX, fontCurPriceSize2);
			mStickPriceInfoTextViewArray[17].setTextSize(
					TypedValue.COMPLEX_UNIT_PX, fontCurPriceSize2H);
		} else if (priceStr.length() == 4) {
			mStickPriceInfoTextViewArray[0].setTextSize(
					TypedValue.COMPLEX_UNIT_PX, fontCurPriceSize1);
			mStickPriceInfoTextViewArray[17].setTextSize(
					TypedValue.COMPLEX_UNIT_PX, fontCurPriceSize1H);
		} else {
			mStickPriceInfoTextViewArray[0].setTextSize(
					TypedValue.COMPLEX_UNIT_PX, fontCurPriceSize);
			mStickPriceInfoTextViewArray[17].setTextSize(
					TypedValue.COMPLEX_UNIT_PX, fontCurPriceSizeH);

			if (isAuto800_Font) {
				mStickPriceInfoTextViewArray[1].setTextSize(
						TypedValue.COMPLEX_UNIT_PX, font_800_sacle1);
				mStickPriceInfoTextViewArray[2].setTextSize(
						TypedValue.COMPLEX_UNIT_PX, font_800_sacle1);
				// Width is 20 plus a quarter of the longer side, for example 20 + 800 / 4 = 220
				// px; -1 makes the height match the parent.
				mHFirstColLayout.setLayoutParams(new LayoutParams(20 + Math.max(activityWid, activityHei) / 4,-1));
			}
		}
		mStickPriceInfoTextViewArray[0].setText(priceStr);
		String rankStr = AppInfo.floatToStringRankge(aStockPriceInfo.m_fDifferRange,aStockPriceInfo.DecimalNum);
		mStickPriceInfoTextViewArray[1].setText(rankStr);
		mStickPriceInfoTextViewArray[2].setText(AppInfo.getPercentage(aStockPriceInfo.m_fRangePercent, 2));	
		mStickPriceInfoTextViewArray[3].setText(AppInfo.PriceFloatToString(aStockPriceInfo.m_fPreClosePrice, aStockPriceInfo.DecimalNum));
		mStickPriceInfoTextViewArray[4].setText(AppInfo.PriceFloatToString(aStockPriceInfo.m_fOpenPrice, aStockPriceInfo.DecimalNum));
		mStickPriceInfoTextViewArray[5].setText(AppInfo.floatToStringVol(aStockPriceInfo.m_fVol));
		mStickPriceInfoTextViewArray[6].setText(AppInfo.getPercentage(aStockPriceInfo.m_fHuanShou, 2));
		mStickPriceInfoTextViewArray[7].setText("最高: " + AppInfo.PriceFloatToString(aStockPriceInfo.m_fHighPrice, aStockPriceInfo.DecimalNum));
		mStickPriceInfoTextViewArray[8].setText("最低: " + AppInfo.PriceFloatToString(aStockPriceInfo.m_fLowPrice, aStockPriceInfo.DecimalNum));
		mStickPriceInfoTextViewArray[9].setText("成交额:" + AppInfo.floatToStringVol(aStockPriceInfo.m_fAmount));
		mStickPriceInfoTextViewArray[10].setText("市值: " + AppInfo.floatToStringVol(aStockPriceInfo.m_fTotalValue));
		mStickPriceInfoTextViewArray[11].setText("市盈率: " + AppInfo.floatToString(aStockPriceInfo.m_fShiYingLv, 2));
		mStickPriceInfoTextViewArray[12].setText("内盘: " + AppInfo.floatToStringVol(aStockPriceInfo.m_fInSideVol));
		mStickPriceInfoTextViewArray[13].setText("外盘: " + AppInfo.floatToStringVol(aStockPriceInfo.m_fOutSideVol));
		mStickPriceInfoTextViewArray[14].setText("流通市值: " + AppInfo.floatToStringVol(aStockPriceInfo.m_fFlowValue));

		// Name and code come from the intent, not from the reply.
		mStickPriceInfoTextViewArray[15].setText(stkName);
		mStickPriceInfoTextViewArray[16].setText(stkCode);
		
		aColor = AppInfo.getUpDownColor(aStockPriceInfo.m_fCurPrice, aStockPriceInfo.m_fPreClosePrice);
		mStickPriceInfoTextViewArray[17].setText(priceStr);
		mStickPriceInfoTextViewArray[17].setTextColor(aColor);
		// Landscape change field joins percent and absolute change, as in percent(change).
		mStickPriceInfoTextViewArray[18].setText(AppInfo.getPercentage(aStockPriceInfo.m_fRangePercent, 2) + "("+rankStr+")");
		mStickPriceInfoTextViewArray[18].setTextColor(aColor);
		mStickPriceInfoTextViewArray[19].setText(AppInfo.floatToStringVol(aStockPriceInfo.m_fVol));
		mStickPriceInfoTextViewArray[20].setText(AppInfo.floatToStringVol(aStockPriceInfo.m_fAmount));
		mStickPriceInfoTextViewArray[21].setText(AppInfo.getPercentage(aStockPriceInfo.m_fHuanShou, 2));
	}	   
	
	/**
	 * 0 is the intraday tab, and 1, 2 and 3 are day, week and month K-lines; the refresh button,
	 * the timer task and the rotation listener all read it.
	 */
	int m_OptcurrentTableIndex=0;
	int m_LastOptcurrentTableIndex=0;

	/**
	 * Three tool bars inflated from the same layout, one for each sentiment group.
	 */
	private LinearLayout mToolsBarLayout1;

	private LinearLayout mToolsBarLayout2;

	private LinearLayout mToolsBarLayout3;
	
	/**
	 * Sentiment tab views, indexed 0 to 7, with each view's ID equal to its index.
	 */
	private TextView mToolsBarTextViewArray[];

	/**初始化舆情指标摘要*/
	private void InitToolsBar()
	{
		// Three separate inflations are needed, because one view can sit in only one parent.
		mToolsBarLayout1=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.yuqing_list_tablebar_layout, null);
		mToolsBarLayout2=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.yuqing_list_tablebar_layout, null);
		mToolsBarLayout3=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.yuqing_list_tablebar_layout, null);
		
		mToolsBarTextViewArray = new TextView[mToolsBarNamesArray1.length];

		LinearLayout aLinearLayout1=(LinearLayout)mToolsBarLayout1.findViewById(R.id.toolsbar_LinearLayout);
		LinearLayout aLinearLayout2=(LinearLayout)mToolsBarLayout2.findViewById(R.id.toolsbar_LinearLayout);
		LinearLayout aLinearLayout3=(LinearLayout)mToolsBarLayout3.findViewById(R.id.toolsbar_LinearLayout);
		
		TextView aTempTextView;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		int size = mToolsBarNamesArray1.length;
		for(int i = 0; i < size; ++i)
		{
			aTempTextView = new TextView(this);
			aTempTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
			aTempTextView.setTextColor(0xff000000);
			aTempTextView.setText(mToolsBarNamesArray1[i]);
			// The ID equals the index, so onClick's numeric cases route the tap to
			// SetToolsBarFoucs.
			aTempTextView.setId(i);
			aTempTextView.setGravity(Gravity.CENTER);
			aTempTextView.setOnClickListener(this);
			aTempTextView.setLayoutParams(params);
			
			mToolsBarTextViewArray[i] = aTempTextView;
			// Indexes 0 to 2 go to the first bar, 3 to 5 to the second and 6 and 7 to the third,
			// matching the group tabs that select pages 0, 3 and 6.
			if(i>5)
				aLinearLayout3.addView(aTempTextView);
			else if(i>2)
				aLinearLayout2.addView(aTempTextView);
			else
				aLinearLayout1.addView(aTempTextView);

		}
		
	}
	
	/**设置二级工具栏焦点并加载对应数据*/
	private void SetToolsBarFoucs(int index, boolean aIsUpdate)
	{
		// Highlights only the tab whose index matches and resets the rest, then swaps in the page;
		// an index above 7 highlights nothing and leaves the container empty.
		mCurSelectIndex = index;
		for(int i = 0; i < mToolsBarTextViewArray.length; ++i)
		{
			TextView aTempTextView = mToolsBarTextViewArray[i];
			if(index == i)
			{
				aTempTextView.setBackgroundResource(R.drawable.stocks_toolsbar_bg);
				aTempTextView.setTextColor(0xffff0000);
			}
			else
			{
				aTempTextView.setBackgroundColor(0xfff0f0f0);
				aTempTextView.setTextColor(0xff000000);
			}
		}
		SetToolsBarData(index, aIsUpdate);
	}
	
	/**设置二级工具栏数据
	 * @param page 查看哪页
	 * @param isUpdate 是否更新
	 * */
	private void SetToolsBarData(int page, boolean isUpdate)
	{
		// Removes everything first, so only one page is ever attached; with isUpdate false, as at
		// startup, the page is shown without loading.
		mYuQingLayout.removeAllViews();
		switch(page)
		{
			case 0: /*指标概述*/
				mYuQingLayout.addView(mOpinionWarningReviewLayout,AppInfo.FILL_FILL_LAYOUTPARAMS);
				if(isUpdate) mOpinionWarningReviewLayout.LoadUpdate();
			break;
			case 1: /*一周走势*/
				mYuQingLayout.addView(mOpinionWeekLayout);
				if(isUpdate) mOpinionWeekLayout.LoadUpdate();	
			break;
			case 2: /*全市场对比*/
				mYuQingLayout.addView(mOpinionMarketLayout,AppInfo.FILL_FILL_LAYOUTPARAMS);
				if(isUpdate) mOpinionMarketLayout.LoadUpdate();	
			break;
			case 3: /*关注指标概述*/
				mYuQingLayout.addView(mOpinionAttentionReviewLayout,AppInfo.FILL_FILL_LAYOUTPARAMS);
				if(isUpdate) mOpinionAttentionReviewLayout.LoadUpdate();
			break;
			case 4: /*一周走势*/
				mYuQingLayout.addView(mAttentionWeekLayout);
				if(isUpdate) mAttentionWeekLayout.LoadUpdate();
			break;
			case 5: /*全市场对比*/
				mYuQingLayout.addView(mOpinionAttentionMarketLayout,AppInfo.FILL_FILL_LAYOUTPARAMS);
				if(isUpdate) mOpinionAttentionMarketLayout.LoadUpdate();
			break;
			case 6: /*来源分布概述*/
				mYuQingLayout.addView(mOpinionSourceReviewLayout,AppInfo.FILL_FILL_LAYOUTPARAMS);
				if(isUpdate) mOpinionSourceReviewLayout.LoadUpdate();
			break;
			case 7: /*重要媒体*/
				mYuQingLayout.addView(mOpinionSourceMajorMediaLayout,AppInfo.FILL_FILL_LAYOUTPARAMS);
				if(isUpdate) mOpinionSourceMajorMediaLayout.LoadUpdate();
			break;
				default:
					break;
		}
		
	}
	
	/**设置二级工具栏*/
	private void SetToolsBar(int index)
	{
		// Shows one of the three inflated bars; an index outside 0 to 2 leaves the bar empty.
		mToolsBarLayout.removeAllViews();
		switch(index)
		{
			case 0:  //指标
				mToolsBarLayout.addView(mToolsBarLayout1);
			break;
			case 1:   //关注
				mToolsBarLayout.addView(mToolsBarLayout2);
			break;
			case 2:   //来源
				mToolsBarLayout.addView(mToolsBarLayout3);
			break;
			default:
			break;			
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		int index = v.getId();

		switch(index)
		{
		// Each chart tab marks itself, swaps the chart view, shows waiting and requests data for
		// its period.
		case STOCKS_TAB_BAR_V_1_ID:
			SetStocksVTabFoucs(0);
			addMinChartToLayout();	
			showWaiting();
			requestMinData(false);
		break;
		case STOCKS_TAB_BAR_V_2_ID:
			SetStocksVTabFoucs(1);
			addKlineToLayout();
			showWaiting();
			requestKData(KLINE_CYCLE_DAY,false,DAYCOUNT, DAYFLAG);
		break;
		case STOCKS_TAB_BAR_V_3_ID:
			SetStocksVTabFoucs(2);
			addKlineToLayout();
			showWaiting();
			requestKData(KLINE_CYCLE_WEEK,false,WEEKCOUNT, WEEKFLAG);
		break;
		case STOCKS_TAB_BAR_V_4_ID:
			SetStocksVTabFoucs(3);
			addKlineToLayout();
			showWaiting();
			requestKData(KLINE_CYCLE_MONTH,false,MONTHCOUNT, MONTHFLAG);
		break;
		// Group tabs swap the tool bar and select and load its first page: 0, 3 or 6.
		case DETAILS_TAB_BAR_1_ID:
			mTabTextView1.setBackgroundResource(R.drawable.stocks_tab_bg_select);
			mTabTextView2.setBackgroundResource(R.drawable.stocks_tab_bg);
			mTabTextView3.setBackgroundResource(R.drawable.stocks_tab_bg);
			SetToolsBar(0);
			SetToolsBarFoucs(0, true);
		break;
		case DETAILS_TAB_BAR_2_ID:
			mTabTextView1.setBackgroundResource(R.drawable.stocks_tab_bg);
			mTabTextView2.setBackgroundResource(R.drawable.stocks_tab_bg_select);
			mTabTextView3.setBackgroundResource(R.drawable.stocks_tab_bg);
			SetToolsBar(1);
			SetToolsBarFoucs(3, true);
		break;
		case DETAILS_TAB_BAR_3_ID:
			mTabTextView1.setBackgroundResource(R.drawable.stocks_tab_bg);
			mTabTextView2.setBackgroundResource(R.drawable.stocks_tab_bg);
			mTabTextView3.setBackgroundResource(R.drawable.stocks_tab_bg_select);
			SetToolsBar(2);
			SetToolsBarFoucs(6, true);
		break;
		// IDs from 0 upward belong to the sentiment tab views created in InitToolsBar.
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			SetToolsBarFoucs(index, true);		 		
		 break;
		// Any other ID, such as a bottom bar button, opens the detail screen; selcetindex is the
		// raw view ID, so it includes the STOCKS_BOTTOM_ID_INIT offset.
		default:
			Intent intent = new Intent();
			intent.setClass(this,StocksInfoDetailsActivity.class);	
			Bundle mBundle = new Bundle();			
			mBundle.putInt("selcetindex", index);
			// The price strings are sent only after a quote has arrived, and havePriceFlag tells
			// the receiver whether they exist.
			if (mStockPriceInfo != null)  //如果获取到数据
			{
				mBundle.putBoolean("havePriceFlag", true);
				mBundle.putString("stockParam1", AppInfo.PriceFloatToString(mStockPriceInfo.m_fOpenPrice, mStockPriceInfo.DecimalNum));
				mBundle.putString("stockParam2", AppInfo.PriceFloatToString(mStockPriceInfo.m_fHighPrice, mStockPriceInfo.DecimalNum));
				mBundle.putString("stockParam3", AppInfo.PriceFloatToString(mStockPriceInfo.m_fLowPrice, mStockPriceInfo.DecimalNum));
				mBundle.putString("stockParam4", AppInfo.getPercentage(mStockPriceInfo.m_fRangePercent, 2));
				mBundle.putString("stockParam5", AppInfo.floatToStringVol(mStockPriceInfo.m_fVol));
				mBundle.putString("stockParam6", AppInfo.PriceFloatToString(mStockPriceInfo.m_fCurPrice, mStockPriceInfo.DecimalNum));
			}else
			{
				mBundle.putBoolean("havePriceFlag", false);
			}
			mBundle.putString("stockCode", stkCode);
			mBundle.putString("stockMarket",stkMarket);
			mBundle.putString("stockName",stkName);
			intent.putExtras(mBundle);
			startActivity(intent);
			
		}
	}
	
	
	/**
	 * Must run after stkName, stkCode and stkMarket are set, since it shows them and checks the
	 * watchlist for the button icon.
	 */
	private void InitTitle() {
		titleTV.setTextSize(16);
		titleTV.setText(stkName);
		smallTitleTV.setText(stkCode);
		smallTitleTV.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView.setBackgroundResource(R.drawable.title_back);
		mTitleBackButtonTextView.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishes first, then passes a back key event to onKeyDown.
				StocksDetailsActivity.this.finish();
				KeyEvent key = new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_BACK);
				StocksDetailsActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, key);
			}
		});

		//刷新按钮
		mTitleFlashButtonTextView.setVisibility(View.VISIBLE);
		mTitleFlashButtonTextView.setBackgroundResource(R.drawable.refresh_icon);
		
		mTitleFlashButtonTextView.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Repeats the request for the selected chart tab, and never for the sentiment
				// screen.
				if (m_OptcurrentTableIndex == 0) {
					showWaiting();
					requestMinData(false);
				}else if (m_OptcurrentTableIndex ==1)
				{
					showWaiting();
					requestKData(KLINE_CYCLE_DAY,false, DAYCOUNT, DAYFLAG);
				}else if (m_OptcurrentTableIndex == 2)
				{
					showWaiting();
					requestKData(KLINE_CYCLE_WEEK,false,WEEKCOUNT, WEEKFLAG);
				}else if (m_OptcurrentTableIndex == 3)
				{
					showWaiting();
					requestKData(KLINE_CYCLE_MONTH,false,MONTHCOUNT, MONTHFLAG);
				}
				
			}
		
		});

		//自选，增加按钮为true，删除为false
		mTitlesearchButtonTextView.setVisibility(View.VISIBLE);
		// The right title button shows add when the stock is not in the watchlist and delete when
		// it is; titleOnClick swaps the icon after each change.
		if(!isMyStock(stkCode, stkMarket))
		{
			mTitlesearchButtonTextView.setBackgroundResource(R.drawable.title_add);
		}
		else
		{
			mTitlesearchButtonTextView.setBackgroundResource(R.drawable.title_delete);
		} 
	}
	@Override
	protected void titleOnClick(int viewId) {
		// Its result is not used; the steps below run either way.
		isNetworkConnected();		
		if (viewId == R.id.right1BtnTV) {
			if(!isMyStock(stkCode, stkMarket))
			{
				// Adding updates the watchlist and record store first; server sync follows only
				// for non-index stocks.
				if(addToMyStock(stkCode, stkMarket, stkName)){
					Toast.makeText(this, "自选股添加成功", Toast.LENGTH_SHORT).show();
					mTitlesearchButtonTextView.setBackgroundResource(R.drawable.title_delete);

					boolean isInitStkCode = initStkCode(stkCode, stkMarket);
					if(!isInitStkCode){
						// newcode holds the stock with each enabled postfix and becomes push tags;
						// allcodes, built after the add, is the list posted to the server.
						final String newcode = getTheCode(stkCode);
						final String allcodes = getAllCodes();
						upLoadOneStockToServer(StocksDetailsActivity.this, newcode, allcodes);
					}
				}
			}
			else
			{
				// Deleting removes the tags for this stock and posts the list rebuilt after
				// removal, so the server's list no longer holds it.
				if(delFromMyStock(stkCode, stkMarket, stkName)){
					Toast.makeText(this, "自选股删除成功", Toast.LENGTH_SHORT).show();
					mTitlesearchButtonTextView.setBackgroundResource(R.drawable.title_add);
					
					boolean isInitStkCode = initStkCode(stkCode, stkMarket);
					if(!isInitStkCode){
						final String removecode = getTheCode(stkCode);
						final String allcodes = getAllCodes();
						unsubscribeOptionStock(StocksDetailsActivity.this, removecode, allcodes);
					}
				}
			}
		}
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	private void saveOptionStocks(String stkcode){
		SharedPreferences.Editor editor = getSharedPreferences(OPTION_STOCKCODES_FILENAME,
				Context.MODE_PRIVATE).edit();
		editor.putInt(optionstocks_size, 0);
	}
	
	/**
	 * Switch 0 is skipped. For each other enabled switch it appends the code, that switch's
	 * postfix and a comma, then drops the final comma; with switches 1 and 3 on, the result is
	 * code+postfix1,code+postfix3.
	 */
	public String getTheCode(String stkCode) {
		String tempcode ="";
		for (int j = 1; j < AppInfo.pushSwitchStatus.size(); j++) {
			if (AppInfo.pushSwitchStatus.get(j)) {
				tempcode = tempcode + stkCode +AppInfo.pushSwitchPostfix[j]+",";
			}
		}
		if (tempcode != null && tempcode !="") {
			tempcode = tempcode.substring(0, tempcode.length() - 1);  //remove the last ','
		}
		return tempcode;
	}
	
	 public static void upLoadStockToServer(Context context, String codes,UpLoadStockToServer.iDelegate delgate)
	 {
		 // Push tags are set on the calling thread before the upload runs in the background, so
		 // the tags change even if the post fails.
		 UpLoadStockToServer upLoadStockToServer = new UpLoadStockToServer(context, codes,delgate);
		 List<String> tags = Utils.getTagsList(codes);
			PushManager.setTags(context, tags);
		 upLoadStockToServer.execute(UPLOAD_ONE);
	 }
	 
	 public static void upLoadStockToServer(Context context, String codes)
	 {
		 UpLoadStockToServer upLoadStockToServer = new UpLoadStockToServer(context, codes);
		 List<String> tags = Utils.getTagsList(codes);
			PushManager.setTags(context, tags);
		 upLoadStockToServer.execute(UPLOAD_ONE);
	 }
	 
	 public static void upLoadOneStockToServer(Context context, String stkCode, String allcodes){
		 // Tags cover only the new stock's codes, while the post carries allcodes.
		 UpLoadStockToServer upLoadStockToServer = new UpLoadStockToServer(context, stkCode, allcodes);
		 List<String> tags= Utils.getTagsList(stkCode);
		 PushManager.setTags(context, tags);
		 upLoadStockToServer.execute(UPLOAD_ONE);
	 }
	// remove stock tag from httpserver
	 public static void unsubscribeOptionStock(Context context, String delcodes, String codes){
		 // Uses the constructor without a context, so no delegate is told; only the removed codes'
		 // tags are deleted.
		 UpLoadStockToServer upLoadStockToServer = new UpLoadStockToServer(delcodes, codes);
		 List<String> tags= Utils.getTagsList(delcodes);
		 PushManager.delTags(context, tags);
		 upLoadStockToServer.execute(UPLOAD_ONE);
	 }
	 
	 /**
	  * Switch 0 adds its postfix alone, and each other enabled switch adds every watchlist code
	  * with that postfix. With switches 0 and 1 on and a watchlist of 600000/sh, the result is
	  * postfix0,600000postfix1.
	  */
	 public static String getAllCodes(){
		 String allcodes = "";
			for (int i = 0; i < AppInfo.pushSwitchStatus.size(); i++) {
				if (i==0 && AppInfo.pushSwitchStatus.get(0)) {
					allcodes = allcodes + AppInfo.pushSwitchPostfix[i]+",";
				}else if (AppInfo.pushSwitchStatus.get(i)) {
					allcodes = allcodes + eachStkcode(AppInfo.pushSwitchPostfix[i]) ;
				}
			}
			if (allcodes != null && allcodes.length() > 0) {
				allcodes = allcodes.substring(0, allcodes.length() - 1);  //remove the last ','
			}
			return allcodes;
	 }
	 
	 /**
	  * Index stocks are skipped, and each entry ends with a comma, which getAllCodes trims from
	  * the end.
	  */
	 public static String eachStkcode(String postfix){
		 String codes = "";
		 for (int i = 0; i < AppInfo.myStockVec.size(); i++) {
			 String code = AppInfo.myStockVec.elementAt(i).getStockCode();
			 String marketId = AppInfo.myStockVec.elementAt(i).getMarketID();
			 boolean isInitStkCode = initStkCode(code, marketId);
			 if (!isInitStkCode) {
				 codes += code + postfix+",";
			 }
		}
		 return codes;
	 }
 
	 /**
	  * 是否为上证指数或深证成指
	  * @param code
	  * @param marketId
	  */
	 public static Boolean initStkCode(String code, String marketId){
		 // Markets are compared exactly, so only lower-case "sh" and "sz" count as index markets.
		 if((code.equals("000001") && marketId.equals("sh")) ||   //上证指数的code
					(code.equals("399001") && marketId.equals("sz"))){ //深圳指数的code
				 return true;
		 }else
		 {
			 return false;
		 }

	 }
	 
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Shows only the layout for the new orientation, then redraws the current chart once after
		// the next layout pass, when the newly shown views have been measured.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			
			//横屏时不显示竖屏界面
			mVLayout.setVisibility(View.GONE);
			mHLayout.setVisibility(View.VISIBLE);
			// The listener sits on the portrait chart host in both branches and removes itself
			// after its first call, so it runs once per rotation.
			ViewTreeObserver observer = stockMinChartLayout.getViewTreeObserver();
			// 添加布局这种监听监听者 
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				// 注册监听事件，视图树结束 
				@Override
				public void onGlobalLayout() { 
					if (m_OptcurrentTableIndex==0) {
						updateMinChartUI();
						
					} else { 
						updateKlinetUI();
					}
					// 移除
					stockMinChartLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
				}
			});

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			
			mVLayout.setVisibility(View.VISIBLE);
			mHLayout.setVisibility(View.GONE);

			ViewTreeObserver observer = stockMinChartLayout.getViewTreeObserver();

			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				// 注册监听事件，视图树结束 
				@Override
				public void onGlobalLayout() { 
				
					if (m_OptcurrentTableIndex==0) {
						updateMinChartUI();
						
					} else { 
						updateKlinetUI();
					}
					// 移除 
					stockMinChartLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
				}
			});

		}
	}


	@Override
	public void viewChanged(int preScreen, int newScreen) {
		// Any screen switch stops auto refresh; nothing restarts it here, only the next reply or
		// resume through processRefresh.
		stopRefresh();
		switch(newScreen)
		{
			case 0:
				mTitleFlashButtonTextView.setVisibility(View.VISIBLE);
				
				// Screen 0 clears the scroller's no-deal rectangle and lets the device choose the
				// orientation again.
				mClassicScrollLayout.setNoDealRect(new Rect(0,0,0,0));
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // 横竖屏幕自动切换

				mPointImageView1.setImageResource(R.drawable.point_select);
				mPointImageView2.setImageResource(R.drawable.point);
			break;
			case 1:
				mTitleFlashButtonTextView.setVisibility(View.GONE);
				
				// Screen 1 marks the tool bar area, widened by 5 px above and below, as the
				// no-deal rectangle, locks portrait and loads the warning overview page.
				mClassicScrollLayout.setNoDealRect(new Rect(mToolsBarLayout.getLeft(),mToolsBarLayout.getTop()-5,mToolsBarLayout.getRight(),mToolsBarLayout.getBottom()+5));
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 当前屏幕模式为竖屏模式
				mOpinionWarningReviewLayout.LoadUpdate();
				
				mPointImageView1.setImageResource(R.drawable.point);
				mPointImageView2.setImageResource(R.drawable.point_select);
				break;
		}		
	}
	
	private void addMinChartToLayout() {
		// Both chart hosts get their intraday charts, so rotating shows the same tab.
		stockMinChartLayout.removeAllViews();
		stockMinChartLayout.addView(mc);
		stockMinchartLayoutHor.removeAllViews();
		stockMinchartLayoutHor.addView(mcLand);
		// Legend labels exist only after a K-line tab has been opened; until then the intraday
		// legend is left as the layout defines it.
		if (demoTitleTV1 != null) {
			demoTitleTV1.setVisibility(View.GONE);
			demoAreaTV1.setVisibility(View.GONE);

			demoTitleTV2.setText("分时 " );
			demoTitleTV3.setText("均线");
			demoAreaTV2.setBackgroundColor(0xff2bb4ff);		
			demoAreaTV3.setBackgroundColor(0xffc94cc9);
		}
	}

	private void addKlineToLayout() {
		// Legend views are looked up only once and then reused.
		if (demoTitleTV1 == null) {
			demoTitleTV1 = (TextView) findViewById(R.id.landtitle1Tv);
			demoTitleTV2 = (TextView) findViewById(R.id.landtitle2Tv);
			demoTitleTV3 = (TextView) findViewById(R.id.landtitle3Tv);
			demoAreaTV1 = (TextView) findViewById(R.id.fillArea1Tv);
			demoAreaTV2 = (TextView) findViewById(R.id.fillArea2Tv);
			demoAreaTV3 = (TextView) findViewById(R.id.fillArea3Tv);
		}
		demoTitleTV1.setVisibility(View.VISIBLE);
		demoAreaTV1.setVisibility(View.VISIBLE);
		demoTitleTV2.setText("M10 ");
		demoTitleTV3.setText("M20");
		demoAreaTV2.setBackgroundColor(0xff0142fe);
		demoAreaTV3.setBackgroundColor(0xfff30000);

		// Reused K-line views are cleared, so the bars of the previous period are not shown while
		// the new request loads.
		if (kline == null) {
			kline = new KLine(this, null);
		} else {
			kline.clearKlineData();
		}
		if (klineLand == null) {
			klineLand = new KLine(this, null);
			klineLand.setLandFalg(true);
		} else {
			klineLand.clearKlineData();
		}
		stockMinChartLayout.removeAllViews();
		stockMinChartLayout.addView(kline);
		stockMinchartLayoutHor.removeAllViews();
		stockMinchartLayoutHor.addView(klineLand);
	}
	
	

	/**
	 * Shared by requestMinData, requestKData and their listeners; true marks a timer request,
	 * whose errors show no dialog.
	 */
	private boolean isAutoReflesh = false;
	@Override
	public void OnAction(int type, Object arg) {
		switch(type)
		{
			// Sentiment pages report 0 when loading starts and 1 when it ends.
			case 0:
				showWaiting();
			break;
			case 1:
				closeWait();
			break; 
			default:
			break;
		}
	}

	/**
	 * Market and code must both match; the market comparison is case-sensitive.
	 */
	private boolean isMyStock(String a_code, String a_market){
		
		boolean result = false;
	
		for(int i=0; i< AppInfo.myStockVec.size(); i++){
			if(a_market.equals(AppInfo.myStockVec.elementAt(i).getMarketID()) && a_code.equals(AppInfo.myStockVec.elementAt(i).getStockCode())){//股票市场和代码都一样即为一只股票
				result = true;
				break;
			}
		}
		
		return result;
	}

   private boolean addToMyStock(String a_code, String a_market, String a_name){
		
		boolean result = false;
		
		// The add is refused with an error dialog once the watchlist holds MYSTOCK_MAX_COUNT
		// stocks.
		if(AppInfo.myStockVec.size() < AppInfo.MYSTOCK_MAX_COUNT)       //限制最多只允许添加100只自选股
		{

			// Returns true only when both the vector add and the record insert finish; any
			// exception gives false.
			try{
				Stock stk = new Stock();
				stk.setMarketID(a_market);
				stk.setStockCode(a_code);
				stk.setStockName(a_name);
				AppInfo.myStockVec.add(stk);
				RecordStoreManager.getInstance().insertRecord(a_code, a_market, a_name);  
				RecordStoreManager.getInstance().close();
				result = true;

			}catch(Exception ex){				
			}
		}
		else
		{
			showErrorDialog("已超过最大数量");
		}
		return result;
	}
	
	private boolean delFromMyStock(String a_code, String a_market, String a_name){
		
		boolean result = false;
		boolean isLooked = false;
		
		try{
			
			// Removes only the first entry matching code and market; the stored record is deleted
			// only when one was found.
			for(int i=0; i<AppInfo.myStockVec.size(); i++){
				if(AppInfo.myStockVec.elementAt(i).getStockCode().equals(a_code) && AppInfo.myStockVec.elementAt(i).getMarketID().equals(a_market)){
					AppInfo.myStockVec.remove(i);
					isLooked = true;
					break;
				}
			}
			
			if(isLooked){
			    RecordStoreManager.getInstance().deleteRecord(a_code, a_market);
				RecordStoreManager.getInstance().close();
				result = true;
			}
						
		}catch(Exception ex){
		}
		
		return result;
	}
	
	protected void InitBottomBar(int curIndex)
	{
		// curIndex -1, as passed from onResume, selects no button.
		m_btnBottomToolsBar = new TextView[BOTTOM_ITEM_ARRAY.length];
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
		params.setMargins(1, 0, 1, 0);
		
		// For index stocks the whole bottom area is hidden, but the buttons are still built.
		if(isIndexFlag){
			findViewById(R.id.bottomWholeLayout).setVisibility(View.GONE);
		}
		LinearLayout aTempUpLayout = (LinearLayout)findViewById(R.id.Bottom_UpLayout);
		aTempUpLayout.removeAllViews();
		LinearLayout aTempDownLayout = (LinearLayout)findViewById(R.id.Bottom_DownLayout);
		aTempDownLayout.removeAllViews();
		for(int i=0;i<BOTTOM_ITEM_ARRAY.length;i++)
		{
			TextView aTempTextView = new TextView(this);
			m_btnBottomToolsBar[i] = aTempTextView;
			if(curIndex==i)
				aTempTextView.setBackgroundResource(R.drawable.stock_bottom_select_bg);
			else
				aTempTextView.setBackgroundResource(R.drawable.stock_bottom_bg);
			aTempTextView.setTextColor(0xffffffff);
			aTempTextView.setPadding(10, 0, 10, 0);
			aTempTextView.setGravity(Gravity.CENTER);
			// Offsetting by STOCKS_BOTTOM_ID_INIT keeps these IDs clear of onClick's named cases,
			// so they reach its default branch.
			aTempTextView.setId(i + STOCKS_BOTTOM_ID_INIT);
			aTempTextView.setOnClickListener(this);
			aTempTextView.setLayoutParams(params);
			String aStr = BOTTOM_ITEM_ARRAY[i];
			// The first five items go in the upper row and the rest in the lower row.
			if(i < 5)
			{
				aTempUpLayout.addView(aTempTextView);
			}
			else
				aTempDownLayout.addView(aTempTextView);
			
			aTempTextView.setText(aStr);
		}
	}
	
	class RequestData extends Thread
	{
		public void run()
		{
			// Runs the first intraday request off the main thread; the reply still reaches the
			// views through UpdateDataHandler.
			requestMinData(false);
		}
	}

	// 停止自动更新
	public void stopRefresh() {
		// 去掉定时刷新的通知
		if (aTimerTask != null) {
			// Cancelling both stops the pending task and the timer thread; either may be null
			// before the first schedule.
			aTimerTask.cancel();
		}
		if (aTimer != null) {
			aTimer.cancel();
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Stops auto refresh while the screen is hidden.
		stopRefresh();
	}	
	
	public void processRefresh() {

		int period = 0;
		
		// Auto refresh runs only while screen 0 is showing and the activity is in front, so a reply
		// that comes after onPause schedules nothing; onResume starts it again. An autoRefleshTIme
		// of 0 turns it off.
		if(isShow && mClassicScrollLayout.getCurScreen()==0){
			// For example, autoRefleshTIme 5 gives 5000 ms, used both as the first delay and as
			// the period.
			period = autoRefleshTIme * 1000;
			if (period != 0) {
				aTimer = new Timer();
				aTimerTask = new TimerTask() {
					public final void run() {
						// The timer thread reads the selected tab each time it fires, so a tab
						// switch changes what the next tick requests.
						if (m_OptcurrentTableIndex == 0) {
							requestMinData(true);
						} else if (m_OptcurrentTableIndex == 1) {
							requestKData(KLINE_CYCLE_DAY, true, DAYCOUNT, DAYFLAG);
						} else if (m_OptcurrentTableIndex == 2) {
							requestKData(KLINE_CYCLE_WEEK, true, WEEKCOUNT, WEEKFLAG);
						} else if (m_OptcurrentTableIndex == 3) {
							requestKData(KLINE_CYCLE_MONTH, true, MONTHCOUNT, MONTHFLAG);
						}									
					}					
				};
				aTimer.scheduleAtFixedRate(aTimerTask, period, period);
			}
		}
		
	}
}
