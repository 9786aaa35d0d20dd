/*
 * Hosts the per-stock IPO detail screen: it reads stockCode and stockName from the launching
 * Intent, fills the inherited title bar, and swaps one of three content fragments into
 * ipo_content_frame as the five tab buttons are tapped. It also offers helpers: a plain HTTP GET
 * that returns the body as text, stripping of a jsoncallback( ) wrapper, and a PDF download. The
 * download shows a progress dialog, saves to a fixed external-storage path and then opens the file
 * through an ACTION_VIEW Intent. A few inherited members are re-exposed through public wrappers.
 */
package fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.galbetor.activity.R;
import com.galbetor.activity.StocksSeachActivity;
import com.galbetor.base.GtFragmentActivity;
import com.galbetor.utils.NetUtil;
import com.galbetor.utils.SimpleDownload;
import com.cynetec.utils.NF_DataUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class IPOStockActivity extends GtFragmentActivity {

	private Fragment mIpoContentFragment;
	private IPOStockInfoFragment infoFragment;
	private IPOStockProcessFragment processFragment;
	private IPOStockNewFragment newFragment;

	String stockCode;
	String stockName;
	/**
	 * Downloads default to this one path, so each new file overwrites the previous one.
	 */
	private static final String NEW_DOWNLOAD_PDF = "/mnt/sdcard/newsDownload.pdf";
	/**
	 * onClick treats the tapped view's id as an index into these labels: 0 and 1 get their own
	 * fragments, and 2 to 4 share the news fragment.
	 */
	String[] tableBtnStrs = { "进程", "数据", "新闻", "公告", "路演" };
	private ProgressDialog dialog = null;
	/**
	 * Set by the wait dialog's dismiss listener and read by the streaming download loop and by
	 * onPostExecute.
	 */
	private boolean isCanceled = false;
	String localfile = NEW_DOWNLOAD_PDF;
	
	@Override
	public void onClick(View v) {
		mCurrentIndex  = v.getId();
		switch(v.getId())
		{
		case 0:
			mIpoContentFragment = processFragment;
			break;
		case 1:
			mIpoContentFragment = infoFragment;
			break;
		default:
			// Checked before the reassignment. If the news fragment is already current, it is also
			// given the new index through updateIndex; on a first switch to it, only
			// setmCurrentIndex records the index.
			boolean isChanged = (mIpoContentFragment == newFragment);
			// The stock identity is copied in before the fragment is swapped into the frame.
			newFragment.stockCode = stockCode;
			newFragment.stockName = stockName;
			mIpoContentFragment = newFragment;
			newFragment.setmCurrentIndex(v.getId());
			if(isChanged)
				newFragment.updateIndex(v.getId());
			break;
		}
		switchFragment();
		setTableFoucs(mCurrentIndex, tableBtnStrs);
	}
	
	/**
	 * These public wrappers expose the inherited errorHandler, getParaString and showErrorDialog
	 * to callers outside the class hierarchy.
	 */
	public Handler getErrorHandler()
	{
		return errorHandler;
	}
	public String getParaStringPublic(int page)
	{
		return getParaString(page);
	}
	public void showErrorDialogPublic(String content)
	{
		showErrorDialog(content);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipo_fragment);
		setupviews();
	}

	private void setupviews() {
		// Title views are found before InitData, because InitTitle writes to titleTV, smallTitleTV
		// and the title buttons.
		findTitleVies();
		FindViews();
		InitData();
		
		addTableButtons(tableBtnStrs, this,true);

		// Index 0 matches the process fragment shown first, keeping the tab focus in step with the
		// content.
		mCurrentIndex = 0;
		processFragment = new IPOStockProcessFragment();
		infoFragment = new IPOStockInfoFragment();
		new NF_DataUrl();
		newFragment = new IPOStockNewFragment();
		mIpoContentFragment = processFragment;
		switchFragment();
	}
	public void setmIsUpdateFromNet(boolean value)
	{
		mIsUpdateFromNet = value;
	}
	public boolean getmIsUpdateFromNet()
	{
		return mIsUpdateFromNet;
	}
	private void FindViews() {
		
	}

	private void InitData() {
		InitTitle();
	}

	private void InitTitle() {
		// The Intent must carry an extras bundle holding stockCode and stockName; with no extras,
		// bundle is null and the getString calls below throw a NullPointerException.
		Bundle bundle = this.getIntent().getExtras();

		titleTV.setTextSize(16);
		stockCode = bundle.getString("stockCode");
		stockName = bundle.getString("stockName");
		titleTV.setText(stockName);
		smallTitleTV.setText(stockCode);
		smallTitleTV.setVisibility(View.VISIBLE);
		mTitleFlashButtonTextView.setVisibility(View.VISIBLE);
		mTitleFlashButtonTextView
				.setBackgroundResource(R.drawable.search);
		mTitleFlashButtonTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(IPOStockActivity.this,
						StocksSeachActivity.class);

				startActivity(intent);

			}
		});
		
		

		mTitleBackButtonTextView.setVisibility(View.VISIBLE);
		mTitleBackButtonTextView.setBackgroundResource(R.drawable.title_back);
		mTitleBackButtonTextView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
				// After finish(), a synthetic back-key-up event is passed to onKeyDown so that the
				// back handling in the inherited onKeyDown also runs.
				KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_BACK);
				IPOStockActivity.this.onKeyDown(KeyEvent.KEYCODE_BACK, keyEvent);
			}
		});

	}

	private void switchFragment() {
		// replace removes whatever fragment was in the frame, so only the current tab's fragment
		// is attached at a time.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.ipo_content_frame, mIpoContentFragment).commit();

	}

	void findTitleViews() {
		
	}


	
	/*****************
	 * 
	 * common methods
	 */
	public String handleRawJson(String wholeJson) {
		// Strips a JSONP wrapper, assuming it starts the string and one closing parenthesis ends
		// it. For example, "jsoncallback([1,2])" loses the 13-character prefix and the last
		// character, leaving "[1,2]". Null stays null, and text without the wrapper is returned
		// unchanged.
		String jsonArrText = "";
		String temp = "jsoncallback(";
		if (wholeJson == null) {
			jsonArrText = null;
		} else if (wholeJson.contains(temp)) {
			jsonArrText = wholeJson.substring(temp.length(),
					wholeJson.length() - 1);
		} else {
			jsonArrText = wholeJson;
		}
		return jsonArrText;
	}

	public String httpRequest(String url) {

		// Starts as the empty string, so any exception during the request yields "" rather than
		// null; the HTTP status is not checked, so any response body is returned as text.
		String rs = "";

		try {
			HttpGet request = new HttpGet(url);
			HttpResponse httpResponse = new DefaultHttpClient().execute(request);
			rs = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception ex) {

			ex.printStackTrace();
		}

		return rs;
	}

	/**
	 * Type 0 hands the download to SimpleDownload and reports success through mIsOk. Any other
	 * type streams the URL to params[1] itself, publishing percent progress, and returns that
	 * file, or null on failure.
	 */
	private class UpgradeDownloadTask extends
			AsyncTask<String, Integer, File> {
		private boolean mIsOk;
		
		private Context activity;
		private int mDownLoadType;

		public UpgradeDownloadTask(Context context,int downloadType) {
			activity = context;
			mDownLoadType = downloadType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWaitDialog(activity);
			// Reset before each run because onPostExecute for type 0 decides only from this flag.
			mIsOk = false;
		}

		@Override
		protected void onPostExecute(File result) {

			// Both branches open the saved file through getPdfFileIntent; if no app can handle it,
			// an error dialog is shown instead.
			if(mDownLoadType == 0)
			{
				if(mIsOk)
				{
					Intent intent = getPdfFileIntent(localfile);
					try {
						activity.startActivity(intent);
					} catch (Exception e) {
						showErrorDialog("未找到可打开文件的程序！");
					}
					dialog.dismiss();
				}
				else
				{
					dialog.dismiss();
					showErrorDialog("下载失败！");
				}
			}
			else
			{
				// A null result or a set cancel flag opens nothing; on cancel, the dialog text
				// changes to a failure message and the dialog stays up.
				if (result != null && !isCanceled) {
					Intent intent = getPdfFileIntent(localfile);
					
					try {
						
						activity.startActivity(intent);
						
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
			if (values != null && values[0] != null) {
				dialog.setMessage("正在下载文件，请稍后..." + values[0] + "%");
			}
		}

		@Override
		protected File doInBackground(String... params) {
			String strPath = params[0].trim();
			String filePath = params[1];
			URL url = null;

			try {
				url = new URL(strPath);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				return null;
			}

			// A string that parses as a URL but is not http or https is only logged, and the task
			// returns null.
			if (!URLUtil.isNetworkUrl(strPath)) {
				Log.i("", "服务器地址错误！");
			} else {
				if(mDownLoadType == 0)
				{
					try {
						mIsOk = SimpleDownload.download(strPath, localfile);
					} catch (IOException e) {
						e.printStackTrace();
						mIsOk = false;
						return null;
					}
						
					// Type 0 returns null even on success; onPostExecute reads mIsOk instead of
					// the result.
					return null;
				}
				File tempFile = null;
				FileOutputStream fos = null;
				InputStream input = null;
				int downloadSize = 0;
				try {
					URLConnection conn = url.openConnection();
					conn.connect();

					input = conn.getInputStream();

					if (input == null) {
						return null;
					}

					int fileLength = conn.getContentLength();
					// A content length below 1, which includes the -1 reported for an unknown
					// length, stops before any file is created, since the percentage needs a
					// positive total.
					if (fileLength < 1) {
						return null;
					}
					tempFile = new File(filePath);
					fos = new FileOutputStream(tempFile);
					byte[] buf = new byte[1024];
					int index = 0;
					for (;;) {
						int readLen = 0;
						readLen = input.read(buf);

						// isCanceled is checked after each read of up to 1024 bytes, so dismissing
						// the dialog ends the copy early and the partial file is returned.
						if (readLen == -1 || isCanceled == true) {
							break;
						}

						index++;
						downloadSize += readLen;

						fos.write(buf, 0, readLen);

						// Integer percentage of bytes written so far; for example, 300000 of
						// 1200000 bytes gives 300000 * 100 / 1200000 = 25.
						int percent = downloadSize * 100 / fileLength;
						publishProgress(new Integer[] { percent });

					}
					// A final 100 is published after the loop ends, whether it stopped at end of
					// stream or on cancel.
					publishProgress(new Integer[] { 100 });

				} catch (IOException e) {
					e.printStackTrace();
					tempFile = null;
				} finally {
					try {
						if (input != null) {
							input.close();
						}
					} catch (Exception e) {
						Log.e("NewsListActivity download file error:",
								String.valueOf(e));
					}
				}
				return tempFile;
			}

			return null;
		}
	}
	public void showWaitDialog(Context activity) {
		dialog = new ProgressDialog(activity);
		dialog.setMessage("正在下载...");
		dialog.setIndeterminate(true);
		// The dismiss listener below fires on any dismissal, including the dismiss calls in
		// onPostExecute, so isCanceled becomes true once this dialog closes for any reason.
		dialog.setCancelable(true);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialogInterface) {
				isCanceled = true;
			}
		});
	}
	public void DownLoadPdf(Context context, String aUrl) {   
		//下载资讯
		if (aUrl != null && aUrl.toLowerCase().contains(".pdf") && aUrl.toLowerCase().startsWith("http://")) {   
			
			if (!NetUtil.isNetworkAvailable(context)) {
				Toast.makeText(context, "当前网络不可用", Toast.LENGTH_SHORT).show();
			}
			else
			{

				try {
					 // Type 0 uses SimpleDownload and saves to localfile, which onPostExecute then
					 // opens.
					 UpgradeDownloadTask udt = new UpgradeDownloadTask(context,0);
					udt.execute(aUrl,localfile);

				} catch (Exception e) {
					Log.e("download pdf error:", String.valueOf(e));

				}
			}
		}
	}  
	public Intent getPdfFileIntent(String path) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		// FLAG_ACTIVITY_NEW_TASK lets the Intent be started from a non-Activity context, such as
		// the Context passed into UpgradeDownloadTask.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(path));
	
		// Only a .doc suffix gets the Word MIME type; every other path, whatever its extension, is
		// sent as application/pdf.
		if (path.endsWith(".doc")) {
			i.setDataAndType(uri, "application/msword"); 
		} else {
			i.setDataAndType(uri, "application/pdf"); 
		}
		return i;
	}
}
