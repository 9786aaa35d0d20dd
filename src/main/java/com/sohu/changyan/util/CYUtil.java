/*
 * String helpers for request parameters: reading a UTF-8 response, building and parsing URL query
 * strings, sorting parameters by name, and signing them with HMAC-SHA1 through CYHmacSha1Util.
 * Signing sorts a copy of the parameters first, so the signature does not depend on the order in
 * which they were added.
 */
package com.sohu.changyan.util;

import com.sohu.changyan.CYParameters;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.NameValuePair;

public class CYUtil {

	public static String InputStream2String(InputStream ins) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int count;
		while ((count = ins.read(buf)) != -1) {
			out.write(buf, 0, count);
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	/**
	 * base?k1=v1&k2=v2，值做 URL 编码
	 */
	public static String getGetURL(String base, CYParameters params)
			throws MalformedURLException, UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder(base);
		for (int i = 0; i < params.size(); i++) {
			NameValuePair p = params.get(i);
			// The first pair opens the query with "?" and later pairs are joined with "&"; pairs
			// a=1 and b="x y" append ?a=1&b=x+y to base.
			sb.append(i == 0 ? "?" : "&");
			sb.append(URLEncoder.encode(p.getName(), "UTF-8"));
			sb.append("=");
			sb.append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		// Parsing through URL throws MalformedURLException when base has no known protocol.
		return new URL(sb.toString()).toString();
	}

	/**
	 * 把 k1=v1&k2=v2 解析成参数
	 */
	public static CYParameters DecodeGetParams(String query) {
		CYParameters params = new CYParameters();
		String[] pairs = query.split("&");
		for (int i = 0; i < pairs.length; i++) {
			int index = pairs[i].indexOf('=');
			try {
				if (index < 0) {
					params.add(URLDecoder.decode(pairs[i], "UTF-8"), "");
				} else {
					// Splits at the first "=", so a value may itself contain "=".
					params.add(URLDecoder.decode(pairs[i].substring(0, index), "UTF-8"),
							URLDecoder.decode(pairs[i].substring(index + 1), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return params;
	}

	/**
	 * 按参数名排序
	 */
	public static CYParameters sortParameters(CYParameters params) {
		// Sorts the given list in place and returns it; String.compareTo puts upper-case names
		// before lower-case ones.
		Collections.sort(params, new Comparator<NameValuePair>() {
			public int compare(NameValuePair p1, NameValuePair p2) {
				return p1.getName().compareTo(p2.getName());
			}
		});
		return params;
	}

	/**
	 * 排序后的 k1=v1&k2=v2 用 secret 做 HMAC-SHA1 签名
	 */
	public static String hmacSha1Validate(CYParameters params, String secret) {
		CYParameters sorted = new CYParameters();
		sorted.addAll(params);
		sortParameters(sorted);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < sorted.size(); i++) {
			NameValuePair p = sorted.get(i);
			if (i > 0) {
				sb.append("&");
			}
			// Names and values go in raw, unlike in getGetURL, so b="x y" is signed as written.
			sb.append(p.getName()).append("=").append(p.getValue());
		}
		return CYHmacSha1Util.hmacSha1(sb.toString(), secret);
	}
}
