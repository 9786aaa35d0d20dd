/*
 * Runs an OAuth 2.0 authorization-code login inside a WebView and reports the outcome to the
 * activity that started it. onCreate takes the client credentials from the shared CYOAuthApi and
 * the extras set by its startAuthorize methods, then loads the authorize page. SohuWebClient
 * watches page starts for the redirect URI and passes the code to startGetAccessToken or the error
 * to onOAuthFailed. The token exchange stores the token back in CYOAuthApi and, when postContent
 * was given, posts that comment before finishing; failures return a Parcelable CYException under
 * "CYException" with RESULT_CANCELED.
 */
package com.sohu.changyan.oauthapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sohu.changyan.CYParameters;
import com.sohu.changyan.Changyan;
import com.sohu.changyan.exception.CYException;
import com.sohu.changyan.http.CYPostRequest;
import com.sohu.changyan.http.CYRequestListener;
import com.sohu.changyan.model.response.CYPostCommentResponse;
import com.sohu.changyan.util.CYUtil;
import com.sohu.sdktest.R;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.StringTokenizer;

import org.apache.http.NameValuePair;

public class CYOAuthActivity extends Activity {


	private static final int AUTH_WEBVIEW = 1;
	WebView mWebView;
	SohuWebClient mWebClient;
	Intent returnIntent;	
	private String mClientId;
	private String mClientSecret;
	private String mRedirectUri;
	private int mPlatform_id;
	private String url;
	private String postContent;
	private long topicId;
	CYException exception;
	Button mButton;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth_activity);

		Intent intent = getIntent();
		
		returnIntent = new Intent();
		// Credentials come from the singleton's CYOAuthApi, so it must exist before this activity
		// starts; the redirect URI read here is also the prefix SohuWebClient matches.
		mClientId = Changyan.getInstance().getOAuthApi().getclient_id();
		mClientSecret = Changyan.getInstance().getOAuthApi().getclient_secret();
		mRedirectUri = Changyan.getInstance().getOAuthApi().getredirecturi();

		
		mPlatform_id = intent.getIntExtra("platform_id", 0);
		url =intent.getStringExtra("url");
		postContent = intent.getStringExtra("postContent");
		topicId = intent.getLongExtra("topicId", 0);
		String access_token = intent.getStringExtra("access_token");
		exception = new CYException();
		// The WebView must exist before startRequest loads into it, and addWebView needs the
		// layout set above to find main_window.
		addWebView();
		
		// Clearing all WebView cookies first keeps a session left by an earlier login from
		// carrying into this one.
		CookieSyncManager.createInstance(CYOAuthActivity.this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();	
		CYParameters params = new CYParameters();

		params.add("redirect_uri", mRedirectUri);
		params.add("response_type", "code");
		params.add("client_id", mClientId);
		if(access_token != null) {
		params.add("access_token", access_token);
		}
		// A platform_id of 0, the default when the extra is absent, is left off the authorize URL.
		if(mPlatform_id != 0) {
			
			params.add("platform_id", mPlatform_id);
			
		}
		params.add("display", "mobile");
		
		try {
			url = CYUtil.getGetURL(url, params);
			Log.d("url------------------", url);
			startRequest(url);
		
		} catch (Exception e) {
			// The failure is stored as the result, so the caller sees RESULT_CANCELED with this
			// message once the activity ends.
			e.printStackTrace();
			CYException exception = new CYException();
			exception.error_msg = e.getMessage();
			setCYException(exception);
			
		}
		
	}

	/**
	 * Builds the failure result from the redirect's query. The error value goes through
	 * Integer.decode, so "1001" gives 1001 and "0x10" gives 16; with no error entry the code stays
	 * as new CYException() left it.
	 */
	private void onOAuthFailed(CYParameters params) {
		Intent retIntent = new Intent();

		CYException res = new CYException();

		for (NameValuePair p : params) {
			if (p.getName().compareToIgnoreCase("error") == 0) {
				res.error_code = Integer.decode(p.getValue());

			}

		}
		retIntent.putExtra("CYException", (Parcelable) res);
		
		setResult(RESULT_CANCELED, retIntent);
		finish();

	}

	/**
	 * Only records the result and does not finish; callers that must close the activity call
	 * finish() after it.
	 */
	public void setCYException(CYException ex) {
		returnIntent.putExtra("CYException",(Parcelable) ex); 
		setResult(RESULT_CANCELED, returnIntent);
	}
	/**
	 * SohuWebClient is attached before any load, so every navigation of this full-size,
	 * JavaScript-enabled view passes through onPageStarted.
	 */
	private void addWebView() {
		mWebView = new WebView(this);
		mWebClient = new SohuWebClient();
		mWebView.setWebViewClient(mWebClient);
		mWebView.setId(AUTH_WEBVIEW);

		RelativeLayout main = (RelativeLayout) this
				.findViewById(R.id.main_window);
		RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		

		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		wParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		wParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		main.addView(mWebView, wParams);

	}

	private class SohuWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView wv, String url, Bitmap favicon) {
			// Splits at '?'. The first token is compared with the redirect URI ignoring case, and
			// the next token, up to any further '?', is decoded as the query.
			StringTokenizer q_mark_token = new StringTokenizer(url, "?");
			String prefix = q_mark_token.nextToken();
			Log.d("--------------url-------------------", url);
				if (prefix.toLowerCase().startsWith(
						mRedirectUri.toLowerCase()) == false) {
					super.onPageStarted(wv, url, favicon);
					return;
				}
				// Redirect back to our URI: pick up the code or the error from the query
				if (q_mark_token.hasMoreTokens()) {
					String params_s = q_mark_token
							.nextToken();

				CYParameters params=	CYUtil.DecodeGetParams(params_s);
				
				
				// Whichever of code or error comes first in the query decides the outcome; other
				// entries are ignored.
				for ( NameValuePair p : params) {
					if(p.getName().compareToIgnoreCase("code")==0){
						Log.d("code",p.getValue());
						startGetAccessToken(p.getValue());
						break;
					}else if(p.getName().compareToIgnoreCase("error")==0){
						onOAuthFailed(params);
						break;
					}
				}
				// Keeps the WebView from loading the redirect URI itself. If the query held
				// neither code nor error, nothing else happens and the activity stays open.
				wv.stopLoading();
				return;
				}

				super.onPageStarted(wv, url, favicon);
			

		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			Log.d("WebViewClient onError",String.valueOf(errorCode)+description);
			// Any load error, including one on the authorize page, ends the login as a network
			// failure with RESULT_CANCELED.
			exception.error_code = CYException.CE_NETWORK_FAILED;
			exception.error_description = "网络错误";
			exception.error_friendly_msg = "网络错误，请检查您的网络设置";
			setCYException(exception);
			finish();
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	private void startRequest(String url)
			throws MalformedURLException, UnsupportedEncodingException {
		
		
		mWebView.loadUrl(url);

	}

	/**
	 * Exchanges the one-time code for a token with a form POST using grant_type
	 * authorization_code, the standard OAuth 2.0 code exchange, and sends the client secret held
	 * in CYOAuthApi.
	 */
	private void startGetAccessToken(String auth_code) {
		Log.d("code", auth_code);

		CYParameters params = new CYParameters();

		params.add("client_id", mClientId);
		params.add("client_secret", mClientSecret);
		params.add("redirect_uri", mRedirectUri);
		params.add("code", auth_code);
		params.add("grant_type", "authorization_code");
		

		CYPostRequest<CYAccessToken> postRequest = new CYPostRequest<CYAccessToken>(
		"https://changyan.sohu.com/api/oauth2/token",params,CYAccessToken.class);
		
		postRequest.setRequestListener(new CYRequestListener<CYAccessToken>() {


			@Override
			public void onCYRequestSucceeded(CYAccessToken jsonClass) {
				// Only a response carrying access_token is stored, and it replaces any earlier
				// token in CYOAuthApi, so later API calls there use it.
				if(jsonClass!=null&&jsonClass.access_token!=null){
					Changyan sdk=Changyan.getInstance();
					sdk.getOAuthApi().setAccessToken(jsonClass);
					// startAuthorizeAndPost: post the comment with the new token, then return its outcome
					if (postContent != null) {
						// Passes null share content, null attachments and share list, and reply id
						// 0, so postComment adds none of its optional fields.
						sdk.getOAuthApi().postComment(topicId, postContent, null, 0, null, null,
								new CYRequestListener<CYPostCommentResponse>() {
							@Override
							public void onCYRequestSucceeded(CYPostCommentResponse result) {
								setResult(RESULT_OK);
								finish();
							}

							@Override
							public void onCYRequestFailed(CYException error) {
								setCYException(error);
								finish();
							}
						});
						return;
					}
					// A plain login returns RESULT_OK with no data; the caller reads the token
					// from CYOAuthApi.
					setResult(RESULT_OK);
					finish();
				}
			}


			@Override
			public void onCYRequestFailed(CYException error) {
				Log.d("failed",error.error_code +error.error_description);
				setCYException(error);
				finish();

			}
		});
		postRequest.execute();
	
	}

}
