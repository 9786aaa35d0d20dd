/*
 * Shows one of five lists, chosen by mCurrentIndex (0 to 4), in a pull-to-refresh list, and loads
 * each page of JSON on a worker thread. updateIndex and pull refresh start GetDataTask, which goes
 * through AskNewAllData and NewrequestRSSFeed. Load-more requests arrive from the list in OnAction
 * and go to loadMoreData. Both paths call AskData to fetch into the shared json field or the data
 * service's JSON manager, parse with fillData, and post the rows to UpdateDataHandler as message 1
 * or 2, which swaps them into mListData and refreshes the adapter. Item clicks open a web view or,
 * for downloadable index 3 items, run UpgradeDownloadTask to save a PDF to a fixed path and open
 * it in an external viewer.
 */
package fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galbetor.activity.InfoItemWebViewActivity2;
import com.galbetor.activity.R;
import com.galbetor.base.AppOper;
import com.galbetor.base.GtFragmentActivity;
import com.galbetor.base.ListObjectItem;
import com.galbetor.base.RecordStoreManager;
import com.galbetor.info.InfoAdapter;
import com.galbetor.info.NewReplayAdapter;
import com.galbetor.utils.InputStreamUtils;
import com.galbetor.utils.MyListView;
import com.galbetor.utils.NetUtil;
import com.galbetor.utils.SimpleDownload;
import com.galbetor.video.ImageDownloader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 股票画面-新股
 */
public class IPOStockNewFragment extends Fragment implements AppOper{
	
	/**
	 * Rows shown by the current adapter; the handler replaces it with each list a worker posts,
	 * and a load-more parse starts from a copy of it.
	 */
	private ArrayList<ListObjectItem> mListData;
	/** The list a worker's fillData fills. Messages 1 and 2 carry it to the UI thread as mListData. */
	private ArrayList<ListObjectItem> mNewListData;
	private MyListView mStocksInfoListView;
	private ImageDownloader imageDownloader;
	/**
	 * mTotalCount, mCurPageNum and mCurPageSize are written by AskData and the parsers on worker
	 * threads and read on the UI thread to decide whether the load-more button stays visible.
	 */
	private int mTotalCount;
	private int mCurPageNum;
	private int mCurPageSize;

	/**
	 * Every UI change from the worker threads goes through this handler; its message codes are
	 * listed where InitData builds it.
	 */
	private Handler UpdateDataHandler;

	/**
	 * Set in onCreate by casting the host activity; all network, waiting-dialog and error-dialog
	 * calls go through it, so it must be set before any load starts.
	 */
	private IPOStockActivity superActivity;
	private String mCurrentUrl;
	/**
	 * Shared result slot: AskData and IPORequest store the response text here, and the worker
	 * threads read it right after AskData returns.
	 */
	private String json;
	private InfoAdapter mInfoAdapter;

	private NewReplayAdapter mNewReplayAdapter;

	/**
	 * Selects the list: it picks the request in AskData, the parser in fillData, the adapter and
	 * the click action, and workers compare against it to drop results for an index no longer
	 * shown.
	 */
	private int mCurrentIndex = 0;// 当前选中的项
	/**
	 * Rows requested per page; fillData shows the load-more button only when the last page
	 * returned exactly this many rows.
	 */
	private int pageSize = 15;
	private int page = 1;

	
	private String url_news_all = "http://data.stockportal.example/ipo/ipojson.php?m=iponews&num=%d&page=%d";

	private String url_shows_all = "http://ircs.stockportal.example/ircs/v/interaction/platform/nst/roadshow/events?p=[currentPageNo:%d;pageSize:%d]";

	private String url_news_stock = "";

	private String url_gongao_stock = "";

	private String url_show_stock = "http://ircs.stockportal.example/ircs/v/interaction/platform/firstEvents/detail/%s?p=[currentPageNo:%d;pageSize:%d]";

	/**
	 * Replaced in FindViews by the list_divider_color resource; setListDivider uses it for every
	 * index except 3.
	 */
	private int defaultDividerColor = 0xFF9D9D9D;

	/**
	 * Only stores the index; nothing reloads until updateIndex or onActivityCreated runs.
	 */
	public void setmCurrentIndex(int aCurrentIndex) {
		mCurrentIndex = aCurrentIndex;

	}

	/**
	 * Item count of the last parsed page; for index 4 the header row added on a first page is not
	 * counted.
	 */
	int backCount = 0;

	/**
	 * The adapter is dropped and the new index set before GetDataTask starts, so a worker still
	 * busy with the old index fails its index check and posts no rows.
	 */
	public void updateIndex(int index) {
		mStocksInfoListView.setAdapter(null);
		mStocksInfoListView.setVisibility(View.INVISIBLE);
		mCurrentUrl = "";
		mCurrentIndex = index;
		UpdateDataHandler.sendEmptyMessage(6);
		setListDivider();
		new GetDataTask().execute(mCurrentIndex, 0);
		
	}

	boolean isCreate = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stocksinfo_page, null);
		return view;
	}

	/**
	 * superActivity from onCreate and the handler built in InitData must both exist before
	 * updateIndex sends message 6 and starts a load.
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupviews();
		updateIndex(mCurrentIndex);
	}

	private void setupviews() {
		FindViews();
		InitData();
	}

	/**
	 * Looks the list up in the host activity's views, not the inflated fragment view, and
	 * registers this fragment as its listener so load-more requests arrive in OnAction.
	 */
	private void FindViews() {
		defaultDividerColor = getResources().getColor(R.color.list_divider_color);
		mStocksInfoListView = (MyListView) superActivity.findViewById(R.id.StocksListView);
		mStocksInfoListView.setCacheColorHint(0);
		mStocksInfoListView.setListener(this);

	}

	/**
	 * Wires the click, pull-to-refresh and message handling; it must run before any load, since
	 * the workers post to UpdateDataHandler.
	 */
	private void InitData() {
		mListData = new ArrayList<ListObjectItem>();
		imageDownloader = new ImageDownloader(superActivity);
		mCurrentUrl = "";

		mStocksInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// List position 0 is not an adapter row: position - 1 is the adapter index, so
				// position 1 opens adapter item 0.
				if (position <= mListData.size()) {

					// For index 3, event type "0" marks a document to download, whose share link
					// holds the item's content value; other types open in the web view with date,
					// title and document URL.
					if (mCurrentIndex == 3) {
						if(mInfoAdapter.GetEventsTypes(position -1).equals("0")){
							DownLoadPdf(mInfoAdapter.GetShareUrl(position -1));
						}else{							
							Intent intent = new Intent();
							intent.setClass(superActivity, InfoItemWebViewActivity2.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("PubDate", mInfoAdapter.GetPubDate(position -1));
							mBundle.putString("Title", mInfoAdapter.GetTitle(position - 1));
							mBundle.putString("Content", mInfoAdapter.GetDocumentUrl(position - 1));
							mBundle.putString("activityTitle", "新股");
							intent.putExtras(mBundle);
							startActivity(intent);
						}
					} else if (mCurrentIndex == 0||mCurrentIndex == 2) {	
						Intent intent = new Intent();
						intent.setClass(superActivity, InfoItemWebViewActivity2.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("jumpurl", mInfoAdapter.GetJumpUrl(position - 1));
						mBundle.putString("shareUrl",mInfoAdapter.GetShareUrl(position - 1));
						mBundle.putInt("curindex", mCurrentIndex + 100);
						mBundle.putString("activityTitle", "新股");
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
			}
		});

		// A pull refresh reloads page 1 with the refresh flag set, so AskNewAllData does not send
		// message 6.
		mStocksInfoListView
				.setonRefreshListener(new MyListView.OnRefreshListener() {
					public void onRefresh() {
						new GetDataTask().execute(mCurrentIndex, 1);
					}
				});

		// Message codes: negative means no network; 0 a failed or empty load; 1 a first page in
		// obj; 2 a next page in obj; 3 an exception during a first load; 4 no more pages; 6 show
		// the waiting dialog.
		UpdateDataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs for every message, so message 6 first closes and then reopens the waiting
				// dialog.
				superActivity.closeWait();
				if (msg.what >= 0) {
					switch (msg.what) {
					case 0:
						if (mStocksInfoListView != null) {
							mStocksInfoListView.RefreshMoreDataButton();
							mStocksInfoListView.changeHeaderViewByState();
						}

						// With two or fewer rows counted by the list's adapter, the list is hidden
						// and a no-data toast shown; with no adapter at all, as right after
						// updateIndex, the update-failed toast shows instead.
						if (mStocksInfoListView != null
								&& mStocksInfoListView.getAdapter() != null
								&& mStocksInfoListView.getAdapter().getCount() <= 2) {
							mStocksInfoListView.setVisibility(View.INVISIBLE);
							Toast.makeText(superActivity, "对不起，暂无相关数据", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(superActivity, "数据更新失败", Toast.LENGTH_SHORT).show();
						}
						break;
					case 1:
						// Unchecked cast; only lists returned by fillData are posted with codes 1
						// and 2.
						mListData = (ArrayList<ListObjectItem>) msg.obj;
						fillData();
						// The saved refresh time labels the header, then the stored time is read
						// back and compared with AUTO_FLASH_TIME, in either direction because of
						// Math.abs, to decide on another refresh.
						mStocksInfoListView.onRefreshComplete("上次更新于"
								+ superActivity.SaveLastFlashTime("新股"));
						long lasttime = superActivity.GetLastFlashTime("新股");
						long currenttime = System.currentTimeMillis();
						if (Math.abs((currenttime - lasttime)) >= GtFragmentActivity.AUTO_FLASH_TIME) {
							mStocksInfoListView.ReflashData();
						}
						break;
					case 2:
						mListData = (ArrayList<ListObjectItem>) msg.obj;
						fillMoreData();
						break;
					case 3: {
						if (mStocksInfoListView != null) {
							mStocksInfoListView.RefreshMoreDataButton();
							mStocksInfoListView.changeHeaderViewByState();
						}
					}
						break;
					case 4:
						if (mStocksInfoListView != null) {
							mStocksInfoListView.RefreshMoreDataButton();
							mStocksInfoListView.changeHeaderViewByState();
						}
						Toast.makeText(superActivity, "对不起，暂无更多数据", Toast.LENGTH_SHORT).show();
						break;
					case 6:
						superActivity.showWaiting();
						break;
					}
				} else {
					Toast.makeText(superActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
					mStocksInfoListView.changeHeaderViewByState();
				}
			}
		};
		
	}

	/**
	 * Throws ClassCastException if the host is not an IPOStockActivity; checkDS runs before any
	 * views are set up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		superActivity = (IPOStockActivity) getActivity();
		superActivity.checkDS();

	}

	/**
	 * Builds a new adapter over mListData for each first page: NewReplayAdapter for index 4,
	 * InfoAdapter otherwise, which the click handler reads. Example: 15 rows with page 1, size 15
	 * and total 40 gives 15 <= 40, so the button shows when no footer exists yet.
	 */
	private void fillData() {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);

		if (mCurrentIndex == 4) {
			mNewReplayAdapter = new NewReplayAdapter(superActivity, mListData,
					true);
			mStocksInfoListView.setAdapter(mNewReplayAdapter);
		} else {
			mInfoAdapter = new InfoAdapter(superActivity, mListData);
			mStocksInfoListView.setAdapter(mInfoAdapter);
		}

		int footsize = mStocksInfoListView.getFooterViewsCount();

		if (backCount != pageSize) {
			mStocksInfoListView.HideMoreDataButton();
		} else {
			if (footsize == 0 && mCurPageNum * mCurPageSize <= mTotalCount)
				mStocksInfoListView.ShowMoreDataButton();
			else if (footsize > 0
					&& mCurPageNum * mCurPageSize >= mTotalCount)
				mStocksInfoListView.HideMoreDataButton();
		}
		mStocksInfoListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Reuses the adapter made by the first page, so fillData must have run for the same index.
	 * Example: page 3 of size 15 with total 40 gives 45 >= 40, so the button hides.
	 */
	private synchronized void fillMoreData() {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		mStocksInfoListView.setVisibility(View.VISIBLE);
		mStocksInfoListView.RefreshMoreDataButton();
		if (mCurPageNum * mCurPageSize >= mTotalCount)
			mStocksInfoListView.HideMoreDataButton();
		if (mCurrentIndex == 4) {
			mNewReplayAdapter.SetData(mListData);
			mNewReplayAdapter.notifyDataSetChanged();
		} else {
			mInfoAdapter.SetData(mListData);
			mInfoAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns a fixed parameter for page 0 with 30 rows, whatever page is current.
	 */
	protected String getParaString() {
		String strPagePara = "p=[currentPageNo:"
				+ Integer.toString(0) + ";pageSize:"
				+ Integer.toString(30) + "]";
		return strPagePara;
	}

	
	/**
	 * Closes the shared RecordStoreManager instance when this fragment is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		RecordStoreManager.getInstance().close();
	}

	/**
	 * The waiting dialog is shown only for a first load, not for a pull refresh.
	 */
	private void AskNewAllData(boolean aIsFlash, String url, int aLastIndex) {
		if (!aIsFlash) {
			UpdateDataHandler.sendEmptyMessage(6);
		}
		NewrequestRSSFeed(aIsFlash, url, aLastIndex);
	}

	/**
	 * Loads page 1 on a new thread; dataSource is fixed at 0, so data always comes from the
	 * network. AskData false gives message 0, no network gives -1 and then 0 because wholeJson
	 * stays null, and any exception goes to the activity's error handler and message 3.
	 */
	protected void NewrequestRSSFeed(final boolean aIsFlash,
			final String aUrl, final int aLastIndex) {
		Thread t = new Thread() {
			public void run() {
				super.run();
				try {
					InputStream input = null;
					String url = aUrl;
					String wholeJson = null;
					// 当前总是从网络加载
					int dataSource = 0;
					if (dataSource == 0) {
						if (NetUtil.isNetworkAvailable(superActivity)) {
							if (!AskData(1)) {
								UpdateDataHandler.sendEmptyMessage(0);
								return;
							}
							superActivity.setmIsUpdateFromNet(true);
							// For indices 2 and 3 AskData leaves the response in the data
							// service's JSON manager instead of json, so it is copied here.
							if (isDataInJson == false) {
								json = StockFragment.ds_.getJsonManager()
										.getJsonString();
							}
							wholeJson = json;
						} else {
							UpdateDataHandler
									.sendEmptyMessage(-1);

						}
					} else {
						superActivity.setmIsUpdateFromNet(false);
						wholeJson = InputStreamUtils.InputStreamTOString(input);
					}

					// A result for an index the user has left posts no message, so the waiting
					// dialog stays until the next message arrives.
					if (aLastIndex == mCurrentIndex) {

						if (wholeJson != null) {
							ArrayList<ListObjectItem> list = fillData(wholeJson, false);

							if (list.size() == 0) {
								UpdateDataHandler.sendEmptyMessage(0);
							} else {
								// Only network data is cached: the raw JSON is written under the
								// URL passed in, through imageDownloader.
								if (superActivity.getmIsUpdateFromNet()) {
									input = InputStreamUtils.StringTOInputStream(wholeJson);
									imageDownloader.SaveInfoDataFromLocal(url, input);
								}
								UpdateDataHandler.obtainMessage(1, list).sendToTarget();
							}
						} else {
							UpdateDataHandler.sendEmptyMessage(0);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = "网络连接异常！";
					superActivity.getErrorHandler().sendMessage(msg);
					UpdateDataHandler.sendEmptyMessage(3);
				}
			}
		};
		t.start();
	}

	/**
	 * True when AskData put the response straight into json; false makes the workers read it from
	 * the data service's JSON manager. Each AskData call resets it first.
	 */
	boolean isDataInJson = false;

	/**
	 * Any items that load append to a copy of mListData that the handler swaps in. A failed
	 * AskData is reported as message 4, "no more data".
	 */
	private void loadMoreData(final int page, final String aUrl) {
		Thread t = new Thread() {
			public void run() {
				super.run();
				try {

					String wholeJson = "";

					// Without network wholeJson stays empty rather than null, so after the -1
					// message the parse fails and fillData returns the copy of the rows already
					// shown, posted again as message 2, or message 0 if none were shown.
					if (NetUtil.isNetworkAvailable(superActivity)) {
						if (!AskData(page)) {
							UpdateDataHandler.sendEmptyMessage(4);
							return;
						}
						if (isDataInJson == false) {
							json = StockFragment.ds_.getJsonManager().getJsonString();
						}
						wholeJson = json;
					} else {
						UpdateDataHandler
								.sendEmptyMessage(-1);
					}

					if (wholeJson != null) {
						ArrayList<ListObjectItem> list = fillData(wholeJson, true);
						if (list.size() == 0) {
							UpdateDataHandler.sendEmptyMessage(0);
						} else {
							UpdateDataHandler.obtainMessage(2, list).sendToTarget();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.obj = "网络连接异常！";
					superActivity.getErrorHandler().sendMessage(msg);
				}
			}
		};
		t.start();
	}

	/**
	 * 新股新闻
	 * 
	 * @param jsonObject
	 * @param isMore
	 */
	private void fillIPONews(JSONObject jsonObject, boolean isMore) {
		if (isMore == false) {
			mNewListData.clear();
		}

		// mTotalCount comes from total and the page size is fixed to pageSize, while mCurPageNum
		// was already set by AskData.
		mTotalCount = jsonObject.optInt("total");
		mCurPageSize = pageSize;
		try {
			// getInt throws when total is missing or not a number, so no items are read and
			// backCount keeps its old value.
			int num = jsonObject.getInt("total");
			if (pageSize * page > num) {

			}
			JSONArray jsList = jsonObject.getJSONArray("list");

			for (int i = 0; i < jsList.length(); i++) {
				// getString throws on a missing key, ending the loop with the items added so far
				// and leaving backCount unchanged.
				JSONObject jsItem = jsList.getJSONObject(i);
				ListObjectItem item = new ListObjectItem();
				item.setTitle(jsItem.getString("title"));
				item.setLink(jsItem.getString("link"));
				item.setPubDate(jsItem.getString("pubDate"));
				mNewListData.add(item);
			}
			backCount = jsList.length();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void fillStockShow(JSONObject jsonObject, boolean isMore) {

		// A first page starts with a header row holding this fragment's stock name and code, which
		// NewReplayAdapter receives as its first item.
		if (isMore == false) {
			mNewListData.clear();
			ListObjectItem aTempItem = new ListObjectItem();
			aTempItem.setStkName(stockName);
			aTempItem.setStkCode(stockCode);
			mNewListData.add(0, aTempItem);
		}

		mCurPageNum = jsonObject.optInt("pageNo");
		mTotalCount = jsonObject.optInt("totalCount");
		mCurPageSize = jsonObject.optInt("pageSize");
		ListObjectItem aTempItem;
		// If q_all is absent the array is null, the length call throws, and fillData's catch
		// returns the list built so far.
		JSONArray a_jsonObjectInfos = jsonObject.optJSONArray("q_all");
		backCount = a_jsonObjectInfos.length();
		if (a_jsonObjectInfos.length() > 0) {
			for (int i = 0; i < a_jsonObjectInfos.length(); i++) {
				JSONObject jsonObjectN = (JSONObject) a_jsonObjectInfos.opt(i);
				aTempItem = new ListObjectItem();
				aTempItem.setTitle(getItemData(jsonObjectN, "title"));
				aTempItem.setQuestion(getItemData(jsonObjectN, "q_content"));
				aTempItem.setQuestioner(getItemData(jsonObjectN, "q_name"));
				aTempItem.setStkCode(getItemData(jsonObjectN, "stockcode"));
				// The name comes from the fragment field, not from the item JSON.
				aTempItem.setStkName(stockName);
				aTempItem.setQuestionedAt(getItemData(jsonObjectN, "q_date"));
				JSONArray aJSONArray = jsonObjectN.optJSONArray("reply");

				// Each reply overwrites the previous one's fields, so the item keeps only the last
				// reply.
				if (aJSONArray != null && aJSONArray.length() > 0) {
					for (int j = 0; j < aJSONArray.length(); j++) {
						JSONObject aJSONObject = (JSONObject) aJSONArray.opt(j);
						aTempItem.setReplyTime(getItemData(aJSONObject,
								"r_date"));
						aTempItem.setReplyName(getItemData(aJSONObject,
								"r_name"));
						aTempItem.setReplyContent(getItemData(aJSONObject,
								"r_content"));
					}
				}
				mNewListData.add(aTempItem);
			}
		}

	}

	/**
	 * The worker threads call this and fillMoreData is also synchronized, so a parse and an
	 * adapter refresh never run at once. It fills and returns a fresh list, never mListData that
	 * the UI thread reads: empty for a first page, so a failed parse leaves no rows of the previous
	 * index, and a copy of the rows shown for a next page. Index 0 and index 4 have their own
	 * formats. The other indices share the "page"/"items" layout.
	 */
	private synchronized ArrayList<ListObjectItem> fillData(String str, boolean isMore) {
		// A next page starts from a copy of the shown rows, so new items append after them while
		// the UI keeps reading mListData.
		mNewListData = isMore ? new ArrayList<ListObjectItem>(mListData) : new ArrayList<ListObjectItem>();
		try {

			JSONObject jsonObject = new JSONObject(new String(str));

			if (mCurrentIndex == 0)
				fillIPONews(jsonObject, isMore);
			else if (mCurrentIndex == 4) {
				fillStockShow(jsonObject, isMore);
			} else {

				// get throws if page is missing, and the catch then returns the list as it stands.
				JSONObject aJSONObjectPage = ((JSONObject) jsonObject
						.get("page"));

				mCurPageNum = aJSONObjectPage.optInt("currentPageNo");
				mTotalCount = aJSONObjectPage.optInt("totalCount");
				mCurPageSize = aJSONObjectPage.optInt("pageSize");
				ListObjectItem aTempItem;

				if (isMore == false) {
					mNewListData.clear();
				}

				JSONArray a_jsonObjectInfos = jsonObject.optJSONArray("items");

				backCount = a_jsonObjectInfos.length();
				if (a_jsonObjectInfos.length() > 0) {
					for (int i = 0; i < a_jsonObjectInfos.length(); i++) {

						JSONObject jsonObjectN = (JSONObject) a_jsonObjectInfos
								.opt(i);

						aTempItem = new ListObjectItem();
						aTempItem.setPubDate(getItemData(jsonObjectN,
								"publishedAt"));

						// Without publishedAt the date is built from date and time joined by a
						// space; if both are missing the result is a single space.
						if ("".equals(aTempItem.getPubDate())) {
							String date = getItemData(jsonObjectN,
									"date");
							String time = getItemData(jsonObjectN,
									"time");
							aTempItem.setPubDate(String.format("%s %s", date,
									time));
						}

						aTempItem.setTitle(getItemData(jsonObjectN, "title"));
						aTempItem.setMShareLink(getItemData(jsonObjectN,
								"url"));
						// The share link falls back from url to link.
						if ("".equals(aTempItem.getMShareLink())) {
							aTempItem.setMShareLink(getItemData(jsonObjectN,
									"link"));
						}

						// Index 3 uses content as both document URL and share link; other indices
						// keep it as text.
						if (mCurrentIndex == 3) {
							aTempItem.setDocumentUrl(getItemData(jsonObjectN,
									"content"));
							aTempItem.setMShareLink(getItemData(jsonObjectN,
									"content"));
						} else {
							aTempItem.setContent(getItemData(jsonObjectN,
									"content"));
						}

						aTempItem.setLink(getItemData(jsonObjectN, "id"));

						// Index 1 keeps no document URL. For index 3 this replaces the URL taken
						// from content with the documentUrl value, empty when that key is absent.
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
						
						// The click handler for index 3 downloads items whose type is "0".
						aTempItem.setEventsType(getItemData(jsonObjectN, "type"));
						
						// As in fillStockShow, a later reply overwrites an earlier one.
						JSONArray aJSONArray = jsonObjectN.optJSONArray("replies");

						if (aJSONArray != null && aJSONArray.length() > 0) {
							for (int j = 0; j < aJSONArray.length(); j++) {
								JSONObject aJSONObject = (JSONObject) aJSONArray
										.opt(j);
								aTempItem.setReplyTime(getItemData(aJSONObject,
										"replyTime"));
								aTempItem.setReplyName(getItemData(aJSONObject,
										"replyName"));
								aTempItem.setReplyContent(getItemData(
										aJSONObject, "content"));
							}
						}
						mNewListData.add(aTempItem);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return mNewListData;
	}

	/**
	 * Returns the value's string form, "null" for a JSON null, or an empty string when the key is
	 * missing, so callers test for "" instead of catching.
	 */
	private String getItemData(JSONObject aJSONObject, String str) {
		String itemdata = "";

		try {
			itemdata = ("" + aJSONObject.get(str));
		} catch (JSONException e) {
			
		}
		return itemdata;
	}

	/**
	 * The raw response passes through the activity's handleRawJson before it lands in json.
	 */
	private void IPORequest(String url) {
		String wholeJson = superActivity.httpRequest(url);
		json = superActivity.handleRawJson(wholeJson);
	}

	/**
	 * Indices 0, 1 and 4 fill their URL templates in each template's placeholder order, store the
	 * text in json and return true whatever came back. Indices 2 and 3 ask the data service with
	 * the stock code and return its result. Any other index returns false. mCurPageNum is set
	 * first because the button logic reads it.
	 */
	private boolean AskData(int page) {

		mCurPageNum = page;
		isDataInJson = false;
		boolean aIsOk = false;

		switch (mCurrentIndex) {
		case 0: {
			String url = String.format(url_news_all, pageSize, page);
			IPORequest(url);
			aIsOk = true;
			isDataInJson = true;
		}
			break;

		case 1: {
			String url = String.format(url_shows_all, page, pageSize);
			json = superActivity.httpRequest(url);
			
			aIsOk = true;
			isDataInJson = true;
		}
			break;
		case 2:
			aIsOk = StockFragment.ds_
			.Opinion_Stock_News(stockCode,superActivity
					.getParaStringPublic(page));
			break;
		case 3:
			aIsOk = StockFragment.ds_
			.Announcement_Company(stockCode,superActivity
					.getParaStringPublic(page));
			break;
		case 4:
		{
			
			String 	url = String.format(url_show_stock, stockCode,page, pageSize);
			json = superActivity.httpRequest(url);
			aIsOk = true;
			isDataInJson = true;
		}
			break;
			
		default:
			break;
		}
		return aIsOk;
	}
	
	public void OnAction(final int type, Object arg) {
		switch (type) {
		case 0://加载更多数据
			// arg must be an Integer page number, or the cast throws ClassCastException; action
			// types other than 0 are ignored.
			int page = (Integer)arg;
			switch (mCurrentIndex) {
			case 0:
				loadMoreData(page, url_news_all);
				break;

			case 1:
				loadMoreData(page, url_shows_all);
				break;
			case 2:
				loadMoreData(page, StockFragment.ds_.getData_url().PUBLICOPINION_STOCK_NEWS);
				break;
			case 3:
				loadMoreData(page, StockFragment.ds_.getData_url().ANNOUNCEMENT_COMPANY_URL);
				break;
			case 4:
				loadMoreData(page, url_show_stock);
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
	 * params[0] is the index and params[1] is 1 for a pull refresh. It has no onPostExecute:
	 * results reach the UI only through UpdateDataHandler, from the thread NewrequestRSSFeed
	 * starts.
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
				AskNewAllData(aFlash, url_news_all,	mAskIndex);
				break;
			case 1:				
				AskNewAllData(aFlash, url_shows_all, mAskIndex);
				break;
			case 2:
				AskNewAllData(aFlash,
						StockFragment.ds_.getData_url().PUBLICOPINION_STOCK_NEWS, mAskIndex);
				break;
			case 3:

				AskNewAllData(aFlash,
						StockFragment.ds_.getData_url().ANNOUNCEMENT_COMPANY_URL, mAskIndex);
				break;
			case 4:
				AskNewAllData(aFlash,url_show_stock, mAskIndex);
				break;
			default:
				break;
			}
			return null;
		}
	}

	/**
	 * Used by the index 2, 3 and 4 requests and for the header row of index 4.
	 */
	String stockName;
	String stockCode;

	private ProgressDialog dialog=null;
	/**
	 * Turns true whenever a dialog from showWaitDialog is dismissed, by the user or by
	 * onPostExecute; the streaming loop stops when it is set.
	 */
	private boolean isCanceled=false;
	public void showWaitDialog(Context activity) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage("正在下载...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				isCanceled = true;
			}
		});
	}
	
	/**
	 * Downloads params[0] to params[1] behind the progress dialog. Type 0 hands the whole download
	 * to SimpleDownload into localfile and reports through mIsOk. Other types stream the file here
	 * with percent progress and return it. On success onPostExecute opens localfile.
	 */
	private class UpgradeDownloadTask extends AsyncTask<String, Integer, File> {
		private boolean mIsOk;
		private Context activity;
		private int mDownLoadType;
		public UpgradeDownloadTask(Context activity, int type) {
			this.activity = activity;
			mDownLoadType = type;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitDialog(activity);
			mIsOk = false;
			
		}

		@Override
		protected void onPostExecute(File result) {
			// Type 0 decides by mIsOk alone; when no app can open the file, the caught exception
			// becomes an error dialog.
			if (mDownLoadType == 0) {
				if (mIsOk) {
					Intent intent = getPdfFileIntent(localfile);
					try {
						superActivity.startActivity(intent);
					} catch (Exception e) {
						superActivity.showErrorDialogPublic("未找到可打开文件的程序！");
					}
					dialog.dismiss();
				} else {
					dialog.dismiss();
					superActivity.showErrorDialogPublic("下载失败！");
				}
			}else {
				// Other types open the file only when one was returned and the dialog was not
				// dismissed.
				if (result != null&&!isCanceled) {
					Intent intent = getPdfFileIntent(localfile);
					try {
						superActivity.startActivity(intent);
					} catch (Exception e) {
						superActivity.showErrorDialogPublic("未找到可打开文件的程序！");
					}
					dialog.dismiss();
				}else {
					if(isCanceled)
						dialog.setMessage("下载失败...");
				}
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values != null&&values[0] != null) {
				dialog.setMessage("正在下载文件，请稍后..."+values[0]+"%");
			}
			
		}
		
		
		@Override
		protected File doInBackground(String... params) {
			// A malformed URL returns null; a URL that URLUtil does not treat as http or https is
			// only logged, and null is returned too.
			String strPath = params[0].trim();
			String filePath = params[1];
			URL myURL;
			try {
				myURL = new URL(strPath);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				return null;
			}
			File myTempFile = null;

			if (!URLUtil.isNetworkUrl(strPath)) {
				Log.i("", "服务器地址错误！");
			} else {
				if (mDownLoadType == 0) {
					try {
						mIsOk = SimpleDownload.download(strPath, localfile);
					} catch (IOException e) {
						e.printStackTrace();
						mIsOk = false;
						myTempFile = null;
					}
				}else {
					InputStream is = null;
					try {
						URLConnection conn = myURL.openConnection();
						conn.connect();
						is  = conn.getInputStream();
						if (is == null) {
							return null;
						}
						// An unknown (-1) or zero length returns null, which also keeps the
						// percent division below from dividing by zero.
						int fileLength = conn.getContentLength();
						if (fileLength < 1) {
							return null;
						}
						
						myTempFile = new File(filePath);
						FileOutputStream outf = new FileOutputStream(myTempFile); 
						byte buf[] = new byte[1024];
						int downloadSize = 0;
						do {
							int readLen = is.read(buf);
							if (readLen == -1 || isCanceled) 
								break;
							downloadSize += readLen;
							outf.write(buf,0,readLen);
							
							// Percent of bytes so far, e.g. 1024 of 2048 gives 50.
							int progress = downloadSize*100/fileLength;
							publishProgress(new Integer[] { progress });
						} while(true);
						
						// 100 is published even when the loop ended on cancellation.
						publishProgress(new Integer[] { 100 });
						
					} catch (IOException e) {
						e.printStackTrace();
						myTempFile = null;
					}finally{
			            try {  
			            	if (is != null) {
			            		is.close();    //如果文件流不为null,就把他给关上。  
							}
			            } catch (Exception e) {  
			            	Log.e("NewsListActivity download file error:", String.valueOf(e));
			            }  
			        }  
					return myTempFile;
				}
				

			}

			return myTempFile;
		}

	}

	/**
	 * One fixed target path for every download, so each download replaces the previous file.
	 */
	private static final String NEW_DOWNLOAD_PDF = "/mnt/sdcard/newsDownload.pdf";
	String localfile = NEW_DOWNLOAD_PDF;
	/**
	 * Starts a type-0 download only for a non-null URL containing ".pdf" in any letter case; other
	 * URLs are ignored without a message.
	 */
	private void DownLoadPdf(String aUrl) {

		if (aUrl != null) {
			if (aUrl.toLowerCase().contains(".pdf")) {
				if (!NetUtil.isNetworkAvailable(superActivity)) {
					Toast.makeText(superActivity, "当前网络不可用",Toast.LENGTH_SHORT).show();
				}else {
					try {
						UpgradeDownloadTask udt = new UpgradeDownloadTask(superActivity,0);
						udt.execute(aUrl, localfile);
					} catch (Exception e) {
						Log.e("download pdf error:", String.valueOf(e));
					}
				}
			}
		}

	}
    
    /**
     * Paths ending in .doc get the Word MIME type and all others the PDF type; the file is passed
     * as a file URI.
     */
    public Intent getPdfFileIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        java.io.File file = new File(path);
        Uri uri = android.net.Uri.fromFile(file);
        if (path.endsWith(".doc")){
            intent.setDataAndType(uri, "application/msword");
        }
        else {
            intent.setDataAndType(uri, "application/pdf");   
        }
        return intent;
    }
    
	/**
	 * Index 3 gets a white divider and wider side padding, the others a 1-pixel divider in
	 * defaultDividerColor; updateIndex calls this on every switch.
	 */
	private void setListDivider() {
		if (mCurrentIndex == 3) {
			mStocksInfoListView.setDivider(new ColorDrawable(Color.WHITE));
			mStocksInfoListView.setPadding(20, 0, 20, 0);
		} else {
			mStocksInfoListView.setDivider(new ColorDrawable(defaultDividerColor));
			mStocksInfoListView.setDividerHeight(1);
			mStocksInfoListView.setPadding(2, 0, 2, 0);
		}
	}


}
