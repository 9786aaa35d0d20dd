/*
 * Shows IPO-related lists in one MyListView, switching among six sources chosen by mCurrentIndex
 * (0 to 5). updateIndex clears the list and starts GetDataTask. That task calls AskNewAllData,
 * which starts a worker thread. The thread calls AskData to fetch JSON into the shared json field,
 * parses it with fillData(String, boolean) into a fresh list, and posts that list to
 * UpdateDataHandler. On the UI thread, the handler stores the list in mainActivity.mListData and
 * binds an adapter. Next pages go through OnAction and loadMoreData. Clicks open a web view,
 * download a PDF through UpgradeDownloadTask, or drill from source 1 into source 5. setupviews
 * must run before the first updateIndex, because it creates the list view and the handler.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.Toast;

import com.galbetor.activity.InfoItemWebViewActivity2;
import com.galbetor.activity.R;
import com.galbetor.base.AppOper;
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
 * 新股
 *
 */
public class IPONewFragment extends Fragment implements AppOper {
	/**
	 * Picks the request AskData sends, the parser fillData uses and the adapter that gets bound.
	 * 0, 1, 4 and 5 format the URL fields; 2 and 3 go through StockFragment.ds_. 4 and 5 bind
	 * NewReplayAdapter, and the others bind InfoAdapter.
	 */
	private int mCurrentIndex = 0;
	/**
	 * Page size sent in the URLs for sources 0, 1, 4 and 5. fillData hides the more-data button
	 * when a page returns a row count different from this.
	 */
	private int pageSize = 15;
	private int page = 1;
	/**
	 * The first placeholder is the page size and the second is the page, as AskData formats them.
	 * Page 2 gives num=15&page=2.
	 */
	private String url_news_all = "http://data.example/ipo/ipojson.php?m=iponews&num=%d&page=%d";
	/**
	 * Page number first, then page size. Page 2 gives currentPageNo:2;pageSize:15.
	 */
	private String url_shows_all = "http://interaction.example/ircs/v/interaction/platform/nst/roadshow/events?p=[currentPageNo:%d;pageSize:%d]";
	private String url_news_stock = "";
	private String url_gongao_stock = "";
	/**
	 * The %s is stockCode here and showDetailId in url_show_detail.
	 */
	private String url_show_stock = "http://interaction.example/ircs/v/interaction/platform/firstEvents/detail/%s?p=[currentPageNo:%d;pageSize:%d]";
	private String url_show_detail = "http://interaction.example/ircs/v/interaction/platform/events/detail/%s?p=[currentPageNo:%d;pageSize:%d]";
	private int defaultDividerColor = 0xff9d9d9d;
	private MainActivity mainActivity;
	/**
	 * 列表
	 */
	private MyListView mStocksInfoListView;
	private InfoAdapter mInfoAdapter;
	private NewReplayAdapter mNewReplayAdapter;
	/**
	 * Created in InitData on the thread running onActivityCreated. Codes: -1 no network, 0 empty
	 * or failed first load, 1 first-page list, 2 next-page list, 3 exception on first load, 4
	 * AskData refused a next page, 6 show waiting. Every message first closes the wait indicator.
	 */
	private Handler UpdateDataHandler;
	/**
	 * The list a worker's fillData fills. Messages 1 and 2 carry it to the UI thread, which makes it
	 * mainActivity.mListData.
	 */
	private ArrayList<ListObjectItem> mNewListData;
	/**
	 * Written by AskData for sources 0, 1, 4 and 5, then read right after by the same worker
	 * thread.
	 */
	private String json;

	/**
	 * Rows in the last parsed page. fillData reads it to decide on the more-data button.
	 */
	int backCount = 0;

	/**
	 * Taken from the text after "rid=" in a clicked source-1 row's share link. It fills
	 * url_show_detail.
	 */
	String showDetailId;
	String stockCode;
	String stockName;
	/**
	 * AskData sets this to the requested page; fillShowDetail and the generic parser then
	 * overwrite it from the response.
	 */
	private int mCurPageNum;
	private int mCurPageSize;
	private int mTotalCount;
	boolean isCreate = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.stocksinfo_page, null);
		return view;
	}

	/**
	 * 设置当前显示索引
	 * 
	 * @param index
	 */
	public void setmCurrentIndex(int index) {
		this.mCurrentIndex = index;
	}

	/**
	 * 切换资讯索引
	 */
	public void updateIndex(int index) {
		// Dropping the adapter first keeps the old source's rows off screen while the new request
		// runs.
		mStocksInfoListView.setAdapter(null);
		mStocksInfoListView.setVisibility(View.INVISIBLE);
		mainActivity.mCurrentUrl = "";
		mCurrentIndex = index;
		UpdateDataHandler.sendEmptyMessage(6);
		setListDivider();
		// Second argument 0 marks a normal load rather than a pull refresh. The index goes along
		// so NewrequestRSSFeed can drop the result if the source changes meanwhile.
		new GetDataTask().execute(mCurrentIndex, 0);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must come first, because updateIndex uses the list view and handler that setupviews
		// creates.
		setupviews();
		updateIndex(mCurrentIndex);
	}

	private void setupviews() {
		FindViews();
		InitData();
	}

	private void FindViews() {
		defaultDividerColor = getResources().getColor(R.color.list_divider_color);
		// Looked up on the activity's view tree, not on the view returned by onCreateView.
		mStocksInfoListView = (MyListView) mainActivity.findViewById(R.id.StocksListView);
		mStocksInfoListView.setCacheColorHint(0);
		// Registers this fragment as the AppOper whose OnAction receives next-page requests.
		mStocksInfoListView.setListener(this);
	}

	private void InitData() {
		this.mainActivity.mListData = new ArrayList<ListObjectItem>();
		mainActivity.imageDownloader = new ImageDownloader(mainActivity);
		mainActivity.mCurrentUrl = "";
		mStocksInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are read at position - 1, so a click at position 1 reads row 0. This check
				// lets positions up to the list size through.
				if (position <= mainActivity.mListData.size()) {
					if (mCurrentIndex == 3) {
						// For source 3, an events type of "0" downloads the document URL as a PDF.
						// Any other type opens it in the web view as Content.
						if (mInfoAdapter.GetEventsTypes(position - 1).equals("0")) {
							DownLoadPdf(mInfoAdapter.GetDocumentUrl(position - 1));
						} else {
							Intent intent = new Intent();
							intent.setClass(mainActivity, InfoItemWebViewActivity2.class);
							Bundle mBundle = new Bundle();
							mBundle.putString("PubDate", mInfoAdapter.GetPubDate(position - 1));
							mBundle.putString("Title", mInfoAdapter.GetTitle(position - 1));
							mBundle.putString("Content", mInfoAdapter.GetDocumentUrl(position - 1));
							mBundle.putString("activityTitle", "新股");
							intent.putExtras(mBundle);
							IPONewFragment.this.startActivity(intent);
						}
					} else if (mCurrentIndex == 0 || mCurrentIndex == 2) {
						Intent intent = new Intent();
						intent.setClass(mainActivity, InfoItemWebViewActivity2.class);
						Bundle mBundle = new Bundle();
						mBundle.putString("jumpurl", mInfoAdapter.GetJumpUrl(position - 1));
						mBundle.putString("shareUrl", mInfoAdapter.GetShareUrl(position - 1));
						// Offset by 100, so source 2 sends 102.
						mBundle.putInt("curindex", mCurrentIndex + 100);
						mBundle.putString("activityTitle", "新股");
						intent.putExtras(mBundle);
						IPONewFragment.this.startActivity(intent);
					} else if (mCurrentIndex == 1) {
					    ListObjectItem item = mainActivity.mListData.get(position-1);
						String url = item.getMShareLink();
						// A link ending in "?rid=77" gives showDetailId "77".
						int pos = url.indexOf("rid=");
						showDetailId = url.substring(pos + "rid=".length());
						stockCode = item.getStkCode();
						stockName = item.getStkName();
						// Clears the rows, then switches to source 5, whose first load fetches the
						// detail for showDetailId.
						mainActivity.mListData.clear();
						updateIndex(5);
					}
				}
			}
		});

		this.mStocksInfoListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Argument 1 marks a pull refresh, so AskNewAllData sends no waiting message.
				new GetDataTask().execute(mCurrentIndex, 1);
			}
		});

		UpdateDataHandler = new Handler() {
			public void handleMessage(Message msg) {
				mainActivity.closeWait();
				int state = msg.what;
				
				if (state >= 0) {
					switch (state) {
					case 0:
						if (null != mStocksInfoListView) {
							mStocksInfoListView.RefreshMoreDataButton();
							mStocksInfoListView.changeHeaderViewByState();
						}
						// An adapter count of two or less is treated as no data. Anything more
						// means the update failed and the old rows stay.
						if (mStocksInfoListView != null && mStocksInfoListView.getAdapter() != null
								&& mStocksInfoListView.getAdapter().getCount() <= 2) {
							mStocksInfoListView.setVisibility(View.INVISIBLE);
							Toast.makeText(mainActivity, "对不起，暂无相关数据", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(mainActivity, "数据更新失败", Toast.LENGTH_SHORT).show();
						}
						break;
					case 1:// fillData
						// Replaces the shown data with the worker's list and builds a new adapter
						// in fillData.
						mainActivity.mListData = (ArrayList<ListObjectItem>) msg.obj;
						fillData();
						mStocksInfoListView.onRefreshComplete("上次更新于"+ mainActivity.SaveLastFlashTime("新股"));
						long lasttime = mainActivity.GetLastFlashTime("新股");
						long currenttime = System.currentTimeMillis();
						// one hour
						if (Math.abs(currenttime - lasttime) >= MainActivity.AUTO_FLASH_TIME) {
							mStocksInfoListView.ReflashData();
						}
						break;
					case 2:// fillMoreData
						// Keeps the current adapter and only swaps its data.
						mainActivity.mListData = (ArrayList<ListObjectItem>) msg.obj;
						fillMoreData();
						break;
					case 3:
						if (null != mStocksInfoListView) {
							mStocksInfoListView.RefreshMoreDataButton();
							mStocksInfoListView.changeHeaderViewByState();
						}
						break;
					case 4:
						if (null != mStocksInfoListView) {
							mStocksInfoListView.RefreshMoreDataButton();
							mStocksInfoListView.changeHeaderViewByState();
						}
						Toast.makeText(mainActivity, "对不起，暂无更多数据", Toast.LENGTH_SHORT).show();
						break;
					case 6:// waiting
						mainActivity.showWaiting();
						break;
					}
				} else {
					Toast.makeText(mainActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
					mStocksInfoListView.changeHeaderViewByState();
				}
			}
		};
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment works only inside MainActivity; every later call goes through this cast
		// reference.
		mainActivity = (MainActivity) getActivity();
		mainActivity.checkDS();
	}

	private void fillData() {
		long time = System.currentTimeMillis();
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time);
		// Builds a new adapter on each first-page load. Example: backCount 15, page 1, size 15,
		// total 40, no footer; 1*15 <= 40, so the button is shown. A page of 9 rows hides it.
		if (mCurrentIndex == 4||mCurrentIndex == 5) {
			mNewReplayAdapter = new NewReplayAdapter(mainActivity, mainActivity.mListData, true);
			mStocksInfoListView.setAdapter(mNewReplayAdapter);
			mNewReplayAdapter.notifyDataSetChanged();
		} else {
			mInfoAdapter = new InfoAdapter(mainActivity, mainActivity.mListData);
			mStocksInfoListView.setAdapter(mInfoAdapter);
		}

		int footsize = mStocksInfoListView.getFooterViewsCount();
		if (backCount != pageSize) {
			mStocksInfoListView.HideMoreDataButton();
		} else {
			if (footsize == 0 && mCurPageNum * mCurPageSize <= mTotalCount) {
				mStocksInfoListView.ShowMoreDataButton();
			} else if (footsize > 0 && mCurPageNum * mCurPageSize >= mTotalCount) {
				mStocksInfoListView.HideMoreDataButton();
			}
		}
		mStocksInfoListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the button once page times size reaches the total. Page 3 of 15 gives 45 >= 40, so it
	 * hides.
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
		if (mCurrentIndex == 4||mCurrentIndex == 5) {
			mNewReplayAdapter.SetData(mainActivity.mListData);
			mNewReplayAdapter.notifyDataSetChanged();
		} else {
			mInfoAdapter.SetData(mainActivity.mListData);
			mInfoAdapter.notifyDataSetChanged();
		}

	}

	protected String getParaString() {
		// Always yields "p=[currentPageNo:0;pageSize:30]". AskData instead uses
		// mainActivity.getParaString with the requested page.
		String strPagePara = "p=[currentPageNo:" + Integer.toString(0) + ";pageSize:" + Integer.toString(30) + "]";
		return strPagePara;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the RecordStoreManager singleton along with this fragment.
		RecordStoreManager.getInstance().close();
	}

	private void AskNewAllData(boolean aIsFlash, String url, int aLastIndex) {
		// A pull refresh already shows the list header, so only a normal load asks for the waiting
		// indicator.
		if (!aIsFlash) {
			UpdateDataHandler.sendEmptyMessage(6);
		}
		NewrequestRSSFeed(aIsFlash, url, aLastIndex);
	}

	/**
	 * The request itself is built by AskData from mCurrentIndex. aUrl serves only as the key under
	 * which the raw JSON is cached.
	 */
	protected void NewrequestRSSFeed(final boolean aIsFlash, final String aUrl, final int aLastIndex) {
		Thread t = new Thread() {
			public void run() {
				super.run();
				try {
					InputStream input = null;
					String wholeJson = null;
					String url = aUrl;
					int i = 0;
					if (i == 0) {
						if (NetUtil.isNetworkAvailable(mainActivity)) {
							// A first load or refresh always asks for page 1.
							if(!AskData(1)){
								UpdateDataHandler.sendEmptyMessage(0);
								return;
							}
							mainActivity.mIsUpdateFromNet = true;
							wholeJson = json;
						} else {
							// wholeJson stays null here, so the check below also sends message 0
							// when the source is unchanged.
							UpdateDataHandler.sendEmptyMessage(-1);
						}
					} else {
						mainActivity.mIsUpdateFromNet = false;
						wholeJson = InputStreamUtils.InputStreamTOString(input);
					}
					// If the user switched sources meanwhile, the result is dropped and no message
					// is sent.
					if (aLastIndex == mCurrentIndex) {
						if (wholeJson != null) {
							ArrayList<ListObjectItem> list = fillData(wholeJson, false);
							if (list.size() == 0) {
								UpdateDataHandler.sendEmptyMessage(0);
							} else {
								if (mainActivity.mIsUpdateFromNet) {
									input = InputStreamUtils.StringTOInputStream(wholeJson);
									// Caches the raw JSON through imageDownloader, keyed by aUrl,
									// only when it came from the network.
									mainActivity.imageDownloader.SaveInfoDataFromLocal(url, input);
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
					mainActivity.errorHandler.sendMessage(msg);
					UpdateDataHandler.sendEmptyMessage(3);
				}
			}
		};
		t.start();
	}

	/**
	 * Fetches page aPage through AskData. It parses with isMore true, so the posted list holds the
	 * shown rows plus the new ones.
	 */
	private void loadMoreData(final int aPage, final String aUrl) {
		Thread t = new Thread() {
			public void run() {
				super.run();
				try {
					String wholeJson = "";
					if (NetUtil.isNetworkAvailable(mainActivity)) {
				        if(!AskData(aPage)){
							UpdateDataHandler.sendEmptyMessage(4);
							return;
						}
						wholeJson = json;
					} else {
						// Without a network, wholeJson stays empty. The parse in fillData then
						// fails, and fillData returns its copy of the rows already shown.
						UpdateDataHandler.sendEmptyMessage(-1);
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
					mainActivity.errorHandler.sendMessage(msg);
				}
			}
		};
		t.start();
	}

	/**
	 * Maps each entry of "list" to a row with title, link and pubDate. mCurPageNum is left as
	 * AskData set it.
	 */
	private void fillIPONews(JSONObject jsonObject, boolean isMore) {
	    if (!isMore) {
			mNewListData.clear();
		}
		// optInt gives 0 when "total" is missing, but getInt below throws, so such a response adds
		// no rows.
		mTotalCount = jsonObject.optInt("total");
		mCurPageSize = pageSize;
		try {
			int num = jsonObject.getInt("total");
			if (pageSize * page > num) {
			}
			JSONArray jsList = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsList.length(); i++) {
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

	private void fillShowDetail(JSONObject jsonObject, boolean isMore) {
		// Only a first page sets title, so rows on later pages get an empty title.
		String title = "";
		if (!isMore) {
			mNewListData.clear();
			ListObjectItem aTempItem = new ListObjectItem();
			try {
				// On a first page, stockCode and stockName come from the "activity" object. If it
				// cannot be read, the previous values stay and the header row gets an empty title.
				JSONObject titleJS = jsonObject.getJSONObject("activity");
				title = titleJS.getString("title");
				stockCode = titleJS.getString("stockCode");
				stockName = titleJS.getString("shortName");
			} catch (Exception e) {
			}
			aTempItem.setStkName(title);
			aTempItem.setStkCode("");
			// The list was just cleared, so this header row becomes row 0, carrying the title in
			// its stock name field.
			mNewListData.add(0,aTempItem);
		}
		mCurPageNum = jsonObject.optInt("pageNo");
		mTotalCount = jsonObject.optInt("totalCount");
		mCurPageSize = jsonObject.optInt("pageSize");
		JSONArray a_jsonObjectInfos = jsonObject.optJSONArray("q_all");
		// A missing "q_all" makes this length call throw, and fillData's catch absorbs it.
		backCount = a_jsonObjectInfos.length();
		if (a_jsonObjectInfos.length() > 0) {
			for (int i = 0; i < a_jsonObjectInfos.length(); i++) {
				JSONObject jsonObjectN = (JSONObject) a_jsonObjectInfos.opt(i);
				ListObjectItem aTempItem = new ListObjectItem();
				aTempItem.setTitle(title);
				aTempItem.setQuestion(getItemData(jsonObjectN, "q_content"));
				aTempItem.setQuestioner(getItemData(jsonObjectN, "q_name"));
				aTempItem.setStkCode(getItemData(jsonObjectN, "stockcode"));
				aTempItem.setStkName(stockName);
				aTempItem.setQuestionedAt(getItemData(jsonObjectN, "q_date"));
				JSONArray aJSONArray = jsonObjectN.optJSONArray("reply");
				if (aJSONArray != null && aJSONArray.length() > 0) {
					// Each reply overwrites the same fields, so a question with two replies keeps
					// only the second one.
					for (int j = 0; j < aJSONArray.length(); j++) {
						JSONObject aJSONObject = (JSONObject) aJSONArray.opt(j);
						aTempItem.setReplyTime(getItemData(aJSONObject, "r_date"));
						aTempItem.setReplyName(getItemData(aJSONObject, "r_name"));
						aTempItem.setReplyContent(getItemData(aJSONObject, "r_content"));
					}
				}
				mNewListData.add(aTempItem);
			}
		}
	}

	/**
	 * Runs on the worker threads. It fills and returns a fresh list, never mainActivity.mListData
	 * that the UI thread reads: empty for a first page, a copy of the rows shown for a next page.
	 * A parse error is printed and leaves that list as filled so far.
	 */
	private synchronized ArrayList<ListObjectItem> fillData(String jsonText, boolean isMore) {
		mNewListData = isMore ? new ArrayList<ListObjectItem>(mainActivity.mListData) : new ArrayList<ListObjectItem>();
		try {
			JSONObject jsonObject = new JSONObject(new String(jsonText));
			if (mCurrentIndex == 0) {
				fillIPONews(jsonObject, isMore);
			} else if (mCurrentIndex == 5) {
				fillShowDetail(jsonObject, isMore);
			} else {
				// Sources 1 to 4 read paging from the "page" object and rows from "items".
				JSONObject aJSONObjectPage = (JSONObject) jsonObject.get("page");
				mCurPageNum = aJSONObjectPage.optInt("currentPageNo");
				mTotalCount = aJSONObjectPage.optInt("totalCount");
				mCurPageSize = aJSONObjectPage.optInt("pageSize");
				if (!isMore) {
					mNewListData.clear();
				}
				JSONArray a_jsonObjectInfos = jsonObject.optJSONArray("items");
				backCount = a_jsonObjectInfos.length();
				if (a_jsonObjectInfos.length() > 0) {
					for (int i = 0; i < a_jsonObjectInfos.length(); i++) {
						JSONObject jsonObjectN = (JSONObject) a_jsonObjectInfos.opt(i);
						ListObjectItem aTempItem = new ListObjectItem();
						aTempItem.setPubDate(getItemData(jsonObjectN, "publishedAt"));
						// Without "publishedAt", the date and time values are joined with a space.
						// If both are missing, the result is a single space.
						if (("").equals(aTempItem.getPubDate())) {
							String date, time;
							date = getItemData(jsonObjectN, "date");
							time = getItemData(jsonObjectN, "time");
							String dateAndTime = String.format("%s %s", date, time);
							aTempItem.setPubDate(dateAndTime);
						}

						aTempItem.setTitle(getItemData(jsonObjectN, "title"));
						// The share link prefers "url" and falls back to "link". The link itself
						// always takes "url".
						aTempItem.setMShareLink(getItemData(jsonObjectN, "url"));
						if (("").equals(aTempItem.getMShareLink())) {
							aTempItem.setMShareLink(getItemData(jsonObjectN, "link"));
						}
						aTempItem.setLink(getItemData(jsonObjectN, "url"));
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
	 * A missing key gives "". Other values are turned into text by concatenation, so 12 becomes
	 * "12" and a JSON null becomes "null".
	 */
	private String getItemData(JSONObject aJSONObject, String key) {
		String itemdata = "";
		try {
			itemdata += aJSONObject.get(key);
		} catch (JSONException e) {
		}
		return itemdata;
	}

	private void IPORequest(String url) {
		String wholeJson = mainActivity.httpRequest(url);
		// Only source 0 passes its response through handleRawJson before parsing.
		json = mainActivity.handleRawJson(wholeJson);
	}

	/**
	 * Returns true for sources 0, 1, 4 and 5 whatever the response, the ds_ result for 2 and 3,
	 * and false for any other index.
	 */
	private boolean AskData(int aPage) {
		String url;
		mCurPageNum = aPage;
		boolean aIsOk = false;
		switch (mCurrentIndex) {
		case 0:
			url = String.format(url_news_all, pageSize, aPage);
			IPORequest(url);
			aIsOk = true;
			break;
		case 1:
		    url = String.format(url_shows_all, aPage, pageSize);
			json = mainActivity.httpRequest(url);
			aIsOk = true;
			break;
		case 2:
			aIsOk = StockFragment.ds_.Opinion_Stock_News(stockCode, mainActivity.getParaString(aPage));
			break;
		case 3:
			aIsOk = StockFragment.ds_.Announcement_Company(stockCode, mainActivity.getParaString(aPage));
			break;
		case 4:
			url = String.format(url_show_stock, stockCode,aPage, pageSize);
			json = mainActivity.httpRequest(url);
			aIsOk = true;
			break;
		case 5:
			url = String.format(url_show_detail, showDetailId,aPage, pageSize);
			json = mainActivity.httpRequest(url);
			aIsOk = true;
			break;
		}
		return aIsOk;
	}

	@Override
	public void OnAction(int type, Object arg) {
		switch (type) {
		case 0:
			// Type 0 requires an Integer page number. Other types are ignored.
			int page = (Integer) arg;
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
			case 5:
				loadMoreData(page, url_show_detail);
				break;
			}
			break;

		}
	}

	private ProgressDialog dialog = null;
	/**
	 * Set true whenever the dialog is dismissed, by the user or by onPostExecute. The stream-copy
	 * loop stops on it.
	 */
	private boolean isCanceled = false;

	public void showWaitDialog(Context activity) {
		// Each call creates a new dialog and replaces the field that onPostExecute and
		// onProgressUpdate use.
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
	 * Every download writes this one path, so each download replaces the previous file.
	 */
	String localfile = NEW_DOWNLOAD_PDF;

	private static final String NEW_DOWNLOAD_PDF = "/mnt/sdcard/newsDownload.pdf";

	/**
	 * 根据url下载pdf文件
	 */
	private void DownLoadPdf(String aUrl) {
		// Only URLs containing ".pdf", in any letter case, are downloaded. Others are ignored
		// without a message.
		if (aUrl != null && aUrl.toLowerCase().contains(".pdf")) {
			if (!NetUtil.isNetworkAvailable(mainActivity)) {
				Toast.makeText(mainActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
			} else {
				try {
					UpgradeDownloadTask udt = new UpgradeDownloadTask(mainActivity, 0);
					udt.execute(new String[] { aUrl, localfile});
				} catch (Exception e) {
					Log.e("download pdf error:", String.valueOf(e));
				}
			}
		}
	}

	/**
	 * Type 0 downloads through SimpleDownload and reports through mIsOk. Any other type copies the
	 * stream itself, publishing progress and returning the written file.
	 */
	private class UpgradeDownloadTask extends AsyncTask<String, Integer, File> {
		private Context activity;
		private int mDownLoadType;
		private boolean mIsOk;

		public UpgradeDownloadTask(Context activity, int type) {
			this.activity = activity;
			this.mDownLoadType = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitDialog(activity);
			mIsOk = false;
		}

		@Override
		protected void onPostExecute(File result) {
			// The type 0 path always returns a null File, so success is judged by mIsOk alone.
			if (mDownLoadType == 0) {
				if (mIsOk) {
					Intent intent = getPdfFileIntent(localfile);
					try {
						mainActivity.startActivity(intent);
					} catch (Exception e) {
						mainActivity.showErrorDialog("未找到可打开文件的程序！");
					}
					dialog.dismiss();
				} else {
					dialog.dismiss();
					mainActivity.showErrorDialog("下载失败！");
				}
			} else {
				// For other types, the file is opened only when a file came back and the dialog
				// was not dismissed.
				if (result == null || isCanceled) {
					if (isCanceled) {
						dialog.setMessage("下载失败...");
					}
				} else {
					Intent intent = getPdfFileIntent(localfile);
					try {
						mainActivity.startActivity(intent);
					} catch (Exception e) {
						mainActivity.showErrorDialog("未找到可打开文件的程序！");
					}
					dialog.dismiss();
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (values != null && values[0] != null) {
				dialog.setMessage("正在下载文件，请稍后..." + values[0] + "%");
			}
		}

		@Override
		protected File doInBackground(String... params) {
			String strPath = params[0];
			strPath = strPath.trim();
			String filePath = params[1];
			URL myURL = null;
			try {
				// Parsing first means a malformed address returns null before any download starts.
				myURL = new URL(strPath);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			}
			File myTempFile = null;
			// URLUtil.isNetworkUrl accepts only http and https. Anything else is logged and null
			// is returned.
			if (!URLUtil.isNetworkUrl(strPath)) {
				Log.i("", "服务器地址错误！");
			} else {
				if (mDownLoadType == 0) {
					try {
						mIsOk = SimpleDownload.download(strPath, localfile);
					} catch (IOException e) {
						e.printStackTrace();
						mIsOk = false;
						return myTempFile;
					}
				} else {
					InputStream is = null;
					try {
						URLConnection conn = myURL.openConnection();
						conn.connect();
						is = conn.getInputStream();
						if (is == null) {
							return myTempFile;
						}
						int fileLength = conn.getContentLength();
						// An unknown length (-1) or empty body stops before a file is created,
						// since progress divides by this length.
						if (fileLength < 1) {
							return myTempFile;
						}
						myTempFile = new File(filePath);
						FileOutputStream outf = new FileOutputStream(myTempFile);
						byte[] buf = new byte[1024];
						int loopCount = 0;
						int downloadSize = 0;
						while (true) {
							int readLen = is.read(buf);
							if (readLen == -1) {
								break;
							}
							// Checked after a read, so the chunk just read is dropped when the
							// dialog has been dismissed.
							if (isCanceled) {
								break;
							}
							loopCount++;
							downloadSize += readLen;
							outf.write(buf, 0, readLen);
							// Example: 512 of 2048 bytes gives 25.
							int progress = downloadSize * 100 / fileLength;
							publishProgress(progress);
						}
						publishProgress(100);
					} catch (IOException e) {
						e.printStackTrace();
						myTempFile = null;
					} finally {
						if (is != null) {
							try {
								is.close();
							} catch (Exception e) {
								Log.e("NewsListActivity download file error:", String.valueOf(e));
							}
						}
					}
				}
			}
			return myTempFile;
		}
	}

	/**
	 * 更新部分新股数据
	 * 
	 */
	private class GetDataTask extends AsyncTask<Integer, Void, String[]> {
		private int mIsFlash;
		private int mAskIndex;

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
				AskNewAllData(aFlash, url_news_all, mAskIndex);
				break;
			case 1:
				AskNewAllData(aFlash, url_shows_all, mAskIndex);
				break;
			case 2:
				AskNewAllData(aFlash, StockFragment.ds_.getData_url().PUBLICOPINION_STOCK_NEWS, mAskIndex);
				break;
			case 3:
				AskNewAllData(aFlash, StockFragment.ds_.getData_url().ANNOUNCEMENT_COMPANY_URL, mAskIndex);
				break;
			case 4:
				AskNewAllData(aFlash, url_show_stock, mAskIndex);
				break;
			case 5:
				AskNewAllData(aFlash, url_show_detail, mAskIndex);
				break;
			}
			return null;
		}
	}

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

	/**
	 * 设置列表分隔线
	 */
	private void setListDivider() {
		// Source 3 gets a white divider and wider side padding. Every other source gets a 1-pixel
		// divider in the theme color.
		if (mCurrentIndex == 3) {
			mStocksInfoListView.setDivider(new ColorDrawable(Color.WHITE));
			mStocksInfoListView.setPadding(20, 0, 20, 0);
		} else {
			mStocksInfoListView.setDivider(new ColorDrawable(defaultDividerColor));
			mStocksInfoListView.setDividerHeight(1);
			mStocksInfoListView.setPadding(2, 0, 2, 0);
		}
	}

	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Back from detail (5) returns to the list (1), and any other source returns to the info
		// fragment. In both cases false is returned; other keys go to the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (mCurrentIndex == 5) {
				UpdateDataHandler.sendEmptyMessage(6);
				updateIndex(1);
			} else {
				mainActivity.switchToInfoFragment();
			}
			return false;
		}
		return mainActivity.onKeyDown(keyCode, event);
	}

}
