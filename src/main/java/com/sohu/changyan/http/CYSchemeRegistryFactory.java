/*
 * Builds an Apache HttpClient scheme registry that sends http through plain sockets on port 80 and
 * https through the library's default SSL socket factory on port 443.
 */
package com.sohu.changyan.http;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class CYSchemeRegistryFactory {

	/**
	 * http 走 80 端口，https 走 443 端口并用系统的证书校验
	 */
	public static SchemeRegistry createSchemeRegistry() {
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		return registry;
	}
}
