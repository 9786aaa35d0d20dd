/*
 * Shows one stock's information in ten tabs picked from a two-row bottom bar: review, interaction,
 * questions, news, announcements, research reports, events, forecasts, ratings and surveys. Each
 * load runs on a RequestData thread. requestData switches on the tab index m_nOptIndex, calls the
 * shared StocksActivity.ds_ data source or posts a form itself, fills mListData, and sends 0 or -1
 * to UpdateDataHandler on the UI thread. The handler closes the waiting indicator, lets fillData
 * choose an adapter for the tab, and shows or hides the load-more footer from backCount and the
 * page count set by setPageInfo. Tab clicks and pull-to-refresh restart at page 1, and the list's
 * OnAction callback loads further pages. Tapping a row either opens a web detail screen or
 * downloads a PDF or Word file through UpgradeDownloadTask and hands it to a viewer app.
 */
package com.galbetor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.base.GtActivity;
import com.galbetor.base.ListObjectItem;
import com.galbetor.info.AskQuestionAdapter;
import com.galbetor.info.InfoAdapter;
import com.galbetor.info.NewReplayAdapter;
import com.galbetor.info.OneColItemInfoAdapter;
import com.galbetor.info.StockReviewAdapter;
import com.galbetor.info.ThereColInfoAdapter;
import com.galbetor.service.ServiceFloating;
import com.galbetor.utils.MyListView;
import com.galbetor.utils.NetUtil;
import com.galbetor.utils.SimpleDownload;
import com.galbetor.video.ImageDownloader;
import com.cynetec.json.NF_JsonManager;
import com.cynetec.utils.NF_DataUrl;

import fragment.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StocksInfoDetailsActivity extends GtActivity implements AppOper {
	/**
	 * Fixed download targets: every download overwrites one of these two files, chosen by isPDF,
	 * and the viewer intent is then built from the same path.
	 */
	private static final String NEW_DOWNLOAD_PDF = "/mnt/sdcard/newsDownload.pdf";
	private static final String NEW_OFFICE_WORD = "/mnt/sdcard/newsDownload.docx";

	/**
	 * Button labels indexed by tab number 0-9; InitBottomBar puts indexes 0-4 in the upper row and
	 * 5-9 in the lower one, and m_nOptIndex uses the same numbering.
	 */
	protected static final String[] BOTTOM_ITEM_ARRAY = { "点评", "互动", "提问",
			"新闻", "公告", "研报", "事件", "盈测", "评级", "调研" };

	/**
	 * One WarningItem per AppInfo.mWarningDataTitle entry, built at the end of InitData; the
	 * matching warning layout is kept hidden by initViews.
	 */
	private List<WarningItem> mWarningData;

	private InfoAdapter mInfoAdapter;
	private AskQuestionAdapter askQuestionAdapter;
	private NewReplayAdapter mNewReplayAdapter;
	private ThereColInfoAdapter mThreeColAdapter;
	private StockReviewAdapter mOneColAdapter;
	OneColItemInfoAdapter holdingAdapter;
	/**
	 * Pull-to-refresh list whose footer is the load-more button; because FindViews registers this
	 * activity with setListener, footer presses arrive in OnAction.
	 */
	private MyListView mInfoListView;// 列表控件
	ListView m_listView_holdingChange;

	private LinearLayout mWarningLayout;
	private LinearLayout mListViewLayout;
	private LinearLayout mListViewTitleLayout;
	private TextView m_reviewTv;
	private MainActivity mainActivity;
	private ArrayList<NameValuePair> nameValuePairs;
	private String currentUrl;
	/**
	 * 1-based page of the latest request; refresh and tab switches reset it to 1, and only
	 * OnAction increments it.
	 */
	private int pageIndex = 1;
	/**
	 * Number of pages available, recomputed by setPageInfo from the server total; it stays 1 when
	 * the total cannot be parsed.
	 */
	private int pageCount = 1;

	private JSONObject jsonResult;

	/**
	 * Defaults used only when the intent carries no extras; backid selects the back-button
	 * behaviour in InitTitle.
	 */
	String stkCode = "600000";
	String stkMarket = "SH";
	String stkName = "--";
	int backid = 0;

	/**
	 * Current tab, 0-9, taken from a bottom-button id minus STOCKS_BOTTOM_ID_INIT; it selects the
	 * request in requestData, the adapter in fillData and the tap action in gotoDetailActivity.
	 */
	private int m_nOptIndex = 0;
	private int defaultDividerColor = 0xff9d9d9d;

	private TextView listTitleTv1;
	private TextView listTitleTv2;
	private TextView listTitleTv3;
	private TextView listTitleTv4;

	/**
	 * Per-tab titles indexed like m_nOptIndex; the current entry keys the last-refresh time shown
	 * in the header and becomes the detail screen's title.
	 */
	String[] tableBtnStrs = { "个股点评", "个股互动", "个股提问", "个股新闻", "个股提问",
			"个股研报", "个股事件", "个股盈测", "个股评级", "个股调研" };

	/**
	 * Six price strings from the launching intent, or six empty strings; only the review branch of
	 * requestData reads them, and only the first five.
	 */
	private String[] reviewStrs = null;
	private boolean ismoreFlag = false;
	private String source = "";

	protected TextView[] m_btnBottomToolsBar;

	/**
	 * Used both as the preferences file name and as the boolean key recording that the viewer tip
	 * has been shown.
	 */
	private final String FILEP_OPEN_TIP = "file_open_tip";
	/**
	 * Set by DownLoadPdf and read again by UpgradeDownloadTask in doInBackground and
	 * onPostExecute, so it has to describe the download currently running.
	 */
	boolean isPDF;
	String localfile = NEW_DOWNLOAD_PDF;
	String localWordfile = NEW_OFFICE_WORD;
	private ProgressDialog dialog = null;
	/**
	 * Set when the progress dialog is dismissed; the streaming branch of the download task stops
	 * reading once it becomes true.
	 */
	private boolean isCanceled = false;
	private final int baseIndex = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stocks_info_details);
		// FindViews has to run before InitData, because InitData's InitTitle and initViews use the
		// title and layout views it looks up; defaultDividerColor is set below before
		// setListDivider reads it.
		FindViews();
		InitData();

		defaultDividerColor = getResources().getColor(
				R.color.list_divider_color);
		listTitleTv1 = (TextView) findViewById(R.id.colTextView1);
		listTitleTv2 = (TextView) findViewById(R.id.colTextView2);
		listTitleTv3 = (TextView) findViewById(R.id.colTextView3);
		listTitleTv4 = (TextView) findViewById(R.id.colTextView4);

		setListDivider();

		// Only events, forecasts and ratings use the column header row.
		if (m_nOptIndex == 7 || m_nOptIndex == 6 || m_nOptIndex == 8) {
			setListTitleTextView();
		}
		// The survey tab opens downloaded files, so its one-time viewer tip is shown before the
		// first load.
		if (m_nOptIndex == 9) {
			showOpenFileDialog();
		}
		// The first page is fetched off the UI thread; UpdateDataHandler closes the waiting
		// indicator when the request reports back.
		showWaiting();
		new RequestData().start();

		if (m_nOptIndex == 1) {
			startService(new Intent(this, ServiceFloating.class));
		}
	}

	@Override
	protected void onResume() {
		// The floating service runs only while the interaction or question tab is in the
		// foreground; onPause always stops it, so every resume decides again here.
		if (m_nOptIndex == 1 || m_nOptIndex == 2) {
			startService(new Intent(this, ServiceFloating.class));
		} else {
			stopService(new Intent(this, ServiceFloating.class));
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		stopService(new Intent(this, ServiceFloating.class));
		super.onPause();
	}

	/**
	 * Relabels the shared four-column header for the three tabular tabs. tempsize comes from a
	 * dimension resource and vertical padding is a third of it. Tab 7 shows all four columns; tabs
	 * 6 and 8 hide the fourth.
	 */
	private void setListTitleTextView() {
		mListViewTitleLayout.setVisibility(View.VISIBLE);
		int tempsize = (int) getResources().getDimension(
				R.dimen.list_more_col_spacing);
		if (m_nOptIndex == 6) {
			listTitleTv1.setText("事件类别");
			listTitleTv1.setGravity(Gravity.LEFT);
			listTitleTv1.setPadding(tempsize, tempsize / 3, tempsize,
					tempsize / 3);
			listTitleTv2.setText("事件内容　");
			listTitleTv2.setGravity(Gravity.RIGHT);
			listTitleTv3.setText("发生日期");
			listTitleTv3.setGravity(Gravity.RIGHT);
			listTitleTv3.setPadding(tempsize, tempsize / 3, tempsize,
					tempsize / 3);
			listTitleTv4.setVisibility(View.GONE);
		} else if (m_nOptIndex == 7) {
			listTitleTv1.setText("预测日期");
			listTitleTv1.setPadding(tempsize, tempsize / 3, 0, tempsize / 3);
			listTitleTv1.setGravity(Gravity.LEFT);
			listTitleTv2.setText("机构名称");
			listTitleTv2.setGravity(Gravity.CENTER);
			listTitleTv3.setText("预测时间段");
			listTitleTv3.setPadding(0, tempsize / 3, 0, tempsize / 3);
			listTitleTv3.setGravity(Gravity.CENTER);
			listTitleTv4.setText("预测指标值");
			listTitleTv4.setVisibility(View.VISIBLE);
		} else if (m_nOptIndex == 8) {
			listTitleTv1.setText("评级日期");
			listTitleTv1.setGravity(Gravity.LEFT);
			listTitleTv1.setPadding(tempsize, 0, tempsize, 0);
			listTitleTv2.setText("机构名称");
			listTitleTv3.setText("投资评级");
			listTitleTv3.setGravity(Gravity.RIGHT);
			listTitleTv3.setPadding(tempsize, tempsize / 3, tempsize,
					tempsize / 3);
			listTitleTv4.setVisibility(View.GONE);
		}

	}

	private void FindViews() {
		// 设置顶部标题
		findTitleVies();
		// 声明listview控件
		mInfoListView = (MyListView) findViewById(R.id.StocksListView);
		mInfoListView.setCacheColorHint(0);
		mInfoListView.setListener(this);
		// Pull-to-refresh reloads from page 1; each request path rebuilds or clears mListData when
		// pageIndex is 1, so the new rows replace the old ones rather than being appended.
		mInfoListView
				.setonRefreshListener(new MyListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						pageIndex = 1;
						showWaiting();
						new RequestData().start();
					}
				});
		mInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are shifted down by one before lookup, so list position 1 maps to
				// mListData index 0; the check admits positions up to mListData.size().
				if (position <= mListData.size()) {
					gotoDetailActivity(position - 1);
				}
			}
		});

		mWarningLayout = (LinearLayout) findViewById(R.id.WarningLayout);
		m_listView_holdingChange = (ListView) findViewById(R.id.holdingsChangeListView);
		mListViewLayout = (LinearLayout) findViewById(R.id.ListViewLayout);
		mListViewTitleLayout = (LinearLayout) findViewById(R.id.ListViewTitleLayout);
		m_reviewTv = (TextView) findViewById(R.id.reviewNoticeTextView);
	}

	/**
	 * Reads the stock identity and the starting tab from the intent, creates the result handler,
	 * builds the bottom bar and prepares the price strings for the review tab. The handler is
	 * created before the tab index is read, but it only runs after a request finishes.
	 */
	private void InitData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			stkCode = bundle.getString("stockCode");
			stkMarket = bundle.getString("stockMarket");
			stkName = bundle.getString("stockName");
			backid = bundle.getInt("backid");

		}

		imageDownloader = new ImageDownloader(this);
		InitTitle();

		// Created on the UI thread, so messages sent from RequestData threads are handled here. A
		// non-negative what means mListData is ready to show; a negative what shows a no-data
		// toast and resets the refresh header.
		UpdateDataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				closeWait();
				int state = msg.what;
				if (state >= 0) {
					fillData();

					if (m_nOptIndex == 0) {
						mInfoListView.HideMoreDataButton();
					} else {
						// A page shorter than LIST_PAGE_SIZE is taken as the last one, so the
						// footer is hidden. After a full page, the footer is shown only if none is
						// attached and page pageIndex+1 exists. For example, pageIndex 2 with
						// pageCount 3 shows it, and pageIndex 3 with pageCount 3 hides an attached
						// footer.
						if (backCount != AppInfo.LIST_PAGE_SIZE) {
							mInfoListView.HideMoreDataButton();
						} else {
							int footsize = mInfoListView
									.getFooterViewsCount();
							if (footsize == 0
									&& (pageIndex + 1) <= pageCount) {
								mInfoListView.ShowMoreDataButton();
							} else if (backCount < AppInfo.LIST_PAGE_SIZE
									|| (footsize > 0 && (pageIndex + 1) > pageCount)) {
								mInfoListView.HideMoreDataButton();
							}
						}
					}

					// The refresh header shows the time string that SaveLastFlashTime returns for
					// the current tab's title.
					mInfoListView.onRefreshComplete("上次更新于"
							+ SaveLastFlashTime(tableBtnStrs,
									tableBtnStrs[m_nOptIndex]));
				} else {
					Toast.makeText(StocksInfoDetailsActivity.this, "暂无数据",
							Toast.LENGTH_SHORT).show();
					mInfoListView.changeHeaderViewByState();
				}
			}
		};
		if (bundle != null) {
			// The extra holds a button id; subtracting STOCKS_BOTTOM_ID_INIT turns it into a tab
			// index, and a negative result skips building the bar and the price strings.
			m_nOptIndex = bundle.getInt("selcetindex", 0);
			m_nOptIndex = m_nOptIndex - STOCKS_BOTTOM_ID_INIT;
			if (m_nOptIndex >= 0) {
				InitBottomBar();
				initViews();
				reviewStrs = new String[6];
				// Prices are copied only when the caller sets havePriceFlag; otherwise every entry
				// is empty and the review rows show blank values.
				if (bundle.getBoolean("havePriceFlag")) {
					reviewStrs[0] = bundle.getString("stockParam1");// 开盘价
					reviewStrs[1] = bundle.getString("stockParam2");// 最高价
					reviewStrs[2] = bundle.getString("stockParam3");// 最低价
					reviewStrs[3] = bundle.getString("stockParam4");// 涨跌幅
					reviewStrs[4] = bundle.getString("stockParam5");// 成交量
					reviewStrs[5] = bundle.getString("stockParam6");
				} else {
					for (int i = 0; i < reviewStrs.length; i++) {
						reviewStrs[i] = "";
					}
				}
			}
		}

		mWarningData = new ArrayList<WarningItem>();
		int size = AppInfo.mWarningDataTitle.length;
		// Each title gets its own WarningItem, with the switch at the title's own index cleared.
		for (int i = 0; i < size; i++) {
			WarningItem warnItem = new WarningItem();
			warnItem.setDataTitle(AppInfo.mWarningDataTitle[i]);
			warnItem.setWarningSwitchArray(i, false);
			mWarningData.add(warnItem);
		}
	}

	/**
	 * Holds a title, six on/off switches and three string values addressed by position; a position
	 * outside 0-5 for switches or 0-2 for values throws ArrayIndexOutOfBoundsException.
	 */
	public class WarningItem {
		private String mDataTitle;
		private boolean[] mWarningSwitchArray = new boolean[6];
		private String[] mValueArray = new String[3];

		public String getValueArray(int pos) {
			return mValueArray[pos];
		}

		public void setValueArray(int pos, String value) {
			mValueArray[pos] = value;
		}

		public boolean getWarningSwitchArray(int pos) {
			return mWarningSwitchArray[pos];
		}

		public void setWarningSwitchArray(int pos, boolean value) {
			mWarningSwitchArray[pos] = value;
		}

		public String getDataTitle() {
			return mDataTitle;
		}

		public void setDataTitle(String aDataTitle) {
			mDataTitle = aDataTitle;
		}

	}

	/**
	 * Highlights the button at index and resets the other nine; it relies on InitBottomBar having
	 * filled all ten slots.
	 */
	protected void SetBottomBarFocus(int index) {
		for (int i = 0; i < 10; i++) {
			if (index == i) {
				m_btnBottomToolsBar[i]
						.setBackgroundResource(R.drawable.stock_bottom_select_bg);
			} else {
				m_btnBottomToolsBar[i]
						.setBackgroundResource(R.drawable.stock_bottom_bg);
			}
		}
	}

	/**
	 * Rebuilds the ten tab buttons; clearing both rows first keeps repeated calls from adding
	 * duplicates.
	 */
	protected void InitBottomBar() {
		m_btnBottomToolsBar = new TextView[10];
		// Width and height are MATCH_PARENT (-1) with weight 1, so the buttons in one row share
		// its width equally, separated by 1px side margins.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1, 1.0f);
		lp.setMargins(1, 0, 1, 0);
		LinearLayout aTempUpLayout = (LinearLayout) findViewById(R.id.Bottom_UpLayout);
		aTempUpLayout.removeAllViews();
		LinearLayout aTempDownLayout = (LinearLayout) findViewById(R.id.Bottom_DownLayout);
		aTempDownLayout.removeAllViews();

		for (int i = 0; i < 10; i++) {
			TextView aTempTextView = new TextView(this);
			m_btnBottomToolsBar[i] = aTempTextView;

			if (m_nOptIndex == i) {
				aTempTextView.setBackgroundResource(R.drawable.stock_bottom_select_bg);
			} else {
				aTempTextView.setBackgroundResource(R.drawable.stock_bottom_bg);
			}
			aTempTextView.setTextColor(Color.WHITE);
			aTempTextView.setPadding(10, 0, 10, 0);
			aTempTextView.setGravity(Gravity.CENTER);
			// The id encodes the tab: onClick subtracts STOCKS_BOTTOM_ID_INIT to recover i, so
			// this offset and the one in onClick must stay the same.
			aTempTextView.setId(i + STOCKS_BOTTOM_ID_INIT);
			aTempTextView.setOnClickListener(this);
			aTempTextView.setLayoutParams(lp);
			String aStr = BOTTOM_ITEM_ARRAY[i];

			if (i < 5) {
				aTempUpLayout.addView(aTempTextView);
			} else {
				aTempDownLayout.addView(aTempTextView);
			}
			aTempTextView.setText(aStr);
		}
	}

	/**
	 * Row count of the latest response; UpdateDataHandler compares it with LIST_PAGE_SIZE to
	 * decide whether a further page can exist. The review branch leaves it at 0.
	 */
	int backCount = 0;

	/**
	 * Hides the list and warning layouts until fillData shows the list; the review notice is
	 * visible only on tab 0.
	 */
	private void initViews() {
		mListViewLayout.setVisibility(View.GONE);
		mWarningLayout.setVisibility(View.GONE);
		if (m_nOptIndex == 0) {
			m_reviewTv.setVisibility(View.VISIBLE);
		} else {
			m_reviewTv.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs on a RequestData thread and blocks on network I/O. Most tabs call a StocksActivity.ds_
	 * method that returns success and leaves the parsed reply in its shared JSON manager. The rows
	 * are then built into mListData and the outcome is posted to UpdateDataHandler. Page 1 starts
	 * a new list; later pages append. Each branch re-checks m_nOptIndex after the call, so a reply
	 * that arrives after the user has switched tabs is dropped without posting.
	 */
	private void requestData() {
		boolean result = false;
		switch (m_nOptIndex) {
		case 0: {
			mInfoListView.HideMoreDataButton();

			// The review tab is a fixed eight-row table. Date, comment and close come from the
			// first JSON item, and the other prices come from reviewStrs. The footer is hidden
			// because this table never pages.
			result = StocksActivity.ds_.Opinion_Share_Review(stkCode,
					getParaString(pageIndex));
			if (m_nOptIndex == 0) {
				if (result) {
					if (mListData == null || pageIndex == 1) {
						mListData = new ArrayList<ListObjectItem>();
					}

					NF_JsonManager jsonManager = StocksActivity.ds_
							.getJsonManager();
					int count = jsonManager.getItemsCount();
					backCount = 0;
					if (count > 0) {
						ListObjectItem aTempItem = new ListObjectItem();
						aTempItem.setTitle("更新时间:");
						aTempItem.setContent(jsonManager.getMultipleItemByName(
								0, "hqdate"));
						mListData.add(aTempItem);

						aTempItem = new ListObjectItem();
						aTempItem.setTitle("走势点评:");
						aTempItem.setContent(jsonManager.getMultipleItemByName(
								0, "jdpn"));
						mListData.add(aTempItem);

						aTempItem = new ListObjectItem();
						aTempItem.setTitle("开盘价(元):");
						aTempItem.setContent(reviewStrs[0]);
						mListData.add(aTempItem);

						aTempItem = new ListObjectItem();
						aTempItem.setTitle("收盘价(元):");
						aTempItem.setContent(jsonManager.getMultipleItemByName(
								0, "spj"));
						mListData.add(aTempItem);

						aTempItem = new ListObjectItem();
						aTempItem.setTitle("最高价(元):");
						aTempItem.setContent(reviewStrs[1]);
						mListData.add(aTempItem);

						aTempItem = new ListObjectItem();
						aTempItem.setTitle("最低价(元):");
						aTempItem.setContent(reviewStrs[2]);
						mListData.add(aTempItem);

						aTempItem = new ListObjectItem();
						aTempItem.setTitle("涨跌幅(%):");
						aTempItem.setContent(reviewStrs[3]);
						mListData.add(aTempItem);

						aTempItem = new ListObjectItem();
						aTempItem.setTitle("成交量(手):");
						aTempItem.setContent(reviewStrs[4]);
						mListData.add(aTempItem);
					}
					UpdateDataHandler.sendEmptyMessage(0);
				} else {
					UpdateDataHandler.sendEmptyMessage(-1);
				}
			}
			break;
		}
		case 1: {
			result = StocksActivity.ds_.Opinion_Interact_Essence(stkCode,
					getParaString(pageIndex));
			if (m_nOptIndex == 1) {
				if (result) {
					if (mListData == null || pageIndex == 1) {
						mListData = new ArrayList<ListObjectItem>();
					}

					NF_JsonManager jsonManager = StocksActivity.ds_
							.getJsonManager();
					setPageInfo(jsonManager.getTotalCount());
					int count = jsonManager.getItemsCount();
					backCount = count;
					for (int i = 0; i < count; i++) {
						ListObjectItem aTempItem = new ListObjectItem();
						aTempItem.setQuestion(jsonManager.getMultipleItemByName(
								i, "question"));
						aTempItem.setQuestioner(jsonManager
								.getMultipleItemByName(i, "questioner"));
						aTempItem.setStkCode(jsonManager.getMultipleItemByName(
								i, "stkcode"));
						aTempItem.setStkName(jsonManager.getMultipleItemByName(
								i, "stkname"));
						aTempItem.setQuestionedAt(jsonManager
								.getMultipleItemByName(i, "questionedAt"));
						// Only the first reply is shown; an absent or empty replies array gets
						// placeholder values and a no-reply message.
						JSONArray tempJsonArray = jsonManager
								.getMultipleJsonObjectByName(i, "replies");
						if (tempJsonArray != null && tempJsonArray.length() > 0) {
							aTempItem.setReplyTime(tempJsonArray
									.optJSONObject(0).optString("replyTime"));
							aTempItem.setReplyName(tempJsonArray
									.optJSONObject(0).optString("replyName"));
							aTempItem.setReplyContent(tempJsonArray
									.optJSONObject(0).optString("content"));
						} else {
							aTempItem.setReplyTime("-");
							aTempItem.setReplyName("-");
							aTempItem.setReplyContent("本公司暂无回复!");
						}
						mListData.add(aTempItem);
					}
					UpdateDataHandler.sendEmptyMessage(0);
				} else {
					UpdateDataHandler.sendEmptyMessage(-1);
				}
			}
			break;
		}
		case 2: {
			// Questions come from a direct HTTP form post instead of ds_; post() builds the rows
			// and posts the outcome itself.
			if (m_nOptIndex == 2) {
				post();
			}
			break;
		}
		case 3: {
			result = StocksActivity.ds_.Opinion_Stock_News(stkCode,
					getParaString(pageIndex));
			if (m_nOptIndex == 3) {
				if (result) {
					if (mListData == null || pageIndex == 1) {
						mListData = new ArrayList<ListObjectItem>();
					}

					NF_JsonManager jsonManager = StocksActivity.ds_
							.getJsonManager();
					int count = jsonManager.getItemsCount();
					setPageInfo(jsonManager.getTotalCount());
					backCount = count;
					for (int i = 0; i < count; i++) {
						ListObjectItem rssItem = new ListObjectItem();
						rssItem.setTitle(jsonManager.getMultipleItemByName(i,
								"title"));
						rssItem.setContent(jsonManager.getMultipleItemByName(i,
								"summary"));
						rssItem.setPubDate(jsonManager.getMultipleItemByName(i,
								"publishedAt"));
						rssItem.setLink(jsonManager.getMultipleItemByName(i,
								"id"));
						rssItem.setMShareLink(jsonManager
								.getMultipleItemByName(i, "url"));
						// The share link prefers the url field and falls back to link when url is
						// empty.
						if ("".equals(rssItem.getMShareLink())) {
							rssItem.setMShareLink(jsonManager
									.getMultipleItemByName(i, "link"));
						}
						mListData.add(rssItem);
					}
					UpdateDataHandler.sendEmptyMessage(0);
				} else {
					UpdateDataHandler.sendEmptyMessage(-1);
				}
			}
			break;
		}
		case 4: {
			result = StocksActivity.ds_.Announcement_Company(stkCode,
					getParaString(pageIndex));
			if (m_nOptIndex == 4) {
				if (result) {
					if (mListData == null || pageIndex == 1) {
						mListData = new ArrayList<ListObjectItem>();
					}

					NF_JsonManager jsonManager = StocksActivity.ds_
							.getJsonManager();
					setPageInfo(jsonManager.getTotalCount());
					int count = jsonManager.getItemsCount();
					backCount = count;
					for (int i = 0; i < count; i++) {
						ListObjectItem rssItem = new ListObjectItem();
						rssItem.setTitle(jsonManager.getMultipleItemByName(i,
								"title"));
						rssItem.setContent("");
						rssItem.setPubDate(jsonManager.getMultipleItemByName(i,
								"publishedAt"));
						// The announcement's content field holds a document URL;
						// gotoDetailActivity downloads it from documentUrl.
						rssItem.setDocumentUrl(jsonManager
								.getMultipleItemByName(i, "content"));
						rssItem.setMShareLink(jsonManager
								.getMultipleItemByName(i, "content"));
						mListData.add(rssItem);
					}
					UpdateDataHandler.sendEmptyMessage(0);
				} else {
					UpdateDataHandler.sendEmptyMessage(-1);
				}
			}
			break;
		}
		case 5: {// 个股研报
			// Research reports use their own paging suffix, appended straight after the stock
			// code.
			result = StocksActivity.ds_.SelfStocksResearchNew(stkCode
					+ getParaStringNew(pageIndex));
			if (m_nOptIndex == 5)
				if (result) {
					if (mListData == null || pageIndex == 1) {
						mListData = new ArrayList<ListObjectItem>();
					}
					String responseStr = StocksActivity.ds_.getJsonManager()
							.getJsonString();
					try {
						// The reply nests the list: yb holds total and a list array whose items
						// use keys s1-s6. getString also accepts yb and list when they arrive as
						// objects, because their text form is parsed again. A parse failure is
						// only logged, and success is still posted with whatever rows were added.
						JSONObject jsonObject = new JSONObject(new String(
								responseStr));
						String temp = jsonObject.getString("yb");
						JSONObject tempJsonObj = new JSONObject(new String(temp));
						String totalCountPages = tempJsonObj.optString("total");// 总条数
						setPageInfo(totalCountPages);
						String liststr = tempJsonObj.getString("list");
						JSONArray arraycontent = new JSONArray(new String(
								liststr));

						backCount = arraycontent.length();
						for (int i = 0; i < backCount; i++) {
							ListObjectItem aTempItem = new ListObjectItem();
							JSONObject jsonObjectN = (JSONObject) arraycontent
									.opt(i);
							aTempItem.setStkCode(getItemData(jsonObjectN, "s1"));

							String lid = getItemData(jsonObjectN, "s2");
							aTempItem.setLink(lid);
							aTempItem.setMShareLink(lid);
							aTempItem
									.setTitle(getItemData(jsonObjectN, "s3"));
							aTempItem.setPubDate(getItemData(jsonObjectN,
									"s4"));
							// source ends up holding the last row's s6; each row keeps its own
							// copy as content author.
							source = getItemData(jsonObjectN, "s6");
							aTempItem.setmContentAuthor(source);
							mListData.add(aTempItem);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					UpdateDataHandler.sendEmptyMessage(0);

				} else {
					UpdateDataHandler.sendEmptyMessage(-1);
				}
			break;
		}
		case 6: {
			result = StocksActivity.ds_.Opinion_Share_Event(stkCode,
					getParaString(pageIndex));
			if (m_nOptIndex == 6) {
				if (result) {
					if (mListData == null || pageIndex == 1) {
						mListData = new ArrayList<ListObjectItem>();
					}

					NF_JsonManager jsonManager = StocksActivity.ds_
							.getJsonManager();
					setPageInfo(jsonManager.getTotalCount());// 总条数
					int count = jsonManager.getItemsCount();
					backCount = count;
					for (int i = 0; i < count; i++) {
						ListObjectItem rssItem = new ListObjectItem();
						// Events reuse title, content and documentUrl as the three columns: type,
						// content and date.
						rssItem.setTitle(jsonManager.getMultipleItemByName(i,
								"type"));
						rssItem.setContent(jsonManager.getMultipleItemByName(i,
								"content"));

						rssItem.setDocumentUrl(jsonManager
								.getMultipleItemByName(i, "date"));// 发生日期

						mListData.add(rssItem);
					}

					UpdateDataHandler.sendEmptyMessage(0);
				} else {
					UpdateDataHandler.sendEmptyMessage(-1);
				}
			}
			break;
		}
		case 7: {
			result = StocksActivity.ds_.Opinion_Share_Measurement(stkCode,
					getParaString(pageIndex));

			if (m_nOptIndex == 7) {
				if (result) {
					if (mListData == null || pageIndex == 1) {
						mListData = new ArrayList<ListObjectItem>();
					}

					NF_JsonManager jsonManager = StocksActivity.ds_
							.getJsonManager();
					setPageInfo(jsonManager.getTotalCount());
					int count = jsonManager.getItemsCount();
					backCount = count;
					for (int i = 0; i < count; i++) {
						ListObjectItem rssItem = new ListObjectItem();
						rssItem.setTitle(jsonManager.getMultipleItemByName(i,
								"declaredate"));
						rssItem.setContent(jsonManager.getMultipleItemByName(i,
								"orgname"));
						String tempString = jsonManager
								.getMultipleItemByName(i, "analyMonth");
						// Only the exact substring 1月 is replaced, so 1月 becomes 1 and 11月 becomes
						// 11, while 12月 stays unchanged. A null month is concatenated below as the
						// text null.
						if (tempString != null) {
							tempString = tempString.replace("1月", "1");
						}
						// The third column reads year/month; the fourth joins the indicator name
						// and value with no separator.
						rssItem.setDocumentUrl(jsonManager
								.getMultipleItemByName(i, "analyYear")
								+ "/"
								+ tempString);

						rssItem.setLink(jsonManager.getMultipleItemByName(i,
								"analyName")
								+ jsonManager.getMultipleItemByName(i,
										"analyValue"));
						mListData.add(rssItem);
					}

					UpdateDataHandler.sendEmptyMessage(0);
				} else {
					UpdateDataHandler.sendEmptyMessage(-1);
				}
			}
			break;
		}
		case 8: {
			result = StocksActivity.ds_.Opinion_Share_Rate(stkCode,
					getParaString(pageIndex));

			if (m_nOptIndex == 8) {
				if (result) {
					if (mListData == null || pageIndex == 1) {
						mListData = new ArrayList<ListObjectItem>();
					}

					NF_JsonManager jsonManager = StocksActivity.ds_
							.getJsonManager();
					setPageInfo(jsonManager.getTotalCount());
					int count = jsonManager.getItemsCount();
					backCount = count;
					for (int i = 0; i < count; i++) {
						ListObjectItem rssItem = new ListObjectItem();
						rssItem.setTitle(jsonManager.getMultipleItemByName(i,
								"declaredate"));
						rssItem.setContent(jsonManager.getMultipleItemByName(i,
								"orgname"));
						// The latest rating is stored in documentUrl so that it appears as the
						// third column.
						rssItem.setDocumentUrl(jsonManager
								.getMultipleItemByName(i, "rateLatest"));
						mListData.add(rssItem);
					}

					UpdateDataHandler.sendEmptyMessage(0);
				} else {
					UpdateDataHandler.sendEmptyMessage(-1);
				}
			}
			break;
		}
		case 9:
			handleDiaoyan();
			break;
		default:
			// A tab index outside 0-9 reports no data.
			UpdateDataHandler.sendEmptyMessage(-1);
			break;
		}
	}

	/**
	 * Returns the value's string form, or an empty string when the key is missing; a JSON null
	 * value becomes the text null.
	 */
	private String getItemData(JSONObject aJSONObject, String key) {
		String itemdata = "";
		try {
			itemdata = aJSONObject.get(key) + "";
		} catch (JSONException e) {
		}
		return itemdata;
	}

	// 分页参数
	private String getParaStringNew(int page) {
		// For example, page 2 gives &page=2&count=15; the count is fixed at 15.
		String strPagePara = "&page=" + page + "&count=15";

		return strPagePara;
	}

	/**
	 * Joins lines without separators, so line breaks are dropped; a read error shows a toast and
	 * returns the text read so far.
	 */
	private String convertStreamToString(InputStream is) {
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(
				new InputStreamReader(is));
		String line;
		try {
			while ((line = rd.readLine()) != null) {
				total.append(line);
			}
		} catch (Exception e) {
			Toast.makeText(this, "Stream Exception", Toast.LENGTH_SHORT).show();
		}
		return total.toString();
	}

	/**
	 * Posts a form asking for page pageIndex of 15 questions about stkCode and builds question
	 * rows from items, with page.totalCount setting the page count. It blocks the calling thread
	 * and always posts a result to UpdateDataHandler.
	 */
	public void post() {

		if (mListData == null || pageIndex == 1) {
			mListData = new ArrayList<ListObjectItem>();
		}

		NF_DataUrl constant = new NF_DataUrl();
		String URL = constant.PUBLICOPINION_ASK_QUESTION_URL;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(URL);
		try {
			// Setting name-value parameters and their values
			String pageInd = Integer.toString(pageIndex);

			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("stockCode", stkCode));
			nameValuePairs.add(new BasicNameValuePair("currentPageNo", pageInd));
			nameValuePairs.add(new BasicNameValuePair("pageSize", "15"));
			nameValuePairs.add(new BasicNameValuePair("dateFrom", ""));
			nameValuePairs.add(new BasicNameValuePair("dateTo", ""));
			nameValuePairs.add(new BasicNameValuePair("access_token", ""));

			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

			HttpResponse httpresponse = client.execute(post);
			InputStream inputstream = httpresponse.getEntity().getContent();

			Header contentencoding = httpresponse
					.getFirstHeader("Content-Encoding");

			// The body is gunzipped only when the Content-Encoding header says gzip.
			if (contentencoding != null
					&& contentencoding.getValue().equalsIgnoreCase("gzip")) {
				inputstream = new GZIPInputStream(inputstream);
			}

			String resultstring = convertStreamToString(inputstream);

			inputstream.close();

			JSONObject result = new JSONObject(resultstring);

			// length stays 0 when items is null or absent, which reports no data even when the
			// reply parsed.
			int length = 0;
			if (!result.isNull("items")) {
				JSONArray array = result.getJSONArray("items");
				length = array.length();
				backCount = length;
				if (mListData == null || pageIndex == 1) {
					mListData = new ArrayList<ListObjectItem>();
				}
				for (int i = 0; i < length; i++) {
					JSONObject object = array.getJSONObject(i);
					Log.v("json object", object.getString("questioner"));
					Log.v("json object", object.getString("questionTime"));
					Log.v("json object", object.getString("questionContent"));
					ListObjectItem aTempItem = new ListObjectItem();
					// Every field is read with getString, so one row missing any key throws and
					// the whole page reports failure.
					aTempItem.setQuestion(object.getString("questionContent"));
					aTempItem.setQuestioner(object.getString("questioner"));
					aTempItem.setQuestionedAt(object.getString("questionTime"));
					aTempItem.setStkCode(object.getString("stockCode"));
					aTempItem.setStkName(object.getString("shortName"));
					mListData.add(aTempItem);
				}

				JSONObject page = result.getJSONObject("page");
				String count = page.getString("totalCount");
				setPageInfo(count);
			}
			if (length > 0) {
				UpdateDataHandler.sendEmptyMessage(0);
			} else {
				UpdateDataHandler.sendEmptyMessage(-1);
			}
			// The code field only affects the log; the outcome has already been posted from the
			// item count.
			if (result.getString("code").equals("200")) {
				Log.d("AAA", "Success");
			} else {
				Log.d("AAA", "Failure");
			}
		} catch (Exception e) {
			e.printStackTrace();
			UpdateDataHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * On page 1 the list is cleared in place rather than replaced, so the same list object is
	 * reused.
	 */
	private void checkListData() {
		if (mListData == null) {
			mListData = new ArrayList<ListObjectItem>();
		}

		if (pageIndex == 1) {
			mListData.clear();
		}
	}

	/**
	 * postDiaoyan leaves the response body in the shared ds_ JSON manager, and this method reads
	 * it back from there; that manager is the only link between the two.
	 */
	private void handleDiaoyan() {
		boolean result = postDiaoyan(pageIndex);
		if (result) {
			checkListData();
			NF_JsonManager jsonManager = StocksActivity.ds_.getJsonManager();
			String jsStr = jsonManager.getJsonString();
			try {
				JSONObject js = new JSONObject(jsStr);
				// A reply without page or items throws NullPointerException, which the catch below
				// reports as failure.
				int count = js.optJSONObject("page").optInt("totalCount");
				setPageInfo(String.format("%d", count));
				JSONArray jsItems = js.optJSONArray("items");
				if (jsItems.length() <= 0) {
					UpdateDataHandler.sendEmptyMessage(-1);
				} else {
					for (int i = 0; i < jsItems.length(); ++i) {
						JSONObject item = jsItems.optJSONObject(i);
						ListObjectItem rssItem = new ListObjectItem();
						rssItem.setTitle(item.optString("title"));
						// attachUrl fills content, link and share link; gotoDetailActivity
						// downloads the link.
						rssItem.setContent(item.optString("attachUrl"));
						rssItem.setPubDate(item.optString("releaseTime"));
						rssItem.setLink(item.optString("attachUrl"));
						rssItem.setMShareLink(item.optString("attachUrl"));
						mListData.add(rssItem);
					}
					UpdateDataHandler.sendEmptyMessage(0);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				UpdateDataHandler.sendEmptyMessage(-1);
			}
		} else {
			UpdateDataHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Posts a form for one page of survey records for stkCode covering one year back from today,
	 * and stores the body in the ds_ JSON manager. Returns false on a non-200 status or any
	 * exception.
	 */
	private boolean postDiaoyan(int page) {
		boolean result = true;
		try {
			String destUrl = "http://ircs.p5w.net/ircs/v/ircs/irmList";
			HttpEntityEnclosingRequestBase httpRequest = new HttpPost(destUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pageSize", String.format("%d",
					AppInfo.LIST_PAGE_SIZE)));
			params.add(new BasicNameValuePair("pageNo", String.format("%d",
					page)));
			params.add(new BasicNameValuePair("irmType", "251314"));
			params.add(new BasicNameValuePair("stockCode", stkCode));

			Calendar c = Calendar.getInstance();
			int mYear = c.get(Calendar.YEAR);
			// Calendar.MONTH is zero-based, hence the +1. Dates are not zero-padded, so day 3 of
			// the fifth month is written with -5-3, and begDate differs from endDate only in the
			// year.
			int mMonth = c.get(Calendar.MONTH) + 1;
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			params.add(new BasicNameValuePair("endDate", String.format(
					"%d-%d-%d", mYear, mMonth, mDay)));
			params.add(new BasicNameValuePair("begDate", String.format(
					"%d-%d-%d", mYear - 1, mMonth, mDay)));

			httpRequest.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				String strResult = EntityUtils.toString(httpResponse
						.getEntity());
				StocksActivity.ds_.getJsonManager().setJsonString(strResult);
			} else {
				result = false;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}

	// 用于填充数据
	private void fillData() {
		// Runs on the UI thread through UpdateDataHandler. It picks an adapter by tab and attaches
		// a fresh one over the whole mListData each time, so appended pages appear together with
		// earlier ones.
		try {
			long time = java.lang.System.currentTimeMillis();
			java.util.Calendar mCalendar = java.util.Calendar.getInstance();
			mCalendar.setTimeInMillis(time);
			if (mListData.size() > 0) {
				mListViewLayout.setVisibility(View.VISIBLE);
				if (m_nOptIndex == 1) {// 个股互动
					mNewReplayAdapter = new NewReplayAdapter(
							StocksInfoDetailsActivity.this, mListData, false);
					mInfoListView.setAdapter(mNewReplayAdapter);
				} else if (m_nOptIndex == 7 || m_nOptIndex == 6
						|| m_nOptIndex == 8) {
					mThreeColAdapter = new ThereColInfoAdapter(
							StocksInfoDetailsActivity.this, mListData);
					// Forecasts show four columns; ratings and events use ThereColInfoAdapter
					// types 1 and 2.
					if (m_nOptIndex == 7) {
						mThreeColAdapter.setShowColCount(4);
					} else if (m_nOptIndex == 8) {
						mThreeColAdapter.setType(1);
					} else if (m_nOptIndex == 6) {
						mThreeColAdapter.setType(2);
					}
					mInfoListView.setAdapter(mThreeColAdapter);
				} else if (m_nOptIndex == 0) {// 个股点评
					mOneColAdapter = new StockReviewAdapter(
							StocksInfoDetailsActivity.this, mListData);
					mInfoListView.setAdapter(mOneColAdapter);
				} else if (m_nOptIndex == 2) {// 个股提问
					askQuestionAdapter = new AskQuestionAdapter(
							StocksInfoDetailsActivity.this, mListData, false);
					mInfoListView.setAdapter(askQuestionAdapter);

				} else {
					// Tabs 3, 4, 5 and 9 land here; gotoDetailActivity relies on mInfoAdapter
					// being the adapter for exactly these tabs.
					mInfoAdapter = new InfoAdapter(
							StocksInfoDetailsActivity.this, mListData);
					mInfoListView.setAdapter(mInfoAdapter);
				}
			} else {
				mListViewLayout.setVisibility(View.GONE);
				Toast.makeText(StocksInfoDetailsActivity.this, "暂无数据",
						Toast.LENGTH_SHORT).show();
			}

			mInfoListView.RefreshMoreDataButton();
		} catch (Exception e) {
			// Any failure while binding hides the list instead of letting the exception reach the
			// UI thread.
			mListViewLayout.setVisibility(View.GONE);
		}
	}

	private void setListDivider() {
		// The interaction tab uses white dividers with 20px side padding; the others use the
		// resource divider colour, 1px high, with 2px padding.
		if (m_nOptIndex == 1) {
			mInfoListView.setDivider(new ColorDrawable(Color.WHITE));
			mInfoListView.setPadding(20, 0, 20, 0);
		} else {
			mInfoListView.setDivider(new ColorDrawable(defaultDividerColor));
			mInfoListView.setDividerHeight(1);
			mInfoListView.setPadding(2, 0, 2, 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Handles bottom-bar taps: the view id minus STOCKS_BOTTOM_ID_INIT is the new tab.
		int temp = v.getId();

		if (temp == 20001 || temp == 20002) {// 互动或提问
			// A tab switch does not pass through onResume, so the floating service is started or
			// stopped here.
			startService(new Intent(this, ServiceFloating.class));
		} else {
			stopService(new Intent(this, ServiceFloating.class));
		}

		// Paging is reset before the new request, so page 1 replaces the previous tab's rows.
		pageIndex = 1;
		pageCount = 1;
		m_nOptIndex = temp - STOCKS_BOTTOM_ID_INIT;
		initViews();
		SetBottomBarFocus(temp - STOCKS_BOTTOM_ID_INIT);

		if (m_nOptIndex == 7 || m_nOptIndex == 6 || m_nOptIndex == 8) {// 事件、盈测、评级
			setListTitleTextView();
		} else {
			mListViewTitleLayout.setVisibility(View.GONE);
		}

		if (m_nOptIndex == 0) {// 个股点评
			mInfoListView.HideMoreDataButton();
		}
		if (m_nOptIndex == 9) {// 个股调研

			showOpenFileDialog();
		}
		mInfoListView.RefreshMoreDataButton();

		setListDivider();

		showWaiting();
		new RequestData().start();
	}

	// 提示信息
	public void showOpenFileDialog() {
		String message = "为了您能正常浏览机构调研的内容，建议您使用WPS工具打开，如果您已经设置其他工具默认打开，建议清除浏览器默认设置后再选择wps。给您造成的不便敬请谅解！";
		SharedPreferences sp = getSharedPreferences(FILEP_OPEN_TIP,
				MODE_PRIVATE);
		// The tip is shown only once; later calls find the saved flag and return without a dialog.
		boolean flag = sp.getBoolean(FILEP_OPEN_TIP, false);
		if (!flag) {
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(
					StocksInfoDetailsActivity.this);
			dialogbuilder.setTitle("温馨提示");
			dialogbuilder.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialogInterface, int id) {

								}
							});
			AlertDialog alertDialog = dialogbuilder.create();
			alertDialog.show();
			// The flag is saved right after show(), not when the button is pressed, so the tip
			// does not return even if the screen closes while it is open.
			SharedPreferences.Editor editor = getSharedPreferences(FILEP_OPEN_TIP,
					MODE_PRIVATE).edit();
			editor.putBoolean(FILEP_OPEN_TIP, true);
			editor.commit();
		}
	}

	/**
	 * AppOper callback; it ignores the bytes and reports success, so the handler refills the list
	 * from the current mListData.
	 */
	public void receiveData(byte[] bData) {
		UpdateDataHandler.sendEmptyMessage(0);
	}

	private void InitTitle() {
		// Puts the stock name and code in the title bar and wires the back button. backid 1
		// finishes and opens WaitActivity; any other value finishes and forwards a synthetic
		// KEYCODE_BACK key-up to onKeyDown.
		titleTV.setText(stkName);
		smallTitleTV.setText(stkCode);
		smallTitleTV.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView.setBackgroundResource(R.drawable.title_back);
		mTitleBackButtonTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				switch (backid) {
				case 1:
					StocksInfoDetailsActivity.this.finish();
					Intent intent = new Intent();

					intent.setClass(StocksInfoDetailsActivity.this,
							WaitActivity.class);

					StocksInfoDetailsActivity.this.startActivity(intent);
					break;
				default:
					StocksInfoDetailsActivity.this.finish();

					KeyEvent event = new KeyEvent(KeyEvent.ACTION_UP,
							KeyEvent.KEYCODE_BACK);
					onKeyDown(KeyEvent.KEYCODE_BACK, event);
					break;
				}
			}

		});

	}

	private void DownLoadPdf(String aUrl) {
		// A URL containing .pdf anywhere, in any case, is saved to the PDF path; any other URL is
		// saved to the Word path. Without a network only a toast is shown.
		isPDF = aUrl.toLowerCase().contains(".pdf");
		if (aUrl != null) {
			if (!NetUtil.isNetworkAvailable(this)) {
				Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
			} else {
				try {
					UpgradeDownloadTask udt = new UpgradeDownloadTask(this, 0);
					if (isPDF) {// pdf
						udt.execute(new String[] { aUrl, localfile });
					} else {// word
						udt.execute(new String[] { aUrl, localWordfile });
					}

				} catch (Exception e) {
					Log.e("download pdf error:", String.valueOf(e));
				}
			}
		}
	}

	public void showWaitDialog(Context activity) {
		// The spinner is kept in dialog so the download task can update and dismiss it. Any
		// dismissal, by the user or by onPostExecute, sets isCanceled.
		dialog = new ProgressDialog(activity);
		dialog.setMessage("正在下载...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				StocksInfoDetailsActivity.this.isCanceled = true;
			}
		});
	}

	/** 生成打开本地pdf或word文件的Intent */
	public Intent getPdfFileIntent(String path) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory("android.intent.category.DEFAULT");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The MIME type follows the path's extension: .doc or .docx gives application/msword, and
		// anything else gives application/pdf.
		Uri uri = Uri.fromFile(new File(path));
		if (path.endsWith(".doc") || path.endsWith(".docx")) {
			i.setDataAndType(uri, "application/msword");
		} else {
			i.setDataAndType(uri, "application/pdf");
		}
		return i;
	}

	// 跳转到详细界面
	private void gotoDetailActivity(int position) {
		// Acts by tab. Surveys (9) download the row's link, and announcements (4) download its
		// document URL. Research (5) opens InfoItemWebViewActivity with the adapter's code, URLs
		// and author, news (3) opens InfoItemWebViewActivity2, and tabs 0-2 and 6-8 do nothing.
		// Exceptions, such as from an out-of-range position, are only logged.
		try {
			if (m_nOptIndex == 9) {

				String pdf_url = ((ListObjectItem) mInfoAdapter.getItem(position))
						.getLink();
				DownLoadPdf(pdf_url);
			}
			if (m_nOptIndex == 1 || m_nOptIndex == 0 || m_nOptIndex == 2
					|| m_nOptIndex >= 6) {// 这些页面没有详细界面
			} else if (m_nOptIndex == 4) {// 公告为pdf，下载后打开
				DownLoadPdf(((ListObjectItem) mInfoAdapter.getItem(position))
						.getDocumentUrl());

			} else if (m_nOptIndex == 5) {
				Intent intent = new Intent();
				// curindex is passed through unchanged to the detail screen.
				int curIndex = 202;

				intent.setClass(this, InfoItemWebViewActivity.class);

				Bundle mBundle = new Bundle();
				mBundle.putString("stockCode", mInfoAdapter.GetStkCode(position));
				mBundle.putString("jumpurl", mInfoAdapter.GetJumpUrl(position));
				mBundle.putInt("curindex", curIndex);
				mBundle.putString("shareUrl",
						mInfoAdapter.GetShareUrl(position));
				mBundle.putString("activityTitle", tableBtnStrs[m_nOptIndex]);
				mBundle.putBoolean("isTextNew", true);
				mBundle.putString("source",
						mInfoAdapter.GetContentAuthor(position));

				intent.putExtras(mBundle);

				startActivity(intent);

			} else {
				Intent intent = new Intent();
				int curIndex = 100;
				if (m_nOptIndex == 5) {
					curIndex = 205;
				}
				intent.setClass(this, InfoItemWebViewActivity2.class);

				Bundle mBundle = new Bundle();
				mBundle.putString("stockCode", stkCode);
				mBundle.putString("jumpurl", mInfoAdapter.GetJumpUrl(position));
				mBundle.putInt("curindex", curIndex);
				mBundle.putString("shareUrl",
						mInfoAdapter.GetShareUrl(position));
				mBundle.putString("activityTitle", tableBtnStrs[m_nOptIndex]);
				mBundle.putString("infoTitle", mInfoAdapter.GetTitle(position));

				intent.putExtras(mBundle);

				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void OnAction(int type, Object arg) {
		// Load-more callback from the list footer (type 0): fetches the next page when one exists,
		// otherwise only refreshes the footer.
		if (type == 0) {
			if (pageIndex < pageCount) {
				pageIndex++;
				new RequestData().start();
			} else {
				mInfoListView.RefreshMoreDataButton();
			}
		}
	}

	private void setPageInfo(String totalCount) {
		// Rounds the total up to whole pages. With a page size of 15, a total of 37 gives 37/15 =
		// 2 plus 1 for the remainder 7, so 3 pages, and 30 gives exactly 2. A null or non-numeric
		// total leaves 1, and a total of 0 gives 0, which OnAction treats as no further pages.
		pageCount = 1;
		try {
			int count = Integer.parseInt(totalCount);

			pageCount = count / AppInfo.LIST_PAGE_SIZE;
			if (count % AppInfo.LIST_PAGE_SIZE != 0) {
				pageCount += 1;
			}
		} catch (Exception e) {

		}
	}

	private void LoadHoldingChangeData() {

		mListData = new ArrayList<ListObjectItem>();

		Thread t = new Thread() {
			public void run() {
				try {

					showWaitHandler.sendEmptyMessage(0);
					boolean bOk = StocksActivity.ds_.Opinion_Holdings_Change(
							stkCode, "p=[currentPageNo:1;pageSize:100]");
					showWaitHandler.sendEmptyMessage(1);
					if (bOk == true) {
						ListObjectItem rssItem = new ListObjectItem();
						int count = StocksActivity.ds_.getJsonManager()
								.getItemsCount();
						NF_JsonManager jsonManager = StocksActivity.ds_
								.getJsonManager();
						for (int i = 0; i < count; i++) {
							ListObjectItem a_rssItem = new ListObjectItem();
							a_rssItem.setContent("截止日期:"
									+ jsonManager.getMultipleItemByName(i,
											"declaredate"));
							mListData.add(a_rssItem);

							a_rssItem = new ListObjectItem();
							a_rssItem.setContent("董监高姓名:"
									+ jsonManager.getMultipleItemByName(i, "name"));
							mListData.add(a_rssItem);

							a_rssItem = new ListObjectItem();
							a_rssItem
									.setContent("董监高职务:"
											+ jsonManager.getMultipleItemByName(i,
													"position"));
							mListData.add(a_rssItem);
							a_rssItem = new ListObjectItem();
							a_rssItem.setContent("类型:"
									+ jsonManager.getMultipleItemByName(i,
											"holdsec"));
							mListData.add(a_rssItem);
							a_rssItem = new ListObjectItem();
							a_rssItem
									.setContent("变动数量(股):"
											+ jsonManager.getMultipleItemByName(i,
													"holdvalue"));
							mListData.add(a_rssItem);

						}
						UpdateDataHandler.sendEmptyMessage(100);
					} else {
						UpdateDataHandler.sendEmptyMessage(0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}

	/**
	 * Downloads a URL to a file off the UI thread behind a progress dialog. Type 0 delegates to
	 * SimpleDownload and reports through mIsOk; other types stream the body, publish percent
	 * progress and return the file.
	 */
	private class UpgradeDownloadTask extends AsyncTask<String, Integer, File> {

		private Context activity;
		private int mDownLoadType;// 下载方式
		private boolean mIsOk;

		public UpgradeDownloadTask(Context context, int type) {
			this.activity = context;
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
			// For type 0 the outcome is mIsOk, set in doInBackground. On success the viewer intent
			// is started, and a device without a matching viewer app gets an error dialog.
			if (mDownLoadType == 0) {
				if (mIsOk) {
					Intent intent;
					if (isPDF) {// pdf
						intent = getPdfFileIntent(localfile);
					} else {// word
						intent = getPdfFileIntent(localWordfile);
					}
					try {
						startActivity(intent);
					} catch (Exception e) {
						showErrorDialog("未找到可打开文件的程序！");
					}

					dialog.dismiss();
				} else {
					dialog.dismiss();
					showErrorDialog("下载失败...");
				}
			} else {
				// A streamed download is opened only when a file came back and the dialog was not
				// dismissed.
				if (result != null && !isCanceled) {
					Intent intent;
					if (isPDF) {// pdf
						intent = getPdfFileIntent(localfile);
					} else {// word
						intent = getPdfFileIntent(localWordfile);
					}
					try {
						startActivity(intent);
					} catch (Exception e) {
						showErrorDialog("未找到可打开文件的程序！");
					}

					dialog.dismiss();
				} else if (isCanceled) {
					dialog.setMessage("下载失败...");
				}
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Skips updates that carry no value.
			if (values == null || values[0] == null) {
				return;
			}
			dialog.setMessage("正在下载文件，请稍后..." + values[0] + "%");
		}

		@Override
		protected File doInBackground(String... params) {
			// params[0] is the URL, trimmed; params[1] is the destination path.
			String strPath = params[0].trim(); // url地址
			String filePath = params[1];
			URL myURL;
			try {
				myURL = new URL(strPath);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				return null;
			}

			File myTempFile = null;
			// URLUtil.isNetworkUrl accepts only http and https, so any other scheme returns null
			// without downloading.
			if (!URLUtil.isNetworkUrl(strPath)) {
				Log.i("", "服务器地址错误！");
				return myTempFile;
			} else {
				if (mDownLoadType == 0) {// 0:普通的文件下载
					try {
						if (isPDF) {
							mIsOk = SimpleDownload.download(strPath, localfile);
						} else {
							mIsOk = SimpleDownload.download(strPath,
									localWordfile);
						}
					} catch (IOException e) {
						e.printStackTrace();
						mIsOk = false;
						return myTempFile;
					}

					// Type 0 always returns null here; onPostExecute reads mIsOk instead of the
					// result.
					return null;
				} else {
					InputStream is = null;
					try {
						URLConnection conn = myURL.openConnection();
						conn.connect();
						is = conn.getInputStream();
						if (is == null) {
							return myTempFile;
						}
						int fileLength = conn.getContentLength(); // 根据响应获取文件大小
						// An unknown length (-1) or zero stops here, which also keeps the
						// percentage below from dividing by zero.
						if (fileLength < 1) {
							return myTempFile;
						}
						myTempFile = new File(filePath);
						FileOutputStream outf = new FileOutputStream(myTempFile);

						byte[] buf = new byte[1024];
						int len = 0;
						int loopCount = 0;
						int downloadSize = 0;

						while ((len = is.read(buf)) != -1
								&& !isCanceled) {
							// 计算下载百分比
							loopCount++;
							downloadSize += len;
							outf.write(buf, 0, len);

							// Percentage of the declared length; for example, 512 of 2048 bytes
							// gives 25.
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
							} catch (Exception ex) {
								Log.e("NewsListActivity download file error:",
										String.valueOf(ex));
							}
						}
					}
				}
			}
			return myTempFile;
		}
	}

	/**
	 * One-shot worker for requestData; any exception that escapes it is reported as -1, so the
	 * handler still closes the waiting indicator.
	 */
	class RequestData extends Thread {
		@Override
		public void run() {
			try {
				requestData();
			} catch (Exception e) {
				UpdateDataHandler.sendEmptyMessage(-1);
				e.printStackTrace();
			}
		}
	}
}
