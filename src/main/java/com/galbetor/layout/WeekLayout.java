/*
 * Draws seven days of scores for one stock as a line-and-bar chart with day labels. LoadUpdate
 * runs LoadUpdateTask. On a background thread, LoadData fetches warning or attention data, chosen
 * by page, and fills publishedAts and score_float. onPostExecute then calls updateUI on the UI
 * thread, which replaces the layout's content with a chart built from those arrays. Large screens
 * get the chart as a scaled bitmap, and other screens get the chart view itself.
 */
package com.galbetor.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galbetor.activity.R;
import com.galbetor.activity.StocksActivity;
import com.galbetor.activity.StocksDetailsActivity;
import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.utils.OpinionWeekChartView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeekLayout extends LinearLayout {

	private Context context;

	private AppOper m_listener;

	/**
	 * Default X-axis labels, shown until a seven-item load overwrites each entry with a month and
	 * day.
	 */
	private String[] publishedAts = { "1月1日", "1月2日", "1月3日", "1月4日",
			"1月5日", "1月6日", "1月7日" };
	/**
	 * Y values for the seven days, all 0 until LoadData fills them; index i pairs with
	 * publishedAts[i].
	 */
	float[] score_float = new float[7];

	private String mStockCode = "";
	/**
	 * Chooses the request in LoadData and must equal StocksDetailsActivity.mCurSelectIndex for a
	 * load to count.
	 */
	private int page;

	/**
	 * Becomes true after the first successful render, so LoadUpdate then does nothing.
	 */
	private boolean isUpdate;
	private LinearLayout mWeekLayout;
	
	public WeekLayout(Context context, String aStockCode, int aPage,
			int aScreenWidth) {
		super(context);
		this.context = context;
		mStockCode = aStockCode;
		page = aPage;
	}

	public void LoadUpdate() {
		if (isUpdate) {
			return;
		}
		new LoadUpdateTask().execute();
	}

	public void setListener(AppOper listener) {
		m_listener = listener;
	}

	private void initData() {
	}

	/**
	 * Clears this layout before adding the new view, so a later task's render replaces an earlier
	 * one instead of stacking. Any exception empties the layout and returns false.
	 */
	private boolean updateUI(Context context) {
		boolean bRtn = true;
		try {
			View view = LayoutInflater.from(context).inflate(
					R.layout.week_review, null);

			removeAllViews();
			
			mWeekLayout = (LinearLayout) view
					.findViewById(R.id.WeekLayout);
			OpinionWeekChartView myView = new OpinionWeekChartView(context, 0, page);
			myView.setRightAxisInverse(false);
			myView.setRightAxisRankType(false);
			
			 // 清除之前的数据
	        myView.clearBarsData();
	        myView.clearLinesData();
	        // 设置Line图形的数据
	        int colorOffset = 0;
	        // The same score_float array feeds both the line series and the bar series.
	        myView.addLineData(score_float, colorOffset);
	        // 设置bar图表绘制
	        myView.BAR1_BLUE = myView.Transparent;// 设置颜色
	        myView.addBarData(score_float, colorOffset);
	        
	        // 设置X轴的显示
	        myView.addXValues(publishedAts);

			switch (AppInfo.mScreenType) {
			case AppInfo.SCREEN_SMALL:
				mWeekLayout.addView(myView);
				break;
			case AppInfo.SCREEN_MEDIUM:
				mWeekLayout.addView(myView);
				break;
			case AppInfo.SCREEN_LARGE:
				// The chart is drawn off screen at 400 x 400 and scaled up with filtering, to 600
				// x 600 here and 800 x 800 for SCREEN_BIGLARGE; at ARGB_8888 those bitmaps take
				// 640,000, 1,440,000 and 2,560,000 bytes.
				Bitmap bitmap1 = Bitmap.createScaledBitmap(
						convertViewToBitmap(myView, 400, 400), 600,
						600, true);
				ImageView imageView = new ImageView(context);
				imageView.setImageBitmap(bitmap1);
				mWeekLayout.addView(imageView);
				break;
			case AppInfo.SCREEN_BIGLARGE:
				Bitmap bitmap2 = Bitmap.createScaledBitmap(
						convertViewToBitmap(myView, 400, 400), 800,
						800, true);
				ImageView imageView2 = new ImageView(context);
				imageView2.setImageBitmap(bitmap2);
				mWeekLayout.addView(imageView2);
				break;
			default:
				mWeekLayout.addView(myView);
				break;
			}

			
			addView(view);
		} catch (Exception e) {
			bRtn = false;
			removeAllViews();
		}
		return bRtn;
	}
	
	/**
	 * Draws view into a new ARGB_8888 bitmap of the given size, using the view's current size and
	 * position; the caller holds the only reference.
	 */
	public static Bitmap convertViewToBitmap(View view,int bitmapWidth, int bitmapHeight){
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
	
	/**
	 * Background step. Only page 1 (Opinion_Warning_Week) and page 4 (Opinion_Attention_Week)
	 * fetch anything; other pages leave bOk false. A successful fetch whose count is not 7 shows a
	 * toast but still returns true, so the chart is drawn from the arrays as they stand.
	 */
	private boolean LoadData() {
		boolean bOk = false;
		try {
			switch(page){
			case 1:
				bOk = StocksActivity.ds_.Opinion_Warning_Week(mStockCode, null);
				break;
			case 4:
				bOk = StocksActivity.ds_.Opinion_Attention_Week(mStockCode, null);
				break;
			default:
				break;
			}
				
			// Dropped with no toast when the user has switched to another page during the fetch.
			if (StocksDetailsActivity.mCurSelectIndex != this.page) {
				return false;
			}
			
			Message msg = new Message();
			if (!bOk) {
				msg.obj = getResources().getString(R.string.NoDataMsg);
				mShowToastInfoHandler.sendMessage(msg);
			} else {
				int nTotal = StocksActivity.ds_.getJsonManager()
						.getItemsCount();

				if (nTotal != 7) {
					msg.obj = getResources().getString(R.string.NoDataMsg);
					mShowToastInfoHandler.sendMessage(msg);
				} else {
					// Each item's publishedAt must parse as yyyy-MM-dd; a failure stops the loop
					// and returns false, and the entries before it stay overwritten.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					for (int i = 0; i < nTotal; i++) {
						Date date = simpleDateFormat.parse(StocksActivity.ds_.getJsonManager()
								.getMultipleItemByName(i, "publishedAt"));
						// getMonth is zero-based and the int addition happens before the string
						// joining, so a month index of 2 gives 2 + 1 = 3 and a label such as 3月5日.
						publishedAts[i] = date.getMonth() + 1 + "月"
								+ date.getDate() + "日";
						score_float[i] = Float.parseFloat(StocksActivity.ds_
								.getJsonManager().getMultipleItemByName(i,
										"score"));
					}
				}
			}
		} catch (Exception e) {
			bOk = false;
			Log.e(getClass().getName(), e.toString());
		}
		return bOk;
	}

	/**
	 * Built on the constructing thread's Looper so that LoadData can show toasts from the
	 * background thread.
	 */
	private Handler mShowToastInfoHandler = new Handler() {
		public void handleMessage(Message msg) {

			String val = (String) msg.obj;
			Toast.makeText(context, val, Toast.LENGTH_SHORT).show();
		}
	};

	private boolean mIsLoadOk;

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
			// Every successful task renders here, and updateUI's removeAllViews keeps only the
			// latest chart.
			if (mIsLoadOk) {
				initData();
				isUpdate = updateUI(context);
			}
		}

	}
}
