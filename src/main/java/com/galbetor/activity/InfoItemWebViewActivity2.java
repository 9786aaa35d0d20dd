/*
 * Shows one news item in a WebView, either by loading a remote page picked from the share URL or
 * by rendering HTML passed in the launching intent. onCreate runs FindViews, then InitData, which
 * reads the intent extras into mCurId, sharaUrl, infoTitle and mCurrentIndex and wires the bottom
 * buttons; onCreate then picks what to load and sets the title. A background path
 * (NewrequestRSSFeed) asks the request chosen by mCurrentIndex, parses the JSON into mData and
 * posts a status code to UpdateDataHandler, which reloads the page on code 1. The font dialog
 * stores its index in AppInfo.mCurInfoFontSize and rescales the WebView text, and horizontal
 * swipes close the screen or open the comment screen.
 */
package com.galbetor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galbetor.base.AppInfo;
import com.galbetor.base.GtActivity;
import com.galbetor.utils.NetUtil;

import org.json.JSONObject;

public class InfoItemWebViewActivity2 extends GtActivity {

    /**
     * Id taken from the "jumpurl" extra; when it is null or empty, onCreate renders the "Content"
     * extra instead of loading a URL. AskData also passes it to every request it makes.
     */
    private String mCurId;
    /**
     * Four slots filled by fillData, in order: title, source, publication time, content.
     */
    private String[] mData;

    private WebView mInfoConcentWebView;

    private LinearLayout mFontButtonLayout;
    private LinearLayout mShareButtonLayout;
    private LinearLayout mCommentButtonLayout;

    public final static String FONT_SIZE = "font_size";
    /**
     * Dialog labels; their positions 0 to 2 are the indexes stored in AppInfo.mCurInfoFontSize and
     * compared in FindViews and showAlertColor.
     */
    private final String[] mSelectItemArray = {"小字体", "中字体", "大字体"};
    private String activityTitle = "";
    String stockCode = "000002";
    String infoTitle = "";
    /**
     * Comes from the "shareUrl" extra and falls back to mCurId when empty; it holds either a full
     * http(s) document link or an id appended to the content page query.
     */
    String sharaUrl = "";
    /**
     * Static, so one value is shared by every instance of this activity in the process.
     */
    static boolean showCommentHit;

    /**
     * Holds the dialog's pending choice until it is confirmed, so cancelling leaves AppInfo
     * unchanged.
     */
    public int tempSelect = 0;

    private static boolean isWebUrl(String url) {
        if (url == null)
            return false;
        String scheme = Uri.parse(url.trim()).getScheme();
        return scheme != null && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * aContent is inserted as markup inside a minimal html/body shell, so any tags it holds are
     * rendered rather than shown as text.
     */
    private void setTextToWebContentView(String aContent) {
        // Given as is, not as a data: URL, so a '#' or '%' in the text is shown and not decoded.
        mInfoConcentWebView.loadDataWithBaseURL(null, "<html><body>" + aContent + "</body></html>", "text/html", "UTF-8", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infoitem_web);
        // FindViews must run before InitData, because InitData sets the font size on the WebView
        // and attaches listeners to the layouts that FindViews looks up.
        findTitleVies();
        FindViews();
        InitData();

        // With an id, a web URL containing ".pdf" or ".doc" in any case is loaded directly;
        // anything else is treated as an id on the content page query, e.g. sharaUrl "12345"
        // becomes "...content2.html?id=12345".
        if (mCurId != null && mCurId.length() > 0) {
            if (sharaUrl != null && isWebUrl(sharaUrl) && (sharaUrl.toLowerCase().contains(".pdf") || sharaUrl.toLowerCase().contains(".doc")))
                mInfoConcentWebView.loadUrl(sharaUrl);
            else
                mInfoConcentWebView.loadUrl(" http://3g.news-portal.example/content2.html?id=" + sharaUrl);

        } else {
            //如果没有ID号、需要显示传入的数据
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Missing keys leave these empty; only the content is displayed, and the date and
                // title are read but not shown here.
                String aPubDate = "";
                String aTitle = "";
                String aContent = "";

                if (bundle.containsKey("PubDate"))
                    aPubDate = bundle.getString("PubDate");

                if (bundle.containsKey("Title"))
                    aTitle = bundle.getString("Title");

                if (bundle.containsKey("Content"))
                    aContent = bundle.getString("Content");
                setTextToWebContentView(aContent);
            }
        }


        // The default title applies only when extras exist but lack the key; with no extras at
        // all, activityTitle stays "".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("activityTitle"))
                activityTitle = bundle.getString("activityTitle");
            else
                activityTitle = "财经资讯";
        }
        titleTV.setText(activityTitle);

        // The thresholds are 100 px of horizontal travel and 100 px/s of fling velocity.
        mInfoConcentWebView.setOnTouchListener(new OnSwipeTouchListener(100, 100) {
            public void onSwipeTop() {
            }

            public void onSwipeRight() {

                // Ends the screen the same way the title back button does: finish, then a
                // synthetic back key-up passed to onKeyDown.
                InfoItemWebViewActivity2.this.finish();
                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                InfoItemWebViewActivity2.this.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
            }

            // Opens the comment screen with the same extras the comment button sends.
            public void onSwipeLeft() {
                Intent intent = new Intent();
                intent.setClass(InfoItemWebViewActivity2.this, InfoItemCYViewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("shareUrl", sharaUrl);
                mBundle.putString("title", infoTitle);
                intent.putExtras(mBundle);
                InfoItemWebViewActivity2.this.startActivity(intent);
            }

            public void onSwipeBottom() {
            }
        });
        showCommentHit = true;

        if (!showCommentHit) {
            Toast.makeText(this, "向左滑动可以评论", Toast.LENGTH_LONG).show();
            showCommentHit = true;
        }
    }

    /**
     * Shows the title back button with the back drawable; a click finishes the screen and forwards
     * a back key event.
     */
    private void InitTitle() {
        mTitleBackButtonTextView.setVisibility(View.VISIBLE);
        mTitleBackButtonTextView.setBackgroundResource(R.drawable.title_back);
        mTitleBackButtonTextView.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                InfoItemWebViewActivity2.this.finish();

                KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                InfoItemWebViewActivity2.this.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
            }
        });
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void FindViews() {

        mInfoConcentWebView = (WebView) findViewById(R.id.InfoConcentWebView);
        // JavaScript and automatic images are on for loaded pages; zoom is supported while the
        // built-in zoom controls are off.
        mInfoConcentWebView.getSettings().setJavaScriptEnabled(true);
        mInfoConcentWebView.getSettings().setLoadsImagesAutomatically(true);
        mInfoConcentWebView.getSettings().setBuiltInZoomControls(false);
        mInfoConcentWebView.getSettings().setSupportZoom(true);
        mInfoConcentWebView.getSettings().setAllowContentAccess(true);

        int fontIndex = GetInfoFontSize();

        Log.d(FONT_SIZE, "FindViews+fontIndex" + fontIndex);

        // The saved index maps 0 to SMALLER and 2 to LARGER; every other value, including 1, gives
        // NORMAL.
        switch (fontIndex) {
            case 0:
                mInfoConcentWebView.getSettings().setTextSize(TextSize.SMALLER);
                break;
            case 2:
                mInfoConcentWebView.getSettings().setTextSize(TextSize.LARGER);
                break;
            default:
                mInfoConcentWebView.getSettings().setTextSize(TextSize.NORMAL);
                break;
        }

        // Read only so it can be logged.
        int lfontsize = mInfoConcentWebView.getSettings().getDefaultFontSize();

        Log.d(FONT_SIZE, "FindViews+lfontsize:" + lfontsize);

        // Each navigation the page starts is handed to an ACTION_VIEW intent, and returning true
        // keeps the WebView on the current page.
        mInfoConcentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intent intent = new Intent(Intent.ACTION_VIEW);        //调用系统默认浏览器
                intent.setData(Uri.parse(url));                         //打开链接
                startActivity(intent);
                return true;
            }
        });

        mFontButtonLayout = (LinearLayout) findViewById(R.id.FontButtonLayout_web);
        mShareButtonLayout = (LinearLayout) findViewById(R.id.ShareButtonLayout_web);
        mCommentButtonLayout = (LinearLayout) findViewById(R.id.CommentButtonLayout_web);

        // Clears the view with an empty body so nothing stale shows before onCreate chooses the
        // content.
        setTextToWebContentView("");
    }

    private void InitData() {
        // The saved index must lie within INFO_FONT_SIZE_ARRAY; the entry it selects becomes the
        // WebView's default font size.
        int aFontSize = AppInfo.INFO_FONT_SIZE_ARRAY[AppInfo.mCurInfoFontSize];
        mInfoConcentWebView.getSettings().setDefaultFontSize(aFontSize);

        InitTitle();

        // Reset to "" so that, without extras, onCreate takes the no-id branch; with extras but no
        // "jumpurl" key, getString returns null, which that branch also accepts.
        mCurId = "";

        mData = new String[4];

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mCurId = bundle.getString("jumpurl");
            // Selects which request AskData makes.
            mCurrentIndex = bundle.getInt("curindex");

            if (bundle.containsKey("stockCode"))
                stockCode = bundle.getString("stockCode");

            if (bundle.containsKey("infoTitle"))
                infoTitle = bundle.getString("infoTitle");

            if (bundle.containsKey("shareUrl"))
                sharaUrl = bundle.getString("shareUrl");
            // sharaUrl starts as "", so an absent or empty "shareUrl" extra both fall back to the
            // id.
            if ("".equals(sharaUrl))
                sharaUrl = mCurId;
        }
        // Created on the thread running InitData, so messages sent from the worker thread are
        // handled there. Codes: 0 shows a no-data toast, 1 reloads the page, and a negative code
        // shows a network toast; closeWait runs first for every code.
        UpdateDataHandler = new Handler() {
            public void handleMessage(Message msg) {
                closeWait();
                switch (msg.what) {
                    case 0:
                        Toast.makeText(InfoItemWebViewActivity2.this, "当前无数据", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // Unlike the check in onCreate, ".pdf" and ".doc" are matched
                        // case-sensitively here.
                        if (isWebUrl(sharaUrl) && (sharaUrl.contains(".pdf") || sharaUrl.contains(".doc")))
                            mInfoConcentWebView.loadUrl(sharaUrl);
                        else
                            mInfoConcentWebView.loadUrl(" http://3g.news-portal.example/content2.html?id=" + sharaUrl);
                        break;
                    default:
                        // any negative state means the network is unavailable
                        if (msg.what < 0)
                            Toast.makeText(InfoItemWebViewActivity2.this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };

        // Opens the dialog preselected at the current saved index.
        mFontButtonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showAlertColor(AppInfo.mCurInfoFontSize);
            }
        });

        mShareButtonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares only when infoTitle is non-empty; the text is the title, the content page
                // URL with sharaUrl as the id, and a fixed suffix.
                if (!"".equals(infoTitle))
                    shareToWeibo(infoTitle + " http://3g.news-portal.example/content2.html?id=" + sharaUrl + " (来自示例应用)");
            }
        });

        mCommentButtonLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(InfoItemWebViewActivity2.this, InfoItemCYViewActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("shareUrl", sharaUrl);
                mBundle.putString("title", infoTitle);
                intent.putExtras(mBundle);
                InfoItemWebViewActivity2.this.startActivity(intent);
            }
        });
    }

    private void AskNewAllData(boolean aIsFlash, String url) {
        // aIsFlash true skips the waiting indicator; the flag is also forwarded to
        // NewrequestRSSFeed.
        if (!aIsFlash)
            showWaiting();

        NewrequestRSSFeed(aIsFlash, url);

    }

    /**
     * 新的请求数据
     */
    protected void NewrequestRSSFeed(final boolean aIsFlash, final String aUrl) {
        // The work runs on a new thread, and its results reach the UI only as messages to
        // UpdateDataHandler or errorHandler.
        Thread t = new Thread() {
            public void run() {
                super.run();

                try {
                    String wholeJson = "";
                    if (NetUtil.isNetworkAvailable(InfoItemWebViewActivity2.this)) {
                        // A failed request posts 0 and stops; a successful one marks the data as
                        // updated from the network and takes the JSON string from the JSON
                        // manager.
                        if (!AskData()) {
                            UpdateDataHandler.sendEmptyMessage(0);
                            return;
                        } else {
                            mIsUpdateFromNet = true;
                            wholeJson = StocksActivity.ds_.getJsonManager().getJsonString();
                        }
                    } else {
                        // Execution goes on after posting -1: fillData then gets "", the
                        // JSONObject constructor throws, count is -1, and no code 1 follows.
                        UpdateDataHandler.sendEmptyMessage(-1);
                    }

                    if (wholeJson != null) {
                        int count = fillData(wholeJson, false);
                        // count is the number of keys in "items", so an empty "items" object gives
                        // 0 and still triggers a reload.
                        if (count >= 0) {
                            UpdateDataHandler.sendEmptyMessage(1);
                        }
                    }
                } catch (Exception e) {
                    // Any exception escaping the steps above is reported through errorHandler with
                    // the message text in obj.
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = "网络连接异常！";
                    errorHandler.sendMessage(msg);
                }
            }
        };
        t.start();
    }

    /**
     * Maps mCurrentIndex to a request keyed by mCurId, plus stockCode for 200 and 202; 102 and 205
     * make the same request. Any unlisted index makes no request and returns true.
     */
    private boolean AskData() {
        boolean aIsOk = true;
        switch (mCurrentIndex) {
            case 100://快讯
                aIsOk = StocksActivity.ds_.SelfStocksNewsDetails(mCurId);
                break;
            case 101://公告
                aIsOk = StocksActivity.ds_.SelfStocksAnnouncementDetails(mCurId);
                break;
            case 102://研究
                aIsOk = StocksActivity.ds_.SelfStocksResearchDetails(mCurId);
                break;
            case 103://互动
                aIsOk = StocksActivity.ds_.SelfStocksInteractionDetails(mCurId);
                break;
            case 200://短评
                aIsOk = StocksActivity.ds_.PublicOpinion_NewsAnalyzeDetail(stockCode, mCurId);
                break;
            case 202://综合数据、新闻聚合
                aIsOk = StocksActivity.ds_.PublicOpinion_ReseachCompanyDetail(stockCode, mCurId);
                break;
            case 205://大健康策略报告
                aIsOk = StocksActivity.ds_.SelfStocksResearchDetails(mCurId);
                break;
            case 300://要闻图库TOP3
                aIsOk = StocksActivity.ds_.PublicOpinion_ImportantnewsPicDetail(mCurId);
                break;
            case 400://交互问答
                aIsOk = StocksActivity.ds_.Interaction_P5wInteractionDetail(mCurId);
                break;
            default:
                break;
        }
        return aIsOk;
    }

    /**
     * Synchronized on the activity. "items" is read as an object, not an array; if it is missing
     * or of another type, the resulting exception is caught and -1 is returned, as for any parse
     * failure.
     */
    private synchronized int fillData(String jsonString, boolean isMore) {
        int count = -1;

        try {
            JSONObject a_jsonObjectInfos = null;
            JSONObject jsonObject = new JSONObject(new String(jsonString));
            if (jsonObject != null) {
                a_jsonObjectInfos = (JSONObject) jsonObject.opt("items");
                count = a_jsonObjectInfos.length();
            }
            if (a_jsonObjectInfos.length() > 0) {
                try {
                    mData[0] = a_jsonObjectInfos.optString("title").trim();
                } catch (Exception e) {
                    mData[0] = a_jsonObjectInfos.optString("title");
                }
                mData[1] = a_jsonObjectInfos.optString("source");
                mData[2] = a_jsonObjectInfos.optString("publishedAt");
                mData[3] = a_jsonObjectInfos.optString("content");
                // Updating infoTitle here means a later share uses the fetched title.
                infoTitle = mData[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            count = -1;
        }
        return count;
    }

    /**
     * The single-choice list only records the tapped index in tempSelect; the confirm handler then
     * writes it to AppInfo, applies it and saves it.
     */
    private void showAlertColor(int defaltSelect) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        tempSelect = defaltSelect;

        dialog.setSingleChoiceItems(mSelectItemArray, tempSelect, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int item) {
                tempSelect = item;
            }
        });
        // Above SDK 10 the positive button confirms and the negative one cancels; at 10 and below
        // the roles are swapped, so the confirm action sits on the negative button.
        if (android.os.Build.VERSION.SDK_INT > 10) {
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    AppInfo.mCurInfoFontSize = tempSelect;
                    int aFontSize = AppInfo.INFO_FONT_SIZE_ARRAY[AppInfo.mCurInfoFontSize];

                    WebSettings settings = mInfoConcentWebView.getSettings();
                    // Zoom is a percentage of the middle entry, using integer division: a chosen
                    // size of 18 with a middle of 16 would give 1800 / 16 = 112.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        settings.setTextZoom(aFontSize * 100 / AppInfo.INFO_FONT_SIZE_ARRAY[1]);
                    else {
                        // Before ICE_CREAM_SANDWICH only the three coarse TextSize levels are
                        // available, mapped from the index as in FindViews.
                        if (tempSelect == 0)
                            settings.setTextSize(WebSettings.TextSize.SMALLER);
                        else if (tempSelect == 1)
                            settings.setTextSize(WebSettings.TextSize.NORMAL);
                        else
                            settings.setTextSize(WebSettings.TextSize.LARGER);
                    }

                    // Called after AppInfo.mCurInfoFontSize is updated, so the new index is in
                    // place when the save runs.
                    SaveInfoFontSize();

                    Log.d(FONT_SIZE, "web确定-tempSelect:" + tempSelect);
                }
            });

            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialog.show();
        } else {

            dialog.setNegativeButton("确认", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                    AppInfo.mCurInfoFontSize = tempSelect;
                    int aFontSize = AppInfo.INFO_FONT_SIZE_ARRAY[AppInfo.mCurInfoFontSize];

                    WebSettings settings = mInfoConcentWebView.getSettings();
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                        settings.setTextZoom(aFontSize * 100 / AppInfo.INFO_FONT_SIZE_ARRAY[1]);
                    else {
                        if (tempSelect == 0)
                            settings.setTextSize(WebSettings.TextSize.SMALLER);
                        else if (tempSelect == 1)
                            settings.setTextSize(WebSettings.TextSize.NORMAL);
                        else
                            settings.setTextSize(WebSettings.TextSize.LARGER);
                    }

                    SaveInfoFontSize();
                    // Only this branch returns the page to its top after a size change.
                    mInfoConcentWebView.scrollTo(0, 0);

                    Log.d(FONT_SIZE, "web确定-tempSelect:" + tempSelect);
                }
            });
            dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            dialog.show();
        }

    }

    /**
     * Starts the refresh path with the fast-news detail URL and returns null; AskNewAllData then
     * starts its own thread.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            AskNewAllData(true, StocksActivity.ds_.getData_url().PUBLICOPINION_FASTNEWS_DETAIL_URL);
            return null;
        }

    }

    /**
     * The four onSwipe methods do nothing here and are overridden by callers, as onCreate does.
     */
    public class OnSwipeTouchListener implements OnTouchListener {

        private final GestureDetector gestureDetector;
        private int SWIPE_THRESHOLD;
        private int SWIPE_VELOCITY_THRESHOLD;

        public OnSwipeTouchListener(int x_delta, int x_velocity) {
            gestureDetector = new GestureDetector(new GestureListener());
            this.SWIPE_THRESHOLD = x_delta;
            this.SWIPE_VELOCITY_THRESHOLD = x_velocity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning the detector's result lets the WebView still handle events the detector
            // does not consume, including every ACTION_DOWN, since onDown returns false.
            return gestureDetector.onTouchEvent(motionEvent);
        }

        private final class GestureListener extends SimpleOnGestureListener {
            // one swipe per gesture: onScroll fires on every move past the threshold
            private boolean mSwiped;

            @Override
            public boolean onDown(MotionEvent e) {
                // Cleared at the start of each gesture so that one swipe can fire again on the
                // next touch.
                mSwiped = false;
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean result = true;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // Fires once when horizontal travel exceeds SWIPE_THRESHOLD and vertical drift
                    // stays under 200 px: a drag of 150 px right and 40 px down calls
                    // onSwipeRight, while 150 px right and 250 px down does nothing.
                    if (!mSwiped && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(diffY) < 200) {
                        mSwiped = true;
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

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                boolean result = true;
                try {
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // Adds a horizontal velocity check; mSwiped stops a fling from firing a second
                    // time after onScroll has already fired during the same gesture.
                    if (!mSwiped && Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) >= SWIPE_VELOCITY_THRESHOLD && Math.abs(diffY) < 200) {
                        mSwiped = true;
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

        public void onSwipeRight() {
        }

        public void onSwipeLeft() {
        }

        public void onSwipeTop() {
        }

        public void onSwipeBottom() {
        }
    }

    /**
     * Sends the text as a plain-text ACTION_SEND through the system chooser, with
     * FLAG_ACTIVITY_NEW_TASK set on the inner intent.
     */
    private void shareToWeibo(String content) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(shareIntent, "分享"));
    }

}
