/*
 * Splash screen that registers for push messages, logs in to the quote data service on a worker
 * thread and then opens either the tutorial or the main screen. onCreate must create jumpHandler
 * before starting the RequestUpdateDic thread, because loginAuth posts its navigation to that
 * handler, which runs it on the main thread 300 ms later. Login success and failure both end in
 * pageChangeTo; failure first switches the shared StocksActivity.ds_ to local login. An AsyncTask
 * clears the image cache in parallel.
 */
package com.galbetor.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.galbetor.base.AppInfo;
import com.galbetor.base.GtActivity;
import com.galbetor.push.Utils;
import com.galbetor.video.ImageDownloader;
import com.cynetec.datainterface.NF_DataServiceManager;
import com.cynetec.utils.NF_DataUrl;

import fragment.MainActivity;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

public class WaitActivity extends GtActivity {
   	
	/**
	 * Created on the main thread in onCreate, so runnables posted from the login thread run
	 * pageChangeTo on the UI thread.
	 */
	private Handler jumpHandler;  
	
	/**
	 * Stays empty only after a successful login; any other outcome leaves text here, which selects
	 * the local-login path.
	 */
	private String warningMessage = ""; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_waiting);
		
		initWithApiKey();
		AppInfo.isUpdateStockDic = false;
    	// Must be set before AutoDeleteTask executes, since its doInBackground uses it.
    	imageDownloader = new ImageDownloader(this);
		GetInfoFontSize();
		
		jumpHandler = new Handler();
		(new RequestUpdateDic()).start(); 
		
		//自动清除缓存
		new AutoDeleteTask().execute();
		
	}
	
	public void initWithApiKey() {
		   PushManager.startWork(getApplicationContext(),
				   0,
				   Utils.getMetaValue(this, "api_key"));
		 
		   deleteAllStockCode();
		  }
	
	// 仅首次执行：查询已订阅的标签并记录标志
	public void deleteAllStockCode() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Defaults to false, so the tag query runs on the first launch only; commit writes the
		// flag synchronously before continuing.
		Boolean currentflag = sp.getBoolean("delAllStockcode",false);
		if (!currentflag) {
			PushManager.listTags(getApplicationContext());

			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("delAllStockcode", true);
			editor.commit();

		}
	}
	
	public void getDS() {
		// Creates the shared service manager lazily; an instance already held by StocksActivity is
		// reused.
		if (StocksActivity.ds_ == null) {
			NF_DataUrl dataurl = new NF_DataUrl(
					"http://api.finance-app.example/gdsp/v1/");
			StocksActivity.ds_ = new NF_DataServiceManager(this, dataurl);
		}
	}
	
	private void loginAuth() {
		
		if (StocksActivity.ds_ == null) {
			getDS();
		}

		warningMessage = "";

		try {
			// Runs on the RequestUpdateDic thread, so the network call does not block the UI.
			boolean b = StocksActivity.ds_.login("YOUR_USERNAME", "YOUR_PASSWORD");
			Log.d("finance_app", "login server result :" + b);

		    if (b) {
		    	
		    	jumpHandler.postDelayed(new Runnable() {
					public void run() {
						pageChangeTo();
					}
				}, 300);
		    	
		        System.out.println("login success!");
		        
				// onCreate resets this flag to false, so every launch that logs in starts a
				// dictionary update.
				if(!AppInfo.isUpdateStockDic){
					QuoteDic qd = new QuoteDic(this);
					qd.start();
				}

		    } else {
		    	warningMessage = "登录失败";
		    }
		    
    	} catch (OAuthMessageSignerException e) {
    		warningMessage = "认证签名错误";
			Log.e("finance_app", String.valueOf(e));
		} catch (OAuthNotAuthorizedException e) {
    		warningMessage = "用户名或密码错误";
			Log.e("finance_app", String.valueOf(e));
		} catch (OAuthExpectationFailedException e) {
    		warningMessage = "认证异常";
			Log.e("finance_app", String.valueOf(e));
		} catch (OAuthCommunicationException e) {
    		warningMessage = "认证服务器无法连接，请稍后再登录";
			Log.e("finance_app", String.valueOf(e));
		} catch (Exception e) {
    		warningMessage = "登录失败请重试: ";
			Log.e("finance_app", warningMessage + e);
		}
		
		// Reached after a false result or any caught exception; navigation still happens after the
		// same 300 ms delay.
		if (warningMessage.length() > 0) {

			StocksActivity.ds_.loginLocal();
			
			jumpHandler.postDelayed(new Runnable() {
				public void run() {
					pageChangeTo();
				}
			}, 300);
		}

	}
	private void pageChangeTo(){
		// The preference defaults to true, so a first launch goes to the tutorial.
		if(showNotice()){
			Intent intent = new Intent(this, TutorialActivity.class);
			startActivity(intent);
			finish();
		}else{
			
			Bundle bundle = this.getIntent().getExtras();
			Intent intent = new Intent(this,MainActivity.class);
			// Notification extras reach MainActivity through its static mBundle only when the flag
			// is set; finish removes the splash from the back stack.
			if(bundle!=null&&bundle.getBoolean("isFromNotification")){
				MainActivity.mBundle = bundle;
			}
			startActivity(intent);
			finish();
			
			
		}
	}
	private boolean showNotice(){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean result = sp.getBoolean("isShowTutorial", true);
		return result;
	}
    class RequestUpdateDic extends Thread {
        public void run() {
        	 loginAuth();
        }
    }
    
    private class AutoDeleteTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			imageDownloader.AutoCleanCashe();
			
			// The result is not used; only the cache cleanup matters.
			return null;
		}

	}
	
}
