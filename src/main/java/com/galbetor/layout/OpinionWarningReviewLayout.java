/*
 * Shows a stock's opinion-warning review: a chart of one score plus two coloured text lines that
 * describe two scores and their warning levels. LoadUpdate starts LoadUpdateTask, whose background
 * step LoadData fetches the data through StocksActivity.ds_ and copies the two returned items into
 * the score, rank and time fields. Back on the UI thread, onPostExecute calls initData to read the
 * range, colour and description resources, then updateUI to inflate the layout and build the chart
 * and text. getLevelIndex maps a score onto four resource ranges, and its index picks the colour,
 * level name and description. Once a render succeeds, isUpdate blocks further loads.
 */
package com.galbetor.layout;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.activity.R;
import com.galbetor.activity.StocksActivity;
import com.galbetor.activity.StocksDetailsActivity;
import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.utils.DataFormatUtil;
import com.galbetor.utils.OpinionWarningReviewChart;

public class OpinionWarningReviewLayout extends LinearLayout {

	private Context context;
	
	private AppOper m_listener;
	
	/**
	 * Score drawn by the chart and used for the first text line; LoadData sets it from item 1's
	 * score, and it stays 0 until then.
	 */
	float warning = 0; // 舆情预警值
	/**
	 * Fields ending in 1 hold JSON item 0 and those ending in 2 hold item 1; they are filled only
	 * when the response has exactly two items.
	 */
	String score1, score2;
	String rank1, rank2;
	String rankPercent1, rankPercent2;
	String lastModTime1, lastModTime2;
	String publishedAt1, publishedAt2;

	/**
	 * Static, so all instances share it; each render's initData refills the four slots, and slot i
	 * matches the range that getLevelIndex returns as i.
	 */
	private static int[] colors = new int[4];
	private String[] opinionGroups = null; // 舆情预警综合值

	/**
	 * getLevelIndex reads each range array as [lower, upper], both bounds inclusive and parsed as
	 * floats.
	 */
	private String[] blue_ranges = null;
	private String[] yellow_ranges = null;
	private String[] orange_ranges = null;
	private String[] red_ranges = null;
	
	/**
	 * Indexed by getLevelIndex, so both arrays need at least four entries.
	 */
	private String[] opinionWarningLevel = null; // 预警级别描述
	private String[] opinionWarningLevelDesc = null; // 预警详细描述

	private String mStockCode = "";
	
	/**
	 * Set only from updateUI's result, so it turns true after a render succeeds and then makes
	 * LoadUpdate return at once.
	 */
	private boolean isUpdate;
	
	private int mScreenWidth;
	
	/**
	 * aScreenWidth is passed on to the chart to size it; nothing is loaded until LoadUpdate is
	 * called.
	 */
	public OpinionWarningReviewLayout(Context context, String aStockCode, int aScreenWidth) {
		super(context);
		this.context = context;
		mStockCode = aStockCode;
		mScreenWidth = aScreenWidth;
		isUpdate = false;
	}

	/**
	 * Each call made before a successful render starts a new task, so several may run at once;
	 * onPostExecute keeps only the first successful render.
	 */
	public void LoadUpdate(){
		if(isUpdate){
			return;
		}
		new LoadUpdateTask().execute();
	}
	
	public void setListener(AppOper listener) {
		m_listener = listener;
	}
	
	/**
	 * Must run before updateUI, which reads every array and colour filled here.
	 */
	private void initData() {
		opinionGroups = getResources().getStringArray(
				R.array.opinionmaingroups);
		blue_ranges = getResources().getStringArray(
				R.array.opinionwarning_blue);
		yellow_ranges = getResources().getStringArray(
				R.array.opinionwarning_yellow);
		orange_ranges = getResources().getStringArray(
				R.array.opinionwarning_orange);
		red_ranges = getResources().getStringArray(
				R.array.opinionwarning_red);

		colors[0] = getResources().getColor(R.color.opinionwarning_1);
		colors[1] = getResources().getColor(R.color.opinionwarning_2);
		colors[2] = getResources().getColor(R.color.opinionwarning_3);
		colors[3] = getResources().getColor(R.color.opinionwarning_4);

		
		opinionWarningLevel = getResources().getStringArray(
				R.array.opinionwarninglevel);
		opinionWarningLevelDesc = getResources().getStringArray(
				R.array.opinionwarningleveldesc);

	}

	/**
	 * If any step throws, returns false and shows a toast. The chart and view are added before the
	 * data is checked, and the catch's removeAllViews takes them away again, so no half-filled
	 * view stays on screen.
	 */
	private boolean updateUI(Context context) {
		boolean bRtn = true;
		try {
			View view = LayoutInflater.from(context).inflate(
					R.layout.opinionwaring_review, null);

			mChartLayout = (LinearLayout) view
					.findViewById(R.id.OpinionWarningReviewChartLayout);

			// 显示当前舆情预警指数
			mContentTextView1 = (TextView) view
			.findViewById(R.id.ContentTextView1);
			mContentTextView2 = (TextView) view
			.findViewById(R.id.ContentTextView2);
			
			// The chart shows warning, coloured by the level that its score falls in.
			OpinionWarningReviewChart myView = new OpinionWarningReviewChart(
					context, warning, colors[getLevelIndex(warning)], mScreenWidth);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					myView.getViewWidth(), LayoutParams.FILL_PARENT);
			mChartLayout.addView(myView, params);

			addView(view, AppInfo.FILL_FILL_LAYOUTPARAMS);

			// 解析排名以校验数据是否完整
			int s_prev = Integer.parseInt(rank2);
			int s_cur = Integer.parseInt(rank1);
			float s2 = warning;
			// A null or non-numeric rank or score1 throws here, for example when LoadData got a
			// count other than 2 and left these fields unset, which sends control to the catch.
			float s1 = Float.parseFloat(score1);
			
			StringBuffer sb1 = new StringBuffer();
			// First line: item 1's modification time, its score, and its level name and
			// description, with score and level coloured by the same level index.
			sb1.append(DataFormatUtil.getFormatDateToMin(lastModTime2) + "，得分<font color='" + colors[getLevelIndex(s2)]
					+ "'><b>"+ getFormatStr(s2) + "</b></font>度，位于<font color='" + colors[getLevelIndex(s2)]
			        + "'><b>" + opinionWarningLevel[getLevelIndex(s2)] + "</b></font>区域，"
					+ opinionWarningLevelDesc[getLevelIndex(s2)] + "。");
			mContentTextView1.setText(Html.fromHtml(sb1.toString()));
			
			StringBuffer sb2 = new StringBuffer();
			// Second line: item 0's published date and score with its level name, without the
			// description.
			sb2.append(publishedAt1 + "得分<font color='" + colors[getLevelIndex(s1)]
					+ "'><b>"+ getFormatStr(s1) + "</b></font>度，位于<font color='" + colors[getLevelIndex(s1)]
			        + "'><b>" + opinionWarningLevel[getLevelIndex(s1)] + "</b></font>区域。<br>");
			mContentTextView2.setText(Html.fromHtml(sb2.toString()));
		
		} catch (Exception e) {
			bRtn = false;
			removeAllViews();
			Toast.makeText(context, "对不起，暂无相关数据", Toast.LENGTH_SHORT)
			.show();
		}
		return bRtn;
	}

	/**
	 * Runs on the background thread. Returns true only when the fetch succeeded and tab 0 is still
	 * selected; a count other than 0 or 2 also returns true but leaves the fields as they were.
	 */
	private boolean LoadData() {
		boolean bOk = false;
		try {
			bOk = StocksActivity.ds_.Opinion_Warning_About(
					mStockCode, null);
			// Checked after the fetch: if the user has moved to another tab, the result is dropped
			// with no toast and no render.
			if(StocksDetailsActivity.mCurSelectIndex != 0){
				return false;
			}
			// Toasts go through mShowToastInfoHandler because this code runs off the UI thread.
			Message msg = new Message();
			if (!bOk) {
				msg.obj = getResources().getString(R.string.NoDataMsg);
				mShowToastInfoHandler.sendMessage(msg);
			} else {
				int nTotal = StocksActivity.ds_.getJsonManager()
						.getItemsCount();

				if(nTotal == 0){ 
					msg.obj = getResources().getString(R.string.NoContentMsg);
					mShowToastInfoHandler.sendMessage(msg);
					return false;
				}
				
				// Item 1 supplies warning, so the chart and the first text line describe it.
				if(nTotal == 2){
					publishedAt1 = StocksActivity.ds_.getJsonManager().getMultipleItemByName(0, "publishedAt");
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

					// parseFloat throws on a null or non-numeric score, and the catch turns that
					// into a false result.
					warning = Float.parseFloat(score2);
				}
			}

		} catch (Exception e) {
			bOk = false;
			Log.e(getClass().getName(), e.toString());
		}

		return bOk;
	}
		
	/**
	 * Checks the ranges in the order blue, yellow, orange, red and keeps the last match, so a
	 * value on a bound shared by two ranges gets the higher index. A value in no range, or a parse
	 * error part-way through, returns the last index set, starting from 0.
	 */
	private int getLevelIndex(float num) {

		int index = 0;
		try {
			if (Float.parseFloat(blue_ranges[0]) <= num
					&& num <= Float.parseFloat(blue_ranges[1])) {
				index = 0;
			}
			if (Float.parseFloat(yellow_ranges[0]) <= num
					&& num <= Float.parseFloat(yellow_ranges[1])) {
				index = 1;
			}
			if (Float.parseFloat(orange_ranges[0]) <= num
					&& num <= Float.parseFloat(orange_ranges[1])) {
				index = 2;
			}
			if (Float.parseFloat(red_ranges[0]) <= num
					&& num <= Float.parseFloat(red_ranges[1])) {
				index = 3;
			}

		} catch (Exception e) {
			Log.e("OpinionWarningReviewActivity", String.valueOf(e));
		}
		return index;
	}
	private LinearLayout mChartLayout;
	private TextView mContentTextView1;
	private TextView mContentTextView2;
	
	/**
	 * Exactly 0 and 100 print as whole numbers; every other value goes to
	 * DataFormatUtil.fomatFloat.
	 */
	private String getFormatStr(float attention){
		String rtn = "";
		if(attention == 0.0){
			rtn = "0";
		}else if(attention == 100.0){
			rtn = "100";
		}else{
			rtn = DataFormatUtil.fomatFloat(null, attention);
		}
		return rtn;
	}

	/**
	 * Created when the view is built, so it uses that thread's Looper, which lets LoadData post
	 * toasts from the background thread.
	 */
	private Handler mShowToastInfoHandler = new Handler() {
		public void handleMessage(Message msg) {

			String val = (String) msg.obj;
			Toast.makeText(context, val, Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Written in doInBackground and read in onPostExecute of the same task.
	 */
	private boolean mIsLoadOk;
	/**
	 * onPreExecute and onPostExecute run on the UI thread around the background load, sending
	 * OnAction 0 and then 1 to the listener whether or not the load works.
	 */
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
			// A task that ends after another one has already rendered adds nothing.
			if(mIsLoadOk && !isUpdate){
				// Resources are read only here, just before the first successful render.
				initData();
				isUpdate = updateUI(context);
			}
		}

	}
}
