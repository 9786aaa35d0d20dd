package fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galbetor.activity.R;
import com.cynetec.utils.NF_DataUrl;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Shows one IPO's details as title/value rows. Rows arrive in two stages, six subscription values
 * and then seven inquiry values, so the list grows from 6 to 13 rows.
 */
public class IPOStockInfoFragment extends Fragment{

	private IPOStockActivity superActivity;
	private Fragment ipoContentFragment;
	private ListView listView;
	private MyAdapter adapter;
	private ArrayList<String> data;
	private Handler UpdateDataHandler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ipo_stock_info_fragment, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupviews();
	}
	/**
	 * The list, its adapter and the handler must exist before the task starts, because
	 * fillInfoData posts its values to the handler, which appends them to data.
	 */
	private void setupviews(){
		 superActivity.findTitleViews();
		FindViews();
		InitData();
		GetDataTask task = new GetDataTask();
		task.execute(0);
	}
	private void FindViews(){
		listView = (ListView) superActivity.findViewById(R.id.stocklist_1);
		data = new ArrayList<String>();
		adapter = new MyAdapter(superActivity,data, true);
		listView.setAdapter(adapter);
	}
	public class MyAdapter extends BaseAdapter{
		private Context context;
		private ArrayList<String> mData;
		private boolean isHalf;
		private ArrayList<String> titles;
		/**
		 * titles needs at least as many entries as mData, since getView reads both at the same
		 * position. Half mode lists only the six titles that match the first fetch.
		 */
		MyAdapter(Context context,ArrayList<String> data,boolean isHalf) {
			this.context = context;
			mData = data;
			this.isHalf = isHalf;
			titles = new ArrayList<String>();
			if (isHalf) {
				String[] items = new String[]{"申购代码","发行价格(元/股)","申购上限(股)","中签率(%)","中签结果","上市日期"};
				titles.addAll(Arrays.asList(items));
			}
			else{
				String[] items = new String[]{"申购代码","发行价格(元/股)","申购上限(股)","中签率(%)","中签结果","上市日期","配售对象家数","报价中位数","加权平均报价","公募基金报价中位数","公募基金加权平均价","获配对象家数","配售股数"};
				titles.addAll(Arrays.asList(items));
			}
		}
		/**
		 * Always loads all 13 titles, whatever the argument. The flag only decides whether getView
		 * reuses convertView.
		 */
		public void setHalf(boolean isHalf){
			this.isHalf = isHalf;
			titles.clear();
			String[] items = new String[]{"申购代码","发行价格(元/股)","申购上限(股)","中签率(%)","中签结果","上市日期","配售对象家数","报价中位数","加权平均报价","公募基金报价中位数","公募基金加权平均价","获配对象家数","配售股数"};
			titles.addAll(Arrays.asList(items));
		}
		public int getCount() {
			return mData.size();
		}

		public Object getItem(int position) {
			return mData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			if (mData == null)
				return null;
			View v = convertView;
			// once the full list is shown, rows are always inflated fresh
			if (v == null || !isHalf) {
				LayoutInflater vi = LayoutInflater.from(context.getApplicationContext());
				v = vi.inflate(R.layout.ipo_stock_info_item, parent, false);
			}
			String title = titles.get(position);
			String value = mData.get(position);

			TextView titleTV = (TextView) v.findViewById(R.id.title);
			TextView valueTV = (TextView) v.findViewById(R.id.value);
			ImageView imageView = (ImageView) v.findViewById(R.id.pdfImageView);
			titleTV.setText(title);

			// The lot-result row shows an icon instead of text. Its value is kept as the view tag
			// and passed to DownLoadPdf as the URL on tap.
			if (title.equals("中签结果")) {
				imageView.setVisibility(View.VISIBLE);
				valueTV.setVisibility(View.GONE);
				imageView.setTag(value);
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						String url = (String) v.getTag();
						superActivity.DownLoadPdf(context,url);
					}
				});
			}
			else{
				valueTV.setText(value);
			}
				
			return v;
		}
	}
	private void InitData(){
		// Created on the main thread, so handleMessage runs there. Both message codes append the
		// reply's values to the list and refresh it. Message 0 also loads the full title set, so rows
		// 7 to 13 have titles when message 1 appends the second fetch's seven values.
		UpdateDataHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: 
					{
					data.addAll((ArrayList<String>) msg.obj);
					adapter.setHalf(false);
					adapter.notifyDataSetChanged();
					break;
					}
				case 1: 
					{
						data.addAll((ArrayList<String>) msg.obj);
						adapter.notifyDataSetChanged();
						break;
					}
				default:
					break;
				}
			}
		};
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.superActivity = (IPOStockActivity) getActivity();
		
	}
	//ipoinfo  申购信息
	private void fillInfoData(String json){
		 // Runs on the task's background thread, so it fills a fresh list (this local data) that the
		 // handler appends on the UI thread. The six appends must keep the order of the adapter's
		 // titles. A missing key drops the reply and also skips the second request.
		 try {
			 ArrayList<String> data = new ArrayList<String>();
			 JSONObject js = new JSONObject(json);
			 JSONObject jsonStock = js.getJSONObject("stock");
			 JSONObject jsonIPO = js.getJSONObject("ipoinfo");
			 
			 data.add(jsonStock.getString("s1"));//代码
			 data.add(jsonIPO.getString("s2"));//发行价格
			 data.add(jsonIPO.getString("s7"));//申购上限
			 data.add(jsonIPO.getString("s5"));//中签率
			 data.add(jsonIPO.getString("s6"));//中签结果
			 data.add(jsonStock.getString("s6"));//上市日期
			 UpdateDataHandler.obtainMessage(0, data).sendToTarget();
			 GetDataTask task = new GetDataTask();
			 task.execute(1);
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	private void requestInfo(){
		NF_DataUrl consts = new NF_DataUrl();
		String url = String.format(consts.IPO_STOCK_INFO,superActivity.stockCode);
		String wholeJson = superActivity.httpRequest(url);
		String json = superActivity.handleRawJson(wholeJson);
		fillInfoData(json);
		
	}
	
	//xunjia 询价信息
	private void fillXunjiaData(String jsonStr){
		 try {
			 ArrayList<String> data = new ArrayList<String>();// a fresh list, as in fillInfoData
			 JSONObject json = new JSONObject(jsonStr);
			 
			 // These seven follow the six from fillInfoData and line up with titles 7 to 13.
			 data.add(json.getString("s1"));//配售对象家数
			 data.add(json.getString("s2"));//报价中位数
			 data.add(json.getString("s3"));//加权平均报价
			 data.add(json.getString("s4"));//公募基金报价中位数
			 data.add(json.getString("s5"));//公募基金加权平均报价
			 data.add(json.getString("s6"));//获配对象家数
			 data.add(json.getString("s7"));//配售股数
			
			 UpdateDataHandler.obtainMessage(1, data).sendToTarget();
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void requestXunjia(){
		NF_DataUrl consts = new NF_DataUrl();
		String url = String.format(consts.IPO_STOCK_XUNJIA,superActivity.stockCode);
		String wholeJson = superActivity.httpRequest(url);
		String json = superActivity.handleRawJson(wholeJson);
		fillXunjiaData(json);
		
	}
	
	/**
	 * Parameter 0 fetches the subscription info and any other value fetches the inquiry data.
	 * Results go to the handler, so it returns null.
	 */
	private class GetDataTask extends AsyncTask<Integer,Void, String[]> {

		@Override
		protected String[] doInBackground(Integer... params) {
			int param = params[0];
			if (param == 0) {
				requestInfo();
			}
			else{
				requestXunjia();
			}
			
			return null;
		}
	}
}
