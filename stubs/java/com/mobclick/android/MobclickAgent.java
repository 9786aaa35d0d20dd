// Stand-in for Umeng's analytics agent (MobclickAgent): page statistics are not collected here.
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
