/*
 * Hosts the app's main screen: a left sliding menu holding a NavigationFragment, and a content
 * frame whose fragment switchContent swaps, starting with FragmentControlCenter's info model.
 * onCreate sets up the shared data service, the screen-size class, the views and the push
 * switches, and creates the version checker last. onResume then rechecks the data service, runs
 * the update check and opens any push payload left in the static mBundle. Back-key presses are
 * routed by the type of the current content fragment. The rest is shared helpers: waiting and
 * alert dialogs, a tab bar built in code, SharedPreferences load/save pairs that mirror static
 * AppInfo fields, paging query strings, and blocking HTTP GET and POST calls.
 */
package fragment;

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
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.mobclick.android.MobclickAgent;
import com.galbetor.activity.InfoItemWebViewActivity2;
import com.galbetor.activity.R;
import com.galbetor.activity.StocksInfoDetailsActivity;
import com.galbetor.base.AppInfo;
import com.galbetor.base.ListObjectItem;
import com.galbetor.service.ServiceFloating;
import com.galbetor.utils.CheckVersionUpdate;
import com.galbetor.video.ImageDownloader;
import com.cynetec.datainterface.NF_DataServiceManager;
import com.cynetec.utils.NF_DataUrl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainActivity extends SlidingFragmentActivity implements
		OnClickListener, OnTouchListener {

	/**
	 * One hour in milliseconds: 60 * 60 * 1000 = 3,600,000.
	 */
	public static final long AUTO_FLASH_TIME = 60 * 60 * 1000;
	/**
	 * Below, FLASH_TIME, INFO_FONT_SIZE, INFO_PIC_DATA, VIDEO_TIP, PUSH_SETTING and VIDEO_PLAY
	 * name SharedPreferences files. QUOTE_AUTOREFLESH_TIME is a key in the default preferences.
	 */
	public static final String FLASH_TIME = "store_flashtime";
	public static final String INFO_FONT_SIZE = "info_font_size";
	public static final String INFO_PIC_DATA = "info_pic_data";
	public static final String VIDEO_TIP = "video_tip";
	public static final String PUSH_SETTING = "push_setting";
	public static final String ACTIVITY_TIP = "activity_tip";
	public static final String QUOTE_AUTOREFLESH_TIME = "qute_autoreflesh_time";
	public static final String VIDEO_PLAY = "video_play";

	public final int TOOLS_BAR_ID_1 = 10001;
	public final int TOOLS_BAR_ID_2 = 10002;
	public final int TOOLS_BAR_ID_3 = 10003;
	public final int TOOLS_BAR_ID_4 = 10004;
	public final int TOOLS_BAR_ID_5 = 10005;

	public final int STOCKS_BOTTOM_ID_INIT = 20000;
	public final int STOCKS_F10_ID_INIT = 30000;

	/**
	 * Pending push payload. handleNotification reads it on each onResume and sets it back to null,
	 * so one payload starts at most one screen.
	 */
	public static Bundle mBundle = null;
	/**
	 * True between onResume and onPause.
	 */
	boolean isShow = false;

	/**
	 * Set while an alert from showAlertDialog is on screen, so a second alert is dropped instead
	 * of stacked.
	 */
	boolean dialogShowFlag = false;
	/**
	 * Pattern for the refresh-time labels returned by the SaveLastFlashTime and SaveInfoFontSize
	 * methods.
	 */
	static SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
	static SimpleDateFormat YearFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * Display size in pixels, read in onCreate and onConfigurationChanged. It feeds SetScreenType
	 * and the tab sizes in addTableButtons.
	 */
	int activityWid = 0;
	int activityHei = 0;

	ImageDownloader imageDownloader;
	List<ListObjectItem> mListData;
	int mToolsBarIndex = -1;
	String mCurrentUrl = "";
	/**
	 * In the code shown here it is only read by the back-key exit, where the value 1 also stops
	 * ServiceFloating.
	 */
	int mCurrentIndex = -1;

	private NavigationFragment navigationFragment;
	public TextView titleTV;
	public TextView smallTitleTV;
	public TextView mTitlesearchButtonTextView;
	public TextView mTitleBackButtonTextView;
	public TextView mTitleFlashButtonTextView;
	/**
	 * The fragment now in the content frame. onKeyDown picks a back-key handler by its type.
	 */
	private Fragment mContent;
	private FragmentControlCenter mControlCenter;

	private CheckVersionUpdate checkversion;

	/**
	 * This relies on onCreate having run first, because checkversion is created there. checkDS
	 * runs again so the shared data service exists even if it was cleared while paused.
	 */
	@Override
	public void onResume() {
		super.onResume();
		checkDS();
		isShow = true;
		MobclickAgent.onResume(this);
		checkversion.CheckUpdate();
		handleNotification();
	}

	private void setupViews() {
		setContentView(R.layout.main_slidemenu_layout);
		initSlideMenu();
	}

	private void initSlideMenu() {
		// The model is fetched before the menu is built so that the same call can show it as the
		// first content.
		FragmentModel fragmentModel = mControlCenter.getInfoFragmentModel();
		navigationFragment = new NavigationFragment();
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);

		// This inflates the layout that holds the left_menu_frame container, which the fragment
		// transaction below fills.
		setBehindContentView(R.layout.left_menu_frame);

		sm.setSlidingEnabled(true);
		// Margin mode means the menu opens only by dragging from the screen edge, which leaves
		// swipes inside the content to the content.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);

		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(R.drawable.shadow);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.left_menu_frame, navigationFragment).commit();

		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// A scale of 0 keeps the menu still while the content slides over it. Fade 0.25 dims it
		// only lightly.
		sm.setBehindScrollScale(0.0f);
		sm.setFadeDegree(0.25f);
		switchContent(fragmentModel);
	}

	private void handleNotification() {
		// Each of the four known push types starts an activity with the whole bundle as extras.
		// The first two open the web view, the last two open the details screen. An unknown type
		// starts nothing, but the bundle is still cleared.
		if (mBundle != null) {
			String pushtype = mBundle.getString("pushtype");
			Intent mIntent = new Intent();
			if (pushtype.equals("资讯-要闻")) {
				mIntent.setClass(this, InfoItemWebViewActivity2.class);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			} else if (pushtype.equals("个股-新闻")) {
				mIntent.setClass(this, InfoItemWebViewActivity2.class);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			} else if (pushtype.equals("个股-研报")) {
				mIntent.setClass(this, StocksInfoDetailsActivity.class);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			} else if (pushtype.equals("个股-公告")) {
				mIntent.setClass(this, StocksInfoDetailsActivity.class);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
			}
			mBundle = null;
		}
	}

	public MainActivity() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setupViews, because initSlideMenu reads the info model from the
		// control center.
		mControlCenter = FragmentControlCenter.getInstance(this);
		// Window features must be requested before setupViews calls setContentView, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除了标题栏

		Window win = getWindow();
		activityWid = win.getWindowManager().getDefaultDisplay().getWidth();
		activityHei = win.getWindowManager().getDefaultDisplay().getHeight();

		checkDS();
		SetScreenType();
		setupViews();
		GetPushSetttingStatus();
		// This is created last, and onResume calls CheckUpdate on it right after onCreate.
		checkversion = new CheckVersionUpdate(this,
				"http://www.quotes.example/3g/config.json");
	}

	public void switchContent(FragmentModel fm) {
		// The transaction commit is asynchronous, so the new fragment may not be attached yet when
		// this method returns.
		mContent = null;
		mContent = fm.mFragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent).commit();
		// The menu closes 50 ms later, after the queued commit has had a chance to run, so the
		// slide reveals the new content rather than the old one.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 50);
	}

	/**
	 * Posts through errorHandler, so threads other than the main one can ask for the alert, which
	 * then shows on the main thread.
	 */
	void showErrorDialog(String content) {
		Message msg = new Message();
		msg.obj = content;
		errorHandler.sendMessage(msg);
	}

	Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			showAlertDialog((String) msg.obj);
		}
	};

	private void SetScreenType() {
		// Sorts the width into four classes. For example, 1080 px or more gives 4, 800 px gives 3,
		// 540 px gives 2, and 479 px gives 1.
		if (activityWid >= 1080)
			AppInfo.mScreenType = 4;
		else if (activityWid >= 720)
			AppInfo.mScreenType = 3;
		else if (activityWid >= 480)
			AppInfo.mScreenType = 2;
		else
			AppInfo.mScreenType = 1;
	}

	/**
	 * Call this only after a layout containing these ids is shown, or the setOnClickListener calls
	 * fail. All three buttons report their view id to titleOnClick.
	 */
	public void findTitleVies() {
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

	private View.OnClickListener titleLisener = new View.OnClickListener() {
		public void onClick(View v) {
			titleOnClick(v.getId());
		}
	};

	/**
	 * The body is empty, so title buttons do nothing in this class.
	 */
	void titleOnClick(int viewId) {

	}

	ProgressDialog dialog;

	/**
	 * An existing dialog that is showing is reused. The last argument lets the back key cancel it,
	 * but setCanceledOnTouchOutside(false) blocks dismissal by touching outside. Failures, such as
	 * showing after the activity is gone, are only logged.
	 */
	public void showWaiting() {
		try {
			if (dialog == null || !dialog.isShowing()) {
				dialog = ProgressDialog.show(MainActivity.this, "", "正在请求数据...",
						true, true);
				dialog.setCanceledOnTouchOutside(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A message with what == 0 shows the waiting dialog, and any other value closes it. Other
	 * threads can toggle the dialog this way.
	 */
	public Handler showWaitHandler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 0) {
				showWaiting();
			} else {
				closeWait();
			}
		}
	};

	/**
	 * The waiting dialog is closed first so the alert is not hidden behind it. The alert cannot be
	 * cancelled, so only the OK button clears dialogShowFlag and allows the next alert.
	 */
	void showAlertDialog(String content) {
		try {
			closeWait();
			if (dialogShowFlag)
				return;
			new AlertDialog.Builder(this).setCancelable(false).setTitle("提示")
					.setMessage(content)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									setResult(RESULT_OK);
									dialogShowFlag = false;
								}
							}).show();
			// This is set only after show() returns. If building or showing throws, the flag stays
			// false.
			dialogShowFlag = true;
		} catch (Throwable e) {
			System.out.println("GtActivity showAlertDialog:" + e.toString());
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
		MobclickAgent.onPause(this);
	}

	/**
	 * Does nothing when there is no dialog or it is already dismissed.
	 */
	public void closeWait() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	String getStringTime(long time) {
		String str = format.format(new Date(time));
		return str;
	}

	String getStringYearTime(long time) {
		String str = YearFormat.format(new Date(time));
		return str;
	}

	/**
	 * Only the stored sizes are refreshed. Tab buttons that are already laid out keep their old
	 * sizes until addTableButtons runs again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Window win = getWindow();
		activityWid = win.getWindowManager().getDefaultDisplay().getWidth();
		activityHei = win.getWindowManager().getDefaultDisplay().getHeight();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * State of the tab bar built by addTableButtons and restyled by setTableFoucs.
	 */
	LinearLayout m_toolsBarLayout;
	TextView m_btnToolsBar[] = null;
	int m_tableFoucsIndex = -1;

	/**
	 * Each label becomes a TextView appended to toolsbar_LinearLayout, and its id is set to its
	 * index, so the shared listener can use getId() as the tab index. Children already in the
	 * layout are not removed, so each call adds more buttons. The first tab is drawn as selected.
	 */
	void addTableButtons(String aBtnStrs[], OnClickListener a_listener,
			boolean autoFillScreen) {
		try {
			// Stays -1 if an exception stops the build part-way, so setTableFoucs then has no old
			// tab to restore.
			m_tableFoucsIndex = -1;
			m_toolsBarLayout = (LinearLayout) findViewById(R.id.toolsbar_LinearLayout);
			int len = aBtnStrs.length;
			m_btnToolsBar = new TextView[len];
			for (int i = 0; i < len; i++) {
				m_btnToolsBar[i] = new TextView(this);
				m_btnToolsBar[i].setGravity(Gravity.CENTER);
				if (i == 0) {
					m_btnToolsBar[i]
							.setBackgroundResource(R.drawable.tablebar_item_select_bgtt);
					m_btnToolsBar[i].setTextColor(getResources().getColor(
							R.color.selected_title_color));
				} else {
					m_btnToolsBar[i]
							.setBackgroundResource(R.color.info_sub_title_bg);
				}
				if (i != 0)
					m_btnToolsBar[i].setTextColor(Color.BLACK);
				m_btnToolsBar[i].setId(i);
				m_btnToolsBar[i].setOnClickListener(a_listener);
				m_btnToolsBar[i].setPadding(16, 0, 16, 0);
				m_btnToolsBar[i].setText(aBtnStrs[i]);
				m_btnToolsBar[i]
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				m_toolsBarLayout.addView(m_btnToolsBar[i]);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) m_btnToolsBar[i]
						.getLayoutParams();
				// The height is 6.2% of the activity height: 0.062 × 1280 = 79.36, which truncates
				// to 79 px. With autoFillScreen, a 720 px width and 4 labels, each tab gets 720 /
				// 4 = 180 px. Otherwise a label of up to two characters gets 720 / 5 − 8 = 136 px,
				// and a longer label keeps the width that addView assigned.
				lp.height = (int) (0.062f * activityHei);
				if (autoFillScreen)
					lp.width = activityWid / aBtnStrs.length;
				else if (aBtnStrs[i].length() <= 2)
					lp.width = (activityWid / 5 - 8);
				m_btnToolsBar[i].setLayoutParams(lp);
			}
			// When the tabs fill the width exactly, the next-arrow image is hidden.
			if (autoFillScreen)
				findViewById(R.id.nextBtnIV).setVisibility(View.GONE);
			m_tableFoucsIndex = 0;
			m_toolsBarLayout.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * aBtnStrs must be the same labels, in the same order, used in addTableButtons. The old tab is
	 * reset to plain style before the new one is highlighted. An out-of-range index is caught and
	 * logged, which can leave the old tab already cleared.
	 */
	void setTableFoucs(int a_focusIndex, String aBtnStrs[]) {
		try {
			if (m_tableFoucsIndex != -1) {
				m_btnToolsBar[m_tableFoucsIndex]
						.setBackgroundResource(R.color.info_sub_title_bg);
				m_btnToolsBar[m_tableFoucsIndex]
						.setText(aBtnStrs[m_tableFoucsIndex]);
				m_btnToolsBar[m_tableFoucsIndex].setTextColor(Color.BLACK);
			}
			m_btnToolsBar[a_focusIndex]
					.setBackgroundResource(R.drawable.tablebar_item_select_bgtt);
			m_btnToolsBar[a_focusIndex].setText(aBtnStrs[a_focusIndex]);
			m_btnToolsBar[a_focusIndex].setTextColor(getResources().getColor(
					R.color.selected_title_color));
			m_tableFoucsIndex = a_focusIndex;
			m_toolsBarLayout.postInvalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One-shot flag. Each SaveLastFlashTime or SaveInfoFontSize call that sees it true resets it
	 * to false.
	 */
	boolean mIsUpdateFromNet = false;

	/**
	 * If a network update was flagged, this returns the current time formatted. It stores that
	 * time under aName only when aName is one of aBtnStrs. Otherwise it returns the stored time,
	 * or the current time when none is stored, formatted as "MM-dd HH:mm".
	 */
	public String SaveLastFlashTime(String aBtnStrs[], String aName) {
		String strTime = "";
		if (mIsUpdateFromNet) {
			mIsUpdateFromNet = false;
			SharedPreferences.Editor editor = getSharedPreferences(FLASH_TIME,
					MODE_PRIVATE).edit();
			long time = System.currentTimeMillis();
			strTime = getStringTime(time);
			for (int i = 0; i < aBtnStrs.length; i++) {
				if (aName.equals(aBtnStrs[i])) {
					editor.putLong(aName, time);
					editor.commit();
					break;
				}
			}
		} else {
			long time = GetLastFlashTime(aBtnStrs, aName);
			if (time == 0L)
				time = System.currentTimeMillis();
			strTime = getStringTime(time);
		}
		return strTime;
	}

	/**
	 * Same as the array form, but the time is stored under any name without a membership check.
	 */
	public String SaveLastFlashTime(String aName) {
		String strTime = "";
		if (mIsUpdateFromNet) {
			mIsUpdateFromNet = false;
			SharedPreferences.Editor editor = getSharedPreferences(FLASH_TIME,
					MODE_PRIVATE).edit();
			long time = System.currentTimeMillis();
			strTime = getStringTime(time);
			editor.putLong(aName, time);
			editor.commit();
		} else {
			long time = GetLastFlashTime(aName);
			if (time == 0L)
				time = System.currentTimeMillis();
			strTime = getStringTime(time);
		}
		return strTime;
	}

	/**
	 * Returns 0 when aName is not in aBtnStrs, when no time is stored, or when the stored value is
	 * not a long. In the last case getLong's ClassCastException is swallowed.
	 */
	public long GetLastFlashTime(String aBtnStrs[], String aName) {
		SharedPreferences sp = getSharedPreferences(FLASH_TIME, MODE_PRIVATE);
		long time = 0;
		for (int i = 0; i < aBtnStrs.length; i++) {
			if (aName.equals(aBtnStrs[i])) {
				try {
					time = sp.getLong(aName, 0L);
				} catch (Exception e) {
				}
				break;
			}
		}
		return time;
	}

	public long GetLastFlashTime(String aName) {
		SharedPreferences sharedPreferences = getSharedPreferences(FLASH_TIME,
				MODE_PRIVATE);
		long time = 0;
		try {
			time = sharedPreferences.getLong(aName, 0L);
		} catch (Exception e) {

		}
		return time;
	}

	/**
	 * Works like SaveLastFlashTime, but the times are kept in the INFO_FONT_SIZE file, which also
	 * holds the int "InfoFontSize" key.
	 */
	public String SaveInfoFontSize(String aBtnStrs[], String aName) {
		String strTime = "";
		if (mIsUpdateFromNet) {
			mIsUpdateFromNet = false;
			SharedPreferences.Editor editor = getSharedPreferences(
					INFO_FONT_SIZE, MODE_PRIVATE).edit();
			long time = System.currentTimeMillis();
			strTime = getStringTime(time);
			for (int i = 0; i < aBtnStrs.length; i++) {
				if (aName.equals(aBtnStrs[i])) {
					editor.putLong(aName, time);
					editor.commit();
					break;
				}
			}
		} else {
			// Reads back the time stored above; as in SaveLastFlashTime, none stored gives now.
			long time = getSharedPreferences(INFO_FONT_SIZE, MODE_PRIVATE).getLong(aName, 0L);
			if (time == 0L)
				time = System.currentTimeMillis();
			strTime = getStringTime(time);
		}
		return strTime;
	}

	/**
	 * Paired with GetInfoFontSize below. A missing value loads as 0.
	 */
	public void SaveInfoFontSize() {
		SharedPreferences.Editor editor = getSharedPreferences(INFO_FONT_SIZE,
				MODE_PRIVATE).edit();
		editor.putInt("InfoFontSize", AppInfo.mCurInfoFontSize);
		editor.commit();
	}

	public void GetInfoFontSize() {
		SharedPreferences sp = getSharedPreferences(INFO_FONT_SIZE,
				MODE_PRIVATE);
		AppInfo.mCurInfoFontSize = sp.getInt("InfoFontSize", 0);
	}

	/**
	 * Stored in the default preferences rather than a named file. GetAutoRefleshTime loads a
	 * missing value as 0.
	 */
	public void SaveAutoRefleshTime() {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(this).edit();
		editor.putInt(QUOTE_AUTOREFLESH_TIME,
				AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX);
		editor.commit();
	}

	public void GetAutoRefleshTime() {
		AppInfo.QUOTE_AUTOREFLESH_TIME_INDEX = PreferenceManager
				.getDefaultSharedPreferences(this).getInt(
						QUOTE_AUTOREFLESH_TIME, 0);
	}

	/**
	 * Both URLs load as empty strings when missing.
	 */
	public void SaveInfoPicData() {
		SharedPreferences.Editor editor = getSharedPreferences(INFO_PIC_DATA,
				MODE_PRIVATE).edit();
		editor.putString("InfoPicUrl", AppInfo.mPicUrl);
		editor.putString("InfoPicDetailUrl", AppInfo.mPicDetailsUrl);
		editor.commit();
	}

	public void GetInfoPicData() {
		SharedPreferences sp = getSharedPreferences(INFO_PIC_DATA,
				MODE_PRIVATE);
		AppInfo.mPicUrl = sp.getString("InfoPicUrl", "");
		AppInfo.mPicDetailsUrl = sp.getString("InfoPicDetailUrl", "");
	}

	/**
	 * Paired with GetVideoTip, which loads a missing value as false.
	 */
	public void SaveVideoTip() {
		SharedPreferences.Editor editor = getSharedPreferences(VIDEO_TIP,
				MODE_PRIVATE).edit();
		editor.putBoolean("VideoTip", AppInfo.mVideoTip);
		editor.commit();
	}

	public void GetVideoTip() {
		SharedPreferences sp = getSharedPreferences(VIDEO_TIP, MODE_PRIVATE);
		AppInfo.mVideoTip = sp.getBoolean("VideoTip", false);
	}

	/**
	 * Writes the list length as PushSetting_Size and each flag as Push_Setting_0 onward. For
	 * example, 4 entries write keys 0 to 3 and a size of 4. Keys left over from a longer earlier
	 * list stay in the file, but GetPushSetttingStatus reads only as many as the stored size.
	 */
	public void SavePushSettingStatus() {
		SharedPreferences.Editor editor = getSharedPreferences(PUSH_SETTING,
				MODE_PRIVATE).edit();
		editor.putInt("PushSetting_Size", AppInfo.pushSwitchStatus.size());
		if (AppInfo.pushSwitchStatus == null) {
			AppInfo.pushSwitchStatus = new ArrayList<Boolean>();
			for (int i = 0; i < 4; i++) {
				AppInfo.pushSwitchStatus.add(i, true);
			}
		}
		if (AppInfo.pushSwitchStatus != null) {
			for (int i = 0; i < AppInfo.pushSwitchStatus.size(); i++) {
				editor.remove("Push_Setting_" + i);
				editor.putBoolean("Push_Setting_" + i,
						AppInfo.pushSwitchStatus.get(i));
			}
		}
		editor.commit();
	}

	/**
	 * When the list is null, it starts as four true values. A stored size above 0 replaces the
	 * whole list, and any missing entry reads as false. With no stored size, a list that already
	 * exists is left as it is.
	 */
	public void GetPushSetttingStatus() {
		SharedPreferences sp = getSharedPreferences(PUSH_SETTING, MODE_PRIVATE);
		if (AppInfo.pushSwitchStatus == null) {
			AppInfo.pushSwitchStatus = new ArrayList<Boolean>();
			for (int i = 0; i < 4; i++) {
				AppInfo.pushSwitchStatus.add(i, true);
			}
		}
		int size = sp.getInt("PushSetting_Size", 0);
		if (size > 0) {
			AppInfo.pushSwitchStatus.clear();
			for (int i = 0; i < size; i++) {
				AppInfo.pushSwitchStatus.add(sp.getBoolean("Push_Setting_" + i,
						false));
			}
		}
	}

	/**
	 * Loads as an empty string when missing.
	 */
	public void SaveVideoPlayTip() {
		SharedPreferences.Editor editor = getSharedPreferences(VIDEO_PLAY,
				MODE_PRIVATE).edit();
		editor.putString("VideoPlayString", AppInfo.mVideoPlay);
		editor.commit();
	}

	public void GetVideoPlayTip() {
		SharedPreferences sp = getSharedPreferences(VIDEO_PLAY, MODE_PRIVATE);
		AppInfo.mVideoPlay = sp.getString("VideoPlayString", "");
	}

	/**
	 * All three fix the page size at 15. Page 2 gives "p=[currentPageNo:2;pageSize:15]",
	 * "page=2&pagesize=15" and "&page=2&count=15". The last one starts with & so it can be
	 * appended to a query that already exists.
	 */
	protected String getParaString(int page) {
		String strPagePara = "p=[currentPageNo:" + page + ";pageSize:15]";
		return strPagePara;
	}

	protected String getInfoParaString(int page) {
		String strPagePara = "page=" + page + "&pagesize=15";
		return strPagePara;
	}

	protected String getParaStringNew(int page) {
		String strPagePara = "&page=" + page + "&count=15";
		return strPagePara;
	}

	/**
	 * Returns a ConnectivityManager type constant for the active network, such as TYPE_MOBILE (0)
	 * or TYPE_WIFI (1). Returns -1 when no network is active or available.
	 */
	public int getConnectedType() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
			return mNetworkInfo.getType();
		}
		return -1;
	}

	/**
	 * 判断SD空间是否足够
	 */
	boolean sdContent(String pdfUrl) {
		// getContentLength makes the GET connection, so this method does network I/O and should
		// not run on the main thread. Opening errors are only logged, and the method still goes on
		// to check free space.
		HttpURLConnection connection = null;
		URL url;

		try {
			url = new URL(pdfUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod("GET");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// getContentLength() returns -1 when the server sends no length, and the length is -1 too
		// when no connection could be opened, so an unknown size passes whenever more than 5 MB
		// is free.
		long fileLength = connection != null ? connection.getContentLength() : -1;
		if (connection != null)
			connection.disconnect();
		File path = Environment.getExternalStorageDirectory();
		StatFs sf = new StatFs(path.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		// The file must fit with 5 × 1024 × 1024 = 5,242,880 bytes to spare. For example, 10,000
		// free blocks of 4096 bytes is 40,960,000 bytes, leaving 35,717,120, so a 20 MB file
		// passes.
		if (fileLength < availCount * blockSize - 5 * 1024 * 1024) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Turns flings into calls to the empty onSwipe hooks, which a subclass overrides.
	 * GestureListener calls only onSwipeLeft and onSwipeRight, never onSwipeTop or onSwipeBottom.
	 */
	public class OnSwipeTouchListener implements OnTouchListener {

		/**
		 * Returns the detector's result, so a recognised fling consumes the touch.
		 */
		public boolean onTouch(View view, MotionEvent motionEvent) {
			return gestureDetector.onTouchEvent(motionEvent);
		}

		private final GestureDetector gestureDetector;
		private int SWIPE_THRESHOLD;
		private int SWIPE_VELOCITY_THRESHOLD;

		public OnSwipeTouchListener(int x_delta, int x_velocity) {
			gestureDetector = new GestureDetector(new GestureListener());
			SWIPE_THRESHOLD = x_delta;
			SWIPE_VELOCITY_THRESHOLD = x_velocity;
		}

		public void onSwipeRight() {
		}

		public void onSwipeLeft() {
		}

		public void onSwipeTop() {
		}

		public void onSwipeBottom() {
		}

		private final class GestureListener extends SimpleOnGestureListener {

			/**
			 * This must return true. Otherwise onTouch returns false for the down event, the view
			 * stops receiving the gesture, and onFling never fires.
			 */
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				// A swipe needs horizontal travel above SWIPE_THRESHOLD, horizontal speed of at
				// least SWIPE_VELOCITY_THRESHOLD, and vertical drift under 200 px. With both
				// thresholds at 100, dx = −150, dy = 40 and vx = −800 call onSwipeLeft and return
				// true. dy = 250 returns false. An exception is logged and leaves result true.
				boolean result = true;
				try {
					float diffY = e2.getY() - e1.getY();
					float diffX = e2.getX() - e1.getX();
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
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}
		}

	}

	/**
	 * Creates the data service once and keeps it in the static StockFragment.ds_, logging in
	 * locally. Later calls do nothing while that field is set.
	 */
	public void checkDS() {
		if (StockFragment.ds_ == null) {
			NF_DataUrl dataurl = new NF_DataUrl("http://api.quotes.example/gdsp/v1/");
			StockFragment.ds_ = new NF_DataServiceManager(this, dataurl);
			StockFragment.ds_.loginLocal();
		}
	}

	/**
	 * Time of the last back press that showed the exit toast, in milliseconds.
	 */
	private long exitTime;

	/**
	 * Back must be pressed twice within 2000 ms to exit. A press at t shows the toast, and another
	 * at t + 1500 exits, but one at t + 2500 shows the toast again. Exiting finishes the activity
	 * and then calls System.exit(0), which ends the whole process. Back presses return true, so
	 * they are consumed.
	 */
	private boolean handleInfoFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出示例应用",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				if (mCurrentIndex == 1)
					stopService(new Intent(this, ServiceFloating.class));
				this.finish();
				System.exit(0);
			}
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	/**
	 * Back leaves the stock screen for the info screen and returns true, so the event goes no
	 * further.
	 */
	private boolean handleStockFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			try {
				switchToInfoFragment();
			} catch (Exception e) {
				switchToInfoFragment();
			}
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	/**
	 * The change goes through the navigation fragment's updateBtnStatus, not straight to
	 * switchContent.
	 */
	void switchToInfoFragment() {
		navigationFragment.updateBtnStatus(mControlCenter
				.getInfoFragmentModel());
	}

	void switchToStockFragment() {
		navigationFragment.updateBtnStatus(mControlCenter
				.getStockFragmentModel());
	}

	/**
	 * Back returns to the info screen like the stock handler, but this method returns false
	 * instead of true. The settings and video handlers behave the same way.
	 */
	private boolean handleSettingFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			switchToInfoFragment();
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	private boolean handleVideoFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			switchToInfoFragment();
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	/**
	 * The first matching type wins. Content of any other type, or none, goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mContent instanceof InfoFragment) {
			return handleInfoFragmentKeyDown(keyCode, event);
		}
		if (mContent instanceof StockFragment) {
			return handleStockFragmentKeyDown(keyCode, event);
		}
		if (mContent instanceof SettingFragment) {
			return handleSettingFragmentKeyDown(keyCode, event);
		}
		if (mContent instanceof VideoFragment) {
			return handleVideoFragmentKeyDown(keyCode, event);
		}
		if (mContent instanceof CommunicationFragment) {
			return handleCommunicationFragmentKeyDown(keyCode, event);
		}
		if (mContent instanceof IPOFragment) {
			return handleIPOFragmentKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The IPO fragment decides for itself what back does and what is returned. The communication
	 * handler below does the same through a handleKeyDown that takes no arguments.
	 */
	private boolean handleIPOFragmentKeyDown(int keyCode, KeyEvent event) {
		boolean r = false;
		IPOFragment fm = (IPOFragment) mContent;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			r = fm.handleKeyDown(keyCode, event);
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	private boolean handleCommunicationFragmentKeyDown(int keyCode,
			KeyEvent event) {
		boolean r = false;
		CommunicationFragment fm = (CommunicationFragment) mContent;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			r = fm.handleKeyDown();
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	/**
	 * Unwraps a JSONP reply. "jsoncallback({...})" becomes "{...}" by skipping the 13-character
	 * prefix and dropping the last character. The code assumes the wrapper starts the string and
	 * ")" ends it, because it tests with contains, not startsWith.
	 */
	public String handleRawJson(String wholejson) {
		String str = wholejson;
		if (str == null) {
			return null;
		}
		String c = "jsoncallback(";
		if (wholejson.contains(c)) {
			str = wholejson.substring(c.length(), wholejson.length() - 1);
		}
		return str;
	}

	/**
	 * Makes a new client for each call and does not check the status code, so an error page's body
	 * is returned like any other. Any exception is logged, and an empty string is returned.
	 */
	public String httpRequest(String url) {
		String rs = "";
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse httpResponse = new DefaultHttpClient()
					.execute(request);
			rs = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return rs;
	}

	/**
	 * Line breaks are dropped, which is harmless for JSON but joins lines in other text. On a read
	 * error it shows a toast and returns the text read so far.
	 */
	private String convertStreamToString(InputStream is) {
		StringBuilder total = new StringBuilder();
		BufferedReader rd = new BufferedReader(new InputStreamReader(
				is));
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
	 * 用来向服务器发送数据
	 * 
	 * @param url
	 * @param nameValuePairs
	 *            为需要传送的组(key, value)
	 * @return 服务器返回的 json 对象
	 */
	public JSONObject httpReqeustPost(String url,
			ArrayList<NameValuePair> nameValuePairs) {
		// The pairs are sent form-encoded in UTF-8. Any failure along the way, whether network,
		// gzip or JSON parsing, is logged, and the method returns null.
		JSONObject object = null;
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		try {
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			HttpResponse httpresponse = client.execute(post);
			HttpEntity resultentity = httpresponse.getEntity();
			// 获取输入流
			InputStream inputstream = resultentity.getContent();
			// 获取GZIP数据输入流
			Header contentencoding = httpresponse
					.getFirstHeader("Content-Encoding");
			// DefaultHttpClient returns the body unchanged, so a gzip-encoded reply is unwrapped
			// here before it is read.
			if (contentencoding != null
					&& contentencoding.getValue().equalsIgnoreCase("gzip")) {
				inputstream = new GZIPInputStream(inputstream);
			}
			// 转换为字符串
			String resultstring = convertStreamToString(inputstream);
			inputstream.close();

			// JSONObject throws for a body that is not a JSON object, such as an array or an empty
			// string. The catch below turns this into a null result.
			object = new JSONObject(resultstring);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return object;
	}

}
