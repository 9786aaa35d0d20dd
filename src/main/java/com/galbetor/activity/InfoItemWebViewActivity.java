/*
 * Shows one finance article in the same screen, from intent extras or from a detail request made
 * on a background thread. onCreate calls InitData, which reads the extras, builds
 * UpdateDataHandler and wires the font, share and comment buttons. When a jumpurl extra sets
 * mCurId, GetDataTask leads to NewrequestRSSFeed's thread. That thread runs AskData, parses the
 * returned JSON with fillData into mData and posts a result code to UpdateDataHandler, which fills
 * the views on the UI thread. Otherwise the Title, PubDate and Content extras are shown directly.
 */
package com.galbetor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galbetor.base.AppInfo;
import com.galbetor.base.GtActivity;
import com.galbetor.utils.NetUtil;
import com.cynetec.utils.NF_DataUrl;

import org.json.JSONObject;

public class InfoItemWebViewActivity extends GtActivity implements GestureDetector.OnGestureListener {

	/**
	 * Holds four slots in order: title, source, date and body. fillData writes them and case 1 of
	 * UpdateDataHandler reads them.
	 */
	private String[] mData;
	private TextView mInfoTitleTextView;
	private TextView mInfoSourceTextView;
	private TextView mInfoDateTextView;
	private TextView mInfoConcentTextView;

	private LinearLayout mFontButtonLayout;
	private LinearLayout mShareButtonLayout;
	private LinearLayout mCommentButtonLayout;


	/**
	 * Holds the detail URL. A non-empty value makes onCreate load the article over the network
	 * instead of from the extras.
	 */
	private String mCurId;

	/**
	 * A chosen item's index is stored as AppInfo.mCurInfoFontSize and used to index
	 * AppInfo.INFO_TEXT_FONT_SIZE_ARRAY.
	 */
	private final String[] mSelectItemArray = {"小字体","中字体","大字体"};

	private GestureDetector mGestureDetector;

	private String activityTitle = "";
	/**
	 * Keeps this default unless a stockCode extra arrives, which replaces it with that code minus
	 * its first two characters.
	 */
	String stockCode="000002";
	String infoTitle="";
	/**
	 * Stays empty unless a shareUrl extra is passed. The share text and the comment screen both
	 * use it.
	 */
	String sharaUrl="";
	String source="";
	public boolean onTouch(View v, MotionEvent event) {

		super.onTouch(v, event);

		// The detector only watches: false leaves every touch to the TextView, so its links and
		// scrolling work.
		mGestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

		//用户长按屏幕事件
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		//单击事件
		//执行一个非滚动手势，如单击，快速拖动和上屏后释放手指事件

		return true;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return true;
	}


	/** Called when the activity is first created. */
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView(R.layout.activity_infoitem);



		findTitleVies();
		FindViews();
		InitData();

		// The extras' Title, PubDate and Content are used only when no detail URL was given.
		if (mCurId != null && mCurId.length() > 0) {

			// The network path shows the waiting indicator here, because AskNewAllData is called
			// with isFlash true and skips it. closeWait in UpdateDataHandler hides it.
			showWaiting();
			new GetDataTask().execute();


		}else
		{
			// A missing key leaves that field as an empty string, so the view is cleared rather
			// than left with stale text.
			Bundle bundle = getIntent().getExtras();
			//获得点击的item的 相关数据 填充主界面
			if (bundle != null)
			{
				String pubDate = "";

				if (bundle.containsKey("PubDate")) {
					pubDate = bundle.getString("PubDate");
				}
				String title = "";
				if (bundle.containsKey("Title")) {
					title = bundle.getString("Title");
				}

				String content = "";
				if (bundle.containsKey("Content")) {
					content = bundle.getString("Content");
				}

				mInfoTitleTextView.setText(title);
				mInfoDateTextView.setText(pubDate);
				mInfoConcentTextView.setText(content);
			}
		}
		Bundle bundle = getIntent().getExtras();

		if (bundle != null)
		{


			if(bundle.containsKey("activityTitle"))
			{
				activityTitle = bundle.getString("activityTitle");
			}else{
				// Falls back to a fixed heading only when extras exist without activityTitle. With
				// no extras, the field keeps its initial empty string.
				activityTitle = "财经资讯";
			}

		}
		titleTV.setText(activityTitle);

		// The activity is its own listener. The detector is built before the touch listener is
		// set, so onTouch never sees a null detector.
		mGestureDetector = new GestureDetector (this);
		mGestureDetector.setIsLongpressEnabled (true);
		mInfoConcentTextView.setOnTouchListener (this);


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the title so the share text cannot reuse it.
		infoTitle = "";
	}


	private void InitTitle () {

		mTitleBackButtonTextView.setVisibility (View.VISIBLE);
		mTitleBackButtonTextView.setBackgroundResource (R.drawable.title_back);

		mTitleBackButtonTextView.setOnClickListener (new View.OnClickListener () {

			@Override
			public void onClick (View v) {

				InfoItemWebViewActivity.this.finish ();
				KeyEvent keyEvent = new KeyEvent (KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
				onKeyDown (KeyEvent.KEYCODE_BACK, keyEvent);
			}
		});
	}

	private void FindViews () {

		mInfoTitleTextView = (TextView) findViewById (R.id.InfoTitleTextView);//标题
		mInfoSourceTextView = (TextView) findViewById (R.id.InfoSourceTextView);//来源
		mInfoDateTextView = (TextView) findViewById (R.id.InfoDateTextView);//时间
		mInfoConcentTextView = (TextView) findViewById (R.id.InfoConcentTextView);//内容

		// Lets links inside the HTML body set by UpdateDataHandler respond to taps.
		mInfoConcentTextView.setMovementMethod(LinkMovementMethod.getInstance());

		mFontButtonLayout = (LinearLayout) findViewById (R.id.FontButtonLayout);
		mShareButtonLayout = (LinearLayout) findViewById (R.id.ShareButtonLayout);
		mCommentButtonLayout = (LinearLayout) findViewById (R.id.CommentButtonLayout);

		mInfoTitleTextView.setText ("");//标题
		mInfoSourceTextView.setText ("");//来源
		mInfoDateTextView.setText ("");//时间
		mInfoConcentTextView.setText ("");//内容
	}

	private void InitData () {

		NF_DataUrl mDataUrl = new NF_DataUrl();
		// Applies the last font choice, which showAlertColor stores in AppInfo, before any content
		// is shown.
		int fontSize = AppInfo.INFO_TEXT_FONT_SIZE_ARRAY[AppInfo.mCurInfoFontSize];
		mInfoConcentTextView.setTextSize (fontSize);
		InitTitle ();
		mCurId = "";
		mData = new String[4];

		String tempStkCode=""; 
		Bundle bundle = getIntent().getExtras();

		if (bundle != null)
		{
			// mCurId gets the detail URL only when a jumpurl is passed; else it stays "".
			if (bundle.containsKey ("jumpurl"))
				mCurId = mDataUrl.SELFSTOCKS_RESEARCH_DETAIL_NEW_URL + bundle.getString ("jumpurl");
			// Bundle.getInt gives 0 when curindex is absent. No AskData case matches 0, so AskData
			// returns false and the "no data" toast follows.
			mCurrentIndex = bundle.getInt ("curindex");

			if(bundle.containsKey("stockCode"))
			{
				tempStkCode = bundle.getString("stockCode");
				// Strips the first two characters, so "ab000002" becomes "000002". A code shorter
				// than two characters makes substring throw.
				stockCode = tempStkCode.substring(2, tempStkCode.length());
			}
			if(bundle.containsKey("infoTitle"))
				infoTitle = bundle.getString("infoTitle");
			if(bundle.containsKey("shareUrl"))
			{
				String lid =  bundle.getString("shareUrl");

				// Unlike stockCode, the full code with its prefix goes into the share URL. It is
				// empty when no stockCode extra was passed.
				sharaUrl = String.format(mDataUrl.SELFSTOCKS_RESEARCH_SHARE_NEW_URL,tempStkCode,lid);
			}
			if(bundle.containsKey("source"))
				source = bundle.getString("source");

			if("".equals(sharaUrl))
			{

			}
		}


		// The handler is created on the main thread, so handleMessage updates views safely. Code
		// -1 means no network, 0 means no data or a failed request, and 1 means mData is filled.
		UpdateDataHandler = new Handler () {

			@Override
			public void handleMessage (Message msg) {

				closeWait ();
				int num = msg.what;

				if (num >= 0) {
					switch (num) {

						case 0:
							Toast.makeText (InfoItemWebViewActivity.this, "当前无数据", Toast.LENGTH_SHORT).show ();
							break;

						case 1:

							mInfoTitleTextView.setText (mData[0]);
							mInfoSourceTextView.setText (mData[1]);
							mInfoDateTextView.setText (mData[2]);
							String seperator = "\n";

							if (mData[3] != null && mData[3] != "") {
								// Text with newlines becomes tab-indented paragraphs, each
								// followed by a blank line, so "a\nb" becomes "\ta\n\n\tb\n\n".
								// Text without newlines is rendered as HTML.
								String[] tempText = mData[3].split (seperator);

								if (mData[3].contains (seperator)) {

									String content = "";

									for (String temp : tempText) {
										content += "\t" + temp + "\n"+ "\n";;
									}

									mInfoConcentTextView.setText (content);

								} else {
									mInfoConcentTextView.setText (Html.fromHtml (mData[3]));
								}
							}

							break;

						default:
							break;
					}
				} else {
					Toast.makeText (InfoItemWebViewActivity.this, "当前网络不可用", Toast.LENGTH_SHORT).show ();
				}
			}
		};

		mFontButtonLayout.setOnClickListener (new View.OnClickListener () {

			@Override
			public void onClick (View v) {

				showAlertColor (AppInfo.mCurInfoFontSize);
			}
		});

		mShareButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Sharing does nothing until infoTitle is set, either by the infoTitle extra or by
				// fillData.
				if (!"".equals (infoTitle)) 
					shareToWeibo (infoTitle + " " + sharaUrl+" (来自全景财经)");
			}
		});
		mCommentButtonLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The comment screen receives the same share URL and title as the share text.
				Intent mIntent = new Intent();
				mIntent.setClass(InfoItemWebViewActivity.this, InfoItemCYViewActivity.class);

				Bundle mBundle = new Bundle();
				mBundle.putString("shareUrl", sharaUrl);
				mBundle.putString("title", infoTitle);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);
				
			}
		});

	}

	/**
	 * When isFlash is true the spinner is skipped, leaving the caller to show it. The url argument
	 * is passed on to NewrequestRSSFeed.
	 */
	private void AskNewAllData (boolean isFlash, String url) {

		if (!isFlash) {
			showWaiting();
		}
		NewrequestRSSFeed (isFlash, url);
	}

	/**
	 * Does the blocking work on a new thread, and results reach the UI only as UpdateDataHandler
	 * messages. Exceptions go to the inherited errorHandler instead.
	 */
	protected void NewrequestRSSFeed(final boolean isFlash, final String url) {

		Thread td = new Thread() {

			@Override
			public void run() {
				super.run();

				try {

					String wholeJson = "";

					if (NetUtil.isNetworkAvailable (InfoItemWebViewActivity.this)) {

						if (false == AskData()) {
							UpdateDataHandler.sendEmptyMessage (0);
							return;
						}

						mIsUpdateFromNet = true;
						// The JSON is read from StocksActivity.ds_'s json manager only after
						// AskData succeeds.
						wholeJson = StocksActivity.ds_.getJsonManager().getJsonString();

					} else {

						UpdateDataHandler.sendEmptyMessage (-1);
						return;
					}

					if (wholeJson != null) {

						int count = fillData (wholeJson, false);

						// A negative count from fillData, meaning a parse failure, becomes the "no
						// data" message. A count of zero or more is reported as success.
						if (count < 0) {
							UpdateDataHandler.sendEmptyMessage (0);
						} else {
							UpdateDataHandler.sendEmptyMessage (1);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();

					Message msg = new Message();
					msg.obj = "网络连接异常！";
					errorHandler.sendMessage(msg);
				}
			}
		};

		td.start();

	}

	/**
	 * Picks the ds_ request that matches mCurrentIndex. Codes 102 and 202 share one request, and
	 * code 200 also sends stockCode. Any other code sends nothing and returns false.
	 */
	private boolean AskData () {

		boolean isOk = false;

		switch (mCurrentIndex) {

			case 100:

				isOk = StocksActivity.ds_.SelfStocksNewsDetails(mCurId);
				break;

			case 101:

				isOk = StocksActivity.ds_.SelfStocksAnnouncementDetails(mCurId);
				break;

			case 102:
			case 202:
				isOk =  StocksActivity.ds_.SelfStocksResearchDetailsNew(mCurId);
				break;

			case 103:

				isOk = StocksActivity.ds_.SelfStocksInteractionDetails(mCurId);
				break;

			case 200:
				isOk = StocksActivity.ds_.PublicOpinion_NewsAnalyzeDetail(stockCode, mCurId);
				break;
			case 205:
				isOk =  StocksActivity.ds_.SelfStocksResearchDetails(mCurId);
				break;
			case 300:
				isOk = StocksActivity.ds_.PublicOpinion_ImportantnewsPicDetail(mCurId);
				break;
			case 400:
				isOk = StocksActivity.ds_.Interaction_P5wInteractionDetail(mCurId);
				break;
			default:
				break;
		}

		return isOk;
	}

	/**
	 * Returns the number of fields in the "viewyb" object. If that object is missing, item is null
	 * and the resulting exception turns into -1. An empty object returns 0 and leaves mData
	 * unchanged.
	 */
	private synchronized int fillData (String json, boolean isMore) {

		int count = -1;

		try {

			JSONObject list = new JSONObject(new String(json));
			JSONObject item = (JSONObject) list.opt("viewyb");
			count = item.length();

			if (count > 0) {

				try {
					// Maps s4 to the title, s1 to the date and s5 to the body. The source comes
					// from the intent, not from the JSON.
					mData[0] = item.optString("s4").trim();
				} catch (Exception e) {
					mData[0] = item.optString("s4");
				}
				mData[1] = source;
				mData[2] = item.optString("s1");
				mData[3] = item.optString("s5");

				// Makes the loaded title available to the share button.
				infoTitle = mData[0];

			}

		} catch (Exception e) {
			e.printStackTrace();
			count = -1;
		}

		return count;
	}

	/**
	 * Holds the choice made in the dialog until the confirming button applies it.
	 */
	public int tempSelect=0;

	private void showAlertColor (int defaltSelect) {

		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		tempSelect = defaltSelect;

		dialog.setSingleChoiceItems (mSelectItemArray, tempSelect, new DialogInterface.OnClickListener () {

			@Override
			public void onClick (DialogInterface dialog, int item) {

				tempSelect = item;

			}
		});
		// The positive button carries the cancel label and closes without applying anything. The
		// negative button, labelled confirm, applies the choice.
		dialog.setPositiveButton ("取消", new DialogInterface.OnClickListener () {

			@Override
			public void onClick (DialogInterface dialog, int which) {

			}

		});
		dialog.setNegativeButton ("确定", new DialogInterface.OnClickListener () {

			@Override
			public void onClick (DialogInterface dialog, int which) {

				// Updates the shared AppInfo value, resizes the body text at once and persists the
				// choice through SaveInfoFontSize.
				AppInfo.mCurInfoFontSize = tempSelect;
				int fontSize = AppInfo.INFO_TEXT_FONT_SIZE_ARRAY[AppInfo.mCurInfoFontSize];
				mInfoConcentTextView.setTextSize (fontSize);
				SaveInfoFontSize ();
			}
		});
		dialog.show ();
	}

	private void shareToWeibo (String content) {

		// Sends the text as a plain-text ACTION_SEND through a chooser, so any app that accepts
		// shared text can receive it.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setFlags (Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, "分享"));
	}

	/**
	 * Runs on an AsyncTask worker only to start NewrequestRSSFeed's own thread. It returns null
	 * and has no onPostExecute, so all results arrive through UpdateDataHandler.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground (Void... params) {

			AskNewAllData(true, StocksActivity.ds_.getData_url().PUBLICOPINION_FASTNEWS_DETAIL_URL);
			return null;
		}
	}
}
