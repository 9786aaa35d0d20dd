/*
 * Base activity that other screens extend. In onCreate it removes the title bar, records the
 * window size, creates the shared data service on StocksActivity if it is missing, and picks a
 * screen class in AppInfo.mScreenType. After setting their content, subclasses call findTitleVies
 * to route title-button clicks to titleOnClick, and they build a row of tab TextViews with
 * addTableButtons, switching tabs with setTableFoucs. Two Handlers let other threads show the
 * error alert or toggle the waiting spinner by sending a message. Paired Save/Get methods copy
 * refresh times, font size and media flags between SharedPreferences and static AppInfo fields.
 */
package com.galbetor.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.galbetor.activity.R;
import com.galbetor.activity.StocksActivity;
import com.galbetor.video.ImageDownloader;
import com.cynetec.datainterface.NF_DataServiceManager;
import com.cynetec.utils.NF_DataUrl;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GtFragmentActivity extends FragmentActivity implements OnTouchListener,
	OnClickListener {

    /**
     * True between onResume and onPause, so it shows whether this screen is currently in the
     * foreground.
     */
    protected boolean isShow = false;

    /**
     * Ids for the bottom tool bar, compared against the clicked view id in onClick, which only
     * acts on TOOLS_BAR_ID_2.
     */
    public final int TOOLS_BAR_ID_1 = 10001;
    public final int TOOLS_BAR_ID_2 = 10002;
    public final int TOOLS_BAR_ID_3 = 10003;
    public final int TOOLS_BAR_ID_4 = 10004;
    public final int TOOLS_BAR_ID_5 = 10005;

    public final int STOCKS_BOTTOM_ID_INIT = 20000;
    public final int STOCKS_F10_ID_INIT = 30000;

    protected List<ListObjectItem> mListData;
    protected ImageDownloader imageDownloader;

    /**
     * onClick ignores a click whose view id equals this value. A subclass sets it to its own bar
     * id so that tapping the current tab does nothing. At -1 it also matches views with no id
     * (View.NO_ID).
     */
    protected int mToolsBarIndex = -1;
    /**
     * One-shot flag. The caller sets it after a network load, and the next SaveLastFlashTime or
     * SaveInfoFontSize call clears it and stores the current time.
     */
    protected boolean mIsUpdateFromNet = false;
    /**
     * Limits showAlertDialog to one alert at a time. Only the alert's OK button clears it.
     */
    protected boolean dialogShowFlag = false;
    // 当前activity的宽高
    protected int activityWid = 0;
    protected int activityHei = 0;

    /**
     * Static formatters shared by all instances. format gives month-day hour:minute for refresh
     * labels, and YearFormat gives an eight-digit year-month-day string.
     */
    protected static SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
    protected static SimpleDateFormat YearFormat = new SimpleDateFormat("yyyyMMdd");

    public TextView titleTV, smallTitleTV;
    public TextView mTitleBackButtonTextView;
    public TextView mTitlesearchButtonTextView;
    public TextView mTitleFlashButtonTextView;

    protected ImageView mBottomToolsBarArray[] = new ImageView[5];
    /**
     * The order is not sequential: index 0 is bottom_toolsbar_2 and index 1 is bottom_toolsbar_1,
     * so code that indexes this array depends on that order.
     */
    final protected int[] mBottomToolsBarResID = { R.id.bottom_toolsbar_2,
	    R.id.bottom_toolsbar_1, R.id.bottom_toolsbar_3,
	    R.id.bottom_toolsbar_4, R.id.bottom_toolsbar_5 };

    protected String mCurrentUrl = "";
    protected int mCurrentIndex = -1;
    /**
     * Names of the preference files used below. QUOTE_AUTOREFLESH_TIME equals the key literal
     * written to the default preferences by SaveAutoRefleshTime.
     */
    public static final String FLASH_TIME = "store_flashtime";
    public static final String QUOTE_AUTOREFLESH_TIME = "qute_autoreflesh_time";
    public static final String VIDEO_TIP = "video_tip";
    public static final String INFO_FONT_SIZE = "info_font_size";
    public static final String INFO_PIC_DATA = "info_pic_data";
    public static final String VIDEO_PLAY = "video_play";
    public static final String ACTIVITY_TIP = "activity_tip";

    /**
     * One hour in milliseconds: 60000 * 60 = 3,600,000.
     */
    public static final long AUTO_FLASH_TIME = 60000 * 60;

    protected ProgressDialog dialog;
    protected Handler UpdateDataHandler;

    /**
     * Routes the message through errorHandler, which was created on the thread that built the
     * activity, so worker threads can raise the alert without touching views themselves.
     */
    protected void showErrorDialog(String errorStr) {
	Message msg = new Message();

	msg.obj = errorStr;
	errorHandler.sendMessage(msg);
    }

    protected Handler errorHandler = new Handler() {
	public void handleMessage(Message msg) {
	    // msg.obj must be a String, because showErrorDialog puts one there.
	    showAlertDialog((String) msg.obj);
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// This must run before any content view is set, so subclasses have to call super.onCreate
	// before setContentView.
	requestWindowFeature(Window.FEATURE_NO_TITLE);

	Window win = getWindow();
	// These pixel sizes feed SetScreenType and the tab sizing in addTableButtons.
	activityWid = win.getWindowManager().getDefaultDisplay()
		.getWidth();
	activityHei = win.getWindowManager().getDefaultDisplay()
	.getHeight();

	checkDS();
	SetScreenType();
    }

    // 根据屏幕宽度设置屏幕类型
    private void SetScreenType() {
	// Uses pixel width in the current orientation: 1080 or more is SCREEN_BIGLARGE, 720 to 1079 is
	// LARGE, 480 to 719 is MEDIUM, and 479 or less is SMALL. onConfigurationChanged updates the
	// width but does not reclassify the screen.
	if (activityWid >= 1080) {
	    AppInfo.mScreenType = AppInfo.SCREEN_BIGLARGE;
	} else if (activityWid >= 720) {
	    AppInfo.mScreenType = AppInfo.SCREEN_LARGE;
	} else if (activityWid >= 480) {
	    AppInfo.mScreenType = AppInfo.SCREEN_MEDIUM;
	} else {
	    AppInfo.mScreenType = AppInfo.SCREEN_SMALL;
	}
    }

    /**
     * Call this after setContentView with a layout that has these ids. Otherwise findViewById
     * returns null and setOnClickListener throws.
     */
    protected void findTitleVies() {

	titleTV = (TextView) this.findViewById(R.id.MyTitleTV);
	smallTitleTV = (TextView) findViewById(R.id.MySmallTitleTV);

	mTitleBackButtonTextView = (TextView) findViewById(R.id.leftBtnTV);
	mTitlesearchButtonTextView = (TextView) findViewById(R.id.right1BtnTV);
	mTitleFlashButtonTextView = (TextView) findViewById(R.id.right2BtnTV);

	mTitleFlashButtonTextView.setOnClickListener(titleLisener);
	mTitlesearchButtonTextView.setOnClickListener(titleLisener);
	mTitleBackButtonTextView.setOnClickListener(titleLisener);

	findViewById(R.id.MyTitleLayout);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

	// Returns false so the touch event keeps going to the view's other handlers.
	return false;
    }

    // 标题栏按钮监听器
    private OnClickListener titleLisener = new OnClickListener() {

	@Override
	public void onClick(View v) {

	    int id = v.getId();

	    // Passes the raw view id, so subclasses compare it with R.id.leftBtnTV, right1BtnTV or
	    // right2BtnTV.
	    titleOnClick(id);
	}
    };

    /**
     * 子类重写该方法以处理标题栏按钮点击
     *
     * @param id
     */
    protected void titleOnClick(int id) {
    }

    @Override
    protected void onPause() {
	super.onPause();
	isShow = false;
	MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Checks again on resume so the shared service is rebuilt if the static field was cleared
	// while this screen was in the background.
	checkDS();

	isShow = true;
	MobclickAgent.onResume(this);
    }

    protected TextView[] m_btnToolsBar = null;

    public void showWaiting() {
	try {
	    // Creates a dialog only when none is showing, so repeated calls do not stack spinners.
	    // Back cancels it (the last argument), but an outside touch does not.
	    if (dialog == null || !dialog.isShowing()) {
		dialog = ProgressDialog.show(this, "", "正在请求数据...", true,
			true);
		dialog.setCanceledOnTouchOutside(false);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    public void closeWait() {
	if (dialog != null && dialog.isShowing()) {
	    dialog.dismiss();
	}
    }

    protected void showAlertDialog(String message) {
	try {
	    // Dismisses the spinner first, so the alert replaces any waiting indicator.
	    closeWait();

	    if (dialogShowFlag == false) {
		new AlertDialog.Builder(GtFragmentActivity.this)
			.setCancelable(false)
			.setTitle("提示")
			.setMessage(message)
			.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
				    public void onClick(
					    DialogInterface dialog,
					    int whichButton) {
					// Dismissing the alert sets RESULT_OK as the activity result.
					GtFragmentActivity.this
						.setResult(Activity.RESULT_OK);
					dialogShowFlag = false;
				    }
				}).show();
		// Set only after show() returns. If building or showing the alert throws, the flag stays
		// false.
		dialogShowFlag = true;
	    }
	} catch (Throwable ex) {
	    System.out.println("GtActivity showAlertDialog:" + ex.toString());
	}
    }

    protected String getStringTime(long time) {
	return format.format(new Date(time));
    }

    protected String getStringYearTime(long time) {
	return YearFormat.format(new Date(time));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	super.onConfigurationChanged(newConfig);

	Window win = getWindow();
	// Refreshes the size on rotation. Tab widths already set by addTableButtons are not
	// recomputed.
	activityWid = win.getWindowManager().getDefaultDisplay()
		.getWidth();
	activityHei = win.getWindowManager().getDefaultDisplay()
		.getHeight();
    }

    @Override
    public void onClick(View v) {
	int nId = v.getId();
	if (nId != mToolsBarIndex) {
	    switch (nId) {
	    case TOOLS_BAR_ID_2:
	    {
		// Opens the stocks screen and finishes this one, so the current screen does not stay on
		// the back stack.
		startActivity(new Intent(this, StocksActivity.class));
		finish();
		break;
	    }
	    default:
		break;
	    }
	}
    }

    /**
     * Touch listener that turns horizontal flings into onSwipeLeft or onSwipeRight calls, which
     * callers override. onFling never calls the top and bottom hooks.
     */
    public class OnSwipeTouchListener implements OnTouchListener {
	private final GestureDetector gestureDetector;
	private int SWIPE_THRESHOLD;
	private int SWIPE_VELOCITY_THRESHOLD;

	/**
	 * x_delta is the minimum horizontal distance in pixels, and x_velocity is the minimum
	 * horizontal speed in pixels per second.
	 */
	public OnSwipeTouchListener(int x_delta, int x_velocity) {
	    gestureDetector = new GestureDetector(new GestureListener());
	    SWIPE_THRESHOLD = x_delta;
	    SWIPE_VELOCITY_THRESHOLD = x_velocity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    return gestureDetector.onTouchEvent(event);
	}

	public void onSwipeRight() {
	}

	public void onSwipeLeft() {
	}

	public void onSwipeTop() {
	}

	public void onSwipeBottom() {
	}

	private final class GestureListener extends
		GestureDetector.SimpleOnGestureListener {

	    @Override
	    public boolean onDown(MotionEvent e) {
		// Returning true on down lets the detector keep tracking the gesture, so onFling can fire.
		return true;
	    }

	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2,
		    float velocityX, float velocityY) {
		// Starts as true, so an exception inside still reports the event as handled.
		boolean result = true;
		try {
		    float diffY = e2.getY() - e1.getY();
		    float diffX = e2.getX() - e1.getX();
		    // Example with both thresholds at 100: a move from x=50 to x=250 with 30 px of
		    // vertical drift and velocityX 800 gives diffX 200, so onSwipeRight runs. A vertical
		    // drift of 200 px or more rejects the fling.
		    if (Math.abs(diffX) > SWIPE_THRESHOLD
			    && Math.abs(velocityX) >= SWIPE_VELOCITY_THRESHOLD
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
    }

    /**
     * Appends one TextView per label to toolsbar_LinearLayout and does not remove earlier
     * children, so a second call adds more tabs. Each tab's id is its index 0..n-1, which the
     * shared listener can use as the position. The first tab starts selected.
     */
    protected void addTableButtons(String[] aBtnStrs,
	    OnClickListener a_listener, boolean aAutoFill) {

	try {
	    // Stays -1 if the build fails, so setTableFoucs will not try to reset a tab that does not
	    // exist.
	    m_tableFoucsIndex = -1;

	    m_toolsBarLayout = (LinearLayout) findViewById(R.id.toolsbar_LinearLayout);

	    int len = aBtnStrs.length;
	    m_btnToolsBar = new TextView[len];

	    for (int i = 0; i < len; i++) {

		m_btnToolsBar[i] = new TextView(this);
		m_btnToolsBar[i].setGravity(Gravity.CENTER_HORIZONTAL
			| Gravity.CENTER_VERTICAL);

		if (i == 0) {
		    m_btnToolsBar[i]
			    .setBackgroundResource(R.drawable.tablebar_item_select_bgtt);
		} else {
		    m_btnToolsBar[i]
			    .setBackgroundResource(R.drawable.tablebar_bg);
		}
		m_btnToolsBar[i].setTextColor(Color.BLACK);
		m_btnToolsBar[i].setId(i); // POSITION IDENTIFY
		m_btnToolsBar[i].setOnClickListener(a_listener);

		m_btnToolsBar[i].setPadding(16, 0, 16, 0);
		m_btnToolsBar[i].setText(aBtnStrs[i]);
		m_btnToolsBar[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		m_toolsBarLayout.addView(m_btnToolsBar[i]);

		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_btnToolsBar[i]
			.getLayoutParams();
		// Height is 6.2% of the activity height. For example, 1280 px gives (int) 79.36 = 79.
		lp.height = (int) (activityHei * 0.062f);
		if (aAutoFill) {
		    // With auto-fill the tabs share the width equally: 1080 / 4 = 270 each. Otherwise
		    // labels of up to two characters get 1080 / 5 - 8 = 208, and longer labels keep the
		    // default params from addView.
		    lp.width = activityWid / aBtnStrs.length;
		} else {
		    if (aBtnStrs[i].length() <= 2) {
			lp.width = activityWid / 5 - 8;
		    }
		}

		m_btnToolsBar[i].setLayoutParams(lp);
	    }

	    if (aAutoFill == true) {
		findViewById(R.id.nextBtnIV).setVisibility(View.GONE);
	    }

	    m_tableFoucsIndex = 0;

	    // postInvalidate is used to request a redraw of the bar after it changes.
	    m_toolsBarLayout.postInvalidate();

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    protected int m_tableFoucsIndex = -1;
    LinearLayout m_toolsBarLayout;

    /**
     * Expects the same labels array that was passed to addTableButtons. An out-of-range index
     * throws inside the try and is only printed, after the previous tab has already been reset to
     * unselected.
     */
    protected void setTableFoucs(int a_focusIndex, String aBtnStrs[]) {
	try {
	    if (m_tableFoucsIndex != -1) {
		m_btnToolsBar[m_tableFoucsIndex]
			.setBackgroundResource(R.drawable.tablebar_bg);
		m_btnToolsBar[m_tableFoucsIndex]
			.setText(aBtnStrs[m_tableFoucsIndex]);
	    }
	    m_btnToolsBar[a_focusIndex]
		    .setBackgroundResource(R.drawable.tablebar_item_select_bgtt);
	    m_btnToolsBar[a_focusIndex].setText(aBtnStrs[a_focusIndex]);
	    m_tableFoucsIndex = a_focusIndex;

	    m_toolsBarLayout.postInvalidate();

	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    // 保存刷新时间
    public String SaveLastFlashTime(String[] aBtnStrs, String btnName) {
	long time;
	String str;
	if (mIsUpdateFromNet) {
	    mIsUpdateFromNet = false;
	    SharedPreferences.Editor localsp = getSharedPreferences(FLASH_TIME,
		    0).edit();
	    time = System.currentTimeMillis();
	    str = getStringTime(time);
	    for (int i = 0; i < aBtnStrs.length; i++) {
		if (btnName.equals(aBtnStrs[i])) {
		    localsp.putLong(btnName, time);
		    localsp.commit();
		    break;
		}
	    }
	} else {
	    time = GetLastFlashTime(aBtnStrs, btnName);
	    // 0 is the default for a label that was never saved, so "now" is shown instead.
	    if (time == 0) {
		time = System.currentTimeMillis();
	    }
	    str = getStringTime(time);
	}
	return str;
    }

    /**
     * Same as the array version but without the membership check, so any name is stored.
     */
    public String SaveLastFlashTime(String btnName) {
	long time;
	String str;
	if (mIsUpdateFromNet) {
	    mIsUpdateFromNet = false;
	    SharedPreferences.Editor localsp = getSharedPreferences(FLASH_TIME,
		    0).edit();
	    time = System.currentTimeMillis();
	    str = getStringTime(time);
	    localsp.putLong(btnName, time);
	    localsp.commit();
	} else {
	    time = GetLastFlashTime(btnName);
	    if (time == 0) {
		time = System.currentTimeMillis();
	    }
	    str = getStringTime(time);
	}
	return str;
    }

    // 获得刷新时间
    public long GetLastFlashTime(String[] aBtnStrs, String btnName) {
	SharedPreferences localsp = getSharedPreferences(FLASH_TIME, 0);
	long time = 0;
	for (int i = 0; i < aBtnStrs.length; i++) {
	    if (btnName.equals(aBtnStrs[i])) {
		try {
		    time = localsp.getLong(btnName, 0);
		} catch (Exception e) {
		}
		break;
	    }
	}

	return time;
    }

    public long GetLastFlashTime(String btnName) {
	SharedPreferences localsp = getSharedPreferences(FLASH_TIME, 0);
	return localsp.getLong(btnName, 0);
    }

    /**
     * Same pattern as SaveLastFlashTime but in the INFO_FONT_SIZE file. On the read path there is
     * no fallback, so a missing value formats time 0.
     */
    public String SaveInfoFontSize(String[] aBtnStrs, String sizeName) {
	long time;
	String str;
	if (mIsUpdateFromNet) {
	    mIsUpdateFromNet = false;
	    SharedPreferences.Editor localsp = getSharedPreferences(
		    INFO_FONT_SIZE, 0).edit();
	    time = System.currentTimeMillis();
	    str = getStringTime(time);
	    for (int i = 0; i < aBtnStrs.length; i++) {
		if (sizeName.equals(aBtnStrs[i])) {
		    localsp.putLong(sizeName, time);
		    localsp.commit();
		    break;
		}
	    }
	} else {
	    time = getSharedPreferences(INFO_FONT_SIZE, 0).getLong(sizeName, 0);
	    str = getStringTime(time);
	}
	return str;
    }

    // 保存资讯类字体大小
    public void SaveInfoFontSize() {
	SharedPreferences.Editor localsp = getSharedPreferences(INFO_FONT_SIZE,
		0).edit();
	localsp.putInt("InfoFontSize", AppInfo.mCurInfoFontSize);
	localsp.commit();
    }

    // 获得资讯类字体大小
    public void GetInfoFontSize() {
	SharedPreferences localsp = getSharedPreferences(INFO_FONT_SIZE, 0);
	// Returns 0 when nothing has been saved.
	AppInfo.mCurInfoFontSize = localsp.getInt("InfoFontSize", 0);
    }

    // 保存行情自动刷新时间
    public void SaveAutoRefleshTime() {
	// Uses the default preferences rather than a named file, and stores an index value rather than
	// a time.
	SharedPreferences.Editor localsp = PreferenceManager
		.getDefaultSharedPreferences(this).edit();
	localsp.putInt("qute_autoreflesh_time",
		AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX);
	localsp.commit();
    }

    // 获得行情自动刷新时间
    public void GetAutoRefleshTime() {
	SharedPreferences localsp = PreferenceManager
		.getDefaultSharedPreferences(this);
	AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX = localsp
		.getInt("qute_autoreflesh_time", 0);
    }

    // 保存图片地址及详情网址
    public void SaveInfoPicData() {
	SharedPreferences.Editor localsp = getSharedPreferences(INFO_PIC_DATA,
		0).edit();
	localsp.putString("InfoPicUrl", AppInfo.mPicUrl);
	localsp.putString("InfoPicDetailUrl", AppInfo.mPicDetailsUrl);
	localsp.commit();
    }

    // 获取图片地址及详情网址
    public void GetInfoPicData() {
	SharedPreferences localsp = getSharedPreferences(INFO_PIC_DATA, 0);
	// Both fields become empty strings when nothing has been saved.
	AppInfo.mPicUrl = localsp.getString("InfoPicUrl", "");
	AppInfo.mPicDetailsUrl = localsp.getString("InfoPicDetailUrl", "");
    }

    // 保存视频提示
    public void SaveVideoTip() {
	SharedPreferences.Editor localsp = getSharedPreferences(VIDEO_TIP, 0)
		.edit();
	localsp.putBoolean("VideoTip", AppInfo.mVideoTip);
	localsp.commit();
    }

    // 获取视频提示
    public void GetVideoTip() {
	SharedPreferences localsp = getSharedPreferences(VIDEO_TIP, 0);
	// Defaults to false until SaveVideoTip has run.
	AppInfo.mVideoTip = localsp.getBoolean("VideoTip", false);
    }

    // 保存视频播放提示
    public void SaveVideoPlayTip() {
	SharedPreferences.Editor localsp = getSharedPreferences(VIDEO_PLAY, 0)
		.edit();
	localsp.putString("VideoPlayString", AppInfo.mVideoPlay);
	localsp.commit();
    }

    // 获取视频播放提示
    public void GetVideoPlayTip() {
	SharedPreferences localsp = getSharedPreferences(VIDEO_PLAY, 0);
	AppInfo.mVideoPlay = localsp.getString("VideoPlayString", "");
    }

    // 获取请求数据分页参数字符串
    protected String getParaString(int aPage) {
	return "p=[currentPageNo:" + aPage + ";pageSize:"
		+ AppInfo.LIST_PAGE_SIZE + "]";
    }

    /**
     * Returns a ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE, or -1 when
     * there is no active network or it is unavailable.
     */
    public int getConnectedType() {
	int Type = -1;
	ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
	if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {

	    Type = mNetworkInfo.getType();
	}
	return Type;
    }

    // 判断SD卡剩余空间是否足够存放该文件（保留5M）
    protected boolean sdContent(String aPdfUrl) {
	long freeSpace = 0;
	long fileLength = 0;
	boolean isEnough = false;

	HttpURLConnection conn = null;
	long blockSize;
	long availableBlocks;
	URL url;
	try {
	    url = new URL(aPdfUrl);

	    conn = (HttpURLConnection) url.openConnection();

	    conn.setRequestMethod("GET");
	} catch (MalformedURLException e3) {
	    e3.printStackTrace();
	} catch (ProtocolException e2) {
	    e2.printStackTrace();
	} catch (IOException e1) {
	    e1.printStackTrace();
	}
	// conn is null only if the URL is malformed or openConnection fails. A failure in
	// setRequestMethod still leaves a connection.
	if (conn == null) {
	    return false;
	}

	fileLength = conn.getContentLength();
	conn.disconnect();

	File sdcardDir = Environment.getExternalStorageDirectory();
	StatFs sf = new StatFs(sdcardDir.getPath());
	blockSize = sf.getBlockSize();
	availableBlocks = sf.getAvailableBlocks();
	// blockSize and availableBlocks are longs, so the product is computed in long and large
	// storage does not wrap.
	freeSpace = availableBlocks * blockSize;
	if (fileLength < freeSpace - (1024 * 1024 * 5))
	    isEnough = true;
	else {
	    isEnough = false;
	}

	return isEnough;
    }

    /**
     * Builds the shared static service once, using this activity as its context, and runs
     * loginLocal. Later calls from any screen do nothing while StocksActivity.ds_ is set.
     */
    public void checkDS() {
	if (StocksActivity.ds_ == null) {
	    NF_DataUrl dataurl = new NF_DataUrl("http://api.quotes-service.example/gdsp/v1/");
	    StocksActivity.ds_ = new NF_DataServiceManager(this, dataurl);
	    StocksActivity.ds_.loginLocal();
	}
    }

    /**
     * Lets other threads toggle the spinner: what == 0 shows it, and any other value closes it.
     */
    public Handler showWaitHandler= new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
			    showWaiting();
			} else {
			    closeWait();
			}
		}

	    };
}
