/*
 * Shows an IPO's progress as a timeline of eight dates, each with a status dot, and a connector
 * line between neighbouring dots. onActivityCreated first looks up the views and creates the
 * handler, then starts a background task that fetches the process JSON through the host activity
 * and parses it into a new DataItem. The task then signals the handler, which copies the dates
 * into the text views and picks the dot and line images from the state strings. The view lists and
 * the handler must exist before the task runs, because handleMessage reads them together with the
 * data field that the task sets.
 */
package fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galbetor.activity.R;
import com.cynetec.utils.NF_DataUrl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IPOStockProcessFragment extends Fragment{

	private IPOStockActivity superActivity;
	private Fragment ipoContentFragment;
	
	/**
	 * Eight date views, eight dots and seven lines; line j sits between dot j and dot j+1.
	 */
	private ArrayList<TextView> dateTextViewArrays;
	private ArrayList<ImageView> dotImageViewArrays;
	private ArrayList<ImageView> lineImageViewArrays;
	
	/**
	 * Replaced by fillData on the worker thread and read by the handler on the UI thread, which
	 * only happens after fillData has sent its message.
	 */
	private DataItem data;
	
	private Handler UpdateDataHandler;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ipo_stock_process_fragment, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setupviews must run before the task starts, so that UpdateDataHandler is not null when
		// fillData sends its message.
		setupviews();
		GetDataTask task = new GetDataTask();
		task.execute(1);
	}
	private void setupviews(){
		FindViews();
		InitData();
	}
	private void FindViews(){
		// Views are looked up in the activity rather than in this fragment's own view, so these
		// ids must be unique within the activity's layout.
		TextView date_1 = (TextView) superActivity.findViewById(R.id.date_1);
		TextView date_2 = (TextView) superActivity.findViewById(R.id.date_2);
		TextView date_3 = (TextView) superActivity.findViewById(R.id.date_3);
		TextView date_4 = (TextView) superActivity.findViewById(R.id.date_4);
		TextView date_5 = (TextView) superActivity.findViewById(R.id.date_5);
		TextView date_6 = (TextView) superActivity.findViewById(R.id.date_6);
		TextView date_7 = (TextView) superActivity.findViewById(R.id.date_7);
		TextView date_8 = (TextView) superActivity.findViewById(R.id.date_8);
		
		dateTextViewArrays = new ArrayList<TextView>();
		dateTextViewArrays.add(date_1);
		dateTextViewArrays.add(date_2);
		dateTextViewArrays.add(date_3);
		dateTextViewArrays.add(date_4);
		dateTextViewArrays.add(date_5);
		dateTextViewArrays.add(date_6);
		dateTextViewArrays.add(date_7);
		dateTextViewArrays.add(date_8);
		
		ImageView line_1 = (ImageView) superActivity.findViewById(R.id.imageviewline_1);
		ImageView line_2 = (ImageView) superActivity.findViewById(R.id.imageviewline_2);
		ImageView line_3 = (ImageView) superActivity.findViewById(R.id.imageviewline_3);
		ImageView line_4 = (ImageView) superActivity.findViewById(R.id.imageviewline_4);
		ImageView line_5 = (ImageView) superActivity.findViewById(R.id.imageviewline_5);
		ImageView line_6 = (ImageView) superActivity.findViewById(R.id.imageviewline_6);
		ImageView line_7 = (ImageView) superActivity.findViewById(R.id.imageviewline_7);
		
		lineImageViewArrays = new ArrayList<ImageView>();
		lineImageViewArrays.add(line_1);
		lineImageViewArrays.add(line_2);
		lineImageViewArrays.add(line_3);
		lineImageViewArrays.add(line_4);
		lineImageViewArrays.add(line_5);
		lineImageViewArrays.add(line_6);
		lineImageViewArrays.add(line_7);
		ImageView dotImage_1 = (ImageView) superActivity.findViewById(R.id.imageview_1);
		ImageView dotImage_2 = (ImageView) superActivity.findViewById(R.id.imageview_2);
		ImageView dotImage_3 = (ImageView) superActivity.findViewById(R.id.imageview_3);
		ImageView dotImage_4 = (ImageView) superActivity.findViewById(R.id.imageview_4);
		ImageView dotImage_5 = (ImageView) superActivity.findViewById(R.id.imageview_5);
		ImageView dotImage_6 = (ImageView) superActivity.findViewById(R.id.imageview_6);
		ImageView dotImage_7 = (ImageView) superActivity.findViewById(R.id.imageview_7);
		ImageView dotImage_8 = (ImageView) superActivity.findViewById(R.id.imageview_8);
		
		dotImageViewArrays = new ArrayList<ImageView>();
		dotImageViewArrays.add(dotImage_1);
		dotImageViewArrays.add(dotImage_2);
		dotImageViewArrays.add(dotImage_3);
		dotImageViewArrays.add(dotImage_4);
		dotImageViewArrays.add(dotImage_5);
		dotImageViewArrays.add(dotImage_6);
		dotImageViewArrays.add(dotImage_7);
		dotImageViewArrays.add(dotImage_8);
	}
	private void InitData(){
		// The handler is created on the main thread, so handleMessage runs there and may touch
		// views. It ignores the message code.
		UpdateDataHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// fillData always adds exactly eight dates, which matches the eight text views.
				for (int i = 0; i < data.dates.size(); i++) {
					dateTextViewArrays.get(i).setText(data.dates.get(i));
				}
				// each step's dot uses its own state, the line after it uses the next step's state
				for (int i = 0,k=1; i < data.states.size(); i++,k++) {
					// The states come straight from the server array, and get(i) on the dot list
					// needs i below eight.
					String status = data.states.get(i);
					
					ImageView imageView = dotImageViewArrays.get(i);
					
					// Only "spe2" and "spe1" get colours. Any other string, including the empty
					// string that optString gives for a null entry, shows gray.
					if(status.equals("spe2")) {
						imageView.setImageResource(R.drawable.jincheng_green);
					}
					else if(status.equals("spe1")){
						imageView.setImageResource(R.drawable.jincheng_yellow);
					}
					else{
						imageView.setImageResource(R.drawable.jincheng_gray);
					}
					
					if (k >= data.states.size()) {
						break;
					}
					String status_line = data.states.get(k);
					ImageView lineImageView = lineImageViewArrays.get(k-1);
					// A line is only green or gray, so a "spe1" step gets a yellow dot but a gray
					// line before it.
					if(status_line.equals("spe2")) {
						lineImageView.setImageResource(R.drawable.jincheng_greenline);
					}
					else{
						lineImageView.setImageResource(R.drawable.jincheng_grayline);
					}
				}
				
			}
		};
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onActivityCreated, so superActivity is set before the views and URL
		// need it. A host that is not an IPOStockActivity throws ClassCastException here.
		this.superActivity = (IPOStockActivity) getActivity();
		
	}
	
	public class DataItem{
		ArrayList<String> dates;
		ArrayList<String> states;
		DataItem(){
			dates = new ArrayList<String>();
			states = new ArrayList<String>();
		}
	}
	/**
	 * Runs on the task's background thread, with the activity's stockCode formatted into the URL.
	 */
	private void requestProcess(){
		NF_DataUrl consts = new NF_DataUrl();
		String url = String.format(consts.IPO_STOCK_PROCESS,superActivity.stockCode);
		String wholeJson = superActivity.httpRequest(url);
		String json = superActivity.handleRawJson(wholeJson);
		fillData(json);
	}
	
	private synchronized void fillData(String json){
		 try {
			 JSONObject js = new JSONObject(json);
			 JSONObject jsdate = js.getJSONObject("ipodate");
			 JSONArray jsonArray = js.getJSONArray("ipocss");
			 // The new DataItem is only made after both keys are found. If a key is missing, the
			 // exception leaves the old data in place and no message is sent, so the views keep
			 // their layout text.
			 data = new DataItem();
			 
			 data.dates.add(jsdate.getString("s1"));
			 data.dates.add(jsdate.getString("s2"));
			 data.dates.add(jsdate.getString("s3"));
			 data.dates.add(jsdate.getString("s4"));
			 data.dates.add(jsdate.getString("s5"));
			 data.dates.add(jsdate.getString("s6"));
			 // The seventh date is shown as a range built from two fields, for example "a" and "b"
			 // give "a-b".
			 String s7 = jsdate.getString("s7");
			 String s8 = jsdate.getString("s8");
			 data.dates.add(String.format("%s-%s", s7,s8));
			 data.dates.add(jsdate.getString("s9"));
			 for (int i = 0; i < jsonArray.length(); i++) {
				 data.states.add(jsonArray.optString(i));
			}
			 
			 // The message code is not read by the handler; any message triggers a full redraw
			 // from data.
			 UpdateDataHandler.sendEmptyMessage(1);
			 
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * doInBackground runs requestProcess off the UI thread and returns null, because results reach
	 * the views through the handler.
	 */
	private class GetDataTask extends AsyncTask<Integer,Void, String[]> {

		@Override
		protected String[] doInBackground(Integer... params) {
			int param = params[0];
			requestProcess();
			return null;
		}

	}
}
