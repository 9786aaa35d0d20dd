/*
 * Builds a vertical bar chart of article counts per major media outlet for one stock. LoadUpdate
 * starts an AsyncTask whose background step fetches data through StocksActivity.ds_ and parses it
 * into jsonObject. Its UI-thread step then inflates one bar item per JSON entry and scales each
 * bar against the largest count. An optional AppOper listener receives action 0 before loading and
 * action 1 after, whether or not loading succeeded. isUpdate becomes true only once a chart was
 * built, so later LoadUpdate calls are skipped, while a failed build leaves it false so the load
 * can be tried again.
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

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 舆情来源主要媒体文章数柱状图
 */
public class OpinionSourceMajorMediaLayout extends LinearLayout
{
	/**
	 * Per-bar views, indexed like the JSON items array and recreated on every build.
	 */
	private TextView [] StockScoreTextViewArray;
	private TextView [] StockNamesTextViewArray;
	private LinearLayout [] StockBarLayoutArray;
	/**
	 * Parsed response, written by LoadData on the background thread and read afterwards by
	 * updateUI on the UI thread.
	 */
	private JSONObject jsonObject;
	private View mChartView;
	private Context context;
	private String mStockCode="";
	/**
	 * Article count per bar, used to find the largest count and to scale the bar heights.
	 */
	private int []mScoresArray;
	private AppOper m_listener;
	private int page;
	/**
	 * Holds updateUI's result; once true, LoadUpdate starts no further load.
	 */
	private boolean isUpdate;
	/**
	 * Carries LoadData's result from doInBackground to onPostExecute.
	 */
	private boolean mIsLoadOk;
	
	/**
	 * 处理Toast提示信息
	 */
	private Handler mShowToastInfoHandler=new Handler()
	{
		// The no-argument Handler binds to the looper of the thread that constructs this view, so
		// toasts requested from LoadData on the background thread are shown on that thread.
		@Override
		public void handleMessage(Message msg) {
			String str=(String)msg.obj;
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	};
	
	public OpinionSourceMajorMediaLayout(Context context, String aStockCode)
	{
		super(context);
		this.context = context;
		mStockCode = aStockCode;
	}
	
	public void LoadUpdate(){
		if(!isUpdate){
			new LoadUpdateTask().execute();
		}
	}
	
	public void setListener(AppOper appOper) {
		m_listener = appOper;
	}
	
	class LoadUpdateTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			mIsLoadOk = LoadData();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (m_listener != null) {
				m_listener.OnAction(0, null);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (m_listener != null) {
				m_listener.OnAction(1, null);
			}
			// Builds the chart only when LoadData succeeded; otherwise nothing is added and
			// isUpdate stays false.
			if (mIsLoadOk) {
				initData();
				isUpdate = updateUI(context);
			}
		}
	}
	
	private boolean updateUI(Context context) 
	{
		boolean rtn = true;
		try {
			// Any exception in this block, such as a missing items key or field, reaches the
			// catch, which clears this layout and returns false.
			mChartView=LayoutInflater.from(context).inflate(R.layout.horizotal_chart_bar, null);
			JSONArray items = jsonObject.getJSONArray("items");
			int len = items.length();
			mScoresArray=new int[len];
			StockNamesTextViewArray=new TextView[len];
			StockScoreTextViewArray=new TextView[len];
			StockBarLayoutArray=new LinearLayout[len];
			
			LinearLayout  mLinearLayout=(LinearLayout)mChartView.findViewById(R.id.TotalBarsLayout);
			int i=0;
			for (i=0;i<len;i++)
			{
				View TempView=LayoutInflater.from(context).inflate(R.layout.horizontal_bar_item, null);
				// Only the first bar item shows its left line, so that line appears once, before
				// the first bar.
				if (i==0)
				{
					LinearLayout aLinearLayout=(LinearLayout)TempView.findViewById(R.id.LeftLineLayout);
					aLinearLayout.setVisibility(View.VISIBLE);
				}
				StockNamesTextViewArray[i]=(TextView)TempView.findViewById(R.id.BarNameTextView);
				StockScoreTextViewArray[i]=(TextView)TempView.findViewById(R.id.BarScoreTextView);
				StockBarLayoutArray[i]=(LinearLayout)TempView.findViewById(R.id.BarLayout);
				// Every item gets weight 1.0, so the bars share the row width evenly.
				ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
						LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
				mLinearLayout.addView(TempView, param);
			}
			
			// maxCount starts at 0 and is raised to the largest articleCount; it is the divisor
			// for the bar heights below.
			int maxCount = 0;
			
			for (i=0; i<len; i++) {
				JSONObject item = items.getJSONObject(i);
				mScoresArray[i]=item.getInt("articleCount");
				if (mScoresArray[i] > maxCount) {
					maxCount = mScoresArray[i];
				}
				StockScoreTextViewArray[i].setText(""+mScoresArray[i]);
				StockNamesTextViewArray[i].setText(item.getString("mediaName"));
				
			}
			
			// Height of the tallest bar: 180 dp converted to pixels for this device.
			int aBarMaxHeight = AppInfo.dip2px(context, 180);
			
			int aCurHeight;
			for (i=0; i<len; i++) {
				// Bar height scales to the largest count and is truncated to an integer. With
				// aBarMaxHeight at 360 px, a count of 50 against a maximum of 200 gives 90 px.
				aCurHeight = mScoresArray[i] * aBarMaxHeight / maxCount;
				LinearLayout.LayoutParams aBarParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, aCurHeight);
				// The top margin is the unused height (270 px in that example), so every bar plus
				// its margin is aBarMaxHeight tall and all bars end on the same line.
				aBarParams.topMargin = aBarMaxHeight - aCurHeight;
				StockBarLayoutArray[i].setLayoutParams(aBarParams);
				LinearLayout.LayoutParams aTextParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The score label is pushed down by the same gap as its bar, and the equal
				// negative bottom margin gives that space back, so the item's total height does
				// not grow.
				aTextParams.topMargin = aBarMaxHeight - aCurHeight;
				aTextParams.bottomMargin = -(aBarMaxHeight - aCurHeight);
				StockScoreTextViewArray[i].setLayoutParams(aTextParams);
			}
			
			this.addView(mChartView, AppInfo.FILL_FILL_LAYOUTPARAMS);
		} catch (Exception e) {
			// Removes any partly added views, so a failed build leaves the layout empty.
			this.removeAllViews();
			rtn = false;
		}
		return rtn;
	}
	
	private boolean LoadData() {
		boolean bIsOk = false;
		try {
			// The request runs before the selection check; if
			// StocksDetailsActivity.mCurSelectIndex is no longer 7 when it returns, the result is
			// dropped and no toast is shown.
			bIsOk = StocksActivity.ds_.Opinion_Source_Media(this.mStockCode, null);
			if (StocksDetailsActivity.mCurSelectIndex != 7) {
				return false;
			}
			String wholeJson = StocksActivity.ds_.getJsonManager().getJsonString();
			Message msg = new Message();
			// A failed request shows the no-data toast, and the method returns false.
			if(!bIsOk) {
				msg.obj = getResources().getString(R.string.NoDataMsg);
				mShowToastInfoHandler.sendMessage(msg);
			} else {
				int count = StocksActivity.ds_.getJsonManager().getItemsCount();
				// An empty item list shows a different toast and returns false before any parsing.
				if (count == 0) {
					msg.obj = getResources().getString(R.string.NoContentMsg);
					mShowToastInfoHandler.sendMessage(msg);
					return false;
				}
				jsonObject=null;
				// The whole response is parsed here; only a status of "200" counts as success, and
				// anything else shows the no-data toast and returns false.
				jsonObject = new JSONObject(wholeJson);
				String status = jsonObject.getString("status");
				if(!"200".equals(status)) {
					msg.obj = getResources().getString(R.string.NoDataMsg);
					mShowToastInfoHandler.sendMessage(msg);
					bIsOk = false;
				}
			}
		} catch (Exception e) {
			bIsOk = false;
			Log.e(getClass().getName(), e.toString());
		}
		return bIsOk;
	}
	
	private void initData() {
		
		
	}
}
