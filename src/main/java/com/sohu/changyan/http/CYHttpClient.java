/*
 * Builds one Apache DefaultHttpClient per instance and exposes it through getHttpClient. The
 * client uses a SingleClientConnManager limited to one connection in total and one per route. It
 * speaks HTTP/1.1 without Expect: 100-continue, uses the compatibility cookie policy, and has
 * 15-second connect and read timeouts.
 */
package com.sohu.changyan.http;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CYHttpClient {
	private static final String TAG = CYHttpClient.class.getSimpleName();

    public static final String DEFAULT_ENCODING = "UTF-8";

	/**
	 * Values are in milliseconds, so each timeout is 15 seconds.
	 */
	private static final int CONNECTION_TIMEOUT = 15000;
    private static final int SO_TIMEOUT = 15000;

    private DefaultHttpClient mHttpClient;

    
    public CYHttpClient() {
        createHttpClient();
    }

    private void createHttpClient() {
    	SchemeRegistry schemeRegistry = CYSchemeRegistryFactory
				.createSchemeRegistry();
		HttpParams params = new BasicHttpParams();
		// With these limits, every request made through this client shares a single connection.
		ConnManagerParams.setMaxTotalConnections(params, 1);
		ConnPerRouteBean connPerRouteBean = new ConnPerRouteBean(1);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRouteBean);

		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUseExpectContinue(params, false);

		ClientConnectionManager ccm = new SingleClientConnManager(params,
				schemeRegistry);

		// The timeouts are set after the connection manager is built, but they still take effect
		// because this same params object is passed to DefaultHttpClient.
		HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		HttpClientParams.setCookiePolicy(params, "compatibility");

		mHttpClient = new DefaultHttpClient(ccm, params);
    }

    public HttpClient getHttpClient() {
        return mHttpClient;
    }
}
