/*
 * Downloads a URL to a file with a plain HTTP GET, using a 15 s connect timeout and a 30 s read
 * timeout, and returns false for any status other than 200. Parent folders are created and an
 * existing file is overwritten. I/O errors propagate to the caller after the connection is
 * released.
 */
package com.galbetor.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class SimpleDownload {

	/**
	 * 把 url 的内容下载到 localPath，成功返回 true
	 */
	public static boolean download(String url, String localPath) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			File file = new File(localPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			int count;
			while ((count = in.read(buf)) != -1) {
				out.write(buf, 0, count);
			}
			out.close();
			in.close();
			return true;
		} finally {
			conn.disconnect();
		}
	}
}
