/*
 * Signs HTTP requests with OAuth 1.0a through the signpost library, using a token pair from login
 * or loginLocal. login runs the request-token and access-token steps with the user name and
 * password string as extra parameters, then stores the pair in private preferences. loginLocal
 * reads that pair back on a later start. doRequest and doPostRequest both go through
 * doHttpRequest, which signs each call with the held pair and keeps the 200 response bytes for
 * getResponseData or getResponseString. One result is held per instance, so read it before the
 * next request.
 */
package com.cynetec.oauth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galbetor.http.IOTools;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import oauth.signpost.OAuth;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.basic.DefaultOAuthConsumer;
import oauth.signpost.basic.DefaultOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

/*
 * OAuth 1.0a 登录与签名请求
 */
public class NF_OAuthManager
{
	private static final String REQUEST_TOKEN_URL	= "http://api.finance-app.example/gdsp/v1/oauth/request_token";
	private static final String ACCESS_TOKEN_URL	= "http://api.finance-app.example/gdsp/v1/oauth/access_token";
	private static final String AUTHORIZE_URL		= "http://api.finance-app.example/gdsp/v1/oauth/authorize";

	private static final String CONSUMER_KEY		= "gdsp-android";
	private static final String CONSUMER_SECRET		= "gdsp-android-secret";

	private static final String PREFS_NAME			= "nf_oauth";
	private static final String PREFS_ACCESS_TOKEN	= "access_token";
	private static final String PREFS_SECRET_TOKEN	= "secret_token";

	private static final int TIMEOUT = 15000;

	private Context context = null;
	private String accessToken = null;
	private String secretToken = null;
	private byte[] responseData = null;

	public NF_OAuthManager(Context ctx)
	{
		context = ctx;
	}

	/**
	 * On success this always returns true, so callers learn of a failed exchange only through the
	 * declared exceptions, which are thrown before anything is stored.
	 */
	public boolean login(String name, String md5Password) throws OAuthMessageSignerException, OAuthNotAuthorizedException, OAuthExpectationFailedException, OAuthCommunicationException
	{
		// signpost 的 Authorization 头只带 oauth_ 参数，用户名和密码放在 access token 地址的参数里（也参与签名）
		String accessTokenUrl = ACCESS_TOKEN_URL + "?x_auth_username=" + OAuth.percentEncode(name)
				+ "&x_auth_password=" + OAuth.percentEncode(md5Password);
		OAuthConsumer consumer = new DefaultOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		OAuthProvider provider = new DefaultOAuthProvider(REQUEST_TOKEN_URL, accessTokenUrl, AUTHORIZE_URL);

		// The request token uses the out-of-band callback and is exchanged straight away with a
		// null verifier, so the authorize URL is never visited here.
		provider.retrieveRequestToken(consumer, OAuth.OUT_OF_BAND);
		provider.retrieveAccessToken(consumer, null);

		// The consumer now carries the access token and its secret, which become the pair that
		// signs every later request.
		accessToken = consumer.getToken();
		secretToken = consumer.getTokenSecret();

		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(PREFS_ACCESS_TOKEN, accessToken);
		editor.putString(PREFS_SECRET_TOKEN, secretToken);
		// commit writes synchronously, so the pair is on disk before login returns and loginLocal
		// can find it under these keys.
		editor.commit();

		return true;
	}

	public boolean loginLocal()
	{
		SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Missing keys come back as empty strings, so an empty token or secret means not logged
		// in, and the fields keep their current values.
		String token = sp.getString(PREFS_ACCESS_TOKEN, "");
		String secret = sp.getString(PREFS_SECRET_TOKEN, "");

		if (token.length() == 0 || secret.length() == 0)
		{
			return false;
		}

		accessToken = token;
		secretToken = secret;
		return true;
	}

	public boolean isLogin()
	{
		// No method of this class resets the fields to null, so this stays true once a login has
		// succeeded.
		return accessToken != null && secretToken != null;
	}

	public String getAccessToken()
	{
		return accessToken;
	}

	public String getSecretToken()
	{
		return secretToken;
	}

	public boolean doRequest(String url)
	{
		return doHttpRequest(url, null);
	}

	/**
	 * A null body makes this a GET as well, since doHttpRequest switches to POST only for a
	 * non-null body.
	 */
	public boolean doPostRequest(String url, byte[] body)
	{
		return doHttpRequest(url, body);
	}

	public byte[] getResponseData()
	{
		return responseData;
	}

	/**
	 * Decodes the last response as UTF-8, and returns null when there is no response or decoding
	 * throws.
	 */
	public String getResponseString()
	{
		String ret = null;

		try
		{
			if (responseData != null)
			{
				ret = new String(responseData, "UTF-8");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return ret;
	}

	private boolean doHttpRequest(String url, byte[] body)
	{
		boolean ret = false;
		HttpURLConnection conn = null;

		// Cleared first so a failed call leaves null instead of the previous response.
		responseData = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Method and headers are set before sign so that the signature is computed for the
			// POST request as it will be sent.
			if (body != null)
			{
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			}

			// 每次请求用一个新的 consumer 签名，多个线程可以同时请求
			OAuthConsumer consumer = new DefaultOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
			// Signs with the pair from login or loginLocal, so one of them has to succeed before
			// requests are made.
			consumer.setTokenWithSecret(accessToken, secretToken);
			consumer.sign(conn);

			// The body is written only after signing, because opening the output stream starts the
			// request and no header can be added after that.
			if (body != null)
			{
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}

			// Only a 200 counts as success; any other status returns false and leaves responseData
			// null.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				responseData = IOTools.read(conn.getInputStream());
				ret = responseData != null;
			}
		}
		catch (Exception e)
		{
			Log.d("news_app", "OAuth request failed: " + e);
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}

		return ret;
	}
}
