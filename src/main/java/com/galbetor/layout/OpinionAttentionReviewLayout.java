/*
 * Fetches two attention-score records for one stock on a background thread and shows them as a
 * dial chart and two coloured sentences. LoadUpdate starts a LoadUpdateTask: LoadData fills the
 * string fields from ds_ on the worker, and onPostExecute hides the loading state through the
 * listener. If the load succeeded, initData then reads level names, colours and score ranges from
 * resources, and updateUI builds the view. getLevelIndex maps a score to one of four levels, and
 * that index selects the colour, level name and description together. The level arrays and colours
 * are static, so all instances share them.
 */
package com.galbetor.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.activity.R;
import com.galbetor.activity.StocksActivity;
import com.galbetor.activity.StocksDetailsActivity;
import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.utils.DataFormatUtil;
import com.galbetor.utils.OpinionAttentionReviewChart;

public class OpinionAttentionReviewLayout extends LinearLayout
{
	private LinearLayout mChartLayout;
	private TextView mContentTextView1;
	private TextView mContentTextView2;

	/**
	 * attentionLevel, attentionLevelDesc and colors are static, so every instance shares them and
	 * each initData call overwrites them. The four colours are indexed by getLevelIndex and
	 * inserted into the font tags as decimal ints.
	 */
	private static String []attentionLevel=null;
	private static String []attentionLevelDesc=null;
	
	//定义色值
	private static int []colors=new int[4];
	
	//分值区域 
	private String []range1=null;
	/**
	 * range1 to range4 each hold a low and a high bound as strings, parsed again on every
	 * getLevelIndex call.
	 */
	private String []range2=null;
	private String []range3=null;
	private String []range4=null;

	/**
	 * Fields ending in 1 come from JSON item 0 and those ending in 2 from item 1; LoadData sets
	 * them only when there are exactly two items.
	 */
	String publishedAt1;
	String rank1;
	String rankPercent1;
	String score1;
	String lastModTime1;
	String publishedAt2;
	String rank2;
	String rankPercent2;
	String score2;
	String lastModTime2;
	/**
	 * The parsed score of item 1, which drives the dial and the first sentence.
	 */
	float attention = 0.0f;
	
    private AppOper m_listener;
	private Context context;
	private boolean mIsLoadOk;
	private boolean isUpdate;
	//屏幕宽度(px)
	private int mScreenWidth;
	//股票代码
	private String mStockCode = "";
	
	public OpinionAttentionReviewLayout(Context context,String aStockCode, int width) {
		super(context);
		this.context = context;
		this.mStockCode = aStockCode;
		this.mScreenWidth = width;	
		this.isUpdate = false;	
	}
	
	/**
	 * Does nothing once an update has succeeded; after a failed update it starts a new load.
	 */
	public void LoadUpdate(){
		if(!this.isUpdate){
			new LoadUpdateTask().execute();
		}
	}	
	
	public void setListener(AppOper appOper){
		m_listener = appOper;
	}
	
	class LoadUpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			//异步线程处理主要数据
			mIsLoadOk = LoadData();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			//显示加载动画
			if(m_listener!=null){
				m_listener.OnAction(0, null);
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			//隐藏加载动画
			if(m_listener!=null){
				m_listener.OnAction(1, null);
			}
			// initData has to run first, because updateUI reads the ranges, colours and level
			// texts it loads.
			if(mIsLoadOk == true){
				initData();
				isUpdate = updateUI(context);
			}
		}
	}
	
	private void initData(){
		attentionLevel=getResources().getStringArray(R.array.opinionattentionlevel);
		attentionLevelDesc=getResources().getStringArray(R.array.opinionattentionleveldesc);
		
		colors[0]=getResources().getColor(R.color.opinionattention_1);
		colors[1]=getResources().getColor(R.color.opinionattention_2);
		colors[2]=getResources().getColor(R.color.opinionattention_3);
		colors[3]=getResources().getColor(R.color.opinionattention_4);
		
	    range1=getResources().getStringArray(R.array.opinionattention_1);
	    range2=getResources().getStringArray(R.array.opinionattention_2);
	    range3=getResources().getStringArray(R.array.opinionattention_3);
	    range4=getResources().getStringArray(R.array.opinionattention_4);
	}
	
	/**
	 * Draws the view as it is, with no measure or layout pass here, onto a new ARGB_8888 bitmap of
	 * the given size at 4 bytes per pixel. For example, 200×400 pixels take 320,000 bytes.
	 */
	public static Bitmap convertViewToBitmap(View view, int bitmapWidth, int bitmapHeight)
	{
		Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	private boolean updateUI(Context context){
		boolean flag = true;
		try {
			View view = LayoutInflater.from(context).inflate(R.layout.opinionattention_review, null);
			// Clears earlier content so that each successful call leaves exactly one review view.
			this.removeAllViews();
			mChartLayout = (LinearLayout)view.findViewById(R.id.innerLayout);		
			mContentTextView1  = (TextView)view.findViewById(R.id.ContentTextView1);
			mContentTextView2  = (TextView)view.findViewById(R.id.ContentTextView2);
			
			// 将仪表盘加入图表容器
		    OpinionAttentionReviewChart myView = new OpinionAttentionReviewChart(context,attention);
		    //宽高根据屏幕类型决定
		    int dimensionWidth = 0;
			int dimensionHeight = 0;
			// Small, medium and unknown screen types add the chart directly. On large screens the
			// chart is drawn into a 200×400 bitmap and scaled to 300×600 (1.5×); on big-large
			// screens it is scaled to 400×800 (2×).
			switch (AppInfo.mScreenType) {
			case AppInfo.SCREEN_SMALL:
		 		mChartLayout.addView(myView);
				break;
			case AppInfo.SCREEN_MEDIUM:
		 		mChartLayout.addView(myView);
				break;
			case AppInfo.SCREEN_LARGE:
				dimensionWidth = 200;
		 		dimensionHeight = 400;
		 		
				//将目标view转换成bitmap  
				Bitmap bm1 = convertViewToBitmap(myView, dimensionWidth, dimensionHeight);
				//再将bitmap放大  
				Bitmap bm = Bitmap.createScaledBitmap(bm1, dimensionWidth+100, dimensionHeight+200, true);    
		 		ImageView aImageView = new ImageView(context);
		 		aImageView.setImageBitmap(bm);
		 		mChartLayout.addView(aImageView);
		 		break;
			case AppInfo.SCREEN_BIGLARGE:
				dimensionWidth = 200;
		 		dimensionHeight = 400;
		 		
				//将目标view转换成bitmap  
				Bitmap bm3 = convertViewToBitmap(myView, dimensionWidth, dimensionHeight);
				//再将bitmap放大一倍  
				Bitmap bm2 = Bitmap.createScaledBitmap(bm3, dimensionWidth+200, dimensionHeight+400, true);    
		 		ImageView aImageView2 = new ImageView(context);
		 		aImageView2.setImageBitmap(bm2);
		 		mChartLayout.addView(aImageView2);
				break;
			default:
		 		mChartLayout.addView(myView);
			}
			addView(view, AppInfo.FILL_FILL_LAYOUTPARAMS);
			float s2 = attention;
			// If LoadData did not find exactly two items, score1 is still null. Float.parseFloat
			// then throws NullPointerException, so the catch clears the view and shows the toast.
			float s1 = Float.parseFloat(score1);
			
			//校验排名数据
			Integer.parseInt(rank2);
			// Both results are discarded; the calls only make a missing or non-numeric rank throw
			// into the catch, so nothing is shown.
			Integer.parseInt(rank1);
			
			//contentTextView1
			StringBuffer html1 = new StringBuffer();
			
			// The first sentence uses item 1: its lastModTime, its score, and the level name and
			// description for that score.
			html1.append(DataFormatUtil.getFormatDateToMin(lastModTime2) + "，"
	                    + "得分<font color='"+ colors[getLevelIndex(attention)] +"'><b>"+ getFormatStr(s2) + "</b></font>"
	                    + "度，位于<font color='"+ colors[getLevelIndex(s2)] +"'><b>" + attentionLevel[getLevelIndex(s2)] + "</b></font>"
	                  	+ "区域，"+attentionLevelDesc[getLevelIndex(s2)]+"。");
			
			mContentTextView1.setText(Html.fromHtml(html1.toString()));
			
			//contentTextView2
			StringBuffer html2 = new StringBuffer();
			// The second sentence uses item 0: its published date, score and level name.
			html2.append(publishedAt1+"得分<font color='"+ colors[getLevelIndex(s1)] + "'><b>"+getFormatStr(s1)+"</b></font>"+"度，"+"位于"+
			             "<font color='" + colors[getLevelIndex(s1)] + "'>" +"<b>"+attentionLevel[getLevelIndex(s1)]+"</b>"+"</font>"+"区域。"+
					     "<br>");
			mContentTextView2.setText(Html.fromHtml(html2.toString()));
		} catch (Exception e) {
			flag = false;
			this.removeAllViews();
			// This runs in onPostExecute on the UI thread, so it can show the toast directly
			// without the handler.
			Toast.makeText(context, "对不起，暂无相关数据", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}
	
    private boolean LoadData() {    
    	boolean bOk = false;
		try {
			 bOk = StocksActivity.ds_.Opinion_Attention_About(mStockCode, null);
			 // The tab index 3 is fixed here; if the selection has moved, the load is dropped
			 // without a toast.
			 if (StocksDetailsActivity.mCurSelectIndex != 3) {
					return false;
			 }
			 
			 Message msg = new Message();
			 if (bOk == false) {
			       msg.obj = getResources().getString(R.string.NoDataMsg);
				   mShowToastInfoHandler.sendMessage(msg);
			 }else {
				 // A count of 0 fails with NoContentMsg. A count of 2 fills the fields. Any other
				 // count keeps bOk true but leaves the fields as they were (null on a first load),
				 // so updateUI then fails on score1.
				 int count = StocksActivity.ds_.getJsonManager().getItemsCount();
				 if (count == 0) {
                    msg.obj = getResources().getString(R.string.NoContentMsg);
                    mShowToastInfoHandler.sendMessage(msg);
                    return false;
				 } else if (count == 2) {
					  publishedAt1 = StocksActivity.ds_.getJsonManager().getMultipleItemByName(0, "publishedAt");
					  //格式化日期
					  publishedAt1 = DataFormatUtil.getFormatDate(publishedAt1);
					  
					  rank1 = StocksActivity.ds_.getJsonManager().getMultipleItemByName(0, "rank");
					  rankPercent1 = StocksActivity.ds_.getJsonManager().getMultipleItemByName(0, "rankPercent");
					  score1 = StocksActivity.ds_.getJsonManager().getMultipleItemByName(0, "score");
					  lastModTime1 = StocksActivity.ds_.getJsonManager().getMultipleItemByName(0, "lastModTime");
					  publishedAt2 = StocksActivity.ds_.getJsonManager().getMultipleItemByName(1, "publishedAt");
					  publishedAt2 = DataFormatUtil.getFormatDate(publishedAt2);
					  rank2 = StocksActivity.ds_.getJsonManager().getMultipleItemByName(1, "rank");
					  rankPercent2 = StocksActivity.ds_.getJsonManager().getMultipleItemByName(1, "rankPercent");
					  score2 = StocksActivity.ds_.getJsonManager().getMultipleItemByName(1, "score");
					  lastModTime2 = StocksActivity.ds_.getJsonManager().getMultipleItemByName(1, "lastModTime");
					  
					  // A non-numeric score2 throws here, and the catch turns the load into a
					  // failure.
					  attention = Float.parseFloat(score2);
				}
				
		  }
		} catch (Exception e) {
			bOk = false;
		    Log.e(getClass().getName(), e.toString());
		}
		return bOk;
    }

	/**
	 * Exactly 0 and exactly 100 are printed as plain integers; every other value goes through
	 * DataFormatUtil.fomatFloat.
	 */
	private String getFormatStr(float attention) {
		String attentionFormatStr="";
		if(attention==0)  
			attentionFormatStr="0";
    	else if(attention==100)  
    		attentionFormatStr="100";
    	else 
    		attentionFormatStr = DataFormatUtil.fomatFloat(null, attention);
		return attentionFormatStr;
	}
	
	/**
	 * All four ranges are checked in order and a later match overwrites an earlier one. A score
	 * that is the upper bound of one range and the lower bound of the next gets the later index,
	 * and a score outside every range returns 0.
	 */
	private int getLevelIndex(float num) {
		int c = 0;
		
		if ((Float.parseFloat(range1[0]) <= num) && (num <=Float.parseFloat(range1[1]))) {
			c = 0;
		}
		if ((Float.parseFloat(range2[0]) <= num) && (num <= Float.parseFloat(range2[1]))) {
			c = 1;
		}
		if ((Float.parseFloat(range3[0]) <= num) && (num <=Float.parseFloat(range3[1]))) {
			c = 2;
		}
		if ((Float.parseFloat(range4[0]) <= num) && (num <= Float.parseFloat(range4[1]))) {
			c = 3;
		}
		return c;
	}
	
	/**
	 * Created on the thread that builds the layout, so toasts requested from LoadData's worker
	 * thread are shown there.
	 */
	private Handler mShowToastInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			String tip = (String) msg.obj;
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		}
	};
	
}
