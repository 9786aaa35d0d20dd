/*
 * Shows a tabbed news list inside MainActivity, where mainActivity.mCurrentIndex picks the tab and
 * most shared state lives on the activity. A tab switch, swipe or pull-to-refresh starts
 * GetDataTask. That task starts a worker thread which reads a cached copy or asks the network,
 * parses the JSON into a fresh list, and posts it to UpdateDataHandler. On the UI thread the
 * handler swaps the list into mainActivity.mListData and rebuilds or refreshes the adapter.
 * Tapping a row records it as read and either opens InfoItemWebViewActivity2 or downloads a PDF
 * for a viewer app. On resume, while the static isCheckUpdate is false, it fetches an update
 * notice and may download an APK, installing it only if its package name and signatures match the
 * running app.
 */
package fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.galbetor.activity.InfoItemWebViewActivity2;
import com.galbetor.activity.R;
import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.base.ListObjectItem;
import com.galbetor.base.RecordStoreManager;
import com.galbetor.info.InfoAdapter;
import com.galbetor.myviews.MyHorizontalScrollView1;
import com.galbetor.utils.InputStreamUtils;
import com.galbetor.utils.MyListView;
import com.galbetor.utils.CheckVersionUpdate;
import com.galbetor.utils.NetUtil;
import com.galbetor.utils.SimpleDownload;
import com.galbetor.video.ImageDownloader;
import com.cynetec.quote.command.CommandListener;
import com.cynetec.quote.command.CommandManager;
import com.cynetec.quote.command.CommandReceiveData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 资讯模块
 */
public class InfoFragment extends Fragment implements AppOper, View.OnClickListener {

    /**
     * Set in onCreate from getActivity(); views, list data, the current tab index and the image
     * downloader are all reached through it, so onCreate must run before setupviews.
     */
    private MainActivity mainActivity;
    private InfoAdapter mInfoAdapter;
    /**
     * Paging numbers from the most recently parsed response, written by fillData(String, boolean)
     * or fillDataKuaixun on the worker thread and read on the UI thread. fillData() and
     * fillMoreData() compare mCurPageNum * mCurPageSize with mTotalCount to show or hide the
     * more-data button.
     */
    private int mTotalCount;
    private int mCurPageNum;
    private int mCurPageSize;
    /**
     * Tab labels indexed by mainActivity.mCurrentIndex; each label also serves as the key for the
     * tab's last refresh time and as the title passed to the detail activity.
     */
    String[] tableBtnStrs = { "要闻", "公司", "市场", "快讯","信披" };
    /**
     * Tab indexes compared with mainActivity.mCurrentIndex; values 0 through 4 line up with the
     * labels in tableBtnStrs.
     */
    public static final int OPT_YAOWEN = 0;
    public static final int OPT_GONGSI = 1;
    public static final int OPT_SHICHANG = 2;
    public static final int OPT_KUAIXUN_INFO = 3;
    public static final int OPT_GONGGAO = 4;
    public static final int OPT_KUAIXUN = 5;
    public static final int OPT_YUQING = 7;
    private MyListView mInfoListView;
    private ImageView nextBtnIV;
    private MyHorizontalScrollView1 myHScrollView;
    private static final String NEW_DOWNLOAD_PDF = "/mnt/sdcard/newsDownload.pdf";
    /**
     * Fixed target path; every PDF download overwrites this one file and then opens it.
     */
    String localfile = NEW_DOWNLOAD_PDF;	// 保存  的文件名
    /**
     * Set by GetDataTask for the first tab; the loading thread clears it after a successful index
     * match and then fetches the top picture once.
     */
    private boolean mIsUpdatePicData;
    /**
     * Ids of rows the user has opened, loaded from RecordStoreManager in setupviews, handed to
     * each new adapter and extended by saveReadHistory.
     */
    Hashtable<String,Boolean> readHistoryHsTable = null;
    public static final String TAG = "InfoFragment";
    /**
     * Static, so it survives fragment recreation; it is also written to saved state. Once true,
     * onResume no longer starts a new update check.
     */
    public static boolean isCheckUpdate = false;
    /**
     * Raw update-notice JSON, written by the network callback and read then cleared by
     * showUpdateHandler; a non-empty value left over is replayed in onResume.
     */
    private String mStrUpdateContent ="";
    /**
     * Spinner shown during a PDF download; any dismissal of it, including the one in
     * onPostExecute, sets isCanceled.
     */
    private ProgressDialog dialog=null;
    private ProgressDialog pBar;
    /**
     * Read by the streaming branch of UpgradeDownloadTask to stop the copy loop and to choose the
     * failure message.
     */
    private boolean isCanceled=false;
    /**
     * File name under external storage that is shared by downFile, down and update.
     */
    static String UPDATE_APKNAME = "qjcj.ap";
    /**
     * Created in InitData; msg.what codes: -1 no network, 0 empty or failed load, 1 first page, 2
     * extra page, 3 load exception, 4 no more pages, 5 picture ready, 6 show the waiting spinner.
     */
    protected Handler UpdateDataHandler;

    /**
     * Only inflates the layout; the views are looked up later through mainActivity in FindViews,
     * once the activity exists.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_information, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs setupviews here because FindViews looks up the views through the activity, which is
        // ready only at this point.
        setupviews();
    }

    /**
     * Order matters: FindViews must set mInfoListView before InitData adds its listeners, and
     * InitData must create UpdateDataHandler before the sendEmptyMessage calls below. Message 5
     * does nothing yet because no adapter exists.
     */
    private void setupviews() {
        mainActivity.findTitleVies();
        FindViews();
        InitData();
        mainActivity.addTableButtons(tableBtnStrs, this, true);
        UpdateDataHandler.sendEmptyMessage(6);
        mainActivity.GetInfoPicData();
        UpdateDataHandler.sendEmptyMessage(5);
        // Loaded before the first list arrives so fillData() can pass it to the adapter that marks
        // read rows.
        readHistoryHsTable = RecordStoreManager.getInstance().getAllUserReadInfoRecord();
        // touch event
        mInfoListView.setOnTouchListener(new OnSwipeTouchListener(100,100) {
            public void onSwipeRight() {
                // A right swipe moves to the previous tab. Going below the first tab clamps the
                // index at 0 and opens the slide menu instead of loading.
                mainActivity.mCurrentIndex--;
                if (mainActivity.mCurrentIndex < 0){
                    mainActivity.mCurrentIndex  = 0;
                    mainActivity.toggle();
                }else{
                    new GetDataTask().execute(new Integer[] { mainActivity.mCurrentIndex,0 });
                    mainActivity.setTableFoucs(mainActivity.mCurrentIndex, tableBtnStrs);
                }
            }
            public void onSwipeLeft() {
                mainActivity.mCurrentIndex++;
                // A left swipe moves to the next tab and stops at index 4, the last label in
                // tableBtnStrs.
                if (mainActivity.mCurrentIndex > 4){
                    mainActivity.mCurrentIndex  = 4;
                }else{
                    new GetDataTask().execute(new Integer[] { mainActivity.mCurrentIndex,0 });
                    mainActivity.setTableFoucs(mainActivity.mCurrentIndex, tableBtnStrs);
                }
            }
            public void onSwipeTop() {

            }
            public void onSwipeBottom() {

            }
        });
        // First load for the tab that InitData reset to 0. The second parameter 0 means not a
        // refresh, so the cached copy is tried before the network.
        new GetDataTask().execute(new Integer[] { mainActivity.mCurrentIndex ,0});
    }

    /**
     * Restores the update-check flag and defaults to true when the key is missing, so a restored
     * fragment does not check again.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
        if (savedInstanceState != null) {
            isCheckUpdate = savedInstanceState.getBoolean("CheckUpdateBoolean", true);
        }
    }

    /**
     * Binds the list, the next arrow and the tab scroll bar. setListener(this) routes the list's
     * more-data requests to OnAction.
     */
    private void FindViews() {
        mInfoListView = (MyListView) mainActivity
                .findViewById(R.id.InfoListView);
        mInfoListView.setCacheColorHint(0);
        mInfoListView.setListener(this);
        nextBtnIV = (ImageView) mainActivity.findViewById(R.id.nextBtnIV);
        myHScrollView = (MyHorizontalScrollView1) mainActivity
                .findViewById(R.id.toogelsbar_ScrollView);
        nextBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap scrolls the tab bar one fifth of the activity width further; with a
                // width of 720 it moves 144 pixels.
                int tempX = myHScrollView.getScrollX();
                myHScrollView.scrollTo(mainActivity.activityWid / 5 + tempX,
                        0);

                // Greys out the arrow once the bar reports that it cannot scroll further.
                if (myHScrollView.isScrollable() == false) {
                    nextBtnIV
                            .setBackgroundResource(R.drawable.tablebar_arrow_disable);
                }
            }
        });
        myHScrollView.getView();
        // Keeps the arrow image in step with the scroll position: active at the top or while
        // scrolling, disabled at the bottom.
        myHScrollView.setOnScrollListener(new MyHorizontalScrollView1.OnScrollListener() {

            public void onTop() {
                nextBtnIV.setBackgroundResource(R.drawable.tablebar_arrow);
            }

            public void onScroll() {
                nextBtnIV.setBackgroundResource(R.drawable.tablebar_arrow);
            }

            public void onBottom() {
                nextBtnIV
                        .setBackgroundResource(R.drawable.tablebar_arrow_disable);
            }

            @Override
            public void onAutoScroll(int l, int t, int oldl, int oldt) {

            }
        });
    }

    /**
     * Sets the title text and wires the two title buttons: refresh hands off to the list's
     * ReflashData, and the left button toggles the slide menu.
     */
    private void InitTitle() {
        mainActivity.titleTV.setText("资讯");
        mainActivity.mTitleFlashButtonTextView.setVisibility(View.VISIBLE);
        mainActivity.mTitleFlashButtonTextView
                .setBackgroundResource(R.drawable.refresh_icon);
        mainActivity.mTitleFlashButtonTextView.setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mInfoListView.ReflashData();
                    }
                });
        mainActivity.mTitleBackButtonTextView.setVisibility(View.VISIBLE);
        mainActivity.mTitleBackButtonTextView
                .setBackgroundResource(R.drawable.menu_slider);
        mainActivity.mTitleBackButtonTextView
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        mainActivity.toggle();
                    }
                });
    }

    /**
     * Resets the shared picture fields in AppInfo and the activity's list state, sets the tab
     * index to 0 and installs the row click, pull-to-refresh and result handlers.
     */
    private void InitData() {
        mIsUpdatePicData = false;
        AppInfo.mPicUrl = "";
        AppInfo.mPicDetailsUrl = "";
        InitTitle();
        mainActivity.mListData = new ArrayList<ListObjectItem>();
        mainActivity.imageDownloader = new ImageDownloader(mainActivity);
        mainActivity.mToolsBarIndex = mainActivity.TOOLS_BAR_ID_1;
        mainActivity.mCurrentUrl = "";
        mainActivity.mCurrentIndex = 0;

        mInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    final int position, long id) {
                // Row positions are offset by one, so position 1 maps to adapter item 0 through
                // position - 1.
                if (position <= mainActivity.mListData.size()) {
                    // Opinion-analysis rows go straight to a PDF download of the jump URL, without
                    // recording read history.
                    if (mainActivity.mCurrentIndex==OPT_YUQING) {
                        DownLoadPdf(mInfoAdapter.GetJumpUrl(position - 1));
                    }else if (mainActivity.mCurrentIndex==OPT_GONGGAO) {
                        saveReadHistory(mInfoAdapter.GetJumpUrl(position - 1));
                        String aType =  mInfoAdapter.GetEventsTypes(position-1);
                        if ((aType.equals("0"))|| (aType.equals("PDF"))) {
                            DownLoadPdf(mInfoAdapter.GetDocumentUrl(position - 1));
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mainActivity,
                                    InfoItemWebViewActivity2.class);
                            Bundle mBundle = new Bundle();

                            mBundle.putString("PubDate", mInfoAdapter.GetPubDate(position - 1));
                            mBundle.putString("Title", mInfoAdapter.GetTitle(position - 1));
                            mBundle.putString("Content", mInfoAdapter.GetDocumentUrl(position - 1));
                            mBundle.putString("activityTitle", tableBtnStrs[mainActivity.mCurrentIndex]);

                            intent.putExtras(mBundle);
                            startActivity(intent);
                        }
                    } else {
                        // Every other tab marks the row read and opens the web view with jump and
                        // share URLs, tab index and titles.
                        saveReadHistory(mInfoAdapter.GetJumpUrl(position - 1));
                        Intent intent = new Intent();
                        intent.setClass(mainActivity,
                                InfoItemWebViewActivity2.class);
                        Bundle mBundle = new Bundle();

                        mBundle.putString("jumpurl", mInfoAdapter.GetJumpUrl(position - 1));
                        mBundle.putString("shareUrl", mInfoAdapter.GetShareUrl(position - 1));
                        mBundle.putInt("curindex", mainActivity.mCurrentIndex);
                        mBundle.putString("activityTitle", tableBtnStrs[mainActivity.mCurrentIndex]);
                        mBundle.putString("infoTitle", mInfoAdapter.GetTitle(position - 1));

                        intent.putExtras(mBundle);
                        startActivity(intent);
                    }
                }
            }
        });
        mInfoListView.setonRefreshListener(new MyListView.OnRefreshListener() {

            // Second parameter 1 marks a refresh, which skips the local cache and the waiting
            // spinner.
            public void onRefresh() {
                new GetDataTask().execute(new Integer[] { mainActivity.mCurrentIndex,1 });
            }
        });
        UpdateDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Closes the spinner on every message; for code 6 the spinner is closed and then
                // shown again.
                mainActivity.closeWait();
                // Rows come as a new list filled by the loading thread; it is put in place here.
                if (msg.obj != null) {
                    // Only codes 1 and 2 carry a list; the swap happens here on the UI thread, so
                    // the adapter never sees a half-filled list.
                    mainActivity.mListData = (ArrayList<ListObjectItem>) msg.obj;
                }
                int state = msg.what;
                if (state >= 0) {
                    switch (state) {
                        case 0:
                            if (mInfoListView != null) {
                                mInfoListView.RefreshMoreDataButton();
                                mInfoListView.changeHeaderViewByState();
                            }
                            // When the adapter already holds two rows or fewer, the list is hidden
                            // and "no data" is shown; otherwise the message reports that the
                            // update failed.
                            if (mInfoListView != null&& mInfoListView.getAdapter() != null&& mInfoListView.getAdapter().getCount() <= 2) {
                                mInfoListView.setVisibility(View.GONE);
                                Toast.makeText(getActivity(),"对不起，暂无相关数据", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(),"数据更新失败", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            // Rebuilds the adapter from the new list, then stores the refresh time
                            // for this tab and shows it in the list header.
                            fillData();
                            mInfoListView
                                    .onRefreshComplete("上次更新于"
                                            + mainActivity.SaveLastFlashTime(
                                            tableBtnStrs,
                                            tableBtnStrs[mainActivity.mCurrentIndex]));
                            long lasttime = mainActivity.GetLastFlashTime(
                                    tableBtnStrs,
                                    tableBtnStrs[mainActivity.mCurrentIndex]);
                            long currenttime = System.currentTimeMillis();
                            // Math.abs keeps the age positive if the clock was set back; a refresh
                            // starts when the age reaches MainActivity.AUTO_FLASH_TIME.
                            long timeDiff = Math.abs(currenttime - lasttime);
                            if (timeDiff >= MainActivity.AUTO_FLASH_TIME) {
                                mInfoListView.ReflashData();
                            }
                            break;
                        case 2:
                            fillMoreData();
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
                            Toast.makeText(getActivity(),"对不起，暂无更多数据", Toast.LENGTH_SHORT).show();
                            break;
                        case 5:
                            // Redraws the rows only once a non-empty picture URL is known and an
                            // adapter exists.
                            if (AppInfo.mPicUrl != null) {
                                if (AppInfo.mPicUrl.length() > 0) {
                                    if (mInfoAdapter != null) {
                                        mInfoAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                            break;
                        case 6:
                            mainActivity.showWaiting();
                            break;
                        default:
                            break;
                    }
                } else {
                    // Negative codes mean no network; the header is reset so a pull-to-refresh
                    // does not stay in its loading state.
                    Toast.makeText(mainActivity, "当前网络不可用", Toast.LENGTH_SHORT).show();
                    mInfoListView.changeHeaderViewByState();
                }
            }
        };
    }

    private void DownLoadPdf(String aUrl) {
        if (aUrl != null) {
            if ((aUrl.toLowerCase().contains(".pdf"))&& (aUrl.toLowerCase().startsWith("http://"))) {
                if (!NetUtil.isNetworkAvailable(getActivity())) {
                    Toast.makeText(getActivity(), "当前网络不可用",
                            Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Type 0 selects the SimpleDownload branch, which writes to localfile and
                        // opens the file when done.
                        UpgradeDownloadTask udt = new UpgradeDownloadTask(getActivity(),0);
                        udt.execute(new String[]{aUrl, localfile});
                    } catch (Exception e) {
                        Log.e("download pdf error:", e + "");
                    }
                }
            }
        }
    }

    /**
     * The waiting spinner is shown only for normal loads; a pull-to-refresh already shows its own
     * header state.
     */
    private void AskNewAllData(boolean aIsFlash,String url,int aLastIndex) {
        if (aIsFlash == false)  {
            UpdateDataHandler.sendEmptyMessage(6);
        }
        NewrequestRSSFeed(aIsFlash,url,aLastIndex);
    }

    /**
     * Runs the whole first-page load on a new thread, so GetDataTask returns at once. Results
     * reach the UI thread only through UpdateDataHandler messages.
     */
    protected void NewrequestRSSFeed(final boolean aIsFlash,final String aUrl,final int aLastIndex) {
        Thread t = new Thread() {
            public void run() {
                super.run();
                try {
                    InputStream input = null;
                    String url =aUrl;
                    // On a normal load the cached JSON for this URL is tried first; a refresh
                    // leaves input null and forces a network request.
                    if (aIsFlash == false)  {
                        input = mainActivity.imageDownloader.GetInfoDataFromLocal(url);
                    }
                    String wholeJson = null;
                    if (input == null) {
                        if (NetUtil.isNetworkAvailable(getActivity())) {
                            // Requests page 1 for the current tab. A false return ends the load
                            // with code 0.
                            if (AskData(1)==false) {
                                UpdateDataHandler.sendEmptyMessage(0);
                                return;
                            }
                            mainActivity.mIsUpdateFromNet = true;
                            // After a successful request the response text is read back from
                            // StockFragment.ds_'s JSON manager.
                            wholeJson = StockFragment.ds_.getJsonManager().getJsonString();
                        } else {
                            // With no network, wholeJson stays null, so the block below also sends
                            // code 0 when the tab has not changed.
                            UpdateDataHandler.sendEmptyMessage(-1);
                        }
                    } else {
                        mainActivity.mIsUpdateFromNet = false;
                        wholeJson = InputStreamUtils.InputStreamTOString(input);
                    }
                    // Results are dropped if the user switched tabs while the request ran, so a
                    // slow response never replaces another tab's rows.
                    if (aLastIndex == mainActivity.mCurrentIndex) {
                        if (wholeJson != null) {
                            ArrayList<ListObjectItem> list;
                            // The quick-news tab uses a flat response format with its own parser;
                            // every other tab shares fillData.
                            if (aLastIndex == OPT_KUAIXUN_INFO) {
                                list = fillDataKuaixun(wholeJson, false);
                            } else {
                                list = fillData(wholeJson, false);
                            }
                            // A parse failure also ends here, because the parsers catch their
                            // exceptions and return whatever rows they built.
                            if (list.size() == 0) {
                                UpdateDataHandler.sendEmptyMessage(0);
                            } else {
                                // Only network responses are written to the cache, keyed by URL;
                                // data read from the cache is not saved again.
                                if (mainActivity.mIsUpdateFromNet) {
                                    input = InputStreamUtils.StringTOInputStream(wholeJson);
                                    mainActivity.imageDownloader.SaveInfoDataFromLocal(url,input);
                                }
                                // The parsed list travels in msg.obj with code 1.
                                UpdateDataHandler.obtainMessage(1, list).sendToTarget();
                            }
                        } else {
                            UpdateDataHandler.sendEmptyMessage(0);
                        }
                        // The top picture is fetched only after the first tab's list has loaded,
                        // and only once per GetDataTask request.
                        if (mIsUpdatePicData) {
                            mIsUpdatePicData = false;
                            loadPicData(aLastIndex);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "网络连接异常！";
                    mainActivity.errorHandler.sendMessage(msg);
                    // Code 3 resets the list header and footer after the error text goes to the
                    // activity's errorHandler.
                    UpdateDataHandler.sendEmptyMessage(3);
                }

            }
        };
        t.start();
    }

    // 读取更多数据
    private void loadMoreData(final int page,final String aUrl) {
        Thread t = new Thread() {
            public void run() {
                super.run();
                try {
                    String wholeJson = "";
                    if (NetUtil.isNetworkAvailable(getActivity())) {
                        if (AskData(page)==false) {
                            UpdateDataHandler.sendEmptyMessage(4);
                            return;
                        }
                        wholeJson = StockFragment.ds_.getJsonManager().getJsonString();

                    } else {
                        // With no network, wholeJson stays an empty string rather than null, so
                        // the parse below still runs.
                        UpdateDataHandler.sendEmptyMessage(-1);
                    }
                    if (wholeJson != null) {
                        ArrayList<ListObjectItem> list;
                        // The parser is chosen by the tab current at this moment, not by the tab
                        // that asked for more.
                        if (mainActivity.mCurrentIndex==OPT_KUAIXUN_INFO) {
                            list = fillDataKuaixun(wholeJson,true);
                        }else {
                            list = fillData(wholeJson, true);
                        }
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

    // Fills a copy of the shown rows; the UI thread puts it in place when it handles the result.
    private synchronized ArrayList<ListObjectItem> fillData(String str,boolean isMore) {
        ArrayList<ListObjectItem> list = new ArrayList<ListObjectItem>(mainActivity.mListData);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(new String(str));

            // If "page" is missing, get throws before the clear, so the unchanged copy of the old
            // rows is returned.
            JSONObject aJSONObjectPage = (JSONObject) jsonObject.get("page");
            mCurPageNum = aJSONObjectPage.optInt("currentPageNo");
            mTotalCount = aJSONObjectPage.optInt("totalCount");
            mCurPageSize = aJSONObjectPage.optInt("pageSize");
            if (isMore == false) {
                list.clear();
            }
            JSONArray a_jsonObjectInfos = jsonObject.optJSONArray("items");
            if (a_jsonObjectInfos.length() > 0) {
                for (int i = 0; i < a_jsonObjectInfos.length(); i++) {
                    JSONObject jsonObjectN = (JSONObject) a_jsonObjectInfos.opt(i);
                    ListObjectItem aTempItem = new ListObjectItem();
                    aTempItem.setPubDate(getItemData(jsonObjectN, "publishedAt"));
                    aTempItem.setTitle(getItemData(jsonObjectN, "title"));
                    aTempItem.setlinkPic(getItemData(jsonObjectN, "imgUrl"));
                    aTempItem.setMShareLink(getItemData(jsonObjectN, "url"));
                    // getItemData returns "" for a missing key, so a row without "url" falls back
                    // to its "link" field.
                    if ("".equals(aTempItem.getMShareLink())){
                        aTempItem.setMShareLink(getItemData(jsonObjectN, "link"));
                    }
                    aTempItem.setEventsType(getItemData(jsonObjectN, "type"));
                    // For announcements, "content" holds the document URL and fills document,
                    // share and link; other tabs keep "content" as text and use "id" as the link.
                    if (mainActivity.mCurrentIndex==OPT_GONGGAO) {
                        aTempItem.setDocumentUrl(getItemData(jsonObjectN,"content"));
                        aTempItem.setMShareLink(getItemData(jsonObjectN,"content"));
                        aTempItem.setLink(getItemData(jsonObjectN,"content"));
                    } else {
                        aTempItem.setContent(getItemData(jsonObjectN,"content"));
                        aTempItem.setLink(getItemData(jsonObjectN,"id"));
                    }
                    if (mainActivity.mCurrentIndex!=OPT_GONGGAO) {
                        aTempItem.setDocumentUrl(getItemData(jsonObjectN, "documentUrl"));
                    }
                    list.add(aTempItem);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Parses the quick-news format: paging comes from "page", "total" and "pagesize", and rows
     * come from "list" with only title, date and link. Clearing and copying follow the same rules
     * as fillData.
     */
    private synchronized ArrayList<ListObjectItem> fillDataKuaixun(String content,boolean isMore) {
        ArrayList<ListObjectItem> list = new ArrayList<ListObjectItem>(mainActivity.mListData);
        try {
            JSONObject contentJSONOBJ = new JSONObject(new String(content));
            mCurPageNum = contentJSONOBJ.optInt("page");
            mTotalCount = contentJSONOBJ.optInt("total");
            mCurPageSize = contentJSONOBJ.optInt("pagesize");
            if (isMore == false) {
                list.clear();
            }
            JSONArray arrayObject_Infos = contentJSONOBJ.optJSONArray("list");
            if (arrayObject_Infos.length() > 0) {
                for (int i = 0; i < arrayObject_Infos.length(); i++) {
                    JSONObject jsonObjectN = (JSONObject) arrayObject_Infos.opt(i);
                    ListObjectItem tempItem = new ListObjectItem();
                    tempItem.setTitle(getItemData(jsonObjectN, "title"));
                    tempItem.setPubDate(getItemData(jsonObjectN, "pubDate"));
                    tempItem.setLink(getItemData(jsonObjectN, "link"));
                    tempItem.setMShareLink(getItemData(jsonObjectN, "link"));
                    list.add(tempItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the text of the first child of the first element named str, or "" when that child is
     * not character data. There must be at least one such element, because item(0) is used without
     * a check.
     */
    public String getCharacterDataFromElement(Element e,String str) {
        Element e1 = (Element) e.getElementsByTagName(str).item(0);
        Node child = e1.getFirstChild();
        String data;
        if (child instanceof CharacterData) {
            CharacterData cd = (CharacterData) child;
            data = cd.getData();
        } else {
            data = "";
        }
        return data;
    }

    // 取字段值，缺失时返回空串
    private String getItemData(JSONObject aJSONObject, String str) {
        String itemdata = "";
        try {
            itemdata = aJSONObject.get(str) + "";
        } catch (JSONException e) {

        }
        return itemdata;
    }

    /**
     * Sends the request for the tab current at call time, with the page parameter built by
     * MainActivity. The quick-news tab uses getInfoParaString. An index with no case returns
     * false.
     */
    private boolean AskData(int page) {
        boolean aIsOk = false;
        switch (mainActivity.mCurrentIndex) {
            case OPT_GONGSI: // 公司
                aIsOk = StockFragment.ds_.PublicOpinion_P5wnews("000002",mainActivity.getParaString(page));
                break;
            case OPT_YAOWEN: // 要闻
                aIsOk = StockFragment.ds_.PublicOpinion_Importantnews(mainActivity.getParaString(page));
                break;
            case OPT_SHICHANG:// 市场
                aIsOk = StockFragment.ds_.PublicOpinion_Market(mainActivity.getParaString(page));
                break;
            case OPT_KUAIXUN_INFO: // 快讯
                aIsOk = StockFragment.ds_.PublicOpinion_Kuaixun(mainActivity.getInfoParaString(page));
                break;
            case OPT_GONGGAO: // 公告
                aIsOk = StockFragment.ds_.PublicOpinion_Announcement(mainActivity.getParaString(page));
                break;
            case OPT_KUAIXUN: // 快讯
                aIsOk = StockFragment.ds_.PublicOpinion_Fastnews("000002",mainActivity.getParaString(page));
                break;
            case OPT_YUQING: // 舆情
                aIsOk = StockFragment.ds_.PublicOpinion_NewsAnalyze("000002",mainActivity.getParaString(page));
                break;
        }
        return aIsOk;
    }

    /**
     * Builds a new adapter for every full load, and sets its mode and title limit by tab. On the
     * first tab it inserts a blank row at the front of mListData to hold the top picture.
     */
    private void fillData() {
        mInfoAdapter = new InfoAdapter(getActivity(), mainActivity.mListData);
        mInfoAdapter.setHistoryHashTable(readHistoryHsTable);
        // Gives the picture row a height of about 0.603 of the width; a width of 640 gives 386
        // pixels.
        mInfoAdapter.setImageHeight((int) (mainActivity.activityWid * 0.603125));
        mInfoListView.setVisibility(View.VISIBLE);
        mInfoListView.setAdapter(mInfoAdapter);
        if ((mainActivity.mCurrentIndex==OPT_GONGGAO)||(mainActivity.mCurrentIndex==OPT_YUQING)
                ||(mainActivity.mCurrentIndex==OPT_KUAIXUN_INFO)) {
            mInfoAdapter.setTitleLimit(false);
            mInfoAdapter.setType(1);
        }  else {
            mInfoAdapter.setType(0);
            mInfoAdapter.setTitleLimit(true);
        }
        if (mainActivity.mCurrentIndex ==0) {
            mInfoAdapter.setHaveTopImage(true);
            ListObjectItem aTempItem = new ListObjectItem();
            mainActivity.mListData.add(0, aTempItem);
        } else {
            mInfoAdapter.setHaveTopImage(false);
        }
        // The more button is added when no footer exists and page * size <= total, and removed
        // when a footer exists and page * size >= total. With page 3, size 20 and total 45, 60 >=
        // 45 removes it.
        int footsize = mInfoListView.getFooterViewsCount();
        if (footsize == 0 && mCurPageNum * mCurPageSize <= mTotalCount) {
            mInfoListView.ShowMoreDataButton();
        } else if (footsize > 0&& mCurPageNum * mCurPageSize >= mTotalCount) {
            mInfoListView.HideMoreDataButton();
        }
    }

    /**
     * Used for code 2. It hides the more button once page * size reaches the total, then passes
     * the already swapped list to the adapter and redraws it.
     */
    private synchronized void fillMoreData() {
        long time = System.currentTimeMillis();
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(time);
        mInfoListView.setVisibility(View.VISIBLE);
        mInfoListView.RefreshMoreDataButton();
        if (mCurPageNum * mCurPageSize >= mTotalCount) {
            mInfoListView.HideMoreDataButton();
        }
        mInfoAdapter.SetData(mainActivity.mListData);
        mInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Only the first tab and OPT_KUAIXUN have a picture request, always for one item on page one.
     * Code 5 is sent after any attempt that had network, even when the request failed.
     */
    private void loadPicData(final int index) {
        Thread t = new Thread() {
            public void run() {
                super.run();
                try {
                    if (NetUtil.isNetworkAvailable(getActivity())) {
                        boolean rOk = false;
                        switch (index) {
                            case OPT_YAOWEN:
                                rOk = StockFragment.ds_.PublicOpinion_ImportantnewsPic("p=[currentPageNo:1;pageSize:1]");
                                break;
                            case OPT_KUAIXUN:
                                rOk = StockFragment.ds_.PublicOpinion_fastnewsPic("p=[currentPageNo:1;pageSize:1]");
                                break;
                            default:
                                break;
                        }
                        if (rOk) {
                            final String wholeJson       = StockFragment.ds_.getJsonManager().getJsonString();
                            FillPicData(wholeJson);
                        }
                        UpdateDataHandler.sendEmptyMessage(5);
                    } else {
                        UpdateDataHandler.sendEmptyMessage(-1);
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
     * The first item's appendix, id, link and title become the shared picture fields in AppInfo,
     * which are then saved through the activity. An empty array leaves the fields as InitData
     * reset them.
     */
    private void FillPicData(String aData) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(new String(aData));
            JSONArray a_jsonObjectInfos = jsonObject.optJSONArray("items");
            if (a_jsonObjectInfos.length() > 0) {
                JSONObject jsonObjectN = (JSONObject) a_jsonObjectInfos.opt(0);
                AppInfo.mPicUrl = getItemData(jsonObjectN, "appendix");
                AppInfo.mPicDetailsUrl = getItemData(jsonObjectN, "id");
                AppInfo.mPicShareUrl = getItemData(jsonObjectN, "link");
                AppInfo.mPicTitle = getItemData(jsonObjectN, "title");
                mainActivity.SaveInfoPicData();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * The clicked tab button's view id is used directly as the tab index, then that tab is loaded
     * without refresh and highlighted.
     */
    public void onClick(View v) {
        mainActivity.mCurrentIndex = v.getId();
        new GetDataTask().execute(new Integer[] { mainActivity.mCurrentIndex ,0});
        mainActivity.setTableFoucs(mainActivity.mCurrentIndex, tableBtnStrs);
    }

    /**
     * 读取数据
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, String[]> {
        private int mAskIndex;
        private int mIsFlash;
        protected String[] doInBackground(Integer... params) {
            mAskIndex = params[0];
            mIsFlash = params[1];
            boolean aFlash = false;
            // params[1] equal to 1 means a pull-to-refresh; any other value is a normal load.
            if (mIsFlash==1) {
                aFlash = true;
            }
            switch (mAskIndex) {
                case OPT_YAOWEN:
                    AskNewAllData(aFlash,StockFragment.ds_.getData_url().PUBLICOPINION_IMPORTANTNEWS_URL,mAskIndex);
                    // Set after the loading thread has started, so that thread sees it only once
                    // its request has finished.
                    mIsUpdatePicData = true;
                    break;
                case OPT_GONGSI:
                    AskNewAllData(aFlash,StockFragment.ds_.getData_url().PUBLICOPINION_P5WNEWS_URL,mAskIndex);
                    break;
                case OPT_SHICHANG:
                    AskNewAllData(aFlash,StockFragment.ds_.getData_url().PUBLICOPINION_MARKET_URL,mAskIndex);
                    break;
                case OPT_KUAIXUN_INFO:
                    AskNewAllData(aFlash,StockFragment.ds_.getData_url().PUBLICOPINION_KUAIXUN_URL,mAskIndex);
                    break;
                case OPT_GONGGAO:
                    AskNewAllData(aFlash,StockFragment.ds_.getData_url().PUBLICOPINION_ANNOUNCEMENT,mAskIndex);
                    break;
                case OPT_KUAIXUN:
                    AskNewAllData(aFlash,StockFragment.ds_.getData_url().PUBLICOPINION_FASTNEWS_URL,mAskIndex);
                    break;
                case OPT_YUQING:
                    AskNewAllData(aFlash,StockFragment.ds_.getData_url().PUBLICOPINION_NEWSANALYZE_URL,mAskIndex);
                    break;
            }
            return null;
        }
    }

    /**
     * Type 0 comes from the list's more-data control, with the page number boxed in arg; other
     * types are ignored.
     */
    public void OnAction(int type, Object arg) {
        switch (type) {
            case 0:// 读取更多数据
                int page = (Integer) arg;
                switch (mainActivity.mCurrentIndex) {
                    case 0:
                        loadMoreData(page, StockFragment.ds_.getData_url().PUBLICOPINION_IMPORTANTNEWS_URL);
                        break;
                    case 1:
                        loadMoreData(page, StockFragment.ds_.getData_url().PUBLICOPINION_P5WNEWS_URL);
                        break;
                    case 2:
                        loadMoreData(page, StockFragment.ds_.getData_url().PUBLICOPINION_MARKET_URL);
                        break;
                    case 3:
                        loadMoreData(page, StockFragment.ds_.getData_url().PUBLICOPINION_MONEY_URL);
                        break;
                    case 4:
                        loadMoreData(page, StockFragment.ds_.getData_url().PUBLICOPINION_ANNOUNCEMENT);
                        break;
                    case 5:
                        loadMoreData(page, StockFragment.ds_.getData_url().PUBLICOPINION_FASTNEWS_URL);
                        break;
                    case 7:
                        loadMoreData(page, StockFragment.ds_.getData_url().PUBLICOPINION_NEWSANALYZE_URL);
                        break;
                }
                break;
            default:
                break;
        }
    }

    //进度条
    public void showWaitDialog(Context activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("正在下载...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                isCanceled=true;
            }
        });

    }

    //文件打开
    public Intent getPdfFileIntent(String path){
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(path));
        if(path.endsWith(".doc")){
            i.setDataAndType(uri, "application/msword");
        }else {
            i.setDataAndType(uri, "application/pdf");
        }
        return  i;
    }

    /**
     * mDownLoadType 0 delegates to SimpleDownload and reports through mIsOk. Other types stream
     * the file themselves, report percent progress and stop when isCanceled is set.
     */
    private class UpgradeDownloadTask extends AsyncTask<String, Integer, File> {
        private boolean mIsOk;
        private Context activity;
        private int mDownLoadType;  // 0: pdf
        public UpgradeDownloadTask(Context activity,int type) {
            this.activity = activity;
            mDownLoadType = type ;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog(activity);
            mIsOk = false;
        }

        @Override
        protected void onPostExecute(File result) {
            // Type 0 opens localfile only if mIsOk; if no app can view it, an error dialog appears
            // after the launch fails.
            if (mDownLoadType==0) {
                if (mIsOk) {
                    Intent intent = getPdfFileIntent(localfile);
                    try {
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        mainActivity.showErrorDialog("未找到可打开文件的程序！");
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    mainActivity.showErrorDialog("下载失败");
                }
            } else {
                // Streaming downloads open the file only when one was produced and the dialog was
                // not dismissed; after a dismissal only the message text changes.
                if ((result != null)&&(!isCanceled)) {
                    Intent intent = getPdfFileIntent(localfile);
                    try {
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        mainActivity.showErrorDialog("未找到可打开文件的程序！");
                    }
                    dialog.dismiss();
                }else if(isCanceled){
                    dialog.setMessage("下载失败...");
                }
            }
            super.onPostExecute(result);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // Progress updates can come only from the streaming branch; each one rewrites the
            // dialog message with the percent.
            if (values != null && values[0] != null) {
                dialog.setMessage("正在下载文件，请稍后..."
                        + values[0] + "%");
            }
        }

        @Override
        protected File doInBackground(String... params) {
            // params[0] is the URL, trimmed, and params[1] is the target path. The type 0 branch
            // ignores params[1] and always writes localfile.
            String strPath = params[0].trim();
            String filePath = params[1];
            InputStream is = null;
            URL myURL = null;
            try {
                myURL = new URL(strPath);
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return null;  //url error
            }
            File myTempFile = null;
            // A string that parses as a URL but is not http or https is only logged, and the task
            // returns null.
            if (!URLUtil.isNetworkUrl(strPath)) {
                Log.i("", "服务器地址错误！");
            } else if (mDownLoadType==0){
                try {
                    mIsOk = SimpleDownload.download(strPath, localfile) ;
                } catch (IOException e) {
                    e.printStackTrace();
                    mIsOk = false;
                    return null;
                }
            } else {
                FileOutputStream outf = null;
                try {
                    URLConnection conn = myURL.openConnection();
                    conn.connect();
                    is = conn.getInputStream();
                    if (is == null) {
                        return  myTempFile;
                    }

                    // A content length below 1, either unknown (-1) or zero, ends the download
                    // before any file is created.
                    int fileLength = conn.getContentLength();
                    if (fileLength < 1){
                        return myTempFile;
                    }

                    myTempFile = new File(filePath);
                    outf = new FileOutputStream(myTempFile);
                    byte buf[] = new byte[1024];
                    int downloadSize = 0;
                    int readLen = 0;
                    int count = 0;

                    while ((readLen = is.read(buf)) != -1) {
                        // Checked before each write, so dismissing the dialog stops the copy after
                        // the current block.
                        if (isCanceled){//已经取消，停止下载
                            break;
                        }
                        ++count;

                        downloadSize += readLen;
                        outf.write(buf, 0, readLen);
                        // Integer percent of bytes so far; 51200 of 204800 bytes gives 25.
                        final int progress = downloadSize * 100
                                / fileLength;
                        publishProgress(new Integer[] { progress });
                    }// end while
                    publishProgress(new Integer[] { 100 });
                } catch (IOException e) {
                    e.printStackTrace();
                    myTempFile = null;
                    return myTempFile;

                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (Exception e) {
                        Log.e("NewsListActivity download file error:", e
                                + "");
                    }
                }
            }// end if
            return myTempFile;
        }
    }

    /**
     * Marks the id read in memory so the adapter shows it at once, then stores it with a "yyyyMMdd
     * HH:mm:ss" timestamp. Any failure is only printed.
     */
    private void saveReadHistory(String a_idStr) {
        try {
            SimpleDateFormat formatR = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
            String timeStr = formatR.format(new Date());
            if (readHistoryHsTable!=null   ){
                readHistoryHsTable.put(a_idStr, true);
            }
            RecordStoreManager.getInstance().insertUserReadInfoRecord(a_idStr,timeStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves the static flag so that onCreate can restore it.
        savedInstanceState.putBoolean("CheckUpdateBoolean",isCheckUpdate);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Redraws the list so rows opened in the detail screen appear as read, and starts the update
     * check if it has not run. It also replays a notice that arrived while the activity was not
     * shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mInfoAdapter!=null) {
            mInfoAdapter.notifyDataSetChanged();
        }
        if (!isCheckUpdate) {
            checkUpdateNotice();
        }
        if (mStrUpdateContent!=null && mStrUpdateContent.length()>0) {
            showUpdateHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns the installed versionName, or "" when it is null, empty or the lookup fails.
     */
    private String getAppVersionName(){
        String versionName = "";
        try {
            PackageManager pm = mainActivity.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(mainActivity.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Sets the flag on the new thread before asking, so later resumes do not start a second
     * request. The reply is stored and then handed to showUpdateHandler.
     */
    private void checkUpdateNotice() {
        new Thread() {
            public void run() {
                isCheckUpdate = true;
                CommandManager.getInstance().askAppVersionUpdateStr(new CommandListener() {
                    public void onError(String message) {
                        Log.e("news_app", "check version update fail.");
                    }

                    public void onReceive(CommandReceiveData data) {
                        String a_str = data.getM_strString();
                        mStrUpdateContent = a_str;
                        showUpdateHandler.sendEmptyMessage(0);
                    }
                });

            }
        }.start();
    }


    /**
     * Acts only while the activity is shown; otherwise the content is kept for onResume. It needs
     * status "200" and an "androiditem" whose version CheckVersionUpdate.isNewer rates above the
     * installed one. The content is cleared after any attempt, even a parse failure.
     */
    private Handler showUpdateHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mainActivity.isShow) {
                try {
                    JSONObject jsonObject = new JSONObject(
                            mStrUpdateContent);
                    String result = jsonObject.optString("status");
                    if ("200".equals(result)) {
                        JSONObject jsonObjectAndroid = jsonObject
                                .optJSONObject("androiditem");
                        String a_ver = jsonObjectAndroid
                                .optString("version");
                        String a_content = jsonObjectAndroid
                                .optString("content");
                        String a_url = jsonObjectAndroid.optString("url");
                        if (CheckVersionUpdate.isNewer(a_ver, getAppVersionName())){
                            showActivityAlert(a_content, a_url);
                        }
                    }
                } catch (Exception e) {
                }
                mStrUpdateContent = "";
            }
        }
    };
    private void showActivityAlert(String content, final String dlUrl) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle("更新提示");
        dialog.setMessage(content);
        dialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                if (dlUrl!=null) {
                    if (dlUrl.length() >0) {
                        String a_url = dlUrl;
                        if (!a_url.startsWith("http://")) {
                            a_url = "http://" + a_url;
                        }
                        pBar = new ProgressDialog(getActivity());
                        pBar.setTitle("正在下载");
                        pBar.setMessage("请稍候...");
                        pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        downFile(a_url);
                    }
                }
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    /**
     * Shows the spinner, then on a new thread GETs the URL with Apache HttpClient and copies the
     * body to UPDATE_APKNAME in external storage. It finishes with down() on success or
     * downFailed() on an I/O or protocol error.
     */
    void downFile(final String url) {
        pBar.show();

        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();

                HttpGet get = new HttpGet(url);

                HttpResponse response;

                try {

                    response = client.execute(get);

                    HttpEntity entity = response.getEntity();

                    entity.getContentLength();

                    InputStream is = entity.getContent();

                    FileOutputStream fileOutputStream = null;
                    if (is != null) {

                        File file = new File(Environment.getExternalStorageDirectory(), UPDATE_APKNAME);

                        fileOutputStream = new FileOutputStream(file);

                        byte[] buf = new byte[1024];

                        int ch = -1;

                        int count = 0;

                        while ((ch = is.read(buf)) != -1) {

                            fileOutputStream.write(buf, 0, ch);

                            count += ch;

                        }

                    }

                    fileOutputStream.flush();

                    if (fileOutputStream != null) {

                        fileOutputStream.close();

                    }

                    down();

                } catch (ClientProtocolException e) {

                    e.printStackTrace();
                    downFailed();

                } catch (IOException e) {

                    e.printStackTrace();
                    downFailed();

                }
            }
        }.start();

    }

    /**
     * Checks the signature on the calling worker thread, then switches to the UI thread through
     * showUpdateHandler.post. A file that does not match is deleted and reported as a failed
     * download.
     */
    void down() {

        final File apkFile = new File(Environment.getExternalStorageDirectory(), UPDATE_APKNAME);
        final boolean signatureMatches = isSignedLikeThisApp(apkFile);

        showUpdateHandler.post(new Runnable() {

            public void run() {

                pBar.cancel();

                if (signatureMatches) {
                    update();
                } else {
                    apkFile.delete();
                    Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
                }

            }

        });

    }

    /**
     * Hides the spinner and shows the failure toast on the UI thread, because it is called from
     * the download thread.
     */
    void downFailed() {
        showUpdateHandler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                Toast.makeText(getActivity(), "下载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * getPackageArchiveInfo returns null for a file it cannot parse. The APK passes only with the
     * same package name and signature arrays equal element by element, in the same order, to the
     * installed app's.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = mainActivity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(mainActivity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return mainActivity.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
            return false;
        }
    }

    /**
     * Hands the downloaded file to the system package installer through a view intent with the APK
     * MIME type.
     */
    void update() {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), UPDATE_APKNAME)),

                "application/vnd.android.package-archive");

        startActivity(intent);
    }

    /**
     * Turns flings into four swipe callbacks that do nothing here; setupviews overrides the right
     * and left ones to change tabs.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;
        private int SWIPE_THRESHOLD;
        private int SWIPE_VELOCITY_THRESHOLD;
        public OnSwipeTouchListener(int x_delta ,int x_velocity) {
            gestureDetector = new GestureDetector(new GestureListener());
            SWIPE_THRESHOLD = x_delta;
            SWIPE_VELOCITY_THRESHOLD = x_velocity;
        }

        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Every event goes through the detector, and its result is returned as whether the
            // touch was handled.
            return gestureDetector.onTouchEvent(motionEvent);
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown makes onTouch report the down event as handled.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = true;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // A fling counts when horizontal travel is over the distance threshold,
                    // horizontal speed is at least the velocity threshold and vertical drift is
                    // under 200. A move of -150 x with 50 y and speed 300 is a left swipe.
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) >= SWIPE_VELOCITY_THRESHOLD && Math.abs(diffY)<200) {
                        // A positive diffX means the finger moved right.
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    } else  {
                        // Flings that fail the test are reported as unhandled; the top and bottom
                        // callbacks are never called from here.
                        result = false;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                return result;
            }
        }

        /**
         * Empty hooks that callers override; this class gives them no behaviour of their own.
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
