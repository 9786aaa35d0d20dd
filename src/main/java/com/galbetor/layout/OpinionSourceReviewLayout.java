/*
 * Shows how a stock's opinion articles split across four source types, as a doughnut chart with an
 * HTML summary below it. LoadUpdate starts an AsyncTask. Its background step, LoadData, reads each
 * item through StocksActivity.ds_ into parallel array fields and derives rank indexes and
 * percentages from them. Its UI-thread step, updateUI, turns those arrays into chart labels,
 * slices and summary text. The arrays are shared between the two steps: LoadData writes them and
 * updateUI reads them afterwards. The AppOper listener gets action 0 before loading and action 1
 * after; isUpdate turns true once the view is built, which stops further loads.
 */
package com.galbetor.layout;

import android.content.Context;
import android.graphics.Color;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/***
 * 舆情风险信号解读
 */
public class OpinionSourceReviewLayout extends LinearLayout{
	private TextView mContentTextView;
	private Context context;
	private String mStockCode="";
	private LinearLayout mChartLayout;
	private AppOper m_listener;
	/**
	 * Becomes true only after updateUI succeeds; both LoadUpdate and onPostExecute check it, so
	 * the view is built once.
	 */
	private boolean isUpdate;
	private boolean mIsLoadOk;
	
	//环形图数据
	int count;
	/**
	 * Last-modified time of the first item, formatted to the minute, shown at the start of the
	 * summary text.
	 */
	String publishedAt;

	int[] color;
	/**
	 * Four fixed colours; item cc gets colorbak[cc] as color and colorbak[3 - cc] as its slice
	 * colour, so the slices use the palette in reverse order.
	 */
	static int[] colorbak = new int[4];
	int[] shade_color;
	float[] data;
	
	/**
	 * Parallel per-slot arrays, each four long: text holds source names, values holds counts,
	 * valuesDouble holds the same counts for the chart, and dataPercent and dataPercentString hold
	 * each slot's share of the total.
	 */
	double []valuesDouble;
	int[] index;
	String[] text;
	int[] dataPercent;
	String[] dataPercentString;
	int[] values;
	
	int warning = 0;
	
	static {
		colorbak[0] = Color.rgb(185, 247, 0);
		colorbak[1] = Color.rgb(254, 230, 0);
		colorbak[2] = Color.rgb(254, 82, 0);
		colorbak[3] = Color.rgb(0, 137, 226);
	}
	
	/**
	 * 处理Toast提示信息
	 */
	private Handler mShowToastInfoHandler=new Handler()
	{
		// The Handler is bound to the thread that constructs this view, so LoadData can request
		// toasts from the background thread.
		@Override
		public void handleMessage(Message msg) {
			String str=(String)msg.obj;
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
		}
	};
	
	public OpinionSourceReviewLayout(Context context, String aStockCode) {
		super(context);
		this.context = context;
		mStockCode = aStockCode;
		isUpdate = false;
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
			// The extra isUpdate check means a task that finishes after the view was already built
			// does nothing.
			if (mIsLoadOk && !isUpdate) {
				initData();
				isUpdate = updateUI(context);
			}
		}
	}
	
	private void initData() {

	}
	
	private boolean updateUI(Context context) {
		boolean bIsOk = true;
		// 初始化一般数据图表
		try {
			LayoutInflater li = LayoutInflater.from(context);
			View view = li.inflate(R.layout.opinionsource_review, null);
			mChartLayout = (LinearLayout) view.findViewById(R.id.OpinionWarningReviewChartLayout);
			mContentTextView = (TextView) view.findViewById(R.id.ContentTextView);
			
			MultipleCategorySeries series = new MultipleCategorySeries("");
			// Turns each name into its chart label "name:count+unit,percent%"; for example, 30
			// articles at 25% give "name:30篇,25%". text is rewritten in place, so the summary
			// below sees these labels rather than the bare names.
			for (int i=0; i<text.length; i++) {
				text[i] = text[i] + ":" + values[i] + getClassifier(text[i]) + "," + dataPercent[i] + "%";
			}
			// Slices follow slot order, so slot i is drawn with the i-th renderer added below.
			series.add(text, valuesDouble);
			
			// 设置渲染器
			DefaultRenderer renderer1 = new DefaultRenderer();
			renderer1.setShowLegend(false); // 不显示图例
			renderer1.setShowLabels(true); // 显示标签
			renderer1.setLabelsTextSize(16); // 设置文字标签大小
			
			// One renderer is added per slot, in slot order, so slot 0 is drawn in colorbak[3] and
			// slot 3 in colorbak[0].
			for (int aColor : shade_color) {
				SimpleSeriesRenderer r = new SimpleSeriesRenderer();
				r.setColor(aColor);
				renderer1.addSeriesRenderer(r);
			}
			renderer1.setZoomEnabled(false);
			renderer1.setApplyBackgroundColor(true);
			renderer1.setLabelsColor(Color.BLACK);
			renderer1.setPanEnabled(false);
			renderer1.setScale(1);
			GraphicalView myView1 = ChartFactory.getDoughnutChartView(context, series, renderer1);
			mChartLayout.addView(myView1);
			
			addView(view, AppInfo.FILL_FILL_LAYOUTPARAMS);
			
			StringBuffer html = new StringBuffer();
			// substring(0, 3) cuts each rewritten label back to its two-character source name plus
			// the colon. The summary lines list slots 1, 0, 2 and 3, in that order.
			html.append("截至"+publishedAt+"，舆情来源中:<br>"+
							text[1].substring(0, 3)+"共<b>"+values[1]+"</b>"+getClassifier(text[1])+",占<b>"+dataPercentString[1]+"%</b>;" + "<br>"+
							text[0].substring(0, 3)+"共<b>"+values[0]+"</b>"+getClassifier(text[0])+",占比<b>"+dataPercentString[0]+"%</b>;" + "<br>"+
							text[2].substring(0, 3)+"共<b>"+values[2]+"</b>"+getClassifier(text[2])+",占<b>"+dataPercentString[2]+"%</b>;" + "<br>"+
							text[3].substring(0, 3)+"共<b>"+values[3]+"</b>"+getClassifier(text[3])+",占<b>"+dataPercentString[3]+"%</b>");
			mContentTextView.setText(Html.fromHtml(html.toString()));
			bIsOk = true;
		} catch (Exception e) {
			// On failure, the partly built view is removed and the apology toast is shown
			// directly, because this method runs on the UI thread.
			bIsOk = false;
			removeAllViews();
			Toast.makeText(context, "对不起，暂无相关数据", Toast.LENGTH_SHORT).show();
		}
		return bIsOk;
	}
	
	private boolean LoadData() {
		boolean bIsOk = false;
		try {
			// The request runs first; if mCurSelectIndex is no longer 6 when it returns, the data
			// is dropped without a toast.
			bIsOk = StocksActivity.ds_.Opinion_Source_About(mStockCode, null);
			if (StocksDetailsActivity.mCurSelectIndex != 6) {
				return false;
			}
			Message msg = new Message();
			if(!bIsOk) {
				msg.obj = getResources().getString(R.string.NoDataMsg);
				mShowToastInfoHandler.sendMessage(msg);
			} else {
				count = StocksActivity.ds_.getJsonManager().getItemsCount();
				if (count == 0) {
					msg.obj = getResources().getString(R.string.NoContentMsg);
					mShowToastInfoHandler.sendMessage(msg);
					return false;
				}
				// The arrays always have four slots, one per known source type; slots with no
				// matching item keep a count of 0.
				int dataCount = 4;
				color = new int[dataCount];
				shade_color = new int[dataCount];
				data = new float[dataCount];
				values = new int[dataCount];
				
				index = new int[dataCount];
				dataPercent = new int[dataCount];
				dataPercentString = new String[dataCount];
				text = new String[dataCount];
				valuesDouble = new double[dataCount];
				
				publishedAt = StocksActivity.ds_.getJsonManager().getMultipleItemByName(0, "lastModTime");
				publishedAt = DataFormatUtil.getFormatDateToMin(publishedAt);
				
				String articleCount, sourceName;
				for (int cc = 0; cc < count; cc++) {
					color[cc] = colorbak[cc];
					shade_color[cc] = colorbak[3-cc];
					articleCount = StocksActivity.ds_.getJsonManager().getMultipleItemByName(cc, "articleCount");
					sourceName = StocksActivity.ds_.getJsonManager().getMultipleItemByName(cc, "sourceName");
					
					// A null or empty articleCount counts as 0 in all three count arrays.
					data[cc] = Float.parseFloat(articleCount!=null && !"".equals(articleCount) ? articleCount : "0");
					values[cc] = Integer.parseInt(articleCount!=null && !"".equals(articleCount) ? articleCount : "0");
					valuesDouble[cc] = Double.parseDouble((articleCount!=null && !"".equals(articleCount) ? articleCount : "0"));
					text[cc] = sourceName;
				}
				// Names missing from the response are written into the free slots, so every slot
				// has a label for updateUI.
				recruit(text);
				index = this.runIndex(values);
				dataPercent = this.runDataPercent(values);
				dataPercentString = this.runDataPercentString(values);
			}
		} catch (Exception e) {
			bIsOk = false;
			Log.e(getClass().getName(), e.toString());
		}
		return bIsOk;
	}

	private String getClassifier(String string) {
		// Chooses the counting word placed after numbers: 条 for names starting with 微博, and 篇 for
		// every other name.
		return string.startsWith("微博") ? "条" : "篇";
	}

	//计算百分比 
	private String[] runDataPercentString(int[] counts) {
		// Formats each share with exactly two decimals; for example, counts 3,1,0,0 total 4 and
		// give 75.00, 25.00, 0.00 and 0.00. The decimal separator follows the default locale.
		DecimalFormat df = new DecimalFormat();  //四舍五入
		df.setMaximumFractionDigits(2);
		df.setMinimumFractionDigits(2);
		if (counts==null || counts.length==0) {
			return null;
		}
		int count = 0;
		for (int i=0; i<counts.length; i++) {
			count += counts[i];
		}
		String[] rtn = new String[counts.length];
		for (int i=0; i<counts.length; i++) {
			rtn[i] = df.format(counts[i]*100.0/count);
		}
		return rtn;
	}
	
	// 用缺失的来源名称补齐空位
	private void recruit(String[] data) {
		// Starts from the four known source names and removes each one already present in data.
		List<String> name = new ArrayList<String>();
		name.add("资讯");
		name.add("博客");
		name.add("微博");
		name.add("股吧");
		for (String str : data) {
			name.remove(str);
		}
		// Leftover names fill slots from index 3 downward, the slots the loading loop did not
		// reach. For example, with items only for 资讯 and 微博, those take slots 0 and 1, 博客 goes to
		// slot 3 and 股吧 to slot 2.
		int ii = 3;
		for (String string : name) {
			data[ii--] = string;
		}
	}
	
	//取整百分比 
	private int[] runDataPercent(int[] counts) {
		// Shares are rounded to whole numbers, so they need not add up to 100: counts 1,1,1 give
		// 33 each.
		DecimalFormat df = new DecimalFormat("#");  //四舍五入
		if (counts==null || counts.length==0) {
			return null;
		}
		int count = 0;
		for (int i=0; i<counts.length; i++) {
			count += counts[i];
		}
		int[] rtn = new int[counts.length];
		for (int i=0; i<counts.length; i++) {
			rtn[i] = Integer.parseInt(df.format(counts[i]*100.0/count));
		}
		return rtn;
	}
	
	//从小到大排序 
	private int[] runIndex(int[] data) {
		if (data==null || data.length==0) {
			return null;
		}
		// flag marks positions already taken, so equal values map to different positions.
		int[] flag = new int[data.length];
		int[] srotData = data.clone();
		Arrays.sort(srotData);
		int[] rtn = new int[data.length];
		// For each ascending rank i, rtn[i] is the first unused position that holds that value;
		// counts 5,2,5,1 sort to 1,2,5,5 and give 3,1,0,2.
		for (int i=0; i<data.length; i++) {
			int tt = srotData[i];
			int r = 0;
			for (int j=0; j<data.length; j++) {
				if(data[j] != tt) {
					continue;
				}
				if(flag[j] == 0) {
					r = j;
					flag[j] = 1;
					break;
				}
			}
			rtn[i] = r;
		}
		return rtn;
	}
}
