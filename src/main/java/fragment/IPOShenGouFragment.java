/*
 * Shows a list of IPO subscription entries. After the host activity is created, a background
 * AsyncTask fetches JSON through the host's httpRequest and handleRawJson and parses it into
 * ShenggouItem objects. It then posts them through a Handler to the UI thread. The handler appends
 * them to the list the adapter also holds and refreshes it, or shows a toast when the array is
 * empty. mainActivity is cast in onCreate, which runs before onActivityCreated looks up views and
 * starts the fetch.
 */
package fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.activity.R;
import com.cynetec.utils.NF_DataUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPOShenGouFragment  extends Fragment{
	
	private ListView listview;
	private MyStockAdapter adapter;
	private Handler UpdateDataHandler;
	/**
	 * This is the same list object the adapter holds, so adding to it and calling
	 * notifyDataSetChanged is all it takes to show new rows; it is only changed inside the handler
	 * on the UI thread.
	 */
	private ArrayList<ShenggouItem> data;
	private MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ipo_shenggou_fragment, null);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupviews();
	}
	
	private void setupviews()
	{
		FindViews();
		InitData();
		
	}
	
	private void FindViews()
	{
		// The ListView is found through the activity rather than the fragment's view; this works
		// because by onActivityCreated the inflated fragment layout is attached to the activity's
		// hierarchy.
		listview = (ListView)mainActivity.findViewById(R.id.stocklist);
		data = new ArrayList<ShenggouItem>();
		adapter = new MyStockAdapter(mainActivity, data);
		listview.setDivider(new ColorDrawable(Color.WHITE));
		listview.setAdapter(adapter);
	}
	
	private void InitData()
	{
		// The network request runs off the UI thread; the argument 1 is never read by
		// doInBackground.
		new GetDataTask().execute(1);
		
		UpdateDataHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				// A what of 1 carries the parsed list in obj, and -1 means the server returned an
				// empty array; messages with any other value are ignored.
				int state = msg.what;
				switch(state)
				{
				case 1:
					data.addAll((ArrayList<ShenggouItem>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				case -1:
					Toast.makeText(mainActivity, "暂无可申购新股",Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
	}

	
	private class GetDataTask extends AsyncTask<Integer, Void, String[]>
	{
		@Override
		protected String[] doInBackground(Integer... params) {
			//新股申购
			requestShengou();
			// Results reach the UI through UpdateDataHandler rather than onPostExecute, so nothing
			// is returned here.
			return null;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity)getActivity();
	}
	
	
	private void requestShengou()
	{
		 NF_DataUrl consts = new NF_DataUrl();
		 String url = consts.IPO_SGXXS;
		String wholeJson = mainActivity.httpRequest(url);
		String json = mainActivity.handleRawJson(wholeJson);
		fillData(json);
	}
	
	
	private synchronized void fillData(String jsonText) {
		// Any parse error, such as null or non-array text or a missing key, is printed and
		// swallowed, so no message is sent and the list stays as it was.
		try {
			JSONArray ja = new JSONArray(jsonText);
			
			if(ja.length() <= 0)
				UpdateDataHandler.sendEmptyMessage(-1);
			else
			{
				// Filled here on the worker thread; the handler adds it to the adapter's list on the UI thread.
				ArrayList<ShenggouItem> items = new ArrayList<ShenggouItem>();
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jsonItem = ja.getJSONObject(i);
					// Keys s2 to s5 map to name, code, subscription date and price; all four are
					// kept as the server's strings without conversion.
					String stockName = jsonItem.getString("s2");
					String stockCode = jsonItem.getString("s3");
					String sgDate = jsonItem.getString("s4");
					String price = jsonItem.getString("s5");
					
					ShenggouItem item = new ShenggouItem();
					item.stockName = stockName;
					item.stockCode = stockCode;
					item.sgDate = sgDate;
					item.price = price;
					
					items.add(item);
				}
				
				// The whole batch goes in one message, so the UI thread adds it with a single
				// addAll and one refresh.
				UpdateDataHandler.obtainMessage(1, items).sendToTarget();
			}
			
		} catch (Exception ex) {

			ex.printStackTrace();
		}
	}
	

	
	private class ShenggouItem
	{
		String stockName;
		String stockCode;
		String sgDate;//申购日期
		String price;// 申购价格
	}
	
	private class MyStockAdapter extends BaseAdapter {
		
		private Context context;
		private ArrayList<ShenggouItem> mData;

		public MyStockAdapter(Context context,ArrayList<ShenggouItem> stocks) {
			this.context = context;
			mData = stocks;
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

		/**
		 * Reuses convertView when the list supplies one and otherwise inflates stocklist_item. The
		 * four TextViews are looked up on every call and filled from the item at position, with
		 * the date shown in the currentPrice view and the price in list_item_value.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			if (null == mData) {
				return view;
			}
			view = convertView;
			if (null == view) {
				view = LayoutInflater.from(context.getApplicationContext())
						.inflate(R.layout.stocklist_item, parent, false);
			}
			
			TextView stockNameTC = (TextView)view.findViewById(R.id.stockname);
			TextView stockCodeTC = (TextView)view.findViewById(R.id.stockcode);
			TextView dateTC = (TextView)view.findViewById(R.id.currentPrice);
			TextView priceTC = (TextView)view.findViewById(R.id.list_item_value);
			
			// Colors are set on every bind, so a recycled row shows black date and price text
			// whatever it held before.
			dateTC.setTextColor(getResources().getColor(R.color.black));//black text color
			priceTC.setTextColor(getResources().getColor(R.color.black));//black text color
			
			ShenggouItem item = mData.get(position);
			stockNameTC.setText(item.stockName);
			stockCodeTC.setText(item.stockCode);
			dateTC.setText(item.sgDate);
			priceTC.setText(item.price);
			
			return view;
		}
	}
	
	private class ViewTag
	{
		TextView stockname;//股名 
		TextView stockcode;
		TextView curPrice;
		TextView itemValue;
	}
	

}
