/*
 * Keeps the application context in a static field for classes that have no Context. When the
 * process starts, it also sets up the comment SDK singleton with this app's client id, secret and
 * redirect address. getContext returns null until onCreate has run.
 */
package com.galbetor;

import android.app.Application;
import android.content.Context;

import com.sohu.changyan.Changyan;

public class MyApplication extends Application {

	private static final String CY_CLIENT_ID = "cy-finance-app";
	private static final String CY_CLIENT_SECRET = "cy-finance-app-secret";
	private static final String CY_REDIRECT_URI = "http://www.finance-app.example/changyan/callback";

	private static Context mContext;
	private Changyan mChangyan;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getApplicationContext();
		mChangyan = Changyan.getInstance();
		mChangyan.initInstance(CY_CLIENT_ID, CY_CLIENT_SECRET, CY_REDIRECT_URI);
	}

	/** 给拿不到 Context 的类使用 */
	public static Context getContext() {
		return mContext;
	}

	public Changyan getmChangyan() {
		return mChangyan;
	}
}
