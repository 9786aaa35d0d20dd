/*
 * Gunzips a byte array in memory by wrapping it in a GZIPInputStream and reading it to the end
 * with IOTools.read. Any exception is printed and gives null.
 */
package com.galbetor.http;

import java.io.ByteArrayInputStream;
import java.util.zip.GZIPInputStream;

public class GZip {

	/**
	 * 解压 gzip 数据，失败返回 null
	 */
	public byte[] unGZip(byte[] data) {
		byte[] ret = null;
		try {
			ret = IOTools.read(new GZIPInputStream(new ByteArrayInputStream(data)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
