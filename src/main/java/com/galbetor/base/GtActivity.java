/*
 * Base activity that screens extend. On create it hides the window title, records the window size,
 * sorts the width into a screen-size bucket in AppInfo, and creates the shared data service if it
 * is missing; it checks the service again on every resume. It also supplies the title-bar click
 * hook, a progress spinner and a single alert dialog that background code can drive through
 * Handlers, a row of tab buttons with one highlighted, and SharedPreferences helpers that save and
 * restore refresh times and values mirrored in static AppInfo fields. Subclasses override
 * titleOnClick, onClick and the swipe callbacks to react to input.
 */
package com.galbetor.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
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

public class GtActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	public static final String ACTIVITY_TIP = "activity_tip";
	/**
	 * Name of the preferences file that holds the last refresh timestamp for each button, keyed by
	 * the button's label.
	 */
	public static final String FLASH_TIME = "store_flashtime";
	/**
	 * Preferences file that holds the "InfoFontSize" int, and also per-label timestamps written by
	 * SaveInfoFontSize(String[], String).
	 */
	public static final String INFO_FONT_SIZE = "info_font_size";
	public static final String QUOTE_AUTOREFLESH_TIME = "qute_autoreflesh_time";
	public static final String INFO_PIC_DATA = "info_pic_data";
	public static final String VIDEO_TIP = "video_tip";
	public static final String VIDEO_PLAY = "video_play";

	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	public static final long AUTO_FLASH_TIME = 60 * 60 * 1000;
	public TextView titleTV;
	public TextView smallTitleTV;
	public TextView mTitleBackButtonTextView;
	public TextView mTitlesearchButtonTextView;
	public TextView mTitleFlashButtonTextView;
	/**
	 * True between onResume and onPause, so it tells whether this screen is in the foreground.
	 */
	protected boolean isShow = false;
	final public int TOOLS_BAR_ID_1 = 10001;
	final public int TOOLS_BAR_ID_2 = 10002;
	final public int TOOLS_BAR_ID_3 = 10003;
	final public int TOOLS_BAR_ID_4 = 10004;
	final public int TOOLS_BAR_ID_5 = 10005;
	final public int STOCKS_BOTTOM_ID_INIT = 20000;

	protected int mToolsBarIndex = -1;
	/**
	 * Both SaveLastFlashTime overloads and SaveInfoFontSize(String[], String) read this flag and
	 * reset it, so one click yields one write.
	 */
	protected boolean mIsUpdateFromNet = false; // 是否是刷新操作（点击了刷新按钮才会标志真）

	/**
	 * Set when showAlertDialog opens an alert and cleared only by that alert's OK button, so
	 * messages that arrive while an alert is up are dropped.
	 */
	protected boolean dialogShowFlag = false; // 全局对话框显示标志
	protected ImageDownloader imageDownloader;
	/**
	 * Window size in pixels, refreshed in onCreate and onConfigurationChanged; the tab buttons are
	 * sized from it.
	 */
	protected int activityWid = 0;
	protected int activityHei = 0;
	protected ProgressDialog dialog;
	protected ImageView[] mBottomToolsBarArray = new ImageView[5];

	/**
	 * This array and mBottomToolsBarID are parallel. Both list the second item first, so index 0
	 * pairs bottom_toolsbar_2 with TOOLS_BAR_ID_2.
	 */
	final protected int[] mBottomToolsBarResID = new int[] {
			R.id.bottom_toolsbar_2, R.id.bottom_toolsbar_1,
			R.id.bottom_toolsbar_3, R.id.bottom_toolsbar_4,
			R.id.bottom_toolsbar_5 };
	final protected int[] mBottomToolsBarID = { TOOLS_BAR_ID_2, TOOLS_BAR_ID_1, TOOLS_BAR_ID_3, TOOLS_BAR_ID_4,
			TOOLS_BAR_ID_5 };
	protected List<ListObjectItem> mListData;// listview使用的数据
	protected Handler UpdateDataHandler;
	protected String mCurrentUrl = "";
	protected int mCurrentIndex = -1;
	/**
	 * Built without a Looper argument, so it is bound to the thread that constructs the activity.
	 * msg.obj must be a String.
	 */
	protected Handler errorHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			showAlertDialog((String) msg.obj);

		}
	};

	/**
	 * Wraps the text in a Message so showAlertDialog runs on errorHandler's thread rather than on
	 * the caller's thread.
	 */
	protected void showErrorDialog(String event) {
		Message msg = new Message();
		msg.obj = event;
		errorHandler.sendMessage(msg);

	}

	/**
	 * requestWindowFeature only works before content is set, so subclasses must call
	 * super.onCreate before setContentView. The size is read before SetScreenType because
	 * SetScreenType uses activityWid.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window win = getWindow();
		activityWid = win.getWindowManager().getDefaultDisplay().getWidth();
		activityHei = win.getWindowManager().getDefaultDisplay().getHeight();

		checkDS();
		SetScreenType();
	}

	/**
	 * Checks from the largest threshold down, and the first match wins: 1080 → SCREEN_BIGLARGE,
	 * 720 → SCREEN_LARGE, 540 → SCREEN_MEDIUM, 479 → SCREEN_SMALL.
	 */
	private void SetScreenType() {
		if (activityWid >= 1080)
			AppInfo.mScreenType = AppInfo.SCREEN_BIGLARGE;
		else if (activityWid >= 720)
			AppInfo.mScreenType = AppInfo.SCREEN_LARGE;
		else if (activityWid >= 480)
			AppInfo.mScreenType = AppInfo.SCREEN_MEDIUM;
		else
			AppInfo.mScreenType = AppInfo.SCREEN_SMALL;
	}

	/**
	 * Call this after a layout that contains these ids has been set; otherwise findViewById
	 * returns null and setOnClickListener throws. All three buttons share titleLisener, which
	 * forwards the clicked view's id to titleOnClick.
	 */
	protected void findTitleVies() {
		titleTV = (TextView) findViewById(R.id.MyTitleTV);
		smallTitleTV = (TextView) findViewById(R.id.MySmallTitleTV);
		mTitleBackButtonTextView = (TextView) findViewById(R.id.leftBtnTV);
		mTitlesearchButtonTextView = (TextView) findViewById(R.id.right1BtnTV);
		mTitleFlashButtonTextView = (TextView) findViewById(R.id.right2BtnTV);

		mTitleFlashButtonTextView.setOnClickListener(titleLisener);
		mTitlesearchButtonTextView.setOnClickListener(titleLisener);
		mTitleBackButtonTextView.setOnClickListener(titleLisener);
		findViewById(R.id.MyTitleLayout);
	}

	/**
	 * Does nothing by default. Subclasses switch on the id, for example R.id.leftBtnTV.
	 */
	protected void titleOnClick(int id) {
	}

	private View.OnClickListener titleLisener = new View.OnClickListener() {
		public void onClick(View v) {
			titleOnClick(v.getId());
		}
	};

	/**
	 * Opens a new spinner only when none is showing, so repeated calls do not stack dialogs. The
	 * spinner can be cancelled with Back but not by touching outside it. Any exception is printed
	 * and swallowed.
	 */
	public void showWaiting() {
		try {
			if (dialog == null || !dialog.isShowing()) {
				dialog = ProgressDialog.show(GtActivity.this, "", "正在请求数据...",
						true, true);
				dialog.setCanceledOnTouchOutside(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Dismisses the spinner first so it does not stay above the alert. The OK button sets
	 * RESULT_OK and clears dialogShowFlag, which lets the next alert show.
	 */
	protected void showAlertDialog(String message) {
		try {
			closeWait();
			if (!dialogShowFlag) {
				new AlertDialog.Builder(this)
						.setCancelable(false)
						.setTitle("提示")
						.setMessage(message)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										GtActivity.this.setResult(RESULT_OK);
										dialogShowFlag = false;
									}
								}).show();
				dialogShowFlag = true;
			}
		} catch (Throwable e) {
			System.out.println("GtActivity showAlertDialog:" + e.toString());
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	protected void onPause() {
		super.onPause();
		// Cleared here and set in onResume. The analytics agent's pause and resume calls are
		// paired in the same two methods.
		isShow = false;

		com.mobclick.android.MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		// Checked again on resume, so the static service is recreated whenever it has become null.
		checkDS();
		
		
		isShow = true;
		
		MobclickAgent.onResume(this);
	}

	/**
	 * Does nothing when no spinner exists or it has already been dismissed.
	 */
	public void closeWait() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	/**
	 * A message with what == 0 shows the spinner; any other value closes it. Worker threads can
	 * therefore toggle the spinner by sending a single int.
	 */
	public Handler showWaitHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showWaiting();
			} else {
				closeWait();
			}
		}
	};
	/**
	 * Month-day hour:minute in the default time zone, with no year. The formatter is static, so
	 * every instance shares it.
	 */
	protected static SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");

	protected String getStringTime(long cc_time) {
		return format.format(new Date(cc_time));
	}

	/**
	 * Eight digits: four for the year, then month and day.
	 */
	protected static SimpleDateFormat YearFormat = new SimpleDateFormat("yyyyMMdd");

	protected String getStringYearTime(long cc_time) {
		return YearFormat.format(new Date(cc_time));
	}

	/**
	 * Refreshes only the stored size; the AppInfo screen bucket is not recomputed here.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Window win = getWindow();
		activityWid = win.getWindowManager().getDefaultDisplay().getWidth();
		activityHei = win.getWindowManager().getDefaultDisplay().getHeight();
	}

	public void onClick(View v) {

	}

	/**
	 * Index of the highlighted tab, or -1 while no tabs have been built.
	 */
	protected int m_tableFoucsIndex = -1;
	protected TextView[] m_btnToolsBar;

	/**
	 * Creates one TextView per label and appends it to the toolbar layout. Each view's id is its
	 * index, so a listener can pass v.getId() straight to setTableFoucs. Tab 0 starts highlighted.
	 * Because addView appends, a second call keeps the earlier buttons. The focus index becomes 0
	 * only after every button is added, so an exception part-way through leaves it at -1.
	 */
	protected void addTableButtons(String[] a_strDataArray,
			View.OnClickListener a_listener, boolean a_bFillScreen) {
		try {
			m_tableFoucsIndex = -1;
			m_toolsBarLayout = (LinearLayout) findViewById(R.id.toolsbar_LinearLayout);
			int size = a_strDataArray.length;
			m_btnToolsBar = new TextView[size];
			for (int i = 0; i < size; ++i) {
				m_btnToolsBar[i] = new TextView(this);
				m_btnToolsBar[i].setGravity(Gravity.CENTER);
				if (i == 0)
					m_btnToolsBar[i]
							.setBackgroundResource(R.drawable.tablebar_item_select_bgtt);
				else
					m_btnToolsBar[i]
							.setBackgroundResource(R.drawable.tablebar_bg);
				m_btnToolsBar[i].setTextColor(Color.BLACK);
				m_btnToolsBar[i].setId(i);
				m_btnToolsBar[i].setOnClickListener(a_listener);
				m_btnToolsBar[i].setPadding(16, 0, 16, 0);
				m_btnToolsBar[i].setText(a_strDataArray[i]);
				m_btnToolsBar[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				m_toolsBarLayout.addView(m_btnToolsBar[i]);
				// 设置View的LayoutParams
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_btnToolsBar[i]
						.getLayoutParams();
				// Each tab is 6.2% of the window height; a 1280-pixel height gives (int) 79.36 =
				// 79 pixels.
				lp.height = (int) (activityHei * 0.062f);
				if (a_bFillScreen) {
					// In fill mode, 4 labels on a 720-pixel width give 180 pixels each. Otherwise
					// only labels of at most two characters get a fixed width, 720 / 5 - 8 = 136;
					// longer labels keep their wrap-content width.
					lp.width = (activityWid) / a_strDataArray.length;
				} else {
					if (a_strDataArray[i].length() <= 2)
						lp.width = (activityWid / 5 - 8);
				}

				m_btnToolsBar[i].setLayoutParams(lp);
			}

			if (a_bFillScreen)
				findViewById(R.id.nextBtnIV).setVisibility(View.GONE);

			m_tableFoucsIndex = 0;
			m_toolsBarLayout.postInvalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * a_strDataArray must be the same labels passed to addTableButtons, because the text is reset
	 * from it. An index out of range is caught and printed, and the focus index is left unchanged.
	 */
	protected void setTableFoucs(int a_foucsIndex, String[] a_strDataArray) {
		try {
			if (m_tableFoucsIndex != -1) {
				m_btnToolsBar[m_tableFoucsIndex]
						.setBackgroundResource(R.drawable.tablebar_bg);
				m_btnToolsBar[m_tableFoucsIndex]
						.setText(a_strDataArray[m_tableFoucsIndex]);
			}

			m_btnToolsBar[a_foucsIndex]
					.setBackgroundResource(R.drawable.tablebar_item_select_bgtt);
			m_btnToolsBar[a_foucsIndex].setText(a_strDataArray[a_foucsIndex]);
			m_tableFoucsIndex = a_foucsIndex;
			m_toolsBarLayout.postInvalidate();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	// 保存该按钮上次更新时间，如果需要刷新数据，则类变量"mIsUpdateFromNet"=true,刷新最后更新时间
	public String SaveLastFlashTime(String[] aBtnStrs, String strBtn) {
		// When a refresh is pending it clears the flag, stores the current time under strBtn in
		// FLASH_TIME, but only if strBtn is one of aBtnStrs, and returns that time formatted.
		// Otherwise it returns the stored time, or the current time when nothing is stored (0).
		long cc_time = 0;
		SharedPreferences sp;
		String strRetFormat = "";
		if (mIsUpdateFromNet) {
			mIsUpdateFromNet = false;
			sp = getSharedPreferences(FLASH_TIME, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			cc_time = System.currentTimeMillis();
			strRetFormat = getStringTime(cc_time);
			for (int nTypeCount = 0; nTypeCount < aBtnStrs.length; nTypeCount++) {
				if (strBtn.equals(aBtnStrs[nTypeCount])) {
					editor.putLong(strBtn, cc_time);
					editor.commit();
					break;
				}
			}
		} else {
			cc_time = GetLastFlashTime(aBtnStrs, strBtn);
			// 如果没有则默认是当前时间
			if (cc_time == 0) {
				cc_time = System.currentTimeMillis();
			}
			strRetFormat = getStringTime(cc_time);
		}
		return strRetFormat;
	}

    /**
     * Same as the overload above, but it writes for any label without checking it against a list.
     */
    public String SaveLastFlashTime(String strBtn) {
        long cc_time = 0;
        SharedPreferences sp;
        String strRetFormat = "";
        if (mIsUpdateFromNet) {
            mIsUpdateFromNet = false;
            sp = getSharedPreferences(FLASH_TIME, Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            cc_time = System.currentTimeMillis();
            strRetFormat = getStringTime(cc_time);
            editor.putLong(strBtn, cc_time);
            editor.commit();

        } else {
            cc_time = GetLastFlashTime(strBtn);
            if (cc_time == 0) {
                cc_time = System.currentTimeMillis();
            }
            strRetFormat = getStringTime(cc_time);
        }
        return strRetFormat;
    }
    /**
     * Returns 0 when strBtn is not in aBtnStrs or has no stored value. The catch also turns a
     * stored value of a non-long type into 0.
     */
    public long GetLastFlashTime(String[] aBtnStrs, String strBtn) {
        SharedPreferences sp;
        long cc_time = 0;
        sp = getSharedPreferences(FLASH_TIME, Context.MODE_PRIVATE);
        for (int nTypeCount = 0; nTypeCount < aBtnStrs.length; nTypeCount++) {
            if (strBtn.equals(aBtnStrs[nTypeCount])) {
                try {
                    cc_time = sp.getLong(strBtn, 0);
                } catch (Exception e) {
                }
                break;
            }
        }

        return cc_time;
    }
    /**
     * Returns 0 when no value is stored for strBtn.
     */
    public long GetLastFlashTime(String strBtn) {
        SharedPreferences sp;
        long cc_time = 0;
        sp = getSharedPreferences(FLASH_TIME, Context.MODE_PRIVATE);
        cc_time = sp.getLong(strBtn, 0);
        return cc_time;
    }

	/**
	 * Set by addTableButtons; setTableFoucs invalidates it, so tabs must be built first.
	 */
	LinearLayout m_toolsBarLayout;

	/**
	 * Same write path as SaveLastFlashTime, but into the INFO_FONT_SIZE file. The read branch has
	 * no fallback, so a missing key formats timestamp 0.
	 */
	public String SaveInfoFontSize(String[] aBtnStrs, String strBtn) {
		long cc_time = 0;
		SharedPreferences sp;
		String strRetFormat = "";
		if (mIsUpdateFromNet) {
			mIsUpdateFromNet = false;
			sp = getSharedPreferences(INFO_FONT_SIZE, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			cc_time = System.currentTimeMillis();
			strRetFormat = getStringTime(cc_time);
			for (int nTypeCount = 0; nTypeCount < aBtnStrs.length; nTypeCount++) {
				if (strBtn.equals(aBtnStrs[nTypeCount])) {
					editor.putLong(strBtn, cc_time);
					editor.commit();
					break;
				}
			}
		} else {
			cc_time = getSharedPreferences(INFO_FONT_SIZE, Context.MODE_PRIVATE).getLong(strBtn, 0);
			strRetFormat = getStringTime(cc_time);
		}
		return strRetFormat;
	}

    public void SaveInfoFontSize() {
        SharedPreferences sp;
        sp = getSharedPreferences(INFO_FONT_SIZE, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Stores the current AppInfo size; GetInfoFontSize reads it back with a default of 1 and
        // also copies it into AppInfo.
        editor.putInt("InfoFontSize", AppInfo.mCurInfoFontSize);
        editor.commit();
    }

    public int GetInfoFontSize() {
        SharedPreferences sp;
        sp = getSharedPreferences(INFO_FONT_SIZE, Context.MODE_PRIVATE);
        AppInfo.mCurInfoFontSize = sp.getInt("InfoFontSize", 1);
        return AppInfo.mCurInfoFontSize;
    }

    public void SaveAutoRefleshTime() {
        // Uses the default shared preferences rather than a named file; GetAutoRefleshTime
        // restores the index with a default of 0.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        Editor editor = sp.edit();
        editor.putInt("qute_autoreflesh_time", AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX);
        editor.commit();
    }

    public void GetAutoRefleshTime() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX = sp.getInt("qute_autoreflesh_time", 0);
    }

    public void SaveInfoPicData() {
        SharedPreferences sp;
        // The two URLs are stored together and GetInfoPicData restores both into AppInfo.
        sp = getSharedPreferences(INFO_PIC_DATA, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("InfoPicUrl", AppInfo.mPicUrl);
        editor.putString("InfoPicDetailUrl", AppInfo.mPicDetailsUrl);
        editor.commit();
    }

    public void GetInfoPicData() {
        SharedPreferences sp;
        sp = getSharedPreferences(INFO_PIC_DATA, Context.MODE_PRIVATE);
        AppInfo.mPicUrl = sp.getString("InfoPicUrl", "");
        AppInfo.mPicDetailsUrl = sp.getString("InfoPicDetailUrl", "");
    }

    public void SaveVideoTip() {
        SharedPreferences sp;
        // GetVideoTip restores this flag, with false when it was never saved.
        sp = getSharedPreferences(VIDEO_TIP, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putBoolean("VideoTip", AppInfo.mVideoTip);
        editor.commit();
    }

    public void GetVideoTip() {
        SharedPreferences sp;
        sp = getSharedPreferences(VIDEO_TIP, Context.MODE_PRIVATE);
        AppInfo.mVideoTip = sp.getBoolean("VideoTip",  false);
    }

    public void SaveVideoPlayTip() {
        SharedPreferences sp;
        // GetVideoPlayTip restores this string into AppInfo.mVideoPlay.
        sp = getSharedPreferences(VIDEO_PLAY, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.putString("VideoPlayString", AppInfo.mVideoPlay);
        editor.commit();
    }

    public void GetVideoPlayTip() {
        SharedPreferences sp;
        sp = getSharedPreferences(VIDEO_PLAY, Context.MODE_PRIVATE);
        AppInfo.mVideoPlay = sp.getString("VideoPlayString", "");
    }
    protected String getParaString(int currentPage){
        // The page size is fixed: currentPage 2 gives "p=[currentPageNo:2;pageSize:15]".
        return "p=[currentPageNo:" + currentPage + ";pageSize:15]";
    }

    /**
     * Returns a ConnectivityManager type constant such as TYPE_WIFI or TYPE_MOBILE, or -1 when
     * there is no active, available network.
     */
    public int getConnectedType() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            return mNetworkInfo.getType();
        } else {
            return -1;
        }
    }

	/**
	 * Reads the server's Content-Length over a GET connection, which is network I/O, and then
	 * compares it with free external storage. Returns false if the connection could not be opened
	 * or the file would not fit.
	 */
	protected boolean sdContent(String pdfurl)
	{
		HttpURLConnection connection = null;
		try {
			URL url = new URL(pdfurl);

			connection = (HttpURLConnection)url.openConnection();

			connection.setRequestMethod("GET");

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (connection == null) {
			return false;
		}
		// getContentLength returns -1 when the server sends no length, and -1 then passes the
		// space check below.
		long fileLength = connection.getContentLength();
		connection.disconnect();

		// 取得sdcard文件路径
		File sdcardDir = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(sdcardDir.getPath());
		// 获取单个数据块的大小
		long blockSize = sf.getBlockSize();
		// 获取可用的数据块个数
		long availCount = sf.getAvailableBlocks();
		// Keeps a 5,242,880-byte margin. With 4096-byte blocks and 10,000 free blocks, 40,960,000
		// - 5,242,880 = 35,717,120, so a 40 MB file returns false.
		if ( fileLength >= blockSize * availCount - 5242880L)
		{
			return false;
		}
		return true;

	}
	/**
	 * Lazily creates the data service kept in StocksActivity's static field and logs it in
	 * locally. Because every subclass runs this in onCreate and onResume, whichever screen starts
	 * first creates it.
	 */
	public void checkDS(){
		if(StocksActivity.ds_==null){
			
			NF_DataUrl dataurl=new NF_DataUrl("http://api.quote-service.example/gdsp/v1/");
			StocksActivity.ds_=new NF_DataServiceManager(this,dataurl);
			StocksActivity.ds_.loginLocal();
		}
		
	}

	/**
	 * An inner class, so it needs an enclosing GtActivity. The thresholds are a horizontal
	 * distance in pixels and a speed in pixels per second. Callers override onSwipeLeft and
	 * onSwipeRight.
	 */
	public class OnSwipeTouchListener implements View.OnTouchListener {

		private final GestureDetector gestureDetector;
		private int SWIPE_THRESHOLD;
		private int SWIPE_VELOCITY_THRESHOLD;
		public OnSwipeTouchListener(int x_delta,int x_velocity ) {
			gestureDetector = new GestureDetector(new GestureListener());
			this.SWIPE_THRESHOLD = x_delta;
			this.SWIPE_VELOCITY_THRESHOLD = x_velocity;
		}

		public boolean onTouch(View view, MotionEvent motionEvent) {
			return gestureDetector.onTouchEvent(motionEvent);
		}

		private final class GestureListener extends SimpleOnGestureListener {


			/**
			 * Returning true from onDown keeps the detector receiving the gesture; otherwise
			 * onFling would never be reported.
			 */
			public boolean onDown(MotionEvent e) {
				return true;
			}
			/**
			 * With thresholds 100 and 200, a fling from x=50 to x=300 with diffY 40 and velocityX
			 * 800 gives diffX 250, which calls onSwipeRight. A vertical drift of 200 pixels or
			 * more rejects the fling, and false leaves the event unconsumed. If an exception is
			 * thrown, result stays true.
			 */
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				boolean result = true;
				try {
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
					if (Math.abs(diffX) > SWIPE_THRESHOLD
							&& Math.abs(velocityX) >= SWIPE_VELOCITY_THRESHOLD && Math.abs(diffY) < 200) {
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
    
}
