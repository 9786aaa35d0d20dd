/*
 * Loads a ranked list of scores for one stock on a background thread and draws each entry as a
 * coloured horizontal bar. LoadUpdate starts a LoadUpdateTask. The task sends listener action 0,
 * and LoadData fetches the data set chosen by the page number. On success the task sends action 1
 * and updateUI builds one bar row per JSON item. A result counts only if
 * StocksDetailsActivity.mCurSelectIndex still equals this page when the fetch returns. The worker
 * shows its toasts through a Handler, and jsonObject is written on the worker and read in
 * onPostExecute.
 */
package com.galbetor.layout;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.activity.R;
import com.galbetor.activity.StocksActivity;
import com.galbetor.activity.StocksDetailsActivity;
import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketLayout extends LinearLayout {
	private TextView[] StockNamesTextViewArray;
	private TextView[] StockScoreTextViewArray;
	private LinearLayout[] StockBarLayoutArray;
	private double[] mScoresArray;
	private AppOper m_listener;
	private View mChartView;
	private JSONObject jsonObject;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs these two in that order.
	 */
	private boolean mIsLoadOk;
	/**
	 * Becomes true only when updateUI succeeds, so later LoadUpdate calls start no task; after a
	 * failure it stays false and the next call tries again.
	 */
	private boolean isUpdate;
	private int page;
	private String mStockCode = "";
	
	private Context context;
	
	/**
	 * The pixel width of a 100-point bar, set from msg.what by upDateHoldingHandler.
	 */
	int BarMaxWidth = 0;
	
	public MarketLayout(Context context, String aStockCode, int page) {
		super(context);
		this.context = context;
		mStockCode = aStockCode;
		this.page = page;
		this.isUpdate = false;
	}
	
	public void LoadUpdate(){
		if(!this.isUpdate){
			new LoadUpdateTask().execute();
		}
	}
	
	public void setListener(AppOper appOper){
		m_listener = appOper;
	}
	
	class LoadUpdateTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			// 异步线程处理主要数据
			mIsLoadOk = LoadData();
			return null;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(m_listener!=null){
				m_listener.OnAction(0, null);
			}
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(mIsLoadOk){
				// Action 1 is sent only after a successful load; on failure the listener gets no
				// second call.
				if(m_listener!=null){
					m_listener.OnAction(1, null);
				}
				initData();
				isUpdate = updateUI(context);
			}
		}
	}
	
	//数据加载
	private boolean LoadData(){
		boolean bOk = false;
		try {
			// Page 2, 3 and 4 load warning market, region and industry data, and page 5, 8 and 9
			// load attention market, region and industry data. Any other page leaves bOk false.
			switch (page) {
			case 2: {
				bOk = StocksActivity.ds_.Opinion_Warning_Market(mStockCode, null);
			}
				break;
			case 3: {
				bOk = StocksActivity.ds_.Opinion_Warning_Region(mStockCode, null);
			}
				break;
			case 4: {
				bOk = StocksActivity.ds_.Opinion_Warning_Industry(mStockCode,	null);
			}
				break;
			case 5: {
				bOk = StocksActivity.ds_.Opinion_Attention_Market(mStockCode, null);
			}
				break;
			case 8: {
				bOk = StocksActivity.ds_.Opinion_Attention_Region(mStockCode, null);
			}
				break;
			case 9: {
				bOk = StocksActivity.ds_.Opinion_Attention_Industry(mStockCode, null);
			}
				break;
			}
			// If the selected index has moved off this page, the result is dropped and no toast is
			// shown.
			if (StocksDetailsActivity.mCurSelectIndex != page) {
				bOk = false;
				return bOk;
			}else {
				// mShowToastInfoHandler was created with the view, so the toast runs on that
				// thread and not on this worker.
				Message msg = new Message();
				if (bOk == false){
					msg.obj = getResources().getString(R.string.NoDataMsg);
					mShowToastInfoHandler.sendMessage(msg);
				}else {
					// Reads the JSON that the preceding ds_ call left in its shared JSON manager.
					String wholeJson = StocksActivity.ds_.getJsonManager().getJsonString();
					jsonObject = null;
					jsonObject = new JSONObject(wholeJson);
					String status = jsonObject.getString("status");
					    // Only the exact string "200" passes. A missing "status" key throws and
					    // ends up in the catch below.
					    if(!"200".equals(status)){
						   msg.obj = getResources().getString(R.string.NoDataMsg);
					       mShowToastInfoHandler.sendMessage(msg);
					       bOk = false;
					   }
				}
			}
		} catch (Exception e) {
			// Any exception, including a JSON parse error or a missing key, counts as a failed
			// load.
			bOk = false;
			Log.e(getClass().getName(), e.toString());
		}
		return bOk;
	}
	
	//数据初始化
	private void initData(){
	
	}
	
	//更新界面UI
	private boolean updateUI(Context context){
		boolean flag = true;
		try {
			this.mChartView = LayoutInflater.from(context).inflate(R.layout.chart_bar, null);
	       	// 190 dp, converted to pixels, is the width of a bar for a score of 100.
	       	int aBarMaxWidth = AppInfo.dip2px(context, 190);
	       	
	       	JSONArray items = jsonObject.getJSONArray("items");
	       	int len = items.length();
	       	this.mScoresArray = new double[len];
	       	this.StockNamesTextViewArray = new TextView[len];
	    	this.StockScoreTextViewArray = new TextView[len];
	    	this.StockBarLayoutArray = new LinearLayout[len];
	    	LinearLayout mLinearLayout = (LinearLayout)mChartView.findViewById(R.id.TotalBarsLayout);
	    	//生成bar代码
			for (int i = 0; i < len; ++i) {
				// The first loop creates and attaches the empty rows; the second loop fills them
				// in the same index order.
				View TempView = LayoutInflater.from(context).inflate(R.layout.bar_item, null);
				this.StockNamesTextViewArray[i] = (TextView)TempView.findViewById(R.id.BarNameTextView);
				this.StockScoreTextViewArray[i] = (TextView)TempView.findViewById(R.id.BarScoreTextView);
				this.StockBarLayoutArray[i] = (LinearLayout)TempView.findViewById(R.id.BarLayout);
				mLinearLayout.addView(TempView); 
			}
			
			for (int i = 0; i < len; ++i) {
				JSONObject item=items.getJSONObject(i);
				double value = item.getDouble("score");
				// The unrounded score is kept for the later resize in upDateHoldingHandler.
				mScoresArray[i] = value;
				
				//得分保留小数点后两位（四舍五入）
				BigDecimal   bd   =   new   BigDecimal(value);
				// BigDecimal(double) takes the exact binary value, which is then rounded half up
				// to two places, e.g. 66.666 becomes 66.67.
				value =   bd.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
				//设置股票得分
				StockScoreTextViewArray[i].setText("" + value);
				//设置股票名字
				String stockcodeString=item.getString("stkcode");
				// The row for this layout's own stock is labelled "我的得分" instead of using its
				// stkname.
				if(mStockCode.equals(stockcodeString)){
					StockNamesTextViewArray[i].setText("我的得分");
				}else{
					StockNamesTextViewArray[i].setText(item.getString("stkname"));
				}
				
				//修改bar的宽度
				double aCurWidth = aBarMaxWidth * value / 100; 
				// The bar width is proportional to the score: with aBarMaxWidth 570 px and a score
				// of 66.67, 570 × 66.67 / 100 = 380.02, which truncates to 380 px. The params are
				// changed in place before the chart is added, so the first layout pass uses them.
				ViewGroup.LayoutParams param = StockBarLayoutArray[i].getLayoutParams();  
				param.width = (int)aCurWidth;  
				
				//修改bar的背景
				if (value > 75) {//75分以上红色
					// The bands use a strict >, so a score of exactly 75 is orange, exactly 50 is
					// yellow and exactly 25 is blue.
					StockBarLayoutArray[i].setBackgroundResource(R.drawable.column_red_bg);
				}else if (value > 50) {//50~75分橙色
					StockBarLayoutArray[i].setBackgroundResource(R.drawable.column_orange_bg);
				}else if (value > 25) {//25~50分黄色
					StockBarLayoutArray[i].setBackgroundResource(R.drawable.column_yellow_bg);
				}else {//25分以下蓝色
					StockBarLayoutArray[i].setBackgroundResource(R.drawable.column_blue_bg);
				}
			}
			   	  
			addView(mChartView, AppInfo.FILL_FILL_LAYOUTPARAMS);
		} catch (Exception e) {
			// Clears any partly added content and returns false, which leaves isUpdate false.
			this.removeAllViews();
			flag = false;
		}
		return flag;
	}
	
	protected Handler upDateHoldingHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the new full-score width. The loop reads the arrays built by
			// updateUI, so this message must come after a successful update, and it resizes only
			// the first six bars.
			BarMaxWidth = msg.what;
			 	for (int i = 0; i < 6; ++i) {
			 		double aCurWidth = mScoresArray[i] * BarMaxWidth / 100; 
					ViewGroup.LayoutParams param = StockBarLayoutArray[i].getLayoutParams();  
					param.width = (int)aCurWidth;  
				}
			 	invalidate();
		}
	};
	
	/**
	 * Runs on the thread that constructed the view, so LoadData can request toasts from the worker
	 * thread.
	 */
	private Handler mShowToastInfoHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			String tip = (String) msg.obj;
			Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
		}
	};
}
