/*
 * Holds app-wide constants and mutable static state: screen type, font sizes, settings labels,
 * quote URL templates, push switches and the watchlist. It also holds static helpers that format
 * numbers as prices, percentages and volumes, convert between dip and px, and pick an up or down
 * price colour. The formatters share four DecimalFormat instances chosen by decimal count.
 */
package com.galbetor.base;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

public class AppInfo {
	
	public static final int	SCREEN_SMALL	 			= 1;		//小屏			
	public static final int	SCREEN_MEDIUM 	 			= 2;		//中屏
	public static final int	SCREEN_LARGE	 			= 3;		//大屏
    public static final int SCREEN_BIGLARGE 			= 4;		//超大屏
	
	public static final int LIST_PAGE_SIZE 		    	= 15;
	public static final int MYSTOCK_MAX_COUNT 			    = 100;		//最大的自选股数量
	
	public static final int USER_READINFO_MAX_NUM       = 3000;	//咨讯缓存最大存储量     
	/**
	 * Set 1000 above USER_READINFO_MAX_NUM.
	 */
	public static final int USER_READINFO_AUTOCLEAR_NUM = 4000; //添加是加1000就自动清理一次
	
    public static final String SHARE_WEIBO_CONTENT = " (来自示例资讯)"; // 分享内容结尾
	
	public static final String[] mWarningDataTitle = {"股价涨到","股价跌到","日涨跌幅度","发布最新公告","发布最新研报","重大事件提醒"};
	
	public static final String FILE_CACHE_PATH    = "com_p5w";

//================================================
// 图片属性
	public static String mPicTitle;			 				//图片属性/轮播
	public static String mPicShareUrl;			 				//图片属性/轮播
	public static String mPicUrl;							//图片属性/轮播
	public static String mPicDetailsUrl;			 				//图片属性/轮播
	/**
	 * Stays -1 until a screen type from the constants above is assigned.
	 */
	public static int mScreenType = -1;								//屏幕类型，此部分涉及到加载不同大小尺寸的图片
	
	/**
	 * Both arrays hold three sizes, the same count as the font choices in row 0 of
	 * mSelectItemArray.
	 */
	public static final int[] INFO_FONT_SIZE_ARRAY = {16,22,26};
	public static final int[] INFO_TEXT_FONT_SIZE_ARRAY = {12,16,20};
	
	public static int mCurInfoFontSize = 0;
	
//================================================
// "设置" 页面
	                                                                                                                                               //0                                                //1                      //2                          //3                                                     
	public static final String[][] mSelectItemArray = {{"小字体","中字体","大字体"},                                                     {""},                     {"不刷新","6秒刷新","15秒刷新","30秒刷新"},                       {""}};
	
	public static boolean mVideoTip = false;
	
	public static final String[] pushSwitchPostfix = {"yaowen", "_new", "_gonggao", "_yanbao"};//推送开关的标志
	/**
	 * Starts null here.
	 */
	public static ArrayList<Boolean> pushSwitchStatus;       //推送开关的状态
	
//================================================
// 视频直播
    public static String mVideoURLLive = "http://mlive.finance-app.example/hls-live/livepkgr/_definst_/liveevent/livestream.m3u8"; //直播地址
    public static String mVideoPlay = "";    //点击的点播地址
    
//================================================
// "设置" 页面
    public static final String VERSION_UPDATE_URL = "http://3g.finance-app.example/config.json"; //版本更新
    
//================================================
//  行情接口
	  public static final String SZSECUIITY_QUOTE_ADD_MYSTOCK =  "http://hq.finance-app.example/hq/action.php?m=prices&list=%s";                  //我的股票
	  public static final String SZSECUIITY_QUOTE_ADD_NOWINFO = "http://hq.finance-app.example/hq/action.php?m=info&a=%s";                        //当前行情
	  public static final String SZSECUIITY_QUOTE_ADD_KLINE   = "http://hq.finance-app.example/hq/action.php?m=kline&count=%s&a=%s&b=%s";         //k线图
	  public static final String SZSECUIITY_QUOTE_ADD_MIN     = "http://hq.finance-app.example/hq/action.php?m=quick&a=%s";                       //分时图
	  
	  /**
	   * These fields hold indexes into AUTO_REFLESH_TIME_ARRAY: 0, 1 and 2 select 0, 6 and 15
	   * seconds.
	   */
	  public static int QUOTE_AUTOREFLESH_TIME_INDEX 		= 0;
	  public static int QUOTE_QUTOREFLESH_TIME_6_SECONDS 	= 1;
	  public static int QUOTE_QUTORELESH_TIME_15_SECONDS    = 2;
	  
	  public static final int [] AUTO_REFLESH_TIME_ARRAY  = {0,6,15,30,60};
	  
	  public static final LinearLayout.LayoutParams FILL_FILL_LAYOUTPARAMS = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
	  
	  public static final long AUTO_CLEAN_CASHE_NUM 	= 400;      //缓存最多数量
	  /**
	   * 10 × 1024 × 1024 bytes.
	   */
	  public static final long AUTO_CLEAN_CASHE_SIZE 	= 10485760; //10M
	  
	  public static String APP_packageName = null;     //程序包名
	  
	//======自选股
	  public static boolean isUpdateStockDic = false;  //之前如果更新过词典，则不再更新
	public static Vector<Stock> myStockVec = new Vector<Stock>(); //全局静态变量//所有的自选股   
	
	
	//=====整理数字
	 public static final DecimalFormat df2 = new DecimalFormat("0.00");
	 public static final DecimalFormat df3 = new DecimalFormat("0.000");
	 public static final DecimalFormat df1 = new DecimalFormat("0.0");
	 public static final DecimalFormat df0 = new DecimalFormat("0");
	 
	 public static String getPercentage(float value,int dec){
		 // Goes through the float's decimal string before rounding half-up: value 0.0123f, dec 2
		 // gives "1.23%", then "+1.23%". Zero gets no sign and negatives keep their minus.
		 BigDecimal bd = new BigDecimal(""+(100f*value));  
		 String per = bd.setScale(dec, BigDecimal.ROUND_HALF_UP).toString() + "%";	 
		 if (value > 0){
			 per = "+" + per;
		 }
		 return per;
	 }
	 public static String floatToString(float value,int dec){
		  
		 String ss = "";
		  // Any dec other than 3, 1 or 2, including 0, falls through to whole numbers.
		  if (dec == 3){
			ss = df3.format(value);
		 }else if (dec == 1){
			 ss = df1.format(value);
		 }else if (dec == 2){
			 ss = df2.format(value);
		 }else{
			 ss = df0.format(value);
		 }
		  
		 return ss;
	 }
	 public static String floatToStringRankge(float value,int dec){
		  
		 String ss = "";
		 if (dec == 3){
			ss = df3.format(value);
		 }else if (dec == 1){
			 ss = df1.format(value);
		 }else if (dec == 2){
		 	 ss = df2.format(value);
		 }else{
			 ss = df0.format(value);
		 }
		 // The plus depends on the raw value, so 0.001 with dec 2 gives "+0.00".
		 if (ss.length() > 0 && value > 0){
			 ss = "+" + ss;
		 }
		  
		 return ss;
	 }
	 public static String doubleToStringVol(double number){
		 String ss = "";
		 // 250000000 gives "2.5亿" and 123456 gives "12.3万". Exactly 100000000 fails the first test
		 // and gives "10000.0万".
		 if (number > 100000000 || number <= -100000000){
			  ss = df1.format((number / 100000000)) + "亿";
		 }else if (number >= 100000 || number <= -100000){
			  ss = df1.format((number / 10000)) + "万";
		 }else {
			 ss = df0.format(number);
		 }
		 return ss;
		}
	 public static String floatToStringVol(float number){
		 String ss = "";
		 // Same thresholds as doubleToStringVol, but on a float, so very large volumes lose
		 // precision before division.
		 if (number > 100000000 || number <= -100000000){
			  ss = df1.format((number / 100000000)) + "亿";
		 }else if (number >= 100000 || number <= -100000){
			  ss = df1.format((number / 10000)) + "万";
		 }else {
			 ss = df0.format(number);
		 }
		  return ss;
	 }
	 public static String PriceFloatToString(float value,int dec){
		 // Zero shows as "-". Unlike floatToString, any dec other than 3 or 1 uses two decimals.
		 String ss = "-";
		 if (value != 0){
			 if (dec == 3){
				ss = df3.format(value);
			 }else if (dec == 1){
				 ss = df1.format(value);
			 }else{
				 ss = df2.format(value);
			 }			 
		 }
		 return ss;
	 }
	//=====dip pix 转换
	 public static int dip2px(Context context, float dipValue){   
		 // Adding 0.5 rounds to the nearest pixel: 10 dip at density 1.5 is 15 + 0.5, which gives
		 // 15.
		 final float scale = context.getResources().getDisplayMetrics().density; 
	     return (int)(dipValue * scale + 0.5f); 
	 }
	
	 public static int px2dip(Context context,float pxValue){   
			 final float scale = context.getResources().getDisplayMetrics().density; 
		     // Adding 0.5 rounds to the nearest dip: 17 px at density 1.5 is 11.33 + 0.5, which
		     // gives 11, and 30 px at density 3 gives 10.
		     return (int)(pxValue / scale + 0.5f);
	 }
	
	//=====颜色
	 public static int MYCOLOR_RED = Color.BLACK;
	 public static int MYCOLOR_GREEN = Color.BLACK;
	 public static int MYCOLOR_GRAY = Color.BLACK;
	 
	 /**
	     * 获取涨跌颜色
	     */
	  public static int getUpDownColor(float valuePrice,float valuePreP){     
		  // A price of 0 or less, or one equal to the previous price, stays gray. 10.5 against
		  // 10.2 gives red, and 10.1 gives green.
		  int tempC = AppInfo.MYCOLOR_GRAY;
		  if (valuePrice > 0){
		      if (valuePrice > valuePreP){
		            tempC = AppInfo.MYCOLOR_RED;
		      }else if (valuePrice < valuePreP){
		           tempC = AppInfo.MYCOLOR_GREEN;
		       }
		  }
		  return tempC;
	  }
}
