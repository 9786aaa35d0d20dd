/*
 * Shows the IPO section: a title bar and four tab buttons set up on MainActivity, with the chosen
 * page swapped into ipo_content_frame. Tabs 0 and 1 show the calendar and subscription fragments,
 * while tabs 2 and 3 share one news fragment that is told which of its two lists to show. The
 * nested CalendarFragment loads the event dates from StockFragment.ds_ on a background thread and
 * builds a row of date buttons. For the chosen date it loads eight stage lists into an
 * IPODateEventAdapter. Results return to the main thread through a single Handler keyed by message
 * type.
 */
package fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.activity.R;
import com.galbetor.base.ListObjectItem;
import com.galbetor.info.IPODateEventAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新股: the pages 日历, 申购, 新闻 and 路演 under the section's tab strip.
 */
public class IPOFragment extends Fragment implements View.OnClickListener {

	private MainActivity mainActivity;
	/**
	 * onClick reads a button's id as its position in this array: 0 日历, 1 申购, 2 新闻, 3 路演.
	 */
	String[] tableBtnStrs = { "日历", "申购", "新闻", "路演" };

	private Fragment mIpoContentFragment;
	private CalendarFragment calendarFragment;
	private IPOShenGouFragment shenGouFragment;
	private IPONewFragment newFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout's own root layout parameters are not applied.
		View view = inflater.inflate(R.layout.ipo_fragment, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupviews();
	}

	private void setupviews() {
		InitTitle();
		mainActivity.addTableButtons(tableBtnStrs, this, true);
		// New page fragments are made each time these views are set up, and the calendar, index 0,
		// is shown first.
		mainActivity.mCurrentIndex = 0;
		calendarFragment = new CalendarFragment();
		shenGouFragment = new IPOShenGouFragment();
		newFragment = new IPONewFragment();
		mIpoContentFragment = calendarFragment;
		switchFragment();
	}

	private void InitTitle() {
		mainActivity.findTitleVies();
		mainActivity.titleTV.setText("新股");
		mainActivity.mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mainActivity.mTitleBackButtonTextView
				.setBackgroundResource(R.drawable.menu_slider);
		mainActivity.mTitleBackButtonTextView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainActivity.toggle();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The clicked view's id is its tab index and becomes the activity's current index.
		mainActivity.mCurrentIndex = v.getId();
		switch (v.getId()) {
		case 0:
			mIpoContentFragment = calendarFragment;
			break;
		case 1:
			mIpoContentFragment = shenGouFragment;
			break;
		default:
			// 新闻 is the news list (index 0), 路演 the roadshow list (index 1). A page already
			// showing only changes its index.
			boolean isShowing = (mIpoContentFragment == newFragment);
			mIpoContentFragment = newFragment;
			newFragment.setmCurrentIndex(v.getId() - 2);
			if (isShowing)
				newFragment.updateIndex(v.getId() - 2);
			break;
		}
		switchFragment();
		// Highlights the chosen tab after the page swap.
		mainActivity.setTableFoucs(mainActivity.mCurrentIndex, tableBtnStrs);
	}

	/**
	 * Through the activity's manager, as StockFragment does: this fragment is kept and added again,
	 * and support-v4 19.1 would hand it back a destroyed child manager.
	 */
	private void switchFragment() {
		mainActivity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.ipo_content_frame, mIpoContentFragment).commit();
	}

	/**
	 * Back on the news or roadshow page is decided there (a roadshow detail goes back to the
	 * list); on the other pages it goes to 资讯.
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		if (mIpoContentFragment == newFragment) {
			return newFragment.handleKeyDown(keyCode, event);
		}
		mainActivity.switchToInfoFragment();
		// Returns false after switching sections, so the key is reported as not handled here.
		return false;
	}

	/**
	 * 日历: the IPO event dates in a strip; the chosen date's eight stages below, whose stock
	 * names open IPOStockActivity.
	 */
	public static class CalendarFragment extends Fragment {

		private MainActivity mainActivity;
		private LinearLayout datesLayout;
		private ListView listView;
		private TextView selectedDateTV;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mainActivity = (MainActivity) getActivity();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			LinearLayout view = new LinearLayout(mainActivity);
			view.setOrientation(LinearLayout.VERTICAL);
			HorizontalScrollView scrollView = new HorizontalScrollView(mainActivity);
			datesLayout = new LinearLayout(mainActivity);
			scrollView.addView(datesLayout);
			view.addView(scrollView);
			listView = new ListView(mainActivity);
			// A transparent cache color hint keeps the list from filling its background with a
			// solid color while scrolling.
			listView.setCacheColorHint(0);
			view.addView(listView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// The waiting indicator is closed in UpdateDataHandler, which every path of the thread
			// reaches, failures included.
			mainActivity.showWaiting();
			new Thread() {
				public void run() {
					ArrayList<String> dates = new ArrayList<String>();
					try {
						// A false result or a parse error leaves the list empty, which the handler
						// shows as the no-data toast.
						if (StockFragment.ds_.getIPOEventDates()) {
							JSONArray items = new JSONObject(getReply())
									.getJSONArray("items");
							for (int i = 0; i < items.length(); i++) {
								dates.add(items.getString(i));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The list travels in msg.obj, so views are only touched on the main thread.
					UpdateDataHandler.sendMessage(UpdateDataHandler.obtainMessage(1, dates));
				}
			}.start();
		}

		private String getReply() throws Exception {
			// Reads the reply of the request just made on ds_, decoded as UTF-8.
			return new String(StockFragment.ds_.getResponseData(), "UTF-8");
		}

		private void selectDate(TextView dateTV) {
			if (selectedDateTV != null) {
				// Resets the previous date's background before highlighting the new one.
				selectedDateTV.setBackgroundResource(R.color.info_sub_title_bg);
			}
			dateTV.setBackgroundResource(R.drawable.tablebar_item_select_bgtt);
			selectedDateTV = dateTV;
			final String date = dateTV.getText().toString();
			mainActivity.showWaiting();
			new Thread() {
				public void run() {
					// The item holds the date before loading, so an item with the date and no
					// stage lists is still sent when loading fails.
					IPODateEventAdapter.IPOEventItem item = IPODateEventAdapter.newEventItem();
					item.setDate(date);
					try {
						if (StockFragment.ds_.getIPOEventByDate(date)) {
							JSONObject stages = new JSONObject(getReply()).getJSONObject("items");
							item.setZhaoguArrays(getStocks(stages, "zhaogu"));
							item.setXunjiaArrays(getStocks(stages, "xunjia"));
							item.setLuyanArrays(getStocks(stages, "luyan"));
							item.setFaxingArrays(getStocks(stages, "faxing"));
							item.setShengouArrays(getStocks(stages, "shengou"));
							item.setZhongqianlvArrays(getStocks(stages, "zhongqianlv"));
							item.setZhongqianjieguoArrays(getStocks(stages, "zhongqianjieguo"));
							item.setShangshiArrays(getStocks(stages, "shangshi"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					UpdateDataHandler.sendMessage(UpdateDataHandler.obtainMessage(2, item));
				}
			}.start();
		}

		private ArrayList<ListObjectItem> getStocks(JSONObject stages, String key) {
			ArrayList<ListObjectItem> stocks = new ArrayList<ListObjectItem>();
			JSONArray array = stages.optJSONArray(key);
			// A missing key gives an empty list rather than an error.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject stock = array.optJSONObject(i);
				ListObjectItem item = new ListObjectItem();
				item.setStkCode(stock.optString("stkcode"));
				item.setStkName(stock.optString("stkname"));
				stocks.add(item);
			}
			return stocks;
		}

		private View.OnClickListener dateListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectDate((TextView) v);
			}
		};

		/**
		 * 1: the dates came (msg.obj, a list; the first one is chosen); 2: one date's stages
		 * came (msg.obj).
		 */
		private Handler UpdateDataHandler = new Handler() {
			@SuppressWarnings("unchecked")
			public void handleMessage(Message msg) {
				mainActivity.closeWait();
				if (msg.what == 1) {
					ArrayList<String> dates = (ArrayList<String>) msg.obj;
					datesLayout.removeAllViews();
					// Cleared so selectDate does not reset the background of a view that was just
					// removed.
					selectedDateTV = null;
					for (int i = 0; i < dates.size(); i++) {
						TextView dateTV = new TextView(mainActivity);
						dateTV.setText(dates.get(i));
						dateTV.setTextSize(16);
						dateTV.setPadding(16, 12, 16, 12);
						dateTV.setBackgroundResource(R.color.info_sub_title_bg);
						dateTV.setOnClickListener(dateListener);
						datesLayout.addView(dateTV);
					}
					if (dates.size() > 0) {
						// Choosing the first date starts loading its stages at once.
						selectDate((TextView) datesLayout.getChildAt(0));
					} else {
						Toast.makeText(mainActivity, "对不起，暂无相关数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					// Each reply gets a new adapter, which replaces the list contents.
					listView.setAdapter(new IPODateEventAdapter(mainActivity,
							(IPODateEventAdapter.IPOEventItem) msg.obj));
				}
			}
		};
	}
}
