/*
 * Checks once per process for a newer app version. CheckUpdate marks the check as done at once,
 * then fetches the config on a background thread with NF_NotOAuthManager, decoded as GBK. If
 * status is 200 and the androiditem version beats the installed versionName, it posts
 * showUpdateDialog to the Handler created when this object was built, so the object should be
 * built on the UI thread. The dialog's confirm button opens the given url with ACTION_VIEW.
 */
package com.galbetor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.cynetec.notOauth.NF_NotOAuthManager;

import org.json.JSONObject;

/**
 * 检查版本更新：每个进程只读一次配置，版本比当前的新就弹出更新提示
 */
public class CheckVersionUpdate {

	/**
	 * Static, so it covers all instances. It is set before the request, so a failed request is not
	 * tried again in this process.
	 */
	private static boolean isChecked = false;

	private Context mContext;
	private String mConfigUrl;
	private Handler mHandler = new Handler();

	public CheckVersionUpdate(Context context, String configUrl) {
		mContext = context;
		mConfigUrl = configUrl;
	}

	public void CheckUpdate() {
		if (isChecked) {
			return;
		}
		isChecked = true;
		new Thread() {
			public void run() {
				NF_NotOAuthManager request = new NF_NotOAuthManager(mContext);
				if (!request.doRequest(mConfigUrl, "GBK")) {
					Log.e("news_app", "check version update fail.");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(request.getResponseString());
					// optString turns a numeric status into text, so both 200 and "200" in the
					// JSON match.
					if ("200".equals(jsonObject.optString("status"))) {
						JSONObject jsonObjectAndroid = jsonObject.optJSONObject("androiditem");
						String a_ver = jsonObjectAndroid.optString("version");
						final String a_content = jsonObjectAndroid.optString("content");
						final String a_url = jsonObjectAndroid.optString("url");
						if (isNewer(a_ver, getAppVersionName())) {
							mHandler.post(new Runnable() {
								public void run() {
									showUpdateDialog(a_content, a_url);
								}
							});
						}
					}
				} catch (Exception e) {
					Log.e("news_app", "check version update fail.", e);
				}
			}
		}.start();
	}

	/** Compares dotted versions part by part as numbers, so 1.10 is newer than 1.9. */
	public static boolean isNewer(String offered, String installed) {
		// Missing parts count as 0, so 1.2 equals 1.2.0 and is not newer. A part that is not a
		// number throws NumberFormatException, which the catch in CheckUpdate logs.
		String[] o = offered.split("\\."), i = installed.split("\\.");
		for (int n = 0; n < Math.max(o.length, i.length); n++) {
			// For example, comparing 1.10 with 1.9: the first parts are equal at 1, then 10 > 9,
			// so the result is true.
			int a = n < o.length ? Integer.parseInt(o[n].trim()) : 0, b = n < i.length ? Integer.parseInt(i[n].trim()) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private String getAppVersionName() throws Exception {
		return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
	}

	private void showUpdateDialog(String content, final String url) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("更新提示");
		dialog.setMessage(content);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The url goes to whichever app handles ACTION_VIEW for it, started from the
				// dialog's context.
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});
		dialog.setNegativeButton("取消", null);
		dialog.show();
	}
}
