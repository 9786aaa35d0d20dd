/*
 * Shows a tabbed list of video programs with pull-to-refresh, paging and a tap-to-play link. The
 * tab index lives in the activity's mCurrentIndex. A tab tap, swipe or refresh starts GetDataTask,
 * which hands off to a worker thread in NewrequestRSSFeed. That thread reads the cache or calls
 * the data service under a lock on StockFragment.ds_, parses the JSON into a copy of the rows and
 * posts a status code with that copy to UpdateDataHandler, which swaps it into
 * mainActivity.mListData on the main thread and rebuilds the adapter. Load-more requests arrive
 * through OnAction and take the parallel path of loadMoreData and fillMoreData.
 */
package fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.galbetor.activity.R;
import com.galbetor.activity.StocksActivity;
import com.galbetor.activity.VideoPlayActivity;
import com.galbetor.base.AppInfo;
import com.galbetor.base.AppOper;
import com.galbetor.base.ListObjectItem;
import com.galbetor.myviews.MyHorizontalScrollView1;
import com.galbetor.utils.InputStreamUtils;
import com.galbetor.utils.MyListView;
import com.galbetor.utils.NetUtil;
import com.galbetor.video.ImageDownloader;
import com.galbetor.video.VideoAdapter;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频列表界面
 */
public class VideoFragment extends Fragment implements AppOper, View.OnClickListener {
    
    /**
     * Prefix that ChangePicUrl puts before an image path when an item's icon arrives as an img tag
     * with a relative path.
     */
    protected String mImageBaseUrl = ""; // 图片url前缀
    /**
     * Paging figures from the last parsed reply's page object; fillData and fillMoreData multiply
     * page number by page size and compare the product with the total to decide whether the
     * load-more footer stays.
     */
    private int mCurPageNum;
    private int mCurPageSize, mTotalCount;

    private MyListView mVideoListView;
    private VideoAdapter mVideoAdapter;

    /**
     * A successful list load on the current tab also requests the live stream address only while
     * this is true; it is cleared before that request, so the request runs once per setting.
     */
    private boolean mIsUpdatePicData; // 判断是否需要更新直播播放地址

    private ImageView nextBtnIV;
    MyHorizontalScrollView1 myHScrollView;
    /**
     * Host activity, set in onCreate; view lookups, the shared rows, the current tab index and the
     * wait dialog all go through it, so it must be set before onActivityCreated runs setupviews.
     */
    private MainActivity mainActivity;
    /**
     * Tab labels; a tab's position here is both its view id and its index value, and the length
     * bounds the swipe clamping and the click range check.
     */
    String[] tableBtnStrs ={" 中国股市报告 "," 投资论道 "," 舆情与传闻求证 "," 远观今盘 "," 新财富时间 "," 新财富夜谈 "};
    /**
     * Item count of the last parsed reply; fillData treats exactly 15 as a full page that may have
     * more after it.
     */
    private int backCount = 0; // 本次返回的条数
    
    /** 操作指令 **/
    private static final int OPT_ZGGSBG = 0;    // 中国股市报告
    /**
     * Values 0 to 5 match the positions in tableBtnStrs, so switching on mCurrentIndex picks the
     * request for the tab on screen.
     */
    private static final int OPT_TZLD = 1;      // 投资论道
    private static final int OPT_YQYCWQZ = 2;   // 舆情与传闻求证
    private static final int OPT_YGJP = 3;      // 远观今盘
    private static final int OPT_HQCJDSY = 4;   // 环球财经
    private static final int OPT_XCFYT = 5;     // 新财富夜谈
    
    /**
     * These values lie outside the tab positions; AskData and GetDataTask still map each of them
     * to its own request.
     */
    private static final int OPT_KSDJ = 10; // 开市点将
    private static final int OPT_JYBXS = 11; // 今夜不下班
    private static final int OPT_YDGZZ = 12;
    /** 异步更新数据 **/
    protected Handler UpdateDataHandler; // 更新数据的线程

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        

        View view = inflater.inflate(R.layout.video_list, null);
        return view;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because FindViews looks views up through the
        // activity, which finds this fragment's views only once they are attached.
        setupviews();
    }
    
    private void setupviews() {
        mainActivity.findTitleVies();
        mainActivity.titleTV.setText("视频");
        
        FindViews();
        // InitData must run before the message below because it creates UpdateDataHandler; it also
        // resets the tab index to 0, so the first task loads the first tab.
        InitData();
        mainActivity.addTableButtons(tableBtnStrs,this,false);
        UpdateDataHandler.sendEmptyMessage(6);
        // Flag 0 lets the load read the local cache; the pull-to-refresh path passes 1 instead.
        new GetDataTask().execute(mainActivity.mCurrentIndex, 0);

        // A swipe moves one tab and then calls onClick with a throwaway view whose id is the new
        // index, so the load follows the same path as tapping a tab.
        mVideoListView.setOnTouchListener(mainActivity.new OnSwipeTouchListener(100, 100) {
            public void onSwipeRight() {
                mainActivity.mCurrentIndex--;
                // At index 0 a right swipe is clamped back and nothing reloads.
                if (mainActivity.mCurrentIndex < 0) {
                    mainActivity.mCurrentIndex = 0;
                } else {
                    // Scrolls so the tab left of the new one sits at the bar's left edge; going
                    // from 3 to 2, for example, scrolls to button 1's left offset.
                    if (mainActivity.mCurrentIndex >= 1) {
                        int x = mainActivity.m_btnToolsBar[mainActivity.mCurrentIndex - 1].getLeft();
                        myHScrollView.scrollTo(x, 0);
                    } else {
                        int x = mainActivity.m_btnToolsBar[mainActivity.mCurrentIndex].getLeft();
                        myHScrollView.scrollTo(x, 0);
                    }
                    View view = new View(mainActivity);
                    view.setId(mainActivity.mCurrentIndex);
                    onClick(view);
                }
            }

            public void onSwipeLeft() {
                mainActivity.mCurrentIndex++;
                // Clamped at the last tab, index 5 with six labels, and nothing reloads.
                if (mainActivity.mCurrentIndex > tableBtnStrs.length - 1) {
                    mainActivity.mCurrentIndex = tableBtnStrs.length - 1;
                } else {
                    // The bar scrolls only once the new index passes 2, again to the left edge of
                    // the tab before it, so moves among the first tabs leave the bar where it is.
                    if (mainActivity.mCurrentIndex > 2) {
                        int x = mainActivity.m_btnToolsBar[mainActivity.mCurrentIndex - 1].getLeft();
                        myHScrollView.scrollTo(x, 0);
                    }
                    View view = new View(mainActivity);
                    view.setId(mainActivity.mCurrentIndex);
                    onClick(view);
                }
            }

            public void onSwipeTop() {
            }

            public void onSwipeBottom() {
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActivity = (MainActivity) getActivity();
    }
    
    private void FindViews() {
        mVideoListView = (MyListView) mainActivity.findViewById(R.id.VideoListView);
        // A cache color hint of 0 is transparent, so the list background is not painted over while
        // scrolling.
        mVideoListView.setCacheColorHint(0);
        // 设置该listView的网络操作监听
        mVideoListView.setListener(this);

        nextBtnIV = (ImageView) mainActivity.findViewById(R.id.nextBtnIV);
        myHScrollView = (MyHorizontalScrollView1) mainActivity.findViewById(R.id.toogelsbar_ScrollView);
        nextBtnIV.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                int tempX = myHScrollView.getScrollX();
                // Each press moves the tab bar a fifth of the activity width further right; with a
                // width of 1080 it scrolls 216 pixels past the current offset. The arrow shows as
                // disabled once the bar cannot scroll further.
                myHScrollView.scrollTo(mainActivity.activityWid/5+tempX,0);
                if(!myHScrollView.isScrollable()){
                    nextBtnIV.setBackgroundResource(R.drawable.tablebar_arrow_disable);
                }
            }
        });
        myHScrollView.getView();
        // Keeps the arrow image in step with the scroll position: disabled at the end of the bar,
        // enabled at the start and while moving.
        myHScrollView.setOnScrollListener(new MyHorizontalScrollView1.OnScrollListener() {
            @Override
            public void onTop() {
                nextBtnIV.setBackgroundResource(R.drawable.tablebar_arrow);
            }

            @Override
            public void onScroll() {
                             nextBtnIV.setBackgroundResource(R.drawable.tablebar_arrow);
            }

            @Override
            public void onBottom() {
                         nextBtnIV.setBackgroundResource(R.drawable.tablebar_arrow_disable);
            }

            @Override
            public void onAutoScroll(int l, int t, int oldl, int oldt) {
            }
        });
    }
    
    private void InitData() {
        mIsUpdatePicData = false;
        // A fresh empty list; worker threads copy it and the handler replaces it, so rows from
        // before this call are dropped.
        mainActivity.mListData = new ArrayList<ListObjectItem>();

        mainActivity.imageDownloader = new ImageDownloader(mainActivity);
        mainActivity.mCurrentIndex = VideoFragment.OPT_ZGGSBG;

        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter index is position minus one, so position 1 opens row 0.
                if (position <= mainActivity.mListData.size()) {
                    ListObjectItem aVideoInfo = (ListObjectItem) mVideoAdapter.getItem(position - 1);
                    String url = aVideoInfo.getLink();
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // The player reads its address, thumbnail and title from these three keys.
                    bundle.putString("playurl", url);
                    bundle.putString("linkpicurl", aVideoInfo.getlinkPic());
                    bundle.putString("playtitle", aVideoInfo.getTitle());
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), VideoPlayActivity.class);
                    VideoFragment.this.startActivity(intent);
                }
            }
        });

        mVideoListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            public void onRefresh() {
                // Passes 1, so this load skips the cache and AskNewAllData shows no wait dialog.
                new GetDataTask().execute(mainActivity.mCurrentIndex, 1);
            }
        });

        // 数据更新
        mainActivity.mTitleFlashButtonTextView.setVisibility(View.VISIBLE);
        mainActivity.mTitleFlashButtonTextView.setBackgroundResource(R.drawable.refresh_icon);
        mainActivity.mTitleFlashButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVideoListView.ReflashData();
            }
        });

        // 打开侧滑菜单
        mainActivity.mTitleBackButtonTextView.setVisibility(View.VISIBLE);
        mainActivity.mTitleBackButtonTextView.setBackgroundResource(R.drawable.menu_slider);
        mainActivity.mTitleBackButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	mainActivity.toggle();
            }
        });

        // Created on the main thread, so its messages are handled there, turning the worker
        // threads' codes into UI changes: -1 no network, 0 failed or empty load, 1 refreshed list,
        // 2 appended page, 3 exception during load, 4 no further page, 6 show the wait dialog.
        // Every message first closes the wait dialog, so 6 closes and then reopens it.
        UpdateDataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mainActivity.closeWait();
                // Rows come as a new list filled by the loading thread; it is put in place here.
                if (msg.obj != null) {
                    mainActivity.mListData = (ArrayList<ListObjectItem>) msg.obj;
                }
                int state = msg.what;

                if (state >= 0) {// 如果目前状态是有网络的
                    switch (msg.what) {
                        case 1:// 更新数据成功
                            // Builds from mListData, so it must come after the swap of msg.obj at
                            // the top of this method.
                            fillData();
                            mVideoListView.onRefreshComplete(
                                    "上次更新于" + mainActivity.SaveLastFlashTime(tableBtnStrs, tableBtnStrs[mainActivity.mCurrentIndex]));
                            long lasttime = mainActivity.GetLastFlashTime(tableBtnStrs,
                                    tableBtnStrs[mainActivity.mCurrentIndex]);
                            long currenttime = System.currentTimeMillis();
                            long timeDiff = Math.abs(currenttime - lasttime);
                            // 距上次刷新超过一小时则重新刷新
                            if (timeDiff >= MainActivity.AUTO_FLASH_TIME) {
                                mVideoListView.ReflashData();
                            }
                            break;
                        case 0:// 数据更新失败
                            // 处理更新失败的情况
                            if (mVideoListView != null) {
                                mVideoListView.RefreshMoreDataButton();
                                mVideoListView.changeHeaderViewByState();
                            }
                            // An adapter with two or fewer entries counts as having no data; the
                            // list is hidden and a no-data toast replaces the failure toast.
                            if (mVideoListView != null && mVideoListView.getAdapter() != null && mVideoListView.getAdapter().getCount() <= 2) {
                                mVideoListView.setVisibility(View.GONE);
                                Toast.makeText(mainActivity, "对不起，暂无相关数据", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mainActivity, "数据更新失败", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 2:// 数据下载成功
                            fillMoreData();
                            break;
                        case 3: // 数据下载出错
                            if (mVideoListView != null) {
                                mVideoListView.RefreshMoreDataButton();
                                mVideoListView.changeHeaderViewByState();
                            }
                            break;
                        case 4:
                            if (mVideoListView != null) {
                                mVideoListView.RefreshMoreDataButton();
                                mVideoListView.changeHeaderViewByState();
                            }
                            Toast.makeText(mainActivity, "对不起，暂无更多数据", Toast.LENGTH_SHORT).show();
                            break;
                        case 6:// 更新数据开始前的准备
                            mainActivity.showWaiting();
                            break;
                    }
                } else {// 出现异常，直接返回刷新完成
                    Toast.makeText(mainActivity, "获取数据失败", Toast.LENGTH_SHORT).show();
                    // Resets only the pull header; rows already shown stay as they were.
                    mVideoListView.changeHeaderViewByState();
                }
            }
        };
    }

    /**
     * The wait dialog appears only for loads that may use the cache. The request runs on a new
     * thread, so this returns at once.
     */
    private void AskNewAllData(final boolean aIsFlash, final String url, final int aLastIndex) {
        // 非刷新时显示等待框
        if (!aIsFlash) {
            UpdateDataHandler.sendEmptyMessage(6);
        }
        NewrequestRSSFeed(aIsFlash, url, aLastIndex);
    }

    /**
     * 获取视频json数据
     */
    protected void NewrequestRSSFeed(final boolean aIsFlash, final String aUrl, final int aLastIndex) {
        // A cache hit skips the network. A network reply is written back to the cache under aUrl
        // only when it yields at least one row.
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    InputStream input = null;
                    String url = aUrl;
                    if (!aIsFlash) {
                        // 从缓存里获取数据
                        input = mainActivity.imageDownloader.GetInfoDataFromLocal(url);
                    }
                    String wholeJson = null;
                    // 正在创建或数据不存在
                    if (input == null) {
                        if (NetUtil.isNetworkAvailable(getActivity())) {// 有网络
                            // AskData stores its reply in the shared json manager of ds_. The
                            // string is read under the same lock, so another loading thread
                            // cannot replace the reply in between.
                            synchronized (StockFragment.ds_) {
                                if (!AskData(1)) {// 联网获取数据
                                    UpdateDataHandler.sendEmptyMessage(0);
                                    return;
                                }
                                mainActivity.mIsUpdateFromNet = true;
                                wholeJson = StockFragment.ds_.getJsonManager().getJsonString();
                            }
                        } else {// 无网络
                            // With neither a cache hit nor a network, wholeJson stays null, so
                            // when the tab is unchanged the handler gets -1 followed by 0.
                            UpdateDataHandler.sendEmptyMessage(-1);
                        }
                    } else {
                        mainActivity.mIsUpdateFromNet = false;
                        wholeJson = InputStreamUtils.InputStreamTOString(input);
                    }
                    // aLastIndex is the tab that started this load; if the user has switched tabs
                    // since, the result is dropped and no message is sent, leaving the UI to the
                    // newer load.
                    if (aLastIndex == mainActivity.mCurrentIndex) {// 保证异步线程加载的数据和界面当前的数据为同一类别
                        if (wholeJson != null) {
                            // 填充数据
                            ArrayList<ListObjectItem> list = fillData(wholeJson, false);
                            // An empty result counts as a failure and nothing is cached.
                            if (list.size() == 0) {
                                UpdateDataHandler.sendEmptyMessage(0);
                            } else {
                                // 将数据保存到本地
                                if (mainActivity.mIsUpdateFromNet) {
                                    input = InputStreamUtils.StringTOInputStream(wholeJson);
                                    mainActivity.imageDownloader.SaveInfoDataFromLocal(url, input);
                                }
                                // 返回下载成功信息
                                UpdateDataHandler.obtainMessage(1, list).sendToTarget();
                            }
                        } else {
                            UpdateDataHandler.sendEmptyMessage(0);
                        }
                        // 加载直播url
                        if (mIsUpdatePicData) {
                            mIsUpdatePicData = false;
                            loadLiveUrlData(StocksActivity.ds_.getData_url().VIDEO_FORTUNEWORLD_LIVE_URL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "网络连接异常！";
                    mainActivity.errorHandler.sendMessage(msg);
                    // The activity's error handler shows the message, and code 3 resets the list
                    // header and footer without a toast from UpdateDataHandler.
                    UpdateDataHandler.sendEmptyMessage(3);
                }
            }
        };
        t.start();
    }

    /**
     * 上拉加载数据
     * 
     * aUrl ：数据访问的连接
     */
    private void loadMoreData(final int page, final String aUrl) {
        // Fetches the given page for the current tab; the rows are appended to a copy and sent as
        // 2, or the handler gets 4 when the request fails and 0 when the page yields no rows.
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // Starts empty rather than null. With no network the -1 is followed by a parse
                    // of the empty string; fillData then fails and returns the current rows
                    // unchanged, which go out as 2, or as 0 when nothing is shown yet.
                    String wholeJson = "";
                    if (NetUtil.isNetworkAvailable(mainActivity)) {// 有可用的网络
                        synchronized (StockFragment.ds_) {
                            // Must run inside this lock, because AskData leaves its reply in the
                            // shared json manager read on the next line.
                            if (!AskData(page)) {
                                UpdateDataHandler.sendEmptyMessage(4);
                                return;
                            }
                            wholeJson = StockFragment.ds_.getJsonManager().getJsonString();
                        }
                    } else {// 没有可用的网络
                        UpdateDataHandler.sendEmptyMessage(-1);
                    }
                    if (wholeJson != null) {
                        // 填充加载的数据
                        ArrayList<ListObjectItem> list = fillData(wholeJson, true);
                        // 判断是否有数据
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
                    // An exception is reported only through the activity's error handler;
                    // UpdateDataHandler gets no message on this path.
                    mainActivity.errorHandler.sendMessage(msg);
                }
            }
        };
        t.start();
    }
    
    /**
     * @param page 页码
     * @return 数据查询结果
     */
    private boolean AskData(int page) {
        boolean aIsOk = false;
        switch (mainActivity.mCurrentIndex) {
            case OPT_ZGGSBG://中国股市报告
                aIsOk = StockFragment.ds_.Video_FortuneworldStockreport(mainActivity.getParaString(page));
                break;
            case OPT_TZLD://投资论道
                aIsOk = StockFragment.ds_.Video_FortuneworldInvestforum(mainActivity.getParaString(page));
                break;
            case OPT_YQYCWQZ://舆情与传闻求证
                aIsOk = StockFragment.ds_.Video_FortuneworldYQYCWQZ(mainActivity.getParaString(page));
                break;
            case OPT_YGJP://远观今盘
                aIsOk = StockFragment.ds_.Video_FortuneworldYGJP(mainActivity.getParaString(page));
                break;
            case OPT_HQCJDSY://环球财经
                aIsOk = StockFragment.ds_.Video_FortuneworldWorldfinance(mainActivity.getParaString(page));
                break;
            case OPT_XCFYT:	//新财富夜谈
                aIsOk = StockFragment.ds_.Video_FortuneworldReport(mainActivity.getParaString(page));
                break;
            case OPT_JYBXS:	//今夜不下班
                aIsOk = StockFragment.ds_.Video_FortuneworldTonightjob(mainActivity.getParaString(page));
                break;
            case OPT_YDGZZ:
                aIsOk = StockFragment.ds_.Video_Stocktrace(mainActivity.getParaString(page));
                break;
            case OPT_KSDJ:	//开市点将
                aIsOk = StockFragment.ds_.Video_Stockopen(mainActivity.getParaString(page));
                break;
        }
        return aIsOk;
    }

    /**
     * 填充刷新的数据
     * @param jsonText 数据内容
     * @param isMore 是否是加载更多
     */
    @SuppressWarnings("deprecation")
    private synchronized ArrayList<ListObjectItem> fillData(String jsonText, boolean isMore) {
        // For a load-more call the copy keeps every current row and new items go after them; for a
        // refresh it is cleared once the page object parses. Example: 15 rows shown and a page of
        // 15 more gives 30.
        ArrayList<ListObjectItem> list = new ArrayList<ListObjectItem>(mainActivity.mListData);
        // 处理json数据
        try {
            // Runs on worker threads and fills a copy of mListData, which the UI thread puts in
            // place when it handles the result message.
            JSONObject jsonObject = new JSONObject(new String(jsonText));
            // A missing page object throws here, before the clear, so a refresh then returns the
            // old rows and the handler shows them as a success.
            JSONObject aJSONObjectPage = (JSONObject) jsonObject.get("page");
            // 获取此次json中分页数据
            mCurPageNum = aJSONObjectPage.optInt("currentPageNo");
            // 获取json总条数
            mTotalCount = aJSONObjectPage.optInt("totalCount");
            // 每页真正显示的条数
            mCurPageSize = aJSONObjectPage.optInt("pageSize");
            // 加载更多，则不需要清除
            if (!isMore) {
                list.clear();
            }

            // 获取数据列表
            JSONArray a_jsonObjectInfos = jsonObject.optJSONArray("items");
            // A missing items array makes optJSONArray return null and this line throw; a refresh
            // has already cleared the copy, so it returns empty and the caller sends 0, while
            // backCount keeps its previous value.
            backCount = a_jsonObjectInfos.length();
            ListObjectItem aTempItem;
            if (a_jsonObjectInfos.length() > 0) {
                for (int i = 0; i < a_jsonObjectInfos.length(); i++) {
                    JSONObject jsonObjectN = (JSONObject) a_jsonObjectInfos.opt(i);
                    aTempItem = new ListObjectItem();
                    // get throws on a missing key. The exception is caught below, so items parsed
                    // before it stay in the list and the rest of the page is dropped. A JSON null
                    // becomes the text "null".
                    aTempItem.setlinkPic("" + jsonObjectN.get("iconUrl"));
                    aTempItem.setPubDate("" + jsonObjectN.get("publishedAt"));
                    aTempItem.setLink("" + jsonObjectN.get("videourl"));
                    aTempItem.setTitle("" + jsonObjectN.get("title"));

                    list.add(aTempItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 刷新数据的填充
     */
    @SuppressWarnings("deprecation")
    private synchronized void fillData() {
        // Rewrites image paths in mListData in place before the adapter reads them.
        ChangePicUrl();
        // A new adapter per refresh; fillMoreData reuses this one instead, so a load-more result
        // needs an earlier refresh to have set it.
        mVideoAdapter = new VideoAdapter(mainActivity, mainActivity.mListData);
        mVideoListView.setVisibility(View.VISIBLE);
        mVideoListView.setAdapter(mVideoAdapter);
        mVideoAdapter.setHaveTopImage(false);// 没有头部视频
        // 判断是否有加载更多
        if (backCount != 15) {
            mVideoListView.HideMoreDataButton();
        } else {
            // 判断是否是增加加载更多项
            int footsize = mVideoListView.getFooterViewsCount();
            if (footsize == 0 && mCurPageNum * mCurPageSize <= mTotalCount) {
                mVideoListView.ShowMoreDataButton();
            } else if (footsize > 0 && mCurPageNum * mCurPageSize >= mTotalCount) {
                mVideoListView.HideMoreDataButton();
            }
        }
    }

    /**
     * 加载更多 填充数据
     */
    @SuppressWarnings("deprecation")
    private synchronized void fillMoreData() {
        ChangePicUrl();
        // 判断全部加载完毕时候删除加载更多
        if (mCurPageNum * mCurPageSize >= mTotalCount) {
            mVideoListView.HideMoreDataButton();
        }
        mVideoListView.RefreshMoreDataButton();
        // Hands the adapter the list the handler has just swapped in, then redraws.
        mVideoAdapter.SetData(mainActivity.mListData);
        mVideoAdapter.notifyDataSetChanged();
    }
    
    /**
     * 获取直播地址
     * @param aUrl 请求地址
     */
    private void loadLiveUrlData(final String aUrl) {
        // Asks for a single item and stores its videourl in AppInfo.mVideoURLLive; with zero items
        // the previous address stays, and a failed request sends 0 to the handler.
        Thread t = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    if (NetUtil.isNetworkAvailable(mainActivity)) {// 有可用的网络
                        synchronized (StockFragment.ds_) {
                            if (!StockFragment.ds_.Video_Live("p=[currentPageNo:1;pageSize:1]")) {
                                UpdateDataHandler.sendEmptyMessage(0);
                            } else {
                                if (StockFragment.ds_.getJsonManager().getItemsCount() > 0) {
                                    AppInfo.mVideoURLLive = StockFragment.ds_.getJsonManager().getMultipleItemByName(0, "videourl");
                                }
                            }
                        }
                    } else {// 没有可用的网络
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
     * 
     * 介绍：给数据集合中的图片地址前面添加基地址
     * 
     */
    private void ChangePicUrl() {
        // Only values starting with an img tag and a parent-relative path change: substring from
        // 12 keeps the slash after the two dots and drops the last two characters. Example: <img
        // src="../a.jpg"> becomes the prefix followed by /a.jpg. Other values stay as they are.
        int size = mainActivity.mListData.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                ListObjectItem aTemp = mainActivity.mListData.get(i);
                String aStr = mainActivity.mListData.get(i).getlinkPic();
                if (!TextUtils.isEmpty(aStr) && aStr.startsWith("<img src=\"../")) {
                    aTemp.setlinkPic(mImageBaseUrl + aStr.substring(12, aStr.length() - 2));
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        // View ids in the tab range select a tab; any other view goes to the activity's click
        // handling. Selecting clears and hides the list so the old tab's rows are not shown while
        // the new load runs, and passes 0 so the cache may be used.
        if (v.getId() >= 0 && v.getId() <= tableBtnStrs.length) {
            mainActivity.setTableFoucs(v.getId(),tableBtnStrs);
            mVideoListView.setAdapter(null);
            mVideoListView.setVisibility(View.GONE);
            mainActivity.mCurrentIndex = v.getId();
            UpdateDataHandler.sendEmptyMessage(6);
            new GetDataTask().execute(mainActivity.mCurrentIndex, 0);
        } else {
            mainActivity.onClick(v);
        }
    }

    /*
     * 继承AsyncTask类的方法
     */
    private class GetDataTask extends AsyncTask<Integer, Integer, String[]> {
        /**
         * Tab index and refresh flag from execute; a flag of 1 skips the cache and the wait
         * dialog, and any other value allows both.
         */
        private int mAskIndex;
        private int mIsFlash;

        // 执行异步请求，填充数据
        @Override
        protected String[] doInBackground(Integer... params) {
            mAskIndex = params[0];
            mIsFlash = params[1];
            boolean aFlash = false;
            if (mIsFlash == 1) {
                aFlash = true;
            }

            // Each index picks the cache URL, while AskData picks the network request again from
            // mainActivity.mCurrentIndex. doInBackground only starts the worker thread through
            // AskNewAllData and returns null at once.
            switch (mAskIndex) {// json数据
                case VideoFragment.OPT_ZGGSBG: // 中国股市报告
                    AskNewAllData(aFlash, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_STOCKREPORT_URL, mAskIndex);
                    break;
                case VideoFragment.OPT_TZLD: // 投资论道
                    AskNewAllData(aFlash, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_INVESTFORUM_URL, mAskIndex);
                    break;
                case VideoFragment.OPT_YQYCWQZ: // 舆情与传闻求证
                    AskNewAllData(aFlash, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_YQYCWQZ_URL, mAskIndex);
                    break;
                case VideoFragment.OPT_YGJP: // 远观今盘
                    AskNewAllData(aFlash, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_YGJP_URL, mAskIndex);
                    break;
                case VideoFragment.OPT_HQCJDSY: // 环球财经
                    AskNewAllData(aFlash, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_WORLDFINANCE_URL, mAskIndex);
                    break;
                case VideoFragment.OPT_XCFYT: // 新财富夜谈
                    AskNewAllData(aFlash, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_REPORT_URL, mAskIndex);
                    break;
                case VideoFragment.OPT_JYBXS: // 今夜不下班
                    AskNewAllData(aFlash, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_TONIGHTJOG_URL, mAskIndex);
                    break;
                case VideoFragment.OPT_YDGZZ:
                    AskNewAllData(aFlash, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_STOCKTRACE_URL, mAskIndex);
                    break;
                case VideoFragment.OPT_KSDJ: // 开市点将
                    AskNewAllData(aFlash, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_STOCKOPEN_URL, mAskIndex);
                    break;
            }
            return null;
        }
    }

    @Override
    public void OnAction(int type, Object arg) {
        switch (type) {
            case 0:// 回传加载更多
                int page = (Integer) arg;
                switch (mainActivity.mCurrentIndex) {
                    case VideoFragment.OPT_ZGGSBG: // 中国股市报告
                        loadMoreData(page, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_STOCKREPORT_URL);
                        break;
                    case VideoFragment.OPT_TZLD: // 投资论道
                        loadMoreData(page, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_INVESTFORUM_URL);
                        break;
                    case VideoFragment.OPT_YQYCWQZ: // 舆情与传闻求证
                        loadMoreData(page, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_YQYCWQZ_URL);
                        break;
                    case VideoFragment.OPT_YGJP: // 远观今盘
                        loadMoreData(page, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_YGJP_URL);
                        break;
                    case VideoFragment.OPT_HQCJDSY: // 环球财经
                        loadMoreData(page, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_WORLDFINANCE_URL);
                        break;
                    case VideoFragment.OPT_XCFYT: // 新财富夜谈
                        loadMoreData(page, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_REPORT_URL);
                        break;
                    case VideoFragment.OPT_JYBXS: // 今夜不下班
                        loadMoreData(page, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_TONIGHTJOG_URL);
                        break;
                    case VideoFragment.OPT_YDGZZ:
                        loadMoreData(page, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_STOCKTRACE_URL);
                        break;
                    case VideoFragment.OPT_KSDJ: // 开市点将
                        loadMoreData(page, StockFragment.ds_.getData_url().VIDEO_FORTUNEWORLD_STOCKOPEN_URL);
                        break;
                }
                break;
        }
    }

}
