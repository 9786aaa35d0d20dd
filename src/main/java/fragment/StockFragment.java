/*
 * Runs a watchlist section made of two pages that swap inside one container of the host
 * MainActivity: a quote list, and an information page with four data kinds (interaction, news,
 * announcements, research). StockFragment builds the title bar and a five-button tab row, creates
 * both pages and swaps them on tab clicks: tab 0 shows the quote page, and tabs 1 to 4 show the
 * info page with the tab number minus one. StockPageFragment asks the quote service for the
 * watchlist's prices and fills a list whose last column steps among three values. After each reply
 * it schedules a timer refresh that only asks during trading hours. StockInfoFragment loads JSON
 * pages on background threads into a copy of the activity's shared mListData and hands the copy to
 * a UI Handler that puts it in place; it also handles pull refresh, load more and PDF download.
 * The static ds_ data service and AppInfo.myStockVec are shared by both pages, and ds_ must be set
 * before any info load runs.
 */
package fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.activity.InfoItemWebViewActivity;
import com.galbetor.activity.InfoItemWebViewActivity2;
import com.galbetor.activity.ManageStocksActivity;
import com.galbetor.activity.R;
import com.galbetor.activity.StocksDetailsActivity;
import com.galbetor.activity.StocksInfoDetailsActivity;
import com.galbetor.activity.StocksSeachActivity;
import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.base.ListObjectItem;
import com.galbetor.base.RecordStoreManager;
import com.galbetor.base.Stock;
import com.galbetor.info.InfoAdapter;
import com.galbetor.info.NewReplayAdapter;
import com.galbetor.service.ServiceFloating;
import com.galbetor.utils.InputStreamUtils;
import com.galbetor.utils.MyListView;
import com.galbetor.utils.MyListView.OnRefreshListener;
import com.galbetor.utils.NetUtil;
import com.galbetor.utils.SimpleDownload;
import com.galbetor.video.ImageDownloader;
import com.cynetec.datainterface.NF_DataServiceManager;
import com.cynetec.quote.command.CommandListener;
import com.cynetec.quote.command.CommandManager;
import com.cynetec.quote.command.CommandReceiveData;
import com.cynetec.quote.command.StockPriceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the quote page and the info page in the activity's fragment manager and listens to the tab
 * row. It also takes the upload callback, so a successful watchlist upload is remembered and not
 * repeated.
 */
public class StockFragment extends Fragment implements OnClickListener,
		StocksDetailsActivity.UpLoadStockToServer.iDelegate {

	private MainActivity mainActivity;
	private StockPageFragment stockPageFragment;
	private StockInfoFragment stockInfoFragment;
	private Fragment mContentFragment;

	/**
	 * onClick treats a clicked tab's view id as its position in this array, so id 0 is the quote
	 * tab and ids 1 to 4 go to the info page as 0 to 3.
	 */
	String[] tableBtnStrs = new String[] { "行情", "互动", "新闻", "公告", "研报" };

	@Override
	public void notifyPostStocksSucess(Context context) {
		// Writes to default shared preferences, the same store that upLoadOptionstkCode reads.
		// Once the flag is true, later resumes skip the upload.
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isPostStockSucess", true); // true 代表成功
		editor.commit();
	}

	// *********************公用对象***********************
	public static NF_DataServiceManager ds_ = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_mystocks2, null);
		return view;
	}

	/**
	 * mContentFragment is set before the replace, so onClick, fromNotification and onDestroyView
	 * can tell which page is showing.
	 */
	private void switchToStockPageFragment() {
		mContentFragment = stockPageFragment;
		mainActivity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_fragment, mContentFragment).commit();
	}

	private void switchToStockInfoFragment() {
		mContentFragment = stockInfoFragment;
		mainActivity.getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_fragment, mContentFragment).commit();
	}

	private ImageView helpImageview;

	/**
	 * The help image stays visible on each visit until it is tapped once; the tap stores isShown
	 * in the private "first_info" preferences, which hides it from then on.
	 */
	private void checkShowTip() {
		helpImageview = (ImageView) mainActivity
				.findViewById(R.id.helpTip_Info);
		// 先得到程序本次运行的状态
		Boolean isFirstTime = mainActivity.getSharedPreferences("first_info",
				Activity.MODE_PRIVATE).getBoolean("isShown", false);
		if (!isFirstTime) {
			helpImageview.setVisibility(View.VISIBLE);
		} else {
			helpImageview.setVisibility(View.GONE);
		}
		helpImageview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				helpImageview.setVisibility(View.GONE);
				// 存储变量
				SharedPreferences.Editor sharedata = mainActivity
						.getSharedPreferences("first_info",
								Activity.MODE_PRIVATE).edit();
				sharedata.putBoolean("isShown", true);
				sharedata.commit();// 提交
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The setup reaches into views owned by the activity, so it runs here, after the activity
		// has been created, not in onCreateView.
		setupviews();
		checkShowTip();
	}

	/**
	 * Order matters: the title views must be found before they are styled, and this fragment must
	 * be registered as the tab listener before InitData swaps in the first page.
	 */
	private void setupviews() {
		InitTitle();
		mainActivity.addTableButtons(tableBtnStrs, this, true);
		// Resetting to tab 0 means onResume stops the floating service until the user picks tab 1
		// again.
		mainActivity.mCurrentIndex = 0;
		FindViews();
		InitData();
	}

	/**
	 * Wires the three title buttons: the back button toggles the side menu, the search button
	 * opens stock search, and the flash button opens watchlist management.
	 */
	private void InitTitle() {
		mainActivity.findTitleVies();
		mainActivity.titleTV.setText("自选股");
		mainActivity.mTitleBackButtonTextView
				.setBackgroundResource(R.drawable.menu_slider);
		mainActivity.mTitlesearchButtonTextView
				.setBackgroundResource(R.drawable.search);
		mainActivity.mTitleFlashButtonTextView
				.setBackgroundResource(R.drawable.edit);
		mainActivity.mTitlesearchButtonTextView.setVisibility(View.VISIBLE);
		mainActivity.mTitleFlashButtonTextView.setVisibility(View.VISIBLE);
		mainActivity.mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mainActivity.mTitlesearchButtonTextView
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(getActivity(), StocksSeachActivity.class);
						startActivity(intent);
					}
				});
		mainActivity.mTitleBackButtonTextView
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mainActivity.toggle();
					}
				});
		mainActivity.mTitleFlashButtonTextView
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 编辑
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								ManageStocksActivity.class);
						startActivity(intent);
					}
				});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a MainActivity; any other activity makes this cast throw.
		mainActivity = (MainActivity) getActivity();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The pages sit in the activity's manager, so they leave with this section.
		if (!mainActivity.isFinishing()) {
			// commitAllowingStateLoss lets the removal go through even after the activity has
			// saved its state, when a plain commit would throw.
			mainActivity.getSupportFragmentManager().beginTransaction()
					.remove(mContentFragment).commitAllowingStateLoss();
		}
	}

	private void FindViews() {
	}

	/**
	 * Both pages are created anew each time this view is set up, and the quote page shows first.
	 */
	private void InitData() {
		stockPageFragment = new StockPageFragment();
		stockInfoFragment = new StockInfoFragment();
		switchToStockPageFragment();
	}

	/**
	 * The flash button is set visible and then gone, so the second call decides: search visible,
	 * flash hidden.
	 */
	private void InitLeftScreenTitle() {
		mainActivity.mTitleBackButtonTextView
				.setBackgroundResource(R.drawable.edit);
		mainActivity.mTitlesearchButtonTextView.setVisibility(View.VISIBLE);
		mainActivity.mTitleFlashButtonTextView.setVisibility(View.VISIBLE);
		mainActivity.mTitleFlashButtonTextView.setVisibility(View.GONE);
	}

	private void InitRightScreenTitle() {
		mainActivity.mTitlesearchButtonTextView.setVisibility(View.GONE);
		mainActivity.mTitleFlashButtonTextView.setVisibility(View.VISIBLE);
		mainActivity.mTitleBackButtonTextView.setVisibility(View.GONE);
	}

	void fromNotification(int index) {
		// As in onClick, an info fragment already showing is not set up again by replace().
		boolean isFragmentChanged = mContentFragment == stockPageFragment;
		// The info page keeps index - 1 as a tab position. If its view is new, its
		// onActivityCreated passes that value to updateIndex.
		stockInfoFragment.setmCurrentIndex(index - 1);
		switchToStockInfoFragment();
		// True means the info page was just swapped in, so its own onActivityCreated does the
		// load. False means it was already showing and must reload here. Example: tab 2 from the
		// quote page stores 1, and updateIndex(1) later picks data index 0.
		if (!isFragmentChanged) {
			stockInfoFragment.updateIndex(index - 1);
		}
		mainActivity.setTableFoucs(index, tableBtnStrs);
	}

	@Override
	public void onClick(View v) {
		// The tab view's id is its position in tableBtnStrs, and it is stored on the activity for
		// onResume to read.
		mainActivity.mCurrentIndex = v.getId();
		switch (mainActivity.mCurrentIndex) {
		case 0: // 行情
			switchToStockPageFragment();
			break;
		default:
			// Same logic as fromNotification: the info page loads through onActivityCreated when
			// it is newly swapped in, and through updateIndex when it is already showing.
			boolean isFragmentChanged = mContentFragment == stockPageFragment;
			stockInfoFragment.setmCurrentIndex(v.getId() - 1);
			switchToStockInfoFragment();
			if (!isFragmentChanged) {
				stockInfoFragment.updateIndex(v.getId() - 1);
			}

			break;
		}
		mainActivity.setTableFoucs(mainActivity.mCurrentIndex, tableBtnStrs);
		// The floating service runs only while tab 1 is current; a click on any other tab stops
		// it.
		if (mainActivity.mCurrentIndex == 1) {
			mainActivity.startService(new Intent(mainActivity,
					ServiceFloating.class));

		} else {
			mainActivity.stopService(new Intent(mainActivity,
					ServiceFloating.class));
		}
	}

	@Override
	public void onResume() {
		// Applies the same service rule as onClick on return, then retries the watchlist upload.
		if (mainActivity.mCurrentIndex == 1) {
			mainActivity.startService(new Intent(mainActivity,
					ServiceFloating.class));
		} else {
			mainActivity.stopService(new Intent(mainActivity,
					ServiceFloating.class));
		}
		upLoadOptionstkCode();
		super.onResume();
	}

	/**
	 * Sends every watchlist code to the server on each resume until notifyPostStocksSucess has
	 * stored the success flag.
	 */
	public void upLoadOptionstkCode() {
		Boolean currentflag = PreferenceManager.getDefaultSharedPreferences(
				getActivity().getApplicationContext()).getBoolean(
				"isPostStockSucess", false);
		if (!currentflag) {
			String allcodes = StocksDetailsActivity.getAllCodes();
			StocksDetailsActivity.upLoadStockToServer(getActivity()
					.getApplicationContext(), allcodes, this);
		}

	}

	@Override
	public void onPause() {
		// The floating service is stopped whenever this section is paused, whatever tab is
		// current; onResume starts it again for tab 1.
		mainActivity.stopService(new Intent(mainActivity,
				ServiceFloating.class));
		super.onPause();
	}

	/**
	 * Row holder kept in each row view's tag, so a recycled row reuses its four TextViews without
	 * searching for them again.
	 */
	public static class ViewTag {
		TextView stockname;
		TextView stockcode;
		TextView curPrice;
		TextView itemValue;
	}

	/**
	 * Quote list page. It shows name, code, price and one selectable value per watchlist stock,
	 * and keeps the list current through a timer while resumed.
	 */
	public static class StockPageFragment extends Fragment implements
			OnClickListener {
		private ImageView iv_forkward;
		private ImageView iv_backward;

		/*** 当前界面选择标记 ***/
		private static final int RANKPRE = 0;

		private static final int RANK = 1;
		private static final int AMOUNT = 2;

		private MainActivity mainActivity;

		/**
		 * Titles of the third column. mCurIndex indexes this array and is copied to the adapter as
		 * curItemIndex; maxIndex holds its length, 3.
		 */
		final String[] listTitleStrs = new String[] { "涨跌幅%", "涨跌额", "成交额" };

		/**
		 * Column currently shown, kept between 0 and maxIndex - 1 by the arrow handlers.
		 */
		private int mCurIndex = 0;

		private ListView listView;
		private MyStockAdapter mystockAdapter;
		private Handler UpdateDataHandler;
		/**
		 * Set to 0 in InitData; refleshUIHandler redraws the list only while it is 0, and
		 * titleOnClick refreshes only then.
		 */
		int mCurPage;
		/**
		 * Read from resources in FindViews and also copied into AppInfo for other code to use.
		 */
		private int red_price;
		private int gray_price;
		private int green_price;
		private int maxIndex;

		private TextView lsit_header_itemTV;

		@Override
		public void onClick(View v) {
			// The arrows step the column and redraw. Example: from 1, backward goes to 0 and greys
			// the left arrow; from 1, forward goes to 2, which equals maxIndex - 1, so the right
			// arrow greys. Any other id goes to the activity's handler.
			switch (v.getId()) {
			case R.id.backward:
				if (mCurIndex - 1 >= 0) {
					mCurIndex--;
					if (mCurIndex == 0) {
						iv_backward.setImageResource(R.drawable.arrow_left_disable);
					}
					lsit_header_itemTV.setText(listTitleStrs[mCurIndex]);
					iv_forkward.setImageResource(R.drawable.arrow_right);
					mystockAdapter.setIndex(mCurIndex);
					mystockAdapter.notifyDataSetChanged();
				}
				break;
			case R.id.forkward:
				if (mCurIndex + 1 < maxIndex) {
					mCurIndex++;
					if (mCurIndex == maxIndex - 1) {
						iv_forkward.setImageResource(R.drawable.arrow_right_disable);
					}
					lsit_header_itemTV.setText(listTitleStrs[mCurIndex]);
					iv_backward.setImageResource(R.drawable.arrow_left);
					mystockAdapter.setIndex(mCurIndex);
					mystockAdapter.notifyDataSetChanged();
				}
				break;
			default:
				mainActivity.onClick(v);
				break;
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.stocks_page, null);
			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			setupviews();
		}

		private void setupviews() {
			FindViews();
			InitData();
		}

		private void FindViews() {
			// Views are looked up through the activity, which works once this page's layout is
			// attached to the activity's view tree.
			listView = (ListView) mainActivity.findViewById(R.id.stocklist);

			mystockAdapter = new MyStockAdapter();
			maxIndex = listTitleStrs.length;
			listView.setAdapter(mystockAdapter);
			red_price = getResources()
					.getColor(R.color.stockPrice_Red_color);
			gray_price = getResources().getColor(
					R.color.stockPrice_Gray_color);
			green_price = getResources().getColor(
					R.color.stockPrice_Green_color);
			AppInfo.MYCOLOR_GRAY = gray_price;
			AppInfo.MYCOLOR_GREEN = green_price;
			AppInfo.MYCOLOR_RED = red_price;
			lsit_header_itemTV = (TextView) mainActivity
					.findViewById(R.id.lsit_header_item);
			// Loads the stored watchlist into the shared AppInfo.myStockVec; requestQuote and the
			// info page both build their requests from it.
			AppInfo.myStockVec = RecordStoreManager.getInstance().getAllReadRecord();

			mainActivity.GetAutoRefleshTime();
			// The refresh period in seconds comes from a stored choice; 0 makes processRefresh
			// schedule nothing.
			autoRefleshTIme = AppInfo.AUTO_REFLESH_TIME_ARRAY[AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX];
		}

		private void InitData() {
			mCurPage = 0;
			iv_backward = (ImageView) mainActivity
					.findViewById(R.id.backward);
			iv_forkward = (ImageView) mainActivity.findViewById(R.id.forkward);
			iv_backward.setOnClickListener(this);
			iv_forkward.setOnClickListener(this);

			// Opens the details screen with the row's code, market and name; any exception, such
			// as a failed cast, is printed and the click is ignored.
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						Intent intent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putString(
								"stockCode",
								((StockPriceInfo) mystockAdapter
										.getItem(position)).m_StrStockCode);
						mBundle.putString(
								"stockMarket",
								((StockPriceInfo) mystockAdapter
										.getItem(position)).m_strStockMarketID);
						mBundle.putString(
								"stockName",
								((StockPriceInfo) mystockAdapter
										.getItem(position)).m_StrStockName);
						intent.putExtras(mBundle);
						intent.setClass(mainActivity,
								StocksDetailsActivity.class);
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			// Every message closes the waiting dialog first, so message 6 reopens it and leaves it
			// showing, while any other code just closes it.
			UpdateDataHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					mainActivity.closeWait();
					switch (msg.what) {
					case 6:
						mainActivity.showWaiting();
						break;
					}
				}
			};
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mainActivity = (MainActivity) getActivity();
		}

		/**
		 * Redraws on the thread that created this handler. A reply with no data yet leaves the
		 * list as it is.
		 */
		protected Handler refleshUIHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				mainActivity.closeWait();
				if (mCurPage == 0) {
					if (mystockAdapter.vecStock != null) {
						mystockAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		String myStockStr;
		static long lastTime = 0;

		private void requestQuote() {
			// lastTime is static, so the one-second throttle is shared by every instance. A
			// request within 1000 ms of the last one sent is dropped, manual refresh included;
			// then the waiting dialog its caller opened is closed and auto refresh scheduled
			// again, as a reply would do.
			if (System.currentTimeMillis() - lastTime >= 1000) {
				myStockStr = "";
				// Builds market ID plus code pairs joined by commas, e.g. sh600000,sz000002, and
				// the trailing comma is cut below. An empty watchlist sends no request and
				// shows no rows.
				for (int i = 0; i < AppInfo.myStockVec.size(); i++) {
					myStockStr = myStockStr
							+ AppInfo.myStockVec.elementAt(i).getMarketID()
							+ AppInfo.myStockVec.elementAt(i).getStockCode()
							+ ",";

				}
				if (myStockStr.length() > 0) {
					myStockStr = myStockStr.substring(0, myStockStr.length() - 1);
				}
				if (!"".equals(myStockStr)) {
					lastTime = System.currentTimeMillis();
					// Timer ticks set isAutoReflesh, so they ask without a waiting dialog; manual
					// and resume requests show one.
					if (!isAutoReflesh)
						UpdateDataHandler.sendEmptyMessage(6);
					CommandManager.getInstance().askStockPriceInfo(
							new CommandListener() {
								@Override
								public void onError(String message) {
									// An error shows a dialog only when the activity reports
									// itself as showing and the request was not a timer tick; a
									// silent tick that fails schedules no further refresh.
									if (mainActivity.isShow && !isAutoReflesh) {
										mainActivity.closeWait();
										mainActivity.showErrorDialog(message);
									}
								}

								@Override
								public void onReceive(
										CommandReceiveData data) {
									// The new rows are stored, and the redraw goes through
									// refleshUIHandler so notifyDataSetChanged runs on that
									// handler's thread.
									mystockAdapter.setStocks(data
											.getOptionStockVec());
									refleshUIHandler.sendEmptyMessage(0);
									// Cancels the current task before processRefresh schedules the
									// next one, so each reply leaves one active auto refresh task.
									// A reply that comes after onPause schedules none; onResume
									// asks again.
									stopRefresh();
									if (isResumed())
										processRefresh();
								}
							}, myStockStr);
				} else {
					// An empty watchlist gets an empty vector, which clears the rows instead of
					// keeping old quotes.
					mystockAdapter.setStocks(new Vector<StockPriceInfo>());
					refleshUIHandler.sendEmptyMessage(0);
				}
			} else if (!isAutoReflesh) {
				refleshUIHandler.sendEmptyMessage(0);
				stopRefresh();
				processRefresh();
			}

		}

		/**
		 * Title actions: right2 refreshes the quotes while on page 0, right1 opens search, and
		 * left opens watchlist management. The first-run notice reuses the right1 path.
		 */
		protected void titleOnClick(int viewId) {
			if (viewId == R.id.right2BtnTV) {
				if (mCurPage == 0) {
					// 刷新
					UpdateDataHandler.sendEmptyMessage(6);
					// Clearing isAutoReflesh makes this request show its waiting dialog and its
					// errors. The waiting message is sent again inside requestQuote when it is not
					// throttled.
					isAutoReflesh = false;
					requestQuote();
				}
			} else if (viewId == R.id.right1BtnTV) {
				Intent intent = new Intent();
				intent.setClass(mainActivity, StocksSeachActivity.class);
				startActivity(intent);
			} else if (viewId == R.id.leftBtnTV) {
				// 编辑
				Intent intent = new Intent();
				intent.setClass(mainActivity, ManageStocksActivity.class);
				startActivity(intent);
			}
		}

		/**
		 * Colour follows the sign of the change: above 0 red, below 0 green, exactly 0 gray.
		 * Example: 0.12 gives red_price.
		 */
		private int getColor(float a_range) {
			int tempR = gray_price;
			if (a_range > 0)
				tempR = red_price;
			else if (a_range < 0)
				tempR = green_price;
			return tempR;
		}

		/**
		 * Same sign rule as getColor, but it picks a row background drawable.
		 */
		private int getResId(float a_range) {
			int tempR = R.drawable.gray_bg;
			if (a_range > 0)
				tempR = R.drawable.red_bg;
			else if (a_range < 0)
				tempR = R.drawable.green_bg;
			return tempR;
		}

		/**
		 * Cancels only the last scheduled task; before the first schedule the task is null and
		 * nothing happens.
		 */
		public void stopRefresh() {
			if (null != aTimerTask)
				aTimerTask.cancel();

		}

		private TimerTask aTimerTask;
		private int autoRefleshTIme = 0;
		private boolean isAutoReflesh = false;

		/**
		 * Each call builds a new Timer and task. Example: a 5-second setting gives period 5000,
		 * with the first tick 5000 ms after the call and then one every 5000 ms.
		 */
		public void processRefresh() {
			int period = autoRefleshTIme * 1000;
			if (period != 0) {
				Timer aTimer = new Timer();
				aTimerTask = new TimerTask() {
					@Override
					public final void run() {
						// Marks the tick's request as silent. The flag stays true until a manual
						// or resume request clears it.
						isAutoReflesh = true;
						// hour and minute are taken on each tick. Ticks request quotes only from
						// 9:00 to 11:30 and from 13:00 to 14:59.
						Calendar c = Calendar.getInstance();
						int hour = c.get(Calendar.HOUR_OF_DAY);
						int minute = c.get(Calendar.MINUTE);
						if ((hour >= 9 && (hour < 11 || (hour == 11 && minute <= 30)))
								|| (hour >= 13 && hour < 15)) {
							requestQuote();
						}
					}
				};
				// Ticks run on the Timer's own thread, so requestQuote runs off the UI thread
				// there.
				aTimer.scheduleAtFixedRate(aTimerTask, period, period);
			}
		}

		@Override
		public void onPause() {
			super.onPause();
			// Stops ticks while the page is not in front; onResume asks again, and the reply
			// reschedules.
			stopRefresh();
		}

		@Override
		public void onResume() {
			super.onResume();
			// Shows the waiting dialog and makes a non-silent request each time the page returns,
			// then updates the notice.
			UpdateDataHandler.sendEmptyMessage(6);
			isAutoReflesh = false;
			requestQuote();
			showNotice();
		}

		/**
		 * Uses the isFirstUserApp flag shared with StockInfoFragment.showNotice, so whichever runs
		 * first clears it. After that, the notice shows only while the watchlist is empty. Any
		 * exception leaves the notice as it was.
		 */
		private void showNotice() {
			try {
				SharedPreferences sharedPrefs = PreferenceManager
						.getDefaultSharedPreferences(mainActivity);
				boolean result = sharedPrefs.getBoolean("isFirstUserApp", true);
				if (result) {
					SharedPreferences.Editor editor = sharedPrefs.edit();
					editor.putBoolean("isFirstUserApp", false);
					editor.commit();
					mainActivity.findViewById(R.id.firstNoticeLayout)
							.setVisibility(View.VISIBLE);
					mainActivity.findViewById(R.id.firstNoticeTv1)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									titleOnClick(R.id.right1BtnTV);
								}
							});

					mainActivity.findViewById(R.id.firstNoticeTv2)
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(
										View v) {
									mainActivity
											.showErrorDialog("暂未处理");
								}

							});
				} else if (AppInfo.myStockVec.size() == 0) {
					mainActivity.findViewById(R.id.firstNoticeLayout)
							.setVisibility(View.VISIBLE);
				} else
					mainActivity.findViewById(R.id.firstNoticeLayout)
							.setVisibility(View.INVISIBLE);
			} catch (Exception ex) {

			}
		}

		/**
		 * Adapter over the last quote reply; curItemIndex chooses what the fourth text view shows.
		 */
		private class MyStockAdapter extends BaseAdapter {
			/**
			 * Null until the first reply arrives, and getCount gives 0 meanwhile.
			 */
			private Vector<StockPriceInfo> vecStock;

			private void setStocks(Vector<StockPriceInfo> content) {
				vecStock = content;
			}

			private int curItemIndex;

			private void setIndex(int index) {
				curItemIndex = index;
			}

			@Override
			public int getCount() {
				return vecStock != null ? vecStock.size() : 0;
			}

			@Override
			public Object getItem(int position) {
				return vecStock != null ? vecStock.elementAt(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewTag viewTag;
				// New rows are inflated once and tagged with a holder; recycled rows take the
				// holder back from the tag.
				if (convertView == null) {
					convertView = LayoutInflater
							.from(getActivity())
							.inflate(R.layout.stocklist_item,
									null);
					viewTag = new ViewTag();
					viewTag.stockname = ((TextView) convertView
							.findViewById(R.id.stockname));
					viewTag.stockcode = ((TextView) convertView
							.findViewById(R.id.stockcode));
					viewTag.curPrice = (TextView) convertView
							.findViewById(R.id.currentPrice);
					viewTag.itemValue = (TextView) convertView
							.findViewById(R.id.list_item_value);

					convertView.setTag(viewTag);
				} else {
					viewTag = (ViewTag) convertView.getTag();

				}
				if (vecStock != null) {
					try {
						StockPriceInfo spi = vecStock.elementAt(position);
						int tempPriceColor = getColor(spi.m_fDifferRange);
						viewTag.stockname.setText(spi.m_StrStockName);
						viewTag.stockcode.setText(spi.m_StrStockCode);
						viewTag.curPrice.setText(AppInfo.PriceFloatToString(
								spi.m_fCurPrice, spi.DecimalNum));
						viewTag.curPrice.setTextColor(tempPriceColor);
						String tempStr = "";
						int thirdColor = Color.WHITE;
						// Column 0 shows the percent change to 2 decimals, and column 1 shows the
						// change with the stock's DecimalNum. Both use white text on a
						// sign-coloured background. Column 2 shows the amount in black with no
						// background, and any other index leaves the text empty.
						if (curItemIndex == 0) {
							tempStr = AppInfo.getPercentage(
									spi.m_fRangePercent, 2);
							viewTag.itemValue
									.setBackgroundResource(getResId(spi.m_fDifferRange));
						} else if (curItemIndex == 1) {
							tempStr = AppInfo.floatToString(spi.m_fDifferRange,
									spi.DecimalNum);
							viewTag.itemValue
									.setBackgroundResource(getResId(spi.m_fDifferRange));
						} else if (curItemIndex == 2) {
							thirdColor = Color.BLACK;
							tempStr = AppInfo.floatToStringVol(spi.m_fAmount);
							viewTag.itemValue.setBackgroundDrawable(null);
						}
						viewTag.itemValue.setText(tempStr);
						viewTag.itemValue.setTextColor(thirdColor);
					} catch (Exception ex) {

					}
				}
				return convertView;
			}

		}
	}

	/**
	 * Info list page. Data index 0 uses the news URL, 1 announcements, 2 research and 3
	 * interaction, as GetDataTask picks them. Loads post result codes to UpdateDataHandler.
	 */
	public static class StockInfoFragment extends Fragment implements AppOper {
		/**
		 * Page counters from the last parsed reply, written on loading threads and read on the UI
		 * thread to show or hide the More button.
		 */
		private int mCurPageNum;
		private int mCurPageSize;
		private int mTotalCount;
		private MyListView mStocksInfoListView;
		private InfoAdapter mInfoAdapter;
		private NewReplayAdapter mNewReplayAdapter;
		private Handler UpdateDataHandler;
		private MainActivity mainActivity;
		/**
		 * Holds a tab position between setmCurrentIndex and updateIndex, and a data index after
		 * updateIndex maps it.
		 */
		private int mCurrentIndex = 0;

		/**
		 * Info tab labels. The refresh-time lookups in the handler index this array with the
		 * current data index.
		 */
		final String[] tableBtnStrs = new String[] { "互动", "新闻", "公告", "研报" };
		/**
		 * Replaced in FindViews by the list_divider_color resource.
		 */
		private int defaultDividerColor = 0xFF9D9D9D;

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.stocksinfo_page, null);
			return view;
		}

		public void setmCurrentIndex(int index) {
			mCurrentIndex = index;
		}

		/**
		 * Clears and hides the list and resets mCurrentUrl before a fresh load, so no rows from
		 * the last data kind remain.
		 */
		public void updateIndex(int index) {
			mStocksInfoListView.setAdapter(null);
			mStocksInfoListView.setVisibility(View.INVISIBLE);
			mainActivity.mCurrentUrl = "";
			int[] infoIndexId = new int[] { 0, 1, 2, 3 };
			int[] indexId = new int[] { 3, 0, 1, 2 };
			// Maps a tab position to a data index: 0→3, 1→0, 2→1, 3→2. For example, tab position 1
			// loads news, data index 0.
			mCurrentIndex = indexId[index];
			UpdateDataHandler.sendEmptyMessage(6);
			setListDivider();
			// Arguments are the data index and flash flag 0, which marks a first load that shows
			// the waiting dialog.
			new GetDataTask().execute(mCurrentIndex, 0);

		}

		public void refresh() {
			// mCurrentIndex holds a data index, turned back into its tab position here: data
			// index 3 (interaction) is tab 0, data index 0 (news) is tab 1.
			updateIndex((mCurrentIndex + 1) % 4);
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			setupviews();
			// On first creation mCurrentIndex is the tab position given by setmCurrentIndex, or 0
			// by default, which maps to interaction.
			updateIndex(mCurrentIndex);

		}

		/**
		 * Number of items in the last parsed reply. fillData offers the More button only when it
		 * is exactly 15.
		 */
		int backCount = 0;
		boolean isCreate = false;

		private void setupviews() {
			FindViews();
			InitData();
			isCreate = true;
		}

		private void FindViews() {
			defaultDividerColor = getResources().getColor(
					R.color.list_divider_color);
			mStocksInfoListView = (MyListView) mainActivity
					.findViewById(R.id.StocksListView);
			// A cache colour hint of 0 is transparent.
			mStocksInfoListView.setCacheColorHint(0);
			// Registers this page with the list; OnAction below handles type 0 with a page number
			// to load more.
			mStocksInfoListView.setListener(this);

		}

		private void InitData() {
			// Gives the activity a new shared list and image downloader, so this page starts with
			// no rows.
			mainActivity.mListData = new ArrayList<ListObjectItem>();
			mainActivity.imageDownloader = new ImageDownloader(mainActivity);
			mainActivity.mCurrentUrl = "";
			mainActivity.mToolsBarIndex = mainActivity.TOOLS_BAR_ID_2;
			mStocksInfoListView
					.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							// Rows are looked up at position - 1 throughout this handler.
							if (position <= mainActivity.mListData.size()) {
								// 点击事件处理
								String[] tableBtnStrs = new String[] { "新闻",
										"公告", "研报", "互动" };
								// This local label array is in data-index order and hides the
								// field. Announcements with type "0" download a PDF; other
								// announcements, research and news open web views; interaction
								// opens stock details. curindex is the data index plus 100.
								if (mCurrentIndex == 1) {
									if (mInfoAdapter
											.GetEventsTypes(position - 1)
											.equals("0")) {
										DownLoadPdf(mInfoAdapter
												.GetDocumentUrl(position - 1));
									} else {

										Intent intent = new Intent();
										intent.setClass(
												mainActivity,
												InfoItemWebViewActivity.class);
										Bundle mBundle = new Bundle();
										mBundle.putString(
												"PubDate",
												mInfoAdapter
														.GetPubDate(position - 1));
										mBundle.putString(
												"Title",
												mInfoAdapter
														.GetTitle(position - 1));
										mBundle.putString("Content",
												mInfoAdapter
														.GetDocumentUrl(position - 1));
										mBundle.putString("activityTitle",
												"自选股"
														+ tableBtnStrs[mCurrentIndex]);
										intent.putExtras(mBundle);
										startActivity(intent);
									}
								} else if (mCurrentIndex == 2) {
									Intent intent = new Intent();
									intent.setClass(mainActivity,
											InfoItemWebViewActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putString("jumpurl",
											mInfoAdapter.GetJumpUrl(position
													- 1));
									mBundle.putString("shareUrl",
											mInfoAdapter.GetShareUrl(position
													- 1));
									mBundle.putInt("curindex", mCurrentIndex
											+ 100);
									mBundle.putString("activityTitle",
											"自选股"
													+ tableBtnStrs[mCurrentIndex]);
									mBundle.putBoolean("isTextNew", true);
									mBundle.putString(
											"source",
											mInfoAdapter
													.GetContentAuthor(position - 1));
									mBundle.putString("stockCode",
											mInfoAdapter.GetStkCode(position - 1));
									intent.putExtras(mBundle);
									startActivity(intent);
								} else if (mCurrentIndex == 0) {
									Intent intent = new Intent();
									intent.setClass(mainActivity,
											InfoItemWebViewActivity2.class);
									Bundle mBundle = new Bundle();
									mBundle.putString("jumpurl",
											mInfoAdapter.GetJumpUrl(position
													- 1));
									mBundle.putString("shareUrl",
											mInfoAdapter.GetShareUrl(position
													- 1));
									mBundle.putString("infoTitle",
											mInfoAdapter.GetTitle(position - 1));
									mBundle.putInt("curindex", mCurrentIndex
											+ 100);
									mBundle.putString("activityTitle",
											"自选股"
													+ tableBtnStrs[mCurrentIndex]);
									intent.putExtras(mBundle);
									startActivity(intent);
								} else {
									ListObjectItem item = mainActivity.mListData
											.get(position - 1);
									Intent intent = new Intent();
									intent.setClass(mainActivity,
											StocksInfoDetailsActivity.class);
									Bundle mBundle = new Bundle();
									mBundle.putInt("selcetindex", 20000 + 1);
									mBundle.putBoolean("havePriceFlag", false);
									mBundle.putString("stockCode",
											item.getStkCode());
									mBundle.putString("stockMarket", "");
									mBundle.putString("stockName",
											item.getStkName());
									intent.putExtras(mBundle);
									startActivity(intent);
								}
							}
						}
					});

			// Pull refresh reloads the current data index with flash flag 1, so no waiting dialog
			// is shown.
			mStocksInfoListView.setonRefreshListener(new OnRefreshListener() {
				@Override
				public void onRefresh() {
					// 刷新
					new GetDataTask().execute(mCurrentIndex, 1);
				}
			});

			// Result codes: 0 for empty or failed, 1 for a first page, 2 for more rows, 3 after an
			// exception, 4 for no more pages, -1 for no network and 6 to show the waiting dialog.
			// Each message closes the waiting dialog first.
			UpdateDataHandler = new Handler() {
				@Override
				public void handleMessage(final Message msg) {
					mainActivity.closeWait();
					// Rows come as a new list filled by the loading thread; it is put in place here.
					if (msg.obj != null) {
						mainActivity.mListData = (ArrayList<ListObjectItem>) msg.obj;
					}
					switch (msg.what) {
					case 0:
						if (mStocksInfoListView != null) {
							mStocksInfoListView.RefreshMoreDataButton();
							mStocksInfoListView.changeHeaderViewByState();
						}
						// With no list, no adapter or more than 2 adapter rows it reports a failed
						// update; otherwise it hides the list and reports that there is no data.
						if ((mStocksInfoListView == null)
								|| (mStocksInfoListView.getAdapter() == null)
								|| (mStocksInfoListView.getAdapter().getCount() > 2)) {
							Toast.makeText(mainActivity, "数据更新失败",
									Toast.LENGTH_SHORT).show();
						} else {
							mStocksInfoListView.setVisibility(View.INVISIBLE);
							Toast.makeText(mainActivity, "对不起，暂无相关数据",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 1:
						// A first page gets a new adapter, then the refresh time for the current
						// label is saved and shown under the list.
						fillData();
						mStocksInfoListView
								.onRefreshComplete("上次更新于"
										+ mainActivity
												.SaveLastFlashTime(
														tableBtnStrs,
														tableBtnStrs[mCurrentIndex]));
						long lasttime = mainActivity.GetLastFlashTime(
								tableBtnStrs, tableBtnStrs[mCurrentIndex]);
						long currenttime = System.currentTimeMillis();
						long timeDiff = Math.abs(currenttime - lasttime);
						// 距上次更新超过一小时则重新加载
						if (timeDiff >= MainActivity.AUTO_FLASH_TIME) {
							mStocksInfoListView.ReflashData();
						}
						break;

					case 2:
						fillMoreData();
						break;
					case 3:
						if (mStocksInfoListView != null) {
							mStocksInfoListView.RefreshMoreDataButton();
							mStocksInfoListView.changeHeaderViewByState();
						}
						break;
					case 4:
						if (mStocksInfoListView != null) {
							mStocksInfoListView.RefreshMoreDataButton();
							mStocksInfoListView.changeHeaderViewByState();
						}
						Toast.makeText(mainActivity, "对不起，暂无更多数据",
								Toast.LENGTH_SHORT).show();
						break;
					case -1:
						Toast.makeText(mainActivity, "当前网络不可用",
								Toast.LENGTH_SHORT).show();
						mStocksInfoListView.changeHeaderViewByState();
						break;
					case 6:
						mainActivity.showWaiting();
						break;
					default:

						break;
					}
				}
			};
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mainActivity = (MainActivity) getActivity();
			// Runs before this page has a view, so it relies on notice views already in the
			// activity's layout.
			showNotice();
		}

		/**
		 * Builds a new adapter for the current data kind and decides on the More button. Example:
		 * 15 items back with no footer, page 1 of size 15 and total 40 gives 15 ≤ 40, so the
		 * button shows; any count other than 15 hides it.
		 */
		private void fillData() {
			long time = System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);

			if (mCurrentIndex == 3) {
				mNewReplayAdapter = new NewReplayAdapter(mainActivity,
						mainActivity.mListData, false);
				mStocksInfoListView.setAdapter(mNewReplayAdapter);
			} else {
				mInfoAdapter = new InfoAdapter(mainActivity,
						mainActivity.mListData);
				mStocksInfoListView.setAdapter(mInfoAdapter);
			}
			int footsize = mStocksInfoListView.getFooterViewsCount();
			if (backCount != 15) {
				mStocksInfoListView.HideMoreDataButton();
			} else if (footsize == 0 && mCurPageNum * mCurPageSize <= mTotalCount) {
				mStocksInfoListView.ShowMoreDataButton();
			} else if (footsize > 0 && mCurPageNum * mCurPageSize >= mTotalCount) {
				mStocksInfoListView.HideMoreDataButton();
			}

			mStocksInfoListView.setVisibility(View.VISIBLE);

		}

		/**
		 * Gives the copied list to the adapter fillData made, so fillData must have run first for
		 * this data kind. The button hides once pageNum × pageSize reaches the total, e.g. 3 × 15
		 * = 45 ≥ 40.
		 */
		private synchronized void fillMoreData() {
			long time = System.currentTimeMillis();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTimeInMillis(time);

			mStocksInfoListView.setVisibility(View.VISIBLE);
			mStocksInfoListView.RefreshMoreDataButton();
			if (mCurPageNum * mCurPageSize >= mTotalCount) {
				mStocksInfoListView.HideMoreDataButton();
			}
			if (mCurrentIndex == 3) {
				mNewReplayAdapter.SetData(mainActivity.mListData);
				mNewReplayAdapter.notifyDataSetChanged();
			} else {
				mInfoAdapter.SetData(mainActivity.mListData);
				mInfoAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Always builds page 0 with size 30: "p=[currentPageNo:0;pageSize:30]".
		 */
		protected String getParaString() {
			String strPagePara = "p=[currentPageNo:" + Integer.toString(0)
					+ ";pageSize:"
					+ Integer.toString(30) + "]";
			return strPagePara;
		}

		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Closes the shared RecordStoreManager instance when this page is destroyed.
			RecordStoreManager.getInstance().close();
		}

		/**
		 * Same flag and rules as the quote page's notice, except that the first notice link does
		 * nothing here and exceptions are not caught.
		 */
		private void showNotice() {
			SharedPreferences sharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(mainActivity);
			boolean result = sharedPrefs.getBoolean("isFirstUserApp", true);
			if (result) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putBoolean("isFirstUserApp", false);
				editor.commit();
				mainActivity.findViewById(R.id.firstNoticeLayout)
						.setVisibility(View.VISIBLE);
				mainActivity.findViewById(R.id.firstNoticeTv1)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});

				mainActivity.findViewById(R.id.firstNoticeTv2)
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								mainActivity.showErrorDialog("暂未处理");
							}

						});
			} else if (AppInfo.myStockVec.size() == 0) {
				mainActivity.findViewById(R.id.firstNoticeLayout)
						.setVisibility(View.VISIBLE);
			} else
				mainActivity.findViewById(R.id.firstNoticeLayout)
						.setVisibility(View.INVISIBLE);
		}

		public String getOptionAllCodes() {
			String stocks = "";
			for (int i = 0; i < AppInfo.myStockVec.size(); i++) {
				stocks = stocks + AppInfo.myStockVec.elementAt(i).getMarketID()
						+ AppInfo.myStockVec.elementAt(i).getStockCode() + ",";
			}
			// Unlike GetMyStockParaString, these codes carry no dot, e.g. sh600000,sz000002. An
			// empty watchlist gives "".
			return stocks.length() > 0 ? stocks.substring(0, stocks.length() - 1) : stocks;

		}

		/**
		 * The waiting dialog is asked for only on first loads; pull refreshes show the list header
		 * instead. The load then runs on its own thread.
		 */
		private void AskNewAllData(boolean aIsFlash, String url,
				int aLastIndex) {
			if (!aIsFlash) {
				UpdateDataHandler.sendEmptyMessage(6);
			}
			NewrequestRSSFeed(aIsFlash, url, aLastIndex);
		}

		/**
		 * Moves URL selection and the load start off the UI thread. Parameters are the data index
		 * and the flash flag (1 for pull refresh); an index outside 0 to 3 does nothing.
		 */
		private class GetDataTask extends AsyncTask<Integer, Void, String[]> {
			private int mAskIndex;
			private int mIsFlash;

			@Override
			protected String[] doInBackground(Integer... params) {
				mAskIndex = params[0];
				mIsFlash = params[1];
				boolean aFlash = false;
				if (mIsFlash == 1) {
					aFlash = true;
				}
				switch (mAskIndex) {
				case 0:
					AskNewAllData(aFlash, ds_.getData_url()
							.SELFSTOCKS_NEWS_URL, mAskIndex);
					break;
				case 1:
					AskNewAllData(aFlash, ds_.getData_url()
							.SELFSTOCKS_ANNOUNCEMENT_URL, mAskIndex);
					break;
				case 2:
					AskNewAllData(aFlash, ds_.getData_url()
							.SELFSTOCKS_RESEARCH_NEW_URL, mAskIndex);
					break;
				case 3:
					AskNewAllData(aFlash, ds_.getData_url()
							.SELFSTOCKS_INTERACTION_URL, mAskIndex);
					break;
				default:
					break;
				}
				return null;
			}
		}

		/**
		 * Loads page 1 of the current data kind on a new thread. aLastIndex is the data index that
		 * was current when the load started.
		 */
		protected void NewrequestRSSFeed(final boolean aIsFlash,
				final String aUrl, final int aLastIndex) {
			Thread t = new Thread() {
				public void run() {
					super.run();
					InputStream input = null;
					try {
						String url = aUrl;
						String wholeJson = null;
						if (input == null) {
							if (NetUtil
									.isNetworkAvailable(StockInfoFragment.this.mainActivity)) {
								// AskData uses mCurrentIndex at the time of the call; false posts
								// code 0, and true makes the JSON available from ds_'s JSON
								// manager.
								if (!AskData(1)) {
									UpdateDataHandler.sendEmptyMessage(0);
									return;
								} else {
									mainActivity.mIsUpdateFromNet = true;
									wholeJson = ds_.getJsonManager()
											.getJsonString();
								}
							} else {
								// With no network, code -1 is posted and wholeJson stays null, so
								// code 0 follows if the data index has not changed.
								UpdateDataHandler.sendEmptyMessage(-1);
							}
						} else {
							mainActivity.mIsUpdateFromNet = false;
							wholeJson = InputStreamUtils
									.InputStreamTOString(input);
						}

						// A reply for a data kind the user has since left is dropped, so it cannot
						// replace the new kind's rows.
						if (aLastIndex == mCurrentIndex) {
							if (wholeJson != null) {
								ArrayList<ListObjectItem> list = new ArrayList<ListObjectItem>(mainActivity.mListData);
								// Research replies have their own JSON shape and parser.
								if (mCurrentIndex == 2) {
									fillJsonData(list,
											wholeJson, false);
								} else {
									fillData(list, wholeJson, false);
								}
								// UpdateDataHandler需要在fillData(wholeJson)之后发，不然Adpater会没有数据
								if (list.size() == 0) {
									UpdateDataHandler.sendEmptyMessage(0);
								} else {
									// Only network replies are passed to the downloader's save,
									// keyed by the URL.
									if (mainActivity.mIsUpdateFromNet) {
										input = InputStreamUtils
												.StringTOInputStream(wholeJson);
										mainActivity.imageDownloader
												.SaveInfoDataFromLocal(url,
														input);
									}
									// The copied, filled list travels in the message, and the
									// handler puts it in place on the UI thread.
									UpdateDataHandler.obtainMessage(1, list).sendToTarget();
								}
							} else {
								UpdateDataHandler.sendEmptyMessage(0);
							}
						}
					} catch (Exception e) {
						// Errors go to the activity's error handler, and code 3 resets the list's
						// header and More button.
						e.printStackTrace();
						Message msg = new Message();
						msg.obj = "网络连接异常！";
						mainActivity.errorHandler.sendMessage(msg);
						UpdateDataHandler.sendEmptyMessage(3);
					}
				}
			};
			t.start();
		}

		/**
		 * Fetches one more page on a new thread, appending to a copy of the current rows; AskData
		 * false means no more pages and posts code 4.
		 */
		private void loadMoreData(final int page, final String aUrl) {
			Thread t = new Thread() {
				@Override
				public void run() {
					super.run();
					try {
						String wholeJson = "";
						if (NetUtil
								.isNetworkAvailable(StockInfoFragment.this.mainActivity)) {
							if (!AskData(page)) {
								UpdateDataHandler.sendEmptyMessage(4);
								return;
							} else {
								wholeJson = ds_.getJsonManager()
										.getJsonString();
							}
						} else {
							UpdateDataHandler.sendEmptyMessage(-1);
						}

						// With no network wholeJson is "", so parsing fails inside the fill
						// method's catch and the copy keeps the old rows, which then post code 2.
						if (wholeJson != null) {
							ArrayList<ListObjectItem> list = new ArrayList<ListObjectItem>(mainActivity.mListData);
							if (mCurrentIndex == 2) {
								fillJsonData(list, wholeJson,
										true);
							} else {
								fillData(list, wholeJson, true);
							}
							if (list.size() == 0) {
								UpdateDataHandler.sendEmptyMessage(0);
							} else {
								UpdateDataHandler.obtainMessage(2, list).sendToTarget();
							}
						}
					} catch (final Exception e) {
						e.printStackTrace();
						final Message msg = new Message();
						msg.obj = "网络连接异常！";
						mainActivity.errorHandler.sendMessage(msg);
					}
				}
			};
			t.start();
		}

		/**
		 * Called from loading threads on a copy of mListData, which the UI thread puts in place.
		 * synchronized keeps two loads from parsing at the same time.
		 */
		private synchronized void fillData(List<ListObjectItem> listData, String str, boolean isMore) {
			try {
				JSONObject jsonObject = new JSONObject(new String(str));

				// A missing "page" object throws here, so the catch leaves the list and counters
				// unchanged.
				JSONObject aJSONObjectPage = (JSONObject) jsonObject.get("page");
				mCurPageNum = aJSONObjectPage.optInt("currentPageNo");
				mTotalCount = aJSONObjectPage.optInt("totalCount");
				mCurPageSize = aJSONObjectPage.optInt("pageSize");
				// Only a first load or a pull refresh clears the list. Load more appends to it.
				if (!isMore) {
					listData.clear();
				}

				// If "items" is missing the array is null and the length call throws; the catch
				// then keeps the counters already set, and a first load's list is already cleared.
				JSONArray a_jsonObjectInfos = jsonObject.optJSONArray("items");
				backCount = a_jsonObjectInfos.length();
				if (a_jsonObjectInfos.length() > 0) {
					for (int i = 0; i < a_jsonObjectInfos.length(); i++) {
						JSONObject jsonObjectN = (JSONObject) a_jsonObjectInfos
								.opt(i);
						ListObjectItem aTempItem = new ListObjectItem();

						aTempItem.setPubDate(getItemData(jsonObjectN,
								"publishedAt"));
						aTempItem.setTitle(getItemData(jsonObjectN, "title"));
						// getItemData gives "" for a missing key, so "link" is used as the share
						// link only when "url" is missing.
						aTempItem.setMShareLink(getItemData(jsonObjectN, "url"));
						if ("".equals(aTempItem.getMShareLink())) {
							aTempItem.setMShareLink(getItemData(jsonObjectN,
									"link"));
						}
						// Announcements store "content" as both document URL and share link; other
						// kinds keep it as content and take their document URL from "documentUrl".
						if (mCurrentIndex == 1) {
							aTempItem.setDocumentUrl(getItemData(jsonObjectN,
									"content"));
							aTempItem.setMShareLink(getItemData(jsonObjectN,
									"content"));
						} else {
							aTempItem.setContent(getItemData(jsonObjectN,
									"content"));
						}

						aTempItem.setLink(getItemData(jsonObjectN, "id"));

						if (mCurrentIndex != 1) {
							aTempItem.setDocumentUrl(getItemData(jsonObjectN,
									"documentUrl"));
						}

						aTempItem.setQuestion(getItemData(jsonObjectN,
								"question"));
						aTempItem.setQuestioner(getItemData(jsonObjectN,
								"questioner"));
						aTempItem.setStkCode(getItemData(jsonObjectN, "stkcode"));
						aTempItem.setStkName(getItemData(jsonObjectN, "stkname"));
						aTempItem.setQuestionedAt(getItemData(jsonObjectN,
								"questionedAt"));
						aTempItem.setEventsType(getItemData(jsonObjectN, "type"));

						JSONArray aJSONArray = jsonObjectN.optJSONArray("replies");

						if (aJSONArray != null) {
							if (aJSONArray.length() > 0) {
								// Each reply overwrites the same fields, so the last one stays;
								// with 3 replies, the third's time, name and content remain.
								for (int j = 0; j < aJSONArray.length(); j++) {
									JSONObject aJSONObject = (JSONObject) aJSONArray
											.opt(j);
									aTempItem.setReplyTime(getItemData(
											aJSONObject, "replyTime"));
									aTempItem.setReplyName(getItemData(
											aJSONObject, "replyName"));
									aTempItem.setReplyContent(getItemData(
											aJSONObject, "content"));
								}
							}
						}
						listData.add(aTempItem);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Same locking as fillData, since both write the page counters.
		 */
		private synchronized void fillJsonData(
				List<ListObjectItem> listData, String content,
				boolean isMore) {
			try {
				JSONObject jsonObject = new JSONObject(new String(content));
				// Research replies carry their data as a JSON string under "yb", which holds
				// total, page, pagesize and a "list" string that is parsed again.
				String temp = jsonObject.getString("yb");
				JSONObject tempJsonObj = new JSONObject(new String(temp));
				mTotalCount = tempJsonObj.optInt("total");
				mCurPageNum = tempJsonObj.optInt("page");
				mCurPageSize = tempJsonObj.optInt("pagesize");
				String liststr = tempJsonObj.getString("list");
				JSONArray arraycontent = new JSONArray(new String(liststr));
				JSONObject jsonObjectN;
				if (!isMore) {
					listData.clear();
				}
				backCount = arraycontent.length();
				if (backCount > 0) {
					for (int i = 0; i < backCount; i++) {
						jsonObjectN = (JSONObject) arraycontent.opt(i);
						ListObjectItem aTempItem = new ListObjectItem();
						aTempItem.setStkCode(getItemData(jsonObjectN, "s1"));
						// The s2 value serves as both link and share link.
						String lid = getItemData(jsonObjectN, "s2");
						aTempItem.setLink(lid);
						aTempItem.setMShareLink(lid);
						aTempItem.setTitle(getItemData(jsonObjectN, "s3"));
						aTempItem.setPubDate(getItemData(jsonObjectN, "s4"));
						aTempItem.setmContentAuthor(getItemData(jsonObjectN,
								"s6"));
						listData.add(aTempItem);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Concatenating with "" turns any value type into text; a missing key gives "", and a JSON
		 * null gives "null".
		 */
		private String getItemData(JSONObject aJSONObject, String str) {
			String itemdata = "";

			try {
				itemdata = itemdata + aJSONObject.get(str);
			} catch (JSONException e) {
			}
			return itemdata;
		}

		/**
		 * Builds "q=[stkcodes:" plus market.code pairs, leaving out sh000001 and sz399001.
		 * Example: sh600000 and sh000001 give "q=[stkcodes:sh.600000,]&". An empty watchlist gives
		 * "".
		 */
		private String GetMyStockParaString() {
			String str = "";
			int size = AppInfo.myStockVec.size();
			if ((AppInfo.myStockVec != null) && (size > 0)) {
				str = "q=[stkcodes:";
				for (int i = 0; i < size; i++) {
					Stock aStock = AppInfo.myStockVec.get(i);
					if ((!"000001".equals(aStock.getStockCode()) || !"sh"
							.equals(aStock.getMarketID()))
							&& (!"399001".equals(aStock.getStockCode()) || !"sz"
									.equals(aStock.getMarketID()))) {
						str += aStock.getMarketID() + "."
								+ aStock.getStockCode() + ",";
					}
				}
				str += "]&";
			}
			return str;
		}

		/**
		 * Builds the query for the current data kind and asks the data service; research uses
		 * undotted codes and getParaStringNew. True means the reply can be read from ds_'s JSON
		 * manager, and an unknown index returns false.
		 */
		private boolean AskData(int page) {
			boolean aIsOk = false;
			switch (mCurrentIndex) {
			case 0:
				aIsOk = ds_.SelfStocksNews(GetMyStockParaString()
						+ mainActivity.getParaString(page));
				break;
			case 1:
				aIsOk = ds_.SelfStocksAnnouncement(GetMyStockParaString()
						+ mainActivity.getParaString(page));
				break;
			case 2:
				aIsOk = ds_.SelfStocksResearchNew(getOptionAllCodes()
						+ mainActivity.getParaStringNew(page));
				break;
			case 3:
				aIsOk = ds_.SelfStocksInteraction(GetMyStockParaString()
						+ mainActivity.getParaString(page));
				break;
			default:
				break;
			}
			return aIsOk;
		}

		@Override
		public void OnAction(int type, Object arg) {
			// Type 0 is a load-more request with the page number in arg; it uses the URL for the
			// current data kind.
			switch (type) {
			case 0:
				int page = (Integer) arg;
				switch (mCurrentIndex) {
				case 0:
					loadMoreData(page, ds_.getData_url()
							.SELFSTOCKS_NEWS_URL);
					break;
				case 1:
					loadMoreData(page, ds_.getData_url()
							.SELFSTOCKS_ANNOUNCEMENT_URL);
					break;
				case 2:
					loadMoreData(page, ds_.getData_url()
							.SELFSTOCKS_RESEARCH_NEW_URL);
					break;
				case 3:
					loadMoreData(page, ds_.getData_url()
							.SELFSTOCKS_INTERACTION_URL);
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}

		/**
		 * The download dialog; its dismiss listener sets isCanceled, which the type-1 download
		 * loop and result check read.
		 */
		private ProgressDialog dialog = null;
		private boolean isCanceled = false;

		public void showWaitDialog(Context activity) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage("正在下载...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.show();
			dialog.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					isCanceled = true;
				}
			});
		}

		/**
		 * Fixed path on external storage, so each download overwrites the last file.
		 */
		String localfile = NEW_DOWNLOAD_PDF;
		private static final String NEW_DOWNLOAD_PDF = "/mnt/sdcard/newsDownload.pdf";

		/**
		 * Only URLs containing ".pdf" in any case are downloaded; any other URL is ignored.
		 */
		private void DownLoadPdf(String aUrl) {
			if (aUrl != null
					&& aUrl.toLowerCase().contains(".pdf")) {
				if (!NetUtil.isNetworkAvailable(mainActivity)) {
					Toast.makeText(mainActivity, "当前网络不可用", Toast.LENGTH_SHORT)
							.show();
				} else {
					try {
						UpgradeDownloadTask udt = new UpgradeDownloadTask(
								mainActivity, 0);
						udt.execute(aUrl, localfile);
					} catch (Exception ex) {
						Log.e("download pdf error:", ex + "");
					}
				}
			}

		}

		/**
		 * A path ending in ".doc" is opened as a Word document and any other as PDF; NEW_TASK lets
		 * the viewer start as its own task.
		 */
		public Intent getPdfFileIntent(String path) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			Uri uri = Uri.fromFile(new File(path));
			if (path.endsWith(".doc")) {
				i.setDataAndType(uri, "application/msword");
			} else {
				i.setDataAndType(uri, "application/pdf");
			}
			return i;
		}

		private class UpgradeDownloadTask extends
				AsyncTask<String, Integer, File> {
			private boolean mIsOk;
			private Context activity;
			private int mDownLoadType;

			public UpgradeDownloadTask(Context activity, int type) {
				this.activity = activity;
				this.mDownLoadType = type;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Runs on the UI thread before the download starts, so the dialog exists before
				// any progress updates or the result arrive.
				showWaitDialog(activity);
				mIsOk = false;
			}

			@Override
			protected void onPostExecute(File result) {
				// Type 0 dismisses the dialog after the download, and a failed one says so.
				if (mDownLoadType == 0) {
					if (mIsOk) {
						Intent intent = getPdfFileIntent(localfile);
						try {
							mainActivity.startActivity(intent);
						} catch (Exception ex) {
							mainActivity
									.showErrorDialog("未找到可打开文件的程序！");
						}
						dialog.dismiss();
					} else {
						dialog.dismiss();
						mainActivity.showErrorDialog("下载失败");
					}
				} else {
					// Other types open the file only if one came back and the dialog was not
					// dismissed first.
					if (result != null && !isCanceled) {
						Intent intent = getPdfFileIntent(localfile);
						try {
							mainActivity.startActivity(intent);
						} catch (Exception ex) {
							mainActivity
									.showErrorDialog("未找到可打开文件的程序！");
						}
						dialog.dismiss();
					} else {
						if (isCanceled) {
							dialog.setMessage("下载失败...");
						}
					}
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				super.onProgressUpdate(values);
				// A null progress value is skipped rather than shown.
				if (values == null || values[0] == null) {
					return;
				} else {
					dialog.setMessage("正在下载文件，请稍后..." + values[0] + "%");
				}
			}

			@Override
			protected File doInBackground(String... params) {
				// Parameters are the trimmed URL and the destination path.
				String strPath = params[0].trim();
				String filePath = params[1];
				File myTempFile = null;
				URL myURL;
				try {
					myURL = new URL(strPath);
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
					return null;
				}
				// A URL that is not http or https is only logged, and the task returns a null
				// file.
				if (!URLUtil.isNetworkUrl(strPath)) {
					Log.i("", "服务器地址错误！");
				} else {
					// Type 0 reports its result only through mIsOk, and onPostExecute reads that
					// flag for this type.
					if (mDownLoadType == 0) {
						try {
							mIsOk = SimpleDownload.download(strPath, localfile);
						} catch (IOException e) {
							e.printStackTrace();
							mIsOk = false;
							myTempFile = null;
						}
					} else {
						URLConnection conn = null;
						InputStream is = null;
						try {
							conn = myURL.openConnection();
							conn.connect();
							is = conn.getInputStream();
							if (is == null) {
								return null;
							}
							int fileLength = conn.getContentLength();
							// An unknown content length (-1) or 0 returns null, because progress
							// divides by it.
							if (fileLength < 1) {
								return null;
							}
							myTempFile = new File(filePath);
							FileOutputStream outf = new FileOutputStream(
									myTempFile);
							byte[] buf = new byte[1024];
							int readLen = 0;
							int loopCount = 0;
							int downloadSize = 0;
							while ((readLen = is.read(buf)) != -1) {
								// A dismissed dialog stops the loop; the partial file is still
								// returned after 100 is published.
								if (isCanceled)
									break;
								loopCount++;
								downloadSize += readLen;
								outf.write(buf, 0, readLen);
								// Example: 512000 of 1024000 bytes gives 50. The product is int
								// arithmetic, so it stays exact only below about 21,474,836
								// downloaded bytes.
								int progress = downloadSize * 100 / fileLength;
								publishProgress(progress);
							}
							publishProgress(100);
						} catch (IOException e) {
							e.printStackTrace();
							return null;
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (Exception e) {
									Log.e("NewsListActivity download file error:",
											e + "");
								}
							}
						}

					}
				}
				return myTempFile;
			}

		}

		/**
		 * Interaction (index 3) gets white dividers with 20-pixel side padding; the others get
		 * 1-pixel dividers in the default colour with 2-pixel padding.
		 */
		private void setListDivider() {
			if (mCurrentIndex == 3) {
				mStocksInfoListView
						.setDivider(new ColorDrawable(Color.WHITE));
				mStocksInfoListView.setPadding(20, 0, 20, 0);
			} else {
				mStocksInfoListView.setDivider(new ColorDrawable(
						defaultDividerColor));
				mStocksInfoListView.setDividerHeight(1);
				mStocksInfoListView.setPadding(2, 0, 2, 0);
			}
		}

	}
}
