/*
 * Drives a four-tab list screen inside MainActivity: each tab position maps to a data index (0 to
 * 3), and that index picks a backend request, a cache URL and an adapter. A tap, swipe,
 * pull-to-refresh or the initial setup starts GetDataTask. Its background step starts a worker
 * thread that reads cached JSON or asks StockFragment.ds_ over the network, parses the reply with
 * fillData(String, boolean) into a new list, and posts it as a numbered message to
 * UpdateDataHandler. The handler runs on the UI thread, installs the list and rebuilds or
 * refreshes the adapter, using code 6 for the wait indicator, 1 and 2 for fresh and appended rows,
 * and 0, 3, 4 and -1 for empty, error, no-more and offline outcomes. Most shared state lives on
 * mainActivity (mCurrentIndex, mListData, imageDownloader), so worker threads compare the index
 * they started with against the current one before posting.
 */
package fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galbetor.activity.AskActivity;
import com.galbetor.activity.R;
import com.galbetor.activity.StocksInfoDetailsActivity;
import com.galbetor.activity.StocksSeachActivity;
import com.galbetor.base.AppOper;
import com.galbetor.base.ListObjectItem;
import com.galbetor.info.InfoAdapter;
import com.galbetor.info.NewReplayAdapter;
import com.galbetor.info.NoticeAdapter;
import com.galbetor.service.ServiceFloating;
import com.galbetor.utils.InputStreamUtils;
import com.galbetor.utils.MyListView;
import com.galbetor.utils.NetUtil;
import com.galbetor.video.ImageDownloader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * mInfoListView gets this fragment as its listener in FindViews, and OnAction type 0 loads the
 * next page; the tab buttons added in InitData send their clicks to onClick here.
 */
public class CommunicationFragment extends Fragment implements AppOper, View.OnClickListener {


	private NewReplayAdapter mNewReplayAdapter;
	private NoticeAdapter mNoticeAdapter;
	private InfoAdapter mInfoAdapter;
	/**
	 * Paging values come from the "page" object of the last parsed reply; fillData() and
	 * fillMoreData() compare page number times page size with the total to decide whether the
	 * more-data footer stays.
	 */
	private int mCurPageNum, mCurPageSize, mTotalCount;
	// 主界面中的4个按钮
	String[] tableBtnStrs = new String[] { "求证", "活动", "回复", "提问" };

	// 布局里的控件
	private MyListView mInfoListView;
	private LinearLayout mListDataLayout;

	// tab索引号
	private int mTabCurIndex;

	// 活动点击进去，当前活动的名字
	private String mCurActivityName;
	/**
	 * Taken from the tapped event row's jump URL field and passed as the first argument of the
	 * event-details request.
	 */
	private String mCurEventID;
	/**
	 * True while data index 3 shows one event's replies instead of the event list; it switches the
	 * request in AskData, the adapter in fillData() and the back-key action, and it is reset on
	 * failures and tab changes.
	 */
	boolean mIsAskEventsDetails;
	private MainActivity mainActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_communication, null);
		return view;
	}

	

	/**
	 * Shows the help overlay until it has been tapped once; the tap stores isShown true in the
	 * "first_hudong" preferences, so later launches hide it.
	 */
	private void checkShowTip() {

		helpImageview = (ImageView) mainActivity.findViewById(R.id.helpTip);
		// The default of false means a fresh install shows the tip.
		Boolean isFirstTime = mainActivity.getSharedPreferences("first_hudong", Activity.MODE_PRIVATE).getBoolean("isShown", false);
		if (!isFirstTime) {
			helpImageview.setVisibility(View.VISIBLE);
		} else {
			helpImageview.setVisibility(View.GONE);
		}

		helpImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				helpImageview.setVisibility(View.GONE);
				SharedPreferences.Editor sharedata = mainActivity.getSharedPreferences("first_hudong", Activity.MODE_PRIVATE).edit();
				sharedata.putBoolean("isShown", true);
				sharedata.commit();

			}
		});

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// setupviews runs here, after the activity has built its views, because FindViews looks
		// them up through mainActivity.findViewById.
		setupviews();
		checkShowTip();
	}

	/**
	 * Order matters: FindViews sets mInfoListView before InitData attaches listeners to it, and
	 * InitData creates UpdateDataHandler before the wait message below is sent.
	 */
	private void setupviews() {
		FindViews();
		InitData();
		// 标题栏等待动画
		UpdateDataHandler.sendEmptyMessage(6);
		// Overrides the 0 set in InitData, so the screen opens on data index 2, which newIndex
		// maps from tab position 0.
		mainActivity.mCurrentIndex = 2;
		// Clearing and hiding the list keeps stale rows off screen while the first load runs;
		// fillData() makes the list visible again.
		mInfoListView.setAdapter(null);
		mInfoListView.setVisibility(View.GONE);
		// 从网络更新数据
		new GetDataTask().execute(mainActivity.mCurrentIndex, mTabCurIndex, 0);
		
		
		// Swipes move the field index between tab positions 0 and 3 and reload; the thresholds are
		// 100 pixels of horizontal travel and 100 pixels per second of horizontal speed.
		mInfoListView.setOnTouchListener(new OnSwipeTouchListener(100, 100) {
			// Maps a tab position to its data index: position 0 ("求证") loads index 2, position 1
			// ("活动") loads 3, position 2 ("回复") loads 0 and position 3 ("提问") loads 1.
			int[] newIndex = { 2, 3, 0, 1 };

			@Override
			public void onSwipeTop() {
			}

			@Override
			public void onSwipeRight() {

				// Uses the fragment field index, which onClick also sets; from position 1 a right
				// swipe reaches 0 and loads data index 2, while at 0 it clamps and does nothing.
				index--;
				if (index < 0) {
					index = 0;
					return;
				}
				mainActivity.mCurrentIndex = newIndex[index];
				mIsAskEventsDetails = false;
				new GetDataTask().execute(mainActivity.mCurrentIndex, mTabCurIndex, 0);
				mainActivity.setTableFoucs(index, tableBtnStrs);
			}

			@Override
			public void onSwipeLeft() {
				// From position 2 a left swipe reaches 3 and loads data index 1; at 3 it clamps
				// and returns without reloading.
				index++;
				if (index > 3) {
					index = 3;
					return;
				}
				mainActivity.mCurrentIndex = newIndex[index];
				mIsAskEventsDetails = false;
				new GetDataTask().execute(mainActivity.mCurrentIndex, mTabCurIndex, 0);
				mainActivity.setTableFoucs(index, tableBtnStrs);

			}

			@Override
			public void onSwipeBottom() {

			}

		});

	}

	/**
	 * Current tab position (0 to 3), kept in step by onClick and the swipe handlers; it indexes
	 * newIndex, not the data lists.
	 */
	private int index = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		// The floating service runs while this fragment is in use: it is started in onCreate and
		// onResume and stopped in onPause and onDestroy.
		getActivity().startService(new Intent(getActivity(), ServiceFloating.class));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().startService(new Intent(getActivity(), ServiceFloating.class));
	}

	@Override
	public void onPause() {
		getActivity().stopService(new Intent(getActivity(), ServiceFloating.class));
		super.onPause();
	}

	/**
	 * 界面销毁时关闭悬浮框
	 */
	@Override
	public void onDestroy() {
		getActivity().stopService(new Intent(getActivity(), ServiceFloating.class));
		super.onDestroy();
	}
	
	/**
	 * 查找视图
	 */
	private void FindViews() {
		// The list and layout belong to the activity's layout, so they are looked up through
		// mainActivity instead of the fragment's own view.
		mInfoListView = (MyListView) mainActivity.findViewById(R.id.InfoListView_Communication);
		mInfoListView.setListener(this);
		// A transparent cache colour hint (0) keeps the list background from turning solid while
		// scrolling.
		mInfoListView.setCacheColorHint(0);
		mListDataLayout = (LinearLayout) mainActivity.findViewById(R.id.ListDataLayout);
	}

	/**
	 * 初始化数据
	 */
	private void InitData() {
		// Resets screen state and replaces mainActivity.mListData and imageDownloader, dropping
		// the rows and cache helper left by any earlier screen.
		mCurActivityName = "";
			mIsAskEventsDetails = false;
			mainActivity.mCurrentIndex = 0;
			mTabCurIndex = 0;
			mainActivity.mListData = new ArrayList<ListObjectItem>();
			mainActivity.imageDownloader = new ImageDownloader(mainActivity);
			mainActivity.addTableButtons(tableBtnStrs, this, true);
			initTitle();
			mainActivity.mToolsBarIndex = mainActivity.TOOLS_BAR_ID_3;
		// Row taps act by data index: index 3 opens one event's details, indexes 0 and 2 open the
		// stock details screen, and index 1 does nothing.
		mInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bound check uses the adapter's count for event rows and mListData otherwise;
				// list positions are one ahead of data rows, so row N reads item N - 1 below.
				boolean isHudong = mainActivity.mCurrentIndex ==3 ;
				if (isHudong ? position > mInfoAdapter.getCount() : position > mainActivity.mListData.size())
					return;
				// Inside event details the rows are replies, so taps on them are ignored.
				if (mainActivity.mCurrentIndex == 3 && mIsAskEventsDetails) {
					return;
				}
				if (mainActivity.mCurrentIndex == 3) {
					// Both branches below load details. Type "ones" also sets additionalInfo to
					// "&q=[isMulti:1]" for the request, and other types clear it. A null or empty
					// type leaves the tap without effect.
					String aType = mInfoAdapter.GetEventsTypes(position - 1);
					if (aType != null && aType.length() > 0) {
						if (aType.equals("ones")) {
							additionalInfo = "&q=[isMulti:1]";
							mIsAskEventsDetails = true;
							mCurActivityName = mInfoAdapter.GetTitle(position - 1);
							mCurEventID = mInfoAdapter.GetJumpUrl(position - 1);
							UpdateDataHandler.sendEmptyMessage(6);
							// ask details
							new GetDataTask().execute(mainActivity.mCurrentIndex, mTabCurIndex, 0);
						} else if (!mIsAskEventsDetails) {
							additionalInfo = "";
							mIsAskEventsDetails = true;
							mCurActivityName = mInfoAdapter.GetTitle(position - 1);
							mCurEventID = mInfoAdapter.GetJumpUrl(position - 1);
							UpdateDataHandler.sendEmptyMessage(6);
							// ask details
							new GetDataTask().execute(mainActivity.mCurrentIndex, mTabCurIndex, 0);
						}
					}
				} else if (mainActivity.mCurrentIndex == 0 || mainActivity.mCurrentIndex == 2) {
					// The stock details screen receives the fixed selection id 20001, a false
					// price flag, an empty market, and the code and name from the tapped row.
					ListObjectItem item = mainActivity.mListData.get(position - 1);

					Intent intent = new Intent();
					intent.setClass(getActivity(), StocksInfoDetailsActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putInt("selcetindex", 20001);
					mBundle.putBoolean("havePriceFlag", false);
					mBundle.putString("stockCode", item.getStkCode());
					mBundle.putString("stockMarket", "");
					mBundle.putString("stockName", item.getStkName());
					intent.putExtras(mBundle);
					startActivity(intent);

				} else if (mainActivity.mCurrentIndex == 1) {
					
				}
			}
		});

		// Pull-to-refresh passes 1 as the third task argument, which makes the load skip the local
		// cache and go to the network.
		mInfoListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				// 从网络更新数据
				new GetDataTask().execute(mainActivity.mCurrentIndex, mTabCurIndex, 1);
			}
		});

		// Bound to the main thread, so every list and adapter change happens here; worker threads
		// only send codes, plus the parsed list as msg.obj for codes 1 and 2.
		UpdateDataHandler = new Handler() {
			public void handleMessage(Message msg) {
               // The wait indicator is closed for every message, including code 6, which then
               // shows it again.
               mainActivity.closeWait();	
				// Rows come as a new list filled by the loading thread; it is put in place here.
				if (msg.obj != null) {
					mainActivity.mListData = (ArrayList<ListObjectItem>) msg.obj;
				}
				int state = msg.what;
				// 小于0表示网络不通
				if (state >= 0) {
					switch (state) {
					case 1:
						fillData();
						// The refresh header shows the time returned by SaveLastFlashTime. The
						// stored time is then read back and compared with now, and ReflashData
						// runs when the absolute gap reaches MainActivity.AUTO_FLASH_TIME.
						mInfoListView.onRefreshComplete("上次更新于" + mainActivity.SaveLastFlashTime(tableBtnStrs, tableBtnStrs[mainActivity.mCurrentIndex]));

						long lasttime = mainActivity.GetLastFlashTime(tableBtnStrs, tableBtnStrs[mainActivity.mCurrentIndex]);
						long currenttime = System.currentTimeMillis();
						long temptime = Math.abs(currenttime - lasttime);
						if (temptime >= MainActivity.AUTO_FLASH_TIME) {
							mInfoListView.ReflashData();
						}
						break;
					case 2:
						fillMoreData();
						break;
					case 0:
						if (mInfoListView != null) {
							mInfoListView.RefreshMoreDataButton();
							mInfoListView.changeHeaderViewByState();
						}
						// With 2 or fewer adapter entries the list is hidden and a no-data toast
						// shown; with more, the earlier rows stay visible and an update-failed
						// toast is shown.
						if (mInfoListView != null && mInfoListView.getAdapter() != null && mInfoListView.getAdapter().getCount() <= 2) {
							mInfoListView.setVisibility(View.GONE);
							Toast.makeText(mainActivity, "对不起，暂无相关数据", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mainActivity, "数据更新失败", Toast.LENGTH_SHORT).show();
						}
						break;
					case 3:
						if (mInfoListView != null) {
							mInfoListView.RefreshMoreDataButton();
							mInfoListView.changeHeaderViewByState();
						}
						break;
					case 4:
						if (mInfoListView != null) {
							mInfoListView.RefreshMoreDataButton();
							mInfoListView.changeHeaderViewByState();
						}
						Toast.makeText(mainActivity, "对不起，暂无更多数据", Toast.LENGTH_SHORT).show();
						break;
					case 6:

						mainActivity.showWaiting();
						break;
					}
				} else {
					// Leaving details mode on an offline failure makes the next load on index 3
					// ask for the event list again.
					if (mIsAskEventsDetails) {
						mIsAskEventsDetails = false;
					}

					Toast.makeText(mainActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
					mInfoListView.changeHeaderViewByState();
				}
				
			}
		};
	}

	/**
	 * 初始化标题栏
	 * 
	 */
	private void initTitle() {
		mainActivity.findTitleVies();
		// 设置标题为"互动"
		mainActivity.titleTV.setText("互动");
		
		mainActivity.mTitleFlashButtonTextView.setVisibility(View.VISIBLE);
		mainActivity.mTitleFlashButtonTextView.setBackgroundResource(R.drawable.title_ask);
		mainActivity.mTitleFlashButtonTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mainActivity, AskActivity.class));

			}
		});

		mainActivity.mTitlesearchButtonTextView.setVisibility(View.VISIBLE);
		mainActivity.mTitlesearchButtonTextView.setBackgroundResource(R.drawable.search);
		mainActivity.mTitlesearchButtonTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mainActivity, StocksSeachActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("isinteraction", true);
				intent.putExtras(mBundle);
				startActivity(intent);

			}
		});

		mainActivity.mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mainActivity.mTitleBackButtonTextView.setBackgroundResource(R.drawable.menu_slider);
		mainActivity.mTitleBackButtonTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mainActivity.toggle();

			}
		});

		
	}

	/**
	 * Assigned in InitData; every background path reports through it, so no load may start before
	 * InitData has run.
	 */
	protected Handler UpdateDataHandler;

	/**
	 * 异步获取数据
	 * @param aIsFlash
	 * @param aUrl
	 * @param aLastIndex
	 * @param aLastTabIndex
	 */
	private void AskNewAllData(boolean aIsFlash, String aUrl, int aLastIndex, int aLastTabIndex) {
		// Only non-refresh loads send code 6; a refresh (aIsFlash true) raises no wait indicator
		// from here.
		if (!aIsFlash) {
			UpdateDataHandler.sendEmptyMessage(6);
		}

		NewrequestRSSFeed(aIsFlash, aUrl, aLastIndex, aLastTabIndex);
	}

	/**
	 * 异步获取数据
	 * @param aIsFlash
	 * @param aUrl
	 * @param aLastIndex
	 * @param aLastTabIndex
	 */
	protected void NewrequestRSSFeed(final boolean aIsFlash, final String aUrl, final int aLastIndex,
			final int aLastTabIndex) {
		// A plain thread started from GetDataTask's background step; aLastIndex and aLastTabIndex
		// record the tab the request was made for.
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				InputStream input = null;
				try {
					String url = aUrl;
					// A non-refresh load first tries the JSON cached under this URL; a refresh
					// always skips the cache.
					if (!aIsFlash) {
						input = mainActivity.imageDownloader.GetInfoDataFromLocal(url);
					}
					String wholeJson = null;
					if (input == null) {
						// 从网络更新
						if (NetUtil.isNetworkAvailable(mainActivity)) {
							// This path always requests page 1; later pages come from
							// loadMoreData.
							if (!AskData(1)) {
								if (mainActivity.mCurrentIndex == 3 && mIsAskEventsDetails) {
									mIsAskEventsDetails = false;
								}
								UpdateDataHandler.sendEmptyMessage(0);
								return;
							}
							mainActivity.mIsUpdateFromNet = true;
							// AskData leaves the reply in the shared JSON manager of
							// StockFragment.ds_, which is read back here as one string.
							wholeJson = StockFragment.ds_.getJsonManager().getJsonString();
							// 这里对返回数据进行处理
							if (mainActivity.mCurrentIndex == 3 && mIsAskEventsDetails) {
								// For event details, Html2Text strips tags from the whole JSON
								// string before parsing.
								wholeJson = Html2Text(wholeJson);
							}
						} else {
							UpdateDataHandler.sendEmptyMessage(-1);
						}
					} else {
						mainActivity.mIsUpdateFromNet = false;
						wholeJson = InputStreamUtils.InputStreamTOString(input);
					}
					// Results are dropped if the user has moved to another data index in the
					// meantime; on index 3 the tab index must also still match.
					if (aLastIndex == mainActivity.mCurrentIndex) {
						if (wholeJson != null) {
							if (mainActivity.mCurrentIndex != 3 || aLastTabIndex == mTabCurIndex) {
								ArrayList<ListObjectItem> list = fillData(wholeJson, false);
								if (list.size() == 0) {
									if (mainActivity.mCurrentIndex == 3 && mIsAskEventsDetails) {

										mIsAskEventsDetails = false;
									}
									UpdateDataHandler.sendEmptyMessage(0);
								} else {
									// 如果从网络获取数据
									if (mainActivity.mIsUpdateFromNet
											&& (!(mainActivity.mCurrentIndex == 3 && mIsAskEventsDetails))) {
										// Only network replies outside event details are written
										// back to the cache under the request URL.
										input = InputStreamUtils.StringTOInputStream(wholeJson);
										mainActivity.imageDownloader.SaveInfoDataFromLocal(url, input);
									}
									UpdateDataHandler.obtainMessage(1, list).sendToTarget();
								}
							}
						} else {
							UpdateDataHandler.sendEmptyMessage(0);
						}
					}
				} catch (Exception e) {
					// A failure sends a text message to mainActivity.errorHandler and code 3 to
					// this fragment, which resets the list's footer and header.
					e.printStackTrace();
                    android.os.Message msg=new android.os.Message();
                    msg.obj="网络连接异常！";
                    mainActivity.errorHandler.sendMessage(msg);
					UpdateDataHandler.sendEmptyMessage(3);
				}
			}
		};
		// 更新数据
		t.start();
	}

	/**
	 * Fetches page number page on a worker thread and posts code 2 with the combined list; a
	 * failed request posts code 4, which shows the no-more-data toast.
	 */
	private void loadMoreData(final int page, final String aUrl) {
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					String wholeJson = "";
					if (NetUtil.isNetworkAvailable(mainActivity)) {
						if (!AskData(page)) {
							UpdateDataHandler.sendEmptyMessage(4);
							return;
						}
						wholeJson = StockFragment.ds_.getJsonManager().getJsonString();
					} else {
						UpdateDataHandler.sendEmptyMessage(-1);
					}
					if (wholeJson != null) {
						// With isMore true, the parsed items are appended to a copy of the rows
						// already shown.
						ArrayList<ListObjectItem> list = fillData(wholeJson, true);
						if (list.size() == 0) {
							UpdateDataHandler.sendEmptyMessage(0);
						} else {
							UpdateDataHandler.obtainMessage(2, list).sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
                    android.os.Message msg=new android.os.Message();
                    msg.obj="网络连接异常！";
                    mainActivity.errorHandler.sendMessage(msg);
				}
			}
		};
		// 获取更多数据
		t.start();
	}

	/**
	 * 获取数据成功以后，填充数据
	 * @param str
	 * @param isMore
	 * @return a copy of the shown rows with this reply applied, for the UI thread to put in place
	 */
	private synchronized ArrayList<ListObjectItem> fillData(String str, boolean isMore) {
		// The copy leaves the adapter's list untouched while the worker parses; synchronized,
		// shared with fillMoreData(), stops two parses from running on this fragment at once.
		ArrayList<ListObjectItem> list = new ArrayList<ListObjectItem>(mainActivity.mListData);
		try {
			JSONObject jsonObject = new JSONObject(new String(str));
			JSONObject aJSONObjectPage = (JSONObject) jsonObject.get("page");

			// Missing paging fields read as 0 through optInt.
			mCurPageNum = aJSONObjectPage.optInt("currentPageNo");
			mTotalCount = aJSONObjectPage.optInt("totalCount");
			mCurPageSize = aJSONObjectPage.optInt("pageSize");

			// A fresh load replaces all rows, while a more-data load keeps them and appends.
			if (!isMore) {
				list.clear();
			}
			// 解析
			JSONArray a_jsonObjectInfos = jsonObject.optJSONArray("items");
			// A missing or empty items array leaves the list as built so far, which is empty for a
			// fresh load and makes the caller send code 0.
			if (a_jsonObjectInfos != null && a_jsonObjectInfos.length() > 0) {
				// 解析后，加载到此listItem中
				for (int i = 0; i < a_jsonObjectInfos.length(); i++) {
					JSONObject jsonObjectN = (JSONObject) a_jsonObjectInfos.opt(i);
					ListObjectItem aTempItem = new ListObjectItem();
					// Data index 2 fills a question-and-reply field set; all other indexes fill
					// the general set below.
					if (mainActivity.mCurrentIndex == 2) {

						aTempItem.setStkCode(getItemData(jsonObjectN, "stockCode"));
						aTempItem.setStkName(getItemData(jsonObjectN, "shortName"));
						aTempItem.setQuestion(getItemData(jsonObjectN, "content"));
						aTempItem.setQuestioner(getItemData(jsonObjectN, "questioner"));
						aTempItem.setQuestionedAt(getItemData(jsonObjectN, "questionDate"));
						// 获取回复保存到ListItem中
						JSONArray aJSONArray = jsonObjectN.optJSONArray("replies");
						// Each reply overwrites the same three fields, so an item ends up holding
						// only the last reply in the array.
						if (aJSONArray != null && aJSONArray.length() > 0) {
							for (int j = 0; j < aJSONArray.length(); j++) {
								JSONObject aJSONObject = (JSONObject) aJSONArray.opt(j);
								aTempItem.setReplyTime(getItemData(aJSONObject, "replyTimez"));
								aTempItem.setReplyName(getItemData(aJSONObject, "replyName"));
								aTempItem.setReplyContent(getItemData(aJSONObject, "content"));
							}
						}
					} else {
						if (mainActivity.mCurrentIndex == 3) {
							// Event rows show a time range: the last five characters of end_time,
							// prefixed with "-", are appended to begin_time, so an end_time ending
							// in "18:30" adds "-18:30"; an end_time of four characters or fewer is
							// appended unchanged.
							String tempStr = getItemData(jsonObjectN, "end_time");
							if (tempStr != null && tempStr.length() > 4) {
								tempStr = "-" + tempStr.substring(tempStr.length() - 5);
							}
							aTempItem.setPubDate(getItemData(jsonObjectN, "begin_time") + tempStr);
						} else {
							aTempItem.setPubDate(getItemData(jsonObjectN, "publishedAt"));
						}
						aTempItem.setMShareLink(getItemData(jsonObjectN, "url"));
						aTempItem.setTitle(getItemData(jsonObjectN, "title"));
						aTempItem.setContent(getItemData(jsonObjectN, "content"));
						aTempItem.setLink(getItemData(jsonObjectN, "id"));
						aTempItem.setDocumentUrl(getItemData(jsonObjectN, "documentUrl"));
						aTempItem.setQuestion(getItemData(jsonObjectN, "question"));
						aTempItem.setQuestioner(getItemData(jsonObjectN, "questioner"));
						aTempItem.setStkCode(getItemData(jsonObjectN, "stkcode"));
						aTempItem.setStkName(getItemData(jsonObjectN, "stkname"));
						aTempItem.setQuestionedAt(getItemData(jsonObjectN, "questionedAt"));
						aTempItem.setStartTime(getItemData(jsonObjectN, "begin_time"));
						aTempItem.setEndTime(getItemData(jsonObjectN, "end_time"));
						aTempItem.setNewPlayUrl(getItemData(jsonObjectN, "url"));
						aTempItem.setReplyCount(getItemData(jsonObjectN, "replyCount"));
						aTempItem.setInvestor(getItemData(jsonObjectN, "stkName"));
						aTempItem.setEventsType(getItemData(jsonObjectN, "type"));

						// 获取回复保存到ListItem中
						JSONArray aJSONArray = jsonObjectN.optJSONArray("replies");
						// As above, only the last reply's time, name and content remain on the
						// item.
						if (aJSONArray != null && aJSONArray.length() > 0) {
							for (int j = 0; j < aJSONArray.length(); j++) {
								JSONObject aJSONObject = (JSONObject) aJSONArray.opt(j);
								aTempItem.setReplyTime(getItemData(aJSONObject, "replyTime"));
								aTempItem.setReplyName(getItemData(aJSONObject, "replyName"));
								aTempItem.setReplyContent(getItemData(aJSONObject, "content"));
							}
						}
					}

					list.add(aTempItem);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// On a JSON error the partly built list is returned, and the error only goes to the stack
		// trace.
		return list;
	}

	/**
	 * 获取数据
	 * @param aJSONObject
	 * @param str
	 * @return
	 */
	private String getItemData(JSONObject aJSONObject, String str) {
		// optString returns "" for a missing key, so callers get an empty string there and not
		// null.
		String itemdata = "";
		try {
			itemdata = aJSONObject.optString(str);
		} catch (Exception e) {

		}
		return itemdata;
	}

	/**
	 * 请求数据
	 */
	private boolean AskData(int page) {
		// Picks the backend call for the current data index, with getParaString building the
		// parameters for the page. Index 3 switches between the event list and one event's
		// details, which adds mCurEventID and appends additionalInfo. Any other index returns
		// false.
		boolean aIsOk = false;
		switch (mainActivity.mCurrentIndex) {
		case 0:
			aIsOk = StockFragment.ds_.Interaction_NewReply(mainActivity.getParaString(page));
			break;
		case 1:
			aIsOk = StockFragment.ds_.Interaction_NewQuestion(mainActivity.getParaString(page));
			break;
		case 2:
			aIsOk = StockFragment.ds_.Interaction_QuestionForSay(mainActivity.getParaString(page));
			break;
		case 3:
			if (mIsAskEventsDetails) {
				aIsOk = StockFragment.ds_.Interaction_EventsDetails(mCurEventID,
						mainActivity.getParaString(page) + additionalInfo);
			} else {
				aIsOk = StockFragment.ds_.Interaction_Events(mainActivity.getParaString(page));
			}
			break;
		}

		return aIsOk;

	}

	/**
	 * Extra query text appended to the event-details parameters; set by a row tap and kept for
	 * later pages of the same event.
	 */
	private String additionalInfo = "";

	/**
	 * 填充数据
	 */
	private void fillData() {
		// Called for code 1: indexes 0 and 2 bind a NewReplayAdapter, index 1 binds a
		// NoticeAdapter, and index 3 binds an InfoAdapter for the event list or a NewReplayAdapter
		// with its flag true for one event.
		switch (mainActivity.mCurrentIndex) {
		case 0:
			mNewReplayAdapter = new NewReplayAdapter(mainActivity, mainActivity.mListData, false);
			mInfoListView.setDivider(new ColorDrawable(Color.WHITE));
			mInfoListView.setAdapter(mNewReplayAdapter);
			break;
		case 1:
			mNoticeAdapter = new NoticeAdapter(mainActivity, mainActivity.mListData);
			mInfoListView.setDivider(new ColorDrawable(Color.WHITE));
			mInfoListView.setAdapter(mNoticeAdapter);
			break;
		case 2:
			mNewReplayAdapter = new NewReplayAdapter(mainActivity, mainActivity.mListData, false);
			mInfoListView.setDivider(new ColorDrawable(Color.WHITE));
			mInfoListView.setAdapter(mNewReplayAdapter);

			break;
		case 3:
			if (mIsAskEventsDetails) {

				ListObjectItem aTempItem = new ListObjectItem();
				aTempItem.setStkName(mCurActivityName);
				aTempItem.setStkCode("");
				// Inserts a title row holding the activity name at position 0. This must run after
				// the list that fillData(String, boolean) filled is put in place.
				mainActivity.mListData.add(0, aTempItem);
				mNewReplayAdapter = new NewReplayAdapter(mainActivity, mainActivity.mListData, true);
				mInfoListView.setAdapter(mNewReplayAdapter);
				mainActivity.mTitleBackButtonTextView.setVisibility(View.VISIBLE);
				mInfoListView.setDivider(new ColorDrawable(Color.WHITE));
			} else {
				mInfoAdapter = new InfoAdapter(mainActivity, mainActivity.mListData);
				mInfoListView.setDivider(new ColorDrawable(0xffe7e7e7));
				mInfoListView.setDividerHeight(1);
				mInfoListView.setAdapter(mInfoAdapter);
				mInfoAdapter.setType(1);
			}
			break;
		}

		// Footer example: on page 1 with page size 20 and 45 total, 20 <= 45 adds the button; on
		// page 3, 60 >= 45 hides it.
		int footsize = mInfoListView.getFooterViewsCount();
		if (footsize == 0 && mCurPageNum * mCurPageSize <= mTotalCount) {
			mInfoListView.ShowMoreDataButton();
		} else if (footsize > 0 ) {
			if(mCurPageNum * mCurPageSize >= mTotalCount){
				mInfoListView.HideMoreDataButton();
			}
		}
		mInfoListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Called for code 2 after the handler has installed the longer list; it hands that list to the
	 * adapter fillData() built for the same index, so that adapter must already exist.
	 */
	private synchronized void fillMoreData() {
		mInfoListView.setVisibility(View.VISIBLE);
		mInfoListView.RefreshMoreDataButton();
		if (mCurPageNum * mCurPageSize >= mTotalCount) {
			mInfoListView.HideMoreDataButton();
		}

		switch (mainActivity.mCurrentIndex) {
		case 0:
			mNewReplayAdapter.SetData(mainActivity.mListData);
			mNewReplayAdapter.notifyDataSetChanged();
			break;
		case 1:
			mNoticeAdapter.SetData((ArrayList<ListObjectItem>) mainActivity.mListData);
			mNoticeAdapter.notifyDataSetChanged();
			break;
		case 2:
			mNewReplayAdapter.SetData(mainActivity.mListData);
			mNewReplayAdapter.notifyDataSetChanged();
			break;
		case 3:
			if (mIsAskEventsDetails) {
				mNewReplayAdapter.SetData(mainActivity.mListData);
				mNewReplayAdapter.notifyDataSetChanged();
			} else {
				mInfoAdapter.SetData(mainActivity.mListData);
				mInfoAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	/**
	 * Only doInBackground is overridden, and it returns null; results reach the screen through
	 * UpdateDataHandler. The arguments are the data index, the tab index, and 1 for a refresh or 0
	 * for a normal load.
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, String[]> {
		private int mAskIndex;
		private int mIsFlash;

		@Override
		protected String[] doInBackground(Integer... params) {
			// The data index chosen here fixes the URL used as cache key and travels on as
			// aLastIndex for the staleness check.
			mAskIndex = params[0];
			mIsFlash = params[2];
			boolean aFlash = false;
			if (mIsFlash == 1) {
				aFlash = true;
			}
			switch (mAskIndex) {
			case 0:
				AskNewAllData(aFlash, StockFragment.ds_.getData_url().INTERACTION_NEW_REPLY_URL, mAskIndex,
						mTabCurIndex);
				break;
			case 1:
				AskNewAllData(aFlash, StockFragment.ds_.getData_url().INTERACTION_NEW_QUESTION_URL, mAskIndex,
						mTabCurIndex);
				break;
			case 2:
				AskNewAllData(aFlash, StockFragment.ds_.getData_url().INTERACTION_QUESTIONFORSAY_URL, mAskIndex,
						mTabCurIndex);
				break;
			case 3:
				if (mIsAskEventsDetails) {
					AskNewAllData(aFlash, StockFragment.ds_.getData_url().INTERACTION_EVENTS_DETAILS_URL, mAskIndex,
							mTabCurIndex);
				} else {
					AskNewAllData(aFlash, StockFragment.ds_.getData_url().INTERACTION_EVENTS_URL, mAskIndex,
							mTabCurIndex);
				}
				break;
			}
			return null;
		}
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// 点击的是tabButton
		if (v.getId() >= 0 && v.getId() < tableBtnStrs.length) {
			// Tab button ids are tab positions 0 to 3; any other id goes to mainActivity.onClick.
			index = v.getId();
			mainActivity.setTableFoucs(v.getId(), tableBtnStrs);
			mInfoListView.setAdapter(null);
			mInfoListView.setVisibility(View.GONE);
			mainActivity.mCurrentUrl = "";
			mainActivity.mCurrentIndex = index;
			 int []newIndex={2,3,0,1};
			// Translated through the same table as the swipe handler; the untranslated value set
			// just above is overwritten.
			mainActivity.mCurrentIndex=newIndex[index];
			mIsAskEventsDetails = false;
			UpdateDataHandler.sendEmptyMessage(6);
			new GetDataTask().execute(mainActivity.mCurrentIndex, mTabCurIndex, 0);
		} else {
			mainActivity.onClick(v);
		}
	}

	@Override
	public void OnAction(int type, Object arg) {
		// Only type 0 is handled: a more-data request carrying the page number as an Integer.
		// Other types are ignored.
		switch (type) {
		case 0:
			int page = ((Integer) arg).intValue();
			switch (mainActivity.mCurrentIndex) {
			case 0:
				loadMoreData(page, StockFragment.ds_.getData_url().INTERACTION_NEW_REPLY_URL);
				break;
			case 1:
				loadMoreData(page, StockFragment.ds_.getData_url().INTERACTION_NEW_QUESTION_URL);
				break;
			case 2:
				loadMoreData(page, StockFragment.ds_.getData_url().INTERACTION_QUESTIONFORSAY_URL);
				break;
			case 3:
				if (mIsAskEventsDetails) {
					loadMoreData(page, StockFragment.ds_.getData_url().INTERACTION_EVENTS_DETAILS_URL);
				} else {
					loadMoreData(page, StockFragment.ds_.getData_url().INTERACTION_EVENTS_URL);
				}
				break;
			}
			break;
		}
	}

	/**
	 * 当按了返回键之后，处理
	 */
	boolean handleKeyDown() {
		// In event details the back key returns to the event list by reloading it; otherwise it
		// switches to the info fragment. Either way it returns false.
		if (mIsAskEventsDetails) {
			mIsAskEventsDetails = false;
			UpdateDataHandler.sendEmptyMessage(6);
			new GetDataTask().execute(mainActivity.mCurrentIndex, mTabCurIndex, 0);
		} else {
			mainActivity.switchToInfoFragment();
		}
		return false;
	}

	/**
	 * Example: "a<br>b<script>x</script><i>c</i>" becomes "a\nbc". The break becomes a newline,
	 * the script block goes with its content, and both italic tags are removed. Null, empty input
	 * or a regex failure gives "".
	 */
	public String Html2Text(String inputString) {
		if (null == inputString || inputString.length() == 0) {
			return "";
		}
		inputString = inputString.replace("<br>", "\n");
		inputString = inputString.replace("<br/>", "\n");
		String htmlStr = inputString;
		String textStr = "";
		try {
			// 定义script的正则表达式
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
			// 定义style的正则表达式
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
			// 定义HTML标签的正则表达式
			String regEx_html = "<[^>]+>";
			// 过滤script标签
			Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
			// Script and style blocks are removed together with their content before the generic
			// tag pattern runs; that pattern alone would strip only the tags and leave the script
			// text.
			Matcher m_script = p_script.matcher(htmlStr);
			htmlStr = m_script.replaceAll("");

			// 过滤style标签
			Pattern p_style = Pattern.compile(regEx_style, Pattern.CASE_INSENSITIVE);
			Matcher m_style = p_style.matcher(htmlStr);
			htmlStr = m_style.replaceAll("");

			// 过滤html标签
			Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
			Matcher m_html = p_html.matcher(htmlStr);
			htmlStr = m_html.replaceAll("");

			textStr = htmlStr;

		} catch (Exception e) {
			System.err.println("Html2Text: " + e.getMessage());
		}
		return textStr;
	}
    /**
     * Help overlay taken from the activity layout in checkShowTip.
     */
    private ImageView helpImageview;
	
	/**
	 * Turns horizontal flings on a view into onSwipeLeft and onSwipeRight calls for subclasses to
	 * override; onFling here calls only the horizontal hooks.
	 */
	public class OnSwipeTouchListener implements View.OnTouchListener {

		public OnSwipeTouchListener(int x_delta, int x_velocity) {
			SWIPE_THRESHOLD = x_delta;
			SWIPE_VELOCITY_THRESHOLD = x_velocity;
		}

		private int SWIPE_THRESHOLD;
		private int SWIPE_VELOCITY_THRESHOLD;
		/**
		 * One detector per listener, which receives every touch through onTouch.
		 */
		private final GestureDetector gestureDetector = new GestureDetector(new GestureListener());

		public boolean onTouch(final View view, final MotionEvent motionEvent) {
			return gestureDetector.onTouchEvent(motionEvent);
		}

		private final class GestureListener extends GestureDetector.SimpleOnGestureListener {



			/**
			 * Returning true from onDown lets the detector keep tracking the gesture, which
			 * onFling needs.
			 */
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				boolean result = true;
				try {
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					// Example with thresholds of 100 and 100: a fling of 150 pixels right at 400
					// pixels per second with 50 pixels of vertical drift calls onSwipeRight; with
					// 250 pixels of drift it is ignored and returns false.
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) >= SWIPE_VELOCITY_THRESHOLD
							&& Math.abs(diffY) < 200) {
						if (diffX > 0) {
							onSwipeRight();
						} else {
							onSwipeLeft();
						}
					} else {
						result = false;
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				return result;
			}
		}

		/**
		 * Empty by default; the anonymous subclass in setupviews supplies tab switching.
		 */
		public void onSwipeRight() {
		}

		public void onSwipeLeft() {
		}

		public void onSwipeTop() {
		}

		public void onSwipeBottom() {
		}
	}

}
