/*
 * Performs an unsigned HTTP GET and keeps the body as text. doRequest first clears the previous
 * result, then connects with 15-second connect and read timeouts. Only on a 200 status does it
 * decode the bytes in the caller's charset. One result is held per instance, so call doRequest and
 * then getResponseString.
 */
package com.cynetec.notOauth;

import android.content.Context;
import android.util.Log;

import com.galbetor.http.IOTools;

import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 不需要签名的普通 GET 请求
 */
public class NF_NotOAuthManager
{
	private static final int TIMEOUT = 15000;

	private String responseString = null;

	public NF_NotOAuthManager(Context ctx)
	{
	}

	public boolean doRequest(String url, String encode)
	{
		boolean ret = false;
		HttpURLConnection conn = null;

		// Cleared first so a failed request leaves null instead of the previous body.
		responseString = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);

			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				byte[] data = IOTools.read(conn.getInputStream());
				if (data != null)
				{
					responseString = new String(data, encode);
					ret = true;
				}
			}
		}
		catch (Exception e)
		{
			Log.d("news_app", "request failed: " + e);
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

	public String getResponseString()
	{
		return responseString;
	}
}
